/*
 * Runs the venue-entry report form inside a workflow. The launchType extra decides which presenter
 * request loads data (blank form, record view, pending task, re-edit or draft) and which action
 * buttons show. The presenter's results come back through initDefautData, setDeptList and
 * setRoomList, which fill the views. Visitor groups are dynamic rows in addProContainer;
 * refreshAllData mirrors them into proItemBeans, and startProcessInstance sends that snapshot as
 * JSON. Attachments are picked from files, the gallery or the camera and uploaded through
 * AmazonUtil; mHandler then calls showFinalFile, which rebuilds the comma-joined attachment
 * strings. Approval goes through completeTask, and recall goes through showChDialog or the more
 * popup.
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
import android.text.Html;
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

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.UploadFilesAdapter;
import com.elritia.cloud.beijing.amazon.AmazonConfig;
import com.elritia.cloud.beijing.amazon.AmazonUtil;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.ProItemPeopleBean;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.oa.ReportVenuePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.NormalSelectActivity;
import com.elritia.cloud.beijing.ui.activity.mine.TaskExecutionActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.FileHelper;
import com.elritia.cloud.beijing.utils.PermissionUtils;
import com.elritia.cloud.beijing.utils.PhoneUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.BottomDialog;
import com.elritia.cloud.beijing.widget.CommonPopupWindow;
import com.elritia.cloud.beijing.widget.DateWheelView;
import com.elritia.cloud.beijing.widget.NormalProgressItem;
import com.elritia.cloud.beijing.widget.ProPeoPleProgressItem;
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
 * Serves as the click listener for its own buttons, which onClick routes by view id. Through
 * CommonPopupWindow.ViewInterface it also wires the buttons inside popups in getChildView. Form
 * state lives partly in views (NormalProgressItem fields and visitor rows) and partly in the
 * fields below; startProcessInstance and completeTask read both when they build requests.
 */
public class ReportVenueActivity extends BaseActivity<ReportVenuePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Request codes matched in onActivityResult for camera capture, gallery pick and generic file
     * pick. A fourth code, 109, is matched there as a literal for the user-selection result.
     */
    private static final int TAKE_PICTURE = 100;
    private static final int LOAD_PICTURE = 101;
    private static final int LOAD_FILE = 108;

    private LinearLayout ll_title_back, ll_oa_show_lc, ll_oa_bh, ll_oa_ty;

    private TextView txt_oa_title;
    private LinearLayout askForLeaveUploading;
    private LinearLayout askForLeaveUpMore;
    private LinearLayout askForLeaveBottomLayout;
    private RecyclerView rvUploadFiles;
    private CommonPopupWindow popupWindow;
    private LinearLayout proContainer;//表单容器
    private LinearLayout auditingContainer;//审批流容器
    private LinearLayout btn_process_view_traces, btn_process_recall;//撤回，查看流转；
    /**
     * Main form fields. Text is read through getTexts and written through setTexts. initDefautData
     * fills them from server data and startProcessInstance reads them back into the request map.
     * nextStep and userNames drive the step wheel and the user picker.
     */
    private NormalProgressItem applyTime, name, deptName, contactPerson, entryReason, startDateTime, endDateTime, carryItems, deptComm, nextStep, userNames, comment;
    private LinearLayout addProContainer;
    private TextView txt_oa_ty;

    /**
     * Save-draft and send buttons. initView wires both to onClick; the launch mode and editType
     * decide whether they are visible.
     */
    private LinearLayout ll_oa_zcdf, ll_oa_fs;

    /**
     * Attachment button, made visible only in new, re-edit and draft modes; onClick opens fjDialog
     * from it.
     */
    private LinearLayout ll_oa_fj_btn;
    /**
     * Launch mode, read from the launchType extra in initView. Almost every method branches on it
     * with equals or switch, so callers must always pass a value. A value that none of the cases
     * in initData match sends no load request at all.
     */
    private String LAUNCHTYPE;
    private String procDefId;
    /**
     * Record id of an existing instance. In every mode that sets it, it comes from the intent
     * extra named deploymentId. completeTask, showChDialog, startProcessInstance and the process
     * button send it back.
     */
    private String recordId;
    private String deploymentId;
    /**
     * Set only in LAUNCHTYPE_DAIBAN, where the procDefId extra carries the task id. completeTask
     * puts it in its request, so in any other mode the request carries null under taskId.
     */
    private String taskId;
    /**
     * Workflow node id copied from formConfigs in initDefautData; when several configs match, the
     * last one wins. completeTask switches on it, and only usertask1 adds the department opinion
     * fields. It starts empty, which matches no case there.
     */
    private String nodeId = "";
    /**
     * Room choices stored as roomName#id strings. setRoomList fills them and showRoomNameDialog
     * splits them back into name and id.
     */
    private ArrayList<String> roomNums = new ArrayList<>();
    /**
     * Adapter over uploadFiles; showFinalFile and initDefautData call notifyDatas after they
     * change that list.
     */
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Snapshot of the visitor rows as beans, rebuilt in child order by refreshAllData whenever a
     * row field, a date or a deletion callback fires. startProcessInstance serializes this
     * snapshot, so it can lag behind the rows on screen until the next callback.
     * startProcessInstance checks its size against upposition for that reason.
     */
    private ArrayList<ProItemPeopleBean> proItemBeans = new ArrayList<>();
    /**
     * Header above the attachment list, shown and hidden together with rvUploadFiles.
     */
    private ConstraintLayout uploadFileTitle;
    private String roomText = "";

    /**
     * Picker sources stored as label#value strings by showCompensationType, showNbBglxType and
     * showNbBgzqType. The dialogs split each entry on # to show the label and keep the value in
     * the view tag.
     */
    private ArrayList<String> mDatas = new ArrayList<>();//类型
    private ArrayList<String> mDatasBglx = new ArrayList<>();
    private ArrayList<String> mDatasBgzq = new ArrayList<>();
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Department choices stored as departmentName#departmentId#position. setDeptList fills them
     * and showDeptDialog splits them into three parts.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Current wheel picks. Each is set to the first item when a dialog opens, replaced while the
     * wheel scrolls, and read when confirm is pressed.
     */
    private String sText = "";
    private String oText = "";
    /**
     * User ids returned by the picker; they are cleared whenever a new next step is confirmed.
     */
    private String selectedUsersId = "";
    private String mText = "";
    /**
     * Index of the last visitor row, so the row count is upposition plus one. Each add increments
     * it and each delete decrements it. The add checks and startProcessInstance both read the row
     * at this index.
     */
    private int upposition = 0;
    private String mBglx = "";
    private String mBgzq = "";
    private String bgText = "";
    /**
     * Department position as text, set from the department list, the department picker or the
     * loaded record. initDefautData falls back to 0 when the record has none.
     */
    private String position = "";
    /**
     * Accumulator for getWorkday, which adds to it without clearing it; startProcessInstance
     * resets it to zero.
     */
    double num = 0;
    /**
     * Activity id from the actId extra; a recall from the handler's view sends it as activityId.
     */
    private String actId = "";
    /**
     * Department id sent by startProcessInstance; it is set from the department list, the picker
     * or the loaded record.
     */
    private String deptId;
    /**
     * Comma-joined URLs, names and sizes of the attachments to send. showFinalFile and the delete
     * handler rebuild them from uploadFiles and skip entries that carry a resource id, so files
     * already on the server are not listed again.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Details of the single file currently being uploaded. The upload dialogs clear them before a
     * pick, onActivityResult sets the name and size, and mHandler sets the URL. showFinalFile then
     * turns the three into one UploadFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0L;
    /**
     * Day-only pattern shared by getWorkday, isWorkday and compareDateTime. parse ignores any text
     * after the date. Dates in the holiday preferences must use this same form to match in
     * isWorkday.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Camera output file created by openCamera. Its path is saved in onSaveInstanceState and
     * restored in initData, because the activity can be recreated while the camera is in front and
     * onActivityResult still needs the file.
     */
    private File tempFile;
    /**
     * Comma-joined resource ids of server-side attachments the user removed in draft mode. Both
     * submit and save send it as delResIds.
     */
    private String delResIds = "";

    @Override
    public ReportVenuePresent getmPresenter() {
        // Each call builds a new presenter bound to this activity.
        return new ReportVenuePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_venue;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is kept; initData rebuilds the File object from it.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restore the camera file before anything else, so a pending TAKE_PICTURE result can still
        // find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before the switch below, because it assigns LAUNCHTYPE and every view field
        // that the switch hides or shows.
        initView();

        // keyboardEnable makes the layout adjust for the soft keyboard. The listener hides the
        // bottom action bar while the keyboard is up and shows it again when the keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    //隐藏
                    askForLeaveBottomLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }).init();

        // Request parameters shared by whichever load call the mode picks; userId is added only
        // when a user is logged in.
        HashMap<String, String> hashMap = new HashMap<>();


        if (getUpUserInfo() != null) {
            hashMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each mode picks one load request and an initial set of buttons. The response is expected
        // back through initDefautData, which fills the form for the same mode.
        switch (LAUNCHTYPE) {
            // Read-only views of a started or handled record: fetch it by id, and hide the
            // auditing block plus the reject, approve, attachment and send buttons.
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                hashMap.put("id", recordId);
                getmPresenter().getProcRecordData(hashMap);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Pending task: the intent carries the task id in procDefId and the record id in
            // deploymentId. Reject and approve are shown; send keeps the visibility initView gave
            // it unless initDefautData hides it.
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                hashMap.put("procInsType", "5");
                hashMap.put("taskId", taskId);
                hashMap.put("recordId", recordId);
                getmPresenter().toCompleteTask(hashMap);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            // Blank form: loads the form definition by deployment id and definition id, enables
            // attachments and hides the approval buttons.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                hashMap.put("procInsType", "5");
                hashMap.put("deploymentId", deploymentId);
                hashMap.put("procDefId", procDefId);
                getmPresenter().initProgress(hashMap);

                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // Same request and visibility as LAUNCHTYPE_FAQI. The traces and recall buttons
            // further down, however, appear only for FAQI and YIBAN.
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                hashMap.put("id", recordId);
                getmPresenter().getProcRecordData(hashMap);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Copied-to view: the same as the read-only modes, except that the fetch also sends
            // copyCcRead.
            case "LAUNCHTYPE_CHAOSONG":
                hashMap.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                hashMap.put("id", recordId);
                getmPresenter().getProcRecordData(hashMap);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Re-edit of a returned record: loads it for editing with attachments enabled; the
            // auditing container keeps its laid-out visibility.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                hashMap.put("recordId", recordId);
                getmPresenter().toEditProc(hashMap);

                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // Draft box: loads the draft for editing like re-edit, but also hides the auditing
            // container.
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                hashMap.put("recordId", recordId);
                getmPresenter().toEditProc(hashMap);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
        }

        // The process button is visible in every mode; onClick decides which process page it
        // opens.
        ll_oa_show_lc.setVisibility(View.VISIBLE);

        // Only the FAQI and YIBAN views offer trace viewing and recall, and send is hidden again
        // for them here.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // Save-as-draft is shown only in draft and new modes.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {//草稿箱
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }

        // Requests department data for the logged-in user; setDeptList turns such a list into
        // picker entries.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }

        // Room list request; setRoomList stores the rooms as name#id entries.
        getmPresenter().getRoomManageList();
    }

    /**
     * Adds one name#id#position entry per department and does not clear earlier entries. Numeric
     * values may arrive as doubles, so each goes through DecimalFormat("0") and Integer.parseInt.
     * Example: name Office with departmentId 12.0 and position 3.0 gives Office#12#3. In
     * LAUNCHTYPE_NEW the first department is preselected into deptName, deptId and position.
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            sqbmDatas.add(list.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId"))) + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("position"))));
        }

        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            // With exactly one entry the department is fixed, so the field is disabled and its
            // arrow hidden. With several, the first is only a default that showDeptDialog can
            // change. Both branches read element 0, so an empty list throws
            // IndexOutOfBoundsException.
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
                position = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
                position = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position"))) + "";
            }
        }

    }

    /**
     * Progress prompt for uploads. It is handed to AmazonUtil, and mHandler switches it between
     * loading, success and error.
     */
    private PromptDialog dialog;

    private void initView() {
        dialog = new PromptDialog(this);

        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("入馆报备");
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        txt_oa_ty = findViewById(R.id.txt_oa_ty);

        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);

        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        // Turns off the adapter's load-more footer; the list only changes through showFinalFile,
        // initDefautData and the remove handler.
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        LAUNCHTYPE = getIntent().getStringExtra("launchType");

        // Remove actions on attachments are handled only in draft and new modes.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In CAOGAOXIANG a removed file's non-empty view tag is appended to delResIds,
                    // comma-separated.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // After removing the item, the three attachment strings are rebuilt from the
                    // remaining files, skipping any that have a resource id. Whether a comma is
                    // added depends on i, not on how many files were kept. Example: A (resource
                    // 7), B and C give ",B" and then ",B,C"; startProcessInstance strips that
                    // leading comma.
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
                                attachmentUrls = (i == 0 ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls()));
                                attachmentNames = (i == 0 ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames()));
                                attachmentSizes = (i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes()));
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

        // Tapping any attachment opens its URL in the in-app web page, in every launch mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(ReportVenueActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);


        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        contactPerson = findViewById(R.id.contactPerson);
        entryReason = findViewById(R.id.entryReason);
        startDateTime = findViewById(R.id.startDateTime);
        endDateTime = findViewById(R.id.endDateTime);

        addProContainer = findViewById(R.id.addProContainer);

        carryItems = findViewById(R.id.carryItems);
        deptComm = findViewById(R.id.deptComm);
        nextStep = findViewById(R.id.nextStep);
        userNames = findViewById(R.id.userNames);
        comment = findViewById(R.id.comment);


        // Passes the row's inner fieldInfo view, so the dialog can write the chosen step straight
        // into it.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextStepDialog((TextView) v.findViewById(R.id.fieldInfo));
            }
        });


        // Opens the user picker with the current next step. onActivityResult fills userNames and
        // selectedUsersId from the users_name and users_id extras for request code 109.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(ReportVenueActivity.this, "5", null, null, null, null, nextStep.getTexts());
            }
        });


        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);

        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Send is visible by default; initData and initDefautData hide it in modes that do not
        // submit.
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


        // Start from an empty container with exactly one visitor row at index 0, which matches
        // upposition starting at 0.
        addProContainer.removeAllViews();
        AddItem();

    }

    /**
     * Appends a row whose callback treats "add" as add and anything else as delete. Only rows
     * built here get the date listener.
     */
    private void AddItem() {
        // The new row takes index upposition. On the first call that is 0; when a later row's add
        // handler calls back here, upposition has already been incremented, so the row lands at
        // the end.
        ProPeoPleProgressItem proPeoPleProgressItem = new ProPeoPleProgressItem(this, upposition);

        proPeoPleProgressItem.setCustomCallBack(new ProPeoPleProgressItem.CustomCallBack() {
            @Override
            public void onclick(View v, String id, int position) { // "add" 是添加，其他是删除
                // The add check validates the row at upposition, which is the last row, not the
                // row whose button was pressed. With rows 0 and 1 on screen, pressing add on row 0
                // checks row 1 and appends row 2 only if row 1 passes every check.
                if (id.equals("add")) {

                    if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getcompany())) {
                        showAlert("请填写第" + (upposition + 1) + "组单位！");
                        return;
                    }

                    if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getvisitorName())) {
                        showAlert("请填写第" + (upposition + 1) + "组人员！");
                        return;
                    }

                    if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getphone())) {
                        showAlert("请填写第" + (upposition + 1) + "组手机号！");
                        return;
                    }

                    if (!PhoneUtils.checkPhone(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getphone())) {
                        showAlert("请填写第" + (upposition + 1) + "组正确手机号！");
                        return;
                    }

                    if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getidCard())) {
                        showAlert("请填写第" + (upposition + 1) + "组身份证号！");
                        return;
                    }

                    // An id card passes here when it has exactly 18 characters; no other format
                    // check is made.
                    if (((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getidCard().length() != 18) {
                        showAlert("请填写第" + (upposition + 1) + "组正确的身份证号！");
                        return;
                    }


                    // Increment first, so the new row is built with the index it will have once it
                    // is appended below.
                    upposition = upposition + 1;
                    ProPeoPleProgressItem proPeoPleProgressItem = new ProPeoPleProgressItem(ReportVenueActivity.this, upposition);

                    // Rows built in this branch get the same company, visitor, phone and id card
                    // listeners as the first row; proItemBeans is rebuilt when one of them fires.
                    proPeoPleProgressItem.setcompanyNameCallBack(new ProPeoPleProgressItem.companyCallBack() {
                        @Override
                        public void onclick(String s, int position) {// 单位数据发生变化
                            //同步所有的数据
                            refreshAllData(position, "content");
                        }
                    });

                    proPeoPleProgressItem.setvisitorNameCallBack(new ProPeoPleProgressItem.visitorNameCallBack() {
                        @Override
                        public void onclick(String s, int position) {// 人员数据发生变化
                            //同步所有的数据
                            refreshAllData(position, "content");
                        }
                    });

                    proPeoPleProgressItem.setphoneCallBack(new ProPeoPleProgressItem.phoneCallBack() {
                        @Override
                        public void onclick(String s, int position) {// 手机号数据发生变化
                            //同步所有的数据
                            refreshAllData(position, "content");
                        }
                    });
                    proPeoPleProgressItem.setidCardCallBack((s, index) -> refreshAllData(index, "content"));


                    // Rows added through the first row get this handler. On del it removes the
                    // row; on any other id it repeats the last-row checks and then calls AddItem.
                    proPeoPleProgressItem.setCustomCallBack(new ProPeoPleProgressItem.CustomCallBack() {
                        @Override
                        public void onclick(View v, String id, int index) { // "del" 是删除，其他是添加


                            XLog.e("删除点击的是：" + index);
                            if (id.equals("del")) {
                                // Removing a view shifts later children down, so every remaining
                                // row is told its new index; without that, row callbacks would
                                // report old positions. Example: rows 0, 1 and 2 with row 1
                                // deleted leave two rows and upposition 1, and the snapshot is
                                // rebuilt.
                                addProContainer.removeViewAt(index);
                                upposition = upposition - 1;
                                for (int i = 0; i < addProContainer.getChildCount(); i++) {
                                    ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setPosition(i);
                                }
                                refreshAllData(index, "del");
                            } else {

                                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getcompany())) {
                                    showAlert("请填写第" + (upposition + 1) + "组单位！");
                                    return;
                                }

                                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getvisitorName())) {
                                    showAlert("请填写第" + (upposition + 1) + "组人员！");
                                    return;
                                }

                                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getphone())) {
                                    showAlert("请填写第" + (upposition + 1) + "组手机号！");
                                    return;
                                }

                                if (!PhoneUtils.checkPhone(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getphone())) {
                                    showAlert("请填写第" + (upposition + 1) + "组正确手机号！");
                                    return;
                                }

                                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getidCard())) {
                                    showAlert("请填写第" + (upposition + 1) + "组身份证号！");
                                    return;
                                }

                                if (((ProPeoPleProgressItem) addProContainer.getChildAt(upposition)).getidCard().length() != 18) {
                                    showAlert("请填写第" + (upposition + 1) + "组正确的身份证号！");
                                    return;
                                }

                                // Increment before AddItem, so the row it creates takes the new
                                // last index and also gets the date listener.
                                upposition = upposition + 1;
                                AddItem();
                            }

                        }
                    });

                    addProContainer.addView(proPeoPleProgressItem);
                } else {
                    // On the first row's handler, any id other than add removes the clicked row,
                    // renumbers the rest and rebuilds the snapshot, the same as the del path
                    // above.
                    addProContainer.removeViewAt(position);
                    upposition = upposition - 1;
                    for (int i = 0; i < addProContainer.getChildCount(); i++) {
                        ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setPosition(i);
                    }
                    refreshAllData(position, "del");
                }

            }
        });

        // A date tap on a row opens the row date picker, which writes the chosen time into the
        // given field and rebuilds the snapshot.
        proPeoPleProgressItem.setDateCallBack(new ProPeoPleProgressItem.DateCallBack() {
            @Override
            public void onclick(EditText v, String id, int position) {
                showDataDialog(v, id, position);

            }
        });

        proPeoPleProgressItem.setcompanyNameCallBack(new ProPeoPleProgressItem.companyCallBack() {
            @Override
            public void onclick(String s, int position) {// 单位数据发生变化
                //同步所有的数据
                refreshAllData(position, "content");
            }
        });

        proPeoPleProgressItem.setvisitorNameCallBack(new ProPeoPleProgressItem.visitorNameCallBack() {
            @Override
            public void onclick(String s, int position) {// 人员数据发生变化
                //同步所有的数据
                refreshAllData(position, "content");
            }
        });

        proPeoPleProgressItem.setphoneCallBack(new ProPeoPleProgressItem.phoneCallBack() {
            @Override
            public void onclick(String s, int position) {// 手机号数据发生变化
                //同步所有的数据
                refreshAllData(position, "content");
            }
        });

        proPeoPleProgressItem.setidCardCallBack(new ProPeoPleProgressItem.idCardCallBack() {
            @Override
            public void onclick(String s, int position) {// 身份证号数据发生变化
                //同步所有的数据
                refreshAllData(position, "content");
            }
        });
        addProContainer.addView(proPeoPleProgressItem);


    }


    private BottomDialog bottomDialog;

    /**
     * Bottom-sheet date and time picker for a visitor row. The date wheel is filled from
     * Tools.buildDays over Tools.getTimeRange, and hour, minute and second come from the Tools
     * list helpers. Confirm joins the picks as "date hour:minute:second", writes the result to v
     * and calls refreshAllData so the snapshot holds the new text.
     */
    private void showDataDialog(EditText v, String selectType, int pos) {
        @SuppressLint("InflateParams") View customView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView dwDate = customView.findViewById(R.id.wv_date);
        DateWheelView dwTime = customView.findViewById(R.id.wv_time);
        DateWheelView dwHour = customView.findViewById(R.id.wv_hour);
        DateWheelView dwMinute = customView.findViewById(R.id.wv_minute);
        DateWheelView dwSecond = customView.findViewById(R.id.wv_second);

        dwTime.setVisibility(View.GONE);
        dwHour.setVisibility(View.VISIBLE);
        dwMinute.setVisibility(View.VISIBLE);
        dwSecond.setVisibility(View.VISIBLE);

        dwDate.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        dwHour.setItems(Tools.hourList(), 0);
        dwMinute.setItems(Tools.minuteList(), 0);
        dwSecond.setItems(Tools.secondList(), 0);
        // The wheel listeners only log; the values are read through getSelectedItem when confirm
        // is pressed.
        dwDate.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("date--->" + item);
            }
        });
        dwTime.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("time--->" + item);
            }
        });
        dwHour.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("hour--->" + item);
            }
        });
        dwMinute.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("minute--->" + item);
            }
        });
        dwSecond.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("second--->" + item);
            }
        });
        TextView mTvOk = customView.findViewById(R.id.tv_ok);
        TextView mTvCancel = customView.findViewById(R.id.tv_cancel);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                final String date = dwDate.getSelectedItem();
                final String hour = dwHour.getSelectedItem();
                final String minute = dwMinute.getSelectedItem();
                final String second = dwSecond.getSelectedItem();
                String timeStr = date + " " + hour + ":" + minute + ":" + second;

                // selectType does not change the result, because both branches write the same
                // text.
                if (selectType.equals("startDate")) {
                    v.setText(timeStr);
                } else {
                    v.setText(timeStr);
                }
                refreshAllData(pos, "time");
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        // bottomDialog is shared with showStartDateDialog. While either sheet is open, a second
        // request builds its view but returns without showing it.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(customView);
        bottomDialog.show();
    }

    /**
     * Rebuilds proItemBeans from scratch by reading every row in child order; position and content
     * only choose the log message. With three rows, any edit gives a three-item snapshot in the
     * same order as the rows on screen.
     */
    private void refreshAllData(int position, String content) {


        switch (content) {
            case "del":
                XLog.e("删除第" + position + "的数据");
                break;
            case "time":
                XLog.e("刷新第" + position + "的时间数据");
                break;
        }
        proItemBeans.clear();
        for (int i = 0; i < addProContainer.getChildCount(); i++) {
            ProItemPeopleBean proItemPeopleBean = new ProItemPeopleBean();
            proItemPeopleBean.setCompany(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getcompany());
            proItemPeopleBean.setVisitorName(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getvisitorName());
            proItemPeopleBean.setPhone(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getphone());
            proItemPeopleBean.setIdCard(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getidCard());

            proItemBeans.add(proItemPeopleBean);
        }


        for (int j = 0; j < proItemBeans.size(); j++) {
            XLog.e("更新后的第" + j + "条数据为：" + proItemBeans.get(j).toString());
        }

    }

    /**
     * Shows a wheel over oDatas and writes the confirmed choice into tvView. When oDatas is empty
     * it only shows an alert.
     */
    private void showNextStepDialog(TextView tvView) {
        if (oDatas.size() > 0) {
            View viewWheel = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDlg = new Dialog(context, R.style.MyDialog);
            // Back and outside touches do not close the wheel dialog; only confirm or cancel do.
            // The other wheel pickers below are built the same way.
            loadingDlg.setCancelable(false);
            loadingDlg.setCanceledOnTouchOutside(false);
            WheelView mWheelView = viewWheel.findViewById(R.id.wheelview);
            oText = "";
            mWheelView.setOffset(2);
            mWheelView.setItems(oDatas);
            mWheelView.setSeletion(0);
            // Preselect the first item so that confirming without scrolling uses it; the wheel
            // listener replaces oText when the user scrolls.
            oText = oDatas.get(0);
            Button mBtn = viewWheel.findViewById(R.id.btn);
            Button cancel = viewWheel.findViewById(R.id.cancel);
            TextView title = viewWheel.findViewById(R.id.title);
            title.setText("下一步");
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(oText);
                    // One specific step value hides the user field and every other value shows it.
                    // Any confirmed step clears the earlier names and selectedUsersId, so a
                    // previous user choice is not sent with a different step.
                    if (oText.equals("办公室办理")) {
                        userNames.setVisibility(View.GONE);
                    } else {
                        userNames.setVisibility(View.VISIBLE);
                    }
                    userNames.setTexts("");
                    selectedUsersId = "";
                    loadingDlg.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDlg.dismiss();
                }
            });
            // The dialog content is sized to the full device width and height.
            loadingDlg.setContentView(viewWheel, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDlg.show();

        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * Builds the extras this activity reads. The nodeId argument is stored under actId. traceId is
     * the process instance id used by trace viewing, recall and the task execution page.
     */
    public static void launch(Activity fromActivity, String paraProcDefId, String paraDeploymentId, String paraLaunchType, String traceId, String nodeId) {
        Router.newIntent(fromActivity)
                .to(ReportVenueActivity.class)
                .putString("procDefId", paraProcDefId)
                .putString("deploymentId", paraDeploymentId)
                .putString("launchType", paraLaunchType)
                .putString("traceId", traceId)
                .putString("actId", nodeId)
                .launch();
    }

    /**
     * Fills the form from the load response for the current mode. Read-only modes read flat keys
     * from hashMap; draft, re-edit and pending modes read a nested procRecord map; new reads only
     * applyTime. Afterwards formConfigs set the per-field read-only flags and nodeId, and editable
     * modes get the department picker.
     */
    public void initDefautData(HashMap<String, Object> hashMap) {
        // editType adjusts visibility on top of the mode: new hides the auditing block, and check
        // also hides send.
        if (hashMap.get("editType") != null) {
            String editType = hashMap.get("editType").toString();
            switch (editType) {
                case "new":
                    auditingContainer.setVisibility(View.GONE);
                    break;
                case "check":
                    auditingContainer.setVisibility(View.GONE);
                    ll_oa_fs.setVisibility(View.GONE);
                    break;
            }
        }


        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_ALL":
                // Read-only modes do not upload, so the upload bar is hidden.
                askForLeaveUploading.setVisibility(View.GONE);
                if (hashMap.get("applyTime") != null) {
                    applyTime.setTexts(hashMap.get("applyTime").toString());
                }


                if (hashMap.get("deptId") != null) {
                    deptId = hashMap.get("deptId").toString();
                }

                // The cast accepts only a String. If position arrives as a number, the
                // ClassCastException is caught and printed, and position keeps its previous value.
                try {
                    if (hashMap.get("position") == null) {
                        position = "0";
                    } else {
                        position = (String) hashMap.get("position");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (hashMap.get("name") != null) {
                    name.setTexts(hashMap.get("name").toString());
                }
                if (hashMap.get("deptName") != null) {
                    deptName.setTexts(hashMap.get("deptName").toString());
                }
                if (hashMap.get("deptId") != null) {
                    deptId = hashMap.get("deptId").toString();
                }

                if (hashMap.containsKey("visitorsData")) {

                    // Html.fromHtml decodes entities such as &quot; so the stored text parses as a
                    // JSON array for fastjson.
                    List<ProItemPeopleBean> list = JSON.parseArray(String.valueOf(Html.fromHtml(hashMap.get("visitorsData").toString())), ProItemPeopleBean.class);
                    XLog.e("list.size ===== " + list.size());
                    // Row i is filled before the add click, because that click validates the last
                    // row and appends row i+1 only if every check passes. Each record must
                    // therefore have a company, a name, a valid phone and an 18-character id card,
                    // or the next row is never created. The click always goes through row 0, whose
                    // handler appends at upposition.
                    for (int i = 0; i < list.size(); i++) {
                        ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setcompany(list.get(i).getCompany());
                        ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setvisitorName(list.get(i).getVisitorName());
                        ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setphone(list.get(i).getPhone());
                        ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setidCard(list.get(i).getIdCard());

                        // In view and pending modes each row is locked once it is filled; the
                        // empty row the click appends is locked on the next pass, after it has
                        // been filled.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CHAOSONG") || LAUNCHTYPE.equals("LAUNCHTYPE_ALL") || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                            ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                            ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                        }

                        if (i != list.size() - 1) {
                            ((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();
                        }
                    }

                }


                if (hashMap.get("entryReason") != null) {
                    entryReason.setTexts(hashMap.get("entryReason").toString());
                }
                if (hashMap.get("startDateTime") != null) {
                    startDateTime.setTexts(hashMap.get("startDateTime").toString());
                }
                if (hashMap.get("endDateTime") != null) {
                    endDateTime.setTexts(hashMap.get("endDateTime").toString());
                }
                if (hashMap.get("carryItems") != null) {
                    carryItems.setTexts(hashMap.get("carryItems").toString());
                }
                if (hashMap.get("contactPerson") != null) {
                    contactPerson.setTexts(hashMap.get("contactPerson").toString());
                }

                if (hashMap.get("deptComm") != null) {
                    deptComm.setTexts(hashMap.get("deptComm").toString());
                }
                // Names, URLs and resource ids are split on commas and paired by index. If the
                // name and URL counts differ, no file is shown. attachmentResIds must be present
                // and have at least as many entries as the names. Pairs with an empty name or URL
                // are skipped. The attachment strings are not rebuilt here, so these files are
                // only displayed.
                if (hashMap.get("appAttachmentNames") != null && hashMap.get("appAttachmentUrls") != null) {
                    if (!TextUtils.isEmpty(hashMap.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(hashMap.get("appAttachmentUrls").toString())) {
                        String[] tempAttachmentNames = hashMap.get("appAttachmentNames").toString().split(",");
                        String[] tempAttachmentUrls = hashMap.get("appAttachmentUrls").toString().split(",");
                        String[] tempAttachmentResIds = hashMap.get("attachmentResIds").toString().split(",");
                        if (tempAttachmentNames.length == tempAttachmentUrls.length) {
                            for (int i = 0; i < tempAttachmentNames.length; i++) {
                                UploadFile uploadFile = new UploadFile();
                                uploadFile.setAttachmentNames(tempAttachmentNames[i]);
                                uploadFile.setAttachmentUrls(tempAttachmentUrls[i]);
                                uploadFile.setAttachmentSizes(0);
                                uploadFile.setAttachmentResIds(tempAttachmentResIds[i]);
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

            case "LAUNCHTYPE_AGAIN_DEIT":
                if (hashMap.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) hashMap.get("procRecord");
                    if (procRecord != null) {

                        // Numbers arrive as doubles, so formatting with pattern 0 turns 34.0 into
                        // 34 before it becomes deptId.
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        try {
                            if (procRecord.get("position") == null) {
                                position = "0";
                            } else {
                                position = (String) procRecord.get("position");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // 继续按流程记录填充表单

            case "LAUNCHTYPE_DAIBAN":
                // Reached directly for DAIBAN and by fall-through from AGAIN_DEIT. In the
                // fall-through case this block reassigns position and deptName from the
                // same record.
                if (hashMap.get("procRecord") != null) {
                    // applyTime and name are read without a null check, so the record must contain
                    // both.
                    LinkedTreeMap procRecord = (LinkedTreeMap) hashMap.get("procRecord");
                    if (procRecord != null) {
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            // In re-edit, deptId keeps the integer form computed in the case
                            // above. In pending mode the stored value's own toString is used, so a
                            // Double 34.0 becomes "34.0".
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        try {
                            if (procRecord.get("position") == null) {
                                position = "0";
                            } else {
                                position = (String) procRecord.get("position");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }

                        // The same row-building loop as in the read-only branch: fill row i, then
                        // click row 0's add button so row i+1 is appended once row i passes its
                        // checks.
                        if (procRecord.containsKey("visitorsData")) {

                            List<ProItemPeopleBean> list = JSON.parseArray(String.valueOf(Html.fromHtml(procRecord.get("visitorsData").toString())), ProItemPeopleBean.class);
                            XLog.e("list.size ===== " + list.size());
                            for (int i = 0; i < list.size(); i++) {
                                ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setcompany(list.get(i).getCompany());
                                ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setvisitorName(list.get(i).getVisitorName());
                                ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setphone(list.get(i).getPhone());
                                ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setidCard(list.get(i).getIdCard());

                                // The lock list includes pending mode, so in LAUNCHTYPE_DAIBAN
                                // every filled row is read-only, while rows reached by falling
                                // through from re-edit stay unlocked.
                                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CHAOSONG") || LAUNCHTYPE.equals("LAUNCHTYPE_ALL") || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                                    ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                                    ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                                }

                                if (i != list.size() - 1) {
                                    ((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();
                                }
                            }
                        }

                        if (procRecord.get("entryReason") != null) {
                            entryReason.setTexts(procRecord.get("entryReason").toString());
                        }
                        if (procRecord.get("startDateTime") != null) {
                            startDateTime.setTexts(procRecord.get("startDateTime").toString());
                        }
                        if (procRecord.get("endDateTime") != null) {
                            endDateTime.setTexts(procRecord.get("endDateTime").toString());
                        }
                        if (procRecord.get("carryItems") != null) {
                            carryItems.setTexts(procRecord.get("carryItems").toString());
                        }
                        if (procRecord.get("contactPerson") != null) {
                            contactPerson.setTexts(procRecord.get("contactPerson").toString());
                        }

                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }

                        // Unlike the other branches, this one has no resource ids and keeps every
                        // pair, empty ones included. The attachment strings are then rebuilt from
                        // all files, so a resubmission sends them in attachmentUrls. Example:
                        // names a.pdf,b.jpg with two URLs give attachmentNames a.pdf,b.jpg and
                        // sizes 0,0.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) {
                            if (!TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] tempAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] tempAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                                if (tempAttachmentNames.length == tempAttachmentUrls.length) {
                                    for (int i = 0; i < tempAttachmentNames.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(tempAttachmentNames[i]);
                                        uploadFile.setAttachmentUrls(tempAttachmentUrls[i]);
                                        uploadFile.setAttachmentSizes(0);
                                        uploadFiles.add(uploadFile);
                                    }
                                    if (uploadFiles != null && uploadFiles.size() > 0) {
                                        rvUploadFiles.setVisibility(View.VISIBLE);
                                        uploadFileTitle.setVisibility(View.VISIBLE);
                                        mUploadFilesAdapter.notifyDatas();
                                        for (int i = 0; i < uploadFiles.size(); i++) {
                                            attachmentUrls = (i == 0 ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls()));
                                            attachmentNames = (i == 0 ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames()));
                                            attachmentSizes = (i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes()));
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

            case "LAUNCHTYPE_NEW":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    // applyTime must be present in the response. The applicant name comes from the
                    // logged-in user: the real name first, and the nickname when the real name is
                    // null.
                    applyTime.setTexts(hashMap.get("applyTime").toString());
                    if (getUpUserInfo() != null) {
                        String username = getUpUserInfo().getRealname();
                        if (username == null) {
                            username = getUpUserInfo().getNickname();
                        }

                        name.setTexts(username);
                    }
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                // In the draft box, every NormalProgressItem from child index 4 onward gets
                // setReadOnly("0"), except the four opinion fields. Each also gets its field id as
                // tag, so a tap on the start or end time field opens the date-time picker.
                // Children before index 4 keep their laid-out state.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    //设置查看权限
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem itemView = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!itemView.getFieldId().equals("deptComm") && !itemView.getFieldId().equals("manageLeaderComm") && !itemView.getFieldId().equals("chiefLeaderComm") && !itemView.getFieldId().equals("partyDeptComm")) {
                                itemView.setReadOnly("0");
                            }
                            // Capture the inner EditText now, so the click handler writes the
                            // picked time into this field.
                            EditText et = itemView.findViewById(R.id.fieldInfo);
                            itemView.setTag(itemView.getFieldId());
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String tag = (String) view.getTag();
                                    if (tag.equals("startDateTime")) {
                                        showStartDateDialog(et, "startDateTime");
                                    } else if (tag.equals("endDateTime")) {
                                        showStartDateDialog(et, "endDateTime");
                                    }
                                }
                            });
                        }
                    }
                }

                if (hashMap.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) hashMap.get("procRecord");

                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // deptId may arrive as a number or as text. Numbers are formatted with
                            // pattern 0 (34.0 gives 34); any other value is used as its text.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        try {
                            if (procRecord.get("position") == null) {
                                position = "0";
                            } else {
                                position = (String) procRecord.get("position");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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

                        if (procRecord.containsKey("visitorsData")) {

                            List<ProItemPeopleBean> list = JSON.parseArray(String.valueOf(Html.fromHtml(procRecord.get("visitorsData").toString())), ProItemPeopleBean.class);
                            XLog.e("list.size ===== " + list.size());
                            // Draft rows are filled the same way but stay editable, because the
                            // lock list does not include the draft mode.
                            for (int i = 0; i < list.size(); i++) {
                                ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setcompany(list.get(i).getCompany());
                                ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setvisitorName(list.get(i).getVisitorName());
                                ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setphone(list.get(i).getPhone());
                                ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setidCard(list.get(i).getIdCard());

                                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CHAOSONG") || LAUNCHTYPE.equals("LAUNCHTYPE_ALL") || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                                    ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                                    ((ProPeoPleProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                                }

                                if (i != list.size() - 1) {
                                    ((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();
                                }
                            }
                        }


                        if (procRecord.get("entryReason") != null) {
                            entryReason.setTexts(procRecord.get("entryReason").toString());
                        }
                        if (procRecord.get("startDateTime") != null) {
                            startDateTime.setTexts(procRecord.get("startDateTime").toString());
                        }
                        if (procRecord.get("endDateTime") != null) {
                            endDateTime.setTexts(procRecord.get("endDateTime").toString());
                        }
                        if (procRecord.get("carryItems") != null) {
                            carryItems.setTexts(procRecord.get("carryItems").toString());
                        }
                        if (procRecord.get("contactPerson") != null) {
                            contactPerson.setTexts(procRecord.get("contactPerson").toString());
                        }

                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }

                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null) {
                            if (!TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                                String[] tempAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                                String[] tempAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                                // Resource ids stay on each UploadFile. The delete handler can
                                // then add them to delResIds, and showFinalFile leaves them out of
                                // attachmentUrls. The ids string needs at least as many entries as
                                // the names.
                                String[] tempAttachmentResIds = procRecord.get("attachmentResIds").toString().split(",");
                                if (tempAttachmentNames.length == tempAttachmentUrls.length) {
                                    for (int i = 0; i < tempAttachmentNames.length; i++) {
                                        UploadFile uploadFile = new UploadFile();
                                        uploadFile.setAttachmentNames(tempAttachmentNames[i]);
                                        uploadFile.setAttachmentUrls(tempAttachmentUrls[i]);
                                        uploadFile.setAttachmentSizes(0);
                                        uploadFile.setAttachmentResIds(tempAttachmentResIds[i]);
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


        // Applies per-field settings from the form definition. For each config, each
        // NormalProgressItem whose fieldId matches gets the numeric readonly flag as text (1.0
        // gives 1), its fieldId as tag, and a click handler that opens the date-time picker when
        // the field is the start or end time.
        if (hashMap.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap> formConfigs = (ArrayList<LinkedTreeMap>) hashMap.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem itemView = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formConfigs.get(i).get("fieldId").equals(itemView.getFieldId())) {
                                itemView.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));

                                itemView.setTag(formConfigs.get(i).get("fieldId"));
                                // nodeId is overwritten by each matching config, so the last match
                                // decides it. At usertask1 the approve button is relabelled and
                                // made visible, and reject is hidden.
                                nodeId = formConfigs.get(i).get("nodeId").toString();
                                EditText et = itemView.findViewById(R.id.fieldInfo);
                                if (nodeId.equals("usertask1")) {
                                    txt_oa_ty.setText("办结");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                }


                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String tag = (String) view.getTag();
                                        if (tag.equals("startDateTime")) {
                                            showStartDateDialog(et, "startDateTime");
                                        } else if (tag.equals("endDateTime")) {
                                            showStartDateDialog(et, "endDateTime");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // Only re-edit, new and draft modes let the user change the department; in the other modes
        // the loaded department stays fixed.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {//重办,草稿箱,创建
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }

    }

    /**
     * The same picker as showDataDialog, but for the main start and end time fields. It writes
     * "date hour:minute:second" into v and does not touch the visitor snapshot. It also passes 354
     * to setWheelGravity on the date wheel.
     */
    private void showStartDateDialog(EditText v, String selectType) {
        @SuppressLint("InflateParams") View customView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView dwDate = customView.findViewById(R.id.wv_date);
        DateWheelView dwTime = customView.findViewById(R.id.wv_time);
        DateWheelView dwHour = customView.findViewById(R.id.wv_hour);
        DateWheelView dwMinute = customView.findViewById(R.id.wv_minute);
        DateWheelView dwSecond = customView.findViewById(R.id.wv_second);

        dwTime.setVisibility(View.GONE);
        dwHour.setVisibility(View.VISIBLE);
        dwMinute.setVisibility(View.VISIBLE);
        dwSecond.setVisibility(View.VISIBLE);

        dwDate.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        dwHour.setItems(Tools.hourList(), 0);
        dwMinute.setItems(Tools.minuteList(), 0);
        dwSecond.setItems(Tools.secondList(), 0);
        dwDate.setWheelGravity(354);
        dwDate.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("date--->" + item);
            }
        });
        dwTime.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("time--->" + item);
            }
        });
        dwHour.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("hour--->" + item);
            }
        });
        dwMinute.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("minute--->" + item);
            }
        });
        dwSecond.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                XLog.e("second--->" + item);
            }
        });
        TextView mTvOk = customView.findViewById(R.id.tv_ok);
        TextView mTvCancel = customView.findViewById(R.id.tv_cancel);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                final String date = dwDate.getSelectedItem();
                final String hour = dwHour.getSelectedItem();
                final String minute = dwMinute.getSelectedItem();
                final String second = dwSecond.getSelectedItem();
                String timeStr = date + " " + hour + ":" + minute + ":" + second;

                if (selectType.equals("startDateTime")) {
                    v.setText(timeStr);
                } else {
                    v.setText(timeStr);
                }
                v.setText(timeStr);
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(customView);
        bottomDialog.show();
    }

    /**
     * Wheel picker over mDatasBglx. Confirm shows the part before # and stores the part after it
     * in the view tag, so Monthly#2 shows Monthly with tag 2. An entry without # throws
     * ArrayIndexOutOfBoundsException on confirm.
     */
    private void showNbLxDialog(TextView tvView) {
        if (mDatasBglx.size() > 0) {
            View viewWheel = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDlg = new Dialog(context, R.style.MyDialog);
            loadingDlg.setCancelable(false);
            loadingDlg.setCanceledOnTouchOutside(false);
            WheelView mWheelView = viewWheel.findViewById(R.id.wheelview);
            mBglx = "";
            mWheelView.setOffset(2);
            mWheelView.setItems(mDatasBglx);
            mWheelView.setSeletion(0);
            mBglx = mDatasBglx.get(0);
            Button mBtn = viewWheel.findViewById(R.id.btn);
            Button cancel = viewWheel.findViewById(R.id.cancel);
            TextView title = viewWheel.findViewById(R.id.title);
            title.setText("请选择报告类型");
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mBglx = item;
                }
            });
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(mBglx.split("#")[0]);
                    tvView.setTag(mBglx.split("#")[1]);
                    loadingDlg.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDlg.dismiss();
                }
            });
            loadingDlg.setContentView(viewWheel, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDlg.show();

        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * The same pattern for rooms: roomName#id entries from setRoomList, with the name shown and
     * the id kept as the view tag, so Hall#5 shows Hall with tag 5.
     */
    private void showRoomNameDialog(TextView tvView) {
        if (roomNums.size() > 0) {
            View viewWheel = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDlg = new Dialog(context, R.style.MyDialog);
            loadingDlg.setCancelable(false);
            loadingDlg.setCanceledOnTouchOutside(false);
            WheelView mWheelView = viewWheel.findViewById(R.id.wheelview);
            TextView title = viewWheel.findViewById(R.id.title);
            title.setText("申请房间");
            roomText = "";
            mWheelView.setOffset(2);
            mWheelView.setItems(roomNums);
            mWheelView.setSeletion(0);
            roomText = roomNums.get(0);
            Button mBtn = viewWheel.findViewById(R.id.btn);
            Button cancel = viewWheel.findViewById(R.id.cancel);
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    roomText = item;
                }
            });
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(roomText.split("#")[0]);
                    tvView.setTag(roomText.split("#")[1]);
                    loadingDlg.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDlg.dismiss();
                }
            });
            loadingDlg.setContentView(viewWheel, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDlg.show();

        } else {

            showAlert("网络连接失败");
        }
    }


    /**
     * The same label#value pattern over mDatasBgzq, with the current pick held in mBgzq.
     */
    private void showNbBgzqDialog(TextView tvView) {
        if (mDatasBgzq.size() > 0) {
            View viewWheel = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDlg = new Dialog(context, R.style.MyDialog);
            loadingDlg.setCancelable(false);
            loadingDlg.setCanceledOnTouchOutside(false);
            WheelView mWheelView = viewWheel.findViewById(R.id.wheelview);
            mBgzq = "";
            mWheelView.setOffset(2);
            mWheelView.setItems(mDatasBgzq);
            mWheelView.setSeletion(0);
            mBgzq = mDatasBgzq.get(0);
            Button mBtn = viewWheel.findViewById(R.id.btn);
            Button cancel = viewWheel.findViewById(R.id.cancel);
            TextView title = viewWheel.findViewById(R.id.title);
            title.setText("请选择报告类型");
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mBgzq = item;
                }
            });
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(mBgzq.split("#")[0]);
                    tvView.setTag(mBgzq.split("#")[1]);
                    loadingDlg.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDlg.dismiss();
                }
            });
            loadingDlg.setContentView(viewWheel, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDlg.show();

        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Department picker. Confirm splits the choice into three parts: the name goes to the field,
     * and the id and position replace deptId and position. Example: Office#12#3 sets deptId 12 and
     * position 3.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View viewWheel = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDlg = new Dialog(context, R.style.MyDialog);
            loadingDlg.setCancelable(false);
            loadingDlg.setCanceledOnTouchOutside(false);
            WheelView mWheelView = viewWheel.findViewById(R.id.wheelview);
            TextView title = viewWheel.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            mWheelView.setOffset(2);
            mWheelView.setItems(sqbmDatas);
            mWheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button mBtn = viewWheel.findViewById(R.id.btn);
            Button cancel = viewWheel.findViewById(R.id.cancel);
            mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    tvView.setTexts(sText.split("#")[0]);

                    deptId = sText.split("#")[1];
                    position = sText.split("#")[2];
                    loadingDlg.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDlg.dismiss();
                }
            });
            loadingDlg.setContentView(viewWheel, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDlg.show();

        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * Each of the three show*Type methods appends one label#value entry per map to its list
     * without clearing it, so repeated calls leave duplicates. Both label and value must be
     * present.
     */
    public void showCompensationType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    public void showNbBglxType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatasBglx.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    public void showNbBgzqType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatasBgzq.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    /**
     * type 0 submits, from ll_oa_fs. type 1 saves, from ll_oa_zcdf or the popup. Both run the same
     * checks and stop at the first failing field with an alert.
     */
    public void startProcessInstance(int type) {
        // Reset so that getWorkday, which adds to num, starts from zero.
        num = 0;
        HashMap<String, Object> hashMap = new HashMap<>();
        // The onClick callers test getUpUserInfo for null before calling here, and these lines
        // rely on that.
        hashMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        hashMap.put("procDefId", procDefId);
        // procInsType is sent as 25 for both submit and save.
        hashMap.put("procInsType", "25");
        switch (type) {
            case 0:
                // Row 0 is checked first, with messages that name no group. The loop below then
                // checks each row the snapshot covers, in order, and stops at the first failure.
                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getcompany())) {
                    showAlert("请填写单位");
                    return;
                }

                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getvisitorName())) {
                    showAlert("请填写人员");
                    return;
                }

                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getphone())) {
                    showAlert("请填写手机号");
                    return;
                }

                if (!PhoneUtils.checkPhone(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getphone())) {
                    showAlert("请填写正确的手机号");
                    return;
                }

                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getidCard())) {
                    showAlert("请填写身份证号");
                    return;
                }

                if (((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getidCard().length() != 18) {
                    showAlert("请填写正确的身份证号");
                    return;
                }

                if (proItemBeans != null) {
                    // The snapshot must cover every row. Example: two rows (upposition 1) and a
                    // one-item snapshot mean no field of the new row has fired a callback yet, so
                    // the user is asked to fill the last group instead of sending a list without
                    // it.
                    if (upposition + 1 > proItemBeans.size()) {
                        showAlert("请填写最后一组信息");
                        return;
                    }

                    // Live rows are checked, but only as many as the snapshot holds; the size test
                    // above makes that reach the last row.
                    for (int i = 0; i < proItemBeans.size(); i++) {
                        if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getcompany())) {
                            showAlert("请填写第" + (i + 1) + "组单位");
                            return;
                        }

                        if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getvisitorName())) {
                            showAlert("请填写第" + (i + 1) + "组人员");
                            return;
                        }

                        if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getphone())) {
                            showAlert("请填写第" + (i + 1) + "组手机号");
                            return;
                        }

                        if (!PhoneUtils.checkPhone(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getphone())) {
                            showAlert("请填写第" + (i + 1) + "组正确的手机号");
                            return;
                        }

                        if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getidCard())) {
                            showAlert("请填写第" + (i + 1) + "组身份证号");
                            return;
                        }

                        if (((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getidCard().length() != 18) {
                            showAlert("请填写第" + (i + 1) + "组正确的身份证号");
                            return;
                        }

                    }
                }

                // The main fields are required in this order. Start and end times are only checked
                // for presence, not for their order.
                if (Tools.isEmpty(entryReason.getTexts())) {
                    showAlert("请输入入馆事由");
                    return;
                }

                if (Tools.isEmpty(startDateTime.getTexts())) {
                    showAlert("请选择开始时间");
                    return;
                }


                if (Tools.isEmpty(endDateTime.getTexts())) {
                    showAlert("请开始结束时间");
                    return;
                }

                if (Tools.isEmpty(carryItems.getTexts())) {
                    showAlert("请填写携带物品");
                    return;
                }

                if (Tools.isEmpty(contactPerson.getTexts())) {
                    showAlert("请填写对接馆内人员");
                    return;
                }

                // Submit: draft and re-edit send the existing recordId without a subType, while
                // other modes send subType submit and no record id.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    hashMap.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    hashMap.put("recordId", recordId);
                } else {
                    hashMap.put("subType", "submit");
                }
                break;
            case 1:

                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getcompany())) {
                    showAlert("请填写单位");
                    return;
                }

                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getvisitorName())) {
                    showAlert("请填写人员");
                    return;
                }

                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getphone())) {
                    showAlert("请填写手机号");
                    return;
                }

                if (!PhoneUtils.checkPhone(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getphone())) {
                    showAlert("请填写正确的手机号");
                    return;
                }

                if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getidCard())) {
                    showAlert("请填写身份证号");
                    return;
                }

                if (((ProPeoPleProgressItem) addProContainer.getChildAt(0)).getidCard().length() != 18) {
                    showAlert("请填写正确的身份证号");
                    return;
                }
                if (proItemBeans != null) {
                    if (upposition + 1 > proItemBeans.size()) {
                        showAlert("请填写最后一组信息");
                        return;
                    }

                    for (int i = 0; i < proItemBeans.size(); i++) {
                        if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getcompany())) {
                            showAlert("请填写第" + (i + 1) + "组单位");
                            return;
                        }

                        if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getvisitorName())) {
                            showAlert("请填写第" + (i + 1) + "组人员");
                            return;
                        }

                        if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getphone())) {
                            showAlert("请填写第" + (i + 1) + "组手机号");
                            return;
                        }

                        if (!PhoneUtils.checkPhone(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getphone())) {
                            showAlert("请填写第" + (i + 1) + "组正确的手机号");
                            return;
                        }

                        if (Tools.isEmpty(((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getidCard())) {
                            showAlert("请填写第" + (i + 1) + "组身份证号");
                            return;
                        }

                        if (((ProPeoPleProgressItem) addProContainer.getChildAt(i)).getidCard().length() != 18) {
                            showAlert("请填写第" + (i + 1) + "组正确的身份证号");
                            return;
                        }

                    }
                }

                if (Tools.isEmpty(entryReason.getTexts())) {
                    showAlert("请输入入馆事由");
                    return;
                }

                if (Tools.isEmpty(startDateTime.getTexts())) {
                    showAlert("请选择开始时间");
                    return;
                }


                if (Tools.isEmpty(endDateTime.getTexts())) {
                    showAlert("请开始结束时间");
                    return;
                }

                if (Tools.isEmpty(carryItems.getTexts())) {
                    showAlert("请填写携带物品");
                    return;
                }

                if (Tools.isEmpty(contactPerson.getTexts())) {
                    showAlert("请填写对接馆内人员");
                    return;
                }

                // Save sets subType save. Only a draft carries its recordId, so a save from new
                // mode sends no record id.
                hashMap.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    hashMap.put("recordId", recordId);
                }
                break;
        }


        // Visitors are sent as the JSON of the snapshot, not of the rows on screen, which is why
        // the snapshot size is checked first.
        hashMap.put("visitorsData", objectListToJson(proItemBeans));

        hashMap.put("applyTime", applyTime.getTexts());
        hashMap.put("name", name.getTexts());
        hashMap.put("deptId", deptId);
        hashMap.put("deptName", deptName.getTexts());
        hashMap.put("entryReason", entryReason.getTexts());
        hashMap.put("startDateTime", startDateTime.getTexts());
        hashMap.put("endDateTime", endDateTime.getTexts());
        hashMap.put("carryItems", carryItems.getTexts());
        hashMap.put("contactPerson", contactPerson.getTexts());

        // Strip the leading comma left when the first files in uploadFiles were skipped for having
        // resource ids, so ",B,C" becomes "B,C".
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // Removes the configured base URL from the URLs so the request carries only the rest of
        // each path; replaceAll treats AMAZON_URL as a regular expression.
        hashMap.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        hashMap.put("attachmentNames", attachmentNames);
        hashMap.put("attachmentSizes", attachmentSizes);
        hashMap.put("delResIds", delResIds);
        hashMap.put("userName", getUpUserInfo().getNickname());
        // The instance name is applyTime without its dashes, then the applicant name, the fixed
        // title and the entry reason, joined by dashes.
        hashMap.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-" + "入馆报备" + "-" + entryReason.getTexts());

        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("procDefId", procDefId);
        hashMap1.put("position", position);
        hashMap1.put("creator", String.valueOf(getUpUserInfo().getId()));
        hashMap1.put("procInsType", "23");

        // Both branches make the same call; submit and save differ only in the subType and
        // recordId entries set above.
        if (type != 1) {
            getmPresenter().startProcessInstance(hashMap);
        } else if (type == 1) {
            getmPresenter().startProcessInstance(hashMap);
        }
    }

    /**
     * Serializes the visitor beans with an explicit list type; an empty list gives [].
     */
    public static String objectListToJson(ArrayList<ProItemPeopleBean> mlist) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(mlist, new TypeToken<ArrayList<ProItemPeopleBean>>() {
        }.getType());
        return gsonString;
    }

    /**
     * Counts working days from startDateStr to endDateStr inclusive, then removes half days for
     * the am and pm parts, adds the result onto num and returns it. Example, with no holiday
     * entries: Monday am to Tuesday am counts 2, then 1.5 because the parts match; Monday pm to
     * Tuesday am gives 2 minus 1, so 1. An end before the start counts no days. A parse failure is
     * printed and the current num is returned.
     */
    public double getWorkday(String startDateStr, String endDateStr, String startDayTime, String endDayTime) {
        try {
            Date date1 = sdf.parse(startDateStr);
            Date date2 = sdf.parse(endDateStr);
            long dateMillis = date1.getTime();
            long dateMillis1 = date2.getTime();
            long dateInterval = dateMillis1 - dateMillis;
            long datemitInterval = 0;

            while (datemitInterval <= dateInterval) {
                Date mitInterval = new Date(dateMillis + datemitInterval);
                // Steps by exactly 24 hours in milliseconds, and reformats each step's date for
                // isWorkday.
                datemitInterval = datemitInterval + 24 * 60 * 60 * 1000;
                Boolean workday = isWorkday(sdf.format(mitInterval));
                if (workday) {
                    num++;
                }
            }

            Boolean startSwitch = Boolean.FALSE;
            Boolean endSwitch = Boolean.FALSE;

            startSwitch = isWorkday(startDateStr);
            endSwitch = isWorkday(endDateStr);

            // The half-day rules apply only to ends that are workdays. The same part on both ends
            // removes half a day; a pm start with an am end removes a whole day. A pm start alone,
            // or an am end alone, removes half a day.
            if (startSwitch && endSwitch) {
                if (startDayTime.equals(endDayTime)) {
                    num = num - 0.5;
                } else {
                    if (startDayTime.equals("pm") && endDayTime.equals("am")) {
                        num = num - 1;
                    }
                }

            } else if (startSwitch && !endSwitch) {
                if (startDayTime.equals("pm")) {
                    num = num - 0.5;
                }

            } else if (endSwitch && !startSwitch) {
                if (endDayTime.equals("am")) {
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
     * Holiday lists, reloaded from preferences at the start of each isWorkday call.
     */
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;

    /**
     * 判断是否是工作日
     */
    private boolean isWorkday(String dateStr) throws ParseException {

        // A date listed in HOLIDAYCONFIG_JJR or HOLIDAYCONFIG_NEXTJJR is not a workday. Otherwise
        // Monday to Friday are workdays, and Saturday or Sunday count only if listed in
        // HOLIDAYCONFIG_TXR or HOLIDAYCONFIG_NEXTTXR. Each list is a comma-split preference and
        // matches by exact string.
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


        // An empty dateStr uses today's weekday, but the list lookups still use the empty string
        // itself.
        Date datePar = null;
        if (Tools.isEmpty(dateStr)) {
            datePar = new Date();
        } else {
            datePar = sdf.parse(dateStr);
        }
        Boolean jjrIsHoliday = jjr.contains(dateStr);
        Boolean txrIsHoliday = txr.contains(dateStr);
        Boolean nextJjrIsHoliday = nextJjr.contains(dateStr);
        Boolean nextTxrIsHoliday = nextTxr.contains(dateStr);
        if (!jjrIsHoliday && !nextJjrIsHoliday) {
            // Date.getDay returns 0 for Sunday and 6 for Saturday.
            int dayForWeek = datePar.getDay();
            if (dayForWeek == 0 || dayForWeek == 6) {
                return txrIsHoliday || nextTxrIsHoliday;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Attachment source dialog offering the file chooser, the gallery or the camera. Each source
     * launches only when PermissionUtils.isCameraPermission returns true for its request code. The
     * temporary attachment fields are cleared and the dialog is closed either way.
     */
    private void fjDialog() {
        @SuppressLint("InflateParams") View dialog = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDlg = new Dialog(context, R.style.MyDialog);
        // Unlike the wheel pickers, this dialog closes on back or on an outside touch.
        loadingDlg.setCancelable(true);
        loadingDlg.setCanceledOnTouchOutside(true);
        loadingDlg.setContentView(dialog, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));


        dialog.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), LOAD_FILE);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDlg.cancel();
            }
        });

        dialog.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    // Picks from external images; the result comes back under LOAD_PICTURE.
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intentFromGallery, "请选择图片"), LOAD_PICTURE);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDlg.cancel();
            }
        });

        dialog.findViewById(R.id.takePictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDlg.cancel();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDlg.cancel();
            }
        });
        loadingDlg.show();
    }


    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Reject, approve, save and send are throttled by
        // Tools.isFastClick and need a logged-in user. Reject passes 2 and approve passes 1 to
        // completeTask; send and save pass 0 and 1 to startProcessInstance.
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
                // The trace page URL is built from the definition id and the traceId extra.
                String traceUrl = AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId"));
                DetailWebViewActivityTwo.launch(this, traceUrl);
                break;
            case R.id.ll_oa_show_lc:
                // Draft and new modes open the process page by definition id; the other modes open
                // it by record id.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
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
            case R.id.ll_oa_zcdf://暂存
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
        }
    }

    /**
     * Recall confirmation. Confirm sends stopProcess in FAQI mode, and callBackProcess with the
     * activity id in YIBAN mode; in other modes it just closes the dialog.
     */
    private void showChDialog() {
        @SuppressLint("InflateParams") View dialog = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDlg = new Dialog(context, R.style.MyDialog);

        LinearLayout ll_oa_cancel = (LinearLayout) dialog.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = (LinearLayout) dialog.findViewById(R.id.ll_oa_sure);

        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDlg.dismiss();
            }
        });

        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("recordId", recordId);
                    hashMap.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(hashMap);

                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> hashMapCallBack = new HashMap<>();
                    hashMapCallBack.put("recordId", recordId);
                    hashMapCallBack.put("activityId", actId);
                    if (getUpUserInfo() != null)
                        hashMapCallBack.put("userId", String.valueOf(getUpUserInfo().getId()));
                    hashMapCallBack.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(hashMapCallBack);

                }
                loadingDlg.dismiss();
            }
        });
        loadingDlg.setContentView(dialog, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDlg.show();
    }

    /**
     * type 1 approves through completeTask and anything else rejects through rejectProcess. The
     * result is sent as "1" or "2" to match.
     */
    private void completeTask(int type) {
        // Builds the approval request; userId, taskId, recordId and result are sent at every node.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", String.valueOf(getUpUserInfo().getId()));
        hashMap.put("taskId", taskId);
        hashMap.put("recordId", recordId);
        hashMap.put("result", type == 1 ? "1" : "2");
        // Signature appended to the opinion text: four spaces, the user's nickname, four spaces,
        // the formatted current time and a CRLF.
        String timestamp = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        // Only node usertask1 adds the department opinion fields; at any other node only the base
        // keys are sent. An empty opinion is replaced by a default approve or reject word. Only
        // deptComm carries the signature, while comment gets the bare text.
        switch (nodeId) {
            case "usertask1":
                hashMap.put("deptComm", ((Tools.isEmpty(deptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : deptComm.getTexts())) + timestamp);
                hashMap.put("comment", Tools.isEmpty(deptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : deptComm.getTexts());
                hashMap.put("deptResult", type == 1 ? "1" : "2");
                hashMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;

        }

        if (type == 1) {
            getmPresenter().completeTask(hashMap);
        } else {
            getmPresenter().rejectProcess(hashMap);
        }

    }

    /**
     * Shows the message, then finishes the activity after 2000 ms.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        //延迟处理
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }


    private void openMorePop() {
        // popupWindow is shared with the upload popup, so an open popup of either kind blocks a
        // new one.
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_more);
        // Which extra buttons appear depends on the mode; the others keep the visibility set in
        // popup_more.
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
     * Built with this activity as the view interface, so getChildView wires the popup's buttons.
     * The negative y offset, equal to the popup's height plus the bar's measured height, moves the
     * popup from below the bottom bar to above it.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        //动态设置pop位置
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }


    /**
     * 判断结束日期是否晚于开始日期
     *
     * @param startDate
     * @param endDate
     */
    private boolean compareDateTime(String startDate, String endDate) {
        // Returns true only when the end date is strictly after the start date; the same day, or
        // input that cannot be parsed, gives false.
        try {
            if (sdf.parse(endDate).getTime() > sdf.parse(startDate).getTime()) {

                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Called by CommonPopupWindow with each inflated popup. In popup_more, save runs
        // startProcessInstance(1) behind the fast-click guard, and delete and send only show a
        // message. Recall sends the same requests as showChDialog without asking first, and traces
        // and task view open pages and close the popup. popup_uploading repeats the three sources
        // of fjDialog.
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(ReportVenueActivity.this, "点击速度过快，请休息一会");
                        } else
                            startProcessInstance(1);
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
                            HashMap<String, String> hashMapCallBack = new HashMap<>();
                            hashMapCallBack.put("recordId", recordId);
                            hashMapCallBack.put("activityId", actId);
                            hashMapCallBack.put("userId", String.valueOf(getUpUserInfo().getId()));
                            hashMapCallBack.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(hashMapCallBack);

                        }

                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String traceUrl = AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId"));
                        DetailWebViewActivityTwo.launch(ReportVenueActivity.this, traceUrl);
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
                        // Opens the task execution page for the instance in the traceId extra.
                        TaskExecutionActivity.launch(ReportVenueActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                LinearLayout llAccessoryUploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout llPictureUploading = view.findViewById(R.id.picture_uploading);
                LinearLayout llTakePictureUploading = view.findViewById(R.id.take_picture_uploading);

                llAccessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), LOAD_FILE);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                llPictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intentFromGallery, "请选择图片"), LOAD_PICTURE);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                llTakePictureUploading.setOnClickListener(new View.OnClickListener() {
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
     * Creates a new jpg, named by the current time, under the image directory and asks the camera
     * to write into it. From Android N on, a FileProvider content URI is passed with write
     * permission, because file URIs cannot be shared with other apps there. Older versions pass
     * the file URI directly.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            openCameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(tempFile);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the three attachment sources and the user picker. Each source records the local
        // name and size, shows the loading prompt and starts the upload. The upload callback posts
        // UPLOAD_FINISH with the returned string to mHandler, so view updates run on the handler's
        // thread.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // A camera result carries no data, so the photo is read from tempFile, which
                    // onSaveInstanceState keeps across recreation.
                    Uri uri = Uri.fromFile(tempFile);
                    String imagePath = null;
                    if (uri != null) {
                        imagePath = Tools.getPath(context, uri); // 根据Uri获取文件绝对路径
                    } else {
                        return;
                    }

                    tempAttachmentNames = new File(imagePath).getName();
                    tempAttachmentSizes = new File(imagePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);

                    // Camera and gallery uploads happen only when a user is logged in, and are
                    // stored under userId_time.jpg; the name shown in the list is still the local
                    // file name.
                    if (getUpUserInfo() != null)
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imagePath, s -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = s;
                            mHandler.sendMessage(message);
                        });

                }
                break;
            case LOAD_PICTURE:
                if (resultCode == RESULT_OK) {
                    final Uri uri1 = data.getData();
                    String imagePath1 = null;
                    if (uri1 == null) {
                        return;
                    }

                    imagePath1 = Tools.getPath(context, uri1);
                    tempAttachmentNames = new File(imagePath1).getName();
                    tempAttachmentSizes = new File(imagePath1).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null)
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imagePath1, s -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = s;
                            mHandler.sendMessage(message);
                        });
                }
                break;

            case LOAD_FILE:
                if (resultCode == RESULT_OK) {
                    Uri uri1 = data.getData();
                    if (uri1 == null) {
                        return;
                    }
                    // FileHelper may not resolve a path for every picked document; a null path
                    // stops with an alert instead of an upload.
                    String imagePath1 = FileHelper.getFileAbsolutePath(context, uri1);
                    if (imagePath1 == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }

                    tempAttachmentNames = new File(imagePath1).getName();
                    tempAttachmentSizes = new File(imagePath1).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Files keep their local name as the upload name and, unlike the two image
                    // sources, are uploaded without a user check.
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, imagePath1, s -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = s;
                        mHandler.sendMessage(message);
                    });

                }
                break;
            // Result of the user picker opened from userNames.
            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }


    private void showFinalFile() {
        // Appends the file just uploaded, then rebuilds the three attachment strings from each
        // file that has no resource id. Example: a loaded file A with resource 7 and a new upload
        // B of 2048 bytes give urls ",B's url" and sizes ",2048"; the leading commas are stripped
        // at submit.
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
                    attachmentUrls = (i == 0 ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls()));
                    attachmentNames = (i == 0 ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames()));
                    attachmentSizes = (i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes()));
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
     * Message codes for mHandler: UPLOADING shows the prompt, and UPLOAD_FINISH carries the upload
     * result as a string.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread and can touch views. An empty string from the upload means failure; any other value
     * is taken as the file URL and added through showFinalFile.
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
     * Appends one roomName#id entry per room, with the id formatted as an integer, so a room with
     * id 5.0 becomes name#5. Earlier entries are kept.
     */
    public void setRoomList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            roomNums.add(list.get(i).get("roomName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("id"))));
        }
    }
}
