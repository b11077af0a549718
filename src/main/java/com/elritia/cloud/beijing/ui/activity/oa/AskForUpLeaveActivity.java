/*
 * Runs a leave-request form for several launch modes, named by LAUNCHTYPE constants: some create
 * or edit a request, one acts on a pending task through approve and reject actions, and the rest
 * only display a record. initData reads the mode, hides the action rows that mode may not use, and
 * asks the presenter for the matching record; initDefautData then fills the NormalProgressItem
 * rows, the attachment list and the per-field read-only flags from the returned map. The wheel and
 * date pickers store their choices in plain string fields (mText, deptId, s_startDate,
 * s_startTime, s_endDate, s_endTime), which startProcessInstance and completeTask later copy into
 * request parameters. Attachments come from a chooser or the camera, are uploaded through
 * AmazonUtil, and come back through mHandler to be listed in uploadFiles and joined into
 * comma-separated strings. Leave-day counts come from getWorkday and isWorkday, which read holiday
 * and swap-day lists from preferences.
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
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.oa.AskForUpLeavePresent;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

public class AskForUpLeaveActivity extends BaseActivity<AskForUpLeavePresent> implements View.OnClickListener
        , CommonPopupWindow.ViewInterface {

    private TextView txt_oa_title,txt_oa_ty;
    private LinearLayout ll_title_back,ll_oa_bh,ll_oa_ty;
    /**
     * Form rows. Each NormalProgressItem has a fieldId that initDefautData matches against the
     * server's formConfigs, and the same id is stored as the view tag so a shared click handler
     * can tell which picker to open.
     */
    private NormalProgressItem applyTime, name, deptName, type, startDate, endDate, content, area, leaveTitle;
    private NormalProgressItem userNames,comment,hrComm,deptComm, manageLeaderComm, chiefLeaderComm, nextStep;
    /**
     * Created and shown by showStartDateDialog. While it is showing, another date picker is not
     * opened.
     */
    private BottomDialog bottomDialog;
    /**
     * Shows loading, success and error prompts for attachment uploads. It is also handed to
     * AmazonUtil.uploadOaFile.
     */
    private PromptDialog dialog;
    private ScrollView ll_view;
    private LinearLayout ll_oa_fs,ll_oa_fj_btn,ll_oa_zcdf,
            auditingContainer, askForLeaveUploading, askForLeaveUpMore,
            askForLeaveBottomLayout, proContainer, btn_process_recall,
            btn_process_view_traces, ll_oa_show_lc;
    private CommonPopupWindow popupWindow;
    /**
     * The workflow node id taken from the last formConfigs entry that matched a row. It controls
     * whether the approve and reject rows are shown, and completeTask switches on it to decide
     * which comment field gets the signed opinion.
     */
    private String nodeId = "";
    /**
     * Leave types, each stored as "label#value" by showAskForLeaveType. showDialog reads this
     * list, and the part after '#' is the type code sent to the server.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Departments, each stored as "departmentName#departmentId" by setDeptList and read by
     * showDeptDialog.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * The department wheel's current item in "name#id" form. It is preset to the first entry when
     * the dialog opens, so confirming without scrolling picks that entry.
     */
    private String sText = "";
    /**
     * The chosen leave type in "label#value" form, set by showDialog or setVacationName.
     * startProcessInstance and checkForm split it on '#', so every value stored here must contain
     * one.
     */
    private String mText = "";
    /**
     * Start and end dates as "yyyy-MM-dd" (the format sdf parses). The *_Time fields hold the
     * half-day marker; checkForm and getWorkday compare it with "am" and "pm".
     */
    private String s_startDate = "";
    private String s_startTime = "";
    private String s_endDate = "";
    private String s_endTime = "";
    /**
     * In most modes recordId comes from the "deploymentId" extra. In LAUNCHTYPE_DAIBAN, taskId
     * comes from the "procDefId" extra (see initData).
     */
    private String procDefId = "", recordId, deploymentId, taskId, deptId,actId;
    /**
     * Comma-separated lists, kept in step by index, of attachments that have no server resource
     * id, that is, files uploaded in this session. They are rebuilt from uploadFiles whenever that
     * list changes.
     */
    private String  attachmentUrls = "", attachmentNames = "", attachmentSizes = "";
    /**
     * Name, URL and byte size of the upload in progress. onActivityResult fills the name and size
     * before the upload starts, and mHandler fills the URL once the upload succeeds.
     */
    private String tempAttachmentUrls = "", tempAttachmentNames = "";
    private long tempAttachmentSizes = 0L;
    /**
     * The launch mode from the "launchType" extra. Nearly every branch in this class compares it
     * with a LAUNCHTYPE_ constant.
     */
    private String LAUNCHTYPE;
    /**
     * Ids returned by the user picker under request code 109.
     */
    private String selectedUsersId = "";
    /**
     * num is the requested day count that getWorkday builds up. getWorkday only adds to it, so
     * callers reset it first. leaveDay is the remaining balance summed by showLeaveDay; checkForm
     * compares the two.
     */
    private double num =0,leaveDay=0;
    /**
     * The single "yyyy-MM-dd" formatter used to parse picked dates and to format each day that
     * getWorkday walks over.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holiday and swap-day lists. isWorkday reloads them from preferences on every call, so they
     * always match the latest stored configuration.
     */
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;
    private RecyclerView rvUploadFiles;
    private ConstraintLayout uploadFileTitle;
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Backing list for mUploadFilesAdapter. It is passed to the adapter at construction and
     * changed in place, and each change is followed by a notify call so the list on screen
     * updates.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    private int mSelectedIndex;
    private String[] ids;
    /**
     * Message codes for mHandler: UPLOADING shows the loading prompt, and UPLOAD_FINISH carries
     * the uploaded URL in msg.obj.
     */
    private static final int UPLOAD_FINISH = 0x01;
    private static final int UPLOADING = 0x03;
    /**
     * Comma-separated; only added to in draft mode, from the tag of the removed attachment's view,
     * and sent as "delResIds" by every startProcessInstance call.
     */
    private String delResIds = "";  //要删除的附件
    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_for_up_leave;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the camera file saved by onSaveInstanceState before any result for request code
        // 100 is handled.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run first because it sets LAUNCHTYPE, which the switch below reads.
        initView();
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes, so the bar does not sit above the keyboard.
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
        // Every mode's first request starts from this map. userId is added only when user info is
        // available.
        HashMap<String, String> param = new HashMap<>();
        if (getUpUserInfo() != null) {
            param.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each case reads the ids the mode needs from the intent, calls the presenter method that
        // loads that kind of record, and hides the action rows the mode must not offer.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                // Existing-record view: loads the record by id and hides approve, reject,
                // attachment and send rows. The block after the switch adds the trace and recall
                // rows for these two modes.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                param.put("id", recordId);
                getmPresenter().getProcRecordData(param);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);

                break;
            // New request: asks the presenter to set up a process from deploymentId and procDefId,
            // and keeps the attachment button visible.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                param.put("procInsType", "3");
                param.put("deploymentId", deploymentId);
                param.put("procDefId", procDefId);
                getmPresenter().initProgress(param);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // Same record load as the view modes, with copyCcRead set to "1" in the request.
            case "LAUNCHTYPE_CHAOSONG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                param.put("copyCcRead", "1");
                param.put("id", recordId);
                getmPresenter().getProcRecordData(param);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Pending-task mode: the "procDefId" extra is treated as the task id. Both the approve
            // and reject rows are shown, and completeTask later sends taskId and recordId back.
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                param.put("procInsType", "3");
                param.put("taskId", taskId);
                param.put("recordId", recordId);
                getmPresenter().toCompleteTask(param);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            // Draft mode: loads the record for editing and keeps attachments editable.
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                param.put("recordId", recordId);
                getmPresenter().toEditProc(param);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;

            // Re-edit mode: like draft, but actId is also kept. initDefautData falls through from
            // this case into LAUNCHTYPE_DAIBAN to fill the fields.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                param.put("recordId", recordId);
                getmPresenter().toEditProc(param);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;

            // Display-only mode: the whole bottom action bar is hidden, so none of the submit or
            // approve actions can be reached.
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                param.put("id", recordId);
                getmPresenter().getProcRecordData(param);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
        }
        // The flow-chart row stays hidden unless the mode is LAUNCHTYPE_FAQI or LAUNCHTYPE_YIBAN,
        // which also get the trace and recall rows.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        //草稿详情
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            //详情  编辑
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        //详情  编辑
        else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            // ll_oa_zcdf triggers startProcessInstance(1), the save path, so it is offered only in
            // draft and new modes.
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // Department and leave-type lists are requested for every mode. setDeptList and
        // showAskForLeaveType are the methods that fill the lists the two wheel dialogs read.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        getmPresenter().getAskForLeaveType();
    }

    /**
     * Finds the views, wires click listeners and sets LAUNCHTYPE. It runs once from initData,
     * before the mode switch.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("请假申请");
        txt_oa_ty = (TextView) findViewById(R.id.txt_oa_ty);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = (LinearLayout) findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // Rows are laid out with adapter_upload_files_item over the shared uploadFiles list.
        // Load-more is turned off because the list is complete.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        // Must be non-null: every later mode check calls equals on it.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Attachments can be removed only in draft and new modes. In other modes tapping a row's
        // child view does nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")
                || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // A row's tag holds its server resource id when the file was already
                        // stored. Such ids are collected into delResIds so the server can delete
                        // them; files uploaded in this session have no tag to collect.
                        if (Tools.notEmpty((String) view.getTag())){
                            delResIds+= (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // Removal uses the clicked position, which matches uploadFiles because the
                    // adapter shows that same list.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Rebuilds the joined strings from the files that have no resource id.
                        // Because the i == 0 test looks at list position, a skipped first entry
                        // leaves a leading comma. Example: [A with resId, B new] gives
                        // attachmentUrls ",urlB", which startProcessInstance trims to "urlB".
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = i == 0 ? "" + uploadFiles.get(i).getAttachmentSizes() : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
        // Tapping a row opens the attachment's URL in the web view activity.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                DetailWebViewActivityTwo.launch(AskForUpLeaveActivity.this,uploadFiles.get(i).getAttachmentUrls());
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
        chiefLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);
        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        userNames = (NormalProgressItem) findViewById(R.id.userNames);
        comment = (NormalProgressItem) findViewById(R.id.comment);

        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user picker, passing the nextStep row's text. Its result comes back
                // under request code 109 in onActivityResult.
                NormalSelectActivity.launch(AskForUpLeaveActivity.this,"3",null,null,null,null,nextStep.getTexts());
            }
        });
        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);
        // Shown by default; initData and initDefautData hide it in the modes that must not submit.
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);
        ll_oa_bh = (LinearLayout) findViewById(R.id.ll_oa_bh);
        ll_oa_ty = (LinearLayout) findViewById(R.id.ll_oa_ty);
        ll_oa_ty.setOnClickListener(this);
        ll_oa_bh.setOnClickListener(this);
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
     * Puts all five arguments into the intent. Note how initData reads them: "deploymentId" is
     * read as recordId or deploymentId depending on the mode, "procDefId" becomes taskId in
     * LAUNCHTYPE_DAIBAN, and "traceId" is used as the process-instance id for recall and trace
     * views.
     */
    public static void launch(Activity aty, String procDefId,
                              String deploymentId,
                              String type,
                              String traceId,
                              String actId) {
        Router.newIntent(aty)
                .to(AskForUpLeaveActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", type)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public AskForUpLeavePresent getmPresenter() {
        return new AskForUpLeavePresent(this);

    }

    /**
     * Fills the form from the map the presenter returns. Most modes read top-level keys, while
     * draft, re-edit and pending-task modes read the nested "procRecord" map. After that,
     * formConfigs sets each row's read-only flag and click handler, and the editable modes get the
     * department picker.
     */
    public void initDefautData(HashMap<String, Object> map) {

        // "new" hides the audit section; "check" also hides the send row.
        if (map.get("editType") != null) {
            String editType = map.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }

        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW":
                // A new request takes only the apply time from the server. The applicant name is
                // the real name, or the nickname when no real name is set.
                applyTime.setTexts(map.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_YIBAN":
                // Read-only modes: hide the upload row and fill every field that is present. A
                // missing key leaves its row unchanged.
                askForLeaveUploading.setVisibility(View.GONE);
                if (map.get("type") != null && getUpUserInfo()!=null) {
                    // Loads the leave balance for this leave type. showLeaveDay is the method that
                    // turns such a balance list into leaveDay.
                    getmPresenter().getHoliday(getUpUserInfo().getId() , map.get("type").toString());
                }
                leaveTitle.setTexts(String.valueOf(map.get("leaveTitle")));
                if (map.get("applyTime") != null) {
                    applyTime.setTexts(map.get("applyTime").toString());
                }
                if (map.get("name") != null) {
                    name.setTexts(map.get("name").toString());
                }
                if (map.get("deptId") != null) {
                    deptId = map.get("deptId").toString();
                }
                if (map.get("deptName") != null) {
                    deptName.setTexts(map.get("deptName").toString());
                }
                // Unlike the keys around it, "type" is not null-checked here. The name lookup is
                // expected to come back through setVacationName, which fills mText and the type
                // row.
                getmPresenter().getVacationName(map.get("type").toString());
                if (map.get("startDate") != null && map.get("startHalfDay") != null) {
                    // The row shows the date followed by Tools.returnHalfDay's text for the
                    // half-day marker, while the raw date and marker go into s_startDate and
                    // s_startTime for later use.
                    startDate.setTexts(map.get("startDate").toString() + Tools.returnHalfDay(map.get("startHalfDay") + ""));
                    s_startDate = map.get("startDate").toString();
                    s_startTime = map.get("startHalfDay") + "";
                }
                if (map.get("endDate") != null && map.get("endHalfDay") != null) {
                    endDate.setTexts(map.get("endDate").toString() + Tools.returnHalfDay(map.get("endHalfDay") + ""));
                    s_endDate = map.get("endDate").toString();
                    s_endTime = map.get("endHalfDay") + "";
                }
                if (map.get("content") != null) {
                    content.setTexts(map.get("content").toString());
                }
                if (map.get("area") != null) {
                    area.setTexts(map.get("area").toString());
                }
                if (map.get("hrComm") != null) {
                    hrComm.setTexts(map.get("hrComm").toString());
                }
                if (map.get("deptComm") != null) {
                    deptComm.setTexts(map.get("deptComm").toString());
                }
                if (map.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                }
                if (map.get("chiefLeaderComm") != null) {
                    chiefLeaderComm.setTexts(map.get("chiefLeaderComm").toString());
                }

                // Attachments arrive as parallel comma-separated lists of names and URLs. They are
                // turned into rows only when both lists are non-empty and have the same number of
                // entries.
                if ( map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null
                        && !TextUtils.isEmpty(map.get("appAttachmentNames").toString())
                        && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())){
                    String[] nameStart = map.get("appAttachmentNames").toString().split(",");
                    String[] urlStart = map.get("appAttachmentUrls").toString().split(",");
                    // Resource ids are indexed with the same i as names and URLs. Each row keeps
                    // its id, so the draft-mode delete handler can report it in delResIds.
                    String[] idsStart = map.get("attachmentResIds").toString().split(",");
                    if (nameStart.length == urlStart.length){
                    for (int i = 0; i <nameStart.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(nameStart[i]);
                            uploadFile.setAttachmentUrls(urlStart[i]);
                            uploadFile.setAttachmentSizes(0L);
                            uploadFile.setAttachmentResIds(idsStart[i]);
                            // Entries with an empty name or URL, such as those produced by doubled
                            // commas, are skipped.
                            if (!uploadFile.getAttachmentNames().equals("")&&!uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }
                    // The joined attachment strings are rebuilt only when no rows are listed.
                    // Files loaded here carry resource ids, and the rebuild loops leave such files
                    // out anyway.
                    if(uploadFiles != null && uploadFiles.size() > 0){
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
                // Re-edit mode first works out deptId and then falls through to LAUNCHTYPE_DAIBAN,
                // which fills all the other fields from the same procRecord.
                if (map.get("procRecord") != null) {
                    LinkedTreeMap<Object, Object> procRecords = (LinkedTreeMap<Object, Object>) map.get("procRecord");
                    if (procRecords != null) {

                        // Numeric ids in these maps may arrive as doubles; DecimalFormat("0")
                        // turns a value like 12.0 into "12" before it is parsed as an int.
                        if (procRecords.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecords.get("deptId"))) + ""))

                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecords.get("deptId"))) + "";
                        else deptId = "";
                        if (procRecords.get("deptName") != null)
                            deptName.setTexts(procRecords.get("deptName").toString());
                    }
                }
                // 重新编辑时继续加载流程记录
            case "LAUNCHTYPE_DAIBAN":
                // Shared by pending-task and re-edit modes. applyTime, name, type, the dates,
                // content and area are read without null checks, so procRecord is expected to
                // contain them.
                if (map.get("procRecord") != null) {
                    LinkedTreeMap<Object, Object> procRecords = (LinkedTreeMap<Object, Object>) map.get("procRecord");
                    if (procRecords != null) {
                        applyTime.setTexts(procRecords.get("applyTime").toString());
                        name.setTexts(procRecords.get("name").toString());
                        if (procRecords.get("deptId") != null && !TextUtils.isEmpty(procRecords.get("deptId").toString())) {
                            // In re-edit mode this keeps the integer-formatted deptId worked out
                            // in the case above instead of the raw value's toString form.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecords.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (procRecords.get("deptName") != null) {
                            deptName.setTexts(procRecords.get("deptName").toString());
                        }
                        // Requests the display name for the stored leave-type code. The code
                        // itself reaches mText through setVacationName.
                        getmPresenter().getVacationName(procRecords.get("type").toString());
                        startDate.setTexts(procRecords.get("startDate") + Tools.returnHalfDay(String.valueOf(procRecords.get("startHalfDay"))));
                        s_startDate = procRecords.get("startDate").toString();
                        s_startTime = String.valueOf(procRecords.get("startHalfDay"));
                        endDate.setTexts(procRecords.get("endDate") + Tools.returnHalfDay(String.valueOf(procRecords.get("endHalfDay"))));
                        s_endDate = procRecords.get("endDate").toString();
                        s_endTime = String.valueOf(procRecords.get("endHalfDay"));
                        leaveTitle.setTexts(String.valueOf(procRecords.get("leaveTitle")));
                        content.setTexts(procRecords.get("content").toString());
                        area.setTexts(procRecords.get("area").toString());
                        if (procRecords.get("hrComm") != null) {
                            hrComm.setTexts(procRecords.get("hrComm").toString());
                        }
                        if (procRecords.get("deptComm") != null) {
                            deptComm.setTexts(procRecords.get("deptComm").toString());
                        }
                        if (procRecords.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecords.get("manageLeaderComm").toString());
                        }
                        if (procRecords.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecords.get("chiefLeaderComm").toString());
                        }
                        // Files loaded here get no resource id, so the loop below joins every row
                        // into the attachment strings. A later submit therefore sends these
                        // existing files again as attachments.
                        if ( procRecords.get("appAttachmentNames") != null && procRecords.get("appAttachmentUrls") != null
                                && !TextUtils.isEmpty(procRecords.get("appAttachmentNames").toString())
                                && !TextUtils.isEmpty(procRecords.get("appAttachmentUrls").toString())){
                            String[] nameStart = procRecords.get("appAttachmentNames").toString().split(",");
                            String[] urlStart = procRecords.get("appAttachmentUrls").toString().split(",");
                            if (nameStart.length == urlStart.length){
                                for (int i = 0; i <nameStart.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(nameStart[i]);
                                    uploadFile.setAttachmentUrls(urlStart[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    uploadFiles.add(uploadFile);
                                }
                                if(uploadFiles != null && uploadFiles.size() > 0){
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
                                    attachmentUrls = "";
                                    attachmentNames = "";
                                    attachmentSizes = "";
                                }
                            }
                        }
                    }
                }

                break;
            // Draft mode: first make the applicant-editable rows editable and give them picker
            // click handlers, then fill values from procRecord.
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Scanning starts at child index 4, so the first four children of proContainer
                    // keep their read-only state. Only NormalProgressItem children are handled.
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            // Every row except the approval comment fields is made editable with
                            // setReadOnly("0"), so a draft owner cannot write approver opinions.
                            if(!normalProgressItem.getFieldId().equals("hrComm")&&
                                    !normalProgressItem.getFieldId().equals("deptComm")&&
                                    !normalProgressItem.getFieldId().equals("manageLeaderComm")&&
                                    !normalProgressItem.getFieldId().equals("mainLeaderComm")&&
                                    !normalProgressItem.getFieldId().equals("chiefLeaderComm")){

                                normalProgressItem.setReadOnly("0");

                            }
                            EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                            // The tag is read back in onClick: "type" opens the leave-type wheel,
                            // and "startDate" or "endDate" opens the date picker for that end.
                            // Other tags do nothing.
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String type = (String) v.getTag();
                                    if (type.equals("type")) {
                                        showDialog(et);
                                    } else if (type.equals("startDate")) {
                                        showStartDateDialog(et, "startDate");
                                    }
                                    else if (type.equals("endDate")) {
                                        showStartDateDialog(et, "endDate");
                                    }
                                }
                            });
                        }
                    }
                }
                if (map.get("procRecord") != null) {
                    LinkedTreeMap<Object, Object> procRecords = (LinkedTreeMap<Object, Object>) map.get("procRecord");
                    if (procRecords != null) {

                        // Loads the leave balance for the stored type. Unlike the read-only
                        // branch, a null "type" here would throw at toString.
                        if (getUpUserInfo()!=null)
                            getmPresenter().getHoliday(getUpUserInfo().getId() , procRecords.get("type").toString());

                        leaveTitle.setTexts(String.valueOf(procRecords.get("leaveTitle")));
                        if (procRecords.get("applyTime") != null) {
                            applyTime.setTexts(procRecords.get("applyTime").toString());
                        }
                        if (procRecords.get("name") != null) {
                            name.setTexts(procRecords.get("name").toString());
                        }
                        if (procRecords.get("deptId") != null) {
                            // A numeric id is formatted with no decimals (12.0 becomes "12"); any
                            // other value is used as its string form.
                            deptId = procRecords.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecords.get("deptId")) : procRecords.get("deptId").toString();
                        }
                        if (procRecords.get("deptName") != null) {
                            deptName.setTexts(procRecords.get("deptName").toString());
                        }
                        if (procRecords.get("type") != null){
                            //获取假期名
                            getmPresenter().getVacationName(procRecords.get("type")+ "");

                        }
                            if (procRecords.get("startDate") != null && procRecords.get("startHalfDay") != null) {
                                startDate.setTexts(procRecords.get("startDate").toString() + Tools.returnHalfDay(procRecords.get("startHalfDay") + ""));
                                s_startDate = procRecords.get("startDate").toString();
                                s_startTime = procRecords.get("startHalfDay") + "";
                            }
                            if (procRecords.get("endDate") != null && procRecords.get("endHalfDay") != null) {
                                endDate.setTexts(procRecords.get("endDate").toString() + Tools.returnHalfDay(procRecords.get("endHalfDay") + ""));
                                s_endDate = procRecords.get("endDate").toString();
                                s_endTime = procRecords.get("endHalfDay") + "";
                            }
                        if (procRecords.get("content") != null) {
                            content.setTexts(procRecords.get("content").toString());
                        }
                        if (procRecords.get("area") != null) {
                            area.setTexts(procRecords.get("area").toString());
                        }
                        if (procRecords.get("hrComm") != null) {
                            hrComm.setTexts(procRecords.get("hrComm").toString());
                        }
                        if (procRecords.get("deptComm") != null) {
                            deptComm.setTexts(procRecords.get("deptComm").toString());
                        }
                        if (procRecords.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecords.get("manageLeaderComm").toString());
                        }
                        if (procRecords.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecords.get("chiefLeaderComm").toString());
                        }
                        if ( procRecords.get("appAttachmentNames") != null && procRecords.get("appAttachmentUrls") != null
                                && !TextUtils.isEmpty(procRecords.get("appAttachmentNames").toString())
                                && !TextUtils.isEmpty(procRecords.get("appAttachmentUrls").toString())){
                            String[] nameStart = procRecords.get("appAttachmentNames").toString().split(",");
                            String[] urlStart = procRecords.get("appAttachmentUrls").toString().split(",");
                            String[] idsStart = procRecords.get("attachmentResIds").toString().split(",");
                            if (nameStart.length == urlStart.length){
                                for (int i = 0; i <nameStart.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(nameStart[i]);
                                    uploadFile.setAttachmentUrls(urlStart[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    uploadFile.setAttachmentResIds(idsStart[i]);
                                    if (!uploadFile.getAttachmentNames().equals("")&&!uploadFile.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(uploadFile);
                                    }
                                }
                                if(uploadFiles != null && uploadFiles.size() > 0){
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
        // Each formConfigs entry names a fieldId, a readonly flag and a nodeId. The entry is
        // applied to every proContainer row with the same fieldId, and this runs after the mode
        // switch, so it overrides the read-only flags set there.
        if (map.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> formConfigss = (ArrayList<LinkedTreeMap<String, Object>>) map.get("formConfigs");
            if (formConfigss != null) {
                for (int i = 0; i < formConfigss.size(); i++) {


                    for (int j = 0; j < proContainer.getChildCount(); j++) {

                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formConfigss.get(i).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                // readonly is formatted as an integer string (1.0 becomes "1") to
                                // match the "0"/"1" form that setReadOnly is given elsewhere.
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(formConfigss.get(i).get("readonly")));
                                normalProgressItem.setTag(formConfigss.get(i).get("fieldId"));
                                EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                                // Set again for every match, so the last matching config decides
                                // nodeId, which completeTask uses next.
                                nodeId = formConfigss.get(i).get("nodeId").toString();
                                // userTask2, userTask3, userTask4 and userTask7 show both approve
                                // and reject rows. Other node ids leave them as initData set them.
                                if (nodeId.equals("userTask3")) {

                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);

                                }else if (nodeId.equals("userTask4")) {

                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);

                                }else if (nodeId.equals("userTask2")) {

                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);

                                } else if (nodeId.equals("userTask7")) {

                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);

                                }
                                // Same tag-based dispatch as the draft-mode handler, attached to
                                // every row that matched a config.
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String type = (String) v.getTag();
                                        if (type.equals("type")) {
                                            showDialog(et);
                                        } else if (type.equals("startDate")) {
                                            showStartDateDialog(et, "startDate");
                                        }
                                        else if (type.equals("endDate")) {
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

        // Only the modes that can submit or save let the department row open the department wheel.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")
                || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")
                || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }


    }

    /**
     * Full-screen wheel over sqbmDatas. Confirming writes the name to the row and the id to
     * deptId; cancelling leaves both unchanged. An empty list shows a network-failure alert
     * instead.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView mWvType1 = view1.findViewById(R.id.wheelview);
            TextView title = view1.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            mWvType1.setOffset(2);
            mWvType1.setItems(sqbmDatas);
            // The wheel starts at index 0, and sText is preset to match, so confirming without
            // scrolling takes the first department.
            mWvType1.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = view1.findViewById(R.id.btn);
            Button cancel = view1.findViewById(R.id.cancel);
            mWvType1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Splits "name#id" on '#'; the text before it is shown and the text after it
                    // becomes deptId.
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
            loadingDialog.setContentView(view1, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Bottom sheet with a date wheel and an am/pm wheel. On confirm, the chosen half of the form's
     * dates is updated and the combined "date time" text is written into the row's EditText.
     */
    private void showStartDateDialog(EditText et, String type) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = view.findViewById(R.id.wv_date);
        DateWheelView wv_time = view.findViewById(R.id.wv_time);
        // Tools.buildDays fills the day list for Tools.getTimeRange, and the wheel starts at index
        // 365. The time wheel starts on the first entry of Tools.ampmList.
        wv_date.setItems( Tools.buildDays(Tools.getTimeRange()), 365);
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
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read after dismiss because the wheel views keep their selected
                // item after the sheet closes.
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                String time = wv_time.getSelectedItem();
                String dateTime = date + " " + time;
                if (type.equals("startDate")) {
                    s_startDate = date;
                    // Tools.getHalfDay turns the wheel label into the marker stored in
                    // s_startTime, which checkForm and getWorkday compare with "am" and "pm".
                    s_startTime = Tools.getHalfDay(time);
                    // Requests holiday configuration for the year part of the start date (the text
                    // before the first '-'). getWorkday reads holiday and swap-day lists from
                    // preferences.
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);
                } else {
                    s_endDate = date;
                    s_endTime = Tools.getHalfDay(time);
                }
                et.setText(dateTime);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // When a sheet is already showing, the view built above is dropped, so tapping twice in a
        // row opens only one picker.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        } else {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        }
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    //填充请假类型数据
    public void showAskForLeaveType(List<HashMap<String, Object>> data) {
        // Adds each type as "label#value" to mDatas, skipping the two labels "倒休" and "调休".
        // Repeated calls append again rather than replace.
        for (int i = 0; i < data.size(); i++) {
            if (!"倒休".equals(String.valueOf(data.get(i).get("label"))) && !"调休".equals(String.valueOf(data.get(i).get("label")))) {
                mDatas.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
            }

        }

    }

    /**
     * Full-screen wheel over mDatas. Confirming shows the label in tvView and may load the
     * balance; cancelling puts back the mText that was chosen before the dialog opened.
     */
    private void showDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView mWvType1 = view1.findViewById(R.id.wheelview);
            // oldText saves the previous choice because mText is overwritten below as soon as the
            // wheel is set up.
            final String oldText = mText;
            mText = "";
            mWvType1.setOffset(2);
            mWvType1.setItems(mDatas);
            // The wheel opens on index 2 and mText is preset to the same entry, so confirming
            // without scrolling submits the third type.
            mWvType1.setSeletion(2);
            mText = mDatas.get(2);
            Button btn = view1.findViewById(R.id.btn);
            Button cancel = view1.findViewById(R.id.cancel);
            TextView title = view1.findViewById(R.id.title);
            title.setText("请选择请假类型");
            mWvType1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(mText.split("#")[0]);
                    //假期余额
                    if (Tools.isShowDay(mText.split("#")[1])) {
                        if (getUpUserInfo() != null) {
                            getmPresenter().getHoliday(getUpUserInfo().getId() , mText.split("#")[1]);
                        }
                    }

                    loadingDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(view1, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * 启动流程
     */
    public void startProcessInstance(int subTypeAll) {
        // getWorkday only adds to num, so it must start at zero here or a second submit would
        // count the days twice.
        num = 0;
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", String.valueOf(getUpUserInfo().getId()));
        param.put("procDefId", procDefId);
        param.put("procInsType", "3");
        // 0 is the submit path (ll_oa_fs), 1 is the save path (ll_oa_zcdf and the popup's save
        // button). Both check that type, dates and reason are filled before sending anything.
        switch (subTypeAll) {
            case 0:
                if (Tools.isEmpty(mText) || TextUtils.isEmpty(type.getTexts().toString())) {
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
                // When submitting a draft or a re-edit, recordId is sent and "subType" is left
                // out. Only a fresh submit sends "subType" as "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    param.put("recordId", recordId);
                }else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    param.put("recordId", recordId);
                }else
                param.put("subType", "submit");
                break;
            case 1:
                if (Tools.isEmpty(mText) || TextUtils.isEmpty(type.getTexts().toString())) {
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
                // Save always sends "subType" as "save". recordId is added only for a draft, so
                // saving in new mode creates a record.
                param.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    param.put("recordId", recordId);
                }
                break;
        }

        String username = "";
        if (getUpUserInfo().getRealname() == null)
            username = getUpUserInfo().getNickname();
        else
            username = getUpUserInfo().getRealname();
        // The instance name joins the apply time without dashes, the applicant, a fixed "请假" label
        // and the reason, all separated by '-'.
        param.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-" + "请假" + "-" + content.getTexts());
        // leaveTitle gets the current user's real name, or the nickname when no real name is set,
        // not the leaveTitle row's text.
        param.put("leaveTitle", username);
        param.put("applyTime", applyTime.getTexts());
        param.put("name", name.getTexts());
        param.put("deptId", deptId);
        param.put("deptName", deptName.getTexts());
        // Type codes are sent in groups: 3, 4, 5 or 9 gives leaveType "3,4,5,9"; 1, 2, 6, 7 or 8
        // gives "1,2,6,7,8"; any other code is sent alone. Example: mText "X#7" gives leaveType
        // "1,2,6,7,8" and type "7".
        if (Tools.notEmpty(mText) && mText.contains("#")) {

            if (mText.split("#")[1].equals("3") || mText.split("#")[1].equals("4")
                    || mText.split("#")[1].equals("5") || mText.split("#")[1].equals("9")) {
                param.put("leaveType", "3,4,5,9");
            } else if (mText.split("#")[1].equals("1") || mText.split("#")[1].equals("2")
                    || mText.split("#")[1].equals("6") || mText.split("#")[1].equals("7")
                    || mText.split("#")[1].equals("8")
            ) {
                param.put("leaveType", "1,2,6,7,8");
            } else {
                param.put("leaveType", mText.split("#")[1]);
            }
        }
        param.put("type", Tools.notEmpty(mText) && mText.contains("#")?mText.split("#")[1]:"");
        param.put("startDate", s_startDate);
        param.put("startHalfDay", s_startTime);
        param.put("endDate", s_endDate);
        param.put("endHalfDay", s_endTime);
        param.put("content", content.getTexts().toString());
        param.put("area", area.getTexts().toString());

        // Removes the leading comma left when the first listed file has a resource id and is
        // skipped by the join loops.
        if (attachmentUrls.startsWith(",")){
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")){
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")){
            attachmentSizes = attachmentSizes.substring(1);
        }

        // Every occurrence of AmazonConfig.AMAZON_URL is removed, so the server gets relative
        // paths. The field itself keeps full URLs.
        param.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        param.put("attachmentNames", attachmentNames);
        param.put("attachmentSizes", attachmentSizes);
        param.put("delResIds", delResIds);
        // getWorkday also leaves its result in num, and checkForm below reads that value. So on
        // the submit path this line must run before checkForm.
        param.put("day", String.valueOf(getWorkday(s_startDate, s_endDate, s_startTime, s_endTime)));
        param.put("userName", getUpUserInfo().getNickname());
        // Save skips checkForm, so a draft can be stored with a date order or balance that would
        // block submission.
        if (subTypeAll == 1) {
            getmPresenter().startProcessInstance(param);
        } else {
            //检验
            if (!checkForm()) {
                return;
            }
            getmPresenter().startProcessInstance(param);
        }

    }

    /**
     * Shows a department name and clears deptId, so a submit right after this call sends an empty
     * id until a department is picked from the wheel.
     */
    public void setDeptName(String name) {
        deptName.setTexts(name);
        deptId = "";
    }


    /**
     * 附件弹框
     */
    private void fjDialog() {
        // Cancelable dialog with file, gallery and camera choices. Each choice runs a permission
        // check with its own code, starts the matching picker if allowed, clears the temp upload
        // fields and closes the dialog.
        View view1 = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(view1, new LinearLayout.LayoutParams(
                getDeviceWidth(context),
                getDeviceHeigh(context)));
        view1.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 108 is handled in onActivityResult as a generic document pick that
                // is resolved to a file path.
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                // The temp fields are cleared even when permission is refused, so a later upload
                // never inherits an earlier file's values.
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        view1.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent1, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        view1.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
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
        view1.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Handles the activity's own rows and the popup views built with this listener. Submit,
        // approve, reject and save are throttled by Tools.isFastClick and need user info.
        switch (v.getId()) {
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(AskForUpLeaveActivity.this,"点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(0);
                    }
                }

                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(AskForUpLeaveActivity.this,"点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        // 1 means approve (presenter completeTask); 2 means reject (presenter
                        // rejectProcess).
                        completeTask(1);
                    }
                }

                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(AskForUpLeaveActivity.this,"点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(2);
                    }
                }

                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(AskForUpLeaveActivity.this,"点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
                    }
                }

                break;
            case R.id.ll_oa_show_lc:
                // traceId is the process-instance id saved from launch.
                TaskExecutionActivity.launch(this, getIntent().getStringExtra("traceId"));
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.btn_process_view_traces:
                // Opens the trace page for this process definition and instance in the web view.
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
        }
    }

    /**
     * Confirmation dialog for recall. LAUNCHTYPE_FAQI stops the whole process; LAUNCHTYPE_YIBAN
     * calls back the step identified by actId. Other modes just close the dialog.
     */
    private void showChDialog() {
        View view1 = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = (LinearLayout) view1.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = (LinearLayout) view1.findViewById(R.id.ll_oa_sure);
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
        loadingDialog.setContentView(view1, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * 任务审批
     *
     * @param taskResult 1,同意 2,驳回
     */
    private void completeTask(int taskResult) {
        // Builds the approval request. Base fields carry the task, record, result ("1" approve,
        // "2" reject) and a default comment; the nodeId switch then adds the comment, result and
        // time fields for the approver role at that node.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        paramsMap.put("taskId", taskId);
        paramsMap.put("recordId", recordId);
        paramsMap.put("result", taskResult == 1 ? "1" : "2");
        paramsMap.put("comment", taskResult == 1 ? "同意" : "驳回");
        // The signature is four spaces, the user's nickname, four spaces, the current time and
        // CRLF. It is appended to the stored opinion so each approval line ends with who signed it
        // and when.
        String sign = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        switch (nodeId) {
            case "userTask2":  //部门长意见
                // Example for userTask2 approve with an empty deptComm row: deptComm becomes "同意"
                // plus the signature, comment becomes "同意", and deptResult becomes "1". A filled
                // row replaces the default word.
                paramsMap.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? (taskResult == 1 ? "同意" : "驳回") : deptComm.getTexts()) + sign);
                paramsMap.put("comment", taskResult == 1 ? (Tools.isEmpty(deptComm.getTexts())?"同意":deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts())?"驳回":deptComm.getTexts()));
                paramsMap.put("deptResult", taskResult == 1 ? "1" : "2");
                paramsMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));

                break;
            case "userTask3":  //主管领导意见
                paramsMap.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? (taskResult == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts()) + sign);
                paramsMap.put("comment", taskResult == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts())?"同意":manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts())?"驳回":manageLeaderComm.getTexts()));
                paramsMap.put("manageLeaderResult", taskResult == 1 ? "1" : "2");
                paramsMap.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));

                break;
            // userTask6 writes the same manageLeader fields as userTask3. Node ids without a case
            // here send only the base fields.
            case "userTask6":  //主管领导意见

                paramsMap.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? (taskResult == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts()) + sign);

                paramsMap.put("comment", taskResult == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts())?"同意":manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts())?"驳回":manageLeaderComm.getTexts()));
                paramsMap.put("manageLeaderResult", taskResult == 1 ? "1" : "2");
                paramsMap.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));


                break;
            case "userTask7":  //分管领导意见
                paramsMap.put("chiefLeaderComm", (Tools.isEmpty(chiefLeaderComm.getTexts()) ? (taskResult == 1 ? "同意" : "驳回") : chiefLeaderComm.getTexts()) + sign);
                paramsMap.put("comment", taskResult == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts())?"同意":chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts())?"驳回":chiefLeaderComm.getTexts()));
                paramsMap.put("chiefLeaderResult", taskResult == 1 ? "1" : "2");
                paramsMap.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "userTask1":  //人资备注
                paramsMap.put("hrComm", (Tools.isEmpty(hrComm.getTexts()) ? (taskResult == 1 ? "同意" : "驳回") : hrComm.getTexts()) + sign);
                paramsMap.put("comment", taskResult == 1 ? (Tools.isEmpty(hrComm.getTexts())?"同意":hrComm.getTexts()) : (Tools.isEmpty(hrComm.getTexts())?"驳回":hrComm.getTexts()));
                paramsMap.put("hrResult", taskResult == 1 ? "1" : "2");
                paramsMap.put("hrSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }
        if (taskResult == 1) {
            getmPresenter().completeTask(paramsMap);
        } else {
            getmPresenter().rejectProcess(paramsMap);
        }
    }


    /**
     * 更多
     */
    private void openMorePop() {
        // A popup that is already showing is left alone. Otherwise popup_more is shown, and extra
        // buttons are made visible according to the mode: trace, flow and recall for the two view
        // modes, save for draft and new.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);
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

    /**
     * 上传附件
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);
    }

    private void showPop(int subView) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(subView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // Shows the popup above the bottom bar: the y offset moves it up by the popup's height
        // plus the bar's measured height from the anchor's lower edge.
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * 校验表单
     */
    private boolean checkForm() {
        //验证日期
        //验证假期
        if (!compareDateTime(s_startDate, s_endDate)) {
            // compareDateTime is false when the end date is not strictly after the start.
            // Different dates then mean the end is earlier. On the same date only pm to am is
            // rejected, so am to am, am to pm and pm to pm pass.
            if (!s_startDate.equals(s_endDate)) {
                showAlert("结束时间必须大于开始时间");
                return false;
            } else if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                showAlert("结束时间必须大于开始时间");
                return false;
            }
        }
        // For type codes 1, 2 and 9 the requested days in num must not exceed the balance in
        // leaveDay. Example: 3.5 requested against 3 remaining fails.
        if (mText.split("#")[1].equals("1") || mText.split("#")[1].equals("2") ||mText.split("#")[1].equals("9")) {
            //申请天数>剩余天数
            if (leaveDay < num) {
                showAlert(mText.split("#")[0] + "天数不足,请选择其他类型假期!");
                return false;
            }
        }
        // Sick leave longer than two days needs at least one newly uploaded file in
        // attachmentUrls.
        if (mText.split("#")[1].equals("5")) {  //病假
            if (num > 2 && Tools.isEmpty(attachmentUrls)) {
                showAlert("病假天数大于2天，请上传医疗机构证明!");
                return false;
            }
        }
        // For codes 1, 3, 4 and 5 a count of zero means every day in the range is a non-working
        // day, and the request is refused.
        if (mText.split("#")[1].equals("1")||mText.split("#")[1].equals("3")
                ||mText.split("#")[1].equals("4")||mText.split("#")[1].equals("5")) {
            if (num==0) {
                showAlert("这段时间休息不需要请假!如果排班有问题请联系管理员");
                return false;
            }
        }

        return true;
    }


    /**
     * 比较日期（时间）大小
     *
     * @param startTime 日期（时间）字符串1
     * @param endTime 日期（时间）字符串2
     * @return 返回值：true: 第二个日期（时间）大于第一个日期（时间） false: 第二个日期（时间）不大于第一个日期（时间）或解析失败
     */
    private boolean compareDateTime(String startTime, String endTime) {
        // Compares only whole days, because sdf ignores time of day. Example: equal dates give
        // false. A parse failure is printed and also gives false.
        boolean b = false;
        try {
            long Time1 = sdf.parse(endTime).getTime();
            long Time2 = sdf.parse(startTime).getTime();
            if (Time1 > Time2)
                b = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return b;
    }


    public double getWorkday(String startdate, String enddate, String starthalfday, String endhalfday) {

        ////获取工作日数量
        //startdate 开始时间
        //enddate 结束时间
        try {
            // Counts each day from start to end inclusive that isWorkday accepts, then removes
            // half days for the picked halves. The result is added to num and num is returned, so
            // callers must reset num first.
            Date SDate = sdf.parse(startdate);
            Date EDate = sdf.parse(enddate);
            long startTime = SDate.getTime();
            long endTime = EDate.getTime();
            long diffTime = endTime - startTime;
            // Steps by 24 hours in milliseconds from the start date's midnight, so a start equal
            // to the end runs the loop once.
            for (long i = 0; i <= diffTime; i = i + 1000 * 24 * 60 * 60) {
                Date indate = new Date(startTime + i);
                String li = sdf.format(indate);
                if (isWorkday(li)) {
                    num = num + 1;
                }
            }
            //减去休息天数
            if (isWorkday(startdate) && isWorkday(enddate)) {
                // Both ends are working days. Equal halves take off half a day; pm to am takes off
                // a whole day. Example, Monday to Wednesday with no holidays: am to pm gives 3, am
                // to am gives 2.5, and pm to am gives 2.
                if (starthalfday.equals(endhalfday)) num = num - 0.5;
                if (starthalfday.equals("pm") && endhalfday.equals("am"))
                    num = num - 1;
            } else if (isWorkday(startdate) && isWorkday(enddate) == false) {
                // Only the start is a working day: starting in the afternoon takes off its
                // morning.
                if (starthalfday.equals("pm"))
                    num = num - 0.5;
            } else if (isWorkday(startdate) == false && isWorkday(enddate)) {
                // Only the end is a working day: ending in the morning takes off its afternoon.
                if (endhalfday.equals("am"))
                    num = num - 0.5;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    private java.util.Date getGMTTime(java.util.Date gmtTime) {

        if (gmtTime.toString().indexOf("CST") > 0) {
            String[] attr = gmtTime.toString().split(" ");

            String gmtstr = attr[0] + " " + attr[1] + " " + attr[2] + " " + attr[5] + " " + attr[3] + " " + "GMT+0800";
            Date GMT = new Date(Date.parse(gmtstr));
            return GMT;
        } else {
            return new Date(gmtTime.toString());
        }
    }

    private boolean isWorkday(String dateStr) throws ParseException {
        // Holiday lists (JJR, NEXTJJR) and swap-day lists (TXR, NEXTTXR) are comma-separated
        // "yyyy-MM-dd" strings read from preferences. An empty preference gives an empty list.
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR")))

            jjr = new ArrayList<>();
        else
            jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR")))
            txr = new ArrayList<>();
        else
            txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR")))
            nextJjr = new ArrayList<>();
        else
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR")))
            nextTxr = new ArrayList<>();
        else
            nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));

        Date date = null;
        // With no date text, the current date is used for the weekday check.
        if (Tools.isEmpty(dateStr)) {
            date = new Date();
        } else {
            date = sdf.parse(dateStr);
        }
        boolean isjjr = jjr.contains(dateStr);
        boolean istxr = txr.contains(dateStr);

        boolean isnextjjr = nextJjr.contains(dateStr);
        boolean isnexttxr = nextTxr.contains(dateStr);

        // A listed holiday is never a working day, even when it falls on a weekday.
        if ((isjjr || isnextjjr)) return false;
        // Date.getDay returns 0 for Sunday and 6 for Saturday. Weekends count as working days only
        // when listed as swap days; any other weekday counts as working.
        switch (date.getDay()) {
            case 6:
            case 0:
                return istxr || isnexttxr;
            default:
                return true;
        }
    }

    public void showLeaveDay(List<HashMap<String, Object>> data) {
        // Replaces leaveDay with the sum of every entry's "day" value, such as 2.0 + 1.5 = 3.5.
        // checkForm compares it with num.
        leaveDay = 0;
        String dayd = "";
        for (int px = 0; px < data.size(); px++) {
            if (data.get(px).containsKey("year")) {
                dayd = dayd + data.get(px).get("year").toString().replace(".0", "") + "年剩余" + data.get(px).get("day").toString().replace(".0", "") + "天\r\n";
            } else {
                dayd = dayd + "剩余" + data.get(px).get("day").toString().replace(".0", "") + "天\r\n";
            }
            leaveDay += Double.valueOf(data.get(px).get("day") + "");
        }
        XLog.e(leaveDay+"");
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Called for each popup layout that showPop inflates, so the buttons are wired on every
        // new popup view.
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(AskForUpLeaveActivity.this,"点击速度过快，请休息一会");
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
                        // Same recall rules as showChDialog, but without the user-info check in
                        // the YIBAN branch.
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
                        DetailWebViewActivityTwo.launch(AskForUpLeaveActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(AskForUpLeaveActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
            case R.layout.popup_uploading:
                // Same three pickers and request codes as fjDialog, closing the popup instead of a
                // dialog.
                LinearLayout ll_oa_bd = view.findViewById(R.id.accessory_uploading);
                LinearLayout ll_oa_zt = view.findViewById(R.id.picture_uploading);
                LinearLayout ll_oa_xz = view.findViewById(R.id.take_picture_uploading);
                ll_oa_bd.setOnClickListener(new View.OnClickListener() {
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
                ll_oa_zt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                ll_oa_xz.setOnClickListener(new View.OnClickListener() {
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
     * Camera output file, created by openCamera and persisted across recreation by
     * onSaveInstanceState.
     */
    private File tempFile;

    private void openCamera() {
        //用于保存调用相机拍照后所生成的文件

        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // The camera writes into tempFile instead of returning a thumbnail, so the result for code
        // 100 reads the full image from disk.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The file is exposed through the app's FileProvider authority, and write permission
            // is granted so the camera app can write to it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each successful pick or photo sets the temp name and size, shows the loading prompt,
        // then starts an upload whose callback posts UPLOAD_FINISH with the resulting URL to
        // mHandler.
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        switch (requestCode) {
            case 108:   //所有文件
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    if (uri == null) return;
                    // Document URIs are resolved to a filesystem path. When no path can be
                    // resolved, an alert is shown and nothing is uploaded.
                    String filePath = FileHelper.getFileAbsolutePath(context, uri);
                    if (filePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        break;
                    }
                    tempAttachmentNames = new File(filePath).getName();
                    tempAttachmentSizes = new File(filePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // File uploads keep the original file name; photo and gallery uploads below
                    // are named from the user id, the current milliseconds and ".jpg".
                    AmazonUtil.getInstance().uploadOaFile(dialog,tempAttachmentNames, filePath, s -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = s;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 109:
                // Result of the user picker opened from the userNames row: the names are shown,
                // and the ids are kept in selectedUsersId.
                if (resultCode == Activity.RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
            case 100://拍照
                if (resultCode == Activity.RESULT_OK) {
                    // The photo's path is taken from tempFile rather than from the result intent,
                    // because the camera was told to write there.
                    uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();

                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog,getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, s -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = s;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    if (uri == null) return;
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog,getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, (s) -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = s;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
        }
    }

    private void showFinalFile() {
        // Appends the finished upload as a row without a resource id, then rebuilds the joined
        // attachment strings with the same skip rule as the delete handler and refreshes the
        // adapter.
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
                    attachmentSizes = i == 0 ? "" + uploadFiles.get(i).getAttachmentSizes() : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
     * Upload callbacks post here so that the prompt, list and view changes run on the thread that
     * created the activity. An empty URL is treated as a failed upload; any other value is added
     * as a new attachment.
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

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    public void doFinishSuccess(String message) {
        // Shows the message, then closes the activity after 2000 ms so the user can read it first.
        showAlert(message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    public void setVacationName(String text) {
        // Expects "label#value". The label goes to the type row and the whole string becomes
        // mText, which is what submit and checkForm split.
        mText = text;
        type.setTexts(mText.split("#")[0]);

    }

    public void setDeptList(List<HashMap<String, Object>> data) {
        // Appends "name#id" entries, formatting each id with no decimals. For a new request the
        // first department is preset; when it is the only one, the row is locked and its arrow
        // hidden so it cannot be changed.
        for (int i = 0; i < data.size(); i++) {
            sqbmDatas.add(data.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(data.get(i).get("departmentId"))));
        }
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
}
