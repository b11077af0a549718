/*
 * Shows the app's home page in a Tencent X5 WebView inside a fragment and ties the page to native
 * login, detail and certification screens. initData builds the start URL, seeds cookies through
 * initCookies, configures the WebView, registers the JavaScriptinterface bridge and installs the
 * two client callbacks. The WebViewClient sorts each navigation: it either opens a native screen
 * or reloads the home page in place with extra query parameters. Tokens kept in AppSetting
 * preferences are shared state. initCookies and onPageFinished read them for home-origin pages,
 * and the bridge's clearLocalToken blanks them. webDetail must be assigned before initCookies
 * runs, because initCookies reads its settings.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import cn.droidlover.xdroidmvp.log.XLog;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.present.change.NewUpHomePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.activity.mine.CertificationActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NewUpHomeFragment extends BaseFragment<NewUpHomePresent> {
    private ProgressBar mProgressBar;

    private WebView webDetail;

    private String URL;
    private WebSettings mWebSettings;

    private View view;

    @Override
    public void initData(Bundle savedInstanceState) {
        // getView() is only non-null once the layout from getLayoutId has been inflated, so
        // initData relies on the base class calling it after view creation.
        mProgressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        webDetail = (WebView) getView().findViewById(R.id.web_detail);

        URL = AppConstant.BAR_HOME_PAGE;

        view = getView().findViewById(R.id.ll_view);

        if (!URL.contains("https://app.district-arts.example/")) {
            URL = URL + (URL.contains("?") ? "&deviceType=2" : "?deviceType=2");
        }
        if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1) {
            // This can use a bare "&" because it sits behind the same host test as the deviceType
            // step above, which has already given such URLs a query string. Moving it ahead of
            // that step would produce a malformed URL.
            if (!URL.contains("https://app.district-arts.example/")) {
                URL = URL + "&isAccessibility=1";
            }
        }
        // Cookies are written before loadUrl so that the first request to the home origin already
        // carries localToken.
        initCookies(URL);

        mWebSettings = webDetail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);//支持缩放，前提是客户浏览性，设置为true
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setAllowFileAccess(true);  //设置可以访问文件  对于File文件的支持，可以是打开和设置为true
        // LOAD_NO_CACHE makes every load go to the network, so the page always reflects the
        // current token cookie.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setLoadWithOverviewMode(true);//保证网页显示的内容是同样的比例

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容
            mWebSettings.setMixedContentMode(1);
        }
        // Remote debugging of page contents follows the app's own debuggable flag, so it is on
        // only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Scripts on the page reach the bridge methods as window.android.
        webDetail.addJavascriptInterface(new JavaScriptinterface(this), "android");

        mWebSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "https://app.city-arts.example/");
        webDetail.loadUrl(URL);
        webDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();//证书错误时取消访问
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Anything that is not exactly the home URL and contains none of the listed
                // markers is handed to DetailWebViewActivity. Every later branch therefore only
                // sees the home URL or one of the markers.
                if (!url.equals(AppConstant.BAR_HOME_PAGE) && !url.contains("bdapi://getNativeInfo?callback=naaInternalCallback")
                        && !url.contains("baidumap://") && !url.contains("/authentication.html") && !url.contains("/signin.html")
                        && !url.contains("/photoContest/h5zhuce") && !url.contains("jsbridge://"))//page限制 页面全部限制 除了首页
                {
                    DetailWebViewActivity.launch(context, url);
                    return true;
                }
                // Both the bdapi callback and the baidumap scheme are swallowed: returning true
                // with no action keeps the WebView from trying to load them.
                if (url.contains("bdapi://getNativeInfo?callback=naaInternalCallback")) {
                    return true;
                }
                if (url.contains("baidumap://")) {
                    return true;
                }
                if (url.contains("/authentication.html")) {
                    CertificationActivity.launch(context);
                    return true;
                }
                // Cookies are refreshed before the remaining branches. This only has an effect
                // when the URL shares the home origin, because initCookies returns early
                // otherwise.
                initCookies(url);

                Log.e("TAG", "shouldOverrideUrlLoading: " + url);

                if (url != null && url.contains("/signin.html")) {
                    // A stored "loginfs" value of "1" selects the password login screen. Any other
                    // value, including a missing one, selects one-key login.
                    if ("1".equals(AppSetting.Initial(context).getStringPreferences("loginfs"))) {
                        LoginPassWordSyzActivity.launch(context);
                    } else {
                        Intent intent = new Intent(context, LoginOneKeyActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }
                if (url != null && url.contains("/photoContest/h5zhuce")) {
                    if ("1".equals(AppSetting.Initial(context).getStringPreferences("loginfs"))) {
                        LoginPassWordSyzActivity.launch(context);
                    } else {
                        Intent intent = new Intent(context, LoginOneKeyActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }
                // Returning false lets the WebView handle jsbridge URLs itself instead of
                // reloading them here.
                if (url.contains("jsbridge://")) {
                    return false;
                }
                // Past the marker checks, only the exact home URL is left. It picks up
                // deviceType=2 when it contains any AppConstant.WebHosts entry, then the
                // accessibility flag, and is reloaded in place.
                try {
                    for (int c = 0; c < AppConstant.WebHosts.length; c++) {
                        if (url.contains(AppConstant.WebHosts[c])) {
                            url = url + (url.contains("?") ? "&deviceType=2" : "?deviceType=2");
                            break;
                        }
                    }
                    if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1) {
                        if (!url.contains("https://app.district-arts.example/")) {
                            url = url + (url.contains("?") ? "&isAccessibility=1" : "?isAccessibility=1");
                        }
                    }
                } catch (Exception e) {
                    // If parameter building fails, returning false lets the WebView load the URL
                    // unchanged.
                    return false;
                }
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "https://app.city-arts.example/");
                webView.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // The progress bar is hidden on a load error so it does not stay visible, since
                // progress may never reach 100.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The token is pushed only into pages on the same scheme, host and port as the
                // home page.
                if (!isHomeOrigin(url)) {
                    return;
                }
                String accessToken = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("accessToken");
                String refreshToken = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("refreshToken");

                if (TextUtils.isEmpty(accessToken)) {
                    // With no access token, the page receives setAppToken('') so it can treat the
                    // user as logged out.
                    webDetail.evaluateJavascript("window.setAppToken('" + "'" + ")", null);
                } else {
                    // The tokens are joined with a comma. For example, access "a1" and refresh
                    // "r1" give setAppToken('a1,r1'), and an empty refresh token gives 'a1,'.
                    String token = accessToken + "," + refreshToken;
                    webDetail.evaluateJavascript("window.setAppToken(" + "'" + token + "'" + ")", null);
                }
            }
        });

        webDetail.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the file-chooser request was taken by the app.
                // filePathCallback is never called here.
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                //点击全屏观看视频的事件
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size FrameLayout is what the WebView shows while a video loads.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                super.openFileChooser(valueCallback, s, s1);
            }

            @Override
            public boolean onJsAlert(
                    WebView webView, String url, String msg, JsResult result) {
                XLog.e("onJsAlert:url=" + url);
                XLog.e("onJsAlert:msg=" + msg);
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                builder.setMessage(msg).setPositiveButton("确定", null);
                // The listener returns true for every key, so no key press reaches the dialog.
                // Together with setCancelable(false), only the positive button closes it.
                builder.setOnKeyListener(new AlertDialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        XLog.e("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                // 禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                // Because the result is confirmed right after show(), the page script carries on
                // without waiting for the user to tap the button.
                result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
                return true;
            }

            @Override
            public boolean onJsConfirm(
                    WebView webView, String url, String msg, JsResult result
            ) {
                XLog.e("onJsConfirm:url=" + url);
                XLog.e("onJsConfirm:msg=" + msg);
                return super.onJsConfirm(webView, url, msg, result);
            }

            @Override
            public boolean onJsPrompt(
                    WebView webView, String url, String msg, String val, JsPromptResult result) {
                XLog.e("onJsPrompt:url=" + url);
                XLog.e("onJsPrompt:msg=" + msg);
                return super.onJsPrompt(webView, url, msg, val, result);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                //如果进度是100为加载完成
                if (i == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    //否者进度圈就是显示时直到加载完成再变为消失
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(i);
                }
            }
        });
        initObserver();
    }

    /**
     * 初始化观察者
     */
    private void initObserver() {
        // The observer is bound to the fragment's lifecycle, so events on "home_reper_click" are
        // delivered only while the fragment is active. Each event is only logged.
        LiveEventBus
                .get("home_reper_click")
                .observe(this, it -> {
                    Log.e("webActivity", "11111home点击");
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public NewUpHomePresent newP() {
        // No presenter object is created. The fragment's behaviour lives entirely in its WebView
        // callbacks.
        return null;
    }

    @Override
    public int getLayoutId() {
        // This layout must provide the progressBar, web_detail and ll_view ids that initData looks
        // up.
        return R.layout.fragment_new_up_home;
    }


    //内部类
    public class JavaScriptinterface {

        NewUpHomeFragment contextc;

        public JavaScriptinterface(NewUpHomeFragment c) {
            contextc = c;
        }

        @JavascriptInterface
        public void clearLocalToken() {
            Log.e("clearLocalToken", "11111111111");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("USER_UP_INFO", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", "");
        }

        @JavascriptInterface
        public void WebLinKNext(String url) {
            // The bridge call arrives off the main thread, so starting an activity is posted to
            // the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A URL containing the appointment path switches to MainUpActivity with
                    // argument 1. Every other URL opens in DetailWebViewActivity.
                    if (url.contains("make_appointment/make_appointment")) {
                        MainUpActivity.launch(context, 1);
                    } else {
                        DetailWebViewActivity.launch(context, url);
                    }
                }
            });
        }
    }

    public static NewUpHomeFragment newInstance() {
        // No arguments Bundle is set; initData takes everything it needs from AppConstant and
        // preferences.
        NewUpHomeFragment fragment = new NewUpHomeFragment();
        return fragment;
    }

    /**
     * Two URLs share an origin when scheme and host match case-insensitively and the ports are
     * equal.
     */
    private boolean isHomeOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri home = Uri.parse(AppConstant.BAR_HOME_PAGE);
        Uri page = Uri.parse(url);
        return home.getHost() != null
                && home.getHost().equalsIgnoreCase(page.getHost())
                && home.getScheme() != null
                && home.getScheme().equalsIgnoreCase(page.getScheme())
                && home.getPort() == page.getPort();
    }


    public void initCookies(String url) {
        // This early return limits token cookies to the home origin. Every other URL passed in
        // from shouldOverrideUrlLoading leaves the cookie store untouched.
        if (!isHomeOrigin(url)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
            // The cookie is keyed by the URL being loaded, so the home origin's cookie jar
            // receives it.
            cookieManager.setCookie(url, "Path=/");
            String token = AppSetting.Initial(context).getStringPreferences("accessToken");
            if (!TextUtils.isEmpty(token)) {
                // An empty token still writes "localToken=", so a previous login's value is
                // overwritten instead of lingering.
                cookieManager.setCookie(url, "localToken=" + token);
            } else {
                cookieManager.setCookie(url, "localToken=");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webDetail, true);
            }
            // flush and sync push the cookies to storage before the WebView requests the page. Any
            // exception in this block is printed and otherwise ignored, and the page then loads
            // without the updated cookie.
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
