/*
 * Runs a request form with one or more date-range groups, loaded from and submitted to a workflow
 * backend through RestPresent, in a mode taken from the launchType extra. initView must run first,
 * since it reads that mode and binds every view; initData then requests the mode's data, which
 * initDefautData, setDeptList and showLeaveDay apply. Groups are ProProgressItem children of
 * addProContainer, and startProcessInstance and completeTask turn them into numbered parameters.
 * Attachments go from a popup through a picker or the camera to onActivityResult, upload via
 * AmazonUtil, and return through mHandler to showFinalFile, which keeps uploadFiles and the
 * comma-joined attachment strings in step.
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
import com.elritia.cloud.beijing.model.ProItemBean;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.mine.RestPresent;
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
import com.elritia.cloud.beijing.widget.ProProgressItem;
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
 * 倒休申请
 */
public class RestActivity extends BaseActivity<RestPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Progress prompt created in initView. mHandler shows loading, success and error states on it,
     * and it is handed to every AmazonUtil.uploadOaFile call. The dialogs built in showDeptDialog
     * and showDialog use a local of the same name, not this field.
     */
    private PromptDialog dialog;
    /**
     * The one popup in use. showPop replaces it each time, and openMorePop and openUploadingPop
     * return early while it is showing, so those two never stack.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Form fields bound in initView. setTexts and getTexts carry their values, and
     * startProcessInstance reads applyTime, name, deptName and restTitle into the submitted map.
     */
    private NormalProgressItem applyTime, name, deptName, startDate, endDate, manageLeaderComm, restTitle;
    private LinearLayout addProContainer;
    private LinearLayout proContainer;
    private LinearLayout auditingContainer;
    /**
     * Wheel items for showDialog, each cut at the first '#' on confirm. When the list is empty,
     * showDialog alerts instead of opening; otherwise it preselects index 2, so a non-empty list
     * must hold at least three entries.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Snapshot of the groups, rebuilt from the views on every refreshAllData call. It is only
     * logged; submission reads the group views directly.
     */
    private ArrayList<ProItemBean> proItemBeans = new ArrayList<>();
    /**
     * Bottom sheet for date picking. showStartDateDialog returns without opening a new one while
     * this one is showing.
     */
    private BottomDialog bottomDialog;

    /**
     * Department choices as "name#id" strings. setDeptList appends to it without clearing, and
     * showDeptDialog splits the chosen entry on '#' when it is confirmed.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();

    /**
     * Current wheel selection of showDeptDialog. It is set to the first entry when the dialog
     * opens, so confirming without scrolling still has a value.
     */
    private String sText = "";
    /**
     * Same role as sText, for showDialog, starting at entry index 2.
     */
    private String mText = "";
    /**
     * Activity id from the actId extra. The recall button sends it as activityId in the
     * LAUNCHTYPE_YIBAN branch.
     */
    private String actId = "";
    /**
     * Set only for LAUNCHTYPE_NEW, from the deploymentId extra, and sent with initProgress.
     */
    private String deploymentId;
    /**
     * Record id of an existing request. Most modes read it from the deploymentId extra, and the
     * draft, edit, approve and recall calls send it.
     */
    private String recordId;
    /**
     * Process definition id from the procDefId extra. startProcessInstance sends it and the trace
     * URL is built from it. It stays unset in LAUNCHTYPE_DAIBAN, where that extra is read as
     * taskId instead.
     */
    private String procDefId;
    /**
     * Task id for completeTask. It is set only in LAUNCHTYPE_DAIBAN, from the procDefId extra.
     */
    private String taskId;
    /**
     * Mode string from the launchType extra, read in initView. initData switches on it and many
     * branches call equals on it, so the extra must be present.
     */
    private String LAUNCHTYPE;
    /**
     * Sent as deptId on submit. showDeptDialog sets it from the part after '#', setDeptName clears
     * it, and loaded values are normalized to whole-number text, so 12.0 becomes "12".
     */
    private String deptId;//部门id
    /**
     * Id of the linked selection, taken from request 109's result or from a loaded record. It is
     * sent as dayId, with canUseDay sent beside it after ".0" is removed.
     */
    private String dayId = "";
    private String canUseDay = "";
    private int mSelectedIndex;
    /**
     * Date and half-day of the most recent start pick in showStartDateDialog, shared by all
     * groups. checkForm compares them with s_endDate and s_endTime.
     */
    private String s_startDate = "", s_startTime = "";
    /**
     * End counterpart of s_startDate and s_startTime; every group's end pick overwrites it.
     */
    private String s_endDate = "", s_endTime = "";
    /**
     * Comma-joined parallel lists for newly uploaded files, rebuilt from uploadFiles after each
     * add or removal. The temp pair holds the one upload in flight until mHandler adds it.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "", tempAttachmentUrls = "", tempAttachmentNames = "";
    /**
     * Node id taken from the last formConfigs entry in initDefautData. completeTask chooses which
     * comment and result fields to send by it, and sends neither set for any other value.
     */
    private String nodeId = "";
    /**
     * Byte length of the file being uploaded. It is read in onActivityResult and stored on the new
     * UploadFile.
     */
    private long tempAttachmentSizes = 0;
    private NormalProgressItem dayName;
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvNext;
    private TextView btnAgree, btnDisagree, uploadFileTitle;
    private LinearLayout askForLeaveBottomLayout, askForLeaveUploading, askForLeaveUpMore;
    /**
     * num accumulates getWorkday's day count and is not reset there, so each call adds to the last
     * unless startProcessInstance has set it to 0. leaveDay holds the value that showLeaveDay
     * parsed.
     */
    double num = 0, leaveDay = 0;
    /**
     * Day-only pattern shared by compareDateTime, getWorkday and isWorkday. Strings passed to them
     * must start with yyyy-MM-dd.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private RecyclerView rvUploadFiles;
    /**
     * Backing list handed to the adapter in initView. Adding or removing entries here and then
     * notifying the adapter is what changes the visible file list.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Camera output file. onSaveInstanceState stores its path and initData restores it, so result
     * 100 still finds the photo if the activity is recreated while the camera is open.
     */
    private File tempFile;
    /**
     * These four lists are reloaded from preferences on every isWorkday call. Dates in jjr and
     * nextJjr are never workdays, and dates in txr or nextTxr turn a weekend day into a workday.
     */
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;
    /**
     * Comma-joined tags of attachments removed from a draft, sent as delResIds on submit or save.
     */
    private String delResIds = "";
    // 当前最后一组时间的下标
    private int position = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rest;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the pending camera file path is kept; initData requests the form data again after
        // recreation.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restore the camera path before anything can deliver request 100, which reads tempFile.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must come before the switch below, because it sets LAUNCHTYPE and binds the views whose
        // visibility each case changes.
        initView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean b, int i) {
                        // Hide the bottom action bar while the listener reports the keyboard as
                        // shown, and bring it back when it reports hidden.
                        if (b) {
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        } else {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }).init();


        // Each mode adds its own ids to this map and makes one presenter request. An unmatched
        // mode makes none, leaving only the department request below.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN"://待办
                // In this mode the procDefId extra carries the task id and the deploymentId extra
                // the record id, so procDefId itself stays unset.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");

                // Same procInsType value that startProcessInstance sends.
                params.put("procInsType", "16");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);

                // In this mode the user cannot attach files or open the more menu, and gets the
                // approve and reject buttons instead.
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_ALL"://查看
                // Read-only view: the record is fetched by id, and the upload button, bottom bar,
                // auditing area and submit button are all hidden.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");

                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW"://新增
                // A new request starts from the definition ids; initDefautData later fills in
                // applyTime and name.
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");

                params.put("procInsType", "16");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);

                // A new request can use uploads and the more menu, but has no approve or reject
                // buttons.
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);

                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            // LAUNCHTYPE_YIBAN shares this branch, loading by record id and hiding submit.
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_FAQI"://发起
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");

                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT"://编辑
                // Editing loads through toEditProc keyed by recordId, not by id as the viewing
                // modes do.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿
                // A draft loads like a viewed record but keeps submit visible, and initDefautData
                // later makes its fields editable.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");

                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
        }
        // Every mode asks for the user's departments, and the answer fills sqbmDatas through
        // setDeptList.
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");

    }

    public void setDeptList(List<HashMap<String, Object>> data) {
        // departmentId arrives as a number that may carry a fraction. Formatting it with pattern
        // "0" rounds it to whole-number text before parseInt, so 12.0 becomes 12 and the entry
        // reads "name#12".
        DecimalFormat df = new DecimalFormat("0");
        for (int i = 0; i < data.size(); i++) {
            sqbmDatas.add(data.get(i).get("departmentName").toString() + "#" + Integer.parseInt(df.format(data.get(i).get("departmentId"))));
        }
        // Only a new request preselects a department: the first entry is shown and its id kept.
        // When it is the only entry, the field is also disabled and loses its arrow so it cannot
        // be changed.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {//新增-且只有一个部门
                deptName.setTexts(data.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(df.format(data.get(0).get("departmentId"))) + "";

                deptName.setEnable(false);
                deptName.setShowArrow(false);

            } else {//新增-有多个部门
                deptName.setTexts(data.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(df.format(data.get(0).get("departmentId"))) + "";
            }
        }

    }

    private void initView() {
        // launchType is read here, before any other method needs it.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        dialog = new PromptDialog(this);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = (TextView) findViewById(R.id.agree);
        btnDisagree = (TextView) findViewById(R.id.disagree);
        tvTitle.setText("倒休申请");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        uploadFileTitle = (TextView) findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = (LinearLayout) findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        // Removing attachments is allowed only in the new and draft modes; in other modes no
        // child-click handler is set.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, a clicked child view that carries a non-empty tag has that tag
                    // appended to delResIds, with commas between entries. For example, "" becomes
                    // "7", and then "7,9".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                        delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                    }
                    // position here is the adapter row, which matches the index in uploadFiles
                    // because that list backs the adapter.
                    uploadFiles.remove(position);
                    // notifyDataSetChanged redraws the whole list, so the rows after the removed
                    // one show their new indices.
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = attachmentNames = attachmentSizes = "";
                        // Only files without a res id are joined, but the choice between "first
                        // entry" and "add a comma" uses the uploadFiles index. If row 0 is
                        // skipped, the result starts with a comma, e.g. ",u1";
                        // startProcessInstance strips that leading comma.
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                            }
                        }
                    } else {
                        // With no files left, the list and its title are hidden and all three
                        // strings are emptied.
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
                // Tapping any file, in every mode, opens its URL in the web view screen.
                DetailWebViewActivityTwo.launch(RestActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        addProContainer = findViewById(R.id.addProContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        restTitle = findViewById(R.id.rest_title);

        startDate = findViewById(R.id.startDate);

        endDate = findViewById(R.id.endDate);

        manageLeaderComm = findViewById(R.id.manageLeaderComm);

        dayName = findViewById(R.id.dayName);
        // onActivityResult's case 109 reads users_name, users_id and leave_day from a returned
        // result into dayName, dayId and canUseDay.
        dayName.getEtFieldInfo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.e("选人~");

                NormalSelectActivity.launch(RestActivity.this, "16", null, null, null, null, "");
            }
        });
        // Start with exactly one group at index 0, matching position's initial value of 0; its
        // content box begins read-only.
        addProContainer.removeAllViews();
        AddItem();
        ((ProProgressItem) addProContainer.getChildAt(0)).setContentReadOnly(true);
    }

    /**
     * Builds a group at the current position and appends it. On "add", its custom callback checks
     * that the last group has both times, increments position and appends a new group. That new
     * group's own callback removes itself on "del" and appends another on any other type. Any type
     * other than "add" on this group removes the reported index. Removal decrements position and
     * renumbers every child with setPosition(i), keeping each group's stored index equal to its
     * child index.
     */
    private void AddItem() {
        ProProgressItem item = new ProProgressItem(this, position);
        item.setCustomCallBack(new ProProgressItem.CustomCallBack() {
            @Override
            public void onclick(View view, String type, int position, String data1, String data2) {
                XLog.e(String.format("type=%s,position=%s,data1=%s,data2=%s", type, RestActivity.this.position, data1, data2));
                if (type.equals("add")) {
                    // The check reads the last group (index position), not the one clicked. With
                    // two groups, position is 1 and the alert names group 2.
                    if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(RestActivity.this.position)).getStartTime())) {
                        showAlert("请选择第" + (RestActivity.this.position + 1) + "组开始时间！");
                        return;
                    }
                    if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(RestActivity.this.position)).getEndTime())) {
                        showAlert("请选择第" + (RestActivity.this.position + 1) + "组结束时间！");
                        return;
                    }
                    // Increment before constructing, so the new group is created with the index it
                    // will occupy at the end of the container.
                    RestActivity.this.position++;
                    ProProgressItem item = new ProProgressItem(RestActivity.this, RestActivity.this.position);
                    item.setDateCallBack(new ProProgressItem.DateCallBack() {
                        @Override
                        public void onclick(EditText view, String type, int position) {
                            showStartDateDialog(view, type, position);
                        }
                    });
                    item.setContentCallBack(new ProProgressItem.ContentCallBack() {
                        @Override
                        public void onclick(String data, int position) {
                            refreshAllData(position, "content");

                        }
                    });
                    item.setCustomCallBack(new ProProgressItem.CustomCallBack() {
                        @Override
                        public void onclick(View view, String type, int position, String data1, String data2) {
                            XLog.e("删除点击的是：" + position);
                            if (type.equals("del")) {
                                // Here position is the callback argument, the deleted group's own
                                // index; the field is decremented separately.
                                addProContainer.removeViewAt(position);
                                RestActivity.this.position--;
                                // Renumber after removal. Deleting index 0 of three groups shifts
                                // the others to indices 0 and 1, and setPosition makes their
                                // stored indices match.
                                for (int i = 0; i < addProContainer.getChildCount(); i++) {
                                    ((ProProgressItem) addProContainer.getChildAt(i)).setPosition(i);
                                }

                                refreshAllData(position, "del");
                            } else {

                                XLog.e(String.format("type=%s,position=%s,data1=%s,data2=%s", type, RestActivity.this.position, data1,
                                        data2));

                                // Appending from a later group follows the same rule: the last
                                // group must have both times before another is added.
                                if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(RestActivity.this.position)).getStartTime())) {
                                    showAlert("请选择第" + (RestActivity.this.position + 1) + "组开始时间！");
                                    return;
                                }
                                if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(RestActivity.this.position)).getEndTime())) {
                                    showAlert("请选择第" + (RestActivity.this.position + 1) + "组结束时间！");
                                    return;
                                }
                                RestActivity.this.position++;
                                // AddItem reads the already incremented position, so the new group
                                // gets the next index.
                                AddItem();
                            }

                        }
                    });
                    addProContainer.addView(item);
                } else {
                    // Any type other than "add" from a group built directly by AddItem removes
                    // that group's index.
                    addProContainer.removeViewAt(position);
                    RestActivity.this.position--;
                    for (int i = 0; i < addProContainer.getChildCount(); i++) {
                        ((ProProgressItem) addProContainer.getChildAt(i)).setPosition(i);
                    }

                    refreshAllData(position, "del");
                }

            }
        });
        // Date taps open the picker for this group. The callback passes the EditText to fill, the
        // start or end type, and the group index.
        item.setDateCallBack(new ProProgressItem.DateCallBack() {
            @Override
            public void onclick(EditText view, String type, int position) {
                //刷新时间
                showStartDateDialog(view, type, position);
            }
        });
        // Content edits only rebuild the proItemBeans snapshot.
        item.setContentCallBack(new ProProgressItem.ContentCallBack() {
            @Override
            public void onclick(String data, int position) {
                refreshAllData(position, "content");
            }
        });
        addProContainer.addView(item);
    }

    /**
     * traceId is later sent as the process instance id.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        // Every argument is put under a string extra of the same name, and initData reads them
        // back. LAUNCHTYPE_DAIBAN takes the procDefId extra as the task id and the deploymentId
        // extra as the record id.
        Router.newIntent(activity).to(RestActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public RestPresent getmPresenter() {
        // A new RestPresent is built on every call, so no presenter state carries over between
        // requests.
        return new RestPresent(this);
    }

    /**
     * Applies loaded data according to the mode. The switch falls through on purpose. The view,
     * started and LAUNCHTYPE_YIBAN modes hide uploads and then run the draft body, whose
     * draft-only part checks the mode again. Edit fills in department data and then runs the
     * approver body. After the switch, formConfigs sets per-field read-only flags and nodeId, and
     * the department picker is enabled for the edit, new and draft modes.
     */
    public void initDefautData(HashMap<String, Object> data) {
        String type = "";

        // editType "new" hides only the auditing area, and "check" also hides submit. Any other
        // value, or none, changes nothing here.
        if (data.get("editType") != null) {
            type = data.get("editType").toString();
            if (type.equals("new")) {//可编辑
                auditingContainer.setVisibility(View.GONE);

            } else if (type.equals("check")) {//仅查看
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);

            }

        }

        switch (LAUNCHTYPE) {

            case "LAUNCHTYPE_FAQI"://发起
            case "LAUNCHTYPE_ALL"://查看
            case "LAUNCHTYPE_YIBAN":
                // No break: these modes continue into the draft branch below after hiding uploads.
                askForLeaveUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
                // Only a draft unlocks fields here; the other modes that reach this branch skip
                // the loop.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    dayName.setReadOnly("0");


                    // Children before index 4 of proContainer are left alone. Every later
                    // NormalProgressItem except "hrComm" gets setReadOnly("0"), and its field id
                    // becomes its tag so the click handler can route by it.
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!item.getFieldId().equals("hrComm"))
                                item.setReadOnly("0");
                            EditText et = item.findViewById(R.id.fieldInfo);
                            item.setTag(item.getFieldId());
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String type = (String) v.getTag();
                                    // Only the "type" field opens a picker, which fills that
                                    // field's own fieldInfo box; startDate and endDate taps do
                                    // nothing here.
                                    if (type.equals("type")) {//销假类型
                                        showDialog(et);

                                    } else if (type.equals("startDate")) {//开始时间

                                    } else if (type.equals("endDate")) {//结束时间

                                    }

                                }
                            });

                        }
                    }
                }
                // String.valueOf turns a missing restTitle into the text "null" rather than
                // failing.
                restTitle.setTexts(String.valueOf(data.get("restTitle")));
                if (data.get("deptId") != null) {
                    // A numeric id is written as whole-number text, so 12.0 gives "12"; other
                    // values keep their own text.
                    deptId = data.get("deptId") instanceof Number ? new DecimalFormat("0").format(data.get("deptId")) : data.get("deptId").toString();
                }
                if (data.get("dayId") != null) {
                    dayId = data.get("dayId").toString();
                }
                if (data.get("canUseDay") != null) {
                    canUseDay = data.get("canUseDay").toString();
                }
                if (data.get("applyTime") != null) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if (data.get("name") != null) {
                    name.setTexts(data.get("name").toString());
                }
                if (data.get("deptName") != null) {
                    deptName.setTexts(data.get("deptName").toString());
                }
                // Each saved group is filled into child i, and after every entry but the last,
                // child 0's add button is clicked to append the next group. Filling first matters,
                // because the add handler refuses unless the last group has both times. With three
                // entries: fill child 0, click to append child 1, fill it, click to append child
                // 2, then fill it.
                if (data.containsKey("restDates")) {
                    ArrayList<LinkedTreeMap> restDates = (ArrayList<LinkedTreeMap>) data.get("restDates");
                    XLog.e("list.size ===== " + restDates.size());
                    for (int i = 0; i < restDates.size(); i++) {
                        ((ProProgressItem) addProContainer.getChildAt(i)).setStartTime((String) restDates.get(i).get("startDate"), (String) restDates.get(i).get("startHalfDay"));
                        ((ProProgressItem) addProContainer.getChildAt(i)).setEndTime((String) restDates.get(i).get("endDate"), (String) restDates.get(i).get("endHalfDay"));
                        ((ProProgressItem) addProContainer.getChildAt(i)).setContent((String) restDates.get(i).get("deptComm"));
                        ((ProProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                        // Started and LAUNCHTYPE_YIBAN records also lock the date fields; drafts
                        // and plain views leave them as they are.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN"))
                            ((ProProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                        if (i != restDates.size() - 1)
                            ((ProProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();

                    }
                }
                if (data.get("dayName") != null) {
                    dayName.setTexts(data.get("dayName").toString());
                    // The linked selection stays editable only in a draft.
                    dayName.setEnable(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG"));
                }
                if (data.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG"))
                        manageLeaderComm.setReadOnly("1");
                }
                // Names and URLs are split in parallel and used only when their counts match.
                // Sizes become 0, and entries with an empty name or URL are skipped. Files given a
                // non-empty res id here are left out of attachmentUrls by later rebuilds, so only
                // newly uploaded files are sent there.
                if (data.get("appAttachmentNames") != null &&
                        data.get("attachmentSizes") != null &&
                        data.get("appAttachmentUrls") != null) {
                    String appAttachmentNames[] = data.get("appAttachmentNames").toString().split(",");
                    String appAttachmentUrls[] = data.get("appAttachmentUrls").toString().split(",");
                    data.get("attachmentSizes").toString().split(",");
                    String attachmentResIds[] = data.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile bean = new UploadFile();
                            bean.setAttachmentNames(appAttachmentNames[i]);
                            bean.setAttachmentUrls(appAttachmentUrls[i]);
                            bean.setAttachmentSizes(0);
                            bean.setAttachmentResIds(attachmentResIds[i]);
                            if (!bean.getAttachmentNames().equals("") && !bean.getAttachmentUrls().equals("")) {
                                uploadFiles.add(bean);
                            }
                        }
                        // When no file is kept, the list is hidden and the attachment strings are
                        // cleared.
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
            case "LAUNCHTYPE_NEW"://新增
                if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    dayName.setReadOnly("0");
                    // A new request takes applyTime from the data, and takes the user's real name,
                    // or the nickname when the real name is null.
                    applyTime.setTexts(data.get("applyTime").toString());
                    name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_AGAIN_DEIT"://编辑
                // Edit takes the department from procRecord, writing the id as whole-number text,
                // then falls through into the approver branch for the rest of the fields.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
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
            case "LAUNCHTYPE_DAIBAN"://待办
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                    if (procRecord != null) {
                        // applyTime and name are read with toString, so procRecord must contain
                        // both.
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());

                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            // The edit mode keeps the id normalized above instead of the raw text,
                            // which for a Double would read like "12.0".
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        restTitle.setTexts(String.valueOf(procRecord.get("restTitle")));
                        if (procRecord.get("dayName") != null) {
                            dayName.setTexts(procRecord.get("dayName").toString());
                            // The linked selection is always locked in these two modes.
                            dayName.setEnable(false);
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.containsKey("restDates")) {
                            // initView left one group in place, so adding size − 1 more gives one
                            // view per saved entry.
                            ArrayList<LinkedTreeMap> restDates = (ArrayList<LinkedTreeMap>) procRecord.get("restDates");
                            //装载item
                            for (int i = 1; i < restDates.size(); i++) {
                                AddItem();
                            }
                            // Content stays editable because completeTask's usertask1 branch sends
                            // each group's content as its comment; the other fields are locked.
                            for (int i = 0; i < addProContainer.getChildCount(); i++) {
                                ((ProProgressItem) addProContainer.getChildAt(i)).setStartTime((String) restDates.get(i).get("startDate"), (String) restDates.get(i).get("startHalfDay"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setEndTime((String) restDates.get(i).get("endDate"), (String) restDates.get(i).get("endHalfDay"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setContent((String) restDates.get(i).get("deptComm"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(false);
                                ((ProProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                            }
                        }

                        // Unlike the draft path, these entries get no res id, so every file is
                        // included when the attachment strings are rebuilt below.
                        if (procRecord.get("appAttachmentNames") != null &&
                                procRecord.get("attachmentSizes") != null &&
                                procRecord.get("appAttachmentUrls") != null) {
                            String appAttachmentNames[] = procRecord.get("appAttachmentNames").toString().split(",");
                            String appAttachmentUrls[] = procRecord.get("appAttachmentUrls").toString().split(",");
                            procRecord.get("attachmentSizes").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile bean = new UploadFile();
                                    bean.setAttachmentNames(appAttachmentNames[i]);
                                    bean.setAttachmentUrls(appAttachmentUrls[i]);
                                    bean.setAttachmentSizes(0);
                                    uploadFiles.add(bean);
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // Every file is joined here, so no leading comma can arise on
                                    // this path.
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
        // For each config entry and each proContainer child, nodeId is overwritten, so after the
        // loops it holds the last entry's nodeId (unchanged if proContainer has no children). A
        // usertask2 entry sets manageLeaderComm's flag. Any entry whose fieldId matches a child
        // sets that child's flag and tag. readonly is formatted with pattern "0", so 1.0 gives
        // "1".
        if (data.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap> readConfig = (ArrayList<LinkedTreeMap>) data.get("formConfigs");
            if (readConfig != null) {
                for (int i = 0; i < readConfig.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        nodeId = readConfig.get(i).get("nodeId").toString();
                        if (nodeId.equals("usertask1")) {

                        } else if (nodeId.equals("usertask2")) {
                            manageLeaderComm.setReadOnly(new DecimalFormat("0").format(readConfig.get(i).get("readonly")));
                        }

                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(j);
                            if (readConfig.get(i).get("fieldId").equals(item.getFieldId())) {
                                item.setReadOnly(new DecimalFormat("0").format(readConfig.get(i).get("readonly")));
                                item.setTag(readConfig.get(i).get("fieldId"));
                            }
                        }
                    }
                }
            }
        }

        // The department picker opens only in modes where the request can still be changed.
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
     * Shows the department wheel, or an alert when no departments have loaded yet.
     */
    private void showDeptDialog(NormalProgressItem tvDept) {
        if (sqbmDatas.size() > 0) {
            View dialogView = LayoutInflater.from(this.context).inflate(R.layout.activity_wheel, null);  //自定义的布局

            final Dialog dialog = new Dialog(context, R.style.MyDialog); //初始化Dialog
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView mWv = (WheelView) dialogView.findViewById(R.id.wheelview);
            TextView dialog_title = (TextView) dialogView.findViewById(R.id.title);
            dialog_title.setText("申请部门"); //设置标题
            sText = "";
            // Wheel with offset 2 over sqbmDatas. Index 0 and sText are preset, so confirming
            // without scrolling picks the first department. Confirm shows the part before '#' and
            // keeps the part after it as deptId, so "name#12" gives "12".
            mWv.setOffset(2);
            mWv.setItems(sqbmDatas);

            mWv.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) dialogView.findViewById(R.id.btn);
            Button btnCancel = (Button) dialogView.findViewById(R.id.wheel_btn_cancel);
            mWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {

                    sText = item;
                }
            });
            //添加   按钮事件
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvDept.setTexts(sText.split("#")[0]);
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
            // The dialog content is sized to the full device width and height.
            dialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(this.context), getDeviceHeigh(this.context)));

            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 选择时间弹窗
     */
    private void showStartDateDialog(final EditText editText, final String selectType, final int position) {
        // Builds a fresh date wheel and half-day wheel each time. Their selection listeners do
        // nothing, so only the values read at confirm matter.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = (DateWheelView) view.findViewById(R.id.wv_date);
        DateWheelView wv_time = (DateWheelView) view.findViewById(R.id.wv_time);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_time.setItems(Tools.ampmList(), 0);

        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {

            }
        });
        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {

            }
        });
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the group's field receives "date time". startProcessInstance later
                // cuts characters 0–9 as the date and characters 11–12 for getHalfDay, so the time
                // text must keep that shape.
                bottomDialog.dismiss();
                String dateVal = wv_date.getSelectedItem();
                String timeVal = wv_time.getSelectedItem();
                String str = dateVal + " " + timeVal;
                // A start pick records s_startDate and s_startTime and calls getHolidayConfig with
                // the text before the first '-'. An end pick records only s_endDate and s_endTime.
                if (selectType.equals("startDate")) {//开始时间
                    s_startDate = dateVal;
                    s_startTime = Tools.getHalfDay(timeVal);
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);
                } else {//结束时间
                    s_endDate = dateVal;
                    s_endTime = Tools.getHalfDay(timeVal);
                }
                // The text goes into the EditText passed by the group, and refreshAllData then
                // re-reads every group.
                editText.setText(str);

                //修改list中的数据
                refreshAllData(position, "time");


            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // If a sheet is already showing, the view just built is dropped and the open sheet stays.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * op only selects a log line ("content" logs nothing). Every call rebuilds proItemBeans in
     * child order from each group's times, stored index and content.
     */
    private void refreshAllData(int position, String op) {
        switch (op) {
            case "time":
                XLog.e("刷新第" + position + "的时间数据");
                break;
            case "del":
                XLog.e("删除第" + position + "的数据");
                break;
        }

        proItemBeans.clear();
        for (int i = 0; i < addProContainer.getChildCount(); i++) {
            ProItemBean bean = new ProItemBean();
            bean.setStartTime(((ProProgressItem) addProContainer.getChildAt(i)).getStartTime());
            bean.setEndTime(((ProProgressItem) addProContainer.getChildAt(i)).getEndTime());
            bean.setPos(((ProProgressItem) addProContainer.getChildAt(i)).getPosition());
            bean.setContent(((ProProgressItem) addProContainer.getChildAt(i)).getContent());
            proItemBeans.add(bean);
        }
        for (int i = 0; i < proItemBeans.size(); i++) {
            XLog.e("更新后的第" + i + "条数据为：" + proItemBeans.get(i).toString());
        }
    }

    /**
     * 选择销假类型的添加
     *
     * @param tv
     */
    private void showDialog(TextView tv) {
        // Same wheel dialog as showDeptDialog, but over mDatas and starting at index 2. Confirm
        // writes the text before '#' into tv.
        if (mDatas.size() > 0) {
            View dialogView = LayoutInflater.from(this.context).inflate(R.layout.activity_wheel, null);  //自定义的布局

            final Dialog dialog = new Dialog(context, R.style.MyDialog); //初始化Dialog
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView mWv = (WheelView) dialogView.findViewById(R.id.wheelview);
            mText = "";
            mWv.setOffset(2);
            mWv.setItems(mDatas);
            mWv.setSeletion(2);
            mText = mDatas.get(2);
            Button btn = (Button) dialogView.findViewById(R.id.btn);
            Button btnCancel = (Button) dialogView.findViewById(R.id.wheel_btn_cancel);
            TextView dialog_title = (TextView) dialogView.findViewById(R.id.title);
            dialog_title.setText("请选择销假类型");//设置标题

            mWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            //添加   按钮事件
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv.setText(mText.split("#")[0]);
                    dialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(this.context), getDeviceHeigh(this.context)));

            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 流程引擎启动接口
     *
     * @param tag
     */
    public void startProcessInstance(int tag) {
        // tag 0 submits with validation (from tv_next), 1 saves a draft (from the more menu), and
        // 2 sets subType to "start". num is reset here, so a later getWorkday call starts from
        // zero.
        num = 0;
        HashMap params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "16");

        switch (tag) {
            case 0:
                // Submit checks, in order: group 0's start, the linked selection, group 0's end,
                // then the title. The first empty one raises its alert, and nothing is sent.
                if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(0)).getStartTime())) {
                    showAlert("请选择开始时间");
                    return;
                }

                if (Tools.isEmpty(dayName.getTexts())) {
                    showAlert("请选择倒休所对应的加班时间");
                    return;
                }
                if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(0)).getEndTime())) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(restTitle.getTexts())) {
                    showAlert("请输入倒休标题");
                    return;
                }

                // Draft and edit submits name the existing record; any other submit is marked
                // subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            case 1:
                // Saving sends subType "save", and a draft that already exists also sends its
                // recordId.
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
            case 2:
                params.put("subType", "start");
                break;
        }
        // procInsName joins a fixed prefix, applyTime and the title with '-'.
        params.put("procInsName", "倒休-" + applyTime.getTexts() + "-" + restTitle.getTexts());
        params.put("restTitle", restTitle.getTexts());
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());

        // level is the group count, and the group keys are 1-based. With two groups it sends level
        // "2", keys startDate1 to deptComm1, and keys startDate2 to deptComm2.
        params.put("level", String.valueOf(addProContainer.getChildCount()));
        for (int i = 0; i < addProContainer.getChildCount(); i++) {
            if (Tools.notEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getStartTime())) {
                // The time text is cut so that characters 0–9 give the date and characters 11–12
                // give the half-day source. An empty time sends empty strings for both keys.
                params.put("startDate" + (i + 1), ((ProProgressItem) addProContainer.getChildAt(i)).getStartTime().substring(0, 10));
                params.put("startHalfDay" + (i + 1), Tools.getHalfDay(((ProProgressItem) addProContainer.getChildAt(i)).getStartTime().substring(11, 13)));
            } else {
                params.put("startDate" + (i + 1), "");
                params.put("startHalfDay" + (i + 1), "");
            }
            if (Tools.notEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getEndTime())) {
                params.put("endDate" + (i + 1), ((ProProgressItem) addProContainer.getChildAt(i)).getEndTime().substring(0, 10));
                params.put("endHalfDay" + (i + 1), Tools.getHalfDay(((ProProgressItem) addProContainer.getChildAt(i)).getEndTime().substring(11, 13)));
            } else {
                params.put("endDate" + (i + 1), "");
                params.put("endHalfDay" + (i + 1), "");
            }
            // On submit, a group that ends before it starts is refused, as in checkForm (on one day, pm
            // to am). Each group is checked with its own dates; checkForm reads only the last ones picked.
            String sd = (String) params.get("startDate" + (i + 1)), ed = (String) params.get("endDate" + (i + 1));
            if (tag == 0 && Tools.notEmpty(sd) && Tools.notEmpty(ed) && !compareDateTime(sd, ed) && (!sd.equals(ed) || params.get("startHalfDay" + (i + 1)).equals("pm") && params.get("endHalfDay" + (i + 1)).equals("am"))) {
                showAlert("结束时间必须大于开始时间");
                return;
            }
            // deptComm carries each group's content text, empty or not.
            params.put("deptComm" + (i + 1), ((ProProgressItem) addProContainer.getChildAt(i)).getContent());
        }

        // Rebuilds that skip a first file with a res id leave a leading comma, which is removed
        // here, so ",u1" becomes "u1".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }

        // replaceAll treats AMAZON_URL as a regular expression and strips every match, so the URLs
        // go out without that base.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        // isUseEnd is the constant "true", and delResIds, dayId, canUseDay, dayName and
        // manageLeaderComm are sent in every mode.
        params.put("isUseEnd", "true");
        params.put("delResIds", delResIds);
        params.put("dayId", dayId);
        // Removes ".0" wherever it appears, so "3.0" becomes "3" while "2.5" is unchanged.
        params.put("canUseDay", canUseDay.replace(".0", ""));
        params.put("dayName", dayName.getTexts());
        params.put("manageLeaderComm", manageLeaderComm.getTexts());
        params.put("userName", getUserInfo().getNickname());
        // Both branches make the same presenter call; the tags differ only in the validation,
        // subType and recordId above.
        if (tag == 1) {
            getmPresenter().startProcessInstance(params);
        } else {
            getmPresenter().startProcessInstance(params);
        }
    }

    /**
     * Shows a department name with no id, clearing deptId so a stale id is not sent with it.
     */
    public void setDeptName(String dept) {
        deptName.setTexts(dept);
        deptId = "";
    }

    @Override
    public void onClick(View v) {
        // Submit, approve and reject first check Tools.isFastClick; when it returns true they show
        // a toast and do nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                startProcessInstance(0);
                break;
            case R.id.ask_for_leave_uploading:
                openUploadingPop();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.agree://同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                completeTask(1);

                break;
            case R.id.disagree://驳回
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                completeTask(2);
                break;
        }

    }

    private void completeTask(int tag) {
        // tag 1 approves through completeTask, and any other value rejects through rejectProcess.
        // split is four spaces, the nickname, four spaces, the current time and CRLF; it is
        // appended to the stored comment fields but not to comment. For usertask1, each group's
        // content is sent as deptComm1..n, defaulting to a fixed approve or reject word when
        // empty; comment is overwritten per group, so the last group's text wins. usertask2 does
        // the same with manageLeaderComm. Any other nodeId sends only the base fields.
        String split = "    " + getUserInfo().getNickname() + "    "
                + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        HashMap params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        params.put("result", tag == 1 ? "1" : "2");

        switch (nodeId) {
            case "usertask1":
                for (int i = 0; i < addProContainer.getChildCount(); i++) {
                    params.put("deptComm" + (i + 1), (tag == 1 ? (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getContent()) ? "同意" : ((ProProgressItem) addProContainer.getChildAt(i)).getContent()) : (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getContent()) ? "驳回" : ((ProProgressItem) addProContainer.getChildAt(i)).getContent())) + split);
                    params.put("comment",tag == 1 ? (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getContent()) ? "同意" : ((ProProgressItem) addProContainer.getChildAt(i)).getContent()) : (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getContent()) ? "驳回" : ((ProProgressItem) addProContainer.getChildAt(i)).getContent()));
                }
                params.put("deptResult", tag == 1 ? "1" : "2");
                params.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                params.put("manageLeaderComm",(tag==1? ((Tools.isEmpty(manageLeaderComm.getTexts())?"同意":manageLeaderComm.getTexts())+split):((Tools.isEmpty(manageLeaderComm.getTexts())?"驳回":manageLeaderComm.getTexts() )+split)));
                params.put("comment",(tag==1? (Tools.isEmpty(manageLeaderComm.getTexts())?"同意":manageLeaderComm.getTexts()):(Tools.isEmpty(manageLeaderComm.getTexts())?"驳回":manageLeaderComm.getTexts())));
                params.put("manageLeaderResult", tag == 1 ? "1" : "2");
                params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }

        if (tag == 1) {
            getmPresenter().completeTask(params);
        } else {
            getmPresenter().rejectProcess(params);
        }
    }


    /**
     * Shows msg, then closes the screen 2000 ms later so the message stays visible. The Handler is
     * bound to the calling thread's looper.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * 更多的代码实现
     */
    private void openMorePop() {
        // While a popup is showing, this button does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        // 创建popWindow
        showPop(R.layout.popup_more);
        // Started and LAUNCHTYPE_YIBAN records show the trace, task-flow and recall buttons;
        // drafts and new requests show save. Other buttons keep the visibility their layout gives
        // them.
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
     * 上传文件的实现
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        // 创建popWindow
        showPop(R.layout.popup_uploading);

    }

    /**
     * 显示弹窗
     *
     * @param layoutId
     */
    private void showPop(int layoutId) {
        // Passing this as the ViewInterface lets getChildView wire the layout's buttons. A
        // negative y offset equal to the popup's height plus the bar's measured height places the
        // popup above the bottom bar instead of below it.
        popupWindow = new CommonPopupWindow.Builder(this).setView(layoutId).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setViewOnclickListener(this).setOutsideTouchable(true).create();
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * 表单校验的函数
     *
     * @return
     */
    private boolean checkForm() {
        // Checks only the last picked start and end pair. It refuses when the end date is earlier,
        // or when both dates are equal and the range runs from pm to am. An unparsable date counts
        // as not later, so two different unparsable values are refused, while two empty values
        // pass unless the range is pm to am.
        if (!compareDateTime(s_startDate, s_endDate)) {//比较日期大小
            if (!s_startDate.equals(s_endDate)) {//日期不相等
                showAlert("结束时间必须大于开始时间");
                return false;
            } else {
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            }
        }

        return true;

    }

    /**
     * 字符串格式比较日期
     */
    private boolean compareDateTime(String startTime, String endTime) {
        // True only when end is strictly later. Equal dates and any parse failure give false; a
        // failure first prints its stack trace.
        try {
            return sdf.parse(endTime).getTime() > sdf.parse(startTime).getTime() ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在指定的开始，结束日期内，计算工作时间天数！(不包括法定假日)
     *
     * @param startDate     起始日期
     * @param endDate       截止日期
     * @param s_start_am_pm 开始时间半天
     * @param s_end_am_pm   结束时间半天
     * @return 工作时间(天) 单位:天
     */
    public double getWorkday(String startDate, String endDate, String s_start_am_pm, String s_end_am_pm) {
        // Counts workdays from startDate to endDate inclusive, in 24-hour steps, then trims half
        // days at the ends. If both ends are workdays, the same half at both ends subtracts 0.5
        // and a pm start with an am end subtracts 1.0. If only the start is a workday, a pm start
        // subtracts 0.5; if only the end is, an am end subtracts 0.5. So two workdays give 2 from
        // am to pm and 1.5 from am to am, and one day from pm to am gives 0. The count is added to
        // num; a parse failure returns num as it stands.
        Date sDate;
        try {
            sDate = sdf.parse(startDate);

            Date eDate = sdf.parse(endDate);

            long sDateTime = sDate.getTime();

            // MillSecond of endDate-startDate
            long diff = eDate.getTime() - sDateTime;

            for (long i = 0; i <= diff; i = i + 1000 * 60 * 60 * 24) {

                Date change = new Date(sDateTime + i);

                String ts = sdf.format(change);

                if (isWorkday(ts)) {
                    num++;
                }

            }
            boolean is_start = isWorkday(startDate);
            boolean is_end = isWorkday(endDate);

            if (is_start && is_end) {
                if (s_start_am_pm.equals(s_end_am_pm)) {//都是上午或者下午
                    num = num - 0.5;

                } else if (s_start_am_pm.equals("pm") && s_end_am_pm.equals("am")) {
                    num = num - 1.0;
                }

            } else if (is_start && !is_end) {
                if (s_start_am_pm.equals("pm")) {
                    num = num - 0.5;

                }

            } else if (!is_start && is_end) {
                if (s_end_am_pm.equals("am")) {
                    num = num - 0.5;
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    // 获取调用此客户端所在时区时间
    private Date getGMTTime(Date datetime) {
        // The text is rebuilt only when toString contains "CST" after its first character. Its
        // weekday, month, day, year and time parts (indices 0, 1, 2, 5 and 3) are reordered with a
        // fixed GMT+0800 zone and parsed with Date.parse. Any other date is parsed back from its
        // own toString.
        if (datetime.toString().indexOf("CST") > 0) {// 客户端处理
            String[] s = datetime.toString().split(" ");

            String stringTime = s[0] + " " + s[1] + " " + s[2] + " " + s[5] + " " + s[3] + " GMT+0800";

            return new Date(Date.parse(stringTime));
        } else {
            return new Date(datetime.toString());
        }
    }

    /**
     * 判断日期是否是工作日
     */
    private boolean isWorkday(String dateStr) throws ParseException {
        //通过缓存获取
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr = new ArrayList<>();
        } else {
            // A stored string with a comma is split into the list; a non-empty value without one
            // gives a list of that single date.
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


        // An empty dateStr is checked against today's weekday, but the list lookups still use the
        // empty string.
        Date date = (Tools.isEmpty(dateStr) ? new Date() : sdf.parse(dateStr));
        // Membership is exact string equality on dateStr as passed in.
        boolean isHoliday = jjr.contains(dateStr);//节假日集合里是否包含此日期
        boolean isAddDay = txr.contains(dateStr);//调休集合里是否包含此日期

        boolean isHolidayInNext = nextJjr.contains(dateStr);//节假日集合里是否包含此日期(次年)
        boolean isAddDayInNext = nextTxr.contains(dateStr);//调休集合里是否包含此日期(次年)

        // A date in jjr or nextJjr is never a workday. Otherwise a Saturday or Sunday (getDay 6 or
        // 0, in the default time zone) is a workday only if it is listed in txr or nextTxr, and
        // every other day is a workday.
        if (isHoliday || isHolidayInNext) {
            return false;
        } else {

            int a = date.getDay();
            if (a == 0 || a == 6)
            {//取得当天是周几,如果为0表示是周日，6表示是周六

                if (!isAddDay && !isAddDayInNext)
                {
                    return false;
                }
            }
            return true;
        }
    }

    public void showLeaveDay(String dayNum) {
        // dayNum must be numeric text such as "2.5", since Double.valueOf throws on anything else.
        showAlert(String.format("剩余%s天", dayNum));
        leaveDay = Double.valueOf(dayNum);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the buttons of whichever layout showPop inflated, chosen by its layout id.
        switch (layoutResId) {
            case R.layout.popup_more:
                // 更多_保存草稿
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(RestActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        startProcessInstance(1);
                    }
                });
                // 更多_删除
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete and send only show an alert with their label.
                        showAlert("删除");
                    }
                });
                // 更多_撤回
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recall differs by mode. A started record is stopped with its record and
                        // instance ids, while a LAUNCHTYPE_YIBAN record is called back with the
                        // activity and user ids as well; other modes send nothing.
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
                // 更多_业务追踪
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trace page URL is built from procDefId and the traceId extra, and
                        // the popup closes after launching it.
                        DetailWebViewActivityTwo.launch(RestActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                // 更多_发送
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("发送");

                    }
                });
                // Opens the task flow screen for the traceId extra and closes the popup.
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**任务流*/
                        TaskExecutionActivity.launch(RestActivity.this, getIntent().getStringExtra("traceId"));

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                // 上传附件
                LinearLayout accessoryLayout = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                // 上传图片
                LinearLayout pictureLayout = (LinearLayout) view.findViewById(R.id.picture_uploading);
                // 从拍照上传
                LinearLayout takePictureLayout = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                // 上传附件
                accessoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each upload route checks permission with its own code (8003 for files,
                        // 8002 for the gallery, 8001 for the camera). It starts its request (108,
                        // 101 or 100) only when PermissionUtils.isCameraPermission returns true.
                        // Either way, the temp upload fields are reset and the popup closes.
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
                // 上传图片
                pictureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
                // 拍照上传
                takePictureLayout.setOnClickListener(new View.OnClickListener() {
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

    private void openCamera() {
        // Each photo gets a new timestamped .jpg in the image directory under Tools.getSDPath.
        // From Android N, a file URI cannot be handed to another app, so a FileProvider content
        // URI with write permission is passed. Its authority string must match the provider
        // declared for the app.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case 100://拍照上传
                if (resultCode == Activity.RESULT_OK) {

                    // The camera writes to tempFile, so the path comes from that file rather than
                    // from data.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) return;
                    // Name and byte size are read before the upload starts. The loading prompt is
                    // shown, and the upload callback posts UPLOAD_FINISH with the URL to mHandler,
                    // so the UI work runs on the main thread that created it.
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery uploads are stored under the user id, the current time
                    // and ".jpg".
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 101://本地上传
                if (resultCode == Activity.RESULT_OK) {

                    Uri uri = data.getData();
                    if (uri == null) return;
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 108://上传附件
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) return;
                    // A null path means the chosen file could not be resolved to a local path, and
                    // the upload is abandoned with an alert.
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // File attachments are uploaded under their own file name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 109:
                // The returned selection fills the linked field and sets the dayId and canUseDay
                // sent on submit.
                if (resultCode == Activity.RESULT_OK) {
                    /**接收选中的人*/
                    dayName.setTexts(data.getStringExtra("users_name"));
                    dayId = data.getStringExtra("users_id");
                    canUseDay = data.getStringExtra("leave_day");
                }
                break;
        }
    }

    /**
     * show last one
     */
    private void showFinalFile() {
        // Called after a successful upload. It appends the file from the temp fields, rebuilds the
        // comma-joined strings from files without a res id as the removal handler does, and
        // refreshes the adapter.
        UploadFile bean = new UploadFile();
        bean.setAttachmentUrls(tempAttachmentUrls);
        bean.setAttachmentNames(tempAttachmentNames);
        bean.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(bean);

        if (uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = attachmentNames = attachmentSizes = "";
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
     * Message codes for mHandler: UPLOADING shows the loading prompt, and UPLOAD_FINISH carries
     * the URL.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An empty URL is reported as a failure. Otherwise the URL must be stored in
                // tempAttachmentUrls before showFinalFile reads it.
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
                default:
                    break;
            }
        }
    };
}
