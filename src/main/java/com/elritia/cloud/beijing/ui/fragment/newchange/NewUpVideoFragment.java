/*
 * Hosts a WebView that loads the configured video page and links it to the app's login, token and
 * sharing features. initWeb builds the start URL with query flags and stores the access token as a
 * cookie before the first load. It also installs a client that sends most links to a detail
 * activity, sends some to certification or login screens, and reloads the rest in place. After
 * each page finishes, the stored tokens are pushed into the page through window.setAppToken. The
 * page can call back through the "android" bridge to open links, clear stored tokens or open the
 * share dialog, which showShare dispatches by type string.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import cn.droidlover.xdroidmvp.log.XLog;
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
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.present.change.NewUpHomePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.activity.mine.CertificationActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.dialog.ShareDialog;
import com.elritia.cloud.beijing.utils.ToastUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment with no presenter, since newP returns null; all of its state lives in the WebView
 * fields below.
 */
public class NewUpVideoFragment extends BaseFragment<NewUpHomePresent> {


    @Override
    public void initData(Bundle bundle) {

        // initWeb looks up its views through getView(), so it only works once the layout from
        // getLayoutId has been inflated.
        initWeb();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that onPageFinished runs again and pushes the current token,
        // for example after the user logs in on another screen. This relies on initWeb having
        // already assigned webDetail.
        webDetail.reload();
    }

    private ProgressBar mProgressBar;
    private WebView webDetail;
    private WebSettings mWebSettings;
    /**
     * Start URL after the query flags are added; isAppPage also uses it as one of the two
     * reference hosts for deciding which pages get tokens.
     */
    private String URL;

    private void initWeb() {


        mProgressBar = getView().findViewById(R.id.progressBar);


        webDetail    = getView().findViewById(R.id.web_detail);


        URL         = AppConstant.BAR_HOME_VIDEO_PAGE;
        // deviceType is added only when the URL lacks the first site prefix, using "?" or "&" as
        // needed: ".../video" becomes ".../video?deviceType=2" and ".../video?a=1" becomes
        // ".../video?a=1&deviceType=2".
        if (!URL.contains("https://web.site-a.example/")) {
            URL  += URL.contains("?") ?"&deviceType=2":"?deviceType=2";
        }
        // Appending with "&" is consistent here because this branch only runs when the prefix is
        // absent, and in that case the line above has already put a "?" into the URL.
        if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1&&!URL.contains("https://web.site-a.example/")) URL += "&isAccessibility=1";


        // Cookies are written before loadUrl so the first request already carries localToken; URL
        // is one of isAppPage's reference pages, so this passes whenever URL has a host and
        // scheme.
        initCookies(URL);
        mWebSettings = webDetail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        //设置此属性，可任意比例缩放
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setAllowFileAccess(true);//设置可以访问文件
        // With caching off, every load and every reload from onResume fetches the page from the
        // network.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(1);
        }
        // Exposes JavaScriptinterface to the page as window.android; only its @JavascriptInterface
        // methods are callable from script.
        webDetail.addJavascriptInterface(new JavaScriptinterface(this), "android");
        // Remote content debugging is enabled only when the app was built with the debuggable
        // flag.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//开启调试视图
        mWebSettings.setDomStorageEnabled(true);//支持本地存储

        // On API 16 and above the setter is called directly; below that it is looked up by
        // reflection, and any lookup or invoke failure only prints a stack trace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method m = webDetail.getSettings().getClass()
                        .getMethod("setAllowUniversalAccessFromFileURLs",
                                new Class[]{boolean.class});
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
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "https://web.site-b.example/");

        webDetail.loadUrl(URL);
        webDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so a page with a bad certificate does
                // not load.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that is neither the bar home page nor matches one of the special markers
                // opens in DetailWebViewActivity, and this WebView stays where it is. For example,
                // an ordinary article link leaves the video page on screen and opens a new
                // activity.
                if (!url.equals(AppConstant.BAR_HOME_PAGE) && !url.contains("bdapi://getNativeInfo?callback=naaInternalCallback")
                        && !url.contains("baidumap://") && !url.contains("/authentication.html") && !url.contains("/signin.html")
                        && !url.contains("/photoContest/h5zhuce") && !url.contains("jsbridge://")){
                    DetailWebViewActivity.launch(context, url);
                    return true;
                }

                // These two scheme matches are consumed with no further action, so nothing loads
                // for them.
                if (url.contains("bdapi://getNativeInfo?callback=naaInternalCallback")) return true;
                if (url.contains("baidumap://")) return true;

                if (url.contains("/authentication.html")) {
                    CertificationActivity.launch(context);
                    return true;
                }
                // Refreshes the token cookie for the target before it loads here; initCookies does
                // nothing for hosts that are not app pages.
                initCookies(url);

                Log.e("TAG", "shouldOverrideUrlLoading: " + url);
                // The sign-in and registration markers both open a login screen chosen by the
                // "loginfs" preference: "1" opens password login and any other value opens one-key
                // login.
                if (url != null && url.contains("/signin.html")) {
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

                // Returning false lets the WebView handle jsbridge URLs itself.
                if (url.contains("jsbridge://")) return false;

                // Only the bar home page URL reaches this point, because every other URL was
                // handled above. deviceType is appended at most once, for the first WebHosts entry
                // the URL contains, because of the break.
                try {
                    for (int i = 0; i < AppConstant.WebHosts.length; i++) {
                        if (url.contains(AppConstant.WebHosts[i])) {
                            url += url.contains("?") ? "&deviceType=2" : "?deviceType=2";
                            break;
                        }
                    }
                    if (AppSetting.Initial(context).getIntPreferences("ghmsbtn") == 1&&!url.contains("https://web.site-a.example/")) url += url.contains("?") ? "&isAccessibility=1" : "?isAccessibility=1";
                } catch (Exception e) {
                    // Any exception while building the flags falls back to letting the WebView
                    // load the unmodified URL.
                    return false;
                }
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://web.site-b.example/");
                // The rewritten URL is loaded in place, and returning true drops the original
                // navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // Hides the progress bar on a load error so it does not stay on screen while
                // progress stops updating.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                // After each page finishes, the page receives an empty token when none is stored
                // or when the page is not on an app host, so other hosts never receive tokens.
                // Otherwise it receives "access,refresh"; for example "abc" and "def" become
                // setAppToken('abc,def').
                String accessToken = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("accessToken");
                String refreshToken =  AppSetting.Initial(MyApplication.getContext()).getStringPreferences("refreshToken");
                if (TextUtils.isEmpty(accessToken) || !isAppPage(s)) {
                    webDetail.evaluateJavascript("window.setAppToken('" + "" + "')", null);
                } else {
                    accessToken+=","+refreshToken;
                    webDetail.evaluateJavascript("window.setAppToken('" + accessToken + "')", null);
                }
            }

        });

        webDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {

                // Supplies an empty full-size FrameLayout as the view shown while a video is
                // loading.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

                return frameLayout;

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                super.openFileChooser(uploadFile, acceptType, capture);
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                XLog.e("onJsAlert:url=" + url);
                XLog.e("onJsAlert:msg=" + message);
                // Shows the script's alert as a native dialog; the null click listener means the
                // confirm button only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                DialogInterface.OnClickListener onClickListener = null;
                builder.setMessage(message).setPositiveButton("确定", onClickListener);
                // Consumes every key event, so the back key cannot dismiss the alert; together
                // with setCancelable(false), only the button closes it.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        XLog.e("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });

                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                // The result is confirmed at once, so the script continues without waiting for the
                // user to close the dialog.
                result.confirm();//处理结果
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                XLog.e("onJsConfirm:url=" + url);
                XLog.e("onJsConfirm:msg=" + message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String s2, JsPromptResult result) {
                XLog.e("onJsPrompt:url=" + url);
                XLog.e("onJsPrompt:msg=" + message);
                return super.onJsPrompt(webView, url, message, s2, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows and updates the bar while progress is below 100 and hides it at exactly
                // 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

            }

            @Override
            public void onHideCustomView() {
            }

        });

    }

    /**
     * Factory with no arguments; the fragment takes all of its configuration from AppConstant and
     * the stored preferences.
     */
    public static NewUpVideoFragment newInstance() {
        return new NewUpVideoFragment();
    }

    private boolean isAppPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) return false;
        Uri page = Uri.parse(pageUrl);
        if (page.getHost() == null || page.getScheme() == null) return false;
        String[] appPages = {URL, AppConstant.BAR_HOME_PAGE};
        for (String appPage : appPages) {
            if (TextUtils.isEmpty(appPage)) continue;
            Uri app = Uri.parse(appPage);
            if (page.getHost().equalsIgnoreCase(app.getHost())
                    && page.getScheme().equalsIgnoreCase(app.getScheme())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility and lifecycle overrides in this class only log and then defer to the
        // superclass.
        Log.e("TYH", "setUserVisibleHint" + isVisibleToUser);
    }

    @Override
    public boolean getUserVisibleHint() {
        Log.e("TYH", "getUserVisibleHint");
        return super.getUserVisibleHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("TYH", "onHiddenChanged");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes straight through to BaseFragment, which inflates the layout from getLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 注入cookie
     *
     * @param href h5地址
     */

    public void initCookies(String href) {
        // Guard: token cookies are written only for app-page hosts, as decided by isAppPage.
        if (!isAppPage(href)) return;

        // Repeats initWeb's file-URL access setting each time cookies are injected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method m = webDetail.getSettings().getClass()
                        .getMethod("setAllowUniversalAccessFromFileURLs",
                                new Class[]{boolean.class});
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
            // A sync manager instance is created first so the getInstance call at the end of this
            // block has one to return.
            CookieSyncManager.createInstance(context);   //Create a singleton CookieSyncManager within a context
            CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
            cookieManager.setAcceptCookie(true); // 允许cookies
            cookieManager.setCookie(href, "Path=/");
            String accessToken = AppSetting.Initial(context).getStringPreferences("accessToken" );
            // When no token is stored, localToken is written with an empty value, which overwrites
            // any token cookie left from an earlier login.
            if (!TextUtils.isEmpty(accessToken)) {
                cookieManager.setCookie(href, "localToken=" + accessToken);
            } else {
                cookieManager.setCookie(href, "localToken=");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webDetail, true); // 允许第三方cookies
            }
            // flush and sync write the new cookies to storage before the page request that
            // follows.
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();  //sync() all WebView cookies to the permanent store immediately.
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bridge object injected as window.android. Its methods use the outer fragment's context and
     * helpers directly; the fragment field is only assigned.
     */
    public class JavaScriptinterface {

        NewUpVideoFragment fragment;

        public JavaScriptinterface(NewUpVideoFragment fragment) {
            this.fragment = fragment;
        }

        @JavascriptInterface
        public void WebLinKNext(String url) {
            // Cookie injection is posted to the UI thread, while the navigation below runs on the
            // calling bridge thread without waiting for it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initCookies(url);
                }
            });
            // A password-login link opens a login screen chosen by "loginfs", as in
            // shouldOverrideUrlLoading; every other link opens in DetailWebViewActivity.
            if (url.contains("login/auth_login/pswlogin")) {
                if ("1".equals(AppSetting.Initial(context).getStringPreferences("loginfs"))) {
                    LoginPassWordSyzActivity.launch(context);
                } else {
                    Intent intent = new Intent(context, LoginOneKeyActivity.class);
                    startActivity(intent);
                }
            } else {
                DetailWebViewActivity.launch(context, url);
                Log.e("NewUpHomeFragemnt", "哈哈" + AppConstant.DETAIL_HOST + "v2/" + url);

            }

        }

        @JavascriptInterface
        public void clearLocalToken(){
            Log.e("clearLocalToken","11111111111");
            // Empties the stored user info and both tokens. Afterwards onPageFinished sends an
            // empty token and initCookies writes an empty localToken.
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("USER_UP_INFO","");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", "");
        }

        @JavascriptInterface
        public void webShare(String shareJsonStr) {
            try {
                // Missing keys default to empty strings; malformed JSON is only printed and no
                // dialog opens.
                JSONObject jsonObject = new JSONObject(shareJsonStr);
                String shareTitle = "";
                String shareDesc = "";
                String shareImageUrl = "";
                String shareLinkUrl = "";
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
                // Final copies are needed because the Runnable below captures these values.
                final String finalShareTitle = shareTitle;
                final String finalShareDesc = shareDesc;
                final String finalShareImageUrl = shareImageUrl;
                final String finalShareLinkUrl = shareLinkUrl;
                // The dialog is shown on the UI thread because this bridge method is called from
                // script.
                getActivity().runOnUiThread(new Runnable() {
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
    }


    private void showShare(String shareTitle, String shareDesc, String shareImageUrl, String shareLinkUrl) {
        // A fresh ShareParams is built from the four captured values on every selection, so the
        // dialog can be used more than once.
        ShareDialog shareDialog = new ShareDialog(context, R.style.FullScreenDialogStyle);
        shareDialog.setOnClickSelectListener(new ShareDialog.onClickSelectListener() {
            @Override
            public void onSelectClick(String type) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(shareTitle);//设置分享的标题
                sp.setTitleUrl(shareLinkUrl); //点击标题要打开的网址
                sp.setText(shareDesc);
                // A fixed resize query is appended to whatever image URL was passed, including an
                // empty one; for example "a.jpg" becomes "a.jpg" followed by that suffix.
                sp.setImageUrl(shareImageUrl + "?x-oss-process=image/resize,w_300");
                sp.setSite(getString(R.string.app_name));
                sp.setUrl(shareLinkUrl);
                sp.setSiteUrl(shareLinkUrl);
                // Web-page share type, so the link URL set above is the target of the share.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // Each type string from the dialog maps to one platform, which gets a listener and
                // is handed sp. A type matching none of the branches does nothing.
                if (type.equals("weixinhaoyou")) {
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // Every callback is empty, so share success, failure and cancel are all
                    // ignored.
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
                    wechat.share(sp);
                } else if (type.equals("pengyouquan")) {
                    Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoments.setPlatformActionListener(new PlatformActionListener() {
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
                    wechatMoments.share(sp);
                } else if (type.equals("weixinshoucang")) {
                    Platform wechatCollection = ShareSDK.getPlatform(WechatFavorite.NAME);
                    wechatCollection.setPlatformActionListener(new PlatformActionListener() {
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
                    wechatCollection.share(sp);
                } else if (type.equals("weibo")) {
                    Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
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
                    sinaWeibo.share(sp);
                } else if (type.equals("qqhaoyou")) {
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(new PlatformActionListener() {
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
                    qq.share(sp);
                } else if (type.equals("qqkongjian")) {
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
                    qzone.share(sp);
                } else if (type.equals("copylianjie")) {
                    // The copy option puts only the link URL on the clipboard and shows a toast;
                    // the share params built above go unused in this case.
                    ClipboardManager clipboardManger = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", shareLinkUrl);
                    clipboardManger.setPrimaryClip(clip);
                    ToastUtil.showShort(context, "复制成功");
                }
            }
        });
        shareDialog.show();
    }

    @Override
    public int getLayoutId() {
        // The layout must provide the progressBar and web_detail ids that initWeb looks up.
        return R.layout.fragment_new_up_video;
    }

    @Override
    public NewUpHomePresent newP() {
        // Returns no presenter; nothing in this fragment calls one.
        return null;
    }


    @Override
    public void onStart() {
        // Lifecycle logging only; every override below calls through to the superclass unchanged.
        Log.e("TYH", "onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.e("TYH", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("TYH", "onStop");
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        Log.e("TYH", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.e("TYH", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.e("TYH", "onDetach");
        super.onDetach();
    }

}
