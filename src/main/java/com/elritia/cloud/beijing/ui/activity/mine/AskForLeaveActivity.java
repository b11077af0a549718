/*
 * Drives a leave-request form inside an approval workflow, choosing its mode from the "launchType"
 * intent extra: it starts a new request, re-edits or reopens a draft, views a submitted record, or
 * approves or rejects a pending task. initData sends one load request through the presenter for
 * the chosen mode, then always requests the department list and the leave types. The public
 * methods initDefautData, setVacationName, setDeptList, showLeaveDay and showAskForLeaveType take
 * map data from outside this class and fill the NormalProgressItem fields and the wheel lists.
 * Attachments picked from the camera, the gallery or a file chooser are uploaded through
 * AmazonUtil, and mHandler hands each result back into uploadFiles. On submit, the day count is
 * worked out from the chosen dates and half-days, checked against date lists kept in preferences,
 * and everything is sent as one flat string map.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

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
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.mine.AskForLeavePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Serves as the click listener for the toolbar, the approve and reject buttons and the bottom-bar
 * entries, and as the CommonPopupWindow.ViewInterface that wires up each popup's buttons in
 * getChildView.
 */
public class AskForLeaveActivity extends BaseActivity<AskForLeavePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private TextView tvBack;

    private TextView tvTitle;

    private TextView tvNext;

    private TextView uploadFileTitle;

    private TextView btnAgree;
    private TextView btnDisagree;

    private LinearLayout auditingContainer;

    private ScrollView ll_view;

    private int mSelectedIndex;

    private NormalProgressItem leaveTitle;

    private NormalProgressItem applyTime;

    private NormalProgressItem name;

    private NormalProgressItem deptName;

    private NormalProgressItem type;

    private NormalProgressItem startDate;

    private NormalProgressItem endDate;

    private NormalProgressItem content;

    private NormalProgressItem area;

    //人事部会签意见
    private NormalProgressItem hrComm;
    //部门会签意见
    private NormalProgressItem deptComm;
    //管理领导会签意见
    private NormalProgressItem manageLeaderComm;
    //总经理意见
    private NormalProgressItem mainLeaderComm;
    //选择下一步
    private NormalProgressItem nextStep;
    //选择办理人
    private NormalProgressItem userNames;
    //审批意见
    private NormalProgressItem comment;

    private LinearLayout proContainer;

    private BottomDialog bottomDialog;

    /**
     * Filled from the "deploymentId" extra in every mode except LAUNCHTYPE_NEW. It is sent to the
     * presenter as "recordId", or as "id" when loading a record.
     */
    private String recordId;

    private String[] ids;

    /**
     * Holds the last nodeId matched while initDefautData walks formConfigs. completeTask picks
     * which comment field to send from this value; with "" no branch matches and only the generic
     * result and comment are sent.
     */
    private String nodeId = "";

    /**
     * Department id kept as a string, without any ".0" suffix. It is set from the loaded record,
     * from setDeptList or from the department wheel. setDeptName clears it to "".
     */
    private String deptId = "";

    /**
     * Leave-type choices in "label#value" form, appended by showAskForLeaveType and shown by
     * showDialog.
     */
    private ArrayList<String> mDatas = new ArrayList<String>();

    /**
     * Department choices in "name#id" form, appended by setDeptList and shown by showDeptDialog.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<String>();

    private String sText = "";

    /**
     * The chosen leave type as "label#value". Empty means nothing is chosen yet, which blocks
     * submit. checkForm and the leaveType grouping read the part after "#".
     */
    private String mText = "";

    /**
     * Dates are yyyy-MM-dd strings parsed with sdf. The half-day values are compared with the
     * literals "am" and "pm" in checkForm and getWorkday.
     */
    private String s_startDate = "";
    private String s_startTime = "";
    private String s_endDate = "";
    private String s_endTime = "";

    private PromptDialog dialog;

    private String procDefId = "";
    private String actId = "";

    /**
     * Set only in LAUNCHTYPE_DAIBAN, and read from the "procDefId" extra rather than from a
     * task-named extra.
     */
    private String taskId;

    private String deploymentId;

    /**
     * These three are comma-joined lists kept parallel by index. Each rebuild of uploadFiles
     * recomputes them, so the i-th url, name and size belong to the same file.
     */
    private String attachmentUrls = "";

    private String attachmentNames = "";

    private String attachmentSizes = "";

    /**
     * Comma-free user id string returned under "users_id" for request code 109. completeTask
     * requires it when the userTask3 auditing panel is visible.
     */
    private String selectedUsersId = "";

    /**
     * Assigned in initView from the "launchType" extra. Most branches in this class compare
     * against it, so it must be read before initData's switch runs.
     */
    private String LAUNCHTYPE;

    private LinearLayout askForLeaveBottomLayout;

    private LinearLayout askForLeaveUploading;

    private LinearLayout askForLeaveUpMore;

    private CommonPopupWindow popupWindow;

    private UploadFilesAdapter mUploadFilesAdapter;

    private RecyclerView rvUploadFiles;

    /**
     * Accumulator that getWorkday adds to. startProcessInstance zeroes it first so that each
     * submit counts from scratch, and checkForm reads the result afterwards.
     */
    private double num = 0;

    /**
     * Sum of the "day" values passed to showLeaveDay. checkForm compares it with num for leave
     * types 1, 2 and 9.
     */
    private double leaveDay = 0;

    /**
     * Rebuilt from preferences on every isWorkday call. A date found in jjr or nextJjr is not a
     * workday; a weekend date found in txr or nextTxr is one.
     */
    List<String> nextTxr;
    List<String> nextJjr;
    List<String> txr;
    List<String> jjr;

    /**
     * The same list instance is handed to UploadFilesAdapter in initView, so every add or remove
     * here must be followed by a notify call on the adapter.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * Single yyyy-MM-dd formatter shared by compareDateTime, getWorkday and isWorkday, both for
     * parsing and for formatting the dates walked in the loop.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_for_leave;
    }

    /**
     * Saves the camera target path so that, if the activity is recreated before the capture result
     * comes back, initData can restore tempFile for request code 100.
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
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before the switch below, because it assigns LAUNCHTYPE and binds every view the
        // branches toggle.
        initView();
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        // Hides the bottom action bar while the soft keyboard is up and shows it again once the
        // keyboard closes.
        mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                } else {
                    askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }).init();
        // Every request map starts with the user id, and each branch adds its own keys. The
        // "procInsType" value "3" is the same one startProcessInstance sends.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUserInfo().getId()));
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Re-edit mode loads the record through toEditProc, allows uploads and the
                // more-menu, and hides the approve and reject buttons.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");

                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_DAIBAN"://待办
                // Pending-task mode reads the task id from the "procDefId" extra and the record id
                // from "deploymentId". It hides uploading and the more-menu and shows approve and
                // reject.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "3");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);

                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_NEW"://新建申请
                // New-request mode keeps deploymentId and procDefId and asks initProgress for the
                // initial form data; no record id exists yet.
                deploymentId=getIntent().getStringExtra("deploymentId");
                procDefId=getIntent().getStringExtra("procDefId");
                map.put("procInsType","3");
                map.put("deploymentId",deploymentId);
                map.put("procDefId",procDefId);
                getmPresenter().initProgress(map);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                // These three modes are read-only views of a record. LAUNCHTYPE_ALL also hides the
                // whole bottom bar, while the other two keep the more-menu for traces, recall and
                // the process view.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");

                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                if (LAUNCHTYPE.equals("LAUNCHTYPE_ALL")) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                    askForLeaveUpMore.setVisibility(View.GONE);
                } else {
                    askForLeaveUpMore.setVisibility(View.VISIBLE);
                }

                tvNext.setVisibility(View.GONE);

                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);

                auditingContainer.setVisibility(View.GONE);

                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Draft mode loads the record like the view modes but keeps uploading, the
                // more-menu and the submit action. It does not read the "actId" extra.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);

                askForLeaveUploading.setVisibility(View.VISIBLE);

                askForLeaveUpMore.setVisibility(View.VISIBLE);

                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);

                auditingContainer.setVisibility(View.GONE);

                break;
        }

        // Runs for every mode. The department list and the leave types fill sqbmDatas and mDatas,
        // which the selection wheels need.
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");//获取申请部门

        getmPresenter().getAskForLeaveType();
    }

    private void initView() {
        // Shared prompt dialog. mHandler also uses it to show upload progress and results.
        dialog = new PromptDialog(this);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        // Submit is shown by default; initDefautData and the view modes hide it where it does not
        // apply.
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = (TextView) findViewById(R.id.agree);
        btnDisagree = (TextView) findViewById(R.id.disagree);
        tvTitle.setText("请假申请");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        uploadFileTitle = (TextView) findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = (LinearLayout) findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps uploadFiles directly and has load-more turned off, so the whole list
        // is always shown.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        //设置是否可以删除的处理
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Attachment deletion is wired only for drafts and new requests; in the other modes a
        // child click does nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // For drafts, the removed row's view tag is added to delResIds as a comma
                        // list, so removing rows tagged "7" and then "9" gives "7,9". The list is
                        // sent on the next submit or save.
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // After removing the row, the three attachment strings are rebuilt only from
                    // entries without a resource id. Entries loaded from an existing record carry
                    // a resource id and are left out, so the strings hold only new uploads.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles != null && uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                // Because the "i == 0" test ignores skipped entries, skipping the
                                // first entry gives a leading comma. For example, [loaded, A, B]
                                // becomes ",A,B", which startProcessInstance trims to "A,B".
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
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping any row opens its URL in the in-app web view, whether or not the row can
                // be deleted.
                DetailWebViewActivityTwo.launch(AskForLeaveActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        proContainer = (LinearLayout) findViewById(R.id.proContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        type = (NormalProgressItem) findViewById(R.id.type);
        startDate = (NormalProgressItem) findViewById(R.id.startDate);
        endDate = (NormalProgressItem) findViewById(R.id.endDate);
        leaveTitle = (NormalProgressItem) findViewById(R.id.leave_title);
        content = (NormalProgressItem) findViewById(R.id.content);
        area = (NormalProgressItem) findViewById(R.id.area);
        hrComm = (NormalProgressItem) findViewById(R.id.hrComm);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        mainLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);
        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        userNames = (NormalProgressItem) findViewById(R.id.userNames);
        comment = (NormalProgressItem) findViewById(R.id.comment);
        // Opens the user selector, passing the current next-step text. The chosen names and ids
        // come back through onActivityResult under "users_name" and "users_id".
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(AskForLeaveActivity.this, "3", null, null, null, null, nextStep.getTexts());
            }
        });
    }

    public static void launch(Activity activity, String procDefId, String deploymentId, String launchTpye, String traceId, String actId) {
        // Parameter order matters to callers: procDefId, deploymentId, launchType, traceId, actId.
        // traceId is later sent as "procInsId" for recall and used to build the trace and process
        // views.
        Router.newIntent(activity)
                .to(AskForLeaveActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchTpye)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Builds a new AskForLeavePresent on every call instead of returning a stored one, so each
     * request in this class goes through its own presenter instance.
     */
    @Override
    public AskForLeavePresent getmPresenter() {
        return new AskForLeavePresent(this);
    }

    /**
     * 审批初始化流程的数据显示
     */
    public void initDefautData(HashMap<String, Object> data) {
        // "new" only hides the auditing panel; "check" also hides submit. Any other editType, or
        // none, leaves visibility as initData set it.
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
            case "LAUNCHTYPE_DAIBAN":
                // In pending-task mode the fields come from the nested "procRecord" map.
                // applyTime, name, type, startDate, endDate, content and area are read with
                // toString, so they must be present.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecordMap = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordMap != null) {
                        applyTime.setTexts(procRecordMap.get("applyTime").toString());

                        name.setTexts(procRecordMap.get("name").toString());

                        // deptId falls back to "" when the record has no department id or an empty
                        // one.
                        if (procRecordMap.get("deptId") != null && !TextUtils.isEmpty(procRecordMap.get("deptId").toString())) {
                            deptId = procRecordMap.get("deptId").toString();
                        }else {
                            deptId = "";
                        }

                        if (procRecordMap.get("deptName") != null) {
                            deptName.setTexts(procRecordMap.get("deptName").toString());
                        }

                        // Only the raw type value is known here. The presenter resolves it, and
                        // setVacationName then sets both mText and the type label.
                        getmPresenter().getVacationName(procRecordMap.get("type").toString());

                        // The shown text is the date followed by Tools.returnHalfDay of the
                        // half-day value. This branch also stores that converted value in
                        // s_startTime, whereas the other branches store the raw startHalfDay.
                        startDate.setTexts(procRecordMap.get("startDate") + Tools.returnHalfDay(String.valueOf(procRecordMap.get("startHalfDay"))));

                        s_startDate = procRecordMap.get("startDate").toString();

                        s_startTime = Tools.returnHalfDay(String.valueOf(procRecordMap.get("startHalfDay")));

                        endDate.setTexts(procRecordMap.get("endDate") + Tools.returnHalfDay(String.valueOf(procRecordMap.get("endHalfDay"))));

                        s_endDate = procRecordMap.get("endDate").toString();

                        s_endTime = Tools.returnHalfDay(String.valueOf(procRecordMap.get("endHalfDay")));

                        leaveTitle.setTexts(String.valueOf(procRecordMap.get("leaveTitle")));

                        content.setTexts(procRecordMap.get("content").toString());

                        area.setTexts(procRecordMap.get("area").toString());

                        if (procRecordMap.get("hrComm") != null) {
                            hrComm.setTexts(procRecordMap.get("hrComm").toString());
                        }

                        if (procRecordMap.get("deptComm") != null) {
                            deptComm.setTexts(procRecordMap.get("deptComm").toString());
                        }

                        if (procRecordMap.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecordMap.get("manageLeaderComm").toString());
                        }

                        if (procRecordMap.get("mainLeaderComm") != null) {
                            mainLeaderComm.setTexts(procRecordMap.get("mainLeaderComm").toString());
                        }

                        // Both keys write to the same mainLeaderComm item, so when a record has
                        // both, the chiefLeaderComm text wins because it is written last.
                        if (procRecordMap.get("chiefLeaderComm") != null) {
                            mainLeaderComm.setTexts(procRecordMap.get("chiefLeaderComm").toString());
                        }

                        // All three attachment keys must exist. Names and urls are split on commas
                        // and used only when their counts match; for example "a.jpg,b.pdf" with
                        // "u1,u2" makes two entries. Sizes are recorded as 0.
                        if (procRecordMap.get("appAttachmentNames") != null && procRecordMap.get("attachmentSizes") != null && procRecordMap.get("appAttachmentUrls") != null) {
                            String[] filenames = procRecordMap.get("appAttachmentNames").toString().split(",");
                            String[] fileurls = procRecordMap.get("appAttachmentUrls").toString().split(",");
                            String[] filesizes = procRecordMap.get("attachmentSizes").toString().split(",");
                            if (filenames.length == fileurls.length) {
                                for (int i = 0; i < filenames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();

                                    uploadFile.setAttachmentNames(filenames[i]);
                                    uploadFile.setAttachmentUrls(fileurls[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFiles.add(uploadFile);
                                }

                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();

                                    // The strings are rebuilt from every entry here, because rows
                                    // loaded in this mode carry no resource id.
                                    for(int i = 0;i<uploadFiles.size();i++){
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
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                // No break follows: the view modes hide uploading and then run the draft logic
                // below, except for the editable-field loop, which only runs for drafts.
                askForLeaveUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG":
                // The user's remaining days for this leave type are requested; the data probably
                // ends up in showLeaveDay, where it sets leaveDay for checkForm.
                getmPresenter().getHoliday(getUserInfo().getId(), data.get("type").toString());
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Only children from index 4 onward are changed; the first four keep whatever
                    // state the layout gave them.
                    for (int i = 4; i < proContainer.getChildCount(); i++) {//前端字段配置数量
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(i);
                            // The five approval-comment fields keep their read-only state, and
                            // every other field becomes editable with setReadOnly("0").
                            if (item.getFieldId().equals("hrComm") || item.getFieldId().equals("deptComm") || item.getFieldId().equals("manageLeaderComm") || item.getFieldId().equals("mainLeaderComm") || item.getFieldId().equals("chiefLeaderComm")) {
                                //未参与流程不能编辑
                            } else {
                                item.setReadOnly("0");
                            }
                            EditText et = ((EditText) item.findViewById(R.id.fieldInfo));
                            // The click handler below looks at the tag, so each item is tagged
                            // with its field id. "type" opens the leave-type wheel, and
                            // "startDate" and "endDate" open the date sheet.
                            item.setTag(item.getFieldId());
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String tag = (String) view.getTag();
                                    if (tag.equals("type")) {
                                        showDialog(et);
                                    } else if (tag.equals("startDate")) {
                                        showStartDateDialog(et, "startDate");
                                    } else if (tag.equals("endDate")) {
                                        showStartDateDialog(et, "endDate");
                                    }
                                }
                            });
                        }
                    }
                }

                // The flat-map modes read the fields straight from data, not from a nested
                // "procRecord". leaveTitle goes through String.valueOf, so a missing value shows
                // as "null".
                leaveTitle.setTexts(String.valueOf(data.get("leaveTitle")));
                if (data.get("applyTime") != null)
                    applyTime.setTexts(data.get("applyTime").toString());

                if (data.get("name") != null)
                    name.setTexts(data.get("name").toString());

                if (data.get("deptId") != null)
                    deptId = data.get("deptId") instanceof Number ? new DecimalFormat("0").format(data.get("deptId")) : data.get("deptId").toString();

                if (data.get("deptName") != null)
                    deptName.setTexts(data.get("deptName").toString());

                getmPresenter().getVacationName(data.get("type").toString());

                // Start and end are set only when both the date and its half-day are present. The
                // raw half-day value, not its display form, goes into s_startTime and s_endTime.
                if (data.get("startDate") != null && data.get("startHalfDay") != null) {
                    startDate.setTexts(data.get("startDate").toString() + Tools.returnHalfDay(data.get("startHalfDay").toString()));
                    s_startDate = data.get("startDate").toString();
                    s_startTime = data.get("startHalfDay").toString();
                }

                if (data.get("endDate") != null && data.get("endHalfDay") != null) {
                    endDate.setTexts(data.get("endDate").toString() + Tools.returnHalfDay(data.get("endHalfDay").toString()));
                    s_endDate = data.get("endDate").toString();
                    s_endTime = data.get("endHalfDay").toString();
                }

                if (data.get("content") != null)
                    content.setTexts(data.get("content").toString());

                if (data.get("area") != null)
                    area.setTexts(data.get("area").toString());

                if (data.get("hrComm") != null) {
                    hrComm.setTexts(data.get("hrComm").toString());
                }

                if (data.get("deptComm") != null) {
                    deptComm.setTexts(data.get("deptComm").toString());
                }

                if (data.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }

                if (data.get("mainLeaderComm") != null) {
                    mainLeaderComm.setTexts(data.get("mainLeaderComm").toString());
                }

                if (data.get("chiefLeaderComm") != null) {
                    mainLeaderComm.setTexts(data.get("chiefLeaderComm").toString());
                }

                if (data.get("appAttachmentNames") != null && data.get("attachmentSizes") != null && data.get("appAttachmentUrls") != null) {
                    String[] appAttachmentNames = data.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = data.get("appAttachmentUrls").toString().split(",");
                    data.get("attachmentSizes").toString().split(",");
                    // In this branch attachmentResIds must also be present, and each entry keeps
                    // its resource id. That is why later rebuilds leave these rows out of the url,
                    // name and size strings.
                    String[] attachmentIds = data.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile uploadFile = new UploadFile();

                            uploadFile.setAttachmentNames(appAttachmentNames[i]);
                            uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(attachmentIds[i]);
                            // Splitting an empty names value gives one empty element, so a record
                            // without attachments makes no entries, because empty names or urls
                            // are dropped.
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
            case "LAUNCHTYPE_AGAIN_DEIT":
                // In re-edit mode the department is taken from procRecord first. A value such as
                // 12.0 becomes "12" through DecimalFormat and Integer.parseInt, and then the case
                // falls through to the shared code below.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecord = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))))) {
                            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId")));
                        }else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null)
                            deptName.setTexts(procRecord.get("deptName").toString());
                    }
                }
            case "LAUNCHTYPE_NEW":
                // A new request only needs the apply time from data and the current user's real
                // name, or the nickname when no real name is set. It then leaves the switch.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    applyTime.setTexts(data.get("applyTime").toString());

                    name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                    break;
                }
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecordMap = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordMap != null) {
                        // Only re-edit mode gets here with a record; it fills every form field the
                        // same way as pending-task mode and sets deptId again.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                            applyTime.setTexts(procRecordMap.get("applyTime").toString());

                            name.setTexts(procRecordMap.get("name").toString());

                            if (procRecordMap.get("deptId") != null && !TextUtils.isEmpty(procRecordMap.get("deptId").toString())) {
                                deptId = procRecordMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecordMap.get("deptId")) : procRecordMap.get("deptId").toString();
                            }else {
                                deptId = "";
                            }

                            if (procRecordMap.get("deptName") != null) {
                                deptName.setTexts(procRecordMap.get("deptName").toString());
                            }
                            getmPresenter().getVacationName(procRecordMap.get("type").toString());

                            startDate.setTexts(procRecordMap.get("startDate") + Tools.returnHalfDay(String.valueOf(procRecordMap.get("startHalfDay"))));

                            s_startDate = procRecordMap.get("startDate").toString();

                            // Unlike pending-task mode, the raw half-day value is kept, and
                            // checkForm and getWorkday compare it with "am" and "pm".
                            s_startTime = String.valueOf(procRecordMap.get("startHalfDay"));

                            endDate.setTexts(procRecordMap.get("endDate") + Tools.returnHalfDay(String.valueOf(procRecordMap.get("endHalfDay"))));

                            s_endDate = procRecordMap.get("endDate").toString();

                            s_endTime = String.valueOf(procRecordMap.get("endHalfDay"));

                            leaveTitle.setTexts(String.valueOf(procRecordMap.get("leaveTitle")));

                            content.setTexts(procRecordMap.get("content").toString());

                            area.setTexts(procRecordMap.get("area").toString());

                            if (procRecordMap.get("hrComm") != null) {
                                hrComm.setTexts(procRecordMap.get("hrComm").toString());
                            }

                            if (procRecordMap.get("deptComm") != null) {
                                deptComm.setTexts(procRecordMap.get("deptComm").toString());
                            }

                            if (procRecordMap.get("manageLeaderComm") != null) {
                                manageLeaderComm.setTexts(procRecordMap.get("manageLeaderComm").toString());
                            }

                            if (procRecordMap.get("mainLeaderComm") != null) {
                                mainLeaderComm.setTexts(procRecordMap.get("mainLeaderComm").toString());
                            }

                            if (procRecordMap.get("chiefLeaderComm") != null) {
                                mainLeaderComm.setTexts(procRecordMap.get("chiefLeaderComm").toString());
                            }
                        }
                        // Attachments are loaded here for both re-edit and draft fall-through
                        // cases, using the same matching-count rule and zero sizes as above.
                        if (procRecordMap.get("appAttachmentNames") != null && procRecordMap.get("attachmentSizes") != null && procRecordMap.get("appAttachmentUrls") != null) {
                            String[] filenames = procRecordMap.get("appAttachmentNames").toString().split(",");
                            String[] fileurls = procRecordMap.get("appAttachmentUrls").toString().split(",");
                            String[] filesizes = procRecordMap.get("attachmentSizes").toString().split(",");
                            if (filenames.length == fileurls.length) {
                                for (int i = 0; i < filenames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();

                                    uploadFile.setAttachmentNames(filenames[i]);
                                    uploadFile.setAttachmentUrls(fileurls[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFiles.add(uploadFile);
                                }

                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();

                                    for(int i = 0;i<uploadFiles.size();i++){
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
        if (data.get("formConfigs") != null) {
            // Each config whose fieldId matches a form item sets that item's read-only flag and
            // its tag. The readonly value is a Gson Double, so 1.0 is formatted as "1".
            ArrayList<LinkedTreeMap<String, Object>> formConfigs = (ArrayList<LinkedTreeMap<String, Object>>) data.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {//后台配置字段数量
                    for (int j = 0; j < proContainer.getChildCount(); j++) {//前端字段配置数量
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formConfigs.get(i).get("fieldId").equals(item.getFieldId())) {
                                item.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                item.setTag(formConfigs.get(i).get("fieldId"));
                                EditText et = ((EditText) item.findViewById(R.id.fieldInfo));
                                // nodeId is overwritten on every match, so after the loops it
                                // holds the nodeId of the last matching config. completeTask
                                // relies on that value.
                                nodeId = formConfigs.get(i).get("nodeId").toString();
                                // At userTask3, an "isNextStep" of "true" shows the user picker
                                // and an editable comment, which makes completeTask require a
                                // chosen user. Any other value hides the panel and makes this
                                // field editable.
                                if (nodeId.equals("userTask3")) {
                                    if (data.containsKey("isNextStep")) {
                                        if (data.get("isNextStep").toString().toLowerCase().equals("true")) {
                                            auditingContainer.setVisibility(View.VISIBLE);
                                            userNames.setVisibility(View.VISIBLE);
                                            nextStep.setVisibility(View.GONE);
                                            comment.setVisibility(View.VISIBLE);
                                            comment.setReadOnly("0");
                                        } else {
                                            auditingContainer.setVisibility(View.GONE);
                                            item.setReadOnly("0");
                                        }
                                    }
                                } else if (nodeId.equals("userTask4")) {
                                    // At userTask4, only approval with a comment is offered: the
                                    // reject button is hidden and the agree button is relabelled.
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    userNames.setVisibility(View.GONE);
                                    nextStep.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    btnDisagree.setVisibility(View.GONE);
                                    btnAgree.setText("办理");
                                }
                                // Uses the same tag dispatch as the draft loop, so matched items
                                // open the type wheel or the date sheet when tapped.
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String tag = (String) view.getTag();
                                        if (tag.equals("type")) {
                                            showDialog(et);
                                        } else if (tag.equals("startDate")) {
                                            showStartDateDialog(et, "startDate");
                                        } else if (tag.equals("endDate")) {
                                            showStartDateDialog(et, "endDate");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // The department can be changed only in the modes that edit the request: re-edit, new and
        // draft.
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
     * Needs at least one department. The wheel starts on the first entry, so confirming without
     * scrolling selects sqbmDatas.get(0).
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        //sqbmDatas = {"部门1#1","部门1#2","部门1#3"}
        if (sqbmDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            //设置dialog使用一个我们自定义的style，style在values中的styles中增加style
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
            loadingDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条

            WheelView wheel = (WheelView) outerView.findViewById(R.id.wheelview);
            TextView titleTv = (TextView) outerView.findViewById(R.id.title);
            titleTv.setText("申请部门");
            // sText is reset and then seeded with the first entry, so a stale choice from an
            // earlier dialog is never confirmed.
            sText = "";
            wheel.setOffset(2);
            wheel.setItems(sqbmDatas);
            wheel.setSeletion(0);//设置具体的Item
            sText = sqbmDatas.get(0);
            Button confirm = (Button) outerView.findViewById(R.id.btn);
            Button cancel = (Button) outerView.findViewById(R.id.cancel);
            wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An entry like "Sales#7" shows "Sales" and sets deptId to "7"; an entry
                    // without "#" would throw on the index-1 access.
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(outerView,
                    new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            // An empty department list is taken to mean loading failed, so the user gets an alert
            // instead of an empty wheel.
            showAlert("网络连接失败");
        }
    }

    /**
     * selectType selects which of the start or end fields the confirmed value updates.
     */
    private void showStartDateDialog(EditText tvView, String selectType) {
        // Builds a bottom sheet with a date wheel and a half-day wheel. The selection is read only
        // when OK is pressed, which is why both item listeners are empty.
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);

        DateWheelView wv_date = (DateWheelView) outerView.findViewById(R.id.wv_date);
        DateWheelView wv_time = (DateWheelView) outerView.findViewById(R.id.wv_time);
        //设置数据
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_time.setItems(Tools.ampmList(), 0);

        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {

            }
        });

        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {

            }
        });

        TextView tv_ok = (TextView) outerView.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) outerView.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                String date_ = wv_date.getSelectedItem();
                String time_ = wv_time.getSelectedItem();
                String contentText = date_ + " " + time_;
                // A confirmed start date stores its half-day token through Tools.getHalfDay and
                // requests the holiday config for that date's year, which is the part before the
                // first "-".
                if (selectType.equals("startDate")) {
                    s_startDate = date_;
                    s_startTime = Tools.getHalfDay(time_);
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);
                } else {
                    s_endDate = date_;
                    s_endTime = Tools.getHalfDay(time_);
                }
                // The field shows the raw wheel text, while s_startTime and s_endTime hold the
                // converted half-day token used in the calculations.
                tvView.setText(contentText);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // A new sheet is created only when none is showing. Otherwise the view built above is
        // thrown away and the open sheet stays.
        if (bottomDialog == null || !bottomDialog.isShowing() == true) {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            bottomDialog.setContentView(outerView);
            bottomDialog.show();
        }
    }

    public void showAskForLeaveType(List<HashMap<String, Object>> data) {
        // Two labels are skipped. Every other type is added as "label#value", the same format
        // mText and checkForm split on "#".
        for (int i = 0; i < data.size(); i++) {
            if (!"倒休".equals(String.valueOf(data.get(i).get("label"))) && !"调休".equals(String.valueOf(data.get(i).get("label")))) {
                mDatas.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
            }
        }
    }

    private void showDialog(TextView tvView) {
        // The wheel starts at index 2, so mText is set to mDatas.get(2) before any scrolling. The
        // earlier choice is kept in oldText so Cancel can restore it.
        if (mDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            //设置dialog使用一个我们自定义的style，style在values中的styles中增加style
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
            loadingDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
            //设置静态变量默认值
            WheelView wheel = (WheelView) outerView.findViewById(R.id.wheelview);
            final String oldText = mText;
            mText = "";
            wheel.setOffset(2);
            wheel.setItems(mDatas);
            wheel.setSeletion(2);//设置具体的Item
            mText = mDatas.get(2);
            Button confirm = (Button) outerView.findViewById(R.id.btn);
            Button cancel = (Button) outerView.findViewById(R.id.cancel);
            TextView titleTv = (TextView) outerView.findViewById(R.id.title);
            titleTv.setText("请选择请假类型");
            wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(mText.split("#")[0]);
                    // Remaining days are requested only for type values that Tools.isShowDay
                    // accepts; other types leave leaveDay as it was.
                    if (Tools.isShowDay(mText.split("#")[1])) {
                        getmPresenter().getHoliday(getUserInfo().getId(), mText.split("#")[1]);
                    }
                    loadingDialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(outerView,
                    new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    public void startProcessInstance(int type) {
        // type 0 submits after validation, and type 1 saves a draft without checkForm. num is
        // zeroed first because getWorkday only adds to it.
        num = 0;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "3");

        switch (type) {
            //流程提交
            case 0:
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择请假类型");
                    return;
                }

                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }

                if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }

                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入请(休)假事由");
                    return;
                }
                // Drafts and re-edits send recordId to update the existing record; other modes
                // send subType "submit" instead.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
            //存为草稿
            case 1:
                // Saving sends subType "save" and, for drafts, the record id. None of the
                // required-field checks apply.
                map.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                }
                break;
            default:
                break;
        }

        String applyName = "";

        if (getUserInfo().getRealname() == null) {
            applyName = getUserInfo().getNickname();
        } else {
            applyName = getUserInfo().getRealname();
        }
        // The instance name joins a fixed prefix, the apply time and the applicant name with "-";
        // the applicant name is also sent as leaveTitle.
        map.put("procInsName", "请假-" + applyTime.getTexts() + "-" + applyName);
        map.put("leaveTitle", applyName);
        map.put("applyTime", applyTime.getTexts());
        map.put("name", name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());

        // Type values are grouped: 3, 4, 5 or 9 send "3,4,5,9", and 1, 2, 6, 7 or 8 send
        // "1,2,6,7,8". Any other value, such as "10", is sent by itself.
        if (Tools.notEmpty(mText) && mText.contains("#")) {
            if (mText.split("#")[1].equals("3") || mText.split("#")[1].equals("4") || mText.split("#")[1].equals("5") || mText.split("#")[1].equals("9")) {
                map.put("leaveType", "3,4,5,9");
            } else if (mText.split("#")[1].equals("1") || mText.split("#")[1].equals("2") || mText.split("#")[1].equals("6") || mText.split("#")[1].equals("7") || mText.split("#")[1].equals("8")) {
                map.put("leaveType", "1,2,6,7,8");
            } else {
                map.put("leaveType", mText.split("#")[1]);
            }
        }
        // type is sent as "" when no leave type with a "#" has been chosen, which can happen when
        // saving a draft.
        map.put("type", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");
        map.put("startDate", s_startDate);
        map.put("startHalfDay", s_startTime);
        map.put("endDate", s_endDate);
        map.put("endHalfDay", s_endTime);
        map.put("content", content.getTexts());
        map.put("area", area.getTexts());
        // Strips the single leading comma that the rebuild loops leave when the first list entry
        // was skipped.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // Takes the AmazonConfig.AMAZON_URL prefix out of every url. replaceAll reads that prefix
        // as a regular expression.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);

        map.put("delResIds", delResIds);

        // The day count has to be worked out before checkForm runs, because checkForm reads the
        // num that getWorkday fills in here.
        map.put("day", String.valueOf(getWorkday(s_startDate, s_endDate, s_startTime, s_endTime)));
        map.put("userName", getUserInfo().getNickname());

        if (type == 1) {
            getmPresenter().startProcessInstance(map);
        } else {
            if (checkForm()) {
                getmPresenter().startProcessInstance(map);
            }
        }
    }

    /**
     * A department picked by display name has no known id, so deptId is cleared to "" to avoid
     * sending a stale id with the new name.
     */
    public void setDeptName(String deptDisplayName) {
        deptName.setTexts(deptDisplayName);
        deptId = "";
    }


    /**
     * Submit, approve and reject all pass through Tools.isFastClick, so a rapid second tap shows a
     * toast instead of sending a second request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回关闭
                showKeyboard(false);
                finish();
                break;
            //提交
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }
                break;
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);//同意
                }
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(2);//不同意
                }
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.ask_for_leave_uploading:
                openUploadingPop();
                break;
        }
    }

    /**
     * 审批流程
     */
    private void completeTask(int type) {
        // type 1 approves through completeTask, and any other value rejects through rejectProcess.
        // By default "comment" is a fixed approve or reject word, which the node branches below
        // may replace.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        map.put("result", type == 1 ? "1" : "2");

        map.put("comment", type == 1 ? "同意" : "驳回");

        // The signature appended to each stored comment is four spaces, the nickname, four spaces,
        // the current time from Tools.timeStamp2Date and a CRLF line break.
        String subCons = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        if (nodeId.equals("userTask1")) {
            // For userTask1 and userTask2, the node's own field text is used, or the default word
            // when it is empty. The signature is added, and the result code and time are sent
            // under node-specific keys.
            map.put("hrComm", (Tools.isEmpty(hrComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : hrComm.getTexts()) + subCons);
            map.put("comment", type == 1 ? (Tools.isEmpty(hrComm.getTexts()) ? "同意" : hrComm.getTexts()) : (Tools.isEmpty(hrComm.getTexts()) ? "驳回" : hrComm.getTexts()));
            map.put("hrResult", type == 1 ? "1" : "2");
            map.put("hrSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
        } else if (nodeId.equals("userTask2")) {
            map.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : deptComm.getTexts()) + subCons);
            map.put("comment", type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
            map.put("deptResult", type == 1 ? "1" : "2");
            map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
        } else if (nodeId.equals("userTask3")) {
            // While the auditing panel is visible, a next user must be chosen. The new comment, or
            // the default word, is appended to the existing manager text, and the chosen ids go
            // out as nextUserIds.
            if (auditingContainer.getVisibility() == View.VISIBLE) {
                if (Tools.isEmpty(selectedUsersId)) {
                    showAlert("请选择下一步办理人");
                    return;
                }
                map.put("manageLeaderComm", manageLeaderComm.getTexts() + (Tools.isEmpty(comment.getTexts()) ? (type == 1 ? "同意" : "驳回") : comment.getTexts()) + subCons);
                map.put("comment", type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                map.put("manageLeaderResult", type == 1 ? "1" : "2");
                map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                map.put("nextUserIds", selectedUsersId);
            } else {
                // Without the panel, the editable manager field itself supplies the comment text,
                // with the default word used when it is empty.
                map.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts()) + subCons);
                map.put("comment", type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                map.put("manageLeaderResult", type == 1 ? "1" : "2");
                map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
            }
        } else if (nodeId.equals("userTask4")) {
            // userTask4 appends the comment to the existing leader text and sends it as
            // chiefLeaderComm. It also sets isMultiInstance to "true".
            map.put("chiefLeaderComm", mainLeaderComm.getTexts() + (Tools.isEmpty(comment.getTexts()) ? (type == 1 ? "同意" : "驳回") : comment.getTexts()) + subCons);
            map.put("comment", type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
            map.put("chiefLeaderResult", type == 1 ? "1" : "2");
            map.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
            map.put("isMultiInstance", "true");
        }
        if (type == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }

    /**
     * 打开弹框
     */
    private void openMorePop() {
        // Only one popup is shown at a time; a second tap while the popup is open does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        //设置contentView
        showPop(R.layout.popup_more);
        // Submitted or handled records offer traces, the process view and recall; drafts and new
        // requests offer save instead.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        } else {
            if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
            } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
            }
        }
    }

    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);
    }

    /**
     * The popup is built with full width and wrapped height. It is shown with a negative vertical
     * offset equal to its own height plus the bottom bar's height, so it sits above the bar.
     */
    private void showPop(int layoutResId) {
        //setWidth、setHeight要在create方法之前调用，否则宽高设置不生效
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutResId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)//设置外部是否可点击
                .create();
        //设置popupwindow显示的位置，参照某个控件
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // The layout id decides which buttons to wire: the more-menu gets save, delete, recall,
        // traces, send and view, and the upload popup gets file, gallery and camera.
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(AskForLeaveActivity.this, "点击速度过快，请休息一会");
                        } else {
                            startProcessInstance(1);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("删除");
                    }
                });
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recall depends on the mode. A submitted record stops the process by
                        // record and instance id, while a handled one calls back the activity with
                        // the actId and the user id as well.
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
                    public void onClick(View view) {
                        DetailWebViewActivityTwo.launch(AskForLeaveActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("发送");
                    }
                });
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaskExecutionActivity.launch(AskForLeaveActivity.this, getIntent().getStringExtra("traceId"));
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
                    public void onClick(View view) {
                        // The file chooser accepts any openable type, with request code 108. The
                        // temporary attachment fields are cleared whether or not the permission
                        // check passes.
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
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
                    public void onClick(View view) {
                        // The gallery picker returns through request code 101 after the same
                        // permission check. The temporary fields are reset as with the file
                        // chooser.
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
                    public void onClick(View view) {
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

    private File tempFile;

    private void openCamera() {
        // The capture target is a new jpg named after the current millisecond in the app's image
        // directory. Its path is kept in tempFile because the camera result intent carries no
        // data.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Comma list of resource ids removed from a draft, sent with every submit or save.
     */
    private String delResIds = "";

    /**
     * Hold the picked file's name and size until the upload callback supplies the URL;
     * showFinalFile then joins all three into one UploadFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;

    /**
     * The upload callback may run off the main thread, so it posts messages here. A Handler built
     * with no arguments in a field initializer is bound to the main thread's looper, and that
     * thread may touch the views.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An empty URL from the uploader means the upload failed.
                case UPLOAD_FINISH:
                    String targetUrl1 = (String) msg.obj;
                    if ("".equals(targetUrl1)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        // Only the URL arrives with the message; the name and size were stored
                        // before the upload started.
                        tempAttachmentUrls = targetUrl1;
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
     * Message codes shared by the upload callbacks and handleMessage.
     */
    private static final int UPLOADING = 0X0003;
    private static final int UPLOAD_FINISH = 0X0001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent date) {
        super.onActivityResult(requestCode, resultCode, date);
        switch (requestCode) {
            // Camera result: the file comes from tempFile, not from the intent. Camera and gallery
            // uploads are renamed to the user id, an underscore, the current millisecond and
            // ".jpg".
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);//开启上传loading
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, targetUrl -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = targetUrl;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    Uri uri = date.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);//开启上传loading
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, targetUrl -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = targetUrl;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = date.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = null;
                    // The file chooser keeps the original file name for the upload. When
                    // FileHelper cannot resolve a path, the user gets an alert and nothing is
                    // uploaded.
                    path = FileHelper.getFileAbsolutePath(context, uri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);//开启上传loading
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, targetUrl -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = targetUrl;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 109:
                // The user-selection result fills the handler field with the returned names and
                // stores the ids for completeTask.
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(date.getStringExtra("users_name"));
                    selectedUsersId = date.getStringExtra("users_id");
                }
                break;
        }
    }

    private void showFinalFile() {
        // Adds the uploaded file and rebuilds the three strings with the same resource-id skip and
        // leading-comma behaviour as the delete handler, then refreshes the adapter.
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
            for(int i = 0;i<uploadFiles.size();i++){
                if(Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())){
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

    private boolean checkForm() {
        // Dates must be in order, and on the same date a pm start with an am end is rejected. For
        // example, equal dates with am to pm pass, and a later end date always passes.
        if (!compareDateTime(s_startDate, s_endDate)) {
            if (!s_startDate.equals(s_endDate)) {
                showAlert("结束时间必须大于开始时间");
                return false;
            } else {
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            }
        }
        // Types 1, 2 and 9 need at least num days remaining: with leaveDay 3 and num 3.5 the check
        // fails, and with 3 and 3 it passes.
        if (mText.split("#")[1].equals("1") || mText.split("#")[1].equals("2") || mText.split("#")[1].equals("9")) {
            if (leaveDay < num) {
                showAlert((mText.split("#")[0] + "天数不足,请选择其他类型假期!"));
                return false;
            }
        }
        // Type 5 over two days, such as num 2.5, needs at least one attachment url; num 2 passes
        // without one.
        if (mText.split("#")[1].equals("5") && num > 2) {
            if (Tools.isEmpty(attachmentUrls)) {
                showAlert("病假天数大于2天，请上传医疗机构证明!");
                return false;
            }
        }
        // For types 1, 3, 4 and 5, a range with no counted workdays (num 0) is refused.
        if (mText.split("#")[1].equals("1") || mText.split("#")[1].equals("3") || mText.split("#")[1].equals("4") || mText.split("#")[1].equals("5")) {
            if (num == 0) {
                showAlert("这段时间休息不需要请假!如果排班有问题请联系管理员");
                return false;
            }
        }
        return true;
    }

    /**
     * true only when endTime is strictly later than startTime. Equal or unparsable dates give false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        try {
            if (sdf.parse(endTime).getTime() > sdf.parse(startTime).getTime()) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {

            e.printStackTrace();

            return false;

        }
    }

    /**
     * Adds one to num for each workday from a to b inclusive, then takes off half days. For
     * example, Monday pm to Wednesday am with no listed dates counts 3, and the pm/am rule takes
     * off 1 to give 2.
     */
    public double getWorkday(String a, String b, String aTime, String bTime) {
        try {
            Date startDate = sdf.parse(a);
            Date endDate = sdf.parse(b);
            long start = startDate.getTime();
            long d = endDate.getTime() - start;
            // Walks forward in 24-hour steps from the start. When b is before a, d is negative and
            // no day is counted.
            for (long s = 0; s <= d; s += 24 * 60 * 60 * 1000) {
                if (isWorkday(sdf.format(new Date(start + s)))) {
                    num++;
                } else {
                    continue;
                }
            }

            // Despite their names, these flags are true when the end date is a workday. Equal
            // half-days take off 0.5, so Monday am to Wednesday am gives 2.5.
            boolean aIsJJr = isWorkday(a);
            boolean bIsJJr = isWorkday(b);
            if (aIsJJr) {
                if (bIsJJr) {
                    if (aTime.equals(bTime)) {//同上或同下
                        num -= 0.5;
                    }
                    if (aTime.equals("pm") && bTime.equals("am")) {
                        num -= 1.0;
                    }
                } else {
                    if (aTime.equals("pm")) {
                        num -= 0.5;
                    }
                }
            } else {
                if (bIsJJr) {
                    if (bTime.equals("am")) {
                        num -= 0.5;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns the running total, so a caller that does not zero num first gets the sum over
        // several calls.
        return num;
    }

    private Date getGMTTime(Date date) {
        if (date.toString().indexOf("CST") > 0) {
            String targetTime = date.toString();
            String[] parts = targetTime.split(" ");
            String gmtText = parts[0] + " " + parts[1] + " " + parts[2] + " " + parts[5] + " " + parts[3] + " GMT+0800";
            Date d = new Date(Date.parse(gmtText));
            return d;
        } else {
            Date d = new Date(date.toString());
            return d;
        }
    }

    private boolean isWorkday(String date) throws ParseException {
        // The four preference lists are read again on every call, so changes stored by the
        // holiday-config request apply at once. A single value without commas becomes a list of
        // one.
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").contains(",")) {
                jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
            } else {
                jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"));
            }
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))) {
            txr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").contains(",")) {
                txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
            } else {
                txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"));
            }
        }

        //获取第二年的节假日
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").contains(",")) {
                nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
            } else {
                nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"));
            }
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {
            nextTxr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").contains(",")) {
                nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
            } else {
                nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"));
            }
        }

        // A date in jjr or nextJjr is never a workday. Otherwise Saturday (6) and Sunday (0) count
        // only when listed in txr or nextTxr, and every other weekday counts. An empty date is
        // checked as today.
        Date d = Tools.isEmpty(date) ? new Date() : sdf.parse(date);
        // Matching is by exact string, so stored entries must use the same yyyy-MM-dd form that
        // sdf produces.
        boolean aIsJJr = jjr.contains(date);
        boolean aIsBJr = txr.contains(date);
        boolean bIsJJr = nextJjr.contains(date);
        boolean bIsBJr = nextTxr.contains(date);
        if (aIsJJr || bIsJJr) {//节假日不算工作日
            return false;
        } else {
            switch (d.getDay()) {
                case 0:
                    //星期日如果不是调休日不算工作日
                    return aIsBJr || bIsBJr;
                case 6:
                    //星期六如果不是调休日不算工作日
                    return aIsBJr || bIsBJr;
                default:
                    return true;
            }
        }
    }

    public void showLeaveDay(List<HashMap<String, Object>> data) {
        // leaveDay is reset and then summed over every entry's "day", so entries of 5.0 and 3.5
        // give 8.5. The per-year text is built but only leaveDay is logged.
        leaveDay = 0;
        String a = "";
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).containsKey("year"))
                a = a + data.get(i).get("year").toString().replace(".0", "") + "年剩余" + data.get(i).get("day").toString().replace(".0", "") + "天\r\n";
            else
                a = a + "剩余" + data.get(i).get("day").toString().replace(".0", "") + "天\r\n";

            leaveDay += Double.valueOf(data.get(i).get("day").toString());
        }
        XLog.e(leaveDay + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void doFinishSuccess(String message) {
        // Shows the message and closes the screen after 2000 ms, giving the user time to read it.
        showAlert(message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    public void setVacationName(String mTextTemp) {
        // Expects "label#value": the label goes to the type field, and the whole string becomes
        // the current choice that submit and checkForm split.
        mText = mTextTemp;//初始化请假选择项
        type.setTexts(mTextTemp.split("#")[0]);
    }

    public void setDeptList(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            // Department ids arrive as Gson Doubles, so 7.0 is formatted with "0" and parsed back
            // into the string "7" before being stored as "name#id".
            sqbmDatas.add(data.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(data.get(i).get("departmentId"))));
        }
        // Only new requests get a default department: the first entry is selected, and when it is
        // the only one the field is locked and its arrow hidden.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(data.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("departmentId")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(data.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("departmentId")));
            }
        }
    }
}
