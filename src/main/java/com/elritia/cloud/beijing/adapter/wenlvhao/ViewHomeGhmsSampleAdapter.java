/*
 * Binds BannerModel items to the banner_new_item layout and loads each item's appPoster into
 * banner_image. It uses the XDroidMvp image loader rather than the Glide helper. No title text is
 * set, so banner_title is never touched.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.BannerModel;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ViewHomeGhmsSampleAdapter extends BaseBannerAdapter<BannerModel> {
  private final int mRoundCorner;
  public ViewHomeGhmsSampleAdapter(int roundCorner) {
    mRoundCorner = roundCorner;
  }
  @Override
  public int getLayoutId(int viewType) {
    return R.layout.banner_new_item;
  }
  @Override
  protected void bindData(BaseViewHolder<BannerModel> holder, BannerModel data, int position, int pageSize) {
    ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
    // The placeholder drawable serves as both Options arguments, the same as in the map-based
    // titled adapter.
    ILFactory.getLoader().loadNet(imageView,data.getAppPoster(),new ILoader.Options(R.drawable.placeholder,R.drawable.placeholder));
  }

  @Override
  protected int getViewType(int position) {
    // getLayoutId ignores viewType, so every page inflates banner_new_item whatever type the base
    // class returns here.
    return super.getViewType(position);
  }
}
