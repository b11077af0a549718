/*
 * Binds NewUpHomeFragment to the presenter base class without making any requests of its own.
 */
package com.elritia.cloud.beijing.present.change;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpHomeFragment;

public class NewUpHomePresent extends XPresent<NewUpHomeFragment> {
    public NewUpHomePresent(NewUpHomeFragment v) {
        super(v);
    }
}
