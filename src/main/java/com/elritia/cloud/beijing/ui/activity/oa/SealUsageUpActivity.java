/*
 * Runs the seal-usage approval form, and its behaviour depends on the launchType intent extra: new
 * form, draft edit, re-edit, pending task, or one of several read-only views. initData reads the
 * mode, hides or shows the action buttons and asks SealUsageUpPresent for the record or the
 * defaults. The public callbacks (initDefautData, setDeptList, showSealType, getSealManageData,
 * setSealUsageTypeName) fill the NormalProgressItem fields and the picker lists. The user picks a
 * department and a seal from wheel dialogs and attaches files from the camera, gallery or file
 * chooser; each upload result comes back through mHandler into uploadFiles and the comma-joined
 * attachment strings. Submit, save, approve, reject and recall each build a string map from the
 * field texts and this shared state and pass it to the presenter.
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
import com.elritia.cloud.beijing.present.oa.SealUsageUpPresent;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Listens for clicks on its own buttons and, through CommonPopupWindow.ViewInterface, wires up the
 * popup layouts built in showPop.
 */
public class SealUsageUpActivity extends BaseActivity<SealUsageUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {


    /**
     * Bottom action bar. It is hidden while the soft keyboard is up and hidden for good in the
     * copy and "all" modes, and showPop anchors popups to it.
     */
    private LinearLayout Goabroad_bottom_layout;
    private LinearLayout btn_process_recall;
    private PromptDialog dialog;
    private LinearLayout proContainer;
    private LinearLayout auditingContainer;
    private LinearLayout btn_process_view_traces;
    private LinearLayout ll_oa_fs;
    private LinearLayout ll_oa_bh;
    private LinearLayout ll_oa_ty;
    private LinearLayout ll_oa_zcdf;
    private LinearLayout ll_oa_show_lc;
    private LinearLayout ll_oa_fj_btn;

    private LinearLayout ll_title_back;
    private TextView txt_oa_title;

    private TextView btnAgree, btnDisagree;
    private NormalProgressItem applyTime;
    private NormalProgressItem name;
    private NormalProgressItem deptName;
    private NormalProgressItem sealUsageType;
    private NormalProgressItem sealUsageTitle;
    private NormalProgressItem sealUsageDesc;
    private NormalProgressItem deptComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem officeRoomComm;


    private String[] ids;
    private String deploymentId;
    private String deptId;
    private String taskId;
    private String recordId;
    private String procDefId;
    private TextView tvBack, tvTitle, tvNext;
    private LinearLayout askForLeaveUploading;
    private LinearLayout askForLeaveUpMore;

    private CommonPopupWindow popupWindow;
    private BottomDialog bottomDialog;

    private RecyclerView rvUploadFiles;
    /**
     * Department picker entries in the form "name#id", appended by setDeptList; nothing in this
     * class clears the list. showDeptDialog splits each entry on '#'.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * The department entry currently highlighted in the wheel. It is read only when the confirm
     * button is pressed.
     */
    private String sText = "";
    /**
     * Activity id from the intent. callBackProcess sends it as "activityId" when a handled task is
     * recalled.
     */
    private String actId = "";
    /**
     * Comma-joined attachment data, rebuilt from uploadFiles after each upload or removal and sent
     * on submit or save. In the join loops, files that already carry a resource id are left out.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Describes the single file being picked or uploaded right now. Each picker button resets it,
     * onActivityResult fills in the name and size, mHandler fills in the URL, and showFinalFile
     * turns it into an UploadFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Message codes handled by mHandler. UPLOADING shows the loading prompt, and UPLOAD_FINISH
     * carries the uploaded URL (an empty string means failure).
     */
    private static final int UPLOAD_FINISH = 1;//上传完成
    private static final int UPLOADING = 3;//上传中
    /**
     * Day-level "yyyy-MM-dd" parser, used by compareDateTime in this class.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private UploadFilesAdapter mUploadFilesAdapter;
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    private ConstraintLayout uploadFileTitle;
    /**
     * Comma-separated resource ids of server-side attachments the user removed while editing a
     * draft, sent as "delResIds". For example, removing tagged files 5 and then 9 gives "5" and
     * then "5,9".
     */
    private String delResIds = "";
    /**
     * Holds "new" when the record stores a sealId and "old" when it stores a sealUsageType code.
     * It decides which seal picker opens and which seal keys startProcessInstance sends.
     */
    private String sealold_or_new = "";
    /**
     * Old-style seal choices as "label#value", filled by showSealType. Confirming the old picker
     * leaves one of these in mText.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * New-style seal choices as "sealName#id#sealNo#sealType", filled by getSealManageData.
     * Confirming the new picker leaves one of these in mUpText.
     */
    private ArrayList<String> upMdatas = new ArrayList<>();
    /**
     * Seal type value that showSealType matches against the loaded options. An empty string turns
     * that matching off.
     */
    private String s_sealType = "";
    /**
     * Chosen old-style seal entry, "label#value". startProcessInstance sends the part after '#' as
     * sealUsageType.
     */
    private String mText = "";
    /**
     * Chosen new-style seal entry, "sealName#sealId#sealNo[#sealType]". It is built from a loaded
     * record or taken from upMdatas, and split into separate keys on submit.
     */
    private String mUpText = "";

    /**
     * Saves the camera output path, because the activity can be recreated while the camera app is
     * in front. Without this, tempFile would be null when request 100 returns to onActivityResult.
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
        // Restores the camera output path saved by onSaveInstanceState, so a photo taken before
        // the recreation can still be uploaded.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before the switch below, because initView sets LAUNCHTYPE and looks up every
        // view the switch toggles.
        initView();
        // Hides the bottom action bar while the keyboard is shown and brings it back when the
        // keyboard closes, so the bar does not sit on top of the input fields.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    Goabroad_bottom_layout.setVisibility(View.GONE);
                } else {
                    Goabroad_bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        }).init();
        // Shared request map for the mode-specific load call below. userId is added only when user
        // info is present.
        HashMap<String, String> map = new HashMap<>();
        if (getUpUserInfo() != null) {
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Chooses the load request and the initial button visibility for each mode. The record
        // then arrives later through initDefautData.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN"://我的待办
                // In pending-task mode the intent extras are reused: the "procDefId" extra carries
                // the task id and the "deploymentId" extra carries the record id.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "15");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                // Pending-task mode: the two buttons that call completeTask are shown, and adding
                // attachments is hidden.
                getmPresenter().toCompleteTask(map);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_YIBAN"://我的已办
            case "LAUNCHTYPE_FAQI"://我的发起
                // Handled and self-started records load read-only by id. The approval and
                // attachment buttons are hidden, and the trace and recall buttons are shown
                // further below.
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW"://新建
                // New form: the deployment and definition ids go to initProgress, and the
                // attachment button is shown.
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "15");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG"://编辑
                // Draft: the record is loaded for editing by recordId, and the attachment button
                // is shown.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_CHAOSONG"://抄送
                // Copy mode sends copyCcRead "1" with the load request and hides the whole bottom
                // bar, so the page is read-only.
                map.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT"://重新编辑
                // Re-edit: the record is loaded for editing like a draft, but actId is kept and
                // the auditing container is not hidden here.
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_ALL"://全部流程
                // "All processes" mode is read-only like copy mode, and the bottom bar is hidden.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The process-chart button shows for every mode. Its click handler picks the definition
        // view or the record view.
        ll_oa_show_lc.setVisibility(View.VISIBLE);
        // Self-started and handled records get the trace and recall buttons. ll_oa_fs is hidden
        // again, even if the switch left it visible.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // The ll_oa_zcdf button, which calls startProcessInstance(1), is only shown for drafts and
        // new forms.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }

        // Requests the lookup data. Until the public callbacks fill mDatas, sqbmDatas and
        // upMdatas, the matching pickers show a network-failure alert instead of opening.
        getmPresenter().getSealTypeName();
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        getmPresenter().getSealManageList();
    }

    /**
     * Mode string from the "launchType" extra, set in initView. Almost every method branches on
     * it, and it is compared by equals without a null check.
     */
    private String LAUNCHTYPE;

    /**
     * Looks up and wires the views, creates the upload list adapter, and reads LAUNCHTYPE.
     * Attachment removal is enabled only in draft and new modes.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("印章使用");

        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        Goabroad_bottom_layout = findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        // Read here rather than in initData because the removal listener registration just below
        // depends on it.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        //编辑状态下可删除附件
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            // Removes an attachment. In draft mode, a file that came from the server has its
            // resource id (the view tag) appended to delResIds so the server can delete it.
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // A non-empty tag marks a file already stored on the server; files
                        // uploaded in this session have none and are simply dropped.
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // Removes by adapter position, so uploadFiles and the adapter must stay in the
                    // same order. The attachment strings are then rebuilt from the files that
                    // remain.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Joins only files with no resource id. For example, new files "a" and "b"
                        // give attachmentUrls "a,b". A skipped first entry leaves a leading comma,
                        // which startProcessInstance strips.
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
        // Tapping any attachment opens its URL in the web view screen.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {//已经上传的文件列表
                DetailWebViewActivityTwo.launch(SealUsageUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        sealUsageType = findViewById(R.id.sealUsageType);
        sealUsageTitle = findViewById(R.id.sealUsageTitle);
        sealUsageDesc = findViewById(R.id.sealUsageDesc);
        deptComm = findViewById(R.id.deptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        officeRoomComm = findViewById(R.id.officeRoomComm);

        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);

        ll_oa_zcdf.setOnClickListener(this);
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
     * Starts this screen with the five extras that initData and the click handlers read back.
     * Depending on the mode, the "procDefId" and "deploymentId" keys hold different ids (see
     * initData).
     */
    public static void launch(Activity mActivity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(mActivity)
                .to(SealUsageUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }


    /**
     * Returns a new presenter bound to this activity on every call, so the presenter keeps no
     * state from one call to the next.
     */
    @Override
    public SealUsageUpPresent getmPresenter() {
        return new SealUsageUpPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_seal_up_usage;
    }


    /**
     * 数据初始化
     *
     * @param datas
     */
    public void initDefautData(HashMap<String, Object> datas) {
        // The server's editType can hide the auditing container ("new"), and in "check" mode the
        // ll_oa_fs button as well, whatever the launch mode.
        if (datas.get("editType") != null) {
            String type = datas.get("editType").toString();
            if (type.equals("new")) {//新建
                auditingContainer.setVisibility(View.GONE);
            } else if (type.equals("check")) {//查看
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        // Fills the form from the loaded data. Edit and task modes read a nested "procRecord" map,
        // while the read-only modes read keys at the top level of datas.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_AGAIN_DEIT"://重新编辑
                // Re-edit first stores deptId as a plain integer string, then falls through to the
                // pending-task block, which fills the remaining fields.
                if (datas.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap) datas.get("procRecord");
                    if (map != null) {
                        // Gson turns untyped JSON numbers into Double, so the "0" pattern drops
                        // the fraction. For example, 12.0 becomes "12" and then deptId "12".
                        if (map.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(map.get("deptId"))))) {
                            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(map.get("deptId")));
                        } else {
                            deptId = "";
                        }
                        if (map.get("deptName") != null) {
                            deptName.setTexts(map.get("deptName").toString());
                        }
                    }
                }
                //继续按待办的通用方式处理
            case "LAUNCHTYPE_DAIBAN"://我的待办
                //通用申请
                if (datas.get("procRecord") != null) {
                    // Shared by re-edit (reached by fall-through) and pending-task mode.
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap) datas.get("procRecord");
                    if (map != null) {
                        // applyTime and name are read without null checks, so this path expects
                        // both keys in procRecord.
                        applyTime.setTexts(map.get("applyTime").toString());
                        name.setTexts(map.get("name").toString());
                        if (map.get("deptId") != null && !TextUtils.isEmpty(map.get("deptId").toString())) {
                            // Re-edit keeps the integer deptId computed above. Pending-task mode
                            // takes the map value's own string form.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : map.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (map.get("deptName") != null) {
                            deptName.setTexts(map.get("deptName").toString());
                        }
                        // A non-null sealId means the record uses the newer seal fields. It
                        // switches the form to the new picker and rebuilds mUpText in the same '#'
                        // format as the upMdatas entries.
                        if (map.containsKey("sealId")) {
                            if (map.get("sealId") != null) {
                                //新接口里的字段
                                sealold_or_new = "new";
                                sealUsageType.setTexts(map.get("sealName").toString());
                                if (map.containsKey("sealType")) {
                                    if (map.get("sealType") != null) {
                                        // For example, sealName "S", sealId "12", sealNo "N1" and
                                        // sealType "2" give "S#12#N1#2". When sealType is absent
                                        // or null, only the first three parts are joined.
                                        mUpText = map.get("sealName").toString() + "#" + map.get("sealId").toString() + "#" + map.get("sealNo").toString() + "#" + map.get("sealType").toString();
                                    } else {
                                        mUpText = map.get("sealName").toString() + "#" + map.get("sealId").toString() + "#" + map.get("sealNo").toString();
                                    }
                                } else {
                                    mUpText = map.get("sealName").toString() + "#" + map.get("sealId").toString() + "#" + map.get("sealNo").toString();
                                }
                            }
                        } else {
                            //老接口里的字段
                            if (map.get("sealUsageType") != null) {
                                // An older record stores only a seal usage code. The presenter is
                                // asked to resolve it into a display name, which
                                // setSealUsageTypeName accepts as "label#value".
                                sealold_or_new = "old";
                                getmPresenter().getSealUsageTpyeName(map.get("sealUsageType").toString());
                            }
                        }
                        if (map.get("sealUsageDesc") != null) {
                            sealUsageDesc.setTexts(map.get("sealUsageDesc").toString());
                        }
                        if (map.containsKey("sealUsageTitle") && map.get("sealUsageTitle") != null) {
                            sealUsageTitle.setTexts(map.get("sealUsageTitle").toString());
                        }
                        if (map.get("deptComm") != null) {
                            deptComm.setTexts(map.get("deptComm").toString());
                        }
                        if (map.get("officeRoomComm") != null) {
                            officeRoomComm.setTexts(map.get("officeRoomComm").toString());
                        }
                        if (map.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                        }


                        // Rebuilds the attachment list only when both the names and the URLs
                        // strings are present and non-empty.
                        if (map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null && !TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                            String[] names = map.get("appAttachmentNames").toString().split(",");
                            String[] urls = map.get("appAttachmentUrls").toString().split(",");
                            // Names and URLs are paired by index, so nothing is added when their
                            // counts differ.
                            if (names.length == urls.length) {
                                for (int i = 0; i < names.length; i++) {
                                    UploadFile file = new UploadFile();
                                    file.setAttachmentNames(names[i]);
                                    file.setAttachmentUrls(urls[i]);
                                    // The server gives no size here, so loaded files are recorded
                                    // with size 0.
                                    file.setAttachmentSizes(0);
                                    uploadFiles.add(file);
                                }

                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    // These loaded files carry no resource id, so all of them go
                                    // into the attachment strings and are sent again on submit.
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                        attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                        attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                                    }
                                    // Refreshes the list through the adapter's own notify method
                                    // once every file has been added.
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
            case "LAUNCHTYPE_NEW"://新建
                // A new form always uses the new seal picker. Only applyTime comes from datas; the
                // name comes from the logged-in user.
                sealold_or_new = "new";
                if (datas.get("applyTime") != null) {
                    applyTime.setTexts(datas.get("applyTime").toString());
                }
                if (getUpUserInfo() != null) {
                    // Shows the real name, or the nickname when the real name is null.
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG"://编辑
                if (datas.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap) datas.get("procRecord");
                    if (map != null) {
                        if (map.get("applyTime") != null) {//申请时间
                            applyTime.setTexts(map.get("applyTime").toString());
                        }
                        // Formats a number with no fraction (12.0 becomes "12"); any other value
                        // is used as its string form.
                        if (map.get("deptId") != null) {//所属部门id
                            deptId = map.get("deptId") instanceof Number ? new DecimalFormat("0").format(map.get("deptId")) : map.get("deptId").toString();
                        }
                        if (map.get("name") != null) {//申请人
                            name.setTexts(map.get("name").toString());
                        }
                        if (map.get("deptName") != null) {//所属部门
                            deptName.setTexts(map.get("deptName").toString());
                        }
                        if (map.containsKey("sealId")) {
                            if (map.get("sealId") != null) {
                                //新接口里的字段
                                sealold_or_new = "new";
                                sealUsageType.setTexts(map.get("sealName").toString());
                                if (map.containsKey("sealType")) {
                                    if (map.get("sealType") != null) {
                                        mUpText = map.get("sealName").toString() + "#" + map.get("sealId").toString() + "#" + map.get("sealNo").toString() + "#" + map.get("sealType").toString();
                                    } else {
                                        mUpText = map.get("sealName").toString() + "#" + map.get("sealId").toString() + "#" + map.get("sealNo").toString();
                                    }
                                } else {
                                    mUpText = map.get("sealName").toString() + "#" + map.get("sealId").toString() + "#" + map.get("sealNo").toString();
                                }
                            }
                        } else {
                            //老接口里的字段
                            if (map.get("sealUsageType") != null) {
                                sealold_or_new = "old";
                                getmPresenter().getSealUsageTpyeName(map.get("sealUsageType").toString());
                            }
                        }
                        if (map.get("sealUsageTitle") != null) {//印章标题
                            sealUsageTitle.setTexts(map.get("sealUsageTitle").toString());
                        }
                        if (map.get("sealUsageDesc") != null) {//印章使用说明
                            sealUsageDesc.setTexts(map.get("sealUsageDesc").toString());
                        }
                        if (map.get("deptComm") != null) {//各部门描述意见
                            deptComm.setTexts(map.get("deptComm").toString());
                        }
                        if (map.get("officeRoomComm") != null) {//办公室意见
                            officeRoomComm.setTexts(map.get("officeRoomComm").toString());
                        }
                        if (map.get("manageLeaderComm") != null) {//分管领导意见
                            manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                        }

                        if (map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null && !TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                            String[] names = map.get("appAttachmentNames").toString().split(",");
                            String[] urls = map.get("appAttachmentUrls").toString().split(",");
                            // Server resource ids for the attachments, paired with the names and
                            // URLs by the same index.
                            String[] ids = map.get("attachmentResIds").toString().split(",");
                            if (names.length == urls.length) {
                                for (int i = 0; i < names.length; i++) {
                                    UploadFile file = new UploadFile();
                                    file.setAttachmentNames(names[i]);
                                    file.setAttachmentUrls(urls[i]);
                                    file.setAttachmentSizes(0);
                                    // Attaching the resource id marks the file as server-side. The
                                    // join loops skip it, and removing it in draft mode records
                                    // the id in delResIds.
                                    file.setAttachmentResIds(ids[i]);
                                    // Empty pieces are skipped. For example, a names string "a,,b"
                                    // splits into three parts, and the empty middle one is not
                                    // listed.
                                    if (!file.getAttachmentNames().equals("") && !file.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(file);
                                    }
                                }

                                // The attachment strings are not rebuilt here. Each loaded file
                                // already has its resource id set, and the joins in showFinalFile
                                // and the remove listener leave out files that have one.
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
                // In a draft, each form item is made editable except the opinion fields listed
                // below, and the seal field gets the picker click handler.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Starts at child index 5, so the first five children of proContainer keep
                    // their configured state.
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem pr = (NormalProgressItem) proContainer.getChildAt(i);
                            // Opinion fields keep their read-only state. Every other
                            // NormalProgressItem gets setReadOnly("0").
                            if (!pr.getFieldId().equals("deptComm")
                                    && !pr.getFieldId().equals("jjComm")
                                    && !pr.getFieldId().equals("officeComm")
                                    && !pr.getFieldId().equals("hrComm")
                                    && !pr.getFieldId().equals("manageLeaderComm")
                                    && !pr.getFieldId().equals("partyDeptComm")
                                    && !pr.getFieldId().equals("chiefLeaderComm")
                                    && !pr.getFieldId().equals("hrLeaderComm")
                                    && !pr.getFieldId().equals("managerHrLeaderComm")
                                    && !pr.getFieldId().equals("managerChiefLeaderComm")) {
                                pr.setReadOnly("0");
                            }
                            // The click listener keeps the item's inner EditText, so a picker can
                            // write the chosen label straight into it.
                            final EditText content = (EditText) pr.findViewById(R.id.fieldInfo);
                            pr.setTag(pr.getFieldId());
                            pr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the item tagged "sealUsageType" reacts. It opens the
                                    // new or old seal picker according to sealold_or_new at the
                                    // time of the click.
                                    if (((String) v.getTag()).equals("sealUsageType")) {
                                        if (sealold_or_new.equals("new")) {
                                            showSealUpUsageTypeDialog(content);
                                        } else {
                                            showSealUsageTypeDialog(content);
                                        }

                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case "LAUNCHTYPE_FAQI"://我的发起
            case "LAUNCHTYPE_ALL"://全部流程
            case "LAUNCHTYPE_CHAOSONG"://抄送
            case "LAUNCHTYPE_YIBAN"://我的已办
                // Read-only modes: uploading is hidden, and every field comes from top-level keys
                // of datas, not from a nested procRecord.
                askForLeaveUploading.setVisibility(View.GONE);
                if (datas.get("applyTime") != null) {
                    applyTime.setTexts(datas.get("applyTime").toString());
                }
                // In these modes deptId is only kept for display. No submit path is reachable from
                // them.
                if (datas.get("deptId") != null) {
                    deptId = datas.get("deptId").toString();
                }
                if (datas.get("name") != null) {
                    name.setTexts(datas.get("name").toString());
                }
                if (datas.get("deptName") != null) {
                    deptName.setTexts(datas.get("deptName").toString());
                }
                if (datas.containsKey("sealId")) {
                    if (datas.get("sealId") != null) {
                        //新接口里的字段
                        sealold_or_new = "new";
                        sealUsageType.setTexts(datas.get("sealName").toString());
                        if (datas.containsKey("sealType")) {
                            if (datas.get("sealType") != null) {
                                mUpText = datas.get("sealName").toString() + "#" + datas.get("sealId").toString() + "#" + datas.get("sealNo").toString() + "#" + datas.get("sealType").toString();
                            } else {
                                mUpText = datas.get("sealName").toString() + "#" + datas.get("sealId").toString() + "#" + datas.get("sealNo").toString();
                            }
                        } else {
                            mUpText = datas.get("sealName").toString() + "#" + datas.get("sealId").toString() + "#" + datas.get("sealNo").toString();
                        }
                    }
                } else {
                    //老接口里的字段
                    if (datas.get("sealUsageType") != null) {
                        sealold_or_new = "old";
                        getmPresenter().getSealUsageTpyeName(datas.get("sealUsageType").toString());
                    }
                }
                if (datas.get("sealUsageTitle") != null) {
                    sealUsageTitle.setTexts(datas.get("sealUsageTitle").toString());
                }
                if (datas.get("sealUsageDesc") != null) {
                    sealUsageDesc.setTexts(datas.get("sealUsageDesc").toString());
                }
                if (datas.get("deptComm") != null) {
                    deptComm.setTexts(datas.get("deptComm").toString());
                }
                if (datas.get("officeRoomComm") != null) {
                    officeRoomComm.setTexts(datas.get("officeRoomComm").toString());
                }
                if (datas.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(datas.get("manageLeaderComm").toString());
                }

                // Same attachment rebuild as in the draft case, with resource ids read from
                // attachmentResIds.
                if (datas.get("appAttachmentNames") != null && datas.get("appAttachmentUrls") != null && !TextUtils.isEmpty(datas.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(datas.get("appAttachmentUrls").toString())) {
                    String[] names = datas.get("appAttachmentNames").toString().split(",");
                    String[] urls = datas.get("appAttachmentUrls").toString().split(",");
                    // These resource ids mark the files as server-side, so they never enter the
                    // attachment strings.
                    String[] resids = datas.get("attachmentResIds").toString().split(",");
                    if (names.length == urls.length) {
                        for (int i = 0; i < names.length; i++) {
                            UploadFile file = new UploadFile();
                            file.setAttachmentNames(names[i]);
                            file.setAttachmentUrls(urls[i]);
                            file.setAttachmentSizes(0);
                            file.setAttachmentResIds(resids[i]);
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
            default:
                break;
        }
        // Applies the server's per-field configuration. For each config entry, the
        // NormalProgressItem with the same fieldId gets its read-only flag, a tag, and the seal
        // picker click handler.
        if (datas.get("formConfigs") != null) {//字段配置信息
            ArrayList<LinkedTreeMap<String, Object>> formConfigs = (ArrayList<LinkedTreeMap<String, Object>>) datas.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem pr = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formConfigs.get(i).get("fieldId").equals(pr.getFieldId())) {
                                // The readonly value arrives as a Gson Double, so the "0" pattern
                                // turns 1.0 into "1" and 0.0 into "0" before setReadOnly.
                                pr.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                // The tag holds the fieldId; the click listener compares it with
                                // "sealUsageType".
                                pr.setTag(formConfigs.get(i).get("fieldId"));
                                final EditText content = (EditText) pr.findViewById(R.id.fieldInfo);
                                pr.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (((String) v.getTag()).equals("sealUsageType")) {
                                            if (sealold_or_new.equals("new")) {
                                                showSealUpUsageTypeDialog(content);
                                            } else {
                                                showSealUsageTypeDialog(content);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        //重新编辑、新建和编辑时点击申请部门弹出选择
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            // In edit modes, tapping the department field opens the department picker. In other
            // modes the field has no click action.
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    /**
     * Stores each department as "name#id", with the id reduced to an integer string. For a new
     * form it also preselects the first department.
     */
    public void setDeptList(List<HashMap<String, Object>> datas) {//部门集合
        for (int i = 0; i < datas.size(); i++) {
            // For example, departmentName "Ops" with departmentId 7.0 becomes "Ops#7".
            sqbmDatas.add(datas.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(datas.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            // With exactly one department the field is filled and locked, with no arrow. With
            // several, the first is filled but the user can still change it.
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
     * Shows a non-cancelable wheel of departments. Confirming writes the name into the given item
     * and the id into deptId.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View layout = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false); // 不可以用“返回键”取消
            loadingDialog.setCanceledOnTouchOutside(false);

            final WheelView wheelView = layout.findViewById(R.id.wheelview);
            TextView title = layout.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            // Offset 2 shows two neighbouring entries above and below the selection.
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            wheelView.setSeletion(0);
            // Preset to the first entry, so confirming without scrolling selects index 0.
            sText = sqbmDatas.get(0);
            Button btn = layout.findViewById(R.id.btn);
            Button cancel = layout.findViewById(R.id.cancel);

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Splits the entry on '#'. For example, "Ops#7" shows "Ops" and sets deptId to
                    // "7".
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
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            // An empty department list means the lookup has not filled sqbmDatas, and the user
            // sees a network-failure alert instead of an empty wheel.
            showAlert("网络连接失败");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 印章使用选择
     */
    private void showSealUsageTypeDialog(TextView tvView) {
        // Old-style seal picker over mDatas. It changes only the field text and mText; the value
        // part of mText is sent later by startProcessInstance.
        if (mDatas.size() > 0) {
            View layout = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView title = layout.findViewById(R.id.title);
            title.setText("请选择印章");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false); // 不可以用“返回键”取消
            loadingDialog.setCanceledOnTouchOutside(false);

            final WheelView wheelView = layout.findViewById(R.id.wheelview);
            // The previous choice is saved so that cancel can undo the preselection of the first
            // entry made just below.
            final String oldText = mText;
            mText = "";
            wheelView.setOffset(2);
            wheelView.setItems(mDatas);
            wheelView.setSeletion(0);
            mText = mDatas.get(0);
            Button btn = layout.findViewById(R.id.btn);
            Button cancel = layout.findViewById(R.id.cancel);

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label before '#' is shown. mText keeps the whole "label#value" string;
                    // for example, "Contract#3" shows "Contract" and later sends "3".
                    tvView.setText(mText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel restores the earlier selection, so closing the wheel leaves the value
                    // that will be submitted unchanged.
                    mText = oldText;
                    loadingDialog.dismiss();
                }
            });

            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Builds and sends the form. Type 0 submits and type 1 saves as a draft. In both, a missing
     * description, seal or title stops the call with an alert, checked in that order.
     */
    public void startProcessInstance(int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "15");
        // Both types run the same three checks. Only the first empty field is reported.
        switch (type) {
            case 0:
                if (Tools.isEmpty(sealUsageDesc.getTexts())) {
                    showAlert("请输入印章使用说明");
                    return;
                }
                if (Tools.isEmpty(sealUsageType.getTexts())) {
                    showAlert("请选择印章");
                    return;
                }
                if (Tools.isEmpty(sealUsageTitle.getTexts())) {
                    showAlert("请输入印章标题");
                    return;
                }
                // Submitting a draft or a re-edit sends its recordId and no subType. Any other
                // submit sends subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
            case 1:
                if (Tools.isEmpty(sealUsageDesc.getTexts())) {
                    showAlert("请输入印章使用说明");
                    return;
                }
                if (Tools.isEmpty(sealUsageType.getTexts())) {
                    showAlert("请选择印章");
                    return;
                }
                if (Tools.isEmpty(sealUsageTitle.getTexts())) {
                    showAlert("请输入印章标题");
                    return;
                }
                // A save always sends subType "save", plus the recordId when an existing draft is
                // saved again.
                map.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                }
                break;
        }
        // The instance name is applyTime without dashes, the applicant, the seal marker and the
        // title. For example, a yyyy-MM-dd date becomes yyyyMMdd-name-印章-title.
        map.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-印章-" + sealUsageTitle.getTexts());
        map.put("applyTime", applyTime.getTexts());
        map.put("name", name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());
        //新接口
        if (sealold_or_new.equals("new")) {
            // New-style records split mUpText into sealName, sealId, sealNo and, when present,
            // sealType. For example, "S#12#N1" sends three keys. Old-style records send the value
            // after '#' in mText as sealUsageType, or "" when mText has no '#'.
            if (!TextUtils.isEmpty(mUpText) && mUpText.split("#").length > 0) {
                map.put("sealName", mUpText.split("#")[0]);
            }
            if (!TextUtils.isEmpty(mUpText) && mUpText.split("#").length > 1) {
                map.put("sealId", mUpText.split("#")[1]);
            }
            if (!TextUtils.isEmpty(mUpText) && mUpText.split("#").length > 2) {
                map.put("sealNo", mUpText.split("#")[2]);
            }
            if (!TextUtils.isEmpty(mUpText) && mUpText.split("#").length > 3) {
                map.put("sealType", mUpText.split("#")[3]);
            }
        } else {
            //老接口
            map.put("sealUsageType", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");
        }
        map.put("sealUsageTitle", sealUsageTitle.getTexts());
        map.put("sealUsageDesc", sealUsageDesc.getTexts());
        map.put("deptComm", deptComm.getTexts());
        map.put("officeRoomComm", officeRoomComm.getTexts());
        map.put("manageLeaderComm", manageLeaderComm.getTexts());
        // The join loops skip files that have a resource id. When the first file in uploadFiles is
        // one of them, the string starts with ',', and this strips that one leading comma.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // The AmazonConfig.AMAZON_URL prefix is removed from each URL with replaceAll, so the
        // server gets the stored paths.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        // Sends the resource ids of server files removed in this edit session, or "" when none
        // were removed.
        map.put("delResIds", delResIds);
        map.put("userName", getUpUserInfo().getNickname());
        // Both types go to the same presenter call; the subType and recordId put in above tell the
        // server what to do.
        switch (type) {
            case 0:
                getmPresenter().startProcessInstance(map);
                break;
            case 1:
            default:
                getmPresenter().startProcessInstance(map);
                break;
        }
    }

    /**
     * Shows a department name from outside the picker and clears deptId, so no stale id is sent
     * with a different name.
     */
    public void setDeptName(String name) {//申请部门名称
        deptName.setTexts(name);
        deptId = "";
    }

    /**
     * Attachment source dialog with three options: file chooser, gallery and camera. Each option
     * resets the temp attachment fields and closes the dialog whether or not permission was
     * granted.
     */
    private void fjDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        layout.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//附件文件
                // Each option passes its own permission request code (8003, 8002, 8001) to
                // PermissionUtils. The chooser result returns with request code 108, which
                // onActivityResult handles.
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent getExcelFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getExcelFileIntent.setType("*/*");
                    getExcelFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(getExcelFileIntent, "请选择文件"), 108);
                }
                // The temp fields are cleared before the picked file's result arrives, so no name,
                // size or URL from a previous upload is reused.
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        layout.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//相册图片
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        layout.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//拍照
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Routes clicks on the buttons registered in initView. The approve, reject, save and
        // submit buttons share a fast-click guard and need user info.
        switch (view.getId()) {

            case R.id.ll_title_back:
                // Hides the soft keyboard before finishing the screen.
                showKeyboard(false);
                finish();
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.btn_process_view_traces:
                // Opens the process trace page built from procDefId and the traceId extra.
                DetailWebViewActivityTwo.launch(SealUsageUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.ll_oa_bh:
                // Repeated taps inside the Tools fast-click window show a toast, so the request is
                // not sent twice.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    // Calls completeTask(2), which ends in rejectProcess with the default comment
                    // "驳回".
                    completeTask(2);
                }
                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    completeTask(1);
                }
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    // ll_oa_zcdf saves the form as a draft through startProcessInstance(1).
                    startProcessInstance(1);
                }
                break;
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    // ll_oa_fs submits the form through startProcessInstance(0).
                    startProcessInstance(0);
                }
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            case R.id.ll_oa_show_lc:
                // Drafts and new forms have no running instance, so the definition's process chart
                // is shown. The other modes show the chart for recordId.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
        }
    }

    /**
     * Confirmation dialog for recall. A self-started record calls stopProcess, and a handled task
     * calls callBackProcess. The dialog closes after confirm in every mode.
     */
    private void showChDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout cancel = layout.findViewById(R.id.ll_oa_cancel);
        LinearLayout sure = layout.findViewById(R.id.ll_oa_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Self-started records are stopped by record id and by the instance id passed as
                // the traceId extra.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) { //我的发起
                    HashMap<String, String> map = new HashMap<>();
                    map.put("recordId", recordId);
                    map.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(map);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {//我的已办
                    HashMap<String, String> map = new HashMap<>();
                    map.put("recordId", recordId);
                    map.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        map.put("userId", getUpUserInfo().getId() + "");
                    }
                    map.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(map);
                }

                // Closes the dialog right after the request is sent, without waiting for the
                // presenter's result.
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Sends an approval (result 1) or a rejection (any other value, sent as "2"). The opinion
     * field the current user may edit supplies the comment and a stamped copy of it.
     */
    private void completeTask(int result) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        // Defaults for the case where no opinion field is editable: the result code and a fixed
        // comment of "同意" or "驳回".
        map.put("result", result == 1 ? "1" : "2");
        map.put("comment", result == 1 ? "同意" : "驳回");

        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem view = (NormalProgressItem) proContainer.getChildAt(i);
                // An enabled fieldInfo marks the opinion field that belongs to this approval step.
                // Only deptComm, manageLeaderComm and officeRoomComm are handled, and if several
                // are enabled the last one in the container sets "comment".
                if (view.findViewById(R.id.fieldInfo).isEnabled()) {
                    XLog.e("谁可以编辑?-------->" + view.getFieldId());
                    // Suffix added to the stored opinion: four spaces, the user's nickname, four
                    // spaces, the formatted current time, then CRLF.
                    String timeStamp = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                    switch (view.getFieldId()) {
                        case "deptComm":
                            // For example, approving with an empty deptComm stores "同意" plus the
                            // stamp, sets comment to "同意", deptResult to "1", and deptSubjectTime
                            // to now.
                            map.put(view.getFieldId(), (result == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())) + timeStamp);
                            map.put("comment", result == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                            map.put("deptResult", (result == 1 ? "1" : "2"));
                            map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "manageLeaderComm":
                            map.put(view.getFieldId(), (result == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())) + timeStamp);
                            map.put("comment", result == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                            map.put("manageLeaderResult", (result == 1 ? "1" : "2"));
                            map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "officeRoomComm":
                            map.put(view.getFieldId(), (result == 1 ? (Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts()) : (Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts())) + timeStamp);
                            map.put("comment", result == 1 ? (Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts()) : (Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts()));
                            map.put("officeRoomResult", (result == 1 ? "1" : "2"));
                            map.put("officeRoomSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                    }
                }
            }
        }
        // Approval goes to completeTask, and any other result to rejectProcess, both with the same
        // map.
        if (result == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }

    /**
     * Fills mDatas with "label#value" entries for the old-style picker. If s_sealType is set and
     * equals an entry's value, that entry's label is shown in the seal field.
     */
    public void showSealType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
            if (Tools.notEmpty(s_sealType)) {
                // equals is called on the String against the raw map value, so a match needs the
                // value to be a String with the same text.
                if (s_sealType.equals(list.get(i).get("value"))) {
                    sealUsageType.setTexts(list.get(i).get("label").toString());
                }
            }
        }
    }

    /**
     * Takes a resolved "label#value" string. The whole string goes into mText for submission, and
     * the label part is shown.
     */
    public void setSealUsageTypeName(String name) {
        mText = name;
        sealUsageType.setTexts(name.split("#")[0]);
    }

    /**
     * Shows the message, then finishes after 2000 ms so the user can read it before the screen
     * closes.
     */
    public void doFinishSuccess(String text) {
        showAlert(text);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }

        }, 2000);
    }

    /**
     * Handler created during construction without a Looper argument, so it runs on the main
     * thread. Upload callbacks post here, and the dialog and list updates happen in handleMessage.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String temAttachImgUrl = (String) msg.obj;
                    // An empty URL means the upload failed and nothing is added. Any other value
                    // becomes the temp URL, and showFinalFile appends the file.
                    if ("".equals(temAttachImgUrl)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = temAttachImgUrl;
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
     * Opens the "more" popup unless one is already showing. Which items are visible depends on the
     * mode.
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
     * Opens the upload-source popup unless one is already showing; getChildView wires its three
     * options.
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * Builds a full-width popup, registers this activity for its clicks, and shows it next to the
     * bottom bar.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The negative y offset equals the popup's height plus the bar's measured height, which
        // places the popup above the bar.
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    /*比较时间大小*/
    private boolean compareDateTime(String startTime, String endTime) {
        // Returns true only when endTime falls on a later day than startTime. The same day, or a
        // date that fails to parse, returns false.
        boolean state = false;
        try {
            Date dt1 = sdf.parse(endTime);
            Date dt2 = sdf.parse(startTime);
            if (dt1.getTime() > dt2.getTime()) {
                state = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Wires the views inside a popup by its layout id. The upload layout gets the three source
     * pickers, and the more layout gets the process actions.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent getExcelFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            getExcelFileIntent.setType("*/*");
                            getExcelFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(getExcelFileIntent, "请选择文件"), 108);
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
            case R.layout.popup_more:
                // Saves as a draft from the popup, with the same fast-click guard and user check
                // as the ll_oa_zcdf button.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(SealUsageUpActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        if (getUpUserInfo() != null) {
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
                // Sends the same recall requests as showChDialog, but without the confirmation
                // dialog.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) { //我的发起
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(map);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {//我的已办
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("activityId", actId);
                            map.put("userId", getUpUserInfo().getId() + "");
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(map);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(SealUsageUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                // Opens the task execution screen for the instance id passed as the traceId extra,
                // then closes the popup.
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskExecutionActivity.launch(SealUsageUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    //拍照保存的文件
    private File tempFile;

    //打开照相机
    private void openCamera() {
        // Creates a timestamp-named .jpg in the app's image folder. tempFile must outlive the
        // camera app so that request 100 can read it back.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Request code 100 is the camera case in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Handles the three attachment sources. Each records the file name and size, shows the loading
     * prompt, and starts an upload whose result mHandler receives as an UPLOAD_FINISH message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: //相机
                if (resultCode == Activity.RESULT_OK) {
                    // The camera returns no data, so the photo is read from tempFile, which
                    // onSaveInstanceState keeps across recreation.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri != null) {
                        String path = Tools.getPath(context, uri);
                        tempAttachmentNames = new File(path).getName();
                        tempAttachmentSizes = new File(path).length();
                        mHandler.sendEmptyMessage(UPLOADING);
                        if (getUpUserInfo() != null) {
                            // Camera and gallery uploads are stored as userId_currentMillis.jpg
                            // and need user info. The local file name is still what the list
                            // shows.
                            AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, temImageUrl -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = temImageUrl;
                                mHandler.sendMessage(msg);
                            });
                        }

                    }
                }
                break;
            case 101: //相册
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = Tools.getPath(context, uri);
                        tempAttachmentNames = new File(path).getName();
                        tempAttachmentSizes = new File(path).length();
                        mHandler.sendEmptyMessage(UPLOADING);
                        if (getUpUserInfo() != null) {
                            AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, temImageUrl -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = temImageUrl;
                                mHandler.sendMessage(msg);
                            });
                        }
                    }
                }
                break;
            case 108: //文件
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = FileHelper.getFileAbsolutePath(context, uri);
                        // Some choosers return a URI with no resolvable path. In that case the
                        // user is told this is unsupported and no upload starts.
                        if (path == null) {
                            showAlert("该机型不支持文件管理器上传");
                            return;
                        }
                        tempAttachmentNames = new File(path).getName();
                        tempAttachmentSizes = new File(path).length();
                        mHandler.sendEmptyMessage(UPLOADING);
                        // Chooser uploads keep the original file name and, unlike the image paths,
                        // do not check user info.
                        AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, temImageUrl -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = temImageUrl;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
        }

    }

    /**
     * Appends the finished upload to uploadFiles, rebuilds the comma-joined attachment strings
     * from files without a resource id, and refreshes the list.
     */
    private void showFinalFile() {
        UploadFile file = new UploadFile();
        file.setAttachmentUrls(tempAttachmentUrls);
        file.setAttachmentNames(tempAttachmentNames);
        file.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(file);
        if (uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                // Server-side files have a resource id and are skipped, so only files uploaded in
                // this session are sent as attachmentUrls, attachmentNames and attachmentSizes.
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
     * Fills upMdatas with "sealName#id#sealNo#sealType" entries. This is the same layout as
     * mUpText, so a picked entry can be split directly on submit.
     */
    public void getSealManageData(List<HashMap<String, Object>> datas) {
        for (int i = 0; i < datas.size(); i++) {
            upMdatas.add(datas.get(i).get("sealName").toString() + "#" + (datas.get(i).get("id").toString()) + "#" + datas.get(i).get("sealNo").toString() + "#" + datas.get(i).get("sealType").toString());
        }
    }

    /**
     * New-style seal picker over upMdatas. It updates the field text and mUpText, and cancel
     * restores the previous mUpText.
     */
    private void showSealUpUsageTypeDialog(TextView tvView) {
        if (upMdatas.size() > 0) {
            View layout = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView title = layout.findViewById(R.id.title);
            title.setText("请选择印章");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false); // 不可以用“返回键”取消
            loadingDialog.setCanceledOnTouchOutside(false);

            final WheelView wheelView = layout.findViewById(R.id.wheelview);
            final String oldText = mUpText;
            mUpText = "";
            wheelView.setOffset(2);
            wheelView.setItems(upMdatas);
            wheelView.setSeletion(0);
            mUpText = upMdatas.get(0);
            Button btn = layout.findViewById(R.id.btn);
            Button cancel = layout.findViewById(R.id.cancel);

            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mUpText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only sealName is shown. For example, choosing "S#12#N1#2" shows "S", and the
                    // other parts are sent as separate keys by startProcessInstance.
                    tvView.setText(mUpText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mUpText = oldText;
                    loadingDialog.dismiss();
                }
            });

            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }
}
