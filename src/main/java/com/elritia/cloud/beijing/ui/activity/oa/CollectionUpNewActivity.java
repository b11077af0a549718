/*
 * Drives a received-document (收文) workflow form whose mode comes from the "launchType" extra: new
 * process, draft, re-edit, read-only record or pending task. initView binds the rows and reads
 * LAUNCHTYPE; initData then asks the presenter for data and sets button visibility, and
 * initDefautData fills the rows and uses the form configs' nodeId and fieldId to choose editable
 * rows and next-step options. Uploaded files come back through mHandler, and showFinalFile adds
 * them to uploadFiles and the comma-joined attachment strings. Send and save run through
 * startProcessInstance, approve and reject through completeTask; both build a string map for the
 * presenter or for a follow-up step screen.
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
import com.elritia.cloud.beijing.present.oa.CollectionUpNewPresent;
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
 * Is the click listener for every view that registers this, and implements
 * CommonPopupWindow.ViewInterface, whose getChildView wires the buttons of the popup_more and
 * popup_uploading layouts. Most state lives in fields shared by the data-filling methods and the
 * two submit paths, so changing one path usually means checking the other.
 */
public class CollectionUpNewActivity extends BaseActivity<CollectionUpNewPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    private NormalProgressItem applyTime;
    private NormalProgressItem receiveTime;
    /**
     * Form rows bound in initView. startProcessInstance and completeTask read their getTexts
     * values into the submitted maps, and initDefautData sets their text, visibility and read-only
     * state from the loaded record and the form configs.
     */
    private NormalProgressItem urgency, name, deptName, fileNumber, fromType, fromDept, comment, creatorComm, leaderComm, deptComm, dept2Comm, grCadreLeaderComm, nextStep, result, userNames;
    /**
     * Unlike the other rows it is a NormalProgressNewItem; the loops over proContainer in
     * initDefautData have a separate branch for that row type.
     */
    private NormalProgressNewItem fileTitle;

    /**
     * Action bars and containers from the layout. auditingContainer's visibility is read back at
     * submit time: in startProcessInstance, and in completeTask's creatorComm case, a next-handler
     * id is required or sent only while both it and userNames are visible.
     */
    private LinearLayout tvUrge,ll_oa_fs, ll_oa_bh, ll_oa_ty, ll_title_back, btn_process_recall, btn_process_view_traces, ll_oa_show_lc, proContainer, auditingContainer, ll_oa_fj_btn, collectionBottomView, collectionMore, collectionUploading, ll_oa_zcdf;
    private ConstraintLayout uploadFileTitle;
    private TextView tvBack, tvNext, tvTitle, txt_oa_title, txt_oa_ty, btnAgree, btnDisagree;
    /**
     * Dates treated as days off (jjr, nextJjr) and as working weekend days (txr, nextTxr).
     * isWorkday reloads all four from preferences on every call, so these fields only hold what
     * the last call read.
     */
    private List<String> jjr, txr,nextJjr ,nextTxr;
    private BottomDialog bottomDialog;
    private CommonPopupWindow popupWindow;

    /**
     * Urgency options as "label#value" strings, filled by showUrgencyDegreeType and shown by
     * showUrgencyDialog, which splits at "#" to show only the label.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Document-type options for showDocumentTypeDialog, which shows only a network failure alert
     * while this list is empty.
     */
    private ArrayList<String> nDatas = new ArrayList<>();
    /**
     * Next-step choices for showNextStepDialog. initData, initDefautData and showNextStepType
     * rewrite it according to the launch type, the user's position and the current node, and while
     * it is empty a tap on the next-step row does nothing.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Departments as "departmentName#departmentId" strings, appended by setDeptList.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * fieldId and nodeId hold the last form-config entry in initDefautData whose fieldId matched a
     * row. completeTask switches on fieldId and checks nodeId, so without a matching config
     * approve and reject send only the common keys.
     */
    private String fieldId = "";//字段类型
    private String nodeId = "";
    /**
     * Activity id from the "actId" extra, sent as activityId when a handled record is recalled.
     */
    private String actId = "";

    /**
     * Selected urgency as "label#value". An empty value blocks both send and save, and
     * startProcessInstance submits only the part after "#".
     */
    private String mText = "";
    private String nText = "";
    private String oText = "";
    private String s_name = "", s_applyTime = "";
    /**
     * Receive time. Validation checks this field rather than the row text, so it has to be set by
     * a record load or by the date picker in showDataDialog.
     */
    private String s_receiveTime= "";
    private String s_urgency = "", s_fromType = "";
    /**
     * Outcome code, "1" for agree and "2" for reject, set by the result radio group and by the
     * agree and reject buttons; completeTask itself builds the map from its int argument.
     */
    private String s_result = "1";
    /**
     * User ids of the next handler, set from the 109 activity result or from a loaded record's
     * nextUserIds, and cleared whenever a next step is confirmed in showNextStepDialog.
     */
    private String selectedUsersId = "";
    private String deptId = "";
    /**
     * Submitted attachment lists, comma-joined in the order of uploadFiles. They are rebuilt
     * whenever the list changes; in the delete and upload paths entries that already carry a
     * resource id are left out, so only newly uploaded files go into these strings.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "";
    /**
     * The file currently being uploaded. Opening any picker clears these, onActivityResult sets
     * the name and size, mHandler sets the URL on success, and showFinalFile then copies all three
     * into a new UploadFile.
     */
    private String tempAttachmentUrls = "", tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;

    private int mSelectedIndex;
    /**
     * Leave-day accumulator that getWorkday adds to; startProcessInstance resets it to 0.
     */
    double num = 0;
    double leaveDay = 0;

    /**
     * Day-only pattern shared by compareDateTime, getWorkday and isWorkday. DateFormat.parse does
     * not require the whole string to match, so a date followed by a time still parses, to
     * midnight of that day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private RecyclerView rvUploadFiles;
    /**
     * Attachments shown by mUploadFilesAdapter, which is constructed over this list; code here
     * changes the list and then calls notifyDatas or notifyDataSetChanged to refresh the view.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    private UploadFilesAdapter mUploadFilesAdapter;

    //用于图片获取的临时文件
    private File tempFile;
    /**
     * mHandler message codes: UPLOADING shows the progress prompt, and UPLOAD_FINISH carries in
     * msg.obj the uploaded URL, or an empty string on failure.
     */
    private static final int UPLOADING = 0x3;
    private static final int UPLOAD_FINISH = 0x1;
    /**
     * Process identifiers. Which intent extra fills each depends on the launch type: for most
     * types the "deploymentId" extra holds recordId, and for LAUNCHTYPE_DAIBAN the "procDefId"
     * extra holds taskId.
     */
    private String deploymentId;
    private String procDefId;
    private String procInsId;
    private String recordId;
    private String taskId;
    /**
     * creator, procDefId and procInsId feed the urge request. creator and procInsId are set only
     * in initDefautData's handled-record branch, when procStatus is 1 and the user's position is
     * "2".
     */
    private String creator;
    /**
     * Launch mode from the "launchType" extra, read in initView. Both initView's equals call and
     * initData's switch dereference it, so the extra has to be present.
     */
    private String LAUNCHTYPE;
    private String delResIds = "";//流程草稿箱重新发起删除 的 附件ID

    /**
     * Prompt dialog for upload progress and results, created in initView and passed to the upload
     * utility as well.
     */
    private PromptDialog dialog;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. Upload callbacks post their results here instead of touching the dialog and
     * the list themselves.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty URL is the failure signal: the temporary name and size stay as they
                    // are and nothing is added to the list.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        // tempAttachmentUrls has to be set before showFinalFile runs, because that
                        // method copies it into the new list entry.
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
    public int getLayoutId() {
        return R.layout.activity_up_new_collection;
    }

    /**
     * Keeps the camera output path across recreation: the camera app may write to tempFile while
     * this activity is gone, and case 100 of onActivityResult needs tempFile to find the photo.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // Restores the camera output path saved by onSaveInstanceState, so a photo taken before
        // recreation can still be found.
        if (bundle != null && bundle.getString("tempFile") != null) {
            tempFile = new File(bundle.getString("tempFile"));
        }
        // initView has to come first: it binds every view used below and reads LAUNCHTYPE, which
        // the switch depends on.
        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes.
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
        ActivityManagerUtil.getInstance().addActivity(this);
        HashMap<String, String> params = new HashMap<>();
        // userId is left out of the request when no user info is loaded.
        if (getUpUserInfo() != null) {
            params.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each launch type loads its data through a different presenter call and sets its own
        // starting button layout, which initDefautData refines later. A type not listed here loads
        // nothing and keeps the initView defaults.
        switch (LAUNCHTYPE) {
            // New process: the extras are real definition ids here and are sent with procInsType
            // "2"; the result and comment rows are hidden.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType","2");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            // Re-edit: the "deploymentId" extra carries the record id, which toEditProc receives
            // as recordId.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("recordId",recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            // Read-only view of any record: the bottom bar, send button, attachment picker and
            // next-step area are all hidden.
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
            // Draft: loads through toEditProc like re-edit. Position "1" hides the next-step area;
            // position "2" shows it with two review choices, the first preselected, and shows the
            // user picker; any other position keeps the layout default.
            case "LAUNCHTYPE_CAOGAOXIANG":
                actId = getIntent().getStringExtra("actId");
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId",recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                if (getUpUserInfo() != null && getUpUserInfo().getPosition().equals("1")) {
                    auditingContainer.setVisibility(View.GONE);
                } else if (getUpUserInfo() != null && getUpUserInfo().getPosition().equals("2")) {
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
            // Copy (抄送) view: the same hidden controls as the read-only case, with copyCcRead "1"
            // sent next to the record id.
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
            // Started and handled records share one read-only layout; the block after the switch
            // adds the trace, flow and recall buttons for both.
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
            // Pending task: the "procDefId" extra carries the task id and "deploymentId" the
            // record id. Only the agree button is shown, relabelled 办理, with the comment row and
            // user picker visible.
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType","2");
                params.put("taskId",taskId);
                params.put("recordId",recordId);
                getmPresenter().toCompleteTask(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                txt_oa_ty.setText("办理");
                userNames.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                break;
        }

        // Hidden by default; only the started and handled types below show the flow button.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {//发起  已办
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        //新建  草稿箱
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            // Only drafts and new processes get the save-draft button.
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // The urgency list is requested for every launch type; department info only when a user is
        // loaded.
        getmPresenter().getUrgrencyDegreeType();
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
    }

    /**
     * Adds one option without clearing, so it extends whatever list oDatas already holds.
     */
    public void showNextStepType() {
        oDatas.add("领导阅视");
    }

    /**
     * Binds the views, wires the attachment list and every click target, and reads LAUNCHTYPE. The
     * send button starts visible here; initData hides it for the read-only types.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);

        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_ty = findViewById(R.id.txt_oa_ty);
        txt_oa_title.setText("收文拟办");

        applyTime = findViewById(R.id.applyTime);
        deptName = findViewById(R.id.deptName);
        name = findViewById(R.id.name);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);

        collectionBottomView = findViewById(R.id.collection_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        collectionUploading = findViewById(R.id.collection_uploading);
        tvUrge = findViewById(R.id.tv_urge);
        collectionMore = findViewById(R.id.collection_more);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));

        // The adapter displays uploadFiles; load-more is turned off because the list is filled
        // locally.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);

        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only drafts and new processes get the handler that removes an attachment when one of its
        // child views is tapped.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {//草稿箱或者新建流程
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //草稿箱重新发起  并且是线上数据
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                        // A non-empty view tag marks an attachment already stored on the server,
                        // and its id is queued for deletion. Example: delResIds "" with tag "12"
                        // becomes "12", then tag "15" makes it "12,15".
                        delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + ((String) view.getTag());
                    }
                    // The item is removed first, then the three joined strings are rebuilt from
                    // the entries that remain.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Only entries without a resource id are joined. When the entry at index 0
                        // is skipped, the next kept entry still gets a separator: [stored A, new B
                        // with URL u] gives ",u", and startProcessInstance strips that leading
                        // comma.
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                attachmentSizes = i == 0 ? (uploadFiles.get(i).getAttachmentSizes() + "") : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
        // Tapping an attachment opens its URL in the web view screen, for every launch type.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(CollectionUpNewActivity.this,uploadFiles.get(position).getAttachmentUrls());
            }
        });

        collectionUploading.setOnClickListener(this);
        collectionMore.setOnClickListener(this);
        tvUrge.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        fileNumber = findViewById(R.id.fileNumber);//文号
        receiveTime = findViewById(R.id.receiveTime);//收文时间
        fileTitle = findViewById(R.id.fileTitle);//文件标题
        urgency = findViewById(R.id.urgency);//紧急程度
        fromType = findViewById(R.id.fromType);//来文类型
        fromDept = findViewById(R.id.fromDept);//来文部门
        creatorComm = findViewById(R.id.creatorComm);
        leaderComm = findViewById(R.id.leaderComm);
        deptComm = findViewById(R.id.deptComm);
        dept2Comm = findViewById(R.id.dept2Comm);
        grCadreLeaderComm = findViewById(R.id.grCadreLeaderComm);
        nextStep = findViewById(R.id.nextStep);//下一步
        userNames = findViewById(R.id.userNames);
        result = findViewById(R.id.result);//办理结果
        comment = findViewById(R.id.comment);//办理意见
        // The row's own fieldInfo text view is passed in, and showNextStepDialog writes the chosen
        // step into it.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvView = v.findViewById(R.id.fieldInfo);
                showNextStepDialog(tvView);
            }
        });
        // Opens the user picker with selection type "2" and a "nextStep#deptId" argument, for
        // example "基础干部#15"; deptId may still be empty if neither a record nor setDeptList has set
        // it.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextStep.getTexts().equals("基础干部") && Tools.notEmpty(deptId)) {
                    NormalSelectActivity.launch(CollectionUpNewActivity.this, "2", null, null, null, null, nextStep.getTexts() + "#" + deptId);
                } else {
                    NormalSelectActivity.launch(CollectionUpNewActivity.this, "2", null, null, null, null, nextStep.getTexts() + "#" + deptId);
                }
            }
        });
        // Save-draft button, made visible by initData for drafts and new processes; a click calls
        // startProcessInstance(1).
        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);

        ll_oa_fs = findViewById(R.id.ll_oa_fs);//发送
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);

        ll_oa_bh = findViewById(R.id.ll_oa_bh);//驳回
        ll_oa_bh.setOnClickListener(this);

        ll_oa_ty = findViewById(R.id.ll_oa_ty);//同意
        ll_oa_ty.setOnClickListener(this);

        btn_process_recall = findViewById(R.id.btn_process_recall);//撤回
        btn_process_recall.setOnClickListener(this);

        btn_process_view_traces = findViewById(R.id.btn_process_view_traces);//查看流程
        btn_process_view_traces.setOnClickListener(this);

        ll_oa_show_lc = findViewById(R.id.ll_oa_show_lc);//流转
        ll_oa_show_lc.setOnClickListener(this);

        ll_oa_fj_btn = findViewById(R.id.ll_oa_fj_btn);
        ll_oa_fj_btn.setOnClickListener(this);

    }

    /**
     * Shows a wheel of oDatas and, on confirm, writes the chosen step into tvView. Nothing opens
     * while oDatas is empty.
     */
    private void showNextStepDialog(TextView tvView) {

        if (oDatas.size() > 0) {
            final View root = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);//点击屏幕不消失
            WheelView wheelView = (WheelView) root.findViewById(R.id.wheelview);
            // oText is preset to the first item so that confirming without scrolling still picks
            // index 0.
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
            oText = oDatas.get(0);

            Button btnConfirm = (Button) root.findViewById(R.id.btn);
            TextView title = (TextView) root.findViewById(R.id.title);
            title.setText("下一步");
            Button btnCancel = (Button) root.findViewById(R.id.cancel);

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(oText);
                    // Steps that need a handler show the user picker and the two completion steps
                    // hide it; any other text keeps the current visibility.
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
                    // Earlier picks are cleared because the candidate users depend on the chosen
                    // step.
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

            // Each wheel dialog here is sized to the full device width and height.
            loadingDialog.setContentView(root, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        }

    }

    /**
     * Starts this screen with the given ids under fixed extra keys. For several launch types
     * callers pass a record id as deploymentId or a task id as procDefId; initData decides how
     * each key is read.
     */
    public static void launch(Activity context, String procDefId, String deploymentId, String launchType,String traceId,String actId) {
        Router.newIntent(context)
                .to(CollectionUpNewActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Returns a new presenter bound to this activity on every call.
     */
    @Override
    public CollectionUpNewPresent getmPresenter() {
        return new CollectionUpNewPresent(this);
    }

    /**
     * Fills the form from a loaded record map in three steps: editType adjusts the next-step area
     * and send button, the LAUNCHTYPE switch copies values into rows and fields, and formConfigs
     * sets per-row read-only state plus the buttons and next steps for the current node.
     */
    public void initDefautData(HashMap<String, Object> hashMap) {
        if (hashMap.get("editType") != null) {
            String editType = hashMap.get("editType").toString();
            // For "new", position "2" users of pending, draft and new types get the two review
            // choices with the first preselected, while the next-step area itself stays hidden.
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
                if (getUpUserInfo() != null && getUpUserInfo().getPosition() != null && (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) && getUpUserInfo().getPosition().equals("2")) {
                    auditingContainer.setVisibility(View.GONE);
                    oDatas.clear();
                    oDatas.add("各部门领导审阅");
                    oDatas.add("领导会签");
                    nextStep.setTexts("各部门领导审阅");
                    result.setVisibility(View.GONE);
                    userNames.setVisibility(View.VISIBLE);
                }
            } else if (editType.equals("check")) {
                // For "check" the send button is hidden.
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        // The LinkedTreeMap casts show the record comes from Gson, which parses whole numbers into
        // Doubles; that is why procStatus is compared with "1.0" and ids go through
        // DecimalFormat("0"), which turns 15.0 into "15".
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
                // Read-only types cannot add attachments.
                collectionUploading.setVisibility(View.GONE);

                // Urge is offered only for a handled record (YIBAN) whose procStatus is 1, to a
                // position "2" user; the ids saved here are what the urge click sends.
                if (getUpUserInfo() != null &&  "1.0".equals(String.valueOf(hashMap.get("procStatus"))) && getUpUserInfo().getPosition().equals("2") && LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    if (hashMap.get("creator") != null) {
                        creator = String.valueOf(new DecimalFormat("0").format(hashMap.get("creator")));
                    }
                    procDefId = String.valueOf(hashMap.get("procDefId"));
                    procInsId = String.valueOf(hashMap.get("procInsId"));
                    tvUrge.setVisibility(View.VISIBLE);
                }

                if (hashMap.get("applyTime") != null) {
                    s_applyTime = hashMap.get("applyTime").toString();
                    applyTime.setTexts(hashMap.get("applyTime").toString());
                }

                if(hashMap.get("name")!=null){
                    name.setTexts(hashMap.get("name").toString());
                }
                // An empty deptId string is stored as "" as well.
                if (hashMap.get("deptId") != null && !TextUtils.isEmpty(hashMap.get("deptId").toString())) {
                    deptId = hashMap.get("deptId").toString();
                } else {
                    deptId = "";
                }

                if (hashMap.get("deptName") != null) {
                    deptName.setTexts(hashMap.get("deptName").toString());
                }

                if(hashMap.get("fileNumber")!=null){
                    fileNumber.setTexts(hashMap.get("fileNumber").toString());
                }
                if(hashMap.get("receiveTime")!=null){
                    receiveTime.setTexts(hashMap.get("receiveTime").toString());
                    s_receiveTime = hashMap.get("receiveTime").toString();
                }
                if(hashMap.get("fileTitle")!=null){
                    fileTitle.setTexts(hashMap.get("fileTitle").toString());
                }
                // The record holds an urgency value code; its display name is requested through
                // the presenter instead of being shown directly.
                if(hashMap.get("urgency")!=null){
                    getmPresenter().getUrgrencyDegreeName(hashMap.get("urgency").toString());
                }
                if(hashMap.get("fromType")!=null){
                    setDocumentName(hashMap.get("fromType").toString());
                }
                // The ids are kept for resubmission and their names are requested for display.
                if (hashMap.get("nextUserIds") != null) {
                    selectedUsersId = hashMap.get("nextUserIds").toString();
                    getmPresenter().getNextUserName(hashMap.get("nextUserIds").toString());
                }
                if(hashMap.get("fromDept")!=null){
                    fromDept.setTexts(hashMap.get("fromDept").toString());
                }
                if(hashMap.get("creatorComm")!=null){
                    creatorComm.setTexts(hashMap.get("creatorComm").toString());
                }
                if(hashMap.get("leaderComm")!=null){
                    leaderComm.setTexts(hashMap.get("leaderComm").toString());
                }
                if(hashMap.get("deptComm")!=null){
                    deptComm.setTexts(hashMap.get("deptComm").toString());
                }
                if(hashMap.get("dept2Comm")!=null){
                    dept2Comm.setTexts(hashMap.get("dept2Comm").toString());

                }
                if(hashMap.get("grCadreLeaderComm")!=null){
                    grCadreLeaderComm.setTexts(hashMap.get("grCadreLeaderComm").toString());
                }
                // Attachments arrive as parallel comma lists. Names and URLs must split into the
                // same count or none are shown; resource ids are read at the same index, and
                // entries with an empty name or URL are dropped. Example: names "a.pdf,b.jpg",
                // URLs "u1,u2", ids "7,8" give two entries.
                if (hashMap.get("appAttachmentNames") != null && hashMap.get("appAttachmentUrls") != null) {
                    if (!TextUtils.isEmpty(hashMap.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(hashMap.get("appAttachmentUrls").toString())) {
                        String[] names = hashMap.get("appAttachmentNames").toString().split(",");
                        String[] URLs = hashMap.get("appAttachmentUrls").toString().split(",");
                        String[] resIds = hashMap.get("attachmentResIds").toString().split(",");
                        if (names.length == URLs.length) {
                            for (int i = 0; i < names.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(names[i]);
                                uploadFile.setAttachmentUrls(URLs[i]);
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
                break;
            case "LAUNCHTYPE_AGAIN_DEIT"://重新编辑
                // Edit mode takes deptId and deptName from procRecord. It then falls through into
                // the LAUNCHTYPE_DAIBAN branch, which fills the remaining fields.
                if (hashMap.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) hashMap.get("procRecord");
                    if (procRecord != null) {
                        // Example: a deptId of 15.0 is formatted to "15", parsed to 15 and stored
                        // as the string "15".
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))))) {
                            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId")));
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                    }
                }
                // 继续按待办的方式填充流程记录
            case "LAUNCHTYPE_DAIBAN":
                // For deptId the last assignment wins: departmentId when present, otherwise the
                // procRecord deptId as text (in edit mode the value set just above), otherwise "".
                if (hashMap.get("procRecord") != null) {
                    // Pending and re-edit records fill the same fields as the read-only case, but
                    // a missing fileNumber, receiveTime, fileTitle or fromType blanks the row
                    // instead of leaving it untouched.
                    LinkedTreeMap procRecord = (LinkedTreeMap) hashMap.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            // Example: a numeric 15.0 becomes "15" and a string "15" is kept as it
                            // is; re-edit keeps the value computed in its own branch.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        // With no applyTime in the record s_applyTime becomes "", which leaves
                        // procInsName with an empty date prefix.
                        s_applyTime = procRecord.get("applyTime") != null ? procRecord.get("applyTime").toString() : "";
                        fileNumber.setTexts(procRecord.get("fileNumber") != null ? procRecord.get("fileNumber").toString() : "");
                        receiveTime.setTexts(procRecord.get("receiveTime") != null ? procRecord.get("receiveTime").toString() : "");
                        fileTitle.setTexts(procRecord.get("fileTitle") != null ? procRecord.get("fileTitle").toString() : "");
                        if (procRecord.get("urgency") != null) {
                            getmPresenter().getUrgrencyDegreeName(procRecord.get("urgency").toString());
                        }
                        setDocumentName(procRecord.get("fromType") != null ? procRecord.get("fromType").toString() : "");
                        fromDept.setTexts(procRecord.get("fromDept") != null ? procRecord.get("fromDept").toString() : "");
                        if (procRecord.get("departmentId") != null) {
                            deptId = procRecord.get("departmentId") == null ? "" : new DecimalFormat("0").format(procRecord.get("departmentId"));
                        }
                        if(procRecord.get("creatorComm")!=null){
                            creatorComm.setTexts(procRecord.get("creatorComm").toString());
                        }
                        if(procRecord.get("leaderComm")!=null){
                            leaderComm.setTexts(procRecord.get("leaderComm").toString());
                        }
                        if(procRecord.get("deptComm")!=null){
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if(procRecord.get("dept2Comm")!=null){
                            dept2Comm.setTexts(procRecord.get("dept2Comm").toString());
                        }
                        if(procRecord.get("grCadreLeaderComm")!=null){
                            grCadreLeaderComm.setTexts(procRecord.get("grCadreLeaderComm").toString());
                        }
                        // Unlike the other branches, resource ids are not read and empty names are
                        // not filtered, and the joined strings are rebuilt from every entry, so
                        // existing files go out again on submit. Example: names "a,b", URLs
                        // "u1,u2" give attachmentUrls "u1,u2" and attachmentSizes "0,0".
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) {
                            if (!TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] names = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] URLs = procRecord.get("appAttachmentUrls").toString().split(",");
                                if (names.length == URLs.length) {
                                    for (int i = 0; i < names.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(names[i]);
                                        uploadFile.setAttachmentUrls(URLs[i]);
                                        uploadFile.setAttachmentSizes(0L);
                                        uploadFiles.add(uploadFile);
                                    }
                                    if (uploadFiles != null && uploadFiles.size() > 0) {
                                        rvUploadFiles.setVisibility(View.VISIBLE);
                                        uploadFileTitle.setVisibility(View.VISIBLE);
                                        mUploadFilesAdapter.notifyDatas();
                                        for (int i = 0; i < uploadFiles.size(); i++) {
                                            attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                            attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                            attachmentSizes = i == 0 ? (uploadFiles.get(i).getAttachmentSizes() + "") : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
                        // The result row's radio buttons keep s_result in step with the choice;
                        // the listener is bound only when a procRecord is present.
                        RadioGroup resultType = result.findViewById(R.id.radio);
                        resultType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                switch (i) {
                                    case R.id.radio_agree://同意
                                        s_result = "1";
                                        break;
                                    case R.id.radio_disagree://拒绝
                                        s_result = "2";
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
            // New process: the name falls back to the nickname when no real name is set.
            case "LAUNCHTYPE_NEW":
                if (hashMap.get("applyTime") != null) {
                    applyTime.setTexts(hashMap.get("applyTime").toString());
                    s_applyTime = hashMap.get("applyTime").toString();
                }
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            // Draft: every row except the four opinion rows is unlocked, each row is tagged with
            // its field id, and taps on the urgency and receive-time rows open their pickers.
            // Values are then copied from procRecord, skipping absent ones.
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    auditingContainer.setVisibility(View.GONE);
                    if (getUpUserInfo() != null && getUpUserInfo().getPosition() != null && (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) && getUpUserInfo().getPosition().equals("2")) {
                        auditingContainer.setVisibility(View.GONE);
                        oDatas.clear();
                        oDatas.add("各部门领导审阅");
                        oDatas.add("领导会签");
                        nextStep.setTexts("各部门领导审阅");
                        result.setVisibility(View.GONE);
                        userNames.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem proItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!proItem.getFieldId().equals("leaderComm") && !proItem.getFieldId().equals("deptComm") && !proItem.getFieldId().equals("dept2Comm") && !proItem.getFieldId().equals("grCadreLeaderComm")) {
                                proItem.setReadOnly("0");
                            }
                            // editText is captured per row, so each click listener writes into its
                            // own row's fieldInfo.
                            EditText editText = proItem.findViewById(R.id.fieldInfo);
                            proItem.setTag(proItem.getFieldId());
                            proItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                    if (tag.equals("urgency")) {
                                        showUrgencyDialog(editText);
                                    } else if (tag.equals("receiveTime")) {
                                        showDataDialog(editText);
                                    }
                                }
                            });
                        } else if (proContainer.getChildAt(i) instanceof NormalProgressNewItem) {
                            NormalProgressNewItem proItem = (NormalProgressNewItem) proContainer.getChildAt(i);
                            if (!proItem.getFieldId().equals("leaderComm") && !proItem.getFieldId().equals("deptComm") && !proItem.getFieldId().equals("dept2Comm") && !proItem.getFieldId().equals("grCadreLeaderComm")) {
                                proItem.setReadOnly("0");
                            }
                            EditText editText = proItem.findViewById(R.id.fieldInfo);
                            proItem.setTag(proItem.getFieldId());
                            proItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                    if (tag.equals("urgency")) {
                                        showUrgencyDialog(editText);
                                    } else if (tag.equals("receiveTime")) {
                                        showDataDialog(editText);
                                    }
                                }
                            });
                        }
                    }
                }

                // Only present values overwrite the rows, so fields missing from the draft keep
                // whatever they already showed.
                if (hashMap.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) hashMap.get("procRecord");
                    if(procRecord!=null){
                        if(procRecord.get("applyTime")!=null){
                            s_applyTime = procRecord.get("applyTime").toString();
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if(procRecord.get("name")!=null){
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if(procRecord.get("fileNumber")!=null){
                            fileNumber.setTexts(procRecord.get("fileNumber").toString());
                        }
                        if(procRecord.get("receiveTime")!=null){
                            receiveTime.setTexts(procRecord.get("receiveTime").toString());
                            s_receiveTime = procRecord.get("receiveTime").toString();
                        }
                        if(procRecord.get("fileTitle")!=null){
                            fileTitle.setTexts(procRecord.get("fileTitle").toString());
                        }
                        if(procRecord.get("urgency")!=null){
                            getmPresenter().getUrgrencyDegreeName(procRecord.get("urgency").toString());
                        }
                        if(procRecord.get("fromType")!=null){
                            setDocumentName(procRecord.get("fromType").toString());
                        }
                        if (procRecord.get("nextUserIds") != null) {
                            selectedUsersId = procRecord.get("nextUserIds").toString();
                            getmPresenter().getNextUserName(procRecord.get("nextUserIds").toString());
                        }
                        if(procRecord.get("fromDept")!=null){
                            fromDept.setTexts(procRecord.get("fromDept").toString());
                        }
                        if(procRecord.get("creatorComm")!=null){
                            creatorComm.setTexts(procRecord.get("creatorComm").toString());
                        }
                        if(procRecord.get("leaderComm")!=null){
                            leaderComm.setTexts(procRecord.get("leaderComm").toString());
                        }
                        if(procRecord.get("deptComm")!=null){
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if(procRecord.get("dept2Comm")!=null){
                            dept2Comm.setTexts(procRecord.get("dept2Comm").toString());

                        }
                        if(procRecord.get("grCadreLeaderComm")!=null){
                            grCadreLeaderComm.setTexts(procRecord.get("grCadreLeaderComm").toString());
                        }
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) {
                            if (!TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] names = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] URLs = procRecord.get("appAttachmentUrls").toString().split(",");
                                // The resource ids mark these entries as stored on the server, so
                                // later rebuilds of the joined strings skip them and removing one
                                // queues its id in delResIds.
                                String[] resIds = procRecord.get("attachmentResIds").toString().split(",");
                                if (names.length == URLs.length) {
                                    for (int i = 0; i < names.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(names[i]);
                                        uploadFile.setAttachmentUrls(URLs[i]);
                                        uploadFile.setAttachmentSizes(0L);
                                        uploadFile.setAttachmentResIds(resIds[i]);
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
                }
                break;
        }

        // For every config, each child row of proContainer is checked; a config whose fieldId
        // equals the row's field id sets fieldId and nodeId, adjusts the buttons and next steps,
        // and applies the config's readonly flag. Both fields are overwritten on each match, so
        // the last matching config is the one completeTask acts on.
        if (hashMap.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap> formConfigs = (ArrayList<LinkedTreeMap>) hashMap.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem proItem = (NormalProgressItem) proContainer.getChildAt(j);
                            // The config's fieldId has to be non-null here, because equals is
                            // called on it before the null-safe read below.
                            if (formConfigs.get(i) != null && formConfigs.get(i).get("fieldId").equals(proItem.getFieldId())) {
                                fieldId = formConfigs.get(i).get("fieldId") != null ? formConfigs.get(i).get("fieldId").toString() : "";
                                nodeId = formConfigs.get(i).get("nodeId") != null ? formConfigs.get(i).get("nodeId").toString() : "";
                                XLog.e("收文拟办--->" + nodeId);
                                // Node and field pairs are matched first; usertask1 on deptComm
                                // shows both agree and reject. A node whose pair is not listed
                                // falls to the node-only branches further down.
                                if (nodeId.equals("usertask1") && fieldId.equals("deptComm")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                } else if ((nodeId.equals("usertask3") && fieldId.equals("creatorComm")) || (nodeId.equals("usertask4") && fieldId.equals("creatorComm"))) {
                                    // 这些节点保持当前界面
                                } else if (nodeId.equals("usertask5") && fieldId.equals("dept2Comm")) {
                                    // usertask5 on dept2Comm offers two choices, assigning
                                    // handlers or finishing back to the starter, with assigning
                                    // preselected and the comment row unlocked.
                                    auditingContainer.setVisibility(View.GONE);
                                    oDatas.clear();
                                    oDatas.add("指派相关人员办理");
                                    oDatas.add("办结交发起人");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("指派相关人员办理");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask2") && fieldId.equals("leaderComm")) {
                                    // usertask2 on leaderComm fixes the next-step text with its
                                    // arrow hidden and empties oDatas, so the row no longer opens
                                    // a wheel; only agree is shown.
                                    auditingContainer.setVisibility(View.GONE);
                                    oDatas.clear();
                                    nextStep.setTexts("拟办人");
                                    nextStep.setShowArrow(false);
                                    userNames.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask6") && fieldId.equals("grCadreLeaderComm")) {
                                    // usertask6 on grCadreLeaderComm removes the next-step and
                                    // user rows and shows only the agree button.
                                    auditingContainer.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask7") && fieldId.equals("creatorComm")) {
                                    // usertask7 on creatorComm relabels the user row as copy
                                    // recipients and the agree button as 办结; completeTask's
                                    // usertask7 branch puts the picked ids under copysUserIds when
                                    // the next-step area and user row are visible.
                                    auditingContainer.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    userNames.setTvFieldId("抄送给：");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    txt_oa_ty.setText("办结");
                                } else if (nodeId.equals("usertask2")) {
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
                                    auditingContainer.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask5")) {
                                    oDatas.clear();
                                    oDatas.add("办结");
                                    comment.setReadOnly("0");
                                    nextStep.setReadOnly("0");
                                    nextStep.setTexts("结束");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                }
                                // readonly arrives as a number, so 1.0 becomes "1" and 0.0 becomes
                                // "0"; the tag set next is what the click listener below reads.
                                proItem.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                proItem.setTag(formConfigs.get(i).get("fieldId"));
                                EditText editText = proItem.findViewById(R.id.fieldInfo);
                                proItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tag = (String) v.getTag();
                                        if (tag.equals("urgency")) {
                                            showUrgencyDialog(editText);
                                        } else if (tag.equals("receiveTime")) {
                                            showDataDialog(editText);
                                        }
                                    }
                                });
                            }
                        } else if (proContainer.getChildAt(j) instanceof NormalProgressNewItem) {
                            NormalProgressNewItem proItem = (NormalProgressNewItem) proContainer.getChildAt(j);
                            if (formConfigs.get(i) != null && formConfigs.get(i).get("fieldId").equals(proItem.getFieldId())) {
                                fieldId = formConfigs.get(i).get("fieldId") != null ? formConfigs.get(i).get("fieldId").toString() : "";
                                nodeId = formConfigs.get(i).get("nodeId") != null ? formConfigs.get(i).get("nodeId").toString() : "";
                                XLog.e("收文拟办--->" + nodeId);
                                if (nodeId.equals("usertask1") && fieldId.equals("deptComm")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                } else if ((nodeId.equals("usertask3") && fieldId.equals("creatorComm")) || (nodeId.equals("usertask4") && fieldId.equals("creatorComm")) || (nodeId.equals("usertask5") && fieldId.equals("dept2Comm"))) {
                                    // 这些节点保持当前界面
                                } else if (nodeId.equals("usertask2") && fieldId.equals("leaderComm")) {
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask6") && fieldId.equals("grCadreLeaderComm")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask7") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    userNames.setTvFieldId("抄送给：");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    txt_oa_ty.setText("办结");
                                } else if (nodeId.equals("usertask2")) {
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
                                    auditingContainer.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask5")) {
                                    oDatas.clear();
                                    oDatas.add("办结");
                                    comment.setReadOnly("0");
                                    nextStep.setReadOnly("0");
                                    nextStep.setTexts("结束");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                }
                                proItem.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                proItem.setTag(formConfigs.get(i).get("fieldId"));
                                EditText editText = proItem.findViewById(R.id.fieldInfo);
                                proItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tag = (String) v.getTag();
                                        if (tag.equals("urgency")) {
                                            showUrgencyDialog(editText);
                                        } else if (tag.equals("receiveTime")) {
                                            showDataDialog(editText);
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
     * Shows a bottom sheet with date, hour, minute and second wheels. Confirming writes "D H:M:S"
     * into tvView and s_receiveTime, where D, H, M and S are the selected items of the four
     * wheels.
     */
    private void showDataDialog(EditText tvView) {
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = (DateWheelView) view1.findViewById(R.id.wv_date);
        DateWheelView wv_time = (DateWheelView) view1.findViewById(R.id.wv_time);
        DateWheelView wv_hour = (DateWheelView) view1.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = (DateWheelView) view1.findViewById(R.id.wv_minute);
        DateWheelView wv_second = (DateWheelView) view1.findViewById(R.id.wv_second);
        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);

        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);
        // The wheel listeners only log the selection; the values are read through getSelectedItem
        // when OK is pressed.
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

        TextView ok = (TextView) view1.findViewById(R.id.tv_ok);
        TextView cancel = (TextView) view1.findViewById(R.id.tv_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bottomDialog refers to the sheet created below at show time, so OK and cancel
                // dismiss that sheet.
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem()+" "+wv_hour.getSelectedItem()+":"+wv_minute.getSelectedItem()+":"+wv_second.getSelectedItem();
                s_receiveTime = date;
                tvView.setText(date);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // While a sheet is already showing, no second one opens and the view built above is
        // discarded.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view1);
        bottomDialog.show();
    }

    /**
     * Appends each degree as "label#value", e.g. label L with value "2" gives "L#2", and shows the
     * label when its value equals s_urgency. String.equals only matches when the map value is
     * itself a String.
     */
    public void showUrgencyDegreeType(List<HashMap<String,Object>> degrees){
        for (int i=0;i<degrees.size();i++){
            mDatas.add(degrees.get(i).get("label").toString()+"#"+degrees.get(i).get("value").toString());
            if(Tools.notEmpty(s_urgency) && s_urgency.equals(degrees.get(i).get("value"))){
                urgency.setTexts(degrees.get(i).get("label").toString());
            }
        }
    }

    /**
     * Shows the urgency wheel. mText is preset to the first option so confirming without scrolling
     * takes it, and cancel restores the value held before the dialog opened. Confirm writes only
     * the label to the row, while mText keeps "label#value" for submission.
     */
    private void showUrgencyDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            final View root = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView titleV = (TextView) root.findViewById(R.id.title);
            titleV.setText("请选择紧急类型");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);//点击屏幕不消失
            WheelView wheelView = (WheelView) root.findViewById(R.id.wheelview);
            final String oldText = mText;
            mText = "";
            wheelView.setOffset(2);
            wheelView.setItems(mDatas);
            wheelView.setSeletion(0);
            mText = mDatas.get(0);

            Button btnConfirm = (Button) root.findViewById(R.id.btn);
            Button btnCancel = (Button) root.findViewById(R.id.cancel);

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(mText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mText = oldText;
                    loadingDialog.dismiss();
                }
            });

            loadingDialog.setContentView(root, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Document-type wheel over nDatas with the same layout; unlike the urgency wheel, cancel does
     * not restore nText, which keeps the first item set when the dialog opened.
     */
    private void showDocumentTypeDialog(TextView tvView) {
        if (nDatas.size() > 0) {
            final View root = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);//点击屏幕不消失
            WheelView wheelView = (WheelView) root.findViewById(R.id.wheelview);
            nText = "";
            wheelView.setOffset(2);
            wheelView.setItems(nDatas);
            wheelView.setSeletion(0);
            nText = nDatas.get(0);

            Button btnConfirm = (Button) root.findViewById(R.id.btn);
            Button btnCancel = (Button) root.findViewById(R.id.cancel);

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    nText = item;
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(nText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });

            loadingDialog.setContentView(root, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * @param procStatus    0 发送
     *                      1 暂存待发
     */
    public void startProcessInstance(int procStatus) {
        // Validates and submits the form: procStatus 0 sends and 1 saves a draft, and any other
        // value skips validation and submits with the defaults below. num is reset here for
        // getWorkday.
        num = 0;
        HashMap<String, String> hashMap = new HashMap<>();
        if (getUpUserInfo() != null) {
            hashMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        hashMap.put("procDefId", procDefId);
        // recordId defaults to "" and is replaced only for drafts and re-edits.
        hashMap.put("recordId", "");
        hashMap.put("procInsType","2");
        if(LAUNCHTYPE.equals("LAUNCHTYPE_NEW")){
            if (getUpUserInfo() != null) {
                hashMap.put("name", getUpUserInfo().getNickname());
            }
        }
        switch (procStatus) {
            case 0:
                // Checks run in a fixed order; the first failure shows its alert and returns
                // without submitting, and showAlert also re-enables the send button.
                if (Tools.isEmpty(fileNumber.getTexts())) {
                    showAlert("请输入文号");
                    return;
                }
                // The receive time is checked through s_receiveTime, not the row text, so it must
                // come from a loaded record or from the date picker.
                if (Tools.isEmpty(s_receiveTime)) {
                    showAlert("请选择收文时间");
                    return;
                }
                if (Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                }
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择紧急程度");
                    return;
                }
                if (Tools.isEmpty(fromType.getTexts())) {
                    showAlert("请输入来文方式");
                    return;
                }
                if (Tools.isEmpty(fromDept.getTexts())) {
                    showAlert("请输入来文单位");
                    return;
                }
                // Drafts need at least one attachment in the list or in the joined URLs; new
                // processes need a non-empty joined URL string, which holds only newly uploaded
                // files.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && uploadFiles.size() == 0 && Tools.isEmpty(attachmentUrls)) {
                    showAlert("该流程必须上传附件,请先选择附件!");
                    return;
                }
                if(LAUNCHTYPE.equals("LAUNCHTYPE_NEW") && Tools.isEmpty(attachmentUrls)){
                    showAlert("该流程必须上传附件,请先选择附件!");
                    return;
                }

                // A next handler is required only while the next-step area and the user row are
                // both visible.
                if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE) {
                    if (Tools.isEmpty(selectedUsersId)) {
                        showAlert("请选择下一步办理人");
                        return;
                    }
                }
                if (getUpUserInfo() != null) {
                    hashMap.put("name", getUpUserInfo().getNickname());
                }
                // Drafts and re-edits send their record id and no subType; every other type sends
                // subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    hashMap.put("recordId", recordId);
                } else if(LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")){
                    hashMap.put("recordId", recordId);
                }else {
                    hashMap.put("subType", "submit");
                }
                break;
            // Saving repeats the field checks but needs neither attachments nor a next handler.
            case 1:
                if (Tools.isEmpty(fileNumber.getTexts())) {
                    showAlert("请输入文号");
                    return;
                }
                if (Tools.isEmpty(s_receiveTime)) {
                    showAlert("请选择收文时间");
                    return;
                }
                if (Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                }
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择紧急程度");
                    return;
                }
                if (Tools.isEmpty(fromType.getTexts())) {
                    showAlert("请输入来文方式");
                    return;
                }
                if (Tools.isEmpty(fromDept.getTexts())) {
                    showAlert("请输入来文单位");
                    return;
                }
                hashMap.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    hashMap.put("recordId", recordId);
                }
                break;
        }
        // Example: an applyTime in yyyy-MM-dd form loses its dashes, so name N and title T give
        // "yyyyMMdd-N-收文-T".
        hashMap.put("procInsName", s_applyTime.replace("-", "") + "-" + name.getTexts() + "-收文-" + fileTitle.getTexts());
        // The name row's text replaces any nickname put under name earlier in this method.
        hashMap.put("name", name.getTexts());
        hashMap.put("applyTime", s_applyTime);
        hashMap.put("fileNumber", fileNumber.getTexts());
        hashMap.put("receiveTime", receiveTime.getTexts());
        hashMap.put("fileTitle", fileTitle.getTexts());
        // Sends only the value code: "L#2" gives "2", and a selection without "#" gives "".
        hashMap.put("urgency", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");
        hashMap.put("fromType", fromType.getTexts());
        hashMap.put("fromDept", fromDept.getTexts());
        if (getUpUserInfo() != null) {
            // The creator opinion is sent with the nickname and current time appended and a CRLF
            // ending, while comment carries the bare opinion text.
            hashMap.put("creatorComm", creatorComm.getTexts() + "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n");
        }
        hashMap.put("deptComm", deptComm.getTexts());
        hashMap.put("dept2Comm", dept2Comm.getTexts());
        hashMap.put("grCadreLeaderComm", grCadreLeaderComm.getTexts());
        hashMap.put("comment", creatorComm.getTexts());
        hashMap.put("creatorCommResult", "1");
        hashMap.put("leaderComm", "");
        hashMap.put("creatorCommSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
        hashMap.put("creator", "0");
        // Strips one leading comma left when the first list entry was skipped during a rebuild,
        // e.g. ",u" becomes "u".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll treats the configured base URL constant as a regular expression and removes
        // every match, so URLs are sent relative to that base.
        hashMap.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL,""));
        hashMap.put("attachmentNames", attachmentNames);
        hashMap.put("attachmentSizes", attachmentSizes);
        hashMap.put("delResIds", delResIds);
        hashMap.put("nextStep", "true");
        if (getUpUserInfo() != null) {
            hashMap.put("position", getUpUserInfo().getPosition()+"");
        }
        hashMap.put("deptId", deptId);
        // The next-step text maps to inputCondition: 各部门领导审阅 gives "deptLeader", 领导会签 gives "yes",
        // and any other text or a hidden row gives "no".
        if (nextStep.getVisibility() == View.VISIBLE && nextStep.getTexts().equals("各部门领导审阅")) {
            hashMap.put("inputCondition", "deptLeader");
        } else if (nextStep.getVisibility() == View.VISIBLE && nextStep.getTexts().equals("领导会签")) {
            hashMap.put("inputCondition", "yes");
        } else {
            hashMap.put("inputCondition", "no");
        }
        if (getUpUserInfo() != null) {
            hashMap.put("userName", getUpUserInfo().getNickname());
        }
        hashMap.put("taskId", "");
        // Position "2" users who send are handed to OaNextCollectLeaderFsActivity with the whole
        // map and deptId instead of submitting here; saves go straight to the presenter.
        if (getUpUserInfo() != null && getUpUserInfo().getPosition() != null && getUpUserInfo().getPosition().equals("2") && procStatus == 0) {
            Intent intent = new Intent(this, OaNextCollectLeaderFsActivity.class);
            intent.putExtra("deptId", deptId);
            intent.putExtra("completeParams", hashMap);
            context.startActivity(intent);
        } else {
            getmPresenter().startProcessInstance(hashMap);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ll_oa_fs:
                // Send, save, reject and agree all pass the same fast-click guard, which shows a
                // toast instead of acting.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(1);
                }
                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    // s_result is set first, though completeTask builds its map from the int
                    // argument; nothing happens without user info.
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
            case R.id.btn_process_recall:
                // Recall and stop go through a confirm dialog first.
                showChDialog();
                break;
            case R.id.collection_more:
                openMorePop();
                break;
            case R.id.btn_process_view_traces:
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.tv_urge:
                HashMap<String,String> urgeParams = new HashMap<>();
                // procDefId comes from initData, while creator and procInsId are set only by
                // initDefautData's urge branch and are null otherwise.
                urgeParams.put("creator",creator);
                urgeParams. put("procDefId",procDefId);
                urgeParams.put("procInsId",procInsId);
                urgeParams.put("oldProcInsIds","");
                getmPresenter().taskUrge(urgeParams);
                break;
            case R.id.ll_oa_show_lc:
                TaskExecutionActivity.launch(this,getIntent().getStringExtra("traceId"));
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
        }
    }

    /**
     * Confirms a stop or recall: started records (FAQI) are stopped, handled records (YIBAN) are
     * recalled with actId, and for any other type confirm only closes the dialog.
     */
    private void showChDialog() {
        final View root = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = (LinearLayout) root.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = (LinearLayout) root.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {//停止
                    HashMap<String,String> params = new HashMap<>();
                    params.put("recordId",recordId);
                    params.put("procInsId",getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(params);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {//撤回
                    HashMap<String,String> params = new HashMap<>();
                    params.put("recordId",recordId);
                    params.put("activityId",actId);
                    if (getUpUserInfo() != null) {
                        params.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    params.put("procInsId",getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(params);
                }
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(root, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Attachment source sheet: file chooser (request 108), gallery (101) or the camera through
     * openCamera (100). Each choice clears the temporary upload values and closes the sheet
     * whether or not the permission check passed.
     */
    private void fjDialog() {
        final View root = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(root, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        root.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {//选择附件
                    Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                    intent1.setType("*/*");
                    intent1.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent1, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        root.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {//选择照片
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent1, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        root.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {//拍照
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }


    private void completeTask(int result) {
        // Needs user info, because the nickname is read without a check; both onClick callers test
        // getUpUserInfo() first. comment_user is "    nickname    time\r\n" and is appended after
        // each opinion.
        String comment_user = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        HashMap<String, String> hashMap = new HashMap<>();
        if (getUpUserInfo() != null) {
            hashMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        hashMap.put("taskId", taskId);
        hashMap.put("recordId", recordId);
        hashMap.put("nodeId", nodeId);
        hashMap.put("result", result == 1 ? "1" : "2");
        hashMap.put("comment", result == 1 ? "同意" : "驳回");
        // Opinion text with a default: an empty comment row gives "同意" for agree and "驳回" for
        // reject.
        String tmpComment = result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
        // Branches on the field chosen by the form configs and checks nodeId inside; the
        // "usertaskN" cases match only if a config's fieldId carries such a value.
        switch (fieldId) {
            case "deptComm":
                if (nodeId.equals("usertask1")) {
                    // Example: agree with an empty dept row sends deptComm "同意" followed by
                    // comment_user, and comment "同意".
                    String deptComment = result == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts());
                    hashMap.put("deptComm", deptComment + comment_user);
                    hashMap.put("comment", deptComment);
                    hashMap.put("deptResult", result == 1 ? "1" : "2");
                    hashMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                }
                break;
            case "leaderComm":
                if (nodeId.equals("usertask2")) {
                    // The leader opinion is appended after the existing text and a CRLF, so
                    // earlier opinions stay in the field.
                    hashMap.put("leaderComm", leaderComm.getTexts() + "\r\n" + tmpComment + comment_user);
                    hashMap.put("comment", tmpComment);
                    hashMap.put("leaderResult", result == 1 ? "1" : "2");
                    hashMap.put("leaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                }
                break;
            case "creatorComm":
                // A pending task on this field cannot proceed without handler names; the toast
                // replaces submission.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") && TextUtils.isEmpty(userNames.getTexts())) {
                    ToastUtil.showShort(context, "请选择办理人");
                    return;
                }

                if (nodeId.equals("usertask3") || nodeId.equals("usertask4")) {
                    // For usertask3 and usertask4 the new opinion goes before the existing text,
                    // the reverse order of the leader field.
                    hashMap.put("creatorComm", tmpComment + comment_user + creatorComm.getTexts());
                    hashMap.put("comment", tmpComment);
                    hashMap.put("creatorResult", result == 1 ? "1" : "2");
                    hashMap.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                    // inputCondition is set only for the two review choices; any other step leaves
                    // it out while nextStep is still "true".
                    if (nextStep.getVisibility() == View.VISIBLE) {
                        if (nextStep.getTexts().equals("各部门领导审阅")) {
                            hashMap.put("inputCondition", "deptLeader");
                        } else if (nextStep.getTexts().equals("领导会签")) {
                            hashMap.put("inputCondition", "countersign");
                        }
                        hashMap.put("nextStep", "true");
                    }
                    if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE) {
                        if (Tools.notEmpty(selectedUsersId)) {
                            hashMap.put("nextUserIds", selectedUsersId);
                        }
                    }
                } else if (nodeId.equals("usertask7")){
                    hashMap.put("creatorComm", creatorComm.getTexts() + "\r\n" + tmpComment + comment_user);
                    hashMap.put("comment", tmpComment);
                    hashMap.put("creatorResult", result == 1 ? "1" : "2");
                    hashMap.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                    if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE) {
                        if (Tools.notEmpty(selectedUsersId)) {
                            hashMap.put("copysUserIds", selectedUsersId);
                        }
                    }
                }
                break;
            case "dept2Comm":
                if (nodeId.equals("usertask5")) {
                    hashMap.put("dept2Comm", tmpComment + comment_user + dept2Comm.getTexts());
                    hashMap.put("comment", tmpComment);
                    hashMap.put("dept2Result", result == 1 ? "1" : "2");
                    hashMap.put("dept2SubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                }
                break;
            case "grCadreLeaderComm":
                if (nodeId.equals("usertask6")) {
                    hashMap.put("grCadreLeaderComm", grCadreLeaderComm.getTexts() + "\r\n" + tmpComment + comment_user);
                    hashMap.put("comment", tmpComment);
                    hashMap.put("grCadreLeaderResult", result == 1 ? "1" : "2");
                    hashMap.put("grCadreLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                }
                break;
            case "usertask2":
                // Here the outcome comes from the result row; a disagreement is sent as "3" with
                // the default text "不同意".
                if (this.result.getAgree().equals("1")) {
                    hashMap.put("result", "1");
                    hashMap.put("comment", Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts());
                    hashMap.put("leaderComm", (leaderComm.getTexts()) + (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) + comment_user);
                    hashMap.put("leaderResult", "1");
                } else {
                    hashMap.put("result", "3");
                    hashMap.put("comment", Tools.isEmpty(comment.getTexts()) ? "不同意" : comment.getTexts());
                    hashMap.put("leaderComm", (leaderComm.getTexts()) + (Tools.isEmpty(comment.getTexts()) ? "不同意" : comment.getTexts()) + comment_user);
                    hashMap.put("leaderResult", "3");
                }
                hashMap.put("leaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                hashMap.put("isMultiInstance", "true");
                if (getUpUserInfo() != null) {
                    hashMap.put("checkName", getUpUserInfo().getNickname());
                }
                break;
            case "usertask1":
                // Agreeing needs selected handlers; rejecting may go without them and then sends
                // an empty nextUserIds.
                if (Tools.isEmpty(selectedUsersId) && result == 1) {
                    showAlert("请选择下一步办理人");
                    return;
                }
                hashMap.put("deptComm", deptComm.getTexts() + tmpComment + comment_user);
                hashMap.put("comment", tmpComment);
                hashMap.put("deptResult", result == 1 ? "1" : "2");
                hashMap.put("nextStep", "true");
                hashMap.put("inputCondition", "countersign");
                hashMap.put("nextUserIds", selectedUsersId);
                hashMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":
                if (Tools.isEmpty(selectedUsersId) && result == 1) {
                    showAlert("请选择下一步办理人");
                    return;
                }
                hashMap.put("creatorComm", creatorComm.getTexts() + "\r\n" + (result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + comment_user);
                hashMap.put("comment", result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                hashMap.put("creatorResult", result == 1 ? "1" : "2");
                hashMap.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                hashMap.put("nextStep", "true");
                hashMap.put("nextUserIds", selectedUsersId);
                hashMap.put("inputCondition", "deptLeader");
                break;
            case "usertask4":
                // Example: step 基础干部 with agree and users "5,6" sends nextUserIds "5,6" and
                // inputCondition "grCadreLeader"; 办结 sends nextUserIds "" and "banjie". Any other
                // step text sends neither key.
                if (nextStep.getTexts().equals("基础干部")) {
                    hashMap.put("dept2Comm", dept2Comm.getTexts() + "\r\n" + (result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + comment_user);
                    hashMap.put("comment", result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                    if (Tools.isEmpty(selectedUsersId) && result == 1) {
                        showAlert("请选择下一步办理人");
                        return;
                    }
                    hashMap.put("nextUserIds", selectedUsersId);
                    hashMap.put("inputCondition", "grCadreLeader");
                } else if (nextStep.getTexts().equals("办结")) {
                    hashMap.put("dept2Comm", dept2Comm.getTexts() + "\r\n" + (result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + comment_user);
                    hashMap.put("comment", result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                    hashMap.put("nextUserIds", "");
                    hashMap.put("inputCondition", "banjie");
                }
                hashMap.put("dept2Result", result == 1 ? "1" : "2");
                hashMap.put("dept2SubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                hashMap.put("isMultiInstance", "true");
                hashMap.put("nextStep", "true");
                break;
            case "usertask5":
                hashMap.put("grCadreLeaderComm", grCadreLeaderComm.getTexts() + (result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + comment_user);
                hashMap.put("comment", result == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                hashMap.put("grCadreLeaderResult", result == 1 ? "1" : "2");
                hashMap.put("grCadreLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                hashMap.put("isMultiInstance", "true");
                break;
        }

        // Agreeing on dept2Comm, leaderComm or deptComm hands the map, deptId and outcome to the
        // matching next-step screen and returns; every other case is completed (agree) or rejected
        // here.
        if (!TextUtils.isEmpty(fieldId)) {
            if (fieldId.equals("dept2Comm") && result == 1) {
                Intent intent = new Intent(this, OaNextCollectStepActivity.class);
                intent.putExtra("type", result);
                intent.putExtra("deptId", deptId);
                intent.putExtra("completeParams", hashMap);
                context.startActivity(intent);
                return;
            } else if (fieldId.equals("leaderComm") && result == 1) {
                Intent intent = new Intent(this, OaNextCollectZrStepActivity.class);
                intent.putExtra("type", result);
                intent.putExtra("deptId", deptId);
                intent.putExtra("completeParams", hashMap);
                context.startActivity(intent);
                return;
            } else if (fieldId.equals("deptComm") && result == 1) {
                Intent intent = new Intent(this, OaNextCollectLeaderStepActivity.class);
                intent.putExtra("type", result);
                intent.putExtra("deptId", deptId);
                intent.putExtra("completeParams", hashMap);
                context.startActivity(intent);
                return;
            }
        }
        if(result == 1){
            getmPresenter().completeTask(hashMap);
        }else {
            getmPresenter().rejectProcess(hashMap);
        }
    }


    /**
     * Shows the More popup once at a time: started and handled types get trace, flow and recall
     * entries, drafts and new processes get save.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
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

    /**
     * Shows the upload source popup unless a popup is already showing.
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * Built with this activity as the view click listener, then shown against the bottom bar with
     * a y offset of minus the popup height plus the bar's measured height, which moves it up from
     * below the bar.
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


    /**
     * True only when endTime falls on a later day than startTime; equal days and unparsable input
     * give false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        boolean isAfter = false;
        try {
            java.util.Date startDate = sdf.parse(startTime);
            java.util.Date endDate = sdf.parse(endTime);
            long ret = endDate.getTime() - startDate.getTime();
            if (ret > 0) {
                isAfter = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isAfter;
    }

    //获取开始和结束时间之间可请假天数
    public double getWorkday(String startDay, String endDay, String startHalf, String endHalf) {
        // Counts leave days between two yyyy-MM-dd dates, both inclusive, skipping non-workdays,
        // then trims half days. startHalf is the half the leave starts in and endHalf the half it
        // ends in, each "am" or "pm". The count is added to the num field, which is not reset
        // here. A date that cannot be parsed returns num unchanged.
        try {
            java.util.Date a = sdf.parse(startDay);
            java.util.Date b = sdf.parse(endDay);

            long df = b.getTime() - a.getTime();//毫秒差值
            long day = 24 * 60 * 60 * 1000;
            java.util.Date c = new java.util.Date(a.getTime());

            // Counts each calendar day from start to end inclusive in 24-hour steps; equal dates
            // run the loop once.
            while (df >= 0) {
                Boolean ifBool = isWorkday(sdf.format(c));// 判断当前日期是否是工作日
                if (ifBool) {
                    num++;
                }
                c = new java.util.Date(c.getTime() + day);
                df = df - day;
            }
            boolean startDayIsWorkday = isWorkday(startDay);
            boolean endDayIsWorkday = isWorkday(endDay);
            // Example: five workdays in a row count 5; "am" to "pm" keeps 5, a shared half such as
            // "am" to "am" gives 4.5, and "pm" to "am" gives 4.
            if (startDayIsWorkday && endDayIsWorkday) {// 如果首尾两天都是工作日
                if (startHalf.equals(endHalf)) {
                    num = num - 0.5;
                } else if (startHalf.equals("pm") && endHalf.equals("am")) {
                    num = num - 1.0;
                }
            } else {
                // When only one end is a workday, only that end can trim half a day: a "pm" start
                // or an "am" end.
                if (startDayIsWorkday && !endDayIsWorkday) {
                    if (startHalf.equals("pm")) {
                        num = num - 0.5;
                    }
                }
                if (endDayIsWorkday && !startDayIsWorkday) {
                    if (endHalf.equals("am")) {
                        num = num - 0.5;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * When Date.toString shows a CST zone, its parts "EEE MMM dd HH:mm:ss zzz yyyy" are reordered
     * into "EEE MMM dd yyyy HH:mm:ss GMT+0800" and parsed with the deprecated Date.parse;
     * otherwise the toString text is parsed back as it is.
     */
    private java.util.Date getGMTTime(java.util.Date localtiem) {
        if (localtiem.toString().indexOf("CST") > 0) {
            String[] split = localtiem.toString().split(" ");
            String gmtstr = split[0] + " " + split[1] + " " + split[2] + " " + split[5] + " " + split[3] + " " + "GMT" + "+0800";
            java.util.Date d = new java.util.Date(Date.parse(gmtstr));
            return d;
        } else {
            java.util.Date d = new java.util.Date(localtiem.toString());
            return d;
        }
    }

    /**
     * A listed day off returns false; Saturday and Sunday return true only when listed as working
     * days; other weekdays return true. The lists are comma-separated preference strings matched
     * by exact text, so dates must be given in the same format as stored.
     */
    private boolean isWorkday(String strDate) throws ParseException {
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
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr = new ArrayList<>();
        } else {
            // Unlike the other three lists this one always splits; a value without a comma still
            // yields a one-element list.
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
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
        java.util.Date strdate;
        // An empty date checks today's weekday, while the list lookups still use the empty string.
        if (Tools.isEmpty(strDate)) {
            strdate = new java.util.Date();
        } else {
            strdate = sdf.parse(strDate);
        }
        boolean jjrFlag = jjr != null && jjr.contains(strDate);
        boolean txrFlag = txr != null && txr.contains(strDate);
        boolean nextJjrFlag = nextJjr != null && nextJjr.contains(strDate);
        boolean nextTxrFlag = nextTxr != null && nextTxr.contains(strDate);
        if (jjrFlag || nextJjrFlag) {  // 不需要上班
            return false;
        } else {
            // Date.getDay gives 0 for Sunday and 6 for Saturday, in the default time zone.
            int day = strdate.getDay();
            if (day == 0 || day == 6) {// 周末
                if (txrFlag || nextTxrFlag) {  // 需要上班
                    return true;
                } else {// 不需要上班
                    return false;
                }
            } else {// 不是周末
                return true;
            }
        }
    }

    /**
     * Wires the buttons of the two popup layouts that showPop builds; any other layout gets no
     * listeners here.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(CollectionUpNewActivity.this, "点击速度过快，请休息一会");
                        } else {
                            startProcessInstance(1);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete and send in this popup only show an alert with their label.
                        showAlert("删除");
                    }
                });
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same stop or recall as showChDialog, but it runs at once without a
                        // confirm dialog and leaves the popup open.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {//停止
                            HashMap<String,String> params = new HashMap<>();
                            params.put("recordId",recordId);
                            params.put("procInsId",getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(params);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {//撤回
                            HashMap<String,String> params = new HashMap<>();
                            params.put("recordId",recordId);
                            params.put("activityId",actId);
                            params.put("userId", String.valueOf(getUpUserInfo().getId()));
                            params.put("procInsId",getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(params);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(CollectionUpNewActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(CollectionUpNewActivity.this,getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;

            // Same three sources and request codes as fjDialog, closing the popup instead of a
            // dialog.
            case R.layout.popup_uploading:
                LinearLayout accessory = view.findViewById(R.id.accessory_uploading);
                LinearLayout picture = view.findViewById(R.id.picture_uploading);
                LinearLayout takePicture = view.findViewById(R.id.take_picture_uploading);

                accessory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {//选择附件
                            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                            intent1.setType("*/*");
                            intent1.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent1, "请选择文件"), 108);
                        }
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
                        if (PermissionUtils.isCameraPermission(context, 8002)) {//选择照片
                            Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
                takePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8001)) {//拍照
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
     * The photo goes to a timestamp-named .jpg under the "/image/" folder of Tools.getSDPath. From
     * Android 7 a FileProvider content URI with write permission is passed, since apps targeting
     * that level cannot share file URIs; older versions get a file URI.
     */
    private void openCamera() {
        // 创建File对象，用于存储拍照后的图片
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent1.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            // 从文件中创建uri
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent1, 100);
    }

    /**
     * Camera results read tempFile, gallery and file results read the returned URI; each records
     * the name and size, shows the progress prompt and uploads with a callback that posts the
     * result to mHandler. Code 109 takes picked user names and ids.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100://相机
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) return;
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery uploads use "userId_timestamp.jpg" as the stored name;
                    // the upload starts only with user info, after the progress prompt is already
                    // showing.
                    if (getUpUserInfo() != null)
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, s -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = s;
                            mHandler.sendMessage(msg);
                        });
                }
                break;
            case 101://相册
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) return;
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null)
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, s -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = s;
                            mHandler.sendMessage(msg);
                        });
                }
                break;
            case 108://文件
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) return;
                    // File uploads keep the original file name; a URI with no resolvable path ends
                    // with an alert and no upload.
                    String uriPath = FileHelper.getFileAbsolutePath(context, uri);
                    if (uriPath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(uriPath).getName();
                    tempAttachmentSizes = new File(uriPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, uriPath, s -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = s;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 109://选择人员
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }

    /**
     * Appends the just-uploaded file and rebuilds the joined strings from entries without a
     * resource id. Example: an empty list plus URL u, name n and size 2048 gives "u", "n" and
     * "2048".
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
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {//线上数据不加
                    attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                    attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                    attachmentSizes = i == 0 ? (uploadFiles.get(i).getAttachmentSizes() + "") : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
     * Shows the message and finishes the screen two seconds later.
     */
    public void doFinishSuccess(String msg) {
        super.showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }

    /**
     * Every alert also re-enables the send button, undoing any disable done elsewhere.
     */
    @Override
    public void showAlert(String msg) {
        super.showAlert(msg);
        ll_oa_fs.setEnabled(true);
    }

    /**
     * Expects "label#value": mText keeps the whole string for submission and the row shows only
     * the label.
     */
    public void setUrgrencyDegreeName(String degreeName){
        mText = degreeName;
        urgency.setTexts(degreeName.split("#")[0]);
    }

    /**
     * Unlike urgency, the document type is stored and shown exactly as given.
     */
    public void setDocumentName(String documentName){
        nText = documentName;
        fromType.setTexts(documentName);
    }

    /**
     * Joins names with commas and drops the trailing one: ["A","B"] gives "A,B", and an empty list
     * clears the row.
     */
    public void showSelectedUser(ArrayList<String> successList){
        String result = "";
        for (int i = 0; i < successList.size(); i++) {
            result = result + successList.get(i).toString() + ",";
        }
        if (successList.size() != 0) {
            userNames.setTexts(result.substring(0, result.length() - 1));
        } else {
            userNames.setTexts(result);
        }
    }

    public void setDeptName(String deptName) {
    }

    /**
     * Appends each department as "name#id", with ids such as 15.0 written as "15". For new
     * processes the first department fills the row and deptId; with exactly one department the row
     * is also locked and its arrow hidden.
     */
    public void setDeptList(List<HashMap<String, Object>> result) {
        for (int i = 0; i < result.size(); i++) {
            sqbmDatas.add(result.get(i).get("departmentName").toString()+"#"+Integer.parseInt(new DecimalFormat("0").format(result.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {//流程新建
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(result.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(result.get(0).get("departmentId")))+"";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            }  else {//流程新建 多部门
                deptName.setTexts(result.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(result.get(0).get("departmentId")))+"";
            }
        }
    }
}
