/*
 * Runs a single screen for drafting, editing, approving and viewing an outgoing-document workflow
 * record. The launchType extra picks the mode. initData uses that mode to choose which record
 * request to send to the presenter, and it also asks for the option lists (urgency, document type,
 * red-head type, departments, seals) that the wheel-picker dialogs read later. The presenter calls
 * back into the public methods, such as initDefautData, showUrgencyDegreeType and setDeptList.
 * These fill the NormalProgressItem fields and store "label#value" strings in shared fields like
 * mText, nText, mUpText, redHeadType and deptId. startProcessInstance and completeTask read those
 * fields, together with the comma-joined attachment strings built from uploadFiles, to build the
 * request maps. Files are picked or photographed, uploaded through AmazonUtil, and reported back
 * on mHandler, which appends each one to uploadFiles.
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
import android.util.Log;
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
import com.elritia.cloud.beijing.present.oa.DraftingUpNewPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.NormalSelectActivity;
import com.elritia.cloud.beijing.ui.activity.mine.TaskExecutionActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.ActivityManagerUtil;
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
 * 发文拟稿
 */
public class DraftingUpNewActivity extends BaseActivity<DraftingUpNewPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Urgency options, each stored as "label#value". showUrgencyDegreeType fills this list and
     * showUrgencyDialog shows it. An empty list makes the dialog show a network-failure alert
     * instead.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Document-type options as "label#value", filled by showDocumentType and shown by
     * showDocumentTypeDialog.
     */
    private ArrayList<String> nDatas = new ArrayList<>();
    /**
     * Next-step labels shown by showNextStepDialog. initDefautData clears this list and refills it
     * with two fixed labels for nodes usertask4 and usertask2. showNextStepType appends to it
     * without clearing.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Red-head type options as "label#value", filled by showHtwj. showHyDialog splits the chosen
     * entry on '#' to get the value for redHeadType.
     */
    private ArrayList<String> htwjDatas = new ArrayList<>();
    /**
     * Node id of the last formConfigs entry that matched a field on screen. completeTask checks it
     * for usertask4 and usertask9. It stays empty when nothing matched.
     */
    private String nodeId = "";
    /**
     * Field id of that same last matched entry. completeTask switches on it to decide which
     * comment field and result keys to send. If it is empty, only the generic keys go out.
     */
    private String fieldId = "";
    private LinearLayout ll_title_back, ll_oa_zcdf, ll_oa_bh, ll_oa_ty, ll_oa_fs, ll_oa_fj_btn, collection_more, auditing_container, btn_process_view_traces, collection_uploading, ll_oa_show_lc, btn_process_recall;
    private TextView txt_oa_title, tvNext, tvBack, tvTitle, txt_oa_ty;
    /**
     * mText, nText and mUpText keep the whole selected entry, not just the label: "label#value"
     * for urgency and document type, and "name#id#no[#type]" for the seal. startProcessInstance
     * splits them on '#' to get the ids it sends. oText is the working value of the next-step
     * picker.
     */
    private String mText = "", yzText = "", mUpText = "", nText = "", oText = "";
    /**
     * Each entry is "departmentName#departmentId", built by setDeptList. showDeptDialog splits the
     * chosen entry on '#' to fill the field and set deptId.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();//申请部门
    /**
     * Entries are "sealName#id#sealNo#sealType" from getSealManageData. This is the same layout
     * mUpText uses, so the split positions in startProcessInstance line up.
     */
    private ArrayList<String> upMdatas = new ArrayList<>();//印章列表
    /**
     * Working values of the department and red-head pickers. Each is reset to the first list entry
     * whenever its dialog opens.
     */
    private String sText = "", hText = "";
    /**
     * s_result is "1" for agree and "2" for reject. s_applyTime feeds both applyTime and
     * procInsName. selectedUsersId is a comma-separated id list. recordId comes from the
     * "deploymentId" extra in every mode except LAUNCHTYPE_NEW.
     */
    private String s_applyTime = "", s_name = "", s_urgency = "", s_documentType = "", s_result = "1", selectedUsersId = "", recordId, actId = "";
    private LinearLayout proContainer, collection_bottom_layout;
    private NormalProgressItem applyTime, name, deptName, urgency, documentType, creatorComm, deptComm, officeLeaderComm, centralLeaderComm, officeRoomComm, manageLeaderComm, fileHyType;
    private NormalProgressItem nextStep, userNames, seal, sealName;
    private NormalProgressItem fileNumber, fileTitle, fileUnit;
    private NormalProgressItem comment, result;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    private ConstraintLayout uploadFileTitle;
    /**
     * The joined strings list, comma-separated and in the same order, only the rows that have no
     * attachmentResIds, which are the files uploaded on this screen. The temp fields describe the
     * single file currently being uploaded, until showFinalFile turns it into a row.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "", tempAttachmentUrls = "", tempAttachmentNames = "";
    /**
     * Size in bytes of the file being uploaded, taken from File.length on the local path.
     */
    private long tempAttachmentSizes = 0;
    /**
     * getWorkday adds into this field and returns it, so its result includes whatever the field
     * already held. startProcessInstance sets it back to 0.
     */
    double num = 0;//除去节假日的总天数
    /**
     * Remaining-days value parsed in showLeaveDay.
     */
    double leaveDay = 0;
    /**
     * Date-only pattern shared by compareDateTime, getWorkday and isWorkday. Parsing through it
     * drops any time of day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holiday and swap-workday day lists for this year and next. isWorkday reloads all four from
     * preferences on every call.
     */
    private List<String> jjr, txr, nextJjr, nextTxr;
    /**
     * Backing list of mUploadFilesAdapter. It holds rows loaded from the server, which may carry
     * attachmentResIds, as well as files uploaded here. Every change must be followed by a notify
     * call so the list on screen stays in step.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * The single popup currently in use. openMorePop and openUploadingPop return early while it is
     * showing.
     */
    private CommonPopupWindow popupWindow;
    private BottomDialog bottomDialog;
    /**
     * Camera output file created by openCamera. It is saved in onSaveInstanceState so that request
     * code 100 can still find the photo if the activity was recreated while the camera app was
     * open.
     */
    private File tempFile;
    /**
     * Message codes for mHandler: UPLOAD_FINISH carries the uploaded URL in obj, and UPLOADING
     * only shows the progress dialog.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    private String creator;
    private String procDefId;
    private String procInsId;
    /**
     * Set from the "launchType" extra in initView. Almost every branch on this screen compares
     * against it, so the extra must be present before any of them run.
     */
    private String LAUNCHTYPE;
    private String deploymentId;
    /**
     * Red-head type value. Both send and save refuse to continue while it is empty. showHyDialog
     * and setHtlxName set it.
     */
    private String redHeadType;
    /**
     * Only set in LAUNCHTYPE_DAIBAN, where the "procDefId" extra actually carries the task id.
     * completeTask sends it as taskId.
     */
    private String taskId;
    /**
     * Comma-separated resource ids of server-held attachments deleted in draft mode.
     * startProcessInstance sends it as delResIds.
     */
    private String delResIds = "";
    /**
     * Department id sent as deptId. Send and save both stop with an alert while it is empty, and
     * setDeptName clears it.
     */
    private String deptId;
    /**
     * Progress dialog passed to AmazonUtil uploads and driven by mHandler through loading, success
     * and error states.
     */
    private PromptDialog dialog;
    /**
     * Urge button. initDefautData makes it visible only for a LAUNCHTYPE_YIBAN record in status 1
     * when the user's position is "2".
     */
    private LinearLayout tv_urge;

    /**
     * Keeps the camera output path in the saved state so initData can rebuild tempFile after the
     * activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Entry point from BaseActivity. The order matters here. tempFile is restored first, then
     * initView reads LAUNCHTYPE and binds every view, and only after that can the mode switch hide
     * or show those views and ask the presenter for data. The option-list requests at the end run
     * for every mode.
     */
    @Override
    public void initData(Bundle bundle) {
        // Restores the camera file path saved by onSaveInstanceState, so a photo taken before the
        // activity was recreated can still be uploaded.
        if (bundle != null && bundle.getString("tempFile") != null) {
            tempFile = new File(bundle.getString("tempFile"));
        }
        // Registers this activity with the shared ActivityManagerUtil tracker.
        ActivityManagerUtil.getInstance().addActivity(this);
        initView();
        // The keyboard listener hides the bottom action bar while the soft keyboard is showing and
        // brings it back when the keyboard closes.
        ImmersionBar.with(this).
                statusBarDarkFont(true).
                keyboardEnable(true).
                setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (isPopup) {
                            collection_bottom_layout.setVisibility(View.GONE);
                        } else {
                            collection_bottom_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }).init();
        // Base request map. userId is added only when user info is available; each case below adds
        // its own mode-specific keys.
        HashMap<String, String> params = new HashMap<>();
        if (getUpUserInfo() != null) {
            params.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each mode picks one presenter load call: initProgress for new records, toEditProc for
        // returned or draft records, toCompleteTask for to-do items, and getProcRecordData for the
        // read-only views. It also hides the buttons that don't apply. A launchType that matches
        // no case loads no record at all.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW": {//新建
                // Only a new record reads the extras under their own names. In the other modes the
                // "deploymentId" extra holds the record id.
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType", "1");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            }
            case "LAUNCHTYPE_AGAIN_DEIT": {//流程退回再次编辑
                // A returned record reopens for editing through toEditProc with recordId. actId is
                // read here so the record keeps it alongside the other ids.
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
            case "LAUNCHTYPE_CAOGAOXIANG": {//发起草稿箱
                // Draft reopen: it uses the same load call as a returned record but hides the
                // whole audit area, so no result or comment inputs show.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                auditing_container.setVisibility(View.GONE);
                break;
            }
            case "LAUNCHTYPE_FAQI": {//发起流程
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                // The read-only detail request sends the record id under "id", not "recordId".
                // getProcRecordData receives that map.
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditing_container.setVisibility(View.GONE);
                seal.disableRadioGroup();
                break;
            }
            case "LAUNCHTYPE_YIBAN": {//已办流程
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditing_container.setVisibility(View.GONE);
                seal.disableRadioGroup();
                break;
            }
            case "LAUNCHTYPE_DAIBAN": {//待办流程
                // To-do mode: the "procDefId" extra is the task id here, and procDefId itself is
                // not set in this mode. toCompleteTask loads the record the task belongs to.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "1");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                // The approve button is relabelled 办理 (handle) for to-do items. initDefautData may
                // change it again to 办结 (finish) at node usertask9.
                txt_oa_ty.setText("办理");
                ll_oa_bh.setVisibility(View.GONE);
                userNames.setVisibility(View.GONE);
                auditing_container.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                seal.disableRadioGroup();
                break;
            }
            case "LAUNCHTYPE_CHAOSONG": {//抄送流程
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                // Copy-to view: copyCcRead=1 goes with the detail request, and the whole bottom
                // bar is hidden, so this mode has no actions.
                params.put("copyCcRead", "1");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                collection_bottom_layout.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditing_container.setVisibility(View.GONE);
                seal.disableRadioGroup();
                ll_oa_fs.setVisibility(View.GONE);
                break;
            }
            case "LAUNCHTYPE_ALL": {//获取所有流程
                // Whole-list view: same read-only layout as the copy-to view, without the
                // copyCcRead flag.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                collection_bottom_layout.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditing_container.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                seal.disableRadioGroup();
                break;
            }
        }
        // The execution-list button starts hidden and only the submitted and handled views show
        // it, together with the trace and recall buttons.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            btn_process_view_traces.setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);
            btn_process_recall.setVisibility(View.VISIBLE);
        }
        // The save-draft button shows only where the record is still editable by its creator: in
        // draft and new modes.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // These requests are sent for every mode, and their replies arrive later through
        // showUrgencyDegreeType, showDocumentType, showHtwj, setDeptList and getSealManageData.
        // Until a reply arrives, the matching picker only shows the network-failure alert.
        getmPresenter().getUrgrencyDegreeType();
        getmPresenter().getDocumentType();
        getmPresenter().getHtwj();
        if (getUpUserInfo() != null) {
            // The department list is keyed by user id. Without user info it is never requested, so
            // sqbmDatas stays empty.
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        getmPresenter().getSealManageList();
    }

    /**
     * Starts this screen with all five values as extras. Their meaning shifts with the mode:
     * deploymentId carries a record id outside LAUNCHTYPE_NEW, procDefId carries the task id in
     * LAUNCHTYPE_DAIBAN, and traceId is sent as procInsId for recall and used for the trace and
     * execution views.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(DraftingUpNewActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Binds views and listeners and reads LAUNCHTYPE from the intent. initData runs this before
     * anything that compares LAUNCHTYPE.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        tv_urge = (LinearLayout) findViewById(R.id.tv_urge);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("发文拟稿");
        tv_urge.setOnClickListener(this);
        sealName = (NormalProgressItem) findViewById(R.id.sealName);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        seal = (NormalProgressItem) findViewById(R.id.seal);
        // Shows the seal-name field only while the seal radio's getAgree returns "1".
        // initDefautData also sets getAgree through setAgree, which keeps the field consistent
        // with loaded records.
        seal.getRadio().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (seal.getAgree().equals("1")) {
                    sealName.setVisibility(View.VISIBLE);
                } else {
                    sealName.setVisibility(View.GONE);
                }
            }
        });
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        fileHyType = (NormalProgressItem) findViewById(R.id.fileHyType);
        uploadFileTitle = (ConstraintLayout) findViewById(R.id.uploadFileTitle);
        collection_bottom_layout = (LinearLayout) findViewById(R.id.collection_bottom_layout);
        auditing_container = (LinearLayout) findViewById(R.id.auditing_container);
        collection_uploading = (LinearLayout) findViewById(R.id.collection_uploading);
        collection_more = (LinearLayout) findViewById(R.id.collection_more);
        txt_oa_ty = (TextView) findViewById(R.id.txt_oa_ty);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter works on the uploadFiles list itself. Code below changes that list and then
        // calls a notify method to redraw it.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        //发起草稿箱与新建 可删除附件
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only draft and new modes get the delete handler for attachment rows. In the other modes
        // a child click on a row has no effect from here.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In draft mode, a deleted row's server resource id (kept in the view tag) is
                    // added to delResIds. For example, deleting tags "12" then "15" gives "12,15".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // Removes by adapter position and then redraws the whole list, because the
                    // positions after the removed row shift.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Rebuilds the joined strings from rows without attachmentResIds only, so
                        // server-held rows never enter attachmentUrls. If the first row is
                        // server-held, the string starts with a comma: rows [resId 7, new "u1"]
                        // give ",u1", and startProcessInstance strips that leading comma.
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
        // Tapping any attachment row opens its URL in DetailWebViewActivityTwo, whether the row
        // came from the server or was just uploaded.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(DraftingUpNewActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        collection_uploading.setOnClickListener(this);
        collection_more.setOnClickListener(this);
        proContainer = (LinearLayout) findViewById(R.id.proContainer);
        fileNumber = (NormalProgressItem) findViewById(R.id.fileNumber);
        fileTitle = (NormalProgressItem) findViewById(R.id.fileTitle);
        fileUnit = (NormalProgressItem) findViewById(R.id.fileUnit);
        urgency = (NormalProgressItem) findViewById(R.id.urgency);
        documentType = (NormalProgressItem) findViewById(R.id.documentType);
        creatorComm = (NormalProgressItem) findViewById(R.id.creatorComm);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        centralLeaderComm = (NormalProgressItem) findViewById(R.id.centralLeaderComm);
        officeLeaderComm = (NormalProgressItem) findViewById(R.id.officeLeaderComm);
        officeRoomComm = (NormalProgressItem) findViewById(R.id.officeRoomComm);
        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        userNames = (NormalProgressItem) findViewById(R.id.userNames);
        result = (NormalProgressItem) findViewById(R.id.result);
        comment = (NormalProgressItem) findViewById(R.id.comment);
        // Opens the user selection screen and passes the current next-step label. onActivityResult
        // reads users_name and users_id back under request code 109.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NormalSelectActivity.launch(DraftingUpNewActivity.this, "1", null, null, null, null, nextStep.getTexts());
            }
        });
        // The next-step picker writes the chosen label into the item's inner fieldInfo view, which
        // is what nextStep.getTexts reads later.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextStepDialog((TextView) view.findViewById(R.id.fieldInfo));
            }
        });
        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);
        // The send button starts visible. Modes and editType "check" hide it later in initData and
        // initDefautData.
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
     * Returns a new DraftingUpNewPresent bound to this activity on every call, and each request
     * below goes through one of these new instances.
     */
    @Override
    public DraftingUpNewPresent getmPresenter() {
        return new DraftingUpNewPresent(this);
    }

    //初始化 显示流程节点及节点相关数据
    public void initDefautData(HashMap<String, Object> data) {
        // Presenter callback carrying the record map. The mode switch fills the fields either from
        // the nested procRecord map (returned, to-do and draft) or from the top-level map
        // (read-only modes). The formConfigs pass that follows decides which field the current
        // user edits, which buttons show, and which nodeId and fieldId completeTask will use.
        try {
            // editType "new" hides the audit area and "check" hides the send button. Any other
            // value, or a missing one, changes nothing here.
            if (data.get("editType") != null) {
                String editType = data.get("editType").toString();
                if (editType.equals("new")) {//新建
                    auditing_container.setVisibility(View.GONE);
                } else if (editType.equals("check")) {//详情
                    ll_oa_fs.setVisibility(View.GONE);
                }
            }
            switch (LAUNCHTYPE) {
                case "LAUNCHTYPE_NEW": {//新建
                    // A new record shows only the server-given apply time and the current user's
                    // name. realname is preferred and nickname is used when it is null.
                    if (data.get("applyTime") != null) {
                        applyTime.setTexts(data.get("applyTime").toString());
                    }
                    if (getUpUserInfo() != null) {
                        name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                    }
                    if (data.get("applyTime") != null) {
                        s_applyTime = data.get("applyTime").toString();
                    }
                    break;
                }
                case "LAUNCHTYPE_AGAIN_DEIT": {//流程退回再次编辑
                    if (data.get("procRecord") != null) {
                        // Gson stores JSON numbers as Double, so DecimalFormat("0") is used to
                        // drop the fraction before parsing: 12.0 formats as "12", parses to 12,
                        // and is stored as "12".
                        LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                        if (procRecord != null) {
                            if (procRecord.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "")) {
                                deptId = Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "";
                            } else {
                                deptId = "";
                            }
                            if (procRecord.get("deptName") != null) {
                                deptName.setTexts(procRecord.get("deptName").toString());
                            }
                        }
                    }
                    //继续按待办的方式填充流程数据
                }
                // Reached directly and also by falling through from LAUNCHTYPE_AGAIN_DEIT, which
                // has no break. On the fall-through path deptId keeps the integer form set above
                // and does not take procRecord's raw toString, which for a Gson number would read
                // like "12.0".
                case "LAUNCHTYPE_DAIBAN": {//待办
                    if (data.get("procRecord") != null) {
                        LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                        if (procRecord != null) {
                            //办件基本信息
                            if (procRecord.get("applyTime") != null) {
                                applyTime.setTexts(procRecord.get("applyTime").toString());
                            }
                            if (procRecord.get("name") != null) {
                                name.setTexts(procRecord.get("name").toString());
                            }
                            if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                                deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                            } else {
                                deptId = "";
                            }
                            if (procRecord.get("deptName") != null) {
                                deptName.setTexts(procRecord.get("deptName").toString());
                            }
                            //用章
                            if (procRecord.containsKey("seal") && procRecord.get("seal") != null) {
                                // A seal value of "yes" turns the seal field on. mUpText is then
                                // rebuilt as name#id#no, plus #type when sealType is present and
                                // non-null, which is the layout startProcessInstance splits by
                                // position. Any other value turns the seal off.
                                if (procRecord.get("seal").toString().equals("yes")) {
                                    sealName.setVisibility(View.VISIBLE);
                                    seal.setAgree("1");
                                    if (procRecord.containsKey("sealId") && procRecord.get("sealId") != null) {
                                        sealName.setTexts(procRecord.get("sealName").toString());
                                        if (procRecord.containsKey("sealType")) {
                                            if (procRecord.get("sealType") != null) {
                                                mUpText = procRecord.get("sealName").toString() + "#" + procRecord.get("sealId").toString() + "#" + procRecord.get("sealNo").toString() + "#" + procRecord.get("sealType").toString();
                                            } else {
                                                mUpText = procRecord.get("sealName").toString() + "#" + procRecord.get("sealId").toString() + "#" + procRecord.get("sealNo").toString();
                                            }
                                        } else {
                                            mUpText = procRecord.get("sealName").toString() + "#" + procRecord.get("sealId").toString() + "#" + procRecord.get("sealNo").toString();
                                        }
                                    }
                                } else {
                                    seal.setAgree("0");
                                    sealName.setVisibility(View.GONE);
                                }
                            }
                            if (procRecord.get("applyTime") != null) {
                                s_applyTime = procRecord.get("applyTime").toString();
                            }
                            //文件信息
                            if (procRecord.get("fileTitle") != null) {
                                fileTitle.setTexts(procRecord.get("fileTitle").toString());
                            }
                            if (procRecord.get("collectionDept") != null) {
                                fileUnit.setTexts(procRecord.get("collectionDept").toString());
                            }
                            if (procRecord.get("fileNumber") != null) {
                                fileNumber.setTexts(procRecord.get("fileNumber").toString());
                            }
                            // Only the code is known here. The presenter looks up the label, and
                            // setUrgrencyDegreeName later stores "label#value" in mText and shows
                            // the label.
                            if (procRecord.get("urgency") != null) {
                                getmPresenter().getUrgrencyDegreeName(procRecord.get("urgency").toString());
                            }
                            if (procRecord.get("documentType") != null) {
                                getmPresenter().getDocumentName(procRecord.get("documentType").toString());
                            }
                            // The red-head code is resolved the same way. setHtlxName then fills
                            // fileHyType and redHeadType.
                            if (procRecord.get("redHeadType") != null) {
                                getmPresenter().getHtwjType(procRecord.get("redHeadType").toString());
                            }
                            //所有流程意见字段
                            if (procRecord.get("creatorComm") != null) {
                                creatorComm.setTexts(procRecord.get("creatorComm").toString());
                            }
                            if (procRecord.get("deptComm") != null) {
                                deptComm.setTexts(procRecord.get("deptComm").toString());
                            }
                            if (procRecord.get("manageLeaderComm") != null) {
                                manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                            }
                            if (procRecord.get("centralLeaderComm") != null) {
                                centralLeaderComm.setTexts(procRecord.get("centralLeaderComm").toString());
                            }
                            if (procRecord.get("officeLeaderComm") != null) {
                                officeLeaderComm.setTexts(procRecord.get("officeLeaderComm").toString());
                            }
                            if (procRecord.get("officeRoomComm") != null) {
                                officeRoomComm.setTexts(procRecord.get("officeRoomComm").toString());
                            }
                            // Attachments arrive as two comma lists in the same order, and rows
                            // are built only when their counts match. Sizes are unknown and set to
                            // 0. Here the joined strings take every row because none carry
                            // resource ids: names "a.pdf,b.doc" with URLs "u1,u2" give two rows
                            // and attachmentUrls "u1,u2".
                            if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                                if (appAttachmentNames.length == appAttachmentUrls.length) {
                                    for (int i = 0; i < appAttachmentNames.length; i++) {
                                        UploadFile file = new UploadFile();
                                        file.setAttachmentNames(appAttachmentNames[i]);
                                        file.setAttachmentUrls(appAttachmentUrls[i]);
                                        file.setAttachmentSizes(0);
                                        uploadFiles.add(file);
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
                                        attachmentUrls = "";
                                        attachmentNames = "";
                                        attachmentSizes = "";
                                    }
                                }
                            }
                            // Maps the result radio to s_result: agree gives "1" and disagree
                            // gives "2". The approve and reject buttons also set s_result directly
                            // before calling completeTask.
                            RadioGroup group = result.findViewById(R.id.radio);
                            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                    switch (i) {
                                        case R.id.radio_agree://同意
                                            s_result = "1";
                                            break;
                                        case R.id.radio_disagree://驳回
                                            s_result = "2";
                                            break;
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                case "LAUNCHTYPE_CAOGAOXIANG": {//发起草稿箱
                    //除意见及发文编号外的字段可编辑
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // Unlocks every NormalProgressItem in proContainer except the file number
                        // and the five approval-comment fields. It also attaches a click handler
                        // that opens the matching picker for urgency, document type or red-head
                        // type.
                        for (int i = 0; i < proContainer.getChildCount(); i++) {
                            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {//只对进度条控件设置是否只读
                                NormalProgressItem npi = (NormalProgressItem) proContainer.getChildAt(i);
                                if (!npi.getFieldId().equals("fileNumber") && !npi.getFieldId().equals("manageLeaderComm") && !npi.getFieldId().equals("deptComm") && !npi.getFieldId().equals("officeRoomComm") && !npi.getFieldId().equals("officeLeaderComm") && !npi.getFieldId().equals("centralLeaderComm")) {
                                    npi.setReadOnly("0");
                                }
                                EditText et = (EditText) npi.findViewById(R.id.fieldInfo);
                                // The tag is the item's own field id, which the click handler
                                // compares to choose a picker. The formConfigs pass may later
                                // replace this tag and handler for matched items.
                                npi.setTag(npi.getFieldId());
                                npi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String tag = (String) view.getTag();
                                        if (tag.equals("urgency")) {//紧急程度
                                            showUrgencyDialog(et);
                                        } else if (tag.equals("documentType")) {//文件类别
                                            showDocumentTypeDialog(et);
                                        } else if (tag.equals("redHeadType")) {//红头类别
                                            showHyDialog(et);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Draft fill. Besides the record fields, it restores the chosen next users:
                    // their ids go into selectedUsersId, and their names are looked up through the
                    // presenter.
                    if (data.get("procRecord") != null) {
                        LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                        if (procRecord != null) {
                            if (procRecord.get("applyTime") != null) {
                                s_applyTime = procRecord.get("applyTime").toString();
                                applyTime.setTexts(s_applyTime);
                            }
                            if (procRecord.get("fileNumber") != null) {
                                fileNumber.setTexts(procRecord.get("fileNumber").toString());
                            }
                            //用章
                            if (procRecord.containsKey("seal") && procRecord.get("seal") != null) {
                                if (procRecord.get("seal").toString().equals("yes")) {
                                    sealName.setVisibility(View.VISIBLE);
                                    seal.setAgree("1");
                                    if (procRecord.containsKey("sealId") && procRecord.get("sealId") != null) {
                                        sealName.setTexts(procRecord.get("sealName").toString());
                                        if (procRecord.containsKey("sealType")) {
                                            if (procRecord.get("sealType") != null) {
                                                mUpText = procRecord.get("sealName").toString() + "#" + procRecord.get("sealId").toString() + "#" + procRecord.get("sealNo").toString() + "#" + procRecord.get("sealType").toString();
                                            } else {
                                                mUpText = procRecord.get("sealName").toString() + "#" + procRecord.get("sealId").toString() + "#" + procRecord.get("sealNo").toString();
                                            }
                                        } else {
                                            mUpText = procRecord.get("sealName").toString() + "#" + procRecord.get("sealId").toString() + "#" + procRecord.get("sealNo").toString();
                                        }
                                    }

                                } else {
                                    seal.setAgree("0");
                                    sealName.setVisibility(View.GONE);
                                }
                            }
                            if (procRecord.get("name") != null) {
                                name.setTexts(procRecord.get("name").toString());
                            }
                            // The department id may arrive as a Gson number or as text. A number
                            // such as 12.0 is formatted to "12", and text is kept as it is.
                            if (procRecord.get("deptId") != null) {
                                deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                            }
                            if (procRecord.get("deptName") != null) {
                                deptName.setTexts(procRecord.get("deptName").toString());
                            }
                            if (procRecord.get("fileTitle") != null) {
                                fileTitle.setTexts(procRecord.get("fileTitle").toString());
                            }
                            if (procRecord.get("collectionDept") != null) {
                                fileUnit.setTexts(procRecord.get("collectionDept").toString());
                            }
                            if (procRecord.get("urgency") != null) {
                                getmPresenter().getUrgrencyDegreeName(procRecord.get("urgency").toString());
                            }
                            if (procRecord.get("documentType") != null) {
                                getmPresenter().getDocumentName(procRecord.get("documentType").toString());
                            }
                            if (procRecord.get("redHeadType") != null) {
                                getmPresenter().getHtwjType(procRecord.get("redHeadType").toString());
                            }
                            if (procRecord.get("creatorComm") != null) {
                                creatorComm.setTexts(procRecord.get("creatorComm").toString());
                            }
                            if (procRecord.get("nextUserIds") != null) {
                                selectedUsersId = procRecord.get("nextUserIds").toString();
                                getmPresenter().getNextUserName(procRecord.get("nextUserIds").toString());
                            }
                            if (procRecord.get("deptComm") != null) {
                                deptComm.setTexts(procRecord.get("deptComm").toString());
                            }
                            if (procRecord.get("manageLeaderComm") != null) {
                                manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                            }
                            if (procRecord.get("centralLeaderComm") != null) {
                                centralLeaderComm.setTexts(procRecord.get("centralLeaderComm").toString());
                            }
                            if (procRecord.get("officeLeaderComm") != null) {
                                officeLeaderComm.setTexts(procRecord.get("officeLeaderComm").toString());
                            }
                            if (procRecord.get("officeRoomComm") != null) {
                                officeRoomComm.setTexts(procRecord.get("officeRoomComm").toString());
                            }
                            // Draft attachments also carry attachmentResIds, matched by index.
                            // Rows with an empty name or URL are skipped. Because these rows keep
                            // their resource ids, the joined attachment strings are not rebuilt
                            // here, and a later send carries only new uploads plus delResIds.
                            if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                                String[] attachmentResIds = procRecord.get("attachmentResIds").toString().split(",");
                                if (appAttachmentNames.length == appAttachmentUrls.length) {
                                    for (int i = 0; i < appAttachmentNames.length; i++) {
                                        UploadFile file = new UploadFile();
                                        file.setAttachmentNames(appAttachmentNames[i]);
                                        file.setAttachmentUrls(appAttachmentUrls[i]);
                                        file.setAttachmentSizes(0);
                                        file.setAttachmentResIds(attachmentResIds[i]);
                                        if (!file.getAttachmentNames().equals("") && !file.getAttachmentUrls().equals("")) {
                                            uploadFiles.add(file);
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
                // Read-only modes take every value from the top-level map, not from procRecord,
                // and hide the upload control.
                case "LAUNCHTYPE_FAQI":
                case "LAUNCHTYPE_YIBAN":
                case "LAUNCHTYPE_CHAOSONG":
                case "LAUNCHTYPE_ALL": {//发起、已办、抄送、所有
                    collection_uploading.setVisibility(View.GONE);
                    // The urge button needs all of these at once: procStatus prints as "1.0" (a
                    // JSON 1 read by Gson as Double), the user's position is "2", and the mode is
                    // LAUNCHTYPE_YIBAN. Only then are creator, procDefId and procInsId set for the
                    // urge request.
                    if ((getUpUserInfo() != null) && ("1.0".equals(String.valueOf(data.get("procStatus"))) && (getUpUserInfo().getPosition()).equals("2") && LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN"))) {//运营主管
                        if (data.get("creator") != null) {
                            creator = new DecimalFormat("0").format(data.get("creator")) + "";
                        }
                        procDefId = String.valueOf(data.get("procDefId"));
                        procInsId = String.valueOf(data.get("procInsId"));
                        tv_urge.setVisibility(View.VISIBLE);
                    }
                    if (data.get("applyTime") != null) {
                        s_applyTime = data.get("applyTime").toString();
                        applyTime.setTexts(s_applyTime);
                    }
                    if (data.get("fileNumber") != null) {
                        fileNumber.setTexts(data.get("fileNumber").toString());
                    }
                    if (data.get("name") != null) {
                        name.setTexts(data.get("name").toString());
                    }
                    // In these modes deptId takes the raw toString of the value, with no integer
                    // formatting.
                    if (data.get("deptId") != null) {
                        deptId = data.get("deptId").toString();
                    }
                    //用章
                    if (data.containsKey("seal") && data.get("seal") != null) {
                        if (data.get("seal").toString().equals("yes")) {
                            sealName.setVisibility(View.VISIBLE);
                            seal.setAgree("1");
                            if (data.containsKey("sealId") && data.get("sealId") != null) {
                                sealName.setTexts(data.get("sealName").toString());
                                if (data.containsKey("sealType")) {
                                    if (data.get("sealType") != null) {
                                        mUpText = data.get("sealName").toString() + "#" + data.get("sealId").toString() + "#" + data.get("sealNo").toString() + "#" + data.get("sealType").toString();
                                    } else {
                                        mUpText = data.get("sealName").toString() + "#" + data.get("sealId").toString() + "#" + data.get("sealNo").toString();
                                    }
                                } else {
                                    mUpText = data.get("sealName").toString() + "#" + data.get("sealId").toString() + "#" + data.get("sealNo").toString();
                                }
                            }
                        } else {
                            seal.setAgree("0");
                            sealName.setVisibility(View.GONE);
                        }
                    }

                    if (data.get("deptName") != null) {
                        deptName.setTexts(data.get("deptName").toString());
                    }
                    if (data.get("fileTitle") != null) {
                        fileTitle.setTexts(data.get("fileTitle").toString());
                    }
                    if (data.get("collectionDept") != null) {
                        fileUnit.setTexts(data.get("collectionDept").toString());
                    }
                    if (data.get("urgency") != null) {
                        getmPresenter().getUrgrencyDegreeName(data.get("urgency").toString());
                    }
                    if (data.get("documentType") != null) {
                        getmPresenter().getDocumentName(data.get("documentType").toString());
                    }
                    if (data.get("redHeadType") != null) {
                        getmPresenter().getHtwjType(data.get("redHeadType").toString());
                    }
                    if (data.get("creatorComm") != null) {
                        creatorComm.setTexts(data.get("creatorComm").toString());
                    }
                    if (data.get("nextUserIds") != null) {
                        selectedUsersId = data.get("nextUserIds").toString();
                        getmPresenter().getNextUserName(data.get("nextUserIds").toString());
                    }
                    if (data.get("deptComm") != null) {
                        deptComm.setTexts(data.get("deptComm").toString());
                    }
                    if (data.get("manageLeaderComm") != null) {
                        manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                    }
                    if (data.get("centralLeaderComm") != null) {
                        centralLeaderComm.setTexts(data.get("centralLeaderComm").toString());
                    }
                    if (data.get("officeLeaderComm") != null) {
                        officeLeaderComm.setTexts(data.get("officeLeaderComm").toString());
                    }
                    if (data.get("officeRoomComm") != null) {
                        officeRoomComm.setTexts(data.get("officeRoomComm").toString());
                    }
                    // Same attachment handling as the draft path: names, URLs and resource ids
                    // matched by index, and rows with an empty name or URL dropped.
                    if (data.get("appAttachmentNames") != null && data.get("appAttachmentUrls") != null && !TextUtils.isEmpty(data.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(data.get("appAttachmentUrls").toString())) {
                        String[] appAttachmentNames = data.get("appAttachmentNames").toString().split(",");
                        String[] appAttachmentUrls = data.get("appAttachmentUrls").toString().split(",");
                        String[] attachmentResIds = data.get("attachmentResIds").toString().split(",");
                        if (appAttachmentNames.length == appAttachmentUrls.length) {
                            for (int i = 0; i < appAttachmentNames.length; i++) {
                                UploadFile file = new UploadFile();
                                file.setAttachmentNames(appAttachmentNames[i]);
                                file.setAttachmentUrls(appAttachmentUrls[i]);
                                file.setAttachmentSizes(0);
                                file.setAttachmentResIds(attachmentResIds[i]);
                                if (!file.getAttachmentNames().equals("") && !file.getAttachmentUrls().equals("")) {
                                    uploadFiles.add(file);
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
                }
            }

            //显示流程节点和节点对应数据
            if (data.get("formConfigs") != null) {
                // Each formConfigs entry names a field that is active at the current node. The
                // nested loop matches every entry to the NormalProgressItem in proContainer with
                // the same getFieldId. nodeId and fieldId are overwritten on each match, so after
                // the loop they hold the last match, which completeTask relies on.
                ArrayList<LinkedTreeMap> formConfigs = (ArrayList<LinkedTreeMap>) data.get("formConfigs");
                if (formConfigs != null) {
                    for (int i = 0; i < formConfigs.size(); i++) {
                        for (int j = 0; j < proContainer.getChildCount(); j++) {
                            if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                                NormalProgressItem npi = (NormalProgressItem) proContainer.getChildAt(j);
                                if (formConfigs.get(i).get("fieldId").equals(npi.getFieldId())) {
                                    nodeId = formConfigs.get(i).get("nodeId").toString();
                                    fieldId = formConfigs.get(i).get("fieldId").toString();
                                    XLog.e(formConfigs.get(i).get("nodeId").toString());
                                    // The branches below are tried in order and the first one that
                                    // fits configures the panel: whether the reject button shows,
                                    // which comment field takes focus, and whether the audit area
                                    // with the next-step and copy-to inputs appears. post delays
                                    // requestFocus until the current UI-thread work, this setup
                                    // included, has finished.
                                    if (npi.getFieldId().equals("deptComm") && nodeId.equals("usertask1")) {
                                        ll_oa_bh.setVisibility(View.VISIBLE);
                                        deptComm.post(new Runnable() {
                                            public void run() {
                                                deptComm.requestFocus();
                                            }
                                        });
                                    } else if (npi.getFieldId().equals("creatorComm") && nodeId.equals("usertask2")) {
                                        creatorComm.post(new Runnable() {
                                            public void run() {
                                                creatorComm.requestFocus();
                                            }
                                        });
                                        auditing_container.setVisibility(View.VISIBLE);
                                        nextStep.setVisibility(View.GONE);
                                        userNames.setVisibility(View.GONE);
                                        comment.setVisibility(View.VISIBLE);
                                        comment.setReadOnly("0");
                                    } else if (nodeId.equals("usertask7")) {
                                        auditing_container.setVisibility(View.VISIBLE);
                                        nextStep.setVisibility(View.GONE);
                                        userNames.setVisibility(View.GONE);
                                        comment.setVisibility(View.VISIBLE);
                                        comment.setReadOnly("0");
                                    } else if ("centralLeaderComm".equals(fieldId)) {
                                        ll_oa_bh.setVisibility(View.VISIBLE);
                                        centralLeaderComm.post(new Runnable() {
                                            public void run() {
                                                centralLeaderComm.requestFocus();
                                            }
                                        });
                                    } else if ("officeLeaderComm".equals(fieldId)) {
                                        ll_oa_bh.setVisibility(View.VISIBLE);
                                        officeLeaderComm.post(new Runnable() {
                                            public void run() {
                                                officeLeaderComm.requestFocus();
                                            }
                                        });
                                    } else if ("manageLeaderComm".equals(fieldId) && nodeId.equals("usertask3")) {
                                        ll_oa_bh.setVisibility(View.VISIBLE);
                                        manageLeaderComm.post(new Runnable() {
                                            public void run() {
                                                manageLeaderComm.requestFocus();
                                            }
                                        });
                                    } else if (nodeId.equals("usertask4") || nodeId.equals("usertask2")) {
                                        oDatas.clear();
                                        switch (nodeId) {
                                            case "usertask4":
                                                oDatas.add("交办公室领导");
                                                oDatas.add("报中心领导");
                                                nextStep.setTexts("交办公室领导");
                                                break;
                                            case "usertask2":
                                                oDatas.add("回发起人办理");
                                                oDatas.add("办结交发起人");
                                                nextStep.setTexts("回发起人办理");
                                                break;
                                        }
                                        auditing_container.setVisibility(View.VISIBLE);
                                        nextStep.setVisibility(View.VISIBLE);
                                        userNames.setVisibility(View.GONE);
                                        comment.setVisibility(View.VISIBLE);
                                        comment.setReadOnly("0");
                                        if (nodeId.equals("usertask2") && fieldId.equals("manageLeaderComm")) {
                                            ll_oa_bh.setVisibility(View.VISIBLE);
                                            manageLeaderComm.post(new Runnable() {
                                                public void run() {
                                                    manageLeaderComm.requestFocus();
                                                }
                                            });
                                        }
                                    } else if (nodeId.equals("usertask9")) {
                                        if ("creatorComm".equals(fieldId)) {
                                            auditing_container.setVisibility(View.VISIBLE);
                                            comment.setReadOnly("0");
                                            comment.setVisibility(View.VISIBLE);
                                            nextStep.setVisibility(View.GONE);
                                            result.setVisibility(View.GONE);
                                            userNames.setVisibility(View.VISIBLE);
                                            userNames.setTvFieldId("抄送给：");
                                            //提交按钮修改为办结
                                            ll_oa_ty.setVisibility(View.VISIBLE);
                                            txt_oa_ty.setText("办结");
                                        }
                                    } else if ("usertask8".equals(nodeId)) {
                                        ll_oa_bh.setVisibility(View.VISIBLE);
                                        officeRoomComm.post(new Runnable() {
                                            public void run() {
                                                officeRoomComm.requestFocus();
                                            }
                                        });
                                    }
                                    // readonly comes as a Gson number, so 1.0 is formatted to "1".
                                    // This runs for every matched item whatever the branch above.
                                    // Matched items also get the seal picker, which the draft loop
                                    // does not attach.
                                    npi.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));//设置是否只读状态
                                    npi.setTag(formConfigs.get(i).get("fieldId"));//设置tag
                                    EditText et = (EditText) npi.findViewById(R.id.fieldInfo);
                                    npi.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String tag = (String) view.getTag();
                                            if (tag.equals("urgency")) {//紧急程度
                                                showUrgencyDialog(et);
                                            } else if (tag.equals("documentType")) {//文件类别
                                                showDocumentTypeDialog(et);
                                            } else if (tag.equals("redHeadType")) {//红头类别
                                                showHyDialog(et);
                                            } else if (tag.equals("sealName")) {//印章
                                                showSealUpUsageTypeDialog(et);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

            //可编辑时允许选择申请部门
            if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                deptName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeptDialog(deptName);
                    }
                });
            }
        } catch (Exception e) {
            // A failure anywhere above, such as toString on a missing key or a failed cast, stops
            // the fill at that point. The remaining fields and the formConfigs pass are skipped,
            // and the error is only logged.
            Log.e("TAG", "initDefautData: " + e.toString());
        }
    }

    /**
     * Builds a bottom-sheet picker for date plus hour, minute and second; the time-of-day wheel is
     * hidden. OK writes the selected day and time joined by a space and colons into et. The
     * dismiss calls use whichever bottomDialog the field holds when they are clicked.
     */
    private void showDataDialog(EditText et) {
        View viewDia = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        final com.elritia.cloud.beijing.widget.DateWheelView wv_date = (com.elritia.cloud.beijing.widget.DateWheelView) viewDia.findViewById(R.id.wv_date);
        final com.elritia.cloud.beijing.widget.DateWheelView wv_time = (com.elritia.cloud.beijing.widget.DateWheelView) viewDia.findViewById(R.id.wv_time);
        final com.elritia.cloud.beijing.widget.DateWheelView wv_hour = (com.elritia.cloud.beijing.widget.DateWheelView) viewDia.findViewById(R.id.wv_hour);
        final com.elritia.cloud.beijing.widget.DateWheelView wv_minute = (com.elritia.cloud.beijing.widget.DateWheelView) viewDia.findViewById(R.id.wv_minute);
        final com.elritia.cloud.beijing.widget.DateWheelView wv_second = (com.elritia.cloud.beijing.widget.DateWheelView) viewDia.findViewById(R.id.wv_second);
        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);
        wv_date.setItems(com.elritia.cloud.beijing.utils.Tools.buildDays(com.elritia.cloud.beijing.utils.Tools.getTimeRange()), 365);
        wv_hour.setItems(com.elritia.cloud.beijing.utils.Tools.hourList(), 0);
        wv_minute.setItems(com.elritia.cloud.beijing.utils.Tools.minuteList(), 0);
        wv_second.setItems(com.elritia.cloud.beijing.utils.Tools.secondList(), 0);

        wv_date.setOnItemSelectedListener(new com.elritia.cloud.beijing.widget.DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("date--->" + item);
            }
        });
        wv_time.setOnItemSelectedListener(new com.elritia.cloud.beijing.widget.DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("time--->" + item);
            }
        });
        wv_hour.setOnItemSelectedListener(new com.elritia.cloud.beijing.widget.DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("hour--->" + item);
            }
        });
        wv_minute.setOnItemSelectedListener(new com.elritia.cloud.beijing.widget.DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("minute--->" + item);
            }
        });
        wv_second.setOnItemSelectedListener(new com.elritia.cloud.beijing.widget.DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("second--->" + item);
            }
        });
        // The OK and Cancel handlers are wired to the new view before the showing check below. If
        // a sheet is already open, this view is dropped.
        TextView tvOk = (TextView) viewDia.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) viewDia.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                String rq = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();
                et.setText(rq);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // Only one sheet at a time: a call made while one is showing returns without replacing it.
        if ((bottomDialog != null) && (bottomDialog.isShowing())) {
            return;
        }
        bottomDialog = new BottomDialog(this, com.elritia.cloud.beijing.R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(viewDia);
        bottomDialog.show();
    }

    //紧急程度
    public void showUrgencyDegreeType(List<HashMap<String, Object>> data) {
        // Presenter callback. Each option is appended as "label#value" without clearing the list,
        // so a second callback would list the options twice.
        for (int i = 0; i < data.size(); i++) {
            mDatas.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
            // Preselects the urgency whose value equals s_urgency. The comparison is String.equals
            // against the raw map value, so only a String value can match, not a Gson number.
            if ((com.elritia.cloud.beijing.utils.Tools.notEmpty(s_urgency)) && (s_urgency.equals(data.get(i).get("value")))) {
                urgency.setTexts(data.get(i).get("label").toString());
                mText = data.get(i).get("label").toString() + "#" + s_urgency;
                XLog.e("Drafting--mText->" + mText);
            }
        }
    }

    //文件类别
    public void showDocumentType(List<HashMap<String, Object>> data) {
        // Same as the urgency list, for document types. A match fills nText and the documentType
        // field.
        for (int i = 0; i < data.size(); i++) {
            nDatas.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value").toString());
            if ((com.elritia.cloud.beijing.utils.Tools.notEmpty(s_documentType)) && (s_documentType.equals(data.get(i).get("value")))) {
                documentType.setTexts(data.get(i).get("label").toString());
                nText = data.get(i).get("label").toString() + "#" + s_documentType;
                XLog.e("Drafting--nText->" + nText);
            }
        }
    }

    /**
     * Appends two fixed next-step labels without clearing whatever oDatas already holds.
     */
    public void showNextStepType() {
        oDatas.add("会签");
        oDatas.add("部门领导");
    }

    /**
     * 申请部门
     */
    private void showDeptDialog(NormalProgressItem tvSqbm) {
        // Shows the department wheel and returns an alert when the list is still empty. The first
        // entry is preselected, so OK without scrolling picks it. On OK, "Office#12" shows
        // "Office" and sets deptId to "12". The dialog can only be closed with its buttons.
        if (sqbmDatas.size() > 0) {
            View viewDia = LayoutInflater.from(context).inflate(com.elritia.cloud.beijing.R.layout.activity_wheel, null);
            Dialog dialogDim = new Dialog(context, com.elritia.cloud.beijing.R.style.MyDialog);
            dialogDim.setCancelable(false);
            dialogDim.setCanceledOnTouchOutside(false);
            //定义相关对象
            WheelView wheelView = (WheelView) viewDia.findViewById(com.elritia.cloud.beijing.R.id.wheelview);
            TextView tv_title = (TextView) viewDia.findViewById(com.elritia.cloud.beijing.R.id.title);
            tv_title.setText("申请部门");

            // sText is set to the first entry to match setSeletion(0). The wheel listener only
            // updates it when the user scrolls.
            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btnOk = (Button) viewDia.findViewById(com.elritia.cloud.beijing.R.id.btn);
            Button btnCancel = (Button) viewDia.findViewById(com.elritia.cloud.beijing.R.id.btn1);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvSqbm.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    dialogDim.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDim.dismiss();
                }
            });
            // Every picker dialog here fills the whole device width and height.
            dialogDim.setContentView(viewDia, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialogDim.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Urgency picker. The previous mText is saved so Cancel can restore it, because opening the
     * dialog overwrites mText with the first entry right away. OK shows only the label, and mText
     * keeps "label#value" for the send.
     */
    private void showUrgencyDialog(TextView tv) {
        if (mDatas.size() > 0) {
            View viewDia = LayoutInflater.from(context).inflate(com.elritia.cloud.beijing.R.layout.activity_wheel, null);
            Dialog dialogDim = new Dialog(context, com.elritia.cloud.beijing.R.style.MyDialog);
            dialogDim.setCancelable(false);
            dialogDim.setCanceledOnTouchOutside(false);
            //定义相关对象
            WheelView sbzwhhWheelView = (WheelView) viewDia.findViewById(com.elritia.cloud.beijing.R.id.wheelview);
            // Without this saved copy, opening the picker and cancelling would leave mText set to
            // the first option rather than the earlier choice.
            final String oldText = mText;
            mText = "";
            sbzwhhWheelView.setOffset(2);
            sbzwhhWheelView.setItems(mDatas);
            sbzwhhWheelView.setSeletion(0);
            mText = mDatas.get(0);
            Button btnOk = (Button) viewDia.findViewById(com.elritia.cloud.beijing.R.id.btn);
            Button btnCancel = (Button) viewDia.findViewById(com.elritia.cloud.beijing.R.id.btn1);
            sbzwhhWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv.setText(mText.split("#")[0]);
                    dialogDim.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mText = oldText;
                    dialogDim.dismiss();
                }
            });
            dialogDim.setContentView(viewDia, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialogDim.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * Document-type picker with the same save-and-restore pattern on nText as the urgency picker.
     */
    private void showDocumentTypeDialog(TextView tv) {
        if (nDatas.size() > 0) {
            View viewDia = LayoutInflater.from(context).inflate(com.elritia.cloud.beijing.R.layout.activity_wheel, null);
            Dialog dialogDim = new Dialog(context, com.elritia.cloud.beijing.R.style.MyDialog);
            dialogDim.setCancelable(false);
            dialogDim.setCanceledOnTouchOutside(false);
            //定义相关对象
            WheelView sbzwhhWheelView = (WheelView) viewDia.findViewById(com.elritia.cloud.beijing.R.id.wheelview);
            final String oldText = nText;
            nText = "";
            sbzwhhWheelView.setOffset(2);
            sbzwhhWheelView.setItems(nDatas);
            sbzwhhWheelView.setSeletion(0);
            nText = nDatas.get(0);
            Button btnOk = (Button) viewDia.findViewById(com.elritia.cloud.beijing.R.id.btn);
            Button btnCancel = (Button) viewDia.findViewById(com.elritia.cloud.beijing.R.id.btn1);
            sbzwhhWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    nText = item;
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv.setText(nText.split("#")[0]);
                    dialogDim.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nText = oldText;
                    dialogDim.dismiss();
                }
            });
            dialogDim.setContentView(viewDia, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialogDim.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Next-step picker over oDatas. Cancel restores nothing, since oText is only read inside this
     * dialog.
     */
    private void showNextStepDialog(TextView tv) {
        if (oDatas.size() > 0) {
            View viewDia = LayoutInflater.from(context).inflate(com.elritia.cloud.beijing.R.layout.activity_wheel, null);
            Dialog dialogDim = new Dialog(context, com.elritia.cloud.beijing.R.style.MyDialog);
            dialogDim.setCancelable(false);
            dialogDim.setCanceledOnTouchOutside(false);
            //定义相关对象
            WheelView sbzwhhWheelView = (WheelView) viewDia.findViewById(com.elritia.cloud.beijing.R.id.wheelview);
            oText = "";
            sbzwhhWheelView.setOffset(2);
            sbzwhhWheelView.setItems(oDatas);
            sbzwhhWheelView.setSeletion(0);
            oText = oDatas.get(0);
            Button btnOk = (Button) viewDia.findViewById(com.elritia.cloud.beijing.R.id.btn);
            Button btnCancel = (Button) viewDia.findViewById(com.elritia.cloud.beijing.R.id.btn1);
            TextView tvTitle = (TextView) viewDia.findViewById(R.id.title);
            tvTitle.setText("下一步");
            sbzwhhWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            // Confirming any choice clears userNames and selectedUsersId, so a copy list chosen
            // for an earlier step is never sent with a new one.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv.setText(oText);
                    // "领导班子" shows the user picker and "办公室" hides it. Other labels, including the
                    // fixed ones set in initDefautData, leave its visibility unchanged.
                    if (oText.equals("领导班子")) {//显示抄送给
                        userNames.setVisibility(View.VISIBLE);
                    } else if (oText.equals("办公室")) {
                        userNames.setVisibility(View.GONE);
                    }
                    userNames.setTexts("");
                    selectedUsersId = "";
                    dialogDim.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDim.dismiss();
                }
            });
            dialogDim.setContentView(viewDia, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialogDim.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    //启动流程
    public void startProcessInstance(int type) {
        // type 0 sends and type 1 saves as a draft. Required inputs are checked in order, and the
        // first missing one stops the call with an alert. Otherwise the full field map is built
        // and handed to the presenter. Send also demands attachments in new and draft modes.
        num = 0;
        HashMap<String, String> params = new HashMap<>();
        if (getUpUserInfo() != null) {
            params.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        params.put("procDefId", procDefId);
        params.put("procInsType", "1");
        // The later put of "name" from the name field replaces this value in the map.
        if ((LAUNCHTYPE.equals("LAUNCHTYPE_NEW") && (getUpUserInfo() != null))) {
            params.put("name", getUpUserInfo().getNickname());
        }
        // Any type other than 0 or 1 skips every check and builds the map with no subType.
        switch (type) {
            case 0://发送
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(fileUnit.getTexts())) {
                    showAlert("请输入收文单位");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(nText)) {
                    showAlert("请选择公文类型");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(mText)) {
                    showAlert("请选择紧急程度");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(deptId)) {
                    showAlert("请选择申请部门");
                    return;
                }
                // getAgree and getNoAgree both "0" means neither seal radio is checked.
                if (seal.getAgree().equals("0") && seal.getNoAgree().equals("0")) {
                    showAlert("请选择是否盖章");
                    return;
                }
                if (seal.getAgree().equals("1") && com.elritia.cloud.beijing.utils.Tools.isEmpty(sealName.getTexts())) {
                    showAlert("请选择印章");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(redHeadType)) {
                    showAlert("请选择红头类型");
                    return;
                }
                // A draft passes if it has any rows, even old server-held ones, or any new upload.
                // A new record needs at least one new upload in attachmentUrls.
                if ((LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) && (uploadFiles.size() == 0) && com.elritia.cloud.beijing.utils.Tools.isEmpty(attachmentUrls)) {
                    showAlert("该流程必须上传附件,请先选择附件!");
                    return;
                }
                if ((LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) && com.elritia.cloud.beijing.utils.Tools.isEmpty(attachmentUrls)) {
                    showAlert("该流程必须上传附件,请先选择附件!");
                    return;
                }
                // Routing keys: a draft puts only recordId. A returned record puts recordId in the
                // first block and subType "submit" in the second. A new record gets subType
                // "submit" from both blocks.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {//草稿箱
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {//退回重办
                    params.put("recordId", recordId);
                } else {//新建
                    params.put("subType", "submit");
                }
                if (getUpUserInfo() != null) {
                    params.put("name", getUpUserInfo().getNickname());
                }
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {//草稿箱
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            // The save checks are the same required set as send, apart from attachments, which
            // saving does not require.
            case 1://暂存待发
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(fileUnit.getTexts())) {
                    showAlert("请输入收文单位");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(nText)) {
                    showAlert("请选择公文类型");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(mText)) {
                    showAlert("请选择紧急程度");
                    return;
                }
                if (seal.getAgree().equals("0") && seal.getNoAgree().equals("0")) {
                    showAlert("请选择是否盖章");
                    return;
                }
                if (seal.getAgree().equals("1") && com.elritia.cloud.beijing.utils.Tools.isEmpty(sealName.getTexts())) {
                    showAlert("请选择印章");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(deptId)) {
                    showAlert("请选择申请部门");
                    return;
                }
                if (com.elritia.cloud.beijing.utils.Tools.isEmpty(redHeadType)) {
                    showAlert("请选择红头类型");
                    return;
                }
                // Saving always sends subType "save". A draft also sends its recordId so the
                // existing record is updated.
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {//草稿箱
                    params.put("recordId", recordId);
                }
                break;
        }
        // The instance name is the apply time without dashes, the user name, the fixed word 发文,
        // and the title, joined by "-". A yyyy-MM-dd apply time contributes yyyyMMdd.
        params.put("procInsName", s_applyTime.replace("-", "") + "-" + name.getTexts() + "-" + "发文" + "-" + fileTitle.getTexts());
        params.put("applyTime", s_applyTime);
        params.put("name", name.getTexts());
        params.put("fileTitle", fileTitle.getTexts());
        params.put("collectionDept", fileUnit.getTexts());
        // Only the value part after '#' is sent. mText without '#' sends an empty urgency.
        params.put("urgency", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");
        params.put("documentType", Tools.notEmpty(nText) && nText.contains("#") ? nText.split("#")[1] : "");
        // The seal parts are taken from mUpText by position (name, id, number, type), and missing
        // parts are left out. They are sent whenever mUpText is non-empty, even when seal is "no".
        if (!TextUtils.isEmpty(mUpText) && mUpText.split("#").length > 0) {
            params.put("sealName", mUpText.split("#")[0]);
        }
        if (!TextUtils.isEmpty(mUpText) && mUpText.split("#").length > 1) {
            params.put("sealId", mUpText.split("#")[1]);
        }
        if (!TextUtils.isEmpty(mUpText) && mUpText.split("#").length > 2) {
            params.put("sealNo", mUpText.split("#")[2]);
        }
        if (!TextUtils.isEmpty(mUpText) && mUpText.split("#").length > 3) {
            params.put("sealType", mUpText.split("#")[3]);
        }
        // seal is "yes" only when the agree radio is on; any other state sends "no".
        params.put("seal", seal.getAgree().equals("1") ? "yes" : "no");
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("redHeadType", redHeadType);
        if (getUpUserInfo() != null) {
            // The creator comment is stamped with the user's nickname and the current time and
            // ends with CRLF.
            params.put("creatorComm", creatorComm.getTexts() + "    " + getUpUserInfo().getNickname() + "    " + com.elritia.cloud.beijing.utils.Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n");
        }
        params.put("callBackComment", "");
        // Strips the single leading comma the join leaves when the first rows are server-held:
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
        // replaceAll removes every match of AmazonConfig.AMAZON_URL and treats it as a regular
        // expression, so the URLs are sent without that base.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        // Deleted server-held attachments from draft mode, sent with both send and save.
        params.put("delResIds", delResIds);
        if (getUpUserInfo() != null) {
            params.put("userName", getUpUserInfo().getNickname());
        }
        getmPresenter().startProcessInstance(params);
    }

    /**
     * Sets the shown department and clears deptId. Send and save then stop until a department is
     * chosen again in the picker.
     */
    public void setDeptName(String name) {
        deptName.setTexts(name);
        deptId = "";
    }

    //附件
    private void fjDialog() {
        // Attachment source sheet: any file (request 108), gallery image (101), or camera photo
        // (100 through openCamera). Each choice clears the temp upload fields and closes the
        // sheet, even when the permission check does not pass.
        View viewDia = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog dialogDim = new Dialog(context, R.style.MyDialog);
        dialogDim.setCancelable(true);
        dialogDim.setCanceledOnTouchOutside(true);
        dialogDim.setContentView(viewDia, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        final View accessoryUploading = viewDia.findViewById(R.id.accessoryUploading);
        final View pictureUploading = viewDia.findViewById(R.id.pictureUploading);
        final View takePictureUploading = viewDia.findViewById(R.id.takePictureUploading);
        final View cancel = viewDia.findViewById(R.id.cancel);
        //附件上传
        accessoryUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts only when PermissionUtils approves request code 8003; the
                // gallery and camera options use 8002 and 8001.
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getContentIntent.setType("*/*");
                    getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(getContentIntent, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dialogDim.cancel();
            }
        });
        //图片上传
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
                dialogDim.cancel();
            }
        });
        //拍照上传
        takePictureUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dialogDim.cancel();
            }
        });
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDim.cancel();
            }
        });
        dialogDim.show();
    }

    /**
     * Central click dispatch. Send, save, approve and reject are skipped with a toast when
     * Tools.isFastClick reports a rapid repeat.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_oa_zcdf://暂存待发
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
                    startProcessInstance(0);
                }
                break;
            // Reject and approve require user info, because completeTask reads the nickname with
            // no null check.
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    s_result = "2";
                    if (getUpUserInfo() != null) {
                        completeTask(2);
                    }
                }
                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    s_result = "1";
                    if (getUpUserInfo() != null) {
                        completeTask(1);
                    }
                }
                break;
            case R.id.collection_more:
                openMorePop();
                break;
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.btn_process_view_traces:
                // The trace page URL is built from procDefId and the traceId extra, which serves
                // as the process instance id.
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.ll_oa_show_lc:
                TaskExecutionActivity.launch(this, getIntent().getStringExtra("traceId"));
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            // The urge request uses creator, procDefId and procInsId, which initDefautData sets
            // only under the same conditions that make this button visible.
            case R.id.tv_urge:
                //催办
                HashMap<String, String> params = new HashMap<>();
                params.put("creator", creator);
                params.put("procDefId", procDefId);
                params.put("procInsId", procInsId);
                params.put("oldProcInsIds", "");
                getmPresenter().taskUrge(params);
                break;
        }
    }

    /**
     * Builds the approval request. The result and a default comment come from type; the switch on
     * fieldId then adds that field's comment (stamped with nickname and time), its result and its
     * time. Managing-leader approval may move to OaNextStepActivity instead of sending. Type 1
     * completes the task and any other type rejects it.
     */
    private void completeTask(int type) {
        // Stamp appended to each comment: four spaces, the nickname, four spaces, the current
        // time, then CRLF.
        String s = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        HashMap<String, String> params2 = new HashMap<String, String>();
        if (getUpUserInfo() != null) {
            params2.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        params2.put("taskId", taskId);
        params2.put("recordId", recordId);
        // Generic result and default comment. The field cases below replace comment with the
        // user's own text when it is present.
        params2.put("result", type == 1 ? "1" : "2");
        params2.put("comment", type == 1 ? "同意" : "驳回");
        // fieldId is the last one initDefautData matched. If it is empty or unknown, only userId,
        // taskId, recordId, result and comment are sent.
        switch (fieldId) {
            case "deptComm"://部门领导
                // An empty box falls back to the default for the action. Approving with an empty
                // deptComm sends "同意" plus the stamp, and rejecting with text "X" sends "X" plus
                // the stamp.
                params2.put("deptComm", (type == 1 ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts() : Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()) + s);
                params2.put("comment", type == 1 ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts() : Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts());
                params2.put("deptResult", type == 1 ? "1" : "2");
                params2.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "manageLeaderComm":
                params2.put("manageLeaderComm", (type == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()) + s);
                params2.put("comment", type == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts());
                params2.put("manageLeaderResult", type == 1 ? "1" : "2");
                params2.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "officeRoomComm":
            // The file-number field is handled like the office-room comment, and the number is
            // sent as well when it is filled in.
            case "fileNumber"://补充发文编号
                params2.put("officeRoomComm", (type == 1 ? Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts() : Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts()) + s);
                params2.put("comment", type == 1 ? Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts() : Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts());
                params2.put("officeRoomResult", type == 1 ? "1" : "2");
                params2.put("officeRoomSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                if (!Tools.isEmpty(fileNumber.getTexts())) {
                    params2.put("fileNumber", fileNumber.getTexts());
                }
                break;
            case "centralLeaderComm"://报中心领导
                params2.put("centralLeaderComm", (type == 1 ? Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts() : Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts()) + s);
                params2.put("comment", type == 1 ? Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts() : Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts());
                params2.put("centralLeaderResult", type == 1 ? "1" : "2");
                params2.put("centralLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "officeLeaderComm"://交办公室领导
                params2.put("officeLeaderComm", (type == 1 ? Tools.isEmpty(officeLeaderComm.getTexts()) ? "同意" : officeLeaderComm.getTexts() : Tools.isEmpty(officeLeaderComm.getTexts()) ? "驳回" : officeLeaderComm.getTexts()) + s);
                params2.put("comment", type == 1 ? Tools.isEmpty(officeLeaderComm.getTexts()) ? "同意" : officeLeaderComm.getTexts() : Tools.isEmpty(officeLeaderComm.getTexts()) ? "驳回" : officeLeaderComm.getTexts());
                params2.put("officeLeaderCommResult", type == 1 ? "1" : "2");
                params2.put("officeLeaderCommSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            // The new comment goes above the earlier creatorComm text:
            // "<comment><stamp>\r\n<previous>". At usertask4 the next-step label becomes
            // inputCondition: "交办公室领导" gives "no" and "报中心领导" gives "yes".
            case "creatorComm"://发起人
                params2.put("creatorComm", (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + s + "\r\n" + creatorComm.getTexts());
                params2.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                params2.put("creatorResult", type == 1 ? "1" : "2");
                params2.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                if ("usertask4".equals(nodeId)) {
                    params2.put("creatorComm", (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + s + "\r\n" + creatorComm.getTexts());
                    params2.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                    params2.put("nextStep", "true");
                    if (nextStep.getTexts().equals("交办公室领导")) {
                        params2.put("inputCondition", "no");
                    } else if (nextStep.getTexts().equals("报中心领导")) {
                        params2.put("inputCondition", "yes");
                    }
                }
                // At usertask9 copy users are required and the copy-to field must be visible.
                // Otherwise an alert shows and nothing is sent.
                if (nodeId.equals("usertask9")) {
                    if ((auditing_container.getVisibility() == View.VISIBLE) && (userNames.getVisibility() == View.VISIBLE) && (!Tools.isEmpty(selectedUsersId))) {
                        params2.put("copysUserIds", selectedUsersId);//抄送人,多人用英文逗号隔开
                    } else {
                        showAlert("请选择抄送人");
                        return;
                    }
                }
                break;
            // These cases compare fieldId with node names. They put the new comment after the
            // previous creatorComm text, the reverse of the creatorComm case.
            case "usertask7":
                params2.put("creatorComm", creatorComm.getTexts() + "\r\n" + (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + s);
                params2.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                params2.put("creatorResult", type == 1 ? "1" : "2");
                params2.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask4":
                params2.put("creatorComm", creatorComm.getTexts() + "\r\n" + (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + s);
                params2.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                params2.put("creatorResult", type == 1 ? "1" : "2");
                params2.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                params2.put("nextStep", "true");

                // "领导班子" needs chosen users and sends them as nextUserIds with inputCondition
                // "no"; without users an alert shows and nothing is sent. "办公室" sends
                // inputCondition "yes".
                if (nextStep.getTexts().equals("领导班子")) {
                    if (!com.elritia.cloud.beijing.utils.Tools.isEmpty(selectedUsersId)) {
                        params2.put("nextUserIds", selectedUsersId);
                        params2.put("inputCondition", "no");
                    } else {
                        showAlert("请选择下一步领导班子");
                        return;
                    }
                } else if (nextStep.getTexts().equals("办公室")) {
                    params2.put("inputCondition", "yes");
                }
                break;
            default:
                break;
        }

        // For the managing-leader comment, one fixed receiving-unit name routes on directly with
        // inputCondition "no". For any other unit, approving opens OaNextStepActivity with the
        // built map and returns, so the submission happens there. Rejecting still goes through
        // rejectProcess below.
        if (fieldId.equals("manageLeaderComm")) {
            if (fileUnit.getTexts().toString().equals("北京市文化和旅游局")) {
                params2.put("inputCondition", "no");
                params2.put("nextStep", "true");
            } else if (type == 1) {
                //同意时先选择下一步再提交
                Intent intent = new Intent(this, OaNextStepActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("completeParams", params2);
                context.startActivity(intent);
                return;
            }
        }
        // Type 1 completes the task and any other value is sent as a rejection.
        if (type == 1) {
            getmPresenter().completeTask(params2);
        } else {
            getmPresenter().rejectProcess(params2);
        }
    }

    /**
     * @desc 展示更多操作菜单
     */
    private void openMorePop() {
        // Builds the popup, which getChildView wires, and then shows only the buttons for this
        // mode: trace, view and recall for submitted or handled records, and save for drafts and
        // new records.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        //open new popupWindow
        showPop(R.layout.popup_more);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {//发起流程
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {//草稿箱
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {//新建
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        }
    }

    /**
     * @desc 展示附件添加选择操作菜单
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        //open new popupWindow
        showPop(R.layout.popup_uploading);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_new_drafting;
    }

    /**
     * Builds a full-width popup with this activity as its ViewInterface, so getChildView wires its
     * buttons. The negative offset lifts it above the bottom bar: a 300 px popup over a 120 px bar
     * is drawn at y -420.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(collection_bottom_layout, 0, -(popupWindow.getHeight() + collection_bottom_layout.getMeasuredHeight()));
    }

    /**
     * @param startTime 时间1
     * @param endTime 时间2
     * @return maxStr需要大于minStr ，true/fasle
     * @desc 对比两个时间大小。
     */
    private boolean compareDateTime(String startTime, String endTime) {
        // Returns true only when endTime's day is strictly after startTime's. sdf keeps only the date,
        // so times of day are ignored. Unparsable input returns false.
        boolean result = false;
        try {
            if (sdf.parse(endTime).getTime() > sdf.parse(startTime).getTime()) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param startPart 开始时间天的上下午
     * @param endPart   结束时间天的上下午
     * @return 不包括节假日/周末的天数
     * @desc 一个时间段之间的工作日，不包括节假日/周末
     */
    public double getWorkday(String startTime, String endTime, String startPart, String endPart) {
        // Walks one day at a time from the start date to the end date inclusive, counting workdays
        // into num, then trims half days at the ends. Mon am to Mon am gives 1 - 0.5 = 0.5. Mon pm
        // to Tue am gives 2 - 1 = 1. Fri pm to Sat am, with Saturday a rest day, gives 1 - 0.5 =
        // 0.5. A parse failure returns num unchanged.
        try {
            Date dBegin = sdf.parse(startTime);
            Date dEnd = sdf.parse(endTime);
            long milSeconds = dBegin.getTime();
            long mildiff = dEnd.getTime() - milSeconds;
            long diff = 0;
            //循环相差1天=1000 * 60 * 60 * 24 = 86400000ms
            while (diff <= mildiff) {
                Date date = new Date(milSeconds + diff);
                String dateString = sdf.format(date);
                if (isWorkday(dateString)) {
                    num++;
                }
                diff += 86400000L;
            }
            //startTime,endTime是否为工作日
            boolean isWorkday1 = isWorkday(startTime);
            boolean isWorkday2 = isWorkday(endTime);
            if (isWorkday1 && isWorkday2) {
                //同当天，减半天
                if (startPart.equals(endPart)) {
                    num -= 0.5;
                } else if (startPart.equals("pm") && endPart.equals("am")) {//如果开始时间是下午结束时间是上午 ,减去一天
                    num -= 1;
                }
            } else if (isWorkday1 && !isWorkday2) {
                //减去半天
                if (startPart.equals("pm")) {
                    num -= 0.5;
                }
            } else if (isWorkday2 && !isWorkday1) {
                //减去半天
                if (endPart.equals("am")) {
                    num -= 0.5;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns the field, so a second call without resetting num adds to the earlier total.
        return num;
    }

    /**
     * @param time 时间参数
     * @return 返回格里尼治时间
     * @desc 处理停到为格里尼治时间
     */
    private Date getGMTTime(Date time) {
        // Date.toString ends in "CST" in that zone. The fields are reordered as weekday, month,
        // day, year, time, and "GMT+0800" is appended, so Date.parse reads them as UTC+8. For
        // other zones the toString text is parsed as it is.
        if (time.toString().indexOf("CST") > 0) {
            String[] split = time.toString().split(" ");
            //Fri Nov 16 03:27:58 CST 2018
            StringBuffer sb = new StringBuffer();
            sb.append(split[0]).append(" ").append(split[1]).append(" ").append(split[2]).append(" ").append(split[5]).append(" ").append(split[3]).append(" ").append("GMT+0800");
            return new Date(Date.parse(sb.toString()));
        } else {
            return new Date(time.toString());
        }
    }


    /**
     * @param dateStr 时间或者
     * @return 是否工作日
     * @throws ParseException
     * @desc 通过对照，判断是否工作日
     */
    private boolean isWorkday(String dateStr) throws ParseException {
        // Reads the comma-separated day lists from preferences on every call. A single-date value
        // gives a list of that day. Days are compared as exact strings, so stored days must use
        // the same yyyy-MM-dd form as dateStr.
        if (com.elritia.cloud.beijing.utils.Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {//今年假日日期
            jjr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").contains(",")) {
                jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
            } else {
                jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"));
            }
        }

        if (com.elritia.cloud.beijing.utils.Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))) {//今年调休日
            txr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").contains(",")) {
                txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
            } else {
                txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"));
            }
        }

        if (com.elritia.cloud.beijing.utils.Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {//明年假日日期
            nextJjr = new ArrayList<>();
        } else {
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
        }

        if (com.elritia.cloud.beijing.utils.Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {//明年调休日
            nextTxr = new ArrayList<>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").contains(",")) {
                nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
            } else {
                nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"));
            }
        }

        // An empty dateStr uses today's weekday, but the list lookups below still use the empty
        // string.
        Date date;
        if (com.elritia.cloud.beijing.utils.Tools.isEmpty(dateStr)) {
            date = new Date();
        } else {
            date = sdf.parse(dateStr);
        }
        //节假日
        boolean isJjr = jjr != null && jjr.contains(dateStr);
        //调休日
        boolean isTxr = txr != null && txr.contains(dateStr);
        //明年节假日
        boolean isNextJjr = nextJjr != null && nextJjr.contains(dateStr);
        //明年调休日
        boolean isNextTxr = nextTxr != null && nextTxr.contains(dateStr);
        // A day in either holiday list is always a rest day. A weekend day counts as a workday
        // only if a swap-day list holds it, and every other day is a workday. A weekday in
        // HOLIDAYCONFIG_JJR gives false, and a Saturday in HOLIDAYCONFIG_TXR gives true.
        if (isJjr || isNextJjr) {//属于节假日,休
            return false;
        } else {
            // Date.getDay gives 0 for Sunday through 6 for Saturday, in local time.
            int day = date.getDay();//返回是星期几
            if (day == 0 || day == 6) {//星期日 or  星期六
                if (isTxr || isNextTxr) { //调休日,工作
                    return true;
                } else {
                    return false;
                }
            } else {//不是周末，又不是节假日，则工作
                return true;
            }
        }
    }

    /**
     * Shows the remaining days and stores them. Double.valueOf throws NumberFormatException for
     * text that is not a number.
     */
    public void showLeaveDay(String leaveDays) {
        showAlert(String.format("剩余%s天", leaveDays));
        leaveDay = Double.valueOf(leaveDays);
    }

    /**
     * Called by CommonPopupWindow when it builds the popup content. In the "more" popup, delete
     * and send only show their own names as alerts, save runs startProcessInstance(1), and the
     * trace and execution buttons close the popup after launching.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(DraftingUpNewActivity.this, "点击速度过快，请休息一会");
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
                        // Recall mirrors showChDialog: a submitted record stops the process, and a
                        // handled one calls it back from actId using the current user's id.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {//发起流程
                            HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(params);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("userId", String.valueOf(getUpUserInfo().getId()));
                            params.put("activityId", actId);
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(params);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(DraftingUpNewActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(DraftingUpNewActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            // The upload popup repeats the three sources of fjDialog with the same request and
            // permission codes, and closes the popup afterwards.
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                //附件上传
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (com.elritia.cloud.beijing.widget.PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            getContentIntent.setType("*/*");
                            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(getContentIntent, "请选择文件"), 108);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                //图片上传
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (com.elritia.cloud.beijing.widget.PermissionUtils.isCameraPermission(context, 8002)) {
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
                //拍照上传
                takePictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (com.elritia.cloud.beijing.widget.PermissionUtils.isCameraPermission(context, 8001)) {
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
     * @desc 拍照上传
     */
    private void openCamera() {
        // The photo goes to a file named by the current milliseconds under the image folder of the
        // SD path. tempFile must be kept because onActivityResult reads the photo from it, not
        // from the result intent.
        tempFile = new File(Tools.checkDirPath(com.elritia.cloud.beijing.utils.Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        //将拍照结果保存至tempFile
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, file URIs cannot be passed to other apps, so a FileProvider content
        // URI with write permission is used; older versions pass the file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Handles the three upload sources plus the user selection. Each upload shows the loading
     * state through mHandler, then uploads, and the callback posts UPLOAD_FINISH with the URL. An
     * empty URL counts as a failed upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108://文件
                if (resultCode == RESULT_OK) {
                    Uri fileUri = data.getData();//用户选择文件后获得文件的Uri。
                    if (fileUri == null) {
                        return;
                    }
                    // FileHelper cannot resolve every content URI to a path. When it returns null,
                    // an alert says this device does not support file manager upload.
                    String path = FileHelper.getFileAbsolutePath(context, fileUri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    // A file keeps its own name for the upload, but images are uploaded as
                    // "<userId>_<millis>.jpg". tempAttachmentNames keeps the local file name in
                    // both cases.
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, new AmazonUtil.onAmazonResult() {
                        @Override
                        public void result(String url) {
                            final Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = url;
                            mHandler.sendMessage(message);
                        }
                    });
                }
                break;
            case 101://图片上传
                if (resultCode == RESULT_OK) {
                    Uri mFileUri = data.getData();
                    if (mFileUri == null) {
                        return;
                    }
                    String path = com.elritia.cloud.beijing.utils.Tools.getPath(context, mFileUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        // Image uploads run only with user info, because the user id is part of
                        // the remote file name. Without it the loading state stays shown.
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, new AmazonUtil.onAmazonResult() {
                            @Override
                            public void result(String url) {
                                final Message message = new Message();
                                message.what = UPLOAD_FINISH;
                                message.obj = url;
                                mHandler.sendMessage(message);
                            }
                        });
                    }
                }
                break;
            case 100://拍照上传
                if (resultCode == RESULT_OK) {
                    // The camera was given an output URI, so the photo is read from tempFile; the
                    // result intent is not used.
                    Uri mFileUri = Uri.fromFile(tempFile);
                    if (mFileUri == null) {
                        return;
                    }
                    String path = com.elritia.cloud.beijing.utils.Tools.getPath(context, mFileUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, new AmazonUtil.onAmazonResult() {
                            @Override
                            public void result(String url) {
                                final Message message = new Message();
                                message.what = UPLOAD_FINISH;
                                message.obj = url;
                                mHandler.sendMessage(message);
                            }
                        });
                    }
                }
                break;
            case 109://重新选择相关人员/抄送给
                if (resultCode == RESULT_OK) {
                    // The selection screen returns names for display and ids for sending.
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }

    /**
     * Turns the finished upload into a row and rebuilds the joined strings from rows without
     * resource ids. With rows [server resId 5, new "u1"], the first row is skipped and
     * attachmentUrls becomes ",u1". Sizes join as byte counts, for example "2048,5120".
     */
    private void showFinalFile() {
        UploadFile file = new UploadFile();
        file.setAttachmentUrls(tempAttachmentUrls);
        file.setAttachmentNames(tempAttachmentNames);
        file.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(file);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            // Index 0 starts the string fresh only when row 0 is a new upload, which is why the
            // joined strings can start with a comma.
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
     * Created with no Looper argument, so it runs on the thread that built the activity. Upload
     * callbacks post here, and the dialog and list updates then happen on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty URL counts as a failure: no row is added and the temp fields stay
                    // as they were.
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
     * Shows the message and closes the screen 2000 ms later, which leaves time to read the alert.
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

    public void setUrgrencyDegreeName(String degreeName) {
        // degreeName must be "label#value". The label is shown, and the whole string is kept in mText
        // for sending.
        mText = degreeName;
        urgency.setTexts(degreeName.split("#")[0]);
    }

    /**
     * Stores the whole "label#value" in nText and shows the label. A string without '#' shows as
     * it is, and then startProcessInstance sends an empty documentType.
     */
    public void setDocumentName(String documentName) {
        nText = documentName;
        documentType.setTexts(documentName.split("#")[0]);
    }

    /*
     * 获取指定对象（这里是一个抄送人）
     * */
    public void showSelectedUser(ArrayList<String> datas) {
        // Joins the names with commas and drops the trailing one: ["A","B"] gives "A,B" and an
        // empty list gives "". Only the shown text changes; selectedUsersId is left as it is.
        String usersId = "";
        for (int i = 0; i < datas.size(); i++) {
            usersId = usersId + datas.get(i).toString() + ",";
        }
        if (datas.size() != 0) {
            userNames.setTexts(usersId.substring(0, usersId.length() - 1));
        } else {
            userNames.setTexts(usersId);
        }
    }

    //发文-部门
    public void setDeptList(List<HashMap<String, Object>> data) {
        // Each department becomes "name#id", with the id formatted as a whole number: 12.0 gives
        // "12". Entries are appended without clearing.
        for (int i = 0; i < data.size(); i++) {
            sqbmDatas.add(data.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(data.get(i).get("departmentId"))));
        }
        // For a new record the first department is the default. With exactly one department the
        // field is also locked and its arrow hidden. An empty list makes data.get(0) throw here.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {//默认用户部门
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

    //红头类型
    public void showHtwj(List<HashMap<String, Object>> data) {
        // The value is joined by string concatenation, so a Gson number would appear as, for
        // example, "3.0", and that text becomes redHeadType.
        for (int i = 0; i < data.size(); i++) {
            htwjDatas.add(data.get(i).get("label").toString() + "#" + data.get(i).get("value"));
        }
    }

    //撤回流程
    private void showChDialog() {
        // Confirmation dialog for recall. After either request is sent, or for any other mode, the
        // dialog closes.
        View viewDia = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog dialogDim = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = (LinearLayout) viewDia.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = (LinearLayout) viewDia.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDim.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A submitted record is stopped with recordId and procInsId. A handled record is
                // called back from actId, with userId added when user info exists.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {//发起流程
                    HashMap<String, String> params = new HashMap<>();
                    params.put("recordId", recordId);
                    params.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(params);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("recordId", recordId);
                    params.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        params.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    params.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(params);

                }
                dialogDim.dismiss();
            }
        });
        dialogDim.setContentView(viewDia, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        dialogDim.show();
    }

    /**
     * Red-head picker. redHeadType changes only on OK: "Type#3" shows "Type" and sets redHeadType
     * to "3". Cancel leaves both as they were.
     */
    private void showHyDialog(TextView tv) {
        if (htwjDatas.size() > 0) {
            View viewDia = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog dialogDim = new Dialog(context, R.style.MyDialog);
            TextView tvTitle = (TextView) viewDia.findViewById(R.id.title);
            tvTitle.setText("红头类型");
            dialogDim.setCancelable(false);
            dialogDim.setCanceledOnTouchOutside(false);
            //定义相关对象
            WheelView sbzwhhWheelView = (WheelView) viewDia.findViewById(R.id.wheelview);
            hText = "";
            sbzwhhWheelView.setOffset(2);
            sbzwhhWheelView.setItems(htwjDatas);
            sbzwhhWheelView.setSeletion(0);
            hText = htwjDatas.get(0);
            Button btnOk = (Button) viewDia.findViewById(R.id.btn);
            Button btnCancel = (Button) viewDia.findViewById(R.id.btn1);
            sbzwhhWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    hText = item;
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An entry without '#' makes split("#")[1] throw here.
                    tv.setText(hText.split("#")[0]);
                    redHeadType = hText.split("#")[1];
                    dialogDim.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDim.dismiss();
                }
            });
            dialogDim.setContentView(viewDia, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialogDim.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    //红头类型名称
    public void setHtlxName(String data) {
        // Expects "label#value" and fills both the shown field and redHeadType, which satisfies
        // the red-head check in send and save.
        fileHyType.setTexts(data.split("#")[0]);
        redHeadType = data.split("#")[1];
    }

    //印章名称
    public void setSealUsageTypeName(String data) {
        // Keeps the whole "name#id#no#type" string. A null value leaves the field text unchanged,
        // and mUpText becomes null, so startProcessInstance sends no seal parts.
        mUpText = data;
        if (data != null) {
            sealName.setTexts(data.split("#")[0]);
        }
    }

    //印章列表
    public void getSealManageData(List<HashMap<String, Object>> data) {
        // Builds each seal entry from four map values, using the same order startProcessInstance
        // reads from mUpText: name, id, number, type.
        for (int i = 0; i < data.size(); i++) {
            upMdatas.add(data.get(i).get("sealName").toString()
                    + "#" + data.get(i).get("id").toString()
                    + "#" + data.get(i).get("sealNo").toString()
                    + "#" + data.get(i).get("sealType").toString());
        }
    }

    /**
     * Seal picker. The earlier mUpText is saved so Cancel restores it. OK shows only the seal
     * name, and mUpText keeps all four parts for sending.
     */
    private void showSealUpUsageTypeDialog(TextView tv) {
        if (upMdatas.size() > 0) {
            View viewDia = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView tvTitle = (TextView) viewDia.findViewById(R.id.title);
            tvTitle.setText("请选择印章");
            final Dialog dialogDim = new Dialog(context, R.style.MyDialog);
            dialogDim.setCancelable(false);
            dialogDim.setCanceledOnTouchOutside(false);
            //定义相关对象
            WheelView sbzwhhWheelView = (WheelView) viewDia.findViewById(R.id.wheelview);
            // Opening the dialog overwrites mUpText with the first seal at once, so without this
            // copy a cancel would silently switch seals.
            final String oldText = mUpText;
            mUpText = "";
            sbzwhhWheelView.setOffset(2);
            sbzwhhWheelView.setItems(upMdatas);
            sbzwhhWheelView.setSeletion(0);
            mUpText = upMdatas.get(0);
            Button btnOk = (Button) viewDia.findViewById(R.id.btn);
            Button btnCancel = (Button) viewDia.findViewById(R.id.btn1);
            sbzwhhWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mUpText = item;
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv.setText(mUpText.split("#")[0]);
                    dialogDim.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUpText = oldText;
                    dialogDim.dismiss();
                }
            });
            dialogDim.setContentView(viewDia, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialogDim.show();
        } else {
            showAlert("网络连接失败");
        }
    }
}
