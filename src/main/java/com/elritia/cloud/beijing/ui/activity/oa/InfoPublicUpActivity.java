/*
 * Runs one workflow form screen whose behaviour is chosen by the launchType intent extra. initData
 * reads that mode, asks the presenter for starting data through initProgress, toEditProc,
 * toCompleteTask or getProcRecordData, and sets which action buttons are visible. The public
 * methods initDefautData, setDeptList, showSealType and getSealManageData take the loaded data,
 * fill the NormalProgressItem rows, apply per-field read-only settings and attach picker dialogs.
 * Attachments go from the camera, gallery or file chooser through onActivityResult to an upload
 * helper, whose callback posts to mHandler; showFinalFile then adds the file to uploadFiles and
 * rebuilds the comma-joined attachment strings. startProcessInstance (save or submit) and
 * completeTask (approve or reject) gather the field values, deptId, attachment strings and
 * delResIds into a string map for the presenter.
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
import com.elritia.cloud.beijing.present.oa.InfoPublicUpPresent;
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
 * Implements View.OnClickListener for every button registered in initView and for popup rows, and
 * CommonPopupWindow.ViewInterface so that showPop receives each inflated popup layout back through
 * getChildView, where the popup rows get their handlers.
 */
public class InfoPublicUpActivity extends BaseActivity<InfoPublicUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private CommonPopupWindow popupWindow;
    private LinearLayout ll_title_back;
    private TextView txt_oa_title;
    private LinearLayout auditingContainer, askForLeaveUpMore, askForLeaveUploading;
    private NormalProgressItem applyTime, name, deptName, sealUsageType, sealUsageTitle, sealUsageDesc;
    private NormalProgressItem articleType, creatorComm, importanceLevel, title, publishTime,
            deptComm, manageLeaderComm, chiefLeaderComm;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    private ConstraintLayout uploadFileTitle;
    /**
     * Department choices stored as "departmentName#departmentId" strings. setDeptList appends
     * them, and showDeptDialog lists them and splits the chosen one on '#' to get the display name
     * and the id.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private BottomDialog bottomDialog;
    /**
     * Wheel entry last chosen in showDeptDialog. It is reset to the first entry each time the
     * dialog opens, so confirming without scrolling still yields a complete "name#id" entry.
     */
    private String sText = "";
    /**
     * Screen mode taken from the launchType extra. Almost every branch in this class switches on
     * it, and initView sets it before the switch in initData reads it.
     */
    private String LAUNCHTYPE;
    private String taskId;
    /**
     * recordId is the process record being viewed or edited. procDefId and deploymentId come
     * straight from the intent extras and are sent when a new process is initialised or a form is
     * saved or submitted.
     */
    private String recordId, procDefId, deploymentId;
    private String actId = "";
    private String[] ids;
    /**
     * Comma-joined URLs, names and sizes of the attachments uploaded in this session. Entries at
     * the same position describe the same file, and startProcessInstance sends all three after
     * dropping a leading comma.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "";
    private LinearLayout ll_oa_zcdf, ll_oa_fs, ll_oa_bh, ll_oa_ty, btn_process_recall, btn_process_view_traces, ll_oa_show_lc;
    private LinearLayout ll_oa_fj_btn;
    private LinearLayout proContainer;
    /**
     * Scratch value assigned while initDefautData walks formConfigs. It ends up holding the last
     * matching config's field id and is read only inside that loop.
     */
    private String fieldId = "";
    /**
     * Department id sent on save or submit. It is set from loaded records, setDeptList or the
     * department picker, and cleared by setDeptName.
     */
    private String deptId;
    private LinearLayout Goabroad_bottom_layout;
    /**
     * Describe the one file currently being uploaded. The picker buttons reset them,
     * onActivityResult fills the name and size, and mHandler fills the URL before showFinalFile
     * copies all three into a new UploadFile.
     */
    private String tempAttachmentUrls = "", tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;// bytes
    /**
     * Destination of the camera photo. It must still be known when request 100 returns in
     * onActivityResult, which is why onSaveInstanceState persists its path and initData restores
     * it.
     */
    private File tempFile;
    /**
     * Day-precision parser used only by compareDateTime; strings must follow the yyyy-MM-dd
     * pattern to parse.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private TextView tvTitle, tvBack, tvNext;
    private TextView btnAgree, btnDisagree;
    private PromptDialog dialog;
    /**
     * Backing list of mUploadFilesAdapter. Every add or remove is followed by an adapter
     * notification and a rebuild of the attachment strings, as in showFinalFile and the delete
     * handler in initView.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Comma-joined resource ids of server-held attachments removed while editing a
     * LAUNCHTYPE_CAOGAOXIANG draft. startProcessInstance sends it with every save or submit.
     */
    private String delResIds = "";
    /**
     * Set to "new" only in the LAUNCHTYPE_NEW branch of initDefautData. The sealUsageType row's
     * click handler uses it to choose between the upMdatas picker and the mDatas picker.
     */
    private String sealold_or_new = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_pub_up_usage;
    }

    @Override
    public InfoPublicUpPresent getmPresenter() {
        // Each call constructs a new InfoPublicUpPresent bound to this activity; every request in
        // this class goes through this method.
        return new InfoPublicUpPresent(this);
    }

    /**
     * Seal picker choices. mDatas holds "label#value" entries from showSealType, upMdatas holds
     * "sealName#id#sealNo#sealType" entries from getSealManageData, and s_sealType is the value
     * showSealType compares against to preselect a label.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private ArrayList<String> upMdatas = new ArrayList<>();
    private String s_sealType = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the camera target before anything else, so a photo taken while the activity was
        // being recreated can still be read when request 100 returns.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run first: it binds every view and reads LAUNCHTYPE, which the switch
        // below depends on, so the launchType extra is required for this screen.
        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup)
                    Goabroad_bottom_layout.setVisibility(View.GONE);
                else
                    Goabroad_bottom_layout.setVisibility(View.VISIBLE);
            }
        }).init();
        // Request parameters shared by every branch. userId is added only when getUpUserInfo
        // returns a user; each branch then adds the ids its own presenter call needs.
        HashMap<String, String> map = new HashMap<>();
        if (getUpUserInfo() != null) {
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":
                //获取我的流程xx基本信息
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
            case "LAUNCHTYPE_DAIBAN":
                // In this branch the procDefId extra is stored as taskId, and completeTask later
                // sends it as the task to approve or reject. No other branch sets taskId.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "15");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;

            // LAUNCHTYPE_ALL and LAUNCHTYPE_CHAOSONG share one read-only path; the only difference
            // is the copyCcRead flag added for LAUNCHTYPE_CHAOSONG. The whole bottom bar is hidden
            // here, so no action button is reachable.
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_CHAOSONG":
                //获取我的流程xx基本信息(流程所有信息)
                if ("LAUNCHTYPE_CHAOSONG".equals(LAUNCHTYPE)) {
                    //抄送根据抄送Id获取
                    map.put("copyCcRead", "1");
                }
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
            case "LAUNCHTYPE_YIBAN":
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
            // The saved record is loaded by recordId through toEditProc, and the attachment button
            // is shown so files can be added to or removed from the draft.
            case "LAUNCHTYPE_CAOGAOXIANG":
                //草稿箱--编辑
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);//附件上传
                break;
            // Also loads through toEditProc but, unlike the draft branch, reads actId and leaves
            // auditingContainer as laid out; its data then passes through the
            // LAUNCHTYPE_AGAIN_DEIT and LAUNCHTYPE_DAIBAN code in initDefautData.
            case "LAUNCHTYPE_AGAIN_DEIT":
                //重新编辑 -- 重新审核到待办那
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);//附件上传
                break;
            // A new form has no record yet, so initProgress is called with deploymentId and
            // procDefId instead of a record id, and recordId stays unset.
            case "LAUNCHTYPE_NEW":
                //新建
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "15");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);//附件上传
                break;
        }
        // ll_oa_show_lc is hidden for every mode and then shown again only for LAUNCHTYPE_FAQI and
        // LAUNCHTYPE_YIBAN, together with the traces and recall buttons.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            //XX详情可以进入流程详情
            //已办隐藏复审功能
            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        // Only the two modes that create or edit a draft get ll_oa_zcdf, whose click runs
        // startProcessInstance(1).
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            //草稿箱
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            //新建
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // 加载申请部门信息
        if (getUpUserInfo() != null) {
            // The department list is requested in every mode, but setDeptList fills the department
            // row only for LAUNCHTYPE_NEW.
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
    }

    private void initView() {
        // Prompt shared by the upload flow: mHandler shows loading, success and error on it, and
        // onActivityResult also hands it to the upload helper.
        dialog = new PromptDialog(this);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("信息发布");
        uploadFileTitle = (ConstraintLayout) findViewById(R.id.uploadFileTitle);
        this.Goabroad_bottom_layout = (LinearLayout) findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // LAUNCHTYPE is read here, before initData's switch, because the attachment delete
        // listener below is registered only for the editable modes.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        // Attachments can be removed only in LAUNCHTYPE_CAOGAOXIANG and LAUNCHTYPE_NEW; in other
        // modes tapping the child view does nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    // The child view's tag carries the attachment's server resource id when it has
                    // one. Only in draft editing is that id queued in delResIds, e.g. deleting
                    // tagged items "7" then "9" gives "7,9".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                        delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                    }
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    // The strings are rebuilt from scratch after each removal and include only
                    // files without a resource id. If the first remaining file has an id and the
                    // second (url u2) does not, the second is appended at i == 1 and
                    // attachmentUrls becomes ",u2"; startProcessInstance strips that leading
                    // comma.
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
                }
            });
        }

        // Tapping any attachment, in every mode, opens its URL in DetailWebViewActivityTwo.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(InfoPublicUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        // Parent of the NormalProgressItem rows. initDefautData and completeTask walk its children
        // by index to apply read-only settings and collect the editable comments.
        proContainer = (LinearLayout) findViewById(R.id.proContainer);

        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        sealUsageType = (NormalProgressItem) findViewById(R.id.sealUsageType);
        sealUsageTitle = (NormalProgressItem) findViewById(R.id.sealUsageTitle);
        sealUsageDesc = (NormalProgressItem) findViewById(R.id.sealUsageDesc);
        articleType = (NormalProgressItem) findViewById(R.id.articleType);
        creatorComm = (NormalProgressItem) findViewById(R.id.creatorComm);
        importanceLevel = (NormalProgressItem) findViewById(R.id.importanceLevel);
        title = (NormalProgressItem) findViewById(R.id.title);
        publishTime = (NormalProgressItem) findViewById(R.id.publishTime);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);
        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);
        // ll_oa_fs starts visible; initData and initDefautData hide it in the modes where
        // submitting is not offered.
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

    // 带参数的启动方式
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        // Puts the five values as string extras. initData reads procDefId, deploymentId,
        // launchType and actId, while traceId is read later for recall, the trace web page and
        // TaskExecutionActivity.
        Router.newIntent(activity)
                .to(InfoPublicUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();

    }


    /**
     * Fills the form from a loaded data map. The editType key only hides controls. LAUNCHTYPE then
     * picks where values live: LAUNCHTYPE_NEW reads applyTime from the top level, draft and
     * re-edit and to-do modes read the nested procRecord map, and view modes read top-level keys.
     * Afterwards formConfigs sets each row's read-only state and picker listener, and the editable
     * modes get the department picker.
     */
    public void initDefautData(HashMap<String, Object> map) {
        String editType = "";
        if (map.get("editType") != null) {
            editType = map.get("editType").toString();
            if (editType.equals("new")) {
                //审批终端隐藏修改流程数据数据
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                //隐藏复审按钮
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW":
                sealold_or_new = "new";
                // applyTime is read without a null check, so in LAUNCHTYPE_NEW the map must
                // contain it.
                applyTime.setTexts(map.get("applyTime").toString());
                //获取当前用户信息
                if (getUpUserInfo() != null) {
                    // Prefers the real name and falls back to the nickname when the real name is
                    // null.
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (map.get("procRecord") != null) {
                    // procRecord arrives as a Gson LinkedTreeMap, so numeric JSON values in it are
                    // Doubles; hence the number formatting below.
                    LinkedTreeMap mData = (LinkedTreeMap) map.get("procRecord");
                    if (mData != null) {
                        if (mData.get("applyTime") != null) {
                            applyTime.setTexts(mData.get("applyTime").toString());
                        }
                        if (mData.get("deptId") != null) {
                            // A numeric deptId such as 12.0 is formatted with pattern "0" to "12";
                            // a string value is taken unchanged.
                            deptId = mData.get("deptId") instanceof Number ? new DecimalFormat("0").format(mData.get("deptId")) : mData.get("deptId").toString();
                        }
                        if (mData.get("name") != null) {
                            this.name.setTexts(mData.get("name").toString());
                        }
                        if (mData.get("deptName") != null) {
                            this.deptName.setTexts(mData.get("deptName").toString());
                        }
                        if (mData.get("creatorComm") != null) {
                            this.creatorComm.setTexts(mData.get("creatorComm").toString());
                        }
                        if (mData.get("title") != null) {
                            this.title.setTexts(mData.get("title").toString());
                        }
                        if (mData.get("publishTime") != null) {
                            this.publishTime.setTexts(mData.get("publishTime").toString());
                        }
                        if (mData.get("importanceLevel") != null) {
                            // "1" is shown as "常规信息" and any other value as "重要信息".
                            // startProcessInstance reverses this, so a stored "2" round-trips as
                            // "2".
                            if (mData.get("importanceLevel").toString().equals("1")) {
                                this.importanceLevel.setTexts("常规信息");
                            } else {
                                this.importanceLevel.setTexts("重要信息");
                            }
                        }
                        if (mData.get("articleType") != null) {
                            // "1" is shown as "原创" and any other value as "转载"; on submit "原创"
                            // maps back to "1" and everything else to "2".
                            if (mData.get("articleType").toString().equals("1")) {
                                this.articleType.setTexts("原创");
                            } else {
                                this.articleType.setTexts("转载");
                            }
                        }
                        if (mData.get("deptComm") != null) {

                            deptComm.setTexts(mData.get("deptComm").toString());
                        }
                        if (mData.get("chiefLeaderComm") != null) {

                            chiefLeaderComm.setTexts(mData.get("chiefLeaderComm").toString());
                        }
                        if (mData.get("manageLeaderComm") != null) {

                            manageLeaderComm.setTexts(mData.get("manageLeaderComm").toString());
                        }
                        // Names, URLs and resource ids are split on commas and paired by position.
                        // The list is built only when names and URLs have the same count, and
                        // pairs with an empty name or URL are dropped. Files keeping a resource id
                        // are left out of the attachment strings that showFinalFile and the delete
                        // handler rebuild.
                        if (mData.get("appAttachmentNames") != null && mData.get("appAttachmentUrls") != null && !TextUtils.isEmpty(mData.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(mData.get("appAttachmentUrls").toString())) {
                            String[] names = mData.get("appAttachmentNames").toString().split(",");
                            String[] urls = mData.get("appAttachmentUrls").toString().split(",");
                            // resIds is indexed with the same i as names, so attachmentResIds must
                            // be present and hold at least as many comma entries as the names.
                            String[] resIds = mData.get("attachmentResIds").toString().split(",");
                            if (names.length == urls.length) {
                                for (int i = 0; i < names.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(names[i]);
                                    uploadFile.setAttachmentUrls(urls[i]);
                                    uploadFile.setAttachmentSizes(0);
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
                // Draft editing unlocks every NormalProgressItem from the sixth child of
                // proContainer on by calling setReadOnly("0"), except the approval comment fields
                // listed, which keep their state. The first five children are left untouched.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            final NormalProgressItem child = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!child.getFieldId().equals("deptComm") && !child.getFieldId().equals("jjComm")
                                    && !child.getFieldId().equals("officeComm")
                                    && !child.getFieldId().equals("hrComm")
                                    && !child.getFieldId().equals("manageLeaderComm")
                                    && !child.getFieldId().equals("partyDeptComm")
                                    && !child.getFieldId().equals("chiefLeaderComm")
                                    && !child.getFieldId().equals("hrLeaderComm")
                                    && !child.getFieldId().equals("managerHrLeaderComm")
                                    && !child.getFieldId().equals("managerChiefLeaderComm")) {
                                child.setReadOnly("0");
                            }
                            final EditText et = (EditText) child.findViewById(R.id.fieldInfo);
                            // The tag is the field id, so the shared listener can tell which row
                            // was tapped; in this branch only the sealUsageType row opens a
                            // picker.
                            child.setTag(child.getFieldId());
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String tag = (String) v.getTag();
                                    if (tag.equals("sealUsageType")) {
                                        if (sealold_or_new.equals("new")) {
                                            showSealUpUsageTypeDialog(et);
                                        } else
                                            showSealUsageTypeDialog(et);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            // LAUNCHTYPE_AGAIN_DEIT computes an integer deptId and has no break, so it continues
            // into the LAUNCHTYPE_DAIBAN code, which fills the remaining fields from the same
            // procRecord.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (map.get("procRecord") != null) {
                    LinkedTreeMap mData = (LinkedTreeMap) map.get("procRecord");
                    if (mData != null) {
                        // deptId is formatted with pattern "0" and parsed as an int, e.g. 12.0
                        // becomes "12"; a null deptId leaves it empty.
                        if (mData.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(mData.get("deptId"))))) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(mData.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (mData.get("deptName") != null) {
                            this.deptName.setTexts(mData.get("deptName").toString());
                        }
                    }
                }
                // 继续加载流程记录
            case "LAUNCHTYPE_DAIBAN":
                if (map.get("procRecord") != null) {
                    LinkedTreeMap mData = (LinkedTreeMap) map.get("procRecord");
                    if (mData != null) {
                        // applyTime and name are read without null checks, so procRecord must
                        // contain both in these two modes.
                        applyTime.setTexts(mData.get("applyTime").toString());
                        this.name.setTexts(mData.get("name").toString());
                        if (mData.get("deptId") != null && !TextUtils.isEmpty(mData.get("deptId").toString())) {
                            // Keeps the integer deptId computed in the LAUNCHTYPE_AGAIN_DEIT
                            // block; in LAUNCHTYPE_DAIBAN the raw value's toString is used
                            // instead.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : mData.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (mData.get("deptName") != null) {
                            this.deptName.setTexts(mData.get("deptName").toString());
                        }
                        if (mData.get("creatorComm") != null) {
                            this.creatorComm.setTexts(mData.get("creatorComm").toString());
                        }
                        if (mData.get("title") != null) {
                            this.title.setTexts(mData.get("title").toString());
                        }
                        if (mData.get("publishTime") != null) {
                            this.publishTime.setTexts(mData.get("publishTime").toString());
                        }
                        if (mData.get("importanceLevel") != null) {
                            if (mData.get("importanceLevel").toString().equals("1")) {
                                this.importanceLevel.setTexts("常规信息");
                            } else {
                                this.importanceLevel.setTexts("重要信息");
                            }
                        }
                        if (mData.get("articleType") != null) {
                            if (mData.get("articleType").toString().equals("1")) {
                                this.articleType.setTexts("原创");
                            } else {
                                this.articleType.setTexts("转载");
                            }
                        }
                        if (mData.get("deptComm") != null) {
                            deptComm.setTexts(mData.get("deptComm").toString());
                        }
                        if (mData.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(mData.get("chiefLeaderComm").toString());
                        }
                        if (mData.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(mData.get("manageLeaderComm").toString());
                        }
                        // This path attaches no resource ids and keeps empty parts, so every
                        // loaded file goes into the attachment strings with size 0. E.g. names
                        // "a.pdf,b.jpg" and URLs "u1,u2" give attachmentUrls "u1,u2",
                        // attachmentNames "a.pdf,b.jpg" and attachmentSizes "0,0".
                        if (mData.get("appAttachmentNames") != null && mData.get("appAttachmentUrls") != null && !TextUtils.isEmpty(mData.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(mData.get("appAttachmentUrls").toString())) {
                            String[] names = mData.get("appAttachmentNames").toString().split(",");
                            String[] urls = mData.get("appAttachmentUrls").toString().split(",");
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
            // The view-only modes read every value from top-level keys of the map and hide the
            // upload button.
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
                askForLeaveUploading.setVisibility(View.GONE);
                if (map.get("applyTime") != null) {
                    applyTime.setTexts(map.get("applyTime").toString());
                }
                if (map.get("deptId") != null) {
                    // Here deptId is the value's toString, with no integer formatting.
                    deptId = map.get("deptId").toString();
                }

                if (map.get("name") != null) {
                    this.name.setTexts(map.get("name").toString());
                }
                if (map.get("deptName") != null) {
                    this.deptName.setTexts(map.get("deptName").toString());
                }
                if (map.get("creatorComm") != null) {
                    this.creatorComm.setTexts(map.get("creatorComm").toString());
                }
                if (map.get("publishTime") != null) {
                    this.publishTime.setTexts(map.get("publishTime").toString());
                }
                if (map.get("importanceLevel") != null) {
                    if (map.get("importanceLevel").toString().equals("1")) {
                        this.importanceLevel.setTexts("常规信息");
                    } else {
                        this.importanceLevel.setTexts("重要信息");
                    }
                }
                if (map.get("articleType") != null) {
                    if (map.get("articleType").toString().equals("1")) {
                        this.articleType.setTexts("原创");
                    } else {
                        this.articleType.setTexts("转载");
                    }
                }
                if (map.get("title") != null) {
                    this.title.setTexts(map.get("title").toString());
                }
                if (map.get("deptComm") != null) {

                    deptComm.setTexts(map.get("deptComm").toString());
                }
                if (map.get("chiefLeaderComm") != null) {

                    chiefLeaderComm.setTexts(map.get("chiefLeaderComm").toString());
                }
                if (map.get("manageLeaderComm") != null) {

                    manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                }
                if (map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null && !TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                    String[] names = map.get("appAttachmentNames").toString().split(",");
                    String[] urls = map.get("appAttachmentUrls").toString().split(",");
                    String[] resIds = map.get("attachmentResIds").toString().split(",");
                    if (names.length == urls.length) {
                        for (int i = 0; i < names.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(names[i]);
                            uploadFile.setAttachmentUrls(urls[i]);
                            uploadFile.setAttachmentSizes(0);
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
                break;
        }
        // Each config entry is matched against every NormalProgressItem by fieldId. A match gets
        // its read-only flag, its field id as tag and a click listener; the readonly number, e.g.
        // 1.0, is formatted to "1" before setReadOnly.
        if (map.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap> allTreeMap = (ArrayList<LinkedTreeMap>) map.get("formConfigs");
            if (allTreeMap != null) {
                for (int j = 0; j < allTreeMap.size(); j++) {
                    for (int i = 0; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem child = (NormalProgressItem) proContainer.getChildAt(i);
                            if (allTreeMap.get(j).get("fieldId").equals(child.getFieldId())) {
                                child.setReadOnly(new DecimalFormat("0").format(allTreeMap.get(j).get("readonly")));
                                child.setTag(allTreeMap.get(j).get("fieldId"));
                                final EditText et = (EditText) child.findViewById(R.id.fieldInfo);
                                // The fieldId member is assigned inside the condition. For the
                                // three comment rows, focus is requested from a posted Runnable so
                                // it runs after the current work on the main queue; if several
                                // match, each takes focus in turn and the last one keeps it.
                                if (allTreeMap.get(j).get("fieldId") != null && !TextUtils.isEmpty(fieldId = allTreeMap.get(j).get("fieldId").toString())) {
                                    if (fieldId.equals("chiefLeaderComm")) {
                                        chiefLeaderComm.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                chiefLeaderComm.requestFocus();
                                            }
                                        });
                                    } else if (fieldId.equals("deptComm")) {
                                        deptComm.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                deptComm.requestFocus();
                                            }
                                        });
                                    } else if (fieldId.equals("manageLeaderComm")) {
                                        manageLeaderComm.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                manageLeaderComm.requestFocus();
                                            }
                                        });
                                    }
                                }
                                // Replaces any listener set earlier in the draft branch and opens
                                // the seal, importance or article-type picker according to the
                                // tag; other tags do nothing.
                                child.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String tag = (String) v.getTag();
                                        if (tag.equals("sealUsageType")) {
                                            if (sealold_or_new.equals("new")) {
                                                showSealUpUsageTypeDialog(et);
                                            } else
                                                showSealUsageTypeDialog(et);
                                        } else if (tag.equals("importanceLevel")) {
                                            showImportLevelDialog(et);
                                        } else if (tag.equals("articleType")) {
                                            showArttypeDialog(et);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // Only the modes that edit the form can change the department by tapping the row.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            this.deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    // 获取部门对象
    public void setDeptList(List<HashMap<String, Object>> deptList) {
        // Appends one entry per department, e.g. name "Office" with id 12.0 becomes "Office#12";
        // the id is formatted with pattern "0" and parsed as an int.
        for (int i = 0; i < deptList.size(); i++) {
            sqbmDatas.add(new StringBuilder().append(deptList.get(i).get("departmentName").toString()).
                    append("#")
                    .append(Integer.parseInt(new DecimalFormat("0").format(deptList.get(i).get("departmentId"))) + "")
                    .toString()
            );
        }
        // Only a new form auto-fills the department: the first entry is chosen, and when there is
        // exactly one the row is also disabled and its arrow hidden so the choice cannot change.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                this.deptName.setTexts(deptList.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptList.get(0).get("departmentId"))) + "";
                this.deptName.setEnable(false);
                this.deptName.setShowArrow(false);
            } else {
                this.deptName.setTexts(deptList.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptList.get(0).get("departmentId"))) + "";
            }
        }
    }

    //申请部门
    private void showDeptDialog(final NormalProgressItem tvView) {
        // With no department entries loaded this only shows an alert. Otherwise it opens a wheel
        // dialog that back and outside taps cannot close; only its two buttons dismiss it.
        if (sqbmDatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel,
                    null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            // Selection starts at index 0 and sText is seeded with that entry, so confirming
            // without scrolling still uses the first department.
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btnDialog = (Button) contentView.findViewById(R.id.btn);
            Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btnDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Splits the chosen "name#id" entry: part 0 is shown and part 1 becomes
                    // deptId. This relies on department names containing no '#'.
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getDeviceWidth(context),
                    getDeviceHeigh(context));
            loadingDialog.setContentView(contentView, layoutParams);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ArrayList<String> importDatas = new ArrayList<>();
    private String importText = "";

    /**
     * Rebuilds the two importance options on every open and writes the confirmed label straight
     * into the given field; startProcessInstance later maps "常规信息" to "1" and anything else to
     * "2".
     */
    private void showImportLevelDialog(final TextView tvView) {
        importDatas.clear();
        importDatas.add("常规信息");
        importDatas.add("重要信息");
        if (importDatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel,
                    null);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText("请选择重要程度");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            importText = "";
            wheelView.setOffset(2);
            wheelView.setItems(importDatas);
            wheelView.setSeletion(0);
            importText = importDatas.get(0);
            Button btnDialog = (Button) contentView.findViewById(R.id.btn);
            Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {
                    importText = item;
                }
            });
            btnDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tvView.setText(importText);
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getDeviceWidth(context),
                    getDeviceHeigh(context));
            loadingDialog.setContentView(contentView, layoutParams);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    private ArrayList<String> artDatas = new ArrayList<>();
    private String artText = "";

    /**
     * Lists "转载" before "原创", so confirming without scrolling picks "转载", which
     * startProcessInstance sends as articleType "2".
     */
    private void showArttypeDialog(final TextView tvView) {
        artDatas.clear();
        artDatas.add("转载");
        artDatas.add("原创");
        if (artDatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel,
                    null);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText("请选择文章类型");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            artText = "";
            wheelView.setOffset(2);
            wheelView.setItems(artDatas);
            wheelView.setSeletion(0);
            artText = artDatas.get(0);
            Button btnDialog = (Button) contentView.findViewById(R.id.btn);
            Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {
                    artText = item;
                }
            });
            btnDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tvView.setText(artText);
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getDeviceWidth(context),
                    getDeviceHeigh(context));
            loadingDialog.setContentView(contentView, layoutParams);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    private String mText = "";

    /**
     * Wheel dialog over mDatas; confirming shows only the part before '#', e.g. "label#value"
     * shows "label", while mText keeps the whole entry.
     */
    private void showSealUsageTypeDialog(final TextView tvView) {
        if (mDatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel,
                    null);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText("请选择印章");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            mText = "";
            wheelView.setOffset(2);
            wheelView.setItems(mDatas);
            wheelView.setSeletion(0);
            mText = mDatas.get(0);
            Button btnDialog = (Button) contentView.findViewById(R.id.btn);
            Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btnDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tvView.setText(mText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getDeviceWidth(context),
                    getDeviceHeigh(context));
            loadingDialog.setContentView(contentView, layoutParams);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    // 提交申请(草稿箱新建->type=1(保存)，发起流程->type=0)
    // 重新编辑->type=0(提交)
    public void startProcessInstance(int type) {
        // Builds the map for the presenter's startProcessInstance; getUpUserInfo() is used without
        // a check, and the onClick callers check it first. Both types run the same four
        // required-field checks and return after the first alert. Type 1 adds subType "save"; type
        // 0 sends recordId for a draft or re-edit and subType "submit" for other modes. Other type
        // values skip validation.
        HashMap<String, String> mMap = new HashMap<>();
        // 基础信息
        mMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        mMap.put("procDefId", procDefId);
        mMap.put("procInsType", "29");

        switch (type) {
            case 1:// 保存数据
                if (Tools.isEmpty(articleType.getTexts())) {
                    showAlert("请选择文章类型");
                    return;
                }
                if (Tools.isEmpty(title.getTexts())) {
                    showAlert("请输入标题");
                    return;
                }
                if (Tools.isEmpty(publishTime.getTexts())) {
                    showAlert("请输入预计发布时间");
                    return;
                }
                if (Tools.isEmpty(importanceLevel.getTexts())) {
                    showAlert("请选择重要程度");
                    return;
                }
                mMap.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    mMap.put("recordId", recordId);
                }
                break;
            case 0:
                if (Tools.isEmpty(articleType.getTexts())) {
                    showAlert("请选择文章类型");
                    return;
                }
                if (Tools.isEmpty(title.getTexts())) {
                    showAlert("请输入标题");
                    return;
                }
                if (Tools.isEmpty(publishTime.getTexts())) {
                    showAlert("请输入预计发布时间");
                    return;
                }
                if (Tools.isEmpty(importanceLevel.getTexts())) {
                    showAlert("请选择重要程度");
                    return;
                }
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    mMap.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    mMap.put("recordId", recordId);
                } else {
                mMap.put("subType", "submit");
                }
                break;
        }
        // The process name joins applyTime with dashes removed, the applicant, the fixed "信息发布"
        // label and the title, e.g. "yyyy-MM-dd" gives "yyyyMMdd-Name-信息发布-Title".
        mMap.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-信息发布" + "-" + title.getTexts());
        // 基础信息
        mMap.put("applyTime", applyTime.getTexts());
        mMap.put("name", name.getTexts());
        mMap.put("deptId", deptId);
        mMap.put("deptName", deptName.getTexts());
        mMap.put("title", title.getTexts());
        mMap.put("publishTime", publishTime.getTexts());
        // Labels are mapped back to codes: "常规信息" becomes "1" and any other label "2"; the empty
        // case is already rejected by the checks above.
        if (!TextUtils.isEmpty(importanceLevel.getTexts())) {
            if (importanceLevel.getTexts().equals("常规信息")) {
                mMap.put("importanceLevel", "1");
            } else {
                mMap.put("importanceLevel", "2");
            }
        }
        if (!TextUtils.isEmpty(articleType.getTexts())) {
            if (articleType.getTexts().equals("原创")) {
                mMap.put("articleType", "1");
            } else {
                mMap.put("articleType", "2");
            }
        }
        // The creator's comment gets four-space separators, the nickname, the current time from
        // Tools.timeStamp2Date and a CRLF, added after whatever text the row currently shows.
        mMap.put("creatorComm", creatorComm.getTexts() + "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n");
        mMap.put("deptComm", deptComm.getTexts());
        mMap.put("chiefLeaderComm", chiefLeaderComm.getTexts());
        mMap.put("manageLeaderComm", manageLeaderComm.getTexts());
        // Drops one leading comma, left when the first listed file had a resource id and was
        // skipped during a rebuild.
        if (attachmentUrls.startsWith(",")) attachmentUrls = attachmentUrls.substring(1);
        if (attachmentNames.startsWith(",")) attachmentNames = attachmentNames.substring(1);
        if (attachmentSizes.startsWith(",")) attachmentSizes = attachmentSizes.substring(1);
        // replaceAll treats the configured URL prefix constant as a regular expression and removes
        // every match from the joined URLs before sending.
        mMap.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        mMap.put("attachmentNames", attachmentNames);
        mMap.put("attachmentSizes", attachmentSizes);
        mMap.put("delResIds", delResIds);
        mMap.put("userName", getUpUserInfo().getNickname());
        if (type != 1) {
            getmPresenter().startProcessInstance(mMap);
        } else if (type == 1) {
            getmPresenter().startProcessInstance(mMap);
        }
    }

    /**
     * Shows a department name and clears deptId, so a save or submit right after sends an empty id
     * until a department is picked.
     */
    public void setDeptName(String deptName) {
        this.deptName.setTexts(deptName);
        this.deptId = "";
    }

    /**
     * Sheet with three attachment sources. Each asks PermissionUtils with its own request code and
     * starts the picker or camera only when that returns true; the temp attachment fields are
     * reset and the sheet closed either way. Results come back in onActivityResult as 108 (any
     * file), 101 (gallery image) and 100 (camera).
     */
    private void fjDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj,
                null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        // Unlike the wheel pickers, this sheet closes on back or an outside tap.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getDeviceWidth(context),
                getDeviceHeigh(context));
        loadingDialog.setContentView(contentView, layoutParams);

        View accessory = contentView.findViewById(R.id.accessoryUploading);
        accessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }

                // The temp fields are cleared before any result arrives, so no name, size or URL
                // from an earlier upload carries into the next one.
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        View picture = contentView.findViewById(R.id.pictureUploading);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    // ACTION_PICK on the external images collection returns the chosen image's
                    // content URI in the result data.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        View takePicture = contentView.findViewById(R.id.takePictureUploading);
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断6.0权限是否赋予
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        View tvCancel = contentView.findViewById(R.id.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();

    }

    @Override
    public void onClick(View view) {
        // Shared click handler for the views registered in initView and the popup rows. Save,
        // submit, approve and reject are guarded by Tools.isFastClick, which shows a toast instead
        // of acting on rapid repeats, and run only when getUpUserInfo returns a user.
        switch (view.getId()) {
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ask_for_leave_more:// 更多
                openMorePop();
                break;
            // Draft and new forms open ApprovalProcessActivity with procDefId; every other mode
            // opens ApprovalProcessSuccessActivity with recordId.
            case R.id.ll_oa_show_lc:
                //跳转至审批流程页面
                switch (LAUNCHTYPE) {
                    //草稿箱和新建的流程跳转至审批流程
                    case "LAUNCHTYPE_CAOGAOXIANG":
                    case "LAUNCHTYPE_NEW":
                        ApprovalProcessActivity.launch(this, procDefId);
                        break;
                    //已办和审批流程跳转至已办流程详情
                    default:
                        ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(InfoPublicUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
                    }
                }
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            case R.id.ll_oa_fs:
                // 点击快速过快操作
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(InfoPublicUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(0);
                    }
                }
                break;
            case R.id.btn_process_recall:
                // 撤销
                showChDialog();
                break;
            case R.id.btn_process_view_traces:
                //增加审批流程进度
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            // ll_oa_bh rejects through completeTask(2) and ll_oa_ty approves through
            // completeTask(1); initData makes both visible only for LAUNCHTYPE_DAIBAN.
            case R.id.ll_oa_bh:
                // 点击快速过快操作
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(InfoPublicUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(2);
                    }
                }
                break;
            case R.id.ll_oa_ty:
                // 点击快速过快操作
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(InfoPublicUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation for withdrawing a process. LAUNCHTYPE_FAQI calls stopProcess with the record
     * and the traceId extra as procInsId; LAUNCHTYPE_YIBAN calls callBackProcess and also sends
     * actId and userId. In any other mode confirming only closes the dialog.
     */
    private void showChDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog,
                null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout cancel = (LinearLayout) contentView.findViewById(R.id.ll_oa_cancel);
        LinearLayout success = (LinearLayout) contentView.findViewById(R.id.ll_oa_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    //发起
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
                loadingDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getDeviceWidth(context),
                getDeviceHeigh(context));
        loadingDialog.setContentView(contentView, layoutParams);
        loadingDialog.show();
    }

    /**
     * Approves when result is 1 and rejects otherwise, ending in completeTask or rejectProcess.
     * The generic comment is "同意" or "驳回" unless an enabled comment row overrides it. Each row
     * whose fieldInfo is enabled counts as the current approver's field; for the three known
     * comment rows it fills the text, defaulting to the same word when blank, plus a nickname and
     * time suffix, the per-row result "1" or "2" and a subject time.
     */
    private void completeTask(int result) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);//审批流程提交列表id
        map.put("result", result == 1 ? "1" : "2");// 1: 同意  2：驳回
        map.put("comment", result == 1 ? "同意" : "驳回");
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem child = (NormalProgressItem) proContainer.getChildAt(i);
                if (child.findViewById(R.id.fieldInfo).isEnabled()) {
                    XLog.e("谁可以编辑?-------->" + child.getFieldId());
                    String extraInfo = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                    // E.g. rejecting with deptComm enabled and blank sends deptComm "驳回
                    // nickname    time\r\n", comment "驳回" and deptResult "2". When several comment
                    // rows are enabled, comment ends up with the last one's text.
                    switch (child.getFieldId()) {
                        case "deptComm":
                            //部门意见
                            map.put("deptComm", (result == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())) + extraInfo);
                            map.put("comment", result == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                            map.put("deptResult", result == 1 ? "1" : "2");
                            map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "chiefLeaderComm":
                            //总负责人意见
                            map.put("chiefLeaderComm", (result == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts())) + extraInfo);
                            map.put("comment", result == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts()));
                            map.put("chiefLeaderResult", result == 1 ? "1" : "2");
                            map.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "manageLeaderComm":
                            //经理审批意见
                            map.put("manageLeaderComm", (result == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())) + extraInfo);
                            map.put("comment", result == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                            map.put("manageLeaderResult", result == 1 ? "1" : "2");
                            map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                    }
                }
            }
        }
        if (result == 1)
            getmPresenter().completeTask(map);
        else
            getmPresenter().rejectProcess(map);
    }

    /**
     * Appends "label#value" entries to mDatas for showSealUsageTypeDialog. When s_sealType is
     * non-empty and equals an entry's value, that entry's label is shown in sealUsageType; while
     * it is empty nothing is preselected.
     */
    public void showSealType(List<HashMap<String, Object>> sealList) {
        for (int i = 0; i < sealList.size(); i++) {
            mDatas.add(new StringBuilder().append(sealList.get(i).get("label").toString()).append("#").append(sealList.get(i).get("value").toString()).toString());
            if (Tools.notEmpty(s_sealType)&&s_sealType.equals(sealList.get(i).get("value"))) {
                sealUsageType.setTexts(sealList.get(i).get("label").toString());
            }
        }
    }

    /**
     * Keeps the full entry in mText and shows only its part before '#'.
     */
    public void setSealUsageTypeName(String mText) {
        this.mText = mText;
        sealUsageType.setTexts(mText.split("#")[0]);
    }

    /**
     * Shows the message and closes the screen 2000 ms later, leaving the alert visible until then.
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
     * Returns early while the popup is already showing, so taps cannot stack popups. Then reveals
     * the rows that fit the mode: traces, process view and recall for LAUNCHTYPE_FAQI and
     * LAUNCHTYPE_YIBAN, save for drafts and new forms.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_more);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            //编辑状态可见
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            //新建状态可见
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same guard as openMorePop; the upload rows are wired in getChildView when the popup
     * inflates.
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * Builds a full-width popup with this activity as its view callback, so getChildView wires the
     * rows of whichever layout is passed in.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // showAsDropDown places the popup below the anchor, so the negative offset lifts it above
        // the bottom bar: a 300 px popup over a 120 px bar is moved up 420 px, ending with its
        // bottom at the bar's top.
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    /**
     * Returns true only when endTime is a strictly later day than startTime. The same day, or a
     * string sdf cannot parse, gives false; the parse error is only printed.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        try {
            if (sdf.parse(endTime).getTime() > sdf.parse(startTime).getTime()) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called by CommonPopupWindow with each inflated layout. popup_more rows get save, recall,
     * traces and process-view handlers; popup_uploading rows repeat the three attachment sources
     * of fjDialog and dismiss the popup.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击快速过快操作
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(InfoPublicUpActivity.this, "点击速度过快，请休息一会");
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
                // Same withdrawal calls as showChDialog, but run at once, without the confirmation
                // dialog.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            //发起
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
                        //增加审批流程进度
                        DetailWebViewActivityTwo.launch(InfoPublicUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        // Opens TaskExecutionActivity with the traceId extra and closes the popup.
                        TaskExecutionActivity.launch(InfoPublicUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                LinearLayout accessory = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout picture = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePicture = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                accessory.setOnClickListener(new View.OnClickListener() {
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

                takePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断6.0权限是否赋予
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

    //打开相机
    private void openCamera() {
        // The photo goes to a new millisecond-named .jpg under the image directory returned by
        // Tools, and tempFile keeps it for request 100.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // 调用系统的拍照功能 拍照返回才会有值
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 7.0 版本以上 获取文件 Uri 的方式不一样，利用 FileProvider 兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(context,
                    "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
        }
        // Request code 100 is the camera case handled in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * All three sources end the same way: record the local name and size in the temp fields, show
     * the loading prompt through mHandler, upload, and let the upload callback post UPLOAD_FINISH
     * with the returned URL. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri tempImageUrl = Uri.fromFile(tempFile);
                    if (tempImageUrl == null) return;
                    String imagePath = Tools.getPath(context, tempImageUrl);
                    tempAttachmentNames = new File(imagePath).getName();
                    tempAttachmentSizes = new File(imagePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        // The upload key joins the user id and current millis with a .jpg suffix,
                        // e.g. user 42 gives "42_<millis>.jpg".
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imagePath, uploadUrl -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = uploadUrl;
                            // The callback only posts a message, so showFinalFile and the prompt
                            // updates run on mHandler's thread whatever thread the upload helper
                            // calls back on.
                            mHandler.sendMessage(message);
                        });
                    }
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // 如果是直接从相册获取
                    Uri uri = data.getData();
                    // A gallery pick returns a content URI that Tools.getPath turns into a file
                    // path before the name and size are read.
                    if (uri == null) return;
                    String path = Tools.getPath(context, uri);

                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, uploadUrl -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = uploadUrl;
                            mHandler.sendMessage(message);
                        });
                    }
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (null != uri) {
                        // FileHelper may return null for a URI it cannot map to a path; then an
                        // alert is shown and nothing is uploaded. Unlike the image cases, the
                        // file's own name is used as the upload key.
                        String path = FileHelper.getFileAbsolutePath(context,uri);
                        if (path != null) {
                            tempAttachmentNames = new File(path).getName();
                            tempAttachmentSizes = new File(path).length();
                            mHandler.sendEmptyMessage(UPLOADING);
                            AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, uploadUrl -> {
                                Message message = new Message();
                                message.what = UPLOAD_FINISH;
                                message.obj = uploadUrl;
                                mHandler.sendMessage(message);
                            });
                        } else {
                            showAlert("该机型不支持文件管理器上传");
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so messages posted from upload callbacks are
     * handled there. UPLOADING shows the loading prompt; UPLOAD_FINISH carries the URL in obj and
     * completes the temp attachment.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:  // 上传完成
                    String url = (String) msg.obj;
                    // An empty URL from the upload helper signals failure: the error is shown and
                    // nothing is added to the list.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                        return;
                    }
                    dialog.showSuccess("上传成功");
                    tempAttachmentUrls = url;
                    showFinalFile();
                    break;
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
            }
        }
    };
    /**
     * Message codes for mHandler; they only have to differ from each other.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;

    /**
     * Adds the finished upload to uploadFiles and rebuilds the three strings from every file
     * without a resource id, e.g. new uploads (u1, a.jpg, 100 bytes) and (u2, b.pdf, 200 bytes)
     * give "u1,u2", "a.jpg,b.pdf" and "100,200". The three strings grow together, so positions
     * keep lining up.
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
     * Appends "sealName#id#sealNo#sealType" entries to upMdatas for showSealUpUsageTypeDialog; all
     * four keys must be present, since each is turned into a string.
     */
    public void getSealManageData(List<HashMap<String, Object>> sealList) {
        for (int i = 0; i < sealList.size(); i++) {
            upMdatas.add(new StringBuilder().append(sealList.get(i).get("sealName").toString()).append("#").append(sealList.get(i).get("id").toString()).append("#").append(sealList.get(i).get("sealNo").toString()).append("#").append(sealList.get(i).get("sealType").toString()).toString());
        }
    }

    private String mUpText = "";

    /**
     * Wheel dialog over upMdatas, used when sealold_or_new is "new". Confirming shows only the
     * seal name, e.g. "name#id#no#type" shows "name", while mUpText keeps the whole entry.
     */
    private void showSealUpUsageTypeDialog(final TextView tvView) {
        if (upMdatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel,
                    null);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText("请选择印章");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            mUpText = "";
            wheelView.setOffset(2);
            wheelView.setItems(upMdatas);
            wheelView.setSeletion(0);
            mUpText = upMdatas.get(0);
            Button btnDialog = (Button) contentView.findViewById(R.id.btn);
            Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                @Override
                public void onSelected(int selectedIndex, String item) {
                    mUpText = item;
                }
            });
            btnDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tvView.setText(mUpText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getDeviceWidth(context),
                    getDeviceHeigh(context));
            loadingDialog.setContentView(contentView, layoutParams);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }
}
