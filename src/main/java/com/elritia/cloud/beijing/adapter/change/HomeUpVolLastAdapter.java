/*
 * Binds each UpHzxListModel to a row that shows only its description, written into show_name.
 * Nothing is cached between binds. setPostion stores an index and forces every row to rebind
 * through notifyDataSetChanged, and setOnGzClickListener keeps one two-string callback, replacing
 * any earlier one.
 */
package com.elritia.cloud.beijing.adapter.change;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UpHzxListModel;

import java.util.List;

public class HomeUpVolLastAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpVolLastAdapter(int layoutResId, @Nullable List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpHzxListModel bean) {

        // Each bind writes the text again, so a recycled row never keeps a previous description.
        holder.setText(R.id.show_name, bean.getDescription());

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
