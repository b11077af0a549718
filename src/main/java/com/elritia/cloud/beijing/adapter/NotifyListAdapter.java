/*
 * Binds OaNotifyBean items to notice list rows: a fixed "通知" label, the title, the date part of
 * the publish time, and the publisher's name after a "发起人：" prefix.
 */
package com.elritia.cloud.beijing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.entity.OaNotifyBean;

import java.util.List;

public class NotifyListAdapter extends BaseQuickAdapter<OaNotifyBean, BaseViewHolder> {
    public NotifyListAdapter(int layoutResId, List<OaNotifyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OaNotifyBean item) {
        baseViewHolder.setText(R.id.show_type, "通知");
        baseViewHolder.setText(R.id.notify_title, item.getNotifyTitle());
        // Keeps the first 10 characters, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd". A pubTime
        // shorter than 10 characters throws.
        baseViewHolder.setText(R.id.notify_time, item.getPubTime().substring(0, 10));
        baseViewHolder.setText(R.id.notify_name, "发起人：" + item.getPubName());

    }
}
