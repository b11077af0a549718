/*
 * Hosts a web page in a fragment's web view and bridges it with the app's stored login state.
 * initData builds the start URL from a constant plus query flags, configures the view, seeds
 * cookies, registers a JavaScript bridge named android and loads the page. The view client sends
 * most navigations to a separate detail screen and turns sign-in and verification links into
 * native screens. After each page load it hands the stored access and refresh tokens to the page.
 * isAppPage, shared by the cookie setup and that token step, limits both to http(s) hosts matching
 * the start URL or a configured host list.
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
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import cn.droidlover.xdroidmvp.log.XLog;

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

public class NewUpCalendarFragment extends BaseFragment<NewUpHomePresent> {
    private ProgressBar mProgressBar;
    private WebView webDetail;
    /**
     * Start URL built in initData. isAppPage reads its host to recognise app pages, so it must be
     * set before any cookie or token step.
     */
    private String URL;
    private WebSettings mWebSettings;

    /**
     * Runs the whole setup in one pass: URL flags, settings, cookies, bridge, first load, then the
     * view and chrome clients.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mProgressBar = getView().findViewById(R.id.progressBar);
        webDetail = getView().findViewById(R.id.web_detail);

        URL = AppConstant.BAR_HOME_YY_PAGE;

        // deviceType is added only when the URL lacks a fixed host prefix, using ? or & depending
        // on whether a query exists: "page" becomes "page?deviceType=2" and "page?a=1" becomes
        // "page?a=1&deviceType=2".
        if (!URL.contains("https://app.culturedc.cn/")) {
            URL = URL + (URL.contains("?") ? "&deviceType=2" : "?deviceType=2");
        }

        // With the ghmsbtn preference at 1, the accessibility flag is added under the same host
        // test as above, so the URL already has a query and the & separator fits.
        if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1) {
            if (!URL.contains("https://app.culturedc.cn/")) {
                URL = URL + "&isAccessibility=1";
            }
        }

        mWebSettings = webDetail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setAllowFileAccess(true);
        // Caching is off, so every page load goes to the network.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setLoadWithOverviewMode(true);
        // 混合内容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(1);
        }
        // Cookies are seeded before the first load so that the first request already carries them;
        // initCookies ignores URLs that isAppPage rejects.
        initCookies(URL);
        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Page scripts reach JavaScriptinterface as the global object android.
        webDetail.addJavascriptInterface(new JavaScriptinterface(this), "android");

        mWebSettings.setDomStorageEnabled(true);

        // From API 16 the setter is called directly. Older settings classes may lack the method,
        // so it is looked up by reflection, and any lookup or call failure is printed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method method = webDetail.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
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

        HashMap extraHeaders = new HashMap();
        extraHeaders.put("Referer", "https://app.bjszwhg.org.cn/");

        webDetail.loadUrl(URL);
        webDetail.setWebViewClient(new WebViewClient() {

            // Every certificate error cancels the load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }

            // Any URL that is not exactly BAR_HOME_PAGE and carries none of the listed markers
            // opens in DetailWebViewActivity, and returning true keeps this view on its page. Only
            // the home page and the marker URLs fall through to the checks below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 处理跳转逻辑
                if (!url.equals(AppConstant.BAR_HOME_PAGE) && !url.contains("bdapi://getNativeInfo?callback=naaInternalCallback")
                        && !url.contains("baidumap://") && !url.contains("/authentication.html") && !url.contains("/signin.html")
                        && !url.contains("/photoContest/h5zhuce") && !url.contains("jsbridge://")) {
                    DetailWebViewActivity.launch(context, url);
                    return true; // 截断当前跳转
                }

                // The native-info callback and map scheme URLs are consumed with no action.
                if (url.contains("bdapi://getNativeInfo?callback=naaInternalCallback")) {
                    return true;
                }
                if (url.contains("baidumap://")) {
                    return true;
                }
                if (url.contains("/authentication.html")) {
                    //实名认证页面
                    CertificationActivity.launch(context);
                    return true;
                }
                // Reached only by sign-in, registration, jsbridge and home page URLs; cookies are
                // refreshed for them before any redirect.
                initCookies(url);

                Log.e("TAG", "shouldOverrideUrlLoading: " + url);
                if (url != null && url.contains("/signin.html")) {
                    // The loginfs preference picks the login screen: "1" opens password login, and
                    // any other value or none opens one-key login.
                    if ("1".equals(AppSetting.Initial(context).getStringPreferences("loginfs"))) {
                        //密码登录页面
                        LoginPassWordSyzActivity.launch(context);
                    } else {
                        //一键登录页面
                        Intent intent = new Intent(context, LoginOneKeyActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }

                // Registration links get the same login choice as sign-in links.
                if (url != null && url.contains("/photoContest/h5zhuce")) {
                    if ("1".equals(AppSetting.Initial(context).getStringPreferences("loginfs"))) {
                        //密码登录页面
                        LoginPassWordSyzActivity.launch(context);
                    } else {
                        //一键登录页面
                        Intent intent = new Intent(context, LoginOneKeyActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }

                // Returning false lets the web view load jsbridge URLs itself.
                if (url.contains("jsbridge://")) {
                    return false;
                }
                try {
                    // By this point the URL is the home page. deviceType is appended once, for the
                    // first configured host the URL contains, and if this step throws, the web
                    // view falls back to default loading.
                    for (int i = 0; i < AppConstant.WebHosts.length; i++) {
                        if (url.contains(AppConstant.WebHosts[i])) {//白名单内的地址才追加deviceType
                            url = url + (url.contains("?") ? "&deviceType=2" : "?deviceType=2");
                            break;
                        }
                    }
                    if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1) {
                        if (!url.contains("https://app.culturedc.cn/")) {
                            url = url + (url.contains("?") ? "&isAccessibility=1" : "?isAccessibility=1");
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                HashMap extraHeaders = new HashMap();
                extraHeaders.put("Referer", "https://app.bjszwhg.org.cn/");
                // The rewritten URL is loaded explicitly and true is returned, so the web view
                // does not also load the original one.
                view.loadUrl(url);


                return true;
            }

            // Load errors only hide the progress bar; no error page is shown.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every page load. Pages that isAppPage accepts get the tokens joined
                // by a comma, e.g. access A and refresh R give setAppToken('A,R'). Other pages, or
                // an empty access token, get setAppToken('') instead.
                String at = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("accessToken");
                String rt = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("refreshToken");

                if (TextUtils.isEmpty(at) || !isAppPage(url)) {
                    webDetail.evaluateJavascript("window.setAppToken('')", null);
                } else {
                    at = at + "," + rt;
                    webDetail.evaluateJavascript("window.setAppToken('" + at + "')", null);
                }

            }
        });

        webDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return true;
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            @Override
            public View getVideoLoadingProgressView() {
                // A blank full-size frame serves as the video loading view.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                super.openFileChooser(valueCallback, acceptType, capture);
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {

                XLog.e("onJsAlert:url=" + s);
                XLog.e("onJsAlert:msg=" + s1);
                // The alert is confirmed right after the dialog is shown, so the script resumes
                // without waiting. The dialog cannot be cancelled, and its key listener consumes
                // every key including back, which leaves the button as the only way to close it.
                AlertDialog.Builder b = new AlertDialog.Builder(webView.getContext());
                b.setMessage(s1).setPositiveButton("确定", null);
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        XLog.e("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                b.setCancelable(false);

                b.create().show();
                jsResult.confirm();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                XLog.e("onJsConfirm:url=" + url);
                XLog.e("onJsConfirm:msg=" + message);
                // Confirm and prompt dialogs are only logged and are then left to the default
                // client behaviour.
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String s2, JsPromptResult jsPromptResult) {
                XLog.e("onJsPrompt:url=" + url);
                XLog.e("onJsPrompt:msg=" + message);
                return super.onJsPrompt(webView, url, message, s2, jsPromptResult);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows the current value for anything below that.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

    }


    /**
     * Returns null, so this fragment has no presenter; its code never calls getP().
     */
    @Override
    public NewUpHomePresent newP() {
        return null;
    }

    public static NewUpCalendarFragment newInstance() {
        return new NewUpCalendarFragment();
    }

    /**
     * Accepts only http or https URLs whose host equals the start URL's host or matches a WebHosts
     * entry exactly or as a subdomain. For an entry host h.test, m.h.test matches but xh.test does
     * not, because the suffix test needs the leading dot. An entry without a scheme parses to no
     * host, so its raw text is compared instead.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        // Host comparison ignores case. A null URL leaves homeHost null, and
        // equalsIgnoreCase(null) is false.
        String homeHost = URL == null ? null : Uri.parse(URL).getHost();
        if (host.equalsIgnoreCase(homeHost)) {
            return true;
        }
        for (String webHost : AppConstant.WebHosts) {
            // Empty entries are skipped; an empty allowed value would turn the suffix test into a
            // check for a trailing dot.
            if (TextUtils.isEmpty(webHost)) {
                continue;
            }
            String allowed = Uri.parse(webHost).getHost();
            if (allowed == null) {
                allowed = webHost;
            }
            if (host.equalsIgnoreCase(allowed)
                    || host.toLowerCase().endsWith("." + allowed.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets cookies only for URLs that isAppPage accepts: a Path=/ cookie, plus a localToken cookie
     * carrying the stored access token. When no token is stored, localToken is set empty, so a
     * signed-out state overwrites an earlier token.
     */
    public void initCookies(String url) {
        if (!isAppPage(url)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method m = webDetail.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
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

        // Any failure in cookie setup is printed, and loading goes on without the cookies.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookieName = "Path";
            String cookieValue = "/";
            String newCooke = cookieName + "=" + cookieValue;
            cookieManager.setCookie(url, newCooke);

            String at = AppSetting.Initial(context).getStringPreferences("accessToken");
            if (!TextUtils.isEmpty(at)) {
                cookieName = "localToken";
                cookieValue = at;
                newCooke = cookieName + "=" + cookieValue;
                cookieManager.setCookie(url, newCooke);
            } else {
                cookieName = "localToken";
                cookieValue = "";
                newCooke = cookieName + "=" + cookieValue;
                cookieManager.setCookie(url, newCooke);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webDetail, true);
            }
            // flush and the legacy sync both persist the cookies so that the next request sees
            // them.
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class JavaScriptinterface {

        NewUpCalendarFragment fragment;

        public JavaScriptinterface(NewUpCalendarFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Blanks the stored user info and both tokens. The next onPageFinished then passes an
         * empty token, and the next initCookies sets an empty localToken.
         */
        @JavascriptInterface
        public void clearLocalToken() {
            Log.e("clearLocalToken", "11111111111");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("USER_UP_INFO", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", "");
        }

        /**
         * Opens the given URL in DetailWebViewActivity, the same screen used for the client's
         * redirected navigations.
         */
        @JavascriptInterface
        public void WebLinKNext(String url) {
            DetailWebViewActivity.launch(context, url);
        }
    }

    /**
     * Layout that must contain the progressBar and web_detail views that initData looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_up_home;
    }

}
