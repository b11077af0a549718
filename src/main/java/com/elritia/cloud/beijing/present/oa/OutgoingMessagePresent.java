/*
 * Presenter for OutgoingMessageActivity that only binds to its view through XPresent and declares
 * no requests of its own.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.elritia.cloud.beijing.ui.activity.oa.OutgoingMessageActivity;

public class OutgoingMessagePresent extends XPresent<OutgoingMessageActivity> {


    public OutgoingMessagePresent(OutgoingMessageActivity v) {
        super(v);
    }

}
