/*
 * Runs one outgoing-document form through a workflow: drafting, saving as a draft, submitting,
 * approving or rejecting, recalling, urging and read-only viewing, chosen by the launchType extra
 * kept in LAUNCHTYPE. initData binds views through initView, then asks DraftingUpPresent for the
 * record and for the option lists. Public methods such as initDefautData, showUrgencyDegreeType,
 * setDeptList and showHtwj take the returned maps and lists, fill the fields and build the
 * label#value lists behind the wheel pickers. initDefautData also reads formConfigs to set nodeId
 * and fieldId, and completeTask uses these to choose which opinion field and result keys to send.
 * Picked or photographed attachments are uploaded through the upload helper, whose callback posts
 * to mHandler; mHandler adds each file to uploadFiles and rebuilds the comma-joined attachment
 * strings that startProcessInstance sends.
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
import com.elritia.cloud.beijing.present.oa.DraftingUpPresent;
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

/**
 * Implements View.OnClickListener so one onClick handles every registered button. Implements
 * CommonPopupWindow.ViewInterface so getChildView can wire the buttons inside popups built by
 * showPop.
 */
public class DraftingUpActivity extends BaseActivity<DraftingUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    //流程打开方式
    private String LAUNCHTYPE;
    /**
     * Only one popup is open at a time: openMorePop and openUploadingPop return early while it is
     * showing, and showPop replaces the reference.
     */
    private CommonPopupWindow popupWindow;

    private LinearLayout collectionUploading;
    private LinearLayout collectionMore;


    private LinearLayout btn_process_recall;

    /**
     * Urgency options as label#value strings, filled by showUrgencyDegreeType and shown by
     * showUrgencyDialog; the part before # is displayed and the part after # is sent.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Document type options in the same label#value form, filled by showDocumentType and shown by
     * showDocumentTypeDialog.
     */
    private ArrayList<String> nDatas = new ArrayList<>();
    /**
     * Next-step labels. For usertask4 and usertask2, initDefautData replaces them with two fixed
     * labels, and showNextStepType appends two more. completeTask compares the nextStep row's text
     * against these exact labels to choose inputCondition.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Red-head options as label#value strings, appended by showHtwj and shown by showHyDialog.
     */
    private ArrayList<String> htwjDatas = new ArrayList<>();
    /**
     * nodeId and fieldId come from the formConfigs entry that matched a form row, and the last
     * match wins. completeTask switches on fieldId and checks nodeId, so both must be set before
     * an approve or reject is sent.
     */
    private String nodeId = "";
    private String fieldId = "";
    /**
     * mText, nText and oText hold the current picker choice. mText and nText keep the full
     * label#value entry, and startProcessInstance sends only the text after #, so an empty or
     * #-less value sends an empty urgency or document type.
     */
    private String mText = "";
    private String nText = "";
    private String oText = "";
    /**
     * Department entries as departmentName#departmentId, built by setDeptList; showDeptDialog
     * splits them into the visible name and deptId.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private String sText = "";
    private String hText = "";
    private LinearLayout ll_title_back;
    private TextView txt_oa_title;
    private LinearLayout ll_oa_fs;
    private LinearLayout ll_oa_bh;
    private LinearLayout ll_oa_ty;
    private LinearLayout ll_oa_zcdf;
    private TextView txt_oa_ty;
    private LinearLayout ll_oa_show_lc;
    private LinearLayout ll_oa_fj_btn;
    private LinearLayout collectionBottomView;
    private LinearLayout tvUrge;


    private NormalProgressItem applyTime;
    /**
     * Application time, used in procInsName and in the applyTime key of the start map; filled from
     * the init response for new drafts and from the record otherwise.
     */
    private String s_applyTime = "";

    private NormalProgressItem name;
    private String s_name = "";

    private NormalProgressItem deptName;

    private NormalProgressItem fileHyType;

    private NormalProgressItem urgency;
    private String s_urgency = "";

    private NormalProgressItem documentType;
    private String s_documentType = "";

    private NormalProgressItem result;
    private String s_result = "1";

    private NormalProgressItem comment;


    private String[] ids;
    private NormalProgressItem userNames, nextStep;
    /**
     * Ids of the users picked as next handlers or copy recipients. Set from the record's
     * nextUserIds or from the result with request code 109, and cleared whenever a next step is
     * confirmed in showNextStepDialog.
     */
    private String selectedUsersId = "";

    /**
     * Date lists that isWorkday rebuilds from preferences on every call. jjr and nextJjr mark days
     * off; txr and nextTxr mark weekend days that still count as workdays.
     */
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;

    private NormalProgressItem fileNumber;
    private NormalProgressItem fileTitle;
    private NormalProgressItem fileUnit;
    private NormalProgressItem creatorComm;

    /**
     * Activity id from the launch extras, sent as activityId when a handled task is called back.
     */
    private String actId="";


    // 通过流程部署ID开启流程实例
    private String procDefId;
    // 流程部署ID
    private String deploymentId;
    // 当前用户任务ID
    private String taskId;
    // 该流程实例ID
    private String procInsId;
    // 表单内容ID
    private String recordId;
    /**
     * creator, procDefId and procInsId feed the urge request. initDefautData fills them only in
     * the branch that makes the urge button visible.
     */
    private String creator;

    /**
     * Department id kept as an integer string. Save and submit refuse to send while it is empty,
     * and setDeptName clears it.
     */
    private String deptId;
    private NormalProgressItem deptComm;
    /**
     * Value half of the chosen red-head entry, set by showHyDialog or setHtlxName; save and submit
     * both require it.
     */
    private String redHeadType;

    /**
     * Comma-joined URLs, names and sizes of the attachments that have no resource id. All three
     * are rebuilt in one loop over uploadFiles so their positions line up. They can start with a
     * comma when the first list entries are skipped, and startProcessInstance strips that comma.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Describe the one file being uploaded. The name and size are set before the upload starts,
     * and the URL is set when mHandler gets a non-empty result. Every picker entry point resets
     * all three.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Running workday total for getWorkday. It carries over between calls, and
     * startProcessInstance is the only place that sets it back to 0.
     */
    double num = 0;
    //剩余天数
    double leaveDay = 0;

    private NormalProgressItem officeRoomComm;   //办公室主任
    private NormalProgressItem manageLeaderComm; //分管领导
    private NormalProgressItem centralLeaderComm; //中心领导
    private NormalProgressItem officeLeaderComm; //办公室领导

    /**
     * Day-only format shared by compareDateTime, getWorkday and isWorkday. SimpleDateFormat keeps
     * parse state inside the instance, so these calls must stay on one thread.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private RecyclerView rvUploadFiles;
    private ConstraintLayout uploadFileTitle;

    //自定义适配
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Backing list of mUploadFilesAdapter. Entries restored from a saved draft carry a resource id
     * and freshly uploaded ones do not; only the entries without an id go into the attachment
     * strings.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Comma-joined resource ids of saved attachments removed from a draft, sent as delResIds;
     * removing ids 4 and then 9 gives "4,9".
     */
    private String delResIds = "";

    /**
     * Camera output file. Its path goes into the saved state, so onActivityResult can still find
     * it if the activity is recreated while the camera app is in front.
     */
    private File tempFile;
    private LinearLayout proContainer;

    private  BottomDialog bottomDialog;
    private PromptDialog dialog;
    /**
     * Message codes for mHandler: UPLOADING shows the loading prompt, and UPLOAD_FINISH carries
     * the upload result string in obj.
     */
    private static final int UPLOAD_FINISH = 1; // 上传完成
    private static final int UPLOADING = 3; // 上传中
    /**
     * Created during field initialization without a Looper argument, so it uses the looper of the
     * thread that builds the activity. Upload callbacks post here so the prompt and list updates
     * run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s;
            switch (msg.what) {
                case UPLOAD_FINISH:
                    s = (String) msg.obj;
                    // An empty result means the upload failed. Any other string is taken as the
                    // stored URL, which showFinalFile pairs with the pending name and size.
                    if ("".equals(s)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = s;
                        showFinalFile();

                    }
                    break;
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
            }
        }
    };

    private List<HashMap<String, Object>> newData = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; initData rebuilds the File from it.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Restores tempFile, binds views, then uses LAUNCHTYPE to choose which record request to send
     * and which buttons to show. initView must run first because it reads LAUNCHTYPE and binds
     * every view the switch below touches.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initView();
        // Hides the bottom action bar while the soft keyboard is open and shows it again when the
        // keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean b, int i) {
                if (b) {
                    collectionBottomView.setVisibility(View.GONE);
                } else {
                    collectionBottomView.setVisibility(View.VISIBLE);
                }
            }
        }).init();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        // Each launch type chooses the request and the visible buttons. A value that matches no
        // case sends no record request but still loads the option lists at the end.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN":
                // 代办
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType","1");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                txt_oa_ty.setText("办理");
                ll_oa_bh.setVisibility(View.GONE);
                userNames.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            // LAUNCHTYPE_FAQI has no break, so it shares the LAUNCHTYPE_YIBAN handling and loads
            // the record by id.
            case "LAUNCHTYPE_FAQI":
                // 已发
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            // Read-only view: the record is loaded and the whole bottom action bar is hidden.
            case "LAUNCHTYPE_ALL":
                // 当前用户需要查阅的流程

                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                collectionBottomView.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // New draft: the presenter starts from the deployment and definition ids. The
            // attachment button stays visible, and the result and comment rows are hidden.
            case "LAUNCHTYPE_NEW":
                // 新建个人
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "1");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);

                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            // Re-edit loads the record for editing by recordId and keeps actId; the draft-box case
            // below does the same without actId.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                // 再次编辑的流程
                map.put("recordId", recordId);
                // 查询要编辑的表单信息的分类并拼装表单
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                // 公文拟稿箱
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                // 查询要编辑的表单信息的分类并拼装表单
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                auditingContainer.setVisibility(View.GONE);
                break;
            // Copy-to view: handled like LAUNCHTYPE_ALL, but also sends copyCcRead "1" with the
            // record id.
            case "LAUNCHTYPE_CHAOSONG":
                // 当前用户需要查阅的流程

                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("copyCcRead", "1");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                collectionBottomView.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
        }

        // Trace and history buttons are hidden by default. They are shown only for launched or
        // handled processes, and for those the send button is hidden instead.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // Only the draft box and new drafts show the save-as-draft button.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // Option lists and department info are requested for every launch type, because the
        // pickers and the restored labels depend on them.
        getmPresenter().getUrgrencyDegreeType();
        getmPresenter().getDocumentType();
        getmPresenter().getHtwj();
        getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
    }

    /**
     * Binds every view and listener and reads LAUNCHTYPE from the launchType extra; a missing
     * extra throws NullPointerException at the first equals call below.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        tvUrge = findViewById(R.id.tv_urge);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("发文拟稿");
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
        txt_oa_ty = findViewById(R.id.txt_oa_ty);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        //实例化适配器
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        //设置适配器
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Removing attachments is only wired for the draft box and new drafts; other launch types
        // list attachments without a delete action.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // 删除附件，草稿箱中已保存的附件记录其资源ID
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // A saved attachment carries its resource id in the tapped child view's
                        // tag. The id is queued in delResIds so it goes out with the next save or
                        // submit.
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // Removes the entry by adapter position, so the list and the adapter must stay
                    // in step; the attachment strings are then rebuilt from what is left.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        // 只拼接新上传的附件，先清空旧值
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                // With [saved S with a res id, new A, new B], the loop skips S. At
                                // A, i is 1, so the result is ",A,B"; startProcessInstance later
                                // drops the leading comma.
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
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an attachment opens its URL in the web view screen.
                DetailWebViewActivityTwo.launch(DraftingUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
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

        // Opens the user picker and passes the current next-step text to it.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NormalSelectActivity.launch(DraftingUpActivity.this, "1", null, null, null, null
                        , nextStep.getTexts());
            }
        });
        // The next-step picker writes straight into the row's inner fieldInfo view.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextStepDialog((TextView) view.findViewById(R.id.fieldInfo));
            }
        });

        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Send starts visible; initData and initDefautData hide it for some launch types and edit
        // types.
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

    private LinearLayout auditingContainer;
    private LinearLayout btn_process_view_traces;

    //发文上传界面
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId,
                              String actId) {
        // The extras set here are read back by initData and onClick. procDefId and deploymentId
        // carry different ids depending on the launch type. traceId serves as the process instance
        // id for recall, the trace view and the history view.
        Router.newIntent(activity).to(DraftingUpActivity.class)
                .putString("procDefId", procDefId).putString("deploymentId", deploymentId)
                .putString("launchType", launchType).putString("traceId", traceId).putString("actId",actId).launch();

    }


    /**
     * Each call builds a new DraftingUpPresent bound to this activity, so no presenter state
     * carries from one call to the next.
     */
    @Override
    public DraftingUpPresent getmPresenter() {
        return new DraftingUpPresent(this);
    }

    public void initDefautData(HashMap<String, Object> map) {
        try {
            // editType "new" hides the audit area and "check" hides send; any other value changes
            // nothing.
            if (map.get("editType") != null) {
                String editType = map.get("editType").toString();
                if (editType.equals("new")) {
                    auditingContainer.setVisibility(View.GONE);
                } else if (editType.equals("check")) {
                    ll_oa_fs.setVisibility(View.GONE);
                }
            }
            switch (LAUNCHTYPE) {
                // 草稿箱
                case "LAUNCHTYPE_CAOGAOXIANG":
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // Makes every form row editable except the file number and the
                        // approval-opinion rows. Taps on the urgency, document-type and red-head
                        // rows open their pickers; the tag holds the field id that the click
                        // handler switches on.
                        for (int i = 0; i < proContainer.getChildCount(); i++) {
                            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                                final NormalProgressItem npi = (NormalProgressItem) proContainer.getChildAt(i);
                                if (!npi.getFieldId().equals("fileNumber") && !npi.getFieldId().equals("manageLeaderComm") && !npi.getFieldId().equals("deptComm") && !npi.getFieldId().equals("officeRoomComm")
                                        && !npi.getFieldId().equals("officeLeaderComm") && !npi.getFieldId().equals("centralLeaderComm")) {
                                    npi.setReadOnly("0");
                                }
                                final EditText editText = (EditText) npi.findViewById(R.id.fieldInfo);
                                npi.setTag(npi.getFieldId());
                                npi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final String fieldId = (String) view.getTag();
                                        if (fieldId.equals("urgency")) {
                                            showUrgencyDialog(editText);
                                        } else if (fieldId.equals("documentType")) {
                                            showDocumentTypeDialog(editText);
                                        } else if (fieldId.equals("redHeadType")) {
                                            showHyDialog(editText);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    if (map.get("procRecord") != null) {
                        LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");

                        if (procRecord != null) {
                            if (procRecord.get("applyTime") != null) {
                                s_applyTime = procRecord.get("applyTime").toString();
                                applyTime.setTexts(s_applyTime);
                            }
                            if (procRecord.get("fileNumber") != null) {
                                fileNumber.setTexts(procRecord.get("fileNumber").toString());
                            }
                            if (procRecord.get("name") != null) {
                                name.setTexts(procRecord.get("name").toString());
                            }
                            if (procRecord.get("deptId") != null) {
                                // Gson reads untyped JSON numbers as Double, so a numeric deptId
                                // is formatted with pattern "0": 12.0 becomes "12" rather than
                                // "12.0".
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
                            // Passes the stored codes to the presenter for label lookup. toString
                            // on a missing key throws, and the catch at the end then skips every
                            // field after this point.
                            getmPresenter().getUrgrencyDegreeName(procRecord.get("urgency").toString());
                            getmPresenter().getDocumentName(procRecord.get("documentType").toString());
                            getmPresenter().getHtwjType(procRecord.get("redHeadType").toString());
                            if (procRecord.get("creatorComm") != null) {
                                creatorComm.setTexts(procRecord.get("creatorComm").toString());
                            }
                            // Keeps the stored next-user ids so that a resubmit sends them
                            // unchanged, and asks the presenter for their display names.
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
                            // Rebuilds saved attachments only when names and URLs are both
                            // non-empty and split into the same count; names "a,b" with URLs "u1"
                            // add nothing. Each entry takes the resource id at the same index,
                            // which keeps it out of the attachment strings and lets a delete queue
                            // it in delResIds.
                            if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] docName = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] docUrl = procRecord.get("appAttachmentUrls").toString().split(",");
                                String[] docResIds = procRecord.get("attachmentResIds").toString().split(",");
                                if (docName.length == docUrl.length) {
                                    for (int i = 0; i < docName.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(docName[i]);
                                        uploadFile.setAttachmentUrls(docUrl[i]);
                                        uploadFile.setAttachmentSizes(0);
                                        uploadFile.setAttachmentResIds(docResIds[i]);
                                        // Entries with an empty name or an empty URL are dropped.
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
                // 新建个人
                case "LAUNCHTYPE_NEW":
                    // New draft: the apply time comes from the init response, and the applicant
                    // name is the real name, or the nickname when no real name is set.
                    applyTime.setTexts(map.get("applyTime").toString());
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                    s_applyTime = map.get("applyTime").toString();
                    break;
                // 再次编辑
                case "LAUNCHTYPE_AGAIN_DEIT":
                    if (map.get("procRecord") != null) {
                        LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");

                        if (procRecord != null) {

                            // Formats the numeric deptId with pattern "0" and parses it to an int,
                            // so 12.0 becomes "12"; a null deptId clears it.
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
                    break;
                case "LAUNCHTYPE_DAIBAN":
                    break;
                case "LAUNCHTYPE_FAQI":
                case "LAUNCHTYPE_ALL":
                case "LAUNCHTYPE_YIBAN":
                case "LAUNCHTYPE_CHAOSONG":
                    collectionUploading.setVisibility(View.GONE);
                    // The urge button shows only when all three hold: this is a handled process,
                    // procStatus is 1 (a Gson Double prints as "1.0"), and the user's position is
                    // "2". The urge request then uses the creator and ids stored here.
                    if ("1.0".equals(String.valueOf(map.get("procStatus"))) && getUpUserInfo().getPosition().equals("2") && LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                        //显示流程催办按钮
                        if (map.get("creator") != null) {
                            creator = String.valueOf(new DecimalFormat("0").format(map.get("creator")));
                        }
                        procDefId = String.valueOf(map.get("procDefId"));
                        procInsId = String.valueOf(map.get("procInsId"));
                        tvUrge.setVisibility(View.VISIBLE);
                    }
                    // The read-only launch types fill straight from the top-level map instead of
                    // from procRecord.
                    if (map.get("applyTime") != null) {
                        s_applyTime = map.get("applyTime").toString();
                        applyTime.setTexts(s_applyTime);
                    }

                    if (map.get("fileNumber") != null) {
                        fileNumber.setTexts(map.get("fileNumber").toString());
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
                    if (map.get("fileTitle") != null) {
                        fileTitle.setTexts(map.get("fileTitle").toString());
                    }
                    if (map.get("collectionDept") != null) {
                        fileUnit.setTexts(map.get("collectionDept").toString());
                    }
                    getmPresenter().getUrgrencyDegreeName(map.get("urgency").toString());
                    getmPresenter().getDocumentName(map.get("documentType").toString());
                    getmPresenter().getHtwjType(map.get("redHeadType").toString());
                    if (map.get("creatorComm") != null) {
                        creatorComm.setTexts(map.get("creatorComm").toString());
                    }
                    if (map.get("nextUserIds") != null) {
                        selectedUsersId = map.get("nextUserIds").toString();
                        getmPresenter().getNextUserName(map.get("nextUserIds").toString());
                    }
                    if (map.get("deptComm") != null) {
                        deptComm.setTexts(map.get("deptComm").toString());
                    }
                    if (map.get("manageLeaderComm") != null) {
                        manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                    }
                    if (map.get("centralLeaderComm") != null) {
                        centralLeaderComm.setTexts(map.get("centralLeaderComm").toString());
                    }
                    if (map.get("officeLeaderComm") != null) {
                        officeLeaderComm.setTexts(map.get("officeLeaderComm").toString());
                    }
                    if (map.get("officeRoomComm") != null) {
                        officeRoomComm.setTexts(map.get("officeRoomComm").toString());
                    }

                    // Same attachment restore as the draft-box case, this time reading the
                    // top-level map.
                    if (map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null && !TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                        String[] docName = map.get("appAttachmentNames").toString().split(",");
                        String[] docUrl = map.get("appAttachmentUrls").toString().split(",");
                        String[] docResIds = map.get("attachmentResIds").toString().split(",");
                        if (docName.length == docUrl.length) {
                            for (int i = 0; i < docName.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(docName[i]);
                                uploadFile.setAttachmentUrls(docUrl[i]);
                                uploadFile.setAttachmentSizes(0);
                                uploadFile.setAttachmentResIds(docResIds[i]);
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
            }


            // 仅代办和再次编辑时从procRecord回填表单
            if ((LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) && map.get("procRecord") != null) {
                LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                if (procRecord != null) {
                    applyTime.setTexts(procRecord.get("applyTime").toString());
                    name.setTexts(procRecord.get("name").toString());

                    if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                        deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                    } else {
                        deptId = "";
                    }
                    if (procRecord.get("deptName") != null) {
                        deptName.setTexts(procRecord.get("deptName").toString());
                    }

                    if (procRecord.get("applyTime") != null) {
                        s_applyTime = procRecord.get("applyTime").toString();
                    }
                    if (procRecord.get("fileTitle") != null) {
                        fileTitle.setTexts(procRecord.get("fileTitle").toString());
                    }
                    if (procRecord.get("collectionDept") != null) {
                        fileUnit.setTexts(procRecord.get("collectionDept").toString());
                    }

                    if (procRecord.get("fileNumber") != null) {
                        fileNumber.setTexts(procRecord.get("fileNumber").toString());
                    }

                    getmPresenter().getUrgrencyDegreeName(procRecord.get("urgency").toString());
                    getmPresenter().getDocumentName(procRecord.get("documentType").toString());
                    getmPresenter().getHtwjType(procRecord.get("redHeadType").toString());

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

                    if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                        String[] docName = procRecord.get("appAttachmentNames").toString().split(",");
                        String[] docUrl = procRecord.get("appAttachmentUrls").toString().split(",");
                        // Attachments restored here get no resource id. Unlike the draft-box
                        // restore, they all go into the attachment strings, which are rebuilt
                        // right after.
                        if (docName.length == docUrl.length) {
                            for (int i = 0; i < docName.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(docName[i]);
                                uploadFile.setAttachmentUrls(docUrl[i]);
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
                                attachmentUrls = "";
                                attachmentNames = "";
                                attachmentSizes = "";
                            }
                        }
                    }

                    ((RadioGroup) result.findViewById(R.id.radio)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Maps the radio choice to s_result: agree gives "1" and disagree
                            // gives "2"; any other id leaves it unchanged.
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

            // formConfigs lists per-node field rules. Each config is matched to the form row with
            // the same field id, and that row's read-only flag, tag and tap handler come from the
            // config.
            if (map.get("formConfigs") != null) {
                final ArrayList<LinkedTreeMap> formConfigs = (ArrayList<LinkedTreeMap>) map.get("formConfigs");
                if (formConfigs != null) {
                    for (int i = 0; i < formConfigs.size(); i++) {
                        for (int ii = 0; ii < proContainer.getChildCount(); ii++) {
                            if (proContainer.getChildAt(ii) instanceof NormalProgressItem) {
                                final NormalProgressItem npi = (NormalProgressItem) proContainer.getChildAt(ii);
                                if (formConfigs.get(i).get("fieldId").equals(npi.getFieldId())) {

                                    // Overwritten on every match, so after both loops nodeId and
                                    // fieldId hold the last matching config; completeTask depends
                                    // on that pair.
                                    nodeId = formConfigs.get(i).get("nodeId").toString();
                                    fieldId = formConfigs.get(i).get("fieldId").toString();
                                    XLog.e(formConfigs.get(i).get("nodeId").toString());
                                    // 部门审批
                                    if (npi.getFieldId().equals("deptComm") && nodeId.equals("usertask1")) {
                                        // Reject is offered at this department node and at the
                                        // later node rules that also show ll_oa_bh.
                                        ll_oa_bh.setVisibility(View.VISIBLE);
                                    }
                                    // 起草审批
                                    else if (npi.getFieldId().equals("creatorComm") && nodeId.equals("usertask2")) {
                                        // At this creator node the audit area shows only the free
                                        // comment box; the next-step and user pickers stay hidden.
                                        auditingContainer.setVisibility(View.VISIBLE);
                                        nextStep.setVisibility(View.GONE);
                                        userNames.setVisibility(View.GONE);
                                        comment.setVisibility(View.VISIBLE);
                                        comment.setReadOnly("0");

                                    } else if (nodeId.equals("usertask7")) {
                                        auditingContainer.setVisibility(View.VISIBLE);
                                        nextStep.setVisibility(View.GONE);
                                        userNames.setVisibility(View.GONE);
                                        comment.setVisibility(View.VISIBLE);
                                        comment.setReadOnly("0");
                                    } else if ("centralLeaderComm".equals(fieldId) || "officeLeaderComm".equals(fieldId)) {
                                        //中心领导或办公室领导审批
                                        ll_oa_bh.setVisibility(View.VISIBLE);
                                    } else if (nodeId.equals("usertask4") || nodeId.equals("usertask2")) {
                                        //分管领导审批
                                        oDatas.clear();
                                        // Loads this node's two next-step labels and preselects
                                        // the first. completeTask maps the first label to
                                        // inputCondition "no" and the second to "yes".
                                        switch (nodeId) {
                                            case "usertask4":
                                                oDatas.add("交办公室领导");
                                                oDatas.add("报中心领导");
                                                nextStep.setTexts(oDatas.get(0));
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
                                        if (nodeId.equals("usertask2") && fieldId.equals("manageLeaderComm")) {
                                            ll_oa_bh.setVisibility(View.VISIBLE);
                                        }
                                    } else if ("usertask9".equals(nodeId) && "creatorComm".equals(fieldId)) {
                                        // Final creator node: copy recipients are picked in the
                                        // user row, and the agree button becomes finish.
                                        // completeTask refuses to send until users are selected.
                                        auditingContainer.setVisibility(View.VISIBLE);
                                        comment.setReadOnly("0");
                                        comment.setVisibility(View.VISIBLE);
                                        nextStep.setVisibility(View.GONE);
                                        result.setVisibility(View.GONE);
                                        userNames.setVisibility(View.VISIBLE);
                                        userNames.setTvFieldId("抄送给：");
                                        //办结
                                        ll_oa_ty.setVisibility(View.VISIBLE);
                                        txt_oa_ty.setText("办结");
                                    } else if ("usertask8".equals(nodeId)) {
                                        ll_oa_bh.setVisibility(View.VISIBLE);
                                    }
                                    // readonly arrives as a Gson Double such as 1.0 and is
                                    // formatted with pattern "0" to "1" before the row receives
                                    // it.
                                    npi.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                    npi.setTag(formConfigs.get(i).get("fieldId"));
                                    final EditText editText = (EditText) npi.findViewById(R.id.fieldInfo);
                                    npi.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            final String fieldId = (String) view.getTag();
                                            if (fieldId.equals("urgency")) {

                                                showUrgencyDialog(editText);
                                            } else if (fieldId.equals("documentType")) {
                                                showDocumentTypeDialog(editText);
                                            } else if (fieldId.equals("redHeadType")) {
                                                showHyDialog(editText);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
            // The department row opens the department picker only for the editable launch types.
            if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                deptName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeptDialog(deptName);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure above is only logged; rows after the failing one stay unfilled, and the
            // user sees no message.
            Log.e("TAG", "initDefautData: " + e.toString());
        }
    }

    private TextView btnAgree, btnDisagree;
    private TextView tvBack, tvNext, tvTitle;
    private int mSelectedIndex;

    /**
     * Bottom-sheet picker for a date plus hour, minute and second. Confirm writes "date hh:mm:ss",
     * built from the wheel selections, into tvView.
     */
    private void showDataDialog(EditText tvView) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);

        DateWheelView wv_date = (DateWheelView) view.findViewById(R.id.wv_date);
        DateWheelView wv_time = (DateWheelView) view.findViewById(R.id.wv_time);
        DateWheelView wv_hour = (DateWheelView) view.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = (DateWheelView) view.findViewById(R.id.wv_minute);
        DateWheelView wv_second = (DateWheelView) view.findViewById(R.id.wv_second);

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

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                String data = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();
                tvView.setText(data);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        // The view and its listeners are built before this check, but no second sheet is shown
        // while one is already open.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }

        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();

    }

    /**
     * Appends each option as label#value without clearing first, so a repeated delivery doubles
     * the entries.
     */
    public void showUrgencyDegreeType(List<HashMap<String, Object>> datas) {
        for (int i = 0; i < datas.size(); i++) {
            mDatas.add(datas.get(i).get("label").toString() + "#" + datas.get(i).get("value").toString());
            if (Tools.notEmpty(s_urgency) && s_urgency.equals(datas.get(i).get("value"))) {
                urgency.setTexts(datas.get(i).get("label").toString());
                mText = datas.get(i).get("label").toString() + "#" + s_urgency;
                XLog.e("Drafting--mText->" + mText);
            }
        }
    }

    public void showDocumentType(List<HashMap<String, Object>> datas) {
        for (int i = 0; i < datas.size(); i++) {
            nDatas.add(datas.get(i).get("label").toString() + "#" + datas.get(i).get("value").toString());
            if (Tools.notEmpty(s_documentType) && s_documentType.equals(datas.get(i).get("value"))) {
                documentType.setTexts(datas.get(i).get("label").toString());
                nText = datas.get(i).get("label").toString() + "#" + s_documentType;
                XLog.e("Drafting--nText->" + nText);
            }
        }
    }

    public void showNextStepType() {
        oDatas.add("会签");
        oDatas.add("部门领导");
    }

    /**
     * Wheel dialog over sqbmDatas; with no entries it shows a network-failure alert instead of the
     * dialog.
     */
    private void showDeptDialog(final NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            // The wheel starts at index 0 and sText is set to match, so confirming without
            // scrolling picks the first department.
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);

            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Splits on #: the name goes to the row and the id to deptId. An entry without
                    // # throws here.
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Same flow as the department dialog, but cancel restores mText to its value from before the
     * dialog opened, so scrolling and then cancelling does not change what is sent.
     */
    private void showUrgencyDialog(final TextView tvView) {
        if (mDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            final String oldText = mText;
            mText = "";
            wheelView.setOffset(2);
            wheelView.setItems(mDatas);
            wheelView.setSeletion(0);
            mText = mDatas.get(0);

            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows only the label; mText keeps the full entry for sending.
                    tvView.setText(mText.split("#")[0]);
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mText = oldText;
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Same flow for document types; the choice is kept in nText, and cancel restores the earlier
     * value.
     */
    private void showDocumentTypeDialog(final TextView tvView) {
        if (nDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            final String oldText = nText;
            nText = "";
            wheelView.setOffset(2);
            wheelView.setItems(nDatas);
            wheelView.setSeletion(0);
            nText = nDatas.get(0);

            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    nText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(nText.split("#")[0]);
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nText = oldText;
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Next-step wheel. Confirming any choice clears userNames and selectedUsersId, so users must
     * be picked again after a change.
     */
    private void showNextStepDialog(final TextView tvView) {
        if (oDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
            oText = oDatas.get(0);

            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            TextView title = (TextView) view.findViewById(R.id.title);

            title.setText("下一步");
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(oText);
                    // Only these two labels change whether the user picker shows; any other label
                    // leaves its visibility as it was.
                    if (oText.equals("领导班子")) {
                        userNames.setVisibility(View.VISIBLE);
                    } else if (oText.equals("办公室")) {
                        userNames.setVisibility(View.GONE);
                    }
                    userNames.setTexts("");
                    selectedUsersId = "";
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Validates the form and builds the map for saving (saveType 1) or submitting (saveType 0).
     * The first failing check shows an alert and nothing is sent. Any other saveType skips both
     * sets of checks and still sends.
     */
    public void startProcessInstance(int saveType) {
        // Resets the counter that getWorkday adds to.
        num = 0;

        HashMap map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "1");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            map.put("name", getUpUserInfo().getNickname());
        }
        switch (saveType) {
            case 1:
                // 暂存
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
                map.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                }
                break;
            case 0:
                // 提交
                if (Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                }
                if (Tools.isEmpty(fileUnit.getTexts())) {
                    showAlert("请输入收文单位");
                    return;
                }

                if (Tools.isEmpty(nText.toString())) {
                    showAlert("请选择公文类型");
                    return;
                }
                if (Tools.isEmpty(mText.toString())) {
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

                // Submit needs an attachment. The draft box accepts restored entries in
                // uploadFiles, while a new draft needs a fresh upload in attachmentUrls.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && uploadFiles.size() == 0 && Tools.isEmpty(attachmentUrls)) {
                    showAlert("该流程必须上传附件,请先选择附件!");
                    return;
                }
                if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") && Tools.isEmpty(attachmentUrls)) {
                    showAlert("该流程必须上传附件,请先选择附件!");
                    return;
                }

                // After these two branches, the draft box sends recordId and no subType, re-edit
                // sends recordId plus subType submit, and every other type sends subType submit.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                map.put("name", getUpUserInfo().getNickname());

                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
        }
        // procInsName joins a fixed prefix, the apply time and the title with hyphens. The name
        // key set earlier is replaced by the name row's text.
        map.put("procInsName", "发文-" + s_applyTime + "-" + fileTitle.getTexts());
        map.put("applyTime", s_applyTime);
        map.put("name", name.getTexts());
        map.put("fileTitle", fileTitle.getTexts());
        map.put("collectionDept", fileUnit.getTexts());
        // Sends only the value after #, so "Label#3" sends "3".
        map.put("urgency", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");
        map.put("documentType", Tools.notEmpty(nText) && nText.contains("#") ? nText.split("#")[1] : "");
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());
        map.put("redHeadType", redHeadType);
        // Adds the creator's opinion line: the text, four spaces, the nickname, four spaces, the
        // current time, then CRLF.
        map.put("creatorComm", creatorComm.getTexts() + "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n");
        map.put("callBackComment", "");
        // Drops one leading comma left by the rebuild loops, so ",A,B" becomes "A,B".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }

        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll treats the configured URL prefix as a regular expression and removes every
        // match, so URLs are sent without it.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        map.put("delResIds", delResIds);
        map.put("userName", getUpUserInfo().getNickname());

        getmPresenter().startProcessInstance(map);
    }

    /**
     * Shows a department name and clears deptId, so save and submit reject the form until a
     * department is picked in the dialog.
     */
    public void setDeptName(String dept) {
        deptName.setTexts(dept);
        deptId = "";
    }

    /**
     * Attachment source dialog offering a file chooser (request 108), the gallery (101) or the
     * camera (100). Each choice resets the pending temp fields, even when the permission check
     * fails and nothing is launched.
     */
    private void fjDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        view.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dialog.cancel();
            }
        });
        view.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dialog.cancel();
            }
        });
        view.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dialog.cancel();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * One dispatch for every view registered with this listener, including popup buttons passed
     * through showPop. Save, send, agree and reject drop rapid repeat taps with a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Urge sends the creator, procDefId and procInsId stored by initDefautData; creator
            // and procInsId stay null unless the urge button was shown.
            case R.id.tv_urge:
                //催办
                HashMap<String, String> map = new HashMap<>();
                map.put("creator", creator);
                map.put("procDefId", procDefId);
                map.put("procInsId", procInsId);
                map.put("oldProcInsIds", "");
                getmPresenter().taskUrge(map);
                break;
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;

            case R.id.collection_more:
                openMorePop();
                break;
            //拟稿暂存
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                startProcessInstance(1);
                break;
            //拟稿提交流程
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                startProcessInstance(0);
                break;

            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                //任务同意
                s_result = "1";
                // wc 1 goes to the presenter's completeTask, and 2 goes to rejectProcess.
                completeTask(1);
                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                //任务驳回
                s_result = "2";
                completeTask(2);
                break;

            // Recall stops a launched process by record id and instance id. A handled task is
            // called back with activityId and userId as well. Other launch types send nothing.
            case R.id.btn_process_recall:
                //撤回
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> stopProcessMap = new HashMap<>();
                    stopProcessMap.put("recordId", recordId);
                    stopProcessMap.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(stopProcessMap);

                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> callBackProcessMap = new HashMap<>();
                    callBackProcessMap.put("recordId", recordId);
                    callBackProcessMap.put("activityId", actId);
                    callBackProcessMap.put("userId", String.valueOf(getUpUserInfo().getId()));
                    callBackProcessMap.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(callBackProcessMap);
                }
                break;

            case R.id.btn_process_view_traces:
                // 查看流程图
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;

            case R.id.ll_oa_show_lc:
                TaskExecutionActivity.launch(this, getIntent().getStringExtra("traceId"));
                break;

            case R.id.ll_oa_fj_btn:
                //上传附件
                fjDialog();
                break;
        }
    }

    //流程处理
    private void completeTask(int wc) {
        // Suffix added to each opinion: four spaces, the nickname, four spaces, the current time,
        // CRLF. An empty opinion on reject becomes "驳回" followed by this suffix.
        String userName = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        HashMap completeProcMap = new HashMap<>();
        completeProcMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        completeProcMap.put("taskId", taskId);
        completeProcMap.put("recordId", recordId);
        completeProcMap.put("result", wc == 1 ? "1" : "2");
        completeProcMap.put("comment", wc == 1 ? "同意" : "驳回");
        // Chooses which opinion field and result keys to send, using the fieldId set by
        // initDefautData. An empty fieldId falls through to default, and only the base keys are
        // sent.
        switch (fieldId) {
            case "deptComm":
                //部门审批
                completeProcMap.put("deptComm", (wc == 1 ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts() : Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()) + userName);
                completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts() : Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts());
                completeProcMap.put("deptResult", wc == 1 ? "1" : "2");
                completeProcMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            // The office row and the file-number row share this branch, which also sends the file
            // number when it is filled.
            case "officeRoomComm":
            case "fileNumber":
                //办公室主任
                completeProcMap.put("officeRoomComm", (wc == 1 ? Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts() : Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts()) + userName);
                completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts() : Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts());
                completeProcMap.put("officeRoomResult", wc == 1 ? "1" : "2");
                completeProcMap.put("officeRoomSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                if (!Tools.isEmpty(fileNumber.getTexts())) {
                    completeProcMap.put("fileNumber", fileNumber.getTexts());
                }
                break;
            case "usertask4":
                completeProcMap.put("creatorComm", creatorComm.getTexts() + "\r\n" + (wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + userName);
                completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                completeProcMap.put("creatorResult", wc == 1 ? "1" : "2");
                completeProcMap.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                completeProcMap.put("nextStep", "true");
                if (nextStep.getTexts().equals("领导班子")) {
                    if (Tools.isEmpty(selectedUsersId)) {
                        showAlert("请选择下一步领导班子");
                        return;
                    }
                    completeProcMap.put("nextUserIds", selectedUsersId);
                    completeProcMap.put("inputCondition", "no");
                } else if (nextStep.getTexts().equals("办公室")) {
                    completeProcMap.put("inputCondition", "yes");
                }
                break;
            case "usertask7":
                completeProcMap.put("creatorComm", creatorComm.getTexts() + "\r\n" + (wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + userName);
                completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                completeProcMap.put("creatorResult", wc == 1 ? "1" : "2");
                completeProcMap.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "manageLeaderComm":
                //分管领导
                completeProcMap.put("manageLeaderComm", (wc == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()) + userName);
                completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts());
                completeProcMap.put("manageLeaderResult", wc == 1 ? "1" : "2");
                completeProcMap.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                // At usertask2 the leader's opinion comes from the comment box and is appended
                // after any existing text. The next-step label then sets inputCondition: "回发起人办理"
                // gives "no" and "办结交发起人" gives "yes".
                if ("usertask2".equals(nodeId)) {
                    completeProcMap.put("manageLeaderComm", manageLeaderComm.getTexts() + "\r\n" + (wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + userName);
                    completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                    completeProcMap.put("nextStep", "true");
                    if (nextStep.getTexts().equals("回发起人办理")) {
                        completeProcMap.put("inputCondition", "no");
                    } else if (nextStep.getTexts().equals("办结交发起人")) {
                        completeProcMap.put("inputCondition", "yes");
                    }
                }
                break;
            case "centralLeaderComm":
                //中心领导
                completeProcMap.put("centralLeaderComm", (wc == 1 ? Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts() : Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts()) + userName);
                completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts() : Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts());
                completeProcMap.put("centralLeaderResult", wc == 1 ? "1" : "2");
                completeProcMap.put("centralLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "officeLeaderComm":
                //办公室领导
                completeProcMap.put("officeLeaderComm", (wc == 1 ? Tools.isEmpty(officeLeaderComm.getTexts()) ? "同意" : officeLeaderComm.getTexts() : Tools.isEmpty(officeLeaderComm.getTexts()) ? "驳回" : officeLeaderComm.getTexts()) + userName);
                completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(officeLeaderComm.getTexts()) ? "同意" : officeLeaderComm.getTexts() : Tools.isEmpty(officeLeaderComm.getTexts()) ? "驳回" : officeLeaderComm.getTexts());
                completeProcMap.put("officeLeaderCommResult", wc == 1 ? "1" : "2");
                completeProcMap.put("officeLeaderCommSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "creatorComm":
                completeProcMap.put("creatorComm", (wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + userName + "\r\n" + creatorComm.getTexts());
                completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                completeProcMap.put("creatorResult", wc == 1 ? "1" : "2");
                completeProcMap.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                if ("usertask4".equals(nodeId) || "usertask7".equals(nodeId)) {

                }
                // At usertask4 the next-step label sets inputCondition: "交办公室领导" gives "no" and
                // "报中心领导" gives "yes".
                if ("usertask4".equals(nodeId)) {
                    completeProcMap.put("creatorComm", (wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()) + userName + "\r\n" + creatorComm.getTexts());
                    completeProcMap.put("comment", wc == 1 ? Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts() : Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
                    completeProcMap.put("nextStep", "true");
                    if (nextStep.getTexts().equals("交办公室领导")) {
                        completeProcMap.put("inputCondition", "no");
                    } else if (nextStep.getTexts().equals("报中心领导")) {
                        completeProcMap.put("inputCondition", "yes");
                    }
                }

                // At usertask9 copy recipients are required and must come from the visible user
                // picker; otherwise an alert shows and nothing is sent.
                if (nodeId.equals("usertask9")) {
                    if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE
                            && Tools.notEmpty(selectedUsersId)) {
                        completeProcMap.put("copysUserIds", selectedUsersId);
                    } else {
                        showAlert("请选择抄送人");
                        return;
                    }
                }
                break;
            default:

                break;
        }
        // Agree completes the task, and reject sends the same map to rejectProcess.
        if (wc == 1) {
            getmPresenter().completeTask(completeProcMap);
        } else {
            getmPresenter().rejectProcess(completeProcMap);
        }
    }

    /**
     * Shows the more-actions popup and reveals only the buttons for this launch type. Launched and
     * handled processes get trace, history and recall; the draft box and new drafts get save.
     */
    private void openMorePop() {
        if (null != popupWindow && popupWindow.isShowing()) return;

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
     * Shows the upload-source popup unless a popup is already open.
     */
    private void openUploadingPop() {
        if (null != popupWindow && popupWindow.isShowing()) return;

        showPop(R.layout.popup_uploading);
    }


    /**
     * Builds the popup with this activity as the child-view callback. It is anchored to the bottom
     * bar and shifted up by its own height plus the bar's measured height, so it sits above the
     * bar.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();

        popupWindow.showAsDropDown(collectionBottomView, 0, -(popupWindow.getHeight() + collectionBottomView.getMeasuredHeight()));
    }

    /**
     * True only when end parses to a strictly later day than begin; equal days or a parse failure
     * give false.
     */
    private boolean compareDateTime(String begin, String end) {
        boolean flag = false;
        try {
            if (sdf.parse(end).getTime() > sdf.parse(begin).getTime()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取两个日期之间的工作日天数
     */
    public double getWorkday(String beginTime, String endTime, String beginDatePeriod, String endDatePeriod) {
        // Counts workdays from begin to end inclusive by stepping one day in milliseconds, then
        // subtracts half days by period. Monday to the next Friday counts 5; with both ends "am"
        // the result is 4.5, and with begin "pm" and end "am" it is 4.
        try {
            Date firstDate = sdf.parse(beginTime);
            Date lastDate = sdf.parse(endTime);
            long starttime = firstDate.getTime();
            long endtime = lastDate.getTime();
            long countTime = endtime - starttime;
            long oneDay = 1000 * 60 * 60 * 24L;
            for (long i = 0; i <= countTime; i += oneDay) {
                Date resultDate = new Date(starttime + i);
                Boolean isWorkday = isWorkday(sdf.format(resultDate));
                if (isWorkday) {
                    num++;
                }
            }

            // When both ends are workdays, the same period subtracts 0.5 and pm-to-am subtracts 1.
            // When only begin is a workday, a "pm" begin subtracts 0.5. When only end is a
            // workday, an "am" end subtracts 0.5.
            Boolean beginIsWorkday = isWorkday(beginTime);
            Boolean endIsWorkday = isWorkday(endTime);
            if (beginIsWorkday && endIsWorkday) {
                if (beginDatePeriod.equals(endDatePeriod)) {
                    //同为上下午
                    num = num - 0.5;
                } else if (beginDatePeriod.equals("pm") && endDatePeriod.equals("am")) {
                    //始为下午，末为上午
                    num = num - 1;
                }
            } else if (beginIsWorkday && !endIsWorkday) {
                if (beginDatePeriod.equals("pm")) {
                    num = num - 0.5;
                }
            } else if (endIsWorkday && !beginIsWorkday) {
                if (endDatePeriod.equals("am")) {
                    num = num - 0.5;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns num, which still includes any earlier total unless the caller reset it; a parse
        // failure returns it unchanged.
        return num;
    }

    //处理Android获取当前时间中间插入CST的情况
    private Date getGMTTime(Date date) {
        // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy". With a CST zone the tokens are
        // reordered to weekday, month, day, year and time, then parsed with a fixed GMT+0800
        // offset; any other zone string is parsed back unchanged.
        if (date.toString().indexOf("CST") > 0) {
            String dateStr = date.toString();
            String[] dateSplit = dateStr.split(" ");
            String dateNew = dateSplit[0] + " " + dateSplit[1] + " " + dateSplit[2] + " " + dateSplit[5] + " " + dateSplit[3] + " GMT+0800";
            date = new Date(Date.parse(dateNew));
        } else {
            String dateStr = date.toString();
            date = new Date(dateStr);
        }
        return date;
    }

    /**
     * Holiday lists come from preferences as comma-separated "yyyy-MM-dd" dates and are reread on
     * every call. A value holding a single date gives a list of that date.
     */
    private boolean isWorkday(String dateStr) throws ParseException {
        // An empty preference value gives an empty list, and a value without a comma gives a
        // one-date list, the same result split would give.
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr = new ArrayList<String>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").contains(",")) {
                jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
            } else {
                jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"));
            }
        }

        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))) {
            txr = new ArrayList<String>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").contains(",")) {
                txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
            } else {
                txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"));
            }
        }

        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr = new ArrayList<String>();
        } else {
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
        }

        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {
            nextTxr = new ArrayList<String>();
        } else {
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").contains(",")) {
                nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
            } else {
                nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"));
            }
        }
        // An empty dateStr checks today's weekday, while the list lookups below still compare
        // against the empty string.
        Date currentDate = Tools.isEmpty(dateStr) ? new Date() : sdf.parse(dateStr);
        ArrayList<List<String>> arrayLists = new ArrayList<List<String>>();
        arrayLists.add(jjr);
        arrayLists.add(txr);
        arrayLists.add(nextJjr);
        arrayLists.add(nextTxr);

        // 节假日不上班
        if ((arrayLists.get(0) != null && arrayLists.get(0).contains(dateStr)) || (arrayLists.get(2) != null && arrayLists.get(2).contains(dateStr))) {
            // A date in jjr or nextJjr is a day off even when it falls on a weekday.
            return false;
        } else {
            // Date.getDay returns 0 for Sunday and 6 for Saturday. Those days count as workdays
            // only when listed in txr or nextTxr; every other weekday counts as a workday.
            int day = currentDate.getDay();
            if (day == 0 || day == 6) {
                // 周末仅调休日上班
                if ((arrayLists.get(1) != null && arrayLists.get(1).contains(dateStr)) || (arrayLists.get(3) != null && arrayLists.get(3).contains(dateStr))) {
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
     * 请假提示剩余天数后
     */
    public void showLeaveDay(String days) {
        // Shows the remaining days and stores them in leaveDay; a non-numeric string makes
        // Double.valueOf throw NumberFormatException after the alert is shown.
        showAlert(String.format("剩余%s天", days));
        leaveDay = Double.valueOf(days);
    }

    /**
     * Receives each popup's inflated view and wires its buttons by layout id. Save, recall and
     * trace repeat the bottom-bar actions, while delete and send only show an alert.
     */
    @Override
    public void getChildView(View view, int layoutId) {
        switch (layoutId) {
            case R.layout.popup_more:
                //暂存按钮
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //暂存
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(DraftingUpActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        startProcessInstance(1);
                    }
                });
                //删除按钮
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("删除");
                    }
                });
                // Recall sends the same maps as the recall case in onClick.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //撤回
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> stopProcessMap = new HashMap<>();
                            stopProcessMap.put("recordId", recordId);
                            stopProcessMap.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(stopProcessMap);

                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> callBackProcessMap = new HashMap<>();
                            callBackProcessMap.put("recordId", recordId);
                            callBackProcessMap.put("userId", String.valueOf(getUpUserInfo().getId()));
                            callBackProcessMap.put("activityId", actId);
                            callBackProcessMap.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(callBackProcessMap);

                        }
                    }
                });
                //流程图
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 查看流程图
                        DetailWebViewActivityTwo.launch(DraftingUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                //发送按钮
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("发送");
                    }
                });
                //查看痕迹
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //查看审核信息
                        TaskExecutionActivity.launch(DraftingUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            // Upload-source popup: the same three sources and request codes as fjDialog, checked
            // with the widget package's PermissionUtils, and the popup is dismissed after each
            // choice.
            case R.layout.popup_uploading:
                //附件上传
                LinearLayout accessoryUploading = view.findViewById(R.id.accessory_uploading);
                //图片上传
                LinearLayout pictureUploading = view.findViewById(R.id.picture_uploading);
                //拍照上传
                LinearLayout takePictureUploading = view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //附件
                        if (com.elritia.cloud.beijing.widget.PermissionUtils.isCameraPermission(context, 8003)) {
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
                        //照片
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
                takePictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //拍照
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
     * Creates a jpg named by the current millis under the image directory and asks the camera to
     * write there. From Android N on, a FileProvider content URI with write permission is passed,
     * because sharing file URIs across apps throws on those versions.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 将拍摄的照片保存到指定文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Routes picker results by request code. Each upload branch sets the pending name and size,
     * shows the loading prompt, and starts an upload whose callback posts UPLOAD_FINISH with the
     * result string to mHandler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                //相机
                if (resultCode == RESULT_OK) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The photo path comes from tempFile, which is why onSaveInstanceState
                        // keeps it.
                        uri = Uri.fromFile(tempFile);
                    } else {
                        uri = Uri.fromFile(tempFile);
                    }
                    if (uri == null) {
                        return;
                    }
                    String picturePath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(picturePath).getName();
                    tempAttachmentSizes = new File(picturePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Photos and gallery images are uploaded under the user id, an underscore and
                    // the current millis with a .jpg suffix; file picks keep their original name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", picturePath, result -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 101:
                //图片
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String picturePath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(picturePath).getName();
                    tempAttachmentSizes = new File(picturePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", picturePath, result -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            // Request 109 carries the chosen users' names and ids in the users_name and users_id
            // extras.
            case 109:
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
            case 108:
                //附件
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String picturePath = FileHelper.getFileAbsolutePath(context, uri);
                    // When no path can be resolved from the picked URI, the user is told and no
                    // upload starts.
                    if (picturePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(picturePath).getName();
                    tempAttachmentSizes = new File(picturePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, picturePath, result -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
        }
    }

    /**
     * Adds the just-uploaded file to uploadFiles, rebuilds the comma-joined strings from every
     * entry without a resource id, and refreshes the list.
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
            // 只拼接新上传的附件，先清空旧值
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

    //提交成功
    public void doFinishSuccess(String msg) {
        // Shows the message and closes the screen 2000 ms later.
        showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DraftingUpActivity.this.finish();
            }
        }, 2000);
    }

    /**
     * Takes a label#value string: the whole string becomes mText, which save and submit split, and
     * the label is shown. A string without # shows the whole string.
     */
    public void setUrgrencyDegreeName(String degreeName) {
        this.mText = degreeName;
        urgency.setTexts(degreeName.split("#")[0]);
    }

    /**
     * Same handling for the document type, kept in nText.
     */
    public void setDocumentName(String documentName) {
        this.nText = documentName;
        documentType.setTexts(documentName.split("#")[0]);
    }

    /**
     * Joins names with commas and drops the trailing one, so ["A","B"] gives "A,B"; an empty list
     * gives "".
     */
    public void showSelectedUser(final ArrayList<String> datas) {
        String names = "";
        for (int i = 0; i < datas.size(); i++) {
            names += datas.get(i).toString() + ",";
        }
        if (datas.size() == 0) {

            userNames.setTexts(names);
        } else {
            userNames.setTexts(names.substring(0, names.length() - 1));
        }
    }

    /**
     * Builds name#id entries, formatting each Double id with "0" and parsing it to an int. For a
     * new draft the first department is preselected; when it is the only one, the row is also
     * locked and its arrow hidden.
     */
    public void setDeptList(List<HashMap<String, Object>> datas) {
        // 根据返回的部门信息内容
        for (int i = 0; i < datas.size(); i++) {
            sqbmDatas.add(datas.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(datas.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            // 新建流程时  当 返回部门内容为单一时  需要在 ui中显示默认部门
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(datas.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(datas.get(0).get("departmentId")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(datas.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(datas.get(0).get("departmentId")));
            }
        }
    }

    /**
     * Appends red-head options as label#value, concatenating the value object as it is; nothing is
     * cleared first.
     */
    public void showHtwj(List<HashMap<String, Object>> datas) {
        for (int i = 0; i < datas.size(); i++) {
            htwjDatas.add(datas.get(i).get("label").toString() + "#" + datas.get(i).get("value"));
        }
    }

    /**
     * Red-head wheel. Confirm shows the label in tvView and stores the value in redHeadType, which
     * save and submit require; cancel leaves redHeadType as it was.
     */
    private void showHyDialog(final TextView tvView) {
        if (htwjDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("红头类型");

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            hText = "";
            wheelView.setOffset(2);
            wheelView.setItems(htwjDatas);
            wheelView.setSeletion(0);
            hText = htwjDatas.get(0);

            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    hText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(hText.split("#")[0]);
                    redHeadType = hText.split("#")[1];
                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Sets the red-head row's label and redHeadType from a label#value string; a string without #
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setHtlxName(String type) {
        fileHyType.setTexts(type.split("#")[0]);
        redHeadType = type.split("#")[1];
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_drafting;
    }

}
