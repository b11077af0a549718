/*
 * Image-only banner adapter for RecommendUpModel. Each page inflates banner_new_item and loads the
 * item's appPoster into banner_image through the Glide helper. It leaves ll_title and banner_title
 * untouched, whereas ViewHomeTitleAdapter shows and fills them for the same model.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.widget.ImageView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ViewHomeUpSampleAdapter extends BaseBannerAdapter<RecommendUpModel> {

    private final int mRoundCorner;

    public ViewHomeUpSampleAdapter(int roundCorner) {
        mRoundCorner = roundCorner;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_new_item;
    }

    @Override
    protected void bindData(BaseViewHolder<RecommendUpModel> holder, RecommendUpModel data, int position, int pageSize) {
        ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
        GlideImageUtlis.ImageLoadIcon(MyApplication.getContext(),data.getAppPoster(),imageView, R.drawable.placeholder,10);//用于加载图片
    }

    @Override
    protected int getViewType(int position) {
        // Every page inflates banner_new_item whatever type comes back here.
        return super.getViewType(position);
    }
}
