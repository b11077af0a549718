/*
 * Binds each OaChildBean to a menu row: the app icon is loaded into menu_icon through
 * GlideImageUtlis with a placeholder drawable, and the name goes to menu_name, using the row
 * layout id given to the constructor.
 */
package com.elritia.cloud.beijing.adapter.oa;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.entity.OaChildBean;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class OaMainMenuAdapter extends BaseQuickAdapter<OaChildBean, BaseViewHolder> {
    public OaMainMenuAdapter(int layoutResId, List<OaChildBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OaChildBean item) {
        ImageView imgicon = helper.itemView.findViewById(R.id.menu_icon);
        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppIcon(), imgicon, R.drawable.placeholder, 5);
        helper.setText(R.id.menu_name, item.getName());
    }

}
