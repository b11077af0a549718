/*
 * Runs one form screen for a received-document workflow. It reads launchType and the other extras,
 * asks CollectionPresent for a task, record, edit record or new-process data, and shows, hides or
 * unlocks the NormalProgressItem fields to match. initDefautData applies each loaded map. Its
 * formConfigs pass leaves nodeId and fieldId set, and completeTask later routes on them to pick
 * which opinion fields and routing keys to send. Attachments go from the pickers or camera through
 * onActivityResult, an AmazonUtil upload and mHandler into uploadFiles and the comma-joined
 * attachment strings that startProcessInstance submits, while showAlert re-enables the submit
 * button after every message.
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
import android.widget.RadioGroup;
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
import com.elritia.cloud.beijing.present.mine.CollectionPresent;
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
import com.elritia.cloud.beijing.widget.NormalProgressNewItem;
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
 * 收文拟办
 */
public class CollectionActivity extends BaseActivity<CollectionPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Urgency options, each stored as "label#value" and appended by showUrgencyDegreeType.
     * showUrgencyDialog lists these raw strings, writes only the label into the field and keeps
     * the whole entry in mText.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Options for showDocumentTypeDialog. While this list is empty that dialog shows an alert
     * instead of opening.
     */
    private ArrayList<String> nDatas = new ArrayList<>();
    /**
     * Next-step choices offered by showNextStepDialog. initData and initDefautData clear and
     * refill it by launch type, user position and node, and showNextStepType appends to it. The
     * dialog opens only while the list is non-empty.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * The formConfigs pass in initDefautData overwrites fieldId and nodeId on every matching
     * field, so the last match wins. completeTask sends that nodeId and routes on the pair. mText,
     * nText and oText hold the entry currently chosen in the urgency, document-type and next-step
     * wheels.
     */
    private String fieldId = "", nodeId = "", actId = "", mText = "", nText = "",oText = "";
    /**
     * s_receiveTime is filled by the date dialog or the loaded record, and startProcessInstance
     * checks it before submitting. s_applyTime comes from the loaded map and builds procInsName,
     * for example applyTime "A" and title "T" give "收文-A-T".
     */
    private String s_receiveTime = "", s_applyTime = "", s_name = "";
    /**
     * Agree or disagree code, "1" or "2". It is set by the agree and disagree buttons and by the
     * result radio group that initDefautData wires.
     */
    private String s_urgency = "", s_fromType = "", s_result = "1";
    /**
     * User ids picked for the next step. They come from request 109 or from nextUserIds in a
     * loaded record. Choosing a new next step clears them, and submits that show the user picker
     * refuse to send while this is empty.
     */
    private String selectedUsersId = "";
    /**
     * Department id as text. The user picker receives it after a '#' behind the next-step label.
     */
    private String deptId = "";
    /**
     * Comma-joined URLs, names and sizes of the list entries that have no resource id. After each
     * add or removal they are rebuilt from uploadFiles, and startProcessInstance submits them.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "";
    /**
     * The upload in progress. Opening any picker resets it. onActivityResult sets the name and
     * size, and mHandler sets the URL only when the upload succeeds; showFinalFile then copies all
     * three into a new UploadFile.
     */
    private String tempAttachmentUrls = "", tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    private LinearLayout collectionBottomView, collectionMore, collectionUploading, auditingContainer;
    private LinearLayout proContainer;
    private RecyclerView rvUploadFiles;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvNext;
    private TextView btnAgree;
    private TextView btnDisagree;
    private TextView tvUrge;
    private PromptDialog dialog;
    private NormalProgressItem fileNumber;
    private NormalProgressNewItem fileTitle;
    private NormalProgressItem urgency;
    private NormalProgressItem fromType;
    private NormalProgressItem fromDept;
    private NormalProgressItem creatorComm;
    private NormalProgressItem leaderComm;
    private NormalProgressItem deptComm;
    private NormalProgressItem dept2Comm;
    private NormalProgressItem grCadreLeaderComm;
    private NormalProgressItem comment;
    private NormalProgressItem nextStep;
    private NormalProgressItem userNames;
    private NormalProgressItem receiveTime;
    private NormalProgressItem result;
    private UploadFilesAdapter mUploadFilesAdapter;
    private TextView uploadFileTitle;
    /**
     * Read by the urge request in onClick. initDefautData fills them only for a LAUNCHTYPE_YIBAN
     * record whose procStatus is 1.0 while the user's position is 2.
     */
    private String procDefId, procInsId, creator;
    private CommonPopupWindow popupWindow;
    private int mSelectedIndex;
    /**
     * Read from the "launchType" extra in initView. initView compares it with equals and initData
     * switches on it, so the extra must be present.
     */
    private String LAUNCHTYPE;
    private String taskId;
    private String recordId;
    private String deploymentId;
    /**
     * Camera output file. onSaveInstanceState keeps its path and initData restores it, so the
     * request 100 result can still find the photo if the activity was recreated while the camera
     * was open.
     */
    private File tempFile;
    /**
     * Date-picker sheet. showDataDialog returns without opening a second one while this one is
     * showing.
     */
    private BottomDialog bottomDialog;
    /**
     * Comma-separated tags of server-side files removed from a draft, sent as delResIds. For
     * example, removing tags "7" then "9" gives "7,9".
     */
    private String delResIds = "";
    /**
     * The list handed to mUploadFilesAdapter. Every change here is followed by
     * notifyDataSetChanged or notifyDatas so the list view follows it.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * isWorkday reloads these four lists from preferences on every call. The next* lists hold more
     * dates and are checked the same way as jjr and txr.
     */
    private List<String> jjr;
    private List<String> txr;
    private List<String> nextJjr;
    private List<String> nextTxr;
    /**
     * Accumulator for getWorkday. startProcessInstance sets it back to zero, and getWorkday adds
     * to whatever it already holds.
     */
    double num = 0.0;
    double leaveDay = 0.0;
    /**
     * Shared yyyy-MM-dd parser in the default time zone, used by getWorkday, isWorkday and
     * compareDateTime. SimpleDateFormat keeps state while parsing, so use this instance from one
     * thread only.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Message codes for mHandler. UPLOADING shows the loading prompt, and UPLOAD_FINISH carries
     * the uploaded URL, or an empty string on failure.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;


    /**
     * Puts the five extras the screen reads. Their meaning depends on launchType: for
     * LAUNCHTYPE_DAIBAN procDefId carries the task id and deploymentId the record id, and in every
     * type except LAUNCHTYPE_NEW deploymentId is the record id. traceId is used as procInsId for
     * recall, trace and process view.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)
                .to(CollectionActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the path is saved. The file itself stays on disk for the camera app to finish
        // writing.
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the camera file path before any result is delivered, so request 100 can rebuild
        // its Uri from tempFile.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before the switch below: initView reads LAUNCHTYPE and finds every view the
        // cases change.
        initView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        // Hides the bottom button bar while the soft keyboard is up and shows it
                        // again when the keyboard closes.
                        if (isPopup) {
                            collectionBottomView.setVisibility(View.GONE);
                        } else {
                            collectionBottomView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();

        // Every request carries the user id, and each case adds the keys its presenter call needs.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUpUserInfo().getId()));
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_DAIBAN":
                //待办
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                map.put("procInsType", "2");
                map.put("taskId", taskId);
                map.put("recordId", recordId);
                getmPresenter().toCompleteTask(map);

                collectionUploading.setVisibility(View.GONE);
                collectionMore.setVisibility(View.GONE);
                // A pending task shows only one action button, relabelled "办理". Uploads, the more
                // menu and the submit link are hidden.
                btnAgree.setText("办理");
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.GONE);
                userNames.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_YIBAN":
            // Sent and started records open read-only. Uploads and the more menu stay visible, and
            // neither the approval area nor the submit link is shown.
            case "LAUNCHTYPE_FAQI":
                //已发
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);
                collectionUploading.setVisibility(View.VISIBLE);
                collectionMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Drafts reload the saved record by id. The initDefautData branch for this type
                // then unlocks the fields.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);

                collectionUploading.setVisibility(View.VISIBLE);
                collectionMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                // Position 1 hides the approval area. Position 2 offers two next steps, defaults
                // to the first and requires a next-step user before submit.
                if (1 == getUserInfo().getPosition()) {
                    auditingContainer.setVisibility(View.GONE);
                } else if (2 == getUserInfo().getPosition()) {
                    auditingContainer.setVisibility(View.VISIBLE);
                    oDatas.clear();
                    oDatas.add("各部门领导审阅");
                    oDatas.add("领导会签");
                    comment.setVisibility(View.GONE);
                    nextStep.setTexts("各部门领导审阅");
                    result.setVisibility(View.GONE);
                    userNames.setVisibility(View.VISIBLE);
                }
                break;
            case "LAUNCHTYPE_NEW":
                //新建页面获取流程中节点
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                map.put("procInsType", "2");
                map.put("deploymentId", deploymentId);
                map.put("procDefId", procDefId);
                getmPresenter().initProgress(map);
                collectionUploading.setVisibility(View.VISIBLE);
                collectionMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Editing again loads the record by recordId through toEditProc. The
                // initDefautData branch for this type reads the answer's procRecord.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("recordId", recordId);
                getmPresenter().toEditProc(map);
                collectionUploading.setVisibility(View.VISIBLE);
                collectionMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
                // Copied and all-records views are read-only and also hide the bottom bar, so no
                // submit or approval action is reachable.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                map.put("id", recordId);
                getmPresenter().getProcRecordData(map);

                collectionUploading.setVisibility(View.VISIBLE);
                collectionBottomView.setVisibility(View.GONE);
                collectionMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);

                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
        }
        // Urgency types are requested for every launch type. They fill mDatas, which
        // showUrgencyDialog needs before it will open.
        getmPresenter().getUrgrencyDegreeType();
    }
    public void showNextStepType(){
        // Appends without clearing, so each call adds one more copy of this option.
        oDatas.add("领导阅视");
    }

    private void initView() {
        dialog = new PromptDialog(this);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        // The submit link starts visible with this label, and initData hides it for the read-only
        // and task types.
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = findViewById(R.id.agree);
        btnDisagree = findViewById(R.id.disagree);
        tvTitle.setText("收文拟办");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        collectionBottomView = findViewById(R.id.collection_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        collectionUploading = findViewById(R.id.collection_uploading);
        tvUrge = findViewById(R.id.tv_urge);
        collectionMore = findViewById(R.id.collection_more);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only drafts and new forms let the user remove an attachment with the item's child click.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, a removed item whose view carries a tag is recorded in
                    // delResIds, for example tags "7" then "9" give "7,9". New forms have nothing
                    // to delete on the server.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        //获取删除容器
                        if (Tools.notEmpty((String) view.getTag())) {
                            // A removed server file's tag is appended to delResIds, comma-separated.
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // After removal the attachment strings are rebuilt from the remaining entries
                    // that have no resource id, and the list and its title are hidden when nothing
                    // remains.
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
                                // Entries with a resource id are skipped. If the first entry is
                                // skipped, the next one starts with a comma: files [has id, u2]
                                // give ",u2". startProcessInstance strips that one leading comma.
                                attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
                // Tapping any attachment opens its URL in the web view screen.
                DetailWebViewActivityTwo.launch(CollectionActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        collectionUploading.setOnClickListener(this);
        collectionMore.setOnClickListener(this);
        tvUrge.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        fileNumber = findViewById(R.id.fileNumber);
        receiveTime = findViewById(R.id.receiveTime);
        fileTitle = findViewById(R.id.fileTitle);
        urgency = findViewById(R.id.urgency);
        fromType = findViewById(R.id.fromType);
        fromDept = findViewById(R.id.fromDept);
        creatorComm = findViewById(R.id.creatorComm);
        leaderComm = findViewById(R.id.leaderComm);
        deptComm = findViewById(R.id.deptComm);
        dept2Comm = findViewById(R.id.dept2Comm);
        grCadreLeaderComm = findViewById(R.id.grCadreLeaderComm);
        nextStep = findViewById(R.id.nextStep);
        userNames = findViewById(R.id.userNames);
        result = findViewById(R.id.result);
        comment = findViewById(R.id.comment);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen step is written into the item's fieldInfo child, which is where
                // getTexts later reads it from.
                showNextStepDialog((TextView) v.findViewById(R.id.fieldInfo));
            }
        });
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nextStep.getTexts().equals("基础干部")&&Tools.notEmpty(deptId)){
                    // The selector's last argument is the next-step label and deptId joined by
                    // '#', for example "基础干部#12" when deptId is "12".
                    NormalSelectActivity.launch(CollectionActivity.this, "2",null,null,null,null,nextStep.getTexts()+"#"+deptId);
                }else {
                    NormalSelectActivity.launch(CollectionActivity.this, "2",null,null,null,null,nextStep.getTexts()+"#"+deptId);
                }

            }
        });

    }
    private void showNextStepDialog(TextView textView) {
        // Does nothing while oDatas is empty. The choices are set by launch type and node in
        // initData and initDefautData.
        if (oDatas.size() > 0) {
            final View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.activity_wheel, null);
            final Dialog dialog1 = new Dialog(context, R.style.MyDialog);
            dialog1.setCancelable(false);
            dialog1.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            //默认第一条被选中
            wheelView.setSeletion(0);
            // The first entry is preselected and stored, so confirming without scrolling picks it.
            oText = oDatas.get(0);
            Button btn = (Button) contentView.findViewById(R.id.btn);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText("下一步");
            Button btn2 = (Button) contentView.findViewById(R.id.btn2);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user picker is shown for steps that need people and hidden for the two
                    // finishing steps. Labels not listed keep the current visibility.
                    textView.setText(oText);
                    if(oText.equals("基础干部")){
                        userNames.setVisibility(View.VISIBLE);
                    }else if(oText.equals("办结")){
                        userNames.setVisibility(View.GONE);
                    }else if(oText.equals("领导会签")){
                        userNames.setVisibility(View.VISIBLE);
                    }else if(oText.equals("各部门领导审阅")){
                        userNames.setVisibility(View.VISIBLE);
                    }else if(oText.equals("办结交发起人")){
                        userNames.setVisibility(View.GONE);
                    }
                    // Clears the previous user pick because it belonged to the previous step.
                    userNames.setTexts("");
                    selectedUsersId="";
                    dialog1.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            // The dialog fills the whole device width and height.
            dialog1.setContentView(contentView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog1.show();
        }
    }
    @Override
    public CollectionPresent getmPresenter() {
        // Each call builds a new CollectionPresent bound to this activity, so successive requests
        // share no presenter fields.
        return new CollectionPresent(this);
    }

    public void setDeptName(String name) {
    }

    public void initDefautData(HashMap<String, Object> map) {

        // "new" starts with the approval area hidden and opens it with two next steps when the
        // user's position is "2". "check" hides the submit link.
        if (map.get("editType") != null) {
            String editType = map.get("editType").toString();
            if (editType.equals("new")) {
                //新建页
                auditingContainer.setVisibility(View.GONE);
                if (map.get("position") != null) {
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                        if (map.get("position").toString().equals("2")) {
                            auditingContainer.setVisibility(View.VISIBLE);
                            oDatas.clear();
                            oDatas.add("各部门领导审阅");
                            oDatas.add("领导会签");
                            nextStep.setTexts("各部门领导审阅");
                            result.setVisibility(View.GONE);
                            userNames.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (editType.equals("check")) {
                //查看页
                tvNext.setVisibility(View.GONE);
            }

        }

        // Cases fall through on purpose. The four read-only types continue into the draft case to
        // fill the fields, and LAUNCHTYPE_AGAIN_DEIT continues into LAUNCHTYPE_DAIBAN to read
        // procRecord.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_ALL":
                // Numbers in a Gson LinkedTreeMap arrive as Double, so a status of 1 is compared
                // as the text "1.0". The urge button appears only for LAUNCHTYPE_YIBAN when the
                // user's position is 2.
                if ("1.0".equals(String.valueOf(map.get("procStatus"))) && 2 == getUserInfo().getPosition()&&LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
                    if (map.get("creator") != null) {
                        // Formatting with "0" drops the decimal part Gson adds, so 12.0 becomes
                        // "12".
                        creator = new DecimalFormat("0").format(map.get("creator"));
                    }
                    procDefId = String.valueOf(map.get("procDefId"));
                    procInsId = String.valueOf(map.get("procInsId"));
                    tvUrge.setVisibility(View.VISIBLE);
                }
                // Uploading is hidden for the read-only types before they fall through to fill the
                // fields.
                collectionUploading.setVisibility(View.GONE);
                //继续按表单数据填充
            case "LAUNCHTYPE_CAOGAOXIANG":
                // A draft unlocks every field except the four opinion fields, and attaches the
                // urgency and date pickers to the matching items.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    //草稿箱中除意见栏外均可编辑
                    auditingContainer.setVisibility(View.GONE);
                    for (int i = 0; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem ct = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!ct.getFieldId().equals("leaderComm") && !ct.getFieldId().equals("deptComm")
                                    && !ct.getFieldId().equals("dept2Comm") && !ct.getFieldId().equals("grCadreLeaderComm")) {
                                ct.setReadOnly("0");
                            }
                            EditText et = (EditText) ct.findViewById(R.id.fieldInfo);
                            // The tag is the field id, which the click listener reads to choose
                            // the picker.
                            ct.setTag(ct.getFieldId());
                            ct.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String infoTag = (String) v.getTag();
                                    if (infoTag.equals("urgency")) {
                                        showUrgencyDialog(et);
                                    } else if (infoTag.equals("receiveTime")) {
                                        showDataDialog(et);
                                    }
                                }
                            });
                        } else if (proContainer.getChildAt(i) instanceof NormalProgressNewItem) {
                            NormalProgressNewItem ct = (NormalProgressNewItem) proContainer.getChildAt(i);
                            if (!ct.getFieldId().equals("leaderComm") && !ct.getFieldId().equals("deptComm")
                                    && !ct.getFieldId().equals("dept2Comm") && !ct.getFieldId().equals("grCadreLeaderComm")) {
                                ct.setReadOnly("0");
                            }
                            EditText et = (EditText) ct.findViewById(R.id.fieldInfo);
                            ct.setTag(ct.getFieldId());
                            ct.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String infoTag = (String) v.getTag();
                                    if (infoTag.equals("urgency")) {
                                        showUrgencyDialog(et);
                                    } else if (infoTag.equals("receiveTime")) {
                                        showDataDialog(et);
                                    }
                                }
                            });
                        }
                    }
                }
                if (map.get("applyTime") != null) {
                    s_applyTime = map.get("applyTime").toString();
                }
                if (map.get("deptId") != null) {
                    // deptId may arrive as a Gson number or as text. Numbers go through
                    // DecimalFormat, so 5.0 gives "5".
                    deptId = map.get("deptId") instanceof Number ? new DecimalFormat("0").format(map.get("deptId")) : map.get("deptId").toString();
                }

                if (map.get("fileNumber") != null) {
                    fileNumber.setTexts(map.get("fileNumber").toString());
                }
                if (map.get("receiveTime") != null) {
                    receiveTime.setTexts(map.get("receiveTime").toString());
                    s_receiveTime = map.get("receiveTime").toString();
                }
                if (map.get("fileTitle") != null) {
                    fileTitle.setTexts(map.get("fileTitle").toString());
                }
                // Unlike the neighbouring keys, urgency and fromType are read without a null
                // check, so the map must contain both.
                getmPresenter().getUrgrencyDegreeName(map.get("urgency").toString());
                setDocumentName(map.get("fromType").toString());
                if (map.get("nextUserIds") != null) {
                    // Keeps the saved ids for resubmission and asks the presenter to turn them
                    // into display names.
                    selectedUsersId = map.get("nextUserIds").toString();
                    getmPresenter().getNextUserName(map.get("nextUserIds").toString());
                }

                if (map.get("fromDept") != null) {
                    fromDept.setTexts(map.get("fromDept").toString());
                }
                if (map.get("creatorComm") != null) {
                    creatorComm.setTexts(map.get("creatorComm").toString());
                }

                if (map.get("leaderComm") != null) {
                    leaderComm.setTexts(map.get("leaderComm").toString());
                }


                if (map.get("deptComm") != null) {
                    deptComm.setTexts(map.get("deptComm").toString());
                }
                if (map.get("dept2Comm") != null) {
                    dept2Comm.setTexts(map.get("dept2Comm").toString());
                }
                if (map.get("grCadreLeaderComm") != null) {
                    grCadreLeaderComm.setTexts(map.get("grCadreLeaderComm").toString());
                }
                // attachmentResIds is also read without a null check and indexed by the same i, so
                // it must hold at least as many entries as the names.
                if (map.get("appAttachmentNames") != null && map.get("attachmentSizes") != null && map.get("appAttachmentUrls") != null) {
                    String names[] = map.get("appAttachmentNames").toString().split(",");
                    String urls[] = map.get("appAttachmentUrls").toString().split(",");
                    String sizes[] = map.get("attachmentSizes").toString().split(",");
                    String resIds[] = map.get("attachmentResIds").toString().split(",");
                    // Files are built only when names and URLs split into equal counts. For
                    // example "a.pdf,b.jpg" with "u1,u2" gives two entries. Sizes are stored as 0.
                    if (names.length == urls.length) {
                        for (int i = 0; i < names.length; i++) {
                            UploadFile item = new UploadFile();
                            item.setAttachmentNames(names[i]);
                            item.setAttachmentUrls(urls[i]);
                            item.setAttachmentSizes(0);
                            item.setAttachmentResIds(resIds[i]);
                            // Items with an empty name or URL, such as the middle one in "a,,b",
                            // are skipped.
                            if (!item.getAttachmentNames().equals("") && !item.getAttachmentUrls().equals("")) {
                                uploadFiles.add(item);
                            }
                        }
                        // Shows the list when at least one file was added. When none was, it hides
                        // the list and clears the attachment strings.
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
            case "LAUNCHTYPE_NEW":
                // A new form takes applyTime and deptId from the initProgress answer. applyTime
                // must be present here because it is read without a null check.
                s_applyTime = map.get("applyTime").toString();
                deptId = (map.get("deptId") == null) ? "" : new DecimalFormat("0").format(map.get("deptId"));
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        // AGAIN_DEIT sets deptId from procRecord and then falls through into the
                        // DAIBAN reading below.
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty((CharSequence) procRecord.get("deptId"))) {
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                    }
                }
                //继续读取流程记录
            case "LAUNCHTYPE_DAIBAN":
                if (map.get("procRecord") != null) {
                    LinkedTreeMap procRecord = (LinkedTreeMap) map.get("procRecord");
                    if (procRecord != null) {
                        s_applyTime = (procRecord.get("applyTime") != null) ? procRecord.get("applyTime").toString() : "";
                        fileNumber.setTexts((procRecord.get("fileNumber") != null) ? procRecord.get("fileNumber").toString() : "");
                        receiveTime.setTexts((procRecord.get("receiveTime") != null) ? procRecord.get("receiveTime").toString() : "");
                        fileTitle.setTexts((procRecord.get("fileTitle") != null) ? procRecord.get("fileTitle").toString() : "");
                        // urgency is read from procRecord without a null check, while the other
                        // fields fall back to "".
                        getmPresenter().getUrgrencyDegreeName(procRecord.get("urgency").toString());
                        setDocumentName((procRecord.get("fromType") != null) ? procRecord.get("fromType").toString() : "");
                        fromDept.setTexts((procRecord.get("fromDept") != null) ? procRecord.get("fromDept").toString() : "");
                        if (procRecord.get("departmentId") != null) {
                            // When departmentId is present it replaces any deptId set earlier,
                            // formatted as an integer.
                            deptId = (procRecord.get("departmentId") == null) ? "" : new DecimalFormat("0").format(procRecord.get("departmentId"));
                        }
                        if (procRecord.get("creatorComm") != null) {
                            creatorComm.setTexts(procRecord.get("creatorComm").toString());
                        }
                        if (procRecord.get("leaderComm") != null) {
                            leaderComm.setTexts(procRecord.get("leaderComm").toString());
                        }
                        if (procRecord.get("deptComm") != null) {
                            deptComm.setTexts(procRecord.get("deptComm").toString());
                        }
                        if (procRecord.get("dept2Comm") != null) {
                            dept2Comm.setTexts(procRecord.get("dept2Comm").toString());
                        }
                        if (procRecord.get("grCadreLeaderComm") != null) {
                            grCadreLeaderComm.setTexts(procRecord.get("grCadreLeaderComm").toString());
                        }
                        // These entries get no resource id, so each one is counted in the rebuilt
                        // attachment strings. For example, names "a,b" and URLs "u1,u2" give
                        // attachmentUrls "u1,u2" and attachmentSizes "0,0".
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("attachmentSizes") != null && procRecord.get("appAttachmentUrls") != null) {
                            String names[] = procRecord.get("appAttachmentNames").toString().split(",");
                            String urls[] = procRecord.get("appAttachmentUrls").toString().split(",");
                            String sizes[] = procRecord.get("attachmentSizes").toString().split(",");
                            if (names.length == urls.length) {
                                for (int i = 0; i < names.length; i++) {
                                    UploadFile item = new UploadFile();
                                    item.setAttachmentNames(names[i]);
                                    item.setAttachmentUrls(urls[i]);
                                    item.setAttachmentSizes(0);
                                    uploadFiles.add(item);
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                        attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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

                        // The radio group keeps s_result in step with the choice: agree gives "1",
                        // disagree gives "2".
                        RadioGroup radioGroup = result.findViewById(R.id.radio);
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                switch (checkedId) {
                                    case R.id.radio_agree:
                                        s_result = "1";
                                        break;
                                    case R.id.radio_disagree:
                                        s_result = "2";
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
        }


        // The formConfigs pass matches every config entry against every child of proContainer by
        // fieldId. A matched child gets the configured read-only flag, its field-id tag and the
        // picker click listener, and the node decides the approval layout.
        if (map.get("formConfigs") != null) {
            final ArrayList nodeList = (ArrayList) map.get("formConfigs");
            if (nodeList != null) {
                for (int j = 0; j < nodeList.size(); j++) {
                    for (int i = 0; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem ct = (NormalProgressItem) proContainer.getChildAt(i);
                            // A null config entry stops the scan for that entry only, and the next
                            // entry is still processed.
                            if (nodeList.get(j) == null) {
                                break;
                            }
                            if (((LinkedTreeMap) nodeList.get(j)).get("fieldId").equals(ct.getFieldId())) {
                                // These fields are overwritten on each match, so the last matching
                                // entry decides the nodeId and fieldId that completeTask uses.
                                fieldId = (((LinkedTreeMap) nodeList.get(j)).get("fieldId") != null) ? ((LinkedTreeMap) nodeList.get(j)).get("fieldId").toString() : "";
                                nodeId = (((LinkedTreeMap) nodeList.get(j)).get("nodeId") != null) ? ((LinkedTreeMap) nodeList.get(j)).get("nodeId").toString() : "";
                                XLog.e("收文拟办--->" + nodeId);
                                // Node and field pairs are tested first. The plain nodeId branches
                                // further down run only for nodes whose config field is not one of
                                // these pairs.
                                if (nodeId.equals("usertask1") && fieldId.equals("deptComm")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    btnAgree.setVisibility(View.VISIBLE);
                                    btnDisagree.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask3") && fieldId.equals("creatorComm")) {
                                    // This pair offers two next steps and makes a next-step user
                                    // required. Submitting "各部门领导审阅" sends inputCondition
                                    // deptLeader.
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("各部门领导审阅");
                                    oDatas.add("领导会签");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("各部门领导审阅");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask4") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("各部门领导审阅");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("各部门领导审阅");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask5") && fieldId.equals("dept2Comm")) {
                                    // This pair lets the user either assign people or send the
                                    // file back to the starter. completeTask maps these two labels
                                    // to grCadreLeader and goConcludeInitiator.
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("指派相关人员办理");
                                    oDatas.add("办结交发起人");

                                    comment.setReadOnly("0");
                                    nextStep.setTexts("指派相关人员办理");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask2") && fieldId.equals("leaderComm")) {
                                    // This pair shows a fixed "拟办人" step with no arrow and no user
                                    // picker, plus both approval buttons.
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    nextStep.setTexts("拟办人");
                                    nextStep.setShowArrow(false);
                                    userNames.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    btnAgree.setVisibility(View.VISIBLE);
                                    btnDisagree.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask6") && fieldId.equals("grCadreLeaderComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    btnAgree.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask7") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    userNames.setTvFieldId("抄送给：");
                                    btnAgree.setVisibility(View.VISIBLE);
                                    btnAgree.setText("办结");
                                } else if (nodeId.equals("usertask2")) {
                                    oDatas.clear();
                                    oDatas.add("拟办人");
                                    comment.setReadOnly("0");
                                    userNames.setReadOnly("0");
                                    nextStep.setTexts("拟办人");
                                    result.setVisibility(View.VISIBLE);
                                    userNames.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask3")) {
                                    oDatas.clear();
                                    oDatas.add("部门主任");
                                    userNames.setReadOnly("0");
                                    comment.setVisibility(View.GONE);
                                    nextStep.setReadOnly("0");
                                    nextStep.setTexts("部门主任");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    btnAgree.setText("办理");
                                    btnDisagree.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {
                                    oDatas.clear();
                                    oDatas.add("基础干部");
                                    oDatas.add("办结");
                                    userNames.setReadOnly("0");
                                    comment.setReadOnly("0");
                                    nextStep.setReadOnly("0");
                                    nextStep.setTexts("基础干部");
                                    btnAgree.setText("办理");
                                    btnDisagree.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    auditingContainer.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask5")) {
                                    oDatas.clear();
                                    oDatas.add("办结");
                                    comment.setReadOnly("0");
                                    nextStep.setReadOnly("0");
                                    nextStep.setTexts("结束");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                }
                                // The config's readonly number is formatted as an integer, so 0.0
                                // gives "0" and 1.0 gives "1".
                                ct.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) nodeList.get(j)).get("readonly")));
                                // The tag is the config's fieldId, which the click listener
                                // compares with "urgency" and "receiveTime".
                                ct.setTag(((LinkedTreeMap) nodeList.get(j)).get("fieldId"));
                                EditText et = (EditText) ct.findViewById(R.id.fieldInfo);
                                ct.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String infoTag = (String) v.getTag();
                                        if (infoTag.equals("urgency")) {
                                            showUrgencyDialog(et);
                                        } else if (infoTag.equals("receiveTime")) {
                                            showDataDialog(et);
                                        }
                                    }
                                });
                            }
                        } else if (proContainer.getChildAt(i) instanceof NormalProgressNewItem) {
                            NormalProgressNewItem ct = (NormalProgressNewItem) proContainer.getChildAt(i);
                            if (nodeList.get(j) == null) {
                                break;
                            }
                            if (((LinkedTreeMap) nodeList.get(j)).get("fieldId").equals(ct.getFieldId())) {
                                fieldId = (((LinkedTreeMap) nodeList.get(j)).get("fieldId") != null) ? ((LinkedTreeMap) nodeList.get(j)).get("fieldId").toString() : "";
                                nodeId = (((LinkedTreeMap) nodeList.get(j)).get("nodeId") != null) ? ((LinkedTreeMap) nodeList.get(j)).get("nodeId").toString() : "";
                                XLog.e("收文拟办--->" + nodeId);
                                if (nodeId.equals("usertask1") && fieldId.equals("deptComm")) {
                                    auditingContainer.setVisibility(View.GONE);
                                    btnAgree.setVisibility(View.VISIBLE);
                                    btnDisagree.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask3") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("各部门领导审阅");
                                    oDatas.add("领导会签");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("各部门领导审阅");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask4") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("各部门领导审阅");
                                    comment.setReadOnly("0");
                                    nextStep.setTexts("各部门领导审阅");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask5") && fieldId.equals("dept2Comm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    oDatas.add("指派相关人员办理");
                                    oDatas.add("办结交发起人");

                                    comment.setReadOnly("0");
                                    nextStep.setTexts("指派相关人员办理");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask2") && fieldId.equals("leaderComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    oDatas.clear();
                                    nextStep.setTexts("拟办人");
                                    nextStep.setShowArrow(false);
                                    userNames.setVisibility(View.GONE);
                                    comment.setReadOnly("0");
                                    btnAgree.setVisibility(View.VISIBLE);
                                    btnDisagree.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask6") && fieldId.equals("grCadreLeaderComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                    btnAgree.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask7") && fieldId.equals("creatorComm")) {
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    comment.setReadOnly("0");
                                    nextStep.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    userNames.setTvFieldId("抄送给：");
                                    btnAgree.setVisibility(View.VISIBLE);
                                    btnAgree.setText("办结");
                                } else if (nodeId.equals("usertask2")) {
                                    oDatas.clear();
                                    oDatas.add("拟办人");
                                    comment.setReadOnly("0");
                                    userNames.setReadOnly("0");
                                    nextStep.setTexts("拟办人");
                                    result.setVisibility(View.VISIBLE);
                                    userNames.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask3")) {
                                    oDatas.clear();
                                    oDatas.add("部门主任");
                                    userNames.setReadOnly("0");
                                    comment.setVisibility(View.GONE);
                                    nextStep.setReadOnly("0");
                                    nextStep.setTexts("部门主任");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    btnAgree.setText("办理");
                                    btnDisagree.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {
                                    oDatas.clear();
                                    oDatas.add("基础干部");
                                    oDatas.add("办结");
                                    userNames.setReadOnly("0");
                                    comment.setReadOnly("0");
                                    nextStep.setReadOnly("0");
                                    nextStep.setTexts("基础干部");
                                    btnAgree.setText("办理");
                                    btnDisagree.setVisibility(View.GONE);
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.VISIBLE);
                                    auditingContainer.setVisibility(View.VISIBLE);
                                } else if (nodeId.equals("usertask5")) {
                                    oDatas.clear();
                                    oDatas.add("办结");
                                    comment.setReadOnly("0");
                                    nextStep.setReadOnly("0");
                                    nextStep.setTexts("结束");
                                    result.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);
                                }
                                ct.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) nodeList.get(j)).get("readonly")));
                                ct.setTag(((LinkedTreeMap) nodeList.get(j)).get("fieldId"));
                                EditText et = (EditText) ct.findViewById(R.id.fieldInfo);
                                ct.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String infoTag = (String) v.getTag();
                                        if (infoTag.equals("urgency")) {
                                            showUrgencyDialog(et);
                                        } else if (infoTag.equals("receiveTime")) {
                                            showDataDialog(et);
                                        }
                                    }
                                });
                            }
                        }
                    }


                }
            }
        }
    }

    private void showDataDialog(EditText et) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        final DateWheelView wv_date = view.findViewById(R.id.wv_date);
        final DateWheelView wv_time = view.findViewById(R.id.wv_time);
        final DateWheelView wv_hour = view.findViewById(R.id.wv_hour);
        final DateWheelView wv_minute = view.findViewById(R.id.wv_minute);
        final DateWheelView wv_second = view.findViewById(R.id.wv_second);
        // Date plus hour, minute and second wheels. The separate time wheel is hidden.
        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);

        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // The selection listeners only log, because the OK button reads each wheel's
                // selected item directly.
                XLog.e("date--->" + item);

            }
        });

        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("time--->" + item);
            }
        });

        wv_hour.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("hour--->" + item);
            }
        });

        wv_minute.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("minute--->" + item);

            }
        });

        wv_second.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                XLog.e("second--->" + item);
            }
        });


        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // Builds "date HH:MM:SS" from the four wheels and stores it both in s_receiveTime,
                // which submit validation checks, and in the field.
                String dateStr = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();
                s_receiveTime = dateStr;
                et.setText(dateStr);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // If the sheet is already showing, the new content is dropped and the current sheet stays.
        if (null != bottomDialog && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(CollectionActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    public void showUrgencyDegreeType(List<HashMap<String, Object>> list) {
        // Each type becomes "label#value". When s_urgency is non-empty and equals a value, that
        // label is also shown in the urgency field.
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
            if (Tools.notEmpty(s_urgency)) {
                if (s_urgency.equals(list.get(i).get("value"))) {
                    urgency.setTexts(list.get(i).get("label").toString());
                }
            }
        }
    }

    private void showUrgencyDialog(TextView et) {
        if (mDatas.size() > 0) {
            final View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.activity_wheel, null);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText("请选择紧急类型");
            final Dialog dialog1 = new Dialog(context, R.style.MyDialog);
            dialog1.setCancelable(false);
            dialog1.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            // Cancel restores the entry chosen before the dialog opened, because opening the
            // dialog already replaced mText with the first option.
            final String oldText = mText;
            mText = "";
            wheelView.setOffset(2);
            wheelView.setItems(mDatas);
            //默认第一条被选中
            wheelView.setSeletion(0);
            mText = mDatas.get(0);
            Button btn = (Button) contentView.findViewById(R.id.btn);
            Button btn2 = (Button) contentView.findViewById(R.id.btn2);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the label before '#' is shown in the field, and mText keeps the full
                    // entry so submit can send the value.
                    et.setText(mText.split("#")[0]);
                    dialog1.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mText = oldText;
                    dialog1.dismiss();
                }
            });
            dialog1.setContentView(contentView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog1.show();
        } else {
            // An empty option list means the urgency types never arrived, so an alert is shown
            // instead of the dialog.
            showAlert("网络连接失败");
        }
    }

    private void showDocumentTypeDialog(TextView et) {
        if (nDatas.size() > 0) {
            final View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.activity_wheel, null);
            final Dialog dialog1 = new Dialog(context, R.style.MyDialog);
            dialog1.setCancelable(false);
            dialog1.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            // Works like showUrgencyDialog on nDatas, except that cancel does not restore the
            // previous nText.
            nText = "";
            wheelView.setOffset(2);
            wheelView.setItems(nDatas);
            //默认第一条被选中
            wheelView.setSeletion(0);
            nText = nDatas.get(0);
            Button btn = (Button) contentView.findViewById(R.id.btn);
            Button btn2 = (Button) contentView.findViewById(R.id.btn2);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    nText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et.setText(nText.split("#")[0]);
                    dialog1.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            dialog1.setContentView(contentView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog1.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    public void startProcessInstance(int type) {
        // Resets the getWorkday accumulator before each submit or save.
        num = 0;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUserInfo().getId()));
        map.put("procDefId", procDefId);
        // recordId defaults to empty. It is replaced for drafts and re-edits so the server updates
        // the existing record.
        map.put("recordId", "");
        map.put("procInsType", "2");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            map.put("name", getUserInfo().getNickname());
        }

        // type 0 validates the required fields and then falls through into the shared building
        // code. type 1 saves without validation. Any other value also ends up there, without the
        // save marker.
        switch (type) {
            case 0:
                if (Tools.isEmpty(fileNumber.getTexts())) {
                    showAlert("请输入文号");
                    return;
                }
                // The receive time is checked through s_receiveTime, not the field text, so it
                // must have been picked or loaded.
                if (Tools.isEmpty(s_receiveTime)) {
                    showAlert("请选择收文时间");
                    return;
                }
                if (Tools.isEmpty(fileTitle.getTexts())) {
                    showAlert("请输入文件名称");
                    return;
                }
                // Urgency counts as chosen when mText is non-empty, which happens after a pick or
                // a load through setUrgrencyDegreeName.
                if (Tools.isEmpty(mText)) {
                    showAlert("请选择紧急程度");
                    return;
                }
                if (Tools.isEmpty(fromType.getTexts())) {
                    showAlert("请输入来文方式");
                    return;
                }
                if (Tools.isEmpty(fromDept.getTexts())) {
                    showAlert("请输入来文单位");
                    return;
                }


                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // A draft passes when it still lists any file, including server-side ones. A
                    // new form needs at least one file uploaded in this session, counted through
                    // attachmentUrls.
                    if (uploadFiles.size() == 0 && Tools.isEmpty(attachmentUrls)) {
                        showAlert("该流程必须上传附件,请先选择附件!");
                        return;
                    }
                }

                if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    if (Tools.isEmpty(attachmentUrls)) {
                        showAlert("该流程必须上传附件,请先选择附件!");
                        return;
                    }
                }

                // A next-step user is required only while both the approval area and the user
                // picker are visible.
                if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE) {
                    if (Tools.isEmpty(selectedUsersId)) {
                        showAlert("请选择下一步办理人");
                        return;
                    }
                }
                map.put("name", getUserInfo().getNickname());
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    map.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    map.put("recordId", recordId);
                } else {
                    // Only types other than draft and re-edit mark a submit with subType "submit".
                    // Drafts and re-edits send their recordId instead.
                    map.put("subType", "submit");
                }
            default:
            case 1:
                // The fall-through from case 0 arrives here with type 0, so "save" is added only
                // for an explicit save.
                if (type == 1) {
                    map.put("subType", "save");
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        map.put("recordId", recordId);
                    }
                }

                map.put("procInsName", "收文-" + s_applyTime + "-" + fileTitle.getTexts());
                map.put("applyTime", s_applyTime);
                map.put("fileNumber", fileNumber.getTexts());
                map.put("receiveTime", receiveTime.getTexts());
                map.put("fileTitle", fileTitle.getTexts());

                // Sends the value after '#': mText "Urgent#2" sends urgency "2". Without a '#' it
                // sends "".
                map.put("urgency", Tools.notEmpty(mText) && mText.contains("#") ? mText.split("#")[1] : "");

                map.put("fromType", fromType.getTexts());
                map.put("fromDept", fromDept.getTexts());
                // The starter's opinion is signed with four spaces, the nickname, four spaces, the
                // current time and CRLF. comment carries the plain text.
                map.put("creatorComm", creatorComm.getTexts() + "\u0020\u0020\u0020\u0020" + getUserInfo().getNickname() + "\u0020\u0020\u0020\u0020" + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n");
                map.put("deptComm", deptComm.getTexts());
                map.put("dept2Comm", dept2Comm.getTexts());
                map.put("grCadreLeaderComm", grCadreLeaderComm.getTexts());
                map.put("comment", creatorComm.getTexts());
                map.put("creatorCommResult", "1");
                map.put("leaderComm", "");
                map.put("creatorCommSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                map.put("creator", "0");
                // Strips the single leading comma that the attachment rebuild leaves when the
                // first list entry is server-side.
                if (attachmentUrls.startsWith(",")) {
                    attachmentUrls = attachmentUrls.substring(1);
                }
                if (attachmentNames.startsWith(",")) {
                    attachmentNames = attachmentNames.substring(1);
                }
                if (attachmentSizes.startsWith(",")) {
                    attachmentSizes = attachmentSizes.substring(1);
                }
                // URLs are sent without the AmazonConfig.AMAZON_URL part, as paths relative to
                // that base.
                map.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
                map.put("attachmentNames", attachmentNames);
                map.put("attachmentSizes", attachmentSizes);
                map.put("delResIds", delResIds);
                map.put("nextStep", "true");
                map.put("position", String.valueOf(getUserInfo().getPosition()));
                // User ids are sent only under the same visibility rule used for the required-user
                // check.
                if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE && Tools.notEmpty(selectedUsersId)) {
                    map.put("nextUserIds", selectedUsersId);
                }
                // The visible next-step label picks the branch: "各部门领导审阅" gives deptLeader, "领导会签"
                // gives yes, and anything else, including a hidden step, gives no.
                if(nextStep.getVisibility()==View.VISIBLE&&nextStep.getTexts().equals("各部门领导审阅")){
                    map.put("inputCondition", "deptLeader");
                }else if(nextStep.getVisibility()==View.VISIBLE&&nextStep.getTexts().equals("领导会签")){
                    map.put("inputCondition", "yes");
                }else {
                    map.put("inputCondition", "no");
                }
                map.put("userName", getUserInfo().getNickname());
                map.put("taskId", "");
                getmPresenter().startProcessInstance(map);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Closes the soft keyboard before leaving the screen.
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    //提交申请
                    tvNext.setEnabled(false);
                    startProcessInstance(0);
                }
                break;
            case R.id.disagree:
                //驳回
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    // s_result is set before completeTask builds the request, and completeTask
                    // chooses completeTask or rejectProcess from the same status.
                    s_result = "2";
                    completeTask(2);
                }
                break;
            case R.id.agree:
                //同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    s_result = "1";
                    completeTask(1);
                }
                break;
            case R.id.collection_uploading:
                //打开附件上传
                openUploadingPop();
                break;
            case R.id.collection_more:
                //打开更多
                openMorePop();
                break;
            case R.id.tv_urge:
                //催办
                HashMap<String, String> map = new HashMap<>();
                map.put("creator", creator);
                map.put("procDefId", procDefId);
                map.put("procInsId", procInsId);
                map.put("oldProcInsIds", "");
                getmPresenter().taskUrge(map);
                break;
        }
    }

    private void completeTask(int status) {
        // Signature appended to each opinion: four spaces, nickname, four spaces, current time and
        // CRLF.
        String str = "\u0020\u0020\u0020\u0020" + getUserInfo().getNickname() + "\u0020\u0020\u0020\u0020" + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(getUserInfo().getId()));
        map.put("taskId", taskId);
        map.put("recordId", recordId);
        map.put("nodeId", nodeId);
        // Defaults that the cases below replace with the typed opinion for their node.
        map.put("result", (status == 1) ? "1" : "2");
        map.put("comment", (status == 1) ? "同意" : "驳回");

        //填写的意见，未填写时使用默认意见
        String opinion = (status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts());
        // A node-and-field pair of the layout branches routes on fieldId; a node whose config names
        // another field routes on nodeId, to the usertask cases, as the node-only branches do.
        switch ((nodeId + fieldId).matches("usertask1deptComm|usertask2leaderComm|usertask[347]creatorComm|usertask5dept2Comm|usertask6grCadreLeaderComm") ? fieldId : nodeId) {
            case "deptComm":
                if (nodeId.equals("usertask1")) {
                    // Uses the deptComm field's own text, not the shared comment field, as the
                    // opinion.
                    String deptOpinion = (status == 1) ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts());
                    map.put("deptComm", deptOpinion + str);
                    map.put("comment", deptOpinion);
                    map.put("deptResult", (status == 1) ? "1" : "2");
                    map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                }
                break;
            case "leaderComm":
                if (nodeId.equals("usertask2")) {
                    // Leader and cadre-leader opinions are appended below the existing text on a
                    // new line.
                    map.put("leaderComm", leaderComm.getTexts() + "\r\n" + opinion + str);
                    map.put("comment", opinion);
                    map.put("leaderResult", (status == 1) ? "1" : "2");
                    map.put("leaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                }
                break;
            case "grCadreLeaderComm":
                if (nodeId.equals("usertask6")) {
                    map.put("grCadreLeaderComm", grCadreLeaderComm.getTexts() + "\r\n" + opinion + str);
                    map.put("comment", opinion);
                    map.put("grCadreLeaderResult", (status == 1) ? "1" : "2");
                    map.put("grCadreLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                }
                break;
            case "dept2Comm":
                if (nodeId.equals("usertask5")) {
                    // The second department opinion is put before the existing text, so the newest
                    // entry comes first.
                    map.put("dept2Comm", opinion + str + dept2Comm.getTexts());
                    map.put("comment", opinion);
                    map.put("dept2Result", (status == 1) ? "1" : "2");
                    map.put("dept2SubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                    if (nextStep.getVisibility() == View.VISIBLE) {
                        // "指派相关人员办理" sends grCadreLeader, and "办结交发起人" sends goConcludeInitiator
                        // with the signer's name and the editable field.
                        if (nextStep.getTexts().equals("指派相关人员办理")) {
                            map.put("inputCondition", "grCadreLeader");
                        } else if (nextStep.getTexts().equals("办结交发起人")) {
                            map.put("inputCondition", "goConcludeInitiator");
                            map.put("checkName", getUserInfo().getNickname());
                            map.put("editableField", "dept2Comm");
                        }
                        map.put("nextStep", "true");
                        map.put("isMultiInstance", "true");
                    }
                    if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE && Tools.notEmpty(selectedUsersId)) {
                        map.put("nextUserIds", selectedUsersId);
                    } else {
                        // Assigning people needs a pick, and the request is dropped with a toast
                        // if none was made. Returning to the starter sends an empty user list.
                        if (nextStep.getTexts().equals("指派相关人员办理")) {
                            ToastUtil.showShort(this, "请选择办理人");
                            return;
                        } else if (nextStep.getTexts().equals("办结交发起人")) {
                            map.put("nextUserIds", "");
                        }
                    }
                }
                break;
            // This case and the usertask cases further down run for a node whose config field is
            // not its pair above.
            case "usertask1":
                // Rejecting needs no next user, but approving does.
                if (Tools.isEmpty(selectedUsersId) && status == 1) {
                    showAlert("请选择下一步办理人");
                    return;
                }
                map.put("deptComm", deptComm.getTexts() + opinion + str);
                map.put("comment", opinion);
                map.put("deptResult", (status == 1) ? "1" : "2");
                map.put("nextStep", "true");
                map.put("inputCondition", "countersign");
                map.put("nextUserIds", selectedUsersId);
                map.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "creatorComm":
                //待办时需要选择办理人
                if (LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
                    // Pending tasks must have picked users, checked through the displayed names
                    // rather than the ids.
                    if (TextUtils.isEmpty(userNames.getTexts())) {
                        ToastUtil.showShort(context, "请选择办理人");
                        return;
                    }
                }
                // Nodes 3 and 4 put the new opinion before the existing text and map the next-step
                // label to deptLeader or countersign.
                if (nodeId.equals("usertask3") || nodeId.equals("usertask4")) {
                    map.put("creatorComm", opinion + str + creatorComm.getTexts());
                    map.put("comment", opinion);
                    map.put("creatorResult", (status == 1) ? "1" : "2");
                    map.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                    if (nextStep.getVisibility() == View.VISIBLE) {
                        if (nextStep.getTexts().equals("各部门领导审阅")) {
                            map.put("inputCondition", "deptLeader");
                        } else if (nextStep.getTexts().equals("领导会签")) {
                            map.put("inputCondition", "countersign");
                        }
                        map.put("nextStep", "true");
                    }
                    if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE && Tools.notEmpty(selectedUsersId)) {
                        map.put("nextUserIds", selectedUsersId);
                    }

                } else if (nodeId.equals("usertask7")) {
                    map.put("creatorComm", creatorComm.getTexts() + "\r\n" + opinion + str);
                    map.put("comment", opinion);
                    map.put("creatorResult", (status == 1) ? "1" : "2");
                    map.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                    if (auditingContainer.getVisibility() == View.VISIBLE && userNames.getVisibility() == View.VISIBLE && Tools.notEmpty(selectedUsersId)) {
                        map.put("copysUserIds", selectedUsersId);
                    }
                }


                break;
            case "usertask2":
                String cm = "";
                // This node uses the result radio, not the button status. Disagree sends result
                // "3" with the default "不同意".
                if (result.getAgree().equals("1")) {
                    cm = Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts();
                    map.put("result", "1");
                    map.put("comment", cm);
                    map.put("leaderComm", leaderComm.getTexts() + cm + str);
                    map.put("leaderResult", "1");//agree

                } else {
                    cm = Tools.isEmpty(comment.getTexts()) ? "不同意" : comment.getTexts();
                    map.put("result", "3");
                    map.put("comment", cm);
                    map.put("leaderComm", leaderComm.getTexts() + cm + str);
                    map.put("leaderResult", "3");//disagree
                }
                map.put("leaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                map.put("isMultiInstance", "true");
                map.put("checkName", getUserInfo().getNickname());
                break;
            case "usertask3":

                if (Tools.isEmpty(selectedUsersId) && status == 1) {
                    showAlert("请选择下一步办理人");
                    return;
                }
                // The opinion goes into creatorComm below the existing text, and the picked users
                // go on with inputCondition deptLeader.
                map.put("creatorComm", creatorComm.getTexts() + "\r\n" + ((status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + str);
                map.put("comment", (status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                map.put("creatorResult", (status == 1) ? "1" : "2");
                map.put("creatorSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                map.put("nextStep", "true");
                map.put("nextUserIds", selectedUsersId);
                map.put("inputCondition", "deptLeader");
                break;
            case "usertask4":
                // "基础干部" requires next users and sends grCadreLeader. "办结" sends no users and
                // banjie. The result and time keys below are sent in every case.
                if (nextStep.getTexts().equals("基础干部")) {
                    map.put("dept2Comm", dept2Comm.getTexts() + "\r\n" + ((status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + str);
                    map.put("comment", (status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                    if (Tools.isEmpty(selectedUsersId) && status == 1) {
                        showAlert("请选择下一步办理人");
                        return;
                    }
                    map.put("nextUserIds", selectedUsersId);
                    map.put("inputCondition", "grCadreLeader");
                } else if (nextStep.getTexts().equals("办结")) {
                    map.put("dept2Comm", dept2Comm.getTexts() + "\r\n" + ((status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + str);
                    map.put("comment", (status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                    map.put("nextUserIds", "");
                    map.put("inputCondition", "banjie");
                }

                map.put("dept2Result", status == 1 ? "1" : "2");
                map.put("dept2SubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                map.put("isMultiInstance", "true");
                map.put("nextStep", "true");

                break;
            case "usertask5":
                // The cadre-leader opinion is appended directly after the existing text, with no
                // line break.
                map.put("grCadreLeaderComm", grCadreLeaderComm.getTexts() + ((status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts())) + str);
                map.put("comment", (status == 1) ? (Tools.isEmpty(comment.getTexts()) ? "同意" : comment.getTexts()) : (Tools.isEmpty(comment.getTexts()) ? "驳回" : comment.getTexts()));
                map.put("grCadreLeaderResult", status == 1 ? "1" : "2");
                map.put("grCadreLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                map.put("isMultiInstance", "true");
                break;
        }
        // Approve posts to completeTask and anything else to rejectProcess. Early returns above
        // skip both calls.
        if (status == 1) {
            getmPresenter().completeTask(map);
        } else {
            getmPresenter().rejectProcess(map);
        }
    }

    private void openMorePop() {
        // Does nothing while a popup is already open, so two popups never stack.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);
        // Sent and started records show trace, view and recall. Drafts and new forms show only
        // save.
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

    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // showAsDropDown places the popup below the bar, so the negative offset of popup height
        // plus bar height moves it to sit directly above the bar. For example, a 300px popup with
        // a 120px bar is shifted up by 420px.
        popupWindow.showAsDropDown(collectionBottomView, 0, -(popupWindow.getHeight() + collectionBottomView.getMeasuredHeight()));
    }

    private boolean compareDateTime(String startDate, String endDate) {
        try {
            // True only when the end date is strictly later than the start. A parse failure also
            // returns false.
            return sdf.parse(endDate).getTime() > sdf.parse(startDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 计算两个日期之间的工作日天数，按上午/下午折算半天
     */
    public double getWorkday(String startDate, String endDate, String startHalf, String endHalf) {
        // Counts the workdays from start to end inclusive, adds them to num, then takes off half
        // days for the am/pm ends. A parse failure returns num unchanged.
        try {
            Date start = sdf.parse(startDate);
            Date end = sdf.parse(endDate);
            long startTime = start.getTime();
            long span = end.getTime() - startTime;
            // Steps one day (86,400,000 ms) at a time from the start, testing each formatted date
            // with isWorkday.
            for (long offset = 0L; offset <= span; offset += 86400000L) {
                if (isWorkday(sdf.format(new Date(startTime + offset)))) {
                    num += 1.0;
                }
            }
            boolean startIsWorkday = isWorkday(startDate);
            boolean endIsWorkday = isWorkday(endDate);
            // When both ends are workdays, equal halves take off 0.5 and pm-to-am takes off 1.
            // Monday am to Wednesday am counts 3 − 0.5 = 2.5, and Monday pm to Wednesday am counts
            // 3 − 1 = 2.
            if (startIsWorkday && endIsWorkday) {
                if (startHalf.equals(endHalf)) {
                    num -= 0.5;
                } else if (startHalf.equals("pm") && endHalf.equals("am")) {
                    num -= 1.0;
                }
            } else if (startIsWorkday && !endIsWorkday) {
                // A workday start taken in the afternoon loses half a day. A workday end taken in
                // the morning loses half a day.
                if (startHalf.equals("pm")) {
                    num -= 0.5;
                }
            } else if (endIsWorkday && !startIsWorkday && endHalf.equals("am")) {
                num -= 0.5;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    private Date getGMTTime(Date date) {
        // When the date's text contains "CST", rebuilds it with the year moved before the time and
        // an explicit GMT+0800 offset, then parses it back. Otherwise it parses the date's own
        // text.
        if (date.toString().indexOf("CST") > 0) {
            String[] parts = date.toString().split(" ");
            String gmtText = parts[0] + " " + parts[1] + " " + parts[2] + " " + parts[5] + " " + parts[3] + " GMT+0800";
            return new Date(Date.parse(gmtText));
        }
        return new Date(date.toString());
    }

    private boolean isWorkday(String dateText) throws ParseException {
        // Each list comes from a comma-separated preference, and an empty preference gives an
        // empty list.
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
        Date day = Tools.isEmpty(dateText) ? new Date() : sdf.parse(dateText);
        //节假日与调休日
        boolean isHoliday = jjr != null && jjr.contains(dateText);
        boolean isAdjustedWorkday = txr != null && txr.contains(dateText);
        boolean isNextHoliday = nextJjr != null && nextJjr.contains(dateText);
        boolean isNextAdjustedWorkday = nextTxr != null && nextTxr.contains(dateText);
        // A date in either holiday list is never a workday. Otherwise Monday to Friday are
        // workdays, and Saturday (6) or Sunday (0) count only when listed as an adjusted workday.
        if (!isHoliday && !isNextHoliday) {
            int weekDay = day.getDay();
            if (weekDay != 0 && weekDay != 6) {
                return true;
            }
            return isAdjustedWorkday || isNextAdjustedWorkday;
        }
        return false;
    }

    public void showLeaveDay(String days) {
        // Shows the remaining days. Double.valueOf throws if days is not a number.
        showAlert(String.format("剩余%s天", days));
        leaveDay = Double.valueOf(days);
    }

    @Override
    public void getChildView(View view, int layoutResId) {

        // Wires the buttons inside whichever popup layout was just inflated.
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);

                //选择附件
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 800x numbers are permission request codes and 108, 101 and 100 are
                        // result codes. The temporary upload fields are reset and the popup closed
                        // whether or not the permission check passed.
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

                //选择图片
                pictureUploading.setOnClickListener(new View.OnClickListener() {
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

                //拍照上传
                takePictureUploading.setOnClickListener(new View.OnClickListener() {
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
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //保存申请
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(CollectionActivity.this, "点击速度过快，请休息一会");
                        } else {
                            // Save goes through startProcessInstance with type 1, which skips
                            // validation.
                            startProcessInstance(1);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //删除
                        showAlert("删除");
                    }
                });
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //撤回
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordId", recordId);
                            map.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(map);
                        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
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
                    public void onClick(View view) {
                        //流程跟踪
                        DetailWebViewActivityTwo.launch(CollectionActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //发送
                        showAlert("发送");
                    }
                });
                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //查看流程
                        TaskExecutionActivity.launch(CollectionActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    private void openCamera() {
        //创建文件保存路径
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        //启动系统相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On Android N and later the camera gets a FileProvider content Uri with write permission.
        // Older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(cameraIntent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                //拍照附件结果返回
                if (resultCode == RESULT_OK) {
                    // The camera returns nothing in data, so the result is read from tempFile.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery uploads are named "<userId>_<millis>.jpg". The upload
                    // callback posts the returned URL to mHandler.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, str -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = str;
                        mHandler.sendMessage(msg);
                    });

                }
                break;
            case 101:
                //选择图片结果返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, str -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = str;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 108:
                //选择附件
                if (resultCode == RESULT_OK) {
                    //获取用户选择文件的URI
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    //得到文件的绝对路径
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    // A null path means the chosen Uri could not be mapped to a file, so the
                    // upload is not started.
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    File file = new File(path);
                    tempAttachmentNames = file.getName();
                    tempAttachmentSizes = file.length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Picked files are uploaded under their own file name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, str -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = str;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 109:
                if (resultCode == RESULT_OK) {
                    // The user picker returns display names and ids, which fill userNames and
                    // selectedUsersId.
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }

    /**
     * Adds the finished upload to the list and rebuilds the attachment strings from every entry
     * without a resource id.
     */
    private void showFinalFile() {
        UploadFile info = new UploadFile();
        info.setAttachmentUrls(tempAttachmentUrls);
        info.setAttachmentNames(tempAttachmentNames);
        info.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(info);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                    attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                    attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                    attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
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
     * The Handler is created while the activity is constructed, on the main thread, so upload
     * results reach the views there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    String url = (String) msg.obj;
                    // An empty string from the upload means failure. Otherwise the URL becomes
                    // tempAttachmentUrls before showFinalFile builds the list entry.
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
     * 提示后延时关闭页面
     */
    public void doFinishSuccess(String msg) {
        super.showAlert(msg);
        // Shows the message, then finishes after 2000 ms so the user can read it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }


    /**
     * 显示提示并恢复提交按钮
     *
     * @param message 提示内容
     */
    @Override
    public void showAlert(String message) {
        super.showAlert(message);
        // Re-enables the submit link that onClick disabled, so any message, including a failed
        // validation, allows another try.
        tvNext.setEnabled(true);
    }

    /**
     * degreeName has the form "label#value". The field shows the label, and mText keeps both parts for the
     * submit request.
     */
    public void setUrgrencyDegreeName(String degreeName) {
        mText = degreeName;
        // A name without '#' is shown whole.
        urgency.setTexts(degreeName.split("#")[0]);
    }

    public void setDocumentName(String name) {
        // The type name is kept in nText and shown in fromType.
        nText = name;
        fromType.setTexts(name);
    }

    public void showSelectedUser(ArrayList<String> list) {
        // Joins the names with commas and drops the last comma: ["A","B"] gives "A,B". An empty
        // list sets "".
        String user = "";
        for (int i = 0; i < list.size(); i++) {
            user = user + list.get(i).toString() + ",";
        }
        if (list.size() != 0) {
            userNames.setTexts(user.substring(0, user.length() - 1));
        } else {
            userNames.setTexts(user);
        }
    }

}
