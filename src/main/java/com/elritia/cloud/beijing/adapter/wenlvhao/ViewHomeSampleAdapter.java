/*
 * Binds BannerModel items to banner_new_item and sets both the title text and the poster image for
 * each page. It is the titled counterpart of ViewHomeGhmsSampleAdapter, which binds the same model
 * but loads only the image.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.widget.ImageView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.BannerModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ViewHomeSampleAdapter  extends BaseBannerAdapter<BannerModel> {
  private final int mRoundCorner;

  public ViewHomeSampleAdapter(int roundCorner) {
    mRoundCorner = roundCorner;
  }

  @Override
  public int getLayoutId(int viewType) {
    return R.layout.banner_new_item;
  }

  @Override
  protected void bindData(BaseViewHolder<BannerModel> holder, BannerModel data, int position, int pageSize) {
    // The title goes to banner_title unchanged, with no empty check, so an empty title leaves the
    // text view blank.
    holder.setText(R.id.banner_title,data.getTitle());//加载文字
    ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
    // Loads appPoster through the shared Glide helper with the application context, the
    // placeholder and the constant 10.
    GlideImageUtlis.ImageLoadIcon(MyApplication.getContext(),data.getAppPoster(),imageView, R.drawable.placeholder,10);
  }

  @Override
  protected int getViewType(int position) {
    // Every page shares one layout, because getLayoutId never reads the type returned here.
    return super.getViewType(position);
  }
}
