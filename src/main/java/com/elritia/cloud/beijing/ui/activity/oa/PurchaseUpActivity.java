/*
 * Drives a purchase request form within an approval workflow: the launchType extra picks which
 * presenter request loads the record, which action bars show, and which fields can be edited. The
 * public callbacks initDefautData and setDeptList take the loaded record and department list and
 * fill the NormalProgressItem rows. Attachments picked from the camera, gallery or a document
 * chooser are uploaded through AmazonUtil, and mHandler brings each result back to add it to
 * uploadFiles. Along with that list, three comma-joined strings are rebuilt for the files that
 * still need sending. Sending or saving builds one map in startProcessInstance, and approving or
 * rejecting builds one in completeTask, keyed by the nodeId found in formConfigs. initView must
 * run before the launch-type switch in initData, because it reads LAUNCHTYPE and binds every view
 * the switch touches.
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
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.oa.PurchaseUpPresent;
import com.elritia.cloud.beijing.ui.activity.mine.NormalSelectActivity;
import com.elritia.cloud.beijing.ui.activity.mine.TaskExecutionActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.FileHelper;
import com.elritia.cloud.beijing.utils.PermissionUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.BottomDialog;
import com.elritia.cloud.beijing.widget.CommonPopupWindow;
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
 * Listens for clicks on the fixed buttons through onClick and, as CommonPopupWindow.ViewInterface,
 * gets getChildView calls to wire up the buttons inside whichever popup layout showPop creates.
 */
public class PurchaseUpActivity extends BaseActivity<PurchaseUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Action bars and containers whose visibility is switched per launch type in initData,
     * initDefautData and the form-config loop; Goabroad_bottom_layout is the bottom bar that also
     * serves as the popup anchor.
     */
    private LinearLayout ll_title_back, auditingContainer, askForLeaveUploading, Goabroad_bottom_layout,
            ll_oa_zcdf, ll_oa_fs, ll_oa_bh, ll_oa_fj_btn, ll_oa_ty, btn_process_recall, btn_process_view_traces,
            proContainer, askForLeaveUpMore, ll_oa_show_lc;
    private TextView txt_oa_title, txt_oa_ty, tvTitle, tvNext, tvBack, btnAgree, btnDisagree;
    /**
     * Workflow identifiers and attachment state. attachmentUrls, attachmentNames and
     * attachmentSizes are parallel comma-joined lists, one entry per uploadFiles item that has no
     * resource id; the temp fields hold the single file being uploaded until showFinalFile appends
     * it.
     */
    private String recordId, procDefId, deploymentId, LAUNCHTYPE, actId = "", nodeId = "", taskId, attachmentUrls = "", attachmentNames = "",
            attachmentSizes = "", tempAttachmentUrls = "", tempAttachmentNames = "", deptId;
    private ConstraintLayout uploadFileTitle; //动态上传附件控件集
    //上传文件列表
    private RecyclerView rvUploadFiles; //附件列表
    private UploadFilesAdapter mUploadFilesAdapter; //附件列表适配器
    /**
     * Form rows; each exposes a field id that the formConfigs loop and the draft read-only pass
     * match against, and its text is read back by startProcessInstance and completeTask.
     */
    private NormalProgressItem applyTime, name, deptName, purchaseTitle, purchaseRequestDesc, deptComm,
            financeDeptComm, manageLeaderComm, financeManageLeaderComm, centralLeaderComm, userNames, comment;
    /**
     * Shows the upload progress, success and error states; it is also handed to
     * AmazonUtil.uploadOaFile.
     */
    private PromptDialog dialog; //云上传进度
    private CommonPopupWindow popupWindow;//更多操作集合弹出窗口
    /**
     * Camera output target set in openCamera and read in onActivityResult for request 100; it
     * survives activity recreation through onSaveInstanceState.
     */
    private File tempFile;
    private BottomDialog bottomDialog;
    /**
     * Date-only pattern used by compareDateTime, so times within the same day compare equal.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Byte length of the file being uploaded, taken from File.length before the upload starts and
     * stored on the UploadFile in showFinalFile.
     */
    private long tempAttachmentSizes = 0L;
    /**
     * Backs mUploadFilesAdapter. It holds attachments loaded from the server, which carry resource
     * ids in draft and view modes, and newly uploaded files, which carry none.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>(); //上传文件集合
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Department picker entries in the form name#id, filled by setDeptList and split on # again by
     * showDeptDialog.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private String sText = "";
    private String oText = "";
    private String[] ids;
    /**
     * Set from the users_id extra when a request-109 result arrives.
     */
    private String selectedUsersId = ""; //选择的人id
    /**
     * Comma-joined resource ids of server attachments the user removed in draft mode, sent as
     * delResIds so they can be dropped on save or submit.
     */
    private String delResIds = "";
    /**
     * Message codes for mHandler: UPLOADING shows the spinner and UPLOAD_FINISH carries the
     * resulting url in msg.obj.
     */
    private static final int UPLOADING = 3;//上传中
    private static final int UPLOAD_FINISH = 1;//提交上传后的处理
    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper;
     * upload callbacks post here so the dialog and list updates run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty url means the upload failed; a non-empty one becomes the temp url
                    // that showFinalFile stores with the temp name and size.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = url; //文件地址
                        showFinalFile();
                    }
                    break;
                case UPLOADING:
                    // Sent just before uploadOaFile starts, so the spinner shows while the
                    // transfer runs.
                    dialog.showLoading("上传中");
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_purchase;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file path so a result that arrives after the activity was recreated can
        // still find the photo.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores tempFile before anything else so request 100 in onActivityResult has a file to
        // read.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must come first: initView reads LAUNCHTYPE from the intent and binds the views that the
        // switch below dereferences, so the launchType extra has to be present.
        initView();
        // keyboardEnable lets the layout resize for the soft keyboard; the listener hides the
        // bottom action bar while the keyboard is up and shows it again when it closes.
        ImmersionBar.with(this).statusBarDarkFont(true)
                .keyboardEnable(true) //解决软键盘与底部输入框冲突问题
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (isPopup) {
                            Goabroad_bottom_layout.setVisibility(View.GONE);
                        } else {
                            Goabroad_bottom_layout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();
        // Base request map shared by every launch type; userId is added only when a user is logged
        // in.
        HashMap<String, String> map = new HashMap<>();
        if (getUpUserInfo() != null)
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        // Each branch reads the ids it needs from the intent, asks the presenter for the matching
        // data, and hides the actions that do not apply; an unknown type loads nothing.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":  //发起
            case "LAUNCHTYPE_YIBAN":  //已办
                // For these types the deploymentId extra carries the record id, which is sent as
                // id to fetch the record read-only.
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);

                // Sent or completed records allow no approval, upload, reject, agree or send
                // actions.
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_ALL":  //所有
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                // View-only modes: the whole bottom bar goes away along with the individual
                // buttons.
                Goabroad_bottom_layout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW":  //新建
                // No record exists yet, so the process is initialised from the deployment and
                // definition ids with procInsType 11.
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "11");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":  //草稿箱
                // Drafts reload through toEditProc, keyed by recordId rather than id.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CHAOSONG":  //抄送
                // copyCcRead is sent only for the copy-to (抄送) view, along with the usual record
                // id.
                map.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":  //再次编辑
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_DAIBAN":
                // For pending tasks the procDefId extra carries the task id, which completeTask
                // later sends back as taskId.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "11");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The process-view button is shown for every launch type; onClick picks the definition or
        // the record view.
        findViewById(R.id.ll_oa_show_lc).setVisibility(View.VISIBLE);

        // The launched and completed lists get trace and recall buttons; the send button stays
        // hidden here even though initView made it visible.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // Save-draft (暂存) is offered only while the form is still a draft or brand new.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // Requests the user's departments; the list arrives through setDeptList.
        if (getUpUserInfo() != null)
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
    }

    /**
     * Turns the department list into name#id entries for the picker and, for a new form,
     * preselects the first department.
     */
    public void setDeptList(List<HashMap<String, Object>> deptlist) {
        for (int i = 0; i < deptlist.size(); i++) {
            // departmentId is parsed from JSON as a number, so DecimalFormat("0") turns a value
            // such as 12.0 into "12" before it is joined, giving an entry like Finance#12.
            sqbmDatas.add(deptlist.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(deptlist.get(i).get("departmentId"))));
        }
        // Only new forms take a default; other types get deptId and deptName from the loaded
        // record in initDefautData.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(deptlist.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptlist.get(0).get("departmentId"))) + "";
                // With exactly one department there is nothing to choose, so the row is locked and
                // its arrow hidden.
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(deptlist.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptlist.get(0).get("departmentId"))) + "";
            }
        }
    }

    /**
     * Binds views, sets up the attachment list and its listeners, and reads LAUNCHTYPE, which
     * every later step depends on.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("采购申请");
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        Goabroad_bottom_layout = findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);
        //上传文件列表
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same uploadFiles list, so changes to that list show after a
        // notify call.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Attachments can be removed only in draft and new modes.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // In draft mode the clicked view's tag holds the attachment's resource id;
                        // it is appended comma-separated, so removing ids 7 then 9 leaves
                        // delResIds as 7,9.
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }

                    // Removes by adapter position, which matches the uploadFiles index because the
                    // adapter shares that list.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();

                    // Rebuilds the comma lists from the remaining items that have no resource id,
                    // since server attachments are tracked by resId and not resent.
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // If item 0 is a server attachment the first kept url is appended after a
                        // comma, leaving a leading comma that startProcessInstance strips before
                        // sending.
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() :
                                        attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() :
                                        attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = (i == 0) ? "" + uploadFiles.get(i).getAttachmentSizes() :
                                        attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
                // Tapping an attachment opens its url in the web view screen.
                DetailWebViewActivityTwo.launch(PurchaseUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        purchaseTitle = findViewById(R.id.purchaseTitle);
        purchaseRequestDesc = findViewById(R.id.purchaseRequestDesc);
        deptComm = findViewById(R.id.deptComm);
        financeDeptComm = findViewById(R.id.financeDeptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        centralLeaderComm = findViewById(R.id.centralLeaderComm);
        financeManageLeaderComm = findViewById(R.id.financeManageLeaderComm);
        userNames = findViewById(R.id.userNames);
        comment = findViewById(R.id.comment);

        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the person picker with type 11 and the manageLeaderComm field id; a result
                // with request code 109 fills userNames and selectedUsersId.
                NormalSelectActivity.launch(PurchaseUpActivity.this, "11", null, null, null, null, manageLeaderComm.getFieldId());
            }
        });

        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);

        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Visible by default; initData and initDefautData hide it for the launch types that cannot
        // send.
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

        txt_oa_ty = findViewById(R.id.txt_oa_ty);

        ll_oa_fj_btn = findViewById(R.id.ll_oa_fj_btn);
        ll_oa_fj_btn.setOnClickListener(this);
    }

    /**
     * Builds the intent extras this screen reads: procDefId, deploymentId, launchType, traceId
     * (used as the process instance id) and actId.
     */
    public static void launch(Activity from, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(from).to(PurchaseUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public PurchaseUpPresent getmPresenter() {
        // Every call builds a new PurchaseUpPresent bound to this activity.
        return new PurchaseUpPresent(this);
    }

    /**
     * Fills the form from the loaded record. Where the fields come from depends on the launch
     * type: top-level keys for view modes, a nested procRecord map for drafts, re-edits and
     * pending tasks, and nothing but applyTime and the user's name for new forms. Field access is
     * then set from formConfigs.
     */
    public void initDefautData(HashMap<String, Object> data) {
        // editType check: for new, the approval container is hidden; for check, the send button is
        // hidden as well.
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
            case "LAUNCHTYPE_FAQI":  //发起
            case "LAUNCHTYPE_YIBAN":  //已办
            case "LAUNCHTYPE_ALL":  //所有
            case "LAUNCHTYPE_CHAOSONG"://抄送
                // View modes read fields straight from data and hide the upload bar.
                askForLeaveUploading.setVisibility(View.GONE);
                applyTime.setTexts(String.valueOf(data.get("applyTime")));
                if (data.get("deptId") != null)
                    deptId = data.get("deptId").toString();

                if (data.get("deptName") != null)
                    deptName.setTexts(data.get("deptName").toString());

                name.setTexts(String.valueOf(data.get("name")));
                purchaseTitle.setTexts(String.valueOf(data.get("purchaseTitle")));
                purchaseRequestDesc.setTexts(String.valueOf(data.get("purchaseRequestDesc")));
                if (data.get("deptComm") != null)
                    deptComm.setTexts(data.get("deptComm").toString());

                if (data.get("financeDeptComm") != null)
                    financeDeptComm.setTexts(data.get("financeDeptComm").toString());

                if (data.get("manageLeaderComm") != null)
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());

                if (data.get("financeManageLeaderComm") != null)
                    financeManageLeaderComm.setTexts(data.get("financeManageLeaderComm").toString());

                if (data.get("centralLeaderComm") != null)
                    centralLeaderComm.setTexts(data.get("centralLeaderComm").toString());

                // Attachments come as comma-joined names, urls and resource ids; they are listed
                // only when names and urls have the same count, and entries with an empty name or
                // url are skipped.
                if (data.get("appAttachmentNames") != null && data.get("appAttachmentUrls") != null &&
                        !TextUtils.isEmpty(data.get("appAttachmentNames").toString()) &&
                        !TextUtils.isEmpty(data.get("appAttachmentUrls").toString())) {
                    String[] names = data.get("appAttachmentNames").toString().split(",");
                    String[] urls = data.get("appAttachmentUrls").toString().split(",");
                    String[] resIds = data.get("attachmentResIds").toString().split(",");
                    // Items here keep their resource ids and the comma strings are not rebuilt, so
                    // in these modes no existing attachment is resent.
                    if (names.length == urls.length) {
                        for (int i = 0; i < names.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(names[i]);
                            uploadFile.setAttachmentUrls(urls[i]);
                            uploadFile.setAttachmentSizes(0L);
                            uploadFile.setAttachmentResIds(resIds[i]);
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals(""))
                                uploadFiles.add(uploadFile);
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
            case "LAUNCHTYPE_NEW":  //新建
                // A new form takes applyTime from the server and shows the real name, falling back
                // to the nickname when the real name is null.
                applyTime.setTexts(data.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":  //草稿箱
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Starts from child 5 of proContainer. Every form row after that is made
                    // editable except the approval-comment fields listed, which stay as
                    // configured.
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);

                            if (!normalProgressItem.getFieldId().equals("deptComm") &&
                                    !normalProgressItem.getFieldId().equals("jjComm") &&
                                    !normalProgressItem.getFieldId().equals("officeComm") &&
                                    !normalProgressItem.getFieldId().equals("hrComm") &&
                                    !normalProgressItem.getFieldId().equals("manageLeaderComm") &&
                                    !normalProgressItem.getFieldId().equals("partyDeptComm") &&
                                    !normalProgressItem.getFieldId().equals("chiefLeaderComm") &&
                                    !normalProgressItem.getFieldId().equals("hrLeaderComm") &&
                                    !normalProgressItem.getFieldId().equals("managerHrLeaderComm") &&
                                    !normalProgressItem.getFieldId().equals("managerChiefLeaderComm"))
                                normalProgressItem.setReadOnly("0");
                            EditText editText = normalProgressItem.findViewById(R.id.fieldInfo);
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                }
                            });
                        }
                    }
                }

                if (data.get("procRecord") != null) {
                    // Gson deserialises nested JSON objects inside an untyped map as
                    // LinkedTreeMap, so the record is read through that type.
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                    if (procRecord != null) {
                        applyTime.setTexts(String.valueOf(procRecord.get("applyTime")));

                        if (procRecord.get("deptId") != null)
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();

                        if (procRecord.get("deptName") != null)
                            deptName.setTexts(procRecord.get("deptName").toString());

                        name.setTexts(String.valueOf(procRecord.get("name")));
                        purchaseTitle.setTexts(String.valueOf(procRecord.get("purchaseTitle")));
                        purchaseRequestDesc.setTexts(String.valueOf(procRecord.get("purchaseRequestDesc")));
                        if (procRecord.get("deptComm") != null)
                            deptComm.setTexts(procRecord.get("deptComm").toString());

                        if (procRecord.get("financeDeptComm") != null)
                            financeDeptComm.setTexts(procRecord.get("financeDeptComm").toString());

                        if (procRecord.get("manageLeaderComm") != null)
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());

                        if (procRecord.get("financeManageLeaderComm") != null)
                            financeManageLeaderComm.setTexts(procRecord.get("financeManageLeaderComm").toString());

                        if (procRecord.get("centralLeaderComm") != null)
                            centralLeaderComm.setTexts(procRecord.get("centralLeaderComm").toString());

                        // Same attachment parsing as the view modes: items keep their resource
                        // ids, so only new uploads end up in the comma strings, while removed ones
                        // go out through delResIds.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] names = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] urls = procRecord.get("appAttachmentUrls").toString().split(",");
                            String[] resIds = procRecord.get("attachmentResIds").toString().split(",");
                            if (names.length == urls.length) {
                                for (int i = 0; i < names.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(names[i]);
                                    uploadFile.setAttachmentUrls(urls[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    uploadFile.setAttachmentResIds(resIds[i]);
                                    if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals(""))
                                        uploadFiles.add(uploadFile);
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
            // deptId is first set here from the numeric form. The DAIBAN block that follows then
            // reassigns deptName from the same procRecord and keeps this deptId.
            case "LAUNCHTYPE_AGAIN_DEIT":  //再次编辑
                // Runs only for re-edit; control then falls into the pending-task block, which
                // fills the remaining fields from the same procRecord.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                    if (procRecord != null) {
                        // A numeric deptId such as 12.0 becomes "12"; when the key is missing
                        // deptId is cleared.
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + ""))
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "";
                        else
                            deptId = "";

                        if (procRecord.get("deptName") != null)
                            deptName.setTexts(procRecord.get("deptName").toString());
                    }
                }
                // 继续填充下面的 procRecord 数据
            case "LAUNCHTYPE_DAIBAN": {
                // Shared by re-edit and pending tasks. The comment fields are set with
                // String.valueOf, so a key missing from procRecord shows as the text null.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                    if (procRecord != null) {
                        applyTime.setTexts(String.valueOf(procRecord.get("applyTime")));
                        name.setTexts(String.valueOf(procRecord.get("name")));
                        // The ternary keeps the formatted deptId set by the re-edit block and uses
                        // the raw text only for pending tasks; an absent or empty value clears
                        // deptId.
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString()))
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        else
                            deptId = "";
                        if (procRecord.get("deptName") != null)
                            deptName.setTexts(procRecord.get("deptName").toString());

                        purchaseTitle.setTexts(String.valueOf(procRecord.get("purchaseTitle")));
                        purchaseRequestDesc.setTexts(String.valueOf(procRecord.get("purchaseRequestDesc")));
                        deptComm.setTexts(String.valueOf(procRecord.get("deptComm")));
                        financeDeptComm.setTexts(String.valueOf(procRecord.get("financeDeptComm")));
                        manageLeaderComm.setTexts(String.valueOf(procRecord.get("manageLeaderComm")));
                        centralLeaderComm.setTexts(String.valueOf(procRecord.get("centralLeaderComm")));
                        financeManageLeaderComm.setTexts(String.valueOf(procRecord.get("financeManageLeaderComm")));
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] names = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] urls = procRecord.get("appAttachmentUrls").toString().split(",");
                            // No resource ids are read here, so every listed attachment counts as
                            // new and all of them go into the comma strings that are sent again on
                            // submit.
                            if (names.length == urls.length) {
                                for (int i = 0; i < names.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(names[i]);
                                    uploadFile.setAttachmentUrls(urls[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    uploadFiles.add(uploadFile);
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // With names a and b and urls u1 and u2, the loop gives
                                    // attachmentUrls u1,u2, attachmentNames a,b and
                                    // attachmentSizes 0,0, since loaded items have size 0.
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() :
                                                attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() :
                                                attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                        attachmentSizes = (i == 0) ? "" + uploadFiles.get(i).getAttachmentSizes() :
                                                attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
            }
            break;
        }

        // Each config entry names a field id, a readonly flag and the workflow node; every
        // matching row gets its flag and tag, and nodeId is overwritten on each match, so the last
        // match decides which branch completeTask uses.
        if (data.get("formConfigs") != null) {
            ArrayList formConfigs = (ArrayList) data.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) formConfigs.get(i)).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                // The readonly flag comes back from Gson as a double, so
                                // DecimalFormat turns 0.0 into "0" and 1.0 into "1" before
                                // setReadOnly.
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) formConfigs.get(i)).get("readonly")));
                                normalProgressItem.setTag(((LinkedTreeMap) formConfigs.get(i)).get("fieldId"));
                                EditText editText = normalProgressItem.findViewById(R.id.fieldInfo);
                                nodeId = ((LinkedTreeMap) formConfigs.get(i)).get("nodeId").toString();
                                XLog.e("采购申请--->" + nodeId);
                                // At node usertask4 the approver writes in the comment row: the
                                // approval container shows, rejecting is hidden and the agree
                                // button is relabelled 办理.
                                if (nodeId.equals("usertask4")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    ll_oa_bh.setVisibility(View.GONE);
                                    txt_oa_ty.setText("办理");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                }

                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tag = (String) v.getTag();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // The department picker opens only in modes where the form can be edited.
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
     * Shows a wheel of name#id entries; confirming writes the name into the given row and the id
     * into deptId. With an empty list it shows a network error, since the list has not loaded.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            WheelView wv_value = dialogView.findViewById(R.id.wheelview);
            TextView tvTitle = dialogView.findViewById(R.id.title);
            tvTitle.setText("申请部门");
            sText = "";

            // setOffset(2) sets the wheel's offset to 2.
            wv_value.setOffset(2);
            wv_value.setItems(sqbmDatas);
            wv_value.setSeletion(0);
            // sText is primed with the first entry, matching setSeletion(0), so confirming without
            // scrolling picks the first department.
            sText = sqbmDatas.get(0);

            Button btn = dialogView.findViewById(R.id.btn);
            Button btn_quxiao = dialogView.findViewById(R.id.btn_quxiao);

            wv_value.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry such as Finance#12 puts Finance in the row and 12 in deptId.
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });

            btn_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            // The dialog is sized to the full device width and height.
            loadingDialog.setContentView(dialogView,
                    new LinearLayout.LayoutParams(getDeviceWidth(context),
                            getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the start-process request: operation 0 sends the form on, 1 saves it as a draft. Both
     * need a title and a description, and both go to the same presenter call, distinguished by
     * subType and recordId.
     */
    public void startProcessInstance(int operation) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "11");
        // Returning early after showAlert also re-enables the send button through the showAlert
        // override.
        switch (operation) {
            case 0:
                if (Tools.isEmpty(purchaseTitle.getTexts())) {
                    showAlert("请输入采购标题");
                    return;
                } else if (Tools.isEmpty(purchaseRequestDesc.getTexts())) {
                    showAlert("请输入采购申请说明");
                    return;
                }

                // Drafts and re-edits send their existing recordId and no subType; any other mode
                // sends subType submit to start a new instance.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {  //草稿箱
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {  //再次编辑
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
            case 1:
                if (Tools.isEmpty(purchaseTitle.getTexts())) {
                    showAlert("请输入采购标题");
                    return;
                } else if (Tools.isEmpty(purchaseRequestDesc.getTexts())) {
                    showAlert("请输入采购申请说明");
                    return;
                }
                // Saving always sends subType save; only a draft has a recordId to save over,
                // while a new form creates one.
                map.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {  //草稿箱
                    map.put("recordId", recordId);
                }
                break;
        }
        // Instance name: applyTime without dashes, then name, 采购 and title; an applyTime shaped
        // like yyyy-MM-dd gives yyyyMMdd-name-采购-title.
        map.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-采购-" + purchaseTitle.getTexts());
        map.put("purchaseTitle", purchaseTitle.getTexts());
        map.put("applyTime", applyTime.getTexts());
        map.put("name", name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());
        map.put("purchaseRequestDesc", purchaseRequestDesc.getTexts());
        map.put("deptComm", deptComm.getTexts());
        map.put("financeDeptComm", financeDeptComm.getTexts());
        map.put("manageLeaderComm", manageLeaderComm.getTexts());
        map.put("centralLeaderComm", centralLeaderComm.getTexts());
        map.put("financeManageLeaderComm", financeManageLeaderComm.getTexts());
        //去掉附件字段开头多余的逗号
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll treats AMAZON_URL as a regular expression and removes every match, so the
        // urls are sent without that prefix.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        // Sent in every mode; it is non-empty only after draft attachments were removed.
        map.put("delResIds", delResIds);
        map.put("userName", getUpUserInfo().getNickname());
        if (operation != 1) {
            getmPresenter().startProcessInstance(map);
        } else {
            if (operation == 1) {
                getmPresenter().startProcessInstance(map);
            }
        }
    }

    public void setDeptName(String name) {
        deptName.setTexts(name);
    }

    @Override
    public void onClick(View v) {
        // Only the buttons bound in initView reach here; popup buttons get their own listeners in
        // getChildView.
        switch (v.getId()) {
            case R.id.ask_for_leave_more:
                openMorePop(); //更多操作浮层
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.btn_process_view_traces://流程跟踪
                // Trace page url built from the definition id and the traceId extra.
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.ll_oa_bh://驳回
                // isFastClick guards against repeated taps, so one request is not sent twice.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    completeTask(2);
                }
                break;
            case R.id.ll_oa_fj_btn://上传
                fjDialog();
                break;
            case R.id.ll_oa_fs://发送
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                // Send is disabled before the request; it comes back only when showAlert runs, for
                // example on a validation failure or a server message.
                ll_oa_fs.setEnabled(false);  //设置不可点击
                if (getUpUserInfo() != null)
                    startProcessInstance(0);
                break;
            case R.id.ll_oa_zcdf://暂存
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null)
                    startProcessInstance(1);
                break;
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ll_oa_show_lc: //显示流程过程

                // Drafts and new forms have no instance yet, so the process is shown from its
                // definition; the other modes show the record's actual path.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
            case R.id.ll_oa_ty: //同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    completeTask(1);
                }
                break;
        }
    }

    /**
     * Confirmation dialog for recalling. The launcher stops the process, while someone who already
     * handled it calls it back from their activity. Other launch types only dismiss it.
     */
    private void showChDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = view.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = view.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The traceId extra is sent as the process instance id in both recall calls.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("recordId", recordId);
                    map.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(map);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("recordId", recordId);
                    map.put("activityId", actId);
                    if (getUpUserInfo() != null)
                        map.put("userId", String.valueOf(getUpUserInfo().getId()));
                    map.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(map);
                }
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(view,
                new LinearLayout.LayoutParams(getDeviceWidth(context),
                        getDeviceHeigh(context)));
        loadingDialog.show();
    }


    /**
     * Bottom dialog offering document, gallery or camera upload. Each option resets the temp
     * fields and closes the dialog whether or not the permission check let the picker open.
     */
    private void fjDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(view,
                new LinearLayout.LayoutParams(getDeviceWidth(context),
                        getDeviceHeigh(context)));
        view.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when PermissionUtils reports the permission granted; the
                // result arrives on request 108 for documents, 101 for gallery and 100 for camera.
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    //文档
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0L;
                loadingDialog.cancel();
            }
        });
        view.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    //图库
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0L;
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
                tempAttachmentSizes = 0L;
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
     * 审批：type 为 1 时通过，否则驳回
     */
    private void completeTask(int type) {
        // Approval map for the current task; the node-specific branch adds the comment field,
        // result and time for the step named by nodeId, and an unmatched node sends only these
        // common keys.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        // Result 1 means approved and 2 means rejected; comment defaults to 同意 or 驳回 unless a node
        // branch replaces it.
        map.put("result", type == 1 ? "1" : "2");
        map.put("comment", type == 1 ? "同意" : "驳回");
        // Signature appended to stored comments: four spaces, the nickname, four spaces, the
        // current time, then CRLF.
        String sign = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        switch (nodeId) {
            case "usertask1":
                // Typed text wins; an empty row falls back to 同意 or 驳回, so approving with an empty
                // deptComm stores 同意 followed by the signature.
                map.put("deptComm", (type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())) + sign);
                map.put("comment", (type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())));
                map.put("deptResult", type == 1 ? "1" : "2");
                map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                map.put("financeDeptComm", (type == 1 ? (Tools.isEmpty(financeDeptComm.getTexts()) ? "同意" : financeDeptComm.getTexts()) : (Tools.isEmpty(financeDeptComm.getTexts()) ? "驳回" : financeDeptComm.getTexts())) + sign);
                map.put("comment", (type == 1 ? (Tools.isEmpty(financeDeptComm.getTexts()) ? "同意" : financeDeptComm.getTexts()) : (Tools.isEmpty(financeDeptComm.getTexts()) ? "驳回" : financeDeptComm.getTexts())));
                map.put("financeDeptResult", type == 1 ? "1" : "2");
                map.put("financeDeptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":
                map.put("manageLeaderComm", (type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())) + sign);
                map.put("comment", (type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())));
                map.put("manageLeaderResult", type == 1 ? "1" : "2");
                map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask4":
                // For usertask4, the current field text is placed in front of the comment
                // field's text-or-default value before the signature.
                map.put("centralLeaderComm", centralLeaderComm.getTexts() + (type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + sign);
                map.put("comment", (type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())));
                map.put("centralLeaderResult", type == 1 ? "1" : "2");
                map.put("centralLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask5":
                // This branch stores the row's current text, a CRLF, then the text-or-default and
                // the signature.
                map.put("financeManageLeaderComm", financeManageLeaderComm.getTexts() + "\r\n" + (type == 1 ? (Tools.isEmpty(financeManageLeaderComm.getTexts()) ? "同意" : financeManageLeaderComm.getTexts()) : (Tools.isEmpty(financeManageLeaderComm.getTexts()) ? "驳回" : financeManageLeaderComm.getTexts())) + sign);
                map.put("comment", (type == 1 ? (Tools.isEmpty(financeManageLeaderComm.getTexts()) ? "同意" : financeManageLeaderComm.getTexts()) : (Tools.isEmpty(financeManageLeaderComm.getTexts()) ? "驳回" : financeManageLeaderComm.getTexts())));
                map.put("financeManageLeaderResult", type == 1 ? "1" : "2");
                map.put("financeManageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }

        // Approvals go to completeTask and rejections to rejectProcess, each with the same map.
        if (type == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }

    /**
     * Shows the server message, then closes the screen after 2000 ms so the message can be read.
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

    @Override
    public void showAlert(String message) {
        super.showAlert(message);
        // Every alert re-enables send, which undoes the disable done in onClick before a submit.
        ll_oa_fs.setEnabled(true);
    }

    /**
     * 更多操作
     */
    private void openMorePop() {
        // A popup already showing is left alone, so a second one is not stacked.
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_more);
        // The popup layout's buttons start hidden; this shows the ones that apply to the launch
        // type.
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
     * 展示上传组件
     */
    private void openUploadingPop() {
        // Same guard as openMorePop; shows the upload choices, which getChildView wires.
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    private void showPop(int layoutId) {
        // Built anew on each call; with setViewOnclickListener(this), getChildView gets the layout
        // id to wire.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The negative offset moves the popup up by its own height plus the bottom bar's measured
        // height, so it sits just above the bar.
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }


    /**
     * 判断 endTime 是否晚于 startTime（按日期比较）
     */
    private boolean compareDateTime(String startTime, String endTime) {
        // Parses both as dates and returns true only when endTime falls on a later day; an
        // unparsable value logs and returns false.
        try {
            long s = sdf.parse(endTime).getTime();
            long e = sdf.parse(startTime).getTime();
            return s > e;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Called with the inflated popup view and its layout id; popup_more gets the workflow
        // actions and popup_uploading the three pickers.
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(PurchaseUpActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        // Save from the popup follows the same draft path as ll_oa_zcdf.
                        startProcessInstance(1);
                    }
                });

                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("删除");
                    }
                });

                //撤回
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike showChDialog, recall from the popup runs without a confirmation
                        // step.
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

                //流程跟踪
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(PurchaseUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(PurchaseUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                // Same three choices as fjDialog, with identical request codes and temp-field
                // resets; the popup is dismissed after each.
                LinearLayout accessoryUploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            //文档
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0L;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            //图库
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0L;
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
                        tempAttachmentSizes = 0L;

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    private void openCamera() {
        // Output file named by the current millisecond under the image directory on storage, so
        // each shot gets a new name.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        //跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);//通过FileProvider创建一个content类型的Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // The photo is read back on request 100 from tempFile, because EXTRA_OUTPUT leaves no data
        // uri in the result.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every successful pick records the name and byte size, shows the spinner, uploads, and
        // posts the resulting url to mHandler for showFinalFile.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // The camera result is taken from tempFile, which is why its path is kept across
                // recreation.
                Uri uri = Uri.fromFile(tempFile);
                if (uri == null) {
                    return;
                }
                String path = Tools.getPath(context, uri);
                tempAttachmentNames = new File(path).getName();
                tempAttachmentSizes = new File(path).length();
                mHandler.sendEmptyMessage(UPLOADING);
                if (getUpUserInfo() != null) {
                    // Camera and gallery uploads are stored under userId_millis.jpg and are
                    // skipped when no user is logged in.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg",
                            path, url -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = url;
                                mHandler.sendMessage(msg);
                            });
                }
            }
        } else if (requestCode == 101) {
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
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg",
                            path, url -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = url;
                                mHandler.sendMessage(msg);
                            });
                }
            }
        } else if (requestCode == 108) {
            //文档
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // A document whose path cannot be resolved stops here with an alert and is not
                // uploaded.
                String path = FileHelper.getFileAbsolutePath(context, uri);
                if (path == null) {
                    showAlert("该机型不支持文件管理器上传");
                    return;
                }
                tempAttachmentNames = new File(path).getName();
                tempAttachmentSizes = new File(path).length();
                mHandler.sendEmptyMessage(UPLOADING);
                // Documents keep their own file name as the upload key, and this branch does not
                // check the logged-in user.
                AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, url -> {
                    Message msg = new Message();
                    msg.what = UPLOAD_FINISH;
                    msg.obj = url;
                    mHandler.sendMessage(msg);
                });
            }
        } else if (requestCode == 109) {
            // Person-picker result: the names fill userNames and the ids are kept in
            // selectedUsersId.
            if (resultCode == RESULT_OK) {
                userNames.setTexts(data.getStringExtra("users_name"));
                selectedUsersId = data.getStringExtra("users_id");
            }
        }
    }


    /**
     * Appends the finished upload, with no resource id, to uploadFiles, then rebuilds the three
     * comma lists from the items without one, so only new files are sent.
     */
    private void showFinalFile() {
        final UploadFile uploadFile = new UploadFile();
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
            // With a server file carrying resId 5 followed by new files a.jpg of 100 bytes and
            // b.pdf of 200, index 0 is skipped, urls become ,urlA,urlB and sizes ,100,200, and the
            // leading comma is stripped when sending.
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() :
                            attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                    attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() :
                            attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                    attachmentSizes = (i == 0) ? "" + uploadFiles.get(i).getAttachmentSizes() :
                            attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
}
