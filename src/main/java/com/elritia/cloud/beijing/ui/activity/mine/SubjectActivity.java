/*
 * Drives a workflow form screen for declaring a subject. It opens in one of several modes taken
 * from the launchType extra, loads the matching record or template through SubjectPresent, and
 * fills NormalProgressItem fields from the maps passed to initDefautData and setDeptList.
 * Attachments come from a file chooser, the gallery or the camera and go to an upload call whose
 * URL returns through mHandler. Each is then added to uploadFiles and folded into comma-joined
 * url, name and size strings that startProcessInstance sends. In the pending-task mode,
 * formConfigs set nodeId, which decides which approval controls are shown and which fields
 * completeTask posts. initView must run before anything reads LAUNCHTYPE, because it is assigned
 * there.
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
import com.elritia.cloud.beijing.present.mine.SubjectPresent;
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
 * Serves as the presenter's view and as the click listener for its own header and bottom buttons.
 * Through CommonPopupWindow.ViewInterface, getChildView is handed each inflated popup layout so
 * its buttons can be wired.
 */
public class SubjectActivity extends BaseActivity<SubjectPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    private TextView tvBack, tvTitle, tvNext;
    /**
     * Bottom action bar. It is hidden while the soft keyboard is up and serves as the anchor that
     * showPop positions popups above.
     */
    private LinearLayout Goabroad_bottom_layout;
    private CommonPopupWindow popupWindow;
    private TextView uploadFileTitle;
    private LinearLayout askForLeaveUpMore, askForLeaveUploading;

    /**
     * 上传文件
     */
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Backs the attachment list adapter, so every add or remove here must be followed by a notify
     * call. Entries with a nonempty resource id came from a saved record and are skipped when the
     * attachment strings are rebuilt.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    //申请部门对话框
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private BottomDialog bottomDialog;
    /**
     * Holds the department wheel's current item in "name#id" form until the user confirms. It is
     * preset to the first item so that confirming without scrolling still picks a value.
     */
    private String sText = "";
    /**
     * Department id sent with every submission. It is set from the department list, from loaded
     * record data or from the picker, and setDeptName clears it to an empty string.
     */
    private String deptId;
    private String[] ids;
    private LinearLayout proContainer;
    /**
     * LAUNCHTYPE selects the screen mode. In most modes recordId is read from the "deploymentId"
     * extra. In the pending-task mode, taskId comes from the "procDefId" extra. nodeId stays empty
     * until formConfigs assign it, and completeTask branches on it.
     */
    private String procDefId, deploymentId, LAUNCHTYPE, recordId, taskId, actId = "", nodeId = "";
    /**
     * These three strings are parallel comma-joined lists with one position per new attachment.
     * For example, two uploads give "u1,u2", "a.jpg,b.pdf" and "100,2048".
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Comma-separated resource ids of saved attachments that the user removed in draft mode. It is
     * sent with every startProcessInstance call as delResIds.
     */
    private String delResIds = "";
    private TextView btnAgree, btnDisagree;
    private LinearLayout auditingContainer;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 表单字段
     */
    private NormalProgressItem applyTime, name, deptName, subjectDeclarationDesc, subjectDeclarationName, deptComm, centralLeaderComm, officeLeaderComm, manageLeaderComm, comment, nextStep, userNames;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject;
    }

    /**
     * Keeps the camera output path across activity recreation. A result for request 100 arriving
     * after the process was rebuilt can then still locate the photo; initData restores the path
     * before anything else runs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * The steps run in a fixed order: the saved camera file is restored, then initView binds the
     * views and reads LAUNCHTYPE. Only after that can the mode switch pick which presenter request
     * to make. Every mode then also asks for the user's departments.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initView();
        // keyboardEnable lets the bar library resize around the keyboard. The listener hides the
        // bottom bar while the keyboard is shown, so it does not float above the input.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopKeyboard, int keyboardHeight) {
                        if (isPopKeyboard) {
                            Goabroad_bottom_layout.setVisibility(View.GONE);
                        } else {
                            Goabroad_bottom_layout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();
        // Every request carries the user id. Each mode adds its own keys below, and the
        // mode-specific presenter call consumes the map.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", getUserInfo().getId() + "");
        // Switching on a null LAUNCHTYPE would throw, but initView has already called equals on
        // it. An unknown mode matches no case, so only the department request below is made.
        switch (LAUNCHTYPE) {
            // Launched and done records are both read by "id". Their approval buttons, auditing
            // area and submit button are hidden, while the upload and more buttons stay visible.
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // A new form asks initProgress for a template using the deployment and definition ids
            // plus procInsType "14". The submit button stays visible from initView.
            case "LAUNCHTYPE_NEW":
                //新建申请单
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "14");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            // The all-records view is read-only. The bottom bar and more button are hidden, so
            // only the record is loaded and displayed.
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // Draft mode keeps the submit button, so a saved draft can be sent later. recordId is
            // reused by startProcessInstance for both submit and save.
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            // Re-editing sends the record id under "recordId" rather than "id" and loads through
            // toEditProc.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            // Pending-task mode is the only one that shows agree and reject. Uploading and the
            // more menu are hidden here, and the record and task ids feed toCompleteTask.
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "14");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
        }
        //获取主管部门
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");

    }


    /**
     * 申请部门弹窗
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        // Uses the department list as loaded by setDeptList. An empty list means no departments
        // have arrived yet, and then an alert is shown instead of the picker.
        if (sqbmDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);// 这里是获取自定义布局
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheel = (WheelView) view.findViewById(R.id.wheelview);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            wheel.setOffset(2);
            wheel.setItems(sqbmDatas);
            wheel.setSeletion(0);
            // Presetting sText matches the wheel's initial selection of index 0. Without it,
            // confirming straight away would split an empty string and fail on index 1.
            sText = sqbmDatas.get(0);

            Button button = (Button) view.findViewById(R.id.btn);
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Splits the "name#id" entry on '#': part 0 is the label shown and part 1
                    // becomes deptId. For example, "Finance#12" shows "Finance" and sets deptId to
                    // "12".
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
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));// 设置布局
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * Appends one "name#id" entry per department, so each call adds to whatever sqbmDatas already
     * holds.
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            // DecimalFormat("0") renders the numeric id without a fraction before parseInt. For
            // example, 12.0 becomes "12" and the entry becomes "Finance#12".
            sqbmDatas.add(list.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId"))));
        }
        // Only a new form prefills the department, using the first entry. New mode therefore needs
        // at least one department here, since both branches read list.get(0). With exactly one
        // department the field is locked and its arrow hidden.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {//单个所管部门
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
            }
        }
    }

    /**
     * Shared progress dialog. mHandler shows loading, success and failure states on it, and it is
     * also passed to the upload call.
     */
    private PromptDialog dialog;

    /**
     * Binds views, wires click handlers and reads LAUNCHTYPE from the intent. The submit button
     * starts visible and is hidden later by modes that must not submit.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = (TextView) findViewById(R.id.agree);
        btnDisagree = (TextView) findViewById(R.id.disagree);
        tvTitle.setText("议题申报");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        uploadFileTitle = (TextView) findViewById(R.id.uploadFileTitle);
        Goabroad_bottom_layout = (LinearLayout) findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        //底部选择拍照
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        //附件删除
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In draft mode the tapped child's tag, when nonempty, is the saved
                    // attachment's id. It is appended with a comma after the first, so ids "a1"
                    // then "b2" give "a1,b2".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + view.getTag();
                        }
                    }
                    // After the removal the three attachment strings are rebuilt from the
                    // remaining entries that have no resource id. If the first entry is skipped, a
                    // later one is joined as ",u2"; startProcessInstance strips that leading
                    // comma.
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
        // Tapping any attachment opens its URL in the web detail screen, whatever the mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(SubjectActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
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
        // The inner fieldInfo view is passed so the dialog can write the chosen step straight into
        // its text.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextStepDialog(v.findViewById(R.id.fieldInfo));
            }
        });
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(SubjectActivity.this, "14", null, null, null, null, nextStep.getTexts());
            }
        });
    }

    //下一步
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Holds the next-step wheel's pending choice. Like sText, it is preset to the first option.
     */
    private String oText = "";

    /**
     * Works like the department picker but over oDatas, which the usertask2 branch of
     * initDefautData fills with a single option. Before that the list is empty and an alert is
     * shown.
     */
    private void showNextStepDialog(TextView tvView) {
        if (oDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);// 这里是获取自定义布局
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheel = (WheelView) view.findViewById(R.id.wheelview);
            oText = "";
            wheel.setOffset(2);
            wheel.setItems(oDatas);
            wheel.setSeletion(0);
            oText = oDatas.get(0);
            Button button = (Button) view.findViewById(R.id.btn);
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("下一步");
            wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing the office-handling step hides the user picker, and any other step
                    // shows it.
                    tvView.setText(oText);
                    if (oText.equals("办公室办理")) {
                        userNames.setVisibility(View.GONE);
                    } else {
                        userNames.setVisibility(View.VISIBLE);
                    }
                    // Any previously chosen users belonged to the earlier step, so both the label
                    // and selectedUsersId are cleared. The user must pick again before agreeing at
                    // usertask2.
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
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));// 设置布局
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Packs the arguments as string extras. Note that most modes later read the "deploymentId"
     * extra as the record id, and the pending-task mode reads "procDefId" as the task id.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String LAUNCHTYPE, String traceId, String actId) {
        Router.newIntent(activity)
                .to(SubjectActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", LAUNCHTYPE)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Each call builds a new SubjectPresent bound to this activity, so no presenter instance
     * persists between requests.
     */
    @Override
    public SubjectPresent getmPresenter() {
        return new SubjectPresent(this);
    }

    /**
     * Fills the form in stages. First editType adjusts visibility, then mode-specific fields come
     * from top-level keys, and pending or re-edit modes read the nested procRecord. Next,
     * formConfigs set read-only flags and nodeId, and finally the department picker is enabled for
     * editable modes.
     */
    public void initDefautData(HashMap<String, Object> data) {
        if (data.get("editType") != null) {
            String editor = data.get("editType").toString();
            if (editor.equals("new")) {//新建
                auditingContainer.setVisibility(View.GONE);
            } else if (editor.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);

            }
        }
        // The launched, all and done cases have no break. After hiding uploads they fall into the
        // draft case, so all four fill the form from the same top-level keys.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW"://新建
                applyTime.setTexts(data.get("applyTime").toString());
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                break;
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                // This hides uploading for read-only records only after data arrives, overriding
                // the visibility initData set.
                askForLeaveUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Only drafts unlock fields. Children from the sixth onward become editable with
                // readOnly "0", except the listed comment fields, which stay as configured.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem ets = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!ets.getFieldId().equals("deptComm") && !ets.getFieldId().equals("jjComm") && !ets.getFieldId().equals("officeComm") && !ets.getFieldId().equals("hrComm") && !ets.getFieldId().equals("manageLeaderComm") && !ets.getFieldId().equals("partyDeptComm") && !ets.getFieldId().equals("chiefLeaderComm") && !ets.getFieldId().equals("hrLeaderComm") && !ets.getFieldId().equals("managerHrLeaderComm") && !ets.getFieldId().equals("managerChiefLeaderComm")) {
                                ets.setReadOnly("0");
                            }
                            EditText tv = ets.findViewById(R.id.fieldInfo);
                            ets.setTag(ets.getFieldId());
                            ets.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String str = (String) v.getTag();
                                }
                            });
                        }
                    }
                }
                if (data.get("applyTime") != null) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if (data.get("deptId") != null) {
                    // A numeric id is formatted without a fraction, and any other value is used as
                    // text. For example, 7.0 becomes "7".
                    deptId = data.get("deptId") instanceof Number ? new DecimalFormat("0").format(data.get("deptId")) : data.get("deptId").toString();
                }
                if (data.get("name") != null) {
                    name.setTexts(data.get("name").toString());
                }
                if (data.get("deptName") != null) {
                    deptName.setTexts(data.get("deptName").toString());
                }
                if (data.get("subjectDeclarationName") != null) {
                    subjectDeclarationName.setTexts(data.get("subjectDeclarationName").toString());
                }
                if (data.get("subjectDeclarationDesc") != null) {
                    subjectDeclarationDesc.setTexts(data.get("subjectDeclarationDesc").toString());
                }
                if (data.get("deptComm") != null) {
                    deptComm.setTexts(data.get("deptComm").toString());
                }
                if (data.get("centralLeaderComm") != null) {
                    centralLeaderComm.setTexts(data.get("centralLeaderComm").toString());
                }
                if (data.get("officeLeaderComm") != null) {
                    officeLeaderComm.setTexts(data.get("officeLeaderComm").toString());
                }
                if (data.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }
                // Saved attachments are restored only when names, urls and sizes are all present
                // and the name and url counts match. Otherwise nothing is added. Sizes become 0,
                // and missing resource ids are padded with "". For example, names "a,b" with ids
                // "r1" give b an empty id.
                if (null != data.get("appAttachmentNames") && null != data.get("attachmentSizes") && null != data.get("appAttachmentUrls")) {
                    String[] sqbmattachmentNames = data.get("appAttachmentNames").toString().split(",");
                    String[] downUrls = data.get("appAttachmentUrls").toString().split(",");
                    String[] downSizes = data.get("attachmentSizes").toString().split(",");
                    String[] attachmentResIds = data.get("attachmentResIds") != null ? data.get("attachmentResIds").toString().split(",") : new String[0];
                    if (sqbmattachmentNames.length == downUrls.length) {
                        for (int i = 0; i < sqbmattachmentNames.length; i++) {
                            UploadFile uf = new UploadFile();
                            uf.setAttachmentNames(sqbmattachmentNames[i]);
                            uf.setAttachmentUrls(downUrls[i]);
                            uf.setAttachmentSizes(0);
                            // Entries keep their saved resource id, so the rebuild loops leave
                            // them out of the attachment strings and they are not resent. Removing
                            // one records its id in delResIds instead.
                            uf.setAttachmentResIds(i < attachmentResIds.length ? attachmentResIds[i] : "");
                            if (!uf.getAttachmentNames().equals("") && !uf.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uf);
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
            case "LAUNCHTYPE_DAIBAN":
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Re-edit reads the department from the nested procRecord. A missing id leaves
                // deptId as an empty string rather than null.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                    }
                }
                break;
        }
        // 待办和重新编辑时才读取流程记录
        if ((LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) && data.get("procRecord") != null) {
            // applyTime and name are read without null checks, so procRecord must contain both.
            // The comment fields fall back to empty text.
            LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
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
                subjectDeclarationName.setTexts(procRecord.get("subjectDeclarationName") == null ? "" : procRecord.get("subjectDeclarationName").toString());
                subjectDeclarationDesc.setTexts(procRecord.get("subjectDeclarationDesc") == null ? "" : procRecord.get("subjectDeclarationDesc").toString());
                deptComm.setTexts(procRecord.get("deptComm") == null ? "" : procRecord.get("deptComm").toString());
                manageLeaderComm.setTexts(procRecord.get("manageLeaderComm") == null ? "" : procRecord.get("manageLeaderComm").toString());
                centralLeaderComm.setTexts(procRecord.get("centralLeaderComm") == null ? "" : procRecord.get("centralLeaderComm").toString());
                officeLeaderComm.setTexts(procRecord.get("officeLeaderComm") == null ? "" : procRecord.get("officeLeaderComm").toString());

                // Unlike the top-level path, these entries get no resource id and are not filtered
                // for empty values. Every restored attachment is therefore folded into the strings
                // and sent again on submit.
                if (null != procRecord.get("appAttachmentNames") && null != procRecord.get("attachmentSizes") && null != procRecord.get("appAttachmentUrls")) {
                    String[] sqbmattachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                    String[] downUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                    String[] downSizes = procRecord.get("attachmentSizes").toString().split(",");
                    if (sqbmattachmentNames.length == downUrls.length) {
                        for (int i = 0; i < sqbmattachmentNames.length; i++) {
                            UploadFile uf = new UploadFile();
                            uf.setAttachmentNames(sqbmattachmentNames[i]);
                            uf.setAttachmentUrls(downUrls[i]);
                            uf.setAttachmentSizes(0);
                            uploadFiles.add(uf);
                        }
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            mUploadFilesAdapter.notifyDatas();
                            for (int i = 0; i < uploadFiles.size(); i++) {
                                // Joins all entries in order. For example, urls "u1,u2" with sizes
                                // forced to 0 give "u1,u2" and "0,0".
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
        // Each config is matched to a child field by fieldId, which sets its read-only flag and
        // tag. nodeId is overwritten on every match, so the last matched config decides the
        // approval controls and the completeTask branch.
        if (data.get("formConfigs") != null) {
            ArrayList<Object> formConfigs = (ArrayList<Object>) data.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int k = 0; k < proContainer.getChildCount(); k++) {
                        if (proContainer.getChildAt(k) instanceof NormalProgressItem) {
                            NormalProgressItem ets = (NormalProgressItem) proContainer.getChildAt(k);
                            if (((LinkedTreeMap) formConfigs.get(i)).get("fieldId").equals(ets.getFieldId())) {
                                // The branch below reruns for each matched field but depends only
                                // on nodeId, so all matches of one node give the same state.
                                nodeId = ((LinkedTreeMap) formConfigs.get(i)).get("nodeId").toString();
                                ets.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) formConfigs.get(i)).get("readonly")));
                                ets.setTag(((LinkedTreeMap) formConfigs.get(i)).get("fieldId"));
                                // At usertask2 the next-step list is reset to one option and
                                // preselected, and the comment field becomes editable. usertask3
                                // removes reject and next-step selection. usertask4 relabels agree
                                // and removes reject. Any other node hides the auditing area.
                                if (nodeId.equals("usertask2")) {
                                    btnAgree.setText("办理");
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    nextStep.setVisibility(View.VISIBLE);
                                    userNames.setVisibility(View.VISIBLE);
                                    comment.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("主要领导审批");
                                    nextStep.setTexts("主要领导审批");
                                    comment.setReadOnly("0");
                                } else if (nodeId.equals("usertask3")) {
                                    btnAgree.setText("办理");
                                    btnDisagree.setVisibility(View.GONE);
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                } else if (nodeId.equals("usertask4")) {//办公室办理
                                    btnAgree.setText("办结");
                                    btnDisagree.setVisibility(View.GONE);
                                } else {
                                    auditingContainer.setVisibility(View.GONE);
                                }
                                EditText tv = ets.findViewById(R.id.fieldInfo);
                                ets.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String str = (String) v.getTag();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // The department picker is clickable only in modes where the form can still be sent.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the name and size of the file being uploaded. Picking a source resets them, and a
     * successful upload adds its URL before showFinalFile turns them into a list entry.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;

    /**
     * type 0 submits and 1 saves a draft. Other values skip validation and add neither
     * subType nor recordId.
     */
    public void startProcessInstance(int type) {
        // Type 0 requires a title and description. Drafts and re-edits send their recordId without
        // a subType, and other modes send subType "submit". Type 1 always sends "save", adding the
        // recordId only for drafts.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", getUserInfo().getId() + "");
        params.put("procDefId", procDefId);
        params.put("procInsType", "14");
        switch (type) {
            case 0: //提交申请
                if (Tools.isEmpty(subjectDeclarationName.getTexts())) {
                    showAlert("请输入议题标题");
                    return;
                }
                if (Tools.isEmpty(subjectDeclarationDesc.getTexts())) {
                    showAlert("请输入议题描述");
                    return;
                }
                // A submit from draft or re-edit carries the existing record id, so the record is
                // resubmitted rather than created anew.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            case 1://保存
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
        }
        //签批内容
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("subjectDeclarationName", subjectDeclarationName.getTexts());
        params.put("subjectDeclarationDesc", subjectDeclarationDesc.getTexts());
        params.put("deptComm", deptComm.getTexts());
        params.put("centralLeaderComm", centralLeaderComm.getTexts());
        params.put("officeLeaderComm", officeLeaderComm.getTexts());
        params.put("manageLeaderComm", manageLeaderComm.getTexts());


        //附件信息
        if (attachmentUrls.startsWith(",")) {
            // Removes one leading comma, which appears when the first list entries were skipped
            // for having resource ids. For example, ",u2" becomes "u2". The fields themselves are
            // updated.
            attachmentUrls = attachmentUrls.substring(1, attachmentUrls.length());
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1, attachmentNames.length());
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1, attachmentSizes.length());
        }
        // The configured storage URL prefix is removed from every URL before sending. replaceAll
        // treats that prefix as a regular expression.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);

        // Removed saved attachments travel with both save and submit requests, so the server can
        // drop them from the record.
        params.put("delResIds", delResIds);
        params.put("userName", getUserInfo().getNickname());
        getmPresenter().startProcessInstance(params);
    }

    /**
     * Clears deptId whenever a department name is set this way, so an id that no longer matches
     * the name is not sent.
     */
    public void setDeptName(String deptName2) {
        deptName.setTexts(deptName2);
        deptId = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ask_for_leave_uploading://上传文件
                openUploadingPop();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            // Agree, reject and submit are guarded by Tools.isFastClick, and a too-quick repeat
            // only shows a toast.
            case R.id.agree://办理
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);
                }
                break;
            case R.id.disagree://驳回
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(2);
                }
                break;
            case R.id.tv_next://新建申请
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }
                break;
        }
    }

    /**
     * Type 1 agrees and goes to completeTask, and any other type rejects through rejectProcess.
     * The base keys are always sent. Node-specific comment, result and time fields are added only
     * when nodeId matches a known task, so an empty nodeId sends only the base keys.
     */
    private void completeTask(int type) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", getUserInfo().getId() + "");
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        params.put("result", type == 1 ? "1" : "2");
        params.put("comment", type == 1 ? "同意" : "驳回");
        // A signature suffix made of four spaces, the nickname, four spaces, the current time and
        // CRLF. It is appended after each opinion text so the stored comment records who acted and
        // when.
        String signText = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n";
        // Each branch picks the opinion text, falling back to the default agree or reject wording
        // when the field is empty. It then sends that text both signed in the node's comment field
        // and unsigned as "comment".
        switch (nodeId) {
            case "usertask1"://部门审批
                params.put("deptComm", type == 1 ? ((Tools.isEmpty(deptComm.getTexts())) ? "同意" : deptComm.getTexts()) + signText : ((Tools.isEmpty(deptComm.getTexts())) ? "驳回" : deptComm.getTexts()) + signText);
                params.put("comment", type == 1 ? ((Tools.isEmpty(deptComm.getTexts())) ? "同意" : deptComm.getTexts()) : ((Tools.isEmpty(deptComm.getTexts())) ? "驳回" : deptComm.getTexts()));
                params.put("deptResult", type == 1 ? "1" : "2");
                params.put("deptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;
            case "usertask2":
                // Agreeing at usertask2 needs next users chosen through the picker. Rejecting does
                // not, and the next user ids are sent either way.
                if (type == 1 && Tools.isEmpty(selectedUsersId)) {
                    showAlert("请选择下一步办理人");
                    return;
                }
                // Keeps the earlier leader comment and puts the new opinion on a new line. For
                // example, empty fields with type 1 give the default agree text followed by the
                // signature.
                params.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? "" : manageLeaderComm.getTexts() + "\r\n") + (type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + signText);
                params.put("comment", type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                params.put("manageLeaderResult", type == 1 ? "1" : "2");
                params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                params.put("nextUserIds", selectedUsersId);
                params.put("nextStep", "true");
                break;
            case "usertask3":
                // Appends to the existing central leader comment with no separator between them.
                // The signature's trailing CRLF keeps successive opinions on separate lines.
                params.put("centralLeaderComm", centralLeaderComm.getTexts() + (type == 1 ? ((Tools.isEmpty(comment.getTexts())) ? "同意" : comment.getTexts()) + signText : ((Tools.isEmpty(comment.getTexts())) ? "驳回" : comment.getTexts()) + signText));
                params.put("comment", type == 1 ? ((Tools.isEmpty(comment.getTexts())) ? "同意" : comment.getTexts()) : ((Tools.isEmpty(comment.getTexts())) ? "驳回" : comment.getTexts()));
                params.put("centralLeaderResult", type == 1 ? "1" : "2");
                params.put("centralLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                params.put("isMultiInstance", "true");
                break;
            case "usertask4"://办公室办理
                params.put("officeLeaderComm", type == 1 ? ((Tools.isEmpty(officeLeaderComm.getTexts())) ? "同意" : officeLeaderComm.getTexts()) + signText : ((Tools.isEmpty(officeLeaderComm.getTexts())) ? "驳回" : officeLeaderComm.getTexts()) + signText);
                params.put("comment", type == 1 ? ((Tools.isEmpty(officeLeaderComm.getTexts())) ? "同意" : officeLeaderComm.getTexts()) : ((Tools.isEmpty(officeLeaderComm.getTexts())) ? "驳回" : officeLeaderComm.getTexts()));
                params.put("officeLeaderResult", type == 1 ? "1" : "2");
                params.put("officeLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;
        }
        // Only agreement completes the task; everything else becomes a rejection.
        if (type == 1) {
            getmPresenter().completeTask(params);
        } else {
            getmPresenter().rejectProcess(params);
        }

    }

    /**
     * Shows the result and closes the screen 2000 ms later, giving the prompt time to be read. The
     * Handler is created on the calling thread's looper.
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
     * Only one popup is shown at a time. This only switches buttons visible: recall, trace and
     * view for launched or done records, and save for drafts and new forms.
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
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {//新建
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        }
    }

    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * A new popup is built on each call. The negative y offset of popup height plus bar height
     * places it just above the bottom bar rather than below it.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // For example, a 300 px popup over a 120 px bar is offset by -420 px.
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    //时间比较
    private boolean compareDateTime(String startTime, String endTime) {
        // Returns true only when endTime is strictly later than startTime in yyyy-MM-dd form. Text
        // that cannot be parsed gives false.
        try {
            Date currentDateTime = sdf.parse(endTime);
            Date lastDateTime = sdf.parse(startTime);
            return currentDateTime.getTime() > lastDateTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wires buttons inside the popup that showPop just inflated. Upload choices use request codes
     * 108 for files, 101 for the gallery and 100 for the camera, each matched in onActivityResult.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout ap = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pp = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout cp = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                // Each choice clears the temporary attachment fields and dismisses the popup even
                // when the permission check fails, so no stale name or size is reused.
                ap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");//无类型限制
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                pp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent pictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(pictureIntent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) popupWindow.dismiss();

                    }
                });
                cp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                break;
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(SubjectActivity.this, "点击速度过快，请休息一会");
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
                // Launched records are stopped with the trace id as the process instance id. Done
                // records are called back with the activity id and user id. Other modes send
                // nothing.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> pams = new HashMap<>();
                            pams.put("recordId", recordId);
                            pams.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(pams);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> pams = new HashMap<>();
                            pams.put("recordId", recordId);
                            pams.put("activityId", actId);
                            pams.put("userId", getUserInfo().getId() + "");
                            pams.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(pams);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(SubjectActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) popupWindow.dismiss();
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
                        TaskExecutionActivity.launch(SubjectActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    private File tempFile;

    /**
     * The photo path uses the current time in milliseconds as its file name and is kept in
     * tempFile for the result handler and for saved state.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N, passing file URIs to other apps is rejected, so a FileProvider content
        // URI with write permission is used. Older versions receive a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(cameraIntent, 100);
    }

    /**
     * Ids of the users chosen for the next step. They are set from request 109 results, cleared
     * whenever the next step changes, and required when agreeing at usertask2.
     */
    private String selectedUsersId = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every upload result follows one path: record the local name and size, show loading,
        // upload, and post the returned URL to mHandler as UPLOAD_FINISH. View changes therefore
        // happen in the handler rather than in the upload callback.
        switch (requestCode) {
            // Camera and gallery uploads are stored as userId_millis.jpg, for example
            // "42_123456.jpg". The local file name is kept only for display.
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri fileUri = Uri.fromFile(tempFile);
                    if (null == fileUri) return;
                    String path = Tools.getPath(context, fileUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path,
                            data1 -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = data1;
                                mHandler.sendMessage(msg);
                            });
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    Uri fileUri = data.getData();
                    if (null == fileUri) return;
                    String path = Tools.getPath(context, fileUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path,
                            data1 -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = data1;
                                mHandler.sendMessage(msg);
                            });

                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    // Get the URI of the selected file
                    final Uri uri = data.getData();
                    if (null == uri) return;
                    // A file-manager pick must resolve to an absolute path; when it cannot, an
                    // alert is shown and nothing is uploaded. The upload keeps the file's own
                    // name.
                    String realPath = FileHelper.getFileAbsolutePath(context, uri);
                    if (realPath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(realPath).getName();
                    tempAttachmentSizes = new File(realPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, realPath,
                            data1 -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = data1;
                                mHandler.sendMessage(msg);
                            });
                }
                break;
            // The user selection result supplies the displayed names and the ids later sent as
            // next user ids.
            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }

    /**
     * The two message codes only need to differ from each other; mHandler switches on them.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * UPLOADING shows the loading prompt. UPLOAD_FINISH treats an empty string as failure, and any
     * other value is stored as the URL of the file in flight before showFinalFile adds it.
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
                    // The upload callback reports failure as an empty string. In that case the
                    // temporary fields stay unused until the next source is picked resets them.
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

    /**
     * Adds the uploaded file to the list and rebuilds all three attachment strings from entries
     * without a resource id. For example, a.jpg (100 bytes, u1) plus b.pdf (2048 bytes, u2) give
     * "u1,u2", "a.jpg,b.pdf" and "100,2048".
     */
    private void showFinalFile() {
        UploadFile uf = new UploadFile();
        uf.setAttachmentUrls(tempAttachmentUrls);
        uf.setAttachmentNames(tempAttachmentNames);
        uf.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uf);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            // The strings are cleared before the loop so that the rebuild reflects exactly the
            // current list, not a previous state plus the new file.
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
}
