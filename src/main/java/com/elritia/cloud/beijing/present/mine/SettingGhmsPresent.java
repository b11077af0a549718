/*
 * Presenter bound to the Ghms settings activity; it adds nothing beyond the base XPresent
 * behaviour.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.elritia.cloud.beijing.ui.activity.mine.SettingGhmsActivity;

public class SettingGhmsPresent extends XPresent<SettingGhmsActivity> {
    public SettingGhmsPresent(SettingGhmsActivity settingGhmsActivity) {
        super(settingGhmsActivity);
    }
}
