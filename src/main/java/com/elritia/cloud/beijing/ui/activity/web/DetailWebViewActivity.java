/*
 * Shows a web page from the "URL" intent extra in a Tencent X5 WebView, first adding deviceType
 * and accessibility query parameters. It intercepts navigation: office and PDF links,
 * certification pages, sign-in pages and links that cross between the app's own hosts
 * (AppConstant.WebHosts) and other hosts go to native screens or to a fresh instance of this
 * activity. Everything else reloads in place with the same parameters. Pages on the app's hosts
 * get a localToken cookie and a window.setAppToken call after each load. Those pages can also
 * drive sharing, the toolbar, maps, login and navigation through the "android" JavaScript bridge.
 * The activity also answers file-chooser requests with a system picker and moves fullscreen video
 * into a black holder added to the window's decor view.
 */
package com.elritia.cloud.beijing.ui.activity.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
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

import com.elritia.cloud.beijing.MainUpActivity;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页
 */
public class DetailWebViewActivity extends BaseNewActivity<DetailWebViewPresent> implements View.OnClickListener {


    /**
     * The single X5 WebView of this screen; onDestroy removes it from its parent and destroys it.
     */
    private WebView webDetail;
    private ProgressBar mProgressBar;
    private WebSettings mWebSettings;
    /**
     * Start URL after the query parameters are added in initView; the no-argument initCookies
     * writes its cookies against it, and shouldOverrideUrlLoading compares each link's host side
     * with it.
     */
    private String URL;
    /**
     * Toolbar image used as the share button; it becomes visible only when a page calls showbar
     * with sharebar "true", and is hidden again on native-driven navigation and on back.
     */
    private ImageView iv_reload;
    /**
     * When true, onResume refreshes the token cookie and reloads the current page. The
     * file-chooser callbacks set it false, so coming back from the picker does not reload a page
     * that is waiting for the chosen file. The next intercepted navigation sets it true again.
     */
    private boolean isSfClickPhoto = true;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The base activity calls this hook; all setup happens in initView.
        initView();
    }

    /**
     * Shared by showCustomView so that the holder and the video view inside it both fill the decor
     * view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Reads and decorates the start URL, configures the WebView, starts the load and installs both
     * clients; the bridge is added only when the start URL is on one of the app's hosts.
     */
    private void initView() {
        // baseScale and initNoFontScale come from the base activity; onResume calls
        // initNoFontScale again.
        baseScale = 1;
        initNoFontScale();
        iv_reload = findViewById(R.id.web_toolbar).findViewById(R.id.iv_reload);
        mProgressBar = findViewById(R.id.progressBar);
        webDetail = findViewById(R.id.web_detail);
        // launch must supply the "URL" extra: without it this is null and the contains call below
        // throws a NullPointerException.
        URL = getIntent().getStringExtra("URL");

        // Every URL except those containing the excluded prefix gets deviceType=2, joined with "&"
        // when a query already exists. Example: ".../page?id=5" becomes
        // ".../page?id=5&deviceType=2", and ".../page" becomes ".../page?deviceType=2".
        if (!URL.contains("https://app.heritage-hub.example/"))
            URL = URL + (URL.contains("?") ? "&deviceType=2" : "?deviceType=2");
        // Applies when the stored int preference ghmsbtn equals 1. Joining with "&" works here
        // because every URL this branch accepts already got a "?" query in the previous step.
        if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1 && !URL.contains("https://app.heritage-hub.example/")) {
            URL = URL + "&isAccessibility=1";
        }
        // Shows the toolbar and binds its back button; the URL argument is only logged.
        initToolBar(URL);
        XLog.e("拿到最终的URL:" + URL);
        mWebSettings = webDetail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebSettings.setSupportZoom(true);//支持缩放
        mWebSettings.setBlockNetworkImage(false);// 支持自动加载图片
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置混合内容模式
            mWebSettings.setMixedContentMode(1);
        }


        // Remote debugging of the page is switched on only when the installed app carries the
        // debuggable flag.
        webDetail.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webDetail.getSettings().setDomStorageEnabled(true);

        // On JELLY_BEAN and later the setter is called directly; on older versions it is looked up
        // by reflection, and a missing method or a failed call is only printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method m = webDetail.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webDetail.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> headers = new HashMap<>();
        //header参数是referer
        headers.put("Referer", "https://app.arts-center.example/");
        webDetail.loadUrl(URL);
        // Pages read the bridge as window.android. A screen whose start URL is on a foreign host
        // never gets it, even if it later navigates in place.
        if (isOwnHost(URL)) {
            webDetail.addJavascriptInterface(new JavaScriptinterface(this), "android");
        }
        webDetail.setWebViewClient(new WebViewClient() {
            private String oneUrl = "";

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load instead of proceeding.
                sslErrorHandler.cancel();
            }

            // Checks run in order and the first match wins. Returning true means the WebView does
            // not load the given URL itself, either because the URL went to another screen or
            // because it was reloaded below with extra parameters.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The toolbar is rebound for every link, including links that end up on another
                // screen.
                initToolBar(url);
                isSfClickPhoto = true;
                // These two schemes are swallowed so the WebView never tries to open them.
                if (url.contains("bdapi://getNativeInfo?callback=naaInternalCallback")) {
                    return true;
                }
                if (url.contains("baidumap://")) {
                    return true;
                }
                String path = url;
                // A query is cut off only when the URL has a "?" and also contains "Signature", so
                // that signed file links are matched by their extension. Example:
                // ".../a.pdf?Expires=1&Signature=x" becomes ".../a.pdf" and opens in
                // DetailWebViewActivityTwo without its query. ".../a.pdf?x=1" keeps its query,
                // matches no extension and falls through.
                if (url.lastIndexOf("?") > 0 && url.indexOf("Signature") > 0) {
                    path = url.substring(0, url.lastIndexOf("?"));
                }
                if (path.toLowerCase().endsWith(".doc") || path.toLowerCase().endsWith(".docx") || path.toLowerCase().endsWith(".xls") || path.toLowerCase().endsWith(".xlsx")) {
                    DetailWebViewActivityTwo.launch(DetailWebViewActivity.this, path);
                    return true;
                } else if (path.toLowerCase().endsWith(".pdf")) {
                    DetailWebViewActivityTwo.launch(DetailWebViewActivity.this, path);

                    return true;
                }
                // Certification pages open the native CertificationActivity; the page itself is
                // not loaded.
                if (url.contains("/authentication.html")) {
                    CertificationActivity.launch(context);
                    return true;
                }
                // Refreshes the localToken cookie for this URL before the remaining checks; this
                // does nothing for foreign hosts.
                initCookies(url);

                Log.e("TAG", "shouldOverrideUrlLoading: " + url);
                // Sign-in pages open a native login screen: the password screen when the string
                // preference loginfs is "1", otherwise the one-key login screen.
                if (url != null && url.contains("/signin.html")) {
                    if (AppSetting.Initial(DetailWebViewActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(DetailWebViewActivity.this);
                    } else {
                        Intent intent = new Intent(DetailWebViewActivity.this, LoginOneKeyActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }

                if (url != null && url.contains("/photoContest/h5zhuce")) {
                    if (AppSetting.Initial(DetailWebViewActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(DetailWebViewActivity.this);
                    } else {
                        Intent intent = new Intent(DetailWebViewActivity.this, LoginOneKeyActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }
                // jsbridge links return false so the WebView handles them itself.
                if (url.contains("jsbridge://")) {

                    return false;
                }
                // A link whose host side (app host or foreign host) differs from the start URL's
                // side opens a new instance of this activity. Example: the screen started on an
                // app host and a link points at a foreign host, so true != false and a new screen
                // opens. That keeps each instance on one side, and the new instance decides on the
                // bridge from its own start URL.
                if (isOwnHost(url) != isOwnHost(URL)) {
                    DetailWebViewActivity.launch(DetailWebViewActivity.this, url);
                    return true;
                }
                try {
                    // Unlike isOwnHost, this is a plain substring test against each WebHosts
                    // entry. The break keeps deviceType from being added twice when several
                    // entries match.
                    for (String webHost : AppConstant.WebHosts) {
                        if (url.contains(webHost)) {
                            url = url + (url.contains("?") ? "&deviceType=2" : "?deviceType=2");
                            break;
                        }
                    }
                    // Here the separator is chosen, because an in-place link may have no query at
                    // all. Example: ".../list" becomes ".../list?isAccessibility=1".
                    if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1 && !url.contains("https://app.heritage-hub.example/")) {
                        url = url + (url.contains("?") ? "&isAccessibility=1" : "?isAccessibility=1");
                    }
                } catch (Exception e) {
                    // If anything above throws, false lets the WebView load the link as it was
                    // given.
                    return false;
                }
                iv_reload.setVisibility(View.GONE);
                Map<String, String> headers = new HashMap<>();
                //header参数是referer
                headers.put("Referer", "https://app.arts-center.example/");
                // Loads the decorated URL in place; the return value true stops the WebView from
                // also loading the undecorated one.
                view.loadUrl(url);
                return true;
            }

            // After each load on an app host, the page receives the stored tokens through
            // window.setAppToken. With no access token it gets an empty string. Otherwise the two
            // tokens are joined by a comma; example: access "abc" and refresh "def" give
            // window.setAppToken('abc,def').
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isOwnHost(url)) {
                    return;
                }
                String accessToken = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("accessToken");
                String refreshToken = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("refreshToken");
                if (TextUtils.isEmpty(accessToken)) {
                    webDetail.evaluateJavascript("window.setAppToken('')", null);
                    return;
                }
                String tokens = accessToken + "," + refreshToken;
                webDetail.evaluateJavascript("window.setAppToken('" + tokens + "')", null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load hides the progress bar, because onProgressChanged may never reach
                // 100 in that case.
                mProgressBar.setVisibility(View.GONE);
            }
        });

        webDetail.setWebChromeClient(new WebChromeClient() {

            //获取视频加载界面
            @Override
            public View getVideoLoadingProgressView() {
                // Returns an empty full-size frame as the loading view for video.
                FrameLayout frameLayout = new FrameLayout(DetailWebViewActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            // 播放网络视频时全屏会被调用的方法
            @Override
            public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            // 视频播放退出全屏会被调用的
            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult answers it. Both chooser entry
                // points open the same picker and turn off the reload in onResume.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                isSfClickPhoto = false;
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                super.openFileChooser(valueCallback, acceptType, capture);
                uploadMessage = valueCallback;
                openImageChooserActivity();
                isSfClickPhoto = false;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String msg, JsResult result) {
                XLog.e("onJsAlert:url=" + url);
                XLog.e("onJsAlert:msg=" + msg);
                // The dialog only shows the message: result.confirm runs at once, so the script
                // continues without waiting for the button. The key listener consumes every key,
                // and together with setCancelable(false) this leaves the button as the only way to
                // close the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(msg).setPositiveButton("确定", null);
                //屏蔽所有按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        XLog.e("onJsAlert", "keyCode==" + keyCode + "event=" + event, new Object[0]);
                        return true;
                    }
                });
                //禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();//因为没有绑定事件，需要强行confirm
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String msg, JsResult result) {
                XLog.e("onJsConfirm:url=" + url);
                XLog.e("onJsConfirm:msg=" + msg);

                // Confirm and prompt dialogs are only logged and then left to the default
                // handling.
                return super.onJsConfirm(view, url, msg, result);
            }

            public boolean onJsPrompt(WebView view, String url, String msg, String defaultValue, JsPromptResult result) {
                XLog.e("onJsPrompt:url=" + url);
                XLog.e("onJsPrompt:msg=" + msg);
                return super.onJsPrompt(view, url, msg, defaultValue, result);
            }

            //webview加载进度
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.e("webview", view.getUrl());

                // At 100 the title comes from the page and the back label reads "返回" when there is
                // history, otherwise "关闭". Below 100 the bar shows the progress value.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.web_toolbar).findViewById(R.id.tv_title)).setText(webDetail != null ? webDetail.getTitle() : "详情");
                    ((TextView) findViewById(R.id.web_toolbar).findViewById(R.id.tv_back)).setText(webDetail.canGoBack() ? "返回" : "关闭");
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);

                }

            }
        });


    }

    @Override

    protected void onResume() {

        // Each resume while isSfClickPhoto is true, including the first one after creation,
        // rewrites the token cookie from the stored accessToken and reloads the current page, so a
        // page left for a native screen such as login is fetched again with the current token.
        super.onResume();

        initNoFontScale();

        if (isSfClickPhoto) {
            initCookies(webDetail.getUrl());
            iv_reload.setVisibility(View.GONE);
            webDetail.loadUrl(webDetail.getUrl());
        }


    }

    // 自定义toolbar
    private void initToolBar(String url) {
        // The url parameter is only logged. Each call shows the main toolbar, hides the secondary
        // bar and the status spacer, and replaces the back listener.
        XLog.e("配置toolbar的标题--》" + url);
        findViewById(R.id.web_toolbar).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_item_hegiht).setVisibility(View.GONE);
        findViewById(R.id.web_toolbar).findViewById(R.id.v_base_status).setVisibility(View.GONE);
        findViewById(R.id.web_toolbar).findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the page history first and closes the screen only when there
                // is none left.
                if (webDetail != null && webDetail.canGoBack()) {
                    iv_reload.setVisibility(View.GONE);
                    webDetail.goBack();
                    initToolBar(webDetail.getOriginalUrl());
                } else {
                    DetailWebViewActivity.this.finish();
                }
            }
        });
    }


    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request codes for onActivityResult. openImageChooserActivity uses REQUEST_CODE_ALBUM, and
     * the REQUEST_CODE_CAMERA branch reads mCurrentPhotoPath.
     */
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;
    /**
     * Path of a captured photo, read by the camera branch; mLastPhotoPath keeps a copy after a
     * successful capture.
     */
    private String mCurrentPhotoPath;
    private String mLastPhotoPath;

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_ALBUM);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each stored callback gets exactly one value and is then cleared: null when the pick was
        // cancelled, otherwise the picked URI. Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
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

            if (resultCode == RESULT_OK) {
                Uri uri = null;
                // An album pick gives one URI from data.getData(). If data is null, uri stays null
                // and the array callback receives a one-element array holding null.
                if (requestCode == REQUEST_CODE_ALBUM) {
                    if (data != null) {
                        uri = data.getData();
                    }
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    // A camera result turns the stored path into a file URI and asks the media
                    // scanner to add it to the gallery; nothing is delivered as a URI if the path
                    // is empty.
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        String photoFilePath = mCurrentPhotoPath;
                        File photoFile = new File(photoFilePath);
                        // 发送广播，将拍摄照片的信息添加到相册中
                        uri = Uri.fromFile(photoFile);
                        Intent takePictureIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(takePictureIntent);
                        uri = Uri.fromFile(photoFile);
                        mLastPhotoPath = mCurrentPhotoPath;
                    }
                }

                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                    uploadMessageAboveL = null;
                }
            }
        }
    }

    /**
     * Handles only request code 200. When the result holds both ClipData and a data string, the
     * data string wins because it is assigned last; example: a three-item clip plus a data string
     * gives a one-element array. A cancelled result delivers null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != 200 || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Removes every cookie, then writes the cached user profile as local* cookies against the
     * start URL. Only the real name and the nickname are URL-encoded in UTF-8, and they are
     * skipped when empty; the other values are written as they are. An exception at any step is
     * printed and stops the remaining writes, after the old cookies are already gone.
     */
    public void initCookies() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method m = webDetail.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webDetail.getSettings(), true);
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
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            String userId = String.valueOf(getUserInfo().getId());
            String username = getUserInfo().getUsername();
            String nickname = getUserInfo().getNickname();
            String mobile = getUserInfo().getMobile();
            String gender = getUserInfo().getGender();
            String birth = getUserInfo().getBirth();
            String header = getUserInfo().getHeader();
            String isCertification = getUserInfo().getIsCertification();
            if (!TextUtils.isEmpty(getUserInfo().getRealname())) {
                String localRealname = getUserInfo().getRealname();
                cookieManager.setCookie(URL, "localRealname=" + URLEncoder.encode(localRealname, "UTF-8"));
            }

            String cardNo = getUserInfo().getCardNo();
            String createTime = getUserInfo().getCreateTime();
            String isOrgan = String.valueOf(getUserInfo().getIsOrgan());
            String orgName = getUserInfo().getOrgName();
            String token = getUserInfo().getToken();
            cookieManager.setCookie(URL, "localUserId=" + userId);
            cookieManager.setCookie(URL, "localOrgName=" + orgName);
            cookieManager.setCookie(URL, "localUsername=" + username);
            if (!TextUtils.isEmpty(nickname)) {
                cookieManager.setCookie(URL, "localNickname=" + URLEncoder.encode(nickname, "UTF-8"));
            }

            cookieManager.setCookie(URL, "localMobile=" + mobile);
            cookieManager.setCookie(URL, "localGender=" + gender);
            cookieManager.setCookie(URL, "localBirth=" + birth);
            cookieManager.setCookie(URL, "localHeader=" + header);
            cookieManager.setCookie(URL, "localIsCertification=" + isCertification);
            cookieManager.setCookie(URL, "localCardNo=" + cardNo);
            cookieManager.setCookie(URL, "localCreateTime=" + createTime);
            cookieManager.setCookie(URL, "localIsOrgan=" + isOrgan);
            cookieManager.setCookie(URL, "localToken=" + token);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webDetail, true);
            }
            // flush and the legacy sync both persist the cookies just written.
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only for app hosts and, unlike the no-argument version, removes nothing. It writes
     * "Path=/" and localToken for the given URL, taking the token from the accessToken preference.
     * Example: a stored token "t1" gives "localToken=t1"; an empty preference gives "localToken="
     * with no value.
     */
    public void initCookies(String url) {
        if (!isOwnHost(url)) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method m = webDetail.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webDetail.getSettings(), true);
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
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "Path=/");
            String localToken = AppSetting.Initial(context).getStringPreferences("accessToken");
            if (!TextUtils.isEmpty(localToken)) {
                cookieManager.setCookie(url, "localToken=" + localToken);
            } else {
                cookieManager.setCookie(url, "localToken=");

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webDetail, true);
            }
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isOwnHost(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String webHost : AppConstant.WebHosts) {
            if (host.equalsIgnoreCase(Uri.parse(webHost).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动详情页
     *
     * @param activity
     */
    public static void launch(Activity activity, String url) {
        // Puts the URL under the "URL" extra that initView reads.
        Router.newIntent(activity).to(DetailWebViewActivity.class).putString("URL", url).launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_webview;
    }

    @Override
    public void onClick(View v) {
        // Closes the screen for tv_back clicks delivered to this listener; initToolBar attaches
        // its own listener to the toolbar's tv_back.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    //分享数据
    private void initToolBarUI(String paramStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sharebar = "";
                try {
                    JSONObject obj1 = new JSONObject(paramStr);
                    if (obj1.has("sharebar")) {
                        sharebar = obj1.getString("sharebar");
                    }
                    //根据sharebar决定是否显示分享按钮
                    if (!TextUtils.isEmpty(sharebar) && sharebar.equals("true")) {
                        iv_reload.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(sharebar) && sharebar.equals("false")) {
                        iv_reload.setVisibility(View.GONE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

        String shareTitle = "";
        String shareDesc = "";
        String shareImageUrl = "";
        String shareLinkUrl = "";
        try {
            JSONObject obj = new JSONObject(paramStr);
            if (obj.has("shareTitle")) {
                shareTitle = obj.getString("shareTitle");
            }

            //回调中【描述】
            if (obj.has("shareDesc")) {
                shareDesc = obj.getString("shareDesc");
            }

            //回调中【分享图标】
            if (obj.has("shareImageUrl")) {
                shareImageUrl = obj.getString("shareImageUrl");
            }

            //回调中【分享链接】
            if (obj.has("shareLinkUrl")) {
                shareLinkUrl = obj.getString("shareLinkUrl");
            }
            XLog.e("shareJsonStr=" + paramStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String finalShareTitle = shareTitle;
        String finalShareDesc = shareDesc;
        String finalShareImageUrl = shareImageUrl;
        String finalShareLinkUrl = shareLinkUrl;
        // Each showbar call rebinds the share button with the values from that call, so the latest
        // call decides what gets shared.
        findViewById(R.id.web_toolbar).findViewById(R.id.iv_reload).setOnClickListener(view -> {
            showShare(finalShareTitle, finalShareDesc, finalShareImageUrl, finalShareLinkUrl);
        });


    }

    // 移动端初始化cookies
    private void initLoginCookies(String userId) {
        // The userId argument is not used; the presenter is asked for user info with an empty
        // argument.
        getmPresenter().getUserInfo("");
    }

    @Override
    public DetailWebViewPresent newP() {
        return new DetailWebViewPresent(this);
    }

    /**
     * Methods marked with JavascriptInterface are called by pages as window.android.name(...).
     * WebView runs them on a background thread, which is why the view changes here go through
     * runOnUiThread.
     */
    public class JavaScriptinterface {
        /**
         * The activity passed in at creation; it is used for preferences, dialogs and map checks.
         */
        Context context;

        public JavaScriptinterface(Context context) {
            this.context = context;
        }

        /**
         * 清除用户信息、token和刷新token
         */
        @JavascriptInterface
        public void clearLocalToken() {
            // Empties the cached user info and both tokens, so the next onPageFinished sends
            // window.setAppToken(''). Cookies already set are not touched here.
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("USER_UP_INFO", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", "");
        }

        @JavascriptInterface
        public void openMap(String longitude, String latitude, String title) {
            // If the map app is installed, navigation starts from a 0,0 origin to the given point;
            // longitude and latitude must parse as doubles, or a NumberFormatException is thrown.
            // Otherwise a geocoder web page for the encoded title opens in a new detail screen.
            if (MapUtils.isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名
                MapUtils.openBaiDuNavi(context, 0.00, 0.00, null, Double.parseDouble(latitude), Double.parseDouble(longitude), title);
            } else {//未安装
                DetailWebViewActivity.launch(DetailWebViewActivity.this, "https://api.map.baidu.com/geocoder?address=" + Uri.encode(title) + "&output=html");
            }
        }

        /**
         * 下载
         */
        @JavascriptInterface
        public void downloadImage(String url) {
            // Hands the URL to an external app through openBrowser's chooser.
            openBrowser(context, url);
        }

        /**
         * 显示二级菜单
         */
        @JavascriptInterface
        public void showTwoLevelBar() {
            // Swaps the main toolbar for the secondary bar; showYSBar or initToolBar switches
            // back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.web_toolbar).setVisibility(View.GONE);
                    findViewById(R.id.ll_item_hegiht).setVisibility(View.VISIBLE);
                }
            });

        }

        /**
         * 显示一级菜单
         */
        @JavascriptInterface
        public void showYSBar(String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The title is only logged by initToolBar; this call just restores the main
                    // toolbar and rebinds back.
                    initToolBar(title);
                }
            });

        }

        @JavascriptInterface
        public void WebLinKNext(String url) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The current page gets the cookie and toolbar update first, and then the URL
                    // is routed. Example: a URL containing "pages/tabBar/home" opens
                    // MainUpActivity on tab 0, "make_appointment/make_appointment" opens tab 1,
                    // and an unmatched URL opens a new detail screen.
                    initCookies(url);
                    initToolBar(url);
                    if (url.contains("login/auth_login/pswlogin")) {
                        if (AppSetting.Initial(DetailWebViewActivity.JavaScriptinterface.this.context).getStringPreferences("loginfs").equals("1")) {
                            LoginPassWordSyzActivity.launch(DetailWebViewActivity.this);
                        } else {
                            Intent intent = new Intent(DetailWebViewActivity.this, LoginOneKeyActivity.class);
                            startActivity(intent);
                        }
                    } else if (url.contains("pages/tabBar/home")) {
                        MainUpActivity.launch(DetailWebViewActivity.this, 0);
                    } else if (url.contains("make_appointment/make_appointment")) {
                        MainUpActivity.launch(DetailWebViewActivity.this, 1);
                    } else {
                        DetailWebViewActivity.launch(DetailWebViewActivity.this, url);
                        Log.e("NewUpHomeFragemnt", "哈哈" + AppConstant.DETAIL_HOST + "v2/" + url);
                    }
                }
            });

        }

        /**
         * 顶部Tabbar背景颜色
         */
        @JavascriptInterface
        public void showTabbarColor(String color) {
            // Only strings containing "#" are tried. Color.parseColor accepts forms such as
            // "#RRGGBB" or "#AARRGGBB"; for an invalid string it throws, the exception is printed
            // and the background stays unchanged.
            if (!TextUtils.isEmpty(color) && color.contains("#")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            findViewById(R.id.web_toolbar).setBackgroundColor(Color.parseColor(color));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

        /**
         * 搜索按钮
         */
        @JavascriptInterface
        public void clickSearch() {
            SearchActivity.launch(DetailWebViewActivity.this);
        }

        /**
         * 配置分享按钮
         */
        @JavascriptInterface
        public void showbar(String paramStr) {
            initToolBarUI(paramStr);
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void webShare(String paramStr) {
            // Reads the same four keys as showbar, with empty strings as defaults, and opens the
            // share dialog on the UI thread. Malformed JSON shows no dialog.
            String shareTitle = "";
            String shareDesc = "";
            String shareImageUrl = "";
            String shareLinkUrl = "";
            try {
                JSONObject obj = new JSONObject(paramStr);
                if (obj.has("shareTitle")) {
                    shareTitle = obj.getString("shareTitle");
                }

                //回调中【描述】
                if (obj.has("shareDesc")) {
                    shareDesc = obj.getString("shareDesc");
                }

                //回调中【分享图标】
                if (obj.has("shareImageUrl")) {
                    shareImageUrl = obj.getString("shareImageUrl");
                }

                //回调中【分享链接】
                if (obj.has("shareLinkUrl")) {
                    shareLinkUrl = obj.getString("shareLinkUrl");
                }
                //调用本地分享界面
                final String finalShareTitle = shareTitle;
                final String finalShareDesc = shareDesc;
                final String finalShareImageUrl = shareImageUrl;
                final String finalShareLinkUrl = shareLinkUrl;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShare(finalShareTitle, finalShareDesc, finalShareImageUrl, finalShareLinkUrl);
                    }
                });
                XLog.e("shareJsonStr=" + paramStr);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * H5 跳转小程序
         */
        @JavascriptInterface
        public void H5LinkWeChat() {
            // Shows a dialog whose confirm action launches the release version of a WeChat mini
            // program through the WeChat SDK, or shows an alert when WeChat is not installed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            TzXcxDialog tzXcxDialog = new TzXcxDialog(context);
            tzXcxDialog.setOnclickXcxListener(new TzXcxDialog.tzXcxInterFace() {
                @Override

                public void tzClick() {
                    if (MyApplication.mWxApi.isWXAppInstalled()) {
                        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");//微信AppID
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINIPROGRAM_ID";//拉起的小程序的源ID
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
                        api.sendReq(req);
                    } else {
                        showAlert("未安装微信");
                    }


                }
            });
            tzXcxDialog.show();
                }
            });
        }


        /**
         * app分发给H5端用户userId
         */
        @JavascriptInterface
        public void webLogin(String param) {
            // A userId key is stored under webUserId and then triggers a user-info request. A
            // missing key changes nothing; malformed JSON stores "0", the same value onDestroy
            // writes.
            String userId = "";
            try {
                JSONObject obj = new JSONObject(param);
                if (obj.has("userId")) {
                    userId = obj.getString("userId");
                    XLog.e("userId = " + userId);
                    AppSetting.Initial(MyApplication.getContext()).setStringPreferences("webUserId", userId);

                    initLoginCookies(userId);
                }
            } catch (JSONException e) {
                AppSetting.Initial(MyApplication.getContext()).setStringPreferences("webUserId", "0");
                e.printStackTrace();
            }
        }

        /**
         * 退出页面
         */
        @JavascriptInterface
        public void webGoBack() {
            Log.e("TAG", "webGoBack: " + "+++");
            // Closes the screen directly, whatever the page history holds.
            finish();
        }

        /**
         * 下载
         */
        @JavascriptInterface
        public void downloadUrl(String url) {
            // Opens the URL in an external app and shows a toast when no app can handle it. Any
            // exception, for example from startActivity, is caught and reported with a toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);

                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "未检测到浏览器", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "唤起浏览器失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 标题
         */
        @JavascriptInterface
        public void showTabbarTitle(String title) {
            // An empty or null title falls back to "详情".
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.web_toolbar).findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "详情" : title);
                }
            });
        }
    }

    /**
     * Builds the share parameters when the user picks a target in ShareDialog. An OSS resize query
     * is appended to the image URL, and the link is used as title URL, page URL and site URL. The
     * result string picks the platform; the listeners are empty, so the outcome of a share is
     * ignored. "copylianjie" puts the link on the clipboard instead.
     */
    private void showShare(String shareTitle, String shareDesc, String shareImageUrl, String shareLinkUrl) {
        ShareDialog dialog = new ShareDialog(context, R.style.FullScreenDialogStyle);
        dialog.setOnClickSelectListener(new ShareDialog.onClickSelectListener() {
            @Override
            public void onSelectClick(String result) {
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                sp.setTitle(shareTitle);//分享标题
                sp.setTitleUrl(shareLinkUrl);  //分享链接
                sp.setText(shareDesc);   //分享文本
                sp.setImageUrl(shareImageUrl + "?x-oss-process=image/resize,w_300");//图片
                sp.setSite(getString(R.string.app_name));
                sp.setUrl(shareLinkUrl);
                sp.setSiteUrl(shareLinkUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                //判断所选类型做相应处理
                if (result.equals("weixinhaoyou")) {// 微信好友
                    // The six platform branches differ only in the platform name passed to
                    // ShareSDK.getPlatform.
                    cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(new cn.sharesdk.framework.PlatformActionListener() {
                        public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> resultMap) {

                        }

                        public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {

                        }

                        public void onCancel(cn.sharesdk.framework.Platform platform, int action) {

                        }
                    });
                    wechat.share(sp);
                } else if (result.equals("pengyouquan")) {// 朋友圈
                    cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechat.setPlatformActionListener(new cn.sharesdk.framework.PlatformActionListener() {
                        public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> resultMap) {

                        }

                        public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {

                        }

                        public void onCancel(cn.sharesdk.framework.Platform platform, int action) {

                        }
                    });
                    wechat.share(sp);
                } else if (result.equals("weixinshoucang")) {// 微信收藏
                    cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(WechatFavorite.NAME);
                    wechat.setPlatformActionListener(new cn.sharesdk.framework.PlatformActionListener() {
                        public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> resultMap) {

                        }

                        public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {

                        }

                        public void onCancel(cn.sharesdk.framework.Platform platform, int action) {

                        }
                    });
                    wechat.share(sp);
                } else if (result.equals("weibo")) {// 微博
                    cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(SinaWeibo.NAME);
                    wechat.setPlatformActionListener(new cn.sharesdk.framework.PlatformActionListener() {
                        public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> resultMap) {

                        }

                        public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {

                        }

                        public void onCancel(cn.sharesdk.framework.Platform platform, int action) {

                        }
                    });
                    wechat.share(sp);
                } else if (result.equals("qqhaoyou")) {// QQ好友
                    cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(QQ.NAME);
                    wechat.setPlatformActionListener(new cn.sharesdk.framework.PlatformActionListener() {
                        public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> resultMap) {

                        }

                        public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {

                        }

                        public void onCancel(cn.sharesdk.framework.Platform platform, int action) {

                        }
                    });
                    wechat.share(sp);
                } else if (result.equals("qqkongjian")) {// QQ空间
                    cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(QZone.NAME);
                    wechat.setPlatformActionListener(new cn.sharesdk.framework.PlatformActionListener() {
                        public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> resultMap) {

                        }

                        public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {

                        }

                        public void onCancel(cn.sharesdk.framework.Platform platform, int action) {

                        }
                    });
                    wechat.share(sp);
                } else if (result.equals("copylianjie")) {// 复制链接
                    ClipboardManager mClipboardManager = (ClipboardManager) (getSystemService(Context.CLIPBOARD_SERVICE)); //获取剪贴板管理器
                    ClipData mClipData = ClipData.newPlainText("Label", shareLinkUrl);
                    mClipboardManager.setPrimaryClip(mClipData); // Set the clipboard's primary clip.

                    ToastUtil.showShort(context, "复制成功");
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Resets webUserId to "0". The bridge is removed and the WebView is detached from its
        // parent before destroy, and all of this happens before the base class is torn down.
        AppSetting.Initial(MyApplication.getContext()).setStringPreferences("webUserId", "0");
        if (webDetail != null) {
            webDetail.removeJavascriptInterface("android");
            ViewGroup parent = (ViewGroup) webDetail.getParent();
            if (parent != null) {
                parent.removeView(webDetail);
            }
            webDetail.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled (repeat count 0): it steps back in history and
        // hides the share button, or closes the screen when there is no history. Repeated events
        // fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
     * Opens the URL with ACTION_VIEW through a chooser titled "请选择浏览器", with a referrer extra
     * attached. NEW_TASK lets a non-activity context start it, and a toast replaces the chooser
     * when nothing can handle the URL.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://app.arts-center.example/"));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            L.d("componentName = " + intent.resolveActivity(context.getPackageManager()).getClassName());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * customView is non-null exactly while fullscreen video is shown; the holder and the callback
     * are kept with it so hideCustomView can undo the change.
     */
    private View customView;
    private FullscreenHolder fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * A second fullscreen request while one is active is refused at once through its own callback.
     * Otherwise the screen turns landscape, the video is wrapped in a holder added to the decor
     * view, and the window goes fullscreen.
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏

        // 1. Add the custom view to the view hierarchy
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(DetailWebViewActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);

        // 2. Stash the current state
        customView = view;

        // 3. Change the state of the window
        setStatusBarVisibility(false);

        // 4. Stash the custom view callback
        customViewCallback = callback;
    }

    // 隐藏视频全屏
    private void hideCustomView() {
        // Portrait is requested even when no video is fullscreen; the rest runs only while
        // customView is set. The callback is told after the holder is removed.
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (customView == null) {
            return;
        }

        // 1. Show the status bar again
        setStatusBarVisibility(true);

        // 2. Remove the custom view from the view hierarchy
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;

        // 3. Call back the provided custom view callback, and allow the web page to render
        customViewCallback.onCustomViewHidden();

        // 4. Show the web view again
        webDetail.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as mask sets that flag to hide the status bar, or clears
        // it when visible is true.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black container for fullscreen video; it consumes every touch that reaches it, so touches
     * never pass through to the views beneath it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
