/*
 * Screen for a leave-resumption request in a workflow. It fills the form from server maps, lets
 * the user pick type, department, start and end half-days and attachments, and hands the assembled
 * map to the presenter to submit, save, complete, reject, stop or call back a process. The
 * launchType extra, kept in LAUNCHTYPE, selects the mode in initData; the mode decides which
 * presenter request loads the form and which buttons and upload entries show, and initDefautData
 * later fills fields and applies formConfigs from the returned map. Picker dialogs write shared
 * fields (mText, deptId, s_startDate/s_startTime, s_endDate/s_endTime) that startProcessInstance
 * reads, and getWorkday counts working days from holiday lists kept in AppSetting preferences.
 * Attachments come from system pickers or the camera; onActivityResult uploads them through
 * AmazonUtil, and mHandler adds each finished upload to uploadFiles, from which the comma-joined
 * attachment strings are rebuilt.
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
import com.elritia.cloud.beijing.present.mine.ResumptionFromLeavePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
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
 * Implements View.OnClickListener for the title bar and approve buttons, and
 * CommonPopupWindow.ViewInterface so getChildView can wire the buttons of each popup built in
 * showPop.
 */
public class ResumptionFromLeaveActivity extends BaseActivity<ResumptionFromLeavePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * LAUNCHTYPE selects the mode for every branch in this class. The id fields are filled from
     * intent extras whose meaning changes by mode: in LAUNCHTYPE_DAIBAN, for example, taskId comes
     * from the "procDefId" extra and recordId from "deploymentId".
     */
    private String LAUNCHTYPE, procDefId, actId, deploymentId, deptId, recordId, taskId;
    /**
     * mDatas holds leave types and sqbmDatas departments, each entry as "label#value"; the pickers
     * split on '#', showing part 0 and using part 1 as the id sent to the server.
     */
    private ArrayList<String> mDatas = new ArrayList<>(), sqbmDatas = new ArrayList<>();

    /**
     * Rebuilt from preferences on every isWorkday call; each is a list of date strings matched by
     * exact string equality against the "yyyy-MM-dd" text being tested.
     */
    private List<String> jjr, txr, nextJjr, nextTxr;

    private CommonPopupWindow popupWindow;
    private TextView tvBack, tvTitle, tvNext, btnAgree, btnDisagree, uploadFileTitle;
    private NormalProgressItem type, startDate, endDate, applyTime, name, deptName, hrComm, resFromTitle;
    private LinearLayout proContainer, askForLeaveBottomLayout, askForLeaveUploading, askForLeaveUpMore, auditingContainer;

    private PromptDialog dialog;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;

    private BottomDialog bottomDialog;
    private File tempFile;

    /**
     * mText holds the chosen type entry and sText the department entry under the wheel, both in
     * "label#value" form; startProcessInstance reads mText, the department OK button reads sText.
     */
    private String mText = "", sText = "";

    private int mSelectedIndex;
    /**
     * Each end of the span is a date string in sdf's pattern plus a half-day code; checkForm and
     * getWorkday compare the codes with "am" and "pm".
     */
    private String s_startDate = "", s_startTime = "", s_endDate = "", s_endTime = "";

    /**
     * Comma-joined lists sent with the request, rebuilt from uploadFiles whenever rows are added
     * or removed; rows carrying a res id are left out of the rebuild.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "";
    /**
     * Describe the single upload in progress: name and size are set before the upload starts and
     * the URL when it finishes, after which showFinalFile turns all three into an UploadFile row.
     */
    private String tempAttachmentUrls = "", tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;

    /**
     * num is the working-day total that getWorkday adds to without resetting, which is why
     * startProcessInstance zeroes it first; leaveDay keeps the value last passed to showLeaveDay.
     */
    double num = 0, leaveDay = 0;
    /**
     * Parses and formats every date here; picker dates, record dates and holiday-list entries all
     * need this pattern for the comparisons and list lookups to match.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Passed to mUploadFilesAdapter in its constructor; each change made here is followed by a
     * notify call on the adapter.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * Comma-joined res ids of stored attachments removed in LAUNCHTYPE_CAOGAOXIANG, sent as
     * "delResIds" by startProcessInstance.
     */
    private String delResIds = "";

    /**
     * The camera result for request 100 reads tempFile, so its path is saved here in case the
     * activity is recreated while the camera app is in front.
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
        // Restored before anything else, so a camera result delivered to a recreated activity
        // still finds the target file.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run first: it reads LAUNCHTYPE, which the switch below needs, and finds the views
        // each case changes. A missing launchType extra leaves LAUNCHTYPE null, and switching on a
        // null String throws NullPointerException.
        initView();
        // While the soft keyboard is up the bottom action bar is hidden, and it is made visible
        // again when the keyboard closes, whatever visibility the mode set earlier.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean keyboardShown, int keyboardHeight) {
                if (keyboardShown) {
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                } else {
                    askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }).init();
        // Every request carries the user id; each case below adds its own keys and calls a
        // different presenter method to load the form.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", String.valueOf(getUserInfo().getId()));
        switch (LAUNCHTYPE) {
            // A new request is started from the process definition through initProgress; upload
            // and more-menu entries are on, the approve and reject buttons off.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                hashMap.put("procInsType", "4");
                hashMap.put("deploymentId", deploymentId);
                hashMap.put("procDefId", procDefId);
                getmPresenter().initProgress(hashMap);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            // The draft record is loaded by id, which arrives in the "deploymentId" extra; the
            // auditing area is hidden.
            case "LAUNCHTYPE_CAOGAOXIANG": //草稿箱
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                hashMap.put("id", recordId);
                getmPresenter().getProcRecordData(hashMap);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            // Only this mode shows agree and reject, whose clicks go to completeTask using the
            // taskId and recordId read here; uploading and the more-menu are hidden.
            case "LAUNCHTYPE_DAIBAN": //待办
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                hashMap.put("procInsType", "4"); //流程类型
                hashMap.put("taskId", taskId);
                hashMap.put("recordId", recordId);
                getmPresenter().toCompleteTask(hashMap);
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            // A returned request is loaded for editing through toEditProc by recordId; actId is
            // kept from the extra.
            case "LAUNCHTYPE_AGAIN_DEIT": //退回
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                hashMap.put("recordId", recordId);
                getmPresenter().toEditProc(hashMap);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            // Loaded read-only by id with submit hidden; recordId, actId and the traceId extra are
            // used later by the more-menu and the recall dialog.
            case "LAUNCHTYPE_FAQI"://已发
                recordId = getIntent().getStringExtra("deploymentId");
                hashMap.put("id", recordId);
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                getmPresenter().getProcRecordData(hashMap);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // Same loading as LAUNCHTYPE_FAQI; the recall dialog tells the two apart and sends
            // callBackProcess instead of stopProcess.
            case "LAUNCHTYPE_YIBAN"://已办
                recordId = getIntent().getStringExtra("deploymentId");
                hashMap.put("id", recordId);
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                getmPresenter().getProcRecordData(hashMap);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // Adds "copyCcRead" "1" to the record request and hides the whole bottom bar along
            // with submit and the auditing area.
            case "LAUNCHTYPE_CHAOSONG"://抄送
                hashMap.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                hashMap.put("id", recordId);
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                getmPresenter().getProcRecordData(hashMap);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // Loads like the copy mode but without "copyCcRead", and also hides the bottom bar.
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                hashMap.put("id", recordId);
                getmPresenter().getProcRecordData(hashMap);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
        }
        // Run in every mode: these fill the type and department lists the pickers need; showDialog
        // and showDeptDialog show an alert instead of opening while their list is empty.
        getmPresenter().getAskForLeaveType();
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");
    }

    /**
     * Reads LAUNCHTYPE, finds the views and attaches the listeners; the attachment-removal
     * listener is attached only in the two editable modes checked below.
     */
    private void initView() {
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        dialog = new PromptDialog(this);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        // Submit starts visible; initData and initDefautData hide it in the read-only modes and
        // for editType "check".
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = findViewById(R.id.agree);
        btnDisagree = findViewById(R.id.disagree);
        tvTitle.setText("销假申请");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows uploadFiles directly; load-more paging is turned off since the list is
        // complete.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        // Only LAUNCHTYPE_NEW and LAUNCHTYPE_CAOGAOXIANG can remove attachments; in other modes
        // child clicks on a row do nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In drafts the clicked child's tag, when set, is appended to delResIds,
                    // comma-separated.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                        delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                    }
                    // After removal the joined strings are rebuilt from scratch. Example: rows [A
                    // with res id "7", B new with URL u] give nothing at i=0 and ",u" at i=1;
                    // startProcessInstance strips that leading comma.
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
                        // With no rows left, the list and its title are hidden and all three
                        // joined strings are emptied.
                        rvUploadFiles.setVisibility(View.GONE);
                        uploadFileTitle.setVisibility(View.GONE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                    }
                }
            });
        }
        // In every mode tapping a row opens its URL in DetailWebViewActivityTwo.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(ResumptionFromLeaveActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        // These items are read back through getTexts when startProcessInstance builds the request,
        // and their fieldIds are matched against formConfigs.
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        type = findViewById(R.id.type);
        startDate = findViewById(R.id.startDate);
        endDate = findViewById(R.id.endDate);
        resFromTitle = findViewById(R.id.res_from_title);
        hrComm = findViewById(R.id.hrComm);
    }

    /**
     * Puts the five extras this screen reads. traceId is used later only for the trace page, the
     * task view and the recall requests; procDefId and deploymentId are read differently per mode,
     * as in initData.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(ResumptionFromLeaveActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Returns a new ResumptionFromLeavePresent bound to this activity on every call rather than a
     * kept instance.
     */
    @Override
    public ResumptionFromLeavePresent getmPresenter() {
        return new ResumptionFromLeavePresent(this);
    }

    /**
     * Fills the form from a server map. The record modes read fields at the map's top level,
     * LAUNCHTYPE_DAIBAN and LAUNCHTYPE_AGAIN_DEIT read them from its "procRecord" map, and
     * LAUNCHTYPE_NEW only sets apply time and name; formConfigs then sets which items are
     * read-only.
     */
    public void initDefautData(HashMap<String, Object> hashMap) {
        // editType "new" hides the auditing area and "check" also hides submit; a missing editType
        // leaves visibility as initData set it.
        if (hashMap.get("editType") != null) {
            String editType = hashMap.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
        // FAQI, YIBAN and ALL have no break: after hiding the upload entry they fall into the
        // LAUNCHTYPE_CAOGAOXIANG code and fill the same fields from the map.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI"://已发
            case "LAUNCHTYPE_YIBAN"://已办
            case "LAUNCHTYPE_ALL":
                askForLeaveUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
                // Only drafts make items editable here. The loop starts at child index 4, so the
                // first four children of proContainer keep their state; every other item except
                // hrComm gets read-only "0", and each gets its fieldId as tag for the click
                // dispatch.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!normalProgressItem.getFieldId().equals("hrComm")) {
                                normalProgressItem.setReadOnly("0");
                            }
                            EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            // The tag picks the picker: "type", "startDate" and "endDate" open
                            // their dialogs writing into this item's fieldInfo EditText; any other
                            // tag does nothing.
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String tag = (String) view.getTag();
                                    if (tag.equals("type")) {
                                        showDialog(et);
                                    } else if (tag.equals("startDate")) {
                                        showStartDateDialog(et, "startDate");
                                    } else if (tag.equals("endDate")) {
                                        showStartDateDialog(et, "endDate");
                                    }
                                }
                            });
                        }
                    }
                }
                // Only the stored type value is here; setVacationName is the method that shows a
                // label and puts a "label#value" string into mText for submission.
                getmPresenter().getVacationName(hashMap.get("type").toString());
                resFromTitle.setTexts(String.valueOf(hashMap.get("resFromTitle")));
                if (hashMap.get("applyTime") != null) {
                    applyTime.setTexts(hashMap.get("applyTime").toString());
                }
                if (hashMap.get("name") != null) {
                    name.setTexts(hashMap.get("name").toString());
                }
                if (hashMap.get("deptName") != null) {
                    deptName.setTexts(hashMap.get("deptName").toString());
                }
                if (hashMap.get("deptId") != null) {
                    // Gson reads JSON numbers as Double, so a deptId of 12.0 is formatted with "0"
                    // to "12"; a string id is kept as it is.
                    deptId = hashMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(hashMap.get("deptId")) : hashMap.get("deptId").toString();
                }
                // The field shows the date plus the half-day label from Tools.returnHalfDay, while
                // the raw date and half-day code go into the fields that startProcessInstance
                // sends.
                if (hashMap.get("startDate") != null && hashMap.get("startHalfDay") != null) {
                    startDate.setTexts(hashMap.get("startDate").toString() + Tools.returnHalfDay(hashMap.get("startHalfDay").toString()));
                    s_startDate = hashMap.get("startDate").toString();
                    s_startTime = hashMap.get("startHalfDay").toString();
                }
                if (hashMap.get("endDate") != null && hashMap.get("endHalfDay") != null) {
                    endDate.setTexts(hashMap.get("endDate").toString() + Tools.returnHalfDay(hashMap.get("endHalfDay").toString()));
                    s_endDate = hashMap.get("endDate").toString();
                    s_endTime = hashMap.get("endHalfDay").toString();
                }
                if (hashMap.get("hrComm") != null) {
                    hrComm.setTexts(hashMap.get("hrComm").toString());
                }
                // Attachments arrive as parallel comma lists. Rows are built only when the name
                // and URL lists have equal counts, and the res id at the same index is stored on
                // each row.
                if (hashMap.get("appAttachmentNames") != null && hashMap.get("attachmentSizes") != null && hashMap.get("appAttachmentUrls") != null) {
                    String[] split = hashMap.get("appAttachmentNames").toString().split(",");
                    String[] split1 = hashMap.get("appAttachmentUrls").toString().split(",");
                    String[] split2 = hashMap.get("attachmentSizes").toString().split(",");
                    String[] split3 = hashMap.get("attachmentResIds").toString().split(",");
                    if (split.length == split1.length) {
                        for (int i = 0; i < split.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(split[i]);
                            uploadFile.setAttachmentUrls(split1[i]);
                            uploadFile.setAttachmentSizes(0L);
                            uploadFile.setAttachmentResIds(split3[i]);
                            // Rows with an empty name or URL are dropped; for example an empty
                            // "appAttachmentNames" splits into one empty element and yields no
                            // row.
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }
                        // The joined strings are not rebuilt here, so stored rows are not resent;
                        // later rebuilds in showFinalFile and the remove listener skip rows whose
                        // res id is set.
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
            case "LAUNCHTYPE_AGAIN_DEIT"://退回
                // Only the department is taken in this case; the shared block below fills the
                // other fields from the same procRecord.
                if (hashMap.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecord = (LinkedTreeMap<String, Object>) hashMap.get("procRecord");
                    if (procRecord != null) {
                        // The Double id is formatted with "0", parsed to int and turned back into
                        // text, e.g. 12.0 becomes "12"; a missing id clears deptId.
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
                applyTime.setTexts(hashMap.get("applyTime").toString());
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                break;
        }
        // 只有待办和退回读取流程记录
        if ((LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) && hashMap.get("procRecord") != null) {
            LinkedTreeMap<String, Object> procRecord = (LinkedTreeMap<String, Object>) hashMap.get("procRecord");
            if (procRecord != null) {
                // Reads applyTime, name, startDate, endDate and type from procRecord with
                // toString, so each of these keys must be present or a NullPointerException is
                // thrown.
                applyTime.setTexts(procRecord.get("applyTime").toString());
                name.setTexts(procRecord.get("name").toString());
                if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                    // For LAUNCHTYPE_AGAIN_DEIT this runs after the switch above and replaces the
                    // deptId set there; a Double is formatted with "0" as above.
                    deptId = procRecord.get("deptId") instanceof Double ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                } else {
                    deptId = "";
                }
                if (procRecord.get("deptName") != null) {
                    deptName.setTexts(procRecord.get("deptName").toString());
                }
                resFromTitle.setTexts(String.valueOf(procRecord.get("resFromTitle")));
                startDate.setTexts(procRecord.get("startDate") + Tools.returnHalfDay(String.valueOf(procRecord.get("startHalfDay"))));
                // In these two modes s_startTime and s_endTime hold the record's half-day codes,
                // while the picker sets them from Tools.getHalfDay. getWorkday and checkForm
                // compare them with "am" and "pm".
                s_startTime = String.valueOf(procRecord.get("startHalfDay"));
                s_startDate = procRecord.get("startDate").toString();
                s_endTime = String.valueOf(procRecord.get("endHalfDay"));
                s_endDate = procRecord.get("endDate").toString();
                endDate.setTexts(procRecord.get("endDate") + Tools.returnHalfDay(String.valueOf(procRecord.get("endHalfDay"))));
                getmPresenter().getVacationName(procRecord.get("type").toString());
                if (procRecord.get("hrComm") != null) {
                    hrComm.setTexts(procRecord.get("hrComm").toString());
                }
                // Rows built here carry no res id, so the joined strings below include every one
                // of them and all stored files are sent again with the next submission.
                if (procRecord.get("appAttachmentNames") != null && procRecord.get("attachmentSizes") != null && procRecord.get("appAttachmentUrls") != null) {
                    String[] split = procRecord.get("appAttachmentNames").toString().split(",");
                    String[] split1 = procRecord.get("appAttachmentUrls").toString().split(",");
                    String[] split2 = procRecord.get("attachmentSizes").toString().split(",");
                    if (split.length == split1.length) {
                        for (int i = 0; i < split.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(split[i]);
                            uploadFile.setAttachmentUrls(split1[i]);
                            uploadFile.setAttachmentSizes(0L);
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
        // For each config the item with the same fieldId gets its read-only flag (the number
        // formatted with "0", e.g. 1.0 becomes "1"), the fieldId as tag and the picker listener;
        // items with no config entry keep their state.
        if (hashMap.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> formConfigs = (ArrayList<LinkedTreeMap<String, Object>>) hashMap.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formConfigs.get(i).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                normalProgressItem.setTag(formConfigs.get(i).get("fieldId"));
                                EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String tag = (String) view.getTag();
                                        if (tag.equals("type")) {
                                            showDialog(et);
                                        } else if (tag.equals("startDate")) {
                                            showStartDateDialog(et, "startDate");
                                        } else if (tag.equals("endDate")) {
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
        // Department picking is offered only in the modes where the form can be sent.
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
     * Opens the department wheel over the whole screen; OK splits the chosen "name#id" entry, e.g.
     * "A#12" shows "A" and sets deptId to "12". With no departments loaded an alert shows instead.
     */
    private void showDeptDialog(final NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView myWheelView = contentView.findViewById(R.id.wheelview);
            TextView title = contentView.findViewById(R.id.title);
            title.setText("申请部门");
            // sText is preset to the first entry to match the wheel's starting position, so OK
            // without scrolling picks it.
            sText = "";
            myWheelView.setOffset(2);
            myWheelView.setItems(sqbmDatas);
            myWheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button ok = contentView.findViewById(R.id.btn);
            Button cancel = contentView.findViewById(R.id.btnCancel);
            myWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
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
            // The dialog is sized to the full device width and height; it cannot be cancelled by
            // back or outside touches, only by its buttons.
            loadingDialog.setContentView(contentView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Builds the date wheel from Tools.buildDays(Tools.getTimeRange()) starting at index 365 and
     * the half-day wheel from Tools.ampmList(); OK stores the date and its Tools.getHalfDay code
     * into the start or end fields and shows "date time" in the EditText.
     */
    private void showStartDateDialog(final EditText editText, String selectType) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = contentView.findViewById(R.id.wv_date);
        DateWheelView wv_time = contentView.findViewById(R.id.wv_time);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_time.setItems(Tools.ampmList(), 0);
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {

            }
        });
        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {

            }
        });
        TextView tvOk = contentView.findViewById(R.id.tv_ok);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                String time = wv_time.getSelectedItem();
                String dateTime = date + " " + time;
                if (selectType.equals("startDate")) {
                    s_startDate = date;
                    s_startTime = Tools.getHalfDay(time);
                    // Holiday settings are requested only for the start date's year, the text
                    // before the first '-' of the "yyyy-MM-dd" string.
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);
                } else {
                    s_endDate = date;
                    s_endTime = Tools.getHalfDay(time);
                }
                editText.setText(dateTime);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // A dialog is created only when none is showing, and each new one takes the content view
        // built in this call.
        if (bottomDialog == null || !bottomDialog.isShowing()) {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            bottomDialog.setContentView(contentView);
            bottomDialog.show();
        }
    }

    /**
     * Appends each type as "label#value"; nothing here clears mDatas, so every call adds its
     * entries after the existing ones.
     */
    public void showAskForLeaveType(List<HashMap<String, Object>> askForLeaveType) {
        for (int i = 0; i < askForLeaveType.size(); i++) {
            mDatas.add(askForLeaveType.get(i).get("label").toString() + "#" + askForLeaveType.get(i).get("value").toString());
        }
    }

    // 类型
    private void showDialog(final TextView tvView) {
        if (mDatas.size() > 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView myWheelView = contentView.findViewById(R.id.wheelview);
            // 初始化
            final String oldText = mText;
            mText = "";
            myWheelView.setOffset(2);
            myWheelView.setItems(mDatas);
            // Index 2 must exist, so the type list needs at least three entries. mText is set
            // before the dialog shows, so OK without scrolling picks it; Cancel puts back the old
            // choice. startProcessInstance validates mText and sends it as "type".
            myWheelView.setSeletion(2);
            mText = mDatas.get(2);

            Button ok = contentView.findViewById(R.id.btn);
            Button cancel = contentView.findViewById(R.id.btnCancel);
            TextView title = contentView.findViewById(R.id.title);
            title.setText("请选择销假类型");
            myWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(mText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(contentView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * type 0 submits after the checks below, type 1 saves without checkForm, type 2 sends subType
     * "start" and still goes through checkForm. For type 0, drafts and returned requests send their
     * recordId and no subType; other modes send "submit".
     */
    public void startProcessInstance(int type) {
        // getWorkday adds to num, so it starts from zero for each request built here.
        num = 0;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", String.valueOf(getUserInfo().getId()));
        hashMap.put("procDefId", procDefId);
        hashMap.put("procInsType", "4");
        switch (type) {
            case 0:
                // Checked in order start, type, title, end; the first failure shows an alert and
                // returns without sending anything.
                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择销假类型");
                    return;
                }
                if (Tools.isEmpty(resFromTitle.getTexts())) {
                    showAlert("请输入销假标题");
                    return;
                }
                if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    hashMap.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    hashMap.put("recordId", recordId);
                } else {
                    hashMap.put("subType", "submit");
                }
                break;
            case 1:
                // Save sends subType "save"; only a draft also passes its recordId.
                hashMap.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    hashMap.put("recordId", recordId);
                }
                break;
            case 2:
                hashMap.put("subType", "start");
                break;
        }
        hashMap.put("procInsName", "销假-" + resFromTitle.getTexts() + "-" + resFromTitle.getTexts());
        hashMap.put("resFromTitle", resFromTitle.getTexts());
        hashMap.put("applyTime", applyTime.getTexts());
        hashMap.put("name", name.getTexts());
        hashMap.put("deptId", deptId);
        hashMap.put("deptName", deptName.getTexts());
        // Sends only the value after '#': "X#3" sends "3", and an mText without '#' sends an empty
        // string.
        hashMap.put("type", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");
        hashMap.put("startDate", s_startDate);
        hashMap.put("startHalfDay", s_startTime);
        hashMap.put("endDate", s_endDate);
        hashMap.put("endHalfDay", s_endTime);
        // At most one leading comma can occur, because skipped rows add nothing: a stored row
        // before the first new one leaves ",u", which becomes "u" here.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll reads AmazonConfig.AMAZON_URL as a regular expression and removes every match
        // from the joined URLs before they are sent.
        hashMap.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        hashMap.put("attachmentNames", attachmentNames);
        hashMap.put("attachmentSizes", attachmentSizes);
        hashMap.put("delResIds", delResIds);
        // Must run before checkForm below: getWorkday fills the num field that checkForm tests for
        // zero, and the same value is sent as "day". Saving with type 1 skips checkForm but still
        // computes and sends it.
        hashMap.put("day", String.valueOf(getWorkday(s_startDate, s_endDate, s_startTime, s_endTime)));
        hashMap.put("userName", getUserInfo().getNickname());
        // Save goes out without checkForm; submit and start both have to pass it first.
        if (type == 1) {
            getmPresenter().startProcessInstance(hashMap);
        } else {
            if (checkForm()) {
                getmPresenter().startProcessInstance(hashMap);
            }
        }
    }

    /**
     * Shows the given department name and clears deptId, so the next request sends an empty
     * "deptId" unless the department picker or setDeptList sets one.
     */
    public void setDeptName(String deptName) {
        this.deptName.setTexts(deptName);
        deptId = "";
    }

    /**
     * Submit, agree and reject are each guarded by Tools.isFastClick; a click judged too fast
     * shows a toast and sends nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // The keyboard is hidden before finishing so it does not stay on the previous
                // screen.
                showKeyboard(false);
                finish();
                break;
            case R.id.ask_for_leave_uploading:
                openUploadingPop();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }
                break;
            case R.id.agree:
                // 同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);
                }
                break;
            case R.id.disagree:
                // 拒绝
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(2);
                }
                break;
        }
    }

    /**
     * type 1 agrees through completeTask; any other type rejects through rejectProcess. Only an
     * enabled hrComm field adds the hr fields; without it only the default comment is sent.
     */
    private void completeTask(int type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", String.valueOf(getUserInfo().getId()));
        hashMap.put("taskId", taskId);
        hashMap.put("recordId", recordId);
        // Defaults used when no enabled hrComm field overrides them: result "1" with the agree
        // comment, or "2" with the reject comment.
        hashMap.put("result", type == 1 ? "1" : "2");
        hashMap.put("comment", type == 1 ? "同意" : "驳回");
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                // Only items whose fieldInfo editor is enabled are considered, and of those only
                // "hrComm" adds keys to the request.
                if (normalProgressItem.findViewById(R.id.fieldInfo).isEnabled()) {
                    XLog.e("谁可以编辑?-------->" + normalProgressItem.getFieldId());
                    // Suffix added to the hrComm value: four spaces, the nickname, four spaces,
                    // the current time from Tools.timeStamp2Date and a CRLF.
                    String username = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                    switch (normalProgressItem.getFieldId()) {
                        case "hrComm":
                            // Example: agreeing with an empty hrComm sends hrComm as the default
                            // agree text plus the suffix and comment as the same text without it;
                            // typed text replaces the default in both.
                            hashMap.put("hrComm", (type == 1 ? (Tools.isEmpty(hrComm.getTexts()) ? "同意" : hrComm.getTexts()) : (Tools.isEmpty(hrComm.getTexts()) ? "驳回" : hrComm.getTexts())) + username);
                            hashMap.put("comment", type == 1 ? (Tools.isEmpty(hrComm.getTexts()) ? "同意" : hrComm.getTexts()) : (Tools.isEmpty(hrComm.getTexts()) ? "驳回" : hrComm.getTexts()));
                            hashMap.put("hrResult", type == 1 ? "1" : "2");
                            hashMap.put("hrSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                    }
                }
            }
        }
        if (type == 1) {
            getmPresenter().completeTask(hashMap);
        } else {
            getmPresenter().rejectProcess(hashMap);
        }
    }

    /**
     * Shows the message, then finishes 2000 ms later through a Handler bound to the calling
     * thread's Looper, so it has to be called on a thread that has one, such as the main thread.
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
     * Returns while any popup is showing, so only one popup is open at a time; each open builds a
     * new popup from the layout.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);
        // The trace, task view and recall buttons are shown only for LAUNCHTYPE_FAQI and
        // LAUNCHTYPE_YIBAN, the save button only for drafts and new requests.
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

    /**
     * Builds a full-width popup, passing this activity as its ViewInterface so getChildView wires
     * the buttons, and shows it above askForLeaveBottomLayout by a negative y offset of the
     * popup's height plus the bar's measured height.
     */
    private void showPop(int layoutResId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutResId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * Relies on num having been filled by getWorkday for the current dates. Example: the same date
     * with start "pm" and end "am" fails, while the same date from "am" to "pm" passes the time
     * test and goes on to the num check.
     */
    private boolean checkForm() {
        // 判断时间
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
        if (num == 0) {
            showAlert("这段时间休息不需要销假!如果排班有问题请联系管理员");
            return false;
        }
        return true;
    }


    /**
     * 比较时间大小
     *
     * @param startTime
     * @param endTime
     */
    private boolean compareDateTime(String startTime, String endTime) {
        // True only when the end date parses to a strictly later time than the start; equal dates
        // or unparsable text give false after the stack trace is printed.
        boolean flay = false;
        try {
            flay = sdf.parse(endTime).getTime() > sdf.parse(startTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flay;
    }

    /**
     * Counts working days from startDate to endDate inclusive by stepping 24 hours from the
     * start's midnight, adding 1 to num for each day isWorkday accepts, then subtracts half days
     * for half-day ends. It adds to the num field and returns it, so callers zero num first; a
     * parse failure returns num as it was.
     */
    public double getWorkday(String startDate, String endDate, String startTime, String endTime) {
        try {
            Date begin = sdf.parse(startDate);
            Date end = sdf.parse(endDate);
            long beginL = begin.getTime();
            long endl = end.getTime();
            // Milliseconds in one day, the step for walking from the start date.
            long l = 1000 * 60 * 60 * 24;
            long day = (endl - beginL);
            long times = 0;
            // times equal to day covers the end date itself; an end before the start gives a
            // negative span and the loop does not run.
            while (times <= day) {
                Boolean from = isWorkday(sdf.format(new Date(beginL + times)));
                if (from) {
                    num++;
                }
                times += l;
            }
            Boolean startDay = isWorkday(startDate);
            Boolean endDay = isWorkday(endDate);
            // 判断第一天
            if (startDay && endDay) {
                // With no listed holidays: Monday am to Wednesday pm gives 3; Monday pm to
                // Wednesday am gives 3 - 1 = 2; Monday am to Monday am gives 1 - 0.5 = 0.5.
                if (startTime.equals(endTime)) {
                    num = num - 0.5;
                } else {
                    if (startTime.equals("pm") && endTime.equals("am")) {
                        num = num - 1;
                    }
                }
            } else {
                // With no listed holidays: Friday pm to Sunday counts Friday only, 1 - 0.5 = 0.5;
                // Saturday to Monday am counts Monday only, 1 - 0.5 = 0.5.
                if (startDay && !endDay) {
                    if (startTime.equals("pm")) {
                        num = num - 0.5;
                    }
                } else {
                    if (endDay && !startDay) {
                        if (endTime.equals("am")) {
                            num = num - 0.5;
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    private Date getGMTTime(Date date) {
        if (date.toString().indexOf("CST") > 0) {
            String[] strArray = date.toString().split(" ");
            StringBuilder str = new StringBuilder();
            str.append(strArray[0]).append(" ")
                    .append(strArray[1]).append(" ")
                    .append(strArray[2]).append(" ")
                    .append(strArray[5]).append(" ")
                    .append(strArray[3])
                    .append(" GMT+0800");
            return new Date(Date.parse(str.toString()));
        } else {
            return new Date(date.toString());
        }
    }
    /**
     * 判断日期是否为工作日
     *
     * @param date
     */

    private boolean isWorkday(String date) throws ParseException {

        // Each call reads four comma lists from AppSetting preferences; an empty value gives an
        // empty list.
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr = new ArrayList<>();
        } else {
            // A stored value with a comma is split into the list; a value without one becomes a
            // list holding that single date.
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
        // An empty date is tested against the current date's weekday.
        Date dt = Tools.isEmpty(date) ? new Date() : sdf.parse(date);
        Boolean jIsContain = jjr != null && jjr.contains(date);
        Boolean tIsContain = txr != null && txr.contains(date);
        Boolean j2019 = nextJjr != null && nextJjr.contains(date);
        Boolean t2019 = nextTxr != null && nextTxr.contains(date);

        // A date on jjr or nextJjr is not a workday; otherwise Sunday and Saturday (getDay 0 and
        // 6) count only when listed in txr or nextTxr, and every other day counts. Example: a
        // Saturday on txr is a workday, a Wednesday on jjr is not.
        if (jIsContain || j2019) {
            return false;
        } else {
            if (dt.getDay() == 0 || dt.getDay() == 6) {
                if (tIsContain || t2019) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Shows the remaining days and stores them as a double; Double.valueOf throws
     * NumberFormatException for text that is not a number.
     */
    public void showLeaveDay(String day) {
        showAlert(String.format("剩余%s天", day));
        leaveDay = Double.valueOf(day);
    }

    /**
     * Wires the buttons of whichever popup layout was just built in showPop.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout accessory_uploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout picture_uploading = view.findViewById(R.id.picture_uploading);
                LinearLayout take_picture_uploading = view.findViewById(R.id.take_picture_uploading);
                // Each upload source checks permission with its own code and starts its own
                // request: 108 for any file, 101 for a gallery image, 100 for the camera through
                // openCamera. The temp fields are reset and the popup dismissed whether or not the
                // permission check passed.
                accessory_uploading.setOnClickListener(new View.OnClickListener() {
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
                picture_uploading.setOnClickListener(new View.OnClickListener() {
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
                take_picture_uploading.setOnClickListener(new View.OnClickListener() {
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
                // Saving calls startProcessInstance with type 1, which skips checkForm.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(ResumptionFromLeaveActivity.this, "点击速度过快，请休息一会");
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
                        showChDialog();
                    }
                });
                // The trace page URL comes from AppConstant.getTraceUrl with procDefId and the
                // traceId extra.
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(ResumptionFromLeaveActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                // Opens TaskExecutionActivity for the traceId extra and closes the popup.
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskExecutionActivity.launch(ResumptionFromLeaveActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Confirmation dialog for the recall button; it only sends a request in LAUNCHTYPE_FAQI or
     * LAUNCHTYPE_YIBAN and is dismissed after confirming either way.
     */
    private void showChDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_cancel = contentView.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_sure = contentView.findViewById(R.id.ll_oa_sure);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FAQI sends stopProcess with recordId and the traceId as procInsId; YIBAN sends
                // callBackProcess, adding actId and the id from getUpUserInfo.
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
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(contentView,
                new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Creates a millisecond-named .jpg under the image folder from Tools.getSDPath and asks the
     * camera to write into it; onActivityResult case 100 reads the same tempFile.
     */
    private void openCamera() {
        // 跳转到系统的拍照页面：
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a file URI in an intent throws FileUriExposedException, so a FileProvider
        // content URI with write permission is passed; its authority has to match a provider the
        // app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Each successful branch sets the temp name and size from the local file, shows loading
     * through mHandler, then uploads; the callback sends UPLOAD_FINISH with the URL so the UI work
     * runs in mHandler.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera writes to tempFile through EXTRA_OUTPUT, so the result data is
                    // not read here; tempFile comes from openCamera or from the saved state
                    // restored in initData.
                    Uri imageUri = Uri.fromFile(tempFile);
                    if (imageUri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, imageUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery images are uploaded under "<userId>_<millis>.jpg"; the
                    // file-picker branch keeps the file's own name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, imageUrl -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = imageUrl;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = data.getData();
                    if (imageUri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, imageUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, imageUrl -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = imageUrl;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 108:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    // When FileHelper cannot turn the URI into a file path an alert shows and
                    // nothing is uploaded.
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, fileUrl -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = fileUrl;
                        mHandler.sendMessage(message);
                    });
                }
                break;
        }
    }

    /**
     * Message codes for mHandler: UPLOADING shows the loading state, UPLOAD_FINISH carries the
     * uploaded URL in msg.obj.
     */
    private static final int UPLOADING = 3;
    private static final int UPLOAD_FINISH = 1;
    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the activity, the main thread; upload callbacks post here to touch the views.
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
                    // An empty URL means the upload failed and nothing is added; otherwise the URL
                    // completes the pending temp fields and showFinalFile adds the row.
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
     * Appends the pending upload as a row without res id, rebuilds the joined strings from rows
     * without res id and refreshes the adapter.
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
            // Example: rows [A with res id, B new "u1", C new "u2"] give "" at i=0, ",u1" at i=1
            // and ",u1,u2" at i=2; startProcessInstance strips the leading comma to "u1,u2". Sizes
            // are joined the same way.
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
     * Expects "label#value": "X#3" shows "X" and keeps the whole string in mText, from which
     * startProcessInstance sends "3".
     */
    public void setVacationName(String type) {
        mText = type;
        this.type.setTexts(type.split("#")[0]);
    }

    /**
     * Builds "name#id" entries for the department wheel; each id is formatted with "0" and parsed
     * to int, so Gson's 12.0 becomes "12".
     */
    public void setDeptList(List<HashMap<String, Object>> deptList) {
        for (int i = 0; i < deptList.size(); i++) {
            sqbmDatas.add(deptList.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(deptList.get(i).get("departmentId"))));
        }
        // Only a new request is prefilled, with the first department; when it is the only one the
        // item is also disabled and its arrow hidden, so it cannot be changed.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(deptList.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptList.get(0).get("departmentId"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(deptList.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptList.get(0).get("departmentId"))) + "";
            }
        }
    }

    /**
     * Layout inflated for this screen; initView looks up its views by these ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_resumption_from_leave;
    }
}
