/*
 * Runs one approval-workflow form for declaring a topic, and the launchType extra (LAUNCHTYPE_NEW,
 * _CAOGAOXIANG, _AGAIN_DEIT, _DAIBAN, _FAQI, _YIBAN, _ALL, _CHAOSONG) decides which fields,
 * buttons and presenter requests are used. initData reads the intent extras for that mode and
 * fires one SubjectUpPresent request plus a department lookup. The public initDefautData and
 * setDeptList then fill the NormalProgressItem fields, the attachment list, the next-step options
 * and nodeId. Attachments are picked through a dialog or popup, uploaded in onActivityResult and
 * handed to mHandler, which appends them with showFinalFile. The comma-joined attachment strings
 * kept in fields are what startProcessInstance submits, and completeTask uses nodeId to choose
 * which approval comment field it sends.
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
import com.elritia.cloud.beijing.present.oa.SubjectUpPresent;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Handles every bar button registered in initView through onClick, and takes popup callbacks as
 * CommonPopupWindow.ViewInterface, wiring popup buttons by layout id in getChildView.
 */
public class SubjectUpActivity extends BaseActivity<SubjectUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    private LinearLayout ll_title_back, askForLeaveUploading, askForLeaveUpMore;
    private TextView tvTitle, tvBack, tvNext;
    private TextView txt_oa_title, txt_oa_ty;
    private LinearLayout Goabroad_bottom_layout, auditingContainer, proContainer, btn_process_recall, btn_process_view_traces;
    private LinearLayout ll_oa_zcdf, ll_oa_fs, ll_oa_bh, ll_oa_ty, ll_oa_show_lc, ll_oa_fj_btn;
    private ConstraintLayout uploadFileTitle;
    private TextView btnAgree;
    private TextView btnDisagree;
    /**
     * Shared progress, success and error prompt for uploads; it is also passed into
     * AmazonUtil.uploadOaFile. Local dialogs in the picker methods shadow this name inside those
     * methods.
     */
    private PromptDialog dialog;
    /**
     * Form fields; setTexts fills them from server data and getTexts reads them back when
     * startProcessInstance and completeTask build request parameters.
     */
    private NormalProgressItem applyTime, name, deptName, subjectDeclarationName, subjectDeclarationDesc, deptComm,
            manageLeaderComm, centralLeaderComm, officeLeaderComm, nextStep, userNames, comment;
    /**
     * Department choices, each stored as "departmentName#departmentId" by setDeptList and split
     * again by showDeptDialog. The list is never cleared, so each call to setDeptList appends to
     * it.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private String[] ids;

    private CommonPopupWindow popupWindow;
    private BottomDialog bottomDialog;
    /**
     * sText holds the department wheel's current item. The three attachment strings are parallel
     * comma-joined lists in the same order (url i, name i and size i describe one file);
     * showFinalFile and the delete handler rebuild them from uploadFiles.
     */
    private String sText = "", procDefId, actId = "", recordId, taskId, nodeId = "", deptId, attachmentUrls = "", attachmentNames = "", attachmentSizes = "";
    /**
     * LAUNCHTYPE is read once in initView and compared everywhere else, so it must be non-null.
     * The temp* fields describe the single upload in flight: a picker option resets them,
     * onActivityResult fills the name and size, and mHandler fills the url.
     */
    private String deploymentId, LAUNCHTYPE, tempAttachmentUrls = "", tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;

    /**
     * Date-only pattern, used by compareDateTime alone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private RecyclerView rvUploadFiles;
    /**
     * The same list instance is given to mUploadFilesAdapter in initView, so every add or remove
     * here must be followed by a notify call for the list on screen to match.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Options for the next-step wheel; they are filled only in initDefautData for nodes usertask2
     * and usertask4. While the list is empty, showNextStepDialog shows an alert instead of a
     * picker.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * oText is the next-step wheel's current item. selectedUsersId comes from request 109 and is
     * cleared whenever the next step changes. delResIds is a comma list of removed draft
     * attachment resource ids.
     */
    private String oText = "", selectedUsersId = "", delResIds = "";

    /**
     * Message codes for mHandler. UPLOAD_FINISH carries the uploaded url in msg.obj, and UPLOADING
     * only switches the prompt to its loading state.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * Camera output file. It is kept across activity recreation through onSaveInstanceState,
     * because the request-100 result reads it after the camera app returns.
     */
    private File tempFile;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * upload callbacks that post here get their UI work run on that thread.
     */
    public Handler mHandler = new Handler() {

        // 使用Handler分发Message
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty url is the failure signal from the upload callback, and no
                    // attachment is added in that case.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        // tempAttachmentUrls must be set before showFinalFile, which builds the
                        // new UploadFile from the three temp fields.
                        tempAttachmentUrls = url;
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


    @Override
    public int getLayoutId() {
        return R.layout.activity_up_subject;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved. If no camera shot has started, nothing is written and tempFile
        // stays null after a restore.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the camera file path so a photo taken while the activity was destroyed can
        // still be uploaded in onActivityResult case 100.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run before the switch below, because it assigns LAUNCHTYPE and all the
        // view fields that the mode branches change.
        initView();
        // While the soft keyboard is open the bottom action bar is hidden, so it does not sit
        // above the keyboard; it is shown again when the keyboard closes.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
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

        // Shared request map. userId is added only when a user is logged in, and each mode adds
        // its own keys.
        HashMap<String, String> parmas = new HashMap<>();//请求参数

        if (getUpUserInfo() != null) {
            parmas.put("userId", String.valueOf(getUpUserInfo().getId()));//userId): 用户ID
        }

        // Switching on a null String throws NullPointerException, so the launchType extra is
        // required. Any unknown value falls to default and sends no form request.
        switch (LAUNCHTYPE) {
            //待办
            case "LAUNCHTYPE_DAIBAN":
                // In this mode the extras are reused under other meanings: the "procDefId" extra
                // carries the task id and "deploymentId" carries the record id, the same task and
                // record ids that completeTask sends later.
                taskId = getIntent().getStringExtra("procDefId");//任务ID
                recordId = getIntent().getStringExtra("deploymentId");//表单ID

                parmas.put("procInsType", "14");//procInsType):流程类型编号
                parmas.put("taskId", taskId);//taskId): 任务ID
                parmas.put("recordId", recordId);//recordId): 表单ID(String)

                // Loads the task form. Agree and reject stay visible and the attachment button is
                // hidden, so an approver can act on the form but not add files.
                getmPresenter().toCompleteTask(parmas);

                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);

                break;
            //发起、已办
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");//表单ID
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");//流程定义ID

                parmas.put("id", recordId);//表单ID

                // Read-only history view: the auditing area, approve, reject, attachment and send
                // controls are hidden. Recall and trace buttons are enabled further down for these
                // two modes.
                getmPresenter().getProcRecordData(parmas);

                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            //所有、抄送
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_CHAOSONG":
                recordId = getIntent().getStringExtra("deploymentId");//表单ID
                procDefId = getIntent().getStringExtra("procDefId");//流程定义ID
                actId = getIntent().getStringExtra("actId");

                parmas.put("id", recordId);//表单ID
                // copyCcRead=1 is sent only for the copied-to mode and marks the request as coming
                // from a copy recipient.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CHAOSONG")) {
                    parmas.put("copyCcRead", "1");
                }

                getmPresenter().getProcRecordData(parmas);

                // These modes hide the whole bottom bar as well, so no action is possible from
                // here.
                Goabroad_bottom_layout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            //新建
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");//发起流程ID
                procDefId = getIntent().getStringExtra("procDefId");//流程定义ID

                parmas.put("procInsType", "14");//procInsType):流程类型编号
                parmas.put("deploymentId", deploymentId);//deploymentId): 发起流程ID
                parmas.put("procDefId", procDefId);//procDefId): 流程定义ID

                // A new form has no record id yet. The process is described by the deployment and
                // definition ids, and the server result fills applyTime in initDefautData.
                getmPresenter().initProgress(parmas);

                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            //重新发起
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");//表单ID
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");//流程定义ID

                parmas.put("recordId", recordId);//recordId): 表单ID(String)

                // Re-edit loads the existing record for editing. The attachment button is shown so
                // files can be added before sending again.
                getmPresenter().toEditProc(parmas);

                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            //草稿箱
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");//表单ID
                procDefId = getIntent().getStringExtra("procDefId");//流程定义ID

                parmas.put("recordId", recordId);//recordId): 表单ID(String)

                // Draft mode loads the saved record the same way as re-edit, but hides the
                // auditing area; recordId is sent back when it is saved or sent.
                getmPresenter().toEditProc(parmas);

                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The flow-chart entry is shown in every mode; onClick chooses the chart activity by mode.
        ll_oa_show_lc.setVisibility(View.VISIBLE);
        // Only the initiator and the completed-task views get recall and trace buttons. Send is
        // hidden again here because these views are read-only.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // The save-as-draft button appears only for draft and new forms, the two modes in which
        // startProcessInstance(1) is offered.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }

        // Requests the user's departments in every mode when logged in. setDeptList takes a list
        // of maps with departmentName and departmentId keys.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
    }

    /**
     * Shows a wheel picker over sqbmDatas and writes the chosen department name into tvView and
     * its id into deptId. It needs setDeptList to have run first.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            WheelView wv = (WheelView) inflate.findViewById(R.id.wheelview);
            TextView tvPickerTitle = (TextView) inflate.findViewById(R.id.title);
            tvPickerTitle.setText("申请部门");
            // sText is preset to item 0 because the wheel listener fires only on a change, so
            // confirming without scrolling must still pick the first department.
            sText = "";
            wv.setOffset(2);
            wv.setItems(sqbmDatas);
            wv.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) inflate.findViewById(R.id.btn);
            Button btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选项格式为 "部门名称#部门ID"
                    tvView.setTexts(sText.split("#")[0]);

                    // Takes the id part after '#': for "Office#12" the field shows "Office" and
                    // deptId becomes "12". An entry without '#' would throw
                    // ArrayIndexOutOfBoundsException here.
                    deptId = sText.split("#")[1];
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context),
                    getDeviceHeigh(context)));
            dialog.show();
        } else {
            // An empty list means the department request has not returned data, so an alert is
            // shown instead of an empty picker.
            showAlert("网络连接失败");
        }
    }

    /**
     * Turns server department maps into "name#id" entries and, for a new form, preselects the
     * first department.
     */
    public void setDeptList(List<HashMap<String, Object>> deptData) {
        for (int i = 0; i < deptData.size(); i++) {
            // Numeric JSON values parsed by Gson into Object maps arrive as Double. For example,
            // 12.0 is formatted with pattern "0" to "12" and then parsed to int 12, so the id
            // carries no decimal part.
            sqbmDatas.add(deptData.get(i).get("departmentName").toString() + "#" +
                    Integer.parseInt(new DecimalFormat("0").format(deptData.get(i).get("departmentId"))));
        }

        // Only new forms are preset; other modes take the department from the loaded record. With
        // exactly one department the field is also locked and loses its arrow, since there is
        // nothing to choose.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(deptData.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(deptData.get(0).get("departmentId")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(deptData.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(deptData.get(0).get("departmentId")));
            }
        }
    }

    /**
     * Binds every view, sets up the attachment list and its click handlers, and reads LAUNCHTYPE.
     * Later code depends on all of these fields being non-null.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);

        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("议题申报");
        txt_oa_ty = (TextView) findViewById(R.id.txt_oa_ty);
        uploadFileTitle = (ConstraintLayout) findViewById(R.id.uploadFileTitle);
        Goabroad_bottom_layout = (LinearLayout) findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);

        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the uploadFiles list itself, so changes to that list show up after a
        // notify.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        // Read before the adapter listeners below, because whether attachments can be deleted
        // depends on this mode.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");//0待办,1发起,2所有,3新建,4重新发起,5草稿箱,6抄送,7已办

        // Attachments can be removed only in draft and new modes. Other modes never register a
        // child-click handler, so the delete control does nothing there.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {//草稿箱、新建
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // In a draft, a child view tagged with a resource id stands for an
                        // attachment already saved on the server; its id is appended to delResIds.
                        // Removing tags "7" then "9" gives "7,9".
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // The list is changed by index first, then the adapter is refreshed and the
                    // attachment strings are rebuilt from what remains.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Only entries without a resource id, meaning files uploaded in this
                        // session, go into the url, name and size strings. If entry 0 is skipped,
                        // the first included entry still gets a leading comma, which
                        // startProcessInstance strips.
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," +
                                        uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," +
                                        uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = i == 0 ? "" + uploadFiles.get(i).getAttachmentSizes() : attachmentSizes + "," +
                                        uploadFiles.get(i).getAttachmentSizes();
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

        // Tapping any attachment opens its url in the in-app web view, in every mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(SubjectUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);


        proContainer = (LinearLayout) findViewById(R.id.proContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        subjectDeclarationName = (NormalProgressItem) findViewById(R.id.subjectDeclarationName);
        subjectDeclarationDesc = (NormalProgressItem) findViewById(R.id.subjectDeclarationDesc);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        centralLeaderComm = (NormalProgressItem) findViewById(R.id.centralLeaderComm);
        officeLeaderComm = (NormalProgressItem) findViewById(R.id.officeLeaderComm);
        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        userNames = (NormalProgressItem) findViewById(R.id.userNames);
        comment = (NormalProgressItem) findViewById(R.id.comment);

        // The listener gets the item view itself, so the inner fieldInfo TextView is looked up and
        // passed to the picker to show the choice.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvView = v.findViewById(R.id.fieldInfo);
                showNextStepDialog(tvView);
            }
        });

        // Opens the user selector for process type "14", passing the current next-step text.
        // onActivityResult case 109 reads the users_name and users_id extras it returns.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(SubjectUpActivity.this, "14", null, null, null, null, nextStep.getTexts());
            }
        });

        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);//暂存待发
        ll_oa_zcdf.setOnClickListener(this);

        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);//发送
        // Send is visible by default; initData and initDefautData hide it for read-only modes and
        // for editType "check".
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);

        ll_oa_bh = (LinearLayout) findViewById(R.id.ll_oa_bh);//驳回
        ll_oa_bh.setOnClickListener(this);

        ll_oa_ty = (LinearLayout) findViewById(R.id.ll_oa_ty);//同意
        ll_oa_ty.setOnClickListener(this);

        btn_process_recall = (LinearLayout) findViewById(R.id.btn_process_recall);//撤回
        btn_process_recall.setOnClickListener(this);
        btn_process_view_traces = (LinearLayout) findViewById(R.id.btn_process_view_traces);//轨迹追踪
        btn_process_view_traces.setOnClickListener(this);

        ll_oa_show_lc = (LinearLayout) findViewById(R.id.ll_oa_show_lc);//流程轨迹
        ll_oa_show_lc.setOnClickListener(this);

        ll_oa_fj_btn = (LinearLayout) findViewById(R.id.ll_oa_fj_btn);//附件
        ll_oa_fj_btn.setOnClickListener(this);
    }

    /**
     * Same wheel pattern as showDeptDialog, over oDatas. Confirming also resets the chosen users,
     * since they belong to the previous step.
     */
    private void showNextStepDialog(TextView tvView) {
        if (oDatas.size() > 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            WheelView wv = (WheelView) inflate.findViewById(R.id.wheelview);
            oText = "";
            wv.setOffset(2);
            wv.setItems(oDatas);
            wv.setSeletion(0);
            // Preset to item 0 for the same reason as the department picker: the listener fires
            // only when the wheel moves.
            oText = oDatas.get(0);
            Button btn = (Button) inflate.findViewById(R.id.btn);
            Button btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
            TextView tvPickerTitle = (TextView) inflate.findViewById(R.id.title);
            tvPickerTitle.setText("下一步");

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(oText);

                    // Choosing "办公室办理" hides the user picker; any other step shows it. In both
                    // cases earlier user names and ids are cleared, so no stale assignee survives
                    // a step change.
                    if (oText.equals("办公室办理")) {
                        userNames.setVisibility(View.GONE);
                    } else {
                        userNames.setVisibility(View.VISIBLE);
                    }
                    userNames.setTexts("");
                    selectedUsersId = "";
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context),
                    getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Starts this screen with the five extras. Their meaning depends on launchType (see initData),
     * and traceId is later sent as procInsId and used for trace URLs.
     */
    public static void launch(Activity from, String procDefId, String deploymentId, String launchType, String traceId, String actId) {

        Router.newIntent(from)
                .to(SubjectUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }


    /**
     * Returns a new presenter on every call, so no presenter state is kept between requests made
     * from this activity.
     */
    @Override
    public SubjectUpPresent getmPresenter() {
        return new SubjectUpPresent(this);
    }

    /**
     * Fills the form from a result map. It first applies editType, then mode-specific fields and
     * attachments, then per-field read-only rules and nodeId from formConfigs, and finally enables
     * the department picker for editable modes.
     */
    public void initDefautData(HashMap<String, Object> result) {
        // editType "new" hides the auditing area; "check" also hides send, making the form
        // view-only whatever the launch mode is.
        if (result.get("editType") != null) {
            String editType = result.get("editType").toString();
            if (editType.equals("new")) {//可编辑
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {//查看
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }

        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN"://待办
            case "LAUNCHTYPE_AGAIN_DEIT"://重新发起
                // For re-edit, deptId is first formatted through pattern "0" so 12.0 becomes "12";
                // the shared block below keeps that value instead of replacing it with a raw
                // toString such as "12.0".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    if (result.get("procRecord") != null) {
                        LinkedTreeMap procRecord = (LinkedTreeMap) result.get("procRecord");
                        if (procRecord != null) {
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
                }

                if (result.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) result.get("procRecord");
                    if (procRecord != null) {
                        // applyTime, name, subjectDeclarationName and subjectDeclarationDesc are
                        // read without a null check here, so the record must contain them; the
                        // comment fields fall back to "".
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        subjectDeclarationName.setTexts(procRecord.get("subjectDeclarationName").toString());
                        subjectDeclarationDesc.setTexts(procRecord.get("subjectDeclarationDesc").toString());
                        deptComm.setTexts(procRecord.get("deptComm") == null ? "" : procRecord.get("deptComm").toString());
                        manageLeaderComm.setTexts(procRecord.get("manageLeaderComm") == null ? "" : procRecord.get("manageLeaderComm").toString());
                        centralLeaderComm.setTexts(procRecord.get("centralLeaderComm") == null ? "" : procRecord.get("centralLeaderComm").toString());
                        officeLeaderComm.setTexts(procRecord.get("officeLeaderComm") == null ? "" : procRecord.get("officeLeaderComm").toString());

                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            // Names and urls are split on commas and paired by index, for example
                            // "a.pdf,b.jpg" with "u1,u2" gives two entries. Files whose names
                            // contain commas would break this pairing.
                            String[] nameSpl = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] urlSpl = procRecord.get("appAttachmentUrls").toString().split(",");

                            // Attachments are added only when both lists have the same count;
                            // otherwise the record's files are skipped entirely.
                            if (nameSpl.length == urlSpl.length) {
                                for (int i = 0; i < nameSpl.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(nameSpl[i]);
                                    uploadFile.setAttachmentUrls(urlSpl[i]);
                                    // The server record gives no sizes here, so each restored file
                                    // is given size 0, and that value ends up in attachmentSizes.
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFiles.add(uploadFile);
                                }

                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // These entries carry no resource id, so all of them go into
                                    // the attachment strings and will be submitted again with the
                                    // form.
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
            case "LAUNCHTYPE_NEW"://新建
                // A new form takes its apply time from the result map and the applicant from the
                // logged-in user, using the real name and falling back to the nickname when it is
                // null.
                applyTime.setTexts(result.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_FAQI"://发起
            case "LAUNCHTYPE_ALL"://所有
            case "LAUNCHTYPE_CHAOSONG"://抄送
            case "LAUNCHTYPE_YIBAN"://已办
                // Viewing modes read flat keys from the result rather than a procRecord map, and
                // every field is null-checked before it is shown.
                askForLeaveUploading.setVisibility(View.GONE);
                if (result.get("applyTime") != null) {
                    applyTime.setTexts(result.get("applyTime").toString());
                }
                if (result.get("deptId") != null) {
                    deptId = result.get("deptId").toString();
                }
                if (result.get("name") != null) {
                    name.setTexts(result.get("name").toString());
                }
                if (result.get("deptName") != null) {
                    deptName.setTexts(result.get("deptName").toString());
                }
                if (result.get("subjectDeclarationName") != null) {
                    subjectDeclarationName.setTexts(result.get("subjectDeclarationName").toString());
                }
                if (result.get("subjectDeclarationDesc") != null) {
                    subjectDeclarationDesc.setTexts(result.get("subjectDeclarationDesc").toString());
                }
                if (result.get("deptComm") != null) {
                    deptComm.setTexts(result.get("deptComm").toString());
                }
                if (result.get("centralLeaderComm") != null) {
                    centralLeaderComm.setTexts(result.get("centralLeaderComm").toString());
                }
                if (result.get("officeLeaderComm") != null) {
                    officeLeaderComm.setTexts(result.get("officeLeaderComm").toString());
                }

                if (result.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(result.get("manageLeaderComm").toString());
                }

                if (result.get("appAttachmentNames") != null && result.get("appAttachmentUrls") != null &&
                        !TextUtils.isEmpty(result.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(result.get("appAttachmentUrls").toString())) {
                    String[] nameSpl = result.get("appAttachmentNames").toString().split(",");
                    String[] urlSpl = result.get("appAttachmentUrls").toString().split(",");
                    // attachmentSizes and attachmentResIds must be present whenever names and urls
                    // are, because they are split without a null check; resIds are paired by the
                    // same index.
                    String[] sizeSpl = result.get("attachmentSizes").toString().split(",");
                    String[] attachmentResIDsSpl = result.get("attachmentResIds").toString().split(",");

                    if (nameSpl.length == urlSpl.length) {
                        for (int i = 0; i < nameSpl.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(nameSpl[i]);
                            uploadFile.setAttachmentUrls(urlSpl[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(attachmentResIDsSpl[i]);
                            // Split can produce empty pieces, such as from "a,,b"; entries with an
                            // empty name or url are dropped so they never show as blank rows.
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }

                        // In these modes the attachment strings are cleared only when no files
                        // remain; they are not rebuilt, because the form is not sent from here.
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
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // The inner check always holds in this case. Children from index 5 onward that
                    // are NormalProgressItem become editable, so the first five children keep
                    // their layout setting.
                    for (int k = 5; k < proContainer.getChildCount(); k++) {
                        if (proContainer.getChildAt(k) instanceof NormalProgressItem) {
                            NormalProgressItem npi = (NormalProgressItem) proContainer.getChildAt(k);

                            // Approval comment fields keep their read-only state in a draft; only
                            // the applicant's own fields are opened for editing.
                            if (!npi.getFieldId().equals("deptComm") && !npi.getFieldId().equals("jjComm") &&
                                    !npi.getFieldId().equals("officeComm") && !npi.getFieldId().equals("hrComm") &&
                                    !npi.getFieldId().equals("manageLeaderComm") && !npi.getFieldId().equals("partyDeptComm") &&
                                    !npi.getFieldId().equals("chiefLeaderComm") && !npi.getFieldId().equals("hrLeaderComm") &&
                                    !npi.getFieldId().equals("managerHrLeaderComm") && !npi.getFieldId().equals("managerChiefLeaderComm")) {
                                npi.setReadOnly("0");
                            }
                            EditText editText = (EditText) npi.findViewById(R.id.fieldInfo);

                            // The field id is stored as the view tag, the same tagging that the
                            // formConfigs loop applies below.
                            npi.setTag(npi.getFieldId());

                            npi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String fieldId = (String) v.getTag();

                                }
                            });
                        }

                    }
                }

                if (result.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) result.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // Numbers are formatted with pattern "0" (12.0 becomes "12"); any
                            // other type is used as its string form.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("subjectDeclarationName") != null) {
                            subjectDeclarationName.setTexts(procRecord.get("subjectDeclarationName").toString());
                        }
                        if (procRecord.get("subjectDeclarationDesc") != null) {
                            subjectDeclarationDesc.setTexts(procRecord.get("subjectDeclarationDesc").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("centralLeaderComm") != null) {
                            centralLeaderComm.setTexts(procRecord.get("centralLeaderComm").toString());
                        }
                        if (procRecord.get("officeLeaderComm") != null) {
                            officeLeaderComm.setTexts(procRecord.get("officeLeaderComm").toString());
                        }

                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }

                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null &&
                                !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] nameSpl = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] urlSpl = procRecord.get("appAttachmentUrls").toString().split(",");
                            // Draft attachments carry resource ids, which the delete handler in
                            // initView adds to delResIds when a file is removed.
                            String[] attachmentResIDsSpl = procRecord.get("attachmentResIds").toString().split(",");

                            if (nameSpl.length == urlSpl.length) {
                                for (int i = 0; i < nameSpl.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(nameSpl[i]);
                                    uploadFile.setAttachmentUrls(urlSpl[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFile.setAttachmentResIds(attachmentResIDsSpl[i]);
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
            default:
                break;
        }

        // formConfigs is a list of maps with fieldId, nodeId and readonly keys. Each config is
        // matched against every container child by field id, so fields without a config keep their
        // current state.
        if (result.get("formConfigs") != null) {
            ArrayList formConfigs = (ArrayList) result.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem npi = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) formConfigs.get(i)).get("fieldId").equals(npi.getFieldId())) {
                                // nodeId is overwritten on every match, so it ends up as the
                                // nodeId of the last matching config; completeTask depends on this
                                // value.
                                nodeId = ((LinkedTreeMap) formConfigs.get(i)).get("nodeId").toString();
                                // readonly arrives as a number (for example 1.0) and is formatted
                                // to "1" or "0" before setReadOnly.
                                npi.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) formConfigs.get(i)).get("readonly")));
                                npi.setTag(((LinkedTreeMap) formConfigs.get(i)).get("fieldId"));
                                // For usertask2 the action button reads "办理", the step pickers are
                                // hidden and the next step is fixed to a single option, so the
                                // approver only confirms.
                                if (nodeId.equals("usertask2")) {
                                    txt_oa_ty.setText("办理");
                                    auditingContainer.setVisibility(View.GONE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.GONE);
                                    oDatas.clear();
                                    oDatas.add("主要领导审批");
                                    nextStep.setTexts("主要领导审批");
                                    comment.setReadOnly("0");
                                } else if (nodeId.equals("usertask3")) {
                                    txt_oa_ty.setText("办理");
                                    ll_oa_bh.setVisibility(View.GONE);
                                    auditingContainer.setVisibility(View.GONE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                } else if (nodeId.equals("usertask4")) {
                                    txt_oa_ty.setText("办理");
                                    auditingContainer.setVisibility(View.GONE);
                                    ll_oa_bh.setVisibility(View.VISIBLE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.GONE);
                                    oDatas.clear();
                                    oDatas.add("主要领导审批");
                                    nextStep.setTexts("主要领导审批");
                                    comment.setReadOnly("0");
                                } else {
                                    auditingContainer.setVisibility(View.GONE);
                                }

                                EditText editText = (EditText) npi.findViewById(R.id.fieldInfo);

                                npi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fieldId = (String) v.getTag();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // The department picker is enabled only in modes where the applicant edits the form;
        // elsewhere deptName stays unclickable.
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
     * Builds and sends the form. saveType 0 is send and 1 is save as draft; any other value skips
     * validation and subType. getUpUserInfo() is dereferenced directly, so a logged-in user is
     * required.
     */
    public void startProcessInstance(int saveType) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", String.valueOf(getUpUserInfo().getId()));
        parmas.put("procDefId", procDefId);//procDefId):流程定义ID
        parmas.put("procInsType", "14");//procInsType):流程类型编号

        // Both save types require a non-empty title and description, and return before any request
        // when either is missing.
        switch (saveType) {
            case 0://发送
                if (Tools.isEmpty(subjectDeclarationName.getTexts())) {
                    showAlert("请输入议题标题");
                    return;
                }
                if (Tools.isEmpty(subjectDeclarationDesc.getTexts())) {
                    showAlert("请输入议题描述");
                    return;
                }
                // Sending a draft or a re-edited record passes its recordId; only a new form sends
                // subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    parmas.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    parmas.put("recordId", recordId);
                } else {
                    parmas.put("subType", "submit");
                }
                break;
            case 1://暂存待发
                if (Tools.isEmpty(subjectDeclarationName.getTexts())) {
                    showAlert("请输入议题标题");
                    return;
                }
                if (Tools.isEmpty(subjectDeclarationDesc.getTexts())) {
                    showAlert("请输入议题描述");
                    return;
                }
                // Saving always sends subType "save", and adds recordId only for an existing
                // draft, so saving a new form creates a record.
                parmas.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    parmas.put("recordId", recordId);
                }
                break;
            default:
                break;
        }

        // The instance name is applyTime with hyphens removed, then the applicant name, the
        // literal "-议题-" and the title; a "yyyy-MM-dd" apply time becomes "yyyyMMdd".
        parmas.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-议题-" + subjectDeclarationName.getTexts());

        //表单内容
        parmas.put("applyTime", applyTime.getTexts());//发起时间
        parmas.put("name", name.getTexts());//姓名
        parmas.put("deptId", deptId);//部门id
        parmas.put("deptName", deptName.getTexts());//部门名称
        parmas.put("subjectDeclarationName", subjectDeclarationName.getTexts());//议题标题
        parmas.put("subjectDeclarationDesc", subjectDeclarationDesc.getTexts());//议题描述
        parmas.put("deptComm", deptComm.getTexts());//部门意见
        parmas.put("centralLeaderComm", centralLeaderComm.getTexts());//中心总支意见
        parmas.put("officeLeaderComm", officeLeaderComm.getTexts());//办公室批示
        parmas.put("manageLeaderComm", manageLeaderComm.getTexts());//分管领导批示

        // When the first file in uploadFiles was skipped for having a resource id, the rebuilt
        // strings start with a comma, as in ",u2". A single leading comma is all that rebuilding
        // can produce, so one strip is enough.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }

        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }

        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }

        // Every occurrence of the AmazonConfig.AMAZON_URL text is removed from the urls before
        // sending. replaceAll reads that constant as a regular expression.
        parmas.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));//文件urls
        parmas.put("attachmentNames", attachmentNames);//文件names
        parmas.put("attachmentSizes", attachmentSizes + "");//文件sizes
        parmas.put("delResIds", delResIds);//删除的文件ID

        parmas.put("userName", getUpUserInfo().getNickname());

        // Both branches make the same call; the difference between saving and sending is carried
        // only by subType and recordId in parmas.
        if (saveType == 1) {//暂存待发
            getmPresenter().startProcessInstance(parmas);
        } else {//发送
            getmPresenter().startProcessInstance(parmas);
        }
    }

    /**
     * Replaces the shown department name and clears deptId, so the form sends an empty id until a
     * department is picked again.
     */
    public void setDeptName(String departmentName) {
        deptName.setTexts(departmentName);
        deptId = "";
    }

    /**
     * Attachment source dialog with three options: any file (request 108), gallery image (101) and
     * camera (100, through openCamera). onActivityResult handles each of these request codes.
     */
    private void fjDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View accessoryUploading = inflate.findViewById(R.id.accessoryUploading);
        View pictureUploading = inflate.findViewById(R.id.pictureUploading);
        View takePictureUploading = inflate.findViewById(R.id.takePictureUploading);
        View tvCancel = inflate.findViewById(R.id.cancel);

        accessoryUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts only if PermissionUtils reports the permission granted for
                // request 8003. Either way the temp fields are reset and the dialog closes, so no
                // earlier upload data leaks into the next one.
                if (PermissionUtils.isCameraPermission(context, 8003)) {

                    Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                    target.setType("*/*");   //任意类型，任意后缀
                    target.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(target, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                dialog.cancel();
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
                dialog.cancel();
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
                dialog.cancel();
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        dialog.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context),
                getDeviceHeigh(context)));


        dialog.show();


    }

    /**
     * Single click handler for all views registered in initView and for popup views passed through
     * showPop.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_for_leave_more://更多
                openMorePop();
                break;
            case R.id.ll_oa_fs://发送
                // Send, reject, agree and save are throttled by Tools.isFastClick, and the action
                // runs only with a logged-in user, since the request builders dereference the
                // user.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(0);
                    }
                }
                break;
            case R.id.ll_oa_bh://驳回
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        // Reject maps to completeTask(2) and agree to completeTask(1);
                        // completeTask sends the result code "2" or "1" to match.
                        completeTask(2);
                    }
                }
                break;
            case R.id.ll_oa_ty://同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        completeTask(1);
                    }
                }
                break;
            case R.id.ll_oa_show_lc://流程轨迹
                // Draft and new forms have no process record yet, so the chart is shown from the
                // definition id; other modes show the record's own history by recordId.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(SubjectUpActivity.this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(SubjectUpActivity.this, recordId);
                }
                break;
            case R.id.ll_oa_zcdf://暂存待发
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    if (getUpUserInfo() != null) {
                        startProcessInstance(1);
                    }
                }
                break;
            case R.id.btn_process_recall://撤回
                showChDialog();
                break;
            case R.id.btn_process_view_traces://轨迹追踪
                // Trace URL built from the definition id and the traceId extra given to launch.
                DetailWebViewActivityTwo.launch(SubjectUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.ll_title_back:
                // Hides the soft keyboard before finishing.
                showKeyboard(false);
                finish();
                break;
            case R.id.ll_oa_fj_btn://附件
                fjDialog();
                break;
            default:
                break;

        }
    }

    /**
     * Confirmation dialog for recall. Only LAUNCHTYPE_FAQI and LAUNCHTYPE_YIBAN send a request; in
     * other modes confirming just closes the dialog.
     */
    private void showChDialog() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        //根据id在布局中找到控件对象

        LinearLayout ll_oa_cancel, ll_oa_sure;
        ll_oa_cancel = inflate.findViewById(R.id.ll_oa_cancel);
        ll_oa_sure = inflate.findViewById(R.id.ll_oa_sure);

        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An initiator stops the whole process with recordId and the instance id from the
                // traceId extra.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> parmas = new HashMap<>();
                    parmas.put("recordId", recordId);
                    parmas.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(parmas);//撤回
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> parmas = new HashMap<>();
                    parmas.put("recordId", recordId);
                    parmas.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        parmas.put("userId", String.valueOf(getUpUserInfo().getId()));//）: 用户ID
                    }
                    parmas.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(parmas);//撤回
                }

                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate, new LinearLayout.LayoutParams(getDeviceWidth(context),
                getDeviceHeigh(context)));
        dialog.show();
    }

    /**
     * Sends an approve (status 1) or reject (any other status) decision for the current task.
     * nodeId from initDefautData chooses which form comment field, result flag and timestamp go
     * with it.
     */
    private void completeTask(int status) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", String.valueOf(getUpUserInfo().getId()));//）: 用户ID
        parmas.put("taskId", taskId);//taskId): 任务ID
        parmas.put("recordId", recordId);//recordId): 表单ID
        parmas.put("result", status == 1 ? "1" : "2");//result): 审批结果(1 同意，2 驳回)
        // Generic comment; the node cases below overwrite it with the typed opinion when one
        // exists.
        parmas.put("comment", status == 1 ? "同意" : "驳回");
        // Signature appended to the stored opinion: four spaces, nickname, four spaces, the
        // current time from Tools.timeStamp2Date, then CRLF, so successive approvals stack on
        // separate lines.
        String value = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n";

        // An unknown or empty nodeId falls to default, so only the generic result and comment are
        // sent.
        switch (nodeId) {
            case "usertask1"://指定部门负责人
                // Example: at usertask1 with an empty deptComm and status 1, deptComm becomes "同意"
                // followed by the signature, comment is "同意" and deptResult is "1". A typed
                // opinion replaces the default word in both.
                parmas.put("deptComm", ((Tools.isEmpty(deptComm.getTexts())) ? (status == 1 ? "同意" : "驳回") : (status == 1 ? deptComm.getTexts() : deptComm.getTexts())) + value);
                parmas.put("comment", status == 1 ? ((Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts())) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                parmas.put("deptResult", status == 1 ? "1" : "2");
                parmas.put("deptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;
            case "usertask2":
                parmas.put("manageLeaderComm", ((Tools.isEmpty(manageLeaderComm.getTexts())) ? (status == 1 ? "同意" : "驳回") : (status == 1 ? manageLeaderComm.getTexts() : manageLeaderComm.getTexts())) + value);
                parmas.put("comment", status == 1 ? ((Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts())) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                parmas.put("manageLeaderResult", status == 1 ? "1" : "2");
                parmas.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;
            case "usertask3"://中心总支评议
                parmas.put("centralLeaderComm", (Tools.isEmpty(centralLeaderComm.getTexts()) ? (status == 1 ? "同意" : "驳回") : (status == 1 ? centralLeaderComm.getTexts() : centralLeaderComm.getTexts())) + value);
                parmas.put("comment", status == 1 ? ((Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts())) : (Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts()));
                parmas.put("centralLeaderResult", status == 1 ? "1" : "2");
                parmas.put("centralLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;
            case "usertask4"://办公室办理
                parmas.put("officeLeaderComm", ((Tools.isEmpty(officeLeaderComm.getTexts())) ? (status == 1 ? "同意" : "驳回") : (status == 1 ? officeLeaderComm.getTexts() : officeLeaderComm.getTexts())) + value);
                parmas.put("comment", status == 1 ? ((Tools.isEmpty(officeLeaderComm.getTexts()) ? "同意" : officeLeaderComm.getTexts())) : (Tools.isEmpty(officeLeaderComm.getTexts()) ? "驳回" : officeLeaderComm.getTexts()));
                parmas.put("officeLeaderResult", status == 1 ? "1" : "2");
                parmas.put("officeLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;
            default:
                break;
        }

        // Agree goes to completeTask and reject to rejectProcess, using the same parameter map.
        if (status == 1) {//同意
            getmPresenter().completeTask(parmas);//同意
        } else {//驳回
            getmPresenter().rejectProcess(parmas);

        }
    }

    /**
     * Shows the message, then closes the screen 2000 ms later so the user can read it. The new
     * Handler needs a looper on the calling thread.
     */
    public void doFinishSuccess(String message) {
        showAlert(message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Does nothing if the popup is already showing; otherwise it builds popup_more and reveals
     * only the buttons that fit LAUNCHTYPE.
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
     * Shows the upload-source popup; its buttons are wired in getChildView under popup_uploading.
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * 显示弹出框
     */
    private void showPop(int layoutId) {
        // A new popup is built on every call. This activity is passed as the view listener, and
        // getChildView wires the buttons for the given layout.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // A negative y offset of popup height plus bar height moves the drop-down up, so the popup
        // opens above the bottom action bar.
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    /**
     * Returns true only when endTime is strictly later than startTime, both parsed as yyyy-MM-dd.
     * Equal dates return false, and a parse failure is logged and also returns false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        boolean b = false;
        try {
            Date d1 = sdf.parse(endTime);//结束时间
            Date d2 = sdf.parse(startTime);//开始时间
            if (d1.getTime() > d2.getTime()) {
                b = true;
            } else {
                b = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Wires buttons inside the popup layouts that showPop builds; layouts other than popup_more
     * and popup_uploading are left as they are.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                // Same as the save-as-draft bar button, throttled the same way but without the
                // logged-in check that onClick does.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(SubjectUpActivity.this, "点击速度过快，请休息一会");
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
                // Recall from the popup sends the same requests as showChDialog, but without a
                // confirmation dialog.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> parmas = new HashMap<>();
                            parmas.put("recordId", recordId);
                            parmas.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(parmas);//撤回
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> parmas = new HashMap<>();
                            parmas.put("recordId", recordId);
                            parmas.put("activityId", actId);
                            parmas.put("userId", String.valueOf(getUpUserInfo().getId()));//）: 用户ID
                            parmas.put("procInsId", getIntent().getStringExtra("traceId"));

                            getmPresenter().callBackProcess(parmas);//撤回
                        }
                    }
                });

                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After opening the trace page the popup is dismissed so it is not left
                        // over the form on return.
                        DetailWebViewActivityTwo.launch(SubjectUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(SubjectUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                break;
            // Same three sources and request codes as fjDialog, with the popup dismissed instead
            // of the dialog.
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);

                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {

                            Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                            target.setType("*/*");   //任意类型，任意后缀
                            target.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(target, "请选择文件"), 108);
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
            default:
                break;
        }
    }

    /**
     * Creates a timestamp-named .jpg under the image folder of Tools.getSDPath and asks the camera
     * app to write the photo there, returning through request 100.
     */
    private void openCamera() {
        // tempFile is kept in a field, and saved in onSaveInstanceState, because the camera result
        // carries no path; case 100 reads this file.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // 通过FileProvider创建一个content类型的Uri，进行封装
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //第二个参数为 包名.fileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Older versions fall through to here with a plain file Uri.
        startActivityForResult(intent, 100);
    }

    /**
     * Handles picker and camera results: 100 camera, 101 gallery, 108 any file, 109 user
     * selection. Cancelled results are ignored, and other request codes do nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100://拍照
                if (resultCode == RESULT_OK) {
                    // The camera result has no data Uri, so the path comes from tempFile, which
                    // must be non-null here.
                    Uri uri = Uri.fromFile(tempFile);

                    if (uri == null) {
                        return;
                    }

                    // Name and size are captured before the upload starts, so showFinalFile can
                    // pair them with the returned url.
                    String path = Tools.getPath(context, uri);
                    File cFile = new File(path);
                    tempAttachmentNames = cFile.getName();
                    tempAttachmentSizes = cFile.length();
                    // The loading prompt is shown through the handler before the upload call, on
                    // the same path the result message uses.
                    mHandler.sendEmptyMessage(UPLOADING);

                    if (getUpUserInfo() != null) {
                        // Photos are stored under the key "<userId>_<millis>.jpg". The callback
                        // posts the url, or "" on failure, to mHandler, which adds the attachment
                        // on the handler's thread.
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = url;
                            mHandler.sendMessage(message);
                        });
                    }

                }
                break;
            case 101://选择图片
                if (resultCode == RESULT_OK) {
                    Uri uriup = data.getData();
                    if (uriup == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uriup);
                    File cFile = new File(path);
                    tempAttachmentNames = cFile.getName();
                    tempAttachmentSizes = cFile.length();

                    mHandler.sendEmptyMessage(UPLOADING);

                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = url;
                            mHandler.sendMessage(message);
                        });
                    }

                }
                break;
            case 108://选择附件
                if (resultCode == RESULT_OK) {
                    Uri uriup = data.getData();
                    if (uriup == null) {
                        return;
                    }
                    // FileHelper may be unable to turn a document Uri into a path; a null path
                    // stops the upload with an alert.
                    String path = FileHelper.getFileAbsolutePath(context, uriup);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    File cFile = new File(path);
                    tempAttachmentNames = cFile.getName();
                    tempAttachmentSizes = cFile.length();
                    mHandler.sendEmptyMessage(UPLOADING);

                    // Files from the document picker keep their own file name as the upload key,
                    // and no user check is made here, unlike the image cases.
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, url -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = url;
                        mHandler.sendMessage(message);
                    });

                }
                break;
            case 109://重新选择
                if (resultCode == RESULT_OK) {//返回的userID
                    // Stores the names and ids returned by the user selector launched from the
                    // userNames field.
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }

    }


    /**
     * Adds the just-uploaded file from the temp fields to uploadFiles, then rebuilds the
     * attachment strings and refreshes the list.
     */
    private void showFinalFile() {
        UploadFile uploadFile = new UploadFile();
        uploadFile.setAttachmentUrls(tempAttachmentUrls);
        uploadFile.setAttachmentNames(tempAttachmentNames);
        uploadFile.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadFile);
        // The list is never empty right after the add, so the visible branch always runs here.
        if (uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            // Only files without a resource id are joined. For example, a saved draft file at
            // index 0 plus a new upload "u2" gives attachmentUrls ",u2", and startProcessInstance
            // strips the comma before sending.
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                    attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                    attachmentSizes = i == 0 ? "" + uploadFiles.get(i).getAttachmentSizes() : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                }
            }
        } else {
            rvUploadFiles.setVisibility(View.GONE);
            uploadFileTitle.setVisibility(View.GONE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
        }

        // The adapter already holds this list, so it only needs to be told the data changed.
        mUploadFilesAdapter.notifyDatas();
    }


}
