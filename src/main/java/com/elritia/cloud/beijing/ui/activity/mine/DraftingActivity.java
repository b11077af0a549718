/*
 * Drives one screen of a document-issuing approval workflow. It reads a launch mode from the
 * intent, asks DraftingPresent to load a new form, a pending task or a stored record, and the
 * presenter calls back into the public setters here (initDefautData, showUrgencyDegreeType,
 * setDeptList, showHtwj and the name setters) to fill NormalProgressItem rows and picker lists.
 * Per-field configs in the loaded data decide which rows are editable and which approval controls
 * appear. Wheel dialogs keep choices as "label#value" strings, and attachments upload off the UI
 * path with results posted back through mHandler. Forms are submitted or saved through
 * startProcessInstance, and tasks are approved or rejected through completeTask.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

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
import com.elritia.cloud.beijing.present.mine.DraftingPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.FileHelper;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.BottomDialog;
import com.elritia.cloud.beijing.widget.CommonPopupWindow;
import com.elritia.cloud.beijing.widget.DateWheelView;
import com.elritia.cloud.beijing.widget.NormalProgressItem;
import com.elritia.cloud.beijing.widget.PermissionUtils;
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
 * @Title: DraftingActivity.java
 * @Description: 发文申请
 */
public class DraftingActivity extends BaseActivity<DraftingPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private TextView tvBack, tvTitle, tvNext, btnAgree, btnDisagree, tvUrge, uploadFileTitle;
    /**
     * Each NormalProgressItem is a labelled form row whose getFieldId() is matched against the
     * "fieldId" of each formConfigs entry in initDefautData. The match decides the row's read-only
     * flag, its click handler, and the value of the fieldId field that completeTask later switches
     * on.
     */
    private NormalProgressItem urgency, documentType, applyTime, name, deptName, fileHyType, comment, fileTitle, fileUnit,
            manageLeaderComm, deptComm, fileNumber, creatorComm, centralLeaderComm, officeLeaderComm, officeRoomComm,
            nextStep, userNames, result;
    /**
     * auditingContainer holds the approval controls (nextStep, userNames, result, comment);
     * collectionBottomView is the bottom bar that popups anchor to and that hides while the soft
     * keyboard is up.
     */
    private LinearLayout proContainer, collectionBottomView, auditingContainer, collectionUploading, collectionMore;
    private CommonPopupWindow popupWindow;
    /**
     * Urgency options as "label#value" strings, appended by showUrgencyDegreeType and shown by
     * showUrgencyDialog; an empty list makes the dialog show a connection-failure alert instead of
     * opening.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Document type options as "label#value" strings, appended by showDocumentType and used by
     * showDocumentTypeDialog in the same way that mDatas is used for urgency.
     */
    private ArrayList<String> nDatas = new ArrayList<>();
    /**
     * Next-step choices shown by showNextStepDialog. initDefautData clears and refills them for
     * nodes usertask4 and usertask2, and showNextStepType appends two more entries without
     * clearing.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Red-head type options as "label#value", filled by showHtwj; confirming a choice in
     * showHyDialog copies the value part into redHeadType.
     */
    private ArrayList<String> htwjDatas = new ArrayList<>();
    /**
     * nodeId and fieldId start as "" and not null, because completeTask switches on fieldId and a
     * switch on a null String throws NullPointerException. When several formConfigs entries match
     * rows, the last match sets both fields.
     */
    private String taskId, deploymentId,procDefId,recordId,nodeId="",fieldId="";
    private BottomDialog bottomDialog;
    /**
     * mText, nText and oText hold the wheel entry currently chosen for urgency, document type and
     * next step. Submission sends the part of mText and nText after '#', so "Urgent#2" sends "2".
     */
    private String mText = "";
    private String nText = "";
    private String oText = "";
    /**
     * Department options as "name#id", built by setDeptList; showDeptDialog splits a confirmed
     * entry into the row text and deptId.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private PromptDialog dialog;
    /**
     * sText and hText hold the pending department and red-head wheel entries until the user
     * confirms the dialog.
     */
    private String sText = "";
    private String hText ="";
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * s_applyTime is filled from the loaded data and is used both as the applyTime field and
     * inside procInsName when submitting.
     */
    private String s_applyTime = "";
    private String s_name = "";
    private String s_urgency = "";
    private String s_documentType = "";
    /**
     * s_result is "1" for agree and "2" for disagree; the result radio group and the agree and
     * disagree buttons write it.
     */
    private String s_result = "1";
    /**
     * deptId must be non-empty for a submit to pass validation; it comes from the loaded record,
     * setDeptList, or a confirmed department pick, and setDeptName clears it.
     */
    private String deptId;
    /**
     * redHeadType must be non-empty for a submit; it is set only by confirming showHyDialog or by
     * setHtlxName.
     */
    private String redHeadType = "";
    /**
     * Comma-separated ids of chosen users, written by the request-109 result and by a record's
     * nextUserIds; choosing any next step in showNextStepDialog resets it to "".
     */
    private String selectedUsersId="";
    private String actId = "";
    /**
     * attachmentUrls, attachmentNames and attachmentSizes are parallel comma-joined strings
     * rebuilt from uploadFiles. Rebuilds skip entries that carry attachmentResIds, and because the
     * separator depends on the index i and not on whether anything was written yet, a skipped
     * first entry leaves a leading comma that startProcessInstance strips before sending.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private  String attachmentSizes = "";
    /**
     * Details of the one file currently being uploaded. showFinalFile copies them into a new
     * UploadFile, and each upload entry point in getChildView clears them first.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * num is the running total that getWorkday adds to; startProcessInstance sets it back to 0.0.
     */
    double num= 0;
    double leaveDay= 0;
    /**
     * Day-only pattern shared by compareDateTime, getWorkday and isWorkday, so any time of day in
     * the input is ignored and the holiday lists must use the same "yyyy-MM-dd" text.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private List<String> jjr,txr,nextJjr,nextTxr;//节假日，调休日，下一个节假日，下一个调休日
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Message codes for mHandler: UPLOADING shows the loading prompt, UPLOAD_FINISH carries the
     * upload result string in msg.obj.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * Output file for the camera intent; onSaveInstanceState keeps its path so request 100 can
     * still read the photo if the activity is recreated while the camera app is in front.
     */
    private File tempFile;
    private String creator,procInsId;
    private String[] ids;
    private int mSelectedIndex;
    /**
     * delResIds collects, comma-joined, the resource ids of stored attachments removed from a
     * draft and is sent unchanged on submit or save. LAUNCHTYPE is read from the intent in
     * initView and every mode branch compares it with string constants.
     */
    private String delResIds = "", LAUNCHTYPE;//草稿箱发起才可删除附件
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. The
     * upload callbacks in onActivityResult post here, so the prompt dialog and the attachment list
     * are updated on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
                case UPLOAD_FINISH:
                    result = (String) msg.obj;
                    // An empty result string counts as a failed upload; any other string becomes
                    // the new attachment's url and showFinalFile adds it to the list.
                    if ("".equals(result)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = result;
                        showFinalFile();
                    }
                    break;
            }
        }
    };
    private List<HashMap<String, Object>> newData = new ArrayList<>();

    /**
     * Saves only the camera file path; everything else on the form is reloaded from the server
     * when initData runs again.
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
        // Restore tempFile before anything else so a pending camera result can still find the
        // photo.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run before the switch below because it reads LAUNCHTYPE from the intent; a
        // launch without the "launchType" extra leaves it null, and switching on a null String
        // throws.
        initView();
        // Hides the bottom action bar while the soft keyboard is open so it is not pushed up over
        // the form, and shows it again when the keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    collectionBottomView.setVisibility(View.GONE);
                } else {
                    collectionBottomView.setVisibility(View.VISIBLE);
                }
            }
        }).init();
        // Every mode sends userId; each branch adds its own keys and calls a different presenter
        // load, whose response ends up in initDefautData.
        HashMap params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        // The intent extras are named after procDefId and deploymentId, but per mode they carry
        // other ids, as the trailing comments note: for a pending task procDefId holds the taskId
        // and deploymentId holds the recordId.
        switch (LAUNCHTYPE) {
            //新建
            case "LAUNCHTYPE_NEW":
                // New form: the presenter builds a blank process from the definition ids. Upload
                // and the more menu are shown, while the approval buttons, result and comment rows
                // stay hidden because nothing is approved yet.
                deploymentId = getIntent().getStringExtra("deploymentId");//deploymentId
                procDefId = getIntent().getStringExtra("procDefId");//procDefId
                params.put("procInsType", "1");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                collectionUploading.setVisibility(View.VISIBLE);
                collectionMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            //待办
            case "LAUNCHTYPE_DAIBAN":
                // Pending task: toCompleteTask loads the task. Uploads, the submit button and the
                // approval panel are hidden here; initDefautData later reveals controls that match
                // the current node from formConfigs.
                taskId = getIntent().getStringExtra("procDefId");//taskId
                recordId = getIntent().getStringExtra("deploymentId");//recordId
                params.put("procInsType", "1");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                collectionUploading.setVisibility(View.GONE);
                collectionMore.setVisibility(View.GONE);
                btnAgree.setText("办理");
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.GONE);
                userNames.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            //已办
            case "LAUNCHTYPE_YIBAN":
                //发起
            case "LAUNCHTYPE_FAQI":
                // Completed and launched records share this branch through the fall-through: they
                // load the stored record for display, keep actId for a later recall request, and
                // hide the submit button and approval panel.
                recordId = getIntent().getStringExtra("deploymentId");//recordId
                procDefId = getIntent().getStringExtra("procDefId");//procDefId
                actId = getIntent().getStringExtra("actId");//actId
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);//回显数据
                collectionUploading.setVisibility(View.VISIBLE);
                collectionMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            //重走
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Redo: toEditProc loads the record as an editable form keyed by recordId, so the
                // user can change and resubmit it.
                recordId = getIntent().getStringExtra("deploymentId");//recordId
                procDefId = getIntent().getStringExtra("procDefId");//procDefId
                actId = getIntent().getStringExtra("actId");//actId
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                collectionUploading.setVisibility(View.VISIBLE);
                collectionMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            //草稿箱
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Draft: the record is loaded by id like the read-only modes, but the submit
                // button stays visible, and initDefautData makes most rows editable.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");//procDefId
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                collectionUploading.setVisibility(View.VISIBLE);
                collectionMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            //抄送
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
                // Copy-to and view-all modes only display the record: the whole bottom bar, the
                // more menu, the approval panel and submit are hidden.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");//procDefId
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                collectionUploading.setVisibility(View.VISIBLE);
                collectionBottomView.setVisibility(View.GONE);
                collectionMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
        }
        // These four lists fill the pickers and the department list in every mode, independently
        // of the record load; stored codes in a record are turned back into labels by separate
        // presenter calls made in initDefautData.
        getmPresenter().getUrgrencyDegreeType();
        getmPresenter().getDocumentType();
        getmPresenter().getHtwj();
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");
    }

    private void initView() {
        dialog = new PromptDialog(this);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        // tvNext is the submit button for every mode that leaves it visible; initData and
        // initDefautData hide it where submitting makes no sense.
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = (TextView) findViewById(R.id.agree);
        btnDisagree = (TextView) findViewById(R.id.disagree);
        tvUrge = (TextView) findViewById(R.id.tv_urge);
        tvTitle.setText("发文拟稿");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvUrge.setOnClickListener(this);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        fileHyType = findViewById(R.id.fileHyType);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);

        collectionBottomView = findViewById(R.id.collection_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        collectionUploading = findViewById(R.id.collection_uploading);
        collectionMore = findViewById(R.id.collection_more);

        // The adapter holds the uploadFiles list itself, so adding to or removing from uploadFiles
        // and then notifying the adapter is how the attachment list on screen changes.
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        // Every launch must carry "launchType"; the equals call on the next line and all later
        // mode checks rely on it being non-null.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only drafts and new forms get a remove handler on attachment items; in the other modes
        // tapping the remove control does nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // A stored attachment carries its resource id as the view's tag. In a draft,
                    // removing it appends that id to delResIds, for example tags "12" then "15"
                    // give "12,15", so the server can be told which stored files to drop.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                        delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                    }
                    // Remove first, then rebuild the three joined strings from what is left, so
                    // they never keep the removed file.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles != null && uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Only entries without a resource id, meaning ones uploaded in this
                        // session, go into the joined strings; stored attachments are handled
                        // through delResIds instead.
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes =  i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
        // Tapping an attachment opens its url in the web view screen, whatever the launch mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(DraftingActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        collectionUploading.setOnClickListener(this);
        collectionMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        fileNumber = findViewById(R.id.fileNumber);
        fileTitle = findViewById(R.id.fileTitle);
        fileUnit = findViewById(R.id.fileUnit);
        urgency = findViewById(R.id.urgency);
        documentType = findViewById(R.id.documentType);
        creatorComm = findViewById(R.id.creatorComm);
        deptComm = findViewById(R.id.deptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        centralLeaderComm = findViewById(R.id.centralLeaderComm);
        officeLeaderComm = findViewById(R.id.officeLeaderComm);
        officeRoomComm = findViewById(R.id.officeRoomComm);

        nextStep = findViewById(R.id.nextStep);
        userNames = findViewById(R.id.userNames);
        result = findViewById(R.id.result);
        comment = findViewById(R.id.comment);
        // Opens the user picker with the current next-step text. The chosen names and ids come
        // back through request 109 in onActivityResult, which fills userNames and selectedUsersId.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(DraftingActivity.this, "1",null,null,null,null,nextStep.getTexts());
            }
        });
        // The dialog writes into the row's inner fieldInfo text view, not into the row itself, so
        // completeTask reads the choice back through nextStep.getTexts().
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextStepDialog(v.findViewById(R.id.fieldInfo));
            }
        });
    }

    /**
     * The caller supplies ids in fixed slots; initData reinterprets procDefId and deploymentId per
     * launchType, and traceId is later used as the process instance id for trace, recall and the
     * task view.
     */
    public static void launch(Activity context, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(context)
                .to(DraftingActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Each call builds a new DraftingPresent bound to this activity, so every request goes through
     * a fresh presenter instance and none of them shares presenter state.
     */
    @Override
    public DraftingPresent getmPresenter() {
        return new DraftingPresent(this);
    }

    /**
     * Receives the loaded form or record map from the presenter. It first applies editType, then
     * fills rows for the current mode, then applies formConfigs to set each row's editability and
     * the approval controls. Any exception, such as a missing key whose value is then converted
     * with toString, is only logged and skips every remaining step.
     */
    public void initDefautData(HashMap<String, Object> data) {
        try {
            // editType "new" hides the approval panel and "check" hides the submit button; any
            // other value or a missing key changes nothing.
            if (data.get("editType")!=null){
                String editType = data.get("editType").toString();
                if (editType.equals("new")){
                   auditingContainer.setVisibility(View.GONE);
                }else if (editType.equals("check")){
                    tvNext.setVisibility(View.GONE);
                }
            }
            //是否回显procRecord中的流程数据
            boolean showProcRecord = false;
            // showProcRecord marks the modes, redo and pending task, whose values sit in the
            // nested "procRecord" map rather than at the top level of data.
            switch (LAUNCHTYPE) {
                //新建
                case "LAUNCHTYPE_NEW":
                    // A new form requires "applyTime" in the data. The applicant shown is the
                    // user's real name, or the nickname when the real name is null.
                    applyTime.setTexts(data.get("applyTime").toString());//申请时间
                    name.setTexts(getUserInfo().getRealname()==null?getUserInfo().getNickname():getUserInfo().getRealname());//申请人
                    s_applyTime = data.get("applyTime").toString();
                    break;
                //重走
                case "LAUNCHTYPE_AGAIN_DEIT":
                    if (data.get("procRecord")!=null) {
                        // Gson parses JSON numbers in an untyped map as Double, so the id is
                        // formatted with pattern "0" and parsed back to an int: 12.0 becomes "12".
                        LinkedTreeMap res = (LinkedTreeMap) data.get("procRecord");
                        if (res != null) {
                            if (res.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(res.get("deptId"))))) {
                                deptId  = "" + Integer.parseInt(new DecimalFormat("0").format(res.get("deptId")));
                            } else {
                                deptId  = "";
                            }
                            if (res.get("deptName") != null) {
                                deptName.setTexts(res.get("deptName").toString());
                            }
                        }
                    }
                    showProcRecord = true;
                    break;
                //待办
                case "LAUNCHTYPE_DAIBAN":
                    showProcRecord = true;
                    break;
                //发起
                case "LAUNCHTYPE_FAQI":
                    //已办
                case "LAUNCHTYPE_YIBAN":
                    //抄送
                case "LAUNCHTYPE_CHAOSONG":
                case "LAUNCHTYPE_ALL":
                    // Read-only modes hide uploads. The urge button appears only for a completed
                    // task whose procStatus prints as "1.0" (a Gson Double) and only when the
                    // user's position is 2; it stores creator, procDefId and procInsId for the
                    // tv_urge request. There is no break, so these modes go on into the draft
                    // case's filling code.
                    collectionUploading.setVisibility(View.GONE);
                    //表单动态加载以前渲染
                    if ("1.0".equals(String.valueOf(data.get("procStatus"))) && 2 == getUserInfo().getPosition() && LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                        if (data.get("creator") != null) {
                            creator = String.valueOf(new DecimalFormat("0").format(data.get("creator")));
                        }
                        procDefId = String.valueOf(data.get("procDefId"));
                        procInsId = String.valueOf(data.get("procInsId"));
                        tvUrge.setVisibility(View.VISIBLE);
                    }
                    //草稿箱
                case "LAUNCHTYPE_CAOGAOXIANG":
                    // The editable setup runs only for drafts, even though the read-only modes
                    // fall through into this case.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                        for (int i = 0; i < proContainer.getChildCount(); i++) {
                            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                                NormalProgressItem container = (NormalProgressItem) proContainer.getChildAt(i);
                                // Every row becomes editable except the file number and the five
                                // leader or office comment rows; passing "0" matches the readonly
                                // value that formConfigs supplies through the same setter.
                                if (!container.getFieldId().equals("fileNumber") && !container.getFieldId().equals("manageLeaderComm") && !container.getFieldId().equals("deptComm") && !container.getFieldId().equals("officeRoomComm") && !container.getFieldId().equals("officeLeaderComm") && !container.getFieldId().equals("centralLeaderComm")) {
                                    container.setReadOnly("0");
                                }
                                // The row's fieldId is kept as its tag, and a click opens the
                                // picker that fits it: urgency, document type or red-head type.
                                // Other rows get a listener that does nothing.
                                EditText et = container.findViewById(R.id.fieldInfo);
                                container.setTag(container.getFieldId());
                                container.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fieldId = (String) v.getTag();
                                        if (fieldId.equals("urgency")) {
                                            showUrgencyDialog(et);
                                        }else if (fieldId.equals("documentType")) {
                                            showDocumentTypeDialog(et);
                                        }else if (fieldId.equals("redHeadType")) {
                                            showHyDialog(et);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    //获取申请的显示
                    if (data.get("applyTime")!=null) {
                        // From here each value is copied into its row only when present, so a
                        // missing key leaves the row as initView left it.
                        s_applyTime = data.get("applyTime").toString();
                        applyTime.setTexts(s_applyTime);
                    }
                    if (data.get("fileNumber") != null) {
                        fileNumber.setTexts(data.get("fileNumber").toString());
                    }
                    if (data.get("name")!=null) {
                        name.setTexts(data.get("name").toString());
                    }
                    //deptId
                    if (data.get("deptId")!=null) {
                        deptId =data.get("deptId").toString();
                    }
                    //部门
                    if (data.get("deptName")!=null) {
                        deptName.setTexts(data.get("deptName").toString());
                    }
                    if (data.get("fileTitle")!=null) {
                        fileTitle.setTexts(data.get("fileTitle").toString());
                    }
                    //收文单位
                    if (data.get("collectionDept")!=null) {
                        fileUnit.setTexts(data.get("collectionDept").toString());
                    }
                    // The presenter resolves the stored urgency, documentType and redHeadType
                    // back to labels; a missing one is left unchosen.
                    if (data.get("urgency")!=null) {
                        getmPresenter().getUrgrencyDegreeName(data.get("urgency").toString());
                    }
                    if (data.get("documentType")!=null) {
                        getmPresenter().getDocumentName(data.get("documentType").toString());
                    }
                    if (data.get("redHeadType")!=null) {
                        getmPresenter().getHtwjType(data.get("redHeadType").toString());
                    }
                    //申请意见
                    if (data.get("creatorComm")!=null) {
                        creatorComm.setTexts(data.get("creatorComm").toString());
                    }
                    //nextUserIds
                    if (data.get("nextUserIds")!=null) {
                        // The stored ids are kept for resubmission and their display names are
                        // fetched separately by the presenter.
                        selectedUsersId =data.get("nextUserIds").toString();
                        getmPresenter().getNextUserName(data.get("nextUserIds").toString());
                    }
                    if (data.get("deptComm")!=null) {
                        deptComm.setTexts(data.get("deptComm").toString());
                    }
                    if (data.get("manageLeaderComm")!=null) {
                        manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                    }
                    if (data.get("centralLeaderComm")!=null) {
                        centralLeaderComm.setTexts(data.get("centralLeaderComm").toString());
                    }
                    if (data.get("officeLeaderComm")!=null) {
                        officeLeaderComm.setTexts(data.get("officeLeaderComm").toString());
                    }
                    if (data.get("officeRoomComm")!=null) {
                        officeRoomComm.setTexts(data.get("officeRoomComm").toString());
                    }
                    //附件回显
                    if (data.get("appAttachmentNames") != null && data.get("attachmentSizes") != null && data.get("appAttachmentUrls") != null) {
                        // Names, urls and sizes are parallel comma lists that are split by
                        // position. This branch also reads attachmentResIds, so the record has to
                        // carry that key as well when the other three are present.
                        String[] attachmentNameArr = data.get("appAttachmentNames").toString().split(",");
                        String[] attachmentUrlArr = data.get("appAttachmentUrls").toString().split(",");
                        String[] attachmentSizeArr = data.get("attachmentSizes").toString().split(",");
                        String[] attachmentResIds = data.get("attachmentResIds").toString().split(",");
                        // The entries are built only when there are as many names as urls; a count
                        // mismatch skips attachment display entirely.
                        if (attachmentNameArr.length == attachmentUrlArr.length) {
                            for (int i = 0; i < attachmentNameArr.length; i++) {
                                UploadFile uploadBean = new UploadFile();
                                uploadBean.setAttachmentNames(attachmentNameArr[i]);
                                uploadBean.setAttachmentUrls(attachmentUrlArr[i]);
                                // Sizes are not restored and each entry gets 0; the resource id is
                                // kept so a later removal can be reported through delResIds.
                                uploadBean.setAttachmentSizes(0);
                                uploadBean.setAttachmentResIds(attachmentResIds[i]);
                                // An empty name or url, as from a trailing comma, is not added.
                                // For example names "a.pdf,b.doc" and urls "u1,u2" give two
                                // entries.
                                if (!uploadBean.getAttachmentNames().equals("") && !uploadBean.getAttachmentUrls().equals("")) {
                                    uploadFiles.add(uploadBean);
                                }
                            }
                            // The joined strings are not rebuilt here because these entries all
                            // carry resource ids, which rebuilds skip; only files uploaded
                            // afterwards go into attachmentUrls.
                            if (uploadFiles != null && uploadFiles.size() > 0) {
                                rvUploadFiles.setVisibility(View.VISIBLE);
                                uploadFileTitle.setVisibility(View.VISIBLE);
                                mUploadFilesAdapter.notifyDatas();
                            } else {
                                rvUploadFiles.setVisibility(View.GONE);
                                uploadFileTitle.setVisibility(View.GONE);
                                //如果没有附件之前的数据要清除
                                attachmentUrls = "";
                                attachmentNames = "";
                                attachmentSizes = "";
                            }
                        }
                    }
                    break;
            }

            //回显流程数据
            if (showProcRecord && data.get("procRecord") != null) {
                // Redo and pending-task modes read the same fields from the nested procRecord map;
                // here "applyTime" and "name" must exist, otherwise the outer catch ends the
                // method.
                LinkedTreeMap res = (LinkedTreeMap) data.get("procRecord");
                if (res != null) {
                applyTime.setTexts(res.get("applyTime").toString());//申请时间
                name.setTexts(res.get("name").toString());//申请人
                if (res.get("deptId") != null && !TextUtils.isEmpty(res.get("deptId").toString())) {
                    // A numeric id is formatted without decimals (12.0 gives "12"); a string id is
                    // used as it is.
                    deptId = res.get("deptId") instanceof Number ? new DecimalFormat("0").format(res.get("deptId")) : res.get("deptId").toString();
                } else {
                    deptId = "";
                }
                if (res.get("deptName") != null) {
                    deptName.setTexts(res.get("deptName").toString());
                }
                if (res.get("applyTime") != null) {
                    s_applyTime=res.get("applyTime").toString();
                }
                if (res.get("fileTitle")!=null) {
                    fileTitle.setTexts(res.get("fileTitle").toString());
                }
                if (res.get("collectionDept")!=null) {
                    fileUnit.setTexts(res.get("collectionDept").toString());
                }
                if (res.get("fileNumber") != null) {
                    fileNumber.setTexts(res.get("fileNumber").toString());
                }
                if (res.get("urgency")!=null) {
                    getmPresenter().getUrgrencyDegreeName(res.get("urgency").toString());
                }
                if (res.get("documentType")!=null) {
                    getmPresenter().getDocumentName(res.get("documentType").toString());
                }
                if (res.get("redHeadType")!=null) {
                    getmPresenter().getHtwjType(res.get("redHeadType").toString());
                }
                if (res.get("creatorComm")!=null) {
                    creatorComm.setTexts(res.get("creatorComm").toString());
                }
                if (res.get("deptComm")!=null) {
                    deptComm.setTexts(res.get("deptComm").toString());
                }
                if (res.get("manageLeaderComm")!=null) {
                    manageLeaderComm.setTexts(res.get("manageLeaderComm").toString());
                }
                if (res.get("centralLeaderComm")!=null) {
                    centralLeaderComm.setTexts(res.get("centralLeaderComm").toString());
                }
                if (res.get("officeLeaderComm")!=null) {
                    officeLeaderComm.setTexts(res.get("officeLeaderComm").toString());
                }
                if (res.get("officeRoomComm")!=null) {
                    officeRoomComm.setTexts(res.get("officeRoomComm").toString());
                }
                //附件回显
                if (res.get("appAttachmentNames") != null && res.get("attachmentSizes") != null && res.get("appAttachmentUrls") != null) {
                    // Records read this way carry no resource ids, so every entry is joined into
                    // the attachment strings and will be sent again on submit.
                    String[] attachmentNameArr = res.get("appAttachmentNames").toString().split(",");
                    String[] attachmentUrlArr = res.get("appAttachmentUrls").toString().split(",");
                    String[] attachmentSizeArr = res.get("attachmentSizes").toString().split(",");
                    if (attachmentNameArr.length == attachmentUrlArr.length) {
                        for (int i = 0; i < attachmentNameArr.length; i++) {
                            UploadFile uploadBean = new UploadFile();
                            uploadBean.setAttachmentNames(attachmentNameArr[i]);
                            uploadBean.setAttachmentUrls(attachmentUrlArr[i]);
                            uploadBean.setAttachmentSizes(0);
                            uploadFiles.add(uploadBean);
                        }
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            mUploadFilesAdapter.notifyDatas();
                            for (int i = 0; i < uploadFiles.size(); i++) {
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes =  i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                            }
                        } else {
                            rvUploadFiles.setVisibility(View.GONE);
                            uploadFileTitle.setVisibility(View.GONE);
                            //如果没有附件之前的数据要清除
                            attachmentUrls = "";
                            attachmentNames = "";
                            attachmentSizes = "";
                        }
                    }
                }
                //审批结果的RadioGroup选中事件
                RadioGroup radioGroup = result.findViewById(R.id.radio);
                // Keeps s_result in line with the agree or disagree radio button; other checked
                // ids leave it unchanged.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    //选中
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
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
            //判断表单的可编辑性
            if (data.get("formConfigs")!=null) {
                 // For each formConfigs entry, every row with the same fieldId takes the entry's
                 // nodeId and readonly flag, and the node decides which approval controls show.
                 // Example: an entry with fieldId "deptComm" and nodeId "usertask1" reveals the
                 // reject button, and that row becomes editable or read-only according to
                 // "readonly".
                 ArrayList<LinkedTreeMap> elementArray=(ArrayList<LinkedTreeMap>)data.get("formConfigs");
                if (elementArray!=null) {
                    for (int i = 0; i < elementArray.size(); i++) {
                        //按表单的字段匹配
                        for (int j = 0; j < proContainer.getChildCount(); j++) {
                            //如果是自定义控件
                            if (proContainer.getChildAt(j) instanceof NormalProgressItem){
                                NormalProgressItem container=(NormalProgressItem)proContainer.getChildAt(j);
                              if (elementArray.get(i).get("fieldId").equals(container.getFieldId())){
                                  // These fields keep the values from the last matching entry, and
                                  // completeTask relies on them to choose which comment field and
                                  // which result keys to send.
                                  nodeId = elementArray.get(i).get("nodeId").toString();
                                  fieldId=elementArray.get(i).get("fieldId").toString();
                                  XLog.e(elementArray.get(i).get("nodeId").toString());
                                  // The chain is checked in order and the first match wins, so
                                  // "usertask7" takes precedence over the central and office
                                  // leader check for any field on that node.
                                  if (container.getFieldId().equals("deptComm")&&nodeId.equals("usertask1")){
                                      btnDisagree.setVisibility(View.VISIBLE);
                                  } else if (container.getFieldId().equals("creatorComm")&&nodeId.equals("usertask2")) {
                                      auditingContainer.setVisibility(View.VISIBLE);
                                      nextStep.setVisibility(View.GONE);
                                      userNames.setVisibility(View.GONE);
                                      comment.setVisibility(View.VISIBLE);
                                      comment.setReadOnly("0");
                                  }else if (nodeId.equals("usertask7")) {
                                      auditingContainer.setVisibility(View.VISIBLE);
                                      nextStep.setVisibility(View.GONE);
                                      userNames.setVisibility(View.GONE);
                                      comment.setVisibility(View.VISIBLE);
                                      comment.setReadOnly("0");
                                  }else if ("centralLeaderComm".equals(fieldId)||"officeLeaderComm".equals(fieldId)){
                                      btnDisagree.setVisibility(View.VISIBLE);
                                  }else if (nodeId.equals("usertask4")||nodeId.equals("usertask2")) {
                                      // At usertask4 and usertask2 the next-step wheel is refilled
                                      // with two choices and the first is preselected as the
                                      // default; completeTask maps each choice to inputCondition
                                      // "no" or "yes".
                                      oDatas.clear();
                                      switch (nodeId){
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
                                      auditingContainer.setVisibility(View.VISIBLE);
                                      nextStep.setVisibility(View.VISIBLE);
                                      userNames.setVisibility(View.GONE);
                                      comment.setVisibility(View.VISIBLE);
                                      comment.setReadOnly("0");
                                      if (nodeId.equals("usertask2")&& fieldId.equals("manageLeaderComm")){
                                          btnDisagree.setVisibility(View.VISIBLE);
                                      }
                                  }else if ("usertask9".equals(nodeId)&&"creatorComm".equals(fieldId)){
                                      // At usertask9 on the creator's field the user must pick
                                      // copy recipients: the result row is hidden, userNames is
                                      // relabelled, and the agree button becomes the finish
                                      // button, which completeTask blocks until recipients are
                                      // chosen.
                                      auditingContainer.setVisibility(View.VISIBLE);
                                      comment.setReadOnly("0");
                                      comment.setVisibility(View.VISIBLE);
                                      nextStep.setVisibility(View.GONE);
                                      result.setVisibility(View.GONE);
                                      userNames.setVisibility(View.VISIBLE);
                                      userNames.setTvFieldId("抄送给：");
                                      btnAgree.setVisibility(View.VISIBLE);
                                      btnAgree.setText("办结");
                                  }
                                  // readonly arrives as a Gson Double; the "0" pattern turns 1.0
                                  // into "1" and 0.0 into "0" for setReadOnly.
                                  container.setReadOnly(  new DecimalFormat("0").format(elementArray.get(i).get("readonly")));
                                  container.setTag(elementArray.get(i).get("fieldId"));
                                  // Same picker wiring as for drafts, but applied to every matched
                                  // row in any mode.
                                  final EditText et = container.findViewById(R.id.fieldInfo);
                                  container.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          String fieldId= (String) v.getTag();
                                          if (fieldId.equals("urgency")) {
                                              showUrgencyDialog(et);
                                          }else if (fieldId.equals("documentType")) {
                                              showDocumentTypeDialog(et);
                                          }else if (fieldId.equals("redHeadType")) {
                                              showHyDialog(et);
                                          }
                                      }
                                  });
                              }
                            }
                        }
                    }
                }
            }
            // The department picker is wired only in the editable modes; the other modes show the
            // department without a way to change it.
            if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")||LAUNCHTYPE.equals("LAUNCHTYPE_NEW")||LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                deptName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeptDialog(deptName);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("TAG", "initDefautData: "+e.toString() );
        }
    }

    private void showDataDialog(final TextView tvView) {
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        final DateWheelView wv_date = (DateWheelView) outerView.findViewById(R.id.wv_date);
        final DateWheelView wv_time = (DateWheelView) outerView.findViewById(R.id.wv_time);
        DateWheelView wv_hour = (DateWheelView) outerView.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = (DateWheelView) outerView.findViewById(R.id.wv_minute);
        DateWheelView wv_second = (DateWheelView) outerView.findViewById(R.id.wv_second);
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
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("date--->" + item);
            }
        });
        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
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

        TextView tvOk = (TextView) outerView.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) outerView.findViewById(R.id.tv_cancel);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                String data = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" +
                        wv_minute.getSelectedItem() + ":" +
                        wv_second.getSelectedItem();
                tvView.setText(data);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        if (bottomDialog != null && bottomDialog.isShowing()) {

        } else {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            bottomDialog.setContentView(outerView);
            bottomDialog.show();
        }
    }

    /**
     * Entries are appended without clearing mDatas, so each call adds another copy of the options
     * to the wheel.
     */
    public void showUrgencyDegreeType(List<HashMap<String, Object>> res) {
        for (int i = 0; i < res.size(); i++) {
            mDatas.add(res.get(i).get("label").toString() + "#" + res.get(i).get("value").toString());
            if (Tools.notEmpty(s_urgency) && s_urgency.equals(res.get(i).get("value"))) {
                urgency.setTexts(res.get(i).get("label").toString());
                mText = res.get(i).get("label").toString() + "#" + s_urgency;
                XLog.e("Drafting--mText->" + mText);
            }
        }
    }

    public void showDocumentType(List<HashMap<String, Object>> res) {
        for (int i = 0; i < res.size(); i++) {
            nDatas.add(res.get(i).get("label").toString() + "#" + res.get(i).get("value").toString());
            if (Tools.notEmpty(s_documentType) && s_documentType.equals(res.get(i).get("value"))) {
                documentType.setTexts(res.get(i).get("label").toString());
                nText = res.get(i).get("label").toString() + "#" + s_documentType;
                XLog.e("Drafting--nText->" + nText);
            }
        }
    }

    /**
     * Appends two fixed entries to whatever oDatas already holds, with no check for duplicates.
     */
    public void showNextStepType() {
        oDatas.add("会签");
        oDatas.add("部门领导");
    }

    /*
     * 申请部门dialog
     * */
    private void showDeptDialog(final NormalProgressItem tvView) {
        // The wheel starts on the first department and sText is seeded with it, so confirming
        // without scrolling picks entry 0; confirm splits "name#id" into the row text and deptId,
        // and cancel leaves both unchanged.
        if (sqbmDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog deptDialog = new Dialog(context, R.style.MyDialog);
            //设置点击屏幕Dialog不消失
            deptDialog.setCancelable(false);
            deptDialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) outerView.findViewById(R.id.wheelview);
            TextView title = (TextView) outerView.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            wv.setOffset(2);
            wv.setItems(sqbmDatas);
            wv.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btnConfirm = outerView.findViewById(R.id.btn);
            Button btnCancel = outerView.findViewById(R.id.cancelBtn);

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    deptDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deptDialog.dismiss();
                }
            });

            deptDialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            deptDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /*
     * 紧急程度dialog
     * */
    private void showUrgencyDialog(final TextView tvView) {
        // oldText keeps the previous choice so cancel can restore it. Confirm writes only the
        // label into the row's text view, while mText keeps "label#value" for startProcessInstance
        // to split.
        if (mDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog urgencyDialog = new Dialog(context, R.style.MyDialog);
            //设置点击屏幕Dialog不消失
            urgencyDialog.setCancelable(false);
            urgencyDialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) outerView.findViewById(R.id.wheelview);
            final String oldText = mText;
            mText = "";
            wv.setOffset(2);
            wv.setItems(mDatas);
            wv.setSeletion(0);
            mText = mDatas.get(0);
            Button btnConfirm = outerView.findViewById(R.id.btn);
            Button btnCancel = outerView.findViewById(R.id.cancelBtn);

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(mText.split("#")[0]);
                    urgencyDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mText = oldText;
                    urgencyDialog.dismiss();
                }
            });

            urgencyDialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            urgencyDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /*
     * 公文类型dialog
     * */
    private void showDocumentTypeDialog(final TextView tvView) {
        // Same flow as the urgency dialog but for nText and the document type list; cancel
        // restores the previous nText.
        if (nDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog ndialog = new Dialog(context, R.style.MyDialog);
            //设置点击屏幕Dialog不消失
            ndialog.setCancelable(false);
            ndialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) outerView.findViewById(R.id.wheelview);
            final String oldText = nText;
            nText = "";
            wv.setOffset(2);
            wv.setItems(nDatas);
            wv.setSeletion(0);
            nText = nDatas.get(0);
            Button btnConfirm = outerView.findViewById(R.id.btn);
            Button btnCancel = outerView.findViewById(R.id.cancelBtn);

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    nText = item;
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(nText.split("#")[0]);
                    ndialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nText = oldText;
                    ndialog.dismiss();
                }
            });

            ndialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            ndialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /*
     * 下一步dialog
     * */
    private void showNextStepDialog(final TextView tvView) {
        // oText is not restored on cancel, but only confirm copies it into the view, so cancelling
        // leaves the shown step unchanged. Confirming any step clears the chosen users, because
        // recipients picked for one step do not carry over to another.
        if (oDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog odialog = new Dialog(context, R.style.MyDialog);
            //设置点击屏幕Dialog不消失
            odialog.setCancelable(false);
            odialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) outerView.findViewById(R.id.wheelview);
            oText = "";
            wv.setOffset(2);
            wv.setItems(oDatas);
            wv.setSeletion(0);
            oText = oDatas.get(0);
            Button btnConfirm = outerView.findViewById(R.id.btn);
            Button btnCancel = outerView.findViewById(R.id.cancelBtn);
            TextView title = outerView.findViewById(R.id.title);
            title.setText("下一步");

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(oText);
                    if (oText.equals("领导班子")){
                        userNames.setVisibility(View.VISIBLE);
                    }else if (oText.equals("办公室")){
                        userNames.setVisibility(View.GONE);
                    }
                    userNames.setTexts("");
                    selectedUsersId="";
                    odialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    odialog.dismiss();
                }
            });

            odialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            odialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * type 0 validates and submits; type 1 saves with no validation. num is reset here, and the
     * request map always carries userId, procDefId and procInsType "1" before the type-specific
     * keys are added.
     */
    public void startProcessInstance(int type) {
        num = 0.0;
        HashMap<String, String> data = new HashMap<>();
        data.put("userId", String.valueOf(getUserInfo().getId()));
        data.put("procDefId", procDefId);//procDefId
        data.put("procInsType", "1");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            data.put("name", getUserInfo().getNickname());//申请人全名
        }
        // For a submit, checks run in this order and the first failure shows its alert and returns
        // with nothing sent: title, receiving unit, document type, urgency, department, red-head
        // type, then attachments for drafts and new forms.
        switch (type) {
            case 0://提交申请
                if (Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                }
                if (Tools.isEmpty(fileUnit.getTexts())) {
                    showAlert("请输入收文单位");
                    return;
                }
                if (Tools.isEmpty(nText)) {
                    showAlert("请选择公文类型");
                    return;
                }
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择紧急程度");
                    return;
                }
                if (Tools.isEmpty(deptId)) {
                    showAlert("请选择申请部门");
                    return;
                }
                if (Tools.isEmpty(redHeadType)) {
                    showAlert("请选择红头类型");
                    return;
                }
                // A draft passes the attachment rule if it still lists any stored or new file; a
                // new form needs at least one file uploaded in this session, tested through
                // attachmentUrls.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && uploadFiles.size() == 0 && Tools.isEmpty(attachmentUrls)) {
                    showAlert("该流程必须上传附件,请先选择附件!");
                    return;
                }
                if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") && Tools.isEmpty(attachmentUrls)) {
                    showAlert("该流程必须上传附件,请先选择附件!");
                    return;
                }
                // Traced per mode: a draft gets recordId only, a redo gets recordId and then
                // subType "submit" from the second block, and the other modes get subType "submit"
                // only.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG"))
                    data.put("recordId", recordId);
                else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT"))
                    data.put("recordId", recordId);
                else
                    data.put("subType", "submit");
                data.put("name", getUserInfo().getNickname());//流程申请人
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG"))
                    data.put("recordId", recordId);
                else
                    data.put("subType", "submit");
                break;
            case 1:
                // Saving always marks subType "save"; only drafts add recordId, so saving a new
                // form creates a fresh record.
                data.put("subType", "save");//流程保存
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG"))
                    data.put("recordId", recordId);
                break;
        }
        // The instance name joins a fixed prefix, the apply time and the file title with hyphens.
        // The "name" key is written again here from the name row, which overrides the nickname put
        // earlier.
        data.put("procInsName", "发文-" + s_applyTime + "-" + fileTitle.getTexts());//流程实例名称
        data.put("applyTime", s_applyTime);//申请日期
        data.put("name", name.getTexts());//申请人
        data.put("fileTitle", fileTitle.getTexts());//文件名称
        data.put("collectionDept", fileUnit.getTexts());//收文单位
        // The code is the part after '#': "Normal#1" sends "1", and an empty value or one without
        // '#' sends "".
        data.put("urgency", Tools.notEmpty(mText)&&mText.contains("#") ?mText.split("#")[1]:"");//紧急程度
        data.put("documentType", Tools.notEmpty(nText)&&nText.contains("#")  ?nText.split("#")[1]:"");//公文类型
        data.put("deptId", deptId);//申请部门
        data.put("deptName", deptName.getTexts());//申请部门
        data.put("redHeadType", redHeadType);//红头类型
        // The applicant's opinion is sent with the nickname, the current time and a trailing CRLF
        // appended, which is the same signature format completeTask uses.
        data.put("creatorComm", creatorComm.getTexts() + "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n");//申请意见
        data.put("callBackComment", "");//撤回意见

        // Rebuilds that skip a first entry with a resource id leave a leading comma, for example
        // ",u2,u3", and these three checks strip it.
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
        // server receives the urls without that base part.
        data.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));//附件路径
        data.put("attachmentNames", attachmentNames);//附件名称
        data.put("attachmentSizes", attachmentSizes);//附件大小
        data.put("delResIds", delResIds);//草稿箱删除附件的多个resId
        data.put("userName", getUserInfo().getNickname());
        getmPresenter().startProcessInstance(data);
    }

    /**
     * Shows a department name from elsewhere and clears deptId, so a submit will still ask for a
     * department to be chosen.
     */
    public void setDeptName(String name) {
        deptName.setTexts(name);
        deptId=("");
    }

    /**
     * Agree, disagree and submit are guarded by Tools.isFastClick, which shows a toast instead of
     * acting on rapid repeats.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(DraftingActivity.this, "点击速度过快，请休息一会");
                } else {
                    s_result = "1";
                    completeTask(1);
                }
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(DraftingActivity.this, "点击速度过快，请休息一会");
                } else {
                    s_result = "2";
                    completeTask(2);
                }

                break;
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(DraftingActivity.this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }

                break;
            // Urging sends the creator, definition and instance ids that initDefautData stored;
            // those fields are filled only when the urge button was made visible.
            case R.id.tv_urge:
                HashMap params = new HashMap();
                params.put("creator", creator);//任务创建人
                params.put("procDefId", procDefId);//当前流程定义
                params.put("procInsId", procInsId);//当前流程id
                params.put("oldProcInsIds", "");
                getmPresenter().taskUrge(params);
                break;
            case R.id.collection_uploading:
                openUploadingPop();
                break;
            case R.id.collection_more:
                openMorePop();
                break;
        }
    }

    /**
     * Builds the approval request for the field named by fieldId, the last formConfigs match. An
     * empty comment defaults to the agree or reject word and gets the suffix signature. Example:
     * fieldId "deptComm", empty text, type 2 gives deptComm of the reject word plus suffix,
     * deptResult "2", and the call goes to rejectProcess.
     */
    private void completeTask(int type) {
        // Signature appended to each new opinion: nickname, current time and CRLF, with four
        // spaces on each side of the nickname.
        String suffix = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        HashMap params = new HashMap();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        params.put("result", type == 1 ? "1" : "2");//1.同意 2.驳回
        params.put("comment", type == 1 ? "同意" : "驳回");

        // A fieldId matching no case sends only the base keys: userId, taskId, recordId, result
        // and comment.
        switch (fieldId){
            case "creatorComm"://发起人节点(申请意见)
                // For the creator's field the new opinion is placed above the existing creatorComm
                // history, separated by an extra CRLF, and the text comes from the shared comment
                // row.
                params.put("creatorComm", (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + suffix + "\r\n" + creatorComm.getTexts());
                params.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                params.put("creatorResult", type == 1 ? "1" : "2");//节点审批结果
                params.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                // At usertask4 the chosen next step maps to a gateway condition: the first option
                // sends "no" and the second "yes"; any other text sends no inputCondition.
                if ("usertask4".equals(nodeId)){
                    params.put("creatorComm", (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + suffix + "\r\n" + creatorComm.getTexts());
                    params.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                    params.put("nextStep", "true");
                    if (nextStep.getTexts().equals("交办公室领导")){
                        params.put("inputCondition", "no");
                    }else if (nextStep.getTexts().equals("报中心领导")) {
                        params.put("inputCondition", "yes");
                    }
                }
                // At usertask9 the request goes out only when the approval panel and userNames are
                // both visible and recipients are chosen; otherwise an alert is shown and nothing
                // is sent.
                if (nodeId.equals("usertask9")){
                    if (auditingContainer.getVisibility() == View.VISIBLE&&userNames.getVisibility() == View.VISIBLE&&Tools.notEmpty(selectedUsersId)){
                        //抄送选中的人员
                        params.put("copysUserIds",selectedUsersId);
                    }else {
                        showAlert("请选择抄送人");
                        return;
                    }
                }
                break;
            case "usertask4":
                params.put("creatorComm", creatorComm.getTexts() + "\r\n" + (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + suffix);
                params.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                params.put("creatorResult", type == 1 ? "1" : "2");//节点审批结果
                params.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                //默认同意，选择下一步
                params.put("nextStep", "true");
                if (nextStep.getTexts().equals("领导班子")){
                    if (Tools.isEmpty(selectedUsersId)) {
                        showAlert("请选择下一步领导班子");
                        return;
                    }
                    params.put("nextUserIds", selectedUsersId);
                    params.put("inputCondition", "no");
                }else if (nextStep.getTexts().equals("办公室")) {
                    params.put("inputCondition", "yes");
                }
                break;
            case "usertask7":
                params.put("creatorComm", creatorComm.getTexts() + "\r\n" + (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + suffix);
                params.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                params.put("creatorResult", type == 1 ? "1" : "2");//节点审批结果
                params.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "deptComm"://部门领导（意见）
                // Each leader branch follows the same pattern: its own row's text or the default
                // word plus the suffix, its own result key, and a subject time.
                params.put("deptComm", (type == 1 ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts() : Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()) + suffix);
                params.put("comment", type == 1 ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts() : Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts());
                params.put("deptResult", type == 1 ? "1" : "2");//节点审批结果
                params.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "manageLeaderComm"://分管领导（意见）
                params.put("manageLeaderComm", (type == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()) + suffix);
                params.put("comment", type == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts());
                params.put("manageLeaderResult", type == 1 ? "1" : "2");//节点审批结果
                params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                if ("usertask2".equals(nodeId)){
                    // At usertask2 the manager's opinion comes from the shared comment row and is
                    // appended below the earlier manager text; the two next-step choices map to
                    // inputCondition "no" and "yes".
                    params.put("manageLeaderComm", manageLeaderComm.getTexts() + "\r\n" + (type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + suffix);
                    params.put("comment", type == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                    //默认同意，选择下一步
                    params.put("nextStep", "true");
                    if (nextStep.getTexts().equals("回发起人办理")){
                        params.put("inputCondition", "no");
                    }else if (nextStep.getTexts().equals("办结交发起人")){
                        params.put("inputCondition", "yes");
                    }
                }
                break;
            case "centralLeaderComm"://中心领导（会签/批示）
                params.put("centralLeaderComm", (type == 1 ? Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts() : Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts()) + suffix);
                params.put("comment", type == 1 ? Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts() : Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts());
                params.put("centralLeaderResult", type == 1 ? "1" : "2");
                params.put("centralLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "officeLeaderComm"://办公室（会签/批示）
                params.put("officeLeaderComm", (type == 1 ? Tools.isEmpty(officeLeaderComm.getTexts()) ? "同意" : officeLeaderComm.getTexts() : Tools.isEmpty(officeLeaderComm.getTexts()) ? "驳回" : officeLeaderComm.getTexts()) + suffix);
                params.put("comment", type == 1 ? Tools.isEmpty(officeLeaderComm.getTexts()) ? "同意" : officeLeaderComm.getTexts() : Tools.isEmpty(officeLeaderComm.getTexts()) ? "驳回" : officeLeaderComm.getTexts());
                params.put("officeLeaderCommResult", type == 1 ? "1" : "2");
                params.put("officeLeaderCommSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "officeRoomComm"://交办公室（编号/批示）
            // The file number row shares the office room handling, so either fieldId sends an
            // officeRoomComm opinion.
            case "fileNumber"://交办公室（编号/批示）
                params.put("officeRoomComm", (type == 1 ? Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts() : Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts()) + suffix);
                params.put("comment", type == 1 ? Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts() : Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts());
                params.put("officeRoomResult", type == 1 ? "1" : "2");
                params.put("officeRoomSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                // The file number is sent only when filled, so an empty row keeps whatever number
                // the server already has.
                if (!Tools.isEmpty(fileNumber.getTexts())) {
                    params.put("fileNumber", fileNumber.getTexts());//文件编号
                }
                break;
        }
        // type 1 completes the task; any other type goes to rejectProcess with the same
        // parameters.
        if (type == 1)
            getmPresenter().completeTask(params);
        else
            getmPresenter().rejectProcess(params);
    }

    /**
     * While a popup is showing, a second tap does nothing; otherwise a new popup replaces the
     * reference.
     */
    private void openMorePop() {
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                return;
        }
        showPop(R.layout.popup_more);
        // Drafts and new forms see the save button; launched and completed records instead see
        // trace, view and recall. The layout's default visibility applies to every other button.
        if (!LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")&&!LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")){
            if(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
            }else if(LAUNCHTYPE.equals("LAUNCHTYPE_NEW")){
                popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
            }
        }else {
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
    }

    private void openUploadingPop() {
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                return;
        }
        showPop(R.layout.popup_uploading);
    }

    /**
     * popupWindow always points at the latest popup, which getChildView fills through the
     * ViewInterface callback during create.
     */
    private void showPop(int layoutResId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutResId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The negative y offset, the popup's height plus the bar's measured height, places the
        // popup directly above the bottom bar instead of below it.
        popupWindow.showAsDropDown(collectionBottomView, 0,-(popupWindow.getHeight()+collectionBottomView.getMeasuredHeight()));
    }

    /**
     * Returns true only when endTime falls on a later day than startTime. An equal day or a parse
     * failure gives false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        boolean flag = false;
        try {
            long diff = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
            if (diff > 0) {
                flag = true;
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return flag;
    }

    /**
     * Counts workdays from startTime to endTime inclusive, stepping 86,400,000 ms per day, then
     * adjusts by half days from the am/pm flags. The count is added to num, which
     * startProcessInstance resets. A parse failure is printed and num is returned unchanged.
     */
    public double getWorkday(String startTime, String endTime, String sphfl, String ephfl) {
        try {
            boolean sWorkday = true;
            boolean eWorkday = true;

            Date sDate = sdf.parse(startTime);
            Date eDate = sdf.parse(endTime);

            long sTime = sDate.getTime();

            long dValue = eDate.getTime() - sTime;

            // Example: a Monday to Tuesday range with no holidays loops twice and adds 2.
            for (long i = 0; i <= dValue; i += 86400000) {
                String currentDay = sdf.format(new Date(sTime + i));
                sWorkday = isWorkday(currentDay);
                //不包括节假日
                if (sWorkday) {
                    num++;
                }
            }
            // Adjustments when both ends are workdays: equal flags subtract 0.5 (am to am on
            // Mon–Tue gives 1.5), "pm" to "am" subtracts 1 (gives 1), and "am" to "pm" keeps 2.
            sWorkday = isWorkday(startTime);
            eWorkday = isWorkday(endTime);
            //开始工作日 结束工作日 根据上下午时段 对num值进行0.5的加减 精确到半天
            if (sWorkday && eWorkday) {
                    // Other flag pairs, such as "am" start with "pm" end, keep the full count.
                    if (sphfl.equals(ephfl)) {
                        num = num - 0.5;
                    } else if (sphfl.equals("pm") && ephfl.equals("am")) {
                        num = num - 1;
                    }
            } else {
                if (sWorkday && !eWorkday) {
                    //开始是工作日 结束不是工作日 下午开始则减半天
                        if (sphfl.equals("pm")) {
                            num = num - 0.5;
                        }
                } else if (!sWorkday && eWorkday) {
                    //开始不是工作日 结束为工作日 上午结束则减半天
                        if (ephfl.equals("am")) {
                            num = num - 0.5;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    private Date getGMTTime(Date time) {
        if (time.toString().indexOf("CST") > 0) {
            String[] dateArr = time.toString().split(" ");
            String gmtDate = dateArr[0] + " " + dateArr[1] + " " + dateArr[2] + " " + dateArr[5] + " " + dateArr[3] + " GMT+0800";
            Date gmtTime = new Date(Date.parse(gmtDate));
            return gmtTime;
        }
        return new Date(time.toString());
    }

    /**
     * The four lists are reloaded from preferences on every call and compared by exact string, so
     * a stored date must be in the same "yyyy-MM-dd" form as dateStr to match.
     */
    private boolean isWorkday(String dateStr) throws ParseException {
        //工作日含调休日
        boolean isWorkday = true;
        //取缓存
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr=new ArrayList<String>();
        }else {
            jjr=Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))) {
            txr=new ArrayList<String>();
        }else {
            txr=Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr=new ArrayList<String>();
        }else {
            nextJjr=Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {
            nextTxr=new ArrayList<String>();
        }else {
            nextTxr=Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
        }
        // An empty dateStr checks today's weekday, while the list checks still use the empty
        // string.
        Date currentTime = Tools.isEmpty(dateStr) ? new Date() : sdf.parse(dateStr);
        // j and nextJ mark holidays; t and nextT mark adjusted days that count as workdays even on
        // a weekend.
        boolean j = jjr != null && jjr.contains(dateStr);
        boolean t = txr != null && txr.contains(dateStr);
        boolean nextJ = nextJjr != null && nextJjr.contains(dateStr);
        boolean nextT = nextTxr != null && nextTxr.contains(dateStr);

        //节假日不为工作日
        if ((j) || (nextJ)) {
            // A holiday entry wins over everything, even an adjusted-day entry for the same date.
            isWorkday = false;
        } else
            //当前日为星期日、星期六 不是补调假
            if (currentTime.getDay() == 0 || currentTime.getDay() == 6) {
                //当前日不是调休日
                if (!t && !nextT) {
                    // Date.getDay returns 0 for Sunday and 6 for Saturday; a weekend day is a
                    // workday only when it is listed as an adjusted day.
                    isWorkday = false;
                }
            } else if (t || nextT) {
                //调休日是工作日
                isWorkday = true;
            }
        // Any weekday not listed as a holiday is a workday, whether or not it is listed as an
        // adjusted day.
        return isWorkday;
    }

    /**
     * 显示剩余天数
     * @param days
     */
    public void showLeaveDay(String days) {
        // Double.valueOf throws NumberFormatException for text that is not a number, after the
        // alert has already been shown.
        showAlert("剩余" + days + "天");
        leaveDay = Double.valueOf(days);
    }

    /**
     * Called by CommonPopupWindow while it builds each popup, so listeners are attached to every
     * button in the layout even when openMorePop later leaves some hidden.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                // Save goes through startProcessInstance(1), which skips the required-field
                // checks.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(DraftingActivity.this, "点击速度过快，请休息一会");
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
                // Recall depends on the mode: a launched record stops the whole process by
                // instance id, while a completed task is called back from its activity actId;
                // other modes do nothing.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap params = new HashMap();
                            params.put("recordId", recordId);
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(params);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap params = new HashMap();
                            params.put("recordId", recordId);
                            params.put("userId", String.valueOf(getUserInfo().getId()));
                            params.put("activityId", actId);
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(params);
                        }
                    }
                });
                // The trace page url is built from procDefId and the traceId extra, and the popup
                // is dismissed after launching it.
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      //流程跟踪
                        DetailWebViewActivityTwo.launch(DraftingActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(DraftingActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                LinearLayout accessory = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout picture = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout cPicture = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                accessory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //文件管理器:
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            // The picker result comes back as request 108; when the permission
                            // check fails nothing opens, but the temporary fields are still
                            // cleared below.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                        }
                        // Clearing here keeps a previous file's name or size from being attached
                        // to the next upload.
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                picture.setOnClickListener(new View.OnClickListener() {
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
                cPicture.setOnClickListener(new View.OnClickListener() {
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
     * The photo goes to a new file named by the current time in milliseconds, so each capture gets
     * its own file, and tempFile keeps it for request 100.
     */
    private void openCamera() {
        File savePathDir = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"));
        tempFile = new File(savePathDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Requests 100, 101 and 108 upload the chosen file and report through mHandler; request 109
     * returns users from the picker. Cancelled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //拍照
            case 100:
                // The photo path comes from tempFile, which must still be set, either from
                // openCamera or restored in initData.
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = Uri.fromFile(tempFile);
                    if (selectedImageUri == null) {
                        return;
                    }
                    String picturePath = Tools.getPath(context, selectedImageUri);
                    tempAttachmentNames = new File(picturePath).getName();
                    tempAttachmentSizes = new File(picturePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Image uploads are stored under the user id and the current millis with a
                    // .jpg suffix; the local file name is kept only for display.
                    AmazonUtil.getInstance().uploadOaFile(dialog,getUserInfo().getId()+"_"+System.currentTimeMillis()+".jpg",picturePath, (result) -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            //相册
            case 101:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri == null) {
                        return;
                    }
                    String picturePath = Tools.getPath(context, selectedImageUri);
                    tempAttachmentNames = new File(picturePath).getName();
                    tempAttachmentSizes = new File(picturePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog,getUserInfo().getId()+"_"+System.currentTimeMillis()+".jpg",picturePath, (result) -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri == null) {
                        return;
                    }
                    // A Uri that FileHelper cannot map to a file path stops the upload with an
                    // alert.
                    String filePath = FileHelper.getFileAbsolutePath(context, selectedImageUri);
                    if (filePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(filePath).getName();
                    tempAttachmentSizes = new File(filePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Files from the document picker keep their own name as the stored name.
                    AmazonUtil.getInstance().uploadOaFile(dialog,tempAttachmentNames,filePath, (result) -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            //选择人员
            case 109:
                // The picker returns display names and ids separately; the ids feed nextUserIds or
                // copysUserIds in completeTask.
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }

    /**
     * @Title: showFinalFile
     * @Description: 显示附件UI
     */
    private void showFinalFile() {
        // Appends the uploaded file, then rebuilds the joined strings from the whole list.
        // Example: [stored entry with resId, new "A"] gives ",A", because index 0 is skipped and
        // index 1 adds a separator; the comma is removed at submit.
        UploadFile uploadBean = new UploadFile();
        uploadBean.setAttachmentUrls(tempAttachmentUrls);
        uploadBean.setAttachmentNames(tempAttachmentNames);
        uploadBean.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadBean);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            // Entries with a resource id are left out, so the joined strings list only this
            // session's uploads.
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                    attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                    attachmentSizes =  i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                }
            }
        } else {
            rvUploadFiles.setVisibility(View.GONE);
            uploadFileTitle.setVisibility(View.GONE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
        }
        // The adapter is notified after every add, whether the list was empty before or not.
        mUploadFilesAdapter.notifyDatas();
    }

    /**
     * Shows the message, then finishes after a 2000 ms delay so the alert can be seen before the
     * screen closes.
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

    /**
     * Expects "label#value"; the whole string is kept in mText because submission sends the part
     * after '#', while the row shows the label.
     */
    public void setUrgrencyDegreeName(String labelAndValue) {
        mText = labelAndValue;
        urgency.setTexts(labelAndValue.split("#")[0]);
    }

    /**
     * Same contract as the urgency setter, for the document type and nText.
     */
    public void setDocumentName(String labelAndValue) {
        nText = labelAndValue;
        documentType.setTexts(labelAndValue.split("#")[0]);
    }

    /**
     * Joins names with commas and drops the trailing one: ["A","B"] builds "A,B," and then shows
     * "A,B"; an empty list shows "".
     */
    public void showSelectedUser(ArrayList<String> results) {
        String selectdUser="";
        for (int i = 0; i < results.size(); i++) {
            selectdUser = selectdUser + results.get(i).toString()+",";
        }
        if(results.size()!=0){
            userNames.setTexts(selectdUser.substring(0,selectdUser.length()-1));
        }else {
            userNames.setTexts(selectdUser);
        }
    }

    /**
     * Stores departments as "name#id", with the id's Double cleaned to an integer string. A new
     * form preselects the first department and locks the picker when there is only one. A new form
     * with an empty list throws at list.get(0).
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        //存值--表单配置
        for (int i = 0; i < list.size(); i++) {
            // Department ids arrive as Gson Doubles, so 7.0 is stored as "7" in the "name#id"
            // entry.
            sqbmDatas.add(list.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId"))));
        }
        // With exactly one department the picker is locked and its arrow hidden; with several, the
        // first is only preselected and stays changeable.
        if("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)&&sqbmDatas!=null&&sqbmDatas.size()==1){
            deptName.setTexts(list.get(0).get("departmentName").toString());
            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")));
            deptName.setEnable(false);
            deptName.setShowArrow(false);
        }else if("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)){
            deptName.setTexts(list.get(0).get("departmentName").toString());
            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")));
        }
    }

    /**
     * Values are appended as given, without the integer formatting used for departments, and the
     * list is not cleared first.
     */
    public void showHtwj(List<HashMap<String, Object>> res) {
        //存值--表单配置
        for (int i = 0; i < res.size(); i++) {
            htwjDatas.add(res.get(i).get("label").toString() + "#" + res.get(i).get("value"));
        }
    }

    /*
     * 红头文件类型dialog
     * */
    private void showHyDialog(final TextView tvView) {
        // hText starts at the first entry, so confirming without scrolling picks it; only confirm
        // writes redHeadType, which means cancel needs no saved copy.
        if (htwjDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog hdialog = new Dialog(context, R.style.MyDialog);
            TextView title = (TextView) outerView.findViewById(R.id.title);
            title.setText("红头类型");
            //设置点击屏幕Dialog不消失
            hdialog.setCancelable(false);
            hdialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) outerView.findViewById(R.id.wheelview);
            hText = "";
            wv.setOffset(2);
            wv.setItems(htwjDatas);
            wv.setSeletion(0);
            hText = htwjDatas.get(0);
            Button btnConfirm = outerView.findViewById(R.id.btn);
            Button btnCancel = outerView.findViewById(R.id.cancelBtn);

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    hText = item;
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(hText.split("#")[0]);
                    // The text after '#' becomes the red-head code that startProcessInstance
                    // requires and sends unchanged.
                    redHeadType=hText.split("#")[1];
                    hdialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hdialog.dismiss();
                }
            });

            hdialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            hdialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Used when the presenter resolves a stored red-head code: "label#value" sets the row label
     * and redHeadType, so a reloaded record passes the red-head check without a new pick.
     */
    public void setHtlxName(String labelAndValue) {
        fileHyType.setTexts(labelAndValue.split("#")[0]);
        redHeadType=labelAndValue.split("#")[1];
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_drafting;
    }
}
