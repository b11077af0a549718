/*
 * Binds each UpHzxListModel to a live-stream row: title, start time, view count, poster and a
 * status badge. convert runs once per bound row and reads both the model and its getRes() object.
 * It keeps no state between rows. setPostion stores an index and forces a full rebind, and
 * setOnGzClickListener stores a two-string callback.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpLiveListAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpLiveListAdapter(int layoutResId, @Nullable List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpHzxListModel bean) {

        holder.setText(R.id.show_live_title, bean.getTitle());
        // The start time is trimmed to its first 16 characters: a 19-character value shows only
        // the first 16, and a value of 16 or fewer shows whole. An empty or null value clears the
        // text, so a recycled row keeps no old time.
        if (!TextUtils.isEmpty(bean.getRes().getBeginTime())){
            if (bean.getRes().getBeginTime().length() > 16){
                holder.setText(R.id.show_live_time, bean.getRes().getBeginTime().substring(0, 16));
            }else {
                holder.setText(R.id.show_live_time, bean.getRes().getBeginTime());
            }
        }else {
            holder.setText(R.id.show_live_time, "");
        }

        // Prefixing an empty string turns the count into text, so it is shown as-is rather than
        // taken as a string resource id.
        holder.setText(R.id.show_eye_num, ""+bean.getAccessNum());
        GlideImageUtlis.ImageLoadIcon(mContext,bean.getAppPoster(),(ImageView) holder.getView(R.id.show_list_img), R.drawable.placeholder,10);

        // The badge follows getLiveState: "0" gives the preview badge, "1" the live badge, and any
        // other value, such as "2", the replay badge. getRes() and its state must be non-null,
        // since equals is called on them.
        if(bean.getRes().getLiveState().equals("0")){
            holder.setText(R.id.show_status, "直播预告");
            holder.getView(R.id.show_status).setBackground(mContext.getResources().getDrawable(R.drawable.live_zbyg_bg));
        }else if(bean.getRes().getLiveState().equals("1")){
            holder.setText(R.id.show_status, "直播中");
            holder.getView(R.id.show_status).setBackground(mContext.getResources().getDrawable(R.drawable.live_zzzb_bg));
        }else {
            holder.setText(R.id.show_status, "直播回看");
            holder.getView(R.id.show_status).setBackground(mContext.getResources().getDrawable(R.drawable.live_zbhk_bg));
        }
    }

    public void setPostion(int position){
        this.position = position;
        notifyDataSetChanged();
    }

    public void setOnGzClickListener(onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }

    public interface onGzClickListener {
        void data(String s,String j);
    }
}
