/*
 * Runs a construction-approval form screen for an Android workflow client. The launchType extra
 * picks the presenter request that loads data (new form, draft, re-edit, to-do task, or several
 * read-only views) and sets which action buttons are visible. Presenter callbacks such as
 * setDeptList, initDefautData and isNextStep then fill the form. The user submits or saves through
 * startProcessInstance, or approves or rejects through completeTask, which branches on the node id
 * taken from the form configs. Attachments are picked or photographed, uploaded by a helper whose
 * callback posts to mHandler, and kept in uploadFiles, from which comma-joined url, name and size
 * strings are rebuilt for submission.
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
import android.view.WindowManager;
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
import com.elritia.cloud.beijing.present.oa.ConstructionApprovalPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.NormalSelectActivity;
import com.elritia.cloud.beijing.ui.activity.mine.TaskExecutionActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.FileHelper;
import com.elritia.cloud.beijing.utils.PermissionUtils;
import com.elritia.cloud.beijing.utils.PhoneUtils;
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
 * Implements View.OnClickListener so the bottom-bar buttons and the title back button share the
 * onClick switch. Implements CommonPopupWindow.ViewInterface so getChildView can wire the buttons
 * inside each popup that showPop inflates.
 */
public class ConstructionApprovalActivity extends BaseActivity<ConstructionApprovalPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Every argument is stored as a string extra under its own name. How the receiver reads them
     * depends on launchType. For the to-do type, the procDefId extra carries the task id and the
     * deploymentId extra carries the record id. For the draft, re-edit and read-only types,
     * deploymentId carries the record id. traceId is later read as the process instance id.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(ConstructionApprovalActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * auditingContainer wraps the next-step and handler pickers and is shown only when isNextStep
     * asks for a handler. The ll_oa_* layouts are the bottom-bar actions: bh rejects, ty approves,
     * fj_btn adds attachments, zcdf saves a draft, fs sends, and show_lc opens the flow chart.
     */
    private LinearLayout auditingContainer, ll_title_back, proContainer;
    private LinearLayout askForLeaveBottomLayout;
    private LinearLayout ll_oa_ty, ll_oa_bh;
    private TextView txt_oa_ty;
    /**
     * Form rows read through getTexts and written through setTexts. Each *Comm row holds the
     * comment for one approval node, and completeTask picks one of them by nodeId. nextStep,
     * userNames and comment sit inside auditingContainer.
     */
    private NormalProgressItem applyTime, constructionUnit, constructionLeader, leaderPhone, workerCount, constructionLocation, constructionContent, safetyMeasures, equipmentMaterials,
            name, deptName, deptComm,
            manageLeaderComm, chiefLeaderComm, venueManageComm, creatorComm, venueManageFinalComm,
            nextStep, userNames, comment;

    // 上传附件相关
    private LinearLayout askForLeaveUploading, askForLeaveUpMore;
    /**
     * These are assigned and given click listeners in initView, so they must not be touched in
     * initData before initView has run.
     */
    private LinearLayout ll_oa_zcdf, ll_oa_fs;
    private LinearLayout ll_oa_show_lc, ll_oa_fj_btn;
    private TextView txt_oa_title;
    private LinearLayout btn_process_recall, btn_process_view_traces;
    /**
     * Loading, success and error prompts shared by the upload flow. It is passed into the upload
     * helper and driven again by mHandler.
     */
    private PromptDialog dialog;
    /**
     * Holds the last popup built by showPop. openMorePop and openUploadingPop both return early
     * while it is still showing, so at most one of these popups is open at a time.
     */
    private CommonPopupWindow popupWindow;
    private ConstraintLayout uploadFileTitle;

    /**
     * mDatas collects "label#value" entries from showCompensationType. oDatas holds the next-step
     * choices for showNextStepDialog, and isNextStep replaces its contents. sqbmDatas holds
     * "deptName#deptId#position" entries from setDeptList. screenDatas and contentDatas hold
     * "label#value" entries for their wheel dialogs.
     */
    private ArrayList<String> mDatas = new ArrayList<>(), oDatas = new ArrayList<>();
    // 申请部门列表
    private ArrayList<String> sqbmDatas = new ArrayList<>(), screenDatas = new ArrayList<>(),
            contentDatas = new ArrayList<>();
    /**
     * sText, oText, screenText and contentText hold the item under each wheel while its dialog is
     * open. selectedUsersId is set from the user-picker result (request 109) and cleared whenever
     * the next step changes. isNextStep treats an empty value as "no handler chosen yet".
     */
    private String sText = "", oText = "", screenText = "", contentText = "", selectedUsersId = "";
    private String mText = "";
    /**
     * Inputs to checkForm. The half-day markers are compared against the literals "am" and "pm".
     */
    private String s_startTime = "", s_startDate = "", s_endTime = "", s_endDate = "";
    private NormalProgressNewItem startDate, endDate, startTime, endTime;
    /**
     * Working-day total that getWorkday adds to without resetting. startProcessInstance sets it
     * back to 0, and checkForm rejects a total of exactly 0.
     */
    double num = 0;

    /**
     * Ids for the current process. Which of them are filled depends on launchType; see initData.
     * deptId and position also change when the user picks a department in showDeptDialog.
     */
    private String procDefId,/* 流程定义id*/
            deploymentId, /*流程部署id*/
            taskId, /*任务id*/
            recordId, /*业务id*/
            LAUNCHTYPE,/*流程启动类型*/
            actId = "", /*节点id*/
            deptId, /*部门Id*/
            position = "";/*部门职位*/

    /**
     * Set from the last matched entry in formConfigs in initDefautData. completeTask uses it to
     * choose which comment, result and time fields to send. The value "usertask6" also turns the
     * approve button into a finish button and hides reject.
     */
    private String nodeId = ""; // 当前节点id

    /**
     * Rebuilt from preferences on every isWorkday call, so a changed preference takes effect on
     * the next check.
     */
    private List<String> txr, // 特休日
            jjr, // 节假日
            nextTxr, // 未来特休日
            nextJjr; // 未来节假日

    /**
     * Backing list for mUploadFilesAdapter. Entries loaded from a saved record carry an
     * attachmentResIds value. Entries uploaded in this session do not. Only entries without a res
     * id are joined into attachmentUrls, attachmentNames and attachmentSizes.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * The attachment* strings are comma-joined in uploadFiles order and may start with a comma,
     * which startProcessInstance strips. The temp* strings stage one upload between the picker
     * result and mHandler. delResIds collects the res ids of server-held files removed in draft
     * mode, for example "" then "a" then "a,b".
     */
    private String attachmentUrls = "",
            attachmentNames = "",
            attachmentSizes="",
            tempAttachmentUrls = "",
            tempAttachmentNames = "",
            delResIds = ""; // 附件资源Ids

    /**
     * Byte length of the file being uploaded, read with File.length() in onActivityResult and
     * copied into the new UploadFile by showFinalFile.
     */
    private long tempAttachmentSizes = 0;
    /**
     * Day-only pattern shared by getWorkday, isWorkday and compareDateTime. Holiday preference
     * entries must use the same text form, because isWorkday matches them as exact strings.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Bottom sheet shared by showDataDialog and showTimeDialog. Each call replaces it unless the
     * current one is still showing.
     */
    private BottomDialog bottomDialog;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;

    /**
     * Camera output file. It must outlive activity recreation because the camera app may run while
     * this activity is destroyed, and request 100 in onActivityResult reads it.
     */
    private File tempFile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_construction_approval;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pending camera file path so initData can rebuild tempFile if the activity is
        // recreated before the camera result arrives.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the camera file before anything else, so a recreated activity can still handle
        // request 100.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before the switch below. initView reads LAUNCHTYPE from the intent and assigns
        // every view the switch toggles.
        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes, so the bar does not sit on top of the keyboard.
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
        // One request map, shared by whichever branch runs. userId is added only when user info is
        // present.
        HashMap<String, String> data = new HashMap<>();
        if (getUpUserInfo() != null) {
            data.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // LAUNCHTYPE must be one of the literals below; any other value falls through with no data
        // request. Each branch picks which extras hold the ids, which presenter call loads the
        // form, and which actions are visible.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN":
                // 待办
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                data.put("procInsType", "5");
                data.put("taskId", taskId);
                data.put("recordId", recordId);
                getmPresenter().toCompleteTask(data);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            // The ALL, FAQI and YIBAN branches and the copy branch further down all load the saved
            // record by id, hide the approval area, and hide every editing and sending action.
            case "LAUNCHTYPE_ALL": // 全部
                // 调用流程接口,查看
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                data.put("id", recordId);
                getmPresenter().getProcRecordData(data);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);

                break;
            case "LAUNCHTYPE_FAQI": // 发起
                // 调用流程接口,查看
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                data.put("id", recordId);
                getmPresenter().getProcRecordData(data);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_YIBAN": // 已办
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                data.put("id", recordId);
                getmPresenter().getProcRecordData(data);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // A new form sends the deployment and definition ids so the presenter can fetch
            // defaults. initDefautData then fills applyTime and the applicant name.
            case "LAUNCHTYPE_NEW":
                // 新建
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                data.put("procInsType", "5");
                data.put("deploymentId", deploymentId);
                data.put("procDefId", procDefId);
                getmPresenter().initProgress(data);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);

                break;
            // A draft is reopened by record id through toEditProc. Attachments can be added, and
            // removed server-held files are tracked in delResIds.
            case "LAUNCHTYPE_CAOGAOXIANG":
                // 草稿箱
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                data.put("recordId", recordId);
                getmPresenter().toEditProc(data);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);

                break;
            case "LAUNCHTYPE_CHAOSONG":
                // 抄送
                // 调用流程接口,查看
                data.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                data.put("id", recordId);
                getmPresenter().getProcRecordData(data);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;

            // Re-editing loads through toEditProc like a draft. Unlike the draft branch it leaves
            // auditingContainer and the send button as they were. It also stores actId and keeps
            // the record id so startProcessInstance resubmits against it.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                data.put("recordId", recordId);
                getmPresenter().toEditProc(data);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;

        }
        // The flow-chart entry is shown for every launch type. Its target depends on the type; see
        // onClick.
        ll_oa_show_lc.setVisibility(View.VISIBLE);
        // Initiator and handled views also get the trace and recall buttons. The send button is
        // hidden again for these two types.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // Saving a draft is offered only for new forms and drafts.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }

        // Requests the user's departments. setDeptList receives them, and showDeptDialog uses the
        // result.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        // These lookups are requested for every launch type, after the type-specific load above.
        getmPresenter().getCompensationType();
        getmPresenter().getContentTypeInfo();
        getmPresenter().getScreenInfo();
    }

    /**
     * Builds "departmentName#departmentId#position" entries. DecimalFormat("0") turns numeric
     * values such as 12.0 into "12" before parseInt, so the id is stored as 12 and not "12.0".
     * departmentId and position must be Numbers, because DecimalFormat.format rejects other types.
     * Each call appends, so a second delivery duplicates entries.
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            sqbmDatas.add(list.get(i).get("departmentName").toString() + "#"
                    + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId")))
                    + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("position"))));
        }
        // Only new forms preselect a department. Both branches read list.get(0), so this path
        // needs a non-empty list. With exactly one department the row is filled and locked, with
        // its arrow hidden. With several, the first is filled and the row stays selectable.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                /**
                 * 只有一个部门时默认选中且不可选择
                 */
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
                position = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
                position = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position"))) + "";
            }

        }
    }

    /**
     * Looks up and wires every view. It also reads LAUNCHTYPE from the intent, and later code
     * calls equals on it directly, so the launchType extra must be present.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("施工审批");
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        txt_oa_ty = findViewById(R.id.txt_oa_ty);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        // All later launch-type checks, here and in initData, depend on this assignment.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Removing an attachment is possible only in editable modes (draft and new). Elsewhere no
        // child-click listener is set.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In draft mode the tapped child view's tag holds the server res id of the
                    // file. It is appended to delResIds so the next save reports it, for example
                    // "a" then "a,b". Files uploaded in this session have no tag, so nothing is
                    // appended for them.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // The item is removed first, then the joined strings are rebuilt from what
                    // remains, so the strings always match the list.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Only files without a res id are joined. The i==0 test looks at the list
                        // index, not the first joined item. With [server file, A, B] the urls
                        // become ",A" and then ",A,B", and startProcessInstance strips the leading
                        // comma to send "A,B".
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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

        // Tapping any attachment opens its stored URL in the web view screen. This works in every
        // launch type.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String url = uploadFiles.get(position).getAttachmentUrls();
                DetailWebViewActivityTwo.launch(ConstructionApprovalActivity.this, url);
            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        startDate = findViewById(R.id.startDate);
        endDate = findViewById(R.id.endDate);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        constructionUnit = findViewById(R.id.constructionUnit);
        constructionLeader = findViewById(R.id.constructionLeader);
        leaderPhone = findViewById(R.id.leaderPhone);
        workerCount = findViewById(R.id.workerCount);
        constructionLocation = findViewById(R.id.constructionLocation);
        constructionContent = findViewById(R.id.constructionContent);
        safetyMeasures = findViewById(R.id.safetyMeasures);
        equipmentMaterials = findViewById(R.id.equipmentMaterials);
        chiefLeaderComm = findViewById(R.id.chiefLeaderComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        creatorComm = findViewById(R.id.creatorComm);
        venueManageFinalComm = findViewById(R.id.venueManageFinalComm);
        deptComm = findViewById(R.id.deptComm);
        venueManageComm = findViewById(R.id.venueManageComm);
        nextStep = findViewById(R.id.nextStep);
        userNames = findViewById(R.id.userNames);
        comment = findViewById(R.id.comment);

        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            // The date and time pickers are attached only for drafts and new forms. In other modes
            // these rows do not respond to taps.
            startDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDataDialog(startDate);
                }
            });
            endDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDataDialog(endDate);
                }
            });

            startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTimeDialog(startTime);
                }
            });
            endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTimeDialog(endTime);
                }
            });
        }

        // The next-step row's inner fieldInfo text view is passed to the dialog, so the choice is
        // written straight into it.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = view.findViewById(R.id.fieldInfo);
                showNextStepDialog(tv);
            }
        });

        // Opens the handler picker for the chosen next step. Its result comes back as request 109
        // in onActivityResult and sets userNames and selectedUsersId.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NormalSelectActivity.launch(ConstructionApprovalActivity.this, "5", null, null, null, null, nextStep.getTexts());
            }
        });

        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Send is visible by default. initData and initDefautData hide it for the view-only types.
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
     * Wheel dialog over oDatas, preselecting index 0. OK writes the choice into tv, hides the
     * handler row when the choice is "办公室办理", and always clears the chosen handlers, because they
     * belong to the previous step. With no options, a network-failure alert is shown and no dialog
     * opens.
     */
    private void showNextStepDialog(TextView tv) {
        if (oDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog myDialog = new Dialog(context, R.style.MyDialog);
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = view.findViewById(R.id.wheelview);
            // The selection is reset and then set to the first item, so pressing OK without
            // scrolling still returns oDatas.get(0).
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
            oText = oDatas.get(0);
            Button btn = view.findViewById(R.id.btn);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            TextView title = view.findViewById(R.id.title);
            title.setText("下一步");
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv.setText(oText);
                    if (oText.equals("办公室办理")) {
                        userNames.setVisibility(View.GONE);
                    } else {
                        userNames.setVisibility(View.VISIBLE);
                    }
                    userNames.setTexts("");
                    selectedUsersId = "";
                    myDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            // Sizes the dialog content to the full device width and height from the base class
            // helpers. The same pattern is used by the other wheel dialogs.
            myDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            myDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Each call builds a new presenter bound to this activity, so nothing is kept on the presenter
     * between calls made from this screen.
     */
    @Override
    public ConstructionApprovalPresent getmPresenter() {
        return new ConstructionApprovalPresent(this);
    }

    /**
     * Fills the form from a presenter response map. editType can first hide the approval area and,
     * for "check", the send button. The launch-type switch then decides which keys to read and
     * from where: read-only types read top-level keys, while drafts, re-edits and to-dos read the
     * nested procRecord map. After the switch, formConfigs sets per-field read-only flags and the
     * current node id.
     */
    public void initDefautData(HashMap<String, Object> map) {
        if (map.get("editType") != null) {
            String editType = map.get("editType").toString();
            if (editType.equals("new")) {
                //新建
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                //查看
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }

        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW":
                // New forms require applyTime in the response, since toString is called on it
                // without a null check. The applicant name prefers the real name and falls back to
                // the nickname when the real name is null.
                applyTime.setTexts(map.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            // 查看历史流程所填写的内容(不能提交修改,只能查看/新的申请)
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_CHAOSONG":
                askForLeaveUploading.setVisibility(View.GONE);
                if (map.get("applyTime") != null) {
                    applyTime.setTexts(map.get("applyTime").toString());
                }

                if (map.get("deptId") != null) {
                    deptId = map.get("deptId").toString();
                }
                // dateRange is sent as start + "-" + end with yyyy-MM-dd dates, which is 21
                // characters. Because the dates contain dashes themselves, the first 10 characters
                // give the start and the last 10 give the end, rather than splitting on "-". A
                // value of 10 characters or fewer leaves both rows unchanged.
                if (map.get("dateRange") != null) {
                    // 施工日期
                    if (map.get("dateRange").toString().length() > 10) {
                        startDate.setTexts(map.get("dateRange").toString().substring(0, 10));
                        endDate.setTexts(map.get("dateRange").toString().substring(map.get("dateRange").toString().length() - 10));
                    }
                }
                // workTimeRange is start + "-" + end in HH:mm form, for example "08:30-17:00". The
                // first 5 characters give "08:30" and the last 5 give "17:00". A value of 5
                // characters or fewer is ignored.
                if (map.get("workTimeRange") != null) {
                    // 施工时段
                    if (map.get("workTimeRange").toString().length() > 5) {
                        startTime.setTexts(map.get("workTimeRange").toString().substring(0, 5));
                        endTime.setTexts(map.get("workTimeRange").toString().substring(map.get("workTimeRange").toString().length() - 5));
                    }
                }
                if (map.get("constructionUnit") != null) {
                    constructionUnit.setTexts(map.get("constructionUnit").toString());
                }
                if (map.get("constructionLeader") != null) {
                    constructionLeader.setTexts(map.get("constructionLeader").toString());
                }
                if (map.get("leaderPhone") != null) {
                    leaderPhone.setTexts(map.get("leaderPhone").toString());
                }
                if (map.get("constructionLocation") != null) {
                    constructionLocation.setTexts(map.get("constructionLocation").toString());
                }
                if (map.get("constructionContent") != null) {
                    constructionContent.setTexts(map.get("constructionContent").toString());
                }
                if (map.get("workerCount") != null) {
                    workerCount.setTexts(map.get("workerCount").toString());
                }
                if (map.get("safetyMeasures") != null) {
                    safetyMeasures.setTexts(map.get("safetyMeasures").toString());
                }
                if (map.get("equipmentMaterials") != null) {
                    equipmentMaterials.setTexts(map.get("equipmentMaterials").toString());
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
                if (map.get("venueManageComm") != null) {
                    venueManageComm.setTexts(map.get("venueManageComm").toString());
                }
                if (map.get("creatorComm") != null) {
                    creatorComm.setTexts(map.get("creatorComm").toString());
                }
                if (map.get("venueManageFinalComm") != null) {
                    venueManageFinalComm.setTexts(map.get("venueManageFinalComm").toString());
                }
                // The cast needs position to be a String. If the server sends a number, the
                // ClassCastException is caught and position keeps its previous value.
                try {
                    position = map.get("position") == null ? "0" : (String) map.get("position");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (map.get("name") != null) {
                    name.setTexts(map.get("name").toString());
                }
                if (map.get("deptName") != null) {
                    deptName.setTexts(map.get("deptName").toString());
                }
                if (map.get("deptId") != null) {
                    deptId = map.get("deptId").toString();
                }

                // Attachments arrive as parallel comma lists. If the name and url counts differ,
                // nothing is added. attachmentResIds is read by the same index, so it must be
                // present with at least as many entries. Pairs with an empty name or url are
                // skipped. The res id marks these files as server-held, which keeps them out of
                // the joined upload strings.
                if (map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null
                        && !TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                    String[] nameArray = map.get("appAttachmentNames").toString().split(",");
                    String[] urlArray = map.get("appAttachmentUrls").toString().split(",");
                    String[] resIdArray = map.get("attachmentResIds").toString().split(",");
                    if (nameArray.length == urlArray.length) {
                        for (int i = 0; i < nameArray.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(nameArray[i]);
                            uploadFile.setAttachmentUrls(urlArray[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(resIdArray[i]);
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }
                        // uploadFiles is created at construction and never set to null, so the
                        // size check alone decides whether the attachment list and its title are
                        // shown.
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

            // Drafts first make the form editable. Children from index 4 onward that are
            // NormalProgressItem rows get setReadOnly("0"), except the deptComm, manageLeaderComm,
            // chiefLeaderComm and partyDeptComm rows, which keep their state. Each row is tagged
            // with its field id.
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            final NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (normalProgressItem.getFieldId().equals("deptComm")
                                    || normalProgressItem.getFieldId().equals("manageLeaderComm")
                                    || normalProgressItem.getFieldId().equals("chiefLeaderComm")
                                    || normalProgressItem.getFieldId().equals("partyDeptComm")) {

                            } else {
                                normalProgressItem.setReadOnly("0");
                            }
                            EditText tv = normalProgressItem.findViewById(R.id.fieldInfo);
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String s = (String) view.getTag();
                                }
                            });
                        }
                    }
                }
                if (map.get("procRecord") != null) {
                    // Gson deserialises nested objects as LinkedTreeMap, so the procRecord value
                    // is cast to that type.
                    LinkedTreeMap<String, Object> tree = (LinkedTreeMap<String, Object>) map.get("procRecord");
                    if (tree != null) {
                        if (tree.get("applyTime") != null) {
                            applyTime.setTexts(tree.get("applyTime").toString());
                        }

                        if (tree.get("deptId") != null) {
                            // Numeric ids come back as doubles, so DecimalFormat("0") turns 7.0
                            // into "7". Non-numeric values are used as they are.
                            deptId = tree.get("deptId") instanceof Number ? new DecimalFormat("0").format(tree.get("deptId")) : tree.get("deptId").toString();
                        }
                        if (tree.get("name") != null) {
                            name.setTexts(tree.get("name").toString());
                        }

                        if (tree.get("deptName") != null) {
                            deptName.setTexts(tree.get("deptName").toString());
                        }
                        try {
                            position = tree.get("position") == null ? "0" : (String) tree.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (tree.get("dateRange") != null) {
                            // 施工日期
                            if (tree.get("dateRange").toString().length() > 10) {
                                startDate.setTexts(tree.get("dateRange").toString().substring(0, 10));
                                endDate.setTexts(tree.get("dateRange").toString().substring(tree.get("dateRange").toString().length() - 10));
                            }
                        }
                        if (tree.get("workTimeRange") != null) {
                            // 施工时段
                            if (tree.get("workTimeRange").toString().length() > 5) {
                                startTime.setTexts(tree.get("workTimeRange").toString().substring(0, 5));
                                endTime.setTexts(tree.get("workTimeRange").toString().substring(tree.get("workTimeRange").toString().length() - 5));
                            }
                        }

                        if (tree.get("constructionUnit") != null) {
                            constructionUnit.setTexts(tree.get("constructionUnit").toString());
                        }
                        if (tree.get("constructionLeader") != null) {
                            constructionLeader.setTexts(tree.get("constructionLeader").toString());
                        }
                        if (tree.get("leaderPhone") != null) {
                            leaderPhone.setTexts(tree.get("leaderPhone").toString());
                        }
                        if (tree.get("constructionLocation") != null) {
                            constructionLocation.setTexts(tree.get("constructionLocation").toString());
                        }
                        if (tree.get("constructionContent") != null) {
                            constructionContent.setTexts(tree.get("constructionContent").toString());
                        }
                        if (tree.get("workerCount") != null) {
                            workerCount.setTexts(tree.get("workerCount").toString());
                        }
                        if (tree.get("safetyMeasures") != null) {
                            safetyMeasures.setTexts(tree.get("safetyMeasures").toString());
                        }
                        if (tree.get("equipmentMaterials") != null) {
                            equipmentMaterials.setTexts(tree.get("equipmentMaterials").toString());
                        }
                        if (tree.get("deptComm") != null) {
                            deptComm.setTexts(tree.get("deptComm").toString());
                        }
                        if (tree.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(tree.get("manageLeaderComm").toString());
                        }
                        if (tree.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(tree.get("chiefLeaderComm").toString());
                        }
                        if (tree.get("venueManageComm") != null) {
                            venueManageComm.setTexts(tree.get("venueManageComm").toString());
                        }
                        if (tree.get("creatorComm") != null) {
                            creatorComm.setTexts(tree.get("creatorComm").toString());
                        }
                        if (tree.get("venueManageFinalComm") != null) {
                            venueManageFinalComm.setTexts(tree.get("venueManageFinalComm").toString());
                        }

                        if (tree.get("appAttachmentNames") != null && tree.get("appAttachmentUrls") != null
                                && !TextUtils.isEmpty(tree.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(tree.get("appAttachmentUrls").toString())) {
                            String[] nameArray = tree.get("appAttachmentNames").toString().split(",");
                            String[] urlArray = tree.get("appAttachmentUrls").toString().split(",");
                            // As in the read-only branch, res ids are kept so these files are
                            // excluded from the joined strings and can be tracked in delResIds
                            // when removed.
                            String[] resIdArray = tree.get("attachmentResIds").toString().split(",");
                            if (nameArray.length == urlArray.length) {
                                for (int i = 0; i < nameArray.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(nameArray[i]);
                                    uploadFile.setAttachmentUrls(urlArray[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFile.setAttachmentResIds(resIdArray[i]);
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

            // A re-edit computes deptId and position from procRecord and then, with no break,
            // falls through into the to-do branch to fill the rest of the form. DecimalFormat
            // turns 7.0 into "7", and that value is kept at the deptId step below. If deptId is
            // null, it becomes "".
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (map.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> tree = (LinkedTreeMap<String, Object>) map.get("procRecord");
                    if (tree != null) {
                        if (tree.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(tree.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(tree.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (tree.get("deptName") != null) {
                            deptName.setTexts(tree.get("deptName").toString());
                        }
                        try {
                            position = tree.get("position") == null ? "0" : (String) tree.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 重新编辑时继续按待办方式回填表单
            // 待办
            case "LAUNCHTYPE_DAIBAN":
                if (map.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> tree = (LinkedTreeMap<String, Object>) map.get("procRecord");
                    if (tree != null) {
                        // The to-do branch, and re-edits falling through into it, need applyTime
                        // and name in procRecord, since toString is called on both without null
                        // checks.
                        applyTime.setTexts(tree.get("applyTime").toString());
                        name.setTexts(tree.get("name").toString());
                        if (tree.get("deptId") != null && !TextUtils.isEmpty(tree.get("deptId").toString())) {
                            // For re-edits the deptId already formatted above is kept. For to-dos
                            // the raw value is used as it is, so a double arrives as text such as
                            // "7.0".
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : tree.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        try {
                            position = tree.get("position") == null ? "0" : (String) tree.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tree.get("deptName") != null) {
                            deptName.setTexts(tree.get("deptName").toString());
                        }


                        if (tree.get("dateRange") != null) {
                            // 施工日期
                            if (tree.get("dateRange").toString().length() > 10) {
                                startDate.setTexts(tree.get("dateRange").toString().substring(0, 10));
                                endDate.setTexts(tree.get("dateRange").toString().substring(tree.get("dateRange").toString().length() - 10));
                            }
                        }
                        if (tree.get("workTimeRange") != null) {
                            // 施工时段
                            if (tree.get("workTimeRange").toString().length() > 5) {
                                startTime.setTexts(tree.get("workTimeRange").toString().substring(0, 5));
                                endTime.setTexts(tree.get("workTimeRange").toString().substring(tree.get("workTimeRange").toString().length() - 5));
                            }
                        }

                        if (tree.get("constructionUnit") != null) {
                            constructionUnit.setTexts(tree.get("constructionUnit").toString());
                        }
                        if (tree.get("constructionLeader") != null) {
                            constructionLeader.setTexts(tree.get("constructionLeader").toString());
                        }
                        if (tree.get("leaderPhone") != null) {
                            leaderPhone.setTexts(tree.get("leaderPhone").toString());
                        }
                        if (tree.get("constructionLocation") != null) {
                            constructionLocation.setTexts(tree.get("constructionLocation").toString());
                        }
                        if (tree.get("constructionContent") != null) {
                            constructionContent.setTexts(tree.get("constructionContent").toString());
                        }
                        if (tree.get("workerCount") != null) {
                            workerCount.setTexts(tree.get("workerCount").toString());
                        }
                        if (tree.get("safetyMeasures") != null) {
                            safetyMeasures.setTexts(tree.get("safetyMeasures").toString());
                        }
                        if (tree.get("equipmentMaterials") != null) {
                            equipmentMaterials.setTexts(tree.get("equipmentMaterials").toString());
                        }
                        if (tree.get("deptComm") != null) {
                            deptComm.setTexts(tree.get("deptComm").toString());
                        }
                        if (tree.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(tree.get("manageLeaderComm").toString());
                        }
                        if (tree.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(tree.get("chiefLeaderComm").toString());
                        }
                        if (tree.get("venueManageComm") != null) {
                            venueManageComm.setTexts(tree.get("venueManageComm").toString());
                        }
                        if (tree.get("creatorComm") != null) {
                            creatorComm.setTexts(tree.get("creatorComm").toString());
                        }
                        if (tree.get("venueManageFinalComm") != null) {
                            venueManageFinalComm.setTexts(tree.get("venueManageFinalComm").toString());
                        }

                        // Unlike the other branches, res ids are not read here. Every loaded file
                        // therefore joins the upload strings and is sent again on submit. Two
                        // files give urls "u1,u2" and sizes "0,0", because each loaded size is set
                        // to 0.
                        if (tree.get("appAttachmentNames") != null && tree.get("appAttachmentUrls") != null
                                && !TextUtils.isEmpty(tree.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(tree.get("appAttachmentUrls").toString())) {
                            String[] nameArray = tree.get("appAttachmentNames").toString().split(",");
                            String[] urlArray = tree.get("appAttachmentUrls").toString().split(",");
                            if (nameArray.length == urlArray.length) {
                                for (int i = 0; i < nameArray.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(nameArray[i]);
                                    uploadFile.setAttachmentUrls(urlArray[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFiles.add(uploadFile);
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                        attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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

        // Each form config is matched to rows by fieldId. Its numeric readonly value is formatted
        // with DecimalFormat("0") before setReadOnly. nodeId is overwritten on every match, so the
        // last matched config decides the node. A nodeId of "usertask6" relabels the approve
        // button and hides reject.
        if (map.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> list = (ArrayList<LinkedTreeMap<String, Object>>) map.get("formConfigs");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (list.get(i).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(list.get(i).get("readonly")));
                                normalProgressItem.setTag(list.get(i).get("fieldId"));
                                nodeId = list.get(i).get("nodeId").toString();
                                EditText tv = normalProgressItem.findViewById(R.id.fieldInfo);
                                if (nodeId.equals("usertask6")) {
                                    txt_oa_ty.setText("办结");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                }
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String s = (String) view.getTag();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // The department row becomes selectable only in the editable types. showDeptDialog then
        // updates deptId and position as well as the text.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    /**
     * The wheel shows the raw "name#id#position" entries. OK splits the chosen one on '#'. For
     * "Ops#12#3" the row shows "Ops", deptId becomes "12" and position becomes "3". The split
     * expects exactly this shape, so a department name containing '#' would shift the fields. With
     * no departments loaded, an alert is shown instead.
     */
    private void showDeptDialog(NormalProgressItem tv) {
        if (sqbmDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog myDialog = new Dialog(context, R.style.MyDialog);
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = view.findViewById(R.id.wheelview);
            TextView title = view.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = view.findViewById(R.id.btn);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    position = sText.split("#")[2];
                    myDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            myDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Date-only bottom sheet. Only the date wheel is made visible, and OK writes its selected item
     * into the row as it is. The hour, minute and second wheels are filled and read but not
     * written.
     */
    private void showDataDialog(NormalProgressNewItem et) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_select_shigong_date, null);
        DateWheelView wv_date = layout.findViewById(R.id.wv_date);
        DateWheelView wv_time = layout.findViewById(R.id.wv_time);
        DateWheelView wv_hour = layout.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = layout.findViewById(R.id.wv_minute);
        DateWheelView wv_second = layout.findViewById(R.id.wv_second);
        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.GONE);
        wv_minute.setVisibility(View.GONE);
        wv_second.setVisibility(View.GONE);
        // Day items come from Tools.buildDays over Tools.getTimeRange(), with 365 passed as the
        // second argument to setItems.
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);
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
        //选择完成
        TextView tvSure = layout.findViewById(R.id.tv_ok);
        //取消
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择完成
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                String hour = wv_hour.getSelectedItem();
                String minute = wv_minute.getSelectedItem();
                String second = wv_second.getSelectedItem();
                et.setTexts(date);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消
                bottomDialog.dismiss();
            }
        });
        // If a sheet is already open, the method returns and the newly inflated layout is never
        // shown. Otherwise the old reference is dropped and a fresh sheet is built.
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                return;
            }
            bottomDialog = null;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(layout);
        bottomDialog.show();
    }

    /**
     * Time-only bottom sheet. Only the hour, minute and second wheels are visible. OK writes hour
     * + ":" + minute and drops seconds, so wheels returning "08" and "30" give "08:30".
     * Five-character values are what the workTimeRange parsing in initDefautData expects.
     */
    private void showTimeDialog(NormalProgressNewItem et) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = layout.findViewById(R.id.wv_date);
        DateWheelView wv_time = layout.findViewById(R.id.wv_time);
        DateWheelView wv_hour = layout.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = layout.findViewById(R.id.wv_minute);
        DateWheelView wv_second = layout.findViewById(R.id.wv_second);
        wv_date.setVisibility(View.GONE);
        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);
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
        //选择完成
        TextView tvSure = layout.findViewById(R.id.tv_ok);
        //取消
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择完成
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                String hour = wv_hour.getSelectedItem();
                String minute = wv_minute.getSelectedItem();
                String second = wv_second.getSelectedItem();
                String dateTime = hour + ":" + minute;
                et.setTexts(dateTime);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消
                bottomDialog.dismiss();
            }
        });
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                return;
            }
            bottomDialog = null;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(layout);
        bottomDialog.show();
    }

    /**
     * Appends one "label#value" entry per item to mDatas. Repeated calls add duplicates.
     */
    public void showCompensationType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * 启动施工审批流程
     */
    public void startProcessInstance(int state) {
        // Clears the working-day total so any later checkForm starts from 0.
        num = 0;
        HashMap<String, String> data = new HashMap<>();
        // getUpUserInfo() is dereferenced without a check. The onClick paths call this only after
        // confirming user info is present.
        data.put("userId", String.valueOf(getUpUserInfo().getId()));
        data.put("procDefId", procDefId);
        data.put("procInsType", "27");
        if (state == 0) {
            // 发送
            if (Tools.isEmpty(startDate.getTexts())) {
                showAlert("请选择开始日期");
                return;
            } else if (Tools.isEmpty(endDate.getTexts())) {
                showAlert("请选择结束日期");
                return;
            } else if (Tools.isEmpty(startTime.getTexts())) {
                showAlert("请选择开始时间");
                return;
            } else if (Tools.isEmpty(endTime.getTexts())) {
                showAlert("请选择结束时间");
                return;
            } else if (Tools.isEmpty(constructionUnit.getTexts())) {
                showAlert("请填写施工单位");
                return;
            } else if (Tools.isEmpty(constructionLeader.getTexts())) {
                showAlert("请填写施工负责人");
                return;
            } else if (Tools.isEmpty(leaderPhone.getTexts())) {
                showAlert("请填写电话");
                return;
            } else if (!PhoneUtils.checkPhone(leaderPhone.getTexts())) {
                showAlert("请填写正确的电话号码");
                return;
            } else if (Tools.isEmpty(constructionLocation.getTexts())) {
                showAlert("请填写施工地点");
                return;
            } else if (Tools.isEmpty(constructionContent.getTexts())) {
                showAlert("请填写施工内容");
                return;
            } else if (Tools.isEmpty(workerCount.getTexts())) {
                showAlert("请填写施工人数");
                return;
            } else if (Tools.isEmpty(safetyMeasures.getTexts())) {
                showAlert("请填写安全措施");
                return;
            } else if (Tools.isEmpty(equipmentMaterials.getTexts())) {
                showAlert("请填写涉及设备/物资");
                return;
            }
            if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                data.put("recordId", recordId);
            } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                data.put("recordId", recordId);
            } else {
                data.put("subType", "submit");
            }
        } else if (state == 1) {
            // 暂存草稿
            if (Tools.isEmpty(startDate.getTexts())) {
                showAlert("请选择开始日期");
                return;
            } else if (Tools.isEmpty(endDate.getTexts())) {
                showAlert("请选择结束日期");
                return;
            } else if (Tools.isEmpty(startTime.getTexts())) {
                showAlert("请选择开始时间");
                return;
            } else if (Tools.isEmpty(endTime.getTexts())) {
                showAlert("请选择结束时间");
                return;
            } else if (Tools.isEmpty(constructionUnit.getTexts())) {
                showAlert("请填写施工单位");
                return;
            } else if (Tools.isEmpty(constructionLeader.getTexts())) {
                showAlert("请填写施工负责人");
                return;
            } else if (Tools.isEmpty(leaderPhone.getTexts())) {
                showAlert("请填写电话");
                return;
            } else if (!PhoneUtils.checkPhone(leaderPhone.getTexts())) {
                showAlert("请填写正确的电话号码");
                return;
            } else if (Tools.isEmpty(constructionLocation.getTexts())) {
                showAlert("请填写施工地点");
                return;
            } else if (Tools.isEmpty(constructionContent.getTexts())) {
                showAlert("请填写施工内容");
                return;
            } else if (Tools.isEmpty(workerCount.getTexts())) {
                showAlert("请填写施工人数");
                return;
            } else if (Tools.isEmpty(safetyMeasures.getTexts())) {
                showAlert("请填写安全措施");
                return;
            } else if (Tools.isEmpty(equipmentMaterials.getTexts())) {
                showAlert("请填写涉及设备/物资");
                return;
            } else {
                data.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    data.put("recordId", recordId);
                }
            }
        }

        data.put("applyTime", applyTime.getTexts());
        data.put("name", name.getTexts());
        data.put("deptId", deptId);
        data.put("deptName", deptName.getTexts());
        data.put("constructionUnit", constructionUnit.getTexts());
        data.put("constructionLeader", constructionLeader.getTexts());
        data.put("leaderPhone", leaderPhone.getTexts());
        data.put("constructionLocation", constructionLocation.getTexts());
        data.put("constructionContent", constructionContent.getTexts());
        data.put("workerCount", workerCount.getTexts());
        data.put("safetyMeasures", safetyMeasures.getTexts());
        data.put("equipmentMaterials", equipmentMaterials.getTexts());
        // 施工日期与时段
        data.put("dateRange", startDate.getTexts() + "-" + endDate.getTexts());
        data.put("workTimeRange", startTime.getTexts() + "-" + endTime.getTexts());

        // A leading comma appears when the first entry in uploadFiles is server-held and was
        // skipped while joining. It is removed from all three strings.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }

        // Strips the configured URL prefix so only the remaining path is sent. replaceAll treats
        // the prefix as a regular expression.
        data.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        data.put("attachmentNames", attachmentNames);
        data.put("attachmentSizes", attachmentSizes);
        data.put("delResIds", delResIds);
        data.put("userName", getUpUserInfo().getNickname());
        // The instance name is applyTime with its dashes removed, then the applicant, a fixed
        // label and the location, joined by "-". A yyyy-MM-dd apply time becomes yyyyMMdd at the
        // front.
        data.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-施工审批-" + constructionLocation.getTexts());
        // Both branches make the same call. The draft or send distinction travels in subType and
        // recordId inside data.
        if (state != 1) {
            getmPresenter().startProcessInstance(data);
        } else {
            getmPresenter().startProcessInstance(data);
        }
    }

    // 计算工作日、工作半天
    public double getWorkday(String s_startDate, String s_endDate, String startTime, String endTime) {
        try {
            // 算出日期差
            Date startDate = sdf.parse(s_startDate);
            Date endDate = sdf.parse(s_endDate);
            long l_s = startDate.getTime();
            long l_e = endDate.getTime();
            long e = l_e - l_s;
            // The bound is inclusive, so a range whose start and end are the same day is checked
            // once and can count 1.
            for (long i = 0; i <= e; i += 24 * 60 * 60 * 1000) {
                Date startDatei = new Date(startDate.getTime() + i);
                String date = sdf.format(startDatei);
                boolean workday = isWorkday(date);
                if (workday) {
                    num++;
                }
            }
            // Half-day trimming applies only to endpoints that are workdays. A pm start on a
            // workday loses half a day, and an am end on a workday loses half a day. When both
            // endpoints are workdays, equal markers lose half and pm to am loses a whole day.
            boolean workdayS = isWorkday(s_startDate);
            boolean workdayE = isWorkday(s_endDate);
            if (workdayS && workdayE) {
                if (startTime.equals(endTime)) {
                    num -= 0.5;
                } else if (startTime.equals("pm") && endTime.equals("am")) {
                    num -= 1;
                }
            } else if (workdayS && !workdayE) {
                if (startTime.equals("pm")) {
                    num -= 0.5;
                }
            } else if (!workdayS && workdayE) {
                if (endTime.equals("am")) {
                    num -= 0.5;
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

    /**
     * A date listed as a holiday, this year or next, is never a workday. A Saturday or Sunday
     * (getDay 6 or 0) is a workday only if listed as a special working day. Any other weekday is a
     * workday.
     */
    private boolean isWorkday(String dateStr) throws ParseException {
        // Each list is rebuilt from preferences on every call. An empty preference gives an empty
        // list. A value with no comma in it gives a list of that one date.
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

        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").contains(",")) {
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
        } else {
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {
            nextTxr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").contains(",")) {
            nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
        } else {
            nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"));
        }
        Date bdate = null;
        // An empty dateStr uses today for the weekday test, but the list lookups still match the
        // empty string itself.
        if (Tools.isEmpty(dateStr)) {
            bdate = new Date();
        } else {
            bdate = sdf.parse(dateStr);
        }
        // Matching is exact string equality against the stored entries, so they must use the same
        // yyyy-MM-dd text as sdf produces.
        boolean jjrFlag = jjr.contains(dateStr);
        boolean txrFlag = txr.contains(dateStr);
        boolean nextJjrFlag = nextJjr.contains(dateStr);
        boolean nextTxrFlag = nextTxr.contains(dateStr);
        if (jjrFlag || nextJjrFlag) {
            return false;
        } else {
            int wk = bdate.getDay();
            if (wk == 0 || wk == 6) {
                if (txrFlag || nextTxrFlag) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }


    /**
     * Attachment source sheet with file, gallery and camera entries. Each entry starts its picker
     * only if PermissionUtils grants the permission. Whether or not it does, each entry clears the
     * staged temp fields and closes the sheet. The file picker returns as request 108, the gallery
     * as 101, and the camera as 100 through openCamera.
     */
    private void fjDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        Dialog myDialog = new Dialog(context, R.style.MyDialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        View accessoryUploading = view.findViewById(R.id.accessoryUploading);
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
                myDialog.cancel();
            }
        });
        View pictureUploading = view.findViewById(R.id.pictureUploading);
        pictureUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                myDialog.cancel();
            }
        });
        View takePictureUploading = view.findViewById(R.id.takePictureUploading);
        takePictureUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                myDialog.cancel();
            }
        });
        View cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
            }
        });

        myDialog.show();
    }

    /**
     * Handles the back button and the bottom-bar buttons. Send, save, reject and approve are each
     * guarded by Tools.isFastClick and need user info before acting. Reject calls completeTask(2)
     * and approve calls completeTask(1).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.ll_oa_fs:
                // 发送
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(ConstructionApprovalActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(0);
                    }
                }
                break;
            case R.id.ll_oa_zcdf:
                // 暂存草稿
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(ConstructionApprovalActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
                    }
                }
                break;
            case R.id.ll_oa_bh:
                // 驳回
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(ConstructionApprovalActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(2);
                    }
                }
                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(ConstructionApprovalActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(1);
                    }
                }
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            case R.id.btn_process_view_traces:
                // The trace page URL is built from procDefId and the traceId extra.
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.ll_oa_show_lc:
                // New forms and drafts have no record yet, so the flow chart is opened by
                // definition id. Every other type opens it by record id.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
        }
    }


    /**
     * Confirmation dialog for recall. An initiator view stops the process with the record and
     * instance ids. A handled view calls back from its node with activity id, user id and instance
     * id. Other types only close the dialog.
     */
    private void showChDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        Dialog myDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = view.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = view.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    // 发起人工具栏
                    HashMap<String, String> data = new HashMap<>();
                    data.put("recordId", recordId); // 业务Id
                    data.put("procInsId", getIntent().getStringExtra("traceId")); // 实例Id
                    getmPresenter().stopProcess(data);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    // 已办工作栏
                    HashMap<String, String> data = new HashMap<>();
                    data.put("recordId", recordId); // 业务Id
                    data.put("activityId", actId); // 当前节点Id
                    if (getUpUserInfo() != null) {
                        data.put("userId", String.valueOf(getUpUserInfo().getId())); // 当前处理人Id
                    }
                    data.put("procInsId", getIntent().getStringExtra("traceId")); // 实例Id
                    getmPresenter().callBackProcess(data);
                }
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        myDialog.show();
    }

    /**
     * type 1 approves and any other value rejects, with result "1" or "2". For the current nodeId,
     * that node's comment, result and time fields are filled. An empty comment becomes "同意" or
     * "驳回". The node field gets a signature appended, while the plain comment field does not. For
     * usertask2, an approval with an empty comment sends manageLeaderComm as "同意", four spaces,
     * the nickname, four spaces, the time and CRLF, plus comment "同意" and manageLeaderResult "1".
     */
    private void completeTask(int type) {
        String signature;
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", String.valueOf(getUpUserInfo().getId()));
        data.put("taskId", taskId);
        data.put("recordId", recordId);
        data.put("result", type == 1 ? "1" : "2");
        // The signature is four spaces, the nickname, four spaces, the current time from
        // Tools.timeStamp2Date, then CRLF.
        signature = "    " + getUpUserInfo().getNickname() +
                "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        // A nodeId matching none of the cases sends only userId, taskId, recordId and result, with
        // no comment fields.
        switch (nodeId) {
            case "usertask1":
                data.put("deptComm",
                        ((type == 1) ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()
                                : Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()) + signature);
                data.put("comment", (type == 1) ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts() : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                data.put("deptResult", (type == 1) ? "1" : "2");
                data.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                data.put("manageLeaderComm",
                        ((type == 1) ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()
                                : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()) + signature);
                data.put("comment", (type == 1) ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                data.put("manageLeaderResult", (type == 1) ? "1" : "2");
                data.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":
                data.put("chiefLeaderComm",
                        ((type == 1) ? Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()
                                : Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts()) + signature);
                data.put("comment", (type == 1) ? Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts() : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts()));
                data.put("chiefLeaderResult", (type == 1) ? "1" : "2");
                data.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask4":
                data.put("venueManageComm",
                        ((type == 1) ? Tools.isEmpty(venueManageComm.getTexts()) ? "同意" : venueManageComm.getTexts()
                                : Tools.isEmpty(venueManageComm.getTexts()) ? "驳回" : venueManageComm.getTexts()) + signature);
                data.put("comment", (type == 1) ? Tools.isEmpty(venueManageComm.getTexts()) ? "同意" : venueManageComm.getTexts() : (Tools.isEmpty(venueManageComm.getTexts()) ? "驳回" : venueManageComm.getTexts()));
                data.put("venueManageResult", (type == 1) ? "1" : "2");
                data.put("venueManageSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask5":
                data.put("creatorComm",
                        ((type == 1) ? Tools.isEmpty(creatorComm.getTexts()) ? "同意" : creatorComm.getTexts()
                                : Tools.isEmpty(creatorComm.getTexts()) ? "驳回" : creatorComm.getTexts()) + signature);
                data.put("comment", (type == 1) ? Tools.isEmpty(creatorComm.getTexts()) ? "同意" : creatorComm.getTexts() : (Tools.isEmpty(creatorComm.getTexts()) ? "驳回" : creatorComm.getTexts()));
                data.put("creatorResult", (type == 1) ? "1" : "2");
                data.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;

            case "usertask6":
                data.put("venueManageFinalComm",
                        ((type == 1) ? Tools.isEmpty(venueManageFinalComm.getTexts()) ? "同意" : venueManageFinalComm.getTexts()
                                : Tools.isEmpty(venueManageFinalComm.getTexts()) ? "驳回" : venueManageFinalComm.getTexts()) + signature);
                data.put("comment", (type == 1) ? Tools.isEmpty(venueManageFinalComm.getTexts()) ? "同意" : venueManageFinalComm.getTexts() : (Tools.isEmpty(venueManageFinalComm.getTexts()) ? "驳回" : venueManageFinalComm.getTexts()));
                data.put("venueManageFinalResult", (type == 1) ? "1" : "2");
                data.put("venueManageFinalSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }

        // Approval and rejection go to different presenter calls with the same map.
        if (type == 1) {
            getmPresenter().completeTask(data);
        } else {
            getmPresenter().rejectProcess(data);
        }
    }

    /**
     * Shows the message, then finishes the activity 2000 ms later, giving the alert time to be
     * seen before the screen closes.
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


    /********************
     * 更多弹框
     **********************/
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            // 发起人工具栏
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        }
    }


    /********************
     * 上传图片/文件弹框
     **********************/
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);
    }

    /**
     * Builds a full-width popup whose buttons are wired through getChildView. It is shown as a
     * drop-down from the bottom bar with a negative y offset of the popup height plus the bar
     * height, which places it above the bar.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(ConstructionApprovalActivity.this)
                .setView(layoutId)
                .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * 检验表单
     *
     * @return
     */
    private boolean checkForm() {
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
        if (num == 0) {
            showAlert("这段时间不需要申请外出!如果排班有问题请联系管理员");
            return false;
        }
        return true;
    }

    // 结束日期晚于开始日期返回 true，否则 false
    private boolean compareDateTime(String startTime, String endTime) {
        boolean isCompare = false;
        try {
            Date dt1 = sdf.parse(endTime);
            Date dt2 = sdf.parse(startTime);

            if (dt1.getTime() > dt2.getTime()) {
                isCompare = true;
            } else {
                isCompare = false;
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return isCompare;
    }

    /**
     * <p>
     * 自定义View的回调
     *
     * @param view
     * @param layoutId
     */
    @Override
    public void getChildView(View view, int layoutId) {
        switch (layoutId) {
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
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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

            case R.layout.popup_more:
                // Saving from the popup uses the same path as the draft button, state 1.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 草稿
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(ConstructionApprovalActivity.this, "点击速度过快，请休息一会");
                        } else {
                            startProcessInstance(1);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除
                        showAlert("删除");
                    }
                });
                // Recall from the popup builds the same requests as showChDialog, without asking
                // for confirmation.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 撤回
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            // 发起人工具栏
                            HashMap<String, String> data = new HashMap<>();
                            data.put("recordId", recordId); // 业务Id
                            data.put("procInsId", getIntent().getStringExtra("traceId")); // 实例Id
                            getmPresenter().stopProcess(data);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            // 已办工作栏
                            HashMap<String, String> data = new HashMap<>();
                            data.put("recordId", recordId); // 业务Id
                            data.put("activityId", actId); // 当前节点Id
                            data.put("userId", String.valueOf(getUpUserInfo().getId())); // 当前处理人Id
                            data.put("procInsId", getIntent().getStringExtra("traceId")); // 实例Id
                            getmPresenter().callBackProcess(data);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(ConstructionApprovalActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发送
                        showAlert("发送");
                    }
                });
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看
                        String traceId = getIntent().getStringExtra("traceId");
                        TaskExecutionActivity.launch(ConstructionApprovalActivity.this, traceId);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    // 拍照
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        //跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the camera output from tempFile, which initData restores from saved
                    // state if the activity was recreated in the meantime.
                    Uri contentUri = Uri.fromFile(tempFile);
                    if (contentUri == null) {
                        return;
                    }
                    String picPath = Tools.getPath(context, contentUri);
                    tempAttachmentNames = new File(picPath).getName();
                    tempAttachmentSizes = new File(picPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery uploads need user info for the object name. The
                    // file-picker case below does not.
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", picPath, url -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    Uri pictureUri = data.getData();
                    if (pictureUri == null) {
                        return;
                    }
                    String picPath = Tools.getPath(context, pictureUri);
                    tempAttachmentNames = new File(picPath).getName();
                    tempAttachmentSizes = new File(picPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);

                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", picPath, url -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 108:
                if (resultCode == Activity.RESULT_OK) {
                    Uri filePathUri = data.getData();
                    if (filePathUri == null) {
                        return;
                    }
                    String fileAbsolutePath = FileHelper.getFileAbsolutePath(context, filePathUri);
                    // A null absolute path means the picked document could not be resolved to a
                    // file, so the upload is refused with an alert.
                    if (fileAbsolutePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(fileAbsolutePath).getName();
                    tempAttachmentSizes = new File(fileAbsolutePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, fileAbsolutePath, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }

    /**
     * What codes sent to mHandler: UPLOADING shows the loading prompt, and UPLOAD_FINISH carries
     * the uploaded url in obj.
     */
    private static final int UPLOAD_FINISH = 0X01;//上传完成
    private static final int UPLOADING = 0X03;//上传中

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, which
     * is the activity's creating thread here, so dialog and list updates run there. An empty url
     * is treated as a failed upload. Any other url is staged and added through showFinalFile.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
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


    // 展示文件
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
                    attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                    attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                    attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
     * 校验是否需要进入下一步
     *
     * @param data
     * @param state
     */
    public void isNextStep(HashMap<String, Object> data, int state, HashMap<String, String> data1) {
        if (data.get("isNextStep").toString().toLowerCase().equals("true") &&
                Tools.isEmpty(selectedUsersId)) {
            // 提交，显示下一步的选人界面
            XLog.e("需要选人");
            showAlert("请选择下一步办理人员");
            auditingContainer.setVisibility(View.VISIBLE);
            nextStep.setVisibility(View.VISIBLE);
            userNames.setVisibility(View.VISIBLE);
            oDatas.clear();
            oDatas.add("主要领导审批");
            nextStep.setTexts("主要领导审批");
            comment.setVisibility(View.GONE);
        } else {
            XLog.e("不需要选人，继续搞起来");
            if (!data.get("isNextStep").toString().toLowerCase().equals("true")) {
                auditingContainer.setVisibility(View.GONE);
            }
            // 直接启动流程
            if (checkForm() && state != 1) {
                getmPresenter().startProcessInstance(data1);
            } else if (state == 1) {
                getmPresenter().startProcessInstance(data1);
            }
        }
    }


    /**
     * Appends one "label#value" entry per item to screenDatas. Repeated calls add duplicates.
     */
    public void setScreenList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            screenDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * Appends one "label#value" entry per item to contentDatas. Repeated calls add duplicates.
     */
    public void setContentList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            contentDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * Wheel dialog over screenDatas. OK writes only the label, the part before the first '#', into
     * tv. With no entries, a network-failure alert is shown.
     */
    private void showScreenDialog(TextView tv) {
        if (screenDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog myDialog = new Dialog(context, R.style.MyDialog);
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = view.findViewById(R.id.wheelview);
            TextView title = view.findViewById(R.id.title);
            title.setText("大屏位置");
            screenText = "";
            wheelView.setOffset(2);
            wheelView.setItems(screenDatas);
            wheelView.setSeletion(0);
            screenText = screenDatas.get(0);
            Button btn = view.findViewById(R.id.btn);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    screenText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv.setText(screenText.split("#")[0]);
                    myDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            myDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Wheel dialog over contentDatas. OK writes only the label part into tv. Its title text is the
     * same as the department dialog's. With no entries, a network-failure alert is shown.
     */
    private void showContentDialog(TextView tv) {
        if (contentDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog myDialog = new Dialog(context, R.style.MyDialog);
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = view.findViewById(R.id.wheelview);
            TextView title = view.findViewById(R.id.title);
            title.setText("申请部门");
            contentText = "";
            wheelView.setOffset(2);
            wheelView.setItems(contentDatas);
            wheelView.setSeletion(0);
            contentText = contentDatas.get(0);
            Button btn = view.findViewById(R.id.btn);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    contentText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv.setText(contentText.split("#")[0]);
                    myDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            myDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }
}
