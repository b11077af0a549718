/*
 * Presenter bound to the characteristic resources activity that makes no requests of its own.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.elritia.cloud.beijing.ui.activity.home.CharacteristicResourcesActivity;

public class CharacteristicResourcesPresent extends XPresent<CharacteristicResourcesActivity> {
    public CharacteristicResourcesPresent(CharacteristicResourcesActivity v) {
        super(v);
    }
}
