/*
 * Binds RecommendUpModel items to banner_new_item with a visible title. Each page shows the
 * ll_title container, fills banner_title and loads the poster. ViewHomeUpSampleAdapter binds the
 * same model and layout but sets only the image.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.view.View;
import android.widget.ImageView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ViewHomeTitleAdapter extends BaseBannerAdapter<RecommendUpModel> {
  private final int mRoundCorner;
  public ViewHomeTitleAdapter(int roundCorner) {
    mRoundCorner = roundCorner;
  }

  @Override
  public int getLayoutId(int viewType) {
    return R.layout.banner_new_item;
  }

  @Override
  protected void bindData(BaseViewHolder<RecommendUpModel> holder, RecommendUpModel data, int position, int pageSize) {
    // Sets ll_title to VISIBLE on every bind, so the title area shows whatever its default
    // visibility in the layout is.
    holder.setVisibility(R.id.ll_title,View.VISIBLE);
    holder.setText(R.id.banner_title,data.getTitle());
    ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
    // Loads the poster through the shared Glide helper, passing the same arguments as the other
    // home adapters.
    GlideImageUtlis.ImageLoadIcon(MyApplication.getContext(),data.getAppPoster(),imageView, R.drawable.placeholder,10);
    //用于加载图片
  }

  @Override
  protected int getViewType(int position) {
    // getLayoutId ignores viewType, so this override does not change which layout a page gets.
    return super.getViewType(position);
  }
}
