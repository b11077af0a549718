/*
 * Base activity for xdroidmvp screens. It registers each activity with the application and sets up
 * a translucent status bar, swipe-back, a loading dialog and auto-scaling layouts. It pins the
 * font scale so the system font-size setting does not apply. That scale comes from mFontScale,
 * applied in attachBaseContext above API 24 or on every getResources call at API 24 and lower.
 * onCreate and onResume may reset it to 1.5 or 1.0 when the "ghmsbtn" preference is nonzero. The
 * class also reads cached user info from preferences and turns network errors into alert tips.
 */
package com.elritia.cloud.beijing.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.mvp.IPresent;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.elritia.cloud.beijing.model.UserEntity;
import com.elritia.cloud.beijing.model.UserUpEntity;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.widget.AlertView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeListener;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public abstract class BaseActivity<P extends IPresent> extends XActivity<P> {

    /**
     * 字体缩放比例
     */
    protected int baseScale=0;

    protected ProgressDialog progressDialog;
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";
    private ImmersionBar mImmersionBar;
    private float mFontScale = 1.1f;
    private P mPresenter;

    /**
     * 获取用户登录信息
     */
    public UserEntity getUserInfo() {
        // Returns null when the "USER_INFO" preference is missing or empty, or when its JSON fails
        // to parse into UserEntity.
        UserEntity data=null;
        try {
            String userinfo= AppSetting.Initial(context).getStringPreferences("USER_INFO");
            if(null!=userinfo&&!userinfo.equals("")){
                data= new Gson().fromJson(userinfo, UserEntity.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }
    public UserUpEntity getUpUserInfo() {
        // Same as getUserInfo, but reads "USER_UP_INFO" into UserUpEntity, with null for missing,
        // empty or unparsable data.
        UserUpEntity data=null;
        try {
            String userinfo= AppSetting.Initial(context).getStringPreferences("USER_UP_INFO");
            if(null!=userinfo&&!userinfo.equals("")){
                data= new Gson().fromJson(userinfo, UserUpEntity.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        int modeConfig=AppSetting.Initial(this).getIntPreferences("ghmsbtn");
        // A preference of 0 leaves the scale at its 1.1 default. When it is nonzero, baseScale 0
        // selects 1.5 and any other baseScale selects 1.0.
        if(modeConfig!=0){
            if(baseScale==0){
                initFontScale();
            }else {
                initNoFontScale();
            }
        }

        // Registration happens before super.onCreate, so the activity is in the application's list
        // before any base setup runs.
        MyApplication.addActivity(this);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar is set up here for every screen. initImmersionBar below keeps its own
        // reference, which onDestroy later releases.
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true, 0.2f)   //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .init();

        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        if (isSwipe()) {
            initSwipeBackHelper();
        }

        // The dialog is only created here; subclasses show it, and dissmissDialog hides it only
        // while it is showing.
        initLoadingDialog();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initFontScale() {
        Log.e("Basenew", "走了放大0");
        // fontScale 等于1是正常大小，大于1是放大，小于1是缩小
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1.5f; //0.85 小, 1 标准大小, 1.15 大，1.3超大，具体数值请自行设置
        // Saving the value keeps later getResources calls on API 24 and lower at 1.5 instead of
        // resetting to the 1.1 default.
        mFontScale = configuration.fontScale;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, density 2.0 gives scaledDensity 3.0, so 14sp text draws at 42 pixels.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // The change goes to the base context's resources. On API 24 and lower, later getResources
        // calls reapply this scale.
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }


    /**
     * 初始默认字体大小
     */
    protected void initNoFontScale() {
        Log.e("Basenew", "走了搜小1");
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1.0f; //0.85 小, 1 标准大小, 1.15 大，1.3超大，具体数值请自行设置
        // Saved so later getResources calls at API 24 and lower keep 1.0.
        mFontScale = configuration.fontScale;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    private void initLoadingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setCancelable(false);
    }

    protected void dissmissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected void showKeyboard(boolean show){
        InputMethodManager imm =
                (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null){
            return;
        }
        // With a focused view the keyboard is shown or hidden for that view. Without one the call
        // toggles the keyboard, which flips its current state rather than forcing it.
        if (show){
            if (getCurrentFocus() != null){
                imm.showSoftInput(getCurrentFocus(),0);
            }else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
        }else {
            if (getCurrentFocus() != null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }else {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
            }
        }
    }

    /**
     * 获取手机宽度
     */
    public static int getDeviceWidth(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取手机高度
     */
    public static int getDeviceHeigh(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Height of the default display in pixels.
        return wm.getDefaultDisplay().getHeight();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        AutoFrameLayout autoFrameLayout = null;
        AutoLinearLayout autoLinearLayout = null;
        AutoRelativeLayout autoRelativeLayout = null;
        // Only the exact tag names "FrameLayout", "LinearLayout" and "RelativeLayout" are swapped
        // for their auto-scaling versions; every other tag goes to the default inflation.
        if (name.equals(LAYOUT_FRAMELAYOUT)) {
            autoFrameLayout = new AutoFrameLayout(context, attrs);
        }
        if (name.equals(LAYOUT_LINEARLAYOUT)) {
            autoLinearLayout = new AutoLinearLayout(context, attrs);
        }
        if (name.equals(LAYOUT_RELATIVELAYOUT)) {
            autoRelativeLayout = new AutoRelativeLayout(context, attrs);
        }

        if (autoFrameLayout != null) {
            return autoFrameLayout;
        }
        if (autoLinearLayout != null) {
            return autoLinearLayout;
        }
        if (autoRelativeLayout != null) {
            return autoRelativeLayout;
        }
        return super.onCreateView(name, context, attrs);
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private void initSwipeBackHelper() {
        SwipeBackHelper.onCreate(this);
        // A swipe must start within the left 10% of the width, and the previous page moves with a
        // 300 px offset.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(true)
                .setSwipeEdgePercent(0.1f)
                .setSwipeRelateOffset(300)
                .addListener(new SwipeListener() {
                    @Override
                    public void onScroll(float percent, int px) {
                    }

                    @Override
                    public void onScrollToClose() {

                    }

                    @Override
                    public void onEdgeTouch() {

                    }
                })
        ;
    }

    public boolean isSwipe() {
        return true;
    }

    @Override
    public boolean useEventBus() {
        return super.useEventBus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the swipe-back state only when isSwipe set it up, matching onCreate and
        // onPostCreate.
        if (isSwipe()) {
            SwipeBackHelper.onDestroy(this);
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isSwipe()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    public P getmPresenter() {
        return this.getP();
    }

    public void showAlert(String message) {
        AlertView.showTip(context, message);
    }

    public void showError(NetError error) {
        if (error != null) {
            // A null error or an unlisted type shows nothing.
            switch (error.getType()) {
                case NetError.NoConnectError:
                    AlertView.showTip(context, "网络无连接！");
                    break;
                case NetError.ParseError:
                    AlertView.showTip(context, "数据解析异常！");
                    break;
                case NetError.AuthError:
                    AlertView.showTip(context, "用户验证过期或它已在端登录");
                    break;
                case NetError.OtherError:
                    AlertView.showTip(context, "服务器繁忙！");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public P newP() {
        return mPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //xdroidmvp cache
        ILFactory.getLoader().resume(this);

        // The scale is applied again on each resume, so a preference change made on another screen
        // takes effect on return.
        int modeConfig=AppSetting.Initial(this).getIntPreferences("ghmsbtn");
        if(modeConfig!=0){
            if(baseScale==0){
                initFontScale();
            }else {
                initNoFontScale();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        //xdroidmvp cache
        ILFactory.getLoader().pause(this);
    }

    @Override
    public Resources getResources() {//禁止APP字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // N is API 24, so at that level and below every resource lookup rewrites fontScale with
        // the current mFontScale.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = getTextSize();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void attachBaseContext(Context newBase) {//禁止APP字体大小跟随系统字体大小调节
        // Above API 24 the base context is replaced by one built with the fixed font scale, so
        // resources from it ignore the system setting.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.fontScale = getTextSize();
            newBase = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(newBase);
        }
    }
    private float getTextSize() {
        // Scale used in place of the system font size setting, 1.1 by default. initFontScale and
        // initNoFontScale can still override it afterwards.
        return  mFontScale;
    }
}
