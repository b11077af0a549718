package com.elritia.cloud.beijing;

/**
 * The older name of the four-tab main screen. Its tabs are the ones callers of
 * {@code MainActivity.launch(activity, index)} count on: 0 首页, 1 直播日历, 2 特色资源, 3 我的,
 * which is exactly {@link NewMainActivity}. So this class only joins the two names: the static
 * {@link NewMainActivity#launch(android.app.Activity, int)} it inherits opens NewMainActivity on
 * the given tab.
 */
public class MainActivity extends NewMainActivity {
}
