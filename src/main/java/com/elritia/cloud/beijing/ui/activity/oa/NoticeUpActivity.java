/*
 * Shows and drives one notice workflow record. The "launchType" extra decides whether the record
 * is new, a draft, a pending task, a re-edit or a read-only view. initView and initData read the
 * intent extras and ask NoticeUpPresent for data. The presenter answers through setDeptList and
 * initDefautData, which fill the form, the department list and the attachment list, and set
 * nodeId, which completeTask reads later. Attachments are picked or photographed in
 * onActivityResult, uploaded through AmazonUtil and handed back on the main thread through
 * mHandler. There they are added to uploadFiles, whose comma-joined strings startProcessInstance
 * submits. LAUNCHTYPE is shared by almost every method, so initView must set it before initData
 * branches on it.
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
import com.elritia.cloud.beijing.present.oa.NoticeUpPresent;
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
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Implements CommonPopupWindow.ViewInterface so the popup builder in showPop can call getChildView
 * back with each inflated popup layout, where its buttons are wired.
 */
public class NoticeUpActivity extends BaseActivity<NoticeUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {


    private LinearLayout ll_oa_show_lc;
    /**
     * Overwritten from the "actId" extra for most launch types. It is sent as "activityId" when a
     * LAUNCHTYPE_YIBAN record is recalled.
     */
    private String actId = "";
    /**
     * Filled from the "nodeId" of the form configs in initDefautData. completeTask switches on it,
     * so while it stays "" an approval sends only the base task fields.
     */
    private String nodeId = "";
    private String deploymentId;
    private String procDefId;
    /**
     * Only LAUNCHTYPE_DAIBAN sets this, and it reads it from the "procDefId" extra. A caller
     * opening a pending task therefore passes the task id in launch's procDefId argument.
     */
    private String taskId;
    /**
     * Most launch types take it from the "deploymentId" extra. LAUNCHTYPE_NEW leaves it null and
     * keeps that extra in deploymentId instead.
     */
    private String recordId;
    /**
     * Kept as text. Numeric ids from the parsed server maps can arrive as doubles such as 12.0, so
     * each place that sets it formats the number with DecimalFormat("0") to get "12".
     */
    private String deptId;
    private String[] ids;
    private NormalProgressItem applyTime;
    private NormalProgressItem name;
    private NormalProgressItem deptName;
    private NormalProgressItem notifyReleaseName;
    private NormalProgressItem notifyReleaseDesc;
    private NormalProgressItem deptComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem centralLeaderComm;
    private NormalProgressItem officeRoomComm;
    private NormalProgressItem nextStep;
    private NormalProgressItem comment;
    private NormalProgressItem notifyType;
    private RecyclerView rvUploadFiles;
    /**
     * Department choices in the form "name#id", built by setDeptList. showDeptDialog shows them on
     * its wheel and splits a chosen entry on '#'.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private LinearLayout btnAgree, btnDisagree, btnEnd;
    private LinearLayout auditingContainer;
    private LinearLayout askForLeaveUploading;
    private LinearLayout askForLeaveUpMore;
    private CommonPopupWindow popupWindow;
    private LinearLayout proContainer;
    private LinearLayout Goabroad_bottom_layout;
    private BottomDialog bottomDialog;
    private PromptDialog dialog;
    private TextView txt_oa_title;
    private TextView txt_oa_ty;
    /**
     * Entry currently selected on the department wheel. It is reset to the first entry each time
     * the dialog opens.
     */
    private String sText = "";
    /**
     * These three comma-joined strings mirror uploadFiles in order. Entries with empty attachment
     * resource ids are included; entries with resource ids are left out. startProcessInstance
     * sends them as they stand after rebuilding.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Set in onActivityResult before an upload starts and read by showFinalFile once the upload
     * reports back. Every picker button resets them first so a previous file's values cannot leak
     * into the next one.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Used only by compareDateTime, which parses with this pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private ConstraintLayout uploadFileTitle;
    /**
     * The adapter and the activity share the uploadFiles list. Removals and additions must be
     * followed by a notify call on the adapter, as the handlers below do.
     */
    private UploadFilesAdapter mUploadFilesAdapter;
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Options for the next-step wheel. initDefautData fills them, and only for the
     * manageLeaderComm field at node usertask2. When the list is empty, showNextStepDialog shows
     * an alert instead of the wheel.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    private String oText = "";

    private LinearLayout ll_oa_zcdf;
    private LinearLayout ll_oa_fs;
    private LinearLayout btn_process_recall;
    private LinearLayout btn_process_view_traces;
    private String selectedUsersId = "";//选择的用户id
    private NormalProgressItem userNames;//选择的用户姓名
    private String LAUNCHTYPE;//流程任务类型
    private LinearLayout ll_oa_fj_btn;


    /**
     * Camera output file created by openCamera. onSaveInstanceState keeps its path so that request
     * 100 can still find the photo if the activity was recreated while the camera app was open.
     */
    private File tempFile;



    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvNext;
    private LinearLayout ll_title_back;
    /**
     * Comma-joined resource ids of stored attachments that were removed while editing a draft.
     * startProcessInstance sends it so the server can drop them.
     */
    private String delResIds = "";



    @Override
    public int getLayoutId() {
        return R.layout.activity_up_notice;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores tempFile before any result can be delivered, pairing with onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run first: it finds every view the switch below touches and sets LAUNCHTYPE, which
        // the switch reads.
        initView();
        // While the soft keyboard is open, the bottom action bar is hidden so it does not sit
        // above the keyboard. It comes back when the keyboard closes.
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


        // Common request map. It always gets the user id when user info exists; each launch type
        // then adds its own keys and calls a different presenter method.
        HashMap<String, String> map = new HashMap<>();
        if (null != getUpUserInfo()) {
            map.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Switching on a String throws a NullPointerException when the value is null, so launch
        // must always supply a "launchType" extra.
        switch (LAUNCHTYPE) {
            // Read-only views of records the user started or already handled. The record is
            // fetched by "id", and every approval button and the attachment button are hidden.
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                //参数 deploymentId，procDefId，actId
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                btnAgree.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            // Pending approval: the task and record are loaded through toCompleteTask, and agree
            // and disagree are shown. The attachment button is set visible and then gone; the
            // later call is the one that takes effect.
            case "LAUNCHTYPE_DAIBAN":
                //参数taskId，deploymentId
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "13");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            // Draft box: the record is loaded for editing through toEditProc by "recordId", and
            // attachments can be added.
            case "LAUNCHTYPE_CAOGAOXIANG":
                //参数deploymentId，procDefId
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                btnAgree.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                auditingContainer.setVisibility(View.GONE);
                break;
            // Carbon-copy view: "copyCcRead" "1" is sent with the fetch, and the whole bottom bar
            // is hidden, so the record cannot be acted on here.
            case "LAUNCHTYPE_CHAOSONG":
                //参数deploymentId，procDefId
                map.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                ll_oa_fs.setVisibility(View.GONE);
                break;

            // Re-edit of a returned record: loaded like a draft. The record's fields are filled
            // later by the shared block at the end of initDefautData.
            case "LAUNCHTYPE_AGAIN_DEIT":
                //参数deploymentId，procDefId
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                btnAgree.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;

            // Full detail view reached from the combined process list: same fetch and same hidden
            // controls as the carbon-copy case.
            case "LAUNCHTYPE_ALL"://流程与申请详情
                //参数deploymentId，procDefId
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                ll_oa_fs.setVisibility(View.GONE);

                break;
            // New record: there is no recordId yet, so the presenter starts from the deployment
            // and process definition through initProgress.
            case "LAUNCHTYPE_NEW"://新建发起流程
                //参数deploymentId，procDefId
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "13");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                btnAgree.setVisibility(View.GONE);
                btnEnd.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;

        }

        // The process-flow entry is shown for every launch type. What it opens depends on
        // LAUNCHTYPE, as handled in onClick.
        ll_oa_show_lc.setVisibility(View.VISIBLE);

        // Records the user started or handled can show their trace and be recalled, but cannot be
        // submitted again.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        // The save-as-draft button is offered only for drafts and new records, matching the
        // recordId handling in startProcessInstance mode 1.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }

        //获取部门接口
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }

    }

    /**
     * Builds "name#id" entries. DecimalFormat("0") drops the fraction of a numeric id, so
     * departmentName "Office" with departmentId 12.0 becomes "Office#12". Entries are appended to
     * whatever sqbmDatas already holds. For LAUNCHTYPE_NEW the first department is preselected,
     * which needs mData to be non-empty. With exactly one department the field is also locked and
     * its arrow hidden, since there is nothing to choose.
     */
    public void setDeptList(List<HashMap<String, Object>> mData) {
        for (int i = 0; i < mData.size(); i++) {
            sqbmDatas.add(mData.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(mData.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(mData.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(mData.get(0).get("departmentId"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(mData.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(mData.get(0).get("departmentId"))) + "";
            }

        }

    }

    /**
     * Binds the views and wires the listeners. It reads LAUNCHTYPE from the intent part way
     * through, because the attachment delete handler is registered only for editable types.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        btnAgree = findViewById(R.id.agree);
        btnEnd = findViewById(R.id.end);
        btnDisagree = findViewById(R.id.disagree);
        txt_oa_ty = findViewById(R.id.txt_oa_ty);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("通知发布");
        btnAgree.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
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
        // Every later branch on LAUNCHTYPE depends on this assignment, including the switch in
        // initData.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");

        // Deleting attachments is allowed only in the draft and new modes; other modes get
        // tap-to-view only.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In draft mode, a non-empty tag on the tapped child view is added to
                    // delResIds with a comma separator. For example, "" then tag "7" gives "7",
                    // and a later tag "9" gives "7,9".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // After removal, the joined strings are rebuilt from the remaining entries,
                    // skipping those that have resource ids. If entry 0 is skipped, the next kept
                    // entry gets a leading comma: a stored file followed by new "a.jpg" gives
                    // ",a.jpg". There can be at most one such comma, and startProcessInstance
                    // strips it.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty((uploadFiles.get(i).getAttachmentResIds()))) {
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


        // Tapping a row opens its attachment URL in the web view activity, whatever the launch
        // type.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(NoticeUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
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


        // Passes the item's own fieldInfo TextView so the wheel dialog can write the chosen step
        // straight into it.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvView = v.findViewById(R.id.fieldInfo);
                showNextStepDialog(tvView);
            }
        });
        // Opens the user picker for the chosen next step. onActivityResult handles request 109 by
        // reading "users_name" and "users_id".
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(NoticeUpActivity.this, "13", null, null, null, null, nextStep.getTexts());
            }
        });
        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Submit is visible by default. initData and initDefautData hide it for the read-only
        // launch types and the "check" edit type.
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);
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
     * Wheel dialog over oDatas. oText starts at the first option, so confirming without scrolling
     * picks option 0. On confirm, the user picker is hidden when "办公室办理" is chosen and shown
     * otherwise. Any earlier user choice is cleared either way, so the selection cannot outlive
     * the step it was made for.
     */
    private void showNextStepDialog(TextView tvView) {
        if (oDatas.size() > 0) {
            //选择流程
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            // Not cancelable by back or outside touch: only the confirm and cancel buttons close
            // it.
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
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
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();

                }
            });


            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * Packs the five arguments as string extras. Note the slot reuse: for pending tasks the
     * procDefId argument carries the task id, and traceId is later sent as the process instance
     * id.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String llaunchType, String traceId, String actId) {

        Router.newIntent(activity)
                .to(NoticeUpActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", llaunchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }


    @Override
    public NoticeUpPresent getmPresenter() {
        return new NoticeUpPresent(this);
    }


    /**
     * Callback for the record and config data from the presenter. It first fills the fields
     * according to LAUNCHTYPE, then applies formConfigs, which set read-only flags, nodeId and the
     * node-specific buttons. Last, it enables the department picker for the editable modes. Values
     * are read from maps parsed from the server response.
     */
    public void initDefautData(HashMap<String, Object> mData) {

        // An editType of "check" hides submit as well as the auditing area; "new" hides only the
        // auditing area.
        if (mData.get("editType") != null) {
            //编辑类型：new / check（查看）
            String editType = mData.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);

            }
        }

        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN":
                break;
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_YIBAN":
                // Read-only branches fill only the fields present in mData and hide the upload
                // entry, so the record can be viewed but not extended.
                askForLeaveUploading.setVisibility(View.GONE);
                if (mData.get("applyTime") != null) {
                    applyTime.setTexts(mData.get("applyTime").toString());
                }
                if (mData.get("deptId") != null) {
                    deptId = mData.get("deptId").toString();
                }
                if (mData.get("name") != null) {
                    name.setTexts(mData.get("name").toString());
                }
                if (mData.get("deptName") != null) {
                    deptName.setTexts(mData.get("deptName").toString());
                }
                if (mData.get("notifyReleaseName") != null) {
                    notifyReleaseName.setTexts(mData.get("notifyReleaseName").toString());
                }
                if (mData.get("notifyReleaseDesc") != null) {
                    notifyReleaseDesc.setTexts(mData.get("notifyReleaseDesc").toString());
                }
                if (mData.get("deptComm") != null) {
                    deptComm.setTexts(mData.get("deptComm").toString());
                }
                if (mData.get("centralLeaderComm") != null) {
                    centralLeaderComm.setTexts(mData.get("centralLeaderComm").toString());
                }
                if (mData.get("officeRoomComm") != null) {
                    officeRoomComm.setTexts(mData.get("officeRoomComm").toString());
                }
                if (mData.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(mData.get("manageLeaderComm").toString());
                }
                // Names, URLs and resource ids are parallel comma lists, and "attachmentResIds"
                // must be present whenever names and URLs are. For example, names "a.pdf,b.jpg",
                // URLs "u1,u2" and ids "11,12" give two rows of size 0 with ids 11 and 12. If the
                // name and URL counts differ, no rows are added. Rows with an empty name or URL
                // are dropped.
                if (mData.get("appAttachmentNames") != null
                        && mData.get("appAttachmentUrls") != null
                        && !TextUtils.isEmpty(mData.get("appAttachmentNames").toString())
                        && !TextUtils.isEmpty(mData.get("appAttachmentUrls").toString())) {

                    String[] appAttachmentNamesList = mData.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrlsList = mData.get("appAttachmentUrls").toString().split(",");
                    String[] appAttachmentResIdsList = mData.get("attachmentResIds").toString().split(",");

                    if (appAttachmentNamesList.length == appAttachmentUrlsList.length) {
                        for (int i = 0; i < appAttachmentNamesList.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(appAttachmentNamesList[i]);
                            uploadFile.setAttachmentUrls(appAttachmentUrlsList[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(appAttachmentResIdsList[i]);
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
            // Only the department comes from here. The remaining re-edit fields are filled by the
            // shared block after this switch, which reads the same procRecord.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (mData.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) mData.get("procRecord");
                    if (null != procRecord) {
                        // DecimalFormat("0") turns a numeric deptId such as 12.0 into "12", as the
                        // later re-edit block does again from the same record.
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
            case "LAUNCHTYPE_NEW":
                // "applyTime" must be present in mData for a new record. The display name uses the
                // real name, or the nickname when the real name is null.
                applyTime.setTexts(mData.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            // Draft mode makes the form children from index 4 on editable, except the listed
            // approval comment fields, whose read-only state is left as is. The first four
            // children are never touched. Each item is tagged with its fieldId, and its click
            // listener only reads that tag.
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        View child = proContainer.getChildAt(i);
                        if (child instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem1 = (NormalProgressItem) child;
                            if (!normalProgressItem1.getFieldId().equals("deptComm")
                                    && !normalProgressItem1.getFieldId().equals("jjComm")
                                    && !normalProgressItem1.getFieldId().equals("officeComm")
                                    && !normalProgressItem1.getFieldId().equals("hrComm")
                                    && !normalProgressItem1.getFieldId().equals("manageLeaderComm")
                                    && !normalProgressItem1.getFieldId().equals("partyDeptComm")
                                    && !normalProgressItem1.getFieldId().equals("chiefLeaderComm")
                                    && !normalProgressItem1.getFieldId().equals("hrLeaderComm")
                                    && !normalProgressItem1.getFieldId().equals("managerHrLeaderComm")
                                    && !normalProgressItem1.getFieldId().equals("managerChiefLeaderComm")
                                    && !normalProgressItem1.getFieldId().equals("officeRoomComm")
                                    && !normalProgressItem1.getFieldId().equals("centralLeaderComm")
                            ) {
                                normalProgressItem1.setReadOnly("0");
                            }
                            final EditText inputEt = normalProgressItem1.findViewById(R.id.fieldInfo);
                            normalProgressItem1.setTag(normalProgressItem1.getFieldId());
                            normalProgressItem1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                }
                            });
                        }
                    }
                }
                // Fills the draft from procRecord. deptId accepts either form: a number 12.0
                // becomes "12" and a string "12" is kept.
                if (null != mData.get("procRecord")) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) mData.get("procRecord");
                    if (null != procRecord) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.get("notifyReleaseName") != null) {
                            notifyReleaseName.setTexts(procRecord.get("notifyReleaseName").toString());
                        }
                        if (procRecord.get("notifyReleaseDesc") != null) {
                            notifyReleaseDesc.setTexts(procRecord.get("notifyReleaseDesc").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("centralLeaderComm") != null) {
                            centralLeaderComm.setTexts(procRecord.get("centralLeaderComm").toString());
                        }
                        if (procRecord.get("officeRoomComm") != null) {
                            officeRoomComm.setTexts(procRecord.get("officeRoomComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        // Draft attachments keep their resource ids. That keeps them out of the
                        // rebuilt attachment strings, so only newly uploaded files travel in
                        // attachmentUrls while stored ones stay on the server unless listed in
                        // delResIds.
                        if (procRecord.get("appAttachmentNames") != null
                                && procRecord.get("appAttachmentUrls") != null
                                && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString())
                                && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {

                            String[] appAttachmentNamesList = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrlsList = procRecord.get("appAttachmentUrls").toString().split(",");
                            String[] appAttachmentResIdsList = procRecord.get("attachmentResIds").toString().split(",");

                            if (appAttachmentNamesList.length == appAttachmentUrlsList.length) {
                                for (int i = 0; i < appAttachmentNamesList.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNamesList[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrlsList[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFile.setAttachmentResIds(appAttachmentResIdsList[i]);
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

        }

        //待办与重新编辑：读取流程记录
        if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
            if (mData.get("procRecord") != null) {
                LinkedTreeMap procRecord = (LinkedTreeMap) mData.get("procRecord");
                if (null != procRecord) {
                    // This block reads applyTime and name with no null check, so procRecord must
                    // contain both.
                    applyTime.setTexts(procRecord.get("applyTime").toString());
                    name.setTexts(procRecord.get("name").toString());
                    // An empty or missing deptId becomes "", so submitting without picking a
                    // department sends an empty id.
                    if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                        deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                    } else {
                        deptId = "";
                    }
                    if (procRecord.get("deptName") != null) {
                        deptName.setTexts(procRecord.get("deptName").toString());
                    }
                    // Missing text fields are set to "" rather than skipped, so no value from an
                    // earlier fill stays on screen.
                    notifyReleaseName.setTexts(procRecord.get("notifyReleaseName") == null ? "" : procRecord.get("notifyReleaseName").toString());
                    notifyReleaseDesc.setTexts(procRecord.get("notifyReleaseDesc") == null ? "" : procRecord.get("notifyReleaseDesc").toString());
                    deptComm.setTexts(procRecord.get("deptComm") == null ? "" : procRecord.get("deptComm").toString());
                    manageLeaderComm.setTexts(procRecord.get("manageLeaderComm") == null ? "" : procRecord.get("manageLeaderComm").toString());
                    centralLeaderComm.setTexts(procRecord.get("centralLeaderComm") == null ? "" : procRecord.get("centralLeaderComm").toString());
                    officeRoomComm.setTexts(procRecord.get("officeRoomComm") == null ? "" : procRecord.get("officeRoomComm").toString());
                    // Unlike the draft branch, no resource ids are read here, so every listed file
                    // takes part in the joined strings. Names "a,b" with URLs "u1,u2" give
                    // attachmentNames "a,b", attachmentUrls "u1,u2" and attachmentSizes "0,0".
                    if (procRecord.get("appAttachmentNames") != null
                            && procRecord.get("appAttachmentUrls") != null
                            && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString())
                            && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {

                        String[] appAttachmentNamesList = procRecord.get("appAttachmentNames").toString().split(",");
                        String[] appAttachmentUrlsList = procRecord.get("appAttachmentUrls").toString().split(",");

                        if (appAttachmentNamesList.length == appAttachmentUrlsList.length) {
                            for (int i = 0; i < appAttachmentNamesList.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(appAttachmentNamesList[i]);
                                uploadFile.setAttachmentUrls(appAttachmentUrlsList[i]);
                                uploadFile.setAttachmentSizes(0);
                                if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                    uploadFiles.add(uploadFile);
                                }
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
        }


        // For each form config, the item with the same fieldId gets the config's read-only flag
        // and tag, and nodeId is taken from that config. DecimalFormat("0") turns a readonly of
        // 1.0 into "1". When several configs match, nodeId ends as the last match's value. The
        // usertask2 branch needs the manageLeaderComm field; the usertask3 and usertask4 branches
        // fire on any matched field.
        if (mData.get("formConfigs") != null) {//数据配置
            ArrayList list = (ArrayList) mData.get("formConfigs");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        View child = proContainer.getChildAt(j);
                        if (child instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem1 = (NormalProgressItem) child;
                            if (((LinkedTreeMap) list.get(i)).get("fieldId").equals(normalProgressItem1.getFieldId())) {
                                nodeId = ((LinkedTreeMap) list.get(i)).get("nodeId").toString();
                                normalProgressItem1.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) list.get(i)).get("readonly")));
                                normalProgressItem1.setTag(((LinkedTreeMap) list.get(i)).get("fieldId"));
                                // Node usertask2 offers two next steps and defaults to "办公室办理".
                                // That default agrees with showNextStepDialog's rule of hiding the
                                // user picker for that step.
                                if (((LinkedTreeMap) list.get(i)).get("fieldId").equals("manageLeaderComm") && nodeId.equals("usertask2")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    oDatas.clear();
                                    oDatas.add("办公室办理");
                                    oDatas.add("主要领导审批");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("办公室办理");
                                    btnEnd.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask3")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    txt_oa_ty.setText("办理");
                                    btnDisagree.setVisibility(View.GONE);
                                    btnEnd.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {
                                    txt_oa_ty.setText("办结");
                                    btnDisagree.setVisibility(View.GONE);
                                    btnEnd.setVisibility(View.GONE);
                                }
                                final EditText inputEt = normalProgressItem1.findViewById(R.id.fieldInfo);
                                normalProgressItem1.setOnClickListener(new View.OnClickListener() {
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

        // The department can be changed only in the editable modes. The dialog needs setDeptList
        // to have filled sqbmDatas.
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
     * Wheel dialog over the "name#id" entries. On confirm, "Finance#12" puts "Finance" in the
     * field and "12" in deptId. sText starts at the first entry, so confirming without scrolling
     * picks that one.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
//部门选择
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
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
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();

                }
            });


            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    //启动oa流程配置
    public void startProcessInstance(int mViewType) {
        HashMap params = new HashMap<>();
        params.put("userId", String.valueOf(getUpUserInfo().getId()));
        params.put("procDefId", procDefId);//流程定义id
        params.put("procInsType", "13");//流程类型
        switch (mViewType) {//0提交，1保存
            case 0:
                if (Tools.isEmpty(notifyReleaseName.getTexts())) {
                    showAlert("请输入通知标题");
                    return;
                }
                if (Tools.isEmpty(notifyReleaseDesc.getTexts())) {
                    showAlert("请输入通知描述");
                    return;
                }
                // Drafts and re-edits submit against their existing record by recordId without a
                // subType. Every other type sends subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");

                }

                break;

            case 1:
                if (Tools.isEmpty(notifyReleaseName.getTexts())) {
                    showAlert("请输入通知标题");
                    return;
                }
                if (Tools.isEmpty(notifyReleaseDesc.getTexts())) {
                    showAlert("请输入通知描述");
                    return;
                }
                // Saving always sends subType "save". Only a draft passes its recordId, so saving
                // from a new record sends no recordId.
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
        }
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

        // Strips the single leading comma that the rebuild loops leave when the first list entry
        // was skipped. For example, ",a.jpg" becomes "a.jpg".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }

        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }

        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }

        // Every match of AmazonConfig.AMAZON_URL is removed from the URLs before sending.
        // replaceAll treats that constant as a regular expression.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        params.put("delResIds", delResIds);


        params.put("userName", getUpUserInfo().getNickname());
        // Process name: the apply time with its dashes removed, then "-", the applicant name,
        // "-通知-" and the title. A time written with dashes between year, month and day becomes a
        // run of digits.
        params.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-通知-" + notifyReleaseName.getTexts());
        params.put("notifyType", "2");

        // Both modes reach the same presenter call; the subType and recordId put in earlier tell
        // save and submit apart.
        switch (mViewType) {
            case 1:
                getmPresenter().startProcessInstance(params);
                break;
            default:
                getmPresenter().startProcessInstance(params);
                break;
        }
    }

    //更新部门
    public void setDeptName(String deptNmae) {
        deptName.setTexts(deptNmae);
        deptId = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(NoticeUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (null != getUpUserInfo()) {
                        completeTask(1);
                    }
                }

                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(NoticeUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (null != getUpUserInfo()) {
                        completeTask(2);
                    }
                }

                break;
            case R.id.end:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(NoticeUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (null != getUpUserInfo()) {
                        completeTask(3);
                    }
                }

                break;
            case R.id.btn_process_recall:
                showChDialog();

                break;
            case R.id.btn_process_view_traces:
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            // Drafts and new records have no instance yet, so they show the process definition by
            // procDefId. The other types show the record's own progress by recordId.
            case R.id.ll_oa_show_lc:
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(NoticeUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (null != getUpUserInfo()) {
                        startProcessInstance(0);
                    }
                }
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(NoticeUpActivity.this, "点击速度过快，请休息一会");
                } else {
                    if (null != getUpUserInfo()) {
                        startProcessInstance(1);
                    }
                }
                break;
            // Hides the keyboard before finishing so it does not stay up over the previous screen.
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
        }
    }


    /**
     * Recall confirmation. For LAUNCHTYPE_FAQI it stops the process by recordId and the "traceId"
     * extra. For LAUNCHTYPE_YIBAN it calls the process back, also sending actId and the user id.
     * Other types just close the dialog.
     */
    private void showChDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout btn_cancel = view.findViewById(R.id.ll_oa_cancel);
        LinearLayout btn_sure = view.findViewById(R.id.ll_oa_sure);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();

            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("recordId", recordId);
                    hashMap.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(hashMap);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("recordId", recordId);
                    hashMap.put("activityId", actId);
                    if (null != getUpUserInfo()) {
                        hashMap.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }

                    hashMap.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(hashMap);
                }

                loadingDialog.dismiss();

            }
        });

        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();

    }

    /**
     * Attachment source sheet with three routes. Any file uses request 108 through
     * ACTION_GET_CONTENT, a gallery image uses 101, and a camera photo uses 100 through
     * openCamera. Each route starts its picker only when PermissionUtils.isCameraPermission
     * returns true for its code, but the temp fields are reset and the sheet is closed either way.
     */
    private void fjDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));

        view.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vImage) {
                if (PermissionUtils.isCameraPermission(NoticeUpActivity.this.context, 8003)) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("*/*");
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(i, "请选择文件"), 108);
                }

                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;

                loadingDialog.cancel();
            }
        });


        view.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vImage) {

                if (PermissionUtils.isCameraPermission(NoticeUpActivity.this.context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });

        view.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vImage) {
                if (PermissionUtils.isCameraPermission(NoticeUpActivity.this.context, 8001)) {
                    openCamera();
                }

                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vImage) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();

    }

    /**
     * Builds the approval request. The base "result" and "comment" are overwritten per node.
     * dateTime is appended to the stored opinion as four spaces, the nickname, four spaces, the
     * current time and CRLF. At usertask1 and usertask4 the opinion is the field's own text or the
     * default. At usertask2 and usertask3 the new comment is appended after the existing text, so
     * with an empty field and empty comment an agree at usertask2 stores "同意" plus dateTime.
     */
    private void completeTask(int type) {
        // 1同意，2不同意，3办结
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        hashMap.put("taskId", taskId);
        hashMap.put("recordId", recordId);
        hashMap.put("result", type == 1 || (type == 3) ? "1" : "2");
        hashMap.put("comment", type == 1 || (type == 3) ? "同意" : "驳回");
        hashMap.put("notifyType", "2");

        String dateTime = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";

        switch (nodeId) {
            case "usertask1":
                // type 3 (end) counts as agreement at usertask1 and usertask2. At usertask3 and
                // usertask4 only type == 1 counts, so 3 would be sent as a rejection result.
                hashMap.put("deptComm", (type == 1 || (type == 3) ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())) + dateTime);
                hashMap.put("comment", type == 1 || (type == 3) ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                hashMap.put("deptResult", type == 1 || (type == 3) ? "1" : "2");
                hashMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                hashMap.put("manageLeaderComm", manageLeaderComm.getTexts() + (type == 1 || (type == 3) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + dateTime);
                hashMap.put("comment", type == 1 || (type == 3) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                hashMap.put("manageLeaderResult", type == 1 || (type == 3) ? "1" : "2");
                hashMap.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                hashMap.put("editableField", "manageLeaderComm");
                break;
            case "usertask3":
                hashMap.put("centralLeaderComm", centralLeaderComm.getTexts() + (type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + dateTime);
                hashMap.put("comment", type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                hashMap.put("centralLeaderResult", type == 1 ? "1" : "2");
                hashMap.put("centralLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask4":
                hashMap.put("officeRoomComm", (type == 1 ? (Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts()) : (Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts())) + dateTime);
                hashMap.put("comment", type == 1 ? (Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts()) : (Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts()));
                hashMap.put("officeRoomResult", type == 1 ? "1" : "2");
                hashMap.put("officeRoomSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;

        }


        // Types 1 and 3 complete the task. Type 2 rejects the process, whatever nodeId is.
        if (type == 1 || type == 3) {
            getmPresenter().completeTask(hashMap);
        } else {
            getmPresenter().rejectProcess(hashMap);
        }
    }


    /**
     * Shows the message and finishes 2000 ms later, so the alert can be read before the screen
     * closes.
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
     * Builds a new popup only when none is showing, then reveals the buttons that fit LAUNCHTYPE.
     * Their listeners are set in getChildView.
     */
    private void openMorePop() {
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


    /**
     * Shows the upload popup, whose three source buttons getChildView wires the same way as
     * fjDialog.
     */
    private void openUploadingPop() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            showPop(R.layout.popup_uploading);
        }
    }

    /**
     * Anchors the popup to the bottom bar and shifts it upward by the popup's reported height plus
     * the bar's measured height, so it opens above the bar instead of below it.
     */
    private void showPop(int layoutRes) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutRes)
                .setWidthAndHeight(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    /**
     * Returns true only when the end date is strictly later than the start date. Equal dates, or
     * text that sdf cannot parse, give false.
     */
    private boolean compareDateTime(String releaseStartDate, String releaseEndDate) {
        try {

            return sdf.parse(releaseEndDate).getTime() > sdf.parse(releaseStartDate).getTime() ? true : false;

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called by CommonPopupWindow for each layout it inflates, so the listeners depend on which
     * popup was built. The "more" popup's recall sends the same requests as showChDialog but
     * without a confirmation step.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(NoticeUpActivity.this, "点击速度过快，请休息一会");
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
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("recordId", recordId);
                            hashMap.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(hashMap);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("recordId", recordId);
                            hashMap.put("activityId", actId);
                            hashMap.put("userId", String.valueOf(getUpUserInfo().getId()));
                            hashMap.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(hashMap);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(NoticeUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(NoticeUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            // Same three sources and request codes as fjDialog, but this closes the popup window
            // instead of a dialog.
            case R.layout.popup_uploading:
                LinearLayout accessory_uploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout picture_uploading = view.findViewById(R.id.picture_uploading);
                LinearLayout take_picture_uploading = view.findViewById(R.id.take_picture_uploading);
                accessory_uploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vImage) {
                        if (PermissionUtils.isCameraPermission(NoticeUpActivity.this.context, 8003)) {
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.setType("*/*");
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(i, "请选择文件"), 108);
                        }


                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });


                picture_uploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vImage) {

                        if (PermissionUtils.isCameraPermission(NoticeUpActivity.this.context, 8002)) {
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

                take_picture_uploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vImage) {


                        if (PermissionUtils.isCameraPermission(NoticeUpActivity.this.context, 8001)) {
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


    private void openCamera() {

        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context)
                + "/image/"), System.currentTimeMillis() + ".jpg");
        //启动拍照,并保存到临时文件
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(mIntent, 100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera returns no data, so the photo is read from tempFile, which
            // onSaveInstanceState keeps alive. The upload key is the user id, "_" and current
            // millis with ".jpg", and it is sent only when user info exists.
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(tempFile);
                    if (null == uri) {
                        return;
                    }
                    final String path = Tools.getPath(NoticeUpActivity.this.context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, (fileName) -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = fileName;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            // Gallery results carry the image URI in data. Like the camera, this path uploads
            // under a user-id-and-millis ".jpg" key and only when user info exists.
            case 101:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (null == uri) {
                        return;
                    }
                    String path = Tools.getPath(NoticeUpActivity.this.context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, (fileName) -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = fileName;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            // FileHelper may fail to resolve a path from the URI; that case shows an alert and
            // stops. Here the upload key is the file's own name and no user info check is made.
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (null == uri) {
                        return;
                    }
                    String filePath = FileHelper.getFileAbsolutePath(NoticeUpActivity.this.context, uri);
                    if (filePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(filePath).getName();
                    tempAttachmentSizes = new File(filePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, filePath, (fileName) -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = fileName;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            // Result from NormalSelectActivity, started by the userNames item: the display names
            // go to the field and the ids to selectedUsersId.
            case 109:
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }

    /**
     * Message codes for mHandler. UPLOADING shows the progress prompt; UPLOAD_FINISH carries the
     * uploaded URL, or "" on failure, in msg.obj.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * A no-argument Handler built during construction binds to the main looper, so its messages
     * can touch views even when the upload callback runs elsewhere.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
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
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
            }
        }
    };

    /**
     * Adds the just-uploaded file with no resource id and rebuilds the joined strings from the
     * whole list. For example, an existing new "a.jpg" of size 100 plus "b.pdf" of size 2048 gives
     * names "a.jpg,b.pdf" and sizes "100,2048".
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
                if (Tools.isEmpty((uploadFiles.get(i).getAttachmentResIds()))) {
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
