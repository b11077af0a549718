/*
 * Drives a workflow form for overtime requests: it creates, re-edits, saves as draft, views,
 * approves, rejects and recalls them, depending on the "launchType" extra. initData runs initView
 * first, because initView reads the mode into LAUNCHTYPE and binds the views, and then asks a
 * presenter for the data that mode needs; the public methods initDefautData, setDeptList,
 * showCompensationType, setCompensationName and setDeptName take that data and fill the form.
 * Wheel dialogs fill the compensation type, department and the two dates, and a valid date pair
 * builds one hours row per day, which getDayMap turns into JSON. Picked or photographed files go
 * through AmazonUtil, and their results come back through mHandler into uploadFiles and the
 * comma-joined attachment strings. startProcessInstance and completeTask collect this shared state
 * into string maps for the presenter.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import com.elritia.cloud.beijing.present.mine.OverTimePresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.FileHelper;
import com.elritia.cloud.beijing.utils.JTime;
import com.elritia.cloud.beijing.utils.OnlyOneEditText;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class OverTimeActivity extends BaseActivity<OverTimePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private TextView tvBack, tvTitle, tvNext, uploadFileTitle;
    private NormalProgressItem compensationType, applyTime, name, deptName, startTime, endTime, place, content, deptComm, manageLeaderComm, partyDeptComm, overtimeTitle;
    private LinearLayout askForLeaveUploading, askForLeaveUpMore, askForLeaveBottomLayout, proContainer, auditingContainer, show_ll_jiaban;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    private LinearLayout mLinearLayout;
    private BottomDialog bottomDialog;
    private TextView btnAgree, btnDisagree;
    /**
     * Shared form state. The ids come from intent extras, chosen per mode in initData; deptId is
     * set by the department wheel or by loaded data. sText and mText hold the selected wheel entry
     * in "label#value" form. s_startTime and s_endTime mirror the two date fields for validation.
     * The three attachment strings are comma-joined lists rebuilt from uploadFiles; the temp
     * fields describe the one file being uploaded; delResIds collects resource ids of attachments
     * removed from a draft.
     */
    private String taskId, recordId, procDefId = "", deploymentId, actId = "", deptId = "", sText = "", s_startTime = "", s_endTime = "", attachmentUrls = "", attachmentNames = "", attachmentSizes = "",
            tempAttachmentUrls = "", tempAttachmentNames = "", mText, LAUNCHTYPE, delResIds = "";
    /**
     * Byte length from File.length() of the file being uploaded; showFinalFile copies it into the
     * new UploadFile.
     */
    private long tempAttachmentSizes = 0;
    /**
     * Used only by compareDateTime; a date string that does not match this pattern makes parse
     * throw, and the comparison then reports false.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Values of Message.what that mHandler dispatches on: UPLOADING shows the loading prompt, and
     * UPLOAD_FINISH carries the resulting URL in msg.obj.
     */
    private static final int UPLOAD_FINISH = 0x01;
    private static final int UPLOADING = 0x03;

    /**
     * Prompt dialog shared by mHandler's loading, success and error states, and also passed into
     * AmazonUtil.uploadOaFile.
     */
    private PromptDialog dialog;
    @Override
    public OverTimePresent getmPresenter() {
        return new OverTimePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_over_time;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera writes to tempFile outside this activity; keeping its path lets initData
        // rebuild tempFile if the activity is recreated, so the RESULT_OK branch for request 100
        // can still find the photo.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // Restores the camera target saved by onSaveInstanceState before anything else reads
        // tempFile.
        if (bundle != null && bundle.getString("tempFile") != null) {
            tempFile = new File(bundle.getString("tempFile"));
        }
        // Must run before the switch below, which reads LAUNCHTYPE and the views set here; the
        // caller must pass a "launchType" extra, because a switch on a null String throws
        // NullPointerException.
        initView();
        // The bottom action bar is hidden while the soft keyboard is up and shown again when it
        // closes, except in the completed-record mode, where it stays hidden.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (isPopup) {
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        } else if (!"LAUNCHTYPE_ALL".equals(LAUNCHTYPE)) {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }).init();
        // Every request starts with the user id; each mode adds its own keys below.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));


        // The "procDefId" and "deploymentId" extras carry different ids per mode: in
        // LAUNCHTYPE_DAIBAN they hold the task id and the record id, and in the record-viewing
        // modes "deploymentId" holds the record id. Each branch also sets which action buttons are
        // visible for that mode.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN": //代办

                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "7");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                // Task mode: the form loads through toCompleteTask, and only the approve and
                // reject buttons are offered; uploading and the more menu are hidden.
                getmPresenter().toCompleteTask(params);

                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_ALL"://已完成全部

                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                // Completed mode is read-only: the bottom bar, approval buttons, auditing area and
                // submit button are all hidden.
                getmPresenter().getProcRecordData(params);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT"://再编辑

                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                // Unlike the record-viewing modes, which send the record id under "id", re-edit
                // sends it under "recordId".
                getmPresenter().toEditProc(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW"://新建

                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType", "7");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                // New requests send deploymentId and procDefId instead of a record id; the upload
                // and more buttons stay available.
                getmPresenter().initProgress(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            // Both modes load the saved record and hide the submit button; the more menu stays,
            // because openMorePop offers recall and trace views for these two modes.
            case "LAUNCHTYPE_FAQI": //发起中
            case "LAUNCHTYPE_YIBAN": //已办
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // Drafts keep the submit button visible, so a loaded draft can be submitted through
            // startProcessInstance(0).
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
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
            default:
                break;
        }
        // Runs in every mode. The compensation and department wheels read mDatas and sqbmDatas,
        // which are filled only through showCompensationType and setDeptList, so both dialogs show
        // a network alert until these lists arrive.
        getmPresenter().getCompensationType();
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to that thread's looper; upload callbacks post here, which keeps the dialog and list
     * updates on that thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty string from the uploader means failure; any other value becomes
                    // tempAttachmentUrls and is appended to the list by showFinalFile.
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


    /**
     * Fills the form from a loaded record. First editType sets the mode of the auditing area and
     * submit button, then the LAUNCHTYPE switch copies field values and attachments, then
     * formConfigs sets per-field read-only flags and click routing. Last, the department row
     * becomes clickable in the editable modes. The record fields sit at the top level of data,
     * except in LAUNCHTYPE_AGAIN_DEIT and LAUNCHTYPE_DAIBAN, where they are nested under
     * "procRecord".
     */
    public void initDefautData(HashMap<String, Object> data) {
        if (null != data.get("editType")) {
            String editType = data.get("editType").toString();
            if (editType.equals("new")) {
                //表单可编辑
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                //表单不可编辑
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }

        // Cases fall through on purpose: the three viewing modes hide uploading and then share the
        // draft code below, and LAUNCHTYPE_AGAIN_DEIT runs its department step and then shares the
        // LAUNCHTYPE_DAIBAN code.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI": //发起中
            case "LAUNCHTYPE_ALL"://已完成全部
            case "LAUNCHTYPE_YIBAN": //已办
                askForLeaveUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Only drafts unlock fields here; the viewing modes that fall through skip this
                // loop and keep their read-only state.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Children before index 4 are left untouched. Each later NormalProgressItem
                    // gets readonly "0", except the three approval comment fields, and is then
                    // given the same tag-based click routing that the formConfigs loop uses.
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!item.getFieldId().equals("deptComm") && !item.getFieldId().equals("manageLeaderComm") && !item.getFieldId().equals("partyDeptComm")) {
                                item.setReadOnly("0");
                            }
                            EditText et = item.findViewById(R.id.fieldInfo);
                            // The tag holds the field id, so one listener shape can route clicks
                            // for any row by reading v.getTag().
                            item.setTag(item.getFieldId());
                            // compensationType opens the type wheel, startTime and endTime open
                            // the date wheel for that side, and any other tag does nothing; et is
                            // the row's own fieldInfo input, so the picked text lands in the
                            // clicked row.
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                    if (tag.equals("compensationType")) {
                                        showDialog(et);
                                    } else if (tag.equals("startTime")) {
                                        showStartDateDialog(et, "startTime");
                                    } else if (tag.equals("endTime")) {
                                        showStartDateDialog(et, "endTime");
                                    }
                                }
                            });
                        }
                    }
                }

                // daysMap is a serialized date-to-hours map read by Tools.convertStringToMap. Its
                // keys are sorted as plain strings, which matches calendar order for zero-padded
                // year-month-day keys, and one row is rebuilt per key.
                if (!TextUtils.isEmpty(data.get("daysMap").toString())) {
                    //动态展示天数
                    show_ll_jiaban.setVisibility(View.VISIBLE);
                    List<String> daTimer1 = new ArrayList<>();
                    Map<String, String> map = Tools.convertStringToMap(data.get("daysMap").toString());
                    for (String key : map.keySet()) {
                        daTimer1.add(key);
                    }
                    Collections.sort(daTimer1);
                    // Clears old rows first, so a repeated call does not append a second set of
                    // days.
                    mLinearLayout.removeAllViews();
                    for (int i = 0; i < daTimer1.size(); i++) {
                        initShowJianBan(daTimer1.get(i), map.get(daTimer1.get(i)).toString());
                    }
                } else {
                    show_ll_jiaban.setVisibility(View.GONE);
                }
                overtimeTitle.setTexts(String.valueOf(data.get("overtimeTitle")));
                if (null != data.get("applyTime")) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if (null != data.get("name")) {
                    name.setTexts(data.get("name").toString());
                }
                if (null != data.get("deptName")) {
                    deptName.setTexts(data.get("deptName").toString());
                }
                if (null != data.get("deptId")) {
                    // A numeric id prints without a fraction, for example 12.0 becomes "12"
                    // instead of "12.0"; a non-numeric value is used as its text.
                    deptId = data.get("deptId") instanceof Number ? new DecimalFormat("0").format(data.get("deptId")) : data.get("deptId").toString();
                }
                // Only the stored value is in the record, so it is looked up by value;
                // setCompensationName later stores the "label#value" entry in mText and shows the
                // label.
                getmPresenter().getCompensationName(data.get("compensationType").toString());
                if (null != data.get("startTime")) {
                    startTime.setTexts(data.get("startTime").toString());
                    // Mirrored into s_startTime and s_endTime so that a later pick of only one
                    // date, and the submit checks, see the loaded value of the other.
                    s_startTime = data.get("startTime").toString();
                }
                if (null != data.get("endTime")) {
                    endTime.setTexts(data.get("endTime").toString());
                    s_endTime = data.get("endTime").toString();
                }

                if (null != data.get("content")) {
                    content.setTexts(data.get("content").toString());
                }
                if (null != data.get("place")) {
                    place.setTexts(data.get("place").toString());
                }
                if (null != data.get("deptComm")) {
                    deptComm.setTexts(data.get("deptComm").toString());
                }
                if (null != data.get("manageLeaderComm")) {
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }
                if (null != data.get("partyDeptComm")) {
                    partyDeptComm.setTexts(data.get("partyDeptComm").toString());
                }

                //初始化附件
                if (data.get("appAttachmentNames") != null && data.get("attachmentSizes") != null && data.get("appAttachmentUrls") != null) {
                    String[] names = data.get("appAttachmentNames").toString().split(",");
                    String[] urls = data.get("appAttachmentUrls").toString().split(",");
                    String[] size = data.get("attachmentSizes").toString().split(",");
                    String[] attachmentResIds = data.get("attachmentResIds").toString().split(",");
                    if (names.length == urls.length) {
                        // 这里是要填充的数据模型集合
                        for (int i = 0; i < names.length; i++) {
                            UploadFile uf = new UploadFile();
                            uf.setAttachmentNames(names[i]);
                            uf.setAttachmentUrls(urls[i]);
                            uf.setAttachmentSizes(0);
                            uf.setAttachmentResIds(attachmentResIds[i]);
                            if (uf.getAttachmentNames().equals("") || uf.getAttachmentUrls().equals("")) {
                            } else {
                                uploadFiles.add(uf);
                            }
                        }
                        // The attachment strings are not rebuilt here: these entries carry
                        // resource ids, and showFinalFile and the delete handler leave such
                        // entries out when they join the strings.
                        if (null != uploadFiles && uploadFiles.size() > 0) {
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
            case "LAUNCHTYPE_NEW":
                // A new form takes only applyTime from the data; the applicant name comes from the
                // logged-in user, real name first and nickname when that is null.
                applyTime.setTexts(data.get("applyTime").toString());
                if (getUserInfo().getRealname() == null) {
                    name.setTexts(getUserInfo().getNickname());
                } else {
                    name.setTexts(getUserInfo().getRealname());
                }
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (map != null) {
                        // The record's deptId is reduced to integer digits, for example 7.0
                        // becomes "7". The LAUNCHTYPE_DAIBAN code that follows sets deptId again
                        // from the same map.
                        if (null != map.get("deptId") && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(map.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(map.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (null != map.get("deptName")) {
                            deptName.setTexts(map.get("deptName").toString());
                        }
                    }
                }
            // This branch reads applyTime, name, compensationType, startTime, endTime, content,
            // place and daysMap with no null checks, so the record under "procRecord" must contain
            // each of them.
            case "LAUNCHTYPE_DAIBAN":
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (map != null) {
                        if (!TextUtils.isEmpty(map.get("daysMap").toString())) {
                            //动态展示天数
                            show_ll_jiaban.setVisibility(View.VISIBLE);
                            List<String> daTimer1 = new ArrayList<>();
                            Map<String, String> jiaBanLength = Tools.convertStringToMap(map.get("daysMap").toString());
                            for (String key : jiaBanLength.keySet()) {
                                daTimer1.add(key);
                            }
                            Collections.sort(daTimer1);
                            for (int i = 0; i < daTimer1.size(); i++) {
                                initShowJianBan(daTimer1.get(i), jiaBanLength.get(daTimer1.get(i)).toString());
                            }
                        } else {
                            show_ll_jiaban.setVisibility(View.GONE);
                        }
                        applyTime.setTexts(map.get("applyTime").toString());
                        name.setTexts(map.get("name").toString());
                        if (null != map.get("deptId") && !TextUtils.isEmpty(map.get("deptId").toString())) {
                            deptId = (map.get("deptId") instanceof Number) ? new DecimalFormat("0").format(map.get("deptId")) : map.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (null != map.get("deptName")) {
                            deptName.setTexts(map.get("deptName").toString());
                        }
                        getmPresenter().getCompensationName(map.get("compensationType").toString());
                        startTime.setTexts(map.get("startTime").toString());
                        s_startTime = map.get("startTime").toString();
                        endTime.setTexts(map.get("endTime").toString());
                        s_endTime = map.get("endTime").toString();
                        content.setTexts(map.get("content").toString());
                        place.setTexts(map.get("place").toString());
                        overtimeTitle.setTexts(String.valueOf(map.get("overtimeTitle")));
                        if (null != map.get("deptComm")) {
                            deptComm.setTexts(map.get("deptComm").toString());
                        }
                        if (null != map.get("manageLeaderComm")) {
                            manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                        }
                        if (null != map.get("partyDeptComm")) {
                            partyDeptComm.setTexts(map.get("partyDeptComm").toString());
                        }

                        // These entries carry no resource ids, so the joined strings are rebuilt
                        // right away; on re-edit, the loaded files are then sent again with
                        // startProcessInstance.
                        if (map.get("appAttachmentNames") != null && map.get("attachmentSizes") != null && map.get("appAttachmentUrls") != null) {
                            String[] names = map.get("appAttachmentNames").toString().split(",");
                            String[] urls = map.get("appAttachmentUrls").toString().split(",");
                            String[] size = map.get("attachmentSizes").toString().split(",");
                            if (names.length == urls.length) {
                                // 这里是要填充的数据模型集合
                                for (int i = 0; i < names.length; i++) {
                                    UploadFile uf = new UploadFile();
                                    uf.setAttachmentNames(names[i]);
                                    uf.setAttachmentUrls(urls[i]);
                                    uf.setAttachmentSizes(0);
                                    if (!uf.getAttachmentNames().equals("") && !uf.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(uf);
                                    }
                                }
                                if (null != uploadFiles && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();

                                    // Joins in list order, for example URLs a and b become "a,b",
                                    // and sizes become "0,0", since loaded sizes are set to 0.
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() :
                                                (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() :
                                                (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                        attachmentSizes = (i == 0) ? (uploadFiles.get(i).getAttachmentSizes() + "") :
                                                (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
            default:
                break;
        }

        // Each config names a fieldId and a numeric readonly flag. Every matching row gets the
        // flag formatted without a fraction (1.0 becomes "1"), its field id as tag, and the same
        // click routing as the draft loop, so the server decides which rows can be edited.
        if (data.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> configs = (ArrayList<LinkedTreeMap<String, Object>>) data.get("formConfigs");
            if (null != configs) {
                for (int i = 0; i < configs.size(); i++) {
                    for (int a = 0; a < proContainer.getChildCount(); a++) {
                        if (proContainer.getChildAt(a) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(a);
                            if (configs.get(i).get("fieldId").equals(item.getFieldId())) {
                                String s_enable = new DecimalFormat("0").format(configs.get(i).get("readonly"));
                                item.setReadOnly(s_enable);
                                item.setTag(configs.get(i).get("fieldId"));
                                EditText et = item.findViewById(R.id.fieldInfo);
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tag = (String) v.getTag();
                                        if (tag.equals("compensationType")) {
                                            showDialog(et);
                                        } else if (tag.equals("startTime")) {
                                            showStartDateDialog(et, "startTime");
                                        } else if (tag.equals("endTime")) {
                                            showStartDateDialog(et, "endTime");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // Only modes whose form is submitted or saved let the user pick another department.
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
     * Department wheel entries in "name#id" form; showDeptDialog splits them on '#'.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();

    /**
     * Appends without clearing, so each call adds its entries after earlier ones; {departmentName
     * "X", departmentId 12.0} becomes "X#12". In LAUNCHTYPE_NEW the first department is
     * preselected, which needs a non-empty list, and a single department also locks the row and
     * hides its arrow.
     */
    public void setDeptList(List<HashMap<String, Object>> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            sqbmDatas.add(dataList.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(dataList.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (null != sqbmDatas && sqbmDatas.size() == 1) {
                deptName.setTexts(dataList.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(dataList.get(0).get("departmentId"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(dataList.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(dataList.get(0).get("departmentId"))) + "";
            }
        }
    }

    /**
     * Opens a wheel over sqbmDatas. sText is preset to the first entry, so OK without scrolling
     * picks the first department; OK shows the part before '#' and stores the part after it in
     * deptId. With no departments loaded, only the network alert is shown.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);//加载dialog布局view
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView mWv1 = view.findViewById(R.id.wheelview);
            TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText("申请部门");
            sText = "";
            mWv1.setOffset(2);
            mWv1.setItems(sqbmDatas);
            mWv1.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btnOK = view.findViewById(R.id.btn);
            Button btnCancel = view.findViewById(R.id.cancel);
            mWv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    dialog.dismiss();
                }
            });
            //取消按钮
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog is sized to the full device width and height.
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }



    /**
     * Date picker for one side of the range. Only the date wheel is shown; the other wheels are
     * filled but hidden. OK stores the pick in s_startTime or s_endTime, writes it into editText,
     * and, once both dates are set, rebuilds the per-day hours rows.
     */
    private void showStartDateDialog(EditText editText, String type) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_jiaban_date, null);
        DateWheelView wv_date = view.findViewById(R.id.wv_date);
        DateWheelView wv_time = view.findViewById(R.id.wv_time);
        DateWheelView wv_hour = view.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = view.findViewById(R.id.wv_minute);
        DateWheelView wv_second = view.findViewById(R.id.wv_second);

        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.GONE);
        wv_minute.setVisibility(View.GONE);
        wv_second.setVisibility(View.GONE);
        // The index 365 is passed as the wheel's second argument, as with the hidden wheels, which
        // get 0.
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);

        //添加"日期"监听
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("date--->" + item);
            }
        });
        //添加"时间"监听
        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("time--->" + item);
            }
        });
        //添加"小时"监听
        wv_hour.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("hour--->" + item);
            }
        });

        //添加"分钟"监听
        wv_minute.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("minute--->" + item);
            }
        });

        //添加"秒"监听
        wv_second.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("second--->" + item);
            }
        });

        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                if (type.equals("startTime")) {
                    s_startTime = date;
                } else {
                    s_endTime = date;
                }
                editText.setText(date);
                // Both dates set: the range from JTime.days must have at most 30 entries; a
                // 31-entry range hides the section, removes old rows, shows a toast and returns,
                // so getDayMap cannot send hours from an earlier range.
                if (!TextUtils.isEmpty(s_startTime) && !TextUtils.isEmpty(s_endTime)) {
                    show_ll_jiaban.setVisibility(View.VISIBLE);
                    if (JTime.days(s_startTime, s_endTime).size() > 30) {
                        show_ll_jiaban.setVisibility(View.GONE);
                        mLinearLayout.removeAllViews();
                        Toast.makeText(context, "选择的天数不能超过30天", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Rebuilding discards any hours already typed, including hours loaded from a
                    // record.
                    initDayJianGe(s_startTime, s_endTime);
                } else {
                    show_ll_jiaban.setVisibility(View.GONE);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // If a picker is already showing, the new view is dropped and the open one stays;
        // otherwise a new BottomDialog is created each time, and the OK and cancel handlers
        // dismiss whatever bottomDialog holds when they run.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        } else {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        }
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }


    /**
     * Builds the text as it would read after the insertion and accepts it only if it parses as an
     * int in [min, max]. With min 1 and max 24, typing "5" after "2" gives 25 and is rejected with
     * a toast, while "4" gives 24 and is kept. A "0" typed at the start is refused, and text that
     * does not parse is refused with no toast.
     */
    private InputFilter getNumberRangeFilter(final int min, final int max) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (dstart == 0) {
                    if ("0".equals(source.toString())) {
                        return "";
                    }
                }
                try {
                    int input = Integer.parseInt(dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dstart, dest.length()));
                    if (input >= min && input <= max) {
                        return source;
                    } else {
                        Toast.makeText(context, "时长大于0，小于等于24小时", Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {

                }
                return "";
            }
        };
    }

    /**
     * Adds one hours row for a loaded day; quote characters are stripped from the date and the
     * hours, for example "\"3\"" shows as 3. Only drafts can edit the loaded hours.
     */
    public void initShowJianBan(String date, String cText) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_item_view, mLinearLayout, false);
        TextView addTimer = view.findViewById(R.id.show_date);
        addTimer.setText(date.replace("\"", ""));
        EditText inputTimer = view.findViewById(R.id.input_time);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            inputTimer.setEnabled(true);
        } else {
            inputTimer.setEnabled(false);
        }
        inputTimer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputTimer.addTextChangedListener(new OnlyOneEditText(inputTimer).setInputNum(1));
        inputTimer.setText(cText.replace("\"", ""));
        mLinearLayout.addView(view);
    }

    /**
     * Replaces all rows with one empty hours row per entry JTime.days returns for the range,
     * labelled with that entry's text.
     */
    public void initDayJianGe(String s_startTime, String s_endTime) {
        mLinearLayout.removeAllViews();
        List<?> listDays = JTime.days(s_startTime, s_endTime);
        for (int i = 0; i < listDays.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_item_view, mLinearLayout, false);
            TextView addTimer = view.findViewById(R.id.show_date);
            addTimer.setText(listDays.get(i).toString());
            EditText inputTimer = view.findViewById(R.id.input_time);
            inputTimer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputTimer.addTextChangedListener(new OnlyOneEditText(inputTimer).setInputNum(1));
            mLinearLayout.addView(view);
        }
    }

    /**
     * Reused by getDayMap, which clears it on every call.
     */
    Map<String, Object> jiabanMap = new HashMap<String, Object>();

    /**
     * Returns the rows as JSON mapping date text to hours text, for example rows (d1, "2") and
     * (d2, "1.5") give {"d1":"2","d2":"1.5"}, with key order left to the HashMap. It returns null
     * with a toast as soon as a row is empty or holds exactly "0", and null with no toast when
     * there are no rows.
     */
    public String getDayMap() {
        jiabanMap.clear();
        String st = null;
        if (mLinearLayout.getChildCount() > 0) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                TextView date = mLinearLayout.getChildAt(i).findViewById(R.id.show_date);
                EditText time = mLinearLayout.getChildAt(i).findViewById(R.id.input_time);
                if (!TextUtils.isEmpty(time.getText().toString()) && !time.getText().toString().equals("0")) {
                    jiabanMap.put(date.getText().toString(), time.getText().toString());
                } else {
                    if (!TextUtils.isEmpty(time.getText().toString()) && time.getText().toString().equals("0")) {
                        Toast.makeText(context, "输入时长不能为0", Toast.LENGTH_SHORT).show();
                        return null;
                    } else {
                        Toast.makeText(context, "请输入加班时长", Toast.LENGTH_SHORT).show();
                        return null;
                    }
                }
            }
            ObjectMapper mapper = new ObjectMapper();
            try {
                // If serialization fails, st stays null, and startProcessInstance then stops.
                st = mapper.writeValueAsString(jiabanMap);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return st;
    }

    /**
     * Compensation wheel entries in "label#value" form, filled by showCompensationType.
     */
    private ArrayList<String> mDatas = new ArrayList<>();

    /**
     * Replaces the list on each call; an item with label L and value V becomes "L#V", which
     * showDialog and startProcessInstance split on '#'.
     */
    public void showCompensationType(List<HashMap<String, Object>> list) {
        if (null != mDatas) {
            mDatas.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }

    }

    /**
     * Wheel for the compensation type. OK writes the label into the clicked row's input and leaves
     * mText as the full "label#value" entry, whose value part startProcessInstance sends. With no
     * types loaded, only the network alert is shown.
     */
    private void showDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);//加载dialog布局view
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView mWv1 = view.findViewById(R.id.wheelview);
            // Opening the dialog overwrites mText with the first entry, so cancel has to restore
            // the earlier choice from oldText.
            final String oldText = mText;
            mText = "";
            mWv1.setOffset(2);
            mWv1.setItems(mDatas);
            mWv1.setSeletion(0);
            mText = mDatas.get(0);
            Button btnOK = view.findViewById(R.id.btn);
            Button btnCancel = view.findViewById(R.id.cancel);
            TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText("请选择加班补偿方式");
            mWv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(mText.split("#")[0]);
                    dialog.dismiss();
                }

            });
            //取消按钮
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mText = oldText;
                    dialog.dismiss();
                }

            });
            dialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * type 0 submits and first requires compensation type, both dates, reason and title. type
     * 1 saves a draft without these checks. Both paths then need valid day rows.
     */
    public void startProcessInstance(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "7");
        switch (type) {
            case 0:
                // mText is set only by showDialog or setCompensationName, so a type shown in the
                // form but not picked or loaded through these stops the submit here.
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择加班补偿方式");
                    return;
                }
                if (Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入加班事由");
                    return;
                }

                if (Tools.isEmpty(overtimeTitle.getTexts())) {
                    showAlert("请输入加班标题");
                    return;
                }

                // Drafts and re-edits submit against their existing record and send no subType;
                // any other mode sends subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            case 1:
                // Saving as draft skips the field checks above and checkForm below; only an
                // existing draft adds its recordId.
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
        }
        // getDayMap runs once here as a check and once more below for the value; a null result
        // stops both submit and save, after any toast getDayMap showed for a bad row.
        if (TextUtils.isEmpty(getDayMap()))
            return;

        params.put("daysMap", getDayMap());
        // The instance name is a fixed prefix, applyTime and the title joined with '-'.
        params.put("procInsName", "加班" + "-" + applyTime.getTexts() + "-" + overtimeTitle.getTexts());
        params.put("overtimeTitle", overtimeTitle.getTexts());
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        // Sends only the value half of mText, for example "L#3" gives "3"; with no '#', an empty
        // string is sent.
        params.put("compensationType", (Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : ""));
        params.put("startTime", startTime.getTexts());
        params.put("place", place.getTexts());
        params.put("endTime", endTime.getTexts());
        params.put("content", content.getTexts());
        // showFinalFile and the delete handler skip entries with resource ids, so when the first
        // entry has one, the join starts with a comma: skipped a, then b, gives ",b". These three
        // checks remove that single leading comma.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // Every match of AmazonConfig.AMAZON_URL, read as a regular expression by replaceAll, is
        // cut from the URLs before sending.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        params.put("delResIds", delResIds);
        params.put("userName", getUserInfo().getNickname());
        // Save goes straight to the presenter; submit also needs checkForm, which rejects an end
        // date before the start date.
        if (type == 1) {
            getmPresenter().startProcessInstance(params);
        } else if (checkForm()) {
            getmPresenter().startProcessInstance(params);
        }
    }

    /**
     * cText must be "label#value": mText keeps both parts for submitting, and the field shows the
     * label.
     */
    public void setCompensationName(String cText) {
        mText = cText;
        compensationType.setTexts(cText.split("#")[0]);
    }

    /**
     * Shows a department name but clears deptId, so until a department is picked, an empty deptId
     * is submitted.
     */
    public void setDeptName(String name) {
        deptName.setTexts(name);
        deptId = "";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(OverTimeActivity.this, "点击速度过快，请休息一会");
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
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(OverTimeActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                completeTask(1);
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(OverTimeActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                completeTask(2);
                break;
        }
    }

    /**
     * type 1 approves and 2 rejects, sent as "result" and routed to completeTask or
     * rejectProcess. Only comment fields whose input is enabled are sent. If several are enabled,
     * "comment" keeps the last one handled.
     */
    private void completeTask(int type) {
        // result is "1" for approve and "2" for reject, matching the per-field *Result values
        // below.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        params.put("result", type == 1 ? "1" : "2");
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(i);
                // An enabled comment input marks the field the current approver fills; a disabled
                // one is left out of the request.
                if (item.findViewById(R.id.fieldInfo).isEnabled()) {
                    // Suffix for the stored comment: four spaces, the nickname, four spaces, the
                    // current time and CRLF. The plain "comment" key gets the text without it, and
                    // an empty input becomes the default agree or reject wording.
                    String mComment = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                    switch (item.getFieldId()) {
                        case "deptComm":
                            params.put("deptComm", (type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) :
                                    (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()))
                                    + mComment);
                            params.put("comment", (type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) :
                                    (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())));
                            params.put("deptResult", type == 1 ? "1" : "2");
                            params.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "manageLeaderComm":
                            params.put("manageLeaderComm", (type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) :
                                    (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()))
                                    + mComment);
                            params.put("comment", (type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) :
                                    (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())));
                            params.put("manageLeaderResult", type == 1 ? "1" : "2");
                            params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "partyDeptComm":
                            params.put("partyDeptComm", (type == 1 ? (Tools.isEmpty(partyDeptComm.getTexts()) ? "同意" : partyDeptComm.getTexts()) :
                                    (Tools.isEmpty(partyDeptComm.getTexts()) ? "驳回" : partyDeptComm.getTexts())) + mComment);
                            params.put("comment", (type == 1 ? (Tools.isEmpty(partyDeptComm.getTexts()) ? "同意" : partyDeptComm.getTexts()) :
                                    (Tools.isEmpty(partyDeptComm.getTexts()) ? "驳回" : partyDeptComm.getTexts())));
                            params.put("partyDeptResult", type == 1 ? "1" : "2");
                            params.put("partyDeptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                    }
                }
            }
        }
        if (type == 1) {
            getmPresenter().completeTask(params);
        } else {
            getmPresenter().rejectProcess(params);
        }
    }

    /**
     * Shows the message and closes the screen 2000 ms later, giving the user time to read it.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 2000);
    }


    /**
     * One field serves both popups, so neither opens while the other is showing.
     */
    private CommonPopupWindow popupWindow;

    /**
     * Shows the mode's menu buttons: recall and both process views for LAUNCHTYPE_FAQI and
     * LAUNCHTYPE_YIBAN, and save for drafts and new forms; the other buttons keep their layout
     * visibility.
     */
    private void openMorePop() {
        if (null == this.popupWindow || !popupWindow.isShowing()) {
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
        if (null == this.popupWindow || !popupWindow.isShowing()) {
            showPop(R.layout.popup_uploading);
        }
    }

    /**
     * Passing this as listener routes button wiring through getChildView. The y offset is minus
     * the popup height plus the bar's measured height, which lifts the drop-down from below the
     * bottom bar to above it.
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
     * The only extra submit check: the end date must not come before the start date.
     */
    private boolean checkForm() {
        if (!compareDateTime(s_startTime, s_endTime)) {
            showAlert("结束时间必须大于开始时间");
            return false;
        }
        return true;
    }

    /**
     * True when the end date is on or after the start date, so a one-day request with equal dates
     * passes; an unparseable date leaves flag false, which checkForm reports as a bad date order.
     */
    private boolean compareDateTime(String beginTime, String endTime) {
        boolean flag = false;
        try {
            Date bt = sdf.parse(beginTime);
            Date et = sdf.parse(endTime);
            flag = et.getTime() >= bt.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more: {
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(OverTimeActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        // Menu save runs the draft path, which skips the field checks and the
                        // date-order check.
                        startProcessInstance(1);
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("删除");
                    }
                });
                // Recall differs by mode: LAUNCHTYPE_FAQI calls stopProcess with the record and
                // trace ids, LAUNCHTYPE_YIBAN calls callBackProcess with the activity and user ids
                // as well, and any other mode does nothing.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        // Opens the trace page built from procDefId and the "traceId" extra, then
                        // closes the menu.
                        DetailWebViewActivityTwo.launch(OverTimeActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(OverTimeActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
            break;
            case R.layout.popup_uploading: {
                LinearLayout accessoryUploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout picture_uploading = view.findViewById(R.id.picture_uploading);
                LinearLayout pictureTakeUploading = view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The temp fields are reset whether or not permission was granted, so a
                        // later showFinalFile uses only values set by the new result; request
                        // codes 108, 101 and 100 select the branch in onActivityResult.
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");//任意类型、任意后缀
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
                            Intent intentChoosePhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intentChoosePhoto, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                pictureTakeUploading.setOnClickListener(new View.OnClickListener() {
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
            }
            break;
            default:
                break;
        }
    }

    /**
     * The photo goes to a new file in the image folder named by the current time in ms; from
     * Android N on, the camera gets a FileProvider content Uri with write permission instead of a
     * file Uri. tempFile is read back when request 100 returns.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上通过FileProvider提供拍照输出路径
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            Uri uri = Uri.fromFile(tempFile);
            // 指定调用相机拍照后的照片存储的路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Kept across recreation by onSaveInstanceState, so the camera result can still be found.
     */
    private File tempFile;
    /**
     * The same list instance backs mUploadFilesAdapter, so each change must be followed by a
     * notify call for the list on screen to match.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: //isImg
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Uri pathSelectUri = data.getData();
                if (pathSelectUri == null) {
                    return;
                }
                String selectPath = Tools.getPath(context, pathSelectUri);
                tempAttachmentNames = new File(selectPath).getName();
                tempAttachmentSizes = new File(selectPath).length();
                mHandler.sendEmptyMessage(UPLOADING);
                AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", selectPath, url -> {
                    // The callback only builds a Message, so the dialog and list updates happen in
                    // handleMessage on mHandler's thread.
                    Message message = new Message();
                    message.what = UPLOAD_FINISH;
                    message.obj = url;
                    mHandler.sendMessage(message);
                });
                break;
            case 108: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Uri pathSelectUri01 = data.getData();
                if (pathSelectUri01 == null) {
                    return;
                }

                // FileHelper returns null when it cannot resolve the Uri to a path, and the upload
                // is then refused with an alert.
                String path = FileHelper.getFileAbsolutePath(context, pathSelectUri01);
                if (path == null) {
                    showAlert("该机型不支持文件管理器上传");
                    return;
                }
                File file = new File(path);
                tempAttachmentNames = file.getName();
                tempAttachmentSizes = file.length();
                mHandler.sendEmptyMessage(UPLOADING);
                AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, url -> {
                    Message message = new Message();
                    message.what = UPLOAD_FINISH;
                    message.obj = url;
                    mHandler.sendMessage(message);
                });
            }
            break;
            case 100: {
                // Any other result than RESULT_OK (for example a cancelled capture) leaves the
                // photo unuploaded.
                if (resultCode == Activity.RESULT_OK) {
                    Uri url = Uri.fromFile(tempFile);
                    if (url == null) {
                        return;
                    }
                    String path01 = Tools.getPath(context, url);
                    tempAttachmentNames = new File(path01).getName();
                    tempAttachmentSizes = new File(path01).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path01, currentUrl -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = currentUrl;
                        mHandler.sendMessage(message);
                    });
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Appends the just-uploaded file and rebuilds the three joined strings from the entries
     * without resource ids, so loaded attachments are left out and new uploads are sent.
     */
    private void showFinalFile() {
        UploadFile uf = new UploadFile();
        uf.setAttachmentUrls(tempAttachmentUrls);
        uf.setAttachmentNames(tempAttachmentNames);
        uf.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uf);
        if (null != uploadFiles && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() :
                            (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                    attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() :
                            (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                    attachmentSizes = (i == 0) ? (uploadFiles.get(i).getAttachmentSizes() + "") :
                            (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
     * Binds the views and reads LAUNCHTYPE, which initData and every later mode check depend on.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);

        btnAgree = findViewById(R.id.agree);
        btnDisagree = findViewById(R.id.disagree);

        tvTitle.setText("加班申请");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        mLinearLayout = findViewById(R.id.jiaban_day);
        show_ll_jiaban = findViewById(R.id.show_ll_jiaban);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            // Delete is offered only for drafts and new forms. In drafts the button's tag, a
            // resource id, is added to delResIds, "" then 5 then 9 giving "5,9"; the entry is then
            // removed and the joined strings are rebuilt the same way as in showFinalFile.
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds = Tools.isEmpty(delResIds) ? (String) view.getTag() : (delResIds + "," + (String) view.getTag());
                        }
                    }
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();

                    if (null != uploadFiles && uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() :
                                        (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() :
                                        (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                attachmentSizes = (i == 0) ? (uploadFiles.get(i).getAttachmentSizes() + "") :
                                        (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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

        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped attachment's stored URL in the web view screen.
                DetailWebViewActivityTwo.launch(OverTimeActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        compensationType = findViewById(R.id.compensationType);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        place = findViewById(R.id.place);
        overtimeTitle = findViewById(R.id.overtime_title);
        content = findViewById(R.id.content);
        deptComm = findViewById(R.id.deptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        partyDeptComm = findViewById(R.id.partyDeptComm);
    }


    /**
     * Puts launchProcessinstanceId in "procDefId" and launchTaskId in "deploymentId"; initData
     * reads these two extras as different ids depending on launchType.
     */
    public static void launch(Activity self, String launchProcessinstanceId, String launchTaskId, String launchType, String traceId, String actId) {
        Router.newIntent(self)
                .to(OverTimeActivity.class)
                .putString("procDefId", launchProcessinstanceId)
                .putString("deploymentId", launchTaskId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }
}
