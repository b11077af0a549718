/*
 * Shows a remote page or document in a WebView and lets a page hand a signed-in user back to the
 * app. initView reads the URL extra and picks a title. It routes Office and PDF files through
 * OfficeWeb365Utils or a download dialog, writes the stored user's fields as cookies, then loads
 * the page and installs the JavaScript bridge plus the navigation and chrome clients.
 * onPageStarted records the current page in pageUrl. The bridge's jintongFun checks that page
 * against the host named in the launch URL's state parameter before saving the user and token,
 * refreshing the profile, closing login screens and finishing. File picks requested by the page
 * return through request code 200 to whichever upload callback is pending.
 */
package com.elritia.cloud.beijing.ui.activity.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.droidlover.xdroidmvp.router.Router;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.amazon.AmazonConfig;
import com.elritia.cloud.beijing.base.BaseNewActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.UserEntity;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginActivity;
import com.elritia.cloud.beijing.utils.OfficeWeb365Utils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class JhtLoginWebViewActivity extends BaseNewActivity<DetailWebViewPresent> implements View.OnClickListener {

    private TextView tvNext, tvBack, tvTitle;
    private ProgressBar mProgressBar;
    private WebSettings mWebSettings;
    private WebView webDetail;
    private RelativeLayout web_toolbar;
    /**
     * Holds the launch address. initView may prefix it and strip a signed query, and initCookies
     * and jintongFun then read this rewritten value.
     */
    private String URL;
    private CustomDialog downloadDialog;
    /**
     * Pending chooser callbacks, each set when the page opens a chooser and cleared once
     * onActivityResult delivers a value.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Written by onPageStarted and read by jintongFun, which the JavaScript bridge may call off
     * the main thread, hence volatile.
     */
    private volatile String pageUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_webview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity tears down, so its page and bridge are
        // released.
        if (webDetail != null) {
            webDetail.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        mProgressBar = findViewById(R.id.progressBar);
        webDetail = findViewById(R.id.web_detail);

        findViewById(R.id.v_base_status).setVisibility(View.GONE);
        findViewById(R.id.web_toolbar).setVisibility(View.GONE);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);

        // URL must be non-null, because contains() is called on it right away; a launch without
        // the extra would crash here.
        URL = getIntent().getStringExtra("URL");
        String title;
        // Trace and ticket-stat pages get fixed titles; everything else is 详情. Only that fallback
        // turns a relative file/ path into an absolute one by prefixing AmazonConfig.AMAZON_URL.
        // This happens before readUrl copies URL, so the loaded address includes the prefix.
        if (URL.contains("api/oa/trace")) {
            title = "查看痕迹";
        } else if (URL.contains("api/ticket/stat_venue")) {
            title = "验票统计";
        } else {
            if(URL.startsWith("file/")){
                URL=AmazonConfig.AMAZON_URL+URL;
            }
            title = "详情";
        }
        tvTitle.setText(title);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and only closes the activity once there is
                // nothing to go back to.
                if (webDetail != null) {
                    if (webDetail.canGoBack()) {
                        webDetail.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        // readUrl keeps the full address, query included, for loading. URL may lose its query
        // below and then serves the file-type test and the cookies.
        String readUrl = URL;
        XLog.e("拿到URL:" + URL);
        if (URL.lastIndexOf("?") > 0 && URL.indexOf("Signature") > 0) {
            URL = URL.substring(0, URL.lastIndexOf("?"));
        }
        // .doc, .docx and .xls, and .pdf below, are opened through OfficeWeb365Utils.getReadUrl
        // after any https: in the full address becomes http:. .xlsx, .ppt and .pptx show the
        // download dialog instead, while readUrl stays the original address and is still loaded
        // underneath. Other types load unchanged.
        if (URL.toLowerCase().endsWith(".doc") || URL.toLowerCase().endsWith(".docx") || URL.toLowerCase().endsWith(".xls")) {
            if (readUrl.contains("https:")) {
                readUrl = readUrl.replaceAll("https:", "http:");
            }
            readUrl = OfficeWeb365Utils.getReadUrl(readUrl, 5, 1);
        } else if (URL.toLowerCase().endsWith(".xlsx") || URL.toLowerCase().endsWith(".ppt") || URL.toLowerCase().endsWith(".pptx")) {
            showDownloadDialog(readUrl);
        } else if (URL.toLowerCase().endsWith(".pdf")) {
            if (readUrl.contains("https:")) {
                readUrl = readUrl.replaceAll("https:", "http:");
            }
            readUrl = OfficeWeb365Utils.getReadUrl(readUrl, 5, 1);
        }

        mWebSettings = webDetail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);           //支持js
        mWebSettings.setUseWideViewPort(true);             // 将图片调整到适合webView的大小
        mWebSettings.setLoadWithOverviewMode(true);        // 缩放至屏幕的大小
        mWebSettings.setSupportZoom(true);                 //支持缩放
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);         //设置内置的缩放控件。
        // Cookies are written before the first loadUrl, so the first request already carries them.
        initCookies();

        webDetail.loadUrl(readUrl);//要访问的url地址
        //通过addJavascriptInterface()将Java对象映射到JS对象android
        webDetail.addJavascriptInterface(new JavaScriptinterface(JhtLoginWebViewActivity.this), "android");

        // 使用自定义WebViewClient，避免点击时跳转系统浏览器
        webDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation updates pageUrl, which jintongFun uses to know which host is
                // calling.
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                // Reaching the web sign-in page opens the native LoginActivity and closes this
                // screen.
                if (url != null && url.contains("/signin.html")) {
                    Intent intent = new Intent(JhtLoginWebViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();

                }
                String newUrl = url;


                // Applies the same query cut and type routing as initView to links followed inside
                // the page. Returning true stops the WebView from loading the raw link itself.
                if (url.lastIndexOf("?") > 0 && url.indexOf("Signature") > 0) {
                    newUrl = url.substring(0, url.lastIndexOf("?"));
                }
                if (newUrl.toLowerCase().endsWith(".doc") || newUrl.toLowerCase().endsWith(".docx") || newUrl.toLowerCase().endsWith(".xls")) {
                    String readUrl = url;
                    if (url.contains("https:")) {
                        readUrl = url.replaceAll("https:", "http:");
                    }
                    webDetail.loadUrl(OfficeWeb365Utils.getReadUrl(readUrl, 5, 1));
                    return true;
                } else if (newUrl.toLowerCase().endsWith(".pdf")) {
                    String readUrl = url;
                    if (readUrl.contains("https:")) {
                        readUrl = readUrl.replaceAll("https:", "http:");
                    }
                    webDetail.loadUrl(OfficeWeb365Utils.getReadUrl(readUrl, 5, 1));
                    return true;
                } else {
                    try {
                        //处理特殊协议拉起第三方应用程序
                        if (newUrl.startsWith("baidumap://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    // All other links fall through to the default handling.
                    return super.shouldOverrideUrlLoading(view, newUrl);

                }
            }
        });

        // 使用自定义 WebChromeClient 处理与Javascript的交互(如输出web网页中的日志，弹出框提示)
        webDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult passes back the chosen files, and
                // only images are offered.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            // Single-Uri chooser path: it stores uploadMessage instead of the array callback and
            // opens the same image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                super.openFileChooser(uploadMsg, acceptType, capture);
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                XLog.e("onJsAlert:url=" + url);
                XLog.e("onJsAlert:msg=" + message);
                // The page's alert is shown in a native dialog, and result.confirm() is called
                // right away so page script resumes without waiting. The dialog swallows every
                // key, back included, and closes only through its button.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message).setPositiveButton("确定", null);

                //屏蔽所有按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        XLog.e("onJsAlert", "keyCode==" + keyCode + "event=" + event, new Object[0]);
                        return true;
                    }
                });

                //禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();// 按钮没有绑定事件，直接confirm
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                XLog.e("onJsConfirm:url=" + url);
                XLog.e("onJsConfirm:msg=" + message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                XLog.e("onJsPrompt:url=" + url);
                XLog.e("onJsPrompt:msg=" + message);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows the bar at that value.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
    }

    /**
     * 下载对话框
     */
    private void showDownloadDialog(final String url) {

        // Cancel closes the screen. OK opens the unstripped address in the external browser and
        // then closes it, so either choice leaves this activity.
        downloadDialog = new CustomDialog.Builder(this)
                .view(R.layout.download_dialog)
                .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .addViewOnclick(R.id.tv_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Tools.openBrowser(JhtLoginWebViewActivity.this, url);
                        finish();
                    }
                })
                .setDialogAnim(R.style.Anim).build();
        downloadDialog.show();
    }


    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Request code 200 is how onActivityResult recognizes this pick.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 200) {
            // Results are ignored when no page is waiting for a file.
            if (null == uploadMessage && null == uploadMessageAboveL)
                return;
            // A cancelled pick or a missing intent gives null, which is still delivered so the
            // page's pending chooser gets an answer.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            // The array callback takes precedence; the single-Uri one is used only when it is the
            // one pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 200 || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select returns ClipData with one Uri per item; for example, three images
                // give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, a single-element array built from it
                // replaces the ClipData list.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Called even with null on cancel, then cleared so the next chooser request starts fresh.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    //初始化cookies，使web端和移动端用户状态同步
    private void initCookies() {
        try {
            CookieSyncManager.createInstance(JhtLoginWebViewActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // All existing cookies are wiped first, so only the current user's values below
            // remain.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            // Each field comes from getUserInfo(), with numeric ones turned into strings by
            // String.valueOf. If any call throws, the catch stops the remaining steps and keeps
            // only the cookies already set.
            String localUserId = String.valueOf(getUserInfo().getId());
            String localUsername = getUserInfo().getUsername();
            String localNickname = getUserInfo().getNickname();
            String localMobile = getUserInfo().getMobile();
            String localGender = getUserInfo().getGender();
            String localBirth = getUserInfo().getBirth();
            String localHeader = getUserInfo().getHeader();
            String localIsCertification = getUserInfo().getIsCertification();
            String localRealname = getUserInfo().getRealname();
            String localCardNo = getUserInfo().getCardNo();
            String localCreateTime = getUserInfo().getCreateTime();
            String venueId = String.valueOf(getUserInfo().getVenueId());
            String isOrgan = String.valueOf(getUserInfo().getIsOrgan());
            // Cookies are bound to URL, the possibly stripped launch address, so they apply to
            // that address.
            cookieManager.setCookie(URL, "localUserId=" + localUserId);
            cookieManager.setCookie(URL, "localUsername=" + localUsername);
            cookieManager.setCookie(URL, "localNickname=" + localNickname);
            cookieManager.setCookie(URL, "localMobile=" + localMobile);
            cookieManager.setCookie(URL, "localGender=" + localGender);
            cookieManager.setCookie(URL, "localBirth=" + localBirth);
            cookieManager.setCookie(URL, "localHeader=" + localHeader);
            cookieManager.setCookie(URL, "localIsCertification=" + localIsCertification);
            cookieManager.setCookie(URL, "localRealname=" + localRealname);
            cookieManager.setCookie(URL, "localCardNo=" + localCardNo);
            cookieManager.setCookie(URL, "localCreateTime=" + localCreateTime);
            cookieManager.setCookie(URL, "localIsOrgan=" + isOrgan);
            cookieManager.setCookie(URL, "venueIdTicket=" + venueId);
            // Flushes the cookie store so the values are in place before the page loads.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point that passes url as the URL extra initView reads.
     */
    public static void launch(Activity context, String url) {
        Router.newIntent(context)
                .to(JhtLoginWebViewActivity.class)
                .putString("URL", url)
                .launch();
    }


    @Override
    public void onClick(View view) {
        // For the back view id, calls showKeyboard(false) and finishes.
        switch (view.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
        }
    }

    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        //在js中调用window.android.webGoBack()，关闭当前页面

        @JavascriptInterface
        public void webGoBack() {
            XLog.e("xxxxxxxxxxxxxxxxxxxxxx");
            // Lets the page close this screen directly.
            finish();
        }

        @JavascriptInterface
        public void jintongFun(String userInfo) {
            // Reads pageUrl once, since a navigation may change it while this runs.
            String currentUrl = pageUrl;
            String host = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
            // The page that the sign-in returns to (the login link's state) hands the user over.
            String state = Uri.parse(URL).getQueryParameter("state");
            if (host == null || state == null || !host.equalsIgnoreCase(Uri.parse(state).getHost())) {
                return;
            }
            try {
                UserEntity userEntity = new UserEntity();
                // Each getString or getInt throws JSONException on a missing key, so an incomplete
                // payload stops before anything is written.
                JSONObject jsonObject = new JSONObject(userInfo);
                userEntity.setUsername(jsonObject.getString("localUsername"));
                userEntity.setId(jsonObject.getInt("localUserId"));
                userEntity.setRealname(jsonObject.getString("localRealname"));
                userEntity.setOrgName(jsonObject.getString("localOrgName"));
                userEntity.setNickname(jsonObject.getString("localNickname"));
                userEntity.setMobile(jsonObject.getString("localMobile"));
                userEntity.setIsCertification(jsonObject.getString("localIsCertification"));
                userEntity.setHeader(jsonObject.getString("localHeader"));
                userEntity.setCreateTime(jsonObject.getString("localCreateTime"));
                userEntity.setGender(jsonObject.getString("localGender"));
                userEntity.setCardNo(jsonObject.getString("localCardNo"));
                userEntity.setBirth(jsonObject.getString("localBirth"));
                userEntity.setToken(jsonObject.getString("localToken"));
                AppSetting.Initial(context).setStringPreferences("USER_INFO", new Gson().toJson(userEntity));
                // As after the other sign-ins: the token where DataInterceptor reads it, then the
                // user's info under USER_UP_INFO, and "100001" tells Mine.
                AppSetting.Initial(context).setStringPreferences("accessToken", userEntity.getToken());
                // This profile fetch is not tied to a lifecycle, so it can still finish and post
                // after the activity has closed below.
                Api.getService().getUserInfo()
                        .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                        .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                        .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                            @Override
                            protected void onFail(NetError error) {
                                // A failed fetch only shows the error; USER_INFO and accessToken
                                // are already saved.
                                showError(error);
                            }

                            @Override
                            public void onNext(IndexModel<HashMap<String, Object>> model) {
                                // Only code 0 stores USER_UP_INFO and posts the event; any other
                                // code leaves the earlier values in place.
                                if (model.getCode() == 0) {
                                    AppSetting.Initial(context).setStringPreferences("USER_UP_INFO", new Gson().toJson(model.getData()));
                                    LiveEventBus.get("100001").post("100001");
                                }
                            }
                        });
                // Login screens and this one close immediately, without waiting for the profile
                // request.
                MyApplication.closeLoginAllActivity();
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
