/*
 * Shows and drives a vehicle-use request form inside an approval workflow, switching layout and
 * behaviour on the launchType extra. The modes are a new request, a draft, a re-edit, a pending
 * approval, and read-only views of started, handled and all records. initData reads the extras and
 * sends the mode's request to UseCarPresent. The public methods initDefautData, setDeptList and
 * the four initCar* methods accept map data and fill the NormalProgressItem fields and option
 * lists. Attachments are picked from files, the gallery or the camera, uploaded through AmazonUtil
 * and handed back to the main thread by mHandler. Submitting, saving, approving, rejecting and
 * recalling each build a string map from the shared fields and pass it to the presenter.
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
import com.elritia.cloud.beijing.present.mine.UseCarPresent;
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
 * The activity is both the click listener for its own views and the popup's view interface, and it
 * keeps all form state in fields that the request builders read.
 */
public class UseCarActivity extends BaseActivity<UseCarPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private TextView tvBack, tvTitle, tvNext, btnAgree, btnDisagree;
    private LinearLayout useCarUploading, useCarUpMore;

    private RecyclerView rvUploadFiles;
    private TextView uploadFileTitle;
    private UploadFilesAdapter mUploadFilesAdapter;
    private PromptDialog dialog;
    private BottomDialog bottomDialog;

    private LinearLayout askForLeaveBottomLayout, auditingContainer;
    private CommonPopupWindow popupWindow;

    /**
     * Mode string from the launchType extra, set in initView. initData, initDefautData, the popups
     * and startProcessInstance all branch on it, so it must be non-null before initData's switch
     * runs.
     */
    private String LAUNCHTYPE;
    /**
     * deptId is the chosen department's id as a string, sent on submit and save. recordId and
     * taskId identify the workflow record and the pending task; initData fills them from
     * differently named extras depending on the mode.
     */
    private String deptId, recordId, procDefId, deploymentId, taskId;

    private NormalProgressItem carTitle, applyTime, name, deptName, startTime, endTime, carNum, driver, content, destination, officeComm, inputCondition, manageLeaderComm;
    private LinearLayout proContainer;
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Vehicle option lists, each entry stored as "label#value". All four must be non-empty before
     * the vehicle picker opens.
     */
    private ArrayList<String> carTypeList = new ArrayList<>();
    private ArrayList<String> carBrandList = new ArrayList<>();
    private ArrayList<String> carColorList = new ArrayList<>();
    private ArrayList<String> carStatusList = new ArrayList<>();
    /**
     * Department options stored as "name#id" strings, split on '#' when one is chosen in
     * showDeptDialog.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * sText holds the wheel item last chosen in showDeptDialog. s_startTime and s_endTime hold the
     * chosen times in the yyyy-MM-dd HH:mm:ss form that compareDateTime parses.
     */
    private String sText = "", s_startTime = "", s_endTime = "", actId = "";

    /**
     * Values sent as carNum, driver, content and destination. They are copied from the fields at
     * load time, on save, at validation and during approval, not on every edit.
     */
    private String s_carNum = "", s_driver = "", s_content = "", s_destination = "";
    /**
     * Parallel comma-separated lists of the attachments' URLs, names and sizes, rebuilt from
     * uploadFiles whenever the list changes. delResIds collects the server resource ids of removed
     * draft attachments.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "", tempAttachmentUrls = "", tempAttachmentNames = "", delResIds = "";
    /**
     * Name and size of the file being uploaded. They are staged before the upload starts and
     * paired with the returned URL in showFinalFile.
     */
    private long tempAttachmentSizes = 0;

    double leaveDay = 0;  //请假时间

    /**
     * Message codes for mHandler: UPLOADING shows the progress prompt, and UPLOAD_FINISH carries
     * the upload result string in obj.
     */
    private static final int UPLOAD_FINISH = 1, UPLOADING = 3;

    /**
     * Pattern used by compareDateTime; the time picker builds strings meant to parse with it.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Destination of the camera capture. It must survive recreation while the camera app is in
     * front, which is why onSaveInstanceState stores its path.
     */
    private File tempFile;

    /**
     * Built with the no-argument constructor on the thread that constructs the activity, the main
     * thread. Upload callbacks that post here therefore get their dialog and list updates run on
     * the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String tempAttUrl = (String) msg.obj;
                    // An empty result string from the upload callback marks failure; any other
                    // value is taken as the uploaded file's URL.
                    if ("".equals(tempAttUrl)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = tempAttUrl;
                        // The staged name and size become a list row only on success.
                        showFinalFile();
                    }

                    break;
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
            }
        }
    };

    private int mSelectedIndex;


    @Override
    public int getLayoutId() {
        return R.layout.activity_use_car;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the path is saved; initData rebuilds the File from it.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restored before anything else, so a camera result delivered after recreation still finds
        // the capture file.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run before the switch below because it sets LAUNCHTYPE. A missing
        // launchType extra leaves it null, and switching on a null string throws a
        // NullPointerException.
        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                } else {
                    askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }).init();


        deploymentId = getIntent().getStringExtra("deploymentId");

        procDefId = getIntent().getStringExtra("procDefId");

        // Request map shared by every branch; each mode adds its own keys before calling the
        // presenter.
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("userId", String.valueOf(getUserInfo().getId()));
        switch (LAUNCHTYPE) {
            // Pending-approval mode. The caller passes the task id in the procDefId extra and the
            // record id in the deploymentId extra, so both are remapped here. The upload and more
            // buttons are hidden and the agree and reject buttons are shown.
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                mMap.put("procInsType", "3");
                mMap.put("taskId", taskId);
                mMap.put("recordId", recordId);
                // The lookup carries procInsType "3" together with the task and record ids.
                getmPresenter().toCompleteTask(mMap);
                useCarUploading.setVisibility(View.GONE);
                useCarUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_FAQI":
            // Started, all and handled records share a record lookup by id. The all view also
            // hides the bottom bar and the more button, and none of these modes shows the submit
            // action or the approval area.
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");

                procDefId = getIntent().getStringExtra("procDefId");

                actId = getIntent().getStringExtra("actId");

                mMap.put("id", recordId);

                getmPresenter().getProcRecordData(mMap);
                useCarUploading.setVisibility(View.VISIBLE);
                if (LAUNCHTYPE.equals("LAUNCHTYPE_ALL")) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                    useCarUpMore.setVisibility(View.GONE);
                } else {
                    useCarUpMore.setVisibility(View.VISIBLE);
                }
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // A new request asks for the initial form of the process definition and stays
            // editable, with upload and more actions.
            case "LAUNCHTYPE_NEW":
                mMap.put("procInsType", "6");
                mMap.put("deploymentId", deploymentId);
                mMap.put("procDefId", procDefId);
                // procInsType "6" is also sent on every request from startProcessInstance.
                getmPresenter().initProgress(mMap);
                useCarUploading.setVisibility(View.VISIBLE);
                useCarUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            // Re-edit fetches through toEditProc keyed by recordId. Draft mode, below, uses the
            // same getProcRecordData lookup as the read-only modes but keeps the upload and more
            // actions.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");

                procDefId = getIntent().getStringExtra("procDefId");

                actId = getIntent().getStringExtra("actId");

                mMap.put("recordId", recordId);

                getmPresenter().toEditProc(mMap);
                useCarUploading.setVisibility(View.VISIBLE);
                useCarUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");

                procDefId = getIntent().getStringExtra("procDefId");

                mMap.put("id", recordId);

                getmPresenter().getProcRecordData(mMap);
                useCarUploading.setVisibility(View.VISIBLE);
                useCarUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
        }


        // These five lookups run in every mode, after the mode-specific request.
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");//获取用户所属部门
        getmPresenter().getCarBrand();//获取用车品牌
        getmPresenter().getCarType();//获取用车类型
        getmPresenter().getCarColor();//获取车颜色
        getmPresenter().getCarStatus();//获取车状态

    }

    /**
     * Opens a wheel picker over sqbmDatas. With an empty list it only shows the network-error
     * alert.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView mWheelView = contentView.findViewById(R.id.wheelview);
            TextView mTextView = contentView.findViewById(R.id.title);
            mTextView.setText("申请部门");
            sText = "";
            mWheelView.setOffset(2);
            mWheelView.setItems(sqbmDatas);
            // The wheel starts on item 0 and sText is preset to it, so pressing OK without
            // scrolling picks the first department.
            mWheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button okBtn = contentView.findViewById(R.id.btn);
            Button noBtn = contentView.findViewById(R.id.noBtn);
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Splits the chosen entry on '#'. Part 0 is shown as the department name and
                    // part 1 becomes deptId, so "Office#12" shows "Office" and sets the id "12".
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    dialog.dismiss();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog content is sized to the full device width and height.
            dialog.setContentView(contentView,
                    new LinearLayout.LayoutParams(getDeviceWidth(context),
                            getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Appends one "name#id" entry per department. The id may arrive as a floating number, so it is
     * formatted with no decimals and parsed back; 12.0 becomes "12". Entries are added without
     * clearing the list, so each call extends it.
     */
    public void setDeptList(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            sqbmDatas.add(data.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(data.get(i).get("departmentId"))));
        }
        // Only a new request preselects a department. With exactly one entry in sqbmDatas the
        // field is also locked and its arrow hidden; otherwise the first department is shown and
        // can be changed. data.get(0) is read, so data must not be empty here.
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
        dialog = new PromptDialog(this);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        // initData and initDefautData may hide this submit action again, depending on the mode and
        // editType.
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        tvTitle.setText("用车管理");
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        btnAgree = (TextView) findViewById(R.id.agree);
        btnDisagree = (TextView) findViewById(R.id.disagree);
        useCarUploading = (LinearLayout) findViewById(R.id.use_car_uploading);
        useCarUpMore = (LinearLayout) findViewById(R.id.use_car_more);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);

        uploadFileTitle = findViewById(R.id.uploadFileTitle);

        askForLeaveBottomLayout = (LinearLayout) findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);


        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the uploadFiles list, so any change to the list needs a notify call
        // before it shows.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        // Read here because the listener check below and initData's switch both depend on it.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");

        // Removing attachments is wired only for a new request and a draft; other modes show the
        // list without a delete action.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, a removed row whose child view carries a non-empty tag is a
                    // resource already stored on the server. Its id is appended to delResIds, so
                    // removing "17" and then "23" gives "17,23".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // The row is removed first, and the joined strings are then rebuilt from what
                    // is left so they stay in step with the visible list.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            // Only rows without a resource id are joined, meaning rows uploaded on
                            // this screen and rows loaded for LAUNCHTYPE_AGAIN_DEIT. If row 0 is
                            // skipped, the leading comma this leaves behind is trimmed in
                            // startProcessInstance.
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                            }
                        }
                    } else {
                        rvUploadFiles.setVisibility(View.GONE);
                        uploadFileTitle.setVisibility(View.GONE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                    }
                }
            });
        }

        // In every mode, tapping a row opens that attachment's URL in the web view screen.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(UseCarActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        useCarUploading.setOnClickListener(this);
        useCarUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        startTime = (NormalProgressItem) findViewById(R.id.startTime);
        endTime = (NormalProgressItem) findViewById(R.id.endTime);
        carNum = (NormalProgressItem) findViewById(R.id.carNum);
        driver = (NormalProgressItem) findViewById(R.id.driver);
        carTitle = (NormalProgressItem) findViewById(R.id.car_title);
        content = (NormalProgressItem) findViewById(R.id.content);
        destination = (NormalProgressItem) findViewById(R.id.destination);
        officeComm = (NormalProgressItem) findViewById(R.id.officeComm);
        inputCondition = (NormalProgressItem) findViewById(R.id.inputCondition);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
    }


    /**
     * Starts this screen through Router. In some modes callers put other ids into procDefId and
     * deploymentId, which initData remaps. traceId is read later as the process instance id.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(UseCarActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }


    private void showUrgencyDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView mTextView = contentView.findViewById(R.id.title);
            mTextView.setText("请选择申请部门");
            Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView mWheelView = contentView.findViewById(R.id.wheelview);
            mWheelView.setOffset(2);
            mWheelView.setItems(mDatas);
            mWheelView.setSeletion(0);
            Button okBtn = contentView.findViewById(R.id.btn);
            Button noBtn = contentView.findViewById(R.id.noBtn);
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(contentView,
                    new LinearLayout.LayoutParams(getDeviceWidth(context),
                            getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Each entry is stored as "label#value"; a missing label or value throws on toString. Each
     * call appends, so the list grows with every call.
     */
    public void initCarBrand(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            carBrandList.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
        }
    }

    /**
     * Same "label#value" form as initCarBrand, here for vehicle types.
     */
    public void initCarType(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            carTypeList.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
        }
    }

    /**
     * Same "label#value" form as initCarBrand, here for vehicle colours.
     */
    public void initCarColor(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            carColorList.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
        }
    }

    /**
     * Same "label#value" form as initCarBrand, here for vehicle states.
     */
    public void initCarStatus(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            carStatusList.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
        }
    }

    /**
     * Each call constructs a new UseCarPresent for this activity; no presenter instance is kept in
     * a field.
     */
    @Override
    public UseCarPresent getmPresenter() {
        return new UseCarPresent(this);
    }

    /**
     * Fills the form from a response map in three steps. editType first hides the approval area,
     * and for "check" also hides the submit action. The LAUNCHTYPE switch then loads the fields,
     * with deliberate fall-throughs. Finally formConfigs applies per-field read-only flags and
     * click actions.
     */
    public void initDefautData(HashMap<String, Object> data) {
        if (data.get("editType") != null) {
            String editType = data.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                // No break here: these read-only modes hide the upload action and then share the
                // draft branch's field loading below.
                useCarUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Only a draft unlocks fields and attaches pickers in this loop; the read-only
                // modes skip it.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // The loop starts at child index 4, so the first four children of proContainer
                    // keep their state. Every later NormalProgressItem except the two approval
                    // comment fields is made editable.
                    for (int j = 4; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (!normalProgressItem.getFieldId().equals("officeComm") && !normalProgressItem.getFieldId().equals("manageLeaderComm")) {
                                normalProgressItem.setReadOnly("0");
                            }
                            final EditText fieldEdit = normalProgressItem.findViewById(R.id.fieldInfo);
                            // The field id is stored as the view tag so the shared click handler
                            // can tell which picker to open.
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String fieldId = (String) v.getTag();
                                    if (fieldId.equals("startTime")) {
                                        showStartDateDialog(fieldEdit, "startTime");
                                    } else if (fieldId.equals("endTime")) {
                                        showStartDateDialog(fieldEdit, "endTime");
                                    } else if (fieldId.equals("carNum")) {
                                        // Missing option lists are requested again, but the check
                                        // below reads the lists as they are at that moment. This
                                        // tap opens the picker only if all four are already
                                        // filled; otherwise it shows an alert, and a later tap can
                                        // succeed.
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

                                        if (carBrandList != null && carBrandList.size() > 0 && carTypeList != null &&
                                                carTypeList.size() > 0 && carColorList != null && carColorList.size() > 0 && carStatusList != null && carStatusList.size() > 0) {
                                            NormalSelectActivity.launch(UseCarActivity.this, "6", carBrandList, carTypeList, carColorList, carStatusList, "");
                                        } else {
                                            showAlert("初始化数据异常,请重试!");
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                // String.valueOf turns a missing carTitle into the text "null" rather than
                // throwing.
                carTitle.setTexts(String.valueOf(data.get("carTitle")));
                if (data.get("applyTime") != null && data.get("applyTime") != null) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if (data.get("deptId") != null) {
                    // A numeric deptId is formatted without decimals; any other value is used as
                    // its own string.
                    deptId = data.get("deptId") instanceof Number ? new DecimalFormat("0").format(data.get("deptId")) : data.get("deptId").toString();
                }
                if (data.get("name") != null) {
                    name.setTexts(data.get("name").toString());
                }
                if (data.get("deptName") != null) {
                    deptName.setTexts(data.get("deptName").toString());
                }
                if (data.get("startTime") != null) {
                    startTime.setTexts(data.get("startTime").toString());
                    // Each field and its s_ copy are set together so that startProcessInstance
                    // sends what is shown.
                    s_startTime = startTime.getTexts();
                }
                if (data.get("endTime") != null) {
                    endTime.setTexts(data.get("endTime").toString());
                    s_endTime = endTime.getTexts();
                }
                if (data.get("carNum") != null) {
                    carNum.setTexts(data.get("carNum").toString());
                    s_carNum = carNum.getTexts();
                }
                if (data.get("driver") != null) {
                    driver.setTexts(data.get("driver").toString());
                    s_driver = driver.getTexts();
                }
                if (data.get("content") != null) {
                    content.setTexts(data.get("content").toString());
                    s_content = content.getTexts();
                }
                if (data.get("destination") != null) {
                    destination.setTexts(data.get("destination").toString());
                    s_destination = destination.getTexts();
                }
                if (data.get("officeComm") != null) {
                    officeComm.setTexts(data.get("officeComm").toString());
                }
                if (data.get("inputCondition") != null) {
                    // A server value of "yes" maps to the agree flag "1"; any other value maps to
                    // "0".
                    inputCondition.setAgree(data.get("inputCondition").equals("yes") ? "1" : "0");
                }
                if (data.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }
                // Attachments arrive as parallel comma lists. attachmentResIds is read without a
                // null check and indexed by the names' positions, so it must be present with at
                // least as many entries. Each row gets size 0 and keeps its resource id, which
                // leaves it out of the joined upload strings; deleting it records the id in
                // delResIds instead.
                if (data.get("appAttachmentNames") != null && data.get("attachmentSizes") != null && data.get("appAttachmentUrls") != null) {
                    String[] attNames = data.get("appAttachmentNames").toString().split(",");
                    String[] atturls = data.get("appAttachmentUrls").toString().split(",");
                    String[] attSizes = data.get("attachmentSizes").toString().split(",");
                    String[] attIds = data.get("attachmentResIds").toString().split(",");
                    // Rows are built only when the names and URLs have the same count, and a row
                    // with an empty name or URL is skipped.
                    if (attNames.length == atturls.length) {
                        for (int i = 0; i < attNames.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(attNames[i]);
                            uploadFile.setAttachmentUrls(atturls[i]);
                            uploadFile.setAttachmentSizes(0L);
                            uploadFile.setAttachmentResIds(attIds[i]);
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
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
            case "LAUNCHTYPE_NEW":
                // For a new request only the apply time and the current user's name are filled.
                // The real name is used unless it is null, in which case the nickname is used.
                applyTime.setTexts(data.get("applyTime").toString());
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Re-edit takes deptName and deptId from the nested procRecord map. The id is
                // formatted without decimals and parsed as an integer, so 8.0 becomes "8"; a
                // missing id clears deptId.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecordData = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordData != null) {
                        if (procRecordData.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecordData.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecordData.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (procRecordData.get("deptName") != null) {
                            deptName.setTexts(procRecordData.get("deptName").toString());
                        }
                    }
                }
            // LAUNCHTYPE_AGAIN_DEIT falls through to here and keeps the deptId set above. applyTime
            // and name are read without null checks, so procRecord must contain them.
            case "LAUNCHTYPE_DAIBAN":
                // The procRecord map must be present for any field in this branch to load.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecordData = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordData != null) {
                        applyTime.setTexts(procRecordData.get("applyTime").toString());
                        name.setTexts(procRecordData.get("name").toString());
                        if (procRecordData.get("deptId") != null && !TextUtils.isEmpty(procRecordData.get("deptId").toString())) {
                            // Re-edit keeps the integer form computed above, while pending
                            // approval takes the value's own string.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecordData.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        carTitle.setTexts(String.valueOf(procRecordData.get("carTitle")));
                        if (procRecordData.get("applyTime") != null && procRecordData.get("applyTime") != null) {
                            applyTime.setTexts(procRecordData.get("applyTime").toString());
                        }
                        if (procRecordData.get("name") != null) {
                            name.setTexts(procRecordData.get("name").toString());
                        }
                        if (procRecordData.get("deptName") != null) {
                            deptName.setTexts(procRecordData.get("deptName").toString());
                        }
                        if (procRecordData.get("startTime") != null) {
                            startTime.setTexts(procRecordData.get("startTime").toString());
                            s_startTime = procRecordData.get("startTime").toString();
                        }
                        if (procRecordData.get("endTime") != null) {
                            endTime.setTexts(procRecordData.get("endTime").toString());
                            s_endTime = procRecordData.get("endTime").toString();
                        }
                        if (procRecordData.get("carNum") != null) {
                            carNum.setTexts(procRecordData.get("carNum").toString());
                            s_carNum = carNum.getTexts();
                        }
                        if (procRecordData.get("driver") != null) {
                            driver.setTexts(procRecordData.get("driver").toString());
                            s_driver = driver.getTexts();
                        }
                        if (procRecordData.get("content") != null) {
                            content.setTexts(procRecordData.get("content").toString());
                        }
                        if (procRecordData.get("destination") != null) {
                            destination.setTexts(procRecordData.get("destination").toString());
                        }
                        if (procRecordData.get("officeComm") != null) {
                            officeComm.setTexts(procRecordData.get("officeComm").toString());
                        }
                        if (procRecordData.get("inputCondition") != null) {
                            inputCondition.setAgree(procRecordData.get("inputCondition").equals("yes") ? "1" : "0");
                        }
                        if (procRecordData.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecordData.get("manageLeaderComm").toString());
                        }
                        // Unlike the draft branch, these rows carry no resource id, so every row
                        // is joined into attachmentUrls, attachmentNames and attachmentSizes, with
                        // each size as 0.
                        if (procRecordData.get("appAttachmentNames") != null && procRecordData.get("attachmentSizes") != null && procRecordData.get("appAttachmentUrls") != null) {
                            String[] attNames = procRecordData.get("appAttachmentNames").toString().split(",");
                            String[] atturls = procRecordData.get("appAttachmentUrls").toString().split(",");
                            String[] attSizes = procRecordData.get("attachmentSizes").toString().split(",");
                            if (attNames.length == atturls.length) {
                                for (int i = 0; i < attNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(attNames[i]);
                                    uploadFile.setAttachmentUrls(atturls[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(uploadFile);
                                    }
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // Rows are joined in list order. Row 0 starts each string and
                                    // every later row adds a comma and its value, so two rows give
                                    // "u1,u2".
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                        attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                        attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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

        // For each config entry, the inner loop checks every NormalProgressItem in proContainer
        // and configures those whose field id matches.
        if (data.get("formConfigs") != null) {
            ArrayList formData = (ArrayList) data.get("formConfigs");
            if (formData != null) {
                for (int i = 0; i < formData.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) formData.get(i)).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                // readonly is a number in the map; formatting it without decimals
                                // turns 1.0 into "1" for setReadOnly.
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) formData.get(i)).get("readonly")));
                                normalProgressItem.setTag(((LinkedTreeMap) formData.get(i)).get("fieldId"));
                                // A config for officeComm also reveals the inputCondition item,
                                // which completeTask reads when the office field is enabled.
                                if (((LinkedTreeMap) formData.get(i)).get("fieldId").equals("officeComm")) {
                                    inputCondition.setVisibility(View.VISIBLE);
                                }
                                final EditText fieldEdit = normalProgressItem.findViewById(R.id.fieldInfo);
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fieldId = (String) v.getTag();
                                        if (fieldId.equals("startTime")) {
                                            showStartDateDialog(fieldEdit, "startTime");
                                        } else if (fieldId.equals("endTime")) {
                                            showStartDateDialog(fieldEdit, "endTime");
                                        } else if (fieldId.equals("carNum")) {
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

                                            if (carBrandList != null && carBrandList.size() > 0 && carTypeList != null &&
                                                    carTypeList.size() > 0 && carColorList != null && carColorList.size() > 0 && carStatusList != null && carStatusList.size() > 0) {
                                                NormalSelectActivity.launch(UseCarActivity.this, "6", carBrandList, carTypeList, carColorList, carStatusList, "");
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
        // The department can be changed only in re-edit, new and draft modes.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }
    }


    //弹出选择时间的窗口
    private void showStartDateDialog(final EditText editText, final String selectType) {
        // Builds a bottom sheet with date, hour, minute and second wheels. OK joins them as "date
        // H:M:S", stores the result in s_startTime or s_endTime depending on selectType, and
        // writes it to the tapped field's EditText.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);

        final DateWheelView wv_date = contentView.findViewById(R.id.wv_date);
        final DateWheelView wv_time = contentView.findViewById(R.id.wv_time);
        final DateWheelView wv_hour = contentView.findViewById(R.id.wv_hour);
        final DateWheelView wv_minute = contentView.findViewById(R.id.wv_minute);
        final DateWheelView wv_second = contentView.findViewById(R.id.wv_second);

        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);
        // The date wheel's items come from Tools.buildDays over Tools.getTimeRange and start at
        // index 365; the other wheels start at index 0.
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);

        wv_date.setWheelGravity(354);

        // These listeners only log; the values are read from the wheels when OK is pressed.
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("date--->" + item);
            }
        });
        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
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

        TextView okTv = contentView.findViewById(R.id.tv_ok);
        TextView cancelTv = contentView.findViewById(R.id.tv_cancel);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bottomDialog is read at click time, so this dismisses the dialog created further
                // down.
                bottomDialog.dismiss();
                // The joined text must match sdf's yyyy-MM-dd HH:mm:ss pattern for checkForm to
                // compare start and end.
                String startDate = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();

                if (selectType.equals("startTime")) {
                    s_startTime = startDate;
                } else {
                    s_endTime = startDate;
                }
                editText.setText(startDate);
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });


        // If a picker is already showing, the newly built views are discarded and no second dialog
        // opens.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }

        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);

        bottomDialog.setContentView(contentView);
        bottomDialog.show();
    }

    /**
     * Builds the request for a new, draft or re-edited record: type 0 validates and submits, 1
     * saves, and 2 starts. All three share the common field keys added after the switch.
     */
    public void startProcessInstance(int type) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("userId", String.valueOf(getUserInfo().getId()));
        mMap.put("procDefId", procDefId);
        mMap.put("procInsType", "6");
        switch (type) {
            case 0:
                // Submit checks start time, end time, reason, title and destination in that order,
                // stopping at the first empty one with an alert.
                if (Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入用车理由");
                    return;
                }
                s_content = content.getTexts();
                if (Tools.isEmpty(carTitle.getTexts())) {
                    showAlert("请输入用车标题");
                    return;
                }
                if (Tools.isEmpty(destination.getTexts())) {
                    showAlert("请输入前往地点");
                    return;
                }
                s_destination = destination.getTexts();
                // Draft and re-edit submit against the existing recordId without a subType; other
                // modes send subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    mMap.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    mMap.put("recordId", recordId);
                } else {
                    mMap.put("subType", "submit");
                }

                break;
            case 1:
                mMap.put("subType", "save");
                // Save does no validation and copies every field, so it stores the form as
                // displayed.
                s_carNum = carNum.getTexts();
                s_driver = driver.getTexts();
                s_content = content.getTexts();
                s_destination = destination.getTexts();
                s_startTime = startTime.getTexts();
                s_endTime = endTime.getTexts();
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    mMap.put("recordId", recordId);
                }
                break;
            case 2:
                mMap.put("subType", "start");
                break;
        }

        // The instance name is a fixed prefix, the apply time and the title, joined with hyphens.
        mMap.put("procInsName", "用车-" + applyTime.getTexts() + "-" + carTitle.getTexts());
        mMap.put("carTitle", carTitle.getTexts());
        mMap.put("applyTime", applyTime.getTexts());
        mMap.put("name", name.getTexts());
        mMap.put("deptId", deptId);
        mMap.put("deptName", deptName.getTexts());
        mMap.put("carNum", s_carNum);
        mMap.put("driver", s_driver);
        mMap.put("content", s_content);
        mMap.put("startTime", s_startTime);
        mMap.put("endTime", s_endTime);
        mMap.put("destination", s_destination);
        // A leading comma appears when the first row of a join was skipped; one comma is trimmed
        // from each list.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // Every match of AmazonConfig.AMAZON_URL, which replaceAll treats as a regular expression,
        // is removed from the URLs before sending.
        mMap.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        mMap.put("attachmentNames", attachmentNames);
        mMap.put("attachmentSizes", attachmentSizes);
        mMap.put("delResIds", delResIds);

        mMap.put("userName", getUserInfo().getNickname());

        // Submit and start are sent only when checkForm passes. Save is sent whether or not it
        // passes, though checkForm may still show its alert.
        if (checkForm()) {
            if (type != 1) {
                getmPresenter().startProcessInstance(mMap);
            }
        }

        if (type == 1) {
            getmPresenter().startProcessInstance(mMap);
        }
    }


    /**
     * Sets only the displayed department name and clears deptId.
     */
    public void setDeptName(String name) {
        this.deptName.setTexts(name);
        this.deptId = "";
    }

    @Override
    public void onClick(View v) {
        // Agree, reject and submit are guarded by Tools.isFastClick, which shows a toast instead
        // of acting on rapid repeats.
        switch (v.getId()) {
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);
                }
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(2);
                }
                break;
            case R.id.tv_back:
                // Hides the keyboard before closing the screen.
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }
                break;
            case R.id.use_car_more:
                openMorePop();
                break;
            case R.id.use_car_uploading:
                openUploadingPop();
                break;
        }

    }

    /**
     * Approves the pending task when result is 1 and rejects it for any other value. The comment
     * defaults to the agree or reject text, and each enabled approval field then overrides it with
     * its own values.
     */
    private void completeTask(int result) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("userId", String.valueOf(getUserInfo().getId()));
        mMap.put("taskId", taskId);
        mMap.put("recordId", recordId);
        // The result code "1" or "2" and the default comment both depend on whether result equals
        // 1.
        mMap.put("result", result == 1 ? "1" : "2");
        mMap.put("comment", result == 1 ? "同意" : "驳回");
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                // An item whose fieldInfo is enabled is the step the current user approves; only
                // officeComm and manageLeaderComm add keys.
                if (normalProgressItem.findViewById(R.id.fieldInfo).isEnabled()) {
                    // Appended to the stored comment: four spaces, the nickname, four spaces, the
                    // current time from Tools.timeStamp2Date, and CRLF. An empty office comment on
                    // reject therefore becomes the reject text followed by this suffix.
                    String suffix = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n";
                    switch (normalProgressItem.getFieldId()) {
                        case "officeComm":
                            // The office step requires both a vehicle and a driver; if either is
                            // missing, an alert is shown and nothing is sent.
                            if (Tools.isEmpty(carNum.getTexts())) {
                                showAlert("请选择使用车辆");
                                return;
                            }
                            s_carNum = carNum.getTexts();
                            if (Tools.isEmpty(driver.getTexts())) {
                                showAlert("请输入车辆驾驶人");
                                return;
                            }
                            s_driver = driver.getTexts();
                            // The stored comment gets the suffix, while the plain comment key gets
                            // only the text. Empty text falls back to the agree or reject word.
                            mMap.put("officeComm", (Tools.isEmpty(officeComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : officeComm.getTexts()) + suffix);
                            mMap.put("comment", Tools.isEmpty(officeComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : officeComm.getTexts());
                            // officeResult and officeSubjectTime repeat the result code and the
                            // current time for this step.
                            mMap.put("officeResult", result == 1 ? "1" : "2");
                            mMap.put("officeSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            // Agree flag "1" is sent as "yes"; any other value is sent as "no".
                            mMap.put("inputCondition", inputCondition.getAgree().equals("1") ? "yes" : "no");
                            mMap.put("carNum", s_carNum);
                            mMap.put("driver", s_driver);
                            // nextStep "true" is sent only from the office step.
                            mMap.put("nextStep", "true");
                            break;
                        case "manageLeaderComm":
                            mMap.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts()) + suffix);
                            mMap.put("comment", Tools.isEmpty(manageLeaderComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts());
                            // The leader step sends its own result code and time but no vehicle
                            // data.
                            mMap.put("manageLeaderResult", result == 1 ? "1" : "2");
                            mMap.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                    }
                }
            }
        }
        // Approval and rejection go to different presenter calls with the same map.
        if (result == 1) {
            getmPresenter().completeTask(mMap);
        } else {
            getmPresenter().rejectProcess(mMap);
        }
    }


    /**
     * Shows the message, then finishes the screen 2000 ms later.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }


    /**
     * Ignores the tap while a popup is open. Otherwise it shows the more menu and reveals
     * mode-specific buttons: traces, view and recall for started and handled records, and save for
     * drafts and new requests.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing())
            return;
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


    /**
     * Uses the same open-popup guard, then shows the three upload choices.
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing())
            return;

        showPop(R.layout.popup_uploading);
    }

    /**
     * The builder receives this activity as its view listener, and getChildView wires the inflated
     * layout. The negative y offset, equal to the popup height plus the bottom bar height, places
     * the popup above the bar rather than below it.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();

        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * Passes when the end time is strictly after the start time. Otherwise, different strings fail
     * with an alert and equal strings pass, including both empty. For example, a start of 10:00:00
     * and an end of 09:59:59 on the same day fail.
     */
    private boolean checkForm() {
        if (!compareDateTime(s_startTime, s_endTime)) {
            if (!s_startTime.equals(s_endTime)) {
                showAlert("结束时间必须大于开始时间");
                return false;
            } else {
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Parses both strings with sdf and returns true only when the end is later. Any parse failure,
     * such as an empty string, leaves the result false.
     */
    private boolean compareDateTime(String startDateStr, String endDateStr) {
        boolean ret = false;

        //结束时间要大于开始时间
        try {
            XLog.e("startDateStr --->" + startDateStr);
            XLog.e("endDateStr --->" + endDateStr);
            // The logging lines parse both strings before the comparison, so a ParseException here
            // also skips the comparison.
            XLog.e("startTime --->" + sdf.parse(startDateStr).getTime());
            XLog.e("endTime --->" + sdf.parse(endDateStr).getTime());

            if (sdf.parse(endDateStr).getTime() > sdf.parse(startDateStr).getTime())
                ret = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }


    @Override
    public void getChildView(View view, int layoutResId) {
        // Called with the inflated popup view and its layout id.
        switch (layoutResId) {
            case R.layout.popup_uploading:
                final LinearLayout accessoryLayout = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                final LinearLayout pictureLayout = (LinearLayout) view.findViewById(R.id.picture_uploading);
                final LinearLayout takePictureLayout = (LinearLayout) view.findViewById(R.id.take_picture_uploading);

                accessoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option proceeds only when PermissionUtils.isCameraPermission
                        // returns true for its request code; the file chooser's result arrives as
                        // request 108.
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            getContentIntent.setType("*/*");
                            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            UseCarActivity.this.startActivityForResult(Intent.createChooser(getContentIntent, "请选择文件"), 108);
                        }

                        // The staged values are reset and the popup closes whether or not the
                        // permission check passed.
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;

                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                pictureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery pick returns as request 101.
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            UseCarActivity.this.startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }

                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;

                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                takePictureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The camera capture returns as request 100 through openCamera.
                        if (PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();

                        }

                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;

                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });

                break;
            case R.layout.popup_more:
                // Save calls startProcessInstance(1) behind the fast-click guard.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(UseCarActivity.this, "点击速度过快，请休息一会");
                        } else {
                            startProcessInstance(1);
                        }
                    }

                });

                // Delete only shows an alert.
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("删除");

                    }
                });

                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recall depends on the mode. A started record calls stopProcess with the
                        // traceId extra as the instance id. A handled record calls
                        // callBackProcess, which also sends actId and the user id. Other modes do
                        // nothing.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(map);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("activityId", actId);
                            map.put("userId", String.valueOf(getUserInfo().getId()));
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(map);
                        }
                    }
                });

                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the trace page built from procDefId and traceId, then closes the
                        // popup.
                        DetailWebViewActivityTwo.launch(UseCarActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });

                // Send only shows an alert.
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("发送");
                    }
                });

                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens TaskExecutionActivity for the traceId instance, then closes the
                        // popup.
                        TaskExecutionActivity.launch(UseCarActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
        }

    }

    private void openCamera() {
        // The file is named by the current milliseconds under the image directory from Tools and
        // kept in tempFile for the result.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // 跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // The camera result carries no URI, so the path comes from tempFile, which must
            // already be restored if the activity was recreated.
            case 100:
                if (resultCode == RESULT_OK) {


                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    // Name and size are staged from the local file before the upload so
                    // showFinalFile can pair them with the returned URL.
                    String pathImage = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(pathImage).getName();
                    tempAttachmentSizes = new File(pathImage).length();

                    mHandler.sendEmptyMessage(UPLOADING);
                    // The object name is the user id, an underscore, the current milliseconds and
                    // .jpg. The callback posts the result string to mHandler as UPLOAD_FINISH.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg",
                            pathImage, s -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = s;
                                mHandler.sendMessage(msg);
                            });
                }

                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The gallery result resolves its content URI to a path with Tools.getPath and
                    // uploads the same way as the camera case.
                    String pathImage = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(pathImage).getName();
                    tempAttachmentSizes = new File(pathImage).length();

                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg",
                            pathImage, s -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = s;
                                mHandler.sendMessage(msg);
                            });
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // FileHelper may return null for a URI it can't resolve, in which case an
                    // alert is shown and nothing uploads. Unlike the image cases, the file keeps
                    // its own name as the object name.
                    String pathImage = FileHelper.getFileAbsolutePath(context, uri);
                    if (pathImage == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(pathImage).getName();
                    tempAttachmentSizes = new File(pathImage).length();

                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames,
                            pathImage, s -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = s;
                                mHandler.sendMessage(msg);
                            });
                }
                break;
            case 109:
                if (resultCode == RESULT_OK) {
                    // The vehicle picker result writes plateNum only to the carNum field. s_carNum
                    // is copied from that field on save and during office approval.
                    String itemData = data.getStringExtra("plateNum");
                    carNum.setTexts(itemData);
                }
                break;
        }
    }

    /**
     * Adds the just-uploaded file as a row without a resource id. It then rebuilds the joined
     * strings with the same skip-and-join rule as the delete listener, so the new row is always
     * included.
     */
    private void showFinalFile() {

        UploadFile uploadFile = new UploadFile();
        uploadFile.setAttachmentUrls(tempAttachmentUrls);
        uploadFile.setAttachmentNames(tempAttachmentNames);
        uploadFile.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadFile);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                    attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                    attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                }
            }
        } else {
            rvUploadFiles.setVisibility(View.GONE);
            uploadFileTitle.setVisibility(View.GONE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
        }
        // Refreshes the adapter, which shares uploadFiles.
        mUploadFilesAdapter.notifyDatas();
    }
}
