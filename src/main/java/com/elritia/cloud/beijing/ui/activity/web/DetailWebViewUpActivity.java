/*
 * Shows a web page inside an X5 WebView. The page URL comes from the launching Intent and gets
 * extra query parameters. Navigation started by the page is intercepted: sign-in, certification
 * and host-switching links go to native screens or to a new instance of this activity. For hosts
 * listed in AppConstant.WebHosts, the activity exposes a JavaScript bridge named "android" and
 * copies the user's profile from getUserInfo() into WebView cookies, both when navigating and when
 * resuming. The chrome client drives the progress bar and toolbar, routes file inputs to a system
 * picker, and swaps in a fullscreen container for video. The isSfClickPhoto flag links the picker
 * path to onResume, so the resume that follows a picker skips the usual reload.
 */
package com.elritia.cloud.beijing.ui.activity.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseNewActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.activity.mine.CertificationActivity;
import com.elritia.cloud.beijing.ui.activity.search.SearchActivity;
import com.elritia.cloud.beijing.ui.dialog.ShareDialog;
import com.elritia.cloud.beijing.ui.dialog.TzXcxDialog;
import com.elritia.cloud.beijing.utils.MapUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter is created in newP. The toolbar's back label, the share icon and the two toolbars
 * are all switched from WebView callbacks and from the JavaScript bridge.
 */
public class DetailWebViewUpActivity extends BaseNewActivity<DetailWebViewUpPresent> implements
        View.OnClickListener {
    /**
     * Puts the URL under the "URL" extra, which initView reads back. The activity also calls this
     * on itself, for links that cross between listed and unlisted hosts and for the map fallback,
     * so a new instance is stacked on top of the current one.
     */
    public static void launch(Activity activity, String url) {
        Router.newIntent(activity)
                .to(DetailWebViewUpActivity.class)
                .putString("URL", url)
                .launch();
    }

    private ProgressBar mProgressBar;
    private WebView webDetail;
    private WebSettings mWebSettings;
    /**
     * Set once in initView to the launch URL plus the added query parameters. Navigation inside
     * the page never changes it. It is the reference page for the host-ownership test in
     * shouldOverrideUrlLoading, and the cookie target of initCookies() with no arguments.
     */
    private String URL; //传入该webview进行加载的url
    /**
     * Callback of the older openFileChooser hook. onActivityResult delivers one Uri or null to it
     * and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback of onShowFileChooser. It receives an array: a one-element array on success, or null
     * on cancel. It is cleared after delivery.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Read only by the camera branch of onActivityResult. When it is empty, that branch leaves the
     * result null.
     */
    private String mCurrentPhotoPath;

    /**
     * Remembers the path of the last camera photo handed to the page.
     */
    private String mLastPhotoPath;
    /**
     * The request codes below are matched in onActivityResult. openImageChooserActivity always
     * starts the picker with REQUEST_CODE_ALBUM.
     */
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;
    /**
     * The share icon in the web toolbar. It is hidden on each in-place navigation and on back, and
     * shown again only when the page calls showbar with sharebar "true".
     */
    private ImageView iv_reload;
    /**
     * Starts true and becomes false when a file chooser opens. While false, onResume skips its
     * cookie refresh and reload, so the page is not reloaded underneath a pending upload. The next
     * navigation caught by shouldOverrideUrlLoading sets it back to true.
     */
    private boolean isSfClickPhoto = true;

    @Override
    public int getLayoutId() {
        // The layout has to contain web_toolbar (with tv_title, tv_back, iv_reload and
        // v_base_status), ll_item_hegiht, progressBar and web_detail, because the code looks up
        // all of them.
        return R.layout.activity_detail_webview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // All setup happens in initView once the base activity has set the layout.
        initView();
    }

    private void initView() {
        // Sets the inherited baseScale before calling initNoFontScale. onResume calls
        // initNoFontScale again each time the activity returns.
        baseScale = 1;
        initNoFontScale();
        // The reload icon is looked up inside the toolbar view, not the whole window. The same id
        // is looked up again in initToolBarUI to attach the share click.
        iv_reload = findViewById(R.id.web_toolbar).findViewById(R.id.iv_reload);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        webDetail = (WebView) findViewById(R.id.web_detail);
        // The "URL" extra is required. If it is missing, the contains call below throws a
        // NullPointerException before anything else happens.
        URL = getIntent().getStringExtra("URL");
        String oldUrl = URL;
        // Pages outside the one excluded prefix get deviceType=2. Example: "/list" becomes
        // "/list?deviceType=2", and "/list?id=5" becomes "/list?id=5&deviceType=2".
        if (!URL.contains("https://h5.site-a.example/")) {
            URL = oldUrl + (URL.contains("?") ? "&deviceType=2" : "?deviceType=2");
        }

        // When the int preference "ghmsbtn" is 1, isAccessibility=1 is appended. Using "&" is
        // valid here because the step above has already given every non-excluded URL a "?".
        if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1) {
            if (!URL.contains("https://h5.site-a.example/")) {
                URL = URL + "&isAccessibility=1";
            }
        }
        // The toolbar is configured with the final URL, and this also installs the tv_back click
        // handler.
        initToolBar(URL);
        XLog.e("拿到最终的URL:" + URL);

        //声明webSettings子类
        mWebSettings = webDetail.getSettings();
        //如果访问的页面中要与Javascript交互，则websettings必须设置支持Javascript
        mWebSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        //缩放操作
        mWebSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        // Network images are explicitly allowed to load.
        mWebSettings.setBlockNetworkImage(false);//解决图片不显示
        mWebSettings.setAllowFileAccess(true);
        //其他细节操作
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        mWebSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(1);
        }

        // Remote debugging of the page is turned on only when the app's ApplicationInfo has the
        // FLAG_DEBUGGABLE bit set.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webDetail.getSettings();
        //允许webview存储
        webSettings.setDomStorageEnabled(true);
        // On JELLY_BEAN and later, universal access from file URLs is switched off directly. Older
        // versions reach the setter by reflection, and any lookup or invocation error is only
        // printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method method = webDetail.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webDetail.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "https://www.site-b.example/");
        webDetail.loadUrl(URL);
        //提供一个供Javascript调用的接口，第一个为接口类，方法前需要加(@JavascriptInterface)注解
        if (isOwnHost(URL)) {
            // Only pages whose host is listed in AppConstant.WebHosts get the "android" bridge
            // object. The test uses the launch URL, so a page that later navigates in place keeps
            // the bridge.
            webDetail.addJavascriptInterface(new JavaScriptinterface(this), "android");
        }
        // Decides what happens to every navigation the page starts. Returning true means the
        // WebView does not load that request itself.
        webDetail.setWebViewClient(new WebViewClient() {
            /**
             * 证书校验失败时拒绝加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A failed certificate check cancels the request, so the page at that address is
                // not shown.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            // The checks run in a fixed order. Swallowed schemes come first, then the
            // certification screen, then cookies for listed hosts, then the login redirects, then
            // jsbridge pass-through, then host switching. Whatever remains is rewritten and loaded
            // in this same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any intercepted navigation re-arms the reload in onResume, including after a
                // file chooser has disabled it.
                isSfClickPhoto = true;
                // These requests are consumed with no action, so the WebView neither loads them
                // nor shows an error for an unknown scheme.
                if (url.contains("bdapi://getNativeInfo?callback=naaInternalCallback")) {
                    return true;
                }

                if(url.contains("baidumap://")){
                    return true;
                }

                // The certification page is replaced by the native CertificationActivity. The
                // WebView stays on its current page.
                if (url.contains("/authentication.html")) {
                    CertificationActivity.launch(DetailWebViewUpActivity.this.context);
                    return true;
                }

                // Cookies are written before the load further down, so an in-place load on a
                // listed host already sends the user's current values.
                if (isOwnHost(url)) {
                    initCookies(url);
                }

                Log.e("TAG", "shouldOverrideUrlLoading: " + url);

                // The sign-in page is replaced by a native login screen. If the string preference
                // "loginfs" is "1", the password login opens; any other value opens the one-key
                // login. The page does not navigate, and onResume reloads it afterwards.
                if (url != null && url.contains("/signin.html")) {
                    if (AppSetting.Initial(DetailWebViewUpActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(DetailWebViewUpActivity.this);
                    } else {
                        Intent intent = new Intent(DetailWebViewUpActivity.this, LoginOneKeyActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }
                // The photo-contest registration path sends the user to the same login choice as
                // the sign-in page.
                if (url != null && url.contains("/photoContest/h5zhuce")) {
                    if (AppSetting.Initial(DetailWebViewUpActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(DetailWebViewUpActivity.this);
                    } else {
                        Intent intent = new Intent(DetailWebViewUpActivity.this, LoginOneKeyActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }

                //根据jsbridge://，判断是否是jsbridge发来的
                if (url.contains("jsbridge://")) {
                    return false;
                }
                // Compares the link against the launch URL, not the page currently shown. Example:
                // the launch page is on a listed host and the link is on an unlisted one, so false
                // != true and the link opens in a new instance. When both are listed, or both are
                // not, the link loads here.
                if (isOwnHost(url) != isOwnHost(URL)) {
                    launch(DetailWebViewUpActivity.this, url);
                    return true;
                }
                try {
                    // Adds deviceType only once, even if several AppConstant.WebHosts entries
                    // occur in the link, because the loop stops at the first match. Unlike
                    // isOwnHost, this is a substring test on the whole URL.
                    for (int i = 0; i < AppConstant.WebHosts.length; i++) {
                        if (url.contains(AppConstant.WebHosts[i])) {
                            url += (url.contains("?") ? "&deviceType=2" : "?deviceType=2");
                            break;
                        }
                    }
                    // Here the separator is chosen per URL, because a link that matched no listed
                    // host may still lack a query string.
                    if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1) {
                        if (!url.contains("https://h5.site-a.example/")) {
                            url = url + (url.contains("?") ? "&isAccessibility=1" : "?isAccessibility=1");
                        }
                    }
                } catch (Exception e) {
                    // If anything fails while rewriting, the WebView loads the original request
                    // without the added parameters.
                    return false;
                }
                // Each in-place navigation hides the share icon and refreshes the toolbar until
                // the new page calls showbar.
                iv_reload.setVisibility(View.GONE);
                initToolBar(url);
                HashMap<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://www.site-b.example/");
                // The rewritten URL is loaded in this view, and returning true drops the original
                // request so the page is not loaded twice.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error only the progress bar is hidden. The title and back label keep
                // their last values.
                mProgressBar.setVisibility(View.GONE);
            }
        });

        webDetail.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                // Supplies an empty full-size frame as the loading view for video.
                FrameLayout frameLayout = new FrameLayout(DetailWebViewUpActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Fullscreen video goes through showCustomView, which rotates to landscape and
                // covers the window.
                showCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            /**
             * 文件选择(5.0以上)
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback for onActivityResult. Returning true tells the WebView that
                // this activity will deliver the result, on success and on cancel alike.
                DetailWebViewUpActivity.this.uploadMessageAboveL = valueCallback;
                openImageChooserActivity();
                // Turning this off prevents the resume after the picker from reloading the page,
                // which would drop the file input waiting for its value.
                isSfClickPhoto = false;
                return true;
            }

            /**
             * 文件选择(5.0以下)
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                super.openFileChooser(valueCallback, acceptType, capture);
                // Older WebView versions use this single-Uri callback. It shares the picker and
                // result handling with onShowFileChooser.
                DetailWebViewUpActivity.this.uploadMessage = valueCallback;
                openImageChooserActivity();
                isSfClickPhoto = false;
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                XLog.e("onJsAlert:url=" + arg1);
                XLog.e("onJsAlert:msg=" + arg2);
                // Shows the alert in a native dialog with a single OK button. Every key press is
                // consumed and the dialog cannot be cancelled, so OK is the only way out.
                AlertDialog.Builder b = new AlertDialog.Builder(arg0.getContext());
                b.setMessage(arg2).setPositiveButton("确定", null);
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        XLog.e("onJsAlert", "keyCode==" + keyCode + "event="
                                + event, new Object[0]);
                        return true;
                    }
                });
                ///设置点击返回键不能取消对话框
                b.setCancelable(false);

                b.create().show();

                // The alert result is confirmed as soon as the dialog is shown, so the page's
                // script continues without waiting for the user to press OK.
                arg3.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                XLog.e("onJsConfirm:url=" + s);
                XLog.e("onJsConfirm:msg=" + s1);
                // After logging, confirm and prompt dialogs fall back to the default
                // WebChromeClient handling.
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
                XLog.e("onJsPrompt:url=" + s);
                XLog.e("onJsPrompt:msg=" + s1);
                return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
            }

            //监听进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden and the title is taken from the page. tv_back reads
                // "返回" while there is history to go back to and "关闭" when pressing it would close
                // the activity. Below 100 the bar is shown with the current value.
                if (newProgress == 100) {
                    //网页加载完成
                    mProgressBar.setVisibility(View.GONE);
                    //设置标题 如果webview的网页中有标题，设置title
                    ((TextView) findViewById(R.id.web_toolbar).findViewById(R.id.tv_title)).
                            setText(webDetail != null ? webDetail.getTitle() : "详情");
                    ((TextView) findViewById(R.id.web_toolbar).findViewById(R.id.tv_back)).
                            setText((webDetail.canGoBack()) ? "返回" : "关闭");
                } else {
                    //加载中
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Progress values from 0 to 99 are shown here. The next value of 100 hides the
                    // bar.
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Each resume, including the first one right after initData, refreshes cookies for a
        // listed host and reloads the page. For example, after returning from the login screen
        // opened for the sign-in page, the reloaded page gets cookies built from the current
        // getUserInfo().
        super.onResume();
        initNoFontScale();
        if (isSfClickPhoto) {
            // webDetail.getUrl() can be null before the first page commits. isOwnHost returns
            // false for null or empty input, so the reload then runs without writing cookies.
            if (isOwnHost(webDetail.getUrl())) {
                initCookies(webDetail.getUrl());
            }
            iv_reload.setVisibility(View.GONE);
            webDetail.reload();
        }
    }

    /**
     * 配置toolbar
     *
     * @param url
     */
    private void initToolBar(String url) {
        // The url parameter is only logged. The method always shows the web toolbar and hides the
        // alternative bar that showTwoLevelBar turns on, and it replaces the tv_back listener each
        // time it is called.
        XLog.e("配置toolbar的标题--》" + url);
        findViewById(R.id.web_toolbar).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_item_hegiht).setVisibility(View.GONE);
        findViewById(R.id.web_toolbar).findViewById(R.id.v_base_status).setVisibility(View.GONE);
        findViewById(R.id.web_toolbar).findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history and refreshes the toolbar. With no
                // history, or no WebView, it closes the activity.
                if (webDetail != null) {
                    if (webDetail.canGoBack()) {
                        iv_reload.setVisibility(View.GONE);
                        webDetail.goBack();
                        initToolBar(webDetail.getOriginalUrl());
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }


    // 打开图片选择
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_ALBUM);
    }

    /**
     * 选择文件的回调
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles both request codes. A result that arrives with no callback pending is ignored.
        if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // When the picker is cancelled, each pending callback receives null and is cleared, so
            // the page's file input is released and a later chooser request starts fresh.
            if (resultCode != RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
            // On success the album branch takes the single Uri from getData(). If the intent
            // carries none, result stays null, and the array callback then receives a one-element
            // array holding null.
            if (resultCode == RESULT_OK) {
                Uri result = null;
                if (requestCode == REQUEST_CODE_ALBUM) {
                    if (intent != null) {
                        result = intent.getData();
                    }
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    // For a camera capture, the file is announced to the media scanner so it
                    // appears in the gallery, and its file Uri is returned to the page.
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        File fileUri = new File(mCurrentPhotoPath);
                        Uri contentUri = Uri.fromFile(fileUri);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                        result = Uri.fromFile(fileUri);
                        mLastPhotoPath = mCurrentPhotoPath;
                    }
                }
                // The result goes to whichever callback is pending: the single-Uri form for the
                // older hook, or a one-element array for onShowFileChooser. Both are cleared
                // afterwards.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    uploadMessageAboveL = null;
                }
            }
        }
    }

    /**
     * 选择文件的回调 , 5.0以上版本
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Acts only for request code 200 while an array callback is pending. In every other case
        // it returns without touching the callback.
        if (requestCode != 200 || uploadMessageAboveL == null) {
            return;
        }

        // Items from ClipData, used for multiple selection, fill the array first. A non-null data
        // string then replaces it with one element. Example: three clip items and a data string
        // give a one-element array. A cancel, or no intent, delivers null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // The callback is always cleared after delivery, so it cannot be answered twice.
        uploadMessageAboveL = null;
    }

    /**
     * 用户登录时，需要将用信息传递给该WebView的cookie中
     */
    public void initCookies() {
        // Universal file access is handled the same way as in initView, before any cookie is
        // written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method method = webDetail.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webDetail.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        try {
            // Writes cookies for the launch URL held in the URL field. Unlike the overload that
            // takes a URL, it first removes all session and persistent cookies, so only these
            // profile values remain afterwards.
            CookieSyncManager.createInstance(this);
            String url = URL;
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();// 移除
            cookieManager.removeAllCookie();
            // If getUserInfo() or any step fails, the exception is printed and the remaining
            // cookie writes are skipped, leaving the cookies partly written.
            String userId = String.valueOf(getUserInfo().getId());
            String username = getUserInfo().getUsername();
            String nickname = getUserInfo().getNickname();
            String mobile = getUserInfo().getMobile();
            String gender = getUserInfo().getGender();
            String birth = getUserInfo().getBirth();
            String header = getUserInfo().getHeader();
            String isCertification = getUserInfo().getIsCertification();
            // Real name and nickname are URL-encoded in UTF-8 and written only when non-empty. All
            // other values are written raw, as the string form of whatever the user info returns.
            if (!TextUtils.isEmpty(getUserInfo().getRealname())) {
                String realname = getUserInfo().getRealname();
                cookieManager.setCookie(url, "localRealname=" + URLEncoder.encode(realname, "UTF-8"));
            }
            String cardNo = getUserInfo().getCardNo();
            String createTime = getUserInfo().getCreateTime();
            String isOrgan = String.valueOf(getUserInfo().getIsOrgan());
            String orgName = getUserInfo().getOrgName();
            String token = getUserInfo().getToken();

            cookieManager.setCookie(url, "localUserId=" + userId);
            cookieManager.setCookie(url, "localOrgName=" + orgName);
            cookieManager.setCookie(url, "localUsername=" + username);
            if (!TextUtils.isEmpty(nickname)) {
                cookieManager.setCookie(url, "localNickname=" + URLEncoder.encode(nickname, "UTF-8"));
            }
            cookieManager.setCookie(url, "localMobile=" + mobile);
            cookieManager.setCookie(url, "localGender=" + gender);
            cookieManager.setCookie(url, "localBirth=" + birth);
            cookieManager.setCookie(url, "localHeader=" + header);
            cookieManager.setCookie(url, "localIsCertification=" + isCertification);
            cookieManager.setCookie(url, "localCardNo=" + cardNo);
            cookieManager.setCookie(url, "localCreateTime=" + createTime);
            cookieManager.setCookie(url, "localIsOrgan=" + isOrgan);
            cookieManager.setCookie(url, "localToken=" + token);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webDetail, true);
            }
            // flush and the older CookieSyncManager sync are both called, so the cookies are
            // persisted whichever cookie path the WebView core uses.
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录时，需要将用信息传递给该WebView的cookie中
     */
    public void initCookies(String url) {
        // Merges the profile into the cookies for the given URL without clearing existing ones.
        // shouldOverrideUrlLoading and onResume call it, only for listed hosts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method method = webDetail.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webDetail.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Same cookie names and encoding rules as initCookies(). An exception stops the remaining
        // writes and is only printed.
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "Path=/");
            String userId = String.valueOf(getUserInfo().getId());
            String username = getUserInfo().getUsername();
            String nickname = getUserInfo().getNickname();
            String mobile = getUserInfo().getMobile();
            String gender = getUserInfo().getGender();
            String birth = getUserInfo().getBirth();
            String header = getUserInfo().getHeader();
            String isCertification = getUserInfo().getIsCertification();
            if (!TextUtils.isEmpty(getUserInfo().getRealname())) {
                cookieManager.setCookie(url, "localRealname=" + URLEncoder.encode(getUserInfo().getRealname(), "UTF-8"));
            }
            String cardNo = getUserInfo().getCardNo();
            String createTime = getUserInfo().getCreateTime();
            String isOrgan = String.valueOf(getUserInfo().getIsOrgan());
            String orgName = getUserInfo().getOrgName();
            String token = getUserInfo().getToken();

            cookieManager.setCookie(url, "localUserId=" + userId);
            cookieManager.setCookie(url, "localOrgName=" + orgName);
            cookieManager.setCookie(url, "localUsername=" + username);
            if (!TextUtils.isEmpty(nickname)) {
                cookieManager.setCookie(url, "localNickname=" + URLEncoder.encode(nickname, "UTF-8"));
            }
            cookieManager.setCookie(url, "localMobile=" + mobile);
            cookieManager.setCookie(url, "localGender=" + gender);
            cookieManager.setCookie(url, "localBirth=" + birth);
            cookieManager.setCookie(url, "localHeader=" + header);
            cookieManager.setCookie(url, "localIsCertification=" + isCertification);
            cookieManager.setCookie(url, "localCardNo=" + cardNo);
            cookieManager.setCookie(url, "localCreateTime=" + createTime);
            cookieManager.setCookie(url, "localIsOrgan=" + isOrgan);
            cookieManager.setCookie(url, "localToken=" + token);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webDetail, true);
            }
            // Persists the new cookies before the caller loads or reloads the page.
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only tv_back is handled, and it closes the activity. Other view ids fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void initToolBarUI(final String shareJsonStr) {
        // The sharebar visibility change is posted to the UI thread. "true" shows the share icon,
        // "false" hides it, and a missing or other value leaves it unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(shareJsonStr);
                    String sharebar = "";
                    if (jsonObject.has("sharebar")) {
                        sharebar = jsonObject.getString("sharebar");
                    }
                    if (!TextUtils.isEmpty(sharebar) && sharebar.equals("true")) {
                        iv_reload.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(sharebar) && sharebar.equals("false")) {
                        iv_reload.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The share fields are parsed on the calling thread. Each missing key stays an empty
        // string.
        String shareTitle = "";
        String shareDesc = "";
        String shareImageUrl = "";
        String shareLinkUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(shareJsonStr);
            if (jsonObject.has("shareTitle")) {
                shareTitle = jsonObject.getString("shareTitle");
            }
            if (jsonObject.has("shareDesc")) {
                shareDesc = jsonObject.getString("shareDesc");
            }
            if (jsonObject.has("shareImageUrl")) {
                shareImageUrl = jsonObject.getString("shareImageUrl");
            }
            if (jsonObject.has("shareLinkUrl")) {
                shareLinkUrl = jsonObject.getString("shareLinkUrl");
            }
            XLog.e("shareJsonStr=" + shareJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The click listener is attached in finally, so it is installed even when the JSON
            // fails to parse. Example: {"sharebar":"true","shareTitle":"T"} shows the icon, and a
            // tap shares title T with an empty description, image and link.
            final String finalShareTitle = shareTitle;
            final String finalShareDesc = shareDesc;
            final String finalShareImageUrl = shareImageUrl;
            final String finalShareLinkUrl = shareLinkUrl;
            findViewById(R.id.web_toolbar).findViewById(R.id.iv_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(finalShareTitle, finalShareDesc, finalShareImageUrl, finalShareLinkUrl);
                }
            });
        }


    }

    /**
     * 网页登录后重新获取用户信息
     */
    private void initLoginCookies(String webUserId) {
        // Delegates to the presenter's getUserInfo with an empty argument. The userId has already
        // been stored under "webUserId" by webLogin.
        getmPresenter().getUserInfo("");
    }

    @Override
    public DetailWebViewUpPresent newP() {
        // The presenter is bound to this activity instance.
        return new DetailWebViewUpPresent(this);
    }

    /**
     * 传递给web端的分享方法
     */
    private void showShare(String shareTitle, String shareDesc,
                           String shareImageUrl, String shareLinkUrl) {
        // One ShareParams object, shared as a web page, carries the title, text, link and image
        // for every target.
        ShareDialog dialog = new ShareDialog(context, R.style.FullScreenDialogStyle);
        dialog.setOnClickSelectListener(new ShareDialog.onClickSelectListener() {
            @Override
            public void onSelectClick(String item) {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setTitle(shareTitle);
                shareParams.setTitleUrl(shareLinkUrl);
                shareParams.setText(shareDesc);
                // The resize suffix is appended to the image URL string as given, so a thumbnail
                // scaled to width 300 is requested.
                shareParams.setImageUrl(shareImageUrl + "?x-oss-process=image/resize,w_300");
                shareParams.setSite(getString(R.string.app_name));
                shareParams.setUrl(shareLinkUrl);
                shareParams.setSiteUrl(shareLinkUrl);
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                // Each item key from ShareDialog picks one ShareSDK platform. The listeners have
                // empty bodies, so completion, error and cancel are not reported to the user. An
                // item matching no key does nothing.
                if (item.equals("weixinhaoyou")) {
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                    });
                    wechat.share(shareParams);
                } else if (item.equals("pengyouquan")) {
                    Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatmoments.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                    });
                    wechatmoments.share(shareParams);
                } else if (item.equals("weixinshoucang")) {
                    Platform wechatFavorite = ShareSDK.getPlatform(WechatFavorite.NAME);
                    wechatFavorite.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                    });
                    wechatFavorite.share(shareParams);
                } else if (item.equals("weibo")) {
                    Platform shareWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    shareWeibo.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                    });
                    shareWeibo.share(shareParams);
                } else if (item.equals("qqhaoyou")) {
                    Platform shareQQ = ShareSDK.getPlatform(QQ.NAME);
                    shareQQ.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                    });
                    shareQQ.share(shareParams);
                } else if (item.equals("qqkongjian")) {
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                        }
                    });
                    qzone.share(shareParams);
                } else if (item.equals("copylianjie")) {
                    // "copylianjie" copies the share link to the clipboard as plain text and
                    // confirms with a toast, without sharing to any platform.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", shareLinkUrl);
                    cmb.setPrimaryClip(mClipData);
                    ToastUtil.showShort(context, "复制成功");
                }
            }
        });
        // The dialog has to be shown on the UI thread. webShare posts this call with
        // runOnUiThread, but initToolBarUI's click listener calls it directly from a tap.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Resets the "webUserId" preference to "0" so a web login recorded by webLogin does not
        // outlast this screen.
        AppSetting.Initial(MyApplication.getContext()).setStringPreferences("webUserId", "0");
        if (webDetail != null) {
            // The WebView is destroyed before super.onDestroy, so it is released while the
            // activity is still being torn down.
            webDetail.destroy();
        }
        super.onDestroy();
    }

    public class JavaScriptinterface {

        /**
         * Holds the activity passed in by initView. It is used for the map check, opening the
         * browser and building dialogs.
         */
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void webGoBack() {
            Log.e("TAG", "webGoBack: +++");
            // Closes the activity straight away, even when the WebView still has history.
            finish();
        }


        /**
         * web端调用的开启百度地图的方法
         *
         * @param address
         */
        @JavascriptInterface
        public void openMap(String lng,
                            final String lat,
                            final String address) {
            // The arguments arrive as longitude, then latitude, and are parsed as doubles. With
            // the map app installed, navigation opens with zeros as the start coordinates.
            // Otherwise a geocoder web page for the encoded address opens in a new instance of
            // this activity.
            if (MapUtils.isAvilible(context, "com.baidu.BaiduMap")) {
                double bdlat = Double.parseDouble(lat) ;
                double bdlon = Double.parseDouble(lng) ;
                MapUtils.openBaiDuNavi(context, 0, 0, null, bdlat, bdlon, address);
            } else {
                launch(DetailWebViewUpActivity.this,"https://api.map.baidu.com/geocoder?address="+Uri.encode(address)+"&output=html");
            }
        }


        /**
         * web端调用下载图片
         *
         * @param URL
         */
        @JavascriptInterface
        public void downloadImage(String URL) {
            // The image URL is handed to openBrowser, which lets the user pick an external app to
            // open it.
            openBrowser(context, URL);
        }

        @JavascriptInterface
        public void showTwoLevelBar() {
            // Swaps the web toolbar for ll_item_hegiht. A later initToolBar call, such as from
            // showYSBar, swaps them back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.web_toolbar).setVisibility(View.GONE);
                    findViewById(R.id.ll_item_hegiht).setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void showYSBar(String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restores the web toolbar and its back handling on the UI thread. The url is
                    // only logged by initToolBar.
                    initToolBar(url);
                }
            });
        }

        @JavascriptInterface
        public void clickSearch() {
            // Opens the native search screen on top of this one.
            SearchActivity.launch(DetailWebViewUpActivity.this);
        }

        @JavascriptInterface
        public void showbar(final String shareJsonStr) {
            // Passes the JSON straight to initToolBarUI, which handles the UI-thread part itself.
            initToolBarUI(shareJsonStr);
        }

        /**
         * 一键分享
         *
         * @param shareJsonStr
         */
        @JavascriptInterface
        public void webShare(String shareJsonStr) {
            // Missing fields default to empty strings. If the JSON does not parse, nothing is
            // shown and the exception is only printed.
            try {
                JSONObject jsonObject = new JSONObject(shareJsonStr);
                String shareTitle = "";
                if (jsonObject.has("shareTitle")) {
                    shareTitle = jsonObject.getString("shareTitle");
                }
                String shareDesc = "";
                if (jsonObject.has("shareDesc")) {
                    shareDesc = jsonObject.getString("shareDesc");
                }
                String shareImageUrl = "";
                if (jsonObject.has("shareImageUrl")) {
                    shareImageUrl = jsonObject.getString("shareImageUrl");
                }
                String shareLinkUrl = "";
                if (jsonObject.has("shareLinkUrl")) {
                    shareLinkUrl = jsonObject.getString("shareLinkUrl");

                }
                final String finalShareTitle = shareTitle;
                final String finalShareDesc = shareDesc;
                final String finalShareImageUrl = shareImageUrl;
                final String finalShareLinkUrl = shareLinkUrl;
                // The share dialog is built on the UI thread, because this method runs on the
                // bridge thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShare(finalShareTitle, finalShareDesc, finalShareImageUrl, finalShareLinkUrl);
                    }
                });
                XLog.e("shareJsonStr=" + shareJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 跳转到微信小程序
         */
        @JavascriptInterface
        public void H5LinkWeChat() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // The confirmation dialog is created on the UI thread. Its confirm action first checks
            // through MyApplication.mWxApi that WeChat is installed and shows an alert if it is
            // not. Otherwise it sends a request to open the release version of the mini program.
            TzXcxDialog tzXcxDialog = new TzXcxDialog(context);
            tzXcxDialog.setOnclickXcxListener(new TzXcxDialog.tzXcxInterFace() {
                @Override
                public void tzClick() {
                    if (!MyApplication.mWxApi.isWXAppInstalled()) {
                        showAlert("未安装微信");
                        return;
                    }
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "MINI_PROGRAM_ID";
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
            });
            tzXcxDialog.show();
                }
            });
        }


        /**
         * web端登录后回传userId，保存并刷新用户信息
         *
         * @param param json格式
         */
        @JavascriptInterface
        public void webLogin(final String param) {
            // A JSON object with a "userId" key stores that value under "webUserId" and refreshes
            // the user info. Without the key nothing happens. Invalid JSON resets the preference
            // to "0".
            try {

                JSONObject jsonObject = new JSONObject(param);
                if (jsonObject.has("userId")) {
                    String userId = jsonObject.getString("userId");
                    XLog.e("userId = " + userId);
                    AppSetting.Initial(MyApplication.getContext()).setStringPreferences("webUserId", userId);
                    initLoginCookies(userId);
                }
            } catch (JSONException e) {
                AppSetting.Initial(MyApplication.getContext()).setStringPreferences("webUserId", "0");
                e.printStackTrace();
            }

        }
    }

    /*
     当按下返回键时，如果webView中被浏览过的页面大于等于1时，进行返回操作
     否则直接结束该activity，回退到上一级界面
      */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, because the repeat count is 0; repeats of a held key go
        // to super. Back steps through history and hides the share icon, or closes the activity
        // when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webDetail.canGoBack()) {
                webDetail.goBack();
                iv_reload.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通过链接调起浏览器进行下载
     */
    public static void openBrowser(Context context, String downloadUrl) {
        // Static, so it can be called with any Context. FLAG_ACTIVITY_NEW_TASK allows a
        // non-activity context to start the chooser. The referrer extra tells the chosen browser
        // which page sent the user.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(downloadUrl);
        intent.setData(content_url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://www.site-b.example/"));
        // When no app can handle the URL, a toast is shown instead of starting the chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            L.d("componentName = " + componentName.getClassName());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }

    }

    //横屏时显示的view
    private View customView;
    // 用来承载customView的容器
    private FrameLayout fullscreenContainer;
    // 播放网络视频时全屏会被调用的方法
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    // 视频放大
    static class FullscreenHolder extends FrameLayout {

        /**
         * The black background hides the page behind the fullscreen video.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch, so taps on the fullscreen container do not reach the views
            // underneath in the decor view.
            return true;
        }

    }

    // 播放网络视频时全屏会被调用的方法
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second fullscreen request while one is already showing is ended immediately
            // through its own callback, leaving the current one in place.
            callback.onCustomViewHidden();
            return;
        }
        //设置横屏
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The video view is wrapped in a full-size holder and added on top of the decor view. The
        // status bar is hidden, and the callback is kept so hideCustomView can report the exit.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    // 视频播放全屏
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // 隐藏视频全屏
    private void hideCustomView() {
        //设置竖屏
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Orientation is set back to portrait before this check, so it is reset even when no
        // fullscreen view was showing.
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The callback is notified only after the container is removed and the fields are cleared.
        customViewCallback.onCustomViewHidden();
        webDetail.setVisibility(View.VISIBLE);
    }

    /**
     * 全屏展示
     */
    private void setStatusBarVisibility(boolean visible) {
        // Only the FLAG_FULLSCREEN bit is masked. Passing false sets it (status bar hidden), and
        // passing true writes 0 to clear it. Other window flags are not touched.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    private void openBaiDuMap() {
    }

    private boolean isOwnHost(String url) {
        // A null or empty URL, or one with no host, counts as not listed.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // An entry that parses with a host is compared by that host. An entry without a scheme,
        // which gives a null host, is compared as a raw string. Both comparisons ignore case, so
        // "Foo.example" matches the entry "foo.example".
        for (String webHost : AppConstant.WebHosts) {
            String h = Uri.parse(webHost).getHost();
            if (host.equalsIgnoreCase(h != null ? h : webHost)) {
                return true;
            }
        }
        return false;
    }
}
