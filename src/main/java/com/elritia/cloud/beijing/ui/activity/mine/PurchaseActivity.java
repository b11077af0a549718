/*
 * Android screen for a purchase-request workflow form that creates, edits, views, submits, saves
 * and approves one process record, with behaviour chosen by the "launchType" intent extra.
 * initView reads that extra into LAUNCHTYPE, so it must run before the switch in initData, which
 * picks the presenter call that loads the form; the presenter answers through initDefautData,
 * setDeptList, setDeptName, doFinishSuccess and showAlert. Attachments go from a picker or the
 * camera through onActivityResult to an upload whose callback posts to mHandler, and showFinalFile
 * then rebuilds the comma-joined attachment strings that startProcessInstance sends. completeTask
 * builds approval parameters from nodeId, which initDefautData sets from the server's formConfigs,
 * and from selectedUsersId, which comes back from the user picker.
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
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.mine.PurchasePresent;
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

public class PurchaseActivity extends BaseActivity<PurchasePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Launch mode read from the "launchType" extra in initView and compared in every mode switch
     * below; if the extra is missing it stays null and the first equals call in initView throws.
     */
    private String LAUNCHTYPE;
    private TextView tvTitle, uploadFileTitle;
    private TextView tvBack;
    private TextView tvNext;
    private CommonPopupWindow popupWindow;
    private TextView btnAgree;
    private TextView btnDisagree;
    private LinearLayout auditingContainer;
    private LinearLayout proContainer, Goabroad_bottom_layout;
    private LinearLayout askForLeaveUploading, askForLeaveUpMore;
    /**
     * Activity id from the "actId" extra, sent as "activityId" when a handled process is called
     * back from the more-actions popup.
     */
    private String actId = "";
    /**
     * Workflow node of the current task, taken from formConfigs in initDefautData; it selects the
     * branch in completeTask, and while it is still empty no node branch matches.
     */
    private String nodeId = "";
    /**
     * In the to-do mode, taskId is read from the "procDefId" extra and recordId from the
     * "deploymentId" extra, so these names do not match their extras in every mode.
     */
    private String procDefId, deploymentId, recordId, taskId, deptId;
    private RecyclerView rvUploadFiles;
    /**
     * Form rows bound in initView; each is filled from server data and read back through getTexts
     * when the request is built.
     */
    private NormalProgressItem applyTime,deptName, name, purchaseTitle, purchaseRequestDesc, deptComm, financeDeptComm, manageLeaderComm, centralLeaderComm, financeManageLeaderComm, userNames, comment;
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Comma-joined lists of attachments that have not been saved yet, kept index-aligned with
     * attachmentNames and attachmentSizes; they are rebuilt from uploadFiles after each upload or
     * removal and sent by startProcessInstance.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";
    /**
     * Name, size and URL of the one file currently being uploaded; a picker tap resets them,
     * onActivityResult sets the name and size, and mHandler sets the URL once the upload finishes.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0L;
    /**
     * Message codes for mHandler: UPLOAD_FINISH carries the uploaded URL in obj, and UPLOADING
     * only shows the loading prompt.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;

    /**
     * Camera output file; it is saved in onSaveInstanceState and restored in initData, so the path
     * is still known if the activity is recreated while the camera app is open.
     */
    private File tempFile;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Backing list of the attachment RecyclerView; the adapter is built on this same list, so
     * every change here must be followed by a notify call.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    private BottomDialog bottomDialog;
    private PromptDialog dialog;
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Department choices as "name#id" strings; setDeptList appends to this list and showDeptDialog
     * splits each entry on '#'.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Entry currently selected in the department wheel; showDeptDialog sets it to the first entry
     * before showing the wheel, so confirming without scrolling picks that first entry.
     */
    private String sText = "";
    private String oText = "";
    /**
     * Comma-free opaque id string returned by the user picker under key "users_id"; usertask3
     * (with the audit panel shown) and usertask5 refuse to complete while it is empty.
     */
    private String selectedUsersId = "";
    /**
     * View tags of draft items deleted from the list, comma-separated, sent on submit or save.
     */
    private String delResIds = "";
    /**
     * Restores the camera file, binds the views, then loads the form in the way the launch type
     * needs; every load request starts from a map holding the current userId.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the camera path is restored; the rest of the form is reloaded from the server by
        // the switch below.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must come before the switch because it assigns LAUNCHTYPE and all the views the switch
        // toggles.
        initView();
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override//软键盘的监听
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                // Hides the bottom action bar while the soft keyboard is up and shows it again
                // when the keyboard closes.
                if (isPopup){
                    Goabroad_bottom_layout.setVisibility(View.GONE);
                }else {
                    Goabroad_bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        }).init();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUserInfo().getId()));

        switch (LAUNCHTYPE) {
            // To-do task: loads the task form and shows agree/disagree instead of the upload and
            // more-actions buttons.
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "11");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            // Read-only view of any record: the record is loaded by id, and the bottom bar, the
            // approval buttons, the audit panel and the submit button are all hidden.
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
            // Started and handled records share one path: load by id and keep the upload and
            // more-actions buttons, while approval, audit and submit are hidden.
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
            // Editing again after a rejection: the editable form is fetched with the record id
            // under the key "recordId", unlike the "id" key used by getProcRecordData.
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
            // Draft: loads the saved record by id; submit stays visible so the draft can be sent,
            // and the audit panel is hidden.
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
            // New request: the presenter is asked to start a form for this process definition,
            // with the deployment id taken from its own extra.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "11");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
        }
        // The department list is requested in every mode; its result arrives later in setDeptList
        // and feeds the department picker.
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");
    }

    /**
     * Keeps the camera output path across recreation; initData reads it back under the same
     * "tempFile" key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }
    /**
     * Turns the department list into "name#id" picker entries and, for a new request only,
     * pre-fills the first department. An id of 12.0 is formatted with DecimalFormat("0") to "12",
     * so the entry for department "Finance" becomes "Finance#12". With exactly one department the
     * row is also locked and loses its arrow, because there is nothing else to choose.
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        for(int i=0;i<list.size();i++){
            sqbmDatas.add(list.get(i).get("departmentName").toString()+"#"+Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId"))));
        }
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)){
            if (sqbmDatas != null && (sqbmDatas.size() == 1)){
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId=Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")))+"";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            }else if (!list.isEmpty()) {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId=Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")))+"";
            }
        }
    }
    /**
     * Binds all views and wires the click handlers. It also reads LAUNCHTYPE, which decides
     * whether attachments can be removed.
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
        tvTitle.setText("采购申请");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        Goabroad_bottom_layout = (LinearLayout) findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only drafts and new requests allow attachments to be removed; in the other modes the
        // item child click does nothing here.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")){
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, the view tag holds the resource id of an attachment that was
                    // already saved; it is collected so the server can delete it, for example tags
                    // "7" and then "9" give delResIds "7,9".
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                        if (Tools.notEmpty((String) view.getTag())){
                            delResIds+=(Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // The row is removed before the strings are rebuilt, so the rebuild below sees
                    // the list without it.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles != null && uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        // 只重新拼接尚未保存过的附件
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Files that carry a resource id are already stored on the server and are
                        // skipped. Because the i == 0 test uses the list index, skipped leading
                        // items leave exactly one leading comma: for [saved, A, B] the URLs become
                        // ",A,B", and startProcessInstance strips that comma.
                        for(int i=0;i<uploadFiles.size();i++){
                                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())){
                                    attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                    attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                    attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes()+"" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
        // Tapping an attachment opens its URL in the in-app web view, whatever the launch mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(PurchaseActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        purchaseTitle = findViewById(R.id.purchaseTitle);
        purchaseRequestDesc = findViewById(R.id.purchaseRequestDesc);

        deptComm = findViewById(R.id.deptComm);
        financeDeptComm = findViewById(R.id.financeDeptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        centralLeaderComm = findViewById(R.id.centralLeaderComm);
        financeManageLeaderComm = findViewById(R.id.financeManageLeaderComm);
        userNames = findViewById(R.id.userNames);
        comment = findViewById(R.id.comment);
        // Opens the next-handler picker for this process type; onActivityResult handles request
        // code 109 by filling userNames and selectedUsersId.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalSelectActivity.launch(PurchaseActivity.this,"11",null,null,null,null,manageLeaderComm.getFieldId());
            }
        });
    }

    /**
     * Starts this screen through the router; what procDefId and deploymentId carry depends on
     * launchType, as the switch in initData shows, and traceId is later used as the process
     * instance id.
     */
    public static void launch(Activity context, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(context)
                .to(PurchaseActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Builds a new PurchasePresent bound to this activity on each call; no presenter instance is
     * kept in this class.
     */
    @Override
    public PurchasePresent getmPresenter() {
        return new PurchasePresent(this);
    }

    /**
     * Fills the form from server data in a way that depends on LAUNCHTYPE, then applies the
     * per-field read-only flags and node rules from formConfigs. The node found there decides
     * which approval inputs are shown and which branch completeTask takes later.
     */
    public void initDefautData(HashMap<String, Object> data) {
        // An "editType" of "new" hides the audit panel, and "check" also hides the submit button;
        // other values or a missing key change nothing here.
        if (data.get("editType") != null){
            String editType = data.get("editType").toString();
            if (editType.equals("new")){
                auditingContainer.setVisibility(View.GONE);
            }else if (editType.equals("check")){
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
        // 待办和再次编辑时还要从 procRecord 中回填表单
        boolean loadProcRecord = false;
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN":
                loadProcRecord = true;
                break;
            // These three modes hide the upload button and then fall through, with no break, into
            // the draft case, so all four fill the form from the top level of data.
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                askForLeaveUploading.setVisibility(View.GONE);
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Only drafts unlock fields: children of proContainer from index 5 onward that are
                // not one of the listed opinion fields get the read-only flag "0", and the listed
                // opinion fields keep their current state.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem progressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!progressItem.getFieldId().equals("deptComm") &&
                                    !progressItem.getFieldId().equals("jjComm") &&
                                    !progressItem.getFieldId().equals("officeComm") &&
                                    !progressItem.getFieldId().equals("hrComm") &&
                                    !progressItem.getFieldId().equals("manageLeaderComm") &&
                                    !progressItem.getFieldId().equals("partyDeptComm") &&
                                    !progressItem.getFieldId().equals("chiefLeaderComm") &&
                                    !progressItem.getFieldId().equals("hrLeaderComm") &&
                                    !progressItem.getFieldId().equals("managerHrLeaderComm")&&
                                    !progressItem.getFieldId().equals("managerChiefLeaderComm")) {
                                progressItem.setReadOnly("0");
                            }
                            EditText editText = progressItem.findViewById(R.id.fieldInfo);
                            progressItem.setTag(progressItem
                                    .getFieldId());
                            progressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                }
                            });
                        }
                    }
                }



                // String.valueOf on a missing key yields the text "null", so absent values show up
                // literally in these rows.
                applyTime.setTexts(String.valueOf(data.get("applyTime")));
                if (data.get("deptId") != null){
                    deptId=data.get("deptId").toString();
                }

                if (data.get("deptName") != null){
                    deptName.setTexts(data.get("deptName").toString());
                }

                name.setTexts(String.valueOf(data.get("name")));
                purchaseTitle.setTexts(String.valueOf(data.get("purchaseTitle")));
                purchaseRequestDesc.setTexts(String.valueOf(data.get("purchaseRequestDesc")));
                if (data.get("deptComm") != null){
                    deptComm.setTexts(data.get("deptComm").toString());
                }

                if (data.get("financeDeptComm") != null){
                    financeDeptComm.setTexts(data.get("financeDeptComm").toString());
                }

                if (data.get("manageLeaderComm") != null){
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }

                if (data.get("financeManageLeaderComm") != null){
                    financeManageLeaderComm.setTexts(data.get("financeManageLeaderComm").toString());
                }

                if (data.get("centralLeaderComm") != null){
                    centralLeaderComm.setTexts(data.get("centralLeaderComm").toString());
                }
                // Saved attachments come as parallel comma lists in which the i-th name, URL and
                // resource id belong together; sizes are not parsed and are set to 0. An empty
                // list splits into one empty string, and that entry is dropped by the empty
                // name/URL check.
                if (data.get("appAttachmentNames")!=null&&data.get("attachmentSizes")!=null&&data.get("appAttachmentUrls")!=null){
                    String[] appAttachmentNames=data.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = data.get("appAttachmentUrls").toString().split(",");
                    String[] attachmentSizes = data.get("attachmentSizes").toString().split(",");
                    String[] attachmentResIds = data.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length==appAttachmentUrls.length){
                            for (int i = 0; i <appAttachmentNames.length ; i++) {
                                UploadFile attachment=new UploadFile();
                                attachment.setAttachmentNames(appAttachmentNames[i]);
                                attachment.setAttachmentUrls(appAttachmentUrls[i]);
                                attachment.setAttachmentSizes(0L);
                                attachment.setAttachmentResIds(attachmentResIds[i]);
                                if (!attachment.getAttachmentNames().equals("")&&!attachment.getAttachmentUrls().equals("")){
                                    uploadFiles.add(attachment);
                                }

                            }
                        // Loaded files keep their resource ids, so the attachment strings are not
                        // rebuilt here; later rebuilds skip them, and only files added in this
                        // session are sent again.
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            mUploadFilesAdapter.notifyDatas();
                        } else {
                            rvUploadFiles.setVisibility(View.GONE);
                            uploadFileTitle.setVisibility(View.GONE);
                            attachmentUrls = "";
                            attachmentNames = "";
                            this.attachmentSizes = "";
                        }
                    }
                }
                break;
            // A new form takes its apply time from the server and the applicant name from the
            // logged-in user, using the nickname when there is no real name.
            case "LAUNCHTYPE_NEW":
                applyTime.setTexts(data.get("applyTime").toString());
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                break;
            // Sets deptId as a whole-number string (a stored 15.0 becomes "15") before the shared
            // procRecord fill, which is told below not to overwrite it.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (data.get("procRecord") != null){
                    LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
                    if (procRecord != null){
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId")))+"")){
                            deptId=Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId")))+"";
                        }else{
                            deptId="";
                        }
                        if (procRecord.get("deptName") != null){
                            deptName.setTexts(procRecord.get("deptName").toString());
                        }
                    }
                }
                loadProcRecord = true;
                break;
        }

        // Shared fill for the to-do and edit-again modes, whose form values sit under the nested
        // "procRecord" map instead of the top level of data.
        if (loadProcRecord && data.get("procRecord") != null) {
            LinkedTreeMap procRecord = (LinkedTreeMap) data.get("procRecord");
            if (procRecord != null) {
                applyTime.setTexts(String.valueOf(procRecord.get("applyTime")));
                name.setTexts(String.valueOf(procRecord.get("name")));

                // Edit-again keeps the whole-number deptId set above; the to-do mode uses the raw
                // string form of the stored value, or an empty string when it is missing or blank.
                if ("LAUNCHTYPE_AGAIN_DEIT".equals(LAUNCHTYPE)) {
                    // deptId was already set in integer form above
                } else if (procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())){
                    deptId=procRecord.get("deptId").toString();
                }else{
                    deptId="";
                }

                if (procRecord.get("deptName") != null){
                    deptName.setTexts(procRecord.get("deptName").toString());
                }

                purchaseTitle.setTexts(String.valueOf(procRecord.get("purchaseTitle")));
                purchaseRequestDesc.setTexts(String.valueOf(procRecord.get("purchaseRequestDesc")));
                // The opinion rows are filled with String.valueOf, so a missing opinion shows as
                // the text "null" rather than being skipped.
                deptComm.setTexts(String.valueOf(procRecord.get("deptComm")));
                financeDeptComm.setTexts(String.valueOf(procRecord.get("financeDeptComm")));
                manageLeaderComm.setTexts(String.valueOf(procRecord.get("manageLeaderComm")));
                centralLeaderComm.setTexts(String.valueOf(procRecord.get("centralLeaderComm")));
                financeManageLeaderComm.setTexts(String.valueOf(procRecord.get("financeManageLeaderComm")));

                // These attachments carry no resource id, so every one of them goes straight into
                // the attachment strings and is sent again on submit; for names "a,b" and URLs
                // "u1,u2" the result is attachmentUrls "u1,u2" and attachmentSizes "0,0".
                if (procRecord.get("appAttachmentNames") != null && procRecord.get("attachmentSizes") != null && procRecord.get("appAttachmentUrls") != null) {
                    String[] appAttachmentNames = procRecord.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = procRecord.get("appAttachmentUrls").toString().split(",");
                    String[] attachmentSizes = procRecord.get("attachmentSizes").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile attachment = new UploadFile();
                            attachment.setAttachmentNames(appAttachmentNames[i]);
                            attachment.setAttachmentUrls(appAttachmentUrls[i]);
                            attachment.setAttachmentSizes(0L);
                            uploadFiles.add(attachment);
                        }
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            mUploadFilesAdapter.notifyDatas();
                            for(int i=0;i<uploadFiles.size();i++){
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                this.attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes()+"" : this.attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                            }
                        } else {
                            rvUploadFiles.setVisibility(View.GONE);
                            uploadFileTitle.setVisibility(View.GONE);
                            attachmentUrls = "";
                            attachmentNames = "";
                            this.attachmentSizes = "";
                        }
                    }
                }
            }
        }

        // For each form config, the matching field gets its read-only flag and its fieldId as the
        // view tag. The read-only number is formatted with DecimalFormat("0"), so 1.0 becomes "1".
        if (data.get("formConfigs") != null) {
            ArrayList formConfigs = (ArrayList) data.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem progressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) formConfigs.get(i)).get("fieldId").equals(progressItem.getFieldId())) {
                                progressItem.setReadOnly(new DecimalFormat("0")
                                        .format(((LinkedTreeMap) formConfigs.get(i)).get("readonly")));
                                progressItem.setTag(((LinkedTreeMap) formConfigs.get(i)).get("fieldId") );
                                EditText editText = progressItem.findViewById(R.id.fieldInfo);
                                // nodeId is overwritten by each matching config, so the last
                                // config that matches a field decides the node completeTask uses.
                                nodeId = ((LinkedTreeMap) formConfigs.get(i)).get("nodeId").toString();
                                XLog.e("采购申请--->"+nodeId);
                                // On usertask5 and usertask3, "isNextStep" equal to "true" (in any
                                // letter case) shows the audit panel with the handler picker and
                                // an editable comment; any other value hides the panel and sets
                                // the matched field's read-only flag to "0". When the key is
                                // absent, neither happens.
                                if (nodeId.equals("usertask5")) {
                                    if (data.containsKey("isNextStep")) {
                                        if (data.get("isNextStep").toString().toLowerCase().equals("true")) {
                                            auditingContainer.setVisibility(View.VISIBLE);
                                            userNames.setVisibility(View.VISIBLE);
                                            comment.setVisibility(View.VISIBLE);
                                            comment.setReadOnly("0");
                                        } else {
                                            auditingContainer.setVisibility(View.GONE);
                                            progressItem.setReadOnly("0");
                                        }
                                    }
                                } else if (nodeId.equals("usertask3")) {
                                    if (data.containsKey("isNextStep")) {
                                        if (data.get("isNextStep").toString().toLowerCase().equals("true")) {
                                            auditingContainer.setVisibility(View.VISIBLE);
                                            userNames.setVisibility(View.VISIBLE);
                                            comment.setVisibility(View.VISIBLE);
                                            comment.setReadOnly("0");
                                            progressItem.setReadOnly("1");
                                        } else {
                                            auditingContainer.setVisibility(View.GONE);
                                            progressItem.setReadOnly("0");
                                        }
                                    }
                                } else if (nodeId.equals("usertask4")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    userNames.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    btnDisagree.setVisibility(View.GONE);
                                    btnAgree.setText("办理");
                                }
                                progressItem.setOnClickListener(new View.OnClickListener() {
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
        // 申请部门
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE) ||
                "LAUNCHTYPE_CAOGAOXIANG".equals(LAUNCHTYPE) ||
                "LAUNCHTYPE_AGAIN_DEIT".equals(LAUNCHTYPE)) {
            // The department picker is wired only in the modes where the request itself can be
            // edited.
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName); }
            });
        }
    }

    /**
     * Shows a wheel of the "name#id" department entries; confirming writes the name into the given
     * row and the id into deptId, so "Finance#12" gives the text "Finance" and deptId "12". An
     * empty list means setDeptList has not filled it, and an alert is shown instead.
     */
    private void showDeptDialog(NormalProgressItem tvView){
        if (sqbmDatas.size() > 0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            // The dialog cannot be cancelled by back or by an outside touch, so only the confirm
            // and cancel buttons close it.
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) outerView.findViewById(R.id.wheelview);
            ((TextView)outerView.findViewById(R.id.title)).setText("申请部门");
            sText = "";
            wv.setOffset(2);
            wv.setItems(sqbmDatas);
            wv.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) outerView.findViewById(R.id.btn);
            Button btn1 = (Button) outerView.findViewById(R.id.btn_cancel);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setTexts(sText.split("#")[0]);
                    deptId=sText.split("#")[1];
                    loadingDialog.dismiss();
                }
            });
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(outerView,
                    new LinearLayout.LayoutParams(
                            getDeviceWidth(context),
                            getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * Upload callbacks post here so that dialog and list updates run on the looper of the thread
     * that created the activity. An empty URL is reported as a failed upload, and any other URL
     * becomes the attachment added by showFinalFile.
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds the submit or save request from the form. subType 0 validates title and description,
     * then submits; 1 saves with subType "save"; 2 adds no mode keys. A draft or edit-again submit
     * sends recordId instead of subType "submit", and a draft save sends both.
     */
    public void startProcessInstance(int subType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "11");
        switch (subType) {
            case 0:
                // Each validation failure goes through showAlert, which re-enables the submit
                // button that onClick disabled.
                if (Tools.isEmpty(purchaseTitle.getTexts())) {
                    showAlert("请输入采购标题");
                    return;
                }
                if (Tools.isEmpty(purchaseRequestDesc.getTexts())) {
                    showAlert("请输入采购申请说明");
                    return;
                }
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                    params.put("recordId", recordId);
                }else if(LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")){
                    params.put("recordId", recordId);
                }
                else {
                    params.put("subType", "submit");
                }
                break;
            case 1:
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                    params.put("recordId", recordId);
                }
                break;
            case 2:
                break;
        }
        // The instance name joins a fixed prefix, the apply time and the title with '-', giving
        // "采购-<applyTime>-<title>".
        params.put("procInsName", "采购" + "-" + applyTime.getTexts() + "-" + purchaseTitle.getTexts());
        params.put("purchaseTitle", purchaseTitle.getTexts());
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("purchaseRequestDesc", purchaseRequestDesc.getTexts());
        params.put("deptComm", deptComm.getTexts());
        params.put("financeDeptComm", financeDeptComm.getTexts());
        params.put("manageLeaderComm", manageLeaderComm.getTexts());
        params.put("centralLeaderComm", centralLeaderComm.getTexts());
        params.put("financeManageLeaderComm", financeManageLeaderComm.getTexts());

        // The rebuild in showFinalFile and in attachment removal can leave one leading comma when
        // saved files come first in the list; it is dropped here so the three lists stay aligned.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // Every match of AmazonConfig.AMAZON_URL, applied as a regular expression, is removed from
        // the URLs, so only the part after that base is sent.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        params.put("delResIds", delResIds);
        params.put("userName", getUserInfo().getNickname());
        // Both branches make the same presenter call, so every subType ends in
        // startProcessInstance on the presenter.
        if (subType != 1)
            getmPresenter().startProcessInstance(params);
        else if (subType == 1) {
            getmPresenter().startProcessInstance(params);
        }
    }

    /**
     * Sets only the displayed department name; deptId is left unchanged.
     */
    public void setDeptName(String deptNameMsg) {
        deptName.setTexts(deptNameMsg);
    }

    /**
     * Handles the title bar, the bottom bar and the approval buttons; the popup buttons are wired
     * separately in getChildView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                // Taps that Tools.isFastClick flags as too fast only show a toast, so a double tap
                // does not send the request twice.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    // Submit stays disabled until showAlert runs, either because of a validation
                    // error or because of a presenter result.
                    tvNext.setEnabled(false);
                    startProcessInstance(0);
                }
                break;
            case R.id.ask_for_leave_uploading:
                openUploadingPop();
                break;
            case R.id.ask_for_leave_more:
                //流程更多操作
                openMorePop();
                break;
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);
                }
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(2);
                }
                break;
        }
    }

    /**
     * Sends an approval (type 1, through completeTask) or a rejection (any other type, through
     * rejectProcess). The opinion field to fill depends on nodeId; an empty opinion defaults to
     * "同意" (agree) or "驳回" (reject), and the stored opinion gets the user and time appended while
     * "comment" does not. For usertask1, agreeing with an empty deptComm as user N gives deptComm
     * "同意    N    <time>\r\n" and comment "同意".
     */
    private void completeTask(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        params.put("result", type == 1 ? "1" : "2");
        params.put("comment", type == 1 ? "同意" : "驳回");
        // Signature appended to stored opinions: four spaces, nickname, four spaces, the current
        // time and CRLF, so opinions appended over several steps each end on their own line.
        String content = "    " + getUserInfo().getNickname() + "    " + Tools
                .timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        // A nodeId that matches no case sends only the base parameters: user, task, record, result
        // and the default comment.
        switch (nodeId) {
            case "usertask1":
                params.put("deptComm", type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) + content : (
                        Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm
                                .getTexts()) + content);
                params.put("comment", type == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (
                        Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm
                                .getTexts()));
                params.put("deptResult", type == 1 ? "1" : "2");
                params.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                params.put("financeDeptComm", type == 1 ? (Tools.isEmpty(financeDeptComm.getTexts()) ? "同意" : financeDeptComm.getTexts()) + content : (
                        Tools.isEmpty(financeDeptComm.getTexts()) ? "驳回" : financeDeptComm
                                .getTexts()) + content);
                params.put("comment", type == 1 ? (Tools.isEmpty(financeDeptComm.getTexts()) ? "同意" : financeDeptComm.getTexts()) : (
                        Tools.isEmpty(financeDeptComm.getTexts()) ? "驳回" : financeDeptComm
                                .getTexts()));
                params.put("financeDeptResult", type == 1 ? "1" : "2");
                params.put("financeDeptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask3" :
                // With the audit panel shown, the new comment is appended to the existing
                // manageLeaderComm and a next handler is required; otherwise the opinion row's own
                // text is used and no next handler is sent.
                if (auditingContainer.getVisibility() == View.VISIBLE) {
                    if (Tools.isEmpty(selectedUsersId)) {
                        showAlert("请选择下一步办理人");
                        return;
                    }
                    params.put("manageLeaderComm", manageLeaderComm.getTexts() + (type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) + content : (
                            Tools.isEmpty(comment.getTexts()) ? "驳回" : comment
                                    .getTexts()) + content));
                    params.put("comment", type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (
                            Tools.isEmpty(comment.getTexts()) ? "驳回" : comment
                                    .getTexts()));
                    params.put("manageLeaderResult", type == 1 ? "1" : "2");
                    params.put("nextUserIds", selectedUsersId);
                    params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                } else {
                    params.put("manageLeaderComm", type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) + content : (
                            Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm
                                    .getTexts()) + content);
                    params.put("comment", type == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (
                            Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm
                                    .getTexts()));
                    params.put("manageLeaderResult", type == 1 ? "1" : "2");
                    params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                }
                break;
            case "usertask4":
                // The comment is appended to the existing centralLeaderComm, and the task is
                // flagged as multi-instance.
                params.put("centralLeaderComm", centralLeaderComm.getTexts() + (type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) + content : (
                        Tools.isEmpty(comment.getTexts()) ? "驳回" : comment
                                .getTexts()) + content));
                params.put("comment", type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (
                        Tools.isEmpty(comment.getTexts()) ? "驳回" : comment
                                .getTexts()));
                params.put("centralLeaderResult", type == 1 ? "1" : "2");
                params.put("isMultiInstance", "true");
                params.put("centralLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask5":
                // A next handler is required before the finance-manager opinion is sent; the new
                // comment goes on a new line after the existing text.
                if (Tools.isEmpty(selectedUsersId)) {
                    showAlert("请选择下一步办理人员");
                    return;
                }
                params.put("financeManageLeaderComm", financeManageLeaderComm.getTexts() + "\r\n" + (type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) + content : (
                        Tools.isEmpty(comment.getTexts()) ? "驳回" : comment
                                .getTexts()) + content));
                params.put("comment", type == 1 ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (
                        Tools.isEmpty(comment.getTexts()) ? "驳回" : comment
                                .getTexts()));
                params.put("financeManageLeaderResult", type == 1 ? "1" : "2");
                params.put("financeManageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                params.put("nextUserIds", selectedUsersId);
                break;
        }
        if (type == 1) {
            getmPresenter().completeTask(params);
        } else {
            getmPresenter().rejectProcess(params);

        }
    }

    /**
     * Shows the result message, then closes the screen after 2000 ms; showAlert also re-enables
     * the submit button in the meantime.
     */
    public void doFinishSuccess(String msg) {
        super.showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Every alert re-enables the submit button, because this is the path back from both validation
     * errors and presenter results.
     */
    @Override
    public void showAlert(String message) {
        super.showAlert(message);
        tvNext.setEnabled(true);
    }

    /**
     * Opens the more-actions popup unless one is already showing. Started and handled records show
     * the traces, view and recall buttons; drafts and new requests show save. What other buttons
     * show depends on the popup_more layout.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);

        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")||LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        } else {
            if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
            }else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")){
                popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the attachment source popup unless a popup is already showing.
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);
    }

    /**
     * Builds the popup with this activity as its view listener, so getChildView wires the inflated
     * layout's buttons by layout id. The negative y offset lifts the popup by its own height plus
     * the bottom bar's height, so it appears above that bar instead of below it.
     */
    private void showPop(int layout) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layout)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    /**
     * Returns true only when endTime is strictly later than startTime, both in yyyy-MM-dd. An unparsable
     * value gives false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        try {
            Long nowTime = sdf.parse(endTime).getTime();
            Long oldTime = sdf.parse(startTime).getTime();
            return nowTime > oldTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wires the buttons of whichever popup layout was inflated. The three upload options start
     * pickers whose results come back under request codes 108, 101 and 100 in onActivityResult.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = view.findViewById(R.id.picture_uploading);
                LinearLayout pictrueTakeUploading = view.findViewById(R.id.take_picture_uploading);

                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker starts only when PermissionUtils.isCameraPermission returns
                        // true for this request code; the temp fields are reset and the popup is
                        // closed either way.
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0L;

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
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
                        tempAttachmentSizes = 0L;

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                pictrueTakeUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0L;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_more:
                // Save takes the same path as submit but with subType 1, and only the fast-click
                // guard runs before it.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(PurchaseActivity.this, "点击速度过快，请休息一会");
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
                        // A started record is withdrawn by its instance id, while a handled record
                        // is sent back using actId as the activity id and the current user; other
                        // launch types do nothing on this button.
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            //流程撤回
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(map);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                            //流程回退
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
                        // Opens the trace page for this definition and instance in the web view,
                        // then closes the popup.
                        DetailWebViewActivityTwo.launch(PurchaseActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        TaskExecutionActivity.launch(PurchaseActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }


    /**
     * Creates a timestamped .jpg in the image folder and asks the camera app to write to it. From
     * Android N onward a FileProvider content URI with write permission is passed; before that a
     * plain file URI is used. onActivityResult later reads the same tempFile under request code
     * 100.
     */
    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 将拍取的照片保存到指定URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context,
                    "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Handles picker and camera results by recording the file's name and size, showing the loading
     * prompt, and starting the upload; its callback posts UPLOAD_FINISH with the URL to mHandler.
     * Code 109 instead stores the chosen next handlers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                //调用相机拍照后回调，上传拍的照片
                if (resultCode == RESULT_OK) {
                    // Reads tempFile, which was set by openCamera or restored in initData if the
                    // activity was recreated while the camera was open.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }

                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery uploads are stored as "<userId>_<currentMillis>.jpg",
                    // while the file-picker upload below keeps the file's own name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, (url) -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 101: {
                    //打开相册后返回
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        if (uri == null) {
                            return;
                        }
                        String path = Tools.getPath(context, uri);
                        tempAttachmentNames = new File(path).getName();
                        tempAttachmentSizes = new File(path).length();
                        mHandler.sendEmptyMessage(UPLOADING);
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, (url) -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                    break;
            }
            case 108: {
                //打开文件管理器后返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // When the picked content URI cannot be resolved to a file path, the user is
                    // told and nothing is uploaded.
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, (url) -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            }
            case 109:{
                //选择下一步办理人后返回
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
            }
        }
    }

    /**
     * Appends the just-uploaded file and rebuilds the three attachment strings from files that
     * have no resource id. After a draft with saved file X, uploading A and then B gives URLs
     * ",A,B", which startProcessInstance trims to "A,B".
     */
    private void showFinalFile() {
        UploadFile attachment=new UploadFile();
        attachment.setAttachmentUrls(tempAttachmentUrls);
        attachment.setAttachmentNames(tempAttachmentNames);
        attachment.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(attachment);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            // 只重新拼接尚未保存过的附件
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for(int i=0;i<uploadFiles.size();i++){
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())){
                    attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                    attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                    attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes()+"" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
     * Layout inflated for this screen; every view id bound in initView must exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase;
    }
}
