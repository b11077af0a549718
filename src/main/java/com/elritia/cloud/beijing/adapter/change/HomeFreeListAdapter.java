/*
 * Binds each recommended item to a title text and a poster image, which GlideImageUtlis loads from
 * the item's app poster URL into the row's ImageView with the placeholder drawable and the value
 * 10 as further arguments.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeFreeListAdapter extends BaseQuickAdapter<RecommendUpModel, BaseViewHolder> {

    public HomeFreeListAdapter(int layoutResId, List<RecommendUpModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendUpModel item) {
        helper.setText(R.id.show_free_txt_one, item.getTitle());
        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), (ImageView) helper.getView(R.id.show_free_img_one), R.drawable.placeholder, 10);


    }


}
