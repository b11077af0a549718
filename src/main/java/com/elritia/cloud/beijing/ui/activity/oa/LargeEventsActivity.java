/*
 * Drives one screen of an approval workflow for reporting a large event. The launchType extra
 * picks the mode: new, draft, re-edit, pending task or read-only. initData reads that mode, asks
 * the presenter for the matching record and sets which action buttons show. Public methods such as
 * initDefautData, setDeptList and setRoomList then take the loaded data and fill the form. Session
 * rows are ProUpProgressItem views in addProContainer, tracked by upposition and copied into
 * proItemBeans by refreshAllData. Attachments go up through AmazonUtil and live in uploadFiles,
 * and startProcessInstance or completeTask sends the result.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.UploadFilesAdapter;
import com.elritia.cloud.beijing.amazon.AmazonConfig;
import com.elritia.cloud.beijing.amazon.AmazonUtil;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.ProItemUpBean;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.oa.LargeEventPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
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
import com.elritia.cloud.beijing.widget.ProUpProgressItem;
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
import java.util.Objects;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * As View.OnClickListener it handles the title bar and bottom-bar buttons in onClick, and as
 * CommonPopupWindow.ViewInterface it supplies getChildView, which wires the buttons of each popup
 * layout shown through showPop.
 */
public class LargeEventsActivity extends BaseActivity<LargeEventPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private LinearLayout addProContainer;
    private LinearLayout ll_title_back;
    private PromptDialog dialog;
    private ConstraintLayout uploadFileTitle;
    /**
     * Form items inside proContainer; initDefautData fills them with setTexts and
     * startProcessInstance reads them back with getTexts. deptComm, manageLeaderComm and
     * chiefLeaderComm hold the approval comments that completeTask sends for nodes usertask1,
     * usertask2 and usertask3.
     */
    private NormalProgressItem applyTime, name, deptName, activityName, budgetAmount, activityContent, externalPartners, safetyPlan, materialNeeds,
            deptComm, manageLeaderComm, chiefLeaderComm, nextStep, userNames, comment;

    private String deploymentId;
    /**
     * Room choices as "roomName#id" strings built by setRoomList; showRoomNameDialog splits each
     * on '#' into the shown name and the id kept as the view's tag. Entries are only appended in
     * this class.
     */
    private ArrayList<String> roomNums = new ArrayList<>();
    /**
     * procDefId is the workflow definition sent with every save or submit; deptId and position
     * describe the applying department and come from setDeptList, showDeptDialog or the loaded
     * record, with position falling back to "0" when the record has none.
     */
    private String procDefId, deptId, position = "";
    private LinearLayout ll_oa_zcdf, ll_oa_fs, ll_oa_bh, ll_oa_ty, ll_oa_show_lc;
    private LinearLayout btn_process_recall, btn_process_view_traces;
    private TextView txt_oa_ty;
    private LinearLayout auditingContainer;
    private LinearLayout askForLeaveUploading, askForLeaveUpMore, askForLeaveBottomLayout;
    private LinearLayout proContainer, ll_oa_fj_btn;
    private CommonPopupWindow popupWindow;
    private BottomDialog bottomDialog;
    private TextView txt_oa_title;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * LAUNCHTYPE is read from the launchType extra in initView and then selects behaviour
     * throughout; recordId is the existing process record, taken from the deploymentId extra in
     * every mode except LAUNCHTYPE_NEW.
     */
    private String LAUNCHTYPE, recordId;
    /**
     * Snapshot of the session rows as beans, rebuilt whole by refreshAllData; startProcessInstance
     * serializes it as sessionsData and compares its size with the row count, so a row added after
     * the last refresh is absent until some row event refreshes it.
     */
    private ArrayList<ProItemUpBean> proItemBeans = new ArrayList<>();
    private List<String> jjr;
    private String roomText = "";
    private String[] ids;
    /**
     * Picker choices: mDatas, mDatasBglx and mDatasBgzq hold "label#value" strings, sqbmDatas
     * holds "departmentName#departmentId#position", and oDatas feeds the next-step picker. A
     * picker whose list is empty shows an alert instead of opening.
     */
    private ArrayList<String> mDatas = new ArrayList<>(), mDatasBglx = new ArrayList<>(), mDatasBgzq = new ArrayList<>(),
            oDatas = new ArrayList<>(), sqbmDatas = new ArrayList<>();
    /**
     * Current wheel choice while a picker is open: sText for the department, oText for the next
     * step. selectedUsersId comes back with request code 109 and is cleared whenever a new next
     * step is confirmed.
     */
    private String sText = "", oText = "", selectedUsersId = "";
    private String mText = "";
    /**
     * Index of the last session row, so the number of rows is upposition + 1; each add increments
     * it and each delete decrements it.
     */
    private int upposition = 0;
    /**
     * mBglx and mBgzq hold the current wheel choice of their pickers; taskId is the pending task
     * id, set only in LAUNCHTYPE_DAIBAN, where it is read from the procDefId extra.
     */
    private String mBglx = "", mBgzq = "", bgText = "", taskId;
    /**
     * Running total used by getWorkday, which adds to it without resetting; startProcessInstance
     * sets it back to 0 first.
     */
    double num = 0;
    /**
     * actId is sent as activityId when recalling in LAUNCHTYPE_YIBAN; nodeId is the workflow node
     * of the last matched form config and decides which comment field completeTask fills.
     */
    private String actId = "", nodeId = "";
    /**
     * Comma-joined urls, names and sizes of the attachments that have no resource id, rebuilt from
     * uploadFiles after each change; the temp fields hold the single file being uploaded until
     * showFinalFile turns it into a list entry.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "", tempAttachmentUrls = "",
            tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Date-only pattern shared by getWorkday, isWorkday and compareDateTime; DateFormat.parse
     * reads only the leading date, so any time of day after it is ignored.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Target file for the camera shot; it is saved in onSaveInstanceState and read again in
     * onActivityResult for request code 100.
     */
    private File tempFile;
    /**
     * Comma-joined resource ids of saved attachments the user removed while editing a draft, sent
     * as delResIds so they can be deleted on submit.
     */
    private String delResIds = "";
    private List<String> txr,nextJjr,nextTxr;

    @Override
    public int getLayoutId() {
        return R.layout.activity_large_event;
    }

    @Override
    public LargeEventPresent getmPresenter() {
        // Constructs a new presenter bound to this activity each time it is called.
        return new LargeEventPresent(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera app runs in front and this activity may be destroyed meanwhile; keeping the
        // path lets the result still be read after recreation.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restore the camera target first so a photo result that arrives after recreation still
        // has a file to read.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run before the switch below, because it is what reads LAUNCHTYPE from the
        // intent.
        initView();
        // While the soft keyboard is up the bottom action bar is hidden so it does not sit over
        // the keyboard; it comes back when the keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                } else { //隐藏状态
                    askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }).init();
        // Base request parameters; userId is added only when a logged-in user is known.
        HashMap<String, String> par = new HashMap<>();
        if (getUpUserInfo() != null) {
            par.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each mode picks its load request and which buttons show: read-only modes query by id,
        // drafts and re-edits request an editable record by recordId, NEW starts from the
        // definition, and DAIBAN loads a task. A value not listed sends no load request.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                par.put("id", recordId);
                getmPresenter().getProcRecordData(par);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_FAQI":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                par.put("id", recordId);
                getmPresenter().getProcRecordData(par);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Re-edit keeps the approval area and the send button visible and allows adding
            // attachments.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                par.put("recordId", recordId);
                getmPresenter().toEditProc(par);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                //查看草稿箱
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                par.put("recordId", recordId);
                getmPresenter().toEditProc(par);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // A new report has no record yet; the deployment and definition ids let the presenter
            // set up a fresh form, and procInsType 5 is sent with them.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                par.put("procInsType", "5");
                par.put("deploymentId", deploymentId);
                par.put("procDefId", procDefId);
                getmPresenter().initProgress(par);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // Copy-recipient mode adds copyCcRead=1 to the query and otherwise loads like the
            // other read-only modes.
            case "LAUNCHTYPE_CHAOSONG":
                par.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                par.put("id", recordId);
                getmPresenter().getProcRecordData(par);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                par.put("id", recordId);
                getmPresenter().getProcRecordData(par);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_DAIBAN":
                //查流程详情
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                par.put("procInsType", "5");
                par.put("taskId", taskId);
                par.put("recordId", recordId); //查流程详情流程id
                getmPresenter().toCompleteTask(par);
                // Reject and agree are shown only for a pending task; initDefautData may relabel
                // or hide them per node.
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
        }
        // The process view button shows in every mode; initiator and handled modes also get traces
        // and recall, and send is hidden there.
        ll_oa_show_lc.setVisibility(View.VISIBLE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        // Save-draft appears only for drafts and new reports.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // Department and room lists are requested in every mode; the department and room pickers
        // stay empty until setDeptList and setRoomList receive them.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        getmPresenter().getRoomManageList();
    }

    /**
     * Turns each department map into "name#id#position" for the picker. DecimalFormat("0") prints
     * numbers such as 12.0 as "12" before parseInt, so departmentName Office, departmentId 12.0
     * and position 3.0 give "Office#12#3". Each call appends to the entries already present.
     */
    public void setDeptList(List<HashMap<String, Object>> dates) {
        for (int i = 0; i < dates.size(); i++) {
            sqbmDatas.add(dates.get(i).get("departmentName").toString() + "#"
                    + Integer.parseInt(new DecimalFormat("0").format(dates.get(i).get("departmentId"))) + "#" + Integer.parseInt(new DecimalFormat("0").format(dates.get(i).get("position"))));
        }
        // Only a new report preselects the first department; when there is exactly one, the field
        // is also locked and its arrow hidden so it cannot be changed.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(dates.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(dates.get(0).get("departmentId")));
                position = "" + Integer.parseInt(new DecimalFormat("0").format(dates.get(0).get("position")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(dates.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(dates.get(0).get("departmentId")));
                position = "" + Integer.parseInt(new DecimalFormat("0").format(dates.get(0).get("position")));
            }
        }
    }

    /**
     * Binds views and the attachment list, reads LAUNCHTYPE, wires click handlers and builds the
     * first session row. Handlers that compare LAUNCHTYPE later rely on it being set here.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("大型活动报备");
        //添加流程信息的容器
        addProContainer = findViewById(R.id.addProContainer);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        txt_oa_ty = findViewById(R.id.txt_oa_ty);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on uploadFiles itself, so changing that list and notifying the
        // adapter is how the visible attachments change.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Removing attachments is enabled only when the form is editable as a new report or a
        // draft.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, a tag on the tapped child is the resource id of a saved
                    // attachment; it is queued in delResIds, which grows as "" then "5" then
                    // "5,9".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    // After a removal the comma strings are rebuilt from scratch from what
                    // remains, so a removed file never stays in them.
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            // Only entries without a resource id are joined. The prefix test uses
                            // i, not how many were joined, so if the first entries are skipped the
                            // first joined value starts with a comma, for example ",u2";
                            // startProcessInstance strips that comma.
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
        // Tapping an attachment opens its url in the web view screen.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(LargeEventsActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        activityName = findViewById(R.id.activityName);
        budgetAmount = findViewById(R.id.budgetAmount);
        activityContent = findViewById(R.id.activityContent);
        externalPartners = findViewById(R.id.externalPartners);
        safetyPlan = findViewById(R.id.safetyPlan);
        materialNeeds = findViewById(R.id.materialNeeds);
        deptComm = findViewById(R.id.deptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = findViewById(R.id.chiefLeaderComm);
        nextStep = findViewById(R.id.nextStep);
        userNames = findViewById(R.id.userNames);
        comment = findViewById(R.id.comment);

        // The next-step item opens a picker that writes into its inner fieldInfo text view.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvView = view.findViewById(R.id.fieldInfo);
                showNextStepDialog(tvView);
            }
        });
        // The user picker is opened with mode "5" and the current next-step text, so the users
        // offered follow the chosen step.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(LargeEventsActivity.this, "5", null, null, null, null, nextStep.getTexts());
            }
        });

        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Send is visible by default; initData hides it for read-only modes.
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);
        ll_oa_bh = findViewById(R.id.ll_oa_bh);
        ll_oa_bh.setOnClickListener(this);
        ll_oa_ty = findViewById(R.id.ll_oa_ty);
        ll_oa_ty.setOnClickListener(this);
        btn_process_recall = findViewById(R.id.btn_process_recall);
        btn_process_recall.setOnClickListener(this);
        btn_process_view_traces = findViewById(R.id.btn_process_view_traces);
        btn_process_view_traces.setOnClickListener(this);
        ll_oa_show_lc = findViewById(R.id.ll_oa_show_lc);
        ll_oa_show_lc.setOnClickListener(this);
        ll_oa_fj_btn = findViewById(R.id.ll_oa_fj_btn);
        ll_oa_fj_btn.setOnClickListener(this);
        // Clears the container so the form starts with exactly one row, index 0, matching
        // upposition.
        addProContainer.removeAllViews();
        AddItem();
    }

    /**
     * Adds a session row at index upposition and wires its callbacks; picking a date or room, or
     * changing session name or count, refreshes proItemBeans. The add button checks the last row's
     * start and end times, then appends a row built inline whose own add button calls AddItem
     * again.
     */
    private void AddItem() {
        //添加一条数据
        ProUpProgressItem proItem = new ProUpProgressItem(this, upposition);
        proItem.setCustomCallBack(new ProUpProgressItem.CustomCallBack() {
            @Override
            public void onclick(View view, String type, int position, String startTime, String endTime) {
                XLog.e(String.format("type=%s,position=%s,data1=%s,data2=%s", type, LargeEventsActivity.this.position, startTime, endTime));
                // Only the last row is checked, found as getChildAt(upposition); with two rows
                // (upposition 1) and no start time the alert reads "请选择第2组开始时间！" and no row is
                // added.
                if (type.equals("add")) {
                    //加号操作
                    if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(upposition)).getStartTime())) {
                        showAlert("请选择第" + (upposition + 1) + "组开始时间！");
                        return;
                    }
                    if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(upposition)).getEndTime())) {
                        showAlert("请选择第" + (upposition + 1) + "组结束时间！");
                        return;
                    }
                    // The index is raised before building the row so the new row gets the next
                    // index: with one row present the new one is index 1.
                    upposition++;
                    //把"添加一条"按钮的监听事件、数据选择器的监听事件也添加
                    ProUpProgressItem proItem = new ProUpProgressItem(LargeEventsActivity.this, upposition);
                    proItem.setDateCallBack(new ProUpProgressItem.DateCallBack() {
                        @Override
                        public void onclick(EditText editText, String selectType, int position) {
                            showDataDialog(editText, selectType, position);
                        }
                    });
                    proItem.setparticipantCounCallBack(new ProUpProgressItem.participantCounCallBack() {
                        @Override
                        public void onclick(String proId, int position) {
                            refreshAllData(position, "content");
                        }
                    });
                    proItem.setRoomNameCallBack(new ProUpProgressItem.roomNameCallBack() {
                        @Override
                        public void onclick(EditText roomName, int position) {
                            // This refresh runs as soon as the dialog opens, before a room is
                            // chosen, so it records the old room; the confirm button inside
                            // showRoomNameDialog refreshes again with the new one.
                            showRoomNameDialog(roomName);
                            refreshAllData(position, "content");
                        }
                    });
                    proItem.setsessionNameCallBack(new ProUpProgressItem.sessionNameCallBack() {
                        @Override
                        public void onclick(String proId, int position) {
                            refreshAllData(position, "content");
                        }
                    });
                    proItem.setCustomCallBack(new ProUpProgressItem.CustomCallBack() {
                        @Override
                        public void onclick(View view, String type, int position, String startTime, String endTime) {
                            XLog.e("删除点击的是：" + position);
                            if (type.equals("del")) {
                                //删除操作
                                addProContainer.removeViewAt(position);
                                upposition--;
                                //删除后重新刷新所有数据的position属性
                                for (int i = 0; i < addProContainer.getChildCount(); i++) {
                                    ((ProUpProgressItem) addProContainer.getChildAt(i)).setPosition(i);
                                }
                                // Rebuild the snapshot so the deleted row leaves proItemBeans.
                                refreshAllData(position, "del");
                            } else {
                                //加号操作
                                XLog.e(String.format("type=%s,position=%s,data1=%s,data2=%s", type, upposition, startTime, endTime));
                                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(upposition)).getStartTime())) {
                                    showAlert("请选择第" + (upposition + 1) + "组开始时间！");
                                    return;
                                }
                                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(upposition)).getEndTime())) {
                                    showAlert("请选择第" + (upposition + 1) + "组结束时间！");
                                    return;
                                }
                                // AddItem does not raise upposition itself, so the increment here
                                // gives its row the new index.
                                upposition++;
                                AddItem();
                            }
                        }
                    });
                    addProContainer.addView(proItem);
                } else {
                    //删除操作
                    addProContainer.removeViewAt(position);
                    upposition--;
                    //删除后重新刷新所有数据的position属性
                    for (int i = 0; i < addProContainer.getChildCount(); i++) {
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setPosition(i);
                    }
                    refreshAllData(position, "del");
                }
            }
        });
        //把"添加一条"按钮的监听事件、数据选择器的监听事件也添加
        proItem.setDateCallBack(new ProUpProgressItem.DateCallBack() {
            @Override
            public void onclick(EditText editText, String selectType, int position) {
                showDataDialog(editText, selectType, position);
            }
        });
        proItem.setparticipantCounCallBack(new ProUpProgressItem.participantCounCallBack() {
            @Override
            public void onclick(String proId, int position) {
                refreshAllData(position, "content");
            }
        });
        proItem.setRoomNameCallBack(new ProUpProgressItem.roomNameCallBack() {
            @Override
            public void onclick(EditText roomName, int position) {
                // As in the inline row, this refresh fires before a room is picked; the dialog's
                // confirm button does the refresh that captures the choice.
                showRoomNameDialog(roomName);
                refreshAllData(position, "content");
            }
        });
        proItem.setsessionNameCallBack(new ProUpProgressItem.sessionNameCallBack() {
            @Override
            public void onclick(String proId, int position) {
                refreshAllData(position, "content");
            }
        });
        // The first row is added only after all of its callbacks are set.
        addProContainer.addView(proItem);
    }

    /**
     * 选择日期时间的dialog
     */
    private void showDataDialog(final EditText editText, final String selectType, final int position) {
        // Builds a date wheel plus hour, minute and second wheels, with the combined time wheel
        // hidden; confirm writes "date hour:minute:second" into the given field and refreshes the
        // snapshot.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wvDate = inflate.findViewById(R.id.wv_date);
        DateWheelView wvTime = inflate.findViewById(R.id.wv_time);
        DateWheelView wv_hour = inflate.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = inflate.findViewById(R.id.wv_minute);
        DateWheelView wv_second = inflate.findViewById(R.id.wv_second);
        wvTime.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);
        wvDate.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);
        // These listeners only log; the values are read with getSelectedItem when confirm is
        // pressed.
        wvDate.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("date--->" + item);
            }
        });
        wvTime.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("time--->" + item);
            }
        });
        wv_hour.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("hour--->" + item);
            }
        });
        wv_minute.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("minute--->" + item);
            }
        });
        wv_second.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("second--->" + item);
            }
        });
        TextView tvOk = inflate.findViewById(R.id.tv_ok);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bottomDialog is a shared field, so confirm dismisses whichever date dialog is
                // currently stored there.
                bottomDialog.dismiss();
                String str = wvDate.getSelectedItem() + " " + wv_hour.getSelectedItem()
                        + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();
                // Start and end get the same text; which field is written depends only on the
                // editText the row passed in.
                if (selectType.equals("startDate")) {
                    editText.setText(str);
                } else {
                    editText.setText(str);
                }
                refreshAllData(position, "time");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // If a date dialog is already open the new content is dropped, and the listeners built
        // above go with it.
        if (bottomDialog != null && bottomDialog.isShowing())
            return;
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(inflate);
        bottomDialog.show();
    }

    /**
     * 根据删除和刷新，重新抽取数据
     */
    private void refreshAllData(int position, String type) {
        // type only changes the log line; every call rebuilds the whole list from all rows in
        // container order, reading start, end, session name, count, room name and room id.
        switch (type) {
            case "del":
                XLog.e("删除第" + position + "的数据");
                break;
            case "time":
                XLog.e("刷新第" + position + "的时间数据");
                break;
        }
        // Clearing first keeps the snapshot the same length as the container after a delete.
        proItemBeans.clear();
        for (int i = 0; i < addProContainer.getChildCount(); i++) {
            ProItemUpBean proItemBean = new ProItemUpBean();
            proItemBean.setStartDateTime(((ProUpProgressItem) addProContainer.getChildAt(i)).getStartTime());
            proItemBean.setEndDateTime(((ProUpProgressItem) addProContainer.getChildAt(i)).getEndTime());
            proItemBean.setSessionName(((ProUpProgressItem) addProContainer.getChildAt(i)).getsessionName());
            proItemBean.setParticipantCount(((ProUpProgressItem) addProContainer.getChildAt(i)).getparticipantCount());
            proItemBean.setRoomName(((ProUpProgressItem) addProContainer.getChildAt(i)).getroomName());
            proItemBean.setRoomId(((ProUpProgressItem) addProContainer.getChildAt(i)).getRoomId());
            proItemBeans.add(proItemBean);
        }
        for (int i = 0; i < proItemBeans.size(); i++) {
            XLog.e("更新后的第" + i + "条数据为：" + proItemBeans.get(i).toString());
        }
    }

    /**
     * 下一步
     */
    private void showNextStepDialog(TextView tvView) {
        // An empty next-step list means the options were not loaded, so an alert replaces the
        // picker.
        if (oDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog d = new Dialog(context, R.style.MyDialog);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            WheelView myView = (WheelView) view.findViewById(R.id.wheelview);
            // oText starts as the first option so confirming without scrolling picks it.
            oText = "";
            myView.setOffset(2);
            myView.setItems(oDatas);
            myView.setSeletion(0);
            oText = oDatas.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("下一步");
            myView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(oText);
                    // Office handling needs no person, so the user field hides; any other step
                    // shows it. Either way earlier user choices are cleared because they belonged
                    // to the previous step.
                    if (oText.equals("办公室办理")) {
                        userNames.setVisibility(View.GONE);
                    } else {
                        userNames.setVisibility(View.VISIBLE);
                    }
                    userNames.setTexts("");
                    selectedUsersId = "";
                    d.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            d.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Starts this screen with the extras read elsewhere: deploymentId and procDefId are reused
     * differently per mode, traceId is the process instance id used for recall and traces, and
     * actId the activity id.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId,
                              String actId) {
        Router.newIntent(activity)
                .to(LargeEventsActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Fills the form from a loaded record. Read-only modes read top-level keys, drafts read the
     * procRecord map, and pending tasks and re-edits use the shared procRecord block after the
     * switch. Then formConfigs sets each item's read-only state and the node id, and editable
     * modes get a department picker.
     */
    public void initDefautData(HashMap<String, Object> data) {
        // editType "new" hides the approval area; "check" also hides the send button.
        if (data.get("editType") != null) {
            String editType = data.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        // 待办和重新编辑时再从流程记录回填表单
        boolean loadProcRecord = false;
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN":
                loadProcRecord = true;
                break;
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
                // Read-only modes cannot add attachments.
                askForLeaveUploading.setVisibility(View.GONE);
                if (data.get("applyTime") != null)
                    applyTime.setTexts(data.get("applyTime").toString());
                if (data.get("deptId") != null)
                    deptId = data.get("deptId").toString();
                // The cast makes a numeric position throw ClassCastException; it is caught, so
                // position keeps its earlier value. The same pattern repeats in the branches
                // below.
                try {
                    position = data.get("position") == null ? "0" : (String) data.get("position");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data.get("name") != null)
                    name.setTexts(data.get("name").toString());
                if (data.get("deptName") != null)
                    deptName.setTexts(data.get("deptName").toString());
                if (data.get("deptId") != null)
                    deptId = data.get("deptId").toString();
                if (data.get("activityName") != null)
                    activityName.setTexts(data.get("activityName").toString());
                // sessionsData arrives HTML-escaped, so it is decoded with Html.fromHtml (for
                // example &quot; becomes a quote) before parsing as a JSON array of sessions.
                if (data.containsKey("sessionsData")) {
                    List<ProItemUpBean> persons = JSON.parseArray(String.valueOf(Html.fromHtml(data.get("sessionsData").toString())),
                            ProItemUpBean.class);
                    // Each session fills the row with the same index, and every read-only mode,
                    // plus DAIBAN, locks both parts of the row.
                    for (int i = 0; i < persons.size(); i++) {
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setStartTime(persons.get(i).getStartDateTime());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setEndTime(persons.get(i).getEndDateTime());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setsessionName(persons.get(i).getSessionName());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setRoomName(persons.get(i).getRoomName());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setRoomId(persons.get(i).getRoomId());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setparticipantCount(persons.get(i).getParticipantCount());
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CHAOSONG")
                                || LAUNCHTYPE.equals("LAUNCHTYPE_ALL") || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                            ((ProUpProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                            ((ProUpProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                        }
                        // For each session but the last, a click on row 0's add button appends the
                        // next row. Times are filled first because that click checks the row at
                        // upposition; with three sessions, rows 0 and 1 trigger clicks and row 2
                        // does not.
                        if (i != persons.size() - 1) {
                            //模拟一次点击
                            ((ProUpProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();
                        }
                    }
                }
                if (data.get("activityContent") != null)
                    activityContent.setTexts(data.get("activityContent").toString());
                if (data.get("externalPartners") != null)
                    externalPartners.setTexts(data.get("externalPartners").toString());
                if (data.get("safetyPlan") != null)
                    safetyPlan.setTexts(data.get("safetyPlan").toString());
                if (data.get("materialNeeds") != null)
                    materialNeeds.setTexts(data.get("materialNeeds").toString());
                if (data.get("budgetAmount") != null)
                    budgetAmount.setTexts(data.get("budgetAmount").toString());
                if (data.get("deptComm") != null)
                    deptComm.setTexts(data.get("deptComm").toString());
                if (data.get("manageLeaderComm") != null)
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                if (data.get("chiefLeaderComm") != null)
                    chiefLeaderComm.setTexts(data.get("chiefLeaderComm").toString());
                //附件(名字，地址,体积，resid)
                if (data.get("appAttachmentNames") != null && data.get("appAttachmentUrls") != null &&
                        !TextUtils.isEmpty(data.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(data.get("appAttachmentUrls").toString())) {
                    // Names, urls and resource ids line up by index; entries are built only when
                    // names and urls have the same count, and ones with an empty name or url are
                    // dropped.
                    String[] appAttachmentNames = data.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = data.get("appAttachmentUrls").toString().split(",");
                    String[] attachmentResIds = data.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile um = new UploadFile();
                            um.setAttachmentNames(appAttachmentNames[i]);
                            um.setAttachmentUrls(appAttachmentUrls[i]);
                            um.setAttachmentSizes(0L);
                            um.setAttachmentResIds(attachmentResIds[i]);
                            if (!um.getAttachmentNames().equals("") && !um.getAttachmentUrls().equals("")) {
                                uploadFiles.add(um);
                            }
                        }
                        // Checked after the loop so a list of only empty entries hides the
                        // attachment section.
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
            // Re-edit takes only the department and position here; the rest of the form is filled
            // by the shared procRecord block after the switch.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                    if (procRecord != null) {
                        // DecimalFormat("0") prints a numeric id such as 12.0 as "12" before it is
                        // parsed and stored.
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        try {
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                loadProcRecord = true;
                break;
            case "LAUNCHTYPE_NEW":
                // requireNonNull throws if applyTime is missing in new mode. The name shown is the
                // user's real name, or the nickname when no real name is set.
                applyTime.setTexts(Objects.requireNonNull(data.get("applyTime")).toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Drafts make every form item from child index 4 onward editable except the
                // approval comment fields, and tag each with its fieldId for the click handler.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int j = 4; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            //只读
                            if (normalProgressItem.getFieldId().equals("deptComm") || normalProgressItem.getFieldId().equals("manageLeaderComm") ||
                                    normalProgressItem.getFieldId().equals("chiefLeaderComm") || normalProgressItem.getFieldId().equals("partyDeptComm")) {

                            } else {
                                normalProgressItem.setReadOnly("0");
                            }
                            EditText et = (EditText) normalProgressItem.findViewById(R.id.fieldInfo);
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                    // Only reportType and reportPeriod open pickers; other tags do
                                    // nothing.
                                    switch (tag) {
                                        case "reportType":
                                            showNbLxDialog(et);
                                            break;
                                        case "reportPeriod":
                                            showNbBgzqDialog(et);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
                // Drafts then fill the form from procRecord the same way read-only modes fill from
                // top-level keys.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null)
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        // deptId may arrive as a number or as text; numbers go through
                        // DecimalFormat("0") so 12.0 becomes "12".
                        if (procRecord.get("deptId") != null)
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        if (procRecord.get("name") != null)
                            name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptName") != null)
                            deptName.setTexts(procRecord.get("deptName").toString());
                        try {
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecord.get("name") != null)
                            name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptName") != null)
                            deptName.setTexts(procRecord.get("deptName").toString());
                        if (procRecord.get("deptId") != null)
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        if (procRecord.get("activityName") != null)
                            activityName.setTexts(procRecord.get("activityName").toString());
                        if (procRecord.containsKey("sessionsData")) {
                            List<ProItemUpBean> persons = JSON.parseArray(String.valueOf(Html.fromHtml(procRecord.get("sessionsData").toString())),
                                    ProItemUpBean.class);
                            XLog.e("list.size ===== " + persons.size());
                            // Same replay as above: fill a row, then click row 0's add button for
                            // every session but the last.
                            for (int i = 0; i < persons.size(); i++) {
                                ((ProUpProgressItem) addProContainer.getChildAt(i)).setStartTime(persons.get(i).getStartDateTime());
                                ((ProUpProgressItem) addProContainer.getChildAt(i)).setEndTime(persons.get(i).getEndDateTime());
                                ((ProUpProgressItem) addProContainer.getChildAt(i)).setsessionName(persons.get(i).getSessionName());
                                ((ProUpProgressItem) addProContainer.getChildAt(i)).setRoomName(persons.get(i).getRoomName());
                                ((ProUpProgressItem) addProContainer.getChildAt(i)).setRoomId(persons.get(i).getRoomId());
                                ((ProUpProgressItem) addProContainer.getChildAt(i)).setparticipantCount(persons.get(i).getParticipantCount());
                                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CHAOSONG")
                                        || LAUNCHTYPE.equals("LAUNCHTYPE_ALL") || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                                    ((ProUpProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                                    ((ProUpProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                                }
                                if (i != persons.size() - 1) {
                                    //模拟一次点击
                                    ((ProUpProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();
                                }
                            }
                        }
                        if (procRecord.get("activityContent") != null)
                            activityContent.setTexts(procRecord.get("activityContent").toString());
                        if (procRecord.get("externalPartners") != null)
                            externalPartners.setTexts(procRecord.get("externalPartners").toString());
                        if (procRecord.get("safetyPlan") != null)
                            safetyPlan.setTexts(procRecord.get("safetyPlan").toString());
                        if (procRecord.get("materialNeeds") != null)
                            materialNeeds.setTexts(procRecord.get("materialNeeds").toString());
                        if (procRecord.get("budgetAmount") != null)
                            budgetAmount.setTexts(procRecord.get("budgetAmount").toString());
                        if (procRecord.get("deptComm") != null)
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        if (procRecord.get("manageLeaderComm") != null)
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        if (procRecord.get("chiefLeaderComm") != null)
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        //附件(名字，地址)
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            String[] attachmentResIds = procRecord.get("attachmentResIds").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile um = new UploadFile();
                                    um.setAttachmentNames(appAttachmentNames[i]);
                                    um.setAttachmentUrls(appAttachmentUrls[i]);
                                    um.setAttachmentSizes(0L);
                                    um.setAttachmentResIds(attachmentResIds[i]);
                                    if (!um.getAttachmentNames().equals("") && !um.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(um);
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
        // Shared fill for pending tasks and re-edits; applyTime and name are expected in
        // procRecord here. These attachments carry no resource ids, so all of them are also joined
        // into the comma strings.
        if (loadProcRecord && data.get("procRecord") != null) {
            LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
            if (procRecord != null) {
                applyTime.setTexts(procRecord.get("applyTime").toString());
                name.setTexts(procRecord.get("name").toString());
                if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                    deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                } else {
                    deptId = "";
                }
                try {
                    position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (procRecord.get("deptName") != null)
                    deptName.setTexts(procRecord.get("deptName").toString());
                if (procRecord.get("activityName") != null)
                    activityName.setTexts(procRecord.get("activityName").toString());
                if (procRecord.containsKey("sessionsData")) {
                    List<ProItemUpBean> persons = JSON.parseArray(String.valueOf(Html.fromHtml(procRecord.get("sessionsData").toString())),
                            ProItemUpBean.class);
                    XLog.e("list.size ===== " + persons.size());
                    for (int i = 0; i < persons.size(); i++) {
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setStartTime(persons.get(i).getStartDateTime());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setEndTime(persons.get(i).getEndDateTime());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setsessionName(persons.get(i).getSessionName());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setRoomName(persons.get(i).getRoomName());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setRoomId(persons.get(i).getRoomId());
                        ((ProUpProgressItem) addProContainer.getChildAt(i)).setparticipantCount(persons.get(i).getParticipantCount());
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CHAOSONG")
                                || LAUNCHTYPE.equals("LAUNCHTYPE_ALL") || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                            ((ProUpProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                            ((ProUpProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                        }
                        if (i != persons.size() - 1) {
                            //模拟一次点击
                            ((ProUpProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();
                        }
                    }
                }
                if (procRecord.get("activityContent") != null)
                    activityContent.setTexts(procRecord.get("activityContent").toString());
                if (procRecord.get("externalPartners") != null)
                    externalPartners.setTexts(procRecord.get("externalPartners").toString());
                if (procRecord.get("safetyPlan") != null)
                    safetyPlan.setTexts(procRecord.get("safetyPlan").toString());
                if (procRecord.get("materialNeeds") != null)
                    materialNeeds.setTexts(procRecord.get("materialNeeds").toString());
                if (procRecord.get("budgetAmount") != null)
                    budgetAmount.setTexts(procRecord.get("budgetAmount").toString());
                if (procRecord.get("deptComm") != null)
                    deptComm.setTexts(procRecord.get("deptComm").toString());
                if (procRecord.get("manageLeaderComm") != null)
                    manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                if (procRecord.get("chiefLeaderComm") != null)
                    chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                //附件(名字，地址)
                if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null &&
                        !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                    String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile um = new UploadFile();
                            um.setAttachmentNames(appAttachmentNames[i]);
                            um.setAttachmentUrls(appAttachmentUrls[i]);
                            um.setAttachmentSizes(0L);
                            uploadFiles.add(um);
                        }
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            mUploadFilesAdapter.notifyDatas();
                            // Every loaded attachment is joined here, so a resubmit sends them
                            // again.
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
        // Each config is matched to the form item with the same fieldId. Gson decodes numbers in
        // these maps as doubles, so readonly 1.0 prints as "1" (read-only) and 0.0 as "0"
        // (editable). nodeId is overwritten on every match, so the last matched config sets the
        // node.
        if (data.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap> formConfigs = (ArrayList<LinkedTreeMap>) data.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formConfigs.get(i).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                //指定是否只读，1是只读，0是可编辑
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format((formConfigs.get(i)).get("readonly")));
                                normalProgressItem.setTag(formConfigs.get(i).get("fieldId"));
                                nodeId = formConfigs.get(i).get("nodeId").toString();
                                EditText et = (EditText) normalProgressItem.findViewById(R.id.fieldInfo);
                                // usertask2 hides the approval widgets when isNextStep is "true"
                                // and otherwise makes the item editable; usertask3 relabels agree
                                // to 办理 and hides reject; usertask4 relabels agree to 办结 and hides
                                // reject.
                                if (nodeId.equals("usertask2")) {
                                    if (data.containsKey("isNextStep")) {
                                        if (data.get("isNextStep").toString().toLowerCase().equals("true")) {
                                            auditingContainer.setVisibility(View.GONE);
                                            userNames.setVisibility(View.GONE);
                                            nextStep.setVisibility(View.GONE);
                                            comment.setVisibility(View.GONE);
                                            comment.setReadOnly("0");
                                        } else {
                                            auditingContainer.setVisibility(View.GONE);
                                            normalProgressItem.setReadOnly("0");
                                        }
                                    }
                                } else if (nodeId.equals("usertask3")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    txt_oa_ty.setText("办理");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {
                                    txt_oa_ty.setText("办结");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                }
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tag = (String) v.getTag();
                                        switch (tag) {
                                            case "reportType":
                                                showNbLxDialog(et);
                                                break;
                                            case "reportPeriod":
                                                showNbBgzqDialog(et);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // Only editable modes can change the applying department.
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
     * 报告类型
     */
    private void showNbLxDialog(TextView tvView) {
        // Picker over "label#value" entries: confirm shows the label and stores the value as the
        // view tag, so "Monthly#2" shows Monthly with tag "2".
        if (mDatasBglx.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog d = new Dialog(context, R.style.MyDialog);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            WheelView myView = (WheelView) view.findViewById(R.id.wheelview);
            mBglx = "";
            myView.setOffset(2);
            myView.setItems(mDatasBglx);
            myView.setSeletion(0);
            mBglx = mDatasBglx.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("请选择报告类型");
            myView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mBglx = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both parts are taken from the same split, so each entry needs a '#'.
                    tvView.setText(mBglx.split("#")[0]);
                    tvView.setTag(mBglx.split("#")[1]);
                    d.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            d.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 报告周期
     */
    private void showNbBgzqDialog(TextView tvView) {
        // Same picker over mDatasBgzq for the report period.
        if (mDatasBgzq.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog d = new Dialog(context, R.style.MyDialog);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            WheelView myView = (WheelView) view.findViewById(R.id.wheelview);
            mBgzq = "";
            myView.setOffset(2);
            myView.setItems(mDatasBgzq);
            myView.setSeletion(0);
            mBgzq = mDatasBgzq.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("请选择报告类型");
            myView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mBgzq = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(mBgzq.split("#")[0]);
                    tvView.setTag(mBgzq.split("#")[1]);
                    d.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            d.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 申请部门
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        // Department picker; confirm shows the name and sets deptId and position from the second
        // and third parts, so "Office#12#3" sets deptId "12" and position "3".
        if (sqbmDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog d = new Dialog(context, R.style.MyDialog);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            WheelView myView = (WheelView) view.findViewById(R.id.wheelview);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            myView.setOffset(2);
            myView.setItems(sqbmDatas);
            myView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            myView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    position = sText.split("#")[2];
                    d.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            d.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 报销类型值
     */
    public void showCompensationType(List<HashMap<String, Object>> list) {
        // Appends "label#value" entries; earlier entries are kept.
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * 报告类型
     */
    public void showNbBglxType(List<HashMap<String, Object>> datas) {
        // Fills the report type picker; earlier entries are kept.
        for (int i = 0; i < datas.size(); i++) {
            mDatasBglx.add(datas.get(i).get("label").toString() + "#" + datas.get(i).get("value").toString());
        }
    }

    /**
     * 报告周期
     */
    public void showNbBgzqType(List<HashMap<String, Object>> datas) {
        // Fills the report period picker; earlier entries are kept.
        for (int i = 0; i < datas.size(); i++) {
            mDatasBgzq.add(datas.get(i).get("label").toString() + "#" + datas.get(i).get("value").toString());
        }
    }

    /**
     * Validates and sends the form: state1 1 saves a draft and 0 submits. Both run the same
     * checks, then every field, the sessions JSON and the attachment strings go into one map for
     * the presenter. getUpUserInfo must be non-null; onClick checks that before calling.
     */
    public void startProcessInstance(int state1) {
        // Reset so a later getWorkday counts from zero.
        num = 0;
        HashMap<String, Object> par = new HashMap<String, Object>();
        par.put("userId", String.valueOf(getUpUserInfo().getId()));
        par.put("procDefId", procDefId);
        par.put("procInsType", "24");
        switch (state1) {
            case 1:
                //保存
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getStartTime())) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getEndTime())) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getsessionName())) {
                    showAlert("请输入场次名称");
                    return;
                }
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getroomName())) {
                    showAlert("请选择活动地点");
                    return;
                }
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getparticipantCount())) {
                    showAlert("请选择参与人数");
                    return;
                }
                if (proItemBeans != null) {
                    // proItemBeans must cover every row: with rows 0 to 2 (upposition 2) and a
                    // snapshot of size 2, 3 > 2 and the user is told to fill the last group.
                    if (upposition + 1 > proItemBeans.size()) {
                        showAlert("请填写最后一组信息");
                        return;
                    }
                    // Each snapshotted row is rechecked against its live view, not the snapshot,
                    // so a field cleared later is still caught.
                    for (int i = 0; i < proItemBeans.size(); i++) {
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getStartTime())) {
                            showAlert("请选择第" + i + "组开始时间");
                            return;
                        }
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getEndTime())) {
                            showAlert("请选择第" + i + "组结束时间");
                            return;
                        }
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getsessionName())) {
                            showAlert("请输入第" + i + "组场次名称");
                            return;
                        }
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getroomName())) {
                            showAlert("请选择第" + i + "组活动地点");
                            return;
                        }
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getparticipantCount())) {
                            showAlert("请输入第" + i + "组参与人数");
                            return;
                        }
                    }
                }
                if (Tools.isEmpty(activityName.getTexts())) {
                    showAlert("请输入活动名称");
                    return;
                }
                if (Tools.isEmpty(activityContent.getTexts())) {
                    showAlert("请输入活动内容");
                    return;
                }
                if (Tools.isEmpty(externalPartners.getTexts())) {
                    showAlert("请输入外部合作方");
                    return;
                }
                if (Tools.isEmpty(safetyPlan.getTexts())) {
                    showAlert("请输入安全预案");
                    return;
                }
                if (Tools.isEmpty(materialNeeds.getTexts())) {
                    showAlert("请输入物资需求");
                    return;
                }
                if (Tools.isEmpty(budgetAmount.getTexts())) {
                    showAlert("请输入预算金额");
                    return;
                }
                if (Tools.isEmpty(materialNeeds.getTexts())) {
                    showAlert("请输入物资需求");
                    return;
                }
                // A save carries subType save and, for a draft, its recordId so the same draft is
                // updated.
                par.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    par.put("recordId", recordId);
                }
                break;
            case 0://发送
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getStartTime())) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getEndTime())) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getsessionName())) {
                    showAlert("请输入场次名称");
                    return;
                }
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getroomName())) {
                    showAlert("请选择活动地点");
                    return;
                }
                if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(0)).getparticipantCount())) {
                    showAlert("请选择参与人数");
                    return;
                }
                if (proItemBeans != null) {
                    if (upposition + 1 > proItemBeans.size()) {
                        showAlert("请填写最后一组信息");
                        return;
                    }
                    for (int i = 0; i < proItemBeans.size(); i++) {
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getStartTime())) {
                            showAlert("请选择第" + i + "组开始时间");
                            return;
                        }
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getEndTime())) {
                            showAlert("请选择第" + i + "组结束时间");
                            return;
                        }
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getsessionName())) {
                            showAlert("请输入第" + i + "组场次名称");
                            return;
                        }
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getroomName())) {
                            showAlert("请选择第" + i + "组活动地点");
                            return;
                        }
                        if (Tools.isEmpty(((ProUpProgressItem) addProContainer.getChildAt(i)).getparticipantCount())) {
                            showAlert("请输入第" + i + "组参与人数");
                            return;
                        }
                    }
                }
                if (Tools.isEmpty(activityName.getTexts())) {
                    showAlert("请输入活动名称");
                    return;
                }
                if (Tools.isEmpty(activityContent.getTexts())) {
                    showAlert("请输入活动内容");
                    return;
                }
                if (Tools.isEmpty(externalPartners.getTexts())) {
                    showAlert("请输入外部合作方");
                    return;
                }
                if (Tools.isEmpty(safetyPlan.getTexts())) {
                    showAlert("请输入安全预案");
                    return;
                }
                if (Tools.isEmpty(materialNeeds.getTexts())) {
                    showAlert("请输入物资需求");
                    return;
                }
                if (Tools.isEmpty(materialNeeds.getTexts())) {
                    showAlert("请输入物资需求");
                    return;
                }
                if (Tools.isEmpty(budgetAmount.getTexts())) {
                    showAlert("请输入预算金额");
                    return;
                }
                // A draft or re-edit being sent carries its recordId and no subType; only other
                // modes send subType submit.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    par.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    par.put("recordId", recordId);
                } else {
                    par.put("subType", "submit");
                }
                break;
        }
        // Sessions are sent from the snapshot, not from the live rows.
        par.put("sessionsData", objectListToJson(proItemBeans));
        par.put("applyTime", applyTime.getTexts());
        par.put("name", name.getTexts());
        par.put("deptId", deptId);
        par.put("deptName", deptName.getTexts());
        par.put("activityName", activityName.getTexts());
        par.put("activityContent", activityContent.getTexts());
        par.put("externalPartners", externalPartners.getTexts());
        par.put("safetyPlan", safetyPlan.getTexts());
        par.put("materialNeeds", materialNeeds.getTexts());
        par.put("budgetAmount", budgetAmount.getTexts());
        // A leading comma comes from the joining loops when the first entries were skipped, so
        // ",u2" becomes "u2".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll treats AmazonConfig.AMAZON_URL as a regular expression and removes every
        // occurrence, leaving only the path part of each url.
        par.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL,""));//去掉亚马逊url
        par.put("attachmentNames", attachmentNames);
        par.put("attachmentSizes", attachmentSizes);
        par.put("delResIds", delResIds);
        par.put("userName", getUpUserInfo().getNickname());
        // Process title: applyTime without dashes, the applicant name, the fixed label and the
        // activity name joined by dashes; a yyyy-MM-dd time becomes yyyyMMdd.
        par.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-大型活动报备-" + activityName.getTexts());

        HashMap<String, Object> parVar = new HashMap<String, Object>();
        parVar.put("procDefId", procDefId);
        parVar.put("position", position);
        parVar.put("creator", String.valueOf(getUpUserInfo().getId()));
        parVar.put("procInsType", "23");
        getmPresenter().startProcessInstance(par);
    }

    /**
     * Serializes with an explicit list type token; an empty list gives "[]".
     */
    public static String objectListToJson(ArrayList<ProItemUpBean> mlist) {
        Gson gson = new Gson();
        //拼接成我们想要的list的json格式
        String gsonString = gson.toJson(mlist, new TypeToken<ArrayList<ProItemUpBean>>() {
        }.getType());
        return gsonString;
    }

    /**
     * Adds to num the working days from start to end inclusive, stepping one day of milliseconds
     * and asking isWorkday, then takes off half days by the am/pm markers. Two workdays from pm to
     * am give 2 - 1 = 1; one workday with both markers "am" gives 1 - 0.5 = 0.5. On a parse
     * failure num is returned as it stands.
     */
    public double getWorkday(String start, String end, String hour1, String hour2) {
        try {
            Date date1 = sdf.parse(start);
            Date date2 = sdf.parse(end);
            long startTime = date1.getTime();
            long mDiff = date2.getTime() - startTime;
            long timeTemp = 24 * 60 * 60 * 1000;
            // The bound is inclusive, so a single day (mDiff 0) still counts once.
            for (long i = 0; i <= mDiff; i += timeTemp) {
                Date date = new Date(startTime + i);
                Boolean workday = isWorkday(sdf.format(date));
                if (workday) {
                    num = num + 1;
                }
            }
            // Only the end days adjust halves: a workday start in the afternoon loses half a day
            // and a workday end in the morning loses half a day.
            boolean b = isWorkday(start);
            boolean c = isWorkday(end);
            if (b && c) {
                if (hour1.equals(hour2)) {
                    num = num - 0.5;
                } else {
                    if (hour1.equals("pm") && hour2.equals("am")) {
                        num = num - 1;
                    }
                }
            } else if (b && !c) {
                if (hour1.equals("pm")) {
                    num = num - 0.5;
                }
            } else if (c && !b) {
                if (hour2.equals("am")) {
                    num = num - 0.5;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    public void setDeptName(String deptNames) {
        deptName.setTexts(deptNames);
    }

    /**
     * A date is not a working day if it is in the HOLIDAYCONFIG_JJR or HOLIDAYCONFIG_NEXTJJR list;
     * a Saturday or Sunday is one only if it is in HOLIDAYCONFIG_TXR or HOLIDAYCONFIG_NEXTTXR; any
     * other weekday is. The lists are reread on every call and matched by exact string, so stored
     * dates must be written as yyyy-MM-dd.
     */
    private boolean isWorkday(String nowTime) throws ParseException {
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr = new ArrayList<>();
        } else {
            // A value with no comma becomes a one-item list, so a single stored date still
            // matches.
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
        Date date2;
        // An empty date uses today for the weekday test, while the list lookups still compare
        // against the empty string.
        if (Tools.isEmpty(nowTime)) {
            date2 = new Date();
        } else {
            date2 = sdf.parse(nowTime);
        }

        boolean jjrB = jjr.contains(nowTime);
        boolean txrB = txr.contains(nowTime);
        boolean nextJjrB = nextJjr.contains(nowTime);
        boolean nextTxrB = nextTxr.contains(nowTime);
        if (jjrB || nextJjrB) {
            return false;
        }
        // Date.getDay gives 0 for Sunday and 6 for Saturday.
        int weeks = date2.getDay();
        if (weeks == 0 || weeks == 6) {
            if (txrB || nextTxrB) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Dialog with three attachment sources, each behind its own permission request code: any file
     * (result 108), a gallery image (101) or the camera (100 through openCamera).
     */
    private void fjDialog() {
        View alert = LayoutInflater.from(LargeEventsActivity.this.context).inflate(R.layout.activity_oa_fj, null);
        final Dialog d = new Dialog(LargeEventsActivity.this.context, R.style.MyDialog);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(alert, new LinearLayout.LayoutParams(getDeviceWidth(LargeEventsActivity.this.context), getDeviceHeigh(LargeEventsActivity.this.context)));
        alert.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker launches only when the permission check returns true.
                if (PermissionUtils.isCameraPermission(LargeEventsActivity.this.context, 8003)) {
                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    getAlbum.setType("*/*");
                    getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(getAlbum, "请选择文件"), 108);
                }
                // The temp fields are cleared when an option is chosen so the coming result starts
                // from empty values.
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                d.cancel();
            }
        });
        alert.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(LargeEventsActivity.this.context, 8002)) {
                    Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(getAlbum, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                d.cancel();
            }
        });
        alert.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(LargeEventsActivity.this.context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                d.cancel();
            }
        });
        alert.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        d.show();
    }

    @Override
    public void onClick(View v) {
        // Save, send, reject and agree ignore fast repeat taps and need a logged-in user.
        switch (v.getId()) {
            case R.id.ll_title_back://退出
                showKeyboard(false);
                finish();
                break;
            case R.id.ask_for_leave_more://更多
                openMorePop();
                break;
            //流程撤回
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.btn_process_view_traces:
                // Traces open in the web view from the definition id and the traceId extra.
                DetailWebViewActivityTwo.launch(LargeEventsActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.ll_oa_zcdf://暂存草稿
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
                    }
                }
                break;
            case R.id.ll_oa_fs://发送
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(0);
                    }
                }
                break;
            case R.id.ll_oa_bh://驳回
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(2);
                    }
                }
                break;
            case R.id.ll_oa_ty://同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(1);
                    }
                }
                break;
            case R.id.ll_oa_show_lc://流程查看
                // New reports and drafts have no running instance, so the definition's process is
                // shown; other modes show the record's progress.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
            case R.id.ll_oa_fj_btn://附件
                fjDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 撤回确认弹窗
     */
    private void showChDialog() {
        // Confirms a recall: initiator mode stops the process by its instance id, handled mode
        // calls back from the activity id it handled, and any other mode just closes the dialog.
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog d = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = inflate.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = inflate.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    //流程撤回
                    HashMap<String, String> par = new HashMap<>();
                    par.put("recordId", recordId);
                    par.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(par);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    //撤回
                    HashMap<String, String> par = new HashMap<>();
                    par.put("recordId", recordId);
                    par.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        par.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    par.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(par);
                }
                d.dismiss();
            }
        });
        d.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        d.show();
    }

    /**
     * 完成任务
     */
    private void completeTask(int state) {
        // Approves (state 1) or rejects (any other state) the pending task. nodeId picks the
        // comment field; an empty comment becomes 同意 or 驳回. Nodes other than usertask1 to
        // usertask3 send no comment fields.
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("userId", String.valueOf(getUpUserInfo().getId()));
        par.put("taskId", taskId);
        par.put("recordId", recordId);
        par.put("result", state == 1 ? "1" : "2");//1是同意，2是驳回
        // Signature for the stored comment: four spaces, nickname, four spaces, the current time,
        // then CRLF; the plain comment key gets the text without it.
        String idea = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        switch (nodeId) {
            case "usertask1":
                par.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? ((state == 1) ? "同意" : "驳回") : deptComm.getTexts()) + idea);
                par.put("comment", Tools.isEmpty(deptComm.getTexts()) ? ((state == 1) ? "同意" : "驳回") : deptComm.getTexts());
                par.put("deptResult", state == 1 ? "1" : "2");
                par.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                par.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? ((state == 1) ? "同意" : "驳回") : manageLeaderComm.getTexts()) + idea);
                par.put("comment", Tools.isEmpty(manageLeaderComm.getTexts()) ? ((state == 1) ? "同意" : "驳回") : manageLeaderComm.getTexts());
                par.put("manageLeaderResult", state == 1 ? "1" : "2");
                par.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":
                par.put("chiefLeaderComm", (Tools.isEmpty(chiefLeaderComm.getTexts()) ? ((state == 1) ? "同意" : "驳回") : chiefLeaderComm.getTexts()) + idea);
                par.put("comment", Tools.isEmpty(chiefLeaderComm.getTexts()) ? ((state == 1) ? "同意" : "驳回") : chiefLeaderComm.getTexts());
                par.put("chiefLeaderResult", state == 1 ? "1" : "2");
                par.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }
        // Agree completes the task; reject goes to rejectProcess with result 2.
        if (state == 1) {
            getmPresenter().completeTask(par);
        } else {
            getmPresenter().rejectProcess(par);
        }
    }

    /**
     * 操作成功
     */
    public void doFinishSuccess(String msg) {
        // The screen closes two seconds later so the message is seen first.
        showAlert(msg);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        handler.postDelayed(runnable, 2000);//两秒后关闭页面
    }


    /**
     * pop下拉框
     */
    private void openMorePop() {
        // A popup that is already showing is not replaced.
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_more);
        // The more menu shows traces, process view and recall for initiator and handled modes, and
        // save for drafts and new reports.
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
     * pop 上传文件
     */
    private void openUploadingPop() {
        // Opens the upload popup; its buttons are wired in getChildView.
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * 公用的弹窗
     */
    private void showPop(int layoutResId) {
        // This activity is passed as the popup's ViewInterface; getChildView below sets up each
        // layout's buttons.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutResId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();

        // A negative y offset of the popup height plus the bar height lifts the popup so it opens
        // above the bottom bar.
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * True only when end falls on a later day than start; same-day times compare as not later, and
     * an unparsable value gives false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        boolean bool = false;
        try {
            if (sdf.parse(endTime).getTime() > sdf.parse(startTime).getTime()) {
                bool = true;
            } else {
                bool = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            bool = false;
        }
        return bool;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // The upload popup mirrors fjDialog's three sources; the more popup holds save, delete,
        // recall, traces, send and process view.
        switch (layoutResId) {
            //上传文件
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);//附件
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);//图片
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);//拍照
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(LargeEventsActivity.this.context, 8003)) {
                            Intent getAlbum;
                            getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                            getAlbum.setType("*/*");
                            getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(getAlbum, "请选择文件"), 108);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(LargeEventsActivity.this.context, 8002)) {
                            Intent getAlbum;
                            getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(getAlbum, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                takePictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(LargeEventsActivity.this.context, 8001)) {
                            openCamera();
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                break;
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(LargeEventsActivity.this, "点击速度过快，请休息一会");
                        } else {
                            // Saves a draft with the same fast-tap guard as the bottom bar.
                            startProcessInstance(1);
                        }
                    }
                });
                // Delete and send in this menu only show an alert.
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("删除");
                    }
                });
                // Recall from the menu runs at once, without the confirm dialog of showChDialog.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            //流程撤回
                            HashMap<String, String> par = new HashMap<>();
                            par.put("recordId", recordId);
                            par.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(par);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> par = new HashMap<>();
                            par.put("recordId", recordId);
                            par.put("activityId", actId);
                            par.put("userId", String.valueOf(getUpUserInfo().getId()));
                            par.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(par);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(LargeEventsActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) popupWindow.dismiss();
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
                        //查看流程
                        TaskExecutionActivity.launch(LargeEventsActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 打开照相机拍照
     */
    private void openCamera() {
        // Each photo gets a new file named by the current millisecond in the image folder, so
        // earlier shots are not overwritten.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(
                LargeEventsActivity.this.context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 将拍摄的照片保存到指定URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(LargeEventsActivity.this.context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 camera, 101 gallery image, 108 any file, 109 selected users. The
        // first three record the file's name and size, show the loading state and upload; the
        // upload callback posts UPLOAD_FINISH with the returned id to mHandler.
        if (requestCode == 100) {
            // The camera writes to tempFile, so the photo path comes from there, not from data.
            if (resultCode == RESULT_OK) {
                //获取拍照返回的图片(缩略图不行)
                Uri uri = Uri.fromFile(tempFile);
                if (uri == null) return;
                String fileAbsolutePath = Tools.getPath(context, uri);
                tempAttachmentNames = new File(fileAbsolutePath).getName();
                tempAttachmentSizes = new File(fileAbsolutePath).length();
                mHandler.sendEmptyMessage(UPLOADING);
                if (getUpUserInfo() != null) {
                    // Camera and gallery uploads are named userId_millis.jpg; the file picker
                    // keeps the file's own name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", fileAbsolutePath, new AmazonUtil.AmazonUploadResultListener() {
                        @Override
                        public void uploadResult(String uuid) {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;//处理完毕，将数据回传
                            message.obj = uuid;
                            mHandler.sendMessage(message);
                        }
                    });
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                //通过Uri的方式返回
                Uri uri = data.getData();
                if (uri == null) return;
                String fileAbsolutePath = Tools.getPath(context, uri);
                tempAttachmentNames = new File(fileAbsolutePath).getName();
                tempAttachmentSizes = new File(fileAbsolutePath).length();
                mHandler.sendEmptyMessage(UPLOADING);
                if (getUpUserInfo() != null) {
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", fileAbsolutePath, new AmazonUtil.AmazonUploadResultListener() {
                        @Override
                        public void uploadResult(String uuid) {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;//处理完毕，将数据回传
                            message.obj = uuid;
                            mHandler.sendMessage(message);
                        }
                    });
                }
            }
        } else if (requestCode == 108) {
            if (resultCode == RESULT_OK) {
                //通过Uri的方式返回
                Uri uri = data.getData();
                if (uri == null) return;
                String filePath = FileHelper.getFileAbsolutePath(context, uri);
                // A null path means the chosen document could not be mapped to a file, so no
                // upload starts.
                if (filePath == null) {
                    showAlert("该机型不支持文件管理器上传");
                    return;
                }
                tempAttachmentNames = new File(filePath).getName();
                tempAttachmentSizes = new File(filePath).length();
                mHandler.sendEmptyMessage(UPLOADING);
                AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, filePath, new AmazonUtil.AmazonUploadResultListener() {
                    @Override
                    public void uploadResult(String uuid) {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;//处理完毕，将数据回传
                        message.obj = uuid;
                        mHandler.sendMessage(message);
                    }
                });
            }
        } else if (requestCode == 109) {
            // Users picked for the next step: names shown in the field, ids kept in
            // selectedUsersId.
            if (resultCode == RESULT_OK) {
                userNames.setTexts(data.getStringExtra("users_name"));
                selectedUsersId = data.getStringExtra("users_id");
            }
        }
    }

    /**
     * Adds the uploaded file to the list, rebuilds the comma strings from entries without a
     * resource id, and refreshes the adapter.
     */
    private void showFinalFile() {
        UploadFile um = new UploadFile();
        um.setAttachmentUrls(tempAttachmentUrls);
        um.setAttachmentNames(tempAttachmentNames);
        um.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(um);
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
        mUploadFilesAdapter.notifyDatas();

    }

    /**
     * Message codes for mHandler: UPLOADING shows the loading prompt; UPLOAD_FINISH carries the
     * uploaded id, or an empty string on failure.
     */
    private static final int UPLOADING = 3;
    private static final int UPLOAD_FINISH = 1;
    /**
     * Created while the activity is constructed, so messages run on the main looper and may update
     * views even when the upload callback posts from another thread.
     */
    public Handler mHandler = new Handler() {//handler用于传递信息，并处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty id means the upload failed; nothing is added to the list.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        // The id becomes the attachment url before showFinalFile reads it.
                        tempAttachmentUrls = url;
                        showFinalFile();
                    }
                    break;
            }
        }
    };

    /**
     * Turns each room map into "roomName#id"; the id goes through DecimalFormat("0") so 7.0
     * becomes "7".
     */
    public void setRoomList(List<HashMap<String, Object>> dates) {
        for (int i = 0; i < dates.size(); i++) {
            roomNums.add(dates.get(i).get("roomName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(dates.get(i).get("id"))));
        }
    }

    /**
     * Room picker for session rows; confirm shows the name and stores the id as the view's tag. An
     * empty list shows an alert.
     */
    private void showRoomNameDialog(TextView tvView) {
        if (roomNums.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog d = new Dialog(context, R.style.MyDialog);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            WheelView myView = (WheelView) view.findViewById(R.id.wheelview);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("申请房间");
            roomText = "";
            myView.setOffset(2);
            myView.setItems(roomNums);
            myView.setSeletion(0);
            roomText = roomNums.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            myView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    roomText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(roomText.split("#")[0]);
                    tvView.setTag(roomText.split("#")[1]);
                    // Re-snapshot the rows so the sessions sent carry the room just picked.
                    refreshAllData(0, "content");
                    d.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            d.show();
        } else {
            showAlert("网络连接失败");
        }
    }
}
