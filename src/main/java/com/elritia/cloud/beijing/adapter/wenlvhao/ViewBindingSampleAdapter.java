/*
 * Shows one poster image per banner page from Gson-parsed maps, using the banner_item layout. Only
 * the image is bound and no text is set.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.widget.ImageView;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 支持布局自定义
 */
public class ViewBindingSampleAdapter extends BaseBannerAdapter<LinkedTreeMap<String, Object>> {
  private final int mRoundCorner;
  public ViewBindingSampleAdapter(int roundCorner) {
    mRoundCorner = roundCorner;
  }

  @Override
  public int getLayoutId(int viewType) {
    return R.layout.banner_item;
  }

  @Override
  protected void bindData(BaseViewHolder<LinkedTreeMap<String, Object>> holder,LinkedTreeMap<String, Object> data, int position, int pageSize) {
    ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
    // Reads "appPoster" from the map, so a map without that key throws a NullPointerException. The
    // image loads through GlideImageUtlis.ImageLoadIcon with the application context and the
    // placeholder drawable.
    GlideImageUtlis.ImageLoadIcon(MyApplication.getContext(),data.get("appPoster").toString(),imageView, R.drawable.placeholder,10);
  }
}
