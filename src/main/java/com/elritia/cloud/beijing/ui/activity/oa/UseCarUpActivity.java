/*
 * Drives one vehicle-use request form through an approval workflow: it creates, saves as a draft,
 * re-edits, approves, rejects, recalls and displays that request. initView reads the launchType
 * extra into LAUNCHTYPE and binds the views. initData then uses that mode to choose one presenter
 * load request and decide which action bars appear, and callbacks such as initDefautData,
 * setDeptList and the initCar* setters fill the form from server data. Picked, photographed or
 * chosen files are uploaded through AmazonUtil, and the result comes back through mHandler, which
 * appends it to uploadFiles; the comma-joined attachment fields are rebuilt from that list.
 * startProcessInstance and completeTask build request maps mostly from the shared s_ fields,
 * deptId, recordId and taskId rather than reading every value from the views.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.annotation.SuppressLint;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.elritia.cloud.beijing.present.oa.UseCarUpPresent;
import com.elritia.cloud.beijing.ui.activity.mine.NormalSelectActivity;
import com.elritia.cloud.beijing.ui.activity.mine.TaskExecutionActivity;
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

public class UseCarUpActivity extends BaseActivity<UseCarUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * What-codes for messages sent to mHandler. Upload callbacks post UPLOAD_FINISH with the
     * returned URL in obj, and an empty URL string is treated as a failed upload.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    private LinearLayout btn_process_recall;
    /**
     * Hold the extras of the same names. In the pending (DAIBAN) mode, initData instead reads the
     * procDefId extra into taskId and the deploymentId extra into recordId, so what these extras
     * carry depends on launchType.
     */
    private String deploymentId;
    private String procDefId;
    private String recordId;
    private String taskId;
    private String[] ids;
    private int mSelectedIndex;
    private LinearLayout ll_title_back;
    private ScrollView scroll_view;
    private BottomDialog bottomDialog;

    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;

    private TextView tvBack;
    private TextView tvNext;
    private TextView tvTitle;

    //标题
    private TextView txt_oa_title;
    //通过
    private LinearLayout ll_oa_ty;
    //驳回
    private LinearLayout ll_oa_bh;

    private LinearLayout ll_oa_zcdf;
    private LinearLayout ll_oa_fs;
    private LinearLayout ll_oa_fj_btn;
    private LinearLayout ll_oa_show_lc;

    private TextView btnAgree;
    private TextView btnDisagree;

    private LinearLayout btn_process_view_traces;

    private LinearLayout useCarUpMore;
    private LinearLayout useCarUploading;
    private CommonPopupWindow popupWindow;
    private ConstraintLayout uploadFileTitle;
    private LinearLayout askForLeaveBottomLayout;
    private LinearLayout auditingContainer;
    private LinearLayout proContainer;

    /**
     * Form rows bound in initView, all of them children of proContainer. initDefautData matches
     * each row's fieldId against the server's formConfigs to set its read-only state and its tap
     * action, and completeTask also walks these rows.
     */
    private NormalProgressItem applyTime;
    private NormalProgressItem name;
    private NormalProgressItem deptName;
    private NormalProgressItem startTime;
    private NormalProgressItem endTime;
    private NormalProgressItem carNum;
    private NormalProgressItem driver;
    private NormalProgressItem carTitle;
    private NormalProgressItem content;
    private NormalProgressItem destination;

    /**
     * The two approval-opinion rows and the yes/no row that completeTask reads at the office
     * stage. inputCondition is made visible only when formConfigs contains an officeComm entry.
     */
    private NormalProgressItem officeComm;
    private NormalProgressItem inputCondition;
    private NormalProgressItem manageLeaderComm;

    private ArrayList<String> mDatas = new ArrayList<>();

    /**
     * Values sent in the submit map in place of live view text. The date dialog writes s_startTime
     * and s_endTime, the loaders copy loaded values in, and startProcessInstance refreshes the
     * text ones from the views. The empty-string defaults let the Tools.isEmpty checks catch unset
     * times.
     */
    private String s_startTime = "";
    private String s_endTime = "";
    /**
     * Department id sent as "deptId". It is set by setDeptList, the department picker, or record
     * loading, and setDeptName clears it to "".
     */
    private String deptId;

    /**
     * Task activity id from the actId extra, sent as "activityId" when a handled (YIBAN) request
     * is called back.
     */
    private String actId = "";

    private String s_carNum = "";
    private String s_driver = "";
    private String s_content = "";
    private String s_destination = "";

    /**
     * Comma-joined lists built from uploadFiles each time that list changes. Only entries without
     * attachmentResIds are included. For example, with three files where the first has res id "7",
     * index 0 is skipped, index 1 yields "" + "," + url1 = ",url1", and index 2 yields
     * ",url1,url2". startProcessInstance strips that leading comma before sending.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";

    /**
     * Describe the file currently being uploaded. onActivityResult sets the name and size before
     * the upload starts, mHandler sets the URL on success, and showFinalFile then copies all three
     * into a new UploadFile. Choosing any upload source resets them to empty and 0.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    double leaveDay = 0.0;
    private PromptDialog dialog;
    /**
     * Parses times in the yyyy-MM-dd HH:mm:ss layout for compareDateTime. The date dialog produces
     * "<date item> HH:mm:ss", so parsing succeeds only when the date wheel's item uses the
     * yyyy-MM-dd form.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Passed to UploadFilesAdapter at construction, so list edits show up once
     * notifyDataSetChanged or notifyDatas is called.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Lookup lists of "label#value" strings, filled by the initCar* callbacks. All four must be
     * non-empty before the car picker can be opened from the carNum row.
     */
    private ArrayList<String> carTypeList = new ArrayList<String>();
    private ArrayList<String> carBrandList = new ArrayList<String>();
    private ArrayList<String> carColorList = new ArrayList<String>();
    private ArrayList<String> carStatusList = new ArrayList<String>();
    /**
     * Department entries in "name#id" form, filled by setDeptList. showDeptDialog displays them
     * and splits each one on '#' when the user confirms.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Holds the department dialog's current wheel selection until the user presses confirm.
     */
    private String sText = "";
    /**
     * Set in initView from the "launchType" extra, before initData's switch reads it. Modes that
     * appear in this code are NEW, DAIBAN, YIBAN, FAQI, ALL, CHAOSONG, CAOGAOXIANG and AGAIN_DEIT.
     */
    private String LAUNCHTYPE;
    /**
     * Comma list of server resource ids for attachments the user removed in draft mode. It is sent
     * as "delResIds" with every startProcessInstance call.
     */
    private String delResIds = "";

    @Override
    public UseCarUpPresent getmPresenter() {
        // Builds a new UseCarUpPresent on every call, so each getmPresenter() use in this class
        // works on a separate presenter instance.
        return new UseCarUpPresent(this);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
                case UPLOAD_FINISH://上传结束
                    String url = (String) msg.obj;
                    // On failure no UploadFile is added. The temp name and size stay as they are
                    // until the next source choice resets them.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        // The URL has to be stored before showFinalFile, which pairs it with the
                        // name and size recorded before the upload started.
                        tempAttachmentUrls = url;
                        showFinalFile();
                    }
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path so that onActivityResult request 100 can still find the
        // photo if the activity is recreated while the camera is open. initData restores it.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restored first, before any other setup, so that a pending camera result finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before the switch below: it sets LAUNCHTYPE and binds every view that the
        // switch shows or hides.
        initView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                } else {
                    askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        })
                .init();
        deploymentId = getIntent().getStringExtra("deploymentId");
        procDefId = getIntent().getStringExtra("procDefId");
        // Base request map for this mode's load call. userId is added only when user info exists.
        HashMap<String, String> map = new HashMap<>();
        if (getUpUserInfo() != null) {
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each mode makes one presenter load call (toCompleteTask, getProcRecordData, initProgress
        // or toEditProc) and sets which buttons and containers are visible.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN"://待办
                // In pending mode the procDefId extra carries the task id and the deploymentId
                // extra carries the record id. completeTask later sends both values.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "3");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_YIBAN"://已办
            // Handled and sent requests share this branch. Both are shown read-only, with every
            // action button hidden; the block after the switch brings back recall and the trace
            // buttons for these two modes.
            case "LAUNCHTYPE_FAQI"://已发
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_ALL"://所有
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                // ALL and CHAOSONG also hide the whole bottom bar. CHAOSONG additionally sends
                // copyCcRead "1" with its request.
                askForLeaveBottomLayout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW"://新建
                // A new request uses procInsType "6", the same value startProcessInstance sends,
                // while pending mode uses "3".
                map.put("procInsType", "6");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_CHAOSONG"://抄送
                map.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT"://重新编辑
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
        }

        // Runs after the switch so that it overrides the switch's ll_oa_fs setting for FAQI and
        // YIBAN. The show-process button stays hidden in every other mode.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);

            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);

            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);

        }

        // The save-draft button appears only for drafts and new requests.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }

        // Department and car lookups are requested in every mode. The car lists are needed later
        // by the carNum picker.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }

        getmPresenter().getCarBrand();

        getmPresenter().getCarType();

        getmPresenter().getCarColor();

        getmPresenter().getCarStatus();

    }

    /**
     * Shows a wheel dialog over sqbmDatas, or a network alert when the list is empty. The first
     * entry is preselected and copied into sText, so confirming without scrolling picks it. On
     * confirm, an entry such as "Office#12" writes "Office" to the row and "12" to deptId.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.title);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = inflate.findViewById(R.id.wheelview);
            tvTitle.setText("申请部门");
            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) inflate.findViewById(R.id.btn);
            Button cancel = (Button) inflate.findViewById(R.id.cancel);

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Part 0 is the department name shown in the row and part 1 is the id kept for
                    // submission.
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(inflate,
                    new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Adds each department as "name#id". The id goes through DecimalFormat("0") and then parseInt,
     * so a JSON number such as 12.0 becomes "12". The list is added to and never cleared here. In
     * NEW mode the first department is preselected, and when exactly one exists the row is also
     * locked and its arrow hidden.
     */
    public void setDeptList(List<HashMap<String, Object>> deptListData) {
        for (int i = 0; i < deptListData.size(); i++) {
            sqbmDatas.add(deptListData.get(i).get("departmentName").toString() + "#" + Integer.parseInt((new DecimalFormat("0").format(deptListData.get(i).get("departmentId")))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(deptListData.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt((new DecimalFormat("0").format(deptListData.get(0).get("departmentId"))));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(deptListData.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt((new DecimalFormat("0").format(deptListData.get(0).get("departmentId"))));
            }
        }
    }

    /**
     * Binds the views, sets the title, creates the PromptDialog used for upload status, attaches
     * the adapter over uploadFiles and reads LAUNCHTYPE.
     */
    private void initView() {
        dialog = new PromptDialog(this);

        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);

        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("用车管理");

        scroll_view = findViewById(R.id.scroll_view);
        useCarUploading = findViewById(R.id.use_car_uploading);
        useCarUpMore = findViewById(R.id.use_car_more);

        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        // LAUNCHTYPE comes from this extra. Every later mode check, including initData's switch,
        // depends on it being read here first.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Removing a file is possible only in NEW and draft modes. In draft mode the tapped view's
        // tag holds the file's server resource id, and a non-empty id is added to delResIds: ""
        // then "5" gives "5", and a later "9" gives "5,9".
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    // After removal, the joined attachment fields are rebuilt from the remaining
                    // files, skipping those with resource ids, or cleared when no file remains.
                    if (uploadFiles.size() > 0) {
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
                }
            });
        }

        // Tapping a file opens its URL in DetailWebViewActivityTwo.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(UseCarUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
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

        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);

        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // The send button starts visible. initData and initDefautData hide it in the read-only
        // modes and when editType is "check".
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);

        ll_oa_bh = findViewById(R.id.ll_oa_bh);
        ll_oa_bh.setOnClickListener(this);

        ll_oa_ty = findViewById(R.id.ll_oa_ty);
        ll_oa_ty.setOnClickListener(this);

        btn_process_recall = (LinearLayout) findViewById(R.id.btn_process_recall);
        btn_process_recall.setOnClickListener(this);
        btn_process_view_traces = (LinearLayout) findViewById(R.id.btn_process_view_traces);
        btn_process_view_traces.setOnClickListener(this);

        ll_oa_show_lc = (LinearLayout) findViewById(R.id.ll_oa_show_lc);
        ll_oa_show_lc.setOnClickListener(this);
        ll_oa_fj_btn = (LinearLayout) findViewById(R.id.ll_oa_fj_btn);
        ll_oa_fj_btn.setOnClickListener(this);
    }

    /**
     * Packs the extras that initData reads. In pending mode, procDefId and deploymentId carry the
     * task id and record id instead. traceId is the process-instance id used by the trace view,
     * the process view and recall.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(UseCarUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Shows a wheel over mDatas, or an alert when mDatas is empty. Both buttons only dismiss the
     * dialog.
     */
    private void showUrgencyDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.title);
            tvTitle.setText("请选择申请部门");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = inflate.findViewById(R.id.wheelview);
            wheelView.setOffset(2);
            wheelView.setItems(mDatas);
            wheelView.setSeletion(0);
            Button btn = (Button) inflate.findViewById(R.id.btn);
            Button cancel = (Button) inflate.findViewById(R.id.cancel);

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(inflate,
                    new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Adds each brand as "label#value". The list is passed unchanged to NormalSelectActivity from
     * the carNum row.
     */
    public void initCarBrand(List<HashMap<String, Object>> carBrands) {
        for (int i = 0; i < carBrands.size(); i++) {
            carBrandList.add(carBrands.get(i).get("label").toString() + "#" + carBrands.get(i).get("value").toString());
        }
    }

    /**
     * Adds vehicle types in the same "label#value" form used by the car picker.
     */
    public void initCarType(List<HashMap<String, Object>> carTypes) {
        for (int i = 0; i < carTypes.size(); i++) {
            carTypeList.add(carTypes.get(i).get("label").toString() + "#" + carTypes.get(i).get("value").toString());
        }
    }

    /**
     * Adds vehicle colors in the same "label#value" form used by the car picker.
     */
    public void initCarColor(List<HashMap<String, Object>> carColors) {
        for (int i = 0; i < carColors.size(); i++) {
            carColorList.add(carColors.get(i).get("label").toString() + "#" + carColors.get(i).get("value").toString());
        }
    }

    /**
     * Adds vehicle statuses in the same "label#value" form used by the car picker.
     */
    public void initCarStatus(List<HashMap<String, Object>> carStatuss) {
        for (int i = 0; i < carStatuss.size(); i++) {
            carStatusList.add(carStatuss.get(i).get("label").toString() + "#" + carStatuss.get(i).get("value").toString());
        }
    }

    /**
     * Fills the form from a server map. editType first adjusts the containers. The per-mode switch
     * then copies in values, the formConfigs pass sets the read-only state and tap handlers of
     * matching rows, and editable modes finally get the department picker.
     */
    public void initDefautData(HashMap<String, Object> map) {
        if (map.get("editType") != null) {
            String editType = map.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }

        // Read-only modes read fields from the top level of the map. Pending, re-edit and draft
        // modes read a nested procRecord, which Gson delivers as a LinkedTreeMap.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW"://新建
                // A new request gets only the apply time and the applicant name, with realname
                // used when present and nickname otherwise.
                applyTime.setTexts(map.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_ALL"://所有
            case "LAUNCHTYPE_FAQI"://已发
            case "LAUNCHTYPE_YIBAN"://已办
            case "LAUNCHTYPE_CHAOSONG"://抄送
                // Read-only modes hide the upload button. Loaded values are mirrored into the s_
                // fields so they match the rows.
                useCarUploading.setVisibility(View.GONE);
                carTitle.setTexts(String.valueOf(map.get("carTitle")));
                if (map.get("applyTime") != null) {
                    applyTime.setTexts(map.get("applyTime").toString());
                }
                if (map.get("deptId") != null) {
                    deptId = map.get("deptId").toString();
                }
                if (map.get("name") != null) {
                    name.setTexts(map.get("name").toString());
                }
                if (map.get("deptName") != null) {
                    deptName.setTexts(map.get("deptName").toString());
                }
                if (map.get("startTime") != null) {
                    startTime.setTexts(map.get("startTime").toString());
                    s_startTime = startTime.getTexts();
                }
                if (map.get("endTime") != null) {
                    endTime.setTexts(map.get("endTime").toString());
                    s_endTime = endTime.getTexts();
                }
                if (map.get("carNum") != null) {
                    carNum.setTexts(map.get("carNum").toString());
                    s_carNum = carNum.getTexts();
                }
                if (map.get("driver") != null) {
                    driver.setTexts(map.get("driver").toString());
                    s_driver = driver.getTexts();
                }
                if (map.get("content") != null) {
                    content.setTexts(map.get("content").toString());
                    s_content = content.getTexts();
                }
                if (map.get("destination") != null) {
                    destination.setTexts(map.get("destination").toString());
                    s_destination = destination.getTexts();
                }
                if (map.get("officeComm") != null) {
                    officeComm.setTexts(map.get("officeComm").toString());
                }
                if (map.get("inputCondition") != null && !map.get("inputCondition").toString().equals("")) {
                    // A stored "yes" sets the agree flag to "1"; any other non-empty value, such
                    // as "no", sets it to "0".
                    inputCondition.setAgree(map.get("inputCondition").equals("yes") ? "1" : "0");
                }
                if (map.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                }
                // Rebuilds the file list from three parallel comma lists: names, urls and
                // attachmentResIds. This happens only when the names and urls counts match, and
                // attachmentResIds is read at the same index. For example, "a.jpg,b.pdf", "u1,u2"
                // and "3,4" give two files with res ids 3 and 4. Entries with an empty name or url
                // are dropped. The joined attachment fields are not rebuilt in this branch.
                if (map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null &&
                        !TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                    String[] appAttachmentNames = map.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = map.get("appAttachmentUrls").toString().split(",");
                    String[] appAttachmentResIds = map.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(appAttachmentNames[i]);
                            uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(appAttachmentResIds[i]);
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
            case "LAUNCHTYPE_AGAIN_DEIT"://重新编辑
                // Re-edit first derives an integer deptId, so 12.0 becomes "12", and then falls
                // through into the pending branch to share its field loading.
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt((new DecimalFormat("0").format(procRecord.get("deptId")))))) {
                            deptId = "" + Integer.parseInt((new DecimalFormat("0").format(procRecord.get("deptId"))));
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                    }
                }
                // 继续执行下面与待办共用的 procRecord 回填
            case "LAUNCHTYPE_DAIBAN"://待办
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        // applyTime and name are read here without null checks, then read again
                        // below with checks.
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            // Re-edit keeps the integer deptId computed above rather than
                            // procRecord's raw toString, which for a Gson number would read like
                            // "12.0".
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        carTitle.setTexts(String.valueOf(procRecord.get("carTitle")));
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("startTime") != null) {
                            startTime.setTexts(procRecord.get("startTime").toString());
                            s_startTime = procRecord.get("startTime").toString();
                        }
                        if (procRecord.get("endTime") != null) {
                            endTime.setTexts(procRecord.get("endTime").toString());
                            s_endTime = procRecord.get("endTime").toString();
                        }
                        if (procRecord.get("carNum") != null) {
                            carNum.setTexts(procRecord.get("carNum").toString());
                        }
                        if (procRecord.get("driver") != null) {
                            driver.setTexts(procRecord.get("driver").toString());
                        }
                        if (procRecord.get("content") != null) {
                            content.setTexts(procRecord.get("content").toString());
                        }
                        if (procRecord.get("destination") != null) {
                            destination.setTexts(procRecord.get("destination").toString());
                        }
                        if (procRecord.get("officeComm") != null) {
                            officeComm.setTexts(procRecord.get("officeComm").toString());
                        }
                        if (procRecord.get("inputCondition") != null && !procRecord.get("inputCondition").toString().equals("")) {
                            inputCondition.setAgree(procRecord.get("inputCondition").equals("yes") ? "1" : "0");
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }

                        // These files get no resource id and are added without the empty-name
                        // filter, so every one of them is included when the joined fields are
                        // rebuilt below.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFiles.add(uploadFile);
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // Unlike the read-only and draft branches, this one rebuilds
                                    // the joined fields with all loaded files, so they are sent
                                    // again on submit.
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
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
                // Drafts become editable from the fifth proContainer child onward, except the two
                // opinion rows. Each row is tagged with its fieldId, and taps on startTime or
                // endTime open the date dialog writing into that row's fieldInfo EditText. The
                // driver row is disabled on every pass.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // 草稿可编辑：从第 5 个子项起取消只读（审批意见除外），并为时间项绑定选择框
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!normalProgressItem.getFieldId().equals("officeComm") && !normalProgressItem.getFieldId().equals("manageLeaderComm")) {
                                normalProgressItem.setReadOnly("0");
                            }
                            EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            driver.setEnable(false);
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                    if (tag.equals("startTime")) {
                                        showStartDateDialog(et, "startTime");
                                    } else if (tag.equals("endTime")) {
                                        showStartDateDialog(et, "endTime");
                                    }
                                }
                            });
                        }
                    }
                }
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        carTitle.setTexts(String.valueOf(procRecord.get("carTitle")));
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // A numeric id is formatted without decimals, so 12.0 becomes "12"; a
                            // string id is used as it is.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("startTime") != null) {
                            startTime.setTexts(procRecord.get("startTime").toString());
                            s_startTime = startTime.getTexts();
                        }
                        if (procRecord.get("endTime") != null) {
                            endTime.setTexts(procRecord.get("endTime").toString());
                            s_endTime = endTime.getTexts();
                        }
                        if (procRecord.get("carNum") != null) {
                            carNum.setTexts(procRecord.get("carNum").toString());
                            s_carNum = carNum.getTexts();
                        }
                        if (procRecord.get("driver") != null) {
                            driver.setTexts(procRecord.get("driver").toString());
                            s_driver = driver.getTexts();
                        }
                        if (procRecord.get("content") != null) {
                            content.setTexts(procRecord.get("content").toString());
                            s_content = content.getTexts();
                        }
                        if (procRecord.get("destination") != null) {
                            destination.setTexts(procRecord.get("destination").toString());
                            s_destination = destination.getTexts();
                        }
                        if (procRecord.get("officeComm") != null) {
                            officeComm.setTexts(procRecord.get("officeComm").toString());
                        }
                        if (procRecord.get("inputCondition") != null && !procRecord.get("inputCondition").toString().equals("")) {
                            inputCondition.setAgree(procRecord.get("inputCondition").equals("yes") ? "1" : "0");
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }

                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            // Draft mode keeps each file's resource id. As a result those files
                            // are left out of the resent joined lists, and removing one adds its
                            // id to delResIds.
                            String[] appAttachmentResIds = procRecord.get("attachmentResIds").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFile.setAttachmentResIds(appAttachmentResIds[i]);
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

                    }
                }
                break;
        }
        // Applies the server's per-field settings. Every config is checked against every row, and
        // a matching row gets its readonly value formatted (1.0 becomes "1") and its fieldId as
        // tag. This runs after the mode switch, so for matched rows it replaces read-only states
        // and tap listeners set earlier, such as the draft loop's.
        if (map.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap> formConfigs = (ArrayList<LinkedTreeMap>) map.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formConfigs.get(i).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                normalProgressItem.setTag(formConfigs.get(i).get("fieldId"));
                                if (formConfigs.get(i).get("fieldId").equals("officeComm")) {
                                    inputCondition.setVisibility(View.VISIBLE);
                                }
                                EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tag = (String) v.getTag();
                                        if (tag.equals("startTime")) {
                                            showStartDateDialog(et, "startTime");
                                        } else if (tag.equals("endTime")) {
                                            showStartDateDialog(et, "endTime");
                                        } else if (tag.equals("carNum")) {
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
                                            if (carBrandList != null && carBrandList.size() > 0 && carTypeList != null && carTypeList.size() > 0 &&
                                                    carColorList != null && carColorList.size() > 0 && carStatusList != null && carStatusList.size() > 0) {
                                                NormalSelectActivity.launch(UseCarUpActivity.this, "6", carBrandList, carTypeList, carColorList, carStatusList, "");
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

        // Only the editable modes let the department row open the picker.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    /**
     * Opens a bottom sheet with date, hour, minute and second wheels; the combined time wheel is
     * hidden. The date wheel starts at index 365 of Tools.buildDays. Confirming writes "D
     * HH:mm:ss" into editText and into s_startTime, or into s_endTime for any other selectType.
     * For example, date item D with 09, 30 and 00 selected gives "D 09:30:00".
     */
    private void showStartDateDialog(EditText editText, String selectType) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = view.findViewById(R.id.wv_date);
        DateWheelView timeWheel = view.findViewById(R.id.wv_time);
        DateWheelView wv_hour = view.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = view.findViewById(R.id.wv_minute);
        DateWheelView wv_second = view.findViewById(R.id.wv_second);

        timeWheel.setVisibility(View.GONE);

        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);

        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);

        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);

        wv_date.setWheelGravity(354);

        // Selection listeners only log. The chosen values are read from getSelectedItem when the
        // user confirms.
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("date--->" + item);
            }
        });

        timeWheel.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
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

        TextView tvOk = view.findViewById(R.id.tv_ok);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the time string is built from the current
                // wheel selections.
                bottomDialog.dismiss();
                String time = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();
                if (selectType.equals("startTime")) {
                    s_startTime = time;
                } else {
                    s_endTime = time;
                }
                editText.setText(time);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // If a sheet is already showing, the method returns and the view built above is discarded.
        // The button listeners read the bottomDialog field, so they dismiss whichever sheet is
        // current.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * subType 0 submits, 1 saves a draft and 2 sends subType "start". Cases 0 and 1 check required
     * fields in a fixed order (start time, end time, reason, title, destination) and alert on the
     * first empty one and return. The common tail then adds form values and attachments to the
     * map.
     */
    public void startProcessInstance(int subType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "6");
        switch (subType) {
            case 0:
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
                // Drafts and re-edits send recordId and no subType key. Other modes send subType
                // "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
            case 1:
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
                // Saving refreshes every s_ field from the rows, times included, so both typed
                // text and picked times are captured.
                map.put("subType", "save");
                s_carNum = carNum.getTexts();
                s_driver = driver.getTexts();
                s_content = content.getTexts();
                s_destination = destination.getTexts();
                s_startTime = startTime.getTexts();
                s_endTime = endTime.getTexts();
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                }
                break;
            case 2:
                map.put("subType", "start");
                break;
            default:
                break;
        }

        // procInsName is applyTime with hyphens removed, then "-", name, "-用车-" and title. For
        // example, applyTime "11-22" contributes "1122".
        map.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-用车-" + carTitle.getTexts());
        map.put("carTitle", carTitle.getTexts());
        map.put("applyTime", applyTime.getTexts());
        map.put("name", name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());

        map.put("carNum", s_carNum);
        map.put("driver", s_driver);
        map.put("content", s_content);
        map.put("startTime", s_startTime);
        map.put("endTime", s_endTime);
        map.put("destination", s_destination);

        // A leading comma appears when the first files were skipped for having resource ids. It is
        // stripped before sending.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }

        // The AMAZON_URL prefix is removed from every URL before sending. replaceAll treats that
        // prefix as a regular expression.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);

        map.put("delResIds", delResIds);

        // getUpUserInfo is dereferenced here and at the top of this method, so it must be
        // non-null. onClick checks this before calling.
        map.put("userName", getUpUserInfo().getNickname());

        // Submit and start are sent only when checkForm passes, and checkForm shows its own alert
        // when it fails. A draft (subType 1) is sent whatever the date order.
        if (checkForm()) {
            if (subType != 1) {
                getmPresenter().startProcessInstance(map);
            }
        }
        if (subType == 1) {
            getmPresenter().startProcessInstance(map);
        }
    }

    /**
     * Replaces the department text and clears deptId, so a later submit sends an empty deptId
     * unless the picker is used again.
     */
    public void setDeptName(String name) {
        deptName.setTexts(name);
        deptId = "";
    }

    /**
     * Opens the attachment source sheet: any file (request 108), a gallery image (101) or the
     * camera (100). A picker or the camera is launched only when PermissionUtils reports the
     * permission. Each choice resets the temp upload fields and closes the sheet.
     */
    private void fjDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(inflate,
                new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));

        //附件上传
        View accessoryUploading = inflate.findViewById(R.id.accessoryUploading);
        accessoryUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");//任意类型文件
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });

        //图片上传
        View pictureUploading = inflate.findViewById(R.id.pictureUploading);
        pictureUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });

        //拍照上传
        View takePictureUploading = inflate.findViewById(R.id.takePictureUploading);
        takePictureUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });

        View cancel = inflate.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }


    /**
     * Single click dispatcher for the bound views and popup buttons. Save, send, approve and
     * reject are throttled by Tools.isFastClick and need user info.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        // zcdf saves a draft (1), fs submits (0), ty approves through
                        // completeTask(1) and bh rejects through completeTask(2).
                        startProcessInstance(1);
                    }
                }
                break;
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(0);
                    }
                }
                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(1);
                    }
                }
                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(2);
                    }
                }
                break;
            case R.id.use_car_more:
                openMorePop();
                break;
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.ll_oa_show_lc:
                // The traceId extra opens the execution list here, and
                // AppConstant.getTraceUrl(procDefId, traceId) opens the trace page.
                TaskExecutionActivity.launch(UseCarUpActivity.this, getIntent().getStringExtra("traceId"));
                break;
            case R.id.btn_process_view_traces:
                DetailWebViewActivityTwo.launch(UseCarUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
        }
    }

    /**
     * Asks the user to confirm a recall. FAQI stops the process using recordId and the traceId
     * instance id, YIBAN calls it back with activityId and userId as well, and other modes only
     * dismiss.
     */
    private void showChDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = (LinearLayout) inflate.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = (LinearLayout) inflate.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("recordId", recordId);
                    map.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(map);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("recordId", recordId);
                    map.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        map.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    map.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(map);
                }
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(inflate,
                new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Builds the approve or reject request: result "1" or "2" and a default comment. Each row
     * whose fieldInfo is enabled then adds its stage's data. The office stage needs a vehicle, a
     * driver and a yes/no choice, and returns with an alert if any is missing. Approval goes to
     * completeTask and rejection to rejectProcess with the same map.
     */
    private void completeTask(int opinionStatus) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        map.put("result", opinionStatus == 1 ? "1" : "2");
        map.put("comment", opinionStatus == 1 ? "同意" : "驳回");

        for (int j = 0; j < proContainer.getChildCount(); j++) {
            if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                View viewById = normalProgressItem.findViewById(R.id.fieldInfo);
                // Only rows whose fieldInfo view is enabled add data, so the stage fields come
                // from the row this user can edit.
                if (viewById.isEnabled()) {

                    // Suffix appended to the stored opinion: four spaces, nickname, four spaces,
                    // the current time from Tools.timeStamp2Date, then CRLF.
                    String opinion = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n";

                    switch (normalProgressItem.getFieldId()) {
                        case "officeComm":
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

                            // Both flags "0" means no choice was made. The scroll is posted so it
                            // runs once inputCondition has its layout position.
                            if (inputCondition.getAgree().equals("0") && inputCondition.getNoAgree().equals("0")) {
                                showAlert("请选择是否需要主管领导审核");
                                inputCondition.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int top = inputCondition.getTop();
                                        scroll_view.smoothScrollTo(0, top);
                                    }
                                });
                                return;
                            }

                            // An empty opinion becomes "同意" or "驳回" followed by the suffix. The
                            // plain "comment" key is overwritten with the row text or that
                            // default. inputCondition "1" is sent as "yes" and anything else as
                            // "no".
                            map.put("officeComm", Tools.isEmpty(officeComm.getTexts()) ? (opinionStatus == 1 ? "同意" : "驳回") + opinion : officeComm.getTexts() + opinion);
                            map.put("comment", Tools.isEmpty(officeComm.getTexts()) ? (opinionStatus == 1 ? "同意" : "驳回") : officeComm.getTexts());
                            map.put("officeResult", opinionStatus == 1 ? "1" : "2");
                            map.put("officeSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            map.put("inputCondition", inputCondition.getAgree().equals("1") ? "yes" : "no");
                            map.put("carNum", s_carNum);
                            map.put("driver", s_driver);
                            map.put("nextStep", "true");
                            break;
                        case "manageLeaderComm":
                            map.put("manageLeaderComm", Tools.isEmpty(manageLeaderComm.getTexts()) ? (opinionStatus == 1 ? "同意" : "驳回") + opinion : manageLeaderComm.getTexts() + opinion);
                            map.put("comment", Tools.isEmpty(manageLeaderComm.getTexts()) ? (opinionStatus == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts());
                            map.put("manageLeaderResult", opinionStatus == 1 ? "1" : "2");
                            map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Both branches send the same map; only the presenter call differs.
        if (opinionStatus == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }

    /**
     * Shows the message, then finishes the activity 2000 ms later.
     */
    public void doFinishSuccess(String message) {
        showAlert(message);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Only one popup is shown at a time. Buttons are revealed by mode: recall and the trace
     * buttons for FAQI and YIBAN, and save for drafts and new requests.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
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
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * Passes this activity as the view interface so getChildView wires the popup's buttons. The
     * negative y offset of popup height plus bar height places the popup above the bottom bar.
     */
    private void showPop(int layoutRes) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutRes)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * 校验表单
     */
    private boolean checkForm() {
        // Passes when compareDateTime finds the end strictly after the start. Otherwise identical
        // strings still pass, while different strings, including unparseable ones, alert and fail.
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
     * Returns true only when the end time parses to a later millisecond value than the start; "D
     * 09:00:00" to "D 10:00:00" gives true. A parse failure is logged and gives false.
     */
    private boolean compareDateTime(String startDateStr, String endDateStr) {
        try {
            XLog.e("startDateStr --->" + startDateStr);
            XLog.e("endDateStr --->" + endDateStr);
            XLog.e("startTime --->" + sdf.parse(startDateStr).getTime());
            XLog.e("endTime --->" + sdf.parse(endDateStr).getTime());
            return sdf.parse(endDateStr).getTime() > sdf.parse(startDateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called with each inflated popup layout to wire its buttons. popup_more handles save
     * (throttled), recall using the same maps as showChDialog but without a confirm step, trace
     * and process views, and delete and send, which only show an alert text. popup_uploading
     * offers the same three sources as fjDialog.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(UseCarUpActivity.this, "点击速度过快，请休息一会");
                        } else {
                            //保存新建草稿箱
                            startProcessInstance(1);
                        }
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
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(map);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("activityId", actId);
                            map.put("userId", String.valueOf(getUpUserInfo().getId()));
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(map);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(UseCarUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(UseCarUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);//附件上传
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);//图片上传
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);//拍照上传

                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");//任意类型文件
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                takePictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Camera output file read by onActivityResult request 100, saved and restored across activity
     * recreation.
     */
    private File tempFile;

    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // 跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Request 100 is the camera, 101 the gallery, 108 the file picker and 109 the vehicle picker.
     * For uploads, the name and size are recorded, UPLOADING shows a loader, and the upload
     * callback posts UPLOAD_FINISH with the URL. Camera and gallery uploads are stored as
     * "<userId>_<millis>.jpg" and start only with user info present; files keep their own name.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        String fileName;
        long fileSize;
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, result -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, result -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    uri = data.getData();//得到uri，后面就是将uri转化成file的过程。
                    if (uri == null) {
                        return;
                    }
                    String filePath = FileHelper.getFileAbsolutePath(context, uri);
                    // A null path means the picked file could not be resolved. The user is alerted
                    // and nothing is uploaded.
                    if (filePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    fileName = new File(filePath).getName();
                    fileSize = new File(filePath).length();
                    tempAttachmentNames = fileName;
                    tempAttachmentSizes = fileSize;
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, filePath, result -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 109:
                if (resultCode == RESULT_OK) {
                    // The vehicle picker returns the plate number in the "plateNum" extra.
                    carNum.setTexts(data.getStringExtra("plateNum"));
                }
                break;
        }
    }

    /**
     * Appends the uploaded file from the temp fields. It has no resource id, so it is included
     * when the joined attachment fields are rebuilt here, and the adapter is refreshed.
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
        mUploadFilesAdapter.notifyDatas();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id bound in initView and used in initData.
        return R.layout.activity_use_up_car;
    }
}
