/*
 * Presenter for CertificationSuccessActivity that only holds the view reference; it makes no
 * requests and adds no behaviour.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.elritia.cloud.beijing.ui.activity.mine.CertificationSuccessActivity;

public class CertificationSuccessPresent extends XPresent<CertificationSuccessActivity> {
    public CertificationSuccessPresent(CertificationSuccessActivity v) {
        super(v);
    }
}
