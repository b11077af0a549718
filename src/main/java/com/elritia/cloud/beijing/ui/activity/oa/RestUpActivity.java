/*
 * Runs one form for a time-off request tied to an overtime entry, used to start or save a request
 * and to view, edit, approve, reject or recall an existing one. initView reads the launch-type
 * extra into LAUNCHTYPE, initData uses it to pick a RestUpPresent call, and initDefautData fills
 * the fields from the map that comes back. Rest periods are ProProgressItem rows in
 * addProContainer, tracked by the position counter. Attachments come from the camera, gallery or
 * file picker, upload off the main thread and return through mHandler into uploadFiles.
 * startProcessInstance and completeTask turn the form into request parameters.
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
import android.view.View.OnClickListener;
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
import com.elritia.cloud.beijing.model.ProItemBean;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.oa.RestUpPresent;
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
 * Implements View.OnClickListener for the activity's own buttons, and
 * CommonPopupWindow.ViewInterface so that showPop can pass each inflated popup layout back through
 * getChildView, where its buttons are wired.
 */
public class RestUpActivity extends BaseActivity<RestUpPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Shared prompt for upload progress and results. initView creates it, and it is also passed
     * into AmazonUtil.uploadOaFile, so it has to exist before any upload starts.
     */
    private PromptDialog dialog;
    /**
     * Message codes for mHandler. The shown code compares them only with msg.what, so any two
     * distinct ints keep the same behaviour.
     */
    private static final int UPLOADING = 3;
    private static final int UPLOAD_FINISH = 1;
    /**
     * Brings upload results back to the thread that built the handler, which is the UI thread
     * because the field is set while the activity is constructed, before any view is touched.
     * UPLOADING shows the loading prompt. UPLOAD_FINISH carries the uploaded URL in msg.obj, and
     * an empty string marks a failed upload. Any other value becomes tempAttachmentUrls, and
     * showFinalFile then pairs it with the name and size that onActivityResult stored before the
     * upload started.
     */
    public Handler mHandler = new Handler() {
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
    private LinearLayout ll_title_back;
    private TextView txt_oa_title;
    private LinearLayout askForLeaveUploading, askForLeaveUpMore, askForLeaveBottomLayout, auditingContainer;
    private RecyclerView rvUploadFiles;
    private ConstraintLayout uploadFileTitle;
    private UploadFilesAdapter mUploadFilesAdapter;
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Snapshot of the rest-period rows. refreshAllData rebuilds it from scratch after every time
     * pick, content edit or row deletion, and this class reads it only to log it.
     */
    private ArrayList<ProItemBean> proItemBeans = new ArrayList<>();
    /**
     * Department choices kept as "name#id" strings. setDeptList appends to the list without
     * clearing it, and showDeptDialog splits each entry at '#' to show the name and store the id.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    private LinearLayout proContainer, addProContainer;
    private BottomDialog bottomDialog;
    /**
     * Current wheel selections: sText for the department dialog, mText for the type dialog. Each
     * is reset and then seeded with the preselected item every time its dialog opens, so
     * confirming without scrolling still has a value.
     */
    private String sText = "", mText = "";
    private int mSelectedIndex;
    private CommonPopupWindow popupWindow;
    /**
     * deploymentId is used only when starting a new request. actId holds the activity node id that
     * the recall from an already-handled record sends as activityId.
     */
    private String deploymentId, actId = "";
    private String procDefId;
    /**
     * LAUNCHTYPE picks the mode for the whole screen. attachmentUrls, attachmentNames and
     * attachmentSizes are parallel comma-joined lists rebuilt from uploadFiles, and they are sent
     * on submit or save. The temp fields describe the single file being uploaded; every picker
     * button clears them before the upload starts.
     */
    private String taskId, dayId = "", canUseDay = "", s_startDate = "", s_endDate = "", s_startTime = "", s_endTime = "", attachmentUrls = "",
            attachmentNames = "", attachmentSizes = "", LAUNCHTYPE, tempAttachmentUrls = "", tempAttachmentNames = "";
    /**
     * recordId names the stored request in every mode except a new one. initDefautData sets nodeId
     * from formConfigs, and completeTask switches on it to decide which comment fields to send.
     */
    private String recordId, nodeId = "";
    private LinearLayout ll_oa_fs, ll_oa_bh, ll_oa_ty, ll_oa_zcdf, btn_process_recall, btn_process_view_traces, ll_oa_show_lc, ll_oa_fj_btn;
    private NormalProgressItem applyTime, name, deptName, restTitle, startDate, endDate, manageLeaderComm, chiefLeaderComm, dayName;
    private TextView btnAgree, btnDisagree, tvBack, tvNext, tvTitle;
    /**
     * Byte length of the file being uploaded, read with File.length() before the upload starts.
     */
    private long tempAttachmentSizes = 0;
    /**
     * getWorkday adds workdays into num, and startProcessInstance resets it to 0. showLeaveDay
     * stores the remaining-day figure in leaveDay.
     */
    double num = 0, leaveDay = 0;
    /**
     * Day-resolution pattern shared by compareDateTime, getWorkday and isWorkday. It is also the
     * format that the holiday-list entries must match, because isWorkday compares plain strings.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Backing list of mUploadFilesAdapter. This class adds to it and removes from it directly,
     * then asks the adapter to redraw.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Target file for the camera. onSaveInstanceState keeps its path, so a recreated activity can
     * still find the photo when the capture result arrives.
     */
    private File tempFile;
    /**
     * Comma-joined resource ids of stored attachments removed while editing a draft. Both submit
     * and save send it as delResIds.
     */
    private String delResIds = "";
    /**
     * Holiday lists that isWorkday rebuilds from preferences on every call.
     */
    private List<String> jjr, txr, nextJjr, nextTxr;
    private String deptId;//申请部门id
    /**
     * Index of the last rest-period row. It goes up when a row is added and down when one is
     * removed. The add checks read the row at this index, so its times must be filled before
     * another row can be added.
     */
    private int position = 0;

    /**
     * The camera writes straight to tempFile, and the result is read from that file rather than
     * from the returned intent. Saving the path lets a capture finish even if the activity is
     * recreated while the camera is open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * tempFile is restored first, so a camera result that arrives after recreation points at the
     * saved file. initView has to run before the switch below, because it sets LAUNCHTYPE and
     * binds every view that the cases show or hide.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // The saved path is restored only when it is present, so a first launch leaves tempFile
        // null until openCamera sets it.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initView();
        //  开启键盘监听
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        // Hides the bottom action bar while the soft keyboard is open, so it does
                        // not ride up on top of the keyboard. It comes back when the keyboard
                        // closes.
                        if (isPopup) {
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        } else {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();

        // Request map shared by all modes. userId is added only when a user is known, and each
        // case then adds its own keys and calls the presenter method that loads the form.
        HashMap<String, String> parms = new HashMap<>();
        if (getUpUserInfo() != null) {
            parms.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // Each case reads its ids from the intent, asks the presenter for the form data and sets
        // which action buttons show. A type not listed loads nothing. A null LAUNCHTYPE makes the
        // string switch throw NullPointerException.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_ALL":
                //全部流程
                recordId = getIntent().getStringExtra("deploymentId");
                // In the read-only modes the deploymentId extra carries the record id, and
                // getProcRecordData looks it up under "id". This mode hides every action: the
                // bottom bar, auditing area, send, the two decision buttons and the attachment
                // button.
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                parms.put("id", recordId);
                getmPresenter().getProcRecordData(parms);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW":
                //发起倒休申请
                deploymentId = getIntent().getStringExtra("deploymentId");
                // Starting a new request is the one mode where deploymentId is used as a
                // deployment id. procInsType is the fixed "16", the same value
                // startProcessInstance sends. The LAUNCHTYPE_NEW branch of initDefautData expects
                // an applyTime key in the map it is given.
                procDefId = getIntent().getStringExtra("procDefId");
                parms.put("procInsType", "16");
                parms.put("deploymentId", deploymentId);
                parms.put("procDefId", procDefId);
                getmPresenter().initProgress(parms);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                //草稿箱流程编辑
                recordId = getIntent().getStringExtra("deploymentId");
                // A draft is loaded by recordId through toEditProc, the same call used to re-apply
                // after a rejection. Unlike re-applying, drafts also hide the auditing area.
                procDefId = getIntent().getStringExtra("procDefId");
                parms.put("recordId", recordId);
                getmPresenter().toEditProc(parms);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                auditingContainer.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_FAQI":
                //我发起的
                recordId = getIntent().getStringExtra("deploymentId");
                // For a request the user started, the record is loaded by "id" as in the other
                // read-only modes. After the switch, the trace, recall and process-view buttons
                // are shown for this mode.
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                parms.put("id", recordId);
                getmPresenter().getProcRecordData(parms);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_DAIBAN":
                //待办
                taskId = getIntent().getStringExtra("procDefId");
                // In the to-do mode the procDefId extra carries the task id. completeTask later
                // sends it back as taskId, and this is the only mode that shows the two decision
                // buttons.
                recordId = getIntent().getStringExtra("deploymentId");
                parms.put("procInsType", "16");
                parms.put("taskId", taskId);
                parms.put("recordId", recordId);
                getmPresenter().toCompleteTask(parms);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CHAOSONG":
                //抄送我的
                parms.put("copyCcRead", "1");
                // copyCcRead is added only in the copied-to-me mode, alongside the same "id"
                // lookup the other read-only modes use.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                parms.put("id", recordId);
                getmPresenter().getProcRecordData(parms);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                //驳回再申请
                recordId = getIntent().getStringExtra("deploymentId");
                // Re-applying after a rejection reads actId as well. It then loads through
                // toEditProc, and initDefautData handles it by normalising deptId and falling
                // through to the to-do branch.
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                parms.put("recordId", recordId);
                getmPresenter().toEditProc(parms);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_YIBAN":
                //已办
                recordId = getIntent().getStringExtra("deploymentId");
                // An already-handled record is loaded like one the user started, and after the
                // switch it gets the same trace and recall buttons.
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                parms.put("id", recordId);
                getmPresenter().getProcRecordData(parms);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
        }

        // These checks run after the switch and override it. The process-view panel is hidden by
        // default and shown, together with trace and recall, only for started or handled records.
        // The save-draft button shows for new requests and drafts.
        ll_oa_show_lc.setVisibility(View.GONE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            ll_oa_show_lc.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        // The department list is requested whenever a user is known, whatever the mode.
        // setDeptList fills the picker and preselects a department only for a new request.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo("" + getUpUserInfo().getId());
        }

    }

    /**
     * Builds one "name#id" entry per map. DecimalFormat("0") followed by parseInt removes the
     * fraction that Gson gives numbers, so a departmentId of 7.0 with name Sales becomes
     * "Sales#7". For a new request the first department is preselected, and with exactly one entry
     * the field is also locked and its arrow hidden. An empty list leaves the field as it was only
     * because the size check fails; the else branch still reads index 0 and throws
     * IndexOutOfBoundsException.
     */
    public void setDeptList(List<HashMap<String, Object>> detpList) {
        for (int i = 0; i < detpList.size(); i++) {
            sqbmDatas.add(detpList.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(detpList.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(detpList.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(detpList.get(0).get("departmentId")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(detpList.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(detpList.get(0).get("departmentId")));
            }
        }
    }


    /**
     * Reads the launch type before anything else, because both the adapter wiring below and the
     * switch in initData depend on it.
     */
    private void initView() {
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        dialog = new PromptDialog(this);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("倒休申请");
        uploadFileTitle = (ConstraintLayout) findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = (LinearLayout) findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps uploadFiles itself. Changing that list and then calling a notify
        // method is how the attachment list on screen changes.
        mUploadFilesAdapter = new com.elritia.cloud.beijing.adapter.mine.UploadFilesAdapter(R.layout.adapter_upload_files_item,
                uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        // Deleting attachments is wired only for new requests and drafts. Every other mode shows
        // the list but can only open a file.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            //发起倒休申请或者草稿箱编辑
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // A file loaded from the server carries its resource id in the view tag. In
                    // draft mode that id is added to delResIds, joined with commas, so the removal
                    // is sent with the next save or submit.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag()))
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                    }
                    // After the row is removed, the three comma-joined strings are rebuilt from
                    // scratch from files that have no resource id. Files already stored on the
                    // server are left out of the strings. With no files left, the list is hidden
                    // and the strings are emptied.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles != null && uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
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
                }
            });
        }
        // Tapping any attachment opens its URL in DetailWebViewActivityTwo, in every launch mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(RestUpActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        proContainer = (LinearLayout) findViewById(R.id.proContainer);
        addProContainer = (LinearLayout) findViewById(R.id.addProContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        restTitle = (NormalProgressItem) findViewById(R.id.rest_title);
        startDate = (NormalProgressItem) findViewById(R.id.startDate);
        endDate = (NormalProgressItem) findViewById(R.id.endDate);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);

        dayName = (NormalProgressItem) findViewById(R.id.dayName);
        // Tapping the overtime field opens NormalSelectActivity with "16". The 109 branch of
        // onActivityResult is the code here that reads a chosen entry back into dayName, dayId and
        // canUseDay.
        dayName.getEtFieldInfo().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                XLog.e("选人~");
                NormalSelectActivity.launch(RestUpActivity.this, "16", null, null, null, null, "");
            }
        });

        // 添加按钮
        addProContainer.removeAllViews();
        // The form starts with exactly one rest-period row at index 0. Its content, sent as
        // deptComm1, is then made read-only.
        AddItem();

        ((ProProgressItem) addProContainer.getChildAt(0)).setContentReadOnly(true);


        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        // Send is visible by default, and initData hides it again for the modes that cannot
        // submit.
        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);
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
     * Appends a ProProgressItem row built with the current position and wires three callbacks.
     * Date taps open showStartDateDialog, and content edits call refreshAllData. The custom
     * callback handles "add" by checking that the row at position has both times, then raising
     * position and appending a new row built inline. Any other type removes the row at the
     * callback's index, lowers position and renumbers every row so its index matches its child
     * index.
     */
    private void AddItem() {
        ProProgressItem proProgressItem = new ProProgressItem(this, position);
        proProgressItem.setCustomCallBack(new ProProgressItem.CustomCallBack() {
            @Override
            public void onclick(View view, String type, int position, String message1, String message2) {
                XLog.e(String.format("type=%s,position=%s,data1=%s,data2=%s", type, RestUpActivity.this.position, message1, message2));
                // The check reads the row at the position field, not the row that was tapped. With
                // rows 0 and 1, position is 1; tapping add on row 0 tests row 1's times, and if
                // both are set it appends row 2 and position becomes 2.
                if (type.equals("add")) {
                    if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(RestUpActivity.this.position)).getStartTime())) {
                        showAlert("请选择第" + (RestUpActivity.this.position + 1) + "组开始时间！");
                        return;
                    }
                    if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(RestUpActivity.this.position)).getEndTime())) {
                        showAlert("请选择第" + (RestUpActivity.this.position + 1) + "组结束时间！");
                        return;
                    }
                    RestUpActivity.this.position++;
                    // Rows appended here get their own custom callback. "del" removes and
                    // renumbers as below. Any other type repeats the time check on the last row,
                    // raises position and calls AddItem, which then builds its row with the new
                    // index.
                    ProProgressItem proProgressItem = new ProProgressItem(RestUpActivity.this, RestUpActivity.this.position);
                    proProgressItem.setDateCallBack(new ProProgressItem.DateCallBack() {
                        @Override
                        public void onclick(EditText editText, String message, int pos) {
                            showStartDateDialog(editText, message, pos);
                        }
                    });

                    proProgressItem.setContentCallBack(new ProProgressItem.ContentCallBack() {
                        @Override
                        public void onclick(String message, int pos) {
                            refreshAllData(pos, "content");
                        }
                    });

                    proProgressItem.setCustomCallBack(new ProProgressItem.CustomCallBack() {
                        @Override
                        public void onclick(View view, String type, int position, String message1, String message2) {

                            XLog.e("删除点击的是：" + position);
                            if (type.equals("del")) {
                                // Removing a row and renumbering with setPosition(i) keeps later
                                // callbacks reporting the row's current child index. Example:
                                // deleting row 1 from rows 0 to 2 leaves two rows numbered 0 and
                                // 1, with position back at 1.
                                addProContainer.removeViewAt(position);
                                RestUpActivity.this.position--;
                                //重排布局中的Id
                                for (int i = 0; i < addProContainer.getChildCount(); i++) {
                                    ((ProProgressItem) addProContainer.getChildAt(i)).setPosition(i);
                                }
                                //更新数据
                                refreshAllData(position, "del");
                            } else {
                                XLog.e(String.format("type=%s,position=%s,data1=%s,data2=%s", type, RestUpActivity.this.position, message1, message2));
                                if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(RestUpActivity.this.position)).getStartTime())) {
                                    showAlert("请选择第" + (RestUpActivity.this.position + 1) + "组开始时间！");
                                    return;
                                }
                                if (Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(RestUpActivity.this.position)).getEndTime())) {
                                    showAlert("请选择第" + (RestUpActivity.this.position + 1) + "组结束时间！");
                                    return;
                                }
                                RestUpActivity.this.position++;
                                AddItem();
                            }
                        }
                    });
                    addProContainer.addView(proProgressItem);
                } else {
                    // Any type other than "add" on a first-level row goes through the same
                    // removal, renumbering and refresh as "del" on appended rows.
                    addProContainer.removeViewAt(position);
                    RestUpActivity.this.position--;
                    //重排布局中的Id
                    for (int i = 0; i < addProContainer.getChildCount(); i++) {
                        ((ProProgressItem) addProContainer.getChildAt(i)).setPosition(i);
                    }
                    //更新数据
                    refreshAllData(position, "del");
                }
            }
        });
        // The date and content callbacks of the first row are the same as those given to rows
        // appended in the add branch above.
        proProgressItem.setDateCallBack(new ProProgressItem.DateCallBack() {
            @Override
            public void onclick(EditText editText, String message, int pos) {
                showStartDateDialog(editText, message, pos);
            }
        });

        proProgressItem.setContentCallBack(new ProProgressItem.ContentCallBack() {
            @Override
            public void onclick(String message, int pos) {
                refreshAllData(pos, "content");
            }
        });
        addProContainer.addView(proProgressItem);
    }

    /**
     * Packs the extras that initData reads. The keys are reused by mode: deploymentId carries the
     * record id in every mode except a new request, and procDefId carries the task id in the to-do
     * mode. traceId feeds the trace view, the process view and the recall requests.
     */
    public static void launch(Activity activity, String procId, String deploymentId, String type, String traceId, String actId) {
        Router.newIntent(activity)
                .to(RestUpActivity.class)
                .putString("procDefId", procId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", type)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public RestUpPresent getmPresenter() {
        return new RestUpPresent(this);
    }

    /**
     * Fills the form from a map in three steps. It hides the auditing controls by editType,
     * populates the fields by launch type, then applies the formConfigs read-only flags and sets
     * nodeId for completeTask. The read-only modes take fields from the top level of the map.
     * Draft, re-apply and to-do modes read them from a nested procRecord map.
     */
    public void initDefautData(HashMap<String, Object> result) {
        //根据编辑类型隐藏控件
        if (result.get("editType") != null) {
            String editType = result.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        // The default label placed first only catches launch types not listed below; where a label
        // sits does not change which case matches.
        switch (LAUNCHTYPE) {
            default:
                break;
            case "LAUNCHTYPE_NEW"://发起申请
                dayName.setReadOnly("0");
                applyTime.setTexts(result.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱编辑
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // In a draft every NormalProgressItem from child index 4 onward, except
                    // hrComm, becomes editable and is tagged with its field id. The first four
                    // children of proContainer keep the read-only state they already had.
                    dayName.setReadOnly("0");
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem proView = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!proView.getFieldId().equals("hrComm")) {
                                proView.setReadOnly("0");
                            }
                            // A field tagged "type" opens the wheel from showDialog and writes the
                            // chosen text into its own EditText.
                            final EditText et = (EditText) proView.findViewById(R.id.fieldInfo);
                            proView.setTag(proView.getFieldId());
                            proView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String tag = (String) view.getTag();
                                    if (tag.equals("type")) {
                                        showDialog(et);
                                    } else if (tag.equals("startDate")) {

                                    } else if (tag.equals("endDate")) {

                                    }
                                }
                            });
                        }
                    }
                }
                if (result.get("procRecord") != null) {
                    // procRecord is a Gson LinkedTreeMap, where JSON numbers arrive as Doubles.
                    // That is why a numeric deptId is formatted with DecimalFormat("0"), turning
                    // 12.0 into "12", and a non-numeric one is taken as text.
                    LinkedTreeMap procRecord = (LinkedTreeMap) result.get("procRecord");

                    if (procRecord != null) {
                        restTitle.setTexts(String.valueOf(procRecord.get("restTitle")));
                        if (procRecord.get("deptId") != null) {
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        if (procRecord.get("dayId") != null) {
                            dayId = procRecord.get("dayId").toString();
                        }
                        if (procRecord.get("canUseDay") != null) {
                            canUseDay = procRecord.get("canUseDay").toString();
                        }
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("name") != null) {
                            name.setTexts(procRecord.get("name").toString());
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        if (procRecord.containsKey("restDates")) {
                            ArrayList list = (ArrayList) procRecord.get("restDates");
                            XLog.e("list.size ===== " + list.size());
                            // Each restDates entry supplies a row's start date and half-day, end
                            // date and half-day, and content. Content is made read-only, and for
                            // started or handled records the times are locked too.
                            for (int i = 0; i < list.size(); i++) {
                                ((ProProgressItem) addProContainer.getChildAt(i)).setStartTime((String) ((LinkedTreeMap) list.get(i)).get("startDate"), (String) ((LinkedTreeMap) list.get(i)).get("startHalfDay"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setEndTime((String) ((LinkedTreeMap) list.get(i)).get("endDate"), (String) ((LinkedTreeMap) list.get(i)).get("endHalfDay"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setContent((String) ((LinkedTreeMap) list.get(i)).get("deptComm"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                                    ((ProProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                                }
                                // A new row is created through row 0's add button after the
                                // current row is filled, so rows appear one at a time. For three
                                // entries the loop fills row 0 and clicks, fills row 1 and clicks,
                                // then fills row 2 and stops, since i equals size minus 1. Filling
                                // first matters because the add path refuses while the last row
                                // lacks its times.
                                if (i != list.size() - 1)
                                    ((ProProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();
                            }
                        }
                        if (procRecord.get("dayName") != null) {
                            dayName.setTexts(procRecord.get("dayName").toString());
                            dayName.setEnable(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG"));
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                            if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                                manageLeaderComm.setReadOnly("1");
                            }
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }
                        // Names, URLs and resource ids are split on commas and paired by index.
                        // The list is built only when there are as many names as URLs, and entries
                        // with an empty name or URL are dropped. Example: names "a,b", URLs
                        // "u1,u2" and ids "7,8" give two files with size 0. Because they carry
                        // resource ids, they stay out of the comma-joined strings.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            // attachmentResIds is read with no check, so a record that has names
                            // and URLs must also carry at least as many resource ids.
                            String[] attachmentResIds = procRecord.get("attachmentResIds").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    uploadFile.setAttachmentResIds(attachmentResIds[i]);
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
            case "LAUNCHTYPE_AGAIN_DEIT"://驳回再申请
                if (result.get("procRecord") != null) {
                    LinkedTreeMap linkedTreeMap = (LinkedTreeMap) result.get("procRecord");
                    if (linkedTreeMap != null) {
                        // Normalises a numeric deptId, so 12.0 becomes "12". The fall-through
                        // below keeps it.
                        if (linkedTreeMap.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(linkedTreeMap.get("deptId"))))) {
                            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(linkedTreeMap.get("deptId")));
                        } else {
                            deptId = "";
                        }
                        if (linkedTreeMap.get("deptName") != null) {
                            deptName.setTexts(linkedTreeMap.get("deptName").toString());
                        }
                    }
                }
                // 继续按待办的方式填充流程数据
            case "LAUNCHTYPE_DAIBAN"://待办
                if (result.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) result.get("procRecord");

                    if (procRecord != null) {
                        // Unlike the draft branch, applyTime and name are read without null
                        // checks, so the record must carry both keys in the to-do and re-apply
                        // modes.
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());

                        // When re-applying, the deptId normalised in the case above is kept. In
                        // the to-do mode the raw text of the value is used instead, so a Gson
                        // Double 12.0 is stored as "12.0".
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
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
                            dayName.setEnable(false);
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }

                        // Here rows are made by calling AddItem once for each entry after the
                        // first, and only then filled. Times are locked while the content stays
                        // editable. With two entries, one AddItem call leaves two rows, and both
                        // are filled from the list.
                        if (procRecord.containsKey("restDates")) {
                            ArrayList list = (ArrayList) procRecord.get("restDates");
                            //add
                            for (int i = 1; i < list.size(); i++) {
                                AddItem();
                            }
                            for (int i = 0; i < addProContainer.getChildCount(); i++) {
                                ((ProProgressItem) addProContainer.getChildAt(i)).setStartTime((String) ((LinkedTreeMap) list.get(i)).get("startDate"), (String) ((LinkedTreeMap) list.get(i)).get("startHalfDay"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setEndTime((String) ((LinkedTreeMap) list.get(i)).get("endDate"), (String) ((LinkedTreeMap) list.get(i)).get("endHalfDay"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setContent((String) ((LinkedTreeMap) list.get(i)).get("deptComm"));
                                ((ProProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(false);
                                ((ProProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                            }
                        }

                        // In this branch stored attachments get no resource id. The loop that
                        // follows therefore puts every one of them into the comma-joined strings,
                        // which are sent back on submit.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0L);
                                    uploadFiles.add(uploadFile);
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // Example: files named a and b from the server give
                                    // attachmentNames "a,b" and attachmentSizes "0,0", because
                                    // stored files are recorded with size 0.
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                        attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                        attachmentSizes = i == 0 ? "" + uploadFiles.get(i).getAttachmentSizes() : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
            case "LAUNCHTYPE_ALL"://全部流程
            case "LAUNCHTYPE_FAQI"://我发起的
            case "LAUNCHTYPE_YIBAN"://已办
            case "LAUNCHTYPE_CHAOSONG"://抄送我的
                // The read-only modes hide the upload entry and read every field from the
                // top-level map. restTitle goes through String.valueOf, so a missing title shows
                // as the text "null".
                askForLeaveUploading.setVisibility(View.GONE);
                restTitle.setTexts(String.valueOf(result.get("restTitle")));
                if (result.get("deptId") != null) {
                    deptId = result.get("deptId").toString();
                }
                if (result.get("dayId") != null) {
                    dayId = result.get("dayId").toString();
                }
                if (result.get("canUseDay") != null) {
                    canUseDay = result.get("canUseDay").toString();
                }
                if (result.get("applyTime") != null) {
                    applyTime.setTexts(result.get("applyTime").toString());
                }
                if (result.get("name") != null) {
                    name.setTexts(result.get("name").toString());
                }
                if (result.get("deptName") != null) {
                    deptName.setTexts(result.get("deptName").toString());
                }
                // Rows are rebuilt with the same fill-then-click order as the draft branch. A
                // missing restDates key leaves the single starting row empty.
                if (result.containsKey("restDates")) {
                    ArrayList list = (ArrayList) result.get("restDates");
                    XLog.e("list.size ===== " + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        ((ProProgressItem) addProContainer.getChildAt(i)).setStartTime((String) ((LinkedTreeMap) list.get(i)).get("startDate"), (String) ((LinkedTreeMap) list.get(i)).get("startHalfDay"));
                        ((ProProgressItem) addProContainer.getChildAt(i)).setEndTime((String) ((LinkedTreeMap) list.get(i)).get("endDate"), (String) ((LinkedTreeMap) list.get(i)).get("endHalfDay"));
                        ((ProProgressItem) addProContainer.getChildAt(i)).setContent((String) ((LinkedTreeMap) list.get(i)).get("deptComm"));
                        ((ProProgressItem) addProContainer.getChildAt(i)).setContentReadOnly(true);
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            ((ProProgressItem) addProContainer.getChildAt(i)).setOtherReadOnly(true);
                        }
                        if (i != list.size() - 1)
                            ((ProProgressItem) addProContainer.getChildAt(0)).getAddBtn().performClick();
                    }
                }
                if (result.get("dayName") != null) {
                    dayName.setTexts(result.get("dayName").toString());
                    dayName.setEnable(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG"));
                }
                if (result.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(result.get("manageLeaderComm").toString());
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        manageLeaderComm.setReadOnly("1");
                    }
                }
                if (result.get("chiefLeaderComm") != null) {
                    chiefLeaderComm.setTexts(result.get("chiefLeaderComm").toString());
                }
                if (result.get("appAttachmentNames") != null && result.get("appAttachmentUrls") != null && !TextUtils.isEmpty(result.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(result.get("appAttachmentUrls").toString())) {
                    String[] appAttachmentNames = result.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = result.get("appAttachmentUrls").toString().split(",");
                    // As in the draft branch, attachmentResIds must be present with at least as
                    // many entries as names, because it is read and indexed without a check.
                    String[] attachmentResIds = result.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(appAttachmentNames[i]);
                            uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                            uploadFile.setAttachmentSizes(0L);
                            uploadFile.setAttachmentResIds(attachmentResIds[i]);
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
        }
        // Each config entry is compared with every child of proContainer. A matching fieldId gets
        // that entry's readonly flag, formatted with DecimalFormat("0") so that a Gson 1.0 becomes
        // "1", and the field id is stored as the view's tag. A missing formConfigs key leaves the
        // read-only states as they were.
        if (result.get("formConfigs") != null) {
            ArrayList list = (ArrayList) result.get("formConfigs");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        // nodeId is overwritten on every pass, so after the loops it holds the
                        // last entry's node, which decides what completeTask sends. When that node
                        // is usertask2 or usertask3, the manager comment field also takes the
                        // entry's readonly flag.
                        nodeId = ((LinkedTreeMap) list.get(i)).get("nodeId").toString();
                        if (nodeId.equals("usertask2")) {
                            manageLeaderComm.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) list.get(i)).get("readonly")));
                        } else if (nodeId.equals("usertask3")) {
                            manageLeaderComm.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) list.get(i)).get("readonly")));
                        }

                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem proView = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) list.get(i)).get("fieldId").equals(proView.getFieldId())) {
                                String value = new DecimalFormat("0").format(((LinkedTreeMap) list.get(i)).get("readonly"));
                                proView.setReadOnly(value);
                                proView.setTag(((LinkedTreeMap) list.get(i)).get("fieldId"));
                            }
                        }
                    }
                }
            }
        }
        // Choosing a department is enabled only in the editable modes: new, draft and re-apply.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    /**
     * Shows sqbmDatas on a wheel in a dialog that closes only through its confirm and cancel
     * buttons. With an empty list it shows "网络连接失败" (network connection failed) instead, because
     * there is nothing to choose from.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View dialog = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            //必须自己调用 否则dialog一点返回键就关闭了
            loadingDialog.setCancelable(false);
            //必须自己调用 否则手指点其他地方dialog就关闭了
            loadingDialog.setCanceledOnTouchOutside(false);

            WheelView wv = (WheelView) dialog.findViewById(R.id.wheelview);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("申请部门");
            sText = "";
            wv.setOffset(2);
            wv.setItems(sqbmDatas);
            wv.setSeletion(0);
            // Seeded with index 0 to match setSeletion(0), so confirming without scrolling picks
            // the first department.
            sText = sqbmDatas.get(0);
            Button sure = (Button) dialog.findViewById(R.id.btn);
            Button cancel = (Button) dialog.findViewById(R.id.overtime_cancel);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Splits the chosen "name#id" entry at '#'. For "Sales#7" the field shows
                    // "Sales" and deptId becomes "7".
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            //设置dialog布局
            loadingDialog.setContentView(dialog, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Shows a bottom sheet with a day wheel and an am/pm wheel. On confirm the tapped EditText
     * gets "date half" text. A start pick also stores the date and half-day and requests holiday
     * configuration for that year; an end pick stores them as the end values. The rows are then
     * snapshotted again.
     */
    private void showStartDateDialog(EditText editText, String type, int position) {
        View outerView = LayoutInflater.from(RestUpActivity.this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = outerView.findViewById(R.id.wv_date);
        DateWheelView wv_time = outerView.findViewById(R.id.wv_time);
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
        TextView tv_ok = outerView.findViewById(R.id.tv_ok);
        TextView tv_cancel = outerView.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the sheet held in bottomDialog. That is the sheet this view sits in,
                // because the guard below never builds a second sheet while one is showing.
                bottomDialog.dismiss();
                String time1 = wv_date.getSelectedItem();
                String time2 = wv_time.getSelectedItem();
                String time3 = time1 + " " + time2;
                if (type.equals("startDate")) {
                    s_startDate = time1;
                    s_startTime = Tools.getHalfDay(time2);
                    // The year is the text before the first '-' of the yyyy-MM-dd date, so for a
                    // date in the form yyyy-MM-dd only the yyyy part is sent to getHolidayConfig.
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);
                } else {
                    s_endDate = time1;
                    s_endTime = Tools.getHalfDay(time2);
                }
                // startProcessInstance later slices row times with substring(0, 10) for the date
                // and (11, 13) for the half-day. The combined text therefore has to keep the date
                // in its first ten characters, with the half-day label starting after one space.
                editText.setText(time3);
                refreshAllData(position, "time");
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        // If a sheet is already open, this call only returns, and the view built above is dropped.
        // A fast second tap therefore cannot stack two pickers.
        if (null != bottomDialog && bottomDialog.isShowing()) {
            return;
        } else {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            bottomDialog.setContentView(outerView);
            bottomDialog.show();
        }
    }

    /**
     * Rebuilds proItemBeans from each row's start, end, position and content. pos and type only
     * choose the log line, so a time change, deletion or content edit all take the same path.
     */
    private void refreshAllData(int pos, String type) {
        switch (type) {
            case "time":
                XLog.e("刷新第" + pos + "的时间数据");
                break;
            case "del":
                XLog.e("删除第" + pos + "的数据");
                break;
        }
        proItemBeans.clear();
        for (int i = 0; i < addProContainer.getChildCount(); i++) {
            ProItemBean pb = new ProItemBean();
            pb.setStartTime(((ProProgressItem) addProContainer.getChildAt(i)).getStartTime());
            pb.setEndTime(((ProProgressItem) addProContainer.getChildAt(i)).getEndTime());
            pb.setPos(((ProProgressItem) addProContainer.getChildAt(i)).getPosition());
            pb.setContent(((ProProgressItem) addProContainer.getChildAt(i)).getContent());
            proItemBeans.add(pb);
        }
        for (int i = 0; i < proItemBeans.size(); i++) {
            XLog.e("更新后的第" + i + "条数据为：" + proItemBeans.get(i).toString());
        }
    }

    /**
     * Shows mDatas on a wheel with item 2 preselected, so the list must hold at least three
     * entries. Confirm writes the text before '#' into the given field, and an empty list shows
     * the network alert instead.
     */
    private void showDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            View dialog = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            //必须自己调用 否则dialog一点返回键就关闭了
            loadingDialog.setCancelable(false);
            //必须自己调用 否则手指点其他地方dialog就关闭了
            loadingDialog.setCanceledOnTouchOutside(false);

            WheelView wv = (WheelView) dialog.findViewById(R.id.wheelview);
            mText = "";
            wv.setOffset(2);
            wv.setItems(mDatas);
            wv.setSeletion(2);
            mText = mDatas.get(2);
            Button sure = (Button) dialog.findViewById(R.id.btn);
            Button cancel = (Button) dialog.findViewById(R.id.overtime_cancel);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("请选择销假类型");
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(mText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            //设置dialog布局
            loadingDialog.setContentView(dialog, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Builds the submit or save request from the form. flag 0 submits and flag 1 saves a draft,
     * both after the same checks on row 0's times, the overtime entry and the title. flag 2 sends
     * subType "start" without any check. Row i becomes keys numbered i+1, and level carries the
     * number of rows.
     */
    public void startProcessInstance(int flag) {
        num = 0;
        //flag 0提交 1保存
        HashMap<String, String> parms = new HashMap<>();
        // getUpUserInfo() is dereferenced here and at userName with no check. The click handlers
        // that reach this method first confirm it is non-null.
        parms.put("userId", String.valueOf(getUpUserInfo().getId()));
        parms.put("procDefId", procDefId);
        parms.put("procInsType", "16");
        // On submit, drafts and re-applies send recordId instead of subType. A new request sends
        // subType "submit". A draft save sends both subType "save" and recordId.
        switch (flag) {
            case 0:
                // Only row 0 must have its times. The other rows may be sent with empty times.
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
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    parms.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    parms.put("recordId", recordId);
                } else {
                    parms.put("subType", "submit");
                }
                break;
            case 1:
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
                parms.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    parms.put("recordId", recordId);
                }
                break;
            case 2:
                parms.put("subType", "start");
                break;
        }

        // procInsName joins applyTime with its dashes removed, the applicant name, the leave label
        // and the title with '-'. An applyTime in yyyy-MM-dd form gives "yyyyMMdd-name-倒休-title".
        parms.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-倒休" + "-" + restTitle.getTexts());
        parms.put("restTitle", restTitle.getTexts());
        parms.put("applyTime", applyTime.getTexts());
        parms.put("name", name.getTexts());
        parms.put("deptId", deptId);
        parms.put("deptName", deptName.getTexts());

        parms.put("level", String.valueOf(addProContainer.getChildCount()));
        // Only row 0's times are checked above. A later row with no start or end time is sent with
        // empty strings for that date and half-day.
        for (int i = 0; i < addProContainer.getChildCount(); i++) {
            if (Tools.notEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getStartTime())) {
                // The stored row text must be at least 13 characters: characters 0 to 9 give the
                // yyyy-MM-dd date, and the two characters from index 11 go to Tools.getHalfDay.
                parms.put("startDate" + (i + 1), ((ProProgressItem) addProContainer.getChildAt(i)).getStartTime().substring(0, 10));
                parms.put("startHalfDay" + (i + 1), Tools.getHalfDay(((ProProgressItem) addProContainer.getChildAt(i)).getStartTime().substring(11, 13)));
            } else {
                parms.put("startDate" + (i + 1), "");
                parms.put("startHalfDay" + (i + 1), "");
            }
            if (Tools.notEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getEndTime())) {
                parms.put("endDate" + (i + 1), ((ProProgressItem) addProContainer.getChildAt(i)).getEndTime().substring(0, 10));
                parms.put("endHalfDay" + (i + 1), Tools.getHalfDay(((ProProgressItem) addProContainer.getChildAt(i)).getEndTime().substring(11, 13)));
            } else {
                parms.put("endDate" + (i + 1), "");
                parms.put("endHalfDay" + (i + 1), "");
            }
            // On submit, a row that ends before it starts is refused, as in checkForm (on one day, pm
            // to am). Each row is checked with its own dates; checkForm reads only the last ones picked.
            String sd = parms.get("startDate" + (i + 1)), ed = parms.get("endDate" + (i + 1));
            if (flag == 0 && Tools.notEmpty(sd) && Tools.notEmpty(ed) && !compareDateTime(sd, ed) && (!sd.equals(ed) || parms.get("startHalfDay" + (i + 1)).equals("pm") && parms.get("endHalfDay" + (i + 1)).equals("am"))) {
                showAlert("结束时间必须大于开始时间");
                return;
            }

            // Each row's content goes out as deptComm1, deptComm2 and so on, in the same numbering
            // as its dates.
            parms.put("deptComm" + (i + 1), ((ProProgressItem) addProContainer.getChildAt(i)).getContent());
        }

        // When the first file in uploadFiles carries a resource id, the rebuild loops skip index
        // 0. Later entries are then joined onto the emptied string with a comma in front. Example:
        // files [A(resId), B, C] give ",urlB,urlC", trimmed here to
        // "urlB,urlC". The same applies to names and sizes.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }

        // Every match of AmazonConfig.AMAZON_URL is removed from the joined URL list before
        // sending. replaceAll reads that constant as a regular expression.
        parms.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        parms.put("attachmentNames", attachmentNames);
        parms.put("attachmentSizes", attachmentSizes);

        // delResIds is sent in every mode, even when it is empty, and it is not cleared after
        // sending.
        parms.put("isUseEnd", "true");
        //删除的附件资源ID
        parms.put("delResIds", delResIds);

        parms.put("dayId", dayId);
        // Removes the ".0" that a Gson Double leaves, so "3.0" is sent as "3" while "3.5" stays as
        // it is.
        parms.put("canUseDay", canUseDay.replace(".0", ""));
        parms.put("dayName", dayName.getTexts());
        parms.put("manageLeaderComm", manageLeaderComm.getTexts());
        parms.put("chiefLeaderComm", chiefLeaderComm.getTexts());

        parms.put("userName", getUpUserInfo().getNickname());

        if (flag == 1) {
            getmPresenter().startProcessInstance(parms);
        } else {
            getmPresenter().startProcessInstance(parms);
        }
    }

    /**
     * Shows a department name and clears deptId. A later submit then sends an empty deptId unless
     * showDeptDialog picks a department again.
     */
    public void setDeptName(String name) {
        deptName.setTexts(name);
        deptId = "";
    }

    /**
     * Handles clicks for the activity's own views and for popup views registered through
     * setViewOnclickListener. Save, send and the two decision buttons are rate-limited by
     * Tools.isFastClick and do nothing when no user is known.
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
            // ll_oa_zcdf saves a draft (flag 1) and ll_oa_fs submits (flag 0). Both go through
            // startProcessInstance and its checks.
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
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.btn_process_view_traces:
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            // ll_oa_bh calls completeTask(2), which reaches rejectProcess. ll_oa_ty calls
            // completeTask(1), which reaches the presenter's completeTask.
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
                TaskExecutionActivity.launch(this, getIntent().getStringExtra("traceId"));
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
        }
    }

    /**
     * Confirmation dialog for recall. For a record the user started, confirming stops the process
     * instance. For a handled record, it calls back the node in actId, adding userId when known.
     * In any other mode, confirming only closes the dialog.
     */
    private void showChDialog() {
        View dialog = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);

        LinearLayout ll_oa_cancel = (LinearLayout) dialog.findViewById((R.id.ll_oa_cancel));
        LinearLayout ll_oa_sure = (LinearLayout) dialog.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });

        ll_oa_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                    HashMap<String, String> parms = new HashMap<>();
                    parms.put("recordId", recordId);
                    parms.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(parms);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    HashMap<String, String> parms = new HashMap<>();
                    parms.put("recordId", recordId);
                    parms.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        parms.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    parms.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(parms);
                }
                loadingDialog.dismiss();
            }
        });

        //设置dialog布局
        loadingDialog.setContentView(dialog, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    /**
     * Shows the three attachment sources as a dialog that can be dismissed. Files use request code
     * 108, gallery images 101, and the camera 100 through openCamera, each matching a branch of
     * onActivityResult. The permission codes are passed on to PermissionUtils.isCameraPermission.
     */
    private void fjDialog() {
        View dialog = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        //设置dialog布局
        loadingDialog.setContentView(dialog, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        dialog.findViewById(R.id.accessoryUploading).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent target = new Intent("android.intent.action.GET_CONTENT");
                    target.setType("*/*");
                    target.addCategory("android.intent.category.OPENABLE");
                    startActivityForResult(Intent.createChooser(target, "请选择文件"), 108);
                }
                //重置临时附件信息
                tempAttachmentUrls = "";
                // The temp fields are cleared whether or not the permission check passed, so a
                // name or size left from an earlier upload cannot attach to the next result.
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();

            }
        });
        dialog.findViewById(R.id.pictureUploading).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent target = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(target, "请选择图片"), 101);
                }
                //重置临时附件信息
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });

        dialog.findViewById(R.id.takePictureUploading).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                //重置临时附件信息
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }

    /**
     * Builds the approve (flag 1) or reject (flag 2) request for the node in nodeId. An empty
     * comment field becomes 同意 (agree) or 驳回 (reject). The stored field gets a signature appended,
     * while "comment" carries the bare text. usertask1 writes one deptComm per row, usertask2 and
     * usertask3 write the manager field, and usertask4 writes the chief field. Any other node
     * sends only the user, task, record and result keys.
     */
    private void completeTask(int flag) {
        // Signature appended to stored comments: four spaces, the nickname, four spaces, the
        // current time from Tools.timeStamp2Date, then CRLF, so several approvals stack on
        // separate lines.
        String comm = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userId", String.valueOf(getUpUserInfo().getId()));
        parmas.put("taskId", taskId);
        parmas.put("recordId", recordId);
        parmas.put("result", flag == 1 ? "1" : "2");

        switch (nodeId) {
            case "usertask1":
                for (int i = 0; i < addProContainer.getChildCount(); i++) {
                    parmas.put("deptComm" + (i + 1), (flag == 1 ? Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getContent()) ? "同意" : ((ProProgressItem) addProContainer.getChildAt(i)).getContent() : Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getContent()) ? "驳回" : ((ProProgressItem) addProContainer.getChildAt(i)).getContent()) + comm);
                    // "comment" is overwritten for each row, so it keeps the last row's text.
                    // Example: rows "ok" and an empty row with flag 1 give deptComm1 "ok" plus
                    // signature, deptComm2 "同意" plus signature, and comment "同意".
                    parmas.put("comment", flag == 1 ? Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getContent()) ? "同意" : ((ProProgressItem) addProContainer.getChildAt(i)).getContent() : Tools.isEmpty(((ProProgressItem) addProContainer.getChildAt(i)).getContent()) ? "驳回" : ((ProProgressItem) addProContainer.getChildAt(i)).getContent());
                }
                parmas.put("deptResult", flag == 1 ? "1" : "2");
                parmas.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                parmas.put("manageLeaderComm", flag == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" + comm : manageLeaderComm.getTexts() + comm : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" + comm : manageLeaderComm.getTexts() + comm);
                parmas.put("comment", flag == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts());
                parmas.put("manageLeaderResult", flag == 1 ? "1" : "2");
                parmas.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":
                parmas.put("manageLeaderComm", flag == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" + comm : manageLeaderComm.getTexts() + comm : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" + comm : manageLeaderComm.getTexts() + comm);
                parmas.put("comment", flag == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts());
                parmas.put("manageLeaderResult", flag == 1 ? "1" : "2");
                parmas.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask4":
                parmas.put("chiefLeaderComm", flag == 1 ? Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" + comm : chiefLeaderComm.getTexts() + comm : Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" + comm : chiefLeaderComm.getTexts() + comm);
                parmas.put("comment", flag == 1 ? Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts() : Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts());
                parmas.put("chiefLeaderResult", flag == 1 ? "1" : "2");
                parmas.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }

        // flag 1 calls the presenter's completeTask. Any other flag, including 2, calls
        // rejectProcess.
        if (flag == 1) {
            getmPresenter().completeTask(parmas);
        } else {
            getmPresenter().rejectProcess(parmas);
        }
    }

    /**
     * Shows the message and finishes after 2000 ms, which leaves the alert on screen for that long
     * before the activity closes.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Returns early while a popup is open, so repeated taps do not stack popups. The buttons shown
     * follow the same mode rules initData applies to the bottom bar.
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

    /**
     * Builds the popup with this activity as both click listener and ViewInterface, so
     * getChildView wires its buttons. The negative y offset, the popup's reported height plus the
     * bar's measured height, places it above askForLeaveBottomLayout instead of below it.
     */
    private void showPop(int showLayoutId) {

        popupWindow = new CommonPopupWindow.Builder(this)
                //设置PopupWindow布局
                .setView(showLayoutId)
                //设置宽高
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)//设置外部点击关闭
                .create();

        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0,
                -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    private boolean checkForm() {
        if (!compareDateTime(s_startDate, s_endDate)) {
            if (s_startDate.equals(s_endDate)) {//同一天 时间
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            } else {
                showAlert("结束时间必须大于开始时间");
                return false;
            }
        }
        return true;
    }

    /**
     * 比较日期
     */
    private boolean compareDateTime(String startTime, String endTime) {
        // DateFormat.parse(String) reads from the start of the text and can stop before its end,
        // so a text with something after the yyyy-MM-dd date is compared by its date.
        try {
            // True only when endTime is strictly later than startTime. Equal dates or an unparsable string
            // return false.
            if (this.sdf.parse(endTime).getTime() > this.sdf.parse(startTime).getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 计算起止日期之间的工作日(排除节假日,叠加调休的工作日,考虑半天)
     *
     * @param startTime   起始日期
     * @param endTime     结束日期
     * @param s_startTime 起始半天
     * @param s_endTime   结束半天
     * @return double
     */
    public double getWorkday(String startTime, String endTime, String s_startTime, String s_endTime) {
        // Counts workdays from start to end inclusive, then removes half days. Example over Monday
        // to Wednesday, all workdays: am to pm gives 3, pm to am gives 2, and equal halves such as
        // am to am give 2.5. The result is added to num, which this method does not reset, so a
        // second call without a reset adds to the earlier total.
        try {
            Date startDate = this.sdf.parse(startTime);
            Date endDate = this.sdf.parse(endTime);

            long startLong = startDate.getTime();
            long endLong = endDate.getTime();

            //遍历日期的具体实现，这里用的long与一天ms数相加实现的，也可以用Calendar的add方法
            for (long i = 0; i <= endLong - startLong; i += 24 * 60 * 60 * 1000) {
                // Steps forward one day of milliseconds from the parsed start, formats each step
                // back to yyyy-MM-dd, and counts it when isWorkday accepts it.
                Date thedate = new Date(startLong + i);
                if (isWorkday(this.sdf.format(thedate))) {
                    num++;
                }
            }

            // When both ends are workdays, equal halves remove 0.5 and pm to am removes 1.
            // Otherwise only the end that is a workday is trimmed. Example: Friday pm to Saturday
            // counts 1, minus 0.5, giving 0.5.
            boolean isWorkStartTime = isWorkday(startTime);
            boolean isWorkEndTime = isWorkday(endTime);
            if (isWorkStartTime && isWorkEndTime) {
                if (s_startTime.equals(s_endTime)) {
                    num -= 0.5;
                } else {
                    if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                        num -= 1;
                    }
                }
            } else if (isWorkStartTime && !isWorkEndTime) {
                if (s_startTime.equals("pm")) {
                    num -= 0.5;
                }
            } else if (isWorkEndTime && !isWorkStartTime) {
                if (s_endTime.equals("am")) {
                    num -= 0.5;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return num;
    }

    private Date getGMTTime(Date date) {
        if (date.toString().indexOf("CST") > 0) {
            String[] strsz = date.toString().split(" ");
            String stringdate = strsz[0] + " " + strsz[1] + " " + strsz[2] + " " + strsz[5] + " " + strsz[3] + " GMT+0800";
            return new Date(Date.parse(stringdate));
        }
        return new Date(date.toString());
    }

    /**
     * 判断指定日期是否是工作日，不考虑时分秒
     *
     * @param dateStr 日期
     * @return boolean boolean
     */
    private boolean isWorkday(String dateStr) throws ParseException {
        // Rebuilds jjr, txr, nextJjr and nextTxr from preferences on every call, so new holiday
        // settings apply at once. A date in jjr or nextJjr is a day off. Otherwise a Saturday or
        // Sunday counts as a workday only when it is in txr or nextTxr, and Monday to Friday
        // always counts. Matches are exact strings, so entries must be yyyy-MM-dd like dateStr.
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            jjr = new ArrayList<>();
        } else {
            // A stored value that contains a comma replaces the list, and an empty value clears
            // it. Any other value gives a list of that one date.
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

        // An empty dateStr checks today's weekday, since no list entry can match it unless a list
        // holds an empty string.
        Date date = Tools.isEmpty(dateStr) ? new Date() : this.sdf.parse(dateStr);

        boolean isjjr = jjr.contains(dateStr);//是否节假日放假
        boolean istxr = txr.contains(dateStr);//是否周六日调休非工作日
        boolean nextisjjr = nextJjr.contains(dateStr);//是否节假日放假
        boolean nextistxr = nextTxr.contains(dateStr);//是否周六日调休非工作日

        boolean isWorkDay;
        if (isjjr || nextisjjr) {//放假
            isWorkDay = false;
        } else {
            // Date.getDay() uses the default time zone and returns 0 for Sunday through 6 for
            // Saturday, which is why 0 and 6 mark the weekend.
            int day = date.getDay();
            //周日,六调休为工作日算入
            if (day == 0 || day == 6) {
                isWorkDay = istxr || nextistxr;
            } else {//周一到周五
                isWorkDay = true;
            }
        }

        return isWorkDay;
    }

    /**
     * days must parse as a number; Double.valueOf throws NumberFormatException otherwise.
     */
    public void showLeaveDay(String days) {
        // Shows the remaining days as "剩余N天" and keeps the parsed value in leaveDay.
        showAlert(String.format("剩余%s天", days));
        leaveDay = Double.valueOf(days);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_rest;
    }

    /**
     * Wires buttons in the layouts that showPop inflates. In popup_more, save follows the same
     * rate-limited path as ll_oa_zcdf, recall sends the same requests as showChDialog without
     * asking for confirmation, and the trace and process views close the popup after opening.
     * popup_uploading offers the same three sources as fjDialog and closes the popup.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(RestUpActivity.this, "点击速度过快，请休息一会");
                        } else {
                            if (getUpUserInfo() != null) {
                                startProcessInstance(1);
                            }
                        }
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("删除");
                    }
                });
                // Recall from the popup reads getUpUserInfo() with no check, unlike showChDialog,
                // so it depends on a user being known.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> parms = new HashMap<>();
                            parms.put("recordId", recordId);
                            parms.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(parms);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            HashMap<String, String> parms = new HashMap<>();
                            parms.put("recordId", recordId);
                            parms.put("activityId", actId);
                            parms.put("userId", String.valueOf(getUpUserInfo().getId()));
                            parms.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(parms);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailWebViewActivityTwo.launch(RestUpActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.btn_process_send).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("发送");
                    }
                });
                view.findViewById(R.id.btn_process_view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaskExecutionActivity.launch(RestUpActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
            case R.layout.popup_uploading:
                LinearLayout uploadingAccessory = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout uploadingPicture = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                // Uses the same request codes and resets as the attachment dialog, so results
                // arrive in the same onActivityResult branches.
                uploadingAccessory.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent target = new Intent("android.intent.action.GET_CONTENT");
                            target.setType("*/*");
                            target.addCategory("android.intent.category.OPENABLE");
                            startActivityForResult(Intent.createChooser(target, "请选择文件"), 108);
                        }
                        //重置临时附件信息
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                uploadingPicture.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent target = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(target, "请选择图片"), 101);
                        }
                        //重置临时附件信息
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });

                takePictureUploading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();
                        }
                        //重置临时附件信息
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Creates a jpg named by the current time under the image directory from Tools and asks the
     * camera to write there.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"),
                System.currentTimeMillis() + ".jpg");
        Intent target = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            target.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            target.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            target.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(target, 100);
    }


    /**
     * Handles each picker by request code: 100 camera, 101 gallery, 108 file, 109 overtime entry.
     * The upload branches store the file's name and size, show the loading prompt through
     * mHandler, and pass the path to AmazonUtil.uploadOaFile. Its callback posts UPLOAD_FINISH
     * with the URL, so the list and views are updated on the UI thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        switch (requestCode) {
            case 100:
                //拍照
                if (resultCode == RESULT_OK) {
                    // The photo is read from tempFile, not from data, because the camera was told
                    // to write to EXTRA_OUTPUT.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        // Camera and gallery uploads are stored under the user id, an underscore,
                        // the current time and ".jpg", and they run only when a user is known. The
                        // file branch keeps the original file name and does not check for a user.
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, (result) -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = result;
                            mHandler.sendMessage(message);
                        });
                    }
                }
                break;
            case 101:
                //选择图片
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, (result) -> {
                            Message message = new Message();
                            message.what = UPLOAD_FINISH;
                            message.obj = result;
                            mHandler.sendMessage(message);
                        });
                    }
                }
                break;
            case 108:
                //选择文件
                if (resultCode == RESULT_OK) {
                    Uri selectedFileUri = data.getData();
                    if (selectedFileUri == null) {
                        return;
                    }
                    path = FileHelper.getFileAbsolutePath(context, selectedFileUri);
                    // When FileHelper cannot turn the chosen URI into a path, the alert
                    // "该机型不支持文件管理器上传" (this device does not support uploading from the file
                    // manager) is shown and nothing is uploaded.
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, (result) -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = result;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 109:
                //选择加班时间
                if (resultCode == RESULT_OK) {
                    // Takes the chosen overtime entry's name, id and remaining days.
                    // startProcessInstance sends them as dayName, dayId and canUseDay.
                    dayName.setTexts(data.getStringExtra("users_name"));
                    dayId = data.getStringExtra("users_id");
                    canUseDay = data.getStringExtra("leave_day");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the file just uploaded, built from the temp fields, then rebuilds the comma-joined
     * strings from files that have no resource id. Example: uploading a of 10 bytes and then b of
     * 20 bytes, with no stored files, gives attachmentNames "a,b" and attachmentSizes "10,20".
     */
    private void showFinalFile() {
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
        // Redraws the list after every successful upload, so the new file appears at the end.
        mUploadFilesAdapter.notifyDatas();
    }


}
