/*
 * Builds a four-tab bottom navigation whose tabs drive a view pager of fragments, and handles
 * double-press back to exit. initData creates the tab items, builds the navigation controller from
 * them, sizes the pager adapter by the controller's item count, links the two, and then selects
 * the tab given by the "SELECT_INDEX" extra. onNewIntent reads that extra again to switch tabs on
 * a running instance, and launch is where the extra is set.
 */
package com.elritia.cloud.beijing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.adapter.MyViewPagerAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.widget.NoTouchViewPager;
import com.elritia.cloud.beijing.widget.OnlyIconItemView;
import com.mob.MobSDK;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NewMainActivity extends BaseActivity {

    private static final String TAG = "NewMainActivity";
    @BindView(R.id.viewPager)
    NoTouchViewPager viewPager;
    @BindView(R.id.tab)
    PageNavigationView tab;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 puts
     * the first press outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Tab index from the "SELECT_INDEX" extra, 0 when the extra is absent.
     */
    private int selectIndex = 0;

    private BaseTabItem mHomeTabItem;
    private BaseTabItem mActivityTabItem;
    private BaseTabItem mVenueTabItem;
    private BaseTabItem mMineTabItem;
    /**
     * Holds only the item from the latest creatNormalItem call, because each call overwrites it;
     * the four tab fields keep the references.
     */
    private NormalItemView normalItemView;
    private OnlyIconItemView onlyIconItemView;
    private NavigationController mNavigationController;

    private BaseTabItem creatCustomItem(int icon, int checkedIcon, String text) {
        onlyIconItemView = new OnlyIconItemView(this);
        onlyIconItemView.initialize(icon, checkedIcon, text);

        return onlyIconItemView;
    }

    /**
     * The colors are ARGB: gray text while the tab is unselected, opaque red while it is checked.
     */
    private BaseTabItem creatNormalItem(int icon, int checkedIcon, String text) {
        normalItemView = new NormalItemView(this);
        normalItemView.initialize(icon, checkedIcon, text);
        normalItemView.setTextDefaultColor(0xff888888);
        normalItemView.setTextCheckedColor(0xffff0000);

        return normalItemView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 103:
                for (int i = 0; i < permissions.length; i++) {
                    int grantResult = grantResults[i];
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isSwipe() {
        return false;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        //初始化mobsdk
        MobSDK.init(MyApplication.getContext());
        MobSDK.submitPolicyGrantResult(true, null);
        selectIndex = getIntent().getIntExtra("SELECT_INDEX", 0);
        initTab();
        // The order of the addItem calls fixes tab indices 0 to 3, which must match the positions
        // MyViewPagerAdapter maps to fragments; initTab must run first so these fields are set.
        mNavigationController = tab.custom().addItem(mHomeTabItem)
                .addItem(mActivityTabItem)
                .addItem(mVenueTabItem)
                .addItem(mMineTabItem)
                .build();

        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), mNavigationController.getItemCount()));
        // With four pages, a limit of 4 keeps every created page alive rather than letting the
        // pager drop it.
        viewPager.setOffscreenPageLimit(4);

        // Linking comes before setSelect so that the selected tab also moves the pager.
        mNavigationController.setupWithViewPager(viewPager);
        mNavigationController.setSelect(selectIndex);

        mNavigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {

            @Override
            public void onSelected(int index, int old) {

            }

            @Override
            public void onRepeat(int index) {

            }
        });
    }

    private void initTab() {
        mHomeTabItem = creatNormalItem(R.mipmap.new_home_icon_home_normal, R.mipmap.new_home_icon_home, "首页");
        mActivityTabItem = creatNormalItem(R.mipmap.new_home_icon_activity_normal, R.mipmap.new_home_icon_activity, "直播日历");
        mVenueTabItem = creatNormalItem(R.mipmap.new_home_icon_resource_normal, R.mipmap.new_home_icon_resource, "特色资源");
        mMineTabItem = creatNormalItem(R.mipmap.new_home_icon_info_normal, R.mipmap.new_home_icon_info, "我的");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectIndex = intent.getIntExtra("SELECT_INDEX", 0);
        // Relies on initData having built mNavigationController; the existing instance switches
        // tabs without rebuilding the pager.
        mNavigationController.setSelect(selectIndex);
    }

    /**
     * Stores the tab index under "SELECT_INDEX", the key that initData and onNewIntent read.
     */
    public static void launch(Activity activity, int selectIndex) {
        Router.newIntent(activity)
                .to(NewMainActivity.class)
                .data(new Bundle())
                .putInt("SELECT_INDEX", selectIndex)
                .launch();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate assigns viewPager and tab from the layout.
        ButterKnife.bind(this);
    }

    /**
     * 连按两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here without calling super, so the default back handling never
        // runs; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: a press at time t shows the hint and stores t. A press at t+1500 gives a gap of
        // 1500, which is not above 2000, so the activity finishes and the process exits. A press
        // at t+2500 instead shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
