/*
 * Shows a notice-release form and moves it through a workflow backend through NoticePresent. The
 * launchType extra picks the mode: new, draft, started, handled, to-do, all or re-edit. initData
 * reads the extras that mode needs and sends the matching presenter request. The public entry
 * points setDeptList and initDefautData then fill the form fields, the department list and the
 * button layout. Submitting or saving goes through startProcessInstance, and approving or
 * rejecting through completeTask. Both read the form rows plus the shared nodeId, deptId,
 * delResIds and comma-joined attachment strings, which the upload flow (onActivityResult,
 * mHandler, showFinalFile) keeps up to date.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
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
import com.elritia.cloud.beijing.present.mine.NoticePresent;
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

public class NoticeActivity extends BaseActivity<NoticePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Activity id from the "actId" extra. It is sent only by the recall request in handled mode.
     * getStringExtra can turn it back to null when the extra is absent.
     */
    private String actId = "";
    /**
     * Only nodeId has an initializer here; the other ids stay null until initData or
     * initDefautData assigns them, and a HashMap request accepts those nulls. nodeId starts as an
     * empty string, so the switch in completeTask never sees null. It is later overwritten by each
     * formConfigs entry that matches a form row, and its final value decides which approval node's
     * fields completeTask sends.
     */
    private String procDefId, recordId, taskId, deploymentId, deptId, LAUNCHTYPE, nodeId = "";

    /**
     * Form rows found by id in initView. startProcessInstance sends their displayed text as the
     * request fields, and initDefautData fills them from process data.
     */
    private NormalProgressItem applyTime;
    private NormalProgressItem name;
    private NormalProgressItem deptName;
    private NormalProgressItem notifyReleaseName;
    private NormalProgressItem notifyReleaseDesc;
    private NormalProgressItem deptComm;
    private NormalProgressItem centralLeaderComm;
    private NormalProgressItem officeRoomComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem nextStep;
    private NormalProgressItem userNames;
    private NormalProgressItem notifyType;
    private NormalProgressItem comment;

    private TextView tvBack;
    private TextView tvTitle;
    /**
     * tvNext is the submit action; agree, end and disagree are the approval actions. Their
     * visibility is set per mode in initData and changed again in initDefautData when node configs
     * arrive.
     */
    private TextView tvNext, btnAgree, btnEnd, btnDisagree;

    /**
     * proContainer holds the form rows that initDefautData scans by field id. auditingContainer
     * holds the next-step and comment area. The two upload and more entries open popups anchored
     * to the bottom bar.
     */
    private LinearLayout proContainer, auditingContainer, askForLeaveUploading, askForLeaveUpMore;
    private String[] ids;

    private TextView uploadFileTitle;
    private RecyclerView rvUploadFiles;

    /**
     * Department picker entries, each formatted as "name#id", for example "Sales#12".
     * showDeptDialog splits on '#', so the name part must not itself contain '#'.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Current wheel selection in the department dialog. It is preset to the first entry each time
     * the dialog opens.
     */
    private String sText = "";
    /**
     * Comma-joined URLs, names and sizes of the attachments that have no resource id, which are
     * sent by startProcessInstance. They are rebuilt from uploadFiles whenever that list changes.
     * They can start with a comma when the first files are skipped, and startProcessInstance
     * strips that comma.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "";
    /**
     * The latest popup from showPop. The upload and more menus share this field, so one showing
     * menu keeps the other from opening. It stays null until the first popup opens.
     */
    private CommonPopupWindow popupWindow;
    private BottomDialog bottomDialog;
    private LinearLayout Goabroad_bottom_layout;
    /**
     * Details of the file currently being uploaded. onActivityResult sets the name and size before
     * the upload starts, and mHandler sets the URL when it finishes. showFinalFile then combines
     * them into one UploadFile. Every upload option in the popup resets them first.
     */
    private String tempAttachmentUrls = "", tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Used only by compareDateTime. The pattern has no time of day, so two values on the same day
     * compare as not later.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private PromptDialog dialog;
    /**
     * Message codes for mHandler. UPLOADING shows the loading prompt; UPLOAD_FINISH carries the
     * resulting URL in msg.obj.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera writes to tempFile while this activity may be destroyed. Saving its absolute
        // path lets initData rebuild it, so the request-100 branch of onActivityResult can still
        // find the photo after recreation.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Restores the camera file path before anything else. Without it, tempFile would be null
        // when a camera result arrives after recreation.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run before the switch below. It reads the launchType extra into LAUNCHTYPE
        // and binds every view the cases touch. If the extra is missing, LAUNCHTYPE is null and
        // the equals call inside initView throws.
        initView();
        // While the soft keyboard is up, the listener hides the bottom action bar; it shows the
        // bar again when the keyboard closes.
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
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        // Each mode reads different extras and sends a different presenter request. In to-do mode
        // the task id arrives in the "procDefId" extra and the record id in "deploymentId", so
        // callers of launch must put them in those slots. Visibility set here is only a starting
        // point: initDefautData changes it again from editType, the mode and the node configs.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "13");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // A new form is started from the deployment and process definition ids with process
            // type 13. Every other mode loads an existing record by its id.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType", "13");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            // Re-edit sends the record id under the key "recordId" to toEditProc, while the
            // read-only modes send it as "id".
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
        }
        // Requested in every mode, after the mode-specific request. sqbmDatas stays empty until
        // setDeptList runs, and until then the department dialog shows the network failure alert.
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");
    }

    /**
     * Appends one "name#id" entry per department to sqbmDatas without clearing it first, so a
     * second call adds duplicates. The id goes through DecimalFormat("0") and parseInt: a numeric
     * id parsed as a double, such as 12.0, becomes "12", while a non-numeric departmentId makes
     * format throw. Only a new form takes a default, the first department. With exactly one
     * department the row is also locked and its arrow hidden. In new mode an empty list makes
     * get(0) throw.
     */
    public void setDeptList(List<HashMap<String, Object>> deptInfo) {
        for (int i = 0; i < deptInfo.size(); i++) {
            sqbmDatas.add(deptInfo.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(deptInfo.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(deptInfo.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptInfo.get(0).get("departmentId"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(deptInfo.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptInfo.get(0).get("departmentId"))) + "";
            }
        }
    }

    /**
     * Binds the views and listeners, builds the attachment list, and reads LAUNCHTYPE. initData
     * calls it first, before any mode-specific work.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        // Submit starts visible with this label. The modes and editType "check" hide it later
        // where no submit applies.
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = findViewById(R.id.agree);
        btnEnd = findViewById(R.id.end);
        btnDisagree = findViewById(R.id.disagree);

        tvTitle.setText("通知发布");

        btnAgree.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        uploadFileTitle = findViewById(R.id.uploadFileTitle);

        Goabroad_bottom_layout = findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the same uploadFiles list object, so any change to that list
        // only shows after notifyDataSetChanged or notifyDatas.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Attachments can be removed only in draft and new modes. In the other modes no child
        // click listener is registered, so the remove control does nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, a removed attachment that was already saved carries its resource
                    // id in the view tag. The tag is appended to delResIds, comma-separated.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // After removal, the joined strings are rebuilt from the remaining files.
                    // Files with a resource id are skipped, because they are already stored and
                    // are tracked through delResIds once removed. The first-item test uses the
                    // list index, so skipped leading files leave one leading comma: [saved A, new
                    // B, new C] gives ",B,C". startProcessInstance then trims this to "B,C".
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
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

        // Tapping an attachment opens its URL in the in-app web view, in every mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(NoticeActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        notifyReleaseName = findViewById(R.id.notifyReleaseName);
        notifyReleaseDesc = findViewById(R.id.notifyReleaseDesc);
        deptComm = findViewById(R.id.deptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        centralLeaderComm = findViewById(R.id.centralLeaderComm);
        officeRoomComm = findViewById(R.id.officeRoomComm);
        nextStep = findViewById(R.id.nextStep);
        userNames = findViewById(R.id.userNames);
        comment = findViewById(R.id.comment);
        notifyType = findViewById(R.id.notify_type);
        notifyType.setRadioButtonText("对外通知", "对内通知");
        // The inner fieldInfo TextView is passed in, so the confirmed choice is written straight
        // into the next-step row.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextStepDialog((TextView) v.findViewById(R.id.fieldInfo));
            }
        });
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user selector with process type 13 and the current next-step label.
                // onActivityResult takes a returned selection under request code 109 and stores it
                // in selectedUsersId.
                NormalSelectActivity.launch(NoticeActivity.this,"13",null,null,null,null, nextStep.getTexts());
            }
        });
    }

    /**
     * Next-step choices. initDefautData fills them only for node usertask2 on the manageLeaderComm
     * row. Elsewhere the list stays empty, and showNextStepDialog shows the network failure alert
     * instead of opening.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    private String oText = "";

    /**
     * Shows a wheel of the oDatas options in a non-cancelable dialog. oText is preset to the first
     * item, so confirming without scrolling picks the first option. Cancel leaves the row
     * unchanged.
     */
    private void showNextStepDialog(TextView tvView) {
        if (oDatas.size() > 0) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = dialogView.findViewById(R.id.wheelview);
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
            oText = oDatas.get(0);
            Button btn = dialogView.findViewById(R.id.btn);
            Button btn2 = dialogView.findViewById(R.id.btn2);
            TextView tv = dialogView.findViewById(R.id.title);
            tv.setText("下一步");
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(oText);
                    // The office-handling option hides the user picker, and completeTask sends no
                    // user ids for that route; any other option shows the picker. In both cases
                    // the previous user selection is cleared, so users picked for one route are
                    // not sent with another.
                    if (oText.equals("办公室办理")) {
                        userNames.setVisibility(View.GONE);
                    } else {
                        userNames.setVisibility(View.VISIBLE);
                    }
                    userNames.setTexts("");
                    selectedUsersId="";
                    loadingDialog.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            // The dialog content is sized to the full device width and height.
            loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    /**
     * Packs the five values as string extras. traceId is later read as the process instance id by
     * recall, the trace page and the execution view. actId is read only in the all, handled,
     * started and re-edit modes.
     */
    public static void launch(Activity context, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(context)
                .to(NoticeActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public NoticePresent getmPresenter() {
        // Builds a new NoticePresent bound to this activity on each call; no instance is kept in a
        // field here.
        return new NoticePresent(this);
    }

    /**
     * Fills the form from a process data map. editType "new" hides the approval area, and "check"
     * also hides submit. The mode switch reads values either straight from the map (started, all,
     * handled, draft) or from its nested procRecord map (re-edit, to-do). After that, formConfigs
     * sets the read-only flag of each row and nodeId, and for some nodes reshapes the approval
     * buttons.
     */
    public void initDefautData(HashMap<String, Object> procData) {
        if (procData.get("editType") != null) {
            String editType = procData.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
        // Cases fall through. Started, all and handled hide the upload entry and then run the
        // draft branch. Re-edit takes its department from procRecord and then continues into the
        // to-do branch. A new form only gets the server's applyTime plus the user's real name, or
        // the nickname when the real name is null.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW":
                applyTime.setTexts(procData.get("applyTime").toString());
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                break;
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                askForLeaveUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG":
                // The editable-field loop starts at child index 5, so the first five children of
                // proContainer keep their read-only state. Every later NormalProgressItem must
                // return a non-null field id, because equals is called on it. The click listeners
                // set here only read the tag.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // 草稿中除审批意见外的字段均可编辑
                    for (int j = 5; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            final NormalProgressItem targetProgress = ((NormalProgressItem) proContainer.getChildAt(j));
                            if (!targetProgress.getFieldId().equals("deptComm") && !targetProgress.getFieldId().equals("jjComm")
                                    && !targetProgress.getFieldId().equals("officeComm")
                                    && !targetProgress.getFieldId().equals("hrComm")
                                    && !targetProgress.getFieldId().equals("manageLeaderComm")
                                    && !targetProgress.getFieldId().equals("partyDeptComm")
                                    && !targetProgress.getFieldId().equals("chiefLeaderComm")
                                    && !targetProgress.getFieldId().equals("hrLeaderComm")
                                    && !targetProgress.getFieldId().equals("managerHrLeaderComm")
                                    && !targetProgress.getFieldId().equals("managerChiefLeaderComm")) {
                                targetProgress.setReadOnly("0");
                            }
                            final EditText target = (EditText) targetProgress.findViewById(R.id.fieldInfo);
                            targetProgress.setTag(targetProgress.getFieldId());
                            targetProgress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String key = (String) v.getTag();
                                }
                            });
                        }
                    }
                }
                // Each value is applied only when its key is present, so a missing key leaves the
                // row as the layout or an earlier step set it.
                if (procData.get("applyTime") != null) {
                    applyTime.setTexts(procData.get("applyTime").toString());
                }
                if (procData.get("deptId") != null) {
                    // A numeric deptId such as 12.0 is formatted to "12"; any other value is taken
                    // through toString.
                    deptId = procData.get("deptId") instanceof Number ? new DecimalFormat("0").format(procData.get("deptId")) : procData.get("deptId").toString();
                }
                if (procData.get("name") != null) {
                    name.setTexts(procData.get("name").toString());
                }
                if (procData.get("deptName") != null) {
                    deptName.setTexts(procData.get("deptName").toString());
                }
                if (procData.get("notifyReleaseName") != null) {
                    notifyReleaseName.setTexts(procData.get("notifyReleaseName").toString());
                }
                if (procData.get("notifyReleaseDesc") != null) {
                    notifyReleaseDesc.setTexts(procData.get("notifyReleaseDesc").toString());
                }
                if (procData.get("deptComm") != null) {
                    deptComm.setTexts(procData.get("deptComm").toString());
                }
                if (procData.get("centralLeaderComm") != null) {
                    centralLeaderComm.setTexts(procData.get("centralLeaderComm").toString());
                }
                if (procData.get("officeRoomComm") != null) {
                    officeRoomComm.setTexts(procData.get("officeRoomComm").toString());
                }
                if (procData.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(procData.get("manageLeaderComm").toString());
                }
                if (procData.get("notifyType") != null) {
                    notifyType.setAgree(procData.get("notifyType").toString());
                }
                // Attachments load only when names, sizes and URLs are all present.
                // attachmentResIds must then also be present, with at least as many entries as
                // there are names. Every file gets size 0. Example: names "a.pdf,b.jpg", URLs
                // "u1,u2" and resIds "7,8" give two files with resource ids 7 and 8. An empty
                // names string splits into one blank entry, which the empty check drops.
                if (procData.get("appAttachmentNames") != null && procData.get("attachmentSizes") != null && procData.get("appAttachmentUrls") != null) {
                    String[] appAttachmentNames = procData.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = procData.get("appAttachmentUrls").toString().split(",");
                    procData.get("attachmentSizes").toString().split(",");
                    String[] attachmentResIds = procData.get("attachmentResIds").toString().split(",");
                    // Names and URLs are paired by index, so unequal counts load no attachments at
                    // all.
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(appAttachmentNames[i]);
                            uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(attachmentResIds[i]);
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }
                        // These files carry resource ids, so the joined strings are not rebuilt
                        // here; those strings hold only files without an id. When every entry was
                        // blank, the list is hidden and the strings are reset.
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
            case "LAUNCHTYPE_AGAIN_DEIT":
                // The re-edit department id goes through DecimalFormat and parseInt, so it must be
                // numeric: 12.0 becomes "12". The deptName row is filled here too, and the to-do
                // branch below refills it.
                if (procData.get("procRecord") != null) {
                    LinkedTreeMap map1 = (LinkedTreeMap) procData.get("procRecord");
                    if (map1 != null) {
                        if (map1.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(map1.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(map1.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (map1.get("deptName") != null) {
                            deptName.setTexts(map1.get("deptName").toString());
                        }
                    }
                }
                // 继续加载流程记录
            case "LAUNCHTYPE_DAIBAN":
                // Shared by to-do and re-edit. deptId was already set for re-edit above, so the
                // check below skips it for that mode.
                if (procData.get("procRecord") != null) {
                    LinkedTreeMap map1 = (LinkedTreeMap) procData.get("procRecord");
                    if (map1 != null) {
                        // applyTime, name, notifyReleaseName and notifyReleaseDesc must all be
                        // present in procRecord. Calling toString on a missing key throws.
                        applyTime.setTexts(map1.get("applyTime").toString());
                        name.setTexts(map1.get("name").toString());
                        if (!LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                            if (map1.get("deptId") != null && !TextUtils.isEmpty(map1.get("deptId").toString())) {
                                deptId = map1.get("deptId") instanceof Number ? new DecimalFormat("0").format(map1.get("deptId")) : map1.get("deptId").toString();
                            } else {
                                deptId = "";
                            }
                        }
                        if (map1.get("deptName") != null) {
                            deptName.setTexts(map1.get("deptName").toString());
                        }
                        // notifyReleaseName and notifyReleaseDesc must be present. The four
                        // approval comments default to empty text when absent.
                        notifyReleaseName.setTexts(map1.get("notifyReleaseName").toString());
                        notifyReleaseDesc.setTexts(map1.get("notifyReleaseDesc").toString());
                        deptComm.setTexts(map1.get("deptComm") == null ? "" : map1.get("deptComm").toString());
                        manageLeaderComm.setTexts(map1.get("manageLeaderComm") == null ? "" : map1.get("manageLeaderComm").toString());
                        centralLeaderComm.setTexts(map1.get("centralLeaderComm") == null ? "" : map1.get("centralLeaderComm").toString());
                        officeRoomComm.setTexts(map1.get("officeRoomComm") == null ? "" : map1.get("officeRoomComm").toString());
                        if (map1.get("notifyType") != null) {
                            notifyType.setAgree(map1.get("notifyType").toString());
                        }
                        // Files loaded here get no resource id, so all of them are joined into the
                        // attachment strings, starting at index 0 with no leading comma. A later
                        // submit or save from this screen therefore sends them again. Example:
                        // names "a,b" and URLs "u1,u2" give attachmentUrls "u1,u2" and
                        // attachmentSizes "0,0".
                        if (map1.get("appAttachmentNames") != null && map1.get("attachmentSizes") != null && map1.get("appAttachmentUrls") != null) {
                            String[] appAttachmentNames = map1.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = map1.get("appAttachmentUrls").toString().split(",");
                            map1.get("attachmentSizes").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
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
        }
        // Each config entry is matched to the rows by fieldId. A match sets the row's read-only
        // flag (a readonly of 1.0 formats to "1") and its tag, and overwrites nodeId. nodeId
        // therefore ends as the node of the last matching entry. The node checks below run once
        // per match, not once per config list.
        if (procData.get("formConfigs") != null) {
            ArrayList resArrList = (ArrayList) procData.get("formConfigs");
            if (resArrList != null) {
                for (int i = 0; i < resArrList.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            final NormalProgressItem targetProgress = ((NormalProgressItem) proContainer.getChildAt(j));
                            if (((LinkedTreeMap) resArrList.get(i)).get("fieldId").equals(targetProgress.getFieldId())) {
                                nodeId = ((LinkedTreeMap) resArrList.get(i)).get("nodeId").toString();
                                targetProgress.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) resArrList.get(i)).get("readonly")));
                                targetProgress.setTag(((LinkedTreeMap) resArrList.get(i)).get("fieldId"));
                                // usertask2 on the manageLeaderComm row shows the approval area
                                // with a next-step choice of office handling or main-leader
                                // approval. It defaults to office handling, which keeps the user
                                // picker hidden, and makes the comment row editable.
                                if (((LinkedTreeMap) resArrList.get(i)).get("fieldId").equals("manageLeaderComm") && nodeId.equals("usertask2")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    userNames.setVisibility(View.GONE);
                                    oDatas.clear();
                                    oDatas.add("办公室办理");
                                    oDatas.add("主要领导审批");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("办公室办理");
                                } else if (nodeId.equals("usertask3")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    btnAgree.setText("办理");
                                    btnDisagree.setVisibility(View.GONE);
                                    btnEnd.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {
                                    // usertask4 relabels agree and hides disagree and end.
                                    // completeTask takes this node's opinion from the
                                    // officeRoomComm row.
                                    btnAgree.setText("办结");
                                    btnDisagree.setVisibility(View.GONE);
                                    btnEnd.setVisibility(View.GONE);
                                }
                                final EditText target = (EditText) targetProgress.findViewById(R.id.fieldInfo);
                                targetProgress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String key = (String) v.getTag();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // The department row opens the picker only in re-edit, new and draft modes. In the other
        // modes tapping it does nothing here.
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
     * Uses the same wheel dialog as showNextStepDialog. Confirming writes the part before '#' into
     * the row and the part after it into deptId, so "Sales#12" sets deptId to "12". Cancel changes
     * nothing. When sqbmDatas is still empty, the network failure alert is shown instead.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = dialogView.findViewById(R.id.wheelview);
            TextView tv = dialogView.findViewById(R.id.title);
            tv.setText("申请部门");
            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = dialogView.findViewById(R.id.btn);
            Button btn2 = dialogView.findViewById(R.id.btn2);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Action 0 submits and action 1 saves a draft. Only submit checks that the title and
     * description are non-empty, returning with an alert otherwise. Draft and re-edit submits send
     * recordId instead of subType "submit". A draft save adds recordId only in draft mode, so
     * saving a new form creates a record. Both actions then send the same field set through the
     * same presenter call.
     */
    public void startProcessInstance(int action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "13");
        switch (action) {
            case 0:   //提交申请
                if (Tools.isEmpty(notifyReleaseName.getTexts())) {
                    showAlert("请输入通知标题");
                    return;
                }
                if (Tools.isEmpty(notifyReleaseDesc.getTexts())) {
                    showAlert("请输入通知描述");
                    return;
                }
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            case 1:  //暂存草稿
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
        }
        // Rows are sent as displayed text. deptId comes from the picker, the department list or
        // the process data, and stays null if none of them set it.
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("notifyReleaseName", notifyReleaseName.getTexts());
        params.put("notifyReleaseDesc", notifyReleaseDesc.getTexts());
        params.put("deptComm", deptComm.getTexts());
        params.put("centralLeaderComm", centralLeaderComm.getTexts());
        params.put("officeRoomComm", officeRoomComm.getTexts());
        params.put("manageLeaderComm", manageLeaderComm.getTexts());
        // Only one leading comma is removed. The rebuild loops produce at most one, when the first
        // files in uploadFiles have resource ids: ",B,C" becomes "B,C". The trimmed value is also
        // stored back in the field.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll removes every occurrence of AmazonConfig.AMAZON_URL from the joined URLs
        // before sending, reading that constant as a regular expression.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        // Comma-joined resource ids of stored attachments removed in draft mode. It stays empty in
        // other modes.
        params.put("delResIds", delResIds);
        params.put("userName", getUserInfo().getNickname());
        // A radio value of "1" is sent as "1"; anything else, including no choice, is sent as "2".
        if (notifyType.getAgree().equals("1")) {
            params.put("notifyType", "1");
        } else {
            params.put("notifyType", "2");
        }
        if (action != 1) {
            getmPresenter().startProcessInstance(params);
        } else if (action == 1) {
            getmPresenter().startProcessInstance(params);
        }
    }

    public void setDeptName(String deptName) {
        // The displayed department is replaced and deptId cleared. A submit that follows sends an
        // empty deptId unless a department is picked again.
        this.deptName.setTexts(deptName);
        this.deptId = "";
    }
    @Override
    public void onClick(View v) {
        // Agree passes action 1, disagree 2 and end 3 to completeTask, and submit passes 0 to
        // startProcessInstance. All four go through Tools.isFastClick, which shows a toast instead
        // of acting when taps come too quickly. Back hides the keyboard before finishing.
        switch (v.getId()) {
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);
                }
                break;
            case R.id.end:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(3);
                }
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(2);
                }
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }
                break;
            case R.id.tv_back:
                showKeyboard(false);
                NoticeActivity.this.finish();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.ask_for_leave_uploading:
                openUploadingPop();
                break;
        }
    }

    /**
     * Builds the task request from taskId, recordId and nodeId. Actions 1 and 3 count as approval
     * for the base result and comment, and 2 counts as rejection. Each node then adds its own
     * opinion field with the signature sp appended, plus its own result and time. An unknown or
     * empty nodeId sends only the base fields.
     */
    private void completeTask(int action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        // Current time as text from Tools.timeStamp2Date with an empty format argument. It is used
        // both in the signature and in each node's time field.
        String datetime = Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "");
        params.put("result", (action == 1 || action == 3) ? "1" : "2");
        params.put("comment", (action == 1 || action == 3) ? "同意" : "驳回");
        if (notifyType.getAgree().equals("1")) {
            params.put("notifyType", "1");
        } else {
            params.put("notifyType", "2");
        }
        // Signature appended to every stored opinion: four spaces, nickname, four spaces, time,
        // CRLF. Approving at usertask1 with an empty department comment stores "同意" followed by "
        // N    T\r\n", where N is the nickname and T the time.
        String sp = "    " + getUserInfo().getNickname() + "    " + datetime + "\r\n";
        switch (nodeId) {
            case "usertask1":
                // 部门领导意见
                params.put("deptComm", ((action == 1 || action == 3) ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())) + sp);
                params.put("comment", (action == 1 || action == 3) ? (Tools.isEmpty(deptComm.getTexts())?"同意":deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts())?"驳回":deptComm.getTexts()));
                params.put("deptResult", (action == 1 || action == 3) ? "1" : "2");
                params.put("deptSubjectTime", datetime);
                if (action == 3) {
                    params.put("inputCondition", "isEnd");
                    params.put("nextStep", "true");
                }
                break;
            case "usertask2":
                // 分管领导审核意见
                params.put("manageLeaderComm", manageLeaderComm.getTexts() + ((action == 1 || action == 3) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + sp);
                params.put("comment", (action == 1 || action == 3) ? (Tools.isEmpty(comment.getTexts())?"同意":comment.getTexts()) : (Tools.isEmpty(comment.getTexts())?"驳回":comment.getTexts()));
                params.put("manageLeaderResult", (action == 1 || action == 3) ? "1" : "2");
                params.put("manageLeaderSubjectTime", datetime);
                params.put("editableField", "manageLeaderComm");
                params.put("nextStep", "true");
                if (nextStep.getTexts().equals("主要领导审批")) {
                    params.put("inputCondition", "no");
                    if(Tools.isEmpty(selectedUsersId)){
                        showAlert("请选择下一步办理人");
                        return;
                    }
                    params.put("nextUserIds", selectedUsersId);
                }else if(nextStep.getTexts().equals("办公室办理")){
                    params.put("inputCondition", "yes");
                }
                if (action == 3) {
                    params.put("inputCondition", "isEnd");
                }
                break;
            case "usertask3":
                // In this node only action 1 gives the approval wording and result 1. The opinion
                // from the comment row is appended to the existing centralLeaderComm text.
                params.put("centralLeaderComm", centralLeaderComm.getTexts() + ((action == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + sp);
                params.put("comment", (action == 1) ? (Tools.isEmpty(comment.getTexts())?"同意":comment.getTexts()) : (Tools.isEmpty(comment.getTexts())?"驳回":comment.getTexts()));
                params.put("centralLeaderResult", (action == 1) ? "1" : "2");
                params.put("centralLeaderSubjectTime", datetime);
                break;
            case "usertask4":
                // The office opinion comes from the officeRoomComm row itself, not the comment
                // row, and replaces the stored text.
                params.put("officeRoomComm", ((action == 1) ? (Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts()) : (Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts())) + sp);
                params.put("comment", (action == 1) ? (Tools.isEmpty(officeRoomComm.getTexts())?"同意":officeRoomComm.getTexts()) : (Tools.isEmpty(officeRoomComm.getTexts())?"驳回":officeRoomComm.getTexts()));
                params.put("officeRoomResult", (action == 1) ? "1" : "2");
                params.put("officeRoomSubjectTime", datetime);

                break;
        }
        // Approval and End go to completeTask; disagree goes to rejectProcess.
        if (action == 1 || action == 3) {
            getmPresenter().completeTask(params);
        }else{
            getmPresenter().rejectProcess(params);
        }
    }
    /**
     * Shows the message and finishes 2000 ms later. The no-argument Handler binds to the calling
     * thread's Looper, so this must be called on a thread that has one, such as the main thread.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NoticeActivity.this.finish();
            }
        }, 2000);
    }

    private void openMorePop() {
        // Opens only when no popup is showing. Started and handled modes show trace, view and
        // recall, while draft and new show save. Buttons not named here keep the layout's default
        // visibility.
        if (popupWindow == null || !popupWindow.isShowing()) {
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
    }

    private void openUploadingPop() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            showPop(R.layout.popup_uploading);
        }
    }

    /**
     * Each call builds a fresh popup and stores it in popupWindow, and getChildView wires its
     * buttons for the given layout. showAsDropDown places the popup below the bottom bar; the y
     * offset of minus (popup height plus bar height) lifts it so its bottom meets the top of the
     * bar.
     */
    private void showPop(@LayoutRes int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)  //设置 CommonPopupWindow View
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)  //待指定的宽高
                .setViewOnclickListener(this)  //设置子View点击事件监听器
                .setOutsideTouchable(true)  //设置Pop外部是否可触摸
                .create();
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0,
                -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }
    /**
     * 判断结束日期是否晚于开始日期
     *
     * @param startDateTime 开始时间
     * @param endDateTime   结束时间
     * @return 结束日期晚于开始日期时返回 true
     */
    private boolean compareDateTime(String startDateTime, String endDateTime) {
        // Equal dates return false. If either string fails to parse, the stack trace is printed
        // and false is returned.
        boolean flag = false;
        try {

            Date endDate = sdf.parse(endDateTime);
            Date startDate = sdf.parse(startDateTime);
            if (endDate.getTime() > startDate.getTime()) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            // Any MIME type is accepted, and CATEGORY_OPENABLE limits the choice
                            // to content that can be opened as a stream.
                            intent.setType("*/*");//任意类型的文件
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
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(photo, "请选择图片"), 101);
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
            case R.layout.popup_more:
                // Save-as-draft calls startProcessInstance(1) behind the same fast-click guard as
                // the other actions.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(NoticeActivity.this, "点击速度过快，请休息一会");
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
                        // Recall depends on the mode. Started mode stops the whole process by
                        // record id and traceId. Handled mode calls back its own step using actId
                        // and the current user. Other modes send nothing.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(params);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("activityId", actId);
                            params.put("userId", String.valueOf(getUserInfo().getId()));
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(params);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the trace page, built from procDefId and traceId, in the in-app
                        // web view.
                        DetailWebViewActivityTwo.launch(NoticeActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(NoticeActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Comma-joined resource ids of stored attachments removed in draft mode. The separator is
     * added only when the string is already non-empty, so removing ids 7 and then 8 gives "7,8"
     * with no leading comma.
     */
    private String delResIds = "";

    /**
     * The photo file is named by the current milliseconds and placed in the image folder under
     * Tools.getSDPath, which Tools.checkDirPath receives.
     */
    private void openCamera() {
        // The photo path is held in this field, kept across recreation by onSaveInstanceState, and
        // onActivityResult reads it back under request code 100.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //兼容版本处理，因为 Android 7.0 上 ，不能直接把拍摄的图片路径传给其它的 APP，否则报错。所以要创建一个 FileProvider。通过内容提供者的方式来获取拍摄的图片。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The write grant lets the camera app write into the content URI.
            // FileProvider.getUriForFile throws if no provider with this authority covers the
            // file's folder.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100); // 参数常量为自定义的request code, 在取返回结果时有用
    }

    private File tempFile;
    /**
     * User ids chosen in the selector (request 109). completeTask requires them on the usertask2
     * main-leader route, and any next-step change clears them.
     */
    private String selectedUsersId = "";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:  // 拍照上传
                if (resultCode == RESULT_OK) {
                    // The camera result is read from tempFile rather than the intent data, because
                    // the photo was written to the EXTRA_OUTPUT location given in openCamera.
                    Uri fileUri = Uri.fromFile(tempFile);
                    if (fileUri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, fileUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = url;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 101:
                //如果是直接从相册获取
                if (resultCode == RESULT_OK) {
                    // A gallery pick returns its content URI in the intent data, and Tools.getPath
                    // resolves it to a file path.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = url;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    // When FileHelper cannot resolve the URI to a path, an alert is shown and
                    // nothing is uploaded.
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, url -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = url;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 109:
                if (resultCode == RESULT_OK) {
                    // Stores the names and ids returned by the user selector. The names are shown
                    // in the userNames row, and the ids are kept for completeTask.
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the uploaded file, built from the temp URL, name and size with no resource id, then
     * rebuilds the joined strings the same way as the removal listener. Example: with a stored
     * file A loaded first and a new upload B, attachmentUrls becomes ",B", which
     * startProcessInstance trims to "B".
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

    private UploadFilesAdapter mUploadFilesAdapter;
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so upload results are handled there.
     * UPLOAD_FINISH with an empty URL shows the failure prompt and adds nothing; any other URL is
     * stored in tempAttachmentUrls, and showFinalFile then adds the file.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = url;
                        showFinalFile();
                    }
                    break;
            }
        }
    };
}
