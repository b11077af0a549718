/*
 * Binds each UpHzxListModel to a product row: title, store name, poster and a round store logo.
 * Every value read from getRes() is guarded, so a model with no res binds with an empty store name
 * and the placeholder logo. setPostion stores an index and rebinds all rows, and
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

public class HomeUpProductListAdapter extends BaseQuickAdapter<UpHzxListModel, BaseViewHolder> {

    private int position;            //记录当前操作的列表条目position
    private onGzClickListener onMyGzClickListener;

    public HomeUpProductListAdapter(int layoutResId, @Nullable List<UpHzxListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpHzxListModel bean) {

        holder.setText(R.id.product_title, bean.getTitle());
        // A null res gives an empty name, which also overwrites any text left from a recycled row.
        holder.setText(R.id.product_name, bean.getRes() != null ? bean.getRes().getStoreTitle() : "");
        GlideImageUtlis.ImageLoadIcon(mContext,bean.getAppPoster(),(ImageView) holder.getView(R.id.product_img), R.drawable.placeholder,0);

        // The logo is loaded only when res exists and its logo URL is non-empty; otherwise
        // product_circle_img is reset to the placeholder.
        if (bean.getRes() != null && !TextUtils.isEmpty(bean.getRes().getStoreLogoUrl())){
            GlideImageUtlis.ImageLoadIcon(mContext,bean.getRes().getStoreLogoUrl(),(ImageView) holder.getView(R.id.product_circle_img), R.drawable.placeholder,8);
        } else {
            // Setting the placeholder explicitly matters because rows are recycled: without it, a
            // row with no logo would keep the image from the item bound before.
            holder.setImageResource(R.id.product_circle_img, R.drawable.placeholder);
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
