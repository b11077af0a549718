/*
 * Binds OaNotifyBean items to rows showing the title, the publish time and the publisher name
 * exactly as the bean holds them, with no trimming or prefix.
 */
package com.elritia.cloud.beijing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.entity.OaNotifyBean;

import java.util.List;

public class NotifyUpAdapter extends BaseQuickAdapter<OaNotifyBean, BaseViewHolder> {
    public NotifyUpAdapter(int layoutResId, List<OaNotifyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OaNotifyBean item) {
        baseViewHolder.setText(R.id.notify_title, item.getNotifyTitle());
        // pubTime is shown unchanged, so whatever length and precision it carries appears in full.
        baseViewHolder.setText(R.id.notify_time, item.getPubTime());
        baseViewHolder.setText(R.id.notify_name, item.getPubName());
    }
}
