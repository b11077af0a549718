/*
 * Binds each UpHzxListModel to a venue row: keywords as the title, address, view count, publish
 * time, poster, and a strip of tag views built from a comma-separated labels string. Tag views are
 * inflated into add_linear on every bind. setPostion stores an index and rebinds all rows, and
 * setOnGzClickListener stores a two-string callback.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpVenueListAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpVenueListAdapter(int layoutResId, @Nullable List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpHzxListModel bean) {

        holder.setText(R.id.show_live_title, bean.getKeywords());
        holder.setText(R.id.show_venue_addr, bean.getRes().getAddress());
        holder.setText(R.id.show_eye_num, ""+bean.getAccessNum());
        // Only the first 16 characters of the publish time are shown. getPubTime() must return at
        // least 16 characters, because substring throws on anything shorter.
        holder.setText(R.id.show_live_time, bean.getPubTime().substring(0, 16));

        GlideImageUtlis.ImageLoadIcon(mContext,bean.getAppPoster(),(ImageView) holder.getView(R.id.show_list_img), R.drawable.placeholder,10);

        LinearLayout addLinear = holder.getView(R.id.add_linear);
        // Rows are recycled, so the tags of the item bound before are removed first; otherwise
        // labels would pile up on each rebind.
        addLinear.removeAllViews();

        if (!TextUtils.isEmpty(bean.getLabels())){
            // split drops trailing empty parts: "a,b," gives two tags, while "a,,b" gives three,
            // the middle one blank.
            String[] split = bean.getLabels().split(",");
            for (int i = 0; i < split.length; i++) {

                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_yy_res_label, addLinear, false);
                TextView textView = view.findViewById(R.id.show_txt_label);
                textView.setText(split[i]);
                addLinear.addView(view);
            }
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
