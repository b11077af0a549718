/*
 * Opens the link passed in the "URL" extra inside a WebView with a back-navigating toolbar. Before
 * loading, it picks a title from fragments of the link, adds the configured host prefix to bare
 * file paths, and rewrites Word, Excel and PDF links to a read URL from getReadUrl. Some other
 * types instead get a dialog offering the browser. The user profile is written as cookies before
 * the first load. The first request carries a Referer header for media or a bearer header for the
 * launch host. The WebViewClient intercepts navigation and passes tokens to pages on the launch
 * host. The chrome client routes page file inputs through an image chooser whose result comes back
 * in onActivityResult.
 */
package com.elritia.cloud.beijing.ui.activity.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.amazon.AmazonConfig;
import com.elritia.cloud.beijing.base.BaseNewActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginActivity;
import com.elritia.cloud.beijing.utils.OfficeWeb365Utils;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CustomDialog;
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

import java.util.HashMap;
import java.util.Map;

public class DetailWebViewActivityTwo extends BaseNewActivity<DetailWebViewPresent> implements View.OnClickListener {

    private ProgressBar mProgressBar;
    private WebView webDetail;
    private WebSettings mWebSettings;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvNext;
    private RelativeLayout web_toolbar;
    /**
     * Holds the launch link, possibly with the prefix added. It is also the host reference for
     * isLaunchHost and the cookie target in initCookies, so it must be set before either runs.
     */
    private String URL;
    private CustomDialog downloadDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_webview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }


    /**
     * The WebView is destroyed before super.onDestroy so that it releases its resources while the
     * activity is still finishing.
     */
    protected void onDestroy() {
        if (webDetail != null) {
            webDetail.destroy();
        }
        super.onDestroy();


    }


    private void initView() {
        mProgressBar = findViewById(R.id.progressBar);
        webDetail = findViewById(R.id.web_detail);
        View view = findViewById(R.id.v_base_status);
        // Hides the base status view and shows the web toolbar in its place.
        view.setVisibility(View.GONE);
        View view_title = findViewById(R.id.web_toolbar);
        view_title.setVisibility(View.VISIBLE);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);

        //获取传递过来的链接
        URL = getIntent().getStringExtra("URL");
        // The title checks run in order: the trace path, then the venue-stat path, then everything
        // else. Only the last branch can add the prefix. A link containing "file/" and neither
        // known host becomes prefix + link.
        if (URL.contains("api/oa/trace")) {
            tvTitle.setText("查看痕迹");
        } else if (URL.contains("api/ticket/stat_venue")) {
            tvTitle.setText("验票统计");
        } else {
            if (URL.contains("file/") && !URL.contains(AmazonConfig.AMAZON_URL) && !URL.contains("https://bucket.example/")) {
                URL = AmazonConfig.AMAZON_URL + URL;
            }
            tvTitle.setText("详情");
        }

        // Back first steps through the WebView history. The activity closes only when there is
        // nothing to go back to.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        // weburl is what gets loaded, while URL keeps the launch form for host checks and cookies.
        String weburl = URL;
        XLog.e("拿到URL:" + URL);
        // The matches are lower-case substring checks, so ".doc" also catches ".docx" and ".xls"
        // catches ".xlsx". Those links take this first branch, and only .ppt or .pptx links reach
        // the dialog branch.
        if (weburl.toLowerCase().contains(".doc")
                || URL.toLowerCase().contains(".docx")
                || URL.toLowerCase().contains(".xls")
                || URL.toLowerCase().contains(".xlsx")) {
            weburl = OfficeWeb365Utils.getReadUrl(weburl, 5, 1);
        } else if (URL.toLowerCase().contains(".xlsx")
                || URL.toLowerCase().contains(".ppt")
                || URL.toLowerCase().contains(".pptx")) {
            // weburl is left unchanged here, so the raw link still loads below while the dialog is
            // open.
            showDownloadDialog(weburl);
        } else if (URL.toLowerCase().contains(".pdf")) {
            weburl = OfficeWeb365Utils.getReadUrl(weburl, 5, 1);
        }

        //设置WebView属性，能够执行Javascript脚本
        mWebSettings = webDetail.getSettings();
        // JavaScript must be on for the page calls to window.setAppToken and the "android" bridge
        // to work.
        mWebSettings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        mWebSettings.setSupportZoom(true);
        //设置出现缩放工具
        mWebSettings.setBuiltInZoomControls(true);

        mWebSettings.setUseWideViewPort(true);//设定支持viewport
        mWebSettings.setLoadWithOverviewMode(true);

        // 开启DOM storage 功能
        mWebSettings.setDomStorageEnabled(true);


        // Cookies are set before loadUrl so that the very first request already carries them.
        initCookies();
        // This extension check is case-sensitive and runs on the possibly rewritten weburl. Media
        // and text links get only a fixed Referer header and never the Authorization header.
        if (weburl.contains(".jpg") ||
                weburl.contains(".gif") ||
                weburl.contains(".bmp") ||
                weburl.contains(".png") ||
                weburl.contains(".jpeg") ||
                weburl.contains(".svg") ||
                weburl.contains(".webp") ||
                weburl.contains(".tif") ||
                weburl.contains(".txt") ||
                weburl.contains(".mp4")) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "https://app.example/");
            webDetail.loadUrl(weburl, extraHeaders);
        } else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // A token is attached only when the target host equals the launch host. The header
            // value is "Bearer_" followed by the stored accessToken.
            if (isLaunchHost(weburl)) {
                extraHeaders.put("Authorization", "Bearer_" + AppSetting.Initial(context).getStringPreferences("accessToken"));
            }
            webDetail.loadUrl(weburl, extraHeaders);
        }


        // Exposes JavaScriptinterface to page scripts under the name "android", so a page can call
        // android.webGoBack() to close this screen.
        webDetail.addJavascriptInterface(new JavaScriptinterface(this), "android");

        //设置Web视图
        webDetail.setWebViewClient(new WebViewClient() {
            // For the sign-in page, LoginActivity is started and this activity finishes. There is
            // no return in that branch, so the document checks below still run for the same url.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.contains("/signin.html")) {
                    Intent intent = new Intent(DetailWebViewActivityTwo.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                // Document links are reloaded through their read URL, and returning true stops the
                // WebView from loading the original link.
                if (url.toLowerCase().contains(".doc")
                        || url.toLowerCase().contains(".docx")
                        || url.toLowerCase().contains(".xls")
                        || url.toLowerCase().contains(".xlsx")) {
                    webDetail.loadUrl(OfficeWeb365Utils.getReadUrl(url, 5, 1));
                    return true;
                } else if (url.toLowerCase().contains(".pdf")) {
                    webDetail.loadUrl(OfficeWeb365Utils.getReadUrl(url, 5, 1));
                    return true;
                } else {
                    try {
                        // The map scheme is handed to the system. If starting that activity
                        // throws, false is returned and the WebView handles the link itself.
                        if (url.startsWith("baidumap://")) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }


                // Every other link gets the default handling from the base client.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // cancel() stops the load of any page whose certificate check fails.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                // Hides the progress bar on a load error, because onProgressChanged may never
                // reach 100 in that case.
                mProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Tokens go only to pages on the launch host. A redirect to another host gets no
                // setAppToken call.
                if (!isLaunchHost(url)) {
                    return;
                }
                String userTokenData = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("accessToken");
                String refreshTokenData = AppSetting.Initial(MyApplication.getContext()).getStringPreferences("refreshToken");
                // With no access token, the page gets an empty string. Otherwise it gets
                // "access,refresh": for example, tokens a1 and r1 produce
                // window.setAppToken('a1,r1').
                if (TextUtils.isEmpty(userTokenData)) {
                    webDetail.evaluateJavascript("window.setAppToken('" + "'" + ")", null);
                } else {
                    String tokenStr = userTokenData + "," +
                            refreshTokenData;
                    webDetail.evaluateJavascript("window.setAppToken('" + tokenStr + "'" + ")", null);

                }
            }
        });

        //设置WebChromeClient类
        webDetail.setWebChromeClient(new WebChromeClient() {
            // A script alert is shown as a native dialog. It cannot be cancelled, and its key
            // listener consumes every key, including Back, so only the button closes it.
            // result.confirm() is called right away, so the script continues without waiting for
            // the user.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                XLog.e("onJsAlert:url=" + url);
                XLog.e("onJsAlert:msg=" + message);
                // 信息提示对话框的实现
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setMessage(message).setPositiveButton("确定", null);
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        XLog.e("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                b.setCancelable(false);
                b.create().show();

                result.confirm();

                return true;
            }

            // Confirm and prompt are only logged and then left to the default chrome client
            // behaviour.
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

            // The bar stays visible and tracks progress until 100, then it is hidden.
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
            }

            // Stores the array callback for onActivityResult and opens the chooser. Returning true
            // tells the WebView that the app will deliver the result.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }


            // Handles the single-Uri form of the file chooser. The callback is stored in
            // uploadMessage, which onActivityResult uses when no array callback is pending.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                super.openFileChooser(uploadMsg, acceptType, capture);
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }


        });


    }

    /**
     * Compares the host of url with the host of the launch URL, ignoring case. A null input, or a
     * url with no host, gives false. Hosts that differ only in letter case match.
     */
    private boolean isLaunchHost(String url) {
        if (url == null || URL == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String launchHost = Uri.parse(URL).getHost();
        return host != null && host.equalsIgnoreCase(launchHost);
    }

    /**
     * Both buttons close the activity. OK first opens the link in an external browser.
     */
    private void showDownloadDialog(String url) {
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
                        Tools.openBrowser(DetailWebViewActivityTwo.this, url);
                        finish();
                    }
                })
                .setDialogAnim(R.style.Anim)
                .build();
        downloadDialog.show();
    }


    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context context) {

            this.context = context;

        }


        /**
         * Lets page script close the activity, in the same way as the toolbar back button does
         * when there is no history left.
         */
        @JavascriptInterface
        public void webGoBack() {
            XLog.e("xxxxxxxxxxxxxxxxxxxxxx");
            finish();

        }
    }


    /**
     * Delivers the array result only for request code 200 with a pending callback. A cancel or a
     * missing intent delivers null. Clip data fills one slot per item, but a non-null data string
     * replaces that with a single Uri: three clip items with a data string yield one Uri.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 200 || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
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
        // The callback is cleared after it is used, so the next chooser call on the page can store
        // a new one.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Opens an image-only GET_CONTENT chooser. Request code 200 links the result back to
     * onActivityResult.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        DetailWebViewActivityTwo.this.startActivityForResult(Intent.createChooser(i, "Image Chooser"), 200);
    }

    /**
     * The pending array callback from onShowFileChooser. It is null when no chooser request is
     * waiting.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // With no callback pending, the result is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // The single result is null when the user cancels or no intent comes back.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The array callback is checked first, so the single-Uri callback is used only when no
            // array callback is waiting.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * The pending single-Uri callback from openFileChooser. It is cleared after it is delivered.
     */
    private ValueCallback<Uri> uploadMessage;


    /**
     * Clears the session cookies and all cookies, then writes each profile field as a name=value
     * cookie for the launch URL and syncs. Any exception along the way is printed and the rest is
     * skipped, which can leave only some cookies set.
     */
    private void initCookies() {

        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // removeAllCookie clears cookies for every site in this cookie manager, not only the
            // launch host.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            // Fields are read through getUserInfo from the base class. A null String field becomes
            // the text "null" in its cookie, because it is joined to the name with string
            // concatenation.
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
            String localIsOrgan = String.valueOf(getUserInfo().getIsOrgan());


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
            cookieManager.setCookie(URL, "localIsOrgan=" + localIsOrgan);

            // The venue id is stored under the cookie name venueIdTicket rather than under a
            // local-prefixed name like the other fields.
            cookieManager.setCookie(URL, "venueIdTicket=" + venueId);


            // The sync writes the cookies through before loadUrl runs in initView.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the link under the "URL" extra, the key that initView reads.
     */
    public static void launch(Activity activity, String URL) {
        Router.newIntent(activity)
                .to(DetailWebViewActivityTwo.class).putString("URL", URL)
                .launch();
    }

    /**
     * Hides the keyboard before closing when tv_back is handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
        }
    }


}
