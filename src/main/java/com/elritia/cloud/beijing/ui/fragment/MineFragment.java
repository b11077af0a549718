/*
 * Builds the "mine" profile screen: one header shows either a login prompt or the user's avatar,
 * nickname and status, and a menu column opens web pages or activities. checkUserInfoState()
 * redraws that header and menu from getUserInfo(). It runs on setup, when LiveEventBus posts on
 * "100001" or "100002", and on matching ReloadEvents. Avatar changes run in a chain of activity
 * results: pick or capture, then crop in ClipImageActivity, then upload, then modifyUserInfo via
 * the presenter. One-key login goes from displayLogin() through the permission check and
 * GenAuthnHelper.loginAuth to mListener, then a delayed handler message, then postJk().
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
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
import com.elritia.cloud.beijing.present.MinePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.BindPhoneNewActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.SettingLoginPassWordActivity;
import com.elritia.cloud.beijing.ui.activity.mine.ClipImageActivity;
import com.elritia.cloud.beijing.ui.activity.mine.EditInfoActivity;
import com.elritia.cloud.beijing.ui.activity.mine.EditUserInfoActivity;
import com.elritia.cloud.beijing.ui.activity.mine.MyCollectionActivity;
import com.elritia.cloud.beijing.ui.activity.mine.MyCommentActivity;
import com.elritia.cloud.beijing.ui.activity.mine.MyContributeActivity;
import com.elritia.cloud.beijing.ui.activity.mine.OaMainActivity;
import com.elritia.cloud.beijing.ui.activity.mine.OrganizatiAuthenticationActivity;
import com.elritia.cloud.beijing.ui.activity.mine.SettingNewActivity;
import com.elritia.cloud.beijing.ui.activity.mine.UpdatePassWordBeforeActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CircleImageView;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.PermissionUtils;
import com.elritia.cloud.beijing.widget.TextViewWithPoint;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

public class MineFragment extends BaseFragment<MinePresent> implements View.OnClickListener {
    private PromptDialog dialog;
    private static final String TAG = "MineFragment";
    /**
     * Menu labels matched to title_container children by position. Child i gets titles[i] only
     * when it is a TextViewWithPoint, so reordering the layout or this array shifts labels and the
     * index-based hiding in checkUserInfoState.
     */
    private final String[] titles = {"OA", "我的预约", "我的投稿", "我的培训", "我的专题投稿", "志愿者信息", "我的点单", "我的收藏", "我的评论", "摄影大赛作品", "参赛证书", "个人设置", "机构认证", "设置"};
    /**
     * Message code that mYdyHandler turns into postJk().
     */
    private static final int RESULT = 0x111;
    private TextViewWithPoint tvOa;
    private TextView tvLogin, tv_name, tv_bjzl, tvIsOrgan;
    private CircleImageView ivHead;
    private RelativeLayout rl_is_login, rl_login_in;
    /**
     * Camera output file chosen in openCamera() and read back in onActivityResult. It is saved in
     * onSaveInstanceState, so the path survives the fragment being recreated while the camera app
     * is in front.
     */
    private File tempFile;
    private LinearLayout title_container;
    /**
     * Mirrors the login page's agreement checkbox through GenCheckedChangeListener. The WeChat
     * login button refuses to start while it is false, and it starts false.
     */
    private boolean isSelect = false;
    /**
     * URL opened by the volunteer menu item. This class only reads it, and a click before it is
     * set passes null to DetailWebViewActivity.
     */
    public String VOLUNTEER_URL;//志愿者地址
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN=3000;
    /**
     * Kept as a field because the "other login" button edits and rebuilds it after initYdyListener
     * has first applied it.
     */
    GenAuthThemeConfig.Builder themeConfigBuilder;


    /**
     * UPLOAD_FINISH carries the upload result string in msg.obj, and UPLOADING carries nothing.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * Moves upload progress onto this handler's looper, so the PromptDialog calls run there and
     * not in the upload callback.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
                case UPLOAD_FINISH:
                    String str = (String) msg.obj;
                    // An empty result string counts as a failed upload. Any other value is passed
                    // to modifyUserInfo as the new header value.
                    if ("".equals(str)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        modifyUserInfo(str);
                    }
                    XLog.e("上传成功！");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Password reminder dialog, kept so showDialogPws can tell whether one is already showing.
     */
    private CustomDialog mCustomDialog = null;

    /**
     * Writes only the absolute path of tempFile. initData rebuilds the File from the same
     * "tempFile" key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * The order matters here. mGenAuthnHelper must exist before initYdyListener configures it, and
     * initView must fill the view fields before initOnclickListen attaches to them. getView() is
     * used, so the layout must already be inflated.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }

        mGenAuthnHelper = GenAuthnHelper.getInstance(context);
        initView();
        initOnclickListen();
        // Volunteer info is requested here and again on every onResume.
        getP().getVolunteerInfo("");
        loadEvent();//加载监听事件
        // Builds mListener and the auth page theme. displayLogin depends on both being ready.
        initYdyListener();

    }

    /**
     * Both keys are observed with this fragment as lifecycle owner, so the observers stop with the
     * fragment. bindSuccess and LoginSuccess post "100001", which makes this fragment redraw
     * itself after login.
     */
    private void loadEvent() {
        LiveEventBus.get("100001").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                checkUserInfoState();
            }
        });
        LiveEventBus.get("100002").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                checkUserInfoState();
            }
        });


    }

    /**
     * Requests fresh user and volunteer data each time the screen becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        getP().getUserInfo("");
        getP().getVolunteerInfo("");//志愿者地址
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // The header container is searched for its own child views, so those ids must sit inside
        // rl_head.
        RelativeLayout rlHead = getView().findViewById(R.id.rl_head);

        rl_is_login = rlHead.findViewById(R.id.rl_is_login);
        tv_name = rlHead.findViewById(R.id.tv_name);
        tv_bjzl = rlHead.findViewById(R.id.tv_bjzl);
        tvIsOrgan = rlHead.findViewById(R.id.tv_isOrgan);
        rl_login_in = rlHead.findViewById(R.id.rl_login_in);
        title_container = getView().findViewById(R.id.title_container);
        TextView tvVerify = getView().findViewById(R.id.tv_verify);
        TextView tvEmploy = getView().findViewById(R.id.tv_employ);
        TextView tvEvaluate = getView().findViewById(R.id.tv_evaluate);
        tvOa = getView().findViewById(R.id.tv_oa);

        tv_bjzl.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvEmploy.setOnClickListener(this);
        tvEvaluate.setOnClickListener(this);


        tvLogin = getView().findViewById(R.id.tv_login);
        ivHead = getView().findViewById(R.id.iv_head);

        // Uses the child index as the titles index. A layout with more children than titles would
        // throw ArrayIndexOutOfBoundsException on a TextViewWithPoint past position 13.
        for (int i = 0; i < title_container.getChildCount(); i++) {
            if (title_container.getChildAt(i) instanceof TextViewWithPoint) {
                ((TextViewWithPoint) title_container.getChildAt(i)).setText(titles[i]);
                title_container.getChildAt(i).setOnClickListener(this);
            }
        }

        //重新计算上半部分大小
        ViewGroup.LayoutParams headLp = rlHead.getLayoutParams();
        headLp.width = ScreenUtils.getScreenWidth(getActivity());
        // Gives the header a 3:2 ratio. For example, a screen 1080 px wide gives a header 1080 by
        // 720.
        headLp.height = (int) ((double) ScreenUtils.getScreenWidth(getActivity()) / 1.5);
        rlHead.setLayoutParams(headLp);

        // Runs before the PromptDialog is created. checkUserInfoState does not use dialog, so this
        // order is fine.
        checkUserInfoState();

        dialog = new PromptDialog(context);
    }

    /**
     * A null getUserInfo() means logged out, and anything else means logged in. Each call sets
     * visibility, labels, red points and clickability on every item it touches, so it can be rerun
     * at any time to resync the screen.
     */
    public void checkUserInfoState() {
        if (getUserInfo() == null) {
            //用户没登陆 显示登陆按钮
            rl_login_in.setVisibility(View.VISIBLE);
            rl_is_login.setVisibility(View.GONE);
            // Child 11 is the slot that gets titles[11], "个人设置". It is hidden while logged out and
            // shown again after login.
            title_container.getChildAt(11).setVisibility(View.GONE);
            ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).showStatusAndInfo("未实名");
            ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showStatusAndInfo("未认证");
            getView().findViewById(R.id.tv_my_authentication).setClickable(true);
            tvOa.setVisibility(View.GONE);
        } else {
            //用户已经登陆 显示用户名称和头像
            rl_login_in.setVisibility(View.GONE);
            rl_is_login.setVisibility(View.VISIBLE);
            title_container.getChildAt(11).setVisibility(View.VISIBLE);
            // A null nickname shows "未设置昵称". An empty string is shown as it is.
            tv_name.setText(getUserInfo().getNickname() == null ? "未设置昵称" : getUserInfo().getNickname());

            String header = getUserInfo().getHeader();
            // Both null and "" fall back to the bundled header icon. Any other value is loaded as
            // a network image.
            if (header == null || header.equals("")) {
                ivHead.setImageResource(R.mipmap.icon_header);
            } else {
                ILFactory.getLoader().loadNet(ivHead, header, new ILoader.Options(1));
            }
            // isCertification is compared as a string. "9" means pending review and "1" means
            // certified, and both lock the organization item and hide its arrow. "0", null and any
            // other value fall to the unverified state, where that item stays clickable.
            if (getUserInfo().getIsCertification() != null && getUserInfo().getIsCertification().equals("9")) {
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).setRedPoint(true);
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).showStatusAndInfo("待审核");
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showStatusAndInfo("待审核");
                getView().findViewById(R.id.tv_my_authentication).setClickable(false);
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showRightIcon(false);
            } else if (getUserInfo().getIsCertification() != null && getUserInfo().getIsCertification().equals("1")) {
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).setRedPoint(false);
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).showStatusAndInfo("已认证");
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showStatusAndInfo("已认证");
                getView().findViewById(R.id.tv_my_authentication).setClickable(false);
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showRightIcon(false);
            } else if (getUserInfo().getIsCertification() != null && getUserInfo().getIsCertification().equals("0")) {
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).setRedPoint(true);
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).showStatusAndInfo("未实名");
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showStatusAndInfo("未认证");
                getView().findViewById(R.id.tv_my_authentication).setClickable(true);
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showRightIcon(true);
            } else {
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).setRedPoint(true);
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).showStatusAndInfo("未实名");
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showStatusAndInfo("未认证");
                getView().findViewById(R.id.tv_my_authentication).setClickable(true);
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_authentication)).showRightIcon(true);
            }

            // isOrgan 1 is treated as a personal user, and any other value as an organization.
            if (getUserInfo().getIsOrgan() == 1) {
                tvIsOrgan.setText("个人用户");
                title_container.getChildAt(12).setVisibility(View.GONE);
            } else {
                tvIsOrgan.setText("机构用户");
                ((TextViewWithPoint) getView().findViewById(R.id.tv_my_editinfo)).showStatusAndInfo("");
                // For organizations the editinfo status text set above is blanked. Only these
                // users see child 12 ("机构认证"), and they see the OA entry only when getGoOA() is 1.
                title_container.getChildAt(12).setVisibility(View.VISIBLE);
                if (getUserInfo().getGoOA() == 1) {
                    tvOa.setVisibility(View.VISIBLE);
                } else {
                    tvOa.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * EventBus path for the same refresh. It only runs because useEventBus() returns true. Only
     * event types 100001 and 100002 trigger a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SynData(ReloadEvent event) {
        if (event.getType() == 100001 || event.getType() == 100002) {
            checkUserInfoState();
        }
    }

    private void initOnclickListen() {
        ivHead.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvOa.setOnClickListener(this);
    }

    /**
     * Supplies the presenter that getP() returns. It is built with this fragment, so the presenter
     * can call back into methods such as LoginSuccess and bindPhone.
     */
    @Override
    public MinePresent newP() {
        return new MinePresent(this);
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }


    /**
     * Tells BaseFragment to register this fragment with EventBus, which SynData needs.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Most items send a logged-out user to LoginOneKeyActivity instead of their target. Inside
     * this switch, return and break act the same because nothing follows it. tv_bjzl and
     * tv_my_peixun open without a login check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    return;
                }
                // Only a logged-in user gets the photo source sheet.
                uploadPicImage();

                break;
            case R.id.tv_bjzl:
                startActivity(new Intent(context, EditUserInfoActivity.class));
                break;
            case R.id.tv_verify:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    return;
                }
                DetailWebViewActivity.launch(context, AppConstant.VERIFY);
                break;
            case R.id.tv_employ:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    return;
                }
                DetailWebViewActivity.launch(context, AppConstant.EMPLOY);
                break;
            case R.id.tv_evaluate:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    return;
                }
                DetailWebViewActivity.launch(context, AppConstant.EVALUATE);
                break;
            // When already logged in, this click does nothing.
            case R.id.tv_login:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                }
                break;
            case R.id.tv_oa:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                OaMainActivity.launch(context);
                break;
            case R.id.tv_my_order:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                DetailWebViewActivity.launch(context, AppConstant.MY_ORDER);
                break;
            case R.id.tv_my_order2:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                DetailWebViewActivity.launch(context, AppConstant.MY_ORDER2);
                break;
            case R.id.tv_my_peixun:
                DetailWebViewActivity.launch(context, AppConstant.MY_PEIXUN);
                break;
            case R.id.tv_my_editinfo:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                EditInfoActivity.launch(context);
                break;
            case R.id.tv_my_authentication:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    return;
                }
                OrganizatiAuthenticationActivity.launch(getActivity());
                break;
            case R.id.tv_my_setting:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    return;
                }
                SettingNewActivity.launch(context);
                break;
            case R.id.tv_my_contribute:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                MyContributeActivity.launch(context);
                break;
            case R.id.tv_my_activity:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    return;
                }
                DetailWebViewActivity.launch(context, AppConstant.MY_AUDIT);
                break;
            case R.id.tv_my_collection:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                MyCollectionActivity.launch(context);
                break;
            case R.id.tv_my_comment:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                MyCommentActivity.launch(context);
                break;
            case R.id.tv_my_work:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                DetailWebViewActivity.launch(context, AppConstant.SYWORK);
                break;
            case R.id.tv_my_certificates:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    break;
                }
                // The certificate URL is the CERT prefix followed by the user id. For example, id
                // 42 gives AppConstant.CERT + "42".
                DetailWebViewActivity.launch(context, AppConstant.CERT + getUserInfo().getId());
                break;
            case R.id.tv_my_volunteer:
                if (getUserInfo() == null) {
                    LoginOneKeyActivity.launch(context);
                    return;
                }
                DetailWebViewActivity.launch(context, VOLUNTEER_URL);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }


    //上传图片的相关操作
    private static final int CHOOSE_PHOTO = 101;

    /**
     * Shows a bottom sheet with a cancel button and two sources. Each source first checks
     * permission through PermissionUtils.isCameraPermission and does nothing if that returns
     * false.
     */
    private void uploadPicImage() {
        dialog.getAlertDefaultBuilder().sheetCellPad(0).round(0f);
        PromptButton btnCancel = new PromptButton("取消", null);
        btnCancel.setTextColor(Color.parseColor("#0076ff"));
        dialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
        dialog.showAlertSheet("", true, btnCancel,
                new PromptButton("从相册选择", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton promptButton) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent1 = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            );
                            // The gallery result comes back under CHOOSE_PHOTO, and
                            // onActivityResult sends its Uri on to cropping.
                            startActivityForResult(Intent.createChooser(intent1, "请选择图片"), CHOOSE_PHOTO);
                        }
                    }
                }),
                new PromptButton("拍照", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton promptButton) {
                        if (PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();
                        }
                    }
                }));
    }


    //调起相机
    private static final int UPLOAD_CAMERA = 100;

    /**
     * Creates a timestamped .jpg under the app's "/image/" directory, for example
     * 1700000000000.jpg, and asks the camera to write the photo there.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"),
                System.currentTimeMillis() + ".jpg");
        //拍照后的图片路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // The camera returns no Uri of its own, so onActivityResult finds the photo through
        // tempFile.
        startActivityForResult(intent, UPLOAD_CAMERA);
    }

    /**
     * Request code for the ClipImageActivity crop result, the last step before upload.
     */
    private static final int ZOOM_CAMERA = 102;

    /**
     * Handles the three steps of the avatar flow. A camera or gallery result goes to cropping, and
     * a crop result is uploaded. Results other than RESULT_OK are dropped at each step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UPLOAD_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case CHOOSE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    gotoClipActivity(data.getData());
                }

                break;
            case ZOOM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // A crop result without data ends the flow quietly.
                    Uri zoomUri = data.getData();
                    if (zoomUri == null) {
                        return;
                    }
                    String actualPath = Tools.getRealFilePathFromUri(context, zoomUri);
                    mHandler.sendEmptyMessage(UPLOADING);
                    // The uploaded object is named after the user id, for example 42.jpg, so each
                    // new avatar is stored under the same name. The callback only posts a message,
                    // so the dialog work happens on mHandler.
                    AmazonUtil.getInstance().uploadImage(getUserInfo().getId() + ".jpg", actualPath, src -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = src;
                        mHandler.sendMessage(msg);
                    });
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends only the new header value. nickname, birth and gender are sent as empty strings in a
     * JSON body labelled application/json.
     */
    private void modifyUserInfo(String load) {
        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put("header", load);
        userInfo.put("nickname", "");
        userInfo.put("birth", "");
        userInfo.put("gender", "");
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        getP().modifyUserInfo(body);
    }

    /**
     * 打开截图界面
     */
    public void gotoClipActivity(Uri uri) {
        // A null Uri, for example a gallery pick with no data, ends the flow without opening the
        // crop screen.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, ZOOM_CAMERA);
    }


    /**
     * With isSetPwd true the reminder always shows, apart from the duplicate guard in
     * showDialogPws.
     */
    public void showDialog(boolean isSetPwd) {
        if (isSetPwd) {
            showDialogPws();
        } else {
            // Shows the dialog at most once: only while both "pwdLevel" and "firstPwdLevel" are
            // false. "firstPwdLevel" is set to true before showing, so later calls skip it. A true
            // isSetPwd bypasses both flags.
            if (!AppSetting.Initial(context).getBooleanPreferences("pwdLevel") && !AppSetting.Initial(context).getBooleanPreferences("firstPwdLevel")) {
                AppSetting.Initial(context).setBooleanPreferences("firstPwdLevel", true);
                showDialogPws();
            }
        }
    }

    private void showDialogPws() {
        // Stops a second dialog from stacking on one that is already visible.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            return;
        }
        View.OnClickListener listener1 = v -> {
            mCustomDialog.dismiss();
            UpdatePassWordBeforeActivity.launch(context);
        };

        // toChange closes the dialog and opens UpdatePassWordBeforeActivity, and deleteBtn only
        // closes it. cancelTouchout receives Api.debug, so outside-touch cancelling follows the
        // debug flag.
        mCustomDialog = new CustomDialog.Builder(context).view(R.layout.dialog_pwd_info).addViewOnclick(R.id.toChange, listener1).addViewOnclick(R.id.deleteBtn, v -> mCustomDialog.dismiss())
                .setDialogAnim(R.style.Anim).cancelTouchout(Api.debug).build();
        mCustomDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // The search key is consumed and leaves the dialog open. Any other key event dismisses
            // it and returns false, so the event still goes on.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            mCustomDialog.dismiss();
            return false;
        });
        mCustomDialog.show();
    }


    /**
     * 读取手机状态权限请求结束后发起一键登录
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Continues displayLogin after the READ_PHONE_STATE request returns. loginAuth is started
        // whatever grantResults contains.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN){
            mGenAuthnHelper.loginAuth(YDY_APP_ID,YDY_APP_KEY,mListener,CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
        }
    }


    public void startPassword() {
        SettingLoginPassWordActivity.launch(context);
    }

    /**
     * Sets the push alias from the user id, with a prefix chosen by Api.debug: id 42 gives
     * "test_42" in debug and "prod_42" otherwise. It then posts "100001" so the screen redraws.
     */
    public void bindSuccess() {
        if (Api.debug) {
            MPush.setAlias(context, "test_" + getUserInfo().getId());
        } else {
            MPush.setAlias(context, "prod_" + getUserInfo().getId());
        }
        LiveEventBus.get("100001").post("100001");
    }

    /**
     * Starts phone binding and passes the openid under the "openid" extra.
     */
    public void bindPhone(String openid) {
        Intent mIntent = new Intent(context, BindPhoneNewActivity.class);
        mIntent.putExtra("openid",openid);
        startActivity(mIntent);
    }

    /**
     * Posts the refresh first, then sets the push alias with the same test_/prod_ rule as
     * bindSuccess, but reads the id from getUpUserInfo().
     */
    public void LoginSuccess() {
        LiveEventBus.get("100001").post("100001");

        if (Api.debug) {
            MPush.setAlias(context, "test_" + getUpUserInfo().getId());
        } else {
            MPush.setAlias(context, "prod_" + getUpUserInfo().getId());
        }
    }


    //start yd.yun
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
    private static final String YDY_APP_ID = "YOUR_APP_ID";
    private static final String YDY_APP_KEY = "YOUR_APP_KEY";
    /**
     * Token from the most recent successful one-key auth, which postJk sends to the server.
     */
    private String mAccessToken;
    private GenAuthnHelper mGenAuthnHelper;
    private GenTokenListener mListener;
    public String mResultString;
    /**
     * Delays handling of the RESULT message. It is bound to the looper of the thread that built
     * the fragment.
     */
    Handler mYdyHandler=new MyHandler();
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RESULT) {
                postJk();
            }
        }
    }

    /**
     * Builds the token listener, the page-entry listener, a custom view laid over the auth page,
     * and the theme. It ends by applying that theme to mGenAuthnHelper. The helper must already
     * exist, so initData calls this last.
     */
    private void initYdyListener(){

        mListener = new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int code, JSONObject jsonObject) {

                // A null response is ignored. A response with "token" starts the server login, and
                // any other response shows its "desc" text.
                if (jsonObject != null) {
                    mResultString = jsonObject.toString();
                    if (jsonObject.has("token")) {//如果返回有token
                        mAccessToken = jsonObject.optString("token");
                        HashMap<String, String> map = new HashMap<>(2);
                        map.put("token", mAccessToken);

                        //关闭授权页
                        mGenAuthnHelper.quitAuthActivity();

                        // Closes the auth page first and then starts postJk 200 ms later through
                        // mYdyHandler, not straight from this callback.
                        mYdyHandler.sendEmptyMessageDelayed(RESULT, 200);

                    } else {
                        // A response without "desc" throws JSONException, which is only printed,
                        // so the user sees no message.
                        try {
                            ToastUtil.showShort(context,jsonObject.getString("desc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        mGenAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject object) {
                if (resultCode.equals("200087")) {
                    Log.d("initSDK", "page in---------------");
                }
            }
        });

        RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The parent is used only to supply layout params for inflation and is never attached,
        // because the view is passed as the auth content view.
        RelativeLayout activityRoot = new RelativeLayout(context);
        activityRoot.setLayoutParams(lytParams);
        View view = getLayoutInflater().inflate(R.layout.empty_layout, activityRoot, false);

        // Close button in the custom overlay; it only closes the auth page.
        view.findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭SDK授权页
                mGenAuthnHelper.quitAuthActivity();
            }
        });

        view.findViewById(R.id.btn_other_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changes the window mode and theme on the shared builder and applies it again
                // before login starts, so every later auth page uses these settings too.
                themeConfigBuilder.setAuthPageWindowMode(0, 0).setThemeId(-1);
                mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());

                displayLogin();
            }
        });

        view.findViewById(R.id.login_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // WeChat login needs the agreement box ticked first, as tracked by isSelect.
                if (isSelect) {
                    showAlert("微信登录");
                    // Sends an auth request with scope "snsapi_userinfo" and state "login_state"
                    // through the app-wide API object. This fragment never sees the reply.
                    if (MyApplication.mWxApi.isWXAppInstalled()) {//是否安装微信
                        showAlert("正在打开微信");
                        final SendAuth.Req req = new SendAuth.Req();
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

        //设置授权页的配置信息
        themeConfigBuilder = new GenAuthThemeConfig.Builder()
                .setStatusBar(Color.WHITE, true)
                .setAuthContentView(view)
                .setClauseLayoutResID(R.layout.title_layout, "returnId")
                .setNavTextSize(20)
                //设置导航条标题的颜色
                .setNavTextColor(0xff333333)
                .setNavColor(0xffffffff)
                .setNumberSize(20, true)
                .setNumberColor(0xff333333)
                .setNumberOffsetX(125)
                .setNumFieldOffsetY(330)
                //设置登录按钮上的文字颜色
                .setLogBtnTextColor(Color.WHITE)
                //设置登录按钮图片
                .setLogBtnImgPath("icon_btn_yjdl")
                //登录按钮文字
                .setLogBtnText("一键登录", Color.WHITE, 15, false)
                .setLogBtnOffsetY(400)
                .setLogBtn(-1, 40)
                .setLogBtnMargin(30, 30)

                //授权同意协议多选框
                .setCheckTipText("")
                /* 点击物理返回按钮或者左上角返回按钮的回调 */
                .setGenBackPressedListener(new GenBackPressedListener() {
                    @Override
                    public void onBackPressed() {

                    }
                })
                /* 点击登录按钮的回调 */
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonobj) {

                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonobj) {

                    }
                })

                /* 点击空白处或者用户条款按钮时候的回调 */
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jsonobj) {
                        // Shows a fixed toast when the checkbox listener's onLoginClick callback
                        // fires.
                        Toast.makeText(context, "自定义勾选文本", Toast.LENGTH_LONG).show();
                    }
                })

                /* 选择框状态改变时候回调 */
                .setGenCheckedChangeListener(new GenCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        // Keeps isSelect in step with the agreement checkbox, because the WeChat
                        // button checks it.
                        isSelect = isChecked;
                    }
                })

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

        // Applies the first theme. The "other login" button rebuilds from the same builder later.
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
    }

    //[/start 移动登录请求的相关方法]
    private void displayLogin() {
        // Below API 23 the permission was granted at install, so login starts at once. From API 23
        // on, a missing READ_PHONE_STATE grant is requested first, and onRequestPermissionsResult
        // starts loginAuth when code 3000 comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN);
            } else {
                mGenAuthnHelper.loginAuth(YDY_APP_ID, YDY_APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
            }
        } else {
            mGenAuthnHelper.loginAuth(YDY_APP_ID, YDY_APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
        }
    }

    //[/start 提交接口的所有数据]
    private void postJk() {
        // Sends the stored auth token with loginType "Android" to the presenter's one-key login.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", mAccessToken);
        map.put("loginType", "Android");
        getP().getOneKeyLogin(map);
    }

    /**
     * 加载微信获取OpenId
     */

    private void loadWxLogin() {
        // Observes "100003" for the lifetime of this fragment. Each payload is cast to String and
        // used to ask the presenter for the WeChat openid, so a non-String payload would throw
        // ClassCastException.
        LiveEventBus.get("100003").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                getP().getWeiXinOpenId((String) o);
            }
        });
    }


}
