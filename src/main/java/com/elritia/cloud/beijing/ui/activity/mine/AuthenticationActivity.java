/*
 * Collects a user's real name and ID card number for identity verification, with an optional ID
 * card photo. The photo comes from the gallery or the camera through onActivityResult and is
 * uploaded with AmazonUtil. The returned key arrives on mHandler, which stores it in cardFront and
 * shows a preview. Submitting validates name and number, then passes realname, cardNo and
 * cardFront to the presenter. Success returns result 105 and back returns 107 to a caller that
 * launched with request code 104. tempFile survives recreation through the saved instance state.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.amazon.AmazonConfig;
import com.elritia.cloud.beijing.amazon.AmazonUtil;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.mine.AuthenticationPresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.PermissionUtils;

import java.io.File;
import java.util.HashMap;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

/**
 * @Desc    个人认证页
 */
public class AuthenticationActivity extends BaseActivity<AuthenticationPresent> implements View.OnClickListener  {

    private final static String TAG = "AuthenticationActivity";

    /**
     * Handler message codes: UPLOADING shows a start notice, and UPLOAD_FINISH carries the
     * returned key in obj.
     */
    private final static int UPLOAD_FINISH = 1;
    private final static int UPLOADING = 3;

    private EditText userEditCardId;
    private EditText userEditRealName;
    private TextView tvBack;
    private TextView userCardUploadHint;
    private ImageView userCardUploadBtn;
    private TextView tvAuthKnow;
    /**
     * Set from the last upload result; once true, tapping the card area no longer opens the
     * picker.
     */
    private Boolean uploaded = false;

    private TextView tv_mine_auth;
    private TextView tvTitle;

    private PromptDialog dialog;
    /**
     * Local image used for the preview: the camera's output file, or the path resolved from a
     * gallery URI.
     */
    private File tempFile;
    private RelativeLayout rlCard;
    private ImageView userCardImage;
    /**
     * Storage key of the uploaded photo; it stays empty until an upload succeeds and is submitted
     * either way.
     */
    private String cardFront = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_authentication;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the camera target file if the activity was recreated, for example while the
        // camera app was open, so onActivityResult can still find it.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initView();
        initOnclickListen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public AuthenticationPresent newP() {
        return new AuthenticationPresent(this);
    }

    private void initView() {
        findViewById(R.id.v_base_status).setVisibility(View.GONE);
        tvBack = findViewById(R.id.tv_back);

        userEditCardId = findViewById(R.id.userEditCardId);
        userEditRealName = findViewById(R.id.userEditRealName);
        tv_mine_auth = findViewById(R.id.tv_mine_auth);
        userCardUploadHint = findViewById(R.id.userCardUploadHint);
        userCardUploadBtn = findViewById(R.id.userCardUploadBtn);
        userCardImage = findViewById(R.id.userCardImage);
        tvTitle = findViewById(R.id.tv_title);
        rlCard = findViewById(R.id.rl_card);
        tvTitle.setText("个人认证");
        tvAuthKnow = findViewById(R.id.tv_auth_know);
        tvAuthKnow.setText("1.证件上的信息清晰可见\n" + "2.证件号码必须清晰可识别\n" + "3.大小不超过2M");

        dialog = new PromptDialog(this);

        userEditCardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                XLog.e("输入前确认执行该方法", "开始输入");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                XLog.e("输入过程中执行该方法", "文字变化");
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while the number passes Tools.checkCardId; onClick checks
                // it again before sending.
                tv_mine_auth.setEnabled(Tools.checkCardId(editable.toString()));
            }
        });
    }

    private void initOnclickListen() {
        tvBack.setOnClickListener(this);
        rlCard.setOnClickListener(this);
        tv_mine_auth.setOnClickListener(this);
    }

    public static void launch(Activity activity) {
        // Request code 104 lets the caller match the result codes set on back (107) and in success
        // (105).
        Router.newIntent(activity)
                .to(AuthenticationActivity.class)
                .data(new Bundle())
                .requestCode(104)
                .launch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                setResult(107);
                finish();
                break;
            case R.id.rl_card:
                // After a successful upload the card area only shows a notice; a failed upload
                // leaves uploaded false, so the picker opens again.
                if (uploaded) {
                    showAlert("已上传证件照");
                } else {
                    uploadCardImage();
                }
                break;
            case R.id.tv_mine_auth:

                // Checks run in order: name, then empty number, then number format, each stopping
                // at the first failure; the photo is optional, since cardFront may still be empty.
                if (TextUtils.isEmpty(userEditRealName.getText().toString())) {
                    showAlert("请输入真实姓名！");
                    return;
                }
                if (TextUtils.isEmpty(userEditCardId.getText().toString())) {
                    showAlert("请输入身份证号码！");
                    return;
                }
                if (!Tools.checkCardId(userEditCardId.getText().toString())) {
                    showAlert("请输入正确的身份证号码！");
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("realname", userEditRealName.getText().toString());
                map.put("cardNo", userEditCardId.getText().toString());
                map.put("cardFront", cardFront);
                // Only a front image is collected, so cardOther is always sent empty.
                map.put("cardOther", "");

                getmPresenter().certification(map);
                break;
        }
    }

    public void success() {
        showAlert("提交成功，请等待审核");
        // Inputs are disabled before finishing, and result 105 tells the caller the submission
        // went through.
        tv_mine_auth.setEnabled(false);
        userEditRealName.setEnabled(false);
        userEditCardId.setEnabled(false);

        setResult(105);
        finish();
    }
    public void fail(String msg) {
        // Shows the presenter's message; the fields stay editable for another attempt.
        showAlert(msg);
    }

    private void uploadCardImage() {
        // Action sheet with cancel, gallery (request 101) and camera (request 100 via openCamera).
        // Both options first call PermissionUtils.isCameraPermission, with codes 8002 and 8001;
        // when it returns false, nothing is launched from that tap.
        dialog.getAlertDefaultBuilder().sheetCellPad(0).round(0);
        PromptButton cance = new PromptButton("取消", null);
        cance.setTextColor(Color.parseColor("#0076ff"));
        dialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
        dialog.showAlertSheet("", true, cance,
                new PromptButton("从相册选择", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        if (PermissionUtils.isCameraPermission(AuthenticationActivity.this, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }
                    }
                }), new PromptButton("拍照", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        if (PermissionUtils.isCameraPermission(AuthenticationActivity.this, 8001)) {
                            openCamera();
                        }
                    }
                }));
    }

    private void openCamera() {
        // The file is named by the current milliseconds plus .jpg, inside the image folder that
        // Tools.checkDirPath prepares.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容Android 7版本
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, apkUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results (100) use tempFile, which the camera wrote through EXTRA_OUTPUT. Gallery
        // results (101) set tempFile from the picked URI's real path, so the preview can load the
        // local file.
        switch (requestCode) {
            case 100://拍照
                if (resultCode == Activity.RESULT_OK) {
                    UploadFile(Uri.fromFile(tempFile));
                }
                break;
            case 101://从相册中选择
                if (resultCode == Activity.RESULT_OK) {
                    tempFile = new File(Tools.getRealFilePathFromUri(this, data.getData()));
                    UploadFile(data.getData());
                }
                break;
            default:
                break;
        }
    }

    private void UploadFile(Uri uri) {
        // A null URI is ignored. The upload callback's key is posted to mHandler, so view updates
        // happen in handleMessage rather than in the callback.
        if (uri == null) return;
        String path = Tools.getRealFilePathFromUri(context, uri);
        mHandler.sendEmptyMessage(UPLOADING);
        // Object name is the user id, an underscore, Tools.generate(8) and .jpg; for user id 42
        // that is 42_ followed by those eight characters and .jpg.
        final String fileName = getUserInfo().getId() + "_" + Tools.generate(8) + ".jpg";
        AmazonUtil.getInstance().uploadCardImage(fileName, path, key -> {
            Message message = new Message();
            message.what = UPLOAD_FINISH;
            message.obj = key;
            mHandler.sendMessage(message);
        });
    }

    /**
     * Created during construction on the main thread, so messages are handled on the main looper
     * and may update views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADING://上传中
                    showAlert("开始上传照片");
                    break;
                case UPLOAD_FINISH://上传完成
                    String url = (String) msg.obj;
                    // An empty key means the upload failed: the placeholder image returns and
                    // uploaded stays false, so the card can be picked again.
                    uploaded = !("".equals(url));
                    if (!uploaded) {
                        dialog.showError("上传失败");
                        userCardImage.setImageResource(R.mipmap.info_img_id);
                    } else {
                        dialog.showSuccess("上传成功");
                        cardFront = url;
                        // The remote image at AMAZON_URL plus the key is loaded only when there is
                        // no local file; otherwise tempFile is shown.
                        if (tempFile == null && !url.equals("")) {
                            ILFactory.getLoader().loadNet(userCardImage, AmazonConfig.AMAZON_URL + url, null);
                        } else {
                            ILFactory.getLoader().loadFile(userCardImage, tempFile, null);
                        }
                    }
                    // The upload button and hint disappear after success and reappear after
                    // failure.
                    userCardUploadBtn.setVisibility(uploaded ? View.GONE : View.VISIBLE);
                    userCardUploadHint.setVisibility(uploaded ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
}
