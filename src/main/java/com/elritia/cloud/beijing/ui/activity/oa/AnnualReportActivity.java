/*
 * Drives an Android screen for one annual-report approval form. The launchType extra picks a mode:
 * new, draft, re-edit, to-do, started, all, copied or handled. The mode decides which presenter
 * call loads the form and which buttons are shown. Public methods such as initDefautData,
 * setDeptList and the show…Type methods take loaded data and fill NormalProgressItem fields and
 * the label#value lists behind the wheel pickers. Attachments come from files, the gallery or the
 * camera, are uploaded through AmazonUtil and are reported back through mHandler.
 * startProcessInstance sends or saves the form and completeTask approves or rejects it, each by
 * handing a flat string map to the presenter.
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
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.oa.AnnualReportPresent;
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
import com.elritia.cloud.beijing.widget.NormalProgressItem;
import com.elritia.cloud.beijing.widget.WheelView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Implements View.OnClickListener for the buttons registered in initView and for popup items. It
 * also implements CommonPopupWindow.ViewInterface so that getChildView can wire the inflated popup
 * layouts.
 */
public class AnnualReportActivity extends BaseActivity<AnnualReportPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Message codes for mHandler. UPLOAD_FINISH carries the uploaded url in obj, with an empty
     * string meaning the upload failed. UPLOADING only shows the loading prompt.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * Prompt used for upload progress and results. It is also passed into AmazonUtil.uploadOaFile.
     */
    private PromptDialog dialog;
    /**
     * Compensation-type entries as label#value, appended by showCompensationType. The list is
     * never cleared, so a repeated call duplicates its entries.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Report-type entries as label#value, read by showNbLxDialog. The picker refuses to open while
     * this list is empty.
     */
    private ArrayList<String> mDatasBglx = new ArrayList<>();
    /**
     * Report-period entries as label#value, read by showNbBgzqDialog. The same empty-list rule
     * applies.
     */
    private ArrayList<String> mDatasBgzq = new ArrayList<>();
    /**
     * Next-step choices for showNextStepDialog. isNextStep clears this list and puts in a single
     * fixed option.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Department entries as name#departmentId#position. setDeptList fills them and showDeptDialog
     * splits them on #.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private LinearLayout ll_title_back;
    private ConstraintLayout uploadFileTitle;
    private LinearLayout askForLeaveBottomLayout;
    private LinearLayout askForLeaveUpMore;
    private LinearLayout askForLeaveUploading;
    private TextView txt_oa_title;

    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;

    private CommonPopupWindow popupWindow;
    private LinearLayout proContainer;
    private NormalProgressItem applyTime;
    private NormalProgressItem name;
    private NormalProgressItem deptName;
    private NormalProgressItem reportType;
    private NormalProgressItem contentSummary;
    private NormalProgressItem deptComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem chiefLeaderComm;
    private NormalProgressItem partyDeptComm;
    private LinearLayout auditingContainer;
    private NormalProgressItem nextStep;
    /**
     * Set only in new-form mode, where it is sent to initProgress together with procDefId.
     */
    private String deploymentId;
    private String procDefId;
    private String[] ids;
    /**
     * Id of the record being viewed or edited. Every mode except new reads it from the
     * deploymentId extra.
     */
    private String recordId;
    /**
     * Set only in to-do mode, from the procDefId extra. completeTask sends it as taskId.
     */
    private String taskId;
    private LinearLayout ll_oa_bh;
    private LinearLayout ll_oa_ty;
    private TextView txt_oa_ty;
    private LinearLayout ll_oa_fs;
    /**
     * Working selection of the department picker. Wheel scrolls overwrite it and confirm splits it
     * into deptId and position.
     */
    private String sText = "";
    /**
     * Working selection of the next-step picker. It is preset to the first choice when the dialog
     * opens.
     */
    private String oText = "";
    /**
     * User ids returned by the user picker under users_id. It is cleared whenever a next step is
     * confirmed, isNextStep checks it, and it is sent as nextUserIds.
     */
    private String selectedUsersId = "";
    /**
     * Attachments shown in the list. Entries with a res id came from the server; entries without
     * one were uploaded on this screen.
     */
    private ArrayList<UploadFile> uploadFiles;
    private TextView tvTitle;
    private TextView tvNext;
    private NormalProgressItem submissionRequirements;
    private LinearLayout ll_oa_zcdf;
    private NormalProgressItem userNames;
    private LinearLayout btn_process_recall;
    private String mText = "";
    /**
     * Current report-type selection as label#value. startProcessInstance sends the part after #,
     * so it must hold a # before the form is sent.
     */
    private String mBglx = "";
    /**
     * Current report-period selection as label#value, with the same rule as mBglx.
     */
    private String mBgzq = "";
    private String bgText = "";
    private NormalProgressItem comment;
    private BottomDialog bottomDialog;
    /**
     * Mode string from the launchType extra, assigned in initView and compared throughout. The
     * extra must be present for any of that to work.
     */
    private String LAUNCHTYPE;
    private TextView tvBack;
    private LinearLayout btn_process_view_traces;
    private LinearLayout ll_oa_show_lc;
    /**
     * Position id that goes with deptId. It defaults to "0" when a record has none.
     */
    private String position = "";
    /**
     * Running workday count for getWorkday. Because it is a field, a caller must zero it before
     * each count, as startProcessInstance does.
     */
    double num = 0;
    private TextView btnDisagree;
    private String deptId;
    /**
     * Activity id from the actId extra, sent as activityId when a handled record is called back.
     */
    private String actId = "";
    /**
     * Node id of the last form config matched in initDefautData. completeTask chooses which
     * comment field to send from it.
     */
    private String nodeId = "";
    /**
     * Comma-joined urls, names and sizes of attachments not yet on the server, kept in matching
     * order. They are rebuilt from uploadFiles after every add or remove.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Name, url and size of the file being uploaded. The pickers clear them, onActivityResult sets
     * name and size, mHandler sets the url, and showFinalFile turns all three into one list entry.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    private NormalProgressItem reportName;
    private TextView btnAgree;
    private NormalProgressItem reportPeriod;
    /**
     * Day-only format shared by getWorkday, isWorkday and compareDateTime. Parsing stops after the
     * date part, so any trailing time text has no effect.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private LinearLayout ll_oa_fj_btn;
    /**
     * Date lists reloaded from the HOLIDAYCONFIG_ preferences on every isWorkday call. jjr and
     * nextJjr mark dates that are not workdays; txr and nextTxr mark weekend dates that count as
     * workdays.
     */
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;
    /**
     * Camera output file. onSaveInstanceState keeps its path across recreation so that request 100
     * can still find the photo.
     */
    private File tempFile;
    /**
     * Res ids of removed draft attachments, sent as delResIds, comma-separated.
     */
    private String delResIds = "";
    /**
     * The Handler is created on the thread that constructs the activity. Upload callbacks post
     * here, so the prompt and the list are updated on that thread instead of the uploader's.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty url is the failure signal the upload callback sends.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        // tempAttachmentUrls must be set before showFinalFile, which copies all
                        // three temp fields into the new list entry.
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
        return R.layout.activity_annual_report;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the path is saved; initData rebuilds the File object from it.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restoring the file before anything else lets a photo taken before the activity was
        // recreated still be read in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run first. It assigns LAUNCHTYPE and the views that the switch below
        // reads, so reversing the order breaks the switch.
        initView();
        // Hides the bottom button bar while the soft keyboard is up and shows it again when the
        // keyboard closes, so the bar does not ride above the keyboard.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopped, int keyboardHeight) {
                if (isPopped) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                } else {
                    askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }).init();

        // Base request map. userId is added only for a logged-in user, and each mode below adds
        // its own keys before calling the presenter.
        HashMap<String, String> map = new HashMap<>();
        if (getUpUserInfo() != null) {
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        }

        // Each mode picks one presenter load call and the starting button visibility. An unknown
        // mode loads nothing and keeps the defaults set in initView.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN"://待办
                // To-do mode reuses the launch slots: the procDefId extra carries the task id and
                // the deploymentId extra carries the record id.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "5");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_FAQI"://发起
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                // Read-only modes fetch the record by id. They hide the approval block and the
                // reject, agree, attachment and send buttons; the all, copied and handled modes
                // repeat this setup.
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_ALL"://所有
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW"://新增
                // A new form has no record yet, so loading starts from the deployment and the
                // process definition.
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "5");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);

                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT"://再编辑
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                // Re-edit and draft both reload the record through toEditProc by recordId. Only
                // draft also hides the approval block here.
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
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
                // copyCcRead is added only for copied records, next to the same record fetch the
                // other read-only modes use.
                map.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_YIBAN"://已办
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                //获取流程详细
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        ll_oa_show_lc.setVisibility(View.VISIBLE);
        // Trace and recall are offered only for records the user started or has handled. Those are
        // the two cases showChDialog acts on.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        // Save-as-draft is offered only in draft and new modes.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // The department list and the three dictionaries load in every mode. Until their lists are
        // filled, the pickers show a network alert instead of opening.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        getmPresenter().getCompensationType();
        getmPresenter().getNbBglxType();
        getmPresenter().getNbBgzqType();
    }

    /**
     * Turns each department map into name#departmentId#position for showDeptDialog.
     * DecimalFormat("0") is used because Gson gives numbers as doubles: a departmentId of 12.0
     * becomes "12" before Integer.parseInt. Entries are appended, so calling this twice doubles
     * the list. Only a new form gets a default: the first department fills the field, so a new
     * form needs at least one department.
     */
    public void setDeptList(List<HashMap<String, Object>> depts) {
        for (int i = 0; i < depts.size(); i++) {
            sqbmDatas.add(depts.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(depts.get(i).get("departmentId"))) + "#" + Integer.parseInt(new DecimalFormat("0").format(depts.get(i).get("position"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            // A single department leaves nothing to choose, so the field is disabled and loses its
            // arrow. With several, the first is preselected and showDeptDialog can change it.
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(depts.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(depts.get(0).get("departmentId")));
                position = "" + Integer.parseInt(new DecimalFormat("0").format(depts.get(0).get("position")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(depts.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(depts.get(0).get("departmentId")));
                position = "" + Integer.parseInt(new DecimalFormat("0").format(depts.get(0).get("position")));
            }
        }
    }

    /**
     * Binds views, builds the attachment list and wires the click listeners. It also reads
     * LAUNCHTYPE, which initData and every later method rely on.
     */
    private void initView() {

        dialog = new PromptDialog(this);

        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);

        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("年报");

        uploadFileTitle = (ConstraintLayout) findViewById(R.id.uploadFileTitle);
        txt_oa_ty = findViewById(R.id.txt_oa_ty);

        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);

        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));

        reportName = findViewById(R.id.reportName);

        submissionRequirements = findViewById(R.id.submissionRequirements);

        uploadFiles = new ArrayList<>();
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Attachments can be removed only in draft and new modes. Other modes register no
        // child-click handler, so their lists are view-only.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In drafts, a removed server file's res id, kept as the clicked view's tag,
                    // is appended to delResIds for deletion on save. For example, removing ids 7
                    // and then 9 gives "7,9".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // The joined strings are rebuilt from the remaining list instead of being
                    // edited. This keeps their order aligned with uploadFiles.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            // Only files without a res id are joined. If the first file has one,
                            // the next kept file is appended after a comma to an empty string,
                            // giving for example ",urlB,urlC". startProcessInstance strips that
                            // single leading comma.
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

        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping any attachment opens its url in the web view screen.
                DetailWebViewActivityTwo.launch(AnnualReportActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        reportType = (NormalProgressItem) findViewById(R.id.reportType);
        reportPeriod = (NormalProgressItem) findViewById(R.id.reportPeriod);
        contentSummary = (NormalProgressItem) findViewById(R.id.contentSummary);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        partyDeptComm = (NormalProgressItem) findViewById(R.id.partyDeptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);

        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        userNames = (NormalProgressItem) findViewById(R.id.userNames);
        comment = (NormalProgressItem) findViewById(R.id.comment);

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes its choice into the item's inner fieldInfo view.
                showNextStepDialog((TextView) view.findViewById(R.id.fieldInfo));
            }
        });
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user picker for the chosen next step. The selection comes back in
                // onActivityResult under request code 109.
                NormalSelectActivity.launch(AnnualReportActivity.this, "5", null, null, null, null, nextStep.getTexts());
            }
        });
        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);

        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);
        // Send is visible by default. initData and initDefautData hide it for read-only modes.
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
     * Opens a wheel over oDatas and writes the confirmed choice into tvView. oText is preset to
     * the first item because confirming without scrolling fires no wheel listener. Choosing the
     * office option hides the user picker. Any confirm clears the chosen users so they cannot
     * carry over to a different step. An empty oDatas shows a network alert instead of the dialog.
     */
    private void showNextStepDialog(TextView tvView) {
        if (oDatas.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelview = (WheelView) inflate.findViewById(R.id.wheelview);
            oText = "";
            wheelview.setOffset(2);
            wheelview.setItems(oDatas);
            wheelview.setSeletion(0);
            oText = oDatas.get(0);
            Button btn = inflate.findViewById(R.id.btn);
            Button cancelBtn = inflate.findViewById(R.id.btn_cancel);

            TextView title = inflate.findViewById(R.id.title);
            title.setText("下一步");

            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(oText);
                    if (oText.equals("办公室办理")) {
                        userNames.setVisibility(View.GONE);
                    } else {
                        userNames.setVisibility(View.VISIBLE);
                    }
                    userNames.setTexts("");
                    selectedUsersId = "";
                    loadingDialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context));
            loadingDialog.setContentView(inflate, params);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Packs the five values into extras read by initData and onClick. Several modes reinterpret
     * procDefId and deploymentId, and traceId is sent as procInsId for trace and recall.
     */
    public static void launch(Activity context, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(context)
                .to(AnnualReportActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public AnnualReportPresent getmPresenter() {
        // Builds a new AnnualReportPresent bound to this activity on every call, so each call site
        // works with its own instance.
        return new AnnualReportPresent(this);
    }

    /**
     * Fills the form from the loaded map. If editType is present, it hides the approval block, and
     * for check it also hides send. The mode switch copies record fields into the items: edit
     * modes read the nested procRecord map and read-only modes read the top level. Then
     * formConfigs set each item's read-only flag and the current nodeId. In editable modes the
     * department field becomes clickable.
     */
    public void initDefautData(HashMap<String, Object> map) {
        if (map.get("editType") != null) {
            String editType = map.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }

        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_AGAIN_DEIT":
                //再编辑
                if (map.get("procRecord") != null) {
                    // Dept id is formatted as a whole number here, for example 12.0 becomes "12".
                    // The fall-through into the to-do branch keeps this deptId.
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))))) {
                            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId")));
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        try {
                            // A non-string position, such as a Gson number, fails the cast. The
                            // exception is caught and position keeps its earlier value.
                            position = (String) (procRecord.get("position") == null ? "0" : procRecord.get("position"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 再编辑之后同样按待办的方式填充记录
            case "LAUNCHTYPE_DAIBAN":
                //待办
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        // applyTime and name are read without null checks, so the record must
                        // contain both.
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            // Re-edit keeps the whole-number deptId set above. A plain toString
                            // would give "12.0" for a Gson double.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        try {
                            position = (String) (procRecord.get("position") == null ? "0" : procRecord.get("position"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("reportType") != null) {
                            // Only the stored value is known here, so it goes to the presenter.
                            // showNbBglxTypeByName is the method that sets mBglx and the shown
                            // label from a label#value string.
                            getmPresenter().getNbBglxType(procRecord.get("reportType").toString());
                        }
                        if (procRecord.get("reportPeriod") != null) {
                            getmPresenter().getNbBgzqType(procRecord.get("reportPeriod").toString());
                        }

                        if (procRecord.get("contentSummary") != null) {
                            contentSummary.setTexts(procRecord.get("contentSummary").toString());
                        }

                        if (procRecord.get("submissionRequirements") != null) {
                            submissionRequirements.setTexts(procRecord.get("submissionRequirements").toString());
                        }

                        if (procRecord.get("reportName") != null) {
                            reportName.setTexts(procRecord.get("reportName").toString());
                        }

                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("partyDeptComm") != null) {
                            partyDeptComm.setTexts(procRecord.get("partyDeptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }

                        // Names and urls are split on commas and paired by index only when both
                        // counts match. A mismatch adds no files. Sizes are not in the record and
                        // are set to 0.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) {
                            if (!TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] appAttachmentNamesTemp = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] appAttachmentUrlsTemp = procRecord.get("appAttachmentUrls").toString().split(",");
                                if (appAttachmentNamesTemp.length == appAttachmentUrlsTemp.length) {
                                    for (int i = 0; i < appAttachmentNamesTemp.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(appAttachmentNamesTemp[i]);
                                        uploadFile.setAttachmentUrls(appAttachmentUrlsTemp[i]);
                                        uploadFile.setAttachmentSizes(0);
                                        uploadFiles.add(uploadFile);
                                    }
                                    if (uploadFiles != null && uploadFiles.size() > 0) {
                                        rvUploadFiles.setVisibility(View.VISIBLE);
                                        uploadFileTitle.setVisibility(View.VISIBLE);
                                        mUploadFilesAdapter.notifyDatas();
                                        // These files get no res id, so all of them are joined
                                        // into the attachment strings and are sent again with the
                                        // form.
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
                }
                break;
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_YIBAN":
                //发起、所有、抄送、已办
                askForLeaveUploading.setVisibility(View.GONE);
                if (map.get("applyTime") != null) {
                    applyTime.setTexts(map.get("applyTime").toString());
                }
                if (map.get("deptId") != null) {
                    deptId = map.get("deptId").toString();
                }
                if (map.get("submissionRequirements") != null) {
                    submissionRequirements.setTexts(map.get("submissionRequirements").toString());
                }
                if (map.get("reportName") != null) {
                    reportName.setTexts(map.get("reportName").toString());
                }
                try {
                    position = (String) (map.get("position") == null ? "0" : map.get("position"));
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
                if (map.get("reportType") != null) {
                    getmPresenter().getNbBglxType(map.get("reportType").toString());
                }
                if (map.get("reportPeriod") != null) {
                    getmPresenter().getNbBgzqType(map.get("reportPeriod").toString());
                }
                if (map.get("contentSummary") != null) {
                    contentSummary.setTexts(map.get("contentSummary").toString());
                }
                if (map.get("deptComm") != null) {
                    deptComm.setTexts(map.get("deptComm").toString());
                }
                if (map.get("partyDeptComm") != null) {
                    partyDeptComm.setTexts(map.get("partyDeptComm").toString());
                }
                if (map.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                }
                if (map.get("chiefLeaderComm") != null) {
                    chiefLeaderComm.setTexts(map.get("chiefLeaderComm").toString());
                }
                if (map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null) {
                    if (!TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                        String[] appAttachmentNamesTemp = map.get("appAttachmentNames").toString().split(",");
                        String[] appAttachmentUrlsTemp = map.get("appAttachmentUrls").toString().split(",");
                        // attachmentResIds is read without a null check and indexed in step with
                        // the names. It must be present with at least one entry per name.
                        String[] attachmentResIdsTemp = map.get("attachmentResIds").toString().split(",");
                        if (appAttachmentNamesTemp.length == appAttachmentUrlsTemp.length) {
                            for (int i = 0; i < appAttachmentNamesTemp.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(appAttachmentNamesTemp[i]);
                                uploadFile.setAttachmentUrls(appAttachmentUrlsTemp[i]);
                                uploadFile.setAttachmentSizes(0);
                                uploadFile.setAttachmentResIds(attachmentResIdsTemp[i]);
                                // Pairs whose name or url is blank are skipped, as an input such
                                // as "a,,b" would produce.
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
                break;
            case "LAUNCHTYPE_NEW":
                //新建
                applyTime.setTexts(map.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Children before index 4 are skipped. Among the rest, the four approval
                    // comment fields keep their flags while every other item gets read-only "0".
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!item.getFieldId().equals("deptComm")
                                    && !item.getFieldId().equals("manageLeaderComm")
                                    && !item.getFieldId().equals("chiefLeaderComm")
                                    && !item.getFieldId().equals("partyDeptComm")) {
                                item.setReadOnly("0");
                            }
                            EditText et = item.findViewById(R.id.fieldInfo);
                            // The tag is the field id. The click listener uses it to open the
                            // report-type or report-period picker on the inner fieldInfo view.
                            item.setTag(item.getFieldId());
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String tag = (String) view.getTag();
                                    if (tag.equals("reportType")) {
                                        showNbLxDialog(et);
                                    } else if (tag.equals("reportPeriod")) {
                                        showNbBgzqDialog(et);
                                    }
                                }
                            });
                        }
                    }
                }
                //草稿箱
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // Number ids go through DecimalFormat("0"), so 12.0 is sent as "12";
                            // string ids are used as given.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        try {
                            position = (String) (procRecord.get("position") == null ? "0" : procRecord.get("position"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecord.get("reportName") != null) {
                            reportName.setTexts(procRecord.get("reportName").toString());
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("submissionRequirements") != null) {
                            submissionRequirements.setTexts(procRecord.get("submissionRequirements").toString());
                        }
                        if (procRecord.get("reportType") != null) {
                            getmPresenter().getNbBglxType(procRecord.get("reportType").toString());
                        }
                        if (procRecord.get("reportPeriod") != null) {
                            getmPresenter().getNbBgzqType(procRecord.get("reportPeriod").toString());
                        }

                        if (procRecord.get("contentSummary") != null) {
                            contentSummary.setTexts(procRecord.get("contentSummary").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("partyDeptComm") != null) {
                            partyDeptComm.setTexts(procRecord.get("partyDeptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }

                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) {
                            if (!TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] appAttachmentNamesTemp = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] appAttachmentUrlsTemp = procRecord.get("appAttachmentUrls").toString().split(",");
                                // Same rule as the read-only branch: attachmentResIds must exist
                                // with one entry per name.
                                String[] attachmentResIdsTemp = procRecord.get("attachmentResIds").toString().split(",");
                                if (appAttachmentNamesTemp.length == appAttachmentUrlsTemp.length) {
                                    for (int i = 0; i < appAttachmentNamesTemp.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(appAttachmentNamesTemp[i]);
                                        uploadFile.setAttachmentUrls(appAttachmentUrlsTemp[i]);
                                        uploadFile.setAttachmentSizes(0);
                                        uploadFile.setAttachmentResIds(attachmentResIdsTemp[i]);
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
            default:
                break;
        }

        // formConfigs is a list of Gson maps. Each is matched to the item with the same fieldId by
        // scanning every child of proContainer.
        if (map.get("formConfigs") != null) {
            ArrayList formConfigs = (ArrayList) map.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) formConfigs.get(i)).get("fieldId").equals(item.getFieldId())) {
                                // readonly arrives as a Gson double, so 1.0 becomes "1" before
                                // setReadOnly.
                                item.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) formConfigs.get(i)).get("readonly")));
                                item.setTag(((LinkedTreeMap) formConfigs.get(i)).get("fieldId"));
                                // nodeId is overwritten on every match. After the loop it holds
                                // the node of the last matching config, and completeTask later
                                // uses that value.
                                nodeId = ((LinkedTreeMap) formConfigs.get(i)).get("nodeId").toString();
                                EditText et = item.findViewById(R.id.fieldInfo);
                                // At usertask2, an isNextStep of true hides the approval inputs.
                                // false keeps the block hidden but sets this item's flag to "0".
                                // Without an isNextStep key nothing changes.
                                if (nodeId.equals("usertask2")) {
                                    if (map.containsKey("isNextStep")) {
                                        if (map.get("isNextStep").toString().toLowerCase().equals("true")) {
                                            auditingContainer.setVisibility(View.GONE);
                                            userNames.setVisibility(View.GONE);
                                            nextStep.setVisibility(View.GONE);
                                            comment.setVisibility(View.GONE);
                                            comment.setReadOnly("0");
                                        } else {
                                            auditingContainer.setVisibility(View.GONE);
                                            item.setReadOnly("0");
                                        }
                                    }
                                } else if (nodeId.equals("usertask3")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    txt_oa_ty.setText("办理");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {
                                    txt_oa_ty.setText("办结");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                }
                                // Every configured item gets a listener, but only the reportType
                                // and reportPeriod items respond to it.
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String tag = (String) view.getTag();
                                        if (tag.equals("reportType")) {
                                            showNbLxDialog(et);
                                        } else if (tag.equals("reportPeriod")) {
                                            showNbBgzqDialog(et);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // The department picker is wired only in the modes where the form can be edited.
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
     * Opens a wheel over mDatasBglx. On confirm it shows the label and stores the value as the
     * view's tag. mBglx is set to the first item when the dialog opens, because confirming without
     * scrolling fires no listener. oldText restores the previous selection on cancel, which
     * matters because startProcessInstance sends mBglx's value. Each entry must contain a #.
     */
    private void showNbLxDialog(TextView tvView) {
        if (mDatasBglx.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelview = (WheelView) inflate.findViewById(R.id.wheelview);
            final String oldText = mBglx;
            mBglx = "";
            wheelview.setOffset(2);
            wheelview.setItems(mDatasBglx);
            wheelview.setSeletion(0);
            mBglx = mDatasBglx.get(0);
            Button btn = inflate.findViewById(R.id.btn);
            Button cancelBtn = inflate.findViewById(R.id.btn_cancel);

            TextView title = inflate.findViewById(R.id.title);
            title.setText("请选择报告类型");

            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mBglx = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(mBglx.split("#")[0]);
                    tvView.setTag(mBglx.split("#")[1]);
                    loadingDialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBglx = oldText;
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context));
            loadingDialog.setContentView(inflate, params);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Same flow as showNbLxDialog, for report periods: it drives mBgzq over mDatasBgzq, and cancel
     * restores the previous mBgzq.
     */
    private void showNbBgzqDialog(TextView tvView) {
        if (mDatasBgzq.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelview = (WheelView) inflate.findViewById(R.id.wheelview);
            final String oldText = mBgzq;
            mBgzq = "";
            wheelview.setOffset(2);
            wheelview.setItems(mDatasBgzq);
            wheelview.setSeletion(0);
            mBgzq = mDatasBgzq.get(0);
            Button btn = inflate.findViewById(R.id.btn);
            Button cancelBtn = inflate.findViewById(R.id.btn_cancel);

            TextView title = inflate.findViewById(R.id.title);
            title.setText("请选择报告类型");

            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mBgzq = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(mBgzq.split("#")[0]);
                    tvView.setTag(mBgzq.split("#")[1]);
                    loadingDialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBgzq = oldText;
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context));
            loadingDialog.setContentView(inflate, params);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Department picker over sqbmDatas. deptId and position change only on confirm, split from
     * name#id#position: "Office#12#3" gives id "12" and position "3". Cancel leaves both as they
     * were.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelview = (WheelView) inflate.findViewById(R.id.wheelview);

            TextView title = inflate.findViewById(R.id.title);
            title.setText("申请部门");

            sText = "";
            wheelview.setOffset(2);
            wheelview.setItems(sqbmDatas);
            wheelview.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = inflate.findViewById(R.id.btn);
            Button cancelBtn = inflate.findViewById(R.id.btn_cancel);
            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    position = sText.split("#")[2];
                    loadingDialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context));
            loadingDialog.setContentView(inflate, params);
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Appends label#value strings. Both keys are read with toString, so every map must contain
     * them.
     */
    public void showCompensationType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * Appends report-type label#value strings for the type picker; repeated calls add duplicates.
     */
    public void showNbBglxType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatasBglx.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * Appends report-period label#value strings for the period picker; repeated calls add
     * duplicates.
     */
    public void showNbBgzqType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatasBgzq.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }


    /**
     * Validates the form and sends it. subType 0 submits, 1 saves as a draft, and any other value
     * skips validation but still sends. Validation stops at the first empty field and shows its
     * alert. A submit from draft or re-edit sends recordId instead of a subType. A save sends
     * subType save, plus recordId for drafts. getUpUserInfo is used without a null check, so
     * callers check for a logged-in user first.
     */
    public void startProcessInstance(int subType) {
        // Zeroes the field that getWorkday adds into.
        num = 0;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        paramMap.put("procDefId", procDefId);
        paramMap.put("procInsType", "23");
        if (subType == 0) {
            //提交
            if (Tools.isEmpty(contentSummary.getTexts())) {
                showAlert("请输入核心内容概要");
                return;
            }
            if (Tools.isEmpty(reportName.getTexts())) {
                showAlert("请输入报告名称");
                return;
            }
            if (Tools.isEmpty(reportType.getTexts())) {
                showAlert("请输入报告类型");
                return;
            }
            if (Tools.isEmpty(reportPeriod.getTexts())) {
                showAlert("请输入报告周期");
                return;
            }
            if (Tools.isEmpty(submissionRequirements.getTexts())) {
                showAlert("请输入报送要求");
                return;
            }
            if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                paramMap.put("recordId", recordId);
            } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                //再编辑
                paramMap.put("recordId", recordId);
            } else {
                paramMap.put("subType", "submit");
            }
        } else if (subType == 1) {
            //暂存
            if (Tools.isEmpty(contentSummary.getTexts())) {
                showAlert("请输入核心内容概要");
                return;
            }
            if (Tools.isEmpty(reportName.getTexts())) {
                showAlert("请输入报告名称");
                return;
            }
            if (Tools.isEmpty(reportType.getTexts())) {
                showAlert("请输入报告类型");
                return;
            }
            if (Tools.isEmpty(reportPeriod.getTexts())) {
                showAlert("请输入报告周期");
                return;
            }
            if (Tools.isEmpty(submissionRequirements.getTexts())) {
                showAlert("请输入报送要求");
                return;
            }
            paramMap.put("subType", "save");
            if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                paramMap.put("recordId", recordId);
            }
        }
        // mBglx and mBgzq must hold label#value, set by a picker or by the ByName methods. The
        // checks above test the shown text, not these fields.
        paramMap.put("reportType", mBglx.split("#")[1]);
        paramMap.put("reportPeriod", mBgzq.split("#")[1]);
        paramMap.put("applyTime", applyTime.getTexts());
        paramMap.put("name", name.getTexts());
        paramMap.put("deptId", deptId);
        paramMap.put("deptName", deptName.getTexts());
        paramMap.put("reportName", reportName.getTexts());
        if (submissionRequirements.getTexts() != null) {
            paramMap.put("submissionRequirements", submissionRequirements.getTexts());
        }
        paramMap.put("contentSummary", contentSummary.getTexts());
        // Removes one leading comma left by the join when the first listed file came from the
        // server, so ",urlB" becomes "urlB".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll treats AMAZON_URL as a regular expression and strips every match, so the urls
        // are sent without that prefix.
        paramMap.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        paramMap.put("attachmentNames", attachmentNames);
        paramMap.put("attachmentSizes", attachmentSizes);
        paramMap.put("delResIds", delResIds);
        // Next users are sent only while the approval block is visible, which happens after
        // isNextStep reveals it.
        if (auditingContainer.getVisibility() == View.VISIBLE) {
            paramMap.put("nextUserIds", selectedUsersId);
        }
        paramMap.put("userName", getUpUserInfo().getNickname());
        // The instance name joins applyTime with dashes removed, the applicant, a fixed
        // annual-report tag and the report name. A yyyy-MM-dd date gives yyyyMMdd-Name-年报-Title.
        paramMap.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-" + "年报-" + reportName.getTexts());

        HashMap<String, String> orgMap = new HashMap<>();
        orgMap.put("procDefId", procDefId);
        orgMap.put("position", position);
        orgMap.put("creator", String.valueOf(getUpUserInfo().getId()));
        orgMap.put("procInsType", "23");

        if (subType != 1) {
            getmPresenter().startProcessInstance(paramMap);
        } else if (subType == 1) {
            getmPresenter().startProcessInstance(paramMap);
        }
    }

    /**
     * Counts workdays between two yyyy-MM-dd dates, both ends included, adding to num, then trims
     * half days using the am/pm markers. Example: Monday to Friday of a week with no listed
     * holidays counts 5. Begin am and end am gives 4.5; begin pm and end am gives 4. On a parse
     * failure num is returned unchanged. A second call without resetting num adds onto the first
     * result.
     */
    public double getWorkday(String beginDate, String endDate, String beginTimeText, String endTimeText) {
        try {
            Date startDate = sdf.parse(beginDate);
            Date lastDate = sdf.parse(endDate);
            long beginTime = startDate.getTime();
            long endTime = lastDate.getTime();
            long diff = endTime - beginTime;
            // Steps one day at a time in milliseconds. The end date is included because days runs
            // up to and including diff.
            long jg = 24 * 60 * 60 * 1000;
            long days = 0;
            while (days <= diff) {
                Date date = new Date(beginTime + days);
                Boolean isWorkDay = isWorkday(sdf.format(date));
                if (isWorkDay) {
                    num++;
                }
                days = days + jg;
            }

            Boolean isTrueBeginTime = isWorkday(beginDate);
            Boolean isTrueEndTime = isWorkday(endDate);

            // When both ends are workdays, equal markers drop half a day and pm-to-am drops a
            // whole day. am-to-pm keeps the full count.
            if (isTrueBeginTime && isTrueEndTime) {
                if (beginTimeText.equals(endTimeText)) {
                    num = num - 0.5;
                } else if (beginTimeText.equals("pm") && endTimeText.equals("am")) {
                    num = num - 1;
                }
            } else if (isTrueBeginTime && !isTrueEndTime) {
                if (beginTimeText.equals("pm")) {
                    num = num - 0.5;
                }
            } else if (isTrueEndTime && !isTrueBeginTime) {
                if (endTimeText.equals("am")) {
                    num = num - 0.5;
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
     * Decides whether one yyyy-MM-dd date is a workday. Dates in jjr or nextJjr are not; weekend
     * dates count only if listed in txr or nextTxr; all other weekdays count. The four lists are
     * rebuilt from preferences on every call. An empty preference gives an empty list, and a value
     * with no comma gives a one-item list.
     */
    private boolean isWorkday(String dateStr) throws ParseException {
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
            if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").contains(",")) {
                nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
            } else {
                nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"));
            }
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
        // An empty dateStr makes the weekday check use today, while the list lookups below still
        // compare against the empty string.
        Date date = Tools.isEmpty(dateStr) ? new Date() : sdf.parse(dateStr);

        boolean flg1 = jjr.contains(dateStr);//是否为节假日
        boolean flg2 = txr.contains(dateStr);//是否为调休日
        boolean flg21 = nextJjr.contains(dateStr);//是否为节假日
        boolean flg22 = nextTxr.contains(dateStr);//是否为调休日
        // The holiday lists are checked first, so a date in both a holiday list and a make-up list
        // is not a workday.
        if (flg1 || flg21) {
            return false;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // On weekdays the make-up lists are not consulted at all.
            if (Calendar.SUNDAY == dayWeek || Calendar.SATURDAY == dayWeek) {
                return flg2 || flg22; // 周末只有调休日才算工作日
            } else {
                return true;
            }
        }
    }


    /**
     * Offers three attachment sources: any file through request 108, a gallery image through 101
     * and the camera through 100. Each source runs only if PermissionUtils.isCameraPermission
     * allows it, using its own code. Either way the temp name, url and size are cleared and the
     * dialog closes, so an earlier upload's values cannot leak into the next one.
     */
    private void fjDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getDeviceWidth(context), getDeviceHeigh(context));
        loadingDialog.setContentView(inflate, params);

        inflate.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");//选择所有类型的文件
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
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Intent intent = Intent.createChooser(it, "请选择图片");
                    startActivityForResult(intent, 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        inflate.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }


    /**
     * Dispatches clicks from the bottom bar and from the popups that register this listener. Save
     * calls startProcessInstance(1) and send calls (0). Reject calls completeTask(2) and agree
     * calls completeTask(1).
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
            case R.id.btn_process_view_traces:
                //轨迹
                DetailWebViewActivityTwo.launch(AnnualReportActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.btn_process_recall:
                //撤回
                showChDialog();
                break;
            case R.id.ll_oa_zcdf:
                // Tools.isFastClick guards against a double submit; a tap judged too fast only
                // shows a toast. Action buttons also require a logged-in user.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
                    }
                }
                break;
            case R.id.ll_oa_fs:
                //发送
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(0);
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
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(1);
                    }
                }
                break;
            case R.id.ll_oa_show_lc:
                // Before a record exists the process is shown by definition id; afterwards it is
                // shown by record id.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    ApprovalProcessActivity.launch(AnnualReportActivity.this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(AnnualReportActivity.this, recordId);
                }
                break;
            case R.id.ll_oa_fj_btn:
                //附件
                fjDialog();
                break;
        }
    }

    /**
     * Confirms a recall. A started record is stopped with stopProcess. A handled record is called
     * back with callBackProcess at actId. In other modes confirm only closes the dialog.
     */
    private void showChDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);

        LinearLayout cancel = (LinearLayout) inflate.findViewById(R.id.ll_oa_cancel);
        LinearLayout sure = (LinearLayout) inflate.findViewById(R.id.ll_oa_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("recordId", recordId);
                    paramMap.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(paramMap);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("recordId", recordId);
                    paramMap.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        paramMap.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    paramMap.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(paramMap);
                }
                //发送撤回
                loadingDialog.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getDeviceWidth(context), getDeviceHeigh(context));
        loadingDialog.setContentView(inflate, params);
        loadingDialog.show();
    }

    /**
     * Sends an approval decision for the current nodeId: result 1 completes the task and anything
     * else rejects it. Each known node writes its own comment field, using agree or reject text
     * when the field is empty, plus a result and a time. Example: at usertask1 with empty deptComm
     * and result 1, deptComm is the agree text followed by the signature suffix and comment is the
     * bare agree text. An unknown nodeId sends only user, task, record and result.
     */
    private void completeTask(int result) {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        paramMap.put("taskId", taskId);
        paramMap.put("recordId", recordId);
        paramMap.put("result", result == 1 ? "1" : "2");//1，同意   2，不同意

        // Signature suffix: four spaces, the nickname, four spaces, the current time and CRLF. It
        // is added only to the node's own comment field, never to comment.
        String nowTime = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        switch (nodeId) {//具体环节id
            case "usertask1":
                paramMap.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : deptComm.getTexts()) + nowTime);//部门审批意见
                paramMap.put("comment", Tools.isEmpty(deptComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : deptComm.getTexts());//审批意见
                paramMap.put("deptResult", result == 1 ? "1" : "2");//部门审批结果
                paramMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                paramMap.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts()) + nowTime);//分管领导审批意见
                paramMap.put("comment", Tools.isEmpty(manageLeaderComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts());//审批意见
                paramMap.put("manageLeaderResult", result == 1 ? "1" : "2");//分管领导审批结果
                paramMap.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":
                paramMap.put("chiefLeaderComm", (Tools.isEmpty(chiefLeaderComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : chiefLeaderComm.getTexts()) + nowTime);//主要领导审批意见
                paramMap.put("comment", Tools.isEmpty(chiefLeaderComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : chiefLeaderComm.getTexts());//审批意见
                paramMap.put("chiefLeaderResult", result == 1 ? "1" : "2");//主要领导审批结果
                paramMap.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask4":
                paramMap.put("partyDeptComm", (Tools.isEmpty(partyDeptComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : partyDeptComm.getTexts()) + nowTime);//党组织审批意见
                paramMap.put("comment", Tools.isEmpty(partyDeptComm.getTexts()) ? (result == 1 ? "同意" : "驳回") : partyDeptComm.getTexts());//审批意见
                paramMap.put("partyDeptResult", result == 1 ? "1" : "2");//党组织审批结果
                paramMap.put("partyDeptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            default:
                break;
        }
        // Agree and reject send the same map to different presenter calls.
        if (result == 1) {
            //同意
            getmPresenter().completeTask(paramMap);
        } else {
            //驳回
            getmPresenter().rejectProcess(paramMap);
        }
    }

    /**
     * Shows the message and closes the screen 2000 ms later on the calling thread's looper, which
     * leaves time to read the alert.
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
     * Opens the more popup only if it is not already showing. It then shows trace, view and recall
     * for started or handled records, and save for drafts and new forms.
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

    private void showPop(int popupId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(popupId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // Anchored to the bottom bar and shifted up by the popup's height plus the bar's height,
        // so the popup opens above the bar.
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * 判断第二个日期是否晚于第一个日期
     */
    private boolean compareDateTime(String startTime, String endTime) {
        // True only when endTime is strictly later; equal dates or a parse failure give false.
        boolean flag = false;
        try {
            // Both strings are parsed with the day-only sdf, so two times on the same day compare
            // as equal.
            long l = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
            flag = l > 0 ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Called by CommonPopupWindow to wire an inflated popup. The uploading layout mirrors
     * fjDialog's three sources with the same request codes. The more layout wires save, recall,
     * traces and view.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");//选择所有类型的文件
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
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            Intent intent = Intent.createChooser(it, "请选择图片");
                            startActivityForResult(intent, 101);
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
                    public void onClick(View view) {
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
                    public void onClick(View view) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(AnnualReportActivity.this, "点击速度过快，请休息一会");
                        } else {
                            startProcessInstance(1);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("删除");
                    }
                });
                // Recall from this popup runs at once, without the confirmation dialog that
                // showChDialog shows.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("recordId", recordId);
                            paramMap.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(paramMap);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("recordId", recordId);
                            paramMap.put("activityId", actId);
                            paramMap.put("userId", String.valueOf(getUpUserInfo().getId()));
                            paramMap.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(paramMap);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //轨迹
                        DetailWebViewActivityTwo.launch(AnnualReportActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("发送");
                    }
                });
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the task execution screen for the instance id carried in traceId.
                        TaskExecutionActivity.launch(AnnualReportActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Creates a timestamped jpg in the app's image directory, keeps it in tempFile and asks the
     * camera to write there. From Android N a FileProvider content uri with write permission is
     * used, because handing a file uri to another app throws FileUriExposedException. Older
     * versions pass the file uri directly.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            openCameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context,
                            "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }

        startActivityForResult(openCameraIntent, 100);
    }

    /**
     * Handles the three attachment sources and the user picker. For camera, gallery and file
     * results it records the name and size, shows the uploading prompt and uploads; the callback
     * forwards the url to mHandler as UPLOAD_FINISH. Cancelled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // The camera returns no data, so the photo is read back from tempFile.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }

                    String realPath = Tools.getPath(context, uri);
                    // Name and size are taken before the upload. The url arrives later, and
                    // showFinalFile combines all three.
                    tempAttachmentNames = new File(realPath).getName();
                    tempAttachmentSizes = new File(realPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        // Camera and gallery uploads are named userId_millis.jpg and run only for
                        // a logged-in user. File uploads keep the file's own name.
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", realPath, url -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // A gallery result without a uri ends the handling quietly.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }

                    String realPath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(realPath).getName();
                    tempAttachmentSizes = new File(realPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", realPath, url -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // FileHelper can return null for a uri it cannot map to a path; that ends the
                    // upload with an alert.
                    String realPath = FileHelper.getFileAbsolutePath(context, uri);
                    if (realPath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(realPath).getName();
                    tempAttachmentSizes = new File(realPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, realPath, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 109:
                if (resultCode == RESULT_OK) {
                    // users_name is shown in userNames and users_id is kept for nextUserIds.
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the just-uploaded file to the list and rebuilds the comma strings from every file
     * without a res id, as the removal handler does. It then refreshes the adapter.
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
     * Handles the server's answer on whether a next handler must be chosen; map must contain
     * isNextStep. If it is true and no users are selected, the approval block appears with a
     * single fixed next step and sending stops so the user can pick. Otherwise paramMap goes to
     * the presenter's startProcessInstance. When no next step is needed, the block is hidden
     * first.
     */
    public void isNextStep(HashMap<String, Object> map, int subType, HashMap<String, String> paramMap) {
        if (map.get("isNextStep").toString().toLowerCase().equals("true") && Tools.isEmpty(selectedUsersId)) {
            //true 需要选人
            XLog.e("需要选人");
            //后台传回参数为true提交 选人并且下一步默认值
            showAlert("请选择下一步办理人员");
            auditingContainer.setVisibility(View.VISIBLE);
            nextStep.setVisibility(View.VISIBLE);
            userNames.setVisibility(View.VISIBLE);

            // oDatas is reset to just this option, so showNextStepDialog offers only this choice.
            oDatas.clear();
            oDatas.add("主要领导审批");
            nextStep.setTexts("主要领导审批");

            comment.setVisibility(View.GONE);
        } else {
            //false 不需要选人 继续提交
            XLog.e("不需要选人，继续搞起来");
            if (!map.get("isNextStep").toString().toLowerCase().equals("true")) {
                auditingContainer.setVisibility(View.GONE);
            }
            if (subType != 1) {
                getmPresenter().startProcessInstance(paramMap);
            } else if (subType == 1) {
                getmPresenter().startProcessInstance(paramMap);
            }
        }
    }

    /**
     * Takes a label#value string, keeps it in mBglx so startProcessInstance can send the value,
     * and shows only the label.
     */
    public void showNbBglxTypeByName(String label) {
        mBglx = label;
        reportType.setTexts(label.split("#")[0]);
    }

    /**
     * Takes a label#value string, keeps it in mBgzq for submission and shows the label part in
     * reportPeriod.
     */
    public void showNbBgzqTypeByName(String label) {
        mBgzq = label;
        reportPeriod.setTexts(label.split("#")[0]);
    }
}
