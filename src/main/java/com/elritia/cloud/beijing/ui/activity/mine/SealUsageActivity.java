/*
 * An Android screen for a seal-usage request in an approval workflow. The launchType extra picks
 * one of several modes: start a new request, continue a draft, re-edit, view a running or finished
 * one, or approve or reject it as the current handler. initView reads that mode, and initData then
 * asks a fresh SealUsagePresent for the record, the seal types and the user's departments. The
 * public methods initDefautData, setDeptList, showSealType, setSealUsageTypeName and
 * doFinishSuccess are never called in this class; they take the loaded data back into the form.
 * Attachments go from a picker or the camera through onActivityResult and the upload callback to
 * mHandler and showFinalFile, which rebuilds the comma-joined attachment strings that
 * startProcessInstance sends.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.ActionBar;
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
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.mine.SealUsagePresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.FileHelper;
import com.elritia.cloud.beijing.utils.PermissionUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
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
 * Handles clicks on the header and bottom buttons through onClick, and wires popup content through
 * getChildView from CommonPopupWindow.ViewInterface.
 */
public class SealUsageActivity extends BaseActivity<SealUsagePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Message codes handled by mHandler. UPLOADING only shows the loading prompt. UPLOAD_FINISH
     * carries the uploaded path in obj, and an empty string there means the upload failed.
     */
    private static final int UPLOAD_FINISH = 0X01;
    private static final int UPLOADING = 0X03;
    private LinearLayout proContainer;
    /**
     * Form rows of the request. initDefautData fills them with setTexts, and startProcessInstance
     * and completeTask read them back with getTexts.
     */
    private NormalProgressItem applyTime, name, deptName,sealUsageType,sealUsageTitle,sealUsageDesc,deptComm,officeRoomComm,manageLeaderComm;

    /**
     * Bottom bar that is hidden while the soft keyboard is up. showPop also uses it as the anchor
     * that places popups just above it.
     */
    private LinearLayout Goabroad_bottom_layout;

    private CommonPopupWindow popupWindow;
    private TextView tvBack, tvTitle, tvNext, btnAgree, btnDisagree;
    private LinearLayout auditingContainer,askForLeaveUploading, askForLeaveUpMore;


    /**
     * Department choices, each stored as "departmentName#departmentId", for example "Sales#12".
     * showDeptDialog splits each entry on '#' into the shown name and the id.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * sText holds the wheel entry currently picked in the department dialog, and deptId is the
     * department id sent on submit. LAUNCHTYPE is the mode string from the intent, which nearly
     * every method branches on.
     */
    private String sText = "", deptId, procDefId, deploymentId, recordId, LAUNCHTYPE, taskId, actId;
    /**
     * These three strings are comma-joined lists that run in parallel by index. They hold only
     * files that have no server resource id, meaning files uploaded in this session and files of a
     * re-edited record.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Name, size and URL of the single file now being uploaded. onActivityResult sets the name and
     * size, mHandler sets the URL, and showFinalFile turns all three into an UploadFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Day-precision pattern used only by compareDateTime, so times of day are never compared.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Progress prompt for uploads. It is also passed to uploadOaFile.
     */
    private PromptDialog dialog;
    private UploadFilesAdapter mUploadFilesAdapter;

    private RecyclerView rvUploadFiles;
    private TextView uploadFileTitle;
    /**
     * Backing list shared by reference with mUploadFilesAdapter. Every change here must be
     * followed by a notify call on the adapter before the list on screen reflects it.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Comma-joined resource ids of server-side attachments the user removed while in draft mode.
     * It is sent as delResIds on save or submit.
     */
    private String delResIds = "";
    /**
     * Target file for the camera shot. The activity can be recreated while the camera app is in
     * front, so the path is saved with the instance state and restored in initData.
     */
    private File tempFile;

    /**
     * Keeps the pending camera file path across recreation, so that request code 100 in
     * onActivityResult can still find the photo.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // Restores the camera file before anything else, because a result for request 100 may
        // arrive right after recreation.
        if (bundle != null && bundle.getString("tempFile") != null) {
            tempFile = new File(bundle.getString("tempFile"));
        }
        // Must run before the switch below, because initView is what reads LAUNCHTYPE from the
        // intent. The launchType extra must therefore always be present: initView calls equals on
        // it, and a switch on a null String throws.
        initView();
        // Hides the bottom bar while the keyboard is showing, so the bar does not ride up above
        // the keyboard, and shows it again when the keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopupShowing, int keyboardHeight) {
                if (isPopupShowing) {
                    Goabroad_bottom_layout.setVisibility(View.GONE);
                } else {
                    Goabroad_bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        }).init();
        // Base request map. Every case adds its own ids, and some cases do not send the map at all
        // when they use the record id alone.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUserInfo().getId()));
        // Each mode reads its ids from the same intent extras, but their meaning differs by mode.
        // Each mode also sets which of the upload, more, agree, disagree and submit controls are
        // visible before any data arrives.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN":
                //代办
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "15");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                // A task handler cannot attach files or open the more menu; only agree and
                // disagree are shown.
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_FAQI":
                //查询正在运行的流程的信息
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
            case "LAUNCHTYPE_NEW":
                //新流程
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "15");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                //重新编辑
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
            case "LAUNCHTYPE_CAOGAOXIANG": //草稿箱
                // A draft loads like a running record but keeps the submit button visible, so it
                // can be submitted or saved again.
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
            case "LAUNCHTYPE_ALL":
                // View-only mode that goes further than the others: the whole bottom bar is
                // hidden, along with the more button and the approver buttons.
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
            default:
                break;
        }
        //获取印章类型选项
        getmPresenter().getSealTypeName();
        //获取当前用户的权限部门，用于申请部门选择
        getmPresenter().getDeptInfo(getUserInfo().getId()+"");
    }

    /**
     * Binds the views, sets the title and the submit label, and attaches the attachment list
     * adapter. The delete handler for attachments is installed only in draft and new modes, so no
     * other mode can remove files.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = (TextView) findViewById(R.id.agree);
        btnDisagree = (TextView) findViewById(R.id.disagree);
        tvTitle.setText("印章使用");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        uploadFileTitle = (TextView) findViewById(R.id.uploadFileTitle);
        Goabroad_bottom_layout = (LinearLayout) findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on uploadFiles itself, so adding to or removing from that list
        // changes what the adapter shows.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            // The child-click listener is the delete action on an attachment row; position indexes
            // straight into uploadFiles.
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The clicked child's tag holds the file's server resource id, if it has one.
                    // Only drafts record it, so the server can drop the stored file. Example:
                    // delResIds "" with tag "7" gives "7", and a later tag "9" gives "7,9".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                        delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                    }
                    // After a removal the strings are rebuilt from scratch, so they always match
                    // the remaining files. Files with a resource id are left out because the
                    // server already holds them.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        //重新拼接新上传的附件
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        for (int i1 = 0; i1 < uploadFiles.size(); i1++) {
                            if (Tools.isEmpty(uploadFiles.get(i1).getAttachmentResIds())) {
                                // A skipped first file leaves the string empty, so the next kept
                                // file is appended with a leading comma. Example: files A (res id
                                // 5), B and C give "" then ",B" then ",B,C". startProcessInstance
                                // strips that single leading comma.
                                attachmentUrls = i1 == 0 ? uploadFiles.get(i1).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i1).getAttachmentUrls());
                                attachmentNames = i1 == 0 ? uploadFiles.get(i1).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i1).getAttachmentNames());
                                attachmentSizes = i1 == 0 ? uploadFiles.get(i1).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i1).getAttachmentSizes());
                            }
                        }
                    } else {
                        // No files remain, so the list and its title are hidden and all three
                        // strings are cleared.
                        rvUploadFiles.setVisibility(View.GONE);
                        uploadFileTitle.setVisibility(View.GONE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                    }
                }
            });
        }
        // Tapping an attachment opens its URL in the web view screen. This works in every mode,
        // unlike delete.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(SealUsageActivity.this, uploadFiles.get(position).getAttachmentUrls());

            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        // Form rows are looked up here. initDefautData also reaches them by walking the children
        // of proContainer and matching each row's field id.
        proContainer = (LinearLayout) findViewById(R.id.proContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        sealUsageType = (NormalProgressItem) findViewById(R.id.sealUsageType);
        sealUsageTitle = (NormalProgressItem) findViewById(R.id.sealUsageTitle);
        sealUsageDesc = (NormalProgressItem) findViewById(R.id.sealUsageDesc);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        officeRoomComm = (NormalProgressItem) findViewById(R.id.officeRoomComm);
    }

    /**
     * Starts this screen with five string extras. What procDefId and deploymentId stand for
     * depends on launchType; in the DAIBAN mode they carry the task id and the record id.
     */
    public static void launch(final Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(SealUsageActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Builds a new SealUsagePresent bound to this activity on every call. Each request in this
     * class therefore goes through its own presenter instance.
     */
    @Override
    public SealUsagePresent getmPresenter() {
        return new SealUsagePresent(this);
    }

    public void initDefautData(HashMap<String, Object> map) {
        // editType "new" hides only the audit area, and "check" also hides submit. Any other
        // value, or none, leaves the visibility set in initData.
        if (map.get("editType") != null) {
            String editType = map.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
        // The cases fall through on purpose. FAQI, ALL and YIBAN hide the upload row and then run
        // the CAOGAOXIANG body, which fills the fields from the top level of the map. Its
        // draft-only part is guarded by the equals check below.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                askForLeaveUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG":  //草稿箱
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // In a draft, every form row from child index 5 onward that is not one of the
                    // listed opinion fields gets setReadOnly("0"); rows before index 5 are left as
                    // they are. Each row is tagged with its field id so the click listener can
                    // tell rows apart.
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!item.getFieldId().equals("deptComm") &&
                                    !item.getFieldId().equals("jjComm") &&
                                    !item.getFieldId().equals("officeComm") &&
                                    !item.getFieldId().equals("hrComm") &&
                                    !item.getFieldId().equals("manageLeaderComm") &&
                                    !item.getFieldId().equals("partyDeptComm") &&
                                    !item.getFieldId().equals("chiefLeaderComm") &&
                                    !item.getFieldId().equals("hrLeaderComm") &&
                                    !item.getFieldId().equals("managerHrLeaderComm") &&
                                    !item.getFieldId().equals("managerChiefLeaderComm")) {
                                item.setReadOnly("0");
                            }
                            EditText et = (EditText) item.findViewById(R.id.fieldInfo);
                            item.setTag(item.getFieldId());
                            // Only the sealUsageType row reacts to a click, by opening the seal
                            // type picker that writes into its EditText.
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (((String) v.getTag()).equals("sealUsageType")) {
                                        showSealUsageTypeDialog(et);
                                    }
                                }
                            });
                        }
                    }
                }
                if (map.get("applyTime") != null) {
                    applyTime.setTexts(map.get("applyTime").toString());
                }
                if (map.get("deptId") != null) {
                    // Gson maps hold JSON numbers as Double, so a numeric id is formatted with
                    // DecimalFormat("0"). For example, 12.0 becomes "12" rather than "12.0"; a
                    // String value is used as it is.
                    deptId = map.get("deptId") instanceof Number ? new DecimalFormat("0").format(map.get("deptId")) : map.get("deptId").toString();
                }
                if (map.get("name") != null) {
                    name.setTexts(map.get("name").toString());
                }
                if (map.get("deptName") != null) {
                    deptName.setTexts(map.get("deptName").toString());
                }
                if (map.get("sealUsageType") != null) {
                    // The record stores only the seal type value. The presenter looks up its
                    // label, which comes back through setSealUsageTypeName and also sets mText.
                    getmPresenter().getSealUsageTpyeName(map.get("sealUsageType").toString());
                }
                if (map.get("sealUsageTitle") != null) {
                    sealUsageTitle.setTexts(map.get("sealUsageTitle").toString());
                }
                if (map.get("sealUsageDesc") != null) {
                    sealUsageDesc.setTexts(map.get("sealUsageDesc").toString());
                }
                if (map.get("deptComm") != null) {
                    deptComm.setTexts(map.get("deptComm").toString());
                }
                if (map.get("officeRoomComm") != null) {
                    officeRoomComm.setTexts(map.get("officeRoomComm").toString());
                }
                if (map.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(map.get("manageLeaderComm").toString());
                }
                //添加附件
                if (map.get("appAttachmentNames") != null && map.get("attachmentSizes") != null && map.get("appAttachmentUrls") != null) {
                    String[] appAttachmentNames = map.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = map.get("appAttachmentUrls").toString().split(",");
                    map.get("attachmentSizes").toString().split(",");
                    String[] attachmentResIds = map.get("attachmentResIds").toString().split(",");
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
                        //更新UI:
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            // These files carry resource ids, so the attachment strings are not
                            // rebuilt here and they stay out of what is sent.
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
                // applyTime is read without a null check in new mode, and the applicant name falls
                // back to the nickname when realname is null.
                applyTime.setTexts(map.get("applyTime").toString());
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Re-edit sets deptId and deptName from procRecord, then falls through into the
                // DAIBAN body to fill the other fields. That body skips deptId for this mode, so
                // the value set here is kept.
                if (map.get("procRecord") != null) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) map.get("procRecord");
                    if (treeMap != null) {
                        // Both the Double-to-text step and parseInt turn a value like 12.0 into
                        // "12".
                        if (treeMap.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(treeMap.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(treeMap.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (treeMap.get("deptName") != null) {
                            deptName.setTexts(treeMap.get("deptName").toString());
                        }
                    }
                }
            case "LAUNCHTYPE_DAIBAN":
                // Fills the form from the nested procRecord map. applyTime, name and sealUsageDesc
                // are dereferenced without null checks, so the record must contain them.
                if (map.get("procRecord") != null) {
                    LinkedTreeMap treeMap = (LinkedTreeMap) map.get("procRecord");
                    if (treeMap != null) {
                        applyTime.setTexts(treeMap.get("applyTime").toString());
                        name.setTexts(treeMap.get("name").toString());
                        if (!LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") && treeMap.get("deptId") != null && !TextUtils.isEmpty(treeMap.get("deptId").toString())) {
                            deptId = treeMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(treeMap.get("deptId")) : treeMap.get("deptId").toString();
                        } else if (!LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                            deptId = "";
                        }
                        if (treeMap.get("deptName") != null) {
                            deptName.setTexts(treeMap.get("deptName").toString());
                        }
                        if (treeMap.get("sealUsageType") != null) {
                            getmPresenter().getSealUsageTpyeName(treeMap.get("sealUsageType").toString());
                        }
                        sealUsageDesc.setTexts(treeMap.get("sealUsageDesc").toString());
                        if (treeMap.containsKey("sealUsageTitle") && treeMap.get("sealUsageTitle")!=null) {
                            sealUsageTitle.setTexts(treeMap.get("sealUsageTitle").toString());
                        }
                        // A missing opinion is shown as an empty string rather than left at the
                        // previous text.
                        deptComm.setTexts(treeMap.get("deptComm") == null ? "" : treeMap.get("deptComm").toString());
                        officeRoomComm.setTexts(treeMap.get("officeRoomComm") == null ? "" : treeMap.get("officeRoomComm").toString());
                        manageLeaderComm.setTexts(treeMap.get("manageLeaderComm") == null ? "" : treeMap.get("manageLeaderComm").toString());
                        //添加附件
                        if (treeMap.get("appAttachmentNames") != null && treeMap.get("attachmentSizes") != null && treeMap.get("appAttachmentUrls") != null) {
                            String[] appAttachmentNames = treeMap.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = treeMap.get("appAttachmentUrls").toString().split(",");
                            treeMap.get("attachmentSizes").toString().split(",");
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int i = 0; i < appAttachmentNames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[i]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                                    uploadFile.setAttachmentSizes(0);
                                    if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(uploadFile);
                                    }
                                }
                                //更新UI:
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        // The first file starts each string and later files add
                                        // ",value". For example, URLs u1 and u2 give "u1,u2" and
                                        // sizes give "0,0".
                                        attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                                        attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                                        attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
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
        // Applies per-field settings from formConfigs. Each config is matched against every row by
        // field id, and its readonly number is formatted with DecimalFormat("0") (1.0 becomes "1")
        // before setReadOnly. Each matched row gets the same tag and seal-type click handling as
        // draft rows.
        if (map.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap> formConfigs = (ArrayList<LinkedTreeMap>) map.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int i1 = 0; i1 < proContainer.getChildCount(); i1++) {
                        if (proContainer.getChildAt(i1) instanceof NormalProgressItem) {
                            NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(i1);
                            if (formConfigs.get(i).get("fieldId").equals(item.getFieldId())) {
                                item.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                item.setTag(formConfigs.get(i).get("fieldId"));
                                EditText et = (EditText) item.findViewById(R.id.fieldInfo);
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (((String) v.getTag()).equals("sealUsageType")) {
                                            showSealUsageTypeDialog(et);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        /**
         * 可编辑的流程允许选择申请部门
         */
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
     * Appends "name#id" entries to sqbmDatas, with ids formatted like 12.0 to "12". In new mode
     * the first department is preselected, which requires a non-empty list. With exactly one
     * department the row is locked and its arrow hidden, so the choice cannot change.
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            sqbmDatas.add(list.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new java.text.DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new java.text.DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
            }
        }
    }

    private void showDeptDialog(NormalProgressItem tvView) {
        // With no departments loaded, the picker is not shown and an alert appears instead.
        if (sqbmDatas.size() > 0) {
            final View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView mTitle = (TextView) view.findViewById(R.id.title);
            mTitle.setText("申请部门");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            // The wheel starts on entry 0 and sText is preset to it, so pressing OK without
            // scrolling picks the first department.
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btnOk = (Button) view.findViewById(R.id.btn);
            Button btnCancel = (Button) view.findViewById(R.id.cancel);
            //2.设置监听
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen entry is split on '#'. For example, "Sales#12" shows "Sales" and
                    // sets deptId to "12". Cancel leaves both unchanged.
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });
            //设置监听
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            // The dialog content is sized to the full device width and height.
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));//设置内容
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
     * Seal type choices stored as "label#value". s_sealType is compared against raw values in
     * showSealType.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private String s_sealType = "";

    //选择印章类型
    private void showSealUsageTypeDialog(TextView tvView) {
        // Works like the department picker but writes into mText. Opening the dialog overwrites
        // mText with the first entry, so oldText is captured first and Cancel restores it.
        // Example: mText "Round#3", opening sets "First#1", and Cancel puts back "Round#3".
        if (mDatas.size() > 0) {
            final View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView mTitle = (TextView) view.findViewById(R.id.title);
            mTitle.setText("请选择印章类型");
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            final String oldText = mText;
            mText = "";
            wheelView.setOffset(2);
            wheelView.setItems(mDatas);
            wheelView.setSeletion(0);
            mText = mDatas.get(0);
            Button btnOk = (Button) view.findViewById(R.id.btn);
            Button btnCancel = (Button) view.findViewById(R.id.cancel);
            //2.设置监听
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the label goes into the row. mText keeps the full "label#value", from
                    // which startProcessInstance takes the value.
                    tvView.setText(mText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            //设置监听
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mText = oldText;
                    loadingDialog.dismiss();

                }
            });
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));//设置内容
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    //flag 0 提交 1保存
    public void startProcessInstance(int flag) {
        // Collects every form value into one map for the presenter. flag 0 validates and submits;
        // flag 1 saves without validation. In both cases a draft sends its recordId so the
        // existing record is updated.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUserInfo().getId()));
        map.put("procDefId", procDefId);
        map.put("procInsType", "15");
        switch (flag) {
            case 0:
                //判断控件内容不为空
               if(Tools.isEmpty(sealUsageDesc.getTexts())){
                   showAlert("请输入印章使用说明");
                   return;
               }
               if(Tools.isEmpty(mText)){
                   showAlert("请选择印章");
                   return;
               }
                if(Tools.isEmpty(sealUsageTitle.getTexts())){
                    showAlert("请输入印章标题");
                    return;
                }
                //提交
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                        map.put("recordId", recordId);
                    } else {
                        map.put("subType", "submit");
                    }
                }
                break;
            case 1:
                //保存 草稿箱传值recordId
                map.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                }
                break;
        }
        // Instance name is "印章-" followed by the apply time and the title, for example
        // "印章-T-Title" when the apply time text is T.
        map.put("procInsName", "印章-" + applyTime.getTexts() + "-" + sealUsageTitle.getTexts());
        map.put("applyTime", applyTime.getTexts());
        map.put("name", name.getTexts());
        map.put("deptId", deptId);
        map.put("deptName", deptName.getTexts());
        // Sends the value part of mText. For example, "Round#3" sends "3"; an empty mText, or one
        // without '#', sends "".
        map.put("sealUsageType", Tools.notEmpty(mText)&& mText.contains("#")?mText.split("#")[1]:"");
        map.put("sealUsageTitle", sealUsageTitle.getTexts());
        map.put("sealUsageDesc", sealUsageDesc.getTexts());
        map.put("deptComm", deptComm.getTexts());
        map.put("officeRoomComm", officeRoomComm.getTexts());
        map.put("manageLeaderComm", manageLeaderComm.getTexts());
        //去掉开头多余的逗号，并去掉所有的亚马逊前缀
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // The URL list is sent with the AmazonConfig.AMAZON_URL prefix removed. Names and sizes
        // are sent as they are.
        map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        map.put("attachmentNames", attachmentNames);
        map.put("attachmentSizes", attachmentSizes);
        //草稿箱中删除的附件
        map.put("delResIds", delResIds);
        map.put("userName", getUserInfo().getNickname());
        // Both branches make the same call; save and submit differ only in the subType and
        // recordId entries set above.
        if (flag == 1) {
            //调用保存接口
            getmPresenter().startProcessInstance(map);
        } else {
            //调用提交申请接口
            getmPresenter().startProcessInstance(map);
        }
    }

    public void setDeptName(String name) {
        // Setting a name this way clears deptId, so a later submit sends the name with an empty
        // department id.
        deptName.setTexts(name);
        deptId = "";
    }

    @Override
    public void onClick(View view) {
        // Submit, agree and disagree are each guarded by Tools.isFastClick, so a quick repeat tap
        // shows a toast instead of sending a duplicate request.
        switch (view.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(SealUsageActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                startProcessInstance(0);
                break;
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(SealUsageActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                completeTask(1);
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(SealUsageActivity.this, "点击速度过快，请休息一会");
                    return;
                }
                completeTask(2);
                break;
            case R.id.ask_for_leave_uploading: //上传
                openUploadingPop();
                break;
            case R.id.ask_for_leave_more://更多
                openMorePop();
                break;
        }
    }

    private void completeTask(int flag) {
        //1代表同意 2代表不同意
        HashMap<String, String> map = new HashMap<>();
        // result "1" with comment "同意" means agree, and "2" with "驳回" means reject. Below, the
        // opinion row that is currently enabled may replace the comment with its own text.
        map.put("userId", String.valueOf(getUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        map.put("result", flag == 1 ? "1" : "2");
        map.put("comment", flag == 1 ? "同意" : "驳回");
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem item = (NormalProgressItem) proContainer.getChildAt(i);
                // A row counts as the handler's own opinion field when its fieldInfo input is
                // enabled. Only the three opinion field ids listed below add entries; any other
                // enabled row is only logged.
                if (item.findViewById(R.id.fieldInfo).isEnabled()) {
                    XLog.e("谁可以编辑?-------->" + item.getFieldId());
                    // Signature suffix: four spaces, the nickname, four spaces, the current time,
                    // then CRLF. It is appended to the opinion text, for example "驳回    nick
                    // time\r\n".
                    String comment = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                    switch (item.getFieldId()) {
                        //领导意见
                        case "manageLeaderComm":
                            // An empty opinion falls back to "同意" or "驳回" to match the flag. The
                            // stored opinion gets the signature, while "comment" holds the bare
                            // text. If several opinion rows are enabled, the last one in container
                            // order sets "comment".
                            map.put("manageLeaderComm", (flag == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())) + comment);
                            map.put("comment", flag == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts()));
                            map.put("manageLeaderResult", flag == 1 ? "1" : "2");
                            map.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        //办公室意见
                        case "officeRoomComm":
                            map.put("officeRoomComm", (flag == 1 ? (Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts()) : (Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts())) + comment);
                            map.put("comment", flag == 1 ? (Tools.isEmpty(officeRoomComm.getTexts()) ? "同意" : officeRoomComm.getTexts()) : (Tools.isEmpty(officeRoomComm.getTexts()) ? "驳回" : officeRoomComm.getTexts()));
                            map.put("officeRoomResult", flag == 1 ? "1" : "2");
                            map.put("officeRoomSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "deptComm"://部门意见
                            map.put("deptComm", (flag == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())) + comment);
                            map.put("comment", flag == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts()));
                            map.put("deptResult", flag == 1 ? "1" : "2");
                            map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                    }
                }
            }
        }
        // Agree completes the task; any other flag goes to rejectProcess. Both use the same map.
        if (flag == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }

    public void showSealType(List<HashMap<String, Object>> m) {
        // Appends "label#value" entries to mDatas. The check against s_sealType uses String.equals
        // on the raw map value, so it matches only when that value is a String with the same text.
        for (int i = 0; i < m.size(); i++) {
            mDatas.add(m.get(i).get("label").toString() + "#" + m.get(i).get("value").toString());
            if(Tools.notEmpty(s_sealType)) {
                if (s_sealType.equals(m.get(i).get("value"))) {
                    sealUsageType.setTexts(m.get(i).get("label").toString());
                }
            }
        }
    }

    /**
     * Selected seal type as "label#value". It is set by the picker or setSealUsageTypeName, and
     * submit requires it to be non-empty.
     */
    private String mText = "";
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it; this
     * activity is constructed on the main thread. Upload callbacks send messages here so the
     * prompt and the list are updated on that thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // uploadOaFile reports failure as an empty path, which leaves the temp fields
                    // unused. A non-empty path becomes the new row's URL.
                    if ("".equals(url)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = url;
                        //更新UI：
                        showFinalFile();
                    }
                    break;
                case UPLOADING:
                    dialog.showLoading("上传中");
                    break;
            }
        }
    };

    public void setSealUsageTypeName(String sealUsageType) {
        // Expects "label#value". Only the label is shown, while mText keeps the whole string for
        // the value sent on submit.
        mText = sealUsageType;
        this.sealUsageType.setTexts(mText.split("#")[0]);

    }

    //提示后延迟关闭页面
    public void doFinishSuccess(String msg) {
        // Shows the message, then finishes after 2000 ms so the user can read it.
        showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private void openMorePop() {
        // A popup already showing blocks a second one, for this menu and for the upload menu.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);
        // Mode decides the extra buttons. Started and handled records get trace, view and recall;
        // drafts and new requests get save. Other modes get the popup_more layout with no buttons
        // made visible here.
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
     * Builds a full-width popup whose buttons are wired in getChildView, then shifts it up by its
     * own height plus the bar's height. For example, a 300 px popup over a 120 px bar is offset by
     * -420, so its bottom edge sits on the bar's top edge.
     */
    private void showPop(int layout) {
        popupWindow = new CommonPopupWindow.Builder(SealUsageActivity.this)
                .setView(layout)
                .setWidthAndHeight(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(SealUsageActivity.this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -  (popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    /**
     * Parses both strings as days and returns true only when endTime is strictly later. Equal
     * days, or any string that fails to parse, give false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        try {
            // 将字符串形式的时间转化为Date类型的时间
            Date addBackDate = sdf.parse(endTime);
            Date workDate = sdf.parse(startTime);
            //endTime 晚于 startTime 时返回 true
            return addBackDate.getTime() > workDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Receives a popup's content view and its layout id, and wires that popup's buttons.
        switch (layoutResId) {
            case R.layout.popup_uploading://上传
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each upload option checks permission with its own request number, then
                        // starts its picker with request code 108, 101 or 100, which
                        // onActivityResult matches. The temp fields are cleared and the popup is
                        // dismissed whether or not permission was granted.
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                            getAlbum.setType("*/*");
                            getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(getAlbum, "请选择文件"), 108);
                        }

                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null)
                            popupWindow.dismiss();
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
                        if (popupWindow != null)
                            popupWindow.dismiss();
                    }
                });
                break;
            case R.layout.popup_more://更多
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(SealUsageActivity.this, "点击速度过快，请休息一会");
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
                        // Recall depends on mode. A started record is stopped through stopProcess;
                        // a handled one is called back through callBackProcess with activityId and
                        // userId. Both send the traceId extra as procInsId.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            //撤回 结束进程
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(map);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            //执行唤回接口
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("activityId", actId);
                            map.put("userId", String.valueOf(getUserInfo().getId()));
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(map);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the trace page built from procDefId and traceId, then closes the
                        // menu.
                        DetailWebViewActivityTwo.launch(SealUsageActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete and send buttons only show an alert with their label.
                        showAlert("发送");
                    }
                });
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskExecutionActivity.launch(SealUsageActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    //开启相机拍照
    private void openCamera() {
        File file = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        tempFile = file;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing" + ".fileProvider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code works out a local path, records its name and size, shows the loading
        // prompt and starts an upload. The upload callback posts UPLOAD_FINISH with the returned
        // path. A canceled picker does nothing.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // tempFile comes from openCamera or, after recreation, from the restored
                    // instance state.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String pString = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(pString).getName();
                    tempAttachmentSizes = new File(pString).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery uploads use the key "userId_timestamp.jpg", which keeps
                    // keys unique per upload. File picker uploads below use the file's own name
                    // instead.
                    AmazonUtil.getInstance().uploadOaFile(dialog,
                            getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg",
                            pString,
                            path -> {
                                Message m = new Message();
                                m.what = UPLOAD_FINISH;
                                m.obj = path;
                                mHandler.sendMessage(m);
                            }
                    );
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String pString = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(pString).getName();
                    tempAttachmentSizes = new File(pString).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", pString, path -> {
                        Message m = new Message();
                        m.what = UPLOAD_FINISH;
                        m.obj = path;
                        mHandler.sendMessage(m);
                    });
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // A picker URI that cannot be turned into a file path ends with an alert and
                    // no upload.
                    String pString = FileHelper.getFileAbsolutePath(context, uri);
                    if (pString == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(pString).getName();
                    tempAttachmentSizes = new File(pString).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    //开始上传到亚马逊
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, pString, path -> {
                        Message m = new Message();
                        m.what = UPLOAD_FINISH;
                        m.obj = path;
                        mHandler.sendMessage(m);
                    });
                }
                break;
        }
    }

    private void showFinalFile() {
        // Adds the just-uploaded file without a resource id, so the rebuild below always includes
        // it. Example: an earlier upload u1 plus a new u2 gives URLs "u1,u2" and names and sizes
        // in the same order.
        UploadFile uploadFile = new UploadFile();
        uploadFile.setAttachmentUrls(tempAttachmentUrls);
        uploadFile.setAttachmentNames(tempAttachmentNames);
        uploadFile.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadFile);
        if (uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            //重新拼接新上传的附件
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : (attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls());
                    attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : (attachmentNames + "," + uploadFiles.get(i).getAttachmentNames());
                    attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : (attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes());
                }
            }
        } else {
            rvUploadFiles.setVisibility(View.GONE);
            uploadFileTitle.setVisibility(View.GONE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
        }
        // notifyDatas refreshes the adapter, which shares the uploadFiles list.
        mUploadFilesAdapter.notifyDatas();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_seal_usage;
    }

}
