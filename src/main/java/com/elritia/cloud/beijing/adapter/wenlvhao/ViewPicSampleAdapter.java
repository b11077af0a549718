/*
 * Banner adapter whose items are plain image URL strings. Each page inflates banner_new_item and
 * loads its string into banner_image through the Glide helper, and no title is set.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.widget.ImageView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ViewPicSampleAdapter extends BaseBannerAdapter<String> {
  private final int mRoundCorner;
  public ViewPicSampleAdapter(int roundCorner) {
    mRoundCorner = roundCorner;
  }
  @Override
  public int getLayoutId(int viewType) {
    return R.layout.banner_new_item;
  }
  @Override
  protected void bindData(BaseViewHolder<String> holder, String data, int position, int pageSize) {
    //图片加载
//    用于加载图片得View
    ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
    // The item string is passed as the image address without any change, so each list entry must
    // already be a loadable URL.
    GlideImageUtlis.ImageLoadIcon(MyApplication.getContext(),data,imageView, R.drawable.placeholder,10);
  }

  @Override
  protected int getViewType(int position) {
    // getLayoutId ignores viewType, so every page uses banner_new_item.
    return super.getViewType(position);
  }
}
