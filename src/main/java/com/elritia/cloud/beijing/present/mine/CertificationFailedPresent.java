/*
 * Presenter for CertifacationFailedActivity that only holds the view reference; it makes no
 * requests and adds no behaviour.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.elritia.cloud.beijing.ui.activity.mine.CertifacationFailedActivity;

public class CertificationFailedPresent extends XPresent<CertifacationFailedActivity> {
    public CertificationFailedPresent(CertifacationFailedActivity v) {
        super(v);
    }
}
