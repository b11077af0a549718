/*
 * Collects an organisation's certification details on one screen and submits them. The district
 * and venue-type picker lists come from the presenter through showVenueList and showVenueTypeList.
 * Each of the three image slots is filled by taking or picking a photo, uploading it and storing
 * the returned URL. Uploads report back through mHandler, which reads the shared flag field to
 * decide which slot the URL belongs to. Submitting checks the text fields and the three URLs,
 * resolves the chosen labels to their district and type ids, and asks the presenter to geocode the
 * address, after which next sends the assembled map.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.amazon.AmazonUtil;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.present.mine.OrganizatiAuthenticationPresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.PermissionUtils;
import com.elritia.cloud.beijing.widget.WheelView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

/**
 * 机构认证
 */

public class OrganizatiAuthenticationActivity extends BaseActivity<OrganizatiAuthenticationPresent> implements View.OnClickListener {
    /**
     * Message codes handled by mHandler: UPLOADING when an upload starts, UPLOAD_FINISH carrying
     * the returned URL in msg.obj.
     */
    private static final int UPLOAD_FINISH = 0x0001;
    private static final int UPLOADING = 0x0003;
    private TextView tvBack, tvTitle, tvDownLoadFile;
    private EditText organizatiName, organizatiDec, organizatiPeople, organizatiPhone, organizatiAddress, organizatiOpenTime, organizatiCard, organizatiTip;
    private String tvOrganizatiName, tvOrganizatiDec, tvOrganizatiPeople, tvOrganizatiPhone, tvOrganizatiAddress, tvOrganizatiOpenTime, tvOrganizatiCard, tvOrganizatiTip;
    private String tvOrganizatiArea, tvOrganizatiKinds;
    private TextView organizatiArea, organizatiKinds;
    private TextView tvSubmit;
    private String district, venueType;
    private PromptDialog dialog;
    private ImageView ivMineFirstPic, ivMineSecondPic, ivMineThirdPic;
    /**
     * Which image slot the current upload fills: 1 poster, 2 business licence or organisation-code
     * certificate, 3 authorisation certificate, as mapped in mHandler.
     */
    private int flag;
    /**
     * URLs returned by the uploads; submit refuses to go on while any of them is empty.
     */
    private String poster, cardPic, authorizationPic;
    /**
     * Target of the camera shot, or the resolved path of a gallery pick; the upload handler loads
     * this file into the slot's image view once the URL comes back.
     */
    private File tempFile;
    private Boolean uploaded = false;
    /**
     * Current wheel selections for district and venue type, copied into the text views only when a
     * dialog's confirm button is pressed.
     */
    public String mText = "0", venueText = "0";
    /**
     * Display strings for the two wheels; mDatas leaves out the two Beijing labels while datas
     * keeps them.
     */
    private ArrayList<String> mDatas = new ArrayList<>(), venueTypeData = new ArrayList<>();
    /**
     * Raw records: districts keyed by "label" and "value", venue types by "name" and "id"; submit
     * searches them to turn the displayed text back into ids.
     */
    private List<HashMap<String, Object>> datas = new ArrayList<>(), venueTypedatas = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_organizati_authentication;
    }

    /**
     * The camera writes to tempFile while another app is in front, and Android may destroy this
     * activity meanwhile; saving the path lets a recreated activity still find the photo when the
     * result arrives.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // Restores the path saved above before anything else, so a pending camera result can still
        // be uploaded.
        if (bundle != null && bundle.getString("tempFile") != null) {
            tempFile = new File(bundle.getString("tempFile"));
        }
        initView();
        initOnclickListen();
        // Both lists are requested up front so the pickers have data by the time the user opens
        // them.
        getmPresenter().getVenueNameList();
        getmPresenter().getVenueType();
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        findViewById(R.id.v_base_status).setVisibility(View.GONE);
        tvTitle = findViewById(R.id.tv_title);

        tvDownLoadFile = findViewById(R.id.tv_download_file);
        ivMineFirstPic = findViewById(R.id.iv_mine_first_pic);
        ivMineSecondPic = findViewById(R.id.iv_mine_second_pic);
        ivMineThirdPic = findViewById(R.id.iv_mine_third_pic);
        tvSubmit = findViewById(R.id.tv_submit);
        organizatiName = findViewById(R.id.organizati_name);
        organizatiArea = findViewById(R.id.organizati_area);
        organizatiDec = findViewById(R.id.organizati_dec);
        organizatiPeople = findViewById(R.id.organizati_people);
        organizatiTip = findViewById(R.id.organizati_tip);
        organizatiPhone = findViewById(R.id.organizati_phone);
        organizatiAddress = findViewById(R.id.organizati_address);
        organizatiKinds = findViewById(R.id.organizati_kinds);
        organizatiOpenTime = findViewById(R.id.organizati_openTime);
        organizatiCard = findViewById(R.id.organizati_card);
        tvTitle.setText("机构认证");
        dialog = new PromptDialog(this);
    }

    private void initOnclickListen() {
        tvBack.setOnClickListener(this);
        ivMineFirstPic.setOnClickListener(this);
        ivMineSecondPic.setOnClickListener(this);
        ivMineThirdPic.setOnClickListener(this);
        organizatiArea.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        organizatiKinds.setOnClickListener(this);
        tvDownLoadFile.setOnClickListener(this);
    }

    /**
     * Constructs a new presenter bound to this activity on every call.
     */
    @Override
    public OrganizatiAuthenticationPresent getmPresenter() {
        return new OrganizatiAuthenticationPresent(this);
    }

    /**
     * Opens this screen with an empty Bundle of extras.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(OrganizatiAuthenticationActivity.class)
                .data(new Bundle())
                .launch();
    }

    //显示机构列表
    public void showVenueList(List<HashMap<String, Object>> datas) {
        // Keeps the passed list as submit's lookup table and rebuilds the wheel labels from it,
        // skipping only "北京" and "北京市"; for example labels [北京市, A, B] give a wheel of [A, B]
        // while all three stay searchable.
        this.datas.clear();
        mDatas.clear();
        this.datas = datas;
        for (int i = 0; i < datas.size(); i++) {
            if (!datas.get(i).get("label").equals("北京") && !datas.get(i).get("label").equals("北京市")) {
                mDatas.add(datas.get(i).get("label") + "");
            }
        }
    }

    //显示场馆类型列表
    public void showVenueTypeList(List<HashMap<String, Object>> datas) {
        this.venueTypedatas.clear();
        venueTypeData.clear();
        this.venueTypedatas = datas;
        // Every type name goes on the wheel in list order; concatenating with "" turns a missing
        // name into the text "null".
        for (int i = 0; i < datas.size(); i++) {
            venueTypeData.add(datas.get(i).get("name") + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download_file:
                Uri uri = Uri.parse(AppConstant.CERTIFICATE_AUTHORIZATION);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.tv_back:
                finish();
                break;
            // This only opens the sheet; flag is set right after, before the user can choose, and
            // decides which slot the eventual upload fills.
            case R.id.iv_mine_first_pic:
                uploadCardImage();
                flag = 1;
                break;
            case R.id.iv_mine_second_pic:
                uploadCardImage();
                flag = 2;
                break;
            case R.id.iv_mine_third_pic:
                uploadCardImage();
                flag = 3;
                break;
            case R.id.organizati_area:
                couponSuccessDialog();
                break;
            case R.id.organizati_kinds:
                venueTypeDialog();
                break;
            case R.id.tv_submit:
                tvOrganizatiName = organizatiName.getText().toString().trim();
                tvOrganizatiArea = organizatiArea.getText().toString().trim();
                tvOrganizatiKinds = organizatiKinds.getText().toString().trim();
                // Maps the displayed district label back to its "value"; when several records
                // match the last one wins, and when none matches district keeps its previous
                // value.
                for (int i = 0; i < datas.size(); i++) {
                    if (tvOrganizatiArea.equals(datas.get(i).get("label"))) {
                        district = datas.get(i).get("value").toString();
                    }
                }
                for (int i = 0; i < venueTypedatas.size(); i++) {
                    if (tvOrganizatiKinds.equals(venueTypedatas.get(i).get("name"))) {
                        // DecimalFormat("0") prints the id with no fraction digits, so a parsed
                        // number such as 12.0 becomes "12".
                        venueType = new DecimalFormat("0").format(venueTypedatas.get(i).get("id"));
                    }
                }
                XLog.e("venueType = " + venueType);

                tvOrganizatiDec = organizatiDec.getText().toString().trim();
                tvOrganizatiPeople = organizatiPeople.getText().toString().trim();
                tvOrganizatiTip = organizatiTip.getText().toString().trim();
                tvOrganizatiPhone = organizatiPhone.getText().toString().trim();
                tvOrganizatiAddress = organizatiAddress.getText().toString().trim();
                tvOrganizatiOpenTime = organizatiOpenTime.getText().toString().trim();
                tvOrganizatiCard = organizatiCard.getText().toString().trim();
                // Checks run in this fixed order and stop at the first empty value, so each press
                // shows at most one alert.
                if (Tools.isEmpty(tvOrganizatiName)) {
                    showAlert("请输入机构名称");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiArea)) {
                    showAlert("请选择所属区域");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiDec)) {
                    showAlert("请输入机构介绍");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiPeople)) {
                    showAlert("请输入联系人");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiPhone)) {
                    showAlert("请输入联系电话");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiTip)) {
                    showAlert("请输入场馆提示");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiAddress)) {
                    showAlert("请输入场馆地址");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiKinds)) {
                    showAlert("请输入场馆类型");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiOpenTime)) {
                    showAlert("请输入开放时间");
                    return;
                }
                if (Tools.isEmpty(tvOrganizatiCard)) {
                    showAlert("请输入机构认证号");
                    return;
                }
                if (Tools.isEmpty(poster)) {
                    showAlert("请上传场馆海报");
                    return;
                }
                if (Tools.isEmpty(cardPic)) {
                    showAlert("请上传营业执照或者组织机构代码证");
                    return;
                }
                if (Tools.isEmpty(authorizationPic)) {
                    showAlert("请上传授权证书");
                    return;
                }
                // Nothing is sent yet; the address is geocoded first and the payload is built in
                // next.
                getmPresenter().getLngAndLat(tvOrganizatiAddress);
                break;
        }
    }

    /**
     * Builds the submission map from the values captured by the last submit press plus the
     * coordinates given as arguments, then hands it to the presenter; it relies on onClick having
     * filled those fields first.
     */
    public void next(String lng, String lat) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orgName", tvOrganizatiName);
        hashMap.put("description", tvOrganizatiDec);
        hashMap.put("district", district);
        hashMap.put("contacts", tvOrganizatiPeople);
        hashMap.put("phone", tvOrganizatiPhone);
        hashMap.put("openTime", tvOrganizatiOpenTime);
        hashMap.put("tip", tvOrganizatiTip);
        hashMap.put("address", tvOrganizatiAddress);
        hashMap.put("longitude", lng);
        hashMap.put("latitude", lat);
        hashMap.put("poster", poster);
        hashMap.put("cardNo", tvOrganizatiCard);
        hashMap.put("cardPic", cardPic);
        hashMap.put("authorizationPic", authorizationPic);
        hashMap.put("venueType", venueType);
        getmPresenter().Authentication(hashMap);
    }

    private void couponSuccessDialog() {
        // A fresh list is requested, but the check below reads mDatas as it stands now, so the
        // wheel shows whatever showVenueList last stored.
        getmPresenter().getVenueNameList();
        if (mDatas.size() > 0) {
            View viewDialog = LayoutInflater.from(this).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(this, R.style.MyDialog);
            // The dialog closes only through its two buttons, not by the back key or a tap
            // outside.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wv = viewDialog.findViewById(R.id.wheelview);
            mText = "";
            wv.setOffset(2);
            wv.setItems(mDatas);
            // mText is set to the same entry the wheel starts on (index 3, or the last entry when
            // there are fewer), so confirming without scrolling keeps that entry.
            int start = Math.min(3, mDatas.size() - 1);
            wv.setSeletion(start);
            mText = mDatas.get(start);
            Button mBtnConfirm = viewDialog.findViewById(R.id.btn);
            Button close = viewDialog.findViewById(R.id.cancel);

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });

            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only confirm copies the selection into the field; cancel leaves the field
                    // unchanged.
                    organizatiArea.setText(mText);
                    loadingDialog.dismiss();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            // The wheel content is sized to the full display.
            loadingDialog.setContentView(viewDialog, new LinearLayout.LayoutParams(getDeviceWidth(this), getDeviceHeigh(this)));
            loadingDialog.show();
        } else {
            // An empty list is taken to mean the districts failed to load, so no dialog is shown.
            showAlert("网络连接失败");
        }

    }

    //显示场馆类型
    private void venueTypeDialog() {
        getmPresenter().getVenueType();
        if (venueTypeData.size() > 0) {
            View viewDialog = LayoutInflater.from(this).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(this, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wv = viewDialog.findViewById(R.id.wheelview);
            venueText = "";
            wv.setOffset(2);
            wv.setItems(venueTypeData);
            // Starts on index 1, or index 0 when there is only one type, and venueText is primed
            // with that entry so confirming without scrolling keeps it.
            int start = Math.min(1, venueTypeData.size() - 1);
            wv.setSeletion(start);
            venueText = venueTypeData.get(start);
            Button mBtnConfirm = viewDialog.findViewById(R.id.btn);
            Button close = viewDialog.findViewById(R.id.cancel);

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    venueText = item;
                }
            });

            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only confirm writes the chosen type into the field; submit later looks this
                    // text up in venueTypedatas.
                    organizatiKinds.setText(venueText);
                    loadingDialog.dismiss();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(viewDialog, new LinearLayout.LayoutParams(getDeviceWidth(this), getDeviceHeigh(this)));
            loadingDialog.show();
        } else {
            // An empty type list is treated as a failed load, as for districts.
            showAlert("网络连接失败");
        }

    }

    /**
     * Width of the default display in pixels, used to size the wheel dialogs.
     */
    public static int getDeviceWidth(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Height of the default display in pixels, paired with getDeviceWidth for the dialog size.
     */
    public static int getDeviceHeigh(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    //上传照片
    private void uploadCardImage() {
        dialog.getAlertDefaultBuilder().sheetCellPad(0).round(0);
        PromptButton cancel = new PromptButton("取消", null);
        cancel.setTextColor(Color.parseColor("#0076ff"));
        dialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
        // The sheet offers cancel, gallery pick (request 101) and camera (request 100 through
        // openCamera); each action runs only when PermissionUtils.isCameraPermission returns true.
        dialog.showAlertSheet("", true, cancel,
                new PromptButton("从相册选择", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        if (PermissionUtils.isCameraPermission(OrganizatiAuthenticationActivity.this, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }

                    }
                }), new PromptButton("拍照", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        if (PermissionUtils.isCameraPermission(OrganizatiAuthenticationActivity.this, 8001)) {
                            openCamera();
                        }
                    }
                }));

    }

    private void openCamera() {
        // Photos go into an "image" folder under the path Tools.getSDPath returns, each named by
        // the current time in milliseconds so shots do not overwrite each other.
        String iconPath = Tools.getSDPath(context) + "/image/";
        iconPath = Tools.checkDirPath(iconPath);
        tempFile = new File(iconPath, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            // Camera result: the photo is already in tempFile, so its file URI is uploaded; a
            // cancelled shot uploads nothing.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri1 = Uri.fromFile(tempFile);
                    UploadFile(uri1);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // Gallery result: tempFile is pointed at the picked image's real path so the
                    // handler can preview it after the upload.
                    tempFile = new File(Tools.getRealFilePathFromUri(OrganizatiAuthenticationActivity.this, data.getData()));
                    UploadFile(data.getData());
                }
                break;

        }
    }

    private void UploadFile(Uri uri) {
        // A missing URI ends here without posting any message.
        if (uri == null) {
            return;
        }
        String filePath = Tools.getRealFilePathFromUri(context, uri);
        // UPLOADING is sent before the upload starts, so the "开始上传照片" alert appears first.
        mHandler.sendEmptyMessage(UPLOADING);
        // The object name is the user id, an underscore, Tools.generate(8) and ".jpg"; the
        // callback forwards its URL to mHandler instead of touching views itself.
        AmazonUtil.getInstance().uploadCardImage(getUserInfo().getId() + "_" + Tools.generate(8) + ".jpg", filePath, callBack -> {
            Message msg = new Message();
            msg.what = UPLOAD_FINISH;
            msg.obj = callBack;
            mHandler.sendMessage(msg);
        });
    }

    /**
     * Created without a Looper argument while the activity is constructed, so it handles messages
     * on the main thread, where view updates are allowed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;

                    // An empty URL marks a failed upload.
                    uploaded = !"".equals(url);
                    if (!uploaded) {
                        dialog.showError("上传失败");
                        // On failure the image view of the picked slot is reset.
                        (flag == 2 ? ivMineSecondPic : flag == 3 ? ivMineThirdPic : ivMineFirstPic).setImageResource(R.drawable.placeholder);
                    } else {
                        // The local file, not the remote URL, is loaded into the image view, and
                        // the URL goes into the field matching flag.
                        if (tempFile != null && !url.equals("")) {
                            dialog.showSuccess("上传成功");
                            switch (flag) {
                                case 1:
                                    poster = url;
                                    ILFactory.getLoader().loadFile(ivMineFirstPic, tempFile, null);
                                    break;
                                case 2:
                                    cardPic = url;
                                    ILFactory.getLoader().loadFile(ivMineSecondPic, tempFile, null);
                                    break;
                                case 3:
                                    authorizationPic = url;
                                    ILFactory.getLoader().loadFile(ivMineThirdPic, tempFile, null);
                                    break;
                            }

                        } else {
                            // Reached when tempFile is null, so no preview can be shown and the
                            // slot's URL stays unset.
                            dialog.showSuccess("请重试!");
                        }
                    }
                    break;
                case UPLOADING:
                    showAlert("开始上传照片");
                    break;

            }
        }
    };

    /**
     * Separate plain handler used only for the delayed finish below.
     */
    Handler handler = new Handler();

    /**
     * Closes the screen two seconds after being called, leaving any prompt visible for that time.
     */
    public void showSubmitSuccess() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);

    }

}
