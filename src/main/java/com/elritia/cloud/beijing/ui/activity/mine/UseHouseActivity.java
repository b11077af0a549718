/*
 * Runs the room-use application form of an approval workflow, with one screen for new, draft,
 * re-edit, pending, done and view-only records. initView reads the "launchType" extra into
 * LAUNCHTYPE. initData then switches on it to pick one presenter request and to set which buttons
 * show. The presenter answers through initDefautData, setDeptList and the initCar* methods, which
 * fill the NormalProgressItem rows and the attachment list. Picked or photographed files are
 * uploaded with AmazonUtil, and the result comes back through mHandler into showFinalFile. That
 * method rebuilds the comma-joined attachment strings that startProcessInstance sends; approvers
 * answer through completeTask.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.UploadFilesAdapter;
import com.elritia.cloud.beijing.amazon.AmazonConfig;
import com.elritia.cloud.beijing.amazon.AmazonUtil;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.mine.UseHousePresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.FileHelper;
import com.elritia.cloud.beijing.utils.PermissionUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.BottomDialog;
import com.elritia.cloud.beijing.widget.CommonPopupWindow;
import com.elritia.cloud.beijing.widget.DateWheelView;
import com.elritia.cloud.beijing.widget.NormalProgressItem;
import com.elritia.cloud.beijing.widget.WheelView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * 用房申请
 */
public class UseHouseActivity extends BaseActivity<UseHousePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private TextView tvBack, tvTitle, tvNext;
    private TextView btnAgree, btnDisagree, uploadFileTitle;
    private LinearLayout useCarUploading, useHouserDownLoad, useCarUpMore, proContainer;
    /**
     * Form rows. The comment rows and the server keys they carry do not match by name: officeComm
     * holds "venueManageComm", LeaderComm holds "manageLeaderComm", LeaderGuiDangComm holds
     * "venueManageFinalComm" and manageLeaderComm holds "deptComm". Keep this mapping in step
     * across initDefautData, startProcessInstance and completeTask.
     */
    private NormalProgressItem officeComm, LeaderComm, LeaderGuiDangComm, manageLeaderComm, inputCondition;
    private LinearLayout auditingContainer;
    private LinearLayout askForLeaveBottomLayout;
    /**
     * Ids of the record being shown. In the pending (LAUNCHTYPE_DAIBAN) case taskId is read from
     * the "procDefId" extra, so that extra carries different data depending on the launch type.
     */
    private String recordId, deploymentId, procDefId, taskId;
    private String deptId;
    /**
     * Message codes for mHandler: UPLOADING shows the loading prompt and UPLOAD_FINISH carries the
     * uploaded URL in msg.obj.
     */
    private final static int UPLOAD_FINISH = 1;
    private final static int UPLOADING = 3;
    /**
     * Set from the "launchType" intent extra in initView. Every branch in this class compares
     * against it with equals or switch, so a missing extra throws as soon as initView reaches its
     * first check.
     */
    private String LAUNCHTYPE;
    private CommonPopupWindow popupWindow;

    private NormalProgressItem carTitle, applyTime, name, phone, housename, housepeople, startTime, endTime, carNum, driver,
            deptName, destination, content;
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Cached form values that startProcessInstance sends. s_startTime and s_endTime are filled by
     * the date dialog or by a loaded record, and checkForm compares them. s_destination is only
     * set when a record is loaded.
     */
    private String s_startTime = "", s_endTime = "", actId = "", s_houseName = "", s_houseNum = "", s_driver = "", s_content = "", s_phone = "",s_destination="";
    /**
     * Parallel comma-joined lists: the nth URL, name and size belong to the same newly uploaded
     * file. The temp fields hold only the single file currently being picked and uploaded.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "",tempAttachmentUrls = "",tempAttachmentNames = "";
    /**
     * Byte length of the picked file from File.length(), which is 0 for a path that does not
     * exist.
     */
    private long tempAttachmentSizes = 0L;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    double leaveDay = 0;
    /**
     * Camera output file. It is saved in onSaveInstanceState and restored in initData, so the
     * camera result can still be found if the activity is recreated while the camera app is open.
     */
    private File tempFile;
    private BottomDialog bottomDialog;
    private PromptDialog dialog;
    /**
     * Parses start and end times in compareDateTime. A string not in this pattern makes parse
     * throw, and compareDateTime then returns false.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The same list instance is handed to mUploadFilesAdapter. It is changed in place and then the
     * adapter is notified, so replacing the reference would detach it from the list view.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Each of the four car lists holds "label#value" strings built by the matching initCar*
     * method. All four must be non-empty before the car selector is opened.
     */
    private ArrayList<String> carTypeList = new ArrayList<>();
    private ArrayList<String> carBrandList = new ArrayList<>();
    private ArrayList<String> carColorList = new ArrayList<>();
    private ArrayList<String> carStatusList = new ArrayList<>();
    /**
     * Department entries in the form "departmentName#departmentId"; showDeptDialog splits them on
     * '#'.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>(); // 部门
    /**
     * Item currently highlighted in the department wheel; it is read when the confirm button is
     * pressed.
     */
    private String sText = "";
    private int mSelectedIndex;
    /**
     * Comma-separated resource ids of draft attachments the user removed, sent as "delResIds" so
     * those stored files can be dropped on submit.
     */
    private String delResIds="";

    /**
     * Saves only the camera file path. All other form state is reloaded from the server when the
     * activity restarts.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the camera target before anything else, so a recreated activity can still
        // handle the camera result (request code 100).
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before the switch below: initView reads LAUNCHTYPE and binds every view that
        // the cases show or hide.
        initView();
        // While the soft keyboard is open the bottom action bar is hidden, so it does not sit on
        // top of the field being typed into; it comes back when the keyboard closes.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopKeyboard, int keyboardHeight) {
                        if (isPopKeyboard) {
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        } else {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }).init();
        deploymentId = getIntent().getStringExtra("deploymentId");
        procDefId = getIntent().getStringExtra("procDefId");
        // Shared request map. Each case adds its own keys and makes exactly one presenter call; an
        // unmatched launch type makes none but still runs the lookups after the switch.
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        switch (LAUNCHTYPE) {
            // Started by this user: load the record by id and keep the upload, download and "more"
            // buttons; approval buttons and the submit action are hidden.
            case "LAUNCHTYPE_FAQI":
                // 发起的流程
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                useCarUploading.setVisibility(View.VISIBLE);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                useCarUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // View-only: same load as above, but the whole bottom bar and the "more" menu are
            // hidden.
            case "LAUNCHTYPE_ALL":
                // 查看
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                useCarUploading.setVisibility(View.VISIBLE);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                useCarUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_YIBAN":
                // 已办流程
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                useCarUploading.setVisibility(View.VISIBLE);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                useCarUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_DAIBAN":
                // 待办流程
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "3");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                useCarUploading.setVisibility(View.GONE);
                useHouserDownLoad.setVisibility(View.GONE);
                useCarUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            // Draft: loads by id like the others, but leaves tvNext visible so the draft can be
            // submitted.
            case "LAUNCHTYPE_CAOGAOXIANG":
                // 草稿箱中的流程
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                useCarUploading.setVisibility(View.VISIBLE);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                useCarUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW":
                // 发起新流程
                params.put("procInsType", "20");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                useCarUploading.setVisibility(View.VISIBLE);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                useCarUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            // Re-edit: loads through toEditProc with recordId. The response carries a nested
            // "procRecord" map, which initDefautData unpacks.
            case "LAUNCHTYPE_AGAIN_DEIT":
                // 重新编辑流程
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                useCarUploading.setVisibility(View.VISIBLE);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                useCarUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
        }
        // 根据用户id查询部门信息
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");
        getmPresenter().getCarBrand();
        getmPresenter().getCarType();
        getmPresenter().getCarColor();
        getmPresenter().getCarStatus();
    }


    /**
     * Shows a wheel picker over sqbmDatas and writes the chosen department into tvView and deptId.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            final Dialog dialog;
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView loop = (WheelView) view.findViewById(R.id.wheelview);
            TextView headline = (TextView) view.findViewById(R.id.title);
            headline.setText("申请部门");
            // Reset and then seeded with the first entry because the wheel starts at index 0.
            // Confirming without scrolling therefore picks the first department rather than an
            // empty string.
            sText = "";
            loop.setOffset(2);
            loop.setItems(sqbmDatas);
            loop.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = view.findViewById(R.id.btn_cancel);
            loop.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Splits the stored entry: "Office#12" shows "Office" in the row and sets
                    // deptId to "12".
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Called with the department lookup result. Each entry is added to sqbmDatas as name#id, and
     * the id is formatted with DecimalFormat("0"), so a number such as 12.0 becomes "12".
     */
    public void setDeptList(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            sqbmDatas.add(data.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(data.get(i).get("departmentId"))));
        }
        // Only a new application gets a default department: the first entry. With exactly one
        // department the row is also locked and its arrow hidden, since there is nothing to
        // choose.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(data.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("departmentId"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(data.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("departmentId"))) + "";
            }
        }
    }

    private void initView() {
        // One PromptDialog is shared by the upload flow for the loading, success and error
        // prompts.
        dialog = new PromptDialog(this);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        // The submit action starts visible; initData and initDefautData hide it for the launch
        // types that cannot submit.
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        tvTitle.setText("用房申请");
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        btnAgree = findViewById(R.id.agree);
        btnDisagree = findViewById(R.id.disagree);
        useCarUploading = findViewById(R.id.use_car_uploading);
        useHouserDownLoad = findViewById(R.id.use_house_download);
        useCarUpMore = findViewById(R.id.use_car_more);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        // Read here rather than in initData because the attachment delete listener below depends
        // on it. initData runs after this method and reuses the value.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Attachments can only be removed on a new application or a draft. For other launch types
        // no child-click listener is set, so the item's delete control does nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, the clicked child view's tag holds the resource id of a file
                    // already stored on the server. Collecting it lets the server delete it.
                    // Example: delResIds "" plus tag "a" gives "a", then tag "b" gives "a,b".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                        if (Tools.notEmpty((String) view.getTag())){
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + view.getTag();
                        }
                    }
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    // Rebuilds the three strings from files without a resource id, that is, files
                    // uploaded in this session. Because the loop tests i == 0 rather than "first
                    // kept item", a stored file at index 0 leaves a leading comma: [stored, u1,
                    // u2] gives ",u1,u2". startProcessInstance strips that comma.
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())){
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() :
                                        attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() :
                                        attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" :
                                        attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                            }

                        }
                    }else{
                        // With no files left the section is hidden and all three strings are
                        // cleared, so nothing from earlier uploads is sent.
                        rvUploadFiles.setVisibility(View.GONE);
                        uploadFileTitle.setVisibility(View.GONE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                    }
                }
            });
        }


        // Tapping an attachment opens its URL in the in-app web view.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(UseHouseActivity.this,uploadFiles.get(position).getAttachmentUrls());
            }
        });
        useCarUploading.setOnClickListener(this);
        useHouserDownLoad.setOnClickListener(this);
        useCarUpMore.setOnClickListener(this);
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        phone = findViewById(R.id.phone);
        housename = findViewById(R.id.housename);
        housepeople = findViewById(R.id.housepeople);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        carNum = findViewById(R.id.carNum);
        driver = findViewById(R.id.driver);
        carTitle = findViewById(R.id.car_title);
        content = findViewById(R.id.content);
        destination = findViewById(R.id.destination);

        officeComm = findViewById(R.id.officeComm);
        LeaderComm = findViewById(R.id.LeaderComm);
        LeaderGuiDangComm = findViewById(R.id.LeaderGuiDangComm);
        inputCondition = findViewById(R.id.inputCondition);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
    }

    /**
     * Opens this screen. The id argument is stored as "traceId", and later used as procInsId for
     * recall and as the key for trace and task views.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String id, String actId) {
        Router.newIntent(activity)
                .to(UseHouseActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", id)
                .putString("actId", actId)
                .launch();
    }


    /**
     * Wheel picker over mDatas. Confirm and cancel both only dismiss the dialog; the chosen item
     * is not stored and tvView is not changed.
     */
    private void showUrgencyDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            final Dialog dialog;
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView headline = (TextView) view.findViewById(R.id.title);
            headline.setText("请选择申请部门");
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView loop = (WheelView) view.findViewById(R.id.wheelview);
            loop.setOffset(2);
            loop.setItems(mDatas);
            loop.setSeletion(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = view.findViewById(R.id.btn_cancel);
            loop.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {

                }
            });
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Appends "label#value" for each brand entry. Calling it again appends duplicates, since the
     * list is never cleared first.
     */
    public void initCarBrand(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            carBrandList.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
        }
    }

    /**
     * Same "label#value" build as initCarBrand, for car types.
     */
    public void initCarType(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            carTypeList.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
        }
    }

    /**
     * Same "label#value" build as initCarBrand, for car colours.
     */
    public void initCarColor(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            carColorList.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
        }
    }

    /**
     * Same "label#value" build as initCarBrand, for car statuses.
     */
    public void initCarStatus(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            carStatusList.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_use_house;
    }

    /**
     * Creates a new presenter on every call, so each getmPresenter() request goes through a
     * separate instance and no state is kept between calls.
     */
    @Override
    public UseHousePresent getmPresenter() {
        return new UseHousePresent(this);
    }

    /** 初始化数据
     * @param result
     */
    public void initDefautData(HashMap<String, Object> result) {
        // 可编辑和只读
        if (result.get("editType") != null){
            // "new" only hides the approval section. "check" also hides the submit action, which
            // makes the form read-only for submission whatever the launch type allowed.
            String editType = result.get("editType").toString();
            if (editType.equals("new")){
                auditingContainer.setVisibility(View.GONE);
            }else if (editType.equals("check")){
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
        // ALL, FAQI and YIBAN hide upload and download, then fall through into the draft case, so
        // all four launch types share the same field loading from the top-level result map.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                useCarUploading.setVisibility(View.GONE);
                useHouserDownLoad.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Draft only: every NormalProgressItem from child index 4 on becomes editable
                // (read-only flag "0"), except the officeComm and manageLeaderComm rows. Each row
                // also gets a click handler that dispatches on its field id, stored as the tag.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            final NormalProgressItem nItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!nItem.getFieldId().equals("officeComm") && !nItem.getFieldId().equals("manageLeaderComm")){
                                nItem.setReadOnly("0");
                            }
                            final EditText fieldInfo = nItem.findViewById(R.id.fieldInfo);
                            nItem.setTag(nItem.getFieldId());
                            nItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String mId = (String) view.getTag();
                                    if (mId.equals("startTime")){
                                        showStartDateDialog(fieldInfo,"startTime");
                                    }else if (mId.equals("endTime")){
                                        showStartDateDialog(fieldInfo,"endTime");
                                    } else if (mId.equals("carNum")) {
                                        if (carBrandList == null || carBrandList.size() < 1) {
                                            getmPresenter().getCarBrand();
                                        }
                                        if (carTypeList == null || carTypeList.size() < 1) {
                                            getmPresenter().getCarType();
                                        }
                                        if (carColorList == null || carColorList.size() < 1) {
                                            getmPresenter().getCarColor();
                                        }
                                        if (carStatusList == null || carStatusList.size() < 1) {
                                            getmPresenter().getCarStatus();
                                        }
                                        if (carBrandList != null && carBrandList.size() > 0
                                                && carTypeList != null && carTypeList.size() > 0
                                                && carColorList != null && carColorList.size() > 0
                                                && carStatusList != null && carStatusList.size() > 0) {
                                            NormalSelectActivity.launch(UseHouseActivity.this, "20", carBrandList, carTypeList, carColorList, carStatusList, "");
                                        } else {
                                            showAlert("初始化数据异常,请重试!");
                                        }
                                    }
                                }
                            });
                        }
                    }
                }

                // String.valueOf shows the text "null" when the key is absent, because this row
                // has no null check.
                carTitle.setTexts(String.valueOf(result.get("carTitle")));
                if (result.get("applyTime") != null) {
                    applyTime.setTexts(result.get("applyTime").toString());
                }
                if (result.get("deptId") != null) {
                    // The id may arrive as a number, formatted with "0" so 12.0 becomes "12", or
                    // already as text, which is used as is.
                    deptId = result.get("deptId") instanceof Number ? new DecimalFormat("0").format(result.get("deptId")) : result.get("deptId").toString();
                }
                if (result.get("name") != null) {
                    name.setTexts(result.get("name").toString());
                }
                if (result.get("deptName") != null) {
                    deptName.setTexts(result.get("deptName").toString());
                }
                if (result.get("startTime") != null) {
                    startTime.setTexts(result.get("startTime").toString());
                    s_startTime = startTime.getTexts();
                }
                if (result.get("endTime") != null) {
                    endTime.setTexts(result.get("endTime").toString());
                    s_endTime = endTime.getTexts();
                }
                if (result.get("contactMobile") != null) {
                    phone.setTexts(result.get("contactMobile").toString());
                }
                if (result.get("roomName") != null) {
                    housename.setTexts(result.get("roomName").toString());
                }
                if (result.get("peopleNum") != null) {
                    housepeople.setTexts(result.get("peopleNum").toString());
                }
                if (result.get("content") != null) {
                    content.setTexts(result.get("content").toString());
                    s_content = content.getTexts();
                }
                if (result.get("destination") != null) {
                    destination.setTexts(result.get("destination").toString());
                    s_destination = destination.getTexts();
                }

                // Loads the approval comment rows using the key-to-row mapping noted on the field
                // declarations.
                if (result.get("manageLeaderComm") != null) {
                    LeaderComm.setTexts(result.get("manageLeaderComm").toString());
                }
                if (result.get("venueManageFinalComm") != null) {
                    LeaderGuiDangComm.setTexts(result.get("venueManageFinalComm").toString());
                }
                if (result.get("venueManageComm") != null) {
                    officeComm.setTexts(result.get("venueManageComm").toString());
                }
                if (result.get("inputCondition") != null) {
                    // Only the exact value "yes" ticks the row ("1"); any other value gives "0".
                    inputCondition.setAgree(result.get("inputCondition").equals("yes") ? "1" : "0");
                }
                if (result.get("deptComm") != null) {
                    manageLeaderComm.setTexts(result.get("deptComm").toString());
                }
                // Only names, sizes and URLs are null-checked, yet attachmentResIds is also read.
                // It must be present and have at least as many comma entries as the names, or
                // toString or the array index throws.
                if (result.get("appAttachmentNames") != null
                        && result.get("attachmentSizes") != null
                        && result.get("appAttachmentUrls") != null) {
                    String[] fileNames = result.get("appAttachmentNames").toString().split(",");
                    String[] fileUrls = result.get("appAttachmentUrls").toString().split(",");
                    String[] fileSizes = result.get("attachmentSizes").toString().split(",");
                    String[] resIds = result.get("attachmentResIds").toString().split(",");
                    // Files are only loaded when the name and URL counts match. Sizes are parsed
                    // but every file is stored with size 0, and an entry with an empty name or URL
                    // is skipped.
                    if (fileNames.length == fileUrls.length) {
                        for (int j = 0; j < fileNames.length; j++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(fileNames[j]);
                            uploadFile.setAttachmentUrls(fileUrls[j]);
                            uploadFile.setAttachmentSizes(0L);
                            uploadFile.setAttachmentResIds(resIds[j]);
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }

                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            // In this branch the attachment strings are not rebuilt. Loaded files
                            // carry resource ids, so they are left out of attachmentUrls and are
                            // kept or deleted by id instead.
                            mUploadFilesAdapter.notifyDatas();
                        } else {
                            rvUploadFiles.setVisibility(View.GONE);
                            uploadFileTitle.setVisibility(View.GONE);
                            attachmentUrls = "";
                            attachmentNames = "";
                            attachmentSizes = "";
                        }
                    }
                }
                break;
            // New application: the apply date comes from the server, the applicant is the real
            // name or the nickname when no real name is set, and the phone is the user's mobile.
            case "LAUNCHTYPE_NEW":
                // 申请日期
                applyTime.setTexts(result.get("applyTime").toString());
                // 申请人
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                phone.setTexts(getUserInfo().getMobile());
                break;
            // Re-edit sets deptId from the nested record with the "0" format, then falls through
            // into the pending case to load the rest of the fields.
            case "LAUNCHTYPE_AGAIN_DEIT":
                // 重新编辑
                if (result.get("procRecord") != null) {
                    LinkedTreeMap record = (LinkedTreeMap) result.get("procRecord");
                    if (record != null) {
                        if (record.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(record.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(record.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (record.get("deptName") != null) {
                            deptName.setTexts(record.get("deptName").toString());
                        }
                    }
                }
            case "LAUNCHTYPE_DAIBAN":
                if (result.get("procRecord") != null) {
                    LinkedTreeMap record = (LinkedTreeMap) result.get("procRecord");
                    if (record != null) {
                        if (record.get("applyTime") != null) {
                            applyTime.setTexts(record.get("applyTime").toString());
                        }
                        // "name" is read without a null check, so the nested record must contain
                        // it.
                        name.setTexts(record.get("name").toString());
                        if (record.get("deptId") != null && !TextUtils.isEmpty(record.get("deptId").toString())) {
                            // Keeps the re-edit value set above. For a pending task it uses the
                            // raw toString, which for a number like 12.0 would give "12.0" rather
                            // than "12".
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : record.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        carTitle.setTexts(String.valueOf(record.get("carTitle")));
                        if (record.get("applyTime") != null) {
                            applyTime.setTexts(record.get("applyTime").toString());
                        }
                        if (record.get("name") != null) {
                            name.setTexts(record.get("name").toString());
                        }
                        if (record.get("deptName") != null) {
                            deptName.setTexts(record.get("deptName").toString());
                        }
                        if (record.get("startTime") != null) {
                            startTime.setTexts(record.get("startTime").toString());
                            s_startTime = record.get("startTime").toString();
                        }
                        if (record.get("endTime") != null) {
                            endTime.setTexts(record.get("endTime").toString());
                            s_endTime = record.get("endTime").toString();
                        }
                        if (record.get("contactMobile") != null) {
                            phone.setTexts(record.get("contactMobile").toString());
                        }
                        if (record.get("roomName") != null) {
                            housename.setTexts(record.get("roomName").toString());
                        }
                        if (record.get("peopleNum") != null) {
                            housepeople.setTexts(record.get("peopleNum").toString());
                        }
                        if (record.get("carNum") != null) {
                            carNum.setTexts(record.get("carNum").toString());
                        }
                        if (record.get("driver") != null) {
                            driver.setTexts(record.get("driver").toString());
                        }
                        if (record.get("content") != null) {
                            content.setTexts(record.get("content").toString());
                        }
                        if (record.get("destination") != null) {
                            destination.setTexts(record.get("destination").toString());
                        }
                        if (record.get("venueManageComm") != null) {
                            officeComm.setTexts(record.get("venueManageComm").toString());
                        }
                        if (record.get("inputCondition") != null) {
                            inputCondition.setAgree(record.get("inputCondition").equals("yes") ? "1" : "0");
                        }
                        if (record.get("deptComm") != null) {
                            manageLeaderComm.setTexts(record.get("deptComm").toString());
                        }
                        if (record.get("manageLeaderComm") != null) {
                            LeaderComm.setTexts(record.get("manageLeaderComm").toString());
                        }
                        if (record.get("venueManageFinalComm") != null) {
                            LeaderGuiDangComm.setTexts(record.get("venueManageFinalComm").toString());
                        }
                        // Unlike the draft branch, these files get no resource id. All of them are
                        // therefore joined into the three strings, so resubmitting a re-edit sends
                        // every existing attachment again.
                        if (record.get("appAttachmentNames") != null
                                && record.get("attachmentSizes") != null
                                && record.get("appAttachmentUrls") != null) {
                            String[] fileNames = record.get("appAttachmentNames").toString().split(",");
                            String[] fileUrls = record.get("appAttachmentUrls").toString().split(",");
                            String[] fileSizes = record.get("attachmentSizes").toString().split(",");
                            if (fileNames.length == fileUrls.length) {
                                for (int j = 0; j < fileNames.length; j++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(fileNames[j]);
                                    uploadFile.setAttachmentUrls(fileUrls[j]);
                                    uploadFile.setAttachmentSizes(0L);
                                    if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(uploadFile);
                                    }
                                }

                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    for (int j = 0; j < uploadFiles.size(); j++) {
                                        attachmentUrls = j == 0 ? uploadFiles.get(j).getAttachmentUrls() :
                                                attachmentUrls + "," + uploadFiles.get(j).getAttachmentUrls();
                                        attachmentNames = j == 0 ? uploadFiles.get(j).getAttachmentNames() :
                                                attachmentNames + "," + uploadFiles.get(j).getAttachmentNames();
                                        attachmentSizes = j == 0 ? uploadFiles.get(j).getAttachmentSizes() + "" :
                                                attachmentSizes + "," + uploadFiles.get(j).getAttachmentSizes();
                                    }
                                } else {
                                    rvUploadFiles.setVisibility(View.GONE);
                                    uploadFileTitle.setVisibility(View.GONE);
                                    attachmentUrls = "";
                                    attachmentNames = "";
                                    attachmentSizes = "";
                                }
                            }
                        }
                    }
                }
                break;
        }
        // Applies per-field settings. For each config entry every row is checked by fieldId; a
        // match gets its readonly flag formatted with "0" (1.0 gives "1") and its field id as the
        // click-dispatch tag.
        if (result.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> data = (ArrayList<LinkedTreeMap<String, Object>>) result.get("formConfigs");
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            final NormalProgressItem nItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (data.get(i).get("fieldId").equals(nItem.getFieldId())) {
                                nItem.setReadOnly(new DecimalFormat("0").format(data.get(i).get("readonly")));
                                nItem.setTag(data.get(i).get("fieldId"));
                                // A config for officeComm also reveals the inputCondition row,
                                // since that row belongs to the same approval step.
                                if (data.get(i).get("fieldId").equals("officeComm")) {
                                    inputCondition.setVisibility(View.VISIBLE);
                                }
                                final EditText fieldInfo = nItem.findViewById(R.id.fieldInfo);
                                nItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String mId = (String) view.getTag();
                                        if (mId.equals("startTime")){
                                            showStartDateDialog(fieldInfo,"startTime");
                                        }else if (mId.equals("endTime")){
                                            showStartDateDialog(fieldInfo,"endTime");
                                        } else if (mId.equals("carNum")) {
                                            if (carBrandList == null || carBrandList.size() < 1) {
                                                getmPresenter().getCarBrand();
                                            }
                                            if (carTypeList == null || carTypeList.size() < 1) {
                                                getmPresenter().getCarType();
                                            }
                                            if (carColorList == null || carColorList.size() < 1) {
                                                getmPresenter().getCarColor();
                                            }
                                            if (carStatusList == null || carStatusList.size() < 1) {
                                                getmPresenter().getCarStatus();
                                            }
                                            if (carBrandList != null && carBrandList.size() > 0
                                                    && carTypeList != null && carTypeList.size() > 0
                                                    && carColorList != null && carColorList.size() > 0
                                                    && carStatusList != null && carStatusList.size() > 0) {
                                                NormalSelectActivity.launch(UseHouseActivity.this, "20", carBrandList, carTypeList, carColorList, carStatusList, "");
                                            } else {
                                                showAlert("初始化数据异常,请重试!");
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // The department picker is only attached for launch types where the applicant can still
        // edit the form.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")
                || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            // 申请部门
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    /**
     * 选择时间
     * @param editText
     * @param selectType - startTime 代表 开始时间 endTime结束时间
     */
    private void showStartDateDialog(EditText editText, String selectType) {
        // Bottom sheet with day, hour, minute and second wheels. On confirm it writes the joined
        // time into editText and into s_startTime or s_endTime, depending on selectType.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        final DateWheelView wv_date = (DateWheelView) inflate.findViewById(R.id.wv_date);
        final DateWheelView wvTime = (DateWheelView) inflate.findViewById(R.id.wv_time);
        final DateWheelView wv_hour = (DateWheelView) inflate.findViewById(R.id.wv_hour);
        final DateWheelView wv_minute = (DateWheelView) inflate.findViewById(R.id.wv_minute);
        final DateWheelView wv_second = (DateWheelView) inflate.findViewById(R.id.wv_second);
        wvTime.setVisibility(View.GONE);
        //小时 分 秒
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);
        //天
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        //小时
        wv_hour.setItems(Tools.hourList(), 0);
        //分
        wv_minute.setItems(Tools.minuteList(), 0);
        //秒
        wv_second.setItems(Tools.secondList(), 0);
        wv_date.setWheelGravity(354);
        // The wheel listeners only log the selection; the values are read from getSelectedItem
        // when confirm is pressed.
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("date--->" + item);
            }
        });
        wvTime.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("time--->" + item);
            }
        });
        wv_hour.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("hour--->" + item);
            }
        });
        wv_minute.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("minute--->" + item);
            }
        });
        wv_second.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("second--->" + item);
            }
        });

        TextView tvOk = inflate.findViewById(R.id.tv_ok);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                // Builds "day hour:minute:second", for example day D with 09, 30, 00 gives "D
                // 09:30:00". checkForm parses this string with sdf, so it must fit the yyyy-MM-dd
                // HH:mm:ss pattern.
                String rest = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();
                if (selectType.equals("startTime")){
                    s_startTime = rest;
                }else{
                    s_endTime = rest;
                }
                editText.setText(rest);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // A new dialog is created only when none is showing, so a double tap does not stack two
        // sheets. Confirm and cancel dismiss whatever dialog the bottomDialog field holds at click
        // time.
        if (bottomDialog == null || !bottomDialog.isShowing()) {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            bottomDialog.setContentView(inflate);
            bottomDialog.show();
        }
    }

    /**
     * 发起跟新等相关操作
     *
     * @param type 0:发送 1:保存 2:启动
     */
    public void startProcessInstance(int type) {
        // Every request carries the user id, procDefId and procInsType "20"; the switch adds the
        // type-specific keys.
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "20");
        switch (type) {
            case 0:
                // 发送
                if (Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())){
                    showAlert("请输入用房理由");
                    return;
                }else{
                    s_content = content.getTexts();
                }
                if (Tools.isEmpty(housename.getTexts())){
                    showAlert("请输入房间名称");
                    return;
                }else{
                    s_houseName = housename.getTexts();
                }

                if (Tools.isEmpty(housepeople.getTexts())){
                    showAlert("请输入人数");
                    return;
                }else{
                    s_houseNum = housepeople.getTexts();
                }
                // Draft and re-edit send the existing recordId with no subType; a new application
                // sends subType "submit" instead.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            // Save skips all validation and copies the current row texts, including the start and
            // end times, into the cached values so a partly filled form can be stored.
            case 1:
                params.put("subType", "save");
                s_houseName = housename.getTexts();
                s_houseNum = housepeople.getTexts();
                s_content = content.getTexts();
                s_phone = phone.getTexts();
                s_startTime = startTime.getTexts();
                s_endTime = endTime.getTexts();
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
            case 2:
                // 启动
                params.put("subType", "start");
                break;
        }

        // The instance title is the fixed prefix, the apply date and the applicant joined by '-',
        // for example "用房申请-A-N" for apply date A and applicant N.
        params.put("procInsName", "用房申请" + "-" + applyTime.getTexts() + "-" + name.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("roomName", s_houseName);
        params.put("peopleNum", s_houseNum);
        params.put("contactMobile", phone.getTexts());
        params.put("applyTime", applyTime.getTexts());
        // Each comment row is sent only when getTexts is not null; an empty string is still sent.
        if (officeComm.getTexts() != null) {
            params.put("venueManageComm", officeComm.getTexts());
        }
        if (manageLeaderComm.getTexts() != null) {
            params.put("deptComm", manageLeaderComm.getTexts());
        }
        if (LeaderComm.getTexts() != null) {
            params.put("manageLeaderComm", LeaderComm.getTexts());
        }
        if (LeaderGuiDangComm.getTexts() != null) {
            params.put("venueManageFinalComm", LeaderGuiDangComm.getTexts());
        }
        params.put("content", s_content);
        params.put("startTime", s_startTime);
        params.put("endTime", s_endTime);
        params.put("destination", s_destination);
        // Removes the single leading comma left when the first attachment in the list was a stored
        // file, so ",u1,u2" becomes "u1,u2".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // Every occurrence of AmazonConfig.AMAZON_URL is removed from the URLs before sending;
        // replaceAll treats that value as a regular expression.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes",  attachmentSizes);
        params.put("delResIds",  delResIds);
        params.put("userName", getUserInfo().getNickname());
        // 保存时不受时间校验结果限制
        if (checkForm()) {
            if (type != 1) {
                getmPresenter().startProcessInstance(params);
            }else{
                getmPresenter().startProcessInstance(params);
            }
        } else {
            if (type == 1) {
                getmPresenter().startProcessInstance(params);
            }
        }
    }


    /**
     * Shows a department name and clears deptId, so the id must be set again before submitting.
     */
    public void setDeptName(String deptName1) {
        deptName.setTexts(deptName1);
        deptId = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                // Submit, approve and reject share a fast-click guard, so a double tap does not
                // send the same request twice.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(UseHouseActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                // 发起流程
                startProcessInstance(0);
                break;
            case R.id.use_car_uploading:
                openUploadingPop();
                break;
            case R.id.use_car_more:
                openMorePop();
                break;
            case R.id.use_house_download:
                // Opens a fixed template document URL in the in-app web view.
                DetailWebViewActivityTwo.launch(this,"https://files.example/word/%E5%9B%BD%E5%AE%B6%E5%85%AC%E5%85%B1%E6%96%87%E5%8C%96%E4%BA%91%E6%8E%88%E6%9D%83%E4%B9%A6.docx");
                break;
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(UseHouseActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                // 同意
                completeTask(1);
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(UseHouseActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                // 拒绝
                completeTask(2);
                break;
        }
    }


    /**
     * 待办同意或拒绝
     * 1 同意
     * 2 拒绝
     */
    private void completeTask(int state) {
        // Builds the approval or rejection request. Only rows whose fieldInfo editor is enabled
        // add their step's fields, so the response goes to whichever step this user is allowed to
        // fill.
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        params.put("result", state == 1 ? "1" : "2");
        params.put("comment", state == 1 ? "同意" : "驳回");
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem nItem = (NormalProgressItem) proContainer.getChildAt(i);
                boolean canEdit = nItem.findViewById(R.id.fieldInfo).isEnabled();
                if (canEdit) {
                    // Signature appended to the stored comment: four spaces, the user's nickname,
                    // four spaces, the current time from Tools.timeStamp2Date, then CRLF.
                    String name01 = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                    switch (nItem.getFieldId()) {
                        case "deptComm":
                            // An empty comment falls back to "同意" when approving or "驳回" when
                            // rejecting. "comment" gets the text without the signature; the step
                            // field gets the text plus the signature. If several rows are
                            // editable, the last one in layout order sets "comment".
                            params.put("deptComm", (state == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())) + name01);
                            params.put("comment", state == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                            params.put("deptResult", state == 1 ? "1" : "2");
                            params.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "manageLeaderComm":
                            params.put("manageLeaderComm", (state == 1 ? (Tools.isEmpty(LeaderComm.getTexts()) ? "同意" : LeaderComm.getTexts()) : (Tools.isEmpty(LeaderComm.getTexts()) ? "驳回" : LeaderComm.getTexts())) + name01);
                            params.put("comment", state == 1 ? (Tools.isEmpty(LeaderComm.getTexts()) ? "同意" : LeaderComm.getTexts()) : (Tools.isEmpty(LeaderComm.getTexts()) ? "驳回" : LeaderComm.getTexts()));
                            params.put("manageLeaderResult", state == 1 ? "1" : "2");
                            params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "venueManageFinalComm":
                            params.put("venueManageFinalComm", (state == 1 ? (Tools.isEmpty(LeaderGuiDangComm.getTexts()) ? "同意" : LeaderGuiDangComm.getTexts()) : (Tools.isEmpty(LeaderGuiDangComm.getTexts()) ? "驳回" : LeaderGuiDangComm.getTexts()))+ name01);
                            params.put("comment", state == 1 ? (Tools.isEmpty(LeaderGuiDangComm.getTexts()) ? "同意" : LeaderGuiDangComm.getTexts()) : (Tools.isEmpty(LeaderGuiDangComm.getTexts()) ? "驳回" : LeaderGuiDangComm.getTexts()));
                            params.put("venueManageFinalResult", state == 1 ? "1" : "2");
                            params.put("venueManageFinalSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "venueManageComm":
                            params.put("venueManageComm", (state == 1 ? (Tools.isEmpty(officeComm.getTexts()) ? "同意" : officeComm.getTexts()) : (Tools.isEmpty(officeComm.getTexts()) ? "驳回" : officeComm.getTexts())) + name01);
                            params.put("comment", state == 1 ? (Tools.isEmpty(officeComm.getTexts()) ? "同意" : officeComm.getTexts()) : (Tools.isEmpty(officeComm.getTexts()) ? "驳回" : officeComm.getTexts()));
                            params.put("venueManageResult", state == 1 ? "1" : "2");
                            params.put("venueManageSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                    }
                }

            }
        }
        // Approval goes to completeTask and rejection to rejectProcess; both use the same params
        // map.
        if (state == 1) {
            getmPresenter().completeTask(params);
        } else{
            getmPresenter().rejectProcess(params);
        }
    }

    /**
     * Shows the message, then closes the screen 2000 ms later so the user can read it. The Handler
     * is created on the calling thread's looper.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        //执行延迟的事务
                        finish();
                    }
                },
                2000);
    }

    /**
     * Only one popup at a time. Started and done records get trace, view and recall actions;
     * drafts and new applications get the save action.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        }
    }

    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);
    }


    /**
     * Each call builds a new popup, with this activity receiving the view through getChildView.
     * The y offset is minus the popup height plus the bar's measured height, which places the
     * popup above the bottom bar instead of below it.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(askForLeaveBottomLayout,
                0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * Passes when the end time is strictly later. When compareDateTime fails, identical strings
     * still pass because the inner test needs start "pm" and end "am", which cannot both hold for
     * equal strings. So two empty times pass, while two different unparsable strings show the
     * alert.
     */
    private boolean checkForm() {
        if (!compareDateTime(s_startTime, s_endTime)) {
            if (s_startTime.equals(s_endTime)) {
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            } else {
                showAlert("结束时间必须大于开始时间");
                return false;
            }
        }
        return true;
    }

    /**
     * startDate小于endDate return true;
     *
     * @param startDateStr
     * @param endDateStr
     * @return
     */
    private boolean compareDateTime(String startDateStr, String endDateStr) {
        try {
            XLog.e("startDateStr --->" + startDateStr);
            XLog.e("endDateStr --->" + endDateStr);
            XLog.e("startTime --->" + sdf.parse(startDateStr).getTime());
            XLog.e("endTime --->" + sdf.parse(endDateStr).getTime());
            if (sdf.parse(endDateStr).getTime() > sdf.parse(startDateStr).getTime()) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(UseHouseActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        // Save (type 1) is the only action that is sent even when the time check
                        // fails.
                        startProcessInstance(1);
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("删除");
                    }
                });
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recall differs by launch type: a record started by this user is stopped
                        // with stopProcess using the "traceId" extra as procInsId. A done task is
                        // called back with callBackProcess, which also needs actId and the user
                        // id.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")){
                            final HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(params);
                        }else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")){
                            final HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("activityId", actId);
                            params.put("userId", String.valueOf(getUserInfo().getId()));
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(params);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(UseHouseActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("发送");
                    }
                });
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskExecutionActivity.launch(UseHouseActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any-type file chooser with request code 108. When the permission check
                        // fails the chooser is not opened, but the temp fields are still reset and
                        // the popup closed.
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            //类型随便
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);

                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0L;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gallery picker with request code 101.
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0L;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                takePictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Camera capture with request code 100, through openCamera.
                        if (PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0L;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        // 构建文件对象
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // 创建拍照Intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each upload path first stores the local name and size, shows the loading prompt through
        // UPLOADING, then uploads. The upload callback posts its URL as UPLOAD_FINISH so mHandler
        // updates the list and the prompts.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108:
                if (resultCode == RESULT_OK) {
                    //此时文件还没有上传
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // A picked document must resolve to a real file path; when FileHelper returns
                    // null the upload is abandoned with an alert. Documents keep their own file
                    // name as the upload key.
                    String filePath2 = FileHelper.getFileAbsolutePath(context, uri);
                    if (filePath2 == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(filePath2).getName();
                    tempAttachmentSizes = new File(filePath2).length();
                    //上传至服务器
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog,tempAttachmentNames, filePath2, result -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    //此时文件还没有上传
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String thePath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(thePath).getName();
                    tempAttachmentSizes = new File(thePath).length();
                    //上传至服务器
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Gallery and camera images are uploaded under "userId_millis.jpg", while the
                    // list shows the local file name kept in tempAttachmentNames.
                    AmazonUtil.getInstance().uploadOaFile(dialog,getUserInfo().getId()+"_"+System.currentTimeMillis()+".jpg", thePath, result -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    //此时文件还没有上传
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String thePath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(thePath).getName();
                    tempAttachmentSizes = new File(thePath).length();
                    //上传至服务器
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog,getUserInfo().getId()+"_"+System.currentTimeMillis()+".jpg", thePath, result -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;

            case 109:
                if (resultCode == RESULT_OK) {
                    // Request code 109 returns the chosen plate number in the "plateNum" extra.
                    carNum.setTexts(data.getStringExtra("plateNum"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created with the default constructor on the thread that builds the activity, so upload
     * results are handled on that thread's looper.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;

                    // An empty URL means the upload failed; the file is not added to the list.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        //此处 可以直接使用此url地址预览上传的文件
                        tempAttachmentUrls = url;
                        showFinalFile();
                    }
                    break;
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
            }
        }

    };

    /**
     * Adds the just-uploaded file, then rebuilds the three comma-joined strings the same way the
     * delete listener does. Only files without a resource id are joined, and a leading comma can
     * appear when the first file is a stored one.
     */
    private void showFinalFile() {
        UploadFile uploadFile = new UploadFile();
        uploadFile.setAttachmentUrls(tempAttachmentUrls);
        uploadFile.setAttachmentNames(tempAttachmentNames);
        uploadFile.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadFile);
        if (uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() :
                            attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                    attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() :
                            attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                    attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" :
                            attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                }
            }
        } else {
            rvUploadFiles.setVisibility(View.GONE);
            uploadFileTitle.setVisibility(View.GONE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
        }
        mUploadFilesAdapter.notifyDatas();
    }


}
