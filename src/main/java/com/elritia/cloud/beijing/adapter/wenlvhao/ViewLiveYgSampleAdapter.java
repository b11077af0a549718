/*
 * Binds UpLiveYgModel live-stream items to adapter_live_yg pages: a name, a trimmed start time, an
 * access count, a status badge chosen from the state code, and a poster. Each call sets every text
 * field, including an empty time, so a reused page never keeps text from an earlier item.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.text.TextUtils;
import android.widget.ImageView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.UpLiveYgModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ViewLiveYgSampleAdapter extends BaseBannerAdapter<UpLiveYgModel> {
    private final int mRoundCorner;

    public ViewLiveYgSampleAdapter(int roundCorner) {
        mRoundCorner = roundCorner;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_live_yg;
    }

    @Override
    protected void bindData(BaseViewHolder<UpLiveYgModel> holder, UpLiveYgModel data, int position, int pageSize) {
        //加载文字
        holder.setText(R.id.show_title,data.getResName());
        if (!TextUtils.isEmpty(data.getBeginTime())){
            // Keeps at most the first 16 characters. A 19-character time string is cut to indices
            // 0 through 15, while a string of 16 characters or fewer is shown whole.
            if (data.getBeginTime().length()>16){
                holder.setText(R.id.show_time_num,data.getBeginTime().substring(0,16));
            }else {
                holder.setText(R.id.show_time_num,data.getBeginTime());
            }
        }else{
            // TextUtils.isEmpty is true for both null and empty strings, so either case clears the
            // time field instead of leaving stale text.
            holder.setText(R.id.show_time_num,"");
        }

        // Prefixing an empty string makes the argument a String, whatever type getAccessNum
        // returns.
        holder.setText(R.id.show_eye_num,""+data.getAccessNum());
        // The state is compared as a string. "0" selects the preview badge, "1" the live-now
        // badge, and any other value, such as "2", falls through to the replay badge. A null state
        // throws a NullPointerException before any branch runs.
        if (data.getState().equals("0")){
            holder.setText(R.id.show_status,"直播预告");
            holder.setBackgroundResource(R.id.show_status, R.drawable.live_zbyg_bg);
        }else if (data.getState().equals("1")){
            holder.setText(R.id.show_status,"直播中");
            holder.setBackgroundResource(R.id.show_status, R.drawable.live_zzzb_bg);
        }else {
            // The else branch sets both the text and the background, so each of the three badges
            // always replaces both.
            holder.setText(R.id.show_status,"直播回看");
            holder.setBackgroundResource(R.id.show_status, R.drawable.live_zbhk_bg);
        }
        //图片加载
        ImageView imageView = holder.itemView.findViewById(R.id.show_img);
        // The poster comes from getResPosterUrl rather than appPoster and loads into show_img with
        // the same Glide helper call the other adapters use.
        GlideImageUtlis.ImageLoadIcon(MyApplication.getContext(),data.getResPosterUrl(),imageView, R.drawable.placeholder,10);
    }

    @Override
    protected int getViewType(int position) {
        return super.getViewType(position);
    }
}
