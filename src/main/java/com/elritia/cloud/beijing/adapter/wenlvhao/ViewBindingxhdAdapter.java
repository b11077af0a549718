/*
 * Does the same poster-only binding as the map-based adapter, but over typed TopicModel items.
 * Each page inflates banner_item and shows that item's appPoster image, with no text bound.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.widget.ImageView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.TopicModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 支持布局自定义
 */
public class ViewBindingxhdAdapter extends BaseBannerAdapter<TopicModel> {
    private final int mRoundCorner;

    public ViewBindingxhdAdapter(int roundCorner) {
        mRoundCorner = roundCorner;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_item;
    }

    @Override
    protected void bindData(BaseViewHolder<TopicModel> holder, TopicModel data, int position, int pageSize) {
        ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
        // Uses the application context rather than the view's own, and passes the placeholder and
        // the constant 10 unchanged to ImageLoadIcon. Any change to how images load belongs in
        // that helper, which several adapters here share.
        GlideImageUtlis.ImageLoadIcon(MyApplication.getContext(),data.getAppPoster(),imageView, R.drawable.placeholder,10);
    }
}
