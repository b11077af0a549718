package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

/**
 * Banner rows bind only the poster into banner_image; no text from the model is shown.
 */
public class HomeRecommedListAdapter extends BaseQuickAdapter<RecommendUpModel, BaseViewHolder> {

    public HomeRecommedListAdapter(int layoutResId, List<RecommendUpModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendUpModel item) {


        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), (ImageView) helper.getView(R.id.banner_image), R.drawable.placeholder, 10);


    }


}
