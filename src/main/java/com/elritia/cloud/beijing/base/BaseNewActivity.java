package com.elritia.cloud.beijing.base;

import cn.droidlover.xdroidmvp.mvp.IPresent;

/**
 * Base of the web detail screens. BaseActivity already gives them what they use (getUserInfo,
 * getmPresenter, showAlert, showKeyboard, baseScale / initNoFontScale), so this only names the
 * family.
 */
public abstract class BaseNewActivity<P extends IPresent> extends BaseActivity<P> {
}
