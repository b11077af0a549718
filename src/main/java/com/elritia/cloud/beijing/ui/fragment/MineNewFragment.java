/*
 * Runs the user's profile tab. It shows either a login prompt or the signed-in user's name, avatar
 * and account kind. Menu taps go to a login screen when nobody is signed in, or to the matching
 * feature screen. It configures the carrier one-key auth page. The token from that page is sent
 * through mYdyHandler and postJk to the presenter. It also drives the avatar pipeline: gallery or
 * camera, crop in ClipImageActivity, upload through AmazonUtil, result back on mHandler, then
 * modifyUserInfo. The presenter calls back into the public methods, and the header is redrawn by
 * checkUserInfoState whenever a "100001" or "100002" event arrives.
 */
package com.elritia.cloud.beijing.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.zendarel.tsg.mpush.MPush;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenCheckedChangeListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.amazon.AmazonUtil;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.event.ReloadEvent;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.MineNewPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.BindPhoneNewActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.activity.login.SettingLoginPassWordActivity;
import com.elritia.cloud.beijing.ui.activity.mine.ClipImageActivity;
import com.elritia.cloud.beijing.ui.activity.mine.EditInfoActivity;
import com.elritia.cloud.beijing.ui.activity.mine.EditUserInfoActivity;
import com.elritia.cloud.beijing.ui.activity.mine.JgyhSingleActivity;
import com.elritia.cloud.beijing.ui.activity.mine.MyContributeActivity;
import com.elritia.cloud.beijing.ui.activity.mine.OaMainActivity;
import com.elritia.cloud.beijing.ui.activity.mine.OrganizatiAuthenticationActivity;
import com.elritia.cloud.beijing.ui.activity.mine.SettingNewActivity;
import com.elritia.cloud.beijing.ui.activity.mine.UpdatePassWordBeforeActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.dialog.TzXcxDialog;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CircleImageView;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineNewFragment extends BaseFragment<MineNewPresent> implements View.OnClickListener {
    private static final String TAG = "MineNewFragment";
    private CircleImageView ivHead;//头像
    private TextView tvLogin;//登录
    private TextView tv_bjzl,tv_name;
    private LinearLayout rl_is_login,rl_login_in;
    /**
     * Message code for mYdyHandler; when it arrives, postJk sends the stored one-key token to the
     * server.
     */
    private static final int RESULT = 0x111;
    /**
     * Message code for mHandler. msg.obj carries the uploaded image URL, and an empty string marks
     * a failed upload.
     */
    private static final int UPLOAD_FINISH =  0x1;	// 上传完毕
    /**
     * Message code for mHandler that only switches the prompt dialog into its loading state.
     */
    private static final int UPLOADING = 0x00000003;
    /**
     * Shared prompt dialog: it shows the avatar action sheet and the upload loading, success and
     * error states.
     */
    private PromptDialog dialog;
    /**
     * Target file for the camera shot. openCamera sets it before launching the camera, and request
     * code 100 reads it back. It is saved and restored across recreation so the shot can still be
     * found.
     */
    private File  tempFile;
    private LinearLayout tvOa,ll_oa_ll;
    private TextView tvIsOrgan;

    //*************************移动一键请求码
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;// 移动登录的请求码
    /**
     * Request code passed to the framework requestPermissions by displayLogin;
     * onRequestPermissionsResult matches it to resume the one-key login.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;//读取手机状态权限请求码
    private static final String CMCC_APP_ID = "YOUR_CMCC_APP_ID";
    private static final String CMCC_APP_KEY = "YOUR_CMCC_APP_KEY";
    /**
     * Kept as a field rather than a local so the "other login" button can change the window mode
     * and apply a rebuilt config later.
     */
    GenAuthThemeConfig.Builder themeConfigBuilder;
    /**
     * Obtained once in initData before initYdyListener runs, because that method registers
     * listeners and the theme on it.
     */
    private GenAuthnHelper mGenAuthnHelper;
    /**
     * Token callback handed to every loginAuth call; created in initYdyListener.
     */
    private GenTokenListener mListener;
    /**
     * Raw JSON of the latest token callback, stored whether or not it held a token.
     */
    public String mResultString;

    /**
     * mAccessToken:认证token
     */
    private String mAccessToken;
    public String VOLUNTEER_URL;

        /**
         * Top-anchored notice dialog shown while a permission prompt is pending. Each permission
         * result branch cancels it, after null-checking it.
         */
        CustomDialog Ysxy_dialog=null;
        /**
         * Mirrors the auth page's agreement checkbox through the checked-change listener; WeChat
         * login refuses to start until it is true.
         */
        private boolean isSelect=false;
        /**
         * Handler created with the constructing thread's looper, so the upload callback can post
         * here and have the dialog and modifyUserInfo run on that thread.
         */
        public Handler mHandler = new Handler() {
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPLOAD_FINISH:
                        String url = (String) msg.obj;
                        // Only an exact empty string counts as failure; any other value, including
                        // a real URL, goes on to show success and save the new avatar.
                        if ("".equals(url)) {
                            dialog.showError("上传失败");
                        } else {
                            dialog.showSuccess("上传成功");
                            // Saving the URL to the profile happens only after a successful
                            // upload, so a failed upload leaves the stored avatar untouched.
                            modifyUserInfo(url);
                        }
                        XLog.e("上传成功！");
                        break;
                    case UPLOADING:
                        dialog.showLoading("上传中");
                        break;
                }
            }
        };
    @Override
    public void initData(Bundle savedInstanceState) {
        mGenAuthnHelper = GenAuthnHelper.getInstance(context);
        initView();
        initOnclickListen();
        getP().getVolunteerInfo("");
        loadEvent();
        initYdyListener();

    }

    /**
     * 初始化各回调接口监听
     */
    private void initYdyListener() {
        // On a token, the listener stores it, closes the auth page and posts RESULT with a 200 ms
        // delay, so postJk runs after the page is dismissed. Without a token it toasts the "desc"
        // field. A missing "desc" throws a JSONException, which is caught and printed. A null JSON
        // object is ignored.
        mListener = new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int i, JSONObject jsonObject) {
                if (jsonObject != null) {
                    mResultString = jsonObject.toString();
                    if (jsonObject.has("token")) {
                        mAccessToken = jsonObject.optString("token");
                        HashMap<String, String> params = new HashMap<>(2);
                        params.put("token", mAccessToken);
                        mGenAuthnHelper.quitAuthActivity();
                        // mYdyHandler is an instance field set at construction, so it already
                        // exists when this callback fires.
                        mYdyHandler.sendEmptyMessageDelayed(RESULT, 200);
                    } else {
                        try {
                            // getString, unlike optString, throws when the key is absent, which is
                            // why this call sits inside the try block.
                            ToastUtil.showShort(context, jsonObject.getString("desc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        //pageIn接口，授权页拉起后的调用结果通过此接口返回
        mGenAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject jSONObject) {
                if (resultCode.equals("200087")) {
                    Log.d("initSDK", "page in---------------");

                }
            }
        });

        // The custom auth content view is inflated against a throwaway RelativeLayout with
        // attachToRoot false. Its layout params resolve for a RelativeLayout, but it is not
        // attached; the SDK receives it through setAuthContentView.
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = getLayoutInflater().inflate(R.layout.empty_layout, mainLayout, false);
        //关闭按钮设置
        view.findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGenAuthnHelper.quitAuthActivity();
            }
        });
        //其他登录
        view.findViewById(R.id.btn_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the shared builder to window mode 0,0 and theme -1, re-applies it, and
                // reopens login through displayLogin. Every later auth page keeps this changed
                // config.
                themeConfigBuilder.setAuthPageWindowMode(0, 0).setThemeId(-1);
                mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
                displayLogin();
            }
        });
        //微信登录
        view.findViewById(R.id.login_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelect is only updated from the checkbox listener below, so WeChat login is
                // blocked until the user ticks the agreement on the auth page.
                if (isSelect) {
                    showAlert("微信登录");
                    if (MyApplication.mWxApi.isWXAppInstalled()) {
                        showAlert("正在打开微信");
                        // Sends a WeChat OAuth request with scope snsapi_userinfo through the
                        // app-wide MyApplication.mWxApi; the fixed state string goes out with the
                        // request.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "login_state";
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        showAlert("未安装微信");
                    }
                } else {
                    ToastUtil.showShort(context, "请勾选协议");
                }


            }
        });
        //构建主题
        themeConfigBuilder = new GenAuthThemeConfig.Builder()
                //设置状态栏
                .setStatusBar(Color.WHITE, true)
                .setAuthContentView(view)
                .setClauseLayoutResID(R.layout.title_layout, "returnId")
                //设置导航栏
                .setNavTextSize(20)
                .setNavTextColor(0xff333333)
                .setNavColor(Color.WHITE)
                .setNumberSize(20, true)
                .setNumberColor(0xff333333)

                //设置手机号码
                .setNumberOffsetX(125)
                .setNumFieldOffsetY(330)
                //设置一键登录按钮
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath("icon_btn_yjdl")
                .setLogBtnText("一键登录", 0xffffffff, 15, false)
                .setLogBtnOffsetY(400)
                .setLogBtn(-1, 40)
                .setLogBtnMargin(30, 30)
                .setCheckTipText("")
                //监听
                .setGenBackPressedListener(new GenBackPressedListener() {
                    @Override
                    public void onBackPressed() {

                    }
                })
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jSONObject) { }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jSONObject) {

                    }
                })
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jSONObject) {
                        Toast.makeText(context, "自定义勾选文本", Toast.LENGTH_LONG).show();
                    }
                })
                .setGenCheckedChangeListener(new GenCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean b) {
                        // The only writer of isSelect; it tracks every checkbox toggle on the auth
                        // page.
                        isSelect=b;
                    }
                })

                //**********************勾选设置***************************
                .setCheckedImgPath("umcsdk_check_image")

                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 9, 9)
                .setPrivacyState(false)

                .setPrivacyAlignment("登录即同意$$运营商条款$$用户协议,隐私政策并使用本机号码校验", "用户协议", AppConstant.WebProtocolInfo, "隐私政策", AppConstant.WebPrivatePolicyInfo, "", "", "", "")

                .setPrivacyText(10, 0xff666666, 0xff0085d0, false, true)
                .setClauseColor(0xff666666, 0xff0085d0)

                .setPrivacyMargin(20, 30)
                .setPrivacyOffsetY(30)
                .setPrivacyOffsetY_B(50)
                .setCheckBoxLocation(1)
                .setAppLanguageType(0)
                .setBackButton(true)
                .setWebDomStorage(true)
                .setPrivacyAnimation("umcsdk_anim_shake")
                .setPrivacyBookSymbol(true);


        // The theme is applied once here at startup; only the "other login" button replaces it
        // later.
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());


    }

    /**
     * Both keys lead to the same header refresh. Observing with this fragment as lifecycle owner
     * ties the observers to its lifecycle. LoginSuccess and bindSuccess post "100001" to reach
     * this code.
     */
    private void loadEvent(){
        LiveEventBus.get("100001").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object contactName) {
                checkUserInfoState();
            }
        });
        LiveEventBus.get("100002").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object contactName) {
                checkUserInfoState();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getP().getUserInfo("");
        getP().getVolunteerInfo("");
    }
    /**
     * Looks up the header and menu views, registers this fragment as click listener for the menu
     * rows, and sizes the header. It then draws the login state, which relies on every view above
     * already being found, and finally creates the prompt dialog and the permission notice dialog.
     */
    private void initView(){
        LinearLayout rl_head = getView().findViewById(R.id.rl_head);
        rl_is_login = rl_head.findViewById(R.id.rl_is_login);
         tv_name = rl_head.findViewById(R.id.tv_name);
        tv_bjzl = rl_head.findViewById(R.id.tv_bjzl);
        rl_login_in = rl_head.findViewById(R.id.rl_login_in);
        tvOa=getView().findViewById(R.id.tv_oa);
        ll_oa_ll=getView().findViewById(R.id.ll_oa_ll);
        tvIsOrgan=getView().findViewById(R.id.is_grorjg_yh);

        tv_my_collection = getView().findViewById(R.id.tv_my_collection);
        tv_my_collection.setOnClickListener(this);
        tv_my_comment = getView().findViewById(R.id.tv_my_comment);
        tv_my_comment.setOnClickListener(this);
        tv_my_peixun = getView().findViewById(R.id.tv_my_peixun);
        tv_my_peixun.setOnClickListener(this);
        tv_my_order = getView().findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(this);
        tv_my_order2 = getView().findViewById(R.id.tv_my_order2);
        tv_my_order2.setOnClickListener(this);
        tv_my_contribute = getView().findViewById(R.id.tv_my_contribute);
        tv_my_contribute.setOnClickListener(this);
        tv_my_work = getView().findViewById(R.id.tv_my_work);
        tv_my_work.setOnClickListener(this);
        tv_my_volunteer = getView().findViewById(R.id.tv_my_volunteer);
        tv_my_volunteer.setOnClickListener(this);
        tv_my_authentication = getView().findViewById(R.id.tv_my_authentication);
        tv_my_authentication.setOnClickListener(this);
        tv_my_setting = getView().findViewById(R.id.tv_my_setting);
        tv_my_setting.setOnClickListener(this);
        tv_my_empty = getView().findViewById(R.id.tv_my_empty);

        tv_bjzl.setOnClickListener(this);
        tvLogin = getView().findViewById(R.id.tv_login);
        ivHead = getView().findViewById(R.id.iv_head);
        // The header width is set to the screen width and its height to width / 1.5. For example,
        // a 1080 px wide screen gives a 1080 x 720 header; the cast truncates any fraction.
        ViewGroup.LayoutParams layoutParams = rl_head.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(getActivity()) / 1.5);
        rl_head.setLayoutParams(layoutParams);

        checkUserInfoState();

        dialog = new PromptDialog(context);
        Ysxy_dialog= new CustomDialog.Builder(context)
                .view(R.layout.dialog_head_ysxy)
                .cancelTouchout(true)
                .setDialogPosition(Gravity.TOP)
                .setDialogAnim(R.style.Animout)
                .build();
    }
    /**
     * 检查用户登录状态
     * */
    public void checkUserInfoState(){
        // Logged out (getUserInfo() is null) shows the login block, hides the profile block and
        // hides the OA entry. Logged in fills the name, with "未设置昵称" when the nickname is null,
        // and the avatar, with a default icon for a null or empty header. It then sets the
        // authentication row and the account-kind label from the certification, organ and
        // user-type codes.
        if (getUserInfo() == null) {
            rl_login_in.setVisibility(View.VISIBLE);
            rl_is_login.setVisibility(View.GONE);
            getView().findViewById(R.id.tv_my_authentication).setClickable(true);
            ll_oa_ll.setVisibility(View.GONE);
        } else {
            rl_login_in.setVisibility(View.GONE);
            rl_is_login.setVisibility(View.VISIBLE);
            tv_name.setText(getUserInfo().getNickname()==null?"未设置昵称":getUserInfo().getNickname());
            //加载头像
            String header=getUserInfo().getHeader();
            if(header==null||header.equals("")){
                ivHead.setImageResource(R.mipmap.icon_user_nomal);
            }else{
                GlideImageUtlis.ImageLoadIcon(context,header,ivHead,R.drawable.placeholder,35);
            }

            // Certification "9" makes the authentication row unclickable and "0" makes it
            // clickable again. "1" and any other value leave its clickability as it was.
            if (getUserInfo().getIsCertification()!=null&&getUserInfo().getIsCertification().equals("9")) {
                // 已认证
                getView().findViewById(R.id.tv_my_authentication).setClickable(false);
            } else if (getUserInfo().getIsCertification()!=null&&getUserInfo().getIsCertification().equals("1")) {
                //审核中

            } else if (getUserInfo().getIsCertification()!=null&&getUserInfo().getIsCertification().equals("0")) {
                //未认证
                getView().findViewById(R.id.tv_my_authentication).setClickable(true);
            }

            // When getIsOrgan() is 1, user types 1, 2 and 3 get their own labels, and any other
            // type keeps the previous label text. Every other organ value labels type 1 as OA and
            // shows the OA entry; all other types get the institution label and the entry is
            // hidden.
            if(getUserInfo().getIsOrgan()==1){
                ll_oa_ll.setVisibility(View.GONE);
                tv_my_empty.setVisibility(View.VISIBLE);
                tv_my_authentication.setVisibility(View.GONE);
                if(getUserInfo().getUserType()==1){
                    tvIsOrgan.setText("个人用户");
                }else if(getUserInfo().getUserType()==2){
                    tvIsOrgan.setText("文化馆从业人员");
                }else if(getUserInfo().getUserType()==3){
                    tvIsOrgan.setText("基层文化从业者");
                }
            }else{
                tv_my_empty.setVisibility(View.VISIBLE);
                tv_my_authentication.setVisibility(View.GONE);
                if(getUserInfo().getUserType()==1){
                    tvIsOrgan.setText("OA用户");
                }else{
                    tvIsOrgan.setText("机构用户");
                }
                //OA用户显示OA入口
                if(getUserInfo().getUserType()==1){
                    ll_oa_ll.setVisibility(View.VISIBLE);
            }else{
                    ll_oa_ll.setVisibility(View.GONE);
                }

            }
        }
    }
    /**
     * EventBus route to the same refresh as the LiveEventBus keys. It is delivered on the main
     * thread, and it is registered only because useEventBus returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SynData(ReloadEvent event) {
        if (event.getType() == 100001||event.getType() == 100002){
            checkUserInfoState();
        }
    }


    private void initOnclickListen() {
        ivHead.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvOa.setOnClickListener(this);
    }

    @Override
    public MineNewPresent newP() {
        return new MineNewPresent(this);
    }

    /**
     * Plain factory; it passes no arguments, and everything the fragment needs comes from
     * getUserInfo and the presenter.
     */
    public static MineNewFragment newInstance() {
        MineNewFragment fra = new MineNewFragment();
        return fra;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_mine;
    }
    /**
     * Most rows are login-gated. When logged out, a tap opens password login if the "loginfs"
     * preference equals "1" and one-key login otherwise. When logged in, a tap opens that row's
     * screen. The login check runs at tap time, so a row's action changes as soon as the user
     * signs in or out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                }else{
                    // A logged-in tap on the avatar opens the gallery/camera sheet for changing
                    // the avatar.
                    uploadPicImage();
                }
                break;
            case R.id.tv_oa:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                }else{
                    OaMainActivity.launch(context);
                }
                break;
            // This row only acts when logged out; a tap while logged in does nothing.
            case R.id.tv_login:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                }
                break;
            case R.id.tv_my_contribute:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    MyContributeActivity.launch(context);
                }
                break;
            case R.id.tv_bjzl:
                // Only a logged-in user with user type 2 and organ value 2 gets the institution
                // info screen. Everyone else gets the personal edit screen, including a logged-out
                // user.
                if (getUserInfo()!=null&&getUserInfo().getUserType()==2&&getUserInfo().getIsOrgan()==2){
                    startActivity(new Intent(context, JgyhSingleActivity.class));
                }else{
                    startActivity(new Intent(context, EditUserInfoActivity.class));
                }
                break;
            case R.id.tv_my_collection:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    DetailWebViewActivity.launch(context, AppConstant.MY_SHOUCANG);//我的收藏
                }
                break;
            case R.id.tv_my_authentication:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    OrganizatiAuthenticationActivity.launch(context);
                }

                break;
            case R.id.tv_my_certificates:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    // Appends the user id to AppConstant.CERT; for id 42 the page opened is CERT
                    // followed by "42".
                    DetailWebViewActivity.launch(context, AppConstant.CERT+getUserInfo().getId());
                }
                break;
            case R.id.tv_my_order:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    // Both order rows open the same AppConstant.MY_ORDER2 page.
                    DetailWebViewActivity.launch(context, AppConstant.MY_ORDER2);
                }
                break;
            case R.id.tv_my_order2:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    DetailWebViewActivity.launch(context, AppConstant.MY_ORDER2);
                }
                break;
            case R.id.tv_my_comment:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    DetailWebViewActivity.launch(context, AppConstant.USER_COMMIT);
                }
                break;
            case R.id.tv_my_peixun:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    DetailWebViewActivity.launch(context, AppConstant.MY_PEIXUN);
                }
                break;
            case R.id.tv_employ:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    DetailWebViewActivity.launch(context, AppConstant.EMPLOY);
                }
                break;
            case R.id.tv_verify:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    DetailWebViewActivity.launch(context, AppConstant.VERIFY);
                }
                break;
            case R.id.tv_my_activity:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    DetailWebViewActivity.launch(context, AppConstant.MY_AUDIT);
                }
                break;
            case R.id.tv_evaluate:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    DetailWebViewActivity.launch(context, AppConstant.EVALUATE);
                }

                break;
            case R.id.tv_my_editinfo:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    EditInfoActivity.launch(context);
                }
                break;
            case R.id.tv_my_setting:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    SettingNewActivity.launch(context);
                }
                break;
            case R.id.tv_my_volunteer:
                // This row has no login gate. The local variable named dialog hides the
                // PromptDialog field within this case.
                TzXcxDialog dialog = new TzXcxDialog(context);
                dialog.setOnclickXcxListener(new TzXcxDialog.tzXcxInterFace() {
                    @Override
                    public void tzClick() {
                        // Checks installation through the shared MyApplication.mWxApi but launches
                        // the mini program through a new IWXAPI created here. Without WeChat it
                        // only shows an alert.
                        if(MyApplication.mWxApi.isWXAppInstalled()){
                            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                            api.sendReq(req);
                        }else{
                            showAlert("未安装微信");
                        }

                    }
                });
                dialog.show();

                break;
            case R.id.tv_my_work:
                if (getUserInfo() == null) {
                    if(AppSetting.Initial(context).getStringPreferences("loginfs").equals("1")){
                        LoginPassWordSyzActivity.launch(context);
                    }else{
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    // Appends the user id to AppConstant.NEW_SYWORK, the same way the certificates
                    // row builds its URL.
                    DetailWebViewActivity.launch(context, AppConstant.NEW_SYWORK + getUserInfo().getId());
                }
                break;
        }
    }

    private LinearLayout tv_my_collection;
    private LinearLayout tv_my_comment;
    private LinearLayout tv_my_order;
    private LinearLayout tv_my_order2;
    private LinearLayout tv_my_peixun;
    private LinearLayout tv_my_contribute;
    private LinearLayout tv_my_volunteer;
    private LinearLayout tv_my_work;
    private LinearLayout tv_my_authentication;
    private LinearLayout tv_my_setting;
    private LinearLayout tv_my_empty;
    /**
     * From Android M on, READ_PHONE_STATE is checked at runtime. If it is missing, the login waits
     * for onRequestPermissionsResult under PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN.
     * Below M, install-time permissions apply, so loginAuth is called directly. Each path ends in
     * loginAuth with mListener.
     */
    private void displayLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN);
            } else {
                mGenAuthnHelper.loginAuth(CMCC_APP_ID, CMCC_APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
            }
        } else {
            mGenAuthnHelper.loginAuth(CMCC_APP_ID, CMCC_APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
        }
    }
    //上传图片
    private void uploadPicImage() {
        dialog.getAlertDefaultBuilder().sheetCellPad(0)
                .round(0f);
        PromptButton toDismiss = new PromptButton("取消", null);
        toDismiss.setTextColor(Color.parseColor("#0076ff"));
        dialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
        dialog.showAlertSheet("", true,
                toDismiss,
                new PromptButton("从相册选择", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {

                        // On M and above the notice dialog is shown while RxPermissions asks for
                        // storage access. RxPermissions delivers the answer to this subscriber,
                        // not to onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Ysxy_dialog.show();
                            RxPermissions rxPermission = new RxPermissions(context);
                            rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                if(Ysxy_dialog!=null){
                                                    Ysxy_dialog.cancel();
                                                }
                                                Intent intent = new Intent(Intent.ACTION_PICK,
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                // Wraps the pick intent in a chooser; the result
                                                // returns under request code 101.
                                                startActivityForResult(Intent.createChooser(intent, "请选择图片"),
                                                        101);
                                            } else {
                                                if(Ysxy_dialog!=null){
                                                    Ysxy_dialog.cancel();
                                                }
                                                Toast.makeText(context, "读取权限禁用,无法读取相册", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"),
                                    101);
                        }
                    }
                }),
                new PromptButton("拍照", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        // Unlike the gallery path, the notice dialog is shown before the version
                        // check. On older devices it is therefore shown and then cancelled right
                        // after openCamera.
                        Ysxy_dialog.show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            RxPermissions rxPermission = new RxPermissions(context);
                            // With several permissions, this RxPermissions request emits a single
                            // true only when all of them are granted, so a denied camera or
                            // storage permission both end in the toast.
                            rxPermission
                                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                openCamera();
                                                if(Ysxy_dialog!=null){
                                                    Ysxy_dialog.cancel();
                                                }
                                            } else {
                                                if(Ysxy_dialog!=null){
                                                    Ysxy_dialog.cancel();
                                                }
                                                Toast.makeText(context, "读取权限禁用,无法读取相册", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            openCamera();
                            if(Ysxy_dialog!=null){
                                Ysxy_dialog.cancel();
                            }
                        }
                    }
                }));
    }

    /**
     * Creates a unique target file named from the current epoch millis plus ".jpg" (for example
     * "<millis>.jpg") in an "image/" folder under Tools.getSDPath, via Tools.checkDirPath. It then
     * asks the camera app to write there, and the result returns under request code 100.
     */
    final void openCamera() {

        tempFile = new File(Tools
                .checkDirPath(Tools.getSDPath(context) + "/" + "image/"),
                 System.currentTimeMillis() + ".jpg");

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
            openCameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else { //否则使用Uri.fromFile(file)方法获取Uri
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
        }
        startActivityForResult(openCameraIntent,100);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera app can cause this fragment to be recreated. Saving the file path lets
        // request code 100 still find the photo after that.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target saved in onSaveInstanceState; a missing key leaves tempFile
        // null.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
    }
    /**
     * Results are handled only when RESULT_OK; cancelled picks, shots and crops are ignored. Code
     * 100 passes the camera file and 101 the gallery URI to the cropper. Code 102 takes the
     * cropped image and starts the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                    if (resultCode == Activity.RESULT_OK) {
                        // Wraps tempFile in a file URI. This URI goes to ClipImageActivity, which
                        // belongs to this app, not to the camera.
                        gotoClipActivity(Uri.fromFile(tempFile));
                    }
                    break;
            case 101:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uriCropPath = data.getData();// 得到uri，后面就是将uri转化成file的过程。
                        gotoClipActivity(uriCropPath);
                    }
                    break;
                case 102:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri = data.getData();
                        if (uri == null) {
                            return;
                        }
                        // Turns the crop result URI into a file path for the uploader. The upload
                        // key is the user id plus ".jpg", so for id 42 each new avatar is stored
                        // as "42.jpg".
                        String path = Tools.getRealFilePathFromUri(context, uri);
                        // Puts the dialog into its loading state before the upload starts; the
                        // upload callback later posts UPLOAD_FINISH with the URL.
                        mHandler.sendEmptyMessage(UPLOADING);
                        AmazonUtil.getInstance().uploadImage(getUserInfo().getId()+".jpg", path, url -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = url;
                                mHandler.sendMessage(msg);

                        });

                    }
                 break;
        }
    }
    /**
     * Sends a JSON body with the new header URL, empty nickname, birth and gender, and the user's
     * token. FormBody.create is the inherited RequestBody.create, so the body is the JSON text
     * with the JSON media type.
     */
    private void modifyUserInfo(String url){
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("header",url);
        map.put("nickname","");
        map.put("birth","");
        map.put("gender","");
        map.put("token",getUserInfo().getToken());
        RequestBody bodys = FormBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map));
        getP().modifyUserInfo(bodys);
    }

    /**
     * A null URI ends here without launching the cropper. Otherwise ClipImageActivity gets the
     * image as intent data, and its result returns under request code 102.
     */
    public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, 102);
    }
    private CustomDialog mCustomDialog = null;

    /**
     * With isSetPwd true the password dialog always shows. Otherwise it shows only when both
     * "pwdLevel" and "firstPwdLevel" are false. It then sets "firstPwdLevel" to true, so the
     * unforced prompt appears at most once until that preference is cleared.
     */
    public void showDialog(boolean isSetPwd){
        if(isSetPwd){
            showDialogPws();
        }else{
            if(!AppSetting.Initial(context).getBooleanPreferences("pwdLevel")&&!AppSetting.Initial(context).getBooleanPreferences("firstPwdLevel")){
                AppSetting.Initial(context).setBooleanPreferences("firstPwdLevel",true);
                showDialogPws();
            }
        }
    }
    private void showDialogPws() {
        // Returns early while a previous instance is still showing, so repeated calls don't stack
        // dialogs.
        if (mCustomDialog != null) {
            if (mCustomDialog.isShowing()) {
                return;
            }
        }
        // The lambdas read the field mCustomDialog when clicked, not when created. That works
        // because the field is assigned before the dialog is shown.
        View.OnClickListener listener = v -> {
            mCustomDialog.dismiss();
                //去修改
            UpdatePassWordBeforeActivity.launch(context);
        };

        mCustomDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_pwd_info)
                .addViewOnclick(R.id.toChange, listener)
                .addViewOnclick(R.id.deleteBtn, v -> {
                    mCustomDialog.dismiss();
            })
                .setDialogAnim(R.style.Anim)
                .cancelTouchout(Api.debug)
                .build();
        // The search key is consumed. Any other key, including back, dismisses the dialog and
        // returns false so the event continues to the dialog.
        mCustomDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else {
                mCustomDialog.dismiss();
            }
            return false;
        });
        mCustomDialog.show();

    }
    /**
     * Handles results from the framework requestPermissions, such as the phone-state request from
     * displayLogin. The RxPermissions requests in uploadPicImage get their answers through their
     * own subscribers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 8002:
                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Walks the returned permissions one by one. Each granted entry launches the
                // gallery chooser and each refused one only cancels the notice dialog.
                for (int j = 0; j < permissions.length; j++) {
                    if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {//同意权限请求
                        if(Ysxy_dialog!=null){
                            Ysxy_dialog.cancel();
                        }
                        Intent intent2 = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(intent2, "请选择图片"),
                                101);
                    } else {
                        if(Ysxy_dialog!=null){
                            Ysxy_dialog.cancel();
                        }
                        // 用户拒绝了文件读写权限
                    }
                }
                break;
            case 8001:
                // Each granted entry calls openCamera, which builds a new tempFile every time.
                for (int j = 0; j < permissions.length; j++) {
                    if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {//同意权限请求
                        openCamera();
                    }
                }
                break;
            case PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN:
                // Resumes the one-key login that displayLogin deferred while it waited for the
                // phone-state answer.
                mGenAuthnHelper.loginAuth(CMCC_APP_ID, CMCC_APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
                break;

        }
    }
    /**
     * 设置登录密码
     * */
    public void startPassword() {
        SettingLoginPassWordActivity.launch(context);
    }

    /**
     * Sets the push alias to "test_" or "prod_" plus the user id, chosen by Api.debug; for id 42
     * in a release build it is "prod_42". It then posts "100001" so loadEvent redraws the header.
     */
    public void bindSuccess() {
        if(Api.debug){
            MPush.setAlias(context, "test_" + getUserInfo().getId() + "");
        }else{
            MPush.setAlias(context, "prod_" + getUserInfo().getId() + "");
        }
        LiveEventBus.get("100001").post("100001");
    }
    /**
     * 绑定手机号
     * */
    public void bindPhone(String openId) {
        Intent intent=new Intent(context,BindPhoneNewActivity.class);
        intent.putExtra("openid",openId);
        startActivity(intent);
    }
    /**
     * 登录成功
     * */
    public void LoginSuccess() {
        LiveEventBus.get("100001").post("100001");
        if(Api.debug){
            MPush.setAlias(context, "test_" + getUserInfo().getId() + "");
        }else{
            MPush.setAlias(context, "prod_" + getUserInfo().getId() + "");
        }
    }
    /**
     * 修改成功
     * */
    public void ModifySuccess() {
        getP().getUserInfo("");
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Handles only RESULT; any other message code is passed to the base handler and nothing more.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case RESULT:
                    postJk();
                    break;
            }
        }
    }

    /**
     * Set when the fragment is constructed, so the token callback can post the delayed RESULT at
     * any time after that.
     */
    private Handler mYdyHandler = new MyHandler();

    //用一键登录的token向服务端请求登录结果
    private void postJk() {

        // Sends the stored one-key token with loginType "Android" to the presenter's one-key login
        // request.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("token", mAccessToken);
        params.put("loginType", "Android");
        getP().getOneKeyLogin(params);

    }

    /**
     * 加载微信登录事件
     * */
    private void loadWxLogin(){
        // Casts each "100003" payload to String and passes it to the presenter's WeChat openId
        // lookup. A payload that is not a String throws ClassCastException.
        LiveEventBus.get("100003").observe(this, (Observer<Object>) contactName -> {
            getP().getWeiXinOpenId((String) contactName);
        });
    }
}
