/*
 * Runs one repair request form of a workflow: the "launchType" extra picks the load request (new
 * form, draft, resubmission, pending task or read-only view) and which action buttons stay
 * visible. initData must call initView first, because initView reads LAUNCHTYPE and the later
 * switch depends on it. Pickers for department, fault type, fault level and repair method keep
 * entries as '#'-joined strings; the label is shown and the value part is sent. Attachments go
 * from a picker or the camera through onActivityResult to an upload, whose callback posts to
 * mHandler, and then to showFinalFile, which rebuilds the comma-joined attachment fields.
 * startProcessInstance saves or submits the form, and completeTask approves or rejects the current
 * node chosen through nodeId.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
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
import com.elritia.cloud.beijing.present.oa.RepairPresent;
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
 * Acts as the click listener for its own buttons and, through CommonPopupWindow.ViewInterface, for
 * popup content: showPop registers this activity, and getChildView wires each inflated popup
 * layout. Most state lives in fields shared between the load callbacks, the pickers and the submit
 * methods, so the order of those calls matters.
 */
public class RepairActivity extends BaseActivity<RepairPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Message codes for mHandler. Only the two values need to differ; UPLOADING shows the loading
     * prompt and UPLOAD_FINISH carries the resulting URL in msg.obj.
     */
    private static final int UPLOADING = 3;
    private static final int UPLOAD_FINISH = 1;
    private String[] ids;
    private PromptDialog dialog;
    private UploadFilesAdapter mUploadFilesAdapter;
    private CommonPopupWindow popupWindow;
    /**
     * Filled by showCompensationType with 'label#value' strings, in the same format as the other
     * picker lists.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Options for the next-step wheel in showNextStepDialog. When isNextStep finds that a handler
     * must be chosen, it clears this list and refills it with one fixed entry.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Department entries built by setDeptList as 'name#deptId#position', for example
     * "Office#12#3". showDeptDialog splits the chosen entry on '#' and reads parts 0, 1 and 2, so
     * every entry needs all three parts.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private ArrayList<String> faultTypeDatas = new ArrayList<>();
    private ArrayList<String> faultLevelDatas = new ArrayList<>();
    private ArrayList<String> repairMethodDatas = new ArrayList<>();
    /**
     * Wheel selection in the department dialog. It is reset to the first entry each time the
     * dialog opens, because the wheel listener only fires when the user scrolls.
     */
    private String sText = "";
    private String oText = "";
    /**
     * Selected 'label#value' entries for the three coded fields. startProcessInstance sends
     * split("#")[1] of each, so each must hold a full entry before the form is saved or submitted.
     */
    private String faultTypeText = "";
    private String faultLevelText = "";
    private String repairMethodText = "";
    /**
     * User ids chosen for the next step, read from request 109 in onActivityResult. Choosing a new
     * next step clears it, and isNextStep treats it being empty as no handler chosen.
     */
    private String selectedUsersId = "";
    private String mText = "";
    private String s_startTime = "";
    private String s_startDate = "";
    private String s_endTime = "";
    private String s_endDate = "";
    /**
     * Department position as a string. It comes from the department picker, from setDeptList in
     * NEW mode, or from the loaded record, where a missing value gives "0".
     */
    private String position = "";
    /**
     * txt_oa_title：标题
     * auditingContainer：底部审批处理条
     * nextStep：下一步选择
     * userNames：选择人员
     * ll_oa_bh：驳回
     * ll_oa_ty：通过
     * ll_oa_fs：发送
     * comment：下一步领导评论
     */
    private TextView txt_oa_title, txt_oa_ty;

    /**
     * proContainer holds the NormalProgressItem rows that the formConfigs loop and the draft loop
     * walk by child index; auditingContainer holds the next-step and handler rows.
     */
    private LinearLayout ll_title_back,
            proContainer,
            auditingContainer;
    /**
     * recordId：启动流程时的参数
     * deptId：部门机构的ID
     * taskId：任务id
     */
    private String recordId, deptId, taskId, procDefId, deploymentId, LAUNCHTYPE;


    /**
     * Bottom action buttons. initView makes ll_oa_fs visible by default, and initData and
     * initDefautData then hide or show each button according to the launch type and edit type.
     */
    private LinearLayout ll_oa_bh, ll_oa_ty, btn_process_recall, btn_process_view_traces, ll_oa_fs, ll_oa_zcdf, ll_oa_show_lc, ll_oa_fj_btn;
    /**
     * applyTime：申请日期
     */
    /*
    * name：名字
    * deptName：部门名称
    * */
    private NormalProgressItem
            applyTime,
            name,
            deptName,
            faultLocation,
            faultType,
            faultDescription,
            faultLevel,
            expectedRepairDate,
            hasPhoto,
            repairMethod,
            deptComm,
            venueManageComm,
            creatorComm,
            userNames,
            nextStep,
            comment;
    /*
    * askForLeaveUploading：上传附件
    * askForLeaveUpMore：更多
    * askForLeaveBottomLayout：附加项
    * */
    private LinearLayout askForLeaveUploading, askForLeaveUpMore, askForLeaveBottomLayout;
    // 上传附件列表的item
    private RecyclerView rvUploadFiles;
    // 上传附件title
    private ConstraintLayout uploadFileTitle;
    // 上传成功的图片集合
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    // 上传成功的附件
    private String attachmentUrls = "";
    /**
     * attachmentUrls, attachmentNames and attachmentSizes are parallel comma-joined lists with one
     * item per new upload; rows that already carry a server res id are left out. They are rebuilt
     * by looping over uploadFiles, never edited in place.
     */
    private String attachmentNames = "";
    private String attachmentSizes = "";
    // 当前正在上传的附件
    private String tempAttachmentUrls = "";
    /**
     * Details of the file currently being uploaded. Each picker clears them before starting,
     * onActivityResult sets the name and size, and mHandler sets the URL once the upload returns.
     */
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    // 调用相机拍照保存的文件
    private File tempFile;
    /**
     * Running working-day count. getWorkday adds to it without resetting, startProcessInstance
     * sets it back to 0.0, and checkForm rejects a value of 0.
     */
    double num = 0.0;
    /**
     * nodeId is taken from formConfigs entries that match a form row, and the last match wins.
     * completeTask uses it to choose which comment and result fields to send.
     */
    private String actId = "";
    private String nodeId = "";
    /**
     * Used by isWorkday to parse "yyyy-MM-dd" strings. It is one instance per activity, used from
     * UI callbacks only.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by the date and time dialogs. The isShowing check stops a second bottom sheet from
     * opening over the first.
     */
    private BottomDialog bottomDialog;
    /**
     * Holiday lists and make-up working-day lists for this year and the next. isWorkday reloads
     * all four from preferences on every call.
     */
    private List<String> jjr, txr, nextJjr, nextTxr;
    // 待删除的已上传附件ids
    private String delResIds = "";
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * upload callbacks that post here update dialogs and lists on the UI thread whatever thread
     * they run on.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty URL is how the upload callback reports failure. In that case
                    // nothing is added to the attachment list.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        // The URL must be stored before showFinalFile runs, because showFinalFile
                        // builds the new row from tempAttachmentUrls.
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
     * Keeps the camera target path so that, if the activity is recreated while the camera app is
     * open, request 100 in onActivityResult can still find the photo through tempFile.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Order matters here: restore tempFile first, then initView, which sets LAUNCHTYPE and binds
     * every view, and only then the switch that dereferences LAUNCHTYPE and those views.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).
                setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (isPopup) {
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        } else {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }).
                init();
        // Base request parameters shared by every launch type. userId is added only when a user is
        // logged in; each case then adds its own keys.
        HashMap<String, String> map = new HashMap<>();
        //以下是获取到myUserId
        if (getUpUserInfo() != null) {
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each case reads the "deploymentId" extra as the record id (as deploymentId in NEW) and
        // chooses the load request. The four read-only types (FAQI, ALL, YIBAN, CHAOSONG) request
        // the record with "id" and hide every action button.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":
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
            case "LAUNCHTYPE_ALL":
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
            case "LAUNCHTYPE_YIBAN":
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
            // Draft: the record is loaded for editing under the "recordId" key. The attachment
            // button is shown and the send button keeps the visibility initView gave it.
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // Same as the other read-only types, except that it adds "copyCcRead" = "1" to the
            // request.
            case "LAUNCHTYPE_CHAOSONG":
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

            // Unlike the draft case, the auditing container is not hidden here, so the next-step
            // rows stay reachable on resubmission.
            case "LAUNCHTYPE_AGAIN_DEIT":         //申请环节可重新修改并提交的再编辑
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // A new form keeps the deployment id apart from recordId and asks initProgress for
            // defaults with a fixed procInsType.
            case "LAUNCHTYPE_NEW":         //新建环节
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

            // Pending task: taskId is read from the "procDefId" extra, so for this mode launch()
            // is given the task id in its procDefId argument. Reject and approve are shown.
            case "LAUNCHTYPE_DAIBAN"://从待办进入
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
        }
        ll_oa_show_lc.setVisibility(View.VISIBLE);
        // Sent and handled items get trace and recall buttons instead of send.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);

        }
        // The department list, once loaded, reaches setDeptList. The three picker lists are
        // requested every time, whatever the launch type.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        getmPresenter().getfaultLevel();
        getmPresenter().getfaultType();
        getmPresenter().getrepairMethod();
    }

    /**
     * Appends one 'name#deptId#position' entry per department. DecimalFormat("0") followed by
     * parseInt turns a numeric id such as 12.0 into "12". In NEW mode the first department is
     * preselected; with only one department the field is also locked and its arrow hidden.
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        //设置部门数据
        for (int i = 0; i < list.size(); i++) {
            // Example: {departmentName: "Office", departmentId: 12.0, position: 3.0} becomes
            // "Office#12#3".
            sqbmDatas.add(list.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId"))) + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("position"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")));
                position = "" + Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position")));

                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")));
                position = "" + Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position")));
            }
        }
    }

    /**
     * Binds views and listeners and reads LAUNCHTYPE from the intent. It must run before any code
     * that reads LAUNCHTYPE or the view fields.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("报修");

        uploadFileTitle = findViewById(R.id.uploadFileTitle);

        txt_oa_ty = findViewById(R.id.txt_oa_ty);

        //底部流程步骤图的框
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        //下一步的选择框
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);

        // 上传图片初始化
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the uploadFiles list itself, so adding or removing rows in that list
        // followed by a notify call is enough to refresh the view.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false); //设置成不加载更多
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only a draft or a new form lets the user delete attachment rows.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //拼接删除文件ids，后台根据ids删除文件
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // A row's view tag holds its server res id, which only loaded attachments
                        // have. In a draft, the id is queued in delResIds so the server can delete
                        // the stored file.
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // The row is removed first, and the attachment strings are then rebuilt from
                    // whatever is left.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();

                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Rows with a res id are skipped because their file is already stored.
                        // Example: rows [A with res id 7, B with URL "b"] give "" at i=0 and then
                        // "" + "," + "b" = ",b" at i=1. startProcessInstance strips that leading
                        // comma.
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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


        // Tapping a row opens the attachment URL in the web view activity.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 文件下载并查看
                DetailWebViewActivityTwo.launch(RepairActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        faultLocation = findViewById(R.id.faultLocation);
        faultType = findViewById(R.id.faultType);
        faultDescription = findViewById(R.id.faultDescription);
        faultLevel = findViewById(R.id.faultLevel);
        expectedRepairDate = findViewById(R.id.expectedRepairDate);
        hasPhoto = findViewById(R.id.hasPhoto);
        // Sets the two labels of the yes/no radio pair whose getAgree and getNoAgree values the
        // submit checks read.
        hasPhoto.setRadioButtonText("有", "无");
        repairMethod = findViewById(R.id.repairMethod);
        creatorComm = findViewById(R.id.creatorComm);
        deptComm = findViewById(R.id.deptComm);
        venueManageComm = findViewById(R.id.venueManageComm);
        nextStep = findViewById(R.id.nextStep);
        userNames = findViewById(R.id.userNames);
        comment = findViewById(R.id.comment);

        //下一步选择 入口
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextStepDialog((TextView) v.findViewById(R.id.fieldInfo));
            }
        });
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the user picker with the current next-step text. onActivityResult reads
                // request 109's "users_name" and "users_id" extras into userNames and
                // selectedUsersId.
                NormalSelectActivity.launch(RepairActivity.this, "5", null, null, null,
                        null, nextStep.getTexts());
            }
        });
        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Send starts visible; initData and initDefautData hide it for read-only modes and for the
        // "check" edit type.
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
     * 下一步的选择框
     */
    @SuppressLint("SetTextI18n")
    private void showNextStepDialog(TextView editText) {

        // An empty option list shows a connection-failure alert instead of an empty wheel.
        if (oDatas.size() > 0) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);//定义布局
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);//禁止返回键退出
            loadingDialog.setCanceledOnTouchOutside(false);//禁止点击空白退出

            WheelView oWheelView = (WheelView) loadingView.findViewById(R.id.wheelview);
            // oText is preset to the first option because the wheel listener fires only when the
            // user scrolls; without the preset, OK with no scroll would write an empty step.
            oText = "";
            oWheelView.setOffset(2);//偏移量
            oWheelView.setItems(oDatas);
            oWheelView.setSeletion(0);
            oText = oDatas.get(0);
            Button btnDeptOk = (Button) loadingView.findViewById(R.id.btn);
            Button btnDeptCancel = (Button) loadingView.findViewById(R.id.btn_cancel);
            TextView tvDeptTitle = loadingView.findViewById(R.id.title);
            tvDeptTitle.setText("下一步");
            oWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btnDeptOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every confirmation clears the chosen users, since users picked for an
                    // earlier step may not fit the new one. The user row is hidden only for the
                    // office-handling option.
                    editText.setText(oText);
                    // 办公室办理时不需要选择人员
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
            btnDeptCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Puts the five arguments into extras under matching keys. "traceId" is later sent as
     * procInsId for recall and used for the trace and task-execution views.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(RepairActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Returns a new RepairPresent bound to this activity on every call, not a cached instance.
     */
    @Override
    public RepairPresent getmPresenter() {
        return new RepairPresent(this);
    }

    /**
     * Fills the form from loaded data according to LAUNCHTYPE, then applies per-field settings
     * from "formConfigs" (read-only flag, tag, picker dispatch, nodeId). Finally it makes the
     * department row clickable in the three editable modes. "editType" can hide the auditing
     * container and, for "check", the send button.
     */
    @SuppressLint("SetTextI18n")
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
            // A new form only shows the apply time from the server and the user's real name,
            // falling back to the nickname when the real name is null.
            case "LAUNCHTYPE_NEW":
                applyTime.setTexts(map.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
                // Read-only modes take fields from the top level of the map and hide the upload
                // entry. Coded fields (fault level, repair method, fault type) are passed to the
                // presenter overloads instead of written into the rows.
                askForLeaveUploading.setVisibility(View.GONE);
                if (map.get("applyTime") != null) {
                    applyTime.setTexts(map.get("applyTime").toString());
                }
                if (map.get("deptId") != null) {
                    deptId = map.get("deptId").toString();
                }
                if (map.get("faultLocation") != null) {
                    faultLocation.setTexts(map.get("faultLocation").toString());
                }
                if (map.get("faultDescription") != null) {
                    faultDescription.setTexts(map.get("faultDescription").toString());
                }
                if (map.get("faultLevel") != null) {
                    getmPresenter().getfaultLevel(map.get("faultLevel").toString());
                }
                if (map.get("expectedRepairDate") != null) {
                    expectedRepairDate.setTexts(map.get("expectedRepairDate").toString());
                }
                if (map.get("repairMethod") != null) {
                    getmPresenter().getrepairMethod(map.get("repairMethod").toString());
                }
                if (map.get("faultType") != null) {
                    getmPresenter().getfaultType(map.get("faultType").toString());
                }
                if (map.get("hasPhoto") != null) {
                    hasPhoto.setAgree(map.get("hasPhoto").toString());
                }
                if (map.get("deptComm") != null) {
                    deptComm.setTexts(map.get("deptComm").toString());
                }

                if (map.get("venueManageComm") != null) {
                    venueManageComm.setTexts(map.get("venueManageComm").toString());
                }
                if (map.get("creatorComm") != null) {
                    creatorComm.setTexts(map.get("creatorComm").toString());
                }
                try {
                    // If "position" is present but not a String, the cast throws and the catch
                    // leaves position as it was.
                    position = map.get("position") == null ? "0" : (String) map.get("position");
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

                //加载申请人员上传的图片
                if ((map.get("appAttachmentNames") != null && map.get("appAttachmentUrls") != null) && !TextUtils.isEmpty(map.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(map.get("appAttachmentUrls").toString())) {
                    String names[] = map.get("appAttachmentNames").toString().split(",");
                    String urls[] = map.get("appAttachmentUrls").toString().split(",");
                    String resIds[] = map.get("attachmentResIds").toString().split(",");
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
                        // These rows all have res ids, so the attachment strings are not rebuilt
                        // from them; only the list is shown.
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
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // In a draft, rows from child index 4 on become editable, except the four
                    // comment fields. The listener set here only reads the tag, and the
                    // formConfigs loop below replaces it for configured rows.
                    for (int k = 4; k < proContainer.getChildCount(); k++) {
                        if (proContainer.getChildAt(k) instanceof NormalProgressItem) {
                            NormalProgressItem nm = (NormalProgressItem) proContainer.getChildAt(k);
                            if (!nm.getFieldId().equals("deptComm") && !nm.getFieldId().equals("manageLeaderComm") && !nm.getFieldId().equals("chiefLeaderComm") && !nm.getFieldId().equals("partyDeptComm")) {
                                nm.setReadOnly("0");
                            }
                            EditText et = nm.findViewById(R.id.fieldInfo);
                            nm.setTag(nm.getFieldId());
                            nm.setOnClickListener(new View.OnClickListener() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onClick(View v) {
                                    String str = (String) v.getTag();
                                }
                            });
                        }
                    }
                }
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // Gson maps JSON numbers to Double, so a numeric deptId is formatted
                            // with no decimals, for example 12.0 to "12"; a string id is used as
                            // is.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }

                        try {
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecord.get("faultLocation") != null) {
                            faultLocation.setTexts(procRecord.get("faultLocation").toString());
                        }
                        if (procRecord.get("faultDescription") != null) {
                            faultDescription.setTexts(procRecord.get("faultDescription").toString());
                        }

                        if (procRecord.get("faultLevel") != null) {
                            getmPresenter().getfaultLevel(procRecord.get("faultLevel").toString());
                        }
                        if (procRecord.get("expectedRepairDate") != null) {
                            expectedRepairDate.setTexts(procRecord.get("expectedRepairDate").toString());
                        }
                        if (procRecord.get("repairMethod") != null) {
                            getmPresenter().getrepairMethod(procRecord.get("repairMethod").toString());
                        }
                        if (procRecord.get("faultType") != null) {
                            getmPresenter().getfaultType(procRecord.get("faultType").toString());
                        }
                        if (procRecord.get("hasPhoto") != null) {
                            hasPhoto.setAgree(procRecord.get("hasPhoto").toString());
                        }
                        if (procRecord.get("deptComm") != null) {

                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }

                        if (procRecord.get("venueManageComm") != null) {

                            venueManageComm.setTexts(procRecord.get("venueManageComm").toString());
                        }
                        if (procRecord.get("creatorComm") != null) {
                            creatorComm.setTexts(procRecord.get("creatorComm").toString());
                        }
                        //加载申请人员上传的图片
                        if ((procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String names[] = procRecord.get("appAttachmentNames").toString().split(",");
                            String urls[] = procRecord.get("appAttachmentUrls").toString().split(",");
                            String resIds[] = procRecord.get("attachmentResIds").toString().split(",");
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
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":         //申请环节可重新修改并提交的再编辑
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        // DecimalFormat("0") turns Gson's double into an integer string, e.g. 7.0
                        // becomes "7". This branch then falls through into DAIBAN, which keeps
                        // this deptId.
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))))) {
                            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId")));
                        } else {
                            deptId = "";
                        }
                        if ((procRecord.get("deptName")) != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }

                        try {
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 继续按待办的方式回显表单
            case "LAUNCHTYPE_DAIBAN":
                // Pending and resubmitted records are read from the nested "procRecord" map.
                // applyTime and name are read without null checks, so the record is expected to
                // contain both.
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            // In resubmission the deptId already formatted in the case above is
                            // kept; in a pending task the raw value's toString() is used.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        try {
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("faultLocation") != null) {
                            faultLocation.setTexts(procRecord.get("faultLocation").toString());
                        }
                        if (procRecord.get("faultDescription") != null) {
                            faultDescription.setTexts(procRecord.get("faultDescription").toString());
                        }

                        if (procRecord.get("faultLevel") != null) {
                            getmPresenter().getfaultLevel(procRecord.get("faultLevel").toString());
                        }
                        if (procRecord.get("expectedRepairDate") != null) {
                            expectedRepairDate.setTexts(procRecord.get("expectedRepairDate").toString());
                        }
                        if (procRecord.get("repairMethod") != null) {
                            getmPresenter().getrepairMethod(procRecord.get("repairMethod").toString());
                        }
                        if (procRecord.get("faultType") != null) {
                            getmPresenter().getfaultType(procRecord.get("faultType").toString());
                        }
                        if (procRecord.get("hasPhoto") != null) {
                            hasPhoto.setAgree(procRecord.get("hasPhoto").toString());
                        }
                        if (procRecord.get("deptComm") != null) {

                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }

                        if (procRecord.get("venueManageComm") != null) {

                            venueManageComm.setTexts(procRecord.get("venueManageComm").toString());
                        }
                        if (procRecord.get("creatorComm") != null) {
                            creatorComm.setTexts(procRecord.get("creatorComm").toString());
                        }
                        //加载申请人员上传的图片
                        if ((procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            // Rows here carry no res id and are not filtered for empty entries.
                            // The loop below therefore joins every row into the attachment
                            // strings, and a later save or submit sends them.
                            String names[] = procRecord.get("appAttachmentNames").toString().split(",");
                            String urls[] = procRecord.get("appAttachmentUrls").toString().split(",");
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
                                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                        attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
        }

        // For each config entry, finds the row whose fieldId matches. It sets the read-only flag
        // (Gson's 1.0 formatted to "1"), tags the row with its fieldId for click dispatch, and
        // copies nodeId, so the last matching entry decides nodeId.
        if (map.get("formConfigs") != null) {
            ArrayList list = (ArrayList) map.get("formConfigs");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem nm = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) list.get(i)).get("fieldId").equals(nm.getFieldId())) {
                                nm.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) list.get(i)).get("readonly")));
                                nm.setTag(((LinkedTreeMap) list.get(i)).get("fieldId"));
                                nodeId = ((LinkedTreeMap) list.get(i)).get("nodeId").toString();
                                EditText et = nm.findViewById(R.id.fieldInfo);
                                // 如果是办结的话 把通过变 办结
                                if (nodeId.equals("usertask3")) {
                                    txt_oa_ty.setText("办结");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);

                                }
                                nm.setOnClickListener(new View.OnClickListener() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onClick(View v) {
                                        String str = (String) v.getTag();
                                        // Dispatches on the tag set above. Picker dialogs write
                                        // into the row's fieldInfo text, while the date dialog
                                        // receives the expectedRepairDate row itself.
                                        switch (str) {
                                            case "faultType":
                                                showfaultTypeDialog(et);
                                                break;

                                            case "faultLevel":
                                                showfaultLevelDialog(et);
                                                break;

                                            case "repairMethod":
                                                showrepairMethodDialog(et);
                                                break;

                                            case "expectedRepairDate":
                                                showDataDialog(expectedRepairDate);
                                                break;
                                            default:
                                                break;

                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // The department can be changed only in new, draft and resubmission modes.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    /**
     * 显示部门列表信息
     */
    @SuppressLint("SetTextI18n")
    private void showDeptDialog(NormalProgressItem tvView) {
        // With no departments loaded, shows the connection-failure alert. Otherwise it preselects
        // entry 0, because the wheel only reports selections the user scrolls to.
        if (sqbmDatas.size() > 0) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);//定义布局
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);//禁止返回键退出
            loadingDialog.setCanceledOnTouchOutside(false);//禁止点击空白退出
            final WheelView oWheelView = loadingView.findViewById(R.id.wheelview);
            TextView tvDeptTitle = loadingView.findViewById(R.id.title);
            tvDeptTitle.setText("申请部门");
            sText = "";
            oWheelView.setOffset(2);//偏移量
            oWheelView.setItems(sqbmDatas);//部门机构集合
            oWheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btnDeptOk = (Button) loadingView.findViewById(R.id.btn);
            Button btnDeptCancel = (Button) loadingView.findViewById(R.id.btn_cancel);
            oWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btnDeptOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: "Office#12#3" shows "Office" and sets deptId "12" and position "3".
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    position = sText.split("#")[2];
                    loadingDialog.dismiss();
                }
            });
            btnDeptCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 显示日期选择列表信息
     *
     */
    private void showDataDialog(NormalProgressItem editText) {
        // Date-only picker: the time wheels are hidden but still filled, and OK writes just the
        // selected date string into the row.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_shigong_date, null);

        DateWheelView wv_date = view.findViewById(R.id.wv_date);
        DateWheelView wv_time = view.findViewById(R.id.wv_time);
        DateWheelView wv_hour = view.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = view.findViewById(R.id.wv_minute);
        DateWheelView wv_second = view.findViewById(R.id.wv_second);

        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.GONE);
        wv_minute.setVisibility(View.GONE);
        wv_second.setVisibility(View.GONE);


        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);//获取日期数据并默认选择索引为365得条目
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
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the field bottomDialog, which at this point is the sheet that is
                // showing.
                bottomDialog.dismiss();
                String dateTime = "";
                String date = wv_date.getSelectedItem();
                String hour = wv_hour.getSelectedItem();
                String minute = wv_minute.getSelectedItem();
                String second = wv_second.getSelectedItem();
                dateTime = date;
                editText.setTexts(dateTime);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // The view and listeners are built before this check, so a second call while a sheet is
        // open just discards the new view.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * 显示时间选择列表信息
     */
    @SuppressLint("SetTextI18n")
    private void showTimeDialog(NormalProgressItem editText) {
        // Time-only variant using a different layout: the date wheels are hidden, and OK writes
        // "hour:minute:second", for example "09:30:00", into the row.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);

        DateWheelView wv_date = (DateWheelView) view.findViewById(R.id.wv_date);
        DateWheelView wv_time = (DateWheelView) view.findViewById(R.id.wv_time);
        DateWheelView wv_hour = (DateWheelView) view.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = (DateWheelView) view.findViewById(R.id.wv_minute);
        DateWheelView wv_second = (DateWheelView) view.findViewById(R.id.wv_second);

        wv_date.setVisibility(View.GONE);
        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);

        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);//获取日期数据并默认选择索引为365得条目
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
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                String dateTime = "";
                String date = wv_date.getSelectedItem();
                String hour = wv_hour.getSelectedItem();
                String minute = wv_minute.getSelectedItem();
                String second = wv_second.getSelectedItem();
                dateTime = hour + ":" + minute + ":" + second;
                editText.setTexts(dateTime);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * 加载补偿类型列表
     */
    public void showCompensationType(List<HashMap<String, Object>> list) {
        // Appends 'label#value' entries to mDatas without clearing earlier ones.
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }

    }

    /**
     * 1 saves a draft and 0 submits; both run the same field checks in the same order and stop at
     * the first alert. Save always sends subType "save"; submit sends subType "submit" only when
     * neither a draft nor a resubmission, which instead send their recordId. It requires a
     * logged-in user, since getUpUserInfo() is dereferenced directly.
     */
    public void startProcessInstance(int startProcessInstance) {
        // Clears any working-day total left from an earlier getWorkday run.
        num = 0.0;
        //设置参数
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "28");
        switch (startProcessInstance) {
            case 1:
                if (Tools.isEmpty(faultLocation.getTexts())) {
                    showAlert("请填写故障地点");
                    return;
                }
                if (Tools.isEmpty(faultType.getTexts())) {
                    showAlert("请选择故障类型");
                    return;
                }
                if (Tools.isEmpty(faultDescription.getTexts())) {
                    showAlert("请填写故障描述");
                    return;
                }
                if (Tools.isEmpty(faultLevel.getTexts())) {
                    showAlert("请选择故障等级");
                    return;
                }
                // Both radio values at "0" means neither option has been picked yet.
                if ((hasPhoto.getAgree()).equals("0") && ((hasPhoto.getNoAgree()).equals("0"))) {
                    showAlert("请选择有无附件");
                    return;
                }
                if (Tools.isEmpty(expectedRepairDate.getTexts())) {
                    showAlert("请选择修缮时间");
                    return;
                }
                if (Tools.isEmpty(repairMethod.getTexts())) {
                    showAlert("请选择维修方式");
                    return;
                }

                // With "has attachment" set, only the most recent upload's temp fields are
                // checked, not the uploadFiles list.
                if (hasPhoto.getAgree().equals("1") && (TextUtils.isEmpty(tempAttachmentUrls) || TextUtils.isEmpty(tempAttachmentNames))) {
                    showAlert("请上传附件");
                    return;
                }

                map.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                }
                break;
            case 0:
                if (Tools.isEmpty(faultLocation.getTexts())) {
                    showAlert("请填写故障地点");
                    return;
                }
                if (Tools.isEmpty(faultType.getTexts())) {
                    showAlert("请选择故障类型");
                    return;
                }
                if (Tools.isEmpty(faultDescription.getTexts())) {
                    showAlert("请填写故障描述");
                    return;
                }
                if (Tools.isEmpty(faultLevel.getTexts())) {
                    showAlert("请选择故障等级");
                    return;
                }
                if ((hasPhoto.getAgree()).equals("0") && ((hasPhoto.getNoAgree()).equals("0"))) {
                    showAlert("请选择有无附件");
                    return;
                }
                if (Tools.isEmpty(expectedRepairDate.getTexts())) {
                    showAlert("请选择修缮时间");
                    return;
                }
                if (Tools.isEmpty(repairMethod.getTexts())) {
                    showAlert("请选择维修方式");
                    return;
                }

                if (hasPhoto.getAgree().equals("1") && (TextUtils.isEmpty(tempAttachmentUrls) || TextUtils.isEmpty(tempAttachmentNames))) {
                    showAlert("请上传附件");
                    return;
                }
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    map.put("subType", "submit");
                }
                break;
        }
        map.put("applyTime", this.applyTime.getTexts());
        map.put("name", this.name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", this.deptName.getTexts());
        map.put("faultLocation", this.faultLocation.getTexts());
        // Only the value part of each coded field is sent; for example "Electric#3" sends "3".
        map.put("faultType", faultTypeText.split("#")[1]);
        map.put("faultDescription", this.faultDescription.getTexts());
        map.put("faultLevel", faultLevelText.split("#")[1]);
        map.put("expectedRepairDate", this.expectedRepairDate.getTexts());
        map.put("hasPhoto", this.hasPhoto.getAgree());
        map.put("repairMethod", repairMethodText.split("#")[1]);

        // Strips a leading comma left when the first attachment row has a res id (see the rebuild
        // loop in initView).
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll treats AmazonConfig.AMAZON_URL as a regular expression and removes every
        // match, so the server receives URLs without that prefix.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        map.put("delResIds", delResIds);
        map.put("userName", getUpUserInfo().getNickname());
        // Process instance name: the apply time with its dashes removed (yyyy-MM-dd becomes
        // yyyyMMdd), then the applicant name, the fixed repair label and the fault location.
        map.put("procInsName", this.applyTime.getTexts().replace("-", "") + "-"
                + name.getTexts() + "-报修-" + faultLocation.getTexts());
        // Both branches send the same map, so the save and submit flags set earlier are what tell
        // the requests apart.
        switch (startProcessInstance) {
            default:
                getmPresenter().startProcessInstance(map);
                break;

            case 1:
                getmPresenter().startProcessInstance(map);
                break;
        }
    }

    /**
     * 计算日期区间内的工作日
     *
     * @param strStartDate 开始日期
     * @param strEndDate   结束日期
     * @param startTime    开始时段（am/pm）
     * @param endTime      结束时段（am/pm）
     * @return 工作日天数
     */

    @SuppressLint("SimpleDateFormat")
    public double getWorkday(String strStartDate, String strEndDate, String startTime, String endTime) {
        // Uses its own formatter instead of the sdf field; both parse "yyyy-MM-dd".
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = sf.parse(strStartDate);
            Date endDate = sf.parse(strEndDate);
            long daye = endDate.getTime() - startDate.getTime();// 这样得到的差值是毫秒级别
            for (long i = 0; i <= daye; i += 24 * 60 * 60 * 1000) {
                if ((isWorkday(sf.format(new Date(startDate.getTime() + i))))) {
                    num += 1;
                }
            }
            boolean startwork = isWorkday(strStartDate);
            boolean endwork = isWorkday(strEndDate);
            if (startwork && endwork) {
                if (startTime.equals(endTime)) {      //如果上半天到上半天，下半天到下半天
                    num -= 0.5;
                } else if (startTime.equals("pm") && endTime.equals("am")) {     //如果下半天到上半天
                    num -= 1;
                }
            } else if (startwork && !endwork) {         //如果结束日期不是工作日
                if (startTime.equals("pm")) {
                    num -= 0.5;
                }
            } else if (endwork && !startwork) {          //如果开始日期不是工作日
                if (endTime.equals("am")) {
                    num -= 0.5;
                }
            }
        } catch (
                ParseException e) {
            e.printStackTrace();
        }
        return num;

    }

    public void setDeptName(String name) {
        deptName.setTexts(name);
    }

    /**
     * A date in either holiday list is never a working day. A Saturday or Sunday counts only when
     * it is in a make-up list, and every other date counts. Date.getDay() returns 0 for Sunday and
     * 6 for Saturday. An empty string is treated as today for the weekday test, but the list
     * lookups still use the empty string.
     */
    private boolean isWorkday(String s) throws ParseException {
        // An empty preference gives an empty list. A value with commas is split into a list. A
        // single value without a comma gives a list of that value.
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR")))
        {
            jjr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").contains(",")) {
            jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
        } else {
            jjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))) {
            txr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").contains(",")) {
            txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
        } else {
            txr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))) {
            nextJjr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").contains(",")) {
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
        } else {
            nextJjr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"));
        }
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))) {
            nextTxr = new ArrayList<>();
        } else if (AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").contains(",")) {
            nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
        } else {
            nextTxr = Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"));
        }
        Date d;
        if (Tools.isEmpty(s)) {
            d = new Date();
        } else {
            d = sdf.parse(s);
        }
        // Lookup is exact string equality, so list entries must use the same "yyyy-MM-dd" form as
        // the argument.
        boolean is = jjr.contains(s);
        boolean is1 = txr.contains(s);
        boolean is2 = nextJjr.contains(s);
        boolean is3 = nextTxr.contains(s);
        if (is || is2) {
            return false;
        } else {
            int cal = d.getDay();
            if (cal == 0 || cal == 6) {
                if (is1 || is3) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Handles both the activity's own buttons and popup children registered through showPop. Every
     * action that sends a request first passes the fast-click guard and, except for the attachment
     * button, requires a logged-in user.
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

            case R.id.btn_process_recall:
                showChDialog();
                break;

            case R.id.btn_process_view_traces:
                // 跳转跟踪页面
                DetailWebViewActivityTwo.launch(RepairActivity.this,
                        AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;

            // Drafts and new forms show the process definition; every other mode shows the
            // record's approval history.
            case R.id.ll_oa_show_lc:
                if(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                }else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);

                }
                break;

            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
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

            // Reject calls completeTask with 2 and approve with 1; completeTask maps any value
            // other than 1 to a rejection.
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

            case R.id.ll_oa_fj_btn:
                fjDialog();

        }
    }

    /**
     * Confirmation dialog for recall. On confirm, a sent item stops the process, and a handled
     * item calls it back with its activity id and user. In any other mode nothing is sent and the
     * dialog just closes.
     */
    private void showChDialog() {
        View stopView = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);//定义布局
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout cancel = stopView.findViewById(R.id.ll_oa_cancel);
        LinearLayout sure = stopView.findViewById(R.id.ll_oa_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置参数

                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("recordId", recordId);
                    map1.put("procInsId", getIntent().getStringExtra("traceId"));

                    getmPresenter().stopProcess(map1);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("recordId", recordId);
                    map1.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        map1.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    map1.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(map1);
                }
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(stopView, new LinearLayout.LayoutParams(
                getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Builds the approve or reject request for the current node. nodeId picks which comment,
     * result and time fields are filled; an unknown nodeId sends only user, task, record and
     * result. An empty comment becomes 同意 or 驳回, and the stored comment adds the nickname padded
     * with four spaces and the timestamp with CRLF, for example "同意    nick    <time>\r\n".
     */
    private void completeTask(int completeTask) {
        HashMap<String, String> completeTaskMap = new HashMap<>();
        completeTaskMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        completeTaskMap.put("taskId", taskId);
        completeTaskMap.put("recordId", recordId);

        completeTaskMap.put("result", completeTask == 1 ? "1" : "2");
        //获取当前日期时间
        String date = Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        //获取登陆用户
        String uName = "    " + getUpUserInfo().getNickname() + "    ";
        switch (nodeId) {
            case "usertask1":

                completeTaskMap.put("deptComm", Tools.isEmpty(deptComm.getTexts()) ?
                        (completeTask == 1 ? "同意" : "驳回") + uName + date : deptComm.getTexts() + uName + date);
                completeTaskMap.put("comment", Tools.isEmpty(deptComm.getTexts()) ?
                        (completeTask == 1 ? "同意" : "驳回") : deptComm.getTexts());
                completeTaskMap.put("deptResult", completeTask == 1 ? "1" : "2");
                completeTaskMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":

                completeTaskMap.put("venueManageComm", Tools.isEmpty(venueManageComm.getTexts()) ?
                        (completeTask == 1 ? "同意" : "驳回") + uName + date : venueManageComm.getTexts() + uName + date);
                completeTaskMap.put("comment", Tools.isEmpty(venueManageComm.getTexts()) ?
                        (completeTask == 1 ? "同意" : "驳回") : venueManageComm.getTexts());
                completeTaskMap.put("venueManageResult", completeTask == 1 ? "1" : "2");
                completeTaskMap.put("venueManageSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":

                completeTaskMap.put("creatorComm", Tools.isEmpty(creatorComm.getTexts()) ?
                        (completeTask == 1 ? "同意" : "驳回") + uName + date : creatorComm.getTexts() + uName + date);
                completeTaskMap.put("comment", Tools.isEmpty(creatorComm.getTexts()) ?
                        (completeTask == 1 ? "同意" : "驳回") : creatorComm.getTexts());
                completeTaskMap.put("creatorResult", completeTask == 1 ? "1" : "2");
                completeTaskMap.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }
        // Approve goes to completeTask and anything else to rejectProcess, both with the same map.
        if (completeTask == 1) {
            getmPresenter().completeTask(completeTaskMap);
        } else {
            getmPresenter().rejectProcess(completeTaskMap);
        }
    }

    /**
     * Waits 2000 ms so the alert stays visible before the activity closes.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                RepairActivity.this.finish();
            }
        }, 2000);
    }

    /**
     * Returns early while a popup is showing, so the shared popupWindow field is not replaced
     * under an open popup.
     */
    private void openMorePop() {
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

    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The negative y offset, minus the popup height plus the bar height, moves the popup from
        // below the bottom bar to just above it.
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * Rejects an end date before the start date, and a same-day afternoon-to-morning range, then
     * rejects a working-day count of 0. compareDateTime returns false for unparseable dates, so
     * two empty dates are treated as the same day and only the half-day check and the count apply.
     */
    private boolean checkForm() {

        if (!compareDateTime(s_startDate, s_endDate)) {
            if (!s_startDate.equals(s_endDate)) {
                showAlert("结束时间必须大于开始时间");
                return false;
            } else {
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            }
        }
        if (num == 0.00) {
            showAlert("这段时间不需要申请外出!如果排班有问题请联系管理员");
            return false;
        }
        return true;
    }

    private boolean compareDateTime(String startDate, String endDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Strictly later only: equal dates or a parse failure give false.
            Date date1 = sf.parse(endDate);
            Date date2 = sf.parse(startDate);
            return date1.getTime() > date2.getTime() ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_repair;
    }

    /**
     * Called with each inflated popup layout to wire its children. The recall button here sends
     * the same requests as showChDialog but without a confirmation step.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(RepairActivity.this, "点击速度过快，请休息一会");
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
                        //设置参数
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> map1 = new HashMap<>();
                            map1.put("recordId", recordId);
                            map1.put("procInsId", getIntent().getStringExtra("traceId"));

                            getmPresenter().stopProcess(map1);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> map1 = new HashMap<>();
                            map1.put("recordId", recordId);
                            map1.put("activityId", actId);
                            map1.put("userId", String.valueOf(getUpUserInfo().getId()));
                            map1.put("procInsId", getIntent().getStringExtra("traceId"));

                            getmPresenter().callBackProcess(map1);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转跟踪页面
                        DetailWebViewActivityTwo.launch(RepairActivity.this,
                                AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));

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
                        // 查看任务执行情况
                        TaskExecutionActivity.launch(RepairActivity.this, getIntent().getStringExtra("traceId"));

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;

            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For all three sources the temp fields are cleared and the popup closed
                        // even when the permission check fails and no picker starts. Request codes
                        // 108, 101 and 100 are the ones onActivityResult switches on.
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            //设置文件类型
                            //选择资源文件
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"),
                                    108);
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
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            //从图库获取图片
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

                takePictureUploading.setOnClickListener(new View.OnClickListener() {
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
     * 调出相机拍摄照片
     */
    private void openCamera() {
        // The photo file is named by the current time in milliseconds. It is kept in tempFile for
        // the result handler and saved across recreation.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断版本是否在7.0以上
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
     * Each case sets the temp name and size from the local file, shows the loading prompt and
     * starts the upload; the callback posts UPLOAD_FINISH with the URL to mHandler. Camera and
     * gallery uploads use the key "<userId>_<millis>.jpg" and need a logged-in user; file-manager
     * uploads keep the original file name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        String imgPath;
        switch (requestCode) {
            case 100:
                // 通过相机拍摄返回的
                if (resultCode == RESULT_OK) {
                    // 得到拍摄的照片
                    uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    // 可以处理一些media类型的文件。这里是图片
                    imgPath = Tools.getPath(context, uri);
                    tempAttachmentNames = (new File(imgPath)).getName();
                    tempAttachmentSizes = (new File(imgPath)).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog,
                                getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imgPath,
                                url -> {
                                    Message message = new Message();
                                    message.what = UPLOAD_FINISH;
                                    message.obj = url;
                                    mHandler.sendMessage(message);
                                });
                    }
                }
                break;
            case 109:

                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");


                }
                break;
            case 101:// 通过手机相册返回的
                if (resultCode == RESULT_OK) {
                    // 得到选择的照片
                    uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // 可以处理一些media类型的文件。这里是图片
                    imgPath = Tools.getPath(context, uri);
                    tempAttachmentNames = (new File(imgPath)).getName();
                    tempAttachmentSizes = (new File(imgPath)).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog,
                                getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imgPath,
                                url -> {
                                    Message message = new Message();
                                    message.what = UPLOAD_FINISH;
                                    message.obj = url;
                                    mHandler.sendMessage(message);
                                });
                    }
                }
                break;
            case 108:
                // 通过文件管理器返回的
                if (resultCode == RESULT_OK) {
                    // 得到选择的文件
                    uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // A null path means the selected document could not be resolved to a file, so
                    // nothing is uploaded.
                    imgPath = FileHelper.getFileAbsolutePath(context, uri);
                    if (imgPath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = (new File(imgPath)).getName();
                    tempAttachmentSizes = (new File(imgPath)).length();
                    mHandler.sendEmptyMessage(UPLOADING);

                    AmazonUtil.getInstance().uploadOaFile(dialog,
                            tempAttachmentNames, imgPath,
                            url -> {
                                Message message = new Message();
                                message.what = UPLOAD_FINISH;
                                message.obj = url;
                                mHandler.sendMessage(message);
                            });



                }
                break;
        }
    }

    /**
     * 如果有附件需要显示在附件列表中，显示
     *
     */
    private void showFinalFile() {
        // 上传图片拼接
        UploadFile uploadFile = new UploadFile();
        uploadFile.setAttachmentUrls(tempAttachmentUrls);
        uploadFile.setAttachmentNames(tempAttachmentNames);
        uploadFile.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadFile);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                    attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                    attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
     * If the server says a next handler is needed and none is chosen, it opens the next-step rows
     * with one fixed option and stops. Otherwise it hides the auditing container when no next step
     * is needed, and sends the map. checkForm runs first even for a save, so a save can show its
     * alert but is still sent.
     */
    public void isNextStep(HashMap<String, Object> hashMap, int startProcessInstance, HashMap<String, String> map) {
        if (hashMap.get("isNextStep").toString().toLowerCase().equals("true") && Tools.isEmpty(selectedUsersId)) {
            XLog.e("需要选人");
            showAlert("请选择下一步办理人员");
            auditingContainer.setVisibility(View.VISIBLE);
            nextStep.setVisibility(View.VISIBLE);
            userNames.setVisibility(View.VISIBLE);
            oDatas.clear();
            oDatas.add("主要领导审批");
            nextStep.setTexts("主要领导审批");
            comment.setVisibility(View.GONE);
        } else {
            XLog.e("不需要选人，继续搞起来");
            if(hashMap.get("isNextStep").toString().toLowerCase().equals("true")){

            }else {
                auditingContainer.setVisibility(View.GONE);
            }
            if (checkForm() && startProcessInstance != 1) {
                getmPresenter().startProcessInstance(map);
            } else if (startProcessInstance == 1) {
                getmPresenter().startProcessInstance(map);
            }
        }
    }

    /**
     * 故障类型
     */
    @SuppressLint("SetTextI18n")
    private void showfaultTypeDialog(TextView tvView) {
        // Keeps the previous selection in oldText so Cancel can restore it, because the wheel
        // preset below overwrites faultTypeText. OK shows only the label part.
        if (faultTypeDatas.size() > 0) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);//定义布局
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);//禁止返回键退出
            loadingDialog.setCanceledOnTouchOutside(false);//禁止点击空白退出

            WheelView oWheelView = loadingView.findViewById(R.id.wheelview);
            TextView tvDeptTitle = loadingView.findViewById(R.id.title);
            tvDeptTitle.setText("故障类型");
            final String oldText = faultTypeText;
            faultTypeText = "";
            oWheelView.setOffset(2);//偏移量
            oWheelView.setItems(faultTypeDatas);
            oWheelView.setSeletion(0);
            faultTypeText = faultTypeDatas.get(0);
            Button btnDeptOk = loadingView.findViewById(R.id.btn);
            Button btnDeptCancel = loadingView.findViewById(R.id.btn_cancel);
            oWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    faultTypeText = item;
                }
            });
            btnDeptOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(faultTypeText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            btnDeptCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    faultTypeText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 维修方式
     */
    @SuppressLint("SetTextI18n")
    private void showrepairMethodDialog(TextView tvView) {
        // Same flow as the fault-type dialog for repair methods: the previous 'label#value' is
        // restored on Cancel, and OK shows only the label.
        if (repairMethodDatas.size() > 0) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);//定义布局
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);//禁止返回键退出
            loadingDialog.setCanceledOnTouchOutside(false);//禁止点击空白退出

            WheelView oWheelView = loadingView.findViewById(R.id.wheelview);
            TextView tvDeptTitle = loadingView.findViewById(R.id.title);
            tvDeptTitle.setText("维修方式");
            final String oldText = repairMethodText;
            repairMethodText = "";
            oWheelView.setOffset(2);//偏移量
            oWheelView.setItems(repairMethodDatas);
            oWheelView.setSeletion(0);
            repairMethodText = repairMethodDatas.get(0);
            Button btnDeptOk = loadingView.findViewById(R.id.btn);
            Button btnDeptCancel = loadingView.findViewById(R.id.btn_cancel);

            oWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    repairMethodText = item;
                }
            });
            btnDeptOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(repairMethodText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            btnDeptCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    repairMethodText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 故障等级
     */
    @SuppressLint("SetTextI18n")
    private void showfaultLevelDialog(TextView tvView) {
        // Same flow for fault levels; faultLevelText keeps the whole entry, whose value part
        // startProcessInstance later sends.
        if (faultLevelDatas.size() > 0) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);//定义布局
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);//禁止返回键退出
            loadingDialog.setCanceledOnTouchOutside(false);//禁止点击空白退出

            WheelView oWheelView = loadingView.findViewById(R.id.wheelview);
            TextView tvDeptTitle = loadingView.findViewById(R.id.title);
            tvDeptTitle.setText("故障等级");
            final String oldText = faultLevelText;
            faultLevelText = "";
            oWheelView.setOffset(2);//偏移量
            oWheelView.setItems(faultLevelDatas);
            oWheelView.setSeletion(0);
            faultLevelText = faultLevelDatas.get(0);
            Button btnDeptOk = loadingView.findViewById(R.id.btn);
            Button btnDeptCancel = loadingView.findViewById(R.id.btn_cancel);

            oWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    faultLevelText = item;
                }
            });
            btnDeptOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(faultLevelText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            btnDeptCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    faultLevelText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 故障类型
     */
    public void showfaultType(List<HashMap<String, Object>> list) {
        // Appends one 'label#value' entry per item without clearing the list, so every load adds
        // to what is already there.
        for (int i = 0; i < list.size(); i++) {
            faultTypeDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * Takes a full 'label#value' string; for example "Electric#3" is stored whole and the field
     * shows "Electric".
     */
    public void setfaultTypeName(String s) {
        faultTypeText = s;
        faultType.setTexts(faultTypeText.split("#")[0]);
    }

    /**
     * 故障等级
     */
    public void showfaultLevel(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            faultLevelDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * Same as setfaultTypeName, for the fault level field and its stored entry.
     */
    public void setfaultLevelName(String s) {
        faultLevelText = s;
        faultLevel.setTexts(faultLevelText.split("#")[0]);
    }

    /**
     * 维修方式
     */
    public void showrepairMethod(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            repairMethodDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * Same as setfaultTypeName, for the repair method field and its stored entry.
     */
    public void setrepairMethodName(String s) {
        repairMethodText = s;
        repairMethod.setTexts(repairMethodText.split("#")[0]);
    }
    /**
     * Cancelable dialog offering the same three sources as the upload popup, with the same request
     * codes. Each choice clears the temp upload fields and closes the dialog whether or not its
     * picker starts.
     */
    private void fjDialog() {
        View fjView = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);//定义布局
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(fjView, new LinearLayout.LayoutParams(
                getDeviceWidth(context), getDeviceHeigh(context)));
        View accessoryUploading = fjView.findViewById(R.id.accessoryUploading);
        accessoryUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    //设置文件类型
                    //选择资源文件
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"),
                            108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();

            }
        });

        View pictureUploading = fjView.findViewById(R.id.pictureUploading);
        pictureUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    //从图库获取图片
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

        View takePictureUploading = fjView.findViewById(R.id.takePictureUploading);
        takePictureUploading.setOnClickListener(new View.OnClickListener() {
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

        View cancel = fjView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }
}
