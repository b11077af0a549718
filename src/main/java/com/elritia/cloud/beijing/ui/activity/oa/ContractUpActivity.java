/*
 * Drives one contract-approval form through every workflow mode that the launchType extra can
 * name. Each mode requests its data from ContractUpPresent and sets which action buttons are
 * shown. Loaded data arrives through the public initDefautData and setDeptList. initDefautData
 * fills the NormalProgressItem fields, rebuilds the attachment list and applies the per-field
 * read-only rules from formConfigs. Edits leave through startProcessInstance (send or save draft)
 * or completeTask (approve or reject), which both flatten the fields and the shared attachment
 * strings into a string map for the presenter. Attachments come from a file picker, the album or
 * the camera, are uploaded through AmazonUtil, and return through mHandler into showFinalFile,
 * which keeps uploadFiles and the comma-joined attachment strings in step.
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
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.oa.ContractUpPresent;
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
 * Implements View.OnClickListener both for its own buttons and for the views inside popups,
 * because showPop registers this activity as the popup click listener. It implements
 * CommonPopupWindow.ViewInterface so that getChildView receives each inflated popup layout and can
 * wire its buttons.
 */
public class ContractUpActivity extends BaseActivity<ContractUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private LinearLayout ll_title_back;
    private LinearLayout Goabroad_bottom_layout;
    private TextView tvNext;
    private TextView tvBack;
    private TextView btnAgree;
    private TextView btnDisagree;
    private LinearLayout btn_process_recall;
    private LinearLayout btn_process_view_traces;
    private LinearLayout ll_oa_show_lc;
    private TextView tvTitle;
    private NormalProgressItem isBudgetProject;
    private NormalProgressItem name;
    /**
     * Department id sent as deptId in startProcessInstance. It is set from the "#id" half of a
     * picker entry, from a loaded record or from the first department in setDeptList, and it is
     * cleared to "" by setDeptName.
     */
    private String deptId;
    private NormalProgressItem deptName;
    private LinearLayout auditingContainer;
    private LinearLayout askForLeaveUploading;
    private LinearLayout proContainer;
    private LinearLayout ll_oa_zcdf;
    private LinearLayout ll_oa_ty;
    private LinearLayout ll_oa_bh;
    private LinearLayout ll_oa_fs;
    private LinearLayout ll_oa_fj_btn;
    private NormalProgressItem applyTime;
    private NormalProgressItem contractName;
    private NormalProgressItem partyAComm;
    private NormalProgressItem partyBComm;
    private NormalProgressItem contractDesc;
    private NormalProgressItem qualifications;
    private NormalProgressItem contractAmount;
    private NormalProgressItem creatorComm;
    private NormalProgressItem deptComm;
    private NormalProgressItem financeDeptComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem legalAdviserComm;
    private NormalProgressItem chiefLeaderComm;
    private NormalProgressItem centralLeaderComm;
    /**
     * Department picker entries, built by setDeptList as departmentName + "#" + departmentId. A
     * department named Finance with a numeric id of 12.0 becomes "Finance#12", and showDeptDialog
     * splits the entry back at '#' into the display name and deptId.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Wheel entry chosen in showDeptDialog. It is reset to sqbmDatas.get(0) each time the dialog
     * opens, so confirming without moving the wheel still picks the first department rather than
     * an empty string.
     */
    private String sText = "";
    /**
     * Ids are copied from intent extras in initData, and which extra feeds which field depends on
     * the mode. In LAUNCHTYPE_DAIBAN the "procDefId" extra is stored as taskId. In most other
     * modes the "deploymentId" extra is stored as recordId, and only LAUNCHTYPE_NEW keeps it as
     * deploymentId.
     */
    private String procDefId;
    private String deploymentId;
    private String taskId;
    private String recordId;
    /**
     * Workflow node of the form, taken from formConfigs in initDefautData and "" until then.
     * completeTask sends it to the presenter. The value usertask4 unlocks attachment removal in
     * LAUNCHTYPE_DAIBAN and triggers the legalAdviserComm upload case; usertask5 triggers the
     * chiefLeaderComm next-step case.
     */
    private String nodeId = "";
    private String actId = "";
    /**
     * Single popup shared by openMorePop and openUploadingPop, so only one of the two can be open
     * at a time. getChildView and the dismiss calls in its listeners use this field.
     */
    private CommonPopupWindow popupWindow;
    private NormalProgressItem nextStep;
    private ConstraintLayout uploadFileTitle;
    /**
     * Comma-joined, index-aligned lists of newly uploaded attachments: the n-th URL, name and size
     * describe the same file. showFinalFile and the removal listener skip entries that carry a
     * server resource id, because those files are already stored and their removal travels through
     * delResIds instead.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";

    private TextView txt_oa_title;
    private PromptDialog dialog;
    /**
     * Describe the one upload in flight. They are reset when a source is chosen, name and size are
     * filled in onActivityResult, and the URL is filled when mHandler receives UPLOAD_FINISH.
     * showFinalFile then copies all three into a new UploadFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Camera output file. It is saved in onSaveInstanceState and restored in initData, so the
     * result for request 100 can still find the photo if the activity is recreated while the
     * camera app is in front.
     */
    private File tempFile;
    private BottomDialog bottomDialog;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private ScrollView scroll_view;

    private static final int UPLOAD_FINISH = 1; // 上传完成
    private static final int UPLOADING = 3; // 上传中
    private UploadFilesAdapter mUploadFilesAdapter;
    private RecyclerView rvUploadFiles;
    private TextView txt_oa_ty;
    private String LAUNCHTYPE;
    /**
     * Backing list of mUploadFilesAdapter. Loaded attachments enter it with a resource id and size
     * 0, while fresh uploads enter through showFinalFile with no resource id and their real size.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Options for the next-step picker and the one currently chosen. oDatas is filled only in the
     * chiefLeaderComm/usertask5 branch of initDefautData; otherwise showNextStepDialog finds it
     * empty and shows an alert.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    private String oText = "";
    private String[] ids;
    /**
     * Comma-joined server resource ids of draft attachments that the user removed.
     * startProcessInstance sends this string as delResIds; it is never cleared here, so ids
     * accumulate for the life of the activity.
     */
    private String delResIds = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_contract;
    }


    /**
     * Packs the arguments as string extras under the same names that initData reads. The names do
     * not fix their meaning: the caller passes a record id in deploymentId and, for
     * LAUNCHTYPE_DAIBAN, a task id in procDefId, because initData reinterprets them per mode.
     */
    public static void launch(Activity from, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(from)
                .to(ContractUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new ContractUpPresent bound to this activity on every call, so each getmPresenter()
     * call in this class works with its own presenter instance.
     */
    @Override
    public ContractUpPresent getmPresenter() {
        return new ContractUpPresent(this);
    }

    /**
     * Stores the camera file path so that initData can rebuild tempFile after recreation. Without
     * it, a photo result arriving in a fresh instance would find tempFile null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Restores tempFile, then runs initView, which must come first because it reads LAUNCHTYPE and
     * binds every view that the switch below touches. The switch issues the mode's load request
     * and sets button visibility. After that the common visibility rules run, and the department
     * list is requested.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initView();
        // keyboardEnable lets the status-bar helper adjust for the soft keyboard. The listener
        // hides the bottom action bar while the keyboard is shown and restores it when the
        // keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {    //软键盘监听回调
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
        // userId is added only when user info exists. Each mode then adds its own keys to this
        // same map before handing it to the presenter.
        HashMap<String, String> map = new HashMap<>();
        if (getUpUserInfo() != null) {
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        switch (LAUNCHTYPE) {
            // Read-only copy view: the request also carries copyCcRead=1. Every action is hidden,
            // including the whole bottom bar, and the budget radio group is disabled so that its
            // choice cannot change.
            case "LAUNCHTYPE_CHAOSONG":
                // 抄送详情
                map.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                ll_oa_fj_btn.setVisibility(View.GONE);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                isBudgetProject.disableRadioGroup();
                break;
            // LAUNCHTYPE_YIBAN falls through into LAUNCHTYPE_FAQI. Both load the record by id and
            // hide the approve, reject, send and attachment buttons, and the block after the
            // switch then shows the recall and trace buttons for these two modes.
            case "LAUNCHTYPE_YIBAN":
                // 已办详情
            case "LAUNCHTYPE_FAQI":
                // 发起详情
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                isBudgetProject.disableRadioGroup();
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Pending task: the request uses the task id and record id instead of a record lookup.
            // Approve and reject are shown, and the send button keeps the visibility initView gave
            // it unless initDefautData hides it later.
            case "LAUNCHTYPE_DAIBAN":
                // 待办详情
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "12");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_bh.setVisibility(View.VISIBLE);
                isBudgetProject.disableRadioGroup();
                break;
            // Draft: loaded for editing by recordId through toEditProc. The attachment button is
            // shown and the auditing block hidden, and the save-draft button is revealed after the
            // switch.
            case "LAUNCHTYPE_CAOGAOXIANG":
                // 草稿箱详情
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            // New form: no record exists yet, so the request carries deploymentId and procDefId to
            // initProgress instead of a record id.
            case "LAUNCHTYPE_NEW":
                // 新建流程
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "12");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                break;
            // Edit again: loaded like a draft through toEditProc, but actId is also kept and the
            // auditing block is left as it is. No save-draft button is shown for this mode.
            case "LAUNCHTYPE_AGAIN_DEIT":
                // 再次编辑
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                break;

            // Same visibility as the copy view, but without copyCcRead. Any launchType that
            // matches no case sends no request at all.
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                ll_oa_fj_btn.setVisibility(View.GONE);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                isBudgetProject.disableRadioGroup();
                break;
        }
        // The flow-view entry is first hidden for every mode and then shown again below only for
        // LAUNCHTYPE_FAQI and LAUNCHTYPE_YIBAN. This lookup returns the same view that
        // ll_oa_show_lc holds.
        findViewById(R.id.ll_oa_show_lc).setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        // The button bound to startProcessInstance(1), which saves a draft, is shown only when
        // creating or editing a draft.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // Requested last for every mode. setDeptList fills sqbmDatas, and showDeptDialog needs
        // that list before it can open.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo("" + getUpUserInfo().getId());
        }
    }

    /**
     * Shows a wheel of sqbmDatas in a non-cancelable full-screen dialog. Only the confirm button
     * changes anything: it writes the name half of the chosen entry into tvView and the id half
     * into deptId.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) inflate.findViewById(R.id.wheelview);
            TextView title = (TextView) inflate.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            wheelView.setOffset(2);//偏移量

            wheelView.setItems(sqbmDatas);
            // sText is set to match setSeletion(0), so confirming without scrolling uses the first
            // entry rather than the empty string set two lines above.
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) inflate.findViewById(R.id.btn);
            Button btnCancel = (Button) inflate.findViewById(R.id.cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry such as "Finance#12" shows "Finance" in the field and sets deptId
                    // to "12".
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
            loadingDialog.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            // An empty department list is reported as a network failure instead of opening an
            // empty wheel.
            showAlert("网络连接失败");
        }
    }


    /**
     * Binds views and listeners and reads LAUNCHTYPE from the intent, and initData relies on all
     * of these being set. The removal listener is added only for the draft, new and pending modes,
     * while tapping an item to open it is allowed in every mode.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("合同审批");
        scroll_view = findViewById(R.id.scroll_view);
        nextStep = findViewById(R.id.nextStep);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        Goabroad_bottom_layout = findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        // Read here rather than in initData, so any code that runs before initView would see
        // LAUNCHTYPE as null.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In the draft and new modes any item can be removed. In LAUNCHTYPE_DAIBAN
                    // removal is allowed only at node usertask4, the same node at which
                    // initDefautData shows the upload entry for legalAdviserComm.
                    if (nodeId.equals("usertask4") || !LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                            // For a draft, the view's tag holds the server resource id of a stored
                            // file, and it is added to delResIds so the server can drop it on the
                            // next save or submit. Tags are joined with commas.
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                        // The item is removed and the adapter refreshed before the strings are
                        // rebuilt, so the index-aligned strings reflect the shortened list.
                        uploadFiles.remove(position);
                        adapter.notifyDataSetChanged();
                        if (uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            // The strings are rebuilt from scratch over entries without a resource
                            // id. For files [A with id, B, C], step 0 skips A, step 1 gives
                            // ",urlB" and step 2 gives ",urlB,urlC"; startProcessInstance later
                            // trims the leading comma.
                            attachmentUrls = "";
                            attachmentNames = "";
                            attachmentSizes = "";
                            for (int i = 0; i < uploadFiles.size(); i++) {
                                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                    attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                    attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                    attachmentSizes = (i == 0) ? (uploadFiles.get(i).getAttachmentSizes() + "") : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
                }
            });
        }
        // Opens the attachment's URL in the in-app web view. Loaded and newly uploaded entries
        // both carry a URL, and an entry with an empty URL is ignored.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (Tools.notEmpty(uploadFiles.get(position).getAttachmentUrls())) {
                    DetailWebViewActivityTwo.launch(ContractUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
                }
            }
        });
        // Opens the upload popup. This entry is made visible only in the
        // legalAdviserComm/usertask4 branch of initDefautData.
        askForLeaveUploading.setOnClickListener(this);
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        contractName = findViewById(R.id.contractName);
        partyAComm = findViewById(R.id.partyAComm);
        partyBComm = findViewById(R.id.partyBComm);
        isBudgetProject = findViewById(R.id.isBudgetProject);
        contractDesc = findViewById(R.id.contractDesc);
        qualifications = findViewById(R.id.qualifications);
        contractAmount = findViewById(R.id.contractAmount);
        creatorComm = findViewById(R.id.creatorComm);
        deptComm = findViewById(R.id.deptComm);
        financeDeptComm = findViewById(R.id.financeDeptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        legalAdviserComm = findViewById(R.id.legalAdviserComm);
        chiefLeaderComm = findViewById(R.id.chiefLeaderComm);
        centralLeaderComm = findViewById(R.id.centralLeaderComm);
        // Passes the item's inner fieldInfo view to showNextStepDialog, which writes the chosen
        // option both there and through nextStep.setTexts.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = v.findViewById(R.id.fieldInfo);
                showNextStepDialog(textView);
            }
        });
        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Visible by default; initData and initDefautData hide it in the read-only modes and when
        // editType is check.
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


        txt_oa_ty = findViewById(R.id.txt_oa_ty);

    }

    /**
     * Same wheel dialog as showDeptDialog, but over oDatas. The chosen text is stored whole,
     * because completeTask compares nextStep's text with the literal option strings to decide
     * inputCondition.
     */
    private void showNextStepDialog(TextView tvView) {
        if (oDatas.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) inflate.findViewById(R.id.wheelview);
            oText = "";
            wheelView.setOffset(2);//偏移量

            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
            oText = oDatas.get(0);
            Button btn = (Button) inflate.findViewById(R.id.btn);
            Button btnCancel = (Button) inflate.findViewById(R.id.cancel);
            TextView title = (TextView) inflate.findViewById(R.id.title);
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
                    // The text is written through both paths, and completeTask reads
                    // nextStep.getTexts(), not the inner TextView.
                    tvView.setText(oText);
                    nextStep.setTexts(oText);
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * 填充数据
     *
     * @param map
     */
    public void initDefautData(HashMap<String, Object> map) {
        // Fills the form from a loaded response in stages. editType first adjusts the auditing
        // block and send button. Then the launch-mode switch fills the fields, and the procRecord
        // block fills pending and edit-again forms. formConfigs then sets per-field read-only
        // state and node-specific actions, and finally the department picker is enabled for the
        // editable modes.
        if (map.get("editType") != null) {
            String edittype = map.get("editType").toString();
            if (edittype.equals("new")) {
                //新建
                auditingContainer.setVisibility(View.GONE);
            } else if (edittype.equals("check")) {
                //查看
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        // The read-only modes take values from the top level of the map. Draft, pending and
        // edit-again take them from the nested procRecord, and new fills only the apply time and
        // the user's name.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_CHAOSONG":
                // 抄送详情
            case "LAUNCHTYPE_YIBAN":
                // 已办详情
            case "LAUNCHTYPE_FAQI":
                // 发起详情
            case "LAUNCHTYPE_ALL":
                // Each key is applied only if present, so a missing field leaves the item's layout
                // default in place.
                ll_oa_fj_btn.setVisibility(View.GONE);
                if (map.get("applyTime") != null) {
                    applyTime.setTexts(map.get("applyTime").toString());
                }
                if (map.get("deptId") != null) {
                    deptId = map.get("deptId").toString();
                }
                if (map.get("name") != null) {
                    name.setTexts(map.get("name").toString());
                }
                if (map.get("deptName") != null) {
                    deptName.setTexts(map.get("deptName").toString());
                }
                if (map.get("contractName") != null) {
                    contractName.setTexts(map.get("contractName").toString());
                }
                if (map.get("partyAComm") != null) {
                    partyAComm.setTexts(map.get("partyAComm").toString());
                }
                if (map.get("partyBComm") != null) {
                    partyBComm.setTexts(map.get("partyBComm").toString());
                }
                if (map.get("isBudgetProject") != null) {
                    isBudgetProject.setAgree(map.get("isBudgetProject").toString());
                }
                if (map.get("contractDesc") != null) {
                    contractDesc.setTexts(map.get("contractDesc").toString());
                }
                if (map.get("qualifications") != null) {
                    qualifications.setTexts(map.get("qualifications").toString());
                }
                if (map.get("contractAmount") != null) {
                    contractAmount.setTexts(map.get("contractAmount").toString());
                }
                if (map.get("creatorComm") != null) {
                    creatorComm.setTexts(map.get("creatorComm").toString());
                }
                if (map.get("deptComm") != null) {
                    deptComm.setTexts(map.get("deptComm").toString());
                }
                if (map.get("financeDeptComm") != null) {
                    financeDeptComm.setTexts(map.get("financeDeptComm").toString());
                }
                if (map.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                }
                if (map.get("legalAdviserComm") != null) {
                    legalAdviserComm.setTexts(map.get("legalAdviserComm").toString());
                }
                if (map.get("chiefLeaderComm") != null) {
                    chiefLeaderComm.setTexts(map.get("chiefLeaderComm").toString());
                }
                if (map.get("centralLeaderComm") != null) {
                    centralLeaderComm.setTexts(map.get("centralLeaderComm").toString());
                }
                // Attachments arrive as parallel comma lists. Names "a.pdf,b.jpg", URLs "u1,u2"
                // and resource ids "7,9" give two UploadFile entries with size 0. Because
                // String.split drops trailing empty pieces, a trailing comma adds no entry.
                if (map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null) {
                    if (!TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                        String[] mAttachmentNames = map.get("appAttachmentNames").toString().split(",");
                        String[] mAttachmentUrls = map.get("appAttachmentUrls").toString().split(",");
                        // attachmentResIds is read without a null check and indexed by i, so the
                        // response must hold at least as many ids as names.
                        String[] mAttachmentResIds = (map.get("attachmentResIds").toString()).split(",");
                        // When the name and URL counts differ, nothing is added and the list is
                        // left as it was.
                        if (mAttachmentNames.length == mAttachmentUrls.length) {
                            for (int i = 0; i < mAttachmentNames.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(mAttachmentNames[i]);
                                uploadFile.setAttachmentUrls(mAttachmentUrls[i]);
                                uploadFile.setAttachmentSizes(0);
                                uploadFile.setAttachmentResIds(mAttachmentResIds[i]);
                                // Pairs whose name or URL is empty are skipped, so a list like
                                // "a.pdf,,c.pdf" shows only the non-empty entries.
                                if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                    uploadFiles.add(uploadFile);
                                }
                            }
                            // Only the list and its visibility are updated here. The attachment
                            // strings are not rebuilt, because these files already have resource
                            // ids and are viewed, not resent.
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
            // applyTime is read without a null check, so the new-form response must contain it.
            // The name falls back to the nickname when the real name is null.
            case "LAUNCHTYPE_NEW":
                // 新建流程
                applyTime.setTexts(map.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            // Only the department is taken from procRecord here, and the remaining fields are
            // filled by the block after the switch. A numeric deptId such as 12.0 is formatted to
            // "12", parsed to an int and turned back into the string "12".
            case "LAUNCHTYPE_AGAIN_DEIT":
                // 再次编辑
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("deptId") != null&&!TextUtils.isEmpty((""+Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId")))))) {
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
            case "LAUNCHTYPE_CAOGAOXIANG":
                // 草稿箱详情
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Scans proContainer from child index 5 onward, so the first five children
                    // keep the read-only state they already have.
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem view = (NormalProgressItem) proContainer.getChildAt(i);
                            // Every field outside this list of approval-comment ids is made
                            // editable for a draft. Listed fields keep their state until
                            // formConfigs below sets it.
                            if (!view.getFieldId().equals("deptComm")
                            && !view.getFieldId().equals("jjComm")
                            && !view.getFieldId().equals("officeComm")
                            && !view.getFieldId().equals("hrComm")
                            && !view.getFieldId().equals("manageLeaderComm")
                            && !view.getFieldId().equals("partyDeptComm")
                            && !view.getFieldId().equals("chiefLeaderComm")
                            && !view.getFieldId().equals("hrLeaderComm")
                            && !view.getFieldId().equals("managerHrLeaderComm")
                            && !view.getFieldId().equals("managerChiefLeaderComm")) {
                                view.setReadOnly("0");
                            }
                            EditText tv = view.findViewById(R.id.fieldInfo);
                            // The field id is stored as the tag, the same convention the
                            // formConfigs loop uses.
                            view.setTag(view.getFieldId());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                }
                            });
                        }
                    }
                }
                // 草稿箱详情
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // A Number id, which Gson gives as a double, is formatted without
                            // decimals, so 12.0 becomes "12". Any other type is used as its string
                            // form.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("contractName") != null) {
                            contractName.setTexts(procRecord.get("contractName").toString());
                        }
                        if (procRecord.get("partyAComm") != null) {
                            partyAComm.setTexts(procRecord.get("partyAComm").toString());
                        }
                        if (procRecord.get("partyBComm") != null) {
                            partyBComm.setTexts(procRecord.get("partyBComm").toString());
                        }
                        if (procRecord.get("isBudgetProject") != null) {
                            isBudgetProject.setAgree(procRecord.get("isBudgetProject").toString());
                        }
                        if (procRecord.get("contractDesc") != null) {
                            contractDesc.setTexts(procRecord.get("contractDesc").toString());
                        }
                        if (procRecord.get("qualifications") != null) {
                            qualifications.setTexts(procRecord.get("qualifications").toString());
                        }
                        if (procRecord.get("contractAmount") != null) {
                            contractAmount.setTexts(procRecord.get("contractAmount").toString());
                        }
                        if (procRecord.get("creatorComm") != null) {
                            creatorComm.setTexts(procRecord.get("creatorComm").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("financeDeptComm") != null) {
                            financeDeptComm.setTexts(procRecord.get("financeDeptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("legalAdviserComm") != null) {
                            legalAdviserComm.setTexts(procRecord.get("legalAdviserComm").toString());
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }
                        if (procRecord.get("centralLeaderComm") != null) {
                            centralLeaderComm.setTexts(procRecord.get("centralLeaderComm").toString());
                        }
                        // Attachments parse as in the read-only branch, and the attachment strings
                        // are again left empty. A draft therefore resends only new uploads, and
                        // removals of stored files travel through delResIds.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) {
                            if (!TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] mAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] mAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                                String[] mAttachmentResIds = (procRecord.get("attachmentResIds").toString()).split(",");
                                if (mAttachmentNames.length == mAttachmentUrls.length) {
                                    for (int i = 0; i < mAttachmentNames.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(mAttachmentNames[i]);
                                        uploadFile.setAttachmentUrls(mAttachmentUrls[i]);
                                        uploadFile.setAttachmentSizes(0);
                                        uploadFile.setAttachmentResIds(mAttachmentResIds[i]);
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
            // Nothing is filled in the switch for a pending task; the block below handles it
            // together with LAUNCHTYPE_AGAIN_DEIT.
            case "LAUNCHTYPE_DAIBAN":
                break;
        }

        // 待办详情与再次编辑都从 procRecord 填充表单
        if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
            if (map.get("procRecord") != null) {
                LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                if (procRecord != null) {
                    // The record fields up to creatorComm are read without null checks, so
                    // procRecord must carry them. Only deptId, deptName and the approval comments
                    // below have fallbacks.
                    applyTime.setTexts(procRecord.get("applyTime").toString());
                    name.setTexts(procRecord.get("name").toString());
                    // A missing or empty deptId is stored as "", and a numeric one is formatted
                    // without decimals, as in the draft branch.
                    if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                        deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                    } else {
                        deptId = "";
                    }
                    if (procRecord.get("deptName") != null) {
                        deptName.setTexts(procRecord.get("deptName").toString());
                    }
                    contractName.setTexts(procRecord.get("contractName").toString());
                    partyAComm.setTexts(procRecord.get("partyAComm").toString());
                    partyBComm.setTexts(procRecord.get("partyBComm").toString());
                    isBudgetProject.setAgree(procRecord.get("isBudgetProject").toString());
                    contractDesc.setTexts(procRecord.get("contractDesc").toString());
                    qualifications.setTexts(procRecord.get("qualifications").toString());
                    contractAmount.setTexts(procRecord.get("contractAmount").toString());
                    creatorComm.setTexts(procRecord.get("creatorComm").toString());
                    // Approval comments that are not yet written show as empty text instead of
                    // being skipped, so later approvers' fields are cleared to blank.
                    deptComm.setTexts(procRecord.get("deptComm") == null ? "" : procRecord.get("deptComm").toString());
                    financeDeptComm.setTexts(procRecord.get("financeDeptComm") == null ? "" : procRecord.get("financeDeptComm").toString());
                    manageLeaderComm.setTexts(procRecord.get("manageLeaderComm") == null ? "" : procRecord.get("manageLeaderComm").toString());
                    legalAdviserComm.setTexts(procRecord.get("legalAdviserComm") == null ? "" : procRecord.get("legalAdviserComm").toString());
                    chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm") == null ? "" : procRecord.get("chiefLeaderComm").toString());
                    centralLeaderComm.setTexts(procRecord.get("centralLeaderComm") == null ? "" : procRecord.get("centralLeaderComm").toString());
                    // Unlike the other loaders, this path also joins the loaded files into the
                    // attachment strings, including those with resource ids. completeTask
                    // therefore resends them in the legalAdviserComm case.
                    if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) {
                        if (!TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] mAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] mAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            String[] mAttachmentResIds = (procRecord.get("attachmentResIds").toString()).split(",");
                            if (mAttachmentNames.length == mAttachmentUrls.length) {
                                for (int i = 0; i < mAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(mAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(mAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFile.setAttachmentResIds(mAttachmentResIds[i]);
                                    if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(uploadFile);
                                    }
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // Joins every loaded file in list order. URLs "u1" and "u2"
                                    // with sizes 0 give attachmentUrls "u1,u2" and attachmentSizes
                                    // "0,0".
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                        attachmentSizes = (i == 0) ? (uploadFiles.get(i).getAttachmentSizes() + "") : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
        }

        // Each config entry is matched to the proContainer child with the same fieldId. The
        // config's readonly value and nodeId then apply to that field, and the two node-specific
        // cases add extra actions.
        if (map.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> formConfigs = (ArrayList<LinkedTreeMap<String, Object>>) map.get("formConfigs");
            if (formConfigs != null) {
                for (int j = 0; j < formConfigs.size(); j++) {
                    for (int i = 0; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem view = (NormalProgressItem) proContainer.getChildAt(i);
                            if (formConfigs.get(j).get("fieldId").equals(view.getFieldId())) {
                                // Overwritten by each matching config, so nodeId ends as the
                                // nodeId of the last config that matched a field.
                                nodeId = formConfigs.get(j).get("nodeId").toString();
                                // The readonly number arrives as a double, so 1.0 is formatted to
                                // "1" before setReadOnly receives it.
                                view.setReadOnly(new DecimalFormat("0").format(formConfigs.get(j).get("readonly")));
                                view.setTag(formConfigs.get(j).get("fieldId"));
                                // At usertask4 the legalAdviserComm step relabels the approve
                                // button text to 办理 and shows the upload entry. This also unlocks
                                // attachment removal in the list listener for a pending task.
                                if (formConfigs.get(j).get("fieldId").equals("legalAdviserComm") && nodeId.equals("usertask4")) {
                                    txt_oa_ty.setText("办理");
                                    askForLeaveUploading.setVisibility(View.VISIBLE);
                                } else if (formConfigs.get(j).get("fieldId").equals("chiefLeaderComm") && nodeId.equals("usertask5")) {
                                    view.setReadOnly("0");
                                    oDatas.clear();
                                    oDatas.add("不需要主要领导审核");
                                    oDatas.add("需要主要领导审核");
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    nextStep.setVisibility(View.VISIBLE);
                                }
                                EditText tv = view.findViewById(R.id.fieldInfo);
                                view.setOnClickListener(new View.OnClickListener() {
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
        // The department picker is attached only in the modes where the form is editable.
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
     * 设置部门选择
     *
     * @param divisionUnitInfos
     */
    public void setDeptList(List<HashMap<String, Object>> divisionUnitInfos) {
        // Entries are appended without clearing sqbmDatas. Each departmentId goes through
        // DecimalFormat and Integer.parseInt, so a double such as 7.0 is stored as "#7".
        for (int i = 0; i < divisionUnitInfos.size(); i++) {
            sqbmDatas.add(divisionUnitInfos.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(divisionUnitInfos.get(i).get("departmentId"))));
        }
        // For a new form the first department is preselected. With exactly one department the
        // field is also disabled and its arrow hidden, since there is nothing else to choose.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(divisionUnitInfos.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(divisionUnitInfos.get(0).get("departmentId")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(divisionUnitInfos.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(divisionUnitInfos.get(0).get("departmentId")));
            }
        }
    }

    /**
     * flag 0 sends the form into the workflow and flag 1 saves it as a draft. Both paths check the
     * same required fields, stopping at the first empty one with an alert, and then build one
     * shared map. Callers reach this only when getUpUserInfo() is non-null, which the first lines
     * depend on.
     */
    public void startProcessInstance(int flag) {
        showKeyboard(false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "12");
        if (flag == 0) {
            // 走流程
            if (Tools.isEmpty(contractName.getTexts())) {
                showAlert("请输入合同(项目)名称");
                return;
            }
            if (Tools.isEmpty(partyAComm.getTexts())) {
                showAlert("请输入甲方单位");
                return;
            }
            if (Tools.isEmpty(partyBComm.getTexts())) {
                showAlert("请输入乙方单位");
                return;
            }
            if (Tools.isEmpty(contractDesc.getTexts())) {
                showAlert("请输入项目简介");
                return;
            }
            if (Tools.isEmpty(qualifications.getTexts())) {
                showAlert("请输入对方资质情况");
                return;
            }
            if (Tools.isEmpty(contractAmount.getTexts())) {
                showAlert("请输入签订合同金额");
                return;
            }
            if (Tools.isEmpty(creatorComm.getTexts())) {
                showAlert("请输入经办人意见");
                return;
            }
            // "0" from both getAgree and getNoAgree means neither budget option is selected.
            if (isBudgetProject.getAgree().equals("0") && isBudgetProject.getNoAgree().equals("0")) {
                showAlert("请选择预算项目");
                return;
            }

            // Resending an existing draft or edited record passes its recordId instead of a
            // subType. Only a new form is marked as subType submit.
            if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                map.put("recordId", recordId);
            } else if(LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")){
                map.put("recordId", recordId);
            }else {
                map.put("subType", "submit");
            }
        } else if (flag == 1) {
            // 存草稿
            if (Tools.isEmpty(contractName.getTexts())) {
                showAlert("请输入合同(项目)名称");
                return;
            }
            if (Tools.isEmpty(partyAComm.getTexts())) {
                showAlert("请输入甲方单位");
                return;
            }
            if (Tools.isEmpty(partyBComm.getTexts())) {
                showAlert("请输入乙方单位");
                return;
            }
            if (Tools.isEmpty(contractDesc.getTexts())) {
                showAlert("请输入项目简介");
                return;
            }
            if (Tools.isEmpty(qualifications.getTexts())) {
                showAlert("请输入对方资质情况");
                return;
            }
            if (isBudgetProject.getAgree().equals("0") && isBudgetProject.getNoAgree().equals("0")) {
                showAlert("请选择预算项目");
                return;
            }
            if (Tools.isEmpty(contractAmount.getTexts())) {
                showAlert("请输入签订合同金额");
                return;
            }
            if (Tools.isEmpty(creatorComm.getTexts())) {
                showAlert("请输入经办人意见");
                return;
            }
            // A draft save is always marked subType save, and only a stored draft carries its
            // recordId, so saving a new form creates a record.
            map.put("subType", "save");
            if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                map.put("recordId", recordId);
            }
        }
        map.put("applyTime", applyTime.getTexts());
        map.put("name", name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());
        map.put("contractName", contractName.getTexts());
        map.put("partyAComm", partyAComm.getTexts());
        map.put("partyBComm", partyBComm.getTexts());
        // Only the agree value is sent; the server gets no separate value for the no-agree choice.
        map.put("isBudgetProject", isBudgetProject.getAgree());
        map.put("contractDesc", contractDesc.getTexts());
        map.put("qualifications", qualifications.getTexts());
        map.put("contractAmount", contractAmount.getTexts());
        map.put("creatorComm", creatorComm.getTexts());
        map.put("deptComm", deptComm.getTexts());
        map.put("financeDeptComm", financeDeptComm.getTexts());
        map.put("manageLeaderComm", manageLeaderComm.getTexts());
        map.put("legalAdviserComm", legalAdviserComm.getTexts());
        map.put("chiefLeaderComm", chiefLeaderComm.getTexts());
        map.put("centralLeaderComm", centralLeaderComm.getTexts());
        // The name is built from the apply time without dashes, then the applicant's name, then
        // the fixed -合同- part, then the contract name. An apply time in yyyy-MM-dd form yields an
        // eight-digit prefix.
        map.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-合同-" + contractName.getTexts());


        // Removes the comma left when the first list entry was skipped for having a resource id,
        // so ",urlB,urlC" becomes "urlB,urlC". The field itself is trimmed, so the trim persists.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // Every occurrence of AmazonConfig.AMAZON_URL is removed from the URLs, so only the part
        // after that base is sent.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        map.put("delResIds", delResIds);
        map.put("userName", getUpUserInfo().getNickname());

        if (flag != 1) {
            getmPresenter().startProcessInstance(map);
        } else if (flag == 1) {
            getmPresenter().startProcessInstance(map);
        }
    }

    /**
     * Shows a department name and clears deptId, so a later submit sends an empty deptId until the
     * user picks an entry from the dialog.
     */
    public void setDeptName(String deptName) {
        this.deptName.setTexts(deptName);
        this.deptId = "";
    }

    /**
     * Handles the activity's own buttons and, through showPop, views in the popup layouts. The
     * four action buttons share a fast-click guard and require user info before they call
     * startProcessInstance or completeTask.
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
            case R.id.ask_for_leave_uploading:
                openUploadingPop();
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            case R.id.ll_oa_show_lc:
                // Opens the task-execution screen for the process instance id passed as the
                // traceId extra.
                TaskExecutionActivity.launch(this, getIntent().getStringExtra("traceId"));
                break;
            case R.id.btn_process_view_traces:
                // The trace page URL is built from procDefId and the traceId extra and opened in
                // the in-app web view.
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.ll_oa_zcdf:
                // A second tap within Tools.isFastClick's window only shows a toast and sends
                // nothing.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
                    }
                }
                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        // Result 1 goes to completeTask, and the reject button below passes 2,
                        // which completeTask sends to rejectProcess.
                        completeTask(1);
                    }
                }
                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(2);
                    }
                }
                break;
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {

                    if (getUpUserInfo() != null) {
                        startProcessInstance(0);
                    }
                }
                break;
        }
    }

    /**
     * Confirmation dialog for the recall button, which initData shows only for LAUNCHTYPE_FAQI and
     * LAUNCHTYPE_YIBAN. On confirm, an initiated process is stopped by record and instance id,
     * while a handled one is called back with the activity id and user id; for any other mode
     * confirm only closes the dialog.
     */
    private void showChDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = inflate.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = inflate.findViewById(R.id.ll_oa_sure);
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
        loadingDialog.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Bottom dialog offering the same three attachment sources as the upload popup. Each choice
     * clears the temp upload fields and closes the dialog whether or not the permission check
     * passes, so a denied permission leaves nothing pending.
     */
    private void fjDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        inflate.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system chooser for any openable file returns under request 108, which
                // onActivityResult resolves through FileHelper.
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");//设置类型
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        inflate.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album pick returns under request 101, and onActivityResult resolves its
                // content URI through Tools.getPath.
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(openAlbumIntent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        inflate.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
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
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }

    /**
     * 执行任务
     *
     * @param type
     */
    private void completeTask(int type) {// 1:同意办理2：驳回
        // Sends approve (type 1) or reject (type 2) for the pending task, adding the values of
        // every editable comment field to the map. The last editable field processed sets comment
        // and inputCondition. Callers check getUpUserInfo() first, which the nickname and id
        // lookups here rely on.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        map.put("result", type == 1 ? "1" : "2");
        map.put("nodeId", nodeId);
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem view = (NormalProgressItem) proContainer.getChildAt(i);
                // A field counts as editable when its inner fieldInfo view is enabled, which is
                // how the formConfigs readonly values take effect here.
                if (view.findViewById(R.id.fieldInfo).isEnabled()) {
                    XLog.e("谁可以编辑?-------->" + view.getFieldId());
                    // Stamp appended to the stored comment: four spaces, the nickname, four
                    // spaces, the current time from Tools.timeStamp2Date and a CRLF. The comment
                    // key gets the same text without this stamp.
                    String timeStr = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                    switch (view.getFieldId()) {
                        case "legalAdviserComm":
                            // A blank comment is replaced by 同意 on approve or 驳回 on reject, so the
                            // stored value is never just the stamp.
                            map.put("legalAdviserComm", (type == 1 ? (Tools.isEmpty(legalAdviserComm.getTexts()) ? "同意" : legalAdviserComm.getTexts()) : (Tools.isEmpty(legalAdviserComm.getTexts()) ? "驳回" : legalAdviserComm.getTexts())) + timeStr);
                            map.put("comment", type == 1 ? (Tools.isEmpty(legalAdviserComm.getTexts()) ? "同意" : legalAdviserComm.getTexts()) : (Tools.isEmpty(legalAdviserComm.getTexts()) ? "驳回" : legalAdviserComm.getTexts()));
                            map.put("legalAdviserResult", type == 1 ? "1" : "2");
                            map.put("legalAdviserSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            map.put("inputCondition", "no");
                            // Only the legal-adviser step sends attachments, matching the upload
                            // entry that initDefautData shows for it at usertask4.
                            map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
                            map.put("attachmentNames", attachmentNames);
                            map.put("attachmentSizes", attachmentSizes);
                            break;
                        case "financeDeptComm":
                            map.put("financeDeptComm", (type == 1 ? (Tools.isEmpty(financeDeptComm.getTexts()) ? "同意" : financeDeptComm.getTexts()) : (Tools.isEmpty(financeDeptComm.getTexts()) ? "驳回" : financeDeptComm.getTexts())) + timeStr);
                            map.put("comment", type == 1 ? (Tools.isEmpty(financeDeptComm.getTexts()) ? "同意" : financeDeptComm.getTexts()) : (Tools.isEmpty(financeDeptComm.getTexts()) ? "驳回" : financeDeptComm.getTexts()));
                            map.put("financeDeptResult", type == 1 ? "1" : "2");
                            map.put("inputCondition", "no");
                            map.put("financeDeptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "deptComm":
                            map.put("deptComm", (type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())) + timeStr);
                            map.put("comment", type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                            map.put("deptResult", type == 1 ? "1" : "2");
                            map.put("inputCondition", "no");
                            map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "manageLeaderComm":
                            map.put("manageLeaderComm", (type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())) + timeStr);
                            map.put("comment", type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                            map.put("manageLeaderResult", type == 1 ? "1" : "2");
                            map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "centralLeaderComm":
                            map.put("centralLeaderComm", (type == 1 ? (Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts()) : (Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts())) + timeStr);
                            map.put("comment", type == 1 ? (Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts()) : (Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts()));
                            map.put("centralLeaderResult", type == 1 ? "1" : "2");
                            map.put("centralLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            map.put("inputCondition", "no");
                            break;
                        case "chiefLeaderComm":
                            // A chief-leader approval or rejection cannot be sent until a next
                            // step is chosen. The view scrolls to the top of the attachment title
                            // after layout, and the method returns before anything is sent.
                            if (TextUtils.isEmpty(nextStep.getTexts())) {
                                showAlert("请选择下一步");
                                uploadFileTitle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int top = uploadFileTitle.getTop();
                                        scroll_view.smoothScrollTo(0, top);
                                    }
                                });
                                return;
                            }
                            map.put("chiefLeaderComm", (type == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts())) + timeStr);
                            map.put("comment", type == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts()));
                            map.put("chiefLeaderResult", type == 1 ? "1" : "2");
                            map.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            map.put("nextStep", "true");
                            // 不需要主要领导审核 maps to inputCondition no, and the other option maps to
                            // yes.
                            map.put("inputCondition", nextStep.getTexts().equals("不需要主要领导审核") ? "no" : "yes");
                            break;

                    }
                }
            }
        }
        // Type 1 is sent through completeTask and every other value through rejectProcess.
        if (type == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }

    /**
     * Shows the message and finishes the activity after 2000 ms, so the alert is visible before
     * the screen closes.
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
     * Returns early while a popup is open, so taps cannot stack popups. The buttons shown depend
     * on the mode: trace, view and recall for initiated or handled records, and save for a draft
     * or new form.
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

    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * Builds the popup with this activity as both click listener and ViewInterface, then anchors
     * it to the bottom bar. The negative offset lifts it by its own height plus the bar's; a
     * 300-pixel popup over a 120-pixel bar gets -420, so it opens above the bar.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    private boolean compareDateTime(String startStr, String endStr) {
        try {
            Date startDate = sdf.parse(startStr);
            Date endDate = sdf.parse(endStr);
            long start = startDate.getTime();
            long end = endDate.getTime();
            if (end > start) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Wires the buttons of a freshly inflated popup layout. The upload layout repeats fjDialog's
     * three sources and dismisses the popup after each choice. The more layout holds save, recall,
     * trace and flow-view actions.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout ll_uploading_accessory = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout ll_uploading_picture = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout ll_uploading_camer = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                ll_uploading_accessory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");//设置类型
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
                ll_uploading_picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(openAlbumIntent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                ll_uploading_camer.setOnClickListener(new View.OnClickListener() {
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
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(ContractUpActivity.this, "点击速度过快，请休息一会");
                        } else {
                            // Saves a draft behind the same fast-click guard as the bottom bar
                            // button.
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
                // Recalls with the same requests as showChDialog, but without the confirmation
                // step.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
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
                            map.put("userId", String.valueOf(getUpUserInfo().getId()));
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(map);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(ContractUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(ContractUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Creates a time-named JPEG under the app's image directory and asks the camera app to write
     * into it. The result returns under request 100, where tempFile is read again.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            // The URI comes from the FileProvider whose authority string is given here, which must
            // match the provider the app declares. FLAG_GRANT_WRITE_URI_PERMISSION lets the camera
            // app write through that URI.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Turns each picked or captured file into a local path, records its name and size, shows the
     * uploading state and starts the upload. The callback's result is posted back to mHandler as
     * UPLOAD_FINISH.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // 拍照
                if (resultCode == RESULT_OK) {
                    // For a photo, the path comes from tempFile, not from the returned intent,
                    // because the camera wrote to the URI passed in EXTRA_OUTPUT.
                    Uri fileUri = Uri.fromFile(tempFile);
                    if (fileUri == null) {
                        return;
                    }
                    String filepath = Tools.getPath(context, fileUri);
                    tempAttachmentNames = new File(filepath).getName();
                    tempAttachmentSizes = new File(filepath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        // Camera and album uploads are stored under userId_currentMillis.jpg, so
                        // repeated photos get distinct names.
                        AmazonUtil.getInstance().uploadOaFile(dialog
                                , getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg"
                                , filepath, hashMap -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = hashMap;
                            mHandler.sendMessage(message);
                        });
                    }
                }
                break;
            case 101:
                // 相册选图
                if (resultCode == RESULT_OK) {
                    Uri fileUri = data.getData();
                    if (fileUri == null) {
                        return;
                    }
                    String filepath = Tools.getPath(context, fileUri);
                    tempAttachmentNames = new File(filepath).getName();
                    tempAttachmentSizes = new File(filepath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog
                                , getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg"
                                , filepath, hashMap -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = hashMap;
                            mHandler.sendMessage(message);
                        });
                    }
                }
                break;
            case 108:
                // 选择文件
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // Some devices return a URI that FileHelper cannot map to a path. The alert is
                    // shown and the break leaves the switch without uploading.
                    String filepath = FileHelper.getFileAbsolutePath(context, uri);
                    if (filepath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        break;
                    }
                    tempAttachmentNames = new File(filepath).getName();
                    tempAttachmentSizes = new File(filepath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // A picked file keeps its local name as the remote name, and unlike the image
                    // paths this upload does not check user info.
                    AmazonUtil.getInstance().uploadOaFile(dialog
                            , tempAttachmentNames
                            , filepath, hashMap -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = hashMap;
                        mHandler.sendMessage(message);
                    });
                }
                break;
        }
    }

    /**
     * Created as a field of the activity, so its messages are handled on the main thread, whatever
     * thread the upload callback runs on. UPLOADING shows the progress prompt, and UPLOAD_FINISH
     * replaces it with success or failure.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH: // 上传完成
                    // The upload result is a URL string, and an empty string means the upload
                    // failed, in which case no list entry is added.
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

    /**
     * 添加到上传文件列表
     */
    private void showFinalFile() {
        // The new entry has no resource id, so the rebuild below includes it in the attachment
        // strings that are sent with the next submit or legal-adviser approval.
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
            // Same rebuild as in the removal listener: only entries without a resource id are
            // joined, in list order. Files [A with id, B] give ",urlB", which startProcessInstance
            // trims.
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                    attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                    attachmentSizes = (i == 0) ? (uploadFiles.get(i).getAttachmentSizes() + "") : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
                }
            }
        } else {
            rvUploadFiles.setVisibility(View.GONE);
            uploadFileTitle.setVisibility(View.GONE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
        }
        // Refreshes the list so that the new upload appears at the end.
        mUploadFilesAdapter.notifyDatas();
    }
}
