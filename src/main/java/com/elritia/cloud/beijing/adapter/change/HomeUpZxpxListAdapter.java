/*
 * Binds each UpHzxListModel to a course row: sign-up count, title, start and end labels, and a
 * poster. Every text except the title comes from getRes(), so each model bound here needs a
 * non-null res. setPostion stores an index and rebinds all rows, and setOnGzClickListener stores a
 * two-string callback.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeUpZxpxListAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpZxpxListAdapter(int layoutResId, @Nullable List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpHzxListModel bean) {

        // The count is followed by a sign-up suffix; a count of 12 shows as 12 with that suffix
        // appended.
        holder.setText(R.id.show_eye_num, bean.getRes().getSignUserSum()+"人报名");
        holder.setText(R.id.show_title_txt, bean.getTitle());
        // The begin and end values are shown exactly as getRes() returns them, after their
        // prefixes, with no trimming or formatting.
        holder.setText(R.id.show_start_time, "开课:"+bean.getRes().getSignUpBegin());
        holder.setText(R.id.show_end_time, "结课:"+bean.getRes().getSignUpEnd());

        GlideImageUtlis.ImageLoadIcon(mContext,bean.getAppPoster(),(ImageView) holder.getView(R.id.show_circle_img), R.drawable.placeholder,10);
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
