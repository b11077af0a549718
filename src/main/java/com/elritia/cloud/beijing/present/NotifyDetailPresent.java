/*
 * Presenter for NotifyDetailActivity that adds no requests or behaviour beyond XPresent.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.elritia.cloud.beijing.ui.activity.mine.NotifyDetailActivity;

public class NotifyDetailPresent extends XPresent<NotifyDetailActivity>{
    public NotifyDetailPresent(NotifyDetailActivity mActivity) {
        super(mActivity);
    }

}
