/*
 * Runs one form screen for an outbound-travel request (titled 出境) in an approval workflow, with
 * the launchType intent extra choosing among new, draft, resubmit, pending-approval and read-only
 * detail modes. initData lets initView bind the views and read that extra first, then toggles
 * buttons per mode and asks GoOutjingWaiPresent for the record, the department data and other
 * lists. Callbacks such as initDefautData, setDeptList and isNextStep then fill the fields, set
 * per-field read-only flags and decide which approval controls show. Attachments are picked,
 * uploaded through AmazonUtil and handed back through mHandler to showFinalFile, which rebuilds
 * the comma-joined attachment strings. startProcessInstance and completeTask turn the shared field
 * state (dates, half-day codes, deptId, nodeId, selected users) into string maps for the
 * presenter, and getWorkday and isWorkday count the requested days against date lists kept in
 * preferences.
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
import com.elritia.cloud.beijing.present.oa.GoOutjingWaiPresent;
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
import com.elritia.cloud.beijing.widget.WheelView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Implements View.OnClickListener so one onClick serves the screen's buttons and the popups built
 * by showPop, and CommonPopupWindow.ViewInterface so getChildView can wire each popup layout's own
 * views.
 */
public class GoOutJingWaiActivity extends BaseActivity<GoOutjingWaiPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private LinearLayout ll_title_back;
    private TextView txt_oa_title;
    private ConstraintLayout uploadFileTitle;
    private TextView txt_oa_ty;
    private LinearLayout askForLeaveBottomLayout;
    private LinearLayout auditingContainer;
    private LinearLayout askForLeaveUploading;
    private LinearLayout askForLeaveUpMore;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    private NormalProgressItem destination;
    private LinearLayout proContainer;
    private NormalProgressItem applyTime;
    private NormalProgressItem name;
    private NormalProgressItem deptName;
    private NormalProgressItem startDate;
    private NormalProgressItem endDate;
    private NormalProgressItem content;
    private NormalProgressItem deptComm;
    private NormalProgressItem partyDeptComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem chiefLeaderComm;
    private NormalProgressItem nextStep;
    private NormalProgressItem userNames;
    private NormalProgressItem comment;
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Options for the next-step wheel in showNextStepDialog; empty until isNextStep fills it with
     * one entry, and while empty the dialog shows the network alert instead.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Department choices as "name#departmentId#position" strings built by setDeptList and split
     * apart again in showDeptDialog; entries are only ever appended, so each setDeptList call adds
     * to what is there.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private CommonPopupWindow popupWindow;
    private BottomDialog bottomDialog;
    /**
     * Current wheel selection for the department and next-step dialogs; each dialog seeds its
     * value with entry 0 before showing, so a confirm without scrolling still has a value.
     */
    private String sText = "";
    private String oText = "";
    /**
     * Ids of the next handlers, set from the users_id extra in onActivityResult case 109 and
     * cleared whenever a next step is confirmed; sent as nextUserIds only while auditingContainer
     * is visible, and its emptiness is what isNextStep tests.
     */
    private String selectedUsersId = "";
    private String mText = "";
    /**
     * Dates are yyyy-MM-dd strings parsed with sdf; the time fields hold half-day codes compared
     * against "am" and "pm" in getWorkday and startProcessInstance, set from Tools.getHalfDay in
     * the picker or from startHalfDay/endHalfDay in loaded records.
     */
    private String s_startTime = "";
    private String s_startDate = "";
    private String s_endTime = "";
    private String s_endDate = "";
    /**
     * Position code taken from the third "#" part of a department entry or from a loaded record,
     * with "0" when the record has none.
     */
    private String position = "";
    /**
     * Running day total that getWorkday adds to rather than resets, so startProcessInstance sets
     * it to 0 before each build; half-day deductions make fractions such as 2.5 possible.
     */
    double num = 0;
    private LinearLayout ll_oa_zcdf;
    private LinearLayout ll_oa_fs;
    /**
     * Workflow identifiers read from intent extras in initData; which extra fills which field
     * depends on the mode, e.g. pending mode reads taskId from the procDefId extra and recordId
     * from the deploymentId extra.
     */
    private String procDefId;
    private String recordId;
    private String taskId;
    private String deploymentId;
    /**
     * Mode string from the launchType extra, read in initView and then switched on in initData,
     * initDefautData, onClick and the popups; the extra must be present, because the code switches
     * on it and calls equals on it without null checks.
     */
    private String LAUNCHTYPE;
    private LinearLayout ll_oa_bh;
    private LinearLayout ll_oa_ty;
    private LinearLayout ll_oa_show_lc;
    /**
     * nodeId is the workflow node of the current task, taken from the last formConfigs entry that
     * matched a view in initDefautData; completeTask picks its comment and result fields by it,
     * and a value matching none of its cases sends only the common fields.
     */
    private String actId = "";
    private String nodeId = "";
    /**
     * Comma-joined URLs, names and sizes of attachment rows that have no attachmentResIds, that is
     * rows uploaded on this screen or loaded in resubmit mode; rebuilt in full after each add or
     * remove and sent by startProcessInstance.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * State of the one upload in flight: cleared when a picker opens, name and size filled in
     * onActivityResult, URL set by mHandler on success, then copied into a new UploadFile by
     * showFinalFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    private LinearLayout btn_process_recall, btn_process_view_traces;
    private String deptId;
    /**
     * yyyy-MM-dd pattern shared by getWorkday, isWorkday and compareDateTime; date strings
     * compared with the holiday lists must use exactly this text form, because those lookups match
     * whole strings.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date lists rebuilt from preferences on every isWorkday call: a date in jjr or nextJjr is not
     * a workday, and a Saturday or Sunday listed in txr or nextTxr counts as one.
     */
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;
    private LinearLayout ll_oa_fj_btn;
    /**
     * Attachment rows given to mUploadFilesAdapter; rows with attachmentResIds came from a loaded
     * draft or read-only record, the rest from uploads or resubmit loading. Code that changes the
     * list calls notifyDataSetChanged or notifyDatas afterwards.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Camera output file created by openCamera and read back in onActivityResult case 100; its
     * path is saved and restored across activity recreation so the result can still find it.
     */
    private File tempFile;
    /**
     * mHandler message codes: UPLOADING shows the loading prompt, UPLOAD_FINISH carries the
     * uploaded URL in msg.obj, with an empty string meaning failure.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * Prompt created in initView and passed into each AmazonUtil upload; mHandler switches it
     * between loading, success and error states.
     */
    private PromptDialog dialog;
    /**
     * Comma-joined resource ids of loaded attachments the user removed in draft mode, sent as
     * delResIds with each save or submit; it starts empty and grows by ",id" per removal.
     */
    private String delResIds = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_go_jingwai;
    }

    /**
     * Built as a field with the no-argument Handler constructor, so it is bound to the looper of
     * the thread constructing the activity, the main thread; upload callbacks post here so dialog
     * and list changes run on that thread. On UPLOAD_FINISH an empty URL shows an error and adds
     * nothing, otherwise the URL completes the temp attachment and showFinalFile appends it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        //关闭loading弹窗
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = url;
                        showFinalFile();
                    }
                    break;
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Saves only the camera file path; the temp name and size are not kept, which is fine because
     * case 100 of onActivityResult reads both again from the file.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Order matters: tempFile is restored first, then initView must run before the switch because
     * it sets LAUNCHTYPE and every view field used below. Each mode puts different keys in params
     * and calls one presenter loader; the blocks after the switch adjust buttons again, so their
     * settings win over the switch's for the modes they name.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null && bundle.getString("tempFile") != null) {
            tempFile = new File(bundle.getString("tempFile"));
        }
        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes, so the bar does not sit over the keyboard.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                } else {
                    askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }).init();//创建通知栏管理工具

        // With no logged-in user the userId key is left out, and the loaders still run with
        // whatever keys the mode adds.
        HashMap<String, String> params = new HashMap<>();
        if (getUpUserInfo() != null) {
            params.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        switch (LAUNCHTYPE) {
            // Pending-approval mode reuses the extras: procDefId carries the task id and
            // deploymentId the record id. Approve and reject are made visible for the decision.
            case "LAUNCHTYPE_DAIBAN":
                ///我的审批列表点击进来
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "5");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                //待办要隐藏发起按钮
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            // ALL and FAQI share this branch: the record is loaded by id for reading only, and the
            // approval, decision, attachment and send controls are hidden.
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_FAQI"://我的已完成页面流程详情
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // A new application is initialised from deploymentId and procDefId; only the save,
            // send and attachment controls remain available.
            case "LAUNCHTYPE_NEW"://我的考勤--->流程
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType", "5");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // Resubmission loads the record for editing by recordId; initDefautData later runs the
            // AGAIN_DEIT case, which continues into the pending case to fill the fields.
            case "LAUNCHTYPE_AGAIN_DEIT"://已退回--->再次提交
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_YIBAN"://已办流程--->详情
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                //已办不能发起
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Draft mode loads the saved record for editing like resubmission but also hides the
            // approval section; initView enables attachment deletion for this mode and NEW only.
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱--->流程
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // Copy mode adds copyCcRead=1 to the record request and otherwise matches the
            // read-only YIBAN branch.
            case "LAUNCHTYPE_CHAOSONG"://抄送流程
                params.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                //已办不能发起
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The flow-chart button shows in every mode; onClick decides whether it opens the
        // definition chart or the record's chart.
        ll_oa_show_lc.setVisibility(View.VISIBLE);

        // Only the initiator and handled modes get the recall and trace buttons; ALL and CHAOSONG
        // stay read-only without them.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // The ll_oa_zcdf button, which onClick sends to startProcessInstance(1), appears only in
        // draft and new modes.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }

        // Department data is requested in every mode and the compensation types after it;
        // sqbmDatas, which showDeptDialog needs, is only filled by setDeptList.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        getmPresenter().getCompensationType();
    }

    /**
     * Each map becomes "name#id#position"; DecimalFormat("0") turns the numeric values, which Gson
     * yields as doubles, into whole-number text, so name X, departmentId 12.0 and position 1.0
     * give "X#12#1". In NEW mode the first department is prefilled, and when the list holds
     * exactly one entry the field is also disabled and its arrow hidden. The size test counts
     * every entry gathered so far, not only this call's.
     */
    public void setDeptList(List<HashMap<String, Object>> mMaps) {
        for (int i = 0; i < mMaps.size(); i++) {
            sqbmDatas.add(mMaps.get(i).get("departmentName").toString()
                    + "#" + (Integer.parseInt(new DecimalFormat("0").format(mMaps.get(i).get("departmentId"))))
                    + "#" + (Integer.parseInt(new DecimalFormat("0").format(mMaps.get(i).get("position")))));
        }

        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(mMaps.get(0).get("departmentName").toString());
                deptId = "" + (Integer.parseInt(new DecimalFormat("0").format(mMaps.get(0).get("departmentId"))));
                position = "" + (Integer.parseInt(new DecimalFormat("0").format(mMaps.get(0).get("position"))));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(mMaps.get(0).get("departmentName").toString());
                deptId = "" + (Integer.parseInt(new DecimalFormat("0").format(mMaps.get(0).get("departmentId"))));
                position = "" + (Integer.parseInt(new DecimalFormat("0").format(mMaps.get(0).get("position"))));
            }
        }
    }

    /**
     * Binds every view and listener and reads LAUNCHTYPE, which is why initData calls it first.
     * The upload adapter receives uploadFiles, and row deletion through item-child clicks is
     * attached only in draft and new modes, so other modes have no way to remove rows.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("出境");
        uploadFileTitle = (ConstraintLayout) findViewById(R.id.uploadFileTitle);
        txt_oa_ty = (TextView) findViewById(R.id.txt_oa_ty);
        askForLeaveBottomLayout = (LinearLayout) findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        destination = (NormalProgressItem) findViewById(R.id.destination);
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // In draft mode a removed row's server resource id, kept in the clicked view's tag, is
        // added to delResIds; a row with no tag adds nothing. The strings are then rebuilt from
        // rows without resource ids: with rows A (id 7), B and C the loop gives ",B" then ",B,C",
        // and startProcessInstance strips the one leading comma. A skipped row never appends, so
        // at most one leading comma can appear.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // The row is removed in both modes; the view tag is consulted only for drafts.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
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
                        attachmentUrls =
                                attachmentNames =
                                        attachmentSizes = "";
                    }

                }
            });
        }
        // Tapping a row in any mode opens its attachment URL in the web view.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(GoOutJingWaiActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = (LinearLayout) findViewById(R.id.proContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        startDate = (NormalProgressItem) findViewById(R.id.startDate);
        endDate = (NormalProgressItem) findViewById(R.id.endDate);
        content = (NormalProgressItem) findViewById(R.id.content);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        partyDeptComm = (NormalProgressItem) findViewById(R.id.partyDeptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);
        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        userNames = (NormalProgressItem) findViewById(R.id.userNames);
        comment = (NormalProgressItem) findViewById(R.id.comment);
        // Opens the next-step wheel over oDatas and writes the confirmed choice into the item's
        // inner fieldInfo text view.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextStepDialog((TextView) v.findViewById(R.id.fieldInfo));
            }
        });
        // Opens the user picker with the current next-step text as its last argument; case 109 of
        // onActivityResult is where users_name and users_id are read back into userNames and
        // selectedUsersId.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(GoOutJingWaiActivity.this,
                        "5",
                        null,
                        null,
                        null,
                        null,
                        nextStep.getTexts());
            }
        });

        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        // Send starts visible; initData and initDefautData hide it in the read-only modes and for
        // the check edit type.
        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);
        ll_oa_bh = (LinearLayout) findViewById(R.id.ll_oa_bh);
        ll_oa_bh.setOnClickListener(this);
        ll_oa_ty = (LinearLayout) findViewById(R.id.ll_oa_ty);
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
     * Needs at least one entry in oDatas, otherwise it only shows the network-failure alert.
     * Confirming writes the choice, hides the user picker when it is 办公室办理 and shows it for
     * anything else, and clears both the shown names and selectedUsersId so users picked for an
     * earlier choice are not submitted with a new one.
     */
    private void showNextStepDialog(TextView textView) {
        //下一步
        if (oDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            // Back presses and outside taps cannot close this dialog; only its confirm and cancel
            // buttons dismiss it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wva = outerView.findViewById(R.id.wheelview);
            oText = "";
            wva.setOffset(2);
            wva.setItems(oDatas);
            wva.setSeletion(0);
            oText = oDatas.get(0);
            Button btn = (Button) outerView.findViewById(R.id.btn);
            Button btnCancel = (Button) outerView.findViewById(R.id.btn_cancel);
            TextView title = (TextView) outerView.findViewById(R.id.title);
            title.setText("下一步");
            wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;

                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.setText(oText);
                    if (oText.equals("办公室办理")) {
                        userNames.setVisibility(View.GONE);
                    } else {
                        userNames.setVisibility(View.VISIBLE);
                    }
                    userNames.setTexts("");
                    selectedUsersId = "";
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth
                    (context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Starts the screen with the five extras that initData and the recall code read; traceId is
     * later used as the process-instance id for recall and for the trace and task views, while the
     * meaning of procDefId and deploymentId depends on launchType as read in initData.
     */
    public static void launch(final Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {

        Router.newIntent(activity).to(GoOutJingWaiActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();

    }

    /**
     * Each call builds a fresh presenter bound to this activity, so nothing stored in a presenter
     * carries over from one call to the next.
     */
    @Override
    public GoOutjingWaiPresent getmPresenter() {
        return new GoOutjingWaiPresent(this);
    }

    /**
     * Fills the form from a loader's response. editType new or check hides the approval section,
     * and check also hides send. The LAUNCHTYPE switch then reads fields either from
     * data.procRecord (draft, resubmit, pending) or from data's top level (read-only modes). Next,
     * formConfigs sets each field's read-only flag, the nodeId that completeTask uses, and which
     * approval controls show. Department picking is wired last, only for editable modes.
     */
    public void initDefautData(HashMap<String, Object> data) {
        if (data.get("editType") != null) {
            String editType = data.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW":
                // A new form takes applyTime from the response and the applicant from the
                // logged-in user, real name first and nickname when the real name is null.
                applyTime.setTexts(data.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Starts at child 4, so the first four children of proContainer keep their
                    // layout settings. Every later field except the four *Comm fields is passed
                    // readOnly "0", and each is tagged with its fieldId so the click listener can
                    // send startDate and endDate taps to the date picker.
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem tvView = (NormalProgressItem) proContainer.getChildAt(i);
                            if (tvView.getFieldId().equals("deptComm")
                                    || tvView.getFieldId().equals("manageLeaderComm")
                                    || tvView.getFieldId().equals("chiefLeaderComm")
                                    || tvView.getFieldId().equals("partyDeptComm")) {

                            } else {
                                tvView.setReadOnly("0");
                            }
                            // The field's EditText is captured for the picker, which writes the
                            // chosen date and half-day straight into it.
                            EditText et = (EditText) tvView.findViewById(R.id.fieldInfo);
                            tvView.setTag(tvView.getFieldId());
                            tvView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch ((String) v.getTag()) {
                                        case "startDate":
                                            showStartDateDialog(et, "startDate");
                                            break;
                                        case "endDate":
                                            showStartDateDialog(et, "endDate");
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecord = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // A numeric deptId is formatted without decimals, 15.0 giving "15";
                            // any other type is used as its own text.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        try {
                            // A position that is not a String makes this cast throw
                            // ClassCastException, which is caught and printed, leaving position at
                            // its previous value; a missing position becomes "0".
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (procRecord.get("destination") != null) {
                            destination.setTexts(procRecord.get("destination").toString());
                        }

                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        // Start and end are set only when both the date and its half-day code
                        // exist; the field shows the date plus Tools.returnHalfDay of the code,
                        // while the raw code goes into s_startTime or s_endTime for submission.
                        if (procRecord.get("startDate") != null && procRecord.get("startHalfDay") != null) {
                            startDate.setTexts(procRecord.get("startDate").toString() + Tools.returnHalfDay(procRecord.get("startHalfDay").toString()));
                            s_startDate = procRecord.get("startDate").toString();
                            s_startTime = procRecord.get("startHalfDay").toString();
                        }
                        if (procRecord.get("endDate") != null && procRecord.get("endHalfDay") != null) {
                            endDate.setTexts(procRecord.get("endDate").toString() + Tools.returnHalfDay(procRecord.get("endHalfDay").toString()));
                            s_endDate = procRecord.get("endDate").toString();
                            s_endTime = procRecord.get("endHalfDay").toString();
                        }
                        if (procRecord.get("content") != null) {
                            content.setTexts(procRecord.get("content").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("partyDeptComm") != null) {
                            partyDeptComm.setTexts(procRecord.get("partyDeptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }
                        // Loaded attachments keep their server resource ids and are added only
                        // when both name and URL are non-empty; names and URLs are split in
                        // parallel and used only when their counts match. The attachment strings
                        // are not rebuilt here, and later rebuilds skip rows with resource ids, so
                        // these rows are not sent again but can be removed through delResIds.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String fileNames = procRecord.get("appAttachmentNames").toString();
                            String fileUrls = procRecord.get("appAttachmentUrls").toString();
                            String attachmentResIds = procRecord.get("attachmentResIds").toString();
                            String[] namesArray = fileNames.split(",");
                            String[] urlsArray = fileUrls.split(",");
                            String[] attachmentResIdsArray = attachmentResIds.split(",");
                            if (namesArray.length == urlsArray.length) {
                                for (int i = 0; i < namesArray.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(namesArray[i]);
                                    uploadFile.setAttachmentUrls(urlsArray[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFile.setAttachmentResIds(attachmentResIdsArray[i]);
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
                                    attachmentUrls =
                                            attachmentNames =
                                                    attachmentSizes = "";
                                }
                            }
                        }
                    }
                }
                break;
            // Resubmission first sets deptId through Integer.parseInt of the formatted value,
            // which requires a numeric deptId, along with deptName and position.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecord = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty("" + (Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId")))))) {
                            deptId = "" + (Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))));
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
                // 继续填充下面的流程记录
            case "LAUNCHTYPE_DAIBAN":
                // Serves pending mode and, by fall-through, resubmission. applyTime, name,
                // startDate, endDate and content are read without null checks, so the record must
                // contain them. The record's deptId is used only outside resubmission, where the
                // value formatted above is kept.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecord = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecord != null) {
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        try {
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        // String.valueOf turns a missing half-day into the text "null" instead of
                        // throwing, unlike the date reads beside it.
                        startDate.setTexts(procRecord.get("startDate") + Tools.returnHalfDay(String.valueOf(procRecord.get("startHalfDay"))));
                        s_startTime = String.valueOf(procRecord.get("startHalfDay"));
                        s_startDate = procRecord.get("startDate").toString();
                        s_endTime = String.valueOf(procRecord.get("endHalfDay"));
                        s_endDate = procRecord.get("endDate").toString();
                        endDate.setTexts(procRecord.get("endDate") + Tools.returnHalfDay(String.valueOf(procRecord.get("endHalfDay"))));
                        content.setTexts(procRecord.get("content").toString());
                        if (procRecord.get("destination") != null) {
                            destination.setTexts(procRecord.get("destination").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("partyDeptComm") != null) {
                            partyDeptComm.setTexts(procRecord.get("partyDeptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }
                        // These rows get no resource id, so the rebuild below puts every one into
                        // the attachment strings and a resubmission sends the loaded attachments
                        // again along with new uploads. Names and URLs are used only when their
                        // counts match, and empty entries are kept here.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String fileNames = procRecord.get("appAttachmentNames").toString();
                            String fileUrls = procRecord.get("appAttachmentUrls").toString();
                            String[] namesArray = fileNames.split(",");
                            String[] urlsArray = fileUrls.split(",");
                            if (namesArray.length == urlsArray.length) {
                                for (int i = 0; i < namesArray.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(namesArray[i]);
                                    uploadFile.setAttachmentUrls(urlsArray[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFiles.add(uploadFile);
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                        attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                        attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                                    }
                                } else {
                                    rvUploadFiles.setVisibility(View.GONE);
                                    uploadFileTitle.setVisibility(View.GONE);
                                    attachmentUrls =
                                            attachmentNames =
                                                    attachmentSizes = "";
                                }
                            }
                        }
                    }
                }
                break;
            // Read-only modes take every value from the top level of data, each behind a null
            // check, and hide the upload entry.
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
                askForLeaveUploading.setVisibility(View.GONE);
                if (data.get("applyTime") != null) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if (data.get("deptId") != null) {
                    deptId = data.get("deptId").toString();
                }

                if (data.get("destination") != null) {
                    destination.setTexts(data.get("destination").toString());
                }

                try {
                    position = data.get("position") == null ? "0" : (String) data.get("position");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (data.get("name") != null) {
                    name.setTexts(data.get("name").toString());
                }
                if (data.get("deptName") != null) {
                    deptName.setTexts(data.get("deptName").toString());
                }
                if (data.get("deptId") != null) {
                    deptId = data.get("deptId").toString();
                }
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
                if (data.get("content") != null) {
                    content.setTexts(data.get("content").toString());
                }
                if (data.get("deptComm") != null) {
                    deptComm.setTexts(data.get("deptComm").toString());
                }
                if (data.get("partyDeptComm") != null) {
                    partyDeptComm.setTexts(data.get("partyDeptComm").toString());
                }
                if (data.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }
                if (data.get("chiefLeaderComm") != null) {
                    chiefLeaderComm.setTexts(data.get("chiefLeaderComm").toString());
                }
                // Same attachment loading as draft mode: rows keep their resource ids, entries
                // with an empty name or URL are skipped, and the attachment strings are not
                // rebuilt.
                if (data.get("appAttachmentNames") != null && data.get("appAttachmentUrls") != null && !TextUtils.isEmpty(data.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(data.get("appAttachmentUrls").toString())) {
                    String fileNames = data.get("appAttachmentNames").toString();
                    String fileUrls = data.get("appAttachmentUrls").toString();
                    String attachmentResIds = data.get("attachmentResIds").toString();
                    String[] namesArray = fileNames.split(",");
                    String[] urlsArray = fileUrls.split(",");
                    String[] attachmentResIdsArray = attachmentResIds.split(",");
                    if (namesArray.length == urlsArray.length) {
                        for (int i = 0; i < namesArray.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(namesArray[i]);
                            uploadFile.setAttachmentUrls(urlsArray[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(attachmentResIdsArray[i]);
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
                            attachmentUrls =
                                    attachmentNames =
                                            attachmentSizes = "";
                        }
                    }
                }
                break;
        }

        // Each config is matched against every NormalProgressItem in proContainer by fieldId. A
        // match gets its readonly number as whole-number text (1.0 gives "1"), its fieldId as tag,
        // and sets nodeId, so after the loops nodeId holds the last match's node. usertask2 with
        // isNextStep true hides the next-step section, and with false makes this field editable;
        // usertask3 relabels approve as 办理 and hides reject; usertask4 relabels it 办结 and hides
        // reject.
        if (data.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> formConfigs = (ArrayList<LinkedTreeMap<String, Object>>) data.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int m = 0; m < proContainer.getChildCount(); m++) {
                        if (proContainer.getChildAt(m) instanceof NormalProgressItem) {
                            NormalProgressItem tvView = (NormalProgressItem) proContainer.getChildAt(m);
                            if (formConfigs.get(i).get("fieldId").equals(tvView.getFieldId())) {
                                tvView.setReadOnly((new DecimalFormat("0")).format(formConfigs.get(i).get("readonly")));
                                tvView.setTag(formConfigs.get(i).get("fieldId"));
                                nodeId = formConfigs.get(i).get("nodeId").toString();
                                EditText et = (EditText) tvView.findViewById(R.id.fieldInfo);
                                if (nodeId.equals("usertask2")) {   //主要领导审批
                                    if (data.containsKey("isNextStep")) {
                                        if (data.get("isNextStep").toString().toLowerCase().equals("true")) {
                                            auditingContainer.setVisibility(View.GONE);
                                            userNames.setVisibility(View.GONE);
                                            nextStep.setVisibility(View.GONE);
                                            comment.setVisibility(View.GONE);
                                            comment.setReadOnly("0");
                                        } else {
                                            auditingContainer.setVisibility(View.GONE);
                                            tvView.setReadOnly("0");
                                        }
                                    }
                                } else if (nodeId.equals("usertask3")) {
                                    auditingContainer.setVisibility(View.GONE);//是否走下一步审批
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.GONE);
                                    comment.setReadOnly("0");

                                    txt_oa_ty.setText("办理");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {  //结束流程
                                    txt_oa_ty.setText("办结");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);

                                }
                                // Every matched field gets this listener, but only the startDate
                                // and endDate tags open the picker; other tags fall through the
                                // switch with no effect.
                                tvView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch ((String) v.getTag()) {
                                            case "startDate":
                                                showStartDateDialog(et, "startDate");
                                                break;
                                            case "endDate":
                                                showStartDateDialog(et, "endDate");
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

        // Department choice is offered only in the modes where the form can be edited and sent.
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
     * Shows the network alert while sqbmDatas is empty. Confirming splits the chosen entry on "#":
     * part 0 is shown, part 1 becomes deptId and part 2 position, so "X#12#1" shows X and sets
     * deptId "12" and position "1".
     */
    private void showDeptDialog(final NormalProgressItem textView) {
        if (sqbmDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wva = (WheelView) outerView.findViewById(R.id.wheelview);
            TextView title = (TextView) outerView.findViewById(R.id.title);

            title.setText("申请部门");
            sText = "";
            wva.setOffset(2);
            wva.setItems(sqbmDatas);
            wva.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) outerView.findViewById(R.id.btn);
            Button btnCancel = (Button) outerView.findViewById(R.id.btn_cancel);
            wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.setTexts(sText.split("#")[0]);

                    deptId = sText.split("#")[1];

                    position = sText.split("#")[2];
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth
                    (context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Builds a date wheel and an am/pm wheel on every call, but returns before showing when a
     * picker is already open, so a double tap opens one dialog. Confirming shows "date time" in
     * the given EditText and stores the date and Tools.getHalfDay(time) as start or end. Only a
     * start choice asks the presenter for the holiday configuration of its year, the text before
     * the first "-".
     */
    private void showStartDateDialog(final EditText editText, String selectType) {
        View view = LayoutInflater.from(GoOutJingWaiActivity.this).inflate(R.layout.dialog_select_date, null);
        final DateWheelView wv_date = view.findViewById(R.id.wv_date);
        final DateWheelView wv_time = view.findViewById(R.id.wv_time);

        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_time.setItems(Tools.ampmList(), 0);

        // The wheel listeners only log; the confirm button reads each wheel's current selection
        // directly.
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

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                String time = wv_time.getSelectedItem();
                String tempTime = date + " " + time;
                if (selectType.equals("startDate")) {
                    s_startDate = date;
                    s_startTime = Tools.getHalfDay(time);
                    //根据s_startDate 请求节假日
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);
                } else {
                    s_endDate = date;
                    s_endTime = Tools.getHalfDay(time);
                }
                editText.setText(tempTime);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        // Returning here drops the newly built view, and the picker already on screen keeps its
        // own target field and listeners.
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                return;
            }
        }
        bottomDialog = new BottomDialog(GoOutJingWaiActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();

    }

    public void showCompensationType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * Builds the save (flag 1) or submit (flag 0) request. Both need a start and end date with
     * half-day, a content text and a destination; each missing value alerts and returns before
     * anything is sent. Save sets subType "save" and passes recordId for drafts; submit passes
     * recordId for drafts and resubmissions and sets subType "submit" otherwise. getUpUserInfo
     * must be non-null, since its id and nickname are read without checks.
     */
    public void startProcessInstance(int flag) {
        // Required because getWorkday adds to this field; without the reset a second attempt would
        // count the days on top of the first.
        num = 0;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "21");
        switch (flag) {
            case 1:
                //暂存
                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入出境事由");
                    return;

                }
                if (Tools.isEmpty(destination.getTexts())) {
                    showAlert("请输入出境地点");
                    return;
                }
                map.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                }
                break;
            case 0:
                //提交
                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入出境事由");
                    return;
                }
                if (Tools.isEmpty(destination.getTexts())) {
                    showAlert("请输入出境地点");
                    return;
                }

                //判断是不是草稿箱
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
        }
        //表单
        map.put("applyTime", applyTime.getTexts());
        map.put("name", name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());

        //开始结束时间
        map.put("startDate", s_startDate);
        map.put("startHalfDay", s_startTime);
        map.put("endDate", s_endDate);
        map.put("endHalfDay", s_endTime);
        map.put("destination", destination.getTexts());

        //事由
        map.put("content", content.getTexts());
        //附件
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll removes every occurrence of AmazonConfig.AMAZON_URL from the joined URLs, so
        // AMAZON_URL followed by a.jpg is sent as a.jpg.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        map.put("delResIds", delResIds);

        // Next handlers are sent only while the approval section is visible, which isNextStep
        // turns on when the next step needs people.
        if (auditingContainer.getVisibility() == View.VISIBLE) {
            map.put("nextUserIds", selectedUsersId);
        }
        //工作日
        map.put("day", String.valueOf(getWorkday(s_startDate, s_endDate, s_startTime, s_endTime)));
        map.put("userName", getUpUserInfo().getNickname());
        // Joins applyTime without dashes, the applicant, the fixed 出境- part and the destination:
        // applyTime "A-B-C", name N and destination D give "ABC-N-出境-D".
        map.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-" + "出境-" + destination.getTexts());
        // Any flag other than 1 takes the default branch and the end-before-start check; a save
        // skips that check and is sent as built.
        switch (flag) {
            default:
                //提交
                // An end before the start is refused, as in checkForm (on one day, pm to am). Its
                // rule against a span without workdays is left out: a trip abroad may fall on days off.
                if (!compareDateTime(s_startDate, s_endDate) && (!s_startDate.equals(s_endDate) || s_startTime.equals("pm") && s_endTime.equals("am"))) {
                    showAlert("结束时间必须大于开始时间");
                    return;
                }
                getmPresenter().startProcessInstance(map);
                break;
            case 1:
                //暂存
                getmPresenter().startProcessInstance(map);
                break;
        }
    }

    /**
     * Walks each calendar day from beginDate to endDate, adding 1 to num for every day isWorkday
     * accepts, then trims half days at the ends. With both ends workdays, equal halves subtract
     * 0.5 and pm-to-am subtracts 1; with only the start a workday, a pm start subtracts 0.5; with
     * only the end a workday, an am end subtracts 0.5. Monday am to Monday pm gives 1, Monday pm
     * to Wednesday am 3 − 1 = 2, Friday pm to Sunday am 1 − 0.5 = 0.5. A parse error is printed
     * and num returned as counted so far.
     */
    public double getWorkday(String beginDate, String endDate, String startTime, String endTiem) {
        try {
            Date dBegin = sdf.parse(beginDate);
            Date dEnd = sdf.parse(endDate);
            long bTime = dBegin.getTime();
            long eTime = dEnd.getTime();
            long c_Time = eTime - bTime;
            // Offsets step by 86,400,000 ms and stop once they pass the end date's midnight, so a
            // span inside one day counts that one day.
            for (long i = 0; i <= c_Time; i = i + 24 * 60 * 60 * 1000) {
                Date date = new Date(bTime + i);
                String current_date = sdf.format(date);
                boolean isAdd = isWorkday(current_date);
                if (isAdd) {
                    num++;
                }
            }
            // Trimming looks only at whether each end is a workday; when neither end is, the count
            // stands untrimmed.
            boolean start = isWorkday(beginDate);
            boolean end = isWorkday(endDate);
            if (start && end) {
                if (startTime.equals(endTiem)) {
                    num = num - 0.5;
                } else if (startTime.equals("pm") && endTiem.equals("am")) {
                    num = num - 1;
                }
            } else if (start && !end) {
                if (startTime.equals("pm")) {
                    num = num - 0.5;
                }
            } else if (end && !start) {
                if (endTiem.equals("am")) {
                    num = num - 0.5;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    public void setDeptName(String name) {
        deptName.setTexts(name);
    }

    //判断是否是工作日
    private boolean isWorkday(String targetDate) throws ParseException {
        //假期的周末
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            // An empty preference gives an empty list, a value containing commas is split into
            // dates, and a value without commas becomes a one-date list; the same rule repeats for
            // the other three keys. Preferences are read again on every call, so stored list
            // changes apply to the next count.
            jjr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").contains(",")) {
                jjr = java.util.Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
            } else {
                jjr = java.util.Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"));
            }
        }
        //调休的周末或节假日
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))) {
            txr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").contains(",")) {
                txr = java.util.Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
            } else {
                txr = java.util.Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"));
            }
        }
        //下一年
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").contains(",")) {
                nextJjr = java.util.Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
            } else {
                nextJjr = java.util.Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"));
            }
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {
            nextTxr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").contains(",")) {
                nextTxr = java.util.Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
            } else {
                nextTxr = java.util.Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"));
            }
        }

        // An empty targetDate means today for the weekday test, but the list lookups below still
        // use the raw string, so they match only entries written exactly as that text.
        Date targetDay = Tools.isEmpty(targetDate) ? new Date() : sdf.parse(targetDate);

        boolean isJjr = jjr.contains(targetDate);
        boolean istxr = txr.contains(targetDate);

        //下一年
        boolean isNextJjr = nextJjr.contains(targetDate);
        boolean isNextTxr = nextTxr.contains(targetDate);

        // A date in jjr or nextJjr is never a workday, even on a weekday. Otherwise Saturday and
        // Sunday are workdays only when listed in txr or nextTxr, and Monday to Friday are
        // workdays.
        if (isJjr || isNextJjr) {
            //是否节假日，是则为非工作日
            return false;
        } else {
            //判断是星期几 0 为周日 6为周六
            int day = targetDay.getDay();
            if (day == 0 || day == 6) {
                if (istxr || isNextTxr) {
                    return true;//是补休日
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Offers three sources, each tied to a request code that onActivityResult handles: 108 for any
     * openable file, 101 for a gallery image, 100 for the camera. Each first calls
     * PermissionUtils.isCameraPermission with its own code; when that fails no picker starts, but
     * the temp attachment fields are still cleared and the dialog closes. Clearing before picking
     * keeps a previous upload's name and size out of the next one.
     */
    private void fjDialog() {
        View chose = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog choseDialog = new Dialog(context, R.style.MyDialog);
        choseDialog.setCancelable(true);
        choseDialog.setCanceledOnTouchOutside(true);
        choseDialog.setContentView(chose, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));

        chose.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                tempAttachmentUrls =
                        tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                choseDialog.cancel();
            }
        });
        chose.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls =
                        tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                choseDialog.cancel();
            }
        });
        chose.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls =
                        tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                choseDialog.cancel();
            }
        });
        chose.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseDialog.cancel();
            }
        });
        choseDialog.show();
    }

    /**
     * Routes clicks from this activity's buttons and from popups built with this listener. Save,
     * send, reject and approve share a fast-click guard and do nothing without a logged-in user;
     * save and send differ only in the flag given to startProcessInstance, and approve passes 1
     * and reject 2 to completeTask.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                // Hides the soft keyboard before finishing so it does not stay up over the
                // previous screen.
                showKeyboard(false);
                finish();
                break;
            case R.id.ll_oa_fj_btn:
                //上传附件
                fjDialog();
                break;
            case R.id.ask_for_leave_more:
                //启动流程
                openMorePop();
                break;
            case R.id.ll_oa_zcdf:
                //暂存待发
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    startProcessInstance(1);
                }
                break;
            case R.id.ll_oa_fs:
                //流程发送
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    startProcessInstance(0);
                }
                break;
            case R.id.ll_oa_bh:
                //流程回退
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    completeTask(2);
                }
                break;
            case R.id.ll_oa_ty:
                //同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    completeTask(1);
                }
                break;
            // Draft and new modes open the definition chart by procDefId; all other modes open the
            // chart for the record by recordId.
            case R.id.ll_oa_show_lc:
                //流程图
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(GoOutJingWaiActivity.this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(GoOutJingWaiActivity.this, recordId);
                }
                break;
            case R.id.btn_process_recall:
                //撤回
                showChDialog();
                break;
            // The traceId extra from launch is combined with procDefId by AppConstant.getTraceUrl
            // into the page URL.
            case R.id.btn_process_view_traces:
                //查看流程图
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
        }
    }

    /**
     * Asks for confirmation before recalling. Initiator mode stops the process by recordId with
     * the traceId extra as procInsId; handled mode calls it back, also sending actId as activityId
     * and the user id when a user is present. Other modes send nothing, and the dialog closes in
     * every case.
     */
    private void showChDialog() {
        View outerView = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = (LinearLayout) outerView.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = (LinearLayout) outerView.findViewById(R.id.ll_oa_sure);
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
        loadingDialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth
                (context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Builds the approve (flag 1) or reject (any other flag) request for the node in nodeId. The
     * node picks which comment field to read; its text, or 同意/驳回 when empty, is sent twice: under
     * the node's field with four spaces, nickname, four spaces, current time and CRLF appended,
     * and bare as comment. The node's result is "1" or "2" with a subject time. A nodeId matching
     * no case sends only userId, taskId, recordId and result. getUpUserInfo must be non-null.
     */
    private void completeTask(int flag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        map.put("result", flag == 1 ? "1" : "2");
        String time = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        switch (nodeId) {
            case "usertask1":   //部门领导
                if (flag == 1) {
                    map.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) + time);
                } else {
                    map.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()) + time);
                }
                if (flag == 1) {
                    map.put("comment", (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()));
                } else {
                    map.put("comment", (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                }
                map.put("deptResult", flag == 1 ? "1" : "2");
                map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2"://主要领导审批
                if (flag == 1) {
                    map.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) + time);
                } else {
                    map.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()) + time);
                }
                if (flag == 1) {
                    map.put("comment", (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()));
                } else {
                    map.put("comment", (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                }
                map.put("manageLeaderResult", flag == 1 ? "1" : "2");
                map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":
                if (flag == 1) {
                    map.put("chiefLeaderComm", (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) + time);
                } else {
                    map.put("chiefLeaderComm", (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts()) + time);
                }
                if (flag == 1) {
                    map.put("comment", (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()));
                } else {
                    map.put("comment", (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts()));
                }
                map.put("chiefLeaderResult", flag == 1 ? "1" : "2");
                map.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask4":   //党支部审批
                if (flag == 1) {
                    map.put("partyDeptComm", (Tools.isEmpty(partyDeptComm.getTexts()) ? "同意" : partyDeptComm.getTexts()) + time);
                } else {
                    //驳回
                    map.put("partyDeptComm", (Tools.isEmpty(partyDeptComm.getTexts()) ? "驳回" : partyDeptComm.getTexts()) + time);
                }
                if (flag == 1) {
                    map.put("comment", (Tools.isEmpty(partyDeptComm.getTexts()) ? "同意" : partyDeptComm.getTexts()));
                } else {
                    map.put("comment", (Tools.isEmpty(partyDeptComm.getTexts()) ? "驳回" : partyDeptComm.getTexts()));
                }
                map.put("partyDeptResult", flag == 1 ? "1" : "2");
                map.put("partyDeptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }
        // Approval and rejection send the same map to different presenter calls.
        if (flag == 1) {
            //同意
            getmPresenter().completeTask(map);
        } else {
            //驳回
            getmPresenter().rejectProcess(map);
        }
    }

    /**
     * Shows the message, then closes the screen 2000 ms later through a new Handler on the calling
     * thread, leaving time to read it.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭Activity
                finish();
            }
        }, 2000);
    }

    /**
     * 启动流程弹窗
     */
    private void openMorePop() {
        // Skips when the popup is already open; otherwise it builds the more-actions popup and
        // reveals what each mode allows: trace, task view and recall for FAQI and YIBAN, save for
        // draft and new. Other modes keep the layout's defaults.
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
     * Each call replaces popupWindow with a new popup that uses this activity as its click
     * listener, so the open checks in openMorePop see only the latest one. The negative y offset
     * of popup height plus bar height moves it from below the bottom bar to just above it.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // 以某个控件的x和y的偏移量位置开始显示窗口
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    private boolean checkForm() {
        if (!compareDateTime(s_startDate, s_endDate)) {
            //如果是同一天
            if (s_startDate.equals(s_endDate)) {
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            } else {
                showAlert("结束时间必须大于开始时间");
                return false;
            }
        }
        if (num == 0) {
            showAlert("这段时间不需要申请外出!如果排班有问题请联系管理员");
            return false;
        }
        return true;
    }

    /**
     * 比较两个日期的大小，日期格式为yyyy-MM-dd
     *
     * @param startTime the first date
     * @param endTime the second date
     * @return true <br/>false
     */
    private boolean compareDateTime(String startTime, String endTime) {
        try {
            // Returns true only when endTime is strictly later than startTime. Equal dates and unparsable
            // input both return false.
            Date date2 = sdf.parse(endTime);
            Date date1 = sdf.parse(startTime);
            if (date2.getTime() > date1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wires the views of popups created by showPop, chosen by layout id. The upload popup repeats
     * fjDialog's three sources and request codes but closes the popup instead of a dialog. In the
     * more popup, recall sends the same requests as showChDialog without asking for confirmation,
     * and the trace and task-view buttons close the popup after launching their screens.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                        }
                        tempAttachmentUrls =
                                tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        // 关闭窗口
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls =
                                tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        // 关闭窗口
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
                        tempAttachmentUrls =
                                tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        // 关闭窗口
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(GoOutJingWaiActivity.this, "点击速度过快，请休息一会");
                        } else {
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
                        DetailWebViewActivityTwo.launch(GoOutJingWaiActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(GoOutJingWaiActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    //照相的方法
    private void openCamera() {
        // Names the file by the current milliseconds under the app's image directory and keeps it
        // in tempFile; with EXTRA_OUTPUT set the camera result carries no image, so case 100 reads
        // this file back instead.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"),
                System.currentTimeMillis() + ".jpg");
        // 下面这句指定调用相机拍照后的照片存储的路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri mUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);//通过FileProvider创建一个content类型的Uri（android 7.0需要这样的方法跨应用访问）
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Request code 100 routes the result to the camera case of onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Handles the three attachment sources and the user picker. Each upload branch reads the
     * file's name and size into the temp fields, posts UPLOADING for the loading prompt, and hands
     * the file to AmazonUtil, whose callback posts UPLOAD_FINISH with the URL to mHandler. Camera
     * and gallery uploads use the key userId_millis.jpg and run only with a logged-in user;
     * document-picker files keep their own name as key. Results other than RESULT_OK do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 101:
                //选取图片
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // FileHelper resolves the content URI to a file path; when it returns null the
                    // user gets an alert and no upload starts.
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            // Stores the picked users' names and ids, then runs into default, which only breaks.
            case 109:
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
            default:
                break;
        }
    }

    /**
     * Appends the finished upload as a row with no resource id, then rebuilds the three attachment
     * strings from every row without a resource id, so uploads are joined in the order they
     * finished, after any rows loaded for a resubmission. The size is the file length read in
     * onActivityResult.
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
            attachmentUrls =
                    attachmentNames =
                            attachmentSizes = "";
        }
        mUploadFilesAdapter.notifyDatas();
    }

    /**
     * When data says a next step is needed and no users are picked yet, it alerts, reveals the
     * approval section with 主要领导审批 as the only next-step option, and sends nothing, so the user
     * must pick people and send again. Otherwise it hides the section when no next step is needed
     * and sends map; save and submit both go to the presenter's startProcessInstance.
     */
    public void isNextStep(final HashMap<String, Object> data, int flag, HashMap<String, String> map) {
        if (data.get("isNextStep").toString().toLowerCase().equals("true") && Tools.isEmpty(selectedUsersId)) {
            XLog.e("需要选人");
            showAlert("请选择下一步办理人员");
            auditingContainer.setVisibility(View.VISIBLE);//是否走下一步审批
            nextStep.setVisibility(View.VISIBLE);
            userNames.setVisibility(View.VISIBLE);
            oDatas.clear();
            oDatas.add("主要领导审批");
            nextStep.setTexts("主要领导审批");
            comment.setVisibility(View.GONE);
        } else {
            XLog.e("不需要选人，继续搞起来");
            // 不需要选人 直接请求接口  重新调用接口
            if (!data.get("isNextStep").toString().toLowerCase().equals("true")) {
                auditingContainer.setVisibility(View.GONE);//是否走下一步审批
            }
            switch (flag) {
                default:
                    //提交
                    getmPresenter().startProcessInstance(map);
                    break;
                case 1:
                    //暂存
                    getmPresenter().startProcessInstance(map);
                    break;
            }
        }
    }
}
