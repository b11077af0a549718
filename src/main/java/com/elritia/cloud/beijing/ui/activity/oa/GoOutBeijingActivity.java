/*
 * Shows and drives a request form for going out of Beijing (titled "出京") inside an approval
 * workflow. The "launchType" extra picks the mode: new, draft, re-edit, pending task, or a
 * read-only view of started, handled, copied or all records. initData picks the presenter load for
 * that mode, and the public methods initDefautData, setDeptList, showCompensationType and
 * isNextStep fill the form and its pickers from the returned maps. Dates come from a bottom wheel
 * dialog into the s_ fields, attachments are uploaded and posted back through mHandler, and
 * startProcessInstance or completeTask turn the form into request parameters. LAUNCHTYPE must be
 * read in initView before any switch on it, and num is filled by getWorkday and checked by
 * checkForm.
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
import com.elritia.cloud.beijing.present.oa.GoOutBeijingPresent;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.leefeng.promptlibrary.PromptDialog;

public class GoOutBeijingActivity extends BaseActivity<GoOutBeijingPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Form rows found by id in initView; each NormalProgressItem exposes getTexts and setTexts for
     * its value, and the ones inside proContainer are also matched by field id against formConfigs
     * to switch their read-only state.
     */
    private NormalProgressItem applyTime;
    private NormalProgressItem name;
    private NormalProgressItem deptName;
    private NormalProgressItem startDate;
    private NormalProgressItem endDate;
    private NormalProgressItem destination;
    private NormalProgressItem content;
    /**
     * The four approval comment rows map one to one onto workflow nodes in completeTask: deptComm
     * to usertask1, manageLeaderComm to usertask2, chiefLeaderComm to usertask3 and partyDeptComm
     * to usertask4. In draft mode these are the rows that stay read-only.
     */
    private NormalProgressItem deptComm;
    private NormalProgressItem partyDeptComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem chiefLeaderComm;
    /**
     * nextStep shows the option chosen from oDatas, userNames shows the people picked in
     * NormalSelectActivity, and comment is hidden or made read-only by the node handling in
     * initDefautData and by isNextStep.
     */
    private NormalProgressItem nextStep;
    private NormalProgressItem userNames;
    private NormalProgressItem comment;
    private LinearLayout proContainer;
    /**
     * Its visibility is state, not just layout: startProcessInstance sends nextUserIds only while
     * this container is visible.
     */
    private LinearLayout auditingContainer;

    //返回
    private LinearLayout ll_title_back;
    private TextView txt_oa_title;

    //动态添加附件
    private LinearLayout askForLeaveBottomLayout;
    private ConstraintLayout uploadFileTitle;
    private LinearLayout askForLeaveUploading;
    private LinearLayout askForLeaveUpMore;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    private CommonPopupWindow popupWindow;

    private BottomDialog bottomDialog;

    /**
     * Department id as a whole-number string such as "12"; set from the first department in
     * setDeptList, from the department picker, or from a loaded record.
     */
    private String deptId;
    /**
     * Record id of an existing request; in every mode but new it is read from the "deploymentId"
     * extra, so that extra carries a record id there.
     */
    private String recordId;

    private String procDefId;
    /**
     * actId comes from the intent and is sent as activityId when a handled item is called back.
     * nodeId stays empty until formConfigs are applied in initDefautData; completeTask switches on
     * it, and with no match only the base fields are sent.
     */
    private String actId = "";
    private String nodeId = "";
    private LinearLayout btn_process_recall, btn_process_view_traces;
    private LinearLayout ll_oa_show_lc;
    private LinearLayout ll_oa_zcdf;
    private LinearLayout ll_oa_fs;
    private String deploymentId;
    /**
     * Picker data as "#"-joined strings: mDatas holds "label#value" from showCompensationType,
     * oDatas holds the next-step options shown by showNextStepDialog, and sqbmDatas holds
     * "name#id#position" entries that showDeptDialog splits back apart.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private ArrayList<String> oDatas = new ArrayList<>();
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Current wheel choices; each dialog resets its value to the first item when it opens, so a
     * confirm without scrolling still has a value.
     */
    private String sText = "";
    private String oText = "";
    /**
     * Id string returned as "users_id" for request 109; cleared whenever the next step changes, so
     * people picked for an earlier step are not sent with a new one.
     */
    private String selectedUsersId = "";
    private String mText = "";
    /**
     * Start and end as a "yyyy-MM-dd" date plus a half-day code; getWorkday and checkForm compare
     * the codes with "am" and "pm". They stay empty until a date is picked or a record is loaded,
     * and startProcessInstance refuses to send while any of them is empty.
     */
    private String s_startTime = "";
    private String s_startDate = "";
    private String s_endTime = "";
    private String s_endDate = "";

    //审批流
    private LinearLayout ll_oa_bh, ll_oa_ty;
    private LinearLayout ll_oa_fj_btn;

    private TextView txt_oa_ty;
    private TextView tvTitle, tvBack, tvNext, btnAgree, btnDisagree;

    /**
     * Launch mode from the "launchType" extra, read in initView; initData, initDefautData and the
     * click handlers all branch on it, and since a switch on a null String throws, the extra must
     * be present.
     */
    private String LAUNCHTYPE;
    /**
     * Position string sent with the department; taken from the chosen "#" entry, or "0" when a
     * loaded record has none.
     */
    private String position = "";
    private PromptDialog dialog;

    /**
     * Running workday total written by getWorkday with increments and half-day subtractions.
     * startProcessInstance resets it to 0 before recounting, because getWorkday adds to this field
     * instead of to a local.
     */
    double num = 0;

    /**
     * Keeps the camera target path across recreation: if the activity is rebuilt while the camera
     * app is in front, initData restores tempFile so request 100 in onActivityResult still finds
     * the picture.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Restores tempFile, then calls initView, which sets LAUNCHTYPE and the views before the
     * switch below reads them. Each case takes its ids from intent extras, asks the presenter for
     * matching data and sets which action buttons show: reject and approve only for pending tasks,
     * attachments only where the form is editable. Department info and compensation types are
     * requested in every mode.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        initView();
        //设置共同的属性
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // The bottom action bar is hidden while the soft keyboard is up and shown again when it
        // closes, so it does not sit above the keyboard over the fields.
        immersionBar.statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {    //软键盘监听回调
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
        // userId is added only when user info exists; the loads below still run without it.
        HashMap<String, String> params = new HashMap<>();
        if (getUpUserInfo() != null) {
            params.put("userId", String.valueOf(getUpUserInfo().getId()));
        }
        // A mode that matches no case loads nothing, and only the generic visibility steps after
        // the switch run.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW":    //发起
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                // procInsType "5" is sent here and for pending tasks, while startProcessInstance
                // sends "22".
                params.put("procInsType", "5");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_FAQI":   //我发起的
            case "LAUNCHTYPE_YIBAN":  //已办完的
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Copied items also send copyCcRead "1"; apart from that this case matches the other
            // read-only ones.
            case "LAUNCHTYPE_CHAOSONG":   //抄送的
                params.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_ALL":    //全部的
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Drafts and re-edits load through toEditProc keyed by recordId; a draft hides the
            // auditing area, while a re-edit keeps it and also keeps actId.
            case "LAUNCHTYPE_CAOGAOXIANG":    //草稿箱
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":   //再次编辑
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_DAIBAN": //待办的
                // In pending mode the "procDefId" extra holds the task id; taskId is set only
                // here, so completeTask has a task id only in this mode.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "5");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
        }
        // The process view link is shown in every mode; onClick chooses its target by mode.
        ll_oa_show_lc.setVisibility(View.VISIBLE);
        //已发起/已办的：撤回
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            // Started and handled items get the trace and recall buttons, and send stays hidden.
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }
        //草稿箱
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            // Save-as-draft is shown only for drafts and new forms.
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }
        getmPresenter().getCompensationType();
    }

    /**
     * Appends one "name#id#position" entry per department. The numbers pass through
     * DecimalFormat("0") before parseInt because map values may be doubles: departmentName "Sales"
     * with departmentId 12.0 and position 1.0 gives "Sales#12#1". Entries are appended rather than
     * replaced, so a second call adds the list again, and a "#" inside a name would shift the
     * fields when showDeptDialog splits them.
     */
    public void setDeptList(List<HashMap<String, Object>> values) {
        for (int i = 0; i < values.size(); i++) {
            sqbmDatas.add(values.get(i).get("departmentName").toString() + "#" +
                    Integer.parseInt(new DecimalFormat("0").format(values.get(i).get("departmentId"))) + "#" +
                    Integer.parseInt(new DecimalFormat("0").format(values.get(i).get("position"))));
        }
        // New forms preselect the first department. With exactly one department the row is also
        // locked and its arrow hidden, since there is nothing to pick; with several, the picker
        // set up in initDefautData lets the user change it.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(values.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(values.get(0).get("departmentId"))) + "";
                position = Integer.parseInt(new DecimalFormat("0").format(values.get(0).get("position"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(values.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(values.get(0).get("departmentId"))) + "";
                position = Integer.parseInt(new DecimalFormat("0").format(values.get(0).get("position"))) + "";
            }
        }

    }

    /**
     * Binds the views and listeners and reads LAUNCHTYPE; initData relies on this running first.
     * The attachment adapter shares the uploadFiles list, so every change to that list must be
     * followed by a notify call.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = (TextView) findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("出京");
        uploadFileTitle = (ConstraintLayout) findViewById(R.id.uploadFileTitle);
        txt_oa_ty = (TextView) findViewById(R.id.txt_oa_ty);
        askForLeaveBottomLayout = (LinearLayout) findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        destination = (NormalProgressItem) findViewById(R.id.destination);
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Removing attachments is wired only for draft and new forms. In draft mode the remove
        // button's tag holds the resource id of an attachment saved earlier; the ids are collected
        // into delResIds, so tags "r1" then "r2" give "r1,r2", which is sent on submit or save.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            //删除附件，草稿箱中已保存的附件记录其资源id
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    // After a removal the three comma lists are rebuilt from what is left, or
                    // cleared and the list hidden when nothing is left.
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int j = 0; j < uploadFiles.size(); j++) {
                            if (Tools.isEmpty(uploadFiles.get(j).getAttachmentResIds())) {
                                // Only entries without a resource id are joined into the three
                                // comma lists. Entries loaded from a record carry an id and are
                                // left out. When the first entry is skipped, later entries are
                                // appended after a comma to the cleared value.
                                attachmentUrls = j == 0 ? uploadFiles.get(j).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(j).getAttachmentUrls();
                                attachmentNames = j == 0 ? uploadFiles.get(j).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(j).getAttachmentNames();
                                attachmentSizes = j == 0 ? uploadFiles.get(j).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(j).getAttachmentSizes();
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
        // Tapping an attachment opens its URL in the web view activity.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(GoOutBeijingActivity.this, uploadFiles.get(position).getAttachmentUrls());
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
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        partyDeptComm = (NormalProgressItem) findViewById(R.id.partyDeptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);
        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        userNames = (NormalProgressItem) findViewById(R.id.userNames);
        comment = (NormalProgressItem) findViewById(R.id.comment);

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog writes into the row's inner fieldInfo TextView rather than through
                // setTexts.
                showNextStepDialog((TextView) v.findViewById(R.id.fieldInfo));
            }
        });
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The people list is opened with nextStep's current text as its last argument;
                // onActivityResult's case 109 is where users_name and users_id are read back.
                NormalSelectActivity.launch(GoOutBeijingActivity.this, "5", null, null, null, null, nextStep.getTexts());
            }
        });
        ll_oa_zcdf = (LinearLayout) findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = (LinearLayout) findViewById(R.id.ll_oa_fs);
        // Send is visible by default; initData and initDefautData hide it in read-only modes and
        // for editType "check".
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
     * Shows a wheel over oDatas, which stays empty until isNextStep fills it; with no options an
     * alert is shown instead. Index 0 is preselected and copied into oText, so confirming without
     * scrolling picks the first option. Confirm writes the text, hides the people row when the
     * choice is "办公室办理", and clears userNames and selectedUsersId so people chosen for an earlier
     * step are not sent.
     */
    private void showNextStepDialog(final TextView tvView) {
        if (oDatas.size() > 0) {

            //加载自定义格式界面
            View view = LayoutInflater.from(context).inflate(
                    R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            // Back and outside touches do not close it; only the two buttons do.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
            oText = oDatas.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            tv_title.setText("下一步");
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
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context),
                    getDeviceHeigh(context)));//宽度可设置固定大小
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Builds the intent with all extras. Callers reuse the slots by mode: deploymentId holds the
     * record id outside new mode, procDefId holds the task id for pending tasks, and traceId is
     * sent as procInsId on recall and used for the trace URL.
     */
    public static void launch(Activity starter, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(starter)
                .to(GoOutBeijingActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Each call builds a new GoOutBeijingPresent bound to this activity, so no presenter-held
     * state carries from one call to the next.
     */
    @Override
    public GoOutBeijingPresent getmPresenter() {
        return new GoOutBeijingPresent(this);
    }

    /**
     * Fills the form from the loaded map in order: editType toggles, then per-mode field filling,
     * then a formConfigs pass that sets read-only state, tags and nodeId, and finally the
     * department picker in editable modes. Read-only modes read flat keys of values; pending,
     * re-edit and draft modes read a nested Gson LinkedTreeMap under "procRecord".
     */
    public void initDefautData(HashMap<String, Object> values) {
        //新增,查看
        if (values.get("editType") != null) {
            String editType = values.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_NEW": //发起
                // New forms take applyTime from the map and require it; the name prefers the real
                // name and falls back to the nickname when the real name is null.
                applyTime.setTexts(Objects.requireNonNull(values.get("applyTime")).toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_FAQI":   //我发起的
            case "LAUNCHTYPE_ALL":    //全部的
            case "LAUNCHTYPE_CHAOSONG":   //抄送的
            case "LAUNCHTYPE_YIBAN":  //已办完的
                // Read-only modes hide the upload button and set each field only when its key is
                // present.
                askForLeaveUploading.setVisibility(View.GONE);
                if (values.get("applyTime") != null) {
                    applyTime.setTexts(values.get("applyTime").toString());
                }
                if (values.get("deptId") != null) {
                    deptId = values.get("deptId").toString();
                }
                if (values.get("destination") != null) {
                    destination.setTexts(values.get("destination").toString());
                }
                try {
                    // A non-String position, such as a double, throws ClassCastException inside
                    // the try; it is caught and the earlier position stays, while a missing key
                    // gives "0". The same pattern repeats in the other modes.
                    position = values.get("position") == null ? "0" : (String) values.get("position");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (values.get("name") != null) {
                    name.setTexts(values.get("name").toString());
                }
                if (values.get("deptName") != null) {
                    deptName.setTexts(values.get("deptName").toString());
                }
                if (values.get("deptId") != null) {
                    deptId = values.get("deptId").toString();
                }
                // The row shows the date plus the label from Tools.returnHalfDay, while the raw
                // date and half-day code go into the s_ fields for getWorkday and checkForm.
                if (values.get("startDate") != null && values.get("startHalfDay") != null) {
                    startDate.setTexts(values.get("startDate").toString() + Tools.returnHalfDay(values.get("startHalfDay").toString()));
                    s_startDate = values.get("startDate").toString();
                    s_startTime = values.get("startHalfDay").toString();
                }
                if (values.get("endDate") != null && values.get("endHalfDay") != null) {
                    endDate.setTexts(values.get("endDate").toString() + Tools.returnHalfDay(values.get("endHalfDay").toString()));
                    s_endDate = values.get("endDate").toString();
                    s_endTime = values.get("endHalfDay").toString();
                }
                if (values.get("content") != null) {
                    content.setTexts(values.get("content").toString());
                }
                if (values.get("deptComm") != null) {
                    deptComm.setTexts(values.get("deptComm").toString());
                }
                if (values.get("partyDeptComm") != null) {
                    partyDeptComm.setTexts(values.get("partyDeptComm").toString());
                }
                if (values.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(values.get("manageLeaderComm").toString());
                }
                if (values.get("chiefLeaderComm") != null) {
                    chiefLeaderComm.setTexts(values.get("chiefLeaderComm").toString());
                }
                // Names, URLs and resource ids are split on commas and paired by index. Rows are
                // built only when names and URLs have the same count, and pairs with an empty name
                // or URL are dropped. Names "a.pdf,b.jpg", URLs "u1,u2" and ids "r1,r2" give two
                // rows holding r1 and r2; because these rows carry resource ids, the comma lists
                // are not rebuilt from them here.
                if (values.get("appAttachmentNames") != null && values.get("appAttachmentUrls") != null && !TextUtils.isEmpty(values.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(values.get("appAttachmentUrls").toString())) {
                    String[] appAttachmentNames = values.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = values.get("appAttachmentUrls").toString().split(",");
                    String[] appAttachmentResIds = values.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(appAttachmentNames[i]);
                            uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(appAttachmentResIds[i]);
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
            // Re-edit reads the department fields first, then falls into the pending case without
            // a break to fill the rest. The department id goes through DecimalFormat("0"), so 7.0
            // becomes "7", and the pending case keeps that value for this mode.
            case "LAUNCHTYPE_AGAIN_DEIT": //再次编辑
                if (values.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) values.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null) {
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                        try {
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 继续按待办的方式填充表单数据
            case "LAUNCHTYPE_DAIBAN": //待办的
                if (values.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) values.get("procRecord");
                    if (procRecord != null) {
                        // These keys are read without null checks, so the record must contain
                        // applyTime, name, startDate, endDate and content.
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            // For re-edit this keeps the formatted id from above; for pending
                            // tasks it uses toString of the raw value.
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
                        // String.valueOf turns a missing half-day into the text "null" instead of
                        // throwing.
                        startDate.setTexts(procRecord.get("startDate") + Tools.returnHalfDay(String.valueOf(procRecord.get("startHalfDay"))));
                        s_startTime = String.valueOf(procRecord.get("startHalfDay"));
                        s_startDate = procRecord.get("startDate").toString();
                        s_endTime = String.valueOf(procRecord.get("endHalfDay"));
                        s_endDate = procRecord.get("endDate").toString();
                        endDate.setTexts(procRecord.get("endDate") + Tools.returnHalfDay(String.valueOf(procRecord.get("endHalfDay"))));
                        content.setTexts(procRecord.get("content").toString());
                        if (procRecord.get("destination") != null) {
                            destination.setTexts(procRecord.get("destination").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("partyDeptComm") != null) {
                            partyDeptComm.setTexts(procRecord.get("partyDeptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }
                        // Attachments here get no resource ids, so every row is joined into the
                        // three lists: URLs "u1,u2" give attachmentUrls "u1,u2" and sizes "0,0".
                        // In re-edit mode startProcessInstance sends these lists again.
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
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
            // In drafts, every NormalProgressItem child from index 4 on becomes editable except
            // the four approval comment rows, and each one is tagged with its field id and given a
            // click handler. Only the startDate and endDate rows react, by opening the date dialog
            // for their own EditText.
            case "LAUNCHTYPE_CAOGAOXIANG":    //草稿箱执行操作
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem npi = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!npi.getFieldId().equals("deptComm") &&
                                    !npi.getFieldId().equals("manageLeaderComm") &&
                                    !npi.getFieldId().equals("chiefLeaderComm") &&
                                    !npi.getFieldId().equals("partyDeptComm")) {
                                npi.setReadOnly("0");
                            }
                            EditText et = (EditText) npi.findViewById(R.id.fieldInfo);
                            npi.setTag(npi.getFieldId());
                            npi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String fieldId = (String) v.getTag();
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
                if (values.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) values.get("procRecord");
                    if (procRecord != null) {
                        if (procRecord.get("applyTime") != null) {
                            applyTime.setTexts(procRecord.get("applyTime").toString());
                        }
                        if (procRecord.get("deptId") != null) {
                            // A numeric id is formatted without a fraction, so 12.0 becomes "12";
                            // a string id is used as it is.
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        }
                        try {
                            position = procRecord.get("position") == null ? "0" : (String) procRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecord.get("destination") != null) {
                            destination.setTexts(procRecord.get("destination").toString());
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
                        if (procRecord.get("startDate") != null && procRecord.get("startHalfDay") != null) {
                            startDate.setTexts(procRecord.get("startDate").toString() + Tools.returnHalfDay(procRecord.get("startHalfDay").toString()));
                            s_startDate = procRecord.get("startDate").toString();
                            s_startTime = procRecord.get("startHalfDay").toString();
                        }
                        if (procRecord.get("endDate") != null && procRecord.get("endHalfDay") != null) {
                            endDate.setTexts(procRecord.get("endDate").toString() + Tools.returnHalfDay(procRecord.get("endHalfDay").toString()));
                            s_endDate = procRecord.get("endDate").toString();
                            s_endTime = procRecord.get("endHalfDay").toString();
                        }
                        if (procRecord.get("content") != null) {
                            content.setTexts(procRecord.get("content").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("partyDeptComm") != null) {
                            partyDeptComm.setTexts(procRecord.get("partyDeptComm").toString());
                        }
                        if (procRecord.get("manageLeaderComm") != null) {
                            manageLeaderComm.setTexts(procRecord.get("manageLeaderComm").toString());
                        }
                        if (procRecord.get("chiefLeaderComm") != null) {
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        }
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecord.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecord.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                            // Same pairing as in the read-only case; the resource ids let the
                            // delete listener record which saved files to remove, and they keep
                            // saved rows out of the comma lists rebuilt later.
                            String[] appAttachmentResIds = procRecord.get("attachmentResIds").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFile.setAttachmentResIds(appAttachmentResIds[i]);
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
        // Each formConfigs entry is a map with fieldId, readonly and nodeId, matched against every
        // NormalProgressItem in proContainer by field id. A match sets read-only from the number
        // formatted without a fraction (1.0 becomes "1"), tags the row with its field id for the
        // date handler, and overwrites nodeId, so the last matching entry decides the node that
        // completeTask uses.
        if (values.get("formConfigs") != null) {
            ArrayList fcList = (ArrayList) values.get("formConfigs");
            if (fcList != null) {
                for (int i = 0; i < fcList.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem npi = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) fcList.get(i)).get("fieldId").equals(npi.getFieldId())) {
                                npi.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) fcList.get(i)).get("readonly")));
                                npi.setTag(((LinkedTreeMap) fcList.get(i)).get("fieldId"));
                                nodeId = ((LinkedTreeMap) fcList.get(i)).get("nodeId").toString();
                                final EditText et = (EditText) npi.findViewById(R.id.fieldInfo);
                                // At usertask2 the isNextStep flag decides: "true" hides the whole
                                // next-step area, any other value hides the auditing container and
                                // makes the matched row editable. Without the key nothing changes.
                                if (nodeId.equals("usertask2")) {
                                    if (values.containsKey("isNextStep")) {
                                        if (values.get("isNextStep").toString().toLowerCase().equals("true")) {
                                            auditingContainer.setVisibility(View.GONE);
                                            userNames.setVisibility(View.GONE);
                                            nextStep.setVisibility(View.GONE);
                                            comment.setVisibility(View.GONE);
                                            comment.setReadOnly("0");
                                        } else {
                                            auditingContainer.setVisibility(View.GONE);
                                            npi.setReadOnly("0");
                                        }
                                    }
                                } else if (nodeId.equals("usertask3")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    txt_oa_ty.setText("办理");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {
                                    txt_oa_ty.setText("办结");
                                    ll_oa_ty.setVisibility(View.VISIBLE);
                                    ll_oa_bh.setVisibility(View.GONE);
                                }
                                // Replaces any handler set in the draft pass; only the date rows
                                // open a dialog, and any other tag does nothing.
                                npi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fieldId = (String) v.getTag();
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

        // The department row becomes a picker only in the modes where the form is edited.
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
     * Same wheel pattern as the next-step dialog, over sqbmDatas. Confirm splits the chosen entry
     * on "#": part 0 goes to the row text, part 1 to deptId and part 2 to position, so
     * "Sales#12#1" gives "Sales", "12" and "1". An empty list, as before setDeptList has run,
     * shows an alert instead.
     */
    private void showDeptDialog(final NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {

            //加载自定义格式界面
            View view = LayoutInflater.from(context).inflate(
                    R.layout.activity_wheel, null);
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
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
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
                    position = sText.split("#")[2];
                    loadingDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context),
                    getDeviceHeigh(context)));//宽度可设置固定大小
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Builds a day wheel and a half-day wheel in a bottom dialog. Confirm writes "date time" into
     * the row's EditText and stores the raw date plus the code from Tools.getHalfDay in the start
     * or end fields. A new start date also asks the presenter for the holiday configuration of its
     * year, taken as the text before the first "-".
     */
    private void showStartDateDialog(final EditText editText, final String selectType) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        final DateWheelView wv_date = view.findViewById(R.id.wv_date);
        final DateWheelView wv_time = view.findViewById(R.id.wv_time);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_time.setItems(Tools.ampmList(), 0);
        // Both wheel listeners only log; the values are read from the wheels when the user
        // confirms.
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("date--->" + item);
            }
        });
        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("time--->" + item);
            }
        });
        TextView sure = view.findViewById(R.id.tv_ok);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss whatever dialog the field holds when clicked, which is the
                // one created below.
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                String time = wv_time.getSelectedItem();
                String dateTime = date + " " + time;
                if (selectType.equals("startDate")) {
                    s_startDate = date;
                    s_startTime = Tools.getHalfDay(time);
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);
                } else {
                    s_endDate = date;
                    s_endTime = Tools.getHalfDay(time);
                }
                editText.setText(dateTime);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // If a date dialog is already showing, the view built above is dropped and the open dialog
        // stays, so two dialogs never stack.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * Appends "label#value" strings; repeated calls add to the list rather than replace it.
     */
    public void showCompensationType(List<HashMap<String, Object>> values) {
        for (int i = 0; i < values.size(); i++) {
            mDatas.add(values.get(i).get("label").toString() + "#" + values.get(i).get("value").toString());
        }
    }

    /**
     * Type 0 submits and type 1 saves a draft. Both require the two dates, the reason and the
     * destination, and a submit also refuses an end before the start. Drafts and re-edits send
     * their recordId; a new submit sends subType "submit" and a save sends "save". The rest of
     * params comes from the rows, the s_ fields and the attachment lists, and "day" carries the
     * workday count.
     */
    public void startProcessInstance(int type) {
        // num must be zero here because getWorkday adds to it; without the reset a second press
        // would count the span twice.
        num = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUpUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "22");
        switch (type) {
            case 0:
                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                } else if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                } else if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入出京事由");
                    return;
                } else if (Tools.isEmpty(destination.getTexts())) {
                    showAlert("请输入出京地点");
                    return;
                } else if (!compareDateTime(s_startDate, s_endDate) && (!s_startDate.equals(s_endDate) || s_startTime.equals("pm") && s_endTime.equals("am"))) {
                    // An end before the start is refused, as in checkForm (on one day, pm to am). Its rule
                    // against a span without workdays is left out: going out of Beijing may fall on days off.
                    showAlert("结束时间必须大于开始时间");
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
            case 1:
                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                } else if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                } else if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入出京事由");
                    return;
                } else if (Tools.isEmpty(destination.getTexts())) {
                    showAlert("请输入出京地点");
                    return;
                }
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
        }
        // applyTime, name and department are sent as the rows show them.
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("startDate", s_startDate);
        params.put("startHalfDay", s_startTime);
        params.put("endDate", s_endDate);
        params.put("endHalfDay", s_endTime);
        params.put("destination", destination.getTexts());
        params.put("content", content.getTexts());
        // A join that skipped its first entry starts with a comma, such as ",u2"; the leading
        // comma is cut here so "u2" is sent.
        attachmentUrls = attachmentUrls.startsWith(",") ? attachmentUrls.substring(1) : attachmentUrls;
        attachmentNames = attachmentNames.startsWith(",") ? attachmentNames.substring(1) : attachmentNames;
        attachmentSizes = attachmentSizes.startsWith(",") ? attachmentSizes.substring(1) : attachmentSizes;
        // The base URL held in AmazonConfig.AMAZON_URL is removed from the joined URLs, so only
        // the part after it is sent.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        params.put("delResIds", delResIds);
        // nextUserIds goes in only while the picking area is shown, so a hidden area sends no user
        // ids.
        if (auditingContainer.getVisibility() == View.VISIBLE) {
            params.put("nextUserIds", selectedUsersId);
        }
        // This call also refreshes num, which checkForm reads later.
        params.put("day", getWorkday(s_startDate, s_endDate, s_startTime, s_endTime) + "");
        // The instance name joins applyTime without dashes, the applicant name, the fixed "出京-"
        // and the destination; an applyTime of the form "yyyy-MM-dd" gives
        // "yyyyMMdd-name-出京-destination".
        params.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-" + "出京-" + destination.getTexts());
        params.put("userName", getUpUserInfo().getNickname());

        if (type != 1) {
            getmPresenter().startProcessInstance(params);
        } else if (type == 1) {
            getmPresenter().startProcessInstance(params);
        }
    }

    /**
     * Counts workdays from startDate to endDate inclusive into num, stepping a fixed 24 hours from
     * the parsed start and asking isWorkday about each formatted day. Half days are then removed:
     * if both ends are workdays, equal codes remove 0.5 and pm to am removes 1. A pm start on a
     * workday with a non-workday end removes 0.5, and so does an am end on a workday after a
     * non-workday start. Monday am to Wednesday pm gives 3, Monday pm to Wednesday am gives 2, and
     * Monday am to Monday am gives 0.5.
     */
    public double getWorkday(String startDate, String endDate, String startTime, String endTime) {
        try {
            Date fdate = sdf.parse(startDate);
            Date ldate = sdf.parse(endDate);
            long l = fdate.getTime();
            long diff = ldate.getTime() - l;
            // One day is 86,400,000 ms, which fits in int arithmetic. When the end is before the
            // start the loop does not run, so only the half-day rules can change num; a parse
            // failure is caught and num is returned as counted so far.
            long d = 1000 * 60 * 60 * 24;
            //从开始日期到结束日期（含）逐日统计工作日
            for (long offset = 0; offset <= diff; offset += d) {
                boolean result = isWorkday(sdf.format(new Date(l + offset)));
                if (result) {
                    num++;
                }
            }
            // Each end is checked again on its own to choose the half-day deduction.
            boolean bl_startDate = isWorkday(startDate);
            boolean bl_endDate = isWorkday(endDate);
            if (bl_startDate && bl_endDate) {
                if (startTime.equals(endTime)) {
                    num = num - 0.5;
                } else if (startTime.equals("pm") && endTime.equals("am")) {
                    num = num - 1;
                }
            } else if (bl_startDate && !bl_endDate) {
                if (startTime.equals("pm")) {
                    num = num - 0.5;
                }
            } else if (bl_endDate && !bl_startDate) {
                if (endTime.equals("am")) {
                    num = num - 0.5;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    public void setDeptName(String deptName) {
        this.deptName.setTexts(deptName);
    }

    /**
     * Date lists reloaded from preferences on each isWorkday call: a date in jjr or nextJjr is
     * never a workday, and a weekend date in txr or nextTxr counts as one.
     */
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;

    /**
     * Reads the four comma lists from preferences on every call; an empty preference gives an
     * empty list. Matching is exact string equality against dateStr, so stored dates must have the
     * same "yyyy-MM-dd" text, with zero-padded months and days. An empty dateStr checks today's
     * weekday.
     */
    private boolean isWorkday(String dateStr) throws ParseException {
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
        Date date = null;// 输入的日期
        if (Tools.isEmpty(dateStr)) {
            date = new java.util.Date();
        } else {
            date = sdf.parse(dateStr);
        }
        boolean isFestivalDate = false;
        boolean isSpareDate = false;
        boolean isNextYearFestivalDate = false;
        boolean isNextYearSpareDate = false;
        isFestivalDate = jjr.contains(dateStr);
        isSpareDate = txr.contains(dateStr);
        isNextYearFestivalDate = nextJjr.contains(dateStr);
        isNextYearSpareDate = nextTxr.contains(dateStr);

        // The holiday lists are checked first, so a listed date returns false even on a weekday.
        if (isFestivalDate || isNextYearFestivalDate) {
            return false;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Saturday and Sunday are workdays only when listed in txr or nextTxr; every other day is
        // a workday.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            if (isSpareDate || isNextYearSpareDate) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Attachment chooser dialog with three sources: any file (request 108), a gallery image (101)
     * and the camera (100, through openCamera), each behind a permission check with its own code.
     * The temporary name, URL and size are reset on every choice, even when permission is not yet
     * granted and nothing starts, and the dialog closes either way.
     */
    private void fjDialog() {
        //加载自定义格式界面
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context),
                getDeviceHeigh(context)));//宽度可设置固定大小
        view.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                loadingDialog.cancel();
            }
        });
        view.findViewById(R.id.pictureUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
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
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }

    /**
     * Shared click dispatcher for the screen and its popups. Send, reject, approve and save are
     * guarded by Tools.isFastClick to ignore quick repeats and run only with user info: send is
     * startProcessInstance(0), save is startProcessInstance(1), approve is completeTask(1) and
     * reject is completeTask(2).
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
            case R.id.btn_process_view_traces:  //跟踪查看
                // The trace page URL is built from procDefId and the "traceId" extra.
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(GoOutBeijingActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    startProcessInstance(0);
                }
                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(GoOutBeijingActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    completeTask(2);
                }
                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(GoOutBeijingActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    completeTask(1);
                }
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(GoOutBeijingActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    startProcessInstance(1);
                }
                break;
            case R.id.ll_oa_show_lc:
                // Draft and new forms have no record yet, so they show the process by definition
                // id; all other modes show it by record id.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
        }
    }

    /**
     * Confirm dialog for recalling. In the layout, the view with id ll_oa_cancel only closes the
     * dialog, while ll_oa_sure runs the recall, whatever the local names say. Started items call
     * stopProcess with recordId and the "traceId" extra as procInsId; handled items call
     * callBackProcess and also send actId as activityId and the user id. Other modes just close.
     */
    private void showChDialog() {
        //加载自定义格式界面
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout sure = (LinearLayout) view.findViewById(R.id.ll_oa_cancel);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.ll_oa_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) { //撤回
                    HashMap<String, String> params = new HashMap<>();
                    params.put("recordId", recordId);
                    params.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(params);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {   //收回
                    HashMap<String, String> params = new HashMap<>();
                    params.put("recordId", recordId);
                    params.put("activityId", actId);
                    if (getUpUserInfo() != null) {
                        params.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    params.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(params);
                }
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context),
                getDeviceHeigh(context)));//宽度可设置固定大小
        loadingDialog.show();
    }

    /**
     * Set only in pending mode from the "procDefId" extra; it stays null in all other modes.
     */
    private String taskId;

    /**
     * Approve (1) calls completeTask and any other type calls rejectProcess, with result "1" or
     * "2" to match. nodeId picks which comment row and which result and time keys are filled. An
     * empty comment defaults to "同意" on approve or "驳回" on reject. The stored comment gets a
     * signature of four spaces, the nickname, four spaces, the current time and CRLF, giving "同意
     * nick    time\r\n", while "comment" carries the bare text.
     */
    private void completeTask(int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        map.put("result", type == 1 ? "1" : "2");
        String timeComment = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        switch (nodeId) {
            case "usertask1":
                map.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : deptComm.getTexts()) + timeComment);
                map.put("comment", Tools.isEmpty(deptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : deptComm.getTexts());
                map.put("deptResult", type == 1 ? "1" : "2");
                map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                map.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts()) + timeComment);
                map.put("comment", Tools.isEmpty(manageLeaderComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : manageLeaderComm.getTexts());
                map.put("manageLeaderResult", type == 1 ? "1" : "2");
                map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3":
                map.put("chiefLeaderComm", (Tools.isEmpty(chiefLeaderComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : chiefLeaderComm.getTexts()) + timeComment);
                map.put("comment", Tools.isEmpty(chiefLeaderComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : chiefLeaderComm.getTexts());
                map.put("chiefLeaderResult", type == 1 ? "1" : "2");
                map.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask4":
                map.put("partyDeptComm", (Tools.isEmpty(partyDeptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : partyDeptComm.getTexts()) + timeComment);
                map.put("comment", Tools.isEmpty(partyDeptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : partyDeptComm.getTexts());
                map.put("partyDeptResult", type == 1 ? "1" : "2");
                map.put("partyDeptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }
        if (type == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }

    /**
     * Shows the message and closes the screen 2000 ms later, so the message can be read first.
     */
    public void doFinishSuccess(String message) {
        showAlert(message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GoOutBeijingActivity.this.finish();
            }
        }, 2000);
    }

    /**
     * Opens the "more" popup unless one is already showing. Started and handled items get the
     * trace, view and recall entries, and drafts and new forms get the save entry.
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

    /**
     * Same guard for the upload popup; its buttons are wired in getChildView.
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);

    }

    /**
     * The builder passes this activity as the view interface, so getChildView wires the popup's
     * buttons. The negative y offset, popup height plus bar height, places the popup above the
     * bottom bar instead of below it.
     */
    private void showPop(int layoutID) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutID)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    /**
     * Submission check used by isNextStep. It refuses an end date before the start, or the same
     * day from pm to am. It also refuses a num of 0, meaning no workdays in the span, such as a
     * range of only Saturday and Sunday. num must already have been counted by
     * startProcessInstance.
     */
    private boolean checkForm() {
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
        if(num==0){
            showAlert("这段时间不需要申请外出!如果排班有问题请联系管理员");
            return false;
        }
        return true;
    }

    /**
     * True only when the end date is strictly later; the same day or an unparsable date gives
     * false, so callers handle the same-day case themselves.
     */
    private boolean compareDateTime(String startDate, String endDate) {
        boolean result = false;
        try {
            Date fdate = sdf.parse(startDate);
            Date ldate = sdf.parse(endDate);
            if (ldate.getTime() > fdate.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Wires the popup buttons once the popup view is inflated. The "more" popup saves a draft,
     * recalls, or opens the trace page or the task execution list; the upload popup offers the
     * same three sources as fjDialog with the same request codes.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(GoOutBeijingActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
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
                        // This recall runs at once, without the confirm dialog used by
                        // showChDialog.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) { //撤回
                            HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(params);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {   //收回
                            HashMap<String, String> params = new HashMap<>();
                            params.put("recordId", recordId);
                            params.put("activityId", actId);
                            params.put("userId", String.valueOf(getUpUserInfo().getId()));
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(params);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(GoOutBeijingActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(GoOutBeijingActivity.this, getIntent().getStringExtra("traceId"));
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
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) popupWindow.dismiss();
                    }
                });
                takePictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_go_up_bj;
    }

    private File tempFile;

    /**
     * Creates a timestamp-named jpg in the app's image directory and asks the camera to write into
     * it. From Build.VERSION_CODES.N on, a file Uri may not be handed to another app, so a
     * FileProvider content Uri with write permission is used; older versions get the plain file
     * Uri. The result arrives as request 100.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //通过FileProvider创建一个content类型的Uri，进行封装
            Uri imageUri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Each upload source sets the temporary name and size, shows the loading state through
     * UPLOADING and starts the upload, whose callback posts the URL to mHandler as UPLOAD_FINISH.
     * Camera and gallery pictures upload as userId_millis.jpg and only when user info exists;
     * files from the file manager keep their own name. Request 109 takes the chosen people.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:   //拍照
                if (resultCode == RESULT_OK) {
                    // The picture is read from tempFile, the file passed as EXTRA_OUTPUT, which
                    // onSaveInstanceState keeps across recreation.
                    Uri imageUri = Uri.fromFile(tempFile);
                    if (null == imageUri) {
                        return;
                    }
                    String imgPath = Tools.getPath(context, imageUri);
                    tempAttachmentNames = new File(imgPath).getName();
                    tempAttachmentSizes = new File(imgPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imgPath, obj -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = obj;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 101:   //相册
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    if (null == imageUri) {
                        return;
                    }
                    String imgPath = Tools.getPath(context, imageUri);
                    tempAttachmentNames = new File(imgPath).getName();
                    tempAttachmentSizes = new File(imgPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imgPath, obj -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = obj;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            case 108:   //文件管理器
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String imagePath = FileHelper.getFileAbsolutePath(context, uri);
                    // A null path means the Uri could not be mapped to a file, so an alert is
                    // shown instead of uploading.
                    if (imagePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(imagePath).getName();
                    tempAttachmentSizes = new File(imagePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    //调用亚马逊方法上传文件
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, imagePath, obj -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = obj;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 109:   //选择下一步办理人员
                if (resultCode == RESULT_OK) {
                    // The returned names are shown in the row and the ids are kept for
                    // nextUserIds.
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;

        }
    }

    /**
     * Message codes for mHandler: UPLOADING shows the loading state, and UPLOAD_FINISH carries the
     * URL string in obj.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * The upload callback posts here so the UI work runs on the thread that created the handler,
     * the main thread, since the field is set up with the activity. An empty URL means the upload
     * failed; otherwise the URL becomes tempAttachmentUrls and showFinalFile adds the entry.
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
     * Comma-joined lists sent on submit or save: delResIds holds saved attachments removed in
     * draft mode, and the other three hold the URLs, names and sizes of entries without resource
     * ids.
     */
    private String delResIds = "";
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    //临时变量，付给正式变量
    private String tempAttachmentUrls = "";
    /**
     * Filled between picking a file and its upload finishing, then copied into a new list entry by
     * showFinalFile.
     */
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Shared "yyyy-MM-dd" parser for getWorkday, isWorkday and compareDateTime; the dates in the
     * s_ fields and in the holiday lists must use this form.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Backing list of the attachment adapter; rows loaded from a record carry resource ids, and
     * uploaded ones do not.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * Adds the uploaded file as a new entry, then rebuilds the three lists from entries without
     * resource ids. With a saved r1 first and a new u2 second, the join yields ",u2", which
     * startProcessInstance trims before sending.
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

    /**
     * Handles the isNextStep flag in values, which must be present. With "true" and nobody picked,
     * it alerts and opens the picking area with one option, "主要领导审批", preset in nextStep.
     * Otherwise it hides the area when not needed and runs checkForm: a submit is sent only when
     * the check passes, while a save (type 1) is sent either way. num must come from the latest
     * startProcessInstance.
     */
    public void isNextStep(HashMap<String, Object> values, int type, HashMap<String, String> params) {
        if (values.get("isNextStep").toString().toLowerCase().equals("true") && Tools.isEmpty(selectedUsersId)) {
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
            if (values.get("isNextStep").toString().toLowerCase().equals("true")) {
            } else {
                auditingContainer.setVisibility(View.GONE);
            }
            if (checkForm()) {
                if (type != 1) {
                    getmPresenter().startProcessInstance(params);
                } else if (type == 1) {
                    getmPresenter().startProcessInstance(params);
                }
            } else {
                if (type == 1) {
                    getmPresenter().startProcessInstance(params);
                }
            }
        }
    }
}
