package com.elritia.cloud.beijing.ui.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseNewActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.activity.mine.CertificationActivity;
import com.elritia.cloud.beijing.utils.MapUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关怀模式详情页: the H5 module pages opened from the care-mode home (汇资讯, 看直播, 享活动 …).
 * Like DetailWebViewActivity, but every page is asked for its accessible layout
 * (isAccessibility=1); links between the app's own pages stay inside this page, and a link
 * that crosses to or from another site opens in a care-mode page of its own. Only the app's own
 * pages get the bridge, the cookies and the token.
 */
public class DetailGhmsWebViewActivity extends BaseNewActivity<DetailGhmsWebViewPresent> implements View.OnClickListener {

    private static final String EXCLUDED_HOST = "https://app.heritage-hub.example/";

    private WebView webDetail;
    private ProgressBar mProgressBar;
    private ImageView iv_reload;
    private String URL;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        // The page itself enlarges its text for isAccessibility=1, so the native font scale stays
        // at normal size here.
        baseScale = 1;
        initNoFontScale();
        iv_reload = findViewById(R.id.web_toolbar).findViewById(R.id.iv_reload);
        iv_reload.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.progressBar);
        webDetail = findViewById(R.id.web_detail);
        URL = careUrl(getIntent().getStringExtra("URL"));
        initToolBar();
        XLog.e("关怀模式URL:" + URL);

        WebSettings mWebSettings = webDetail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setMixedContentMode(1);

        if (isOwnHost(URL)) {
            initCookies(URL);
        }
        webDetail.loadUrl(URL);
        if (isOwnHost(URL)) {
            webDetail.addJavascriptInterface(new JavaScriptinterface(this), "android");
        }
        webDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("bdapi://getNativeInfo?callback=naaInternalCallback") || url.contains("baidumap://")) {
                    return true;
                }
                String path = url;
                if (url.lastIndexOf("?") > 0 && url.indexOf("Signature") > 0) {
                    path = url.substring(0, url.lastIndexOf("?"));
                }
                String lower = path.toLowerCase();
                if (lower.endsWith(".doc") || lower.endsWith(".docx") || lower.endsWith(".xls")
                        || lower.endsWith(".xlsx") || lower.endsWith(".pdf")) {
                    DetailWebViewActivityTwo.launch(DetailGhmsWebViewActivity.this, path);
                    return true;
                }
                if (url.contains("/authentication.html")) {
                    CertificationActivity.launch(context);
                    return true;
                }
                if (url.contains("/signin.html") || url.contains("/photoContest/h5zhuce")) {
                    goLogin();
                    return true;
                }
                if (url.contains("jsbridge://")) {
                    return false;
                }
                if (isOwnHost(url) != isOwnHost(URL)) {
                    launch(DetailGhmsWebViewActivity.this, url);
                    return true;
                }
                url = careUrl(url);
                if (isOwnHost(url)) {
                    initCookies(url);
                }
                view.loadUrl(url);
                return true;
            }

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
                webDetail.evaluateJavascript("window.setAppToken('" + accessToken + "," + refreshToken + "')", null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        webDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.web_toolbar).findViewById(R.id.tv_title))
                            .setText(TextUtils.isEmpty(webDetail.getTitle()) ? "详情" : webDetail.getTitle());
                    ((TextView) findViewById(R.id.web_toolbar).findViewById(R.id.tv_back))
                            .setText(webDetail.canGoBack() ? "返回" : "关闭");
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * Adds the app's query parameters: deviceType=2 (Android) and isAccessibility=1 (care mode),
     * each once; pages of the heritage host take neither, as in DetailWebViewActivity.
     */
    private String careUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains(EXCLUDED_HOST)) {
            return url;
        }
        if (!url.contains("deviceType=")) {
            url = url + (url.contains("?") ? "&deviceType=2" : "?deviceType=2");
        }
        if (!url.contains("isAccessibility=")) {
            url = url + (url.contains("?") ? "&isAccessibility=1" : "?isAccessibility=1");
        }
        return url;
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

    private void initToolBar() {
        findViewById(R.id.web_toolbar).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_item_hegiht).setVisibility(View.GONE);
        findViewById(R.id.web_toolbar).findViewById(R.id.v_base_status).setVisibility(View.GONE);
        findViewById(R.id.web_toolbar).findViewById(R.id.tv_back).setOnClickListener(this);
    }

    private void goLogin() {
        if ("1".equals(AppSetting.Initial(this).getStringPreferences("loginfs"))) {
            LoginPassWordSyzActivity.launch(this);
        } else {
            startActivity(new Intent(this, LoginOneKeyActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            if (webDetail != null && webDetail.canGoBack()) {
                webDetail.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initNoFontScale();
    }

    /**
     * Writes the logged-in user into the page's cookies (localUserId, localToken, …), as the H5
     * pages read them. Called after the user info has been fetched.
     */
    public void initCookies() {
        if (getUserInfo() == null) {
            initCookies(URL);
            return;
        }
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            if (!TextUtils.isEmpty(getUserInfo().getRealname())) {
                cookieManager.setCookie(URL, "localRealname=" + URLEncoder.encode(getUserInfo().getRealname(), "UTF-8"));
            }
            if (!TextUtils.isEmpty(getUserInfo().getNickname())) {
                cookieManager.setCookie(URL, "localNickname=" + URLEncoder.encode(getUserInfo().getNickname(), "UTF-8"));
            }
            cookieManager.setCookie(URL, "localUserId=" + getUserInfo().getId());
            cookieManager.setCookie(URL, "localOrgName=" + getUserInfo().getOrgName());
            cookieManager.setCookie(URL, "localUsername=" + getUserInfo().getUsername());
            cookieManager.setCookie(URL, "localMobile=" + getUserInfo().getMobile());
            cookieManager.setCookie(URL, "localGender=" + getUserInfo().getGender());
            cookieManager.setCookie(URL, "localBirth=" + getUserInfo().getBirth());
            cookieManager.setCookie(URL, "localHeader=" + getUserInfo().getHeader());
            cookieManager.setCookie(URL, "localIsCertification=" + getUserInfo().getIsCertification());
            cookieManager.setCookie(URL, "localCardNo=" + getUserInfo().getCardNo());
            cookieManager.setCookie(URL, "localCreateTime=" + getUserInfo().getCreateTime());
            cookieManager.setCookie(URL, "localIsOrgan=" + getUserInfo().getIsOrgan());
            cookieManager.setCookie(URL, "localToken=" + getUserInfo().getToken());
            cookieManager.setAcceptThirdPartyCookies(webDetail, true);
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the page at url the stored access token as the localToken cookie.
     */
    private void initCookies(String url) {
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String localToken = AppSetting.Initial(context).getStringPreferences("accessToken");
            cookieManager.setCookie(url, "localToken=" + (TextUtils.isEmpty(localToken) ? "" : localToken));
            cookieManager.setAcceptThirdPartyCookies(webDetail, true);
            cookieManager.flush();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a care-mode page.
     */
    public static void launch(Activity activity, String url) {
        Router.newIntent(activity).to(DetailGhmsWebViewActivity.class).putString("URL", url).launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_webview;
    }

    @Override
    public DetailGhmsWebViewPresent newP() {
        return new DetailGhmsWebViewPresent(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webDetail != null && webDetail.canGoBack()) {
                webDetail.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        AppSetting.Initial(MyApplication.getContext()).setStringPreferences("webUserId", "0");
        if (webDetail != null) {
            webDetail.destroy();
        }
        super.onDestroy();
    }

    /**
     * The "android" object of the care-mode pages.
     */
    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context context) {
            this.context = context;
        }

        /**
         * 清除用户信息、token和刷新token
         */
        @JavascriptInterface
        public void clearLocalToken() {
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("USER_UP_INFO", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", "");
        }

        @JavascriptInterface
        public void openMap(String longitude, String latitude, String title) {
            runOnUiThread(() -> {
                if (MapUtils.isAvilible(context, "com.baidu.BaiduMap")) {
                    MapUtils.openBaiDuNavi(context, 0.00, 0.00, null, Double.parseDouble(latitude), Double.parseDouble(longitude), title);
                } else {
                    DetailGhmsWebViewActivity.launch(DetailGhmsWebViewActivity.this,
                            "https://api.map.baidu.com/geocoder?address=" + Uri.encode(title) + "&output=html");
                }
            });
        }

        /**
         * Next page: the login pages go to the native login, the home and booking tabs to the
         * main screen, anything else opens as a new care-mode page.
         */
        @JavascriptInterface
        public void WebLinKNext(String url) {
            runOnUiThread(() -> {
                if (url.contains("login/auth_login/pswlogin")) {
                    goLogin();
                } else if (url.contains("pages/tabBar/home")) {
                    MainUpActivity.launch(DetailGhmsWebViewActivity.this, 0);
                } else if (url.contains("make_appointment/make_appointment")) {
                    MainUpActivity.launch(DetailGhmsWebViewActivity.this, 1);
                } else {
                    DetailGhmsWebViewActivity.launch(DetailGhmsWebViewActivity.this, url);
                }
            });
        }

        /**
         * app分发给H5端用户userId
         */
        @JavascriptInterface
        public void webLogin(String param) {
            try {
                JSONObject obj = new JSONObject(param);
                if (obj.has("userId")) {
                    AppSetting.Initial(MyApplication.getContext()).setStringPreferences("webUserId", obj.getString("userId"));
                    getmPresenter().getUserInfo("");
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
            finish();
        }

        /**
         * 下载
         */
        @JavascriptInterface
        public void downloadUrl(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "未检测到浏览器", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 标题
         */
        @JavascriptInterface
        public void showTabbarTitle(String title) {
            runOnUiThread(() -> ((TextView) findViewById(R.id.web_toolbar).findViewById(R.id.tv_title))
                    .setText(TextUtils.isEmpty(title) ? "详情" : title));
        }
    }
}
