/*
 * Shows the overtime application form of a workflow and drives it through creating, saving,
 * submitting, approving, rejecting, recalling and viewing. The launch type read from the intent
 * decides which presenter load runs, which buttons show and which fields can be edited. Public
 * methods such as initDefautData, setDeptList, showCompensationType and setCompensationName take
 * the loaded data and fill the form, and doFinishSuccess closes the screen after an action.
 * Picking a start and end date builds one hours row per day, which getDayMap serializes to JSON
 * for startProcessInstance. Attachments picked from files, the gallery or the camera are uploaded,
 * kept in uploadFiles and joined into comma-separated strings sent with the form, while
 * completeTask sends an approver's opinion for each enabled comment field.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import com.elritia.cloud.beijing.present.oa.OverTimeUpPresent;
import com.elritia.cloud.beijing.ui.activity.mine.TaskExecutionActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.FileHelper;
import com.elritia.cloud.beijing.utils.JTime;
import com.elritia.cloud.beijing.utils.OnlyOneEditText;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Implements CommonPopupWindow.ViewInterface so getChildView can bind listeners for whichever
 * popup layout showPop inflates, and View.OnClickListener so one onClick handles the title, bottom
 * bar and inline process buttons registered in initView.
 */
public class OverTimeUpActivity extends BaseActivity<OverTimeUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private LinearLayout mLinearLayout, show_ll_jiaban, askForLeaveBottomLayout, askForLeaveUploading, askForLeaveUpMore;
    private TextView btnAgree, btnDisagree, tvBack, tvNext, tvTitle, txt_oa_title;
    private PromptDialog dialog;
    private LinearLayout ll_title_back, auditingContainer, btn_process_recall, btn_process_view_traces, ll_oa_ty, ll_oa_fs,
            ll_oa_bh, ll_oa_show_lc, ll_oa_zcdf, ll_oa_fj_btn;
    private RecyclerView rvUploadFiles;
    /**
     * Form rows that expose setTexts and getTexts plus a fieldId; initDefautData matches
     * formConfigs entries and completeTask matches opinion fields against that fieldId.
     */
    private NormalProgressItem applyTime, deptComm, manageLeaderComm, partyDeptComm, compensationType, startTime, endTime, deptName,
            name, place, content;
    private LinearLayout proContainer;
    /**
     * recordId identifies the existing form record for every launch type except LAUNCHTYPE_NEW,
     * which carries deploymentId instead; taskId is filled only for LAUNCHTYPE_DAIBAN, where the
     * intent's procDefId extra holds the task id.
     */
    private String deploymentId, recordId, taskId;
    private String[] ids;
    /**
     * Read from the "launchType" extra in initView; every later branch compares against its string
     * constants, so initView has to run before anything that switches on it.
     */
    private String LAUNCHTYPE;
    private BottomDialog bottomDialog;
    /**
     * Compensation choices as "label#value" strings built by showCompensationType; showDialog
     * lists them, and the part after '#' is what startProcessInstance sends as the compensation
     * code.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Department choices as "name#id" strings appended by setDeptList and listed by
     * showDeptDialog, which splits the chosen entry into the shown name and deptId.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * sText is the department wheel's current "name#id" entry; mText is the chosen compensation
     * entry in "label#value" form, set by the wheel or by setCompensationName; s_startTime and
     * s_endTime hold the picked dates that drive the day rows and the submit checks.
     */
    private String sText = "", deptId = "", mText, s_startTime = "", s_endTime = "";
    /**
     * procDefId is sent with every submission and used to build the trace URL; actId is sent as
     * activityId when a handled task is called back.
     */
    private String procDefId = "", actId = "";
    /**
     * Header shown together with rvUploadFiles only while the attachment list has entries.
     */
    private ConstraintLayout uploadFileTitle;
    private UploadFilesAdapter mUploadFilesAdapter;
    private CommonPopupWindow popupWindow;
    /**
     * Comma-joined URLs, names and sizes of attachments to send. When rebuilt in the delete
     * callback or showFinalFile, rows loaded with a resource id are left out; the to-do and
     * re-edit load path instead joins every loaded row.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Describe the file currently being uploaded: reset when a source is chosen, name and size
     * filled in onActivityResult, URL filled by the upload callback, then turned into an
     * UploadFile row by showFinalFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Message codes for mHandler: UPLOAD_FINISH carries the uploaded URL in obj, UPLOADING only
     * shows the loading prompt.
     */
    private static final int UPLOAD_FINISH = 0X01;
    private static final int UPLOADING = 0X03;
    /**
     * Day-only pattern used by compareDateTime, so any time of day is not part of the comparison.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Target file for a camera capture; the camera result carries no data, so this path is what
     * onActivityResult reads for request 100.
     */
    private File tempFile;
    /**
     * Backs mUploadFilesAdapter directly, so any add or remove here must be followed by a notify
     * call for the list to redraw.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Comma-separated resource ids of loaded attachments the user removed while editing a draft;
     * sent unchanged as delResIds on submit or save.
     */
    private String delResIds = "";

    /**
     * Keeps the camera target path when the activity is recreated while the camera app is in
     * front; without it tempFile would be null when the request 100 result arrives.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Restores the camera path, binds views, configures the status bar, then starts the loads for
     * the current launch type and the loads shared by all types.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // The restore comes before the loads so that a pending camera result can still find the
        // captured file.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run first: it reads LAUNCHTYPE from the intent and binds every view the
        // switch below shows or hides.
        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes, so the bar does not sit over the input fields.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopupKeyboard, int keyboardHeight) {
                        if (isPopupKeyboard) {
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        } else {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();
        // The user id goes into the load request only when a user is signed in; otherwise the
        // request is sent without it.
        HashMap<String, String> params = new HashMap<>();
        if (getUpUserInfo() != null) {
            params.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each launch type picks one presenter load and a set of visible buttons: the initiator,
        // handled, copied and view-all types fetch the record with getProcRecordData, the to-do
        // type opens the task with toCompleteTask, drafts and re-edits load the editable record
        // with toEditProc, and a new form calls initProgress. The same intent extras take
        // different meanings per case.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI"://发起
            case "LAUNCHTYPE_YIBAN"://已办
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_DAIBAN"://待办
                // In the to-do case the procDefId extra is used as the task id, and procInsType 7
                // is sent together with the task and record ids.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "7");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CHAOSONG"://抄送
                // Marking the copy as read travels in the same request as the record load.
                params.put("copyCcRead", "1");//未读设置为已读
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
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
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                auditingContainer.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT"://重新编辑（拒绝）
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_NEW"://新增流程
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType", "7");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_ALL"://查看全部
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
        }
        // The process view button is hidden by default and only shown again for the initiator and
        // handled types, which also get the trace and recall buttons and lose the send button.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);//发送
            ll_oa_show_lc.setVisibility(View.VISIBLE);//显示流程
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        // Only drafts and new forms get the temporary-save button.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // Compensation options and the user's departments load for every launch type; their
        // results fill mDatas and sqbmDatas, which the compensation and department pickers need
        // before they can open.
        getmPresenter().getCompensationType();
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
    }

    /**
     * Binds views and listeners once; it also reads LAUNCHTYPE, which decides whether attachment
     * rows can be deleted.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("加班申请");
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        mLinearLayout = findViewById(R.id.jiaban_day);
        show_ll_jiaban = findViewById(R.id.show_ll_jiaban);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given uploadFiles itself, so the list edits below are exactly what it
        // displays.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only drafts and new forms let the user remove attachments by tapping a row child.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, removing a loaded attachment queues the id held in the tapped
                    // view's tag for deletion, e.g. removing ids 5 then 9 gives "5,9"; an empty
                    // tag adds nothing.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            // The tag text is appended, comma-separated.
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // The row is removed in place and the whole adapter is refreshed; position
                    // comes from the adapter, so it indexes uploadFiles directly.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        // 从剩余的新上传附件重新拼接
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Only rows without a resource id are joined. The separator test uses i ==
                        // 0, so a skipped first row leaves a leading comma: rows [loaded A, new B]
                        // give ",B", which startProcessInstance strips before sending.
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
        // Tapping any row opens that attachment's URL in the web view, in every launch type.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(OverTimeUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        compensationType = findViewById(R.id.compensationType);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        place = findViewById(R.id.place);
        content = findViewById(R.id.content);
        deptComm = findViewById(R.id.deptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        partyDeptComm = findViewById(R.id.partyDeptComm);
        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);

        // Send is visible by default; initData hides it for the read-only and handled launch
        // types.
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
     * Puts all five values as string extras. initData later reads deploymentId as the record id in
     * most types, procDefId as the task id in the to-do type, and traceId as the process instance
     * id for recall, process view and trace view.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(OverTimeUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Each call constructs a fresh OverTimeUpPresent bound to this activity, so calls made through
     * it share no presenter instance state.
     */
    @Override
    public OverTimeUpPresent getmPresenter() {
        return new OverTimeUpPresent(this);
    }

    /**
     * Fills the form from a load response. editType adjusts buttons first; the launch-type switch
     * then copies values either from the top level of the map (initiator, handled, copied,
     * view-all) or from its procRecord sub-map (draft, re-edit, to-do); afterwards formConfigs
     * sets each field's read-only flag and picker, and editable types get a department picker.
     */
    public void initDefautData(HashMap<String, Object> mDatas) {
        if (mDatas.get("editType") != null) {
            String editType = mDatas.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW":
                // For a new form only the apply time comes from the server; the applicant name is
                // the signed-in user's real name, falling back to the nickname when the real name
                // is null.
                applyTime.setTexts(mDatas.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Starts at child index 4, leaving the first four children of proContainer
                    // untouched; every later item except the three opinion fields becomes
                    // editable, and each item gets a picker listener keyed by its fieldId tag.
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem progressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!progressItem.getFieldId().equals("deptComm") && !progressItem.getFieldId().equals("manageLeaderComm") && !progressItem.getFieldId().equals("partyDeptComm")) {
                                progressItem.setReadOnly("0");
                            }
                            EditText text = progressItem.findViewById(R.id.fieldInfo);
                            progressItem.setTag(progressItem.getFieldId());
                            progressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String fieldId = (String) v.getTag();
                                    if (fieldId.equals("compensationType")) {
                                        showDialog(text);
                                    } else if (fieldId.equals("startTime")) {
                                        showStartDateDialog(text, "startTime");
                                    } else if (fieldId.equals("endTime")) {
                                        showStartDateDialog(text, "endTime");
                                    }
                                }
                            });
                        }
                    }
                }
                if (mDatas.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) mDatas.get("procRecord");
                    if (procRecord != null) {
                        // daysMap is a serialized day-to-hours map; its keys are sorted as strings
                        // and each pair becomes one row. Existing rows are cleared first so a
                        // repeated load does not duplicate them.
                        if (!TextUtils.isEmpty(procRecord.get("daysMap").toString())) {
                            show_ll_jiaban.setVisibility(View.VISIBLE);
                            List<String> list = new ArrayList<>();
                            Map<String, String> mAryMap = Tools.convertStringToMap(procRecord.get("daysMap").toString());
                            for (String key : mAryMap.keySet()) {
                                list.add(key);
                            }
                            Collections.sort(list);
                            mLinearLayout.removeAllViews();
                            for (int i = 0; i < list.size(); i++) {
                                initShowJianBan(list.get(i), mAryMap.get(list.get(i)).toString());
                            }
                        } else {
                            show_ll_jiaban.setVisibility(View.GONE);
                        }
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // A numeric deptId is formatted without decimals, so 12.0 becomes
                            // "12"; any other value is taken as its text.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("compensationType") != null) {
                            // The compensation code is resolved by the presenter;
                            // setCompensationName later fills mText and the visible field.
                            getmPresenter().getCompensationName(procRecord.get("compensationType").toString());
                        }
                        if (procRecord.get("startTime") != null) {
                            startTime.setTexts(procRecord.get("startTime").toString());
                            s_startTime = procRecord.get("startTime").toString();
                        }
                        if (procRecord.get("endTime") != null) {
                            endTime.setTexts(procRecord.get("endTime").toString());
                            s_endTime = procRecord.get("endTime").toString();
                        }
                        if (procRecord.get("content") != null) {
                            content.setTexts(procRecord.get("content").toString());
                        }
                        if (procRecord.get("place") != null) {
                            place.setTexts(procRecord.get("place").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        // Names, URLs and resource ids are split on commas and read as parallel
                        // arrays; rows are built only when names and URLs have the same count, and
                        // rows with an empty name or URL are dropped. The joined attachment
                        // strings are not rebuilt here, so loaded files stay out of attachmentUrls
                        // and only their removal is reported through delResIds.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null
                                && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString())
                                && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            String[] attachmentResIds = procRecord.get("attachmentResIds").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    uploadFile.setAttachmentResIds(attachmentResIds[i]);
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
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
                // These views hide the upload entry and take every value from the top level of the
                // response map rather than from a procRecord.
                askForLeaveUploading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mDatas.get("daysMap").toString())) {
                    show_ll_jiaban.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    Map<String, String> mAryMap = Tools.convertStringToMap(mDatas.get("daysMap").toString());
                    for (String key : mAryMap.keySet()) {
                        list.add(key);
                    }
                    Collections.sort(list);
                    mLinearLayout.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {
                        initShowJianBan(list.get(i), mAryMap.get(list.get(i)).toString());
                    }
                } else {
                    show_ll_jiaban.setVisibility(View.GONE);
                }
                if (mDatas.get("applyTime") != null) {
                    applyTime.setTexts(mDatas.get("applyTime").toString());
                }
                if (mDatas.get("name") != null) {
                    name.setTexts(mDatas.get("name").toString());
                }
                if (mDatas.get("deptName") != null) {
                    deptName.setTexts(mDatas.get("deptName").toString());
                }
                if (mDatas.get("deptId") != null) {
                    // deptId is taken as plain text here, without the decimal formatting used in
                    // the draft path.
                    deptId = mDatas.get("deptId").toString();
                }
                getmPresenter().getCompensationName(mDatas.get("compensationType").toString());
                if (mDatas.get("startTime") != null) {
                    startTime.setTexts(mDatas.get("startTime").toString());
                    s_startTime = mDatas.get("startTime").toString();
                }
                if (mDatas.get("endTime") != null) {
                    endTime.setTexts(mDatas.get("endTime").toString());
                    s_endTime = mDatas.get("endTime").toString();
                }
                if (mDatas.get("content") != null) {
                    content.setTexts(mDatas.get("content").toString());
                }
                if (mDatas.get("place") != null) {
                    place.setTexts(mDatas.get("place").toString());
                }
                if (mDatas.get("deptComm") != null) {
                    deptComm.setTexts(mDatas.get("deptComm").toString());
                }
                if (mDatas.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(mDatas.get("manageLeaderComm").toString());
                }
                // Same parallel-array rebuild as the draft path; the joined attachment strings are
                // left as they were.
                if (mDatas.get("appAttachmentNames") != null && mDatas.get("appAttachmentUrls") != null
                        && !TextUtils.isEmpty(mDatas.get("appAttachmentNames").toString())
                        && !TextUtils.isEmpty(mDatas.get("appAttachmentUrls").toString())) {
                    String[] appAttachmentNames = mDatas.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = mDatas.get("appAttachmentUrls").toString().split(",");
                    String[] attachmentResIds = mDatas.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(appAttachmentNames[i]);
                            uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                            uploadFile.setAttachmentSizes(0L);
                            uploadFile.setAttachmentResIds(attachmentResIds[i]);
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
            // A re-edit first resolves deptId by formatting and integer parsing, then falls
            // through into the to-do case, which fills the rest of the form and keeps this deptId.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (mDatas.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) mDatas.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("deptId") != null) {
                            // A value such as 12.0 is formatted to "12" and parsed back, so
                            // dept_id is a plain integer string.
                            String dept_id = Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "";
                            if (!TextUtils.isEmpty(dept_id)) {
                                deptId = dept_id;
                            } else {
                                deptId = "";
                            }
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                    }
                }
                // 继续按待办方式填充表单
            case "LAUNCHTYPE_DAIBAN":
                if (mDatas.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) mDatas.get("procRecord");
                    if (procRecord != null) {
                        if (!TextUtils.isEmpty(procRecord.get("daysMap").toString())) {
                            show_ll_jiaban.setVisibility(View.VISIBLE);
                            List<String> list = new ArrayList<>();
                            Map<String, String> mAryMap = Tools.convertStringToMap(procRecord.get("daysMap").toString());
                            for (String key : mAryMap.keySet()) {
                                list.add(key);
                            }
                            Collections.sort(list);
                            for (int i = 0; i < list.size(); i++) {
                                initShowJianBan(list.get(i), mAryMap.get(list.get(i)).toString());
                            }
                        } else {
                            show_ll_jiaban.setVisibility(View.GONE);
                        }
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            // For a re-edit the deptId resolved above is kept; for a to-do the raw
                            // text is used; a missing or empty value clears it.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        getmPresenter().getCompensationName(procRecord.get("compensationType").toString());
                        startTime.setTexts(procRecord.get("startTime").toString());
                        s_startTime = procRecord.get("startTime").toString();
                        endTime.setTexts(procRecord.get("endTime").toString());
                        s_endTime = procRecord.get("endTime").toString();
                        content.setTexts(procRecord.get("content").toString());
                        place.setTexts(procRecord.get("place").toString());
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null
                                && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString())
                                && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            // Loaded files in this path carry no resource id, so the loop below
                            // joins all of them into attachmentUrls, attachmentNames and
                            // attachmentSizes, and a later submission includes them alongside new
                            // uploads.
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(uploadFile);
                                    }
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // Sizes were set to 0 above, so two loaded files give
                                    // attachmentSizes "0,0".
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
        // Runs after the switch, so a server config overrides the editable state set for drafts.
        // Each config's fieldId is matched against every item; readonly is formatted without
        // decimals (1.0 becomes "1") before setReadOnly, and the fieldId becomes the tag read by
        // the picker listener.
        if (mDatas.get("formConfigs") != null) {
            ArrayList formConfigs = (ArrayList) mDatas.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem progressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) formConfigs.get(i)).get("fieldId").equals(progressItem.getFieldId())) {
                                progressItem.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) formConfigs.get(i)).get("readonly")));
                                progressItem.setTag(((LinkedTreeMap) formConfigs.get(i)).get("fieldId"));
                                EditText text = progressItem.findViewById(R.id.fieldInfo);
                                progressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fieldId = (String) v.getTag();
                                        if (fieldId.equals("compensationType")) {
                                            showDialog(text);
                                        } else if (fieldId.equals("startTime")) {
                                            showStartDateDialog(text, "startTime");
                                        } else if (fieldId.equals("endTime")) {
                                            showStartDateDialog(text, "endTime");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // Only editable launch types can change the department; the picker relies on sqbmDatas
        // having been loaded by setDeptList.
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
     * Appends each department as "name#id", with a numeric id such as 7.0 turned into "7"; entries
     * from repeated calls accumulate because the list is not cleared here.
     */
    public void setDeptList(List<HashMap<String, Object>> listMapSqbdData) {
        for (int i = 0; i < listMapSqbdData.size(); i++) {
            sqbmDatas.add(listMapSqbdData.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(listMapSqbdData.get(i).get("departmentId"))));
        }
        // Only a new form preselects the first department; when it is the sole option the field is
        // locked and its arrow hidden, otherwise the user may still pick another.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(listMapSqbdData.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(listMapSqbdData.get(0).get("departmentId"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(listMapSqbdData.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(listMapSqbdData.get(0).get("departmentId"))) + "";
            }
        }
    }

    /**
     * Shows a wheel of "name#id" entries; sText starts as the first entry so confirming without
     * scrolling picks it. Confirm shows the name and stores the id: "Sales#7" displays "Sales" and
     * sets deptId to "7". An empty list means departments were not loaded, and only an alert
     * appears.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            final View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            final WheelView mWheel = (WheelView) view.findViewById(R.id.wheelview);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            mWheel.setOffset(2);
            mWheel.setItems(sqbmDatas);
            mWheel.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button cal_btn = (Button) view.findViewById(R.id.btn);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            mWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            cal_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Opens a bottom sheet with only the date wheel visible; the hour, minute and second wheels
     * are filled but hidden. Confirming stores the date into s_startTime or s_endTime by type,
     * writes it to the given field, and once both dates exist rebuilds one hours row per day.
     */
    private void showStartDateDialog(EditText editText, String type) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_jiaban_date, null);
        DateWheelView wvDate = view.findViewById(R.id.wv_date);
        DateWheelView wvTime = view.findViewById(R.id.wv_time);
        DateWheelView wvHour = view.findViewById(R.id.wv_hour);
        DateWheelView wvMinute = view.findViewById(R.id.wv_minute);
        DateWheelView wvSecond = view.findViewById(R.id.wv_second);
        wvTime.setVisibility(View.GONE);
        wvHour.setVisibility(View.GONE);
        wvMinute.setVisibility(View.GONE);
        wvSecond.setVisibility(View.GONE);
        wvDate.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wvHour.setItems(Tools.hourList(), 0);
        wvMinute.setItems(Tools.minuteList(), 0);
        wvSecond.setItems(Tools.secondList(), 0);
        // These listeners only log; the confirm handler reads the date wheel's current item
        // directly.
        wvDate.setOnItemSelectedListener((index, item) -> XLog.e("date--->" + item));
        wvTime.setOnItemSelectedListener((index, item) -> XLog.e("time--->" + item));
        wvHour.setOnItemSelectedListener((index, item) -> XLog.e("hour--->" + item));
        wvMinute.setOnItemSelectedListener((index, item) -> XLog.e("minute--->" + item));
        wvSecond.setOnItemSelectedListener((index, item) -> XLog.e("second--->" + item));
        TextView tvOk = view.findViewById(R.id.tv_ok);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener((v) -> {
            // Dismisses the sheet held in the bottomDialog field, which is the one currently
            // shown.
            bottomDialog.dismiss();
            String date = wvDate.getSelectedItem();
            if (type.equals("startTime")) {
                s_startTime = date;
            } else {
                s_endTime = date;
            }
            editText.setText(date);
            // Until both ends are chosen there is no range, so the day rows stay hidden.
            if (TextUtils.isEmpty(s_startTime) || TextUtils.isEmpty(s_endTime)) {
                show_ll_jiaban.setVisibility(View.GONE);
                return;
            }
            show_ll_jiaban.setVisibility(View.VISIBLE);
            // JTime.days lists each day in the range. More than 30 days clears the rows and
            // rejects the choice, though the picked date itself stays in s_startTime or s_endTime
            // and in the field.
            List days = JTime.days(s_startTime, s_endTime);
            if (days.size() > 30) {
                show_ll_jiaban.setVisibility(View.GONE);
                mLinearLayout.removeAllViews();
                Toast.makeText(context, "选择的天数不能超过30天", Toast.LENGTH_SHORT).show();
                return;
            }

            initDayJianGe(s_startTime, s_endTime);
            //每天填加班多少小时的文本框
        });
        tvCancel.setOnClickListener((v) -> bottomDialog.dismiss());
        // If a sheet is already showing, the newly inflated view is dropped and the existing sheet
        // stays, so two sheets never stack.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * Returns a filter that accepts an edit only when the resulting text parses as an integer
     * between min and max inclusive. The candidate is dest up to dstart, then source, then dest
     * from dstart on. With min 1 and max 24, typing "5" after "2" gives "25" and is refused with a
     * toast, while "4" gives "24" and is kept.
     */
    private InputFilter getNumberRangeFilter(int min, int max) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //不允许以0开头
                if (dstart == 0 && "0".equals(source.toString())) {
                    // Only a lone "0" inserted at position 0 is refused here; other out-of-range
                    // values are caught by the range check below.
                    return "";
                }
                StringBuilder sb = new StringBuilder()
                        .append(dest.subSequence(0, dstart))
                        .append(source)
                        .append(dest.subSequence(dstart, dest.length()));
                try {
                    int value = Integer.parseInt(sb.toString());
                    if (value >= min && value <= max) {
                        return source;
                    } else {
                        //超出范围了 不能输入
                        Toast.makeText(context, "时长大于0，小于等于24小时", Toast.LENGTH_SHORT).show();
                        return "";
                    }
                } catch (NumberFormatException e) {
                    //不是数字
                }
                // Text that does not parse as an integer, such as "2." after typing a decimal
                // point, is refused.
                return "";
            }
        };
    }

    /**
     * Adds one row for a loaded day, with double quotes stripped from both the date and the hours
     * text. The hours can be edited only in a draft; other launch types show them disabled.
     */
    public void initShowJianBan(String date, String cText) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_item_view, mLinearLayout, false);
        TextView showDate = view.findViewById(R.id.show_date);
        showDate.setText(date.replace("\"", ""));
        EditText inputTime = view.findViewById(R.id.input_time);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            inputTime.setEnabled(true);
        } else {
            inputTime.setEnabled(false);
        }
        // Numeric keyboard with decimals allowed, and an OnlyOneEditText watcher attached to the
        // same field.
        inputTime.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputTime.addTextChangedListener(new OnlyOneEditText(inputTime).setInputNum(1));
        inputTime.setText(cText.replace("\"", ""));
        mLinearLayout.addView(view);
    }

    /**
     * Clears every row, including any hours already typed, and adds one empty hours row per day
     * from JTime.days; unlike loaded rows, these are left enabled.
     */
    public void initDayJianGe(String startTime, String endTime) {
        mLinearLayout.removeAllViews();
        List days = JTime.days(startTime, endTime);
        for (int i = 0; i < days.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_item_view, mLinearLayout, false);
            TextView showDate = view.findViewById(R.id.show_date);
            showDate.setText(days.get(i).toString());
            EditText inputTime = view.findViewById(R.id.input_time);
            inputTime.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputTime.addTextChangedListener(new OnlyOneEditText(inputTime).setInputNum(1));
            mLinearLayout.addView(view);
        }
    }

    /**
     * Reads every row into jiabanMap as date text to hours text and serializes it to JSON. A row
     * with empty hours or exactly "0" aborts with a toast and returns null, and no rows also
     * returns null. Rows "d1"/"8" and "d2"/"4" give {"d1":"8","d2":"4"}, in HashMap order rather
     * than row order.
     */
    public String getDayMap() {
        // Cleared first because the map is a field reused across calls.
        jiabanMap.clear();
        if (mLinearLayout.getChildCount() > 0) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                TextView showDate = mLinearLayout.getChildAt(i).findViewById(R.id.show_date);
                EditText inputTime = mLinearLayout.getChildAt(i).findViewById(R.id.input_time);
                if (TextUtils.isEmpty(inputTime.getText().toString()) || inputTime.getText().toString().equals("0")) {
                    if (!TextUtils.isEmpty(inputTime.getText().toString()) && inputTime.getText().toString().equals("0")) {
                        Toast.makeText(context, "输入时长不能为0", Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    Toast.makeText(context, "请输入加班时长", Toast.LENGTH_SHORT).show();
                    return null;
                } else {
                    jiabanMap.put(showDate.getText().toString(), inputTime.getText().toString());
                }
            }
            ObjectMapper mapper = new ObjectMapper();//转换器
            String json = null;
            // A serialization failure is only printed, leaving json null, which the caller treats
            // as no data.
            try {
                json = mapper.writeValueAsString(jiabanMap);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            return json;
        }
        return null;
    }

    /**
     * Scratch map filled by getDayMap; declared with Object values although only strings are
     * stored.
     */
    Map<String, Object> jiabanMap = new HashMap<>();

    /**
     * Replaces mDatas with "label#value" entries, e.g. label "A" with value "1" becomes "A#1".
     */
    public void showCompensationType(List<HashMap<String, Object>> compensationType) {
        if (mDatas != null) {
            mDatas.clear();
        }
        for (int i = 0; i < compensationType.size(); i++) {
            mDatas.add(compensationType.get(i).get("label").toString() + "#" + compensationType.get(i).get("value").toString());
        }
    }

    /**
     * Opens a wheel over mDatas. mText defaults to the first entry and then follows the wheel;
     * confirm writes only the label to the view, and cancel restores the previous mText so an
     * earlier choice survives. With entries "A#1" and "B#2", scrolling to B and confirming shows
     * "B" and leaves mText "B#2", so submit sends "2".
     */
    private void showDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            final View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            final WheelView mWheel = (WheelView) view.findViewById(R.id.wheelview);
            final String oldText = mText;
            mText = "";
            mWheel.setOffset(2);
            mWheel.setItems(mDatas);
            mWheel.setSeletion(0);
            mText = mDatas.get(0);
            Button cal_btn = (Button) view.findViewById(R.id.btn);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("请选择加班补偿方式");
            mWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            cal_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(mText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 提交表单
     *
     * @param commitType
     */
    public void startProcessInstance(int commitType) {
        // commitType 0 submits and 1 saves; both first require a compensation choice, both dates
        // and a reason, while any other value skips those checks. The day hours, form fields and
        // attachment lists are then added and the request goes to the presenter, with a submit
        // also requiring checkForm to pass.
        HashMap params = new HashMap<>();
        params.put("userId", String.valueOf(getUpUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "7");
        switch (commitType) {
            case 0://提交
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择加班补偿方式");
                    return;
                }
                if (Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入加班事由");
                    return;
                }
                // Drafts and re-edits submit against their existing record id without a subType;
                // every other launch type sends subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            case 1://保存
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择加班补偿方式");
                    return;
                }
                if (Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入加班事由");
                    return;
                }
                // A save always uses subType "save"; only a draft attaches its record id.
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
        }
        // getDayMap runs twice here, once to test and once for the value. Missing or zero hours
        // stop the request after a toast, and with no day rows it returns null, so nothing is
        // sent.
        if (!TextUtils.isEmpty(getDayMap())) {
            params.put("daysMap", getDayMap());
        } else {
            return;
        }
        // The instance name joins the apply time without dashes, the applicant, a fixed overtime
        // label and the reason, e.g. "A-B-C", "N" and "R" give "ABC-N-加班-R".
        params.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-加班-" + content.getTexts());
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        // Sends only the value part of mText; without a '#' the code is empty.
        params.put("compensationType", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");
        params.put("startTime", startTime.getTexts());
        params.put("place", place.getTexts());
        params.put("endTime", endTime.getTexts());
        params.put("content", content.getTexts());
        // Strips the leading comma left when the first attachment row was a loaded one skipped
        // during joining.
        if (attachmentUrls.startsWith(",")) attachmentUrls = attachmentUrls.substring(1);
        if (attachmentNames.startsWith(",")) attachmentNames = attachmentNames.substring(1);
        if (attachmentSizes.startsWith(",")) attachmentSizes = attachmentSizes.substring(1);
        // replaceAll treats the configured URL prefix as a regular expression and removes every
        // match, so the URLs are sent without that prefix.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        params.put("delResIds", delResIds);
        params.put("userName", getUpUserInfo().getNickname());
        // Saving skips checkForm, so a save request is sent even when the end date precedes the
        // start date.
        if (commitType == 1) {
            getmPresenter().startProcessInstance(params);
        } else {
            if (checkForm()) {
                getmPresenter().startProcessInstance(params);
            }
        }
    }

    /**
     * Shows a department name supplied from outside the picker and clears deptId, so a later
     * submit sends an empty id unless the picker is used afterwards.
     */
    public void setDeptName(String deptName) {
        this.deptName.setTexts(deptName);
        deptId = "";
    }

    /**
     * Dispatches the title, bar and inline process buttons. The action buttons are debounced with
     * Tools.isFastClick and need a signed-in user; without one, nothing happens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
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
            case R.id.ll_oa_zcdf://暂存
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
                    }
                }
                break;
            // Reject and agree both go through completeTask, with result codes 2 and 1.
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
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            // The process view uses the traceId extra; the trace view builds a URL from procDefId
            // and that same id.
            case R.id.ll_oa_show_lc:
                TaskExecutionActivity.launch(this, getIntent().getStringExtra("traceId"));
                break;
            case R.id.btn_process_view_traces:
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
        }
    }

    /**
     * Confirms a recall. The initiator stops the whole process instance with stopProcess, and a
     * user who handled a task calls back that step with callBackProcess, passing actId as
     * activityId. For other launch types the confirm button only closes the dialog.
     */
    private void showChDialog() {
        final View view = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = (LinearLayout) view.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = (LinearLayout) view.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("recordId", recordId);
                    params.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(params);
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
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Offers three attachment sources, each started with its own request code that
     * onActivityResult switches on: 108 for any file, 101 for a gallery image, 100 for the camera.
     * The temporary attachment fields are reset and the dialog closed whether or not the
     * permission check passed.
     */
    private void fjDialog() {
        final View view = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        view.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each source passes its own request code to PermissionUtils.isCameraPermission;
                // the picker opens only when that call returns true.
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        view.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//本地相册文件
                    startActivityForResult(Intent.createChooser(intent1, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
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
                loadingDialog.cancel();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }

    /**
     * 同意或驳回
     */
    private void completeTask(int result) {
        // result 1 agrees through completeTask and any other value rejects through rejectProcess.
        // For each enabled opinion field, the typed opinion or a default agree or reject word is
        // sent with a signature appended, together with that field's own result code and
        // timestamp; comment carries the opinion without the signature.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUpUserInfo().getId()));
        params.put("taskId", taskId);
        params.put("recordId", recordId);//记录Id
        params.put("result", result == 1 ? "1" : "2");//处理结果
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem progressItem = (NormalProgressItem) proContainer.getChildAt(i);
                // Items whose fieldInfo view is enabled decide which opinion is sent; if both
                // opinion fields are enabled, the later one in proContainer overwrites comment.
                if (progressItem.findViewById(R.id.fieldInfo).isEnabled()) {
                    // The signature is four spaces, the nickname, four spaces, the formatted
                    // current time and CRLF, so an empty opinion on agree becomes the agree word
                    // followed by that signature.
                    String signature = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n";
                    switch (progressItem.getFieldId()) {
                        case "deptComm":
                            params.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : deptComm.getTexts()) + signature);
                            params.put("comment", Tools.isEmpty(deptComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : deptComm.getTexts());
                            params.put("deptResult", result == 1 ? "1" : "2");//部门负责人处理结果
                            params.put("deptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));

                            break;
                        case "manageLeaderComm":
                            params.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts()) + signature);
                            params.put("comment", Tools.isEmpty(manageLeaderComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts());
                            params.put("manageLeaderResult", result == 1 ? "1" : "2");//分管领导处理结果
                            params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                    }
                }
            }
        }
        if (result == 1) {
            getmPresenter().completeTask(params);
        } else {
            getmPresenter().rejectProcess(params);
        }
    }

    /**
     * Shows the server message, then finishes after 2000 ms so the message can be read; the
     * Handler is created on the calling thread's looper.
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_over_up_time;
    }

    private void openMorePop() {
        // Returns early while a popup is already shown, so repeated taps do not stack popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);
        // The initiator and handled types get trace, process and recall entries; drafts and new
        // forms get save.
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
     * Builds the popup so that it calls back getChildView to bind the listeners for the inflated
     * layout, then positions it over the bottom bar.
     */
    private void showPop(int layoutResId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutResId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // showAsDropDown places the popup below the anchor, so a y offset of minus (popup height
        // plus bar height) lifts it above the bar: a 300 px popup over a 120 px bar uses -420.
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * Used only for submissions; the dates are compared as whole days, so equal days pass.
     */
    private boolean checkForm() {
        if (!compareDateTime(s_startTime, s_endTime)) {
            showAlert("结束时间必须大于开始时间");
            return false;
        }
        return true;
    }


    /**
     * Parses both as yyyy-MM-dd and returns true when the end is the same day or later; trailing
     * text after the date is ignored by parse. Text that does not parse returns false, so the
     * caller shows the end-before-start alert.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        try {
            if ((sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime()) >= 0) {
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
     * Binds listeners for whichever layout showPop inflated: popup_more carries save, recall,
     * trace and process-view actions, and popup_uploading carries the three upload sources with
     * the same request codes as fjDialog.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(OverTimeUpActivity.this, "点击速度过快，请休息一会");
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
                // Same recall as showChDialog, but without a confirmation step.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(params);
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
                        DetailWebViewActivityTwo.launch(OverTimeUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(OverTimeUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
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
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//本地相册文件
                            startActivityForResult(Intent.createChooser(intent1, "请选择图片"), 101);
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
     * Creates a timestamped jpg under the app's image folder and asks the camera to write there.
     * From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content URI
     * with write permission is used; the result for code 100 then reads tempFile rather than the
     * returned intent.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");//指定存储路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用系统相机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Each successful pick resolves a local path, records name and size in the temp fields, shows
     * the loading prompt and starts the upload, whose callback hands the URL to mHandler. Results
     * that are not RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera returns no data, so the file comes from tempFile, which is why
            // onSaveInstanceState keeps its path.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String fileAbsolutePath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(fileAbsolutePath).getName();
                    tempAttachmentSizes = new File(fileAbsolutePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        // Camera and gallery uploads are named from the user id and a millisecond
                        // timestamp, e.g. user 42 gives "42_<millis>.jpg"; without a signed-in
                        // user no upload starts.
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", fileAbsolutePath, (url) -> {
                            Message m = new Message();
                            m.what = UPLOAD_FINISH;
                            m.obj = url;
                            mHandler.sendMessage(m);
                        });
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String fileAbsolutePath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(fileAbsolutePath).getName();
                    tempAttachmentSizes = new File(fileAbsolutePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", fileAbsolutePath, (url) -> {
                            Message m = new Message();
                            m.what = UPLOAD_FINISH;
                            m.obj = url;
                            mHandler.sendMessage(m);
                        });
                    }
                }
                break;
            // A file-manager pick keeps its own file name as the upload name and does not check
            // for a signed-in user.
            case 108:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String fileAbsolutePath = FileHelper.getFileAbsolutePath(context, uri);
                    // A URI that FileHelper cannot resolve to a path stops here with an alert and
                    // no upload.
                    if (fileAbsolutePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(fileAbsolutePath).getName();
                    tempAttachmentSizes = new File(fileAbsolutePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, fileAbsolutePath, (url) -> {
                        Message m = new Message();
                        m.what = UPLOAD_FINISH;
                        m.obj = url;
                        mHandler.sendMessage(m);
                    });
                }
                break;
        }
    }

    /**
     * Turns the finished upload into a list row, then rebuilds the joined strings from rows
     * without a resource id before refreshing the adapter.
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
            // 从新上传的附件重新拼接
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            // Sizes are joined as numbers, so uploads of 1024 and 2048 bytes give "1024,2048".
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
     * Expects "label#value": mText keeps both parts for submit and the field shows the label.
     * Without '#' the whole text is shown and submit sends an empty compensation code.
     */
    public void setCompensationName(String compensationName) {
        mText = compensationName;
        compensationType.setTexts(compensationName.split("#")[0]);
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the activity, and upload callbacks posted from other threads update the views there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String urlList = (String) msg.obj;
                    // An empty URL from the uploader means failure; the row is added only on
                    // success.
                    if ("".equals(urlList)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = urlList;
                        showFinalFile();
                    }
                    break;
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
            }
        }
    };

}
