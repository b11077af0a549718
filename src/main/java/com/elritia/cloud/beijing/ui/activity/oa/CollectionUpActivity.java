/*
 * Drives the incoming-document form screen titled "收文拟办". The launch type read from the intent
 * decides which presenter request loads the record (getProcRecordData, toCompleteTask,
 * initProgress or toEditProc) and which buttons start out visible. initDefautData then takes the
 * loaded map and fills the form rows. It matches any formConfigs entries against the rows to pick
 * a workflow nodeId and fieldId, and these set the next-step options in oDatas and the visible
 * controls. Sending or saving goes through startProcessInstance, and approving or rejecting goes
 * through completeTask. Attachments from the file picker, gallery or camera are uploaded, reported
 * back through mHandler, added to uploadFiles and flattened into comma-joined strings for the next
 * submission.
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
import android.widget.RadioGroup;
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
import com.elritia.cloud.beijing.present.oa.CollectionUpPresent;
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
import com.elritia.cloud.beijing.widget.NormalProgressNewItem;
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
 * Acts as the click listener for its fixed buttons and as CommonPopupWindow.ViewInterface, so
 * showPop passes itself to the popup builder and getChildView wires the popup's buttons. All form
 * and workflow state lives in the fields below and is shared by the load, dialog, upload and
 * submit paths, so a change to one field's meaning has to be checked in each of those paths.
 */
public class CollectionUpActivity extends BaseActivity<CollectionUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {


    /**
     * Header above the attachment list; it is shown or hidden together with rvUploadFiles whenever
     * the list becomes non-empty or empty.
     */
    private ConstraintLayout uploadFileTitle;
    private RecyclerView rvUploadFiles;
    /**
     * Bottom action bar. The keyboard listener in initData hides it while the soft keyboard is
     * open, and showPop anchors popups just above it.
     */
    private LinearLayout collectionBottomView;
    /**
     * Holds the next-step, handler, result and comment rows. Its visibility is part of the submit
     * rules: startProcessInstance and completeTask only require or send nextUserIds when both this
     * container and userNames are visible.
     */
    private LinearLayout auditingContainer;
    private LinearLayout collectionUploading;
    /**
     * Urge button, made visible only in initDefautData for LAUNCHTYPE_YIBAN records whose
     * procStatus is "1.0" when the user's position is "2". That same branch sets creator,
     * procDefId and procInsId, which the urge request reads.
     */
    private LinearLayout tvUrge;
    private LinearLayout collectionMore;
    private CommonPopupWindow popupWindow;

    private TextView txt_oa_title;
    private TextView txt_oa_ty;
    private LinearLayout proContainer;

    /**
     * Header rows of the document. Their text is read with getTexts when submitting and written
     * with setTexts when a record loads; fileTitle is the one NormalProgressNewItem, so every loop
     * over proContainer checks both row classes.
     */
    private NormalProgressItem fileNumber;
    private NormalProgressItem receiveTime;
    private NormalProgressNewItem fileTitle;
    private NormalProgressItem urgency;
    private NormalProgressItem fromType;
    private NormalProgressItem fromDept;

    /**
     * Opinion rows, one per workflow stage. completeTask builds the new text for whichever one
     * belongs to the current node by joining the typed comment, the user's nickname and a
     * timestamp with the row's existing text.
     */
    private NormalProgressItem creatorComm;
    private NormalProgressItem leaderComm;
    private NormalProgressItem deptComm;
    private NormalProgressItem dept2Comm;
    private NormalProgressItem grCadreLeaderComm;

    /**
     * Auditing block. nextStep shows the chosen option from oDatas, userNames the chosen handlers,
     * result an agree or disagree radio read at node usertask2, and comment the free-text opinion
     * used by completeTask.
     */
    private NormalProgressItem nextStep;
    private NormalProgressItem userNames;
    private NormalProgressItem result;
    private NormalProgressItem comment;


    private LinearLayout ll_title_back;
    private LinearLayout ll_oa_zcdf;
    private LinearLayout ll_oa_fs;
    private LinearLayout ll_oa_bh;
    private LinearLayout ll_oa_ty;

    private TextView tvNext;
    private TextView tvBack;
    private TextView btnDisagree;
    private TextView btnAgree;


    /**
     * Attachment button; it is only made visible for LAUNCHTYPE_NEW, LAUNCHTYPE_CAOGAOXIANG and
     * LAUNCHTYPE_AGAIN_DEIT, the launch types in which the attachment list can be edited.
     */
    private LinearLayout ll_oa_fj_btn;
    private LinearLayout ll_oa_show_lc;

    /**
     * Launch type from the "launchType" intent extra, set in initView. initData, initDefautData,
     * onClick and the popup code all branch on it with equals, so the extra has to be present
     * before initData switches on it.
     */
    private String LAUNCHTYPE;
    private LinearLayout btn_process_view_traces;
    private LinearLayout btn_process_recall;
    /**
     * Process definition id from the intent. The urge branch of initDefautData replaces it with
     * the record's own procDefId, and the trace URL and the submit map use whichever value is
     * current.
     */
    private String procDefId;
    /**
     * Server record id. It is sent as recordId when approving, rejecting or recalling, and when
     * saving or re-submitting a draft or a re-edited record.
     */
    private String recordId;
    private String deploymentId;
    /**
     * Task id for LAUNCHTYPE_DAIBAN, read from the "procDefId" intent extra and sent unchanged by
     * completeTask.
     */
    private String taskId;
    /**
     * Workflow node of the last formConfigs entry that matched a form row. It stays "" until
     * initDefautData finds a match, and completeTask routes on it and sends it as nodeId.
     */
    private String nodeId = "";
    private String procInsId;
    private String creator;

    /**
     * mDatas holds urgency options as "label#value" strings appended by showUrgencyDegreeType.
     * oDatas holds the next-step labels offered by showNextStepDialog and is cleared and refilled
     * for each node in initDefautData.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private ArrayList<String> nDatas = new ArrayList<>();
    private ArrayList<String> oDatas = new ArrayList<>();
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;

    private int mSelectedIndex;
    /**
     * Field id of the last matched formConfigs entry. completeTask combines it with nodeId to
     * choose a case.
     */
    private String fieldId = "";
    /**
     * Selected urgency as a full "label#value" string. startProcessInstance rejects an empty value
     * and sends only the part after '#', while the urgency row shows only the label.
     */
    private String mText = "";
    private String nText = "";
    private String oText = "";
    /**
     * Receive time used for validation. It is set from loaded data or by the date dialog, which
     * also writes the same string into the receiveTime row.
     */
    private String s_receiveTime = "";
    private String s_applyTime = "";
    private String s_name = "";
    private String s_urgency = "";
    private String s_fromType = "";
    /**
     * Current result code: "1" for agree, "2" for reject. The radio group and the approve and
     * reject buttons overwrite it.
     */
    private String s_result = "1";
    /**
     * Ids of the chosen next handlers, from the "users_id" result in onActivityResult or from a
     * loaded record's nextUserIds. Confirming a new next step clears it, so handlers picked for
     * another step are never sent.
     */
    private String selectedUsersId = "";
    /**
     * Department id appended after '#' in the NormalSelectActivity argument. Gson numbers arrive
     * as doubles, so it is formatted with DecimalFormat("0"), turning 12.0 into "12".
     */
    private String deptId = "";

    /**
     * Comma-joined lists sent with submissions. They are rebuilt from uploadFiles, skipping items
     * with a resource id because the server already holds those, so after an edit they can start
     * with a comma that startProcessInstance strips.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";

    /**
     * Details of the single upload in progress: name and size are set before the upload starts and
     * the URL when it finishes. showFinalFile copies them into a new UploadFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;

    /**
     * Running total for getWorkday, which adds to it instead of to a local; startProcessInstance
     * resets it to 0. leaveDay keeps the last number parsed by showLeaveDay.
     */
    double num = 0;
    double leaveDay = 0;

    /**
     * Day-only format used by getWorkday and isWorkday, so dates must be "yyyy-MM-dd" strings for
     * the holiday list lookups to match.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private PromptDialog dialog;
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Comma-joined resource ids of server-side attachments removed in LAUNCHTYPE_CAOGAOXIANG. It
     * is sent as delResIds with every startProcessInstance call.
     */
    private String delResIds = "";
    private BottomDialog bottomDialog;
    /**
     * Output file for the camera capture. openCamera creates it and request 100 reads it, so its
     * path is saved across activity recreation.
     */
    private File tempFile;

    /**
     * Activity id from the intent, sent as activityId when a LAUNCHTYPE_YIBAN record is recalled.
     */
    private String actId = "";


    /**
     * Saves the camera file path, because the activity can be destroyed while the camera app is in
     * front; without it, tempFile would be null when result 100 arrives after recreation.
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
        // Restores the camera file saved by onSaveInstanceState before any result can use it.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run first: initView binds every view and reads LAUNCHTYPE, both of which the switch
        // below depends on.
        initView();
        // Hides the bottom action bar while the soft keyboard is up, so the bar does not ride on
        // top of the keyboard over the form, and restores it when the keyboard closes.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean visible, int height) {
                        if (visible) {
                            collectionBottomView.setVisibility(View.GONE);
                        } else {
                            collectionBottomView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();


        // Every load request carries the user id. Each launch type adds its own keys and starts
        // one presenter request; the visibility set here is only a starting point that
        // initDefautData may change once data arrives.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUpUserInfo().getId()));
        switch (LAUNCHTYPE) {
            // View-only mode: loads the record by id and hides the bottom bar, approve, reject,
            // attachment, auditing block and send.
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                collectionBottomView.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Records the user started or already handled: same load as view-only, but the bottom
            // bar stays so the trace, progress and recall actions shown below remain reachable.
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Pending task: asks the presenter for the task form by taskId and recordId. The
            // approve button is shown with the label "办理", along with the handler and comment
            // rows; the agree or disagree radio stays hidden.
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "2");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                txt_oa_ty.setText("办理");
                userNames.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                break;
            // Copied-to records: the same view-only load, plus copyCcRead "1" sent with the
            // request.
            case "LAUNCHTYPE_CHAOSONG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("copyCcRead", "1");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                collectionBottomView.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // New form: initProgress with the deployment and definition ids. Attachments can be
            // added, and the result and comment rows stay hidden because there is no task to judge
            // yet.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType", "2");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            // Draft: loaded for editing with toEditProc. For position "1" the auditing block is
            // hidden; for position "2" it offers the two options "各部门领导审阅" and "领导会签",
            // preselecting the first.
            case "LAUNCHTYPE_CAOGAOXIANG":
                actId = getIntent().getStringExtra("actId");
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                if (getUpUserInfo().getPosition().equals("1")) {
                    auditingContainer.setVisibility(View.GONE);
                } else if (getUpUserInfo().getPosition().equals("2")) {
                    auditingContainer.setVisibility(View.VISIBLE);
                    oDatas.clear();
                    oDatas.add("各部门领导审阅");
                    oDatas.add("领导会签");
                    comment.setVisibility(View.GONE);
                    nextStep.setTexts("各部门领导审阅");
                    result.setVisibility(View.GONE);
                    userNames.setVisibility(View.VISIBLE);
                }
                break;
            // Re-edit of a returned record: loaded with toEditProc like a draft, with attachments
            // editable and no result or comment rows.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
        }

        // The process-view button is hidden by default. Only launch types with an existing
        // instance (LAUNCHTYPE_FAQI and LAUNCHTYPE_YIBAN) get it, together with the trace and
        // recall buttons.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")
                ||
                LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")
        ) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // The save-draft button applies only to forms not yet submitted: drafts and new forms.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // Urgency options are requested for every launch type, because both the urgency dialog and
        // the label lookup depend on mDatas.
        getmPresenter().getUrgrencyDegreeType();
    }

    /**
     * Appends a single next-step option without clearing, so each call adds another copy of it to
     * the wheel.
     */
    public void showNextStepType() {
        oDatas.add("领导阅视");
    }

    /**
     * Binds views and sets up the attachment list. It reads LAUNCHTYPE itself, because only drafts
     * and new forms get the remove listener.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_ty = findViewById(R.id.txt_oa_ty);
        txt_oa_title.setText("收文拟办");

        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        collectionBottomView = findViewById(R.id.collection_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        collectionUploading = findViewById(R.id.collection_uploading);
        tvUrge = findViewById(R.id.tv_urge);
        collectionMore = findViewById(R.id.collection_more);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the same uploadFiles list this activity edits, so each change
        // to uploadFiles only needs a notify call to appear on screen.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Attachments can be removed only while the form is still editable as a draft or new form;
        // in other modes child clicks on list items do nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") ||
                LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // In CAOGAOXIANG a removed item loaded from the server carries its
                        // resource id in the view tag. The tag is appended to delResIds, comma-separated,
                        // and sent with the next save or submit.
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // After removal the flattened strings are rebuilt from scratch, so a removed
                    // upload is no longer sent.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();

                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Example: items [B with res id, C without] give i=0 skipped, then i=1
                        // gives "" + "," + C = ",C". The leading comma is removed in
                        // startProcessInstance, and items that already have a res id never appear
                        // because the server holds them.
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

        // Tapping any attachment, loaded or newly uploaded, opens its URL in the in-app web view.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(CollectionUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        collectionUploading.setOnClickListener(this);
        collectionMore.setOnClickListener(this);
        tvUrge.setOnClickListener(this);
        proContainer = findViewById(R.id.proContainer);
        fileNumber = findViewById(R.id.fileNumber);
        receiveTime = findViewById(R.id.receiveTime);
        fileTitle = findViewById(R.id.fileTitle);
        urgency = findViewById(R.id.urgency);
        fromType = findViewById(R.id.fromType);
        fromDept = findViewById(R.id.fromDept);
        creatorComm = findViewById(R.id.creatorComm);
        leaderComm = findViewById(R.id.leaderComm);
        deptComm = findViewById(R.id.deptComm);
        dept2Comm = findViewById(R.id.dept2Comm);
        grCadreLeaderComm = findViewById(R.id.grCadreLeaderComm);
        nextStep = findViewById(R.id.nextStep);
        userNames = findViewById(R.id.userNames);
        result = findViewById(R.id.result);
        comment = findViewById(R.id.comment);
        // Opens the next-step wheel and writes the choice into the row's fieldInfo TextView, the
        // same view nextStep.getTexts reads.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextStepDialog(view.findViewById(R.id.fieldInfo));
            }
        });


        // Opens the user picker with "2" and an argument of the current next step joined to deptId
        // by '#'; for example "基础干部" and "12" give "基础干部#12". Request 109 in onActivityResult
        // reads "users_name" and "users_id".
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextStep.getTexts().equals("基础干部") && Tools.notEmpty(deptId)) {
                    NormalSelectActivity.launch(CollectionUpActivity.this, "2", null, null, null, null, nextStep.getTexts() + "#" + deptId);
                } else {
                    NormalSelectActivity.launch(CollectionUpActivity.this, "2", null, null, null, null, nextStep.getTexts() + "#" + deptId);
                }
            }
        });


        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);

        // Send is visible by default; the initData switch and an editType of "check" hide it where
        // submitting does not apply.
        ll_oa_fs = findViewById(R.id.ll_oa_fs);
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
    }

    /**
     * Does nothing when oDatas is empty, which is the case at node usertask2 with leaderComm,
     * whose options are cleared. The wheel preselects index 0 and oText is preset to that item, so
     * confirming without scrolling picks the first option.
     */
    private void showNextStepDialog(TextView fieldView) {
        if (oDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog dlg = new Dialog(context, R.style.MyDialog);
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
            WheelView wv = view.findViewById(R.id.wheelview);
            oText = "";
            wv.setOffset(2); // 设置偏移量
            wv.setItems(oDatas);
            wv.setSeletion(0);  // 设置初始化选中
            oText = oDatas.get(0);
            Button btn = view.findViewById(R.id.btn);
            TextView txt_oa_title = view.findViewById(R.id.title);
            txt_oa_title.setText("下一步");
            Button bth = view.findViewById(R.id.btn2);

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming writes the option and sets the handler row's visibility to match
                    // it: "基础干部", "领导会签" and "各部门领导审阅" need handlers, "办结" and "办结交发起人" do not.
                    // Options not listed, such as "指派相关人员办理", leave the visibility as it was.
                    fieldView.setText(oText);
                    if (oText.equals("基础干部")) {
                        userNames.setVisibility(View.VISIBLE);
                    } else if (oText.equals("办结")) {
                        userNames.setVisibility(View.GONE);
                    } else if (oText.equals("领导会签")) {
                        userNames.setVisibility(View.VISIBLE);
                    } else if (oText.equals("各部门领导审阅")) {
                        userNames.setVisibility(View.VISIBLE);
                    } else if (oText.equals("办结交发起人")) {
                        userNames.setVisibility(View.GONE);
                    }
                    // Clearing both the shown names and selectedUsersId keeps handlers chosen for
                    // the previous step from being sent with the new one.
                    userNames.setTexts("");
                    selectedUsersId = "";
                    dlg.dismiss();
                }
            });
            // Cancel only closes the dialog; the field keeps its previous text even if the wheel
            // was moved, because only confirm writes oText out.
            bth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
            // The dialog is sized to the full device width and height and has no
            // cancel-on-outside, so only its two buttons close it.
            dlg.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dlg.show();
        }
    }

    /**
     * Puts all five extras under fixed keys. "launchType" is required by initView, and "traceId"
     * is later used as the process instance id for recall, the trace web page and the progress
     * screen.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType,
                              String traceId, String actId) {
        Router.newIntent(activity).to(CollectionUpActivity.class).putString("procDefId", procDefId).putString("deploymentId", deploymentId)
                .putString("launchType", launchType).putString("traceId", traceId).putString("actId", actId).launch();
    }

    @Override
    public CollectionUpPresent getmPresenter() {
        return new CollectionUpPresent(this);
    }

    /**
     * Fills the form from a loaded map in four steps: editType flags, the per-launch-type fields,
     * a shared read of the nested procRecord for LAUNCHTYPE_DAIBAN and LAUNCHTYPE_AGAIN_DEIT, and
     * finally formConfigs matching. The last step runs last so its node-specific layout wins over
     * everything set before it.
     */
    public void initDefautData(HashMap<String, Object> data) {
        // "new" first hides the auditing block, then shows it again with the two next-step options
        // only for position "2" in LAUNCHTYPE_DAIBAN, LAUNCHTYPE_CAOGAOXIANG or LAUNCHTYPE_NEW;
        // "check" only hides the send button.
        if (data.get("editType") != null) {
            if (data.get("editType").toString().equals("new")) {
                auditingContainer.setVisibility(View.GONE);
                if (getUpUserInfo().getPosition() != null) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")
                            ||
                            LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")
                            ||
                            LAUNCHTYPE.equals("LAUNCHTYPE_NEW")
                    ) {
                        if (getUpUserInfo().getPosition().equals("2")) {
                            auditingContainer.setVisibility(View.VISIBLE);
                            oDatas.clear();
                            oDatas.add("各部门领导审阅");
                            oDatas.add("领导会签");
                            nextStep.setTexts("各部门领导审阅");
                            result.setVisibility(View.GONE);
                            userNames.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (data.get("editType").toString().equals("check")) {
                ll_oa_fs.setVisibility(View.GONE);
            }
        }

        // 待办与重新编辑时读取 procRecord 中的通用表单数据
        boolean readProcRecord = false;
        // Read-only launch types keep their fields at the top level of data, while editable drafts
        // and re-edits keep them inside the nested "procRecord" map.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN":
                readProcRecord = true;
                break;
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_CHAOSONG":
                // Adding attachments is hidden for every record that is only being viewed.
                collectionUploading.setVisibility(View.GONE);
                // Gson stores untyped numbers as Double, so a procStatus of 1 is compared as the
                // string "1.0". creator is formatted the same way, so 42.0 becomes "42", before
                // the urge button is shown.
                if ("1.0".equals(String.valueOf(data.get("procStatus")))
                        && getUpUserInfo().getPosition().equals("2")
                        && LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")
                ) {
                    if (data.get("creator") != null) {
                        creator = new DecimalFormat("0").format((data.get("creator"))) + "";
                    }
                    procDefId = String.valueOf(data.get("procDefId"));
                    procInsId = String.valueOf(data.get("procInsId"));
                    tvUrge.setVisibility(View.VISIBLE);
                }
                if (data.get("applyTime") != null)
                    s_applyTime = data.get("applyTime").toString();
                if (data.get("deptId") != null)
                    deptId = data.get("deptId").toString();

                if (data.get("fileNumber") != null) {
                    fileNumber.setTexts(data.get("fileNumber").toString());
                }
                if (data.get("receiveTime") != null) {
                    receiveTime.setTexts(data.get("receiveTime").toString());
                    s_receiveTime = data.get("receiveTime").toString();
                }
                if (data.get("fileTitle") != null) {
                    fileTitle.setTexts(data.get("fileTitle").toString());
                }
                if (data.get("urgency") != null) {
                    // Only the stored urgency value is known here; the presenter resolves it to a
                    // name, which comes back through setUrgrencyDegreeName.
                    getmPresenter().getUrgrencyDegreeName(data.get("urgency").toString());
                }
                if (data.get("fromType") != null) {
                    setDocumentName(data.get("fromType").toString());
                }
                // Keeps the stored handler ids so they can be re-sent, and asks the presenter for
                // their display names.
                if (data.get("nextUserIds") != null) {
                    selectedUsersId = data.get("nextUserIds").toString();
                    getmPresenter().getNextUserName(data.get("nextUserIds").toString());
                }
                if (data.get("fromDept") != null) {
                    fromDept.setTexts(data.get("fromDept").toString());
                }
                if (data.get("creatorComm") != null) {
                    creatorComm.setTexts(data.get("creatorComm").toString());
                }
                if (data.get("leaderComm") != null) {
                    leaderComm.setTexts(data.get("leaderComm").toString());
                }
                if (data.get("deptComm") != null) {
                    deptComm.setTexts(data.get("deptComm").toString());
                }
                if (data.get("dept2Comm") != null) {
                    dept2Comm.setTexts(data.get("dept2Comm").toString());
                }
                if (data.get("grCadreLeaderComm") != null) {
                    grCadreLeaderComm.setTexts(data.get("grCadreLeaderComm").toString());
                }

                // Attachment fields are parallel comma lists. Items are built only when names and
                // URLs split to the same length, and attachmentResIds must have at least as many
                // entries. Example: "a.pdf,b.jpg" with "u1,u2" gives two items. Entries with an
                // empty name or URL are dropped, and each kept item carries a res id, so it is
                // left out of the upload strings.
                if (data.get("appAttachmentNames") != null
                        && data.get("appAttachmentUrls") != null
                ) {
                    if (!TextUtils.isEmpty(data.get("appAttachmentNames").toString())
                            && !TextUtils.isEmpty(data.get("appAttachmentUrls").toString())
                    ) {
                        String[] names = data.get("appAttachmentNames").toString().split(",");
                        String[] urls = data.get("appAttachmentUrls").toString().split(",");
                        String[] resIds = data.get("attachmentResIds").toString().split(",");
                        if (names.length == urls.length) {
                            for (int i = 0; i < names.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(names[i]);
                                uploadFile.setAttachmentUrls(urls[i]);
                                uploadFile.setAttachmentSizes(0);
                                uploadFile.setAttachmentResIds(resIds[i]);

                                if (!uploadFile.getAttachmentNames().equals("")
                                        && !uploadFile.getAttachmentUrls().equals("")
                                ) {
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
                break;
            // A new form only needs the apply time, which must be present, and the department id,
            // formatted so 12.0 becomes "12"; every other field starts empty.
            case "LAUNCHTYPE_NEW":
                s_applyTime = data.get("applyTime").toString();
                deptId = data.get("deptId") == null ? "" : new DecimalFormat("0").format((data.get("deptId"))) + "";
                break;
            // The department id may arrive as a number or a string and is normalised either way;
            // the remaining fields come from the shared procRecord read after the switch.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (linkedTreeMap != null) {
                        if (linkedTreeMap.get("deptId") != null && !TextUtils.isEmpty((CharSequence) linkedTreeMap.get("deptId"))) {
                            deptId = linkedTreeMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(linkedTreeMap.get("deptId")) : linkedTreeMap.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                    }
                }
                readProcRecord = true;
                break;
            // Drafts unlock every row except the four opinion rows by setting readOnly "0", and
            // tag each row with its field id, so the click listener below can open the urgency
            // wheel or date picker for the matching row.
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")
                ) {
                    auditingContainer.setVisibility(View.GONE);
                    if (getUpUserInfo().getPosition() != null) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")
                                ||
                                LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")
                                ||
                                LAUNCHTYPE.equals("LAUNCHTYPE_NEW")
                        ) {
                            if (getUpUserInfo().getPosition().equals("2")) {
                                auditingContainer.setVisibility(View.VISIBLE);
                                oDatas.clear();
                                oDatas.add("各部门领导审阅");
                                oDatas.add("领导会签");
                                nextStep.setTexts("各部门领导审阅");
                                result.setVisibility(View.GONE);
                                userNames.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Walks the form container itself rather than a field list, so adding a row to
                    // the layout is enough for it to be unlocked here.
                    for (int i = 0; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            final NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!normalProgressItem.getFieldId().equals("leaderComm")
                                    && !normalProgressItem.getFieldId().equals("deptComm")
                                    && !normalProgressItem.getFieldId().equals("dept2Comm")
                                    && !normalProgressItem.getFieldId().equals("grCadreLeaderComm")
                            ) {
                                normalProgressItem.setReadOnly("0");
                            }
                            EditText textView = normalProgressItem.findViewById(R.id.fieldInfo);
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            // The field id is read back from the view tag at click time; rows
                            // other than urgency and receiveTime ignore clicks.
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String fieldId = (String) v.getTag();
                                    if (fieldId.equals("urgency")) {
                                        showUrgencyDialog(textView);
                                    } else if (fieldId.equals("receiveTime")) {
                                        showDataDialog(textView);
                                    }
                                }
                            });
                        } else if (proContainer.getChildAt(i) instanceof NormalProgressNewItem) {
                            final NormalProgressNewItem normalProgressItem = (NormalProgressNewItem) proContainer.getChildAt(i);
                            if (!normalProgressItem.getFieldId().equals("leaderComm")
                                    && !normalProgressItem.getFieldId().equals("deptComm")
                                    && !normalProgressItem.getFieldId().equals("dept2Comm")
                                    && !normalProgressItem.getFieldId().equals("grCadreLeaderComm")
                            ) {
                                normalProgressItem.setReadOnly("0");
                            }
                            EditText textView = normalProgressItem.findViewById(R.id.fieldInfo);
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String fieldId = (String) v.getTag();
                                    if (fieldId.equals("urgency")) {
                                        showUrgencyDialog(textView);
                                    } else if (fieldId.equals("receiveTime")) {
                                        showDataDialog(textView);
                                    }
                                }
                            });
                        }
                    }
                }
                // Draft fields sit inside procRecord. Missing keys leave the row unchanged, unlike
                // the shared read below, which writes "" for missing keys.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (linkedTreeMap != null) {
                        if (linkedTreeMap.get("applyTime") != null)
                            s_applyTime = linkedTreeMap.get("applyTime").toString();
                        if (linkedTreeMap.get("deptId") != null)
                            deptId = linkedTreeMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(linkedTreeMap.get("deptId")) : linkedTreeMap.get("deptId").toString();

                        if (linkedTreeMap.get("fileNumber") != null) {
                            fileNumber.setTexts(linkedTreeMap.get("fileNumber").toString());
                        }
                        if (linkedTreeMap.get("receiveTime") != null) {
                            receiveTime.setTexts(linkedTreeMap.get("receiveTime").toString());
                            s_receiveTime = linkedTreeMap.get("receiveTime").toString();
                        }
                        if (linkedTreeMap.get("fileTitle") != null) {
                            fileTitle.setTexts(linkedTreeMap.get("fileTitle").toString());
                        }
                        if (linkedTreeMap.get("urgency") != null) {
                            getmPresenter().getUrgrencyDegreeName(linkedTreeMap.get("urgency").toString());
                        }
                        if (linkedTreeMap.get("fromType") != null) {
                            setDocumentName(linkedTreeMap.get("fromType").toString());
                        }
                        if (linkedTreeMap.get("nextUserIds") != null) {
                            selectedUsersId = linkedTreeMap.get("nextUserIds").toString();
                            getmPresenter().getNextUserName(linkedTreeMap.get("nextUserIds").toString());
                        }
                        if (linkedTreeMap.get("fromDept") != null) {
                            fromDept.setTexts(linkedTreeMap.get("fromDept").toString());
                        }
                        if (linkedTreeMap.get("creatorComm") != null) {
                            creatorComm.setTexts(linkedTreeMap.get("creatorComm").toString());
                        }
                        if (linkedTreeMap.get("leaderComm") != null) {
                            leaderComm.setTexts(linkedTreeMap.get("leaderComm").toString());
                        }
                        if (linkedTreeMap.get("deptComm") != null) {
                            deptComm.setTexts(linkedTreeMap.get("deptComm").toString());
                        }
                        if (linkedTreeMap.get("dept2Comm") != null) {
                            dept2Comm.setTexts(linkedTreeMap.get("dept2Comm").toString());
                        }
                        if (linkedTreeMap.get("grCadreLeaderComm") != null) {
                            grCadreLeaderComm.setTexts(linkedTreeMap.get("grCadreLeaderComm").toString());
                        }

                        if (linkedTreeMap.get("appAttachmentNames") != null
                                && linkedTreeMap.get("appAttachmentUrls") != null
                        ) {
                            if (!TextUtils.isEmpty(linkedTreeMap.get("appAttachmentNames").toString())
                                    && !TextUtils.isEmpty(linkedTreeMap.get("appAttachmentUrls").toString())
                            ) {
                                String[] names = linkedTreeMap.get("appAttachmentNames").toString().split(",");
                                String[] urls = linkedTreeMap.get("appAttachmentUrls").toString().split(",");
                                // Drafts keep the server res id on each loaded attachment, so
                                // removing one in the list adds that id to delResIds.
                                String[] resIds = linkedTreeMap.get("attachmentResIds").toString().split(",");
                                if (names.length == urls.length) {
                                    for (int i = 0; i < names.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(names[i]);
                                        uploadFile.setAttachmentUrls(urls[i]);
                                        uploadFile.setAttachmentSizes(0);
                                        uploadFile.setAttachmentResIds(resIds[i]);
                                        if (!uploadFile.getAttachmentNames().equals("")
                                                && !uploadFile.getAttachmentUrls().equals("")
                                        ) {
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
                }
                break;
        }

        // Shared procRecord read for pending tasks and re-edits. Missing text fields are written
        // as "" so no old text survives; the urgency key must be present. Attachments here carry
        // no res id, so the upload strings are rebuilt from every item and re-sent.
        if (readProcRecord && data.get("procRecord") != null) {
            LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap<String, Object>) data.get("procRecord");
            if (linkedTreeMap != null) {
                s_applyTime = linkedTreeMap.get("applyTime") != null ? linkedTreeMap.get("applyTime").toString() : "";

                fileNumber.setTexts(linkedTreeMap.get("fileNumber") != null ? linkedTreeMap.get("fileNumber").toString() : "");
                receiveTime.setTexts(linkedTreeMap.get("receiveTime") != null ? linkedTreeMap.get("receiveTime").toString() : "");
                fileTitle.setTexts(linkedTreeMap.get("fileTitle") != null ? linkedTreeMap.get("fileTitle").toString() : "");
                getmPresenter().getUrgrencyDegreeName(linkedTreeMap.get("urgency").toString());
                setDocumentName(linkedTreeMap.get("fromType") != null ? linkedTreeMap.get("fromType").toString() : "");

                fromDept.setTexts(linkedTreeMap.get("fromDept") != null ? linkedTreeMap.get("fromDept").toString() : "");

                // This path reads deptId from "departmentId" instead of "deptId", formatting a
                // numeric 7.0 as "7".
                if (linkedTreeMap.get("departmentId") != null) {
                    deptId = linkedTreeMap.get("departmentId") == null ? "" : new DecimalFormat("0").format((linkedTreeMap.get("departmentId"))) + "";
                }

                if (linkedTreeMap.get("creatorComm") != null) {
                    creatorComm.setTexts(linkedTreeMap.get("creatorComm").toString());
                }

                if (linkedTreeMap.get("leaderComm") != null) {
                    leaderComm.setTexts(linkedTreeMap.get("leaderComm").toString());
                }

                if (linkedTreeMap.get("deptComm") != null) {
                    deptComm.setTexts(linkedTreeMap.get("deptComm").toString());
                }

                if (linkedTreeMap.get("dept2Comm") != null) {
                    dept2Comm.setTexts(linkedTreeMap.get("dept2Comm").toString());
                }

                if (linkedTreeMap.get("grCadreLeaderComm") != null) {
                    grCadreLeaderComm.setTexts(linkedTreeMap.get("grCadreLeaderComm").toString());
                }

                if (linkedTreeMap.get("appAttachmentNames") != null
                        && linkedTreeMap.get("appAttachmentUrls") != null
                ) {
                    if (!TextUtils.isEmpty(linkedTreeMap.get("appAttachmentNames").toString())
                            && !TextUtils.isEmpty(linkedTreeMap.get("appAttachmentUrls").toString())
                    ) {
                        String[] names = linkedTreeMap.get("appAttachmentNames").toString().split(",");
                        String[] urls = linkedTreeMap.get("appAttachmentUrls").toString().split(",");
                        if (names.length == urls.length) {
                            for (int i = 0; i < names.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(names[i]);
                                uploadFile.setAttachmentUrls(urls[i]);
                                uploadFile.setAttachmentSizes(0);
                                uploadFiles.add(uploadFile);
                            }
                            if (uploadFiles != null && uploadFiles.size() > 0) {
                                rvUploadFiles.setVisibility(View.VISIBLE);
                                uploadFileTitle.setVisibility(View.VISIBLE);
                                mUploadFilesAdapter.notifyDatas();
                                // Example: names "a,b" and URLs "u1,u2" give attachmentUrls
                                // "u1,u2", attachmentNames "a,b" and attachmentSizes "0,0", since
                                // loaded items have size 0.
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

                // The radio choice only changes s_result; completeTask at usertask2 reads the
                // result row's own state through getAgree.
                RadioGroup radioGroup = result.findViewById(R.id.radio);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        switch (i) {
                            case R.id.radio_agree:
                                s_result = "1";
                                break;
                            case R.id.radio_disagree:
                                s_result = "2";
                                break;
                        }
                    }
                });
            }
        }
        // Each config entry is matched by fieldId against every row in proContainer. Each match
        // overwrites fieldId and nodeId, so the last matching entry decides the node layout and
        // completeTask's routing. A null entry stops the inner scan for that entry through the
        // break.
        if (data.get("formConfigs") != null) {
            ArrayList<Object> arrayList = (ArrayList<Object>) data.get("formConfigs");
            if (arrayList != null) {
                for (int j = 0; j < arrayList.size(); j++) {
                    for (int k = 0; k < proContainer.getChildCount(); k++) {
                        if (proContainer.getChildAt(k) instanceof NormalProgressItem) {
                            final NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(k);
                            if (arrayList.get(j) == null) break;
                            if (((LinkedTreeMap<String, Object>) arrayList.get(j)).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                fieldId = ((LinkedTreeMap<String, Object>) arrayList.get(j)).get("fieldId") != null ? ((LinkedTreeMap<String, Object>) arrayList.get(j)).get("fieldId").toString() : "";
                                nodeId = ((LinkedTreeMap<String, Object>) arrayList.get(j)).get("nodeId") != null ? ((LinkedTreeMap<String, Object>) arrayList.get(j)).get("nodeId").toString() : "";
                                XLog.e("收文拟办--->" + nodeId);
                                // Exact node and field pairs each set the auditing block's options
                                // and buttons. completeTask recognises the same pairs with its
                                // regex, so adding a pair here means adding it there as well.
                                if (nodeId.equals("usertask1") && fieldId.equals("deptComm")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask3") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("各部门领导审阅");
                                    oDatas.add("领导会签");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("各部门领导审阅");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask4") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("各部门领导审阅");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("各部门领导审阅");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask5") && fieldId.equals("dept2Comm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("指派相关人员办理");
                                    oDatas.add("办结交发起人");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("指派相关人员办理");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask2") && fieldId.equals("leaderComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    nextStep.setTexts("拟办人");
                                    nextStep.setShowArrow(false);
                                    userNames.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask6") && fieldId.equals("grCadreLeaderComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask7") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    userNames.setTvFieldId("抄送给：");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    txt_oa_ty.setText("办结");
                                } else {
                                    // A node whose matched config names another field falls back
                                    // on nodeId alone; completeTask routes such nodes to the
                                    // "usertask1" to "usertask5" cases.
                                    if (nodeId.equals("usertask2")) {
                                        oDatas.clear();
                                        oDatas.add("拟办人");
                                        comment.setReadOnly("0");
                                        userNames.setReadOnly("0");
                                        nextStep.setTexts("拟办人");
                                        result.setVisibility(View.VISIBLE);
                                        userNames.setVisibility(View.GONE);
                                    } else if (nodeId.equals("usertask3")) {
                                        oDatas.clear();
                                        oDatas.add("部门主任");
                                        userNames.setReadOnly("0");
                                        comment.setVisibility(View.GONE);
                                        nextStep.setReadOnly("0");
                                        nextStep.setTexts("部门主任");
                                        result.setVisibility(View.GONE);
                                        userNames.setVisibility(View.VISIBLE);
                                        txt_oa_ty.setText("办理");
                                        ll_oa_ty.setVisibility(View.VISIBLE);
                                        ll_oa_bh.setVisibility(View.GONE);
                                    } else if (nodeId.equals("usertask4")) {
                                        oDatas.clear();
                                        oDatas.add("基础干部");
                                        oDatas.add("办结");
                                        userNames.setReadOnly("0");
                                        comment.setReadOnly("0");
                                        nextStep.setReadOnly("0");
                                        nextStep.setTexts("基础干部");
                                        txt_oa_ty.setText("办理");
                                        ll_oa_bh.setVisibility(View.GONE);
                                        result.setVisibility(View.GONE);
                                        userNames.setVisibility(View.VISIBLE);
                                        auditingContainer.setVisibility(View.VISIBLE);
                                    } else if (nodeId.equals("usertask5")) {
                                        oDatas.clear();
                                        oDatas.add("办结");
                                        comment.setReadOnly("0");
                                        nextStep.setReadOnly("0");
                                        nextStep.setTexts("结束");
                                        result.setVisibility(View.GONE);
                                        userNames.setVisibility(View.GONE);
                                    }
                                }
                                // The config's readonly number arrives as a Gson Double and is
                                // formatted as an integer string, so 1.0 becomes "1" before being
                                // applied to the row.
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap<String, Object>) arrayList.get(j)).get("readonly")));
                                normalProgressItem.setTag(((LinkedTreeMap<String, Object>) arrayList.get(j)).get("fieldId"));
                                EditText textView = normalProgressItem.findViewById(R.id.fieldInfo);
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fieldId = (String) v.getTag();
                                        if (fieldId.equals("urgency")) {
                                            showUrgencyDialog(textView);
                                        } else if (fieldId.equals("receiveTime")) {
                                            showDataDialog(textView);
                                        }
                                    }
                                });
                            }
                        } else if (proContainer.getChildAt(k) instanceof NormalProgressNewItem) {
                            final NormalProgressNewItem normalProgressItem = (NormalProgressNewItem) proContainer.getChildAt(k);
                            if (arrayList.get(j) == null) break;
                            if (((LinkedTreeMap<String, Object>) arrayList.get(j)).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                fieldId = ((LinkedTreeMap<String, Object>) arrayList.get(j)).get("fieldId") != null ? ((LinkedTreeMap<String, Object>) arrayList.get(j)).get("fieldId").toString() : "";
                                nodeId = ((LinkedTreeMap<String, Object>) arrayList.get(j)).get("nodeId") != null ? ((LinkedTreeMap<String, Object>) arrayList.get(j)).get("nodeId").toString() : "";
                                XLog.e("收文拟办--->" + nodeId);
                                if (nodeId.equals("usertask1") && fieldId.equals("deptComm")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask3") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("各部门领导审阅");
                                    oDatas.add("领导会签");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("各部门领导审阅");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask4") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("各部门领导审阅");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("各部门领导审阅");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask5") && fieldId.equals("dept2Comm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("指派相关人员办理");
                                    oDatas.add("办结交发起人");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("指派相关人员办理");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask2") && fieldId.equals("leaderComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    nextStep.setTexts("拟办人");
                                    nextStep.setShowArrow(false);
                                    userNames.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask6") && fieldId.equals("grCadreLeaderComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask7") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    userNames.setTvFieldId("抄送给：");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    txt_oa_ty.setText("办结");
                                } else {
                                    if (nodeId.equals("usertask2")) {
                                        oDatas.clear();
                                        oDatas.add("拟办人");
                                        comment.setReadOnly("0");
                                        userNames.setReadOnly("0");
                                        nextStep.setTexts("拟办人");
                                        result.setVisibility(View.VISIBLE);
                                        userNames.setVisibility(View.GONE);
                                    } else if (nodeId.equals("usertask3")) {
                                        oDatas.clear();
                                        oDatas.add("部门主任");
                                        userNames.setReadOnly("0");
                                        comment.setVisibility(View.GONE);
                                        nextStep.setReadOnly("0");
                                        nextStep.setTexts("部门主任");
                                        result.setVisibility(View.GONE);
                                        userNames.setVisibility(View.VISIBLE);
                                        txt_oa_ty.setText("办理");
                                        ll_oa_bh.setVisibility(View.GONE);
                                    } else if (nodeId.equals("usertask4")) {
                                        oDatas.clear();
                                        oDatas.add("基础干部");
                                        oDatas.add("办结");
                                        userNames.setReadOnly("0");
                                        comment.setReadOnly("0");
                                        nextStep.setReadOnly("0");
                                        nextStep.setTexts("基础干部");
                                        txt_oa_ty.setText("办理");
                                        ll_oa_bh.setVisibility(View.GONE);
                                        result.setVisibility(View.GONE);
                                        userNames.setVisibility(View.VISIBLE);
                                        auditingContainer.setVisibility(View.VISIBLE);
                                    } else if (nodeId.equals("usertask5")) {
                                        oDatas.clear();
                                        oDatas.add("办结");
                                        comment.setReadOnly("0");
                                        nextStep.setReadOnly("0");
                                        nextStep.setTexts("结束");
                                        result.setVisibility(View.GONE);
                                        userNames.setVisibility(View.GONE);
                                    }
                                }
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap<String, Object>) arrayList.get(j)).get("readonly")));
                                normalProgressItem.setTag(((LinkedTreeMap<String, Object>) arrayList.get(j)).get("fieldId"));
                                EditText textView = normalProgressItem.findViewById(R.id.fieldInfo);
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fieldId = (String) v.getTag();
                                        if (fieldId.equals("urgency")) {
                                            showUrgencyDialog(textView);
                                        } else if (fieldId.equals("receiveTime")) {
                                            showDataDialog(textView);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Bottom-sheet picker for date and time: the date wheel starts at index 365 of
     * Tools.buildDays(Tools.getTimeRange()), and hour, minute and second start at 0. The per-wheel
     * listeners only log.
     */
    private void showDataDialog(EditText fieldView) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView datePickerWv = view.findViewById(R.id.wv_date);
        DateWheelView timePickerWv = view.findViewById(R.id.wv_time);
        DateWheelView hourPickerWv = view.findViewById(R.id.wv_hour);
        DateWheelView minutePickerWv = view.findViewById(R.id.wv_minute);
        DateWheelView secondPickerWv = view.findViewById(R.id.wv_second);
        timePickerWv.setVisibility(View.GONE);
        hourPickerWv.setVisibility(View.VISIBLE);
        minutePickerWv.setVisibility(View.VISIBLE);
        secondPickerWv.setVisibility(View.VISIBLE);

        datePickerWv.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        hourPickerWv.setItems(Tools.hourList(), 0);
        minutePickerWv.setItems(Tools.minuteList(), 0);
        secondPickerWv.setItems(Tools.secondList(), 0);

        datePickerWv.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("date--->" + item);
            }
        });
        timePickerWv.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("time--->" + item);
            }
        });
        hourPickerWv.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("hour--->" + item);
            }
        });
        minutePickerWv.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("minute--->" + item);
            }
        });
        secondPickerWv.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("second--->" + item);
            }
        });

        TextView selectedTv = view.findViewById(R.id.tv_ok);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        selectedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is built as "date hour:minute:second", e.g. "<date> 09:05:00" for
                // hour "09", minute "05" and second "00". It is written both to s_receiveTime for
                // validation and to the clicked row.
                bottomDialog.dismiss();
                String date = datePickerWv.getSelectedItem();
                String hour = hourPickerWv.getSelectedItem();
                String minute = minutePickerWv.getSelectedItem();
                String second = secondPickerWv.getSelectedItem();
                date = String.format("%s %s:%s:%s", date, hour, minute, second);
                s_receiveTime = date;
                fieldView.setText(date);
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        // Only one picker at a time: if one is showing, the newly built view is discarded, and the
        // confirm and cancel buttons dismiss whatever dialog bottomDialog currently holds.
        if (bottomDialog != null && bottomDialog.isShowing())
            return;
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }


    /**
     * Appends options as "label#value" without clearing mDatas, so a second response duplicates
     * them. The urgency label is shown when s_urgency is non-empty and equals an option's value.
     */
    public void showUrgencyDegreeType(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            mDatas.add(data.get(i).get("label").toString()
                    + "#" +
                    data.get(i).get("value").toString());
            if (Tools.notEmpty(s_urgency) && s_urgency.equals(data.get(i).get("value"))) {
                urgency.setTexts(data.get(i).get("label").toString());
            }
        }
    }

    /**
     * Alerts "网络连接失败" when no options have loaded yet. Item 0 is preselected and mText is preset
     * to it; cancel restores the previous mText, and confirm shows only the label, so "A#3"
     * displays "A" and is submitted as "3".
     */
    private void showUrgencyDialog(TextView fieldView) {
        if (mDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView txt_oa_title = view.findViewById(R.id.title);
            txt_oa_title.setText("请选择紧急类型");
            Dialog dlg = new Dialog(context, R.style.MyDialog);
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
            WheelView wv = view.findViewById(R.id.wheelview);
            final String oldText = mText;
            mText = "";
            wv.setOffset(2); // 设置偏移量
            wv.setItems(mDatas);
            wv.setSeletion(0);  // 设置初始化选中
            mText = mDatas.get(0);
            Button btn = view.findViewById(R.id.btn);
            Button bth = view.findViewById(R.id.btn2);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fieldView.setText(mText.split("#")[0]);
                    dlg.dismiss();
                }
            });
            bth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mText = oldText;
                    dlg.dismiss();
                }
            });
            dlg.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dlg.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    private void showDocumentTypeDialog(TextView fieldView) {
        if (nDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog dlg = new Dialog(context, R.style.MyDialog);
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
            WheelView wv = view.findViewById(R.id.wheelview);
            nText = "";
            wv.setOffset(2); // 设置偏移量
            wv.setItems(nDatas);
            wv.setSeletion(0);  // 设置初始化选中
            nText = nDatas.get(0);
            Button btn = view.findViewById(R.id.btn);
            Button bth = view.findViewById(R.id.btn2);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    nText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fieldView.setText(nText.split("#")[0]);
                    dlg.dismiss();
                }
            });
            bth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
            dlg.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dlg.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Submits (type 0) or saves a draft (type 1) of the form as a new or existing process
     * record. Validation failures end in showAlert, which also re-enables the send button.
     */
    public void startProcessInstance(int type) {
        // num is reset here, before any getWorkday call, because getWorkday adds to the field
        // instead of starting from 0.
        num = 0;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        // An empty recordId makes the server create a new record; only drafts, and re-edits on
        // send, replace it with the loaded record id.
        map.put("recordId", "");
        map.put("procInsType", "2");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            map.put("name", getUpUserInfo().getNickname());
        }
        // type 0 requires all fields, an attachment for CAOGAOXIANG and NEW, and a next handler
        // when that field is shown. type 1 runs the same field checks but no attachment or
        // handler check. Any other value skips validation and sets no subType.
        switch (type) {
            case 0:
                if (Tools.isEmpty(fileNumber.getTexts())) {
                    showAlert("请输入文号");
                    return;
                } else if (Tools.isEmpty(s_receiveTime)) {
                    showAlert("请选择收文时间");
                    return;
                } else if (Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                } else if (Tools.isEmpty(mText)) {
                    showAlert("请选择紧急程度");
                    return;
                } else if (Tools.isEmpty(fromType.getTexts())) {
                    showAlert("请输入来文方式");
                    return;
                } else if (Tools.isEmpty(fromDept.getTexts())) {
                    showAlert("请输入来文单位");
                    return;
                } else {
                    // A draft passes if it still has any listed attachment, including ones already
                    // on the server; a new form must have a freshly uploaded one in
                    // attachmentUrls.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")
                    ) {
                        if (uploadFiles.size() == 0 && Tools.isEmpty(attachmentUrls)) {
                            showAlert("该流程必须上传附件,请先选择附件!");
                            return;
                        }
                    } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                        if (Tools.isEmpty(attachmentUrls)) {
                            showAlert("该流程必须上传附件,请先选择附件!");
                            return;
                        }
                    }

                    if (auditingContainer.getVisibility() == View.VISIBLE) {
                        if (userNames.getVisibility() == View.VISIBLE) {
                            if (Tools.isEmpty(selectedUsersId)) {
                                showAlert("请选择下一步办理人");
                                return;
                            }
                        }
                    }
                }
                map.put("name", getUpUserInfo().getNickname());
                // On send, drafts and re-edits go out with their recordId and no subType; other
                // launch types are marked "submit". Saving always uses "save" and adds the
                // recordId only for drafts.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
            case 1:
                if (Tools.isEmpty(fileNumber.getTexts())) {
                    showAlert("请输入文号");
                    return;
                } else if (Tools.isEmpty(s_receiveTime)) {
                    showAlert("请选择收文时间");
                    return;
                } else if (Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                } else if (Tools.isEmpty(mText)) {
                    showAlert("请选择紧急程度");
                    return;
                } else if (Tools.isEmpty(fromType.getTexts())) {
                    showAlert("请输入来文方式");
                    return;
                } else if (Tools.isEmpty(fromDept.getTexts())) {
                    showAlert("请输入来文单位");
                    return;
                } else {
                    map.put("subType", "save");
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")
                    ) {
                        map.put("recordId", recordId);
                    }
                }
                break;
        }
        // The instance name joins a fixed prefix, the apply time and the title: applyTime "T" and
        // title "X" give "收文-T-X".
        map.put("procInsName", "收文-" + s_applyTime + "-" + fileTitle.getTexts());
        map.put("applyTime", s_applyTime);
        map.put("fileNumber", fileNumber.getTexts());
        map.put("receiveTime", receiveTime.getTexts());
        map.put("fileTitle", fileTitle.getTexts());
        // Only the value after '#' is sent: "A#3" becomes "3", and an mText without '#' sends "".
        map.put("urgency", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");
        map.put("fromType", fromType.getTexts());
        map.put("fromDept", fromDept.getTexts());
        // The submitter's opinion is stored with the nickname and the current time, separated by
        // four spaces and ending in CRLF, the same layout completeTask uses for later opinions.
        map.put("creatorComm", creatorComm.getTexts() + "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n");
        map.put("deptComm", deptComm.getTexts());
        map.put("dept2Comm", dept2Comm.getTexts());
        map.put("grCadreLeaderComm", grCadreLeaderComm.getTexts());
        map.put("comment", creatorComm.getTexts());
        map.put("creatorCommResult", "1");
        map.put("leaderComm", "");
        map.put("creatorCommSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));  //提交人意见提交时间
        map.put("creator", "0");
        // Strips the single leading comma that rebuilding leaves when the first list item had a
        // res id.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll takes AMAZON_URL as a regular expression and removes each match, so the
        // server receives the part of each URL that follows the storage prefix.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        map.put("delResIds", delResIds);

        map.put("nextStep", "true");
        map.put("position", String.valueOf(getUpUserInfo().getPosition()));
        // Handlers are sent only when the auditing block and handler row are both visible and a
        // selection exists, matching the type 0 check above.
        if (auditingContainer.getVisibility() == View.VISIBLE) {
            if (userNames.getVisibility() == View.VISIBLE) {
                if (Tools.notEmpty(selectedUsersId)) {
                    map.put("nextUserIds", selectedUsersId);
                }
            }
        }

        // Maps the visible next step to the server's branch condition: "各部门领导审阅" gives deptLeader,
        // "领导会签" gives yes, and anything else, including a hidden row, gives no.
        if (nextStep.getVisibility() == View.VISIBLE && nextStep.getTexts().equals("各部门领导审阅")) {
            map.put("inputCondition", "deptLeader");
        } else if (nextStep.getVisibility() == View.VISIBLE && nextStep.getTexts().equals("领导会签")) {
            map.put("inputCondition", "yes");
        } else {
            map.put("inputCondition", "no");
        }

        map.put("userName", getUpUserInfo().getNickname());
        map.put("taskId", "");
        getmPresenter().startProcessInstance(map);
    }


    @Override
    public void onClick(View v) {
        // Every workflow action goes through Tools.isFastClick first, so a double tap cannot
        // submit twice.
        switch (v.getId()) {
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    s_result = "2";
                    completeTask(2);
                }
                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    s_result = "1";
                    completeTask(1);
                }
                break;
            case R.id.collection_more:
                openMorePop();
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(1);
                }
                break;
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    // Send is disabled before submitting; the showAlert override enables it again
                    // on any validation or server message.
                    ll_oa_fs.setEnabled(false);
                    startProcessInstance(0);
                }
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            case R.id.ll_oa_show_lc:
                TaskExecutionActivity.launch(this, getIntent().getStringExtra("traceId"));
                break;
            case R.id.btn_process_view_traces:
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            // Recall differs by origin: a record the user started is stopped by its instance id
            // (the traceId extra), while one the user handled is called back from actId.
            case R.id.btn_process_recall:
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
                break;
            // Uses creator, procDefId and procInsId set by initDefautData when it revealed this
            // button.
            case R.id.tv_urge: {
                HashMap<String, String> map = new HashMap<>();
                map.put("creator", creator);
                map.put("procDefId", procDefId);
                map.put("procInsId", procInsId);
                map.put("oldProcInsIds", "");
                getmPresenter().taskUrge(map);
            }
            break;
        }
    }


    /**
     * Three sources, each with its own request code: any file (108), gallery image (101) or camera
     * (100). PermissionUtils.isCameraPermission gates each launch with its own code; the pending
     * upload fields are cleared either way so a stale name cannot attach to the next upload.
     */
    private void fjDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        Dialog dlg = new Dialog(context, R.style.MyDialog);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        view.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dlg.cancel();
            }
        });
        view.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(
                            Intent.createChooser(intent, "请选择图片"),
                            101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dlg.cancel();
            }
        });
        view.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dlg.cancel();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        dlg.show();
    }

    /**
     * Builds the approve or reject request for the current node. type 1 approves through
     * completeTask; any other type rejects through rejectProcess. An empty comment row defaults
     * the opinion to "同意" or "驳回", and creator holds the "    nickname    time\r\n" suffix added
     * to each stored opinion.
     */
    private void completeTask(int type) {
        String commentTime = Tools.timeStamp2Date(System.currentTimeMillis() + "", "");
        String subjectTime = Tools.timeStamp2Date(System.currentTimeMillis() + "", "");
        String creator = "    " + getUpUserInfo().getNickname() + "    " + commentTime + "\r\n";
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        map.put("nodeId", nodeId);
        map.put("result", type == 1 ? "1" : "2");
        map.put("comment", type == 1 ? "同意" : "驳回");
        // Example: nodeId "usertask3" and fieldId "creatorComm" give "usertask3creatorComm", which
        // matches, so the case is "creatorComm"; nodeId "usertask4" with fieldId "dept2Comm" does
        // not match, so the case is "usertask4".
        String comment_str = type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
        // fieldId and nodeId come from the last form config matched in initDefautData. If no
        // config matched, fieldId is still "", no case applies, and only the base keys above are
        // sent. A node-and-field pair of initDefautData routes on fieldId; a node whose config
        // names another field routes on nodeId, to the cases "usertask1" to "usertask5".
        switch ((nodeId + fieldId).matches("usertask1deptComm|usertask2leaderComm|usertask[347]creatorComm|usertask5dept2Comm|usertask6grCadreLeaderComm") ? fieldId : nodeId) {
            case "creatorComm":
                // Pending-task handlers must pick a next handler, checked by the shown names
                // rather than selectedUsersId.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                    if (TextUtils.isEmpty(userNames.getTexts())) {
                        ToastUtil.showShort(context, "请选择办理人");
                        return;
                    }
                }
                if (nodeId.equals("usertask3")) {
                    // At usertask3 and usertask4 the new opinion comes before the earlier
                    // creatorComm text, while usertask7 adds it after the earlier text.
                    map.put("creatorComm", comment_str + creator + creatorComm.getTexts());
                    map.put("comment", comment_str);
                    map.put("creatorResult", type == 1 ? "1" : "2");
                    map.put("creatorSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                    if (nextStep.getVisibility() == View.VISIBLE) {
                        if (nextStep.getTexts().equals("各部门领导审阅")) {
                            map.put("inputCondition", "deptLeader");
                        } else if (nextStep.getTexts().equals("领导会签")) {
                            // Here the countersign option sends "countersign", while
                            // startProcessInstance sends "yes" for the same option.
                            map.put("inputCondition", "countersign");
                        }
                        map.put("nextStep", "true");
                    }
                    if (auditingContainer.getVisibility() == View.VISIBLE) {
                        if (userNames.getVisibility() == View.VISIBLE) {
                            if (Tools.notEmpty(selectedUsersId)) {
                                map.put("nextUserIds", selectedUsersId);
                            }
                        }
                    }
                } else if (nodeId.equals("usertask4")) {
                    map.put("creatorComm", comment_str + creator + creatorComm.getTexts());
                    map.put("comment", comment_str);
                    map.put("creatorResult", type == 1 ? "1" : "2");
                    map.put("creatorSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                    if (nextStep.getVisibility() == View.VISIBLE) {
                        if (nextStep.getTexts().equals("各部门领导审阅")) {
                            map.put("inputCondition", "deptLeader");
                        } else if (nextStep.getTexts().equals("领导会签")) {
                            map.put("inputCondition", "countersign");
                        }
                        map.put("nextStep", "true");
                    }
                    if (auditingContainer.getVisibility() == View.VISIBLE) {
                        if (userNames.getVisibility() == View.VISIBLE) {
                            if (Tools.notEmpty(selectedUsersId)) {
                                map.put("nextUserIds", selectedUsersId);
                            }
                        }
                    }
                } else if (nodeId.equals("usertask7")) {
                    // The final node sends the chosen users as copy recipients under copysUserIds,
                    // not as next handlers.
                    map.put("creatorComm", creatorComm.getTexts() + "\r\n" + comment_str + creator);
                    map.put("comment", comment_str);
                    map.put("creatorResult", type == 1 ? "1" : "2");
                    map.put("creatorSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                    if (auditingContainer.getVisibility() == View.VISIBLE) {
                        if (userNames.getVisibility() == View.VISIBLE) {
                            if (Tools.notEmpty(selectedUsersId)) {
                                map.put("copysUserIds", selectedUsersId);
                            }
                        }
                    }
                }
                break;
            case "leaderComm":
                if (nodeId.equals("usertask2")) {
                    map.put("leaderComm", leaderComm.getTexts() + "\r\n" + comment_str + creator);
                    map.put("comment", comment_str);
                    map.put("leaderResult", type == 1 ? "1" : "2");
                    map.put("leaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                }
                break;
            case "deptComm":
                if (nodeId.equals("usertask1")) {
                    // At usertask1 the opinion comes from the deptComm row itself, not the comment
                    // row, with the same agree or reject defaults.
                    String dept_comment_str = type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts());
                    map.put("deptComm", dept_comment_str + creator);
                    map.put("comment", dept_comment_str);
                    map.put("deptResult", type == 1 ? "1" : "2");
                    map.put("deptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                }
                break;
            case "dept2Comm":
                if (nodeId.equals("usertask5")) {
                    map.put("dept2Comm", comment_str + creator + dept2Comm.getTexts());
                    map.put("comment", comment_str);
                    map.put("dept2Result", type == 1 ? "1" : "2");
                    map.put("dept2SubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));

                    // Assigning handlers sends grCadreLeader; concluding to the initiator sends
                    // goConcludeInitiator, plus checkName and editableField "dept2Comm".
                    if (nextStep.getVisibility() == View.VISIBLE) {
                        if (nextStep.getTexts().equals("指派相关人员办理")) {
                            map.put("inputCondition", "grCadreLeader");
                        } else if (nextStep.getTexts().equals("办结交发起人")) {
                            map.put("inputCondition", "goConcludeInitiator");
                            map.put("checkName", getUpUserInfo().getNickname());
                            map.put("editableField", "dept2Comm");
                        }
                        map.put("nextStep", "true");
                        map.put("isMultiInstance", "true");
                    }

                    // Assigning requires handlers and stops with a toast if none were chosen;
                    // concluding sends an explicit empty nextUserIds.
                    if (auditingContainer.getVisibility() == View.VISIBLE
                            && userNames.getVisibility() == View.VISIBLE
                            && Tools.notEmpty(selectedUsersId)) {
                        map.put("nextUserIds", selectedUsersId);
                    } else if (nextStep.getTexts().equals("指派相关人员办理")) {
                        ToastUtil.showShort(this, "请选择办理人");
                        return;
                    } else if (nextStep.getTexts().equals("办结交发起人")) {
                        map.put("nextUserIds", "");
                    }
                }
                break;
            case "grCadreLeaderComm":
                if (nodeId.equals("usertask6")) {
                    map.put("grCadreLeaderComm", grCadreLeaderComm.getTexts() + "\r\n" + comment_str + creator);
                    map.put("comment", comment_str);
                    map.put("grCadreLeaderResult", type == 1 ? "1" : "2");
                    map.put("grCadreLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                }
                break;

            // Usertask1 to usertask5 are nodes whose config names a different field. Here handlers
            // are required only when approving; a reject sends an empty nextUserIds.
            case "usertask1":
                if (Tools.isEmpty(selectedUsersId)) {
                    if (type == 1) {
                        showAlert("请选择下一步办理人");
                        return;
                    }
                }
                map.put("deptComm", deptComm.getTexts() + comment_str + creator);
                map.put("comment", comment_str);
                map.put("deptResult", type == 1 ? "1" : "2");
                map.put("nextStep", "true");
                map.put("inputCondition", "countersign");
                map.put("nextUserIds", selectedUsersId);
                map.put("deptSubjectTime", subjectTime);
                break;

            // The radio decides the result, not the button: a disagree choice sends result "3" and
            // a "不同意" default, but type still picks completeTask or rejectProcess.
            case "usertask2":
                if (result.getAgree().equals("1")) {
                    map.put("result", "1");
                    map.put("comment", Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts());
                    map.put("leaderComm", leaderComm.getTexts() + (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) + creator);
                    map.put("leaderResult", "1");
                } else {
                    map.put("result", "3");
                    map.put("comment", Tools.isEmpty(comment.getTexts()) ? "不同意" : comment.getTexts());
                    map.put("leaderComm", leaderComm.getTexts() + (Tools.isEmpty(comment.getTexts()) ? "不同意" : comment.getTexts()) + creator);
                    map.put("leaderResult", "3");
                }
                map.put("leaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                map.put("isMultiInstance", "true");
                map.put("checkName", getUpUserInfo().getNickname());
                break;
            case "usertask3":
                if (Tools.isEmpty(selectedUsersId)) {
                    if (type == 1) {
                        showAlert("请选择下一步办理人");
                        return;
                    }
                }
                map.put("creatorComm", creatorComm.getTexts() + "\r\n" + comment_str + creator);
                map.put("comment", comment_str);
                map.put("creatorResult", type == 1 ? "1" : "2");
                map.put("creatorSubjectTime", subjectTime);
                map.put("nextStep", "true");
                map.put("nextUserIds", selectedUsersId);
                map.put("inputCondition", "deptLeader");
                break;
            // "基础干部" sends grCadreLeader and needs handlers on approve; "办结" sends banjie with no
            // handlers. Any other text adds no opinion, only the result, time and flags below.
            case "usertask4":
                if (nextStep.getTexts().equals("基础干部")) {
                    map.put("dept2Comm", dept2Comm.getTexts() + "\r\n" + comment_str + creator);
                    map.put("comment", comment_str);
                    if (Tools.isEmpty(selectedUsersId)) {
                        if (type == 1) {
                            showAlert("请选择下一步办理人");
                            return;
                        }
                    }
                    map.put("nextUserIds", selectedUsersId);
                    map.put("inputCondition", "grCadreLeader");
                } else if (nextStep.getTexts().equals("办结")) {
                    map.put("dept2Comm", dept2Comm.getTexts() + "\r\n" + comment_str + creator);
                    map.put("comment", comment_str);
                    map.put("nextUserIds", "");
                    map.put("inputCondition", "banjie");
                }
                map.put("dept2Result", type == 1 ? "1" : "2");
                map.put("dept2SubjectTime", subjectTime);
                map.put("isMultiInstance", "true");
                map.put("nextStep", "true");
                break;
            case "usertask5":
                map.put("grCadreLeaderComm", grCadreLeaderComm.getTexts() + comment_str + creator);
                map.put("comment", comment_str);
                map.put("grCadreLeaderResult", type == 1 ? "1" : "2");
                map.put("grCadreLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                map.put("isMultiInstance", "true");
                break;
        }
        // Only type 1 is an approval; every other value is sent as a rejection.
        if (type == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }


    /**
     * A popup already on screen is left as is. Otherwise the menu is built fresh and only the
     * buttons for this launch type are revealed: trace, progress and recall for started or handled
     * records, save for drafts and new forms.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_more);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")
                ||
                LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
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
     * Builds a full-width popup whose buttons are wired in getChildView. It is shown above the
     * bottom bar by offsetting upward by the popup height plus the bar's measured height.
     */
    private void showPop(int layout) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layout)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(collectionBottomView, 0, -(popupWindow.getHeight() + collectionBottomView.getMeasuredHeight()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_collection;
    }

    /**
     * Expects "label#value" and shows the label, so "A#3" shows "A"; a string without '#' is shown
     * whole and later submitted as an empty urgency.
     */
    public void setUrgrencyDegreeName(String degreeName) {
        mText = degreeName;
        urgency.setTexts(mText.split("#")[0]);
    }

    /**
     * Stores the name as given and shows it unchanged in the source-type row.
     */
    public void setDocumentName(String documentName) {
        nText = documentName;
        fromType.setTexts(nText);
    }

    public void setDeptName(String deptName) {
    }

    /**
     * Joins names with commas and drops the trailing one, so ["a","b"] becomes "a,b"; an empty
     * list shows "".
     */
    public void showSelectedUser(ArrayList<String> sDatas) {
        String user_names = "";
        for (int i = 0; i < sDatas.size(); i++) {
            user_names = user_names + sDatas.get(i).toString() + ",";
        }
        if (sDatas.size() != 0) {
            userNames.setTexts(user_names.substring(0, user_names.length() - 1));
        } else {
            userNames.setTexts(user_names);
        }
    }

    private boolean compareDateTime(String startDate, String endDate) {
        try {
            Date startDate2 = sdf.parse(startDate);
            Date endDate2 = sdf.parse(endDate);
            return endDate2.getTime() > startDate2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts workdays from start to end inclusive by stepping one day at a time, then removes half
     * days by the "am"/"pm" tags. Example: Monday "pm" to Friday "pm", all workdays, adds 5 and
     * then subtracts 0.5 for equal tags, giving 4.5; Monday "pm" to Tuesday "am" gives 2 − 1 = 1.
     * num must be 0 before the call.
     */
    public double getWorkday(String startDate, String endDate, String startTag, String endTag) {
        try {
            // 起始日期
            java.util.Date startDate2 = sdf.parse(startDate);
            // 结束日期
            java.util.Date endDate2 = sdf.parse(endDate);
            // 获得两个日期所间隔的天数
            long endTime = endDate2.getTime();
            long startTime = startDate2.getTime();
            // Whole days between the two midnights; the loop runs day + 1 times so both end dates
            // are included.
            long day = (endTime - startTime) / (24 * 60 * 60 * 1000);
            Date date;
            for (long i = 0; i <= day; i++) {
                // The 1000L literal keeps the millisecond product in long arithmetic; an int
                // product would overflow after about 24 days.
                date = new Date(startTime + (i * 24 * 60 * 60 * 1000L));
                String fDate = sdf.format(date);
                if (isWorkday(fDate)) {
                    num += 1;
                }
            }

            Boolean isStart = isWorkday(startDate);
            Boolean isEnd = isWorkday(endDate);

            // Half-day rules: both ends workdays with the same tag subtract 0.5, and start "pm"
            // with end "am" subtract 1. When only one end is a workday, a "pm" start or an "am"
            // end removes half of that day.
            if (isStart && isEnd) {
                if (startTag.equals(endTag)) {
                    num = num - 0.5;
                } else if (startTag.equals("pm") && endTag.equals("am")) {
                    num = num - 1;
                }
            } else if (isStart && !isEnd) {
                if (startTag.equals("pm")) {
                    num = num - 0.5;
                }
            } else if (isEnd && !isStart) {
                if (endTag.equals("am")) {
                    num = num - 0.5;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 将 CST 格式的时间按 GMT+0800 重新解析
     */
    private java.util.Date getGMTTime(java.util.Date date) {
        if (date.toString().indexOf("CST") > 0) {
            String gmtStr = date.toString();
            String[] split = gmtStr.split(" ");
            String gmtNew = split[0] + " " + split[1] + " " + split[2] + " " + split[5] + " " + split[3] + " GMT+0800";
            return new java.util.Date(java.util.Date.parse(gmtNew));
        } else {
            return new java.util.Date(date.toString());
        }
    }

    /**
     * Reloads the four date lists from preferences on each call, splitting on commas. A date
     * matches only by exact string equality, so entries and input must both be "yyyy-MM-dd".
     */
    private boolean isWorkday(String date) throws ParseException {
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").contains(",")) {
            jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
        } else {
            jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"));
        }

        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))) {
            txr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").contains(",")) {
            txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
        } else {
            txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"));
        }

        // Splitting a value without a comma yields a one-element list, so this list needs no
        // separate single-value branch.
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr = new ArrayList<>();
        } else {
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
        }

        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {
            nextTxr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").contains(",")) {
            nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
        } else {
            nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"));
        }

        java.util.Date date_str = Tools.isEmpty(date) ? new java.util.Date() : sdf.parse(date);
        boolean isInJjr = jjr != null && jjr.contains(date);
        boolean isInTxr = txr != null && txr.contains(date);
        boolean isInNextJjr = nextJjr != null && nextJjr.contains(date);
        boolean isInNextTxr = nextTxr != null && nextTxr.contains(date);
        // A date in jjr or nextJjr is never a workday. Otherwise a Saturday or Sunday (getDay 6 or
        // 0) counts only if listed in txr or nextTxr, and any other day counts.
        if (isInJjr || isInNextJjr) {
            //法定节假日
            return false;
        } else {
            int day = date_str.getDay();
            if (day == 0 || day == 6) {
                //节假日调休工作日
                return isInTxr || isInNextTxr;
            } else {
                return true;
            }
        }
    }

    /**
     * Shows the remaining days and stores them; a value that is not a number throws
     * NumberFormatException from Double.valueOf.
     */
    public void showLeaveDay(String leave_days) {
        showAlert(String.format("剩余%s天", leave_days));
        leaveDay = Double.valueOf(leave_days);
    }

    /**
     * Called by the popup builder for each layout it inflates, so the buttons are wired each time
     * a popup is created.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(CollectionUpActivity.this, "点击速度过快，请休息一会");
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
                // Same recall logic as the bottom-bar button in onClick, duplicated for the popup
                // copy of that button.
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
                        DetailWebViewActivityTwo.launch(CollectionUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null)
                            popupWindow.dismiss();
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
                        TaskExecutionActivity.launch(CollectionUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
            // The upload popup mirrors fjDialog with the same request and permission codes,
            // closing the popup instead of a dialog.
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
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(
                                    Intent.createChooser(intent, "请选择图片"),
                                    101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null)
                            popupWindow.dismiss();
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
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * The photo is written to "image/" under the SD path with a millisecond name. From Android N a
     * content URI from the app's FileProvider, with write permission granted, is passed to the
     * camera, since file URIs cannot be shared there.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) +
                "/image/"), System.currentTimeMillis() + ".jpg");
        // 跳转到调用系统相机
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 通过FileProvider创建一个content类型的Uri
            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    "com.elritia.cloud.beijing.fileProvider",
                    tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Each picked file is uploaded and its URL posted back through mHandler. The handler is
     * created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper, and the upload callback can touch the views only through it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) return;
                    // Some file providers give no resolvable path; that case ends with an alert
                    // instead of an upload.
                    String picPath = FileHelper.getFileAbsolutePath(context, uri);
                    if (picPath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    // Document uploads keep the original file name as the storage key; gallery and
                    // camera uploads use "<userId>_<millis>.jpg".
                    tempAttachmentNames = new File(picPath).getName();
                    tempAttachmentSizes = new File(picPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, picPath, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    Uri image_uri = data.getData();
                    if (image_uri == null) return;
                    String picPath = Tools.getPath(context, image_uri);
                    tempAttachmentNames = new File(picPath).getName();
                    tempAttachmentSizes = new File(picPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", picPath, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            // Result of the user picker: the shown names and the ids sent as nextUserIds or
            // copysUserIds.
            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera returns no data URI, so the result is read from tempFile, which
                    // is why its path is saved across recreation.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) return;
                    String picPath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(picPath).getName();
                    tempAttachmentSizes = new File(picPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", picPath, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
        }
    }

    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * UPLOADING shows the loading dialog. UPLOAD_FINISH treats an empty URL as failure; any other
     * URL is stored in tempAttachmentUrls and added to the list by showFinalFile.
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
                        dialog.showSuccess("上传成功");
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
     * The new item has no res id, so rebuilding includes it. Example: one loaded item with an id
     * plus a new upload "u" gives attachmentUrls ",u", whose comma startProcessInstance removes.
     */
    private void showFinalFile() {
        //附件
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


    /**
     * Shows the message, then closes the screen after 2000 ms so the message is still readable.
     */
    public void doFinishSuccess(String msg) {
        super.showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Every alert re-enables send, which is how a validation failure or server reply undoes the
     * disable done in onClick before submitting.
     */
    @Override
    public void showAlert(String message) {
        super.showAlert(message);
        ll_oa_fs.setEnabled(true);
    }
}
