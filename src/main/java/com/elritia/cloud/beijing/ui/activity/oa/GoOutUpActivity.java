/*
 * Runs the out-of-office request form of an approval workflow, where one screen starts a new
 * request or shows, edits, approves, rejects or recalls an existing one, chosen by the launchType
 * extra. initData reads that mode, sends one load request through the presenter and decides which
 * action buttons show. Public methods such as initDefautData, setDeptList, showCompensationType
 * and isNextStep take the loaded data back into the form. Date and half-day picks land in the s_*
 * fields and uploads land in uploadFiles and their comma-joined strings. startProcessInstance
 * turns all of this, plus a workday count from getWorkday, into the request maps, while
 * completeTask answers a task using the nodeId that initDefautData takes from the form configs.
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
import com.elritia.cloud.beijing.present.oa.GoOutUpPresent;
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
 * onClick handles the title and bottom-bar buttons, and getChildView, from
 * CommonPopupWindow.ViewInterface, wires the buttons of the popups that showPop builds.
 */
public class GoOutUpActivity extends BaseActivity<GoOutUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * 申请时间
     */
    private com.elritia.cloud.beijing.widget.NormalProgressItem applyTime;
    /**
     * 姓名
     */
    private com.elritia.cloud.beijing.widget.NormalProgressItem name;
    /**
     * 申请部门
     */
    private com.elritia.cloud.beijing.widget.NormalProgressItem deptName;
    /**
     * 开始日期
     */
    private com.elritia.cloud.beijing.widget.NormalProgressItem startDate;
    /**
     * 结束日期
     */
    private com.elritia.cloud.beijing.widget.NormalProgressItem endDate;
    private com.elritia.cloud.beijing.widget.NormalProgressItem content;
    /**
     * goOutPlace, goOutUnit and placeToGoOut must be filled before any submit or save. The four
     * *Comm rows hold the approval opinions that completeTask writes back with a signature line.
     */
    private NormalProgressItem goOutPlace;
    private NormalProgressItem goOutUnit;
    private NormalProgressItem placeToGoOut;
    private NormalProgressItem deptComm;
    private NormalProgressItem partyDeptComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem chiefLeaderComm;
    /**
     * 下一步
     */
    private NormalProgressItem nextStep;
    /**
     * 下一节点办理人
     */
    private NormalProgressItem userNames;
    /**
     * 批注
     */
    private NormalProgressItem comment;
    /**
     * Parent of the form rows; initDefautData walks its children to match each
     * NormalProgressItem's field id against the form configs.
     */
    private LinearLayout proContainer;
    /**
     * The date picker sheet currently or last shown. showStartDateDialog opens no second sheet
     * while this one is showing, and the OK and Cancel handlers dismiss through this field.
     */
    private BottomDialog bottomDialog;
    /**
     * Holds label#value entries added by showCompensationType, one per item and accumulating
     * across calls.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * 返回
     */
    private LinearLayout ll_title_back;
    private TextView tvTitle;
    private TextView tvNext;
    /**
     * 提示框，显示进度用到
     */
    private PromptDialog dialog;
    private TextView txt_oa_ty;
    /**
     * 步骤选择list
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * 申请部门list
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * sText and oText hold the wheel entry under the cursor in the department and next-step
     * dialogs. Each is reset to the first entry when its dialog opens, so confirming without
     * scrolling picks entry 0.
     */
    private String sText = "";
    private String oText = "";
    /**
     * Ids of the next handlers chosen in the user chooser (result 109). It is cleared whenever a
     * new next step is confirmed, and isNextStep treats an empty value as no one chosen.
     */
    private String selectedUsersId = "";
    private String mText = "";
    /**
     * Start and end as sent to the server: the dates in yyyy-MM-dd, the times as half-day codes
     * that getWorkday and checkForm compare with "am" and "pm".
     */
    private String s_startTime = "";
    private String s_startDate = "";
    private String s_endTime = "";
    private String s_endDate = "";
    /**
     * Department post of the applicant, taken from the third '#' part of a department entry or
     * from the record. It falls back to "0" when the record has none, and only sendMap carries it.
     */
    private String position = "";
    /**
     * Workday total of the current request. startProcessInstance zeroes it, getWorkday adds to it,
     * and checkForm rejects the request while it is still zero.
     */
    double num = 0.00;
    /**
     * recordId, actId, procDefId, deploymentId and taskId are filled from the intent extras per
     * launch mode in initData and are reused by the recall, trace and approval requests.
     */
    private String recordId;
    private String actId = "";
    private String procDefId;
    private String deploymentId;
    private String deptId;
    private String taskId;
    /**
     * Workflow node of the current task, set from the last matching form config in initDefautData.
     * completeTask picks the opinion field by it and adds none when it matches no case.
     */
    private String nodeId = "";
    /**
     * askForLeaveBottomLayout is the bottom action bar: the keyboard listener toggles it and
     * showPop anchors popups just above it.
     */
    private LinearLayout askForLeaveBottomLayout;
    private LinearLayout askForLeaveUploading;
    private LinearLayout askForLeaveUpMore;
    /**
     * auditingContainer holds the routing rows; most modes hide it in initData, and isNextStep
     * hides it again on both of its paths.
     */
    private LinearLayout auditingContainer;
    /**
     * 暂存
     */
    private LinearLayout ll_oa_zcdf;
    /**
     * 驳回
     */
    private LinearLayout ll_oa_bh;
    /**
     * 同意
     */
    private LinearLayout ll_oa_ty;
    /**
     * 发送
     */
    private LinearLayout ll_oa_fs;
    private TextView tvBack;
    /**
     * Message codes for mHandler: UPLOADING shows the progress prompt, and UPLOAD_FINISH carries
     * the uploaded URL, or an empty string on failure.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    private LinearLayout btn_process_recall;
    /**
     * Comma-joined URLs, names and sizes of the attachments uploaded on this screen, rebuilt from
     * uploadFiles after each add or delete; entries that carry a resource id are left out.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Name, size and URL of the file being uploaded. Name and size are set before the upload
     * starts, the URL when UPLOAD_FINISH arrives, and showFinalFile turns the three into one
     * UploadFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    private LinearLayout btn_process_view_traces;
    /**
     * Mode of the screen from the launchType extra, read in initView. Every switch and comparison
     * on it calls it directly, so a null extra throws NullPointerException in initView.
     */
    private String LAUNCHTYPE;
    private CommonPopupWindow popupWindow;
    private LinearLayout ll_oa_show_lc;
    /**
     * Parses and formats the yyyy-MM-dd dates used by getWorkday, isWorkday and compareDateTime; a
     * date in any other shape throws ParseException there.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Attachments shown in rvUploadFiles, in list order. Items loaded from a draft record carry a
     * resource id; fresh uploads have none.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    private UploadFilesAdapter mUploadFilesAdapter;
    private RecyclerView rvUploadFiles;
    private ConstraintLayout uploadFileTitle;
    /**
     * 删除的资源ID
     */
    private String delResIds = "";


    /**
     * Keeps the path of the pending camera photo, so that if the activity is recreated while the
     * camera app is open, result 100 can still find the file after initData restores it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Builds the screen for the launch mode. initView must run first because it reads LAUNCHTYPE
     * and binds every view the switch touches. Each mode sends one load request with the user id
     * and ids from the extras and sets the visible buttons, which initDefautData later adjusts
     * from the loaded data.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // The camera target is restored before any view work so that a pending result 100 finds
        // its file.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initView();
        // Hides the bottom action bar while the soft keyboard is up so it does not cover the form,
        // and shows it again when the keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (isPopup) {
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        } else {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();

        // Every mode's request carries the user id when a user is logged in; each branch below
        // then adds its own keys.
        HashMap<String, String> map = new HashMap<>();
        if (getUpUserInfo() != null) {
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Own, done, all and copied records load read-only by id. A new request is initialised
        // from its process definition, a to-do task loads by task and record, and drafts and
        // re-edits load the record for editing. A value matching no case sends no request.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                // 发起流程实例和已办
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                // Read-only modes hide routing, approve, reject, attachment and send buttons; only
                // viewing and recall remain.
                getmPresenter().getProcRecordData(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW":
                // A new request has no record yet, so the process is initialised from deploymentId
                // and procDefId with instance type 5, and the attachment button is shown.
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
            case "LAUNCHTYPE_DAIBAN":
                // The to-do mode is the only one that shows approve and reject from the start.
                // initData leaves its auditing container visible, and attachments cannot be added.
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
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Drafts and re-edits both load through toEditProc by record id and allow
                // attachments. A draft also hides the auditing container, while a re-edit keeps it
                // and keeps actId.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_CHAOSONG":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                // copyCcRead=1 is added only in the copied-to mode; otherwise this branch behaves
                // like the own-record branch.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CHAOSONG")) {
                    map.put("copyCcRead", "1");
                }
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
        }

        // Hidden for every mode first, then shown again below for own and done records; swapping
        // the two steps would leave it hidden for them too.
        ll_oa_show_lc.setVisibility(View.GONE);

        // Own and done records get the trace, recall and progress buttons and lose the send
        // button.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_oa_fs).setVisibility(View.GONE);
            findViewById(R.id.ll_oa_show_lc).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        // The save-as-draft button shows only while the form is a draft or a new request.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // The department list and compensation types load in every mode. sqbmDatas is filled by
        // setDeptList and is needed before the department wheel can open.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo("" + getUpUserInfo().getId());
        }
        getmPresenter().getCompensationType();

    }

    /**
     * Asks for confirmation before a recall. On confirm, an own record is stopped by record and
     * process instance (the traceId extra), and a done task is called back with its activity id
     * and user id. Other modes only close the dialog.
     */
    private void showChDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = (LinearLayout) dialogView.findViewById(R.id.ll_oa_cancel);//取消
        LinearLayout ll_oa_sure = (LinearLayout) dialogView.findViewById(R.id.ll_oa_sure);

        //设置dialog中的控件Button

        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });

        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("recordId", recordId);
                    map.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(map);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    // 撤回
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

        //将布局设置给Dialog
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * 设置部门信息
     *
     * @param data
     */
    public void setDeptList(List<HashMap<String, Object>> data) {
        // Turns each department into a name#id#position entry for the department wheel. Ids and
        // posts must be numbers: DecimalFormat("0") drops any fraction before parseInt, so 12.0
        // becomes "12" and then 12. Entries accumulate across calls.
        for (int a = 0; a < data.size(); a++) {
            sqbmDatas.add(data.get(a).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(data.get(a).get("departmentId"))) + "#" +
                    Integer.parseInt(new DecimalFormat("0").format(data.get(a).get("position"))));
        }
        // For a new request the first department becomes the default, with id and post copied into
        // deptId and position; with exactly one entry the row is also locked. In this mode data
        // must not be empty, since get(0) is read.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(data.get(0).get("departmentName").toString());
                //部门ID 和部门主岗
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("departmentId")));
                position = "" + Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("position")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(data.get(0).get("departmentName").toString());
                //部门ID 和部门主岗
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("departmentId")));
                position = "" + Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("position")));
            }
        }
    }

    /**
     * 初始化ui
     */
    private void initView() {
        //初始化提示框
        dialog = new PromptDialog(this);
        //返回
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        // Binds the views, the attachment list and LAUNCHTYPE. All bar buttons send their clicks
        // to this activity's onClick.
        ll_title_back.setOnClickListener(this);
        //外出申请
        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("外出申请");
        uploadFileTitle = (ConstraintLayout) findViewById(R.id.uploadFileTitle);
        txt_oa_ty = (TextView) findViewById(R.id.txt_oa_ty);
        askForLeaveBottomLayout = (LinearLayout) findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        // LAUNCHTYPE is read here, before the delete listener below, because that listener depends
        // on it.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only drafts and new requests let the user delete attachments; in other modes the delete
        // child click has no listener.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, the deleted row's view tag holds the stored resource id. Ids
                    // pile up comma-joined in delResIds, e.g. "" then "7" then "7,9", and go out
                    // with the next save or submit.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                        delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                    }
                    // After the removal, the three attachment strings are rebuilt from scratch
                    // over the remaining list instead of being edited in place.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            // Items with a resource id are already stored with the record and are
                            // skipped. If the first item is skipped, the next new one is appended
                            // with a leading comma (",B"), which startProcessInstance strips
                            // before sending.
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = i == 0 ? (uploadFiles.get(i).getAttachmentUrls()) :
                                        (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                attachmentNames = i == 0 ? (uploadFiles.get(i).getAttachmentNames()) :
                                        (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                attachmentSizes = i == 0 ? ("" + uploadFiles.get(i).getAttachmentSizes()) :
                                        (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
        // Tapping any attachment opens its URL in the web view screen, in every mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(GoOutUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        proContainer = (LinearLayout) findViewById(R.id.proContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        startDate = (NormalProgressItem) findViewById(R.id.startDate);
        endDate = (NormalProgressItem) findViewById(R.id.endDate);
        content = (NormalProgressItem) findViewById(R.id.content);
        goOutPlace = (NormalProgressItem) findViewById(R.id.goOutPlace);
        goOutUnit = (NormalProgressItem) findViewById(R.id.goOutUnit);
        placeToGoOut = (NormalProgressItem) findViewById(R.id.placeToGoOut);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        partyDeptComm = (NormalProgressItem) findViewById(R.id.partyDeptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);
        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        userNames = (NormalProgressItem) findViewById(R.id.userNames);
        comment = (NormalProgressItem) findViewById(R.id.comment);
        // The next-step row opens a wheel over oDatas and writes the choice into its own fieldInfo
        // text view.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextStepDialog((TextView) view.findViewById(R.id.fieldInfo));
            }
        });
        // Opens the handler chooser with type 5 and the current next-step text; the choice comes
        // back in onActivityResult as request code 109.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NormalSelectActivity.launch(GoOutUpActivity.this, "5", null, null, null, null, nextStep.getTexts());
            }
        });
        /**
         * 暂存
         */
        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        //发送
        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);
        // Send is visible by default; initData and initDefautData hide it for read-only modes and
        // for "check" data.
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);
        //驳回
        ll_oa_bh = (LinearLayout) findViewById(R.id.ll_oa_bh);
        ll_oa_bh.setOnClickListener(this);
        //同意
        ll_oa_ty = (LinearLayout) findViewById(R.id.ll_oa_ty);
        ll_oa_ty.setOnClickListener(this);
        //撤回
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
     * 弹出下一步选择框
     */
    private void showNextStepDialog(TextView tvView) {
        // oDatas is filled only by isNextStep, so until the server asks for a next step the user
        // gets an alert instead of the wheel.
        if (oDatas.size() > 0) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView mWheelView = (WheelView) dialogView.findViewById(R.id.wheelview);
            // oText starts at the first entry so that confirming without scrolling still picks
            // entry 0; the wheel listener fires only when the wheel moves.
            oText = "";
            mWheelView.setOffset(2);
            mWheelView.setItems(oDatas);
            mWheelView.setSeletion(0);
            oText = oDatas.get(0);
            Button ll_dim_cancel = (Button) dialogView.findViewById(R.id.btn);
            Button ll_dim_albums = (Button) dialogView.findViewById(R.id.btn_cancel);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
            tvTitle.setText("下一步");
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            ll_dim_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(oText);
                    // The office-handled step needs no handler, so the chooser row hides; any
                    // other step shows it. In both cases earlier handler choices are cleared,
                    // because they belonged to the previous step.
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
            ll_dim_albums.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View tvView) {
                    loadingDialog.dismiss();
                }
            });
            //将布局设置给Dialog
            loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Starts this screen with the five extras read by initData, the recall handlers and the trace
     * links; launchType selects the mode.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        // 待办，用procDefId 作为taskId deploymentId 作为recordId
        Router.newIntent(activity)
                .to(GoOutUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Each call builds a new GoOutUpPresent bound to this activity.
     */
    @Override
    public GoOutUpPresent getmPresenter() {
        return new GoOutUpPresent(this);
    }

    public void initDefautData(HashMap<String, Object> data) {
        // Fills the form from loaded data and sets editability and buttons. editType "new" hides
        // the auditing container, and "check" also hides send. Each mode then reads its fields:
        // read-only modes from data itself, drafts and re-edits from the nested procRecord map,
        // then to-do and re-edit again from procRecord. Finally, form configs set per-field
        // read-only flags and nodeId.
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
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                // Read-only modes never offer uploading.
                askForLeaveUploading.setVisibility(View.GONE);
                if (data.get("applyTime") != null) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if (data.get("deptId") != null) {
                    deptId = data.get("deptId").toString();
                }
                // position is cast, not converted, so a non-string value throws
                // ClassCastException, which the catch only logs, keeping the previous position.
                try {
                    if (data.get("position") == null) {
                        position = "0";
                    } else {
                        position = (String) data.get("position");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data.get("name") != null) {
                    name.setTexts(data.get("name").toString());
                }
                if (data.get("deptName") != null) {
                    deptName.setTexts(data.get("deptName").toString());
                }
                if (data.get("deptId") != null) {
                    deptId = data.get("deptId").toString();
                }
                // A date is shown and stored only when both the day and its half are present; the
                // field text is the date followed by Tools.returnHalfDay of the half code.
                if (data.get("startDate") != null && data.get("startHalfDay") != null) {
                    startDate.setTexts(data.get("startDate").toString() + Tools.returnHalfDay(data.get("startHalfDay").toString()));
                    s_startDate = data.get("startDate").toString();
                    s_startTime = data.get("startHalfDay").toString();
                }
                if (data.get("endDate") != null && data.get("endHalfDay") != null) {
                    endDate.setTexts(data.get("endDate").toString() + Tools.returnHalfDay(data.get("endHalfDay").toString()));
                    s_endDate = data.get("endDate").toString();
                    s_endTime = data.get("endHalfDay").toString();
                }
                if (data.get("goOutPlace") != null) {
                    goOutPlace.setTexts(data.get("goOutPlace").toString());
                }
                if (data.get("goOutUnit") != null) {
                    goOutUnit.setTexts(data.get("goOutUnit").toString());
                }
                if (data.get("placeToGoOut") != null) {
                    placeToGoOut.setTexts(data.get("placeToGoOut").toString());
                }
                if (data.get("deptComm") != null) {
                    deptComm.setTexts(data.get("deptComm").toString());
                }
                if (data.get("partyDeptComm") != null) {
                    partyDeptComm.setTexts(data.get("partyDeptComm").toString());
                }
                if (data.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }
                if (data.get("chiefLeaderComm") != null) {
                    chiefLeaderComm.setTexts(data.get("chiefLeaderComm").toString());
                }
                // Attachments arrive as three parallel comma lists. They are used only when names
                // and urls split to the same count, and each file takes the resource id at the
                // same index.
                if (data.get("appAttachmentNames") != null && data.get("appAttachmentUrls") != null &&
                        !TextUtils.isEmpty(data.get("appAttachmentNames").toString()) &&
                        !TextUtils.isEmpty(data.get("appAttachmentUrls").toString())) {
                    String[] names = data.get("appAttachmentNames").toString().split(",");
                    String[] urls = data.get("appAttachmentUrls").toString().split(",");
                    String[] resIds = data.get("attachmentResIds").toString().split(",");
                    if (names.length == urls.length) {
                        for (int a = 0; a < names.length; a++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(names[a]);
                            uploadFile.setAttachmentUrls(urls[a]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(resIds[a]);
                            // Rows whose name or url is empty are dropped, so the list can end up
                            // shorter than the split arrays.
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            // The attachment strings are left as they were here; only a later
                            // upload or delete rebuilds them.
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
            case "LAUNCHTYPE_NEW":
                // A new request reads applyTime from data without a null check. The name comes
                // from the logged-in user, falling back to the nickname when there is no real
                // name.
                applyTime.setTexts(data.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // From index 4 on, rows become editable except the four opinion rows, while
                    // the first four children of proContainer keep their state. Each row is tagged
                    // with its field id so the click handler can open the date picker for the
                    // start and end rows.
                    for (int a = 4; a < proContainer.getChildCount(); a++) {
                        if (proContainer.getChildAt(a) instanceof NormalProgressItem) {
                            NormalProgressItem preNormalProgressView = (NormalProgressItem) proContainer.getChildAt(a);
                            if (!preNormalProgressView.getFieldId().equals("deptComm") && !preNormalProgressView.getFieldId().equals("manageLeaderComm") &&
                                    !preNormalProgressView.getFieldId().equals("chiefLeaderComm") && !preNormalProgressView.getFieldId().equals("partyDeptComm")) {
                                preNormalProgressView.setReadOnly("0");
                            }
                            // The picker writes into this row's fieldInfo EditText, captured
                            // separately for each row's listener.
                            EditText et = (EditText) preNormalProgressView.findViewById(R.id.fieldInfo);
                            preNormalProgressView.setTag(preNormalProgressView.getFieldId());
                            preNormalProgressView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String fieldId = (String) view.getTag();
                                    if (fieldId.equals("startDate")) {
                                        showStartDateDialog(et, "startDate");
                                    } else if (fieldId.equals("endDate")) {
                                        showStartDateDialog(et, "endDate");
                                    }
                                }

                            });
                        }
                    }
                }
                // Drafts keep their stored values inside the procRecord map rather than at the top
                // level.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap rdata = (LinkedTreeMap) data.get("procRecord");
                    if (rdata != null) {
                        if (rdata.get("applyTime") != null) {
                            applyTime.setTexts(rdata.get("applyTime").toString());
                        }
                        if (rdata.get("deptId") != null) {
                            // deptId may be numeric, formatted without decimals so 12.0 gives
                            // "12", or already a string.
                            deptId = rdata.get("deptId") instanceof Number ? new DecimalFormat("0").format(rdata.get("deptId")) : rdata.get("deptId").toString();
                        }
                        try {
                            if (rdata.get("position") == null) {
                                position = "0";
                            } else {
                                // Same cast rule as the read-only branch: a non-string post is
                                // logged and the previous value stays.
                                position = (String) rdata.get("position");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (rdata.get("name") != null) {
                            name.setTexts(rdata.get("name").toString());
                        }
                        if (rdata.get("deptName") != null) {
                            deptName.setTexts(rdata.get("deptName").toString());
                        }
                        if (rdata.get("deptId") != null) {
                            deptId = rdata.get("deptId") instanceof Number ? new DecimalFormat("0").format(rdata.get("deptId")) : rdata.get("deptId").toString();
                        }
                        if (rdata.get("startDate") != null && rdata.get("startHalfDay") != null) {
                            startDate.setTexts(rdata.get("startDate").toString() + Tools.returnHalfDay(rdata.get("startHalfDay").toString()));
                            s_startDate = rdata.get("startDate").toString();
                            s_startTime = rdata.get("startHalfDay").toString();
                        }
                        if (rdata.get("endDate") != null && rdata.get("endHalfDay") != null) {
                            endDate.setTexts(rdata.get("endDate").toString() + Tools.returnHalfDay(rdata.get("endHalfDay").toString()));
                            s_endDate = rdata.get("endDate").toString();
                            s_endTime = rdata.get("endHalfDay").toString();
                        }
                        if (rdata.get("goOutPlace") != null) {
                            goOutPlace.setTexts(rdata.get("goOutPlace").toString());
                        }
                        if (rdata.get("goOutUnit") != null) {
                            goOutUnit.setTexts(rdata.get("goOutUnit").toString());
                        }
                        if (rdata.get("placeToGoOut") != null) {
                            placeToGoOut.setTexts(rdata.get("placeToGoOut").toString());
                        }
                        if (rdata.get("deptComm") != null) {
                            deptComm.setTexts(rdata.get("deptComm").toString());
                        }
                        if (rdata.get("partyDeptComm") != null) {
                            partyDeptComm.setTexts(rdata.get("partyDeptComm").toString());
                        }
                        if (rdata.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(rdata.get("manageLeaderComm").toString());
                        }
                        if (rdata.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(rdata.get("chiefLeaderComm").toString());
                        }
                        if (rdata.get("appAttachmentNames") != null && rdata.get("appAttachmentUrls") != null &&
                                !TextUtils.isEmpty(rdata.get("appAttachmentNames").toString()) &&
                                !TextUtils.isEmpty(rdata.get("appAttachmentUrls").toString())) {
                            String[] names = rdata.get("appAttachmentNames").toString().split(",");
                            String[] urls = rdata.get("appAttachmentUrls").toString().split(",");
                            String[] resIds = rdata.get("attachmentResIds").toString().split(",");
                            if (names.length == urls.length) {
                                for (int a = 0; a < names.length; a++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(names[a]);
                                    uploadFile.setAttachmentUrls(urls[a]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFile.setAttachmentResIds(resIds[a]);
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
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Re-edit reads only department and post here; the shared block below fills the
                // rest of the form for it and for to-do.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap rdata = (LinkedTreeMap) data.get("procRecord");
                    if (rdata != null) {
                        // This path formats deptId with DecimalFormat, so the value must be a
                        // number; when it is missing, deptId is cleared.
                        if (rdata.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(rdata.get("deptId"))))) {
                            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(rdata.get("deptId")));
                        } else {
                            deptId = "";
                        }
                        if (rdata.get("deptName") != null) {
                            deptName.setTexts(rdata.get("deptName").toString());
                        }
                        try {
                            if (rdata.get("position") == null) {
                                position = "0";
                            } else {
                                position = (String) rdata.get("position");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        // 待办和重新编辑：填充流程记录
        if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
            if (data.get("procRecord") != null) {
                LinkedTreeMap rdata = (LinkedTreeMap) data.get("procRecord");
                if (rdata != null) {
                    // applyTime and name are read without null checks, so a to-do or re-edit
                    // record must carry both.
                    applyTime.setTexts(rdata.get("applyTime").toString());
                    name.setTexts(rdata.get("name").toString());
                    if (rdata.get("deptId") != null && !TextUtils.isEmpty(rdata.get("deptId").toString())) {
                        deptId = rdata.get("deptId") instanceof Number ? new DecimalFormat("0").format(rdata.get("deptId")) : rdata.get("deptId").toString();
                    } else {
                        deptId = "";
                    }
                    try {
                        if (rdata.get("position") == null) {
                            position = "0";
                        } else {
                            position = (String) rdata.get("position");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rdata.get("deptName") != null) {
                        deptName.setTexts(rdata.get("deptName").toString());
                    }
                    if (rdata.get("startDate") != null && rdata.get("startHalfDay") != null) {
                        // String.valueOf is used for the half-day values so non-string codes are
                        // still turned into text before returnHalfDay.
                        startDate.setTexts(rdata.get("startDate") + Tools.returnHalfDay(String.valueOf(rdata.get("startHalfDay"))));
                        s_startTime = String.valueOf(rdata.get("startHalfDay"));
                        s_startDate = rdata.get("startDate").toString();

                    }
                    if (rdata.get("endDate") != null && rdata.get("endHalfDay") != null) {
                        s_endTime = String.valueOf(rdata.get("endHalfDay"));
                        s_endDate = rdata.get("endDate").toString();
                        endDate.setTexts(rdata.get("endDate") + Tools.returnHalfDay(String.valueOf(rdata.get("endHalfDay"))));
                    }
                    if (rdata.get("goOutPlace") != null) {
                        goOutPlace.setTexts(rdata.get("goOutPlace").toString());
                    }
                    if (rdata.get("goOutUnit") != null) {
                        goOutUnit.setTexts(rdata.get("goOutUnit").toString());
                    }
                    if (rdata.get("placeToGoOut") != null) {
                        placeToGoOut.setTexts(rdata.get("placeToGoOut").toString());
                    }
                    if (rdata.get("deptComm") != null) {
                        deptComm.setTexts(rdata.get("deptComm").toString());
                    }
                    if (rdata.get("partyDeptComm") != null) {
                        partyDeptComm.setTexts(rdata.get("partyDeptComm").toString());
                    }
                    if (rdata.get("manageLeaderComm") != null) {
                        manageLeaderComm.setTexts(rdata.get("manageLeaderComm").toString());
                    }
                    if (rdata.get("chiefLeaderComm") != null) {
                        chiefLeaderComm.setTexts(rdata.get("chiefLeaderComm").toString());
                    }
                    if (rdata.get("appAttachmentNames") != null && rdata.get("appAttachmentUrls") != null &&
                            !TextUtils.isEmpty(rdata.get("appAttachmentNames").toString()) &&
                            !TextUtils.isEmpty(rdata.get("appAttachmentUrls").toString())) {
                        String[] names = rdata.get("appAttachmentNames").toString().split(",");
                        String[] urls = rdata.get("appAttachmentUrls").toString().split(",");
                        // These items get no resource id, so the strings built below include every
                        // loaded attachment and go into the next request.
                        if (names.length == urls.length) {
                            for (int a = 0; a < names.length; a++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(names[a]);
                                uploadFile.setAttachmentUrls(urls[a]);
                                uploadFile.setAttachmentSizes(0);
                                uploadFiles.add(uploadFile);
                            }
                            if (uploadFiles != null && uploadFiles.size() > 0) {
                                rvUploadFiles.setVisibility(View.VISIBLE);
                                uploadFileTitle.setVisibility(View.VISIBLE);
                                mUploadFilesAdapter.notifyDatas();
                                // Rebuilds the comma strings over the whole list: names "a,b" and
                                // urls "u1,u2" give two items and sizes "0,0".
                                for (int i = 0; i < uploadFiles.size(); i++) {
                                    attachmentUrls = i == 0 ? (uploadFiles.get(i).getAttachmentUrls()) :
                                            (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                    attachmentNames = i == 0 ? (uploadFiles.get(i).getAttachmentNames()) :
                                            (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                    attachmentSizes = i == 0 ? ("" + uploadFiles.get(i).getAttachmentSizes()) :
                                            (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
        // For each form config, every row with the same field id gets its read-only flag, its
        // field-id tag and a date-picker click handler. nodeId is overwritten on each match, so
        // the last matching config decides it.
        if (data.get("formConfigs") != null) {
            ArrayList configs = null;
            configs = (ArrayList) data.get("formConfigs");
            if (configs != null) {
                for (int i = 0; i < configs.size(); i++) {
                    for (int a = 0; a < proContainer.getChildCount(); a++) {
                        if (proContainer.getChildAt(a) instanceof NormalProgressItem) {
                            NormalProgressItem preNormalProgressView = (NormalProgressItem) proContainer.getChildAt(a);
                            if (((LinkedTreeMap) configs.get(i)).get("fieldId").equals(preNormalProgressView.getFieldId())) {
                                // readonly must be numeric; DecimalFormat("0") turns 1.0 into "1"
                                // before setReadOnly.
                                preNormalProgressView.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) configs.get(i)).get("readonly")));
                                preNormalProgressView.setTag(((LinkedTreeMap) configs.get(i)).get("fieldId"));
                                nodeId = ((LinkedTreeMap) configs.get(i)).get("nodeId").toString();
                                EditText et = (EditText) preNormalProgressView.findViewById(R.id.fieldInfo);
                                // userTask3 hides the routing rows, makes the comment row editable
                                // and shows approve and reject. userTask4 and usertask2 show
                                // approve and reject, and userTask2 changes nothing here.
                                if (nodeId.equals("userTask2")) {

                                } else if (nodeId.equals("userTask3")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("userTask4")) {
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask2")) {
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                }
                                preNormalProgressView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String fieldId = (String) view.getTag();
                                        if (fieldId.equals("startDate")) {
                                            showStartDateDialog(et, "startDate");
                                        } else if (fieldId.equals("endDate")) {
                                            showStartDateDialog(et, "endDate");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // Only editable modes let the user change the department through the wheel.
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
     * 显示申请部门
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        // Opens only once setDeptList has supplied entries; otherwise the user gets an alert.
        if (sqbmDatas.size() > 0) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView mWheelView = (WheelView) dialogView.findViewById(R.id.wheelview);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
            tvTitle.setText("申请部门");
            // sText starts at the first entry, matching the wheel's initial selection.
            sText = "";
            mWheelView.setOffset(2);
            mWheelView.setItems(sqbmDatas);
            mWheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button ll_dim_cancel = (Button) dialogView.findViewById(R.id.btn);
            Button ll_dim_albums = (Button) dialogView.findViewById(R.id.btn_cancel);
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            ll_dim_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm splits the chosen name#id#position entry: "Office#12#1" shows Office
                    // and sets deptId "12" and position "1".
                    tvView.setTexts(sText.split("#")[0]);
                    //部门ID 和部门主岗
                    deptId = sText.split("#")[1];
                    position = sText.split("#")[2];
                    loadingDialog.dismiss();
                }
            });
            ll_dim_albums.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View tvView) {
                    loadingDialog.dismiss();
                }
            });
            //将布局设置给Dialog
            loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 开始、结束时间选择
     */
    private void showStartDateDialog(EditText et, String selectType) {

        // Shows a bottom sheet with a date wheel and a half-day wheel. On OK it stores the choice
        // for the start or end according to selectType and writes "date time" into et.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);

        DateWheelView wv_date = (DateWheelView) contentView.findViewById(R.id.wv_date);
        DateWheelView wv_time = (DateWheelView) contentView.findViewById(R.id.wv_time);


        // Date entries come from Tools; the date wheel starts at index 365 of that list and the
        // half-day wheel at its first entry.
        List<String> dateList = Tools.buildDays(Tools.getTimeRange());
        List<String> timeList = Tools.ampmList();
        wv_date.setItems(dateList, 365);
        wv_time.setItems(timeList, 0);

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

        TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the field, which at this point is the sheet holding this
                // content.
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                String time = wv_time.getSelectedItem();
                String result = date + " " + time;
                if (selectType.equals("startDate")) {
                    s_startDate = date;
                    // The wheel text is turned into the half-day code stored in s_startTime. The
                    // holiday config is fetched for the start year, taken as the first '-' part of
                    // yyyy-MM-dd.
                    s_startTime = Tools.getHalfDay(time);
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);
                } else {
                    s_endDate = date;
                    s_endTime = Tools.getHalfDay(time);
                }
                et.setText(result);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // A second tap while the sheet is up keeps the sheet already open, and the content just
        // built is dropped.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(contentView);
        bottomDialog.show();
    }

    public void showCompensationType(List<HashMap<String, Object>> data) {
        // Adds one label#value entry per item; nothing is cleared first, so repeated calls append.
        for (int a = 0; a < data.size(); a++) {
            mDatas.add(data.get(a).get("label").toString() + "#" + data.get(a).get("value").toString());
        }
    }

    /**
     * 发起流程实例
     * 0 提交，1 暂存
     */
    public void startProcessInstance(int subType) {
        // Validates the form, then builds two maps: map with every form value for starting or
        // saving, and sendMap for the pre-check. subType 0 submits and 1 saves, and both need
        // start, end, place, unit and work content. num is zeroed first because getWorkday adds to
        // it. Nothing is started here: checkGoOutProcess receives both maps and subType.
        num = 0.00;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "5");
        switch (subType) {
            case 0:
                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(goOutPlace.getTexts())) {
                    showAlert("请输入外出地点");
                    return;
                }
                if (Tools.isEmpty(goOutUnit.getTexts())) {
                    showAlert("请输入外出单位");
                    return;
                }
                if (Tools.isEmpty(placeToGoOut.getTexts())) {
                    showAlert("请输入具体工作内容");
                    return;
                }
                // A submit from a draft or re-edit refers to the existing record; any other submit
                // is marked subType submit.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
            case 1:
                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(goOutPlace.getTexts())) {
                    showAlert("请输入外出地点");
                    return;
                }
                if (Tools.isEmpty(goOutUnit.getTexts())) {
                    showAlert("请输入外出单位");
                    return;
                }
                if (Tools.isEmpty(placeToGoOut.getTexts())) {
                    showAlert("请输入具体工作内容");
                    return;
                }
                // A save is always marked save and, for drafts only, names the record it
                // overwrites.
                map.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                }
                break;
        }
        // These values are added after validation, so an early return leaves no request sent.
        map.put("applyTime", applyTime.getTexts());
        //申请人姓名
        map.put("name", name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());
        map.put("startDate", s_startDate);
        map.put("startHalfDay", s_startTime);
        map.put("endDate", s_endDate);
        map.put("endHalfDay", s_endTime);
        map.put("goOutPlace", goOutPlace.getTexts());
        map.put("goOutUnit", goOutUnit.getTexts());
        map.put("placeToGoOut", placeToGoOut.getTexts());
        // Strips the single leading comma left when the first attachments in the list were stored
        // ones, so ",B,C" becomes "B,C".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // AmazonConfig.AMAZON_URL is removed from every URL, and replaceAll treats it as a regular
        // expression.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        map.put("delResIds", delResIds);
        // The picked next handlers are sent while their row is shown, which isNextStep does when
        // the server asks for one.
        if (userNames.getVisibility() == View.VISIBLE) {
            map.put("nextUserIds", selectedUsersId);
        }
        // 计算时长
        String workday = "" + getWorkday(s_startDate, s_endDate, s_startTime, s_endTime);
        map.put("day", workday);
        map.put("userName", getUpUserInfo().getNickname());
        // The instance name joins, with dashes, applyTime without its dashes, the applicant name,
        // a fixed out-of-office label and the place.
        map.put("procInsName", applyTime.getTexts().replace("-", "") + "-" +
                name.getTexts() + "-外出-" +
                goOutPlace.getTexts());
        // sendMap repeats the dates and day count for the pre-check and adds position and the
        // creator id, which map does not carry.
        HashMap<String, String> sendMap = new HashMap<>();
        sendMap.put("procDefId", procDefId);
        sendMap.put("startDate", s_startDate);
        sendMap.put("startHalfDay", s_startTime);
        sendMap.put("endDate", s_endDate);
        sendMap.put("endHalfDay", s_endTime);
        sendMap.put("position", position);
        sendMap.put("creator", String.valueOf(getUpUserInfo().getId()));
        sendMap.put("day", workday);
        sendMap.put("procInsType", "5");
        // checkGoOutProcess receives both maps and the subType; isNextStep takes the same subType
        // and full map.
        getmPresenter().checkGoOutProcess(sendMap, subType, map);
    }

    public double getWorkday(String startDate, String endDate, String s_startTime, String s_endTime) {
        // Counts workdays from startDate to endDate inclusive into num, then trims half days by
        // the half codes. With no listed dates: Monday am to Wednesday pm gives 3, Monday pm to
        // Wednesday am gives 3 − 1 = 2, and Monday am to Monday am gives 1 − 0.5 = 0.5. On a parse
        // error the count reached so far is returned.
        Date dateStart = null;
        try {
            dateStart = sdf.parse(startDate);
            Date dateEnd = sdf.parse(endDate);
            long timeStart = dateStart.getTime();
            long timeEnd = dateEnd.getTime();
            long day = 24 * 3600 * 1000L;
            // Steps one day of milliseconds at a time. Because of i <= span both ends are counted,
            // so equal dates give one pass.
            for (long i = 0; i <= timeEnd - timeStart; i += day) {
                Date date = new Date(dateStart.getTime() + i);
                if (isWorkday(sdf.format(date))) {
                    num++;
                }
            }
            // When both ends are workdays, the same half drops half a day, pm-to-am drops a whole
            // day, and am-to-pm keeps the count.
            if (isWorkday(startDate) && isWorkday(endDate)) {
                if (s_startTime.equals(s_endTime)) {
                    num -= 0.5;
                } else {
                    if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                        num -= 1;
                    }
                }
            } else {
                // If only the start is a workday, starting in the afternoon drops half a day; if
                // only the end is, ending in the morning drops half a day.
                if (isWorkday(startDate) && !isWorkday(endDate)) {
                    if (s_startTime.equals("pm")) {
                        num -= 0.5;
                    }
                } else {
                    if (isWorkday(endDate) && !isWorkday(startDate)) {
                        if (s_endTime.equals("am")) {
                            num -= 0.5;
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // Returns the field itself, so the caller and checkForm see the same value.
        return num;
    }

    public void setDeptName(String name) {
        deptName.setTexts(name);
    }

    // 假日配置
    private List<String> txr, jjr, nextTxr, nextJjr;

    private boolean isWorkday(String dateStr) throws ParseException {
        // Reloads the four date lists from preferences on every call. Each stored value is a comma
        // list compared as plain strings with dateStr, so both must use the yyyy-MM-dd form.
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr = new ArrayList<>();
        } else {
            jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))) {
            txr = new ArrayList<>();
        } else {
            txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr = new ArrayList<>();
        } else {
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {
            nextTxr = new ArrayList<>();
        } else {
            nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
        }
        boolean result = false;
        Date date = (Tools.isEmpty(dateStr)) ? (new Date()) : sdf.parse(dateStr);
        boolean jj = jjr.contains(dateStr);
        boolean tx = txr.contains(dateStr);
        boolean nextTx = nextTxr.contains(dateStr);
        boolean nextJj = nextJjr.contains(dateStr);
        // A date in jjr or nextJjr is never a workday. Otherwise Saturday and Sunday (getDay 6 and
        // 0) count only when listed in txr or nextTxr, and every other weekday counts.
        if (jj || nextJj) {
            result = false;
        } else {
            int day = date.getDay();
            if (day == 0 || day == 6) {
                if (tx || nextTx) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }


    /**
     * 附件
     */
    private LinearLayout ll_oa_fj_btn;

    private void fjDialog() {
        // Offers three attachment sources: a file (request 108), an image (101) and the camera
        // (100). An option starts its picker only when PermissionUtils.isCameraPermission returns
        // true, then clears the pending temp attachment and closes the dialog.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        //将布局设置给Dialog
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        View ll_dim_cancel = dialogView.findViewById(R.id.accessoryUploading);//上传附件
        View ll_dim_albums = dialogView.findViewById(R.id.pictureUploading);//上传图片
        View ll_dim_camera = dialogView.findViewById(R.id.takePictureUploading);//拍照
        View ll_dim_back = dialogView.findViewById(R.id.cancel);//取消
        //上传附件
        ll_dim_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                // The temp fields are cleared after the picker starts, so the next result records
                // only its own name and size.
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        //上传图片
        ll_dim_albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"),
                            101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        //上传拍照
        ll_dim_camera.setOnClickListener(new View.OnClickListener() {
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
        //取消上传
        ll_dim_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }

    /**
     * 普通控件点击
     */
    @Override
    public void onClick(View view) {
        // Save, send, reject and approve are throttled by Tools.isFastClick and need a logged-in
        // user. Send passes subType 0, save 1, approve type 1 and reject type 2.
        switch (view.getId()) {
            case R.id.ll_title_back:
                /**
                 * 返回键
                 */
                showKeyboard(false);
                finish();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.btn_process_view_traces:
                // The trace page URL is built from procDefId and the traceId extra.
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.ll_oa_zcdf:
                //点击速度过快
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    break;
                }
                if (getUpUserInfo() != null) {
                    startProcessInstance(1);
                }
                break;
            case R.id.ll_oa_fs:
                //点击速度过快
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    break;
                }
                if (getUpUserInfo() != null) {
                    startProcessInstance(0);
                }
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
            case R.id.ll_oa_bh:
                //点击速度过快
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    break;
                }
                if (getUpUserInfo() != null) {
                    completeTask(2);
                }
                break;
            case R.id.ll_oa_ty:
                //点击速度过快
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    break;
                }
                if (getUpUserInfo() != null) {
                    completeTask(1);
                }
                break;
            case R.id.ll_oa_show_lc:
                // Progress details are looked up by the traceId extra.
                TaskExecutionActivity.launch(this, getIntent().getStringExtra("traceId"));
                break;
            default:
                break;
        }
    }

    /**
     * 提交效验数据
     * 同意，驳回
     *
     * @param type
     */
    private void completeTask(int type) {

        // Builds the approve (type 1) or reject (type 2) request. nodeId picks the opinion field:
        // userTask1 the department one, userTask2 and userTask4 the managing leader one, userTask3
        // the chief leader one. An empty opinion becomes the agree or reject word. The stored
        // field gets a signature appended, while comment carries the opinion alone.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        StringBuffer sbd;
        map.put("result", type == 1 ? "1" : "2");
        // The signature is four spaces, the nickname, four spaces, the current time from
        // Tools.timeStamp2Date and then CRLF, so successive opinions stack as separate lines.
        String ty = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        switch (nodeId) {
            case "userTask1":
                sbd = new StringBuffer();
                // The result, the matching result key and the decision time are sent alongside,
                // all derived from the same type.
                map.put("deptComm", sbd.append(type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())).append(ty).toString());
                map.put("comment", type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                map.put("deptResult", type == 1 ? "1" : "2");
                map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "userTask2":
                sbd = new StringBuffer();
                map.put("manageLeaderComm", sbd.append(type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())).append(ty).toString());
                map.put("comment", type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                map.put("manageLeaderResult", type == 1 ? "1" : "2");
                map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "userTask3":
                sbd = new StringBuffer();
                map.put("chiefLeaderComm", sbd.append(type == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts())).append(ty).toString());
                map.put("comment", type == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts()));
                map.put("chiefLeaderResult", type == 1 ? "1" : "2");
                map.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "userTask4":
                sbd = new StringBuffer();
                map.put("manageLeaderComm", sbd.append(type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())).append(ty).toString());
                map.put("comment", type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                map.put("manageLeaderResult", type == 1 ? "1" : "2");
                map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }
        // 同意和驳回
        if (type == 1) {
            // Approve completes the task; reject goes through rejectProcess with the same map.
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }

    }

    /**
     * 任务执行完成
     */
    public void doFinishSuccess(String msg) {
        // Shows the message and closes the screen two seconds later, so the alert is visible
        // before the screen goes.
        showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private TextView txt_oa_title;

    private void openMorePop() {
        // Reuses an open popup instead of stacking another; which entries are visible depends on
        // the mode.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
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
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);
    }

    private void showPop(int l) {
        // setViewOnclickListener(this) passes this activity as the ViewInterface, so getChildView
        // wires the buttons.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(l)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The negative y offset lifts the popup by its own height plus the bar's, so it sits just
        // above askForLeaveBottomLayout.
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * 检验数据
     *
     * @return
     */
    private boolean checkForm() {
        // compareDateTime is false on the same day, so same-day requests pass unless they run from
        // pm to am, and an end date before the start fails. A zero num also fails; for example, a
        // Saturday am to Sunday pm span with no listed dates gives 0.
        if (!compareDateTime(s_startDate, s_endDate)) {
            if (s_startDate.equals(s_endDate)) {
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            } else {
                showAlert("结束时间必须大于开始时间");
                return false;
            }
        }
        if (num == 0.00) {
            showAlert("这段时间不需要申请外出!如果排班有问题请联系管理员");
            return false;
        }

        return true;
    }

    /**
     * True only when the end date is strictly after the start; equal dates or an unparsable value
     * give false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        boolean isDate = false;
        try {
            Date oneDate = sdf.parse(startTime);
            Date twoDate = sdf.parse(endTime);
            if (twoDate.getTime() > oneDate.getTime()) {
                isDate = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isDate;
    }

    /**
     * 弹框点击处理
     *
     * @param view
     * @param layoutResId
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the buttons of whichever popup layout was built, keyed by its layout id.
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //暂存
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(GoOutUpActivity.this, "点击速度过快，请休息一会");
                        } else {
                            // The popup's save runs the same save as the bar button, with the same
                            // throttle.
                            startProcessInstance(1);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete only shows an alert.
                        showAlert("删除");
                    }
                });
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same recall as showChDialog but without asking for confirmation.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(map);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            // 撤回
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
                        DetailWebViewActivityTwo.launch(GoOutUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Send here only shows an alert; the real submit is the bar's send button.
                        showAlert("发送");
                    }
                });
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskExecutionActivity.launch(GoOutUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                // Offers the same three sources as fjDialog, closing the popup instead of the
                // dialog.
                LinearLayout ll_dim_accessory_uploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);//上传附件
                LinearLayout ll_dim_picture_uploading = (LinearLayout) view.findViewById(R.id.picture_uploading);//上传图片
                LinearLayout ll_dim_take_picture_uploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);//拍照
                ll_dim_accessory_uploading.setOnClickListener(new View.OnClickListener() {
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
                ll_dim_picture_uploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"),
                                    101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }

                    }
                });
                ll_dim_take_picture_uploading.setOnClickListener(new View.OnClickListener() {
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

    private File tempFile;

    /**
     * 打开相机
     */
    private void openCamera() {
        // The photo goes to a file named with the current millis and .jpg under the image folder.
        // The path stays in tempFile for result 100 and is saved across recreation.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"),
                System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 将拍取的照片保存到指定URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //将拍取的照片保存到指定URI
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri pictureUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(cameraIntent, 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_go_up_out;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uploads the photo, image or file just chosen, or stores the chosen handlers. Each upload
        // first records name and size, shows the loading prompt and sends its URL to mHandler when
        // done; a result other than RESULT_OK does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Camera results carry no data, so the photo is read back from tempFile.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    // The prompt switches to loading before the upload starts; UPLOAD_FINISH then
                    // replaces it with success or error.
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        // Camera and gallery uploads are stored under the user id and current
                        // millis with .jpg, and start only with a logged-in user.
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, s -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = s;
                            mHandler.sendMessage(message);
                        });
                    }
                }
                break;
            case 101:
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
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, s -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = s;
                            mHandler.sendMessage(message);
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
                    // Files go through FileHelper path resolution; a null path means the chosen
                    // document could not be mapped to a file, and the user is told.
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Files keep their own name as the upload key and need no logged-in user.
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, s -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = s;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 109:
                if (resultCode == RESULT_OK) {
                    // Result 109 from the handler chooser gives display names for the row and ids
                    // for nextUserIds.
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Created with the activity on the main thread, so messages sent from the upload callbacks are
     * handled on the UI thread whatever thread the callback runs on.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty URL is the failure signal; only a non-empty one becomes a list
                    // entry.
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

    private void showFinalFile() {
        // Adds the finished upload from the temp fields, then rebuilds the three attachment
        // strings over the whole list the same way the delete handler does, so stored items stay
        // out of them.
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
                    attachmentUrls = i == 0 ? (uploadFiles.get(i).getAttachmentUrls()) :
                            (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                    attachmentNames = i == 0 ? (uploadFiles.get(i).getAttachmentNames()) :
                            (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                    attachmentSizes = i == 0 ? ("" + uploadFiles.get(i).getAttachmentSizes()) :
                            (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
                }
            }
        } else {
            rvUploadFiles.setVisibility(View.GONE);
            uploadFileTitle.setVisibility(View.GONE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
        }
        // The adapter is refreshed after the strings are rebuilt, so the list and the strings
        // describe the same files.
        mUploadFilesAdapter.notifyDatas();
    }

    /**
     * 是否需要选人等下步操作
     *
     * @param svResult
     * @param subType
     * @param map
     */
    public void isNextStep(HashMap<String, Object> svResult, int subType, HashMap<String, String> map) {
        // Handles the server's answer to the pre-check, and svResult must hold isNextStep. If a
        // next handler is needed and none is chosen, the routing rows appear with one step
        // preselected and nothing is sent; the user chooses handlers and presses send again.
        // Otherwise a submit is sent only when checkForm passes, and a save is sent either way.
        if (svResult.get("isNextStep").toString().toLowerCase().equals("true") && Tools.isEmpty(selectedUsersId)) {
            XLog.e("需要选人");
            showAlert("请选择下一步办理人员");
            auditingContainer.setVisibility(View.GONE);
            nextStep.setVisibility(View.VISIBLE);
            userNames.setVisibility(View.VISIBLE);
            // oDatas is reset to a single choice, so the next-step wheel offers only that entry.
            oDatas.clear();
            oDatas.add("主要领导审批");
            nextStep.setTexts("主要领导审批");
            comment.setVisibility(View.GONE);
        } else {
            XLog.e("不需要选人，继续搞起来");
            // When no next step is required, the auditing container is hidden.
            if (!svResult.get("isNextStep").toString().toLowerCase().equals("true")) {
                auditingContainer.setVisibility(View.GONE);
            }
            // 发起流程
            if (checkForm() && subType != 1) {
                // The submit uses the full map built by startProcessInstance, including
                // nextUserIds when the handler row is visible.
                getmPresenter().startProcessInstance(map);
            } else if (subType == 1) {
                getmPresenter().startProcessInstance(map);
            }

        }
    }
}
