/*
 * Drives one Android form screen for a going-abroad approval record, whose mode comes from the
 * launchType intent extra. In that mode the screen loads an existing record, opens a new one,
 * edits a draft, approves or rejects a pending task, or shows a record read-only. initView must
 * run first, because it binds the views and reads LAUNCHTYPE. initData then sends one presenter
 * request chosen by LAUNCHTYPE, and loaded data comes back through the public methods
 * initDefautData, setDeptList, setDeptName and setPositionName. The user then submits or saves
 * through startProcessInstance, or approves or rejects through completeTask. Attachments run a
 * separate loop: picker or camera, then onActivityResult, then upload, then mHandler, then
 * showFinalFile, which rebuilds the comma-joined attachment strings from the shared uploadFiles
 * list.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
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
import com.elritia.cloud.beijing.present.mine.GoAbroadPresent;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Serves as the click listener for its own buttons and as the CommonPopupWindow.ViewInterface
 * handed to the builder in showPop. getChildView then wires each popup layout's buttons by layout
 * id.
 */
public class GoAbroadActivity extends BaseActivity<GoAbroadPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvNext;
    private LinearLayout btnAgree;
    private LinearLayout btnDisagree;
    /**
     * Bottom action bar. The keyboard listener in initData hides it while the soft keyboard is
     * open, and showPop uses it as the anchor for popups.
     */
    private LinearLayout Goabroad_bottom_layout;
    /**
     * Form rows, read with getTexts and written with setTexts. Their field ids are matched against
     * server configs and comment keys in initDefautData and completeTask.
     */
    private NormalProgressItem applyTime, name;
    private NormalProgressItem deptName, startDate, endDate, positionName;
    /**
     * Each entry has the form departmentName#departmentId#positionName#position, for example
     * "Office#12#Clerk#3". setDeptList builds the entries and showDeptDialog splits them on '#',
     * so a name containing '#' would shift the later parts.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Holds the department wheel's current entry. It is reset to the first entry each time
     * showDeptDialog opens and is read when the dialog is confirmed.
     */
    private String sText = "";
    private String mText = "";
    /**
     * Whole-number department id as a string, sent as deptId. It is set by setDeptList, by the
     * department dialog or by the loaded record, and is empty when the record has none.
     */
    private String deptId;
    private NormalProgressItem goCountry, goPeople, priceSource;
    private NormalProgressItem outCountryTitle, content;
    private NormalProgressItem deptComm, partyDeptComm, manageLeaderComm,chiefLeaderComm,hrLeaderComm;
    private NormalProgressItem managerHrLeaderComm, managerChiefLeaderComm;
    private NormalProgressItem officeComm;
    private NormalProgressItem hrComm;
    private TextView uploadFileTitle;
    /**
     * Dates in yyyy-MM-dd form that are sent on submit and compared by checkForm. They are kept
     * apart from the shown row text and are only updated by the date picker or by loaded data.
     */
    private String s_startDate = "", s_endDate = "";
    /**
     * Comma-separated companion text loaded from the record.
     */
    private String s_goPeople = "";
    /**
     * Activity id from the intent. The recall in showChDialog sends it as activityId.
     */
    private String actId = "";
    /**
     * Launch mode read from the intent in initView. Many methods call equals or switch on it, so
     * it must never be null.
     */
    private String LAUNCHTYPE;

    /**
     * In LAUNCHTYPE_DAIBAN this holds the value of the intent's procDefId extra. completeTask
     * sends it as taskId.
     */
    private String taskId;
    private String procDefId;
    private String deploymentId;
    private AlertDialog dlg;
    private CommonPopupWindow popupWindow;
    private LinearLayout auditingContainer;
    /**
     * Taken from the deploymentId extra in every mode except LAUNCHTYPE_NEW. It is the record key
     * for loading, saving, approving and recalling.
     */
    private String recordId;
    private RecyclerView rvUploadFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    private LinearLayout askForLeaveUploading;
    private LinearLayout askForLeaveUpMore;
    private LinearLayout proContainer;
    /**
     * Position id as a string, sent as position on save or submit.
     */
    private String position = "";
    /**
     * These three fields are parallel comma-joined lists of newly uploaded attachments, meaning
     * rows without a server resource id. Item n of each list describes the same file, and all
     * three are sent by startProcessInstance.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";

    /**
     * These describe the single upload in progress. They are reset when an upload option is
     * tapped, filled with name and size in onActivityResult and with the URL in mHandler, and then
     * turned into a list row by showFinalFile.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";
    private long tempAttachmentSizes = 0;
    /**
     * Parses the yyyy-MM-dd dates compared in compareDateTime.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Backing list for mUploadFilesAdapter. It holds both attachments loaded from the server,
     * which carry a resource id in draft mode, and files uploaded on this screen, which have none.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Shows the loading, success and error states of an upload.
     */
    private PromptDialog dialog;

    /**
     * Message codes handled by mHandler. UPLOADING shows the loading prompt and UPLOAD_FINISH
     * carries the uploaded URL in msg.obj.
     */
    private static final int UPLOADING = 0x0003;
    private static final int UPLOAD_FINISH = 0x0001;
    /**
     * Camera output file. It is saved in onSaveInstanceState and restored in initData, so request
     * code 100 can still find the photo if the activity is recreated while the camera is open.
     */
    private File tempFile;
    private LinkedHashMap<String, Boolean> peoples = new LinkedHashMap<>();
    /**
     * Date picker dialog. showStartDateDialog keeps it here so a second tap does not open a second
     * picker.
     */
    private BottomDialog bottomDialog;
    /**
     * Comma-joined server resource ids of attachments removed in draft mode, for example "7,9". It
     * is sent as delResIds with every save or submit.
     */
    private String delResIds = "";

    /**
     * Packs the arguments into intent extras under other names: procInsId goes to "deploymentId"
     * and procInsIds to "traceId". Each launch mode reads these extras differently; in
     * LAUNCHTYPE_DAIBAN, for example, the "procDefId" extra is used as the task id.
     */
    public static void launch(Activity from, String procDefId, String procInsId, String launchType, String procInsIds, String actId) {
        Router.newIntent(from)
                .to(GoAbroadActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", procInsId)
                .putString("launchType", launchType)
                .putString("traceId", procInsIds)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_go_abroad;
    }

    /**
     * Keeps only the camera file path. This is the one piece of state the camera result needs
     * after the activity is rebuilt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Restores the camera file, binds the views, then sends one request chosen by LAUNCHTYPE.
     * Every mode also asks for the user's departments at the end.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must come before the switch below, because it sets LAUNCHTYPE and the views the switch
        // shows or hides.
        initView();
        // Hides the bottom bar while the keyboard is visible so the bar does not sit over the
        // input. The bar comes back when the keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean visible, int height) {
                        if (visible) {
                            Goabroad_bottom_layout.setVisibility(View.GONE);
                        } else {
                            Goabroad_bottom_layout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();

        // userId is sent with every request in this method. Each case adds its own keys before
        // calling the presenter.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", getUserInfo().getId() + "");
        // Each case reads its own subset of intent extras and toggles the upload, more, approve,
        // reject and submit controls for that mode. An unknown mode sends no record request, but
        // the department request at the end is still sent.
        switch (LAUNCHTYPE) {
            // The draft mode loads the record by id and keeps upload, more and submit available.
            // The approve and reject buttons and the auditing container are hidden.
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);

                peoples.put("父亲", false);
                peoples.put("母亲", false);
                peoples.put("子女", false);
                peoples.put("爱人", false);
                peoples.put("亲属", false);
                peoples.put("朋友", false);
                peoples.put("同事", false);
                break;
            // Pending approval sends the task and record ids to toCompleteTask. Upload and more
            // are hidden and approve and reject are shown.
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                // procInsType "10" is sent here, in LAUNCHTYPE_NEW and in startProcessInstance, so
                // all requests for this form carry the same value.
                params.put("procInsType", "10");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            // Both modes show a submitted record. Data loads by id, and submit, approve and reject
            // are hidden, while upload and more stay visible for the recall and trace actions.
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_FAQI":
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
            // Re-edit loads through toEditProc, which takes the id under the key "recordId"
            // instead of "id". initDefautData then reads its reply from a nested procRecord map.
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);

                peoples.put("父亲", false);
                peoples.put("母亲", false);
                peoples.put("子女", false);
                peoples.put("爱人", false);
                peoples.put("亲属", false);
                peoples.put("朋友", false);
                peoples.put("同事", false);
                break;
            // View-all mode loads by id and hides the whole bottom bar, so none of the actions can
            // be reached.
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                Goabroad_bottom_layout.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            // A new form has no record yet. It sends deploymentId and procDefId to initProgress,
            // and initDefautData then fills in only the apply time and the name.
            case "LAUNCHTYPE_NEW":
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType", "10");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);

                peoples.put("父亲", false);
                peoples.put("母亲", false);
                peoples.put("子女", false);
                peoples.put("爱人", false);
                peoples.put("亲属", false);
                peoples.put("朋友", false);
                peoples.put("同事", false);
                break;
            // Same layout as LAUNCHTYPE_ALL, but the copyCcRead flag is also sent with the load
            // request.
            case "LAUNCHTYPE_CHAOSONG":
                params.put("copyCcRead", "1"); // 抄送已读
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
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
        // Sent for every mode after the switch. setDeptList takes the reply, and the department
        // picker depends on it.
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");
    }

    /**
     * Appends one '#'-joined entry per department map. Each number is passed through
     * DecimalFormat("0") and Integer.parseInt, so 12.0 becomes 12; a non-Number value makes format
     * throw IllegalArgumentException. Only LAUNCHTYPE_NEW preselects an entry, which is always the
     * first, so the list must hold at least one map in that mode.
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            // departmentName#departmentId#positionName#position
            sqbmDatas.add(list.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId"))) + "#" + list.get(i).get("positionName") + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("position"))));
        }
        // With exactly one department the row is also locked and its arrow hidden, since there is
        // nothing else to pick. With several, the first is shown and the picker stays open to the
        // user.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
                positionName.setTexts(list.get(0).get("positionName").toString());
                position = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) + "";
                positionName.setTexts(list.get(0).get("positionName").toString());
                position = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position"))) + "";
            }
        }
    }

    /**
     * Binds the views and sets up the attachment list. It also reads LAUNCHTYPE, which initData
     * and every later method rely on.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        // The same button is later hidden for read-only modes in initData and initDefautData.
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = findViewById(R.id.ll_oa_ty);
        btnDisagree = findViewById(R.id.ll_oa_bh);
        tvTitle.setText("出国审批");

        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        uploadFileTitle = (TextView) findViewById(R.id.uploadFileTitle);
        Goabroad_bottom_layout = findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the uploadFiles list itself, so any change to that list needs a
        // notify call to show up.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only the draft and new modes get the child-click listener that removes an attachment. In
        // other modes the rows cannot be removed.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In drafts, the child view's tag holds the server resource id of an existing
                    // attachment. It is appended to delResIds, comma-separated.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }
                    // Removes the row from the shared list, then recomputes visibility and the
                    // attachment strings from what remains.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if (uploadFiles.size() > 0) {
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);
                        // rebuild the lists of newly uploaded files from scratch
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Worked example with [server row S, new N1, new N2]: at i=0 S is skipped;
                        // at i=1 attachmentUrls becomes "" + "," + u1, giving ",u1"; at i=2 it
                        // becomes ",u1,u2". startProcessInstance strips the single leading comma
                        // before sending.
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
                }
            });
        }
        // Tapping a row opens its URL in DetailWebViewActivityTwo in every mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(GoAbroadActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);
        // Container scanned by child index to find NormalProgressItem rows. initDefautData and
        // completeTask both walk it.
        proContainer = findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        startDate = findViewById(R.id.startDate);
        endDate = findViewById(R.id.endDate);
        positionName = findViewById(R.id.positionName);
        goCountry = findViewById(R.id.goCountry);
        goPeople = findViewById(R.id.goPeople);
        priceSource = findViewById(R.id.priceSource);
        outCountryTitle = findViewById(R.id.out_country_title);
        content = findViewById(R.id.content);
        deptComm = findViewById(R.id.deptComm);
        partyDeptComm = findViewById(R.id.partyDeptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = findViewById(R.id.chiefLeaderComm);
        officeComm = findViewById(R.id.officeComm);
        hrComm = findViewById(R.id.hrComm);
        hrLeaderComm = findViewById(R.id.hrLeaderComm);
        managerHrLeaderComm = findViewById(R.id.managerHrLeaderComm);
        managerChiefLeaderComm = findViewById(R.id.managerChiefLeaderComm);
    }

    /**
     * Each call builds a new GoAbroadPresent bound to this activity, so every request in this
     * class goes through a fresh instance.
     */
    @Override
    public GoAbroadPresent getmPresenter() {
        return new GoAbroadPresent(this);
    }

    /**
     * Fills the form from loaded data in three steps. First editType decides whether the auditing
     * area and submit button show. Then a switch on LAUNCHTYPE reads the field values, flat from
     * data or nested under procRecord. Finally formConfigs sets each matching row's read-only
     * state and date click handler, and the department picker is wired for editable modes.
     */
    public void initDefautData(HashMap<String, Object> data) {

        // "new" hides the auditing container. "check" also hides the submit button. Any other
        // value leaves both as they were.
        if (data.get("editType") != null) {
            String editType = data.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
        LinkedTreeMap<String, Object> procRecord = null;
        // The four viewing modes hide the upload button and then fall through into the draft case.
        // All five read the same flat keys from data.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_CHAOSONG":
                askForLeaveUploading.setVisibility(View.GONE);
                // falls through
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Draft only: every row from child index 5 onward is made editable, except the
                    // ten approval comment fields, which keep their state. Each row also gets a
                    // click listener that opens the date picker for startDate and endDate.
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem progressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!progressItem.getFieldId().equals("deptComm")
                                    && !progressItem.getFieldId().equals("jjComm")
                                    && !progressItem.getFieldId().equals("officeComm")
                                    && !progressItem.getFieldId().equals("hrComm")
                                    && !progressItem.getFieldId().equals("manageLeaderComm")
                                    && !progressItem.getFieldId().equals("partyDeptComm")
                                    && !progressItem.getFieldId().equals("chiefLeaderComm")
                                    && !progressItem.getFieldId().equals("hrLeaderComm")
                                    && !progressItem.getFieldId().equals("managerHrLeaderComm")
                                    && !progressItem.getFieldId().equals("managerChiefLeaderComm")) {
                                progressItem.setReadOnly("0");
                            }
                            EditText et = progressItem.findViewById(R.id.fieldInfo);
                            // The tag holds the field id so the shared listener can tell the two
                            // date rows apart. Clicks on rows with any other tag do nothing.
                            progressItem.setTag(progressItem.getFieldId());
                            progressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                    if (tag.equals("startDate")) {
                                        showStartDateDialog(et, "startDate");
                                    } else if (tag.equals("endDate")) {
                                        showStartDateDialog(et, "endDate");
                                    }
                                }
                            });
                        }
                    }
                }

                outCountryTitle.setTexts(String.valueOf(data.get("outCountryTitle")));

                if (data.get("applyTime") != null)
                    applyTime.setTexts(data.get("applyTime").toString());

                if (data.get("deptId") != null)
                    deptId = data.get("deptId") instanceof Number ? new DecimalFormat("0").format(data.get("deptId")) : data.get("deptId").toString();
                if (data.get("positionName") != null)
                    positionName.setTexts(data.get("positionName").toString());
                if (data.get("position") != null) {
                    position = data.get("position").toString();
                    // Asks the presenter for the position, with setPositionName as a public entry
                    // point for the name.
                    getmPresenter().getPosition(data.get("position") == null ? "" : data.get("position").toString());
                }

                if (data.get("name") != null)
                    name.setTexts(data.get("name").toString());

                if (data.get("deptName") != null)
                    deptName.setTexts(data.get("deptName").toString());

                if (data.get("startDate") != null) {
                    // The value is stored both in the visible row and in s_startDate, because
                    // startProcessInstance reads the s_ fields and not the row text.
                    startDate.setTexts(data.get("startDate").toString());
                    s_startDate = data.get("startDate").toString();
                }

                if (data.get("endDate") != null) {
                    endDate.setTexts(data.get("endDate").toString());
                    s_endDate = data.get("endDate").toString();
                }

                if (data.get("goCountry") != null)
                    goCountry.setTexts(data.get("goCountry").toString());

                if (data.get("goPeople") != null) {
                    goPeople.setTexts(data.get("goPeople").toString());
                    s_goPeople = data.get("goPeople").toString();
                }
                if (data.get("priceSource") != null)
                    priceSource.setTexts(data.get("priceSource").toString());

                if (data.get("content") != null)
                    content.setTexts(data.get("content").toString());

                if (data.get("deptComm") != null)
                    deptComm.setTexts(data.get("deptComm").toString());

                if (data.get("officeComm") != null)
                    officeComm.setTexts(data.get("officeComm").toString());

                if (data.get("hrComm") != null)
                    hrComm.setTexts(data.get("hrComm").toString());

                if (data.get("manageLeaderComm") != null)
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());

                if (data.get("partyDeptComm") != null)
                    partyDeptComm.setTexts(data.get("partyDeptComm").toString());
                if (data.get("chiefLeaderComm") != null)
                    chiefLeaderComm.setTexts(data.get("chiefLeaderComm").toString());

                if (data.get("hrLeaderComm") != null)
                    hrLeaderComm.setTexts(data.get("hrLeaderComm").toString());

                if (data.get("managerHrLeaderComm") != null)
                    managerHrLeaderComm.setTexts(data.get("managerHrLeaderComm").toString());
                if (data.get("managerChiefLeaderComm") != null)
                    managerChiefLeaderComm.setTexts(data.get("managerChiefLeaderComm").toString());


                // Rebuilds attachment rows from three parallel comma-joined lists, and requires
                // attachmentResIds too, since it is read and split here. Rows are built only when
                // the name and URL counts match, and a row with an empty name or URL is dropped;
                // for example, an empty string splits into [""] and yields no row. Each row keeps
                // its server resource id, so showFinalFile and the remove listener leave it out of
                // the attachment strings.
                if (data.get("appAttachmentNames") != null && data.get("attachmentSizes") != null && data.get("appAttachmentUrls") != null) {
                    String[] anames = data.get("appAttachmentNames").toString().split(",");
                    String[] aurls = data.get("appAttachmentUrls").toString().split(",");
                    String[] asizes = data.get("attachmentSizes").toString().split(",");
                    String[] aids = data.get("attachmentResIds").toString().split(",");
                    if (anames.length == aurls.length) {
                        for (int i = 0; i < anames.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(anames[i]);
                            uploadFile.setAttachmentUrls(aurls[i]);
                            // Sizes are not taken from the data; each loaded row gets 0.
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(aids[i]);
                            if (!uploadFile.getAttachmentNames().equals("") && !uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }
                        // Only updates visibility and the adapter. The attachment strings stay as
                        // they were, so loaded rows are not resent as new uploads.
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
                // A new form only shows the apply time from the reply and the user's real name,
                // falling back to the nickname when the real name is null. Every other row starts
                // empty.
                applyTime.setTexts(data.get("applyTime").toString());
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                break;
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Re-edit reads procRecord and sets deptId, deptName and position here, then falls
                // through into the pending-approval block, which fills the rest of the form.
                if (data.get("procRecord") != null) {
                    procRecord = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecord != null) {
                        // A present deptId is turned into a whole-number string, for example 12.0
                        // to "12". A missing one leaves deptId empty.
                        if (procRecord.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecord.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null)
                            deptName.setTexts(procRecord.get("deptName").toString());
                        if (procRecord.get("position") != null) {
                            position = new DecimalFormat("0").format(procRecord.get("position"));
                            getmPresenter().getPosition(procRecord.get("position") == null ? "" : new DecimalFormat("0").format(procRecord.get("position")));
                        }
                    }
                }
                // falls through
            case "LAUNCHTYPE_DAIBAN":
                // Shared by pending approval and, through fall-through, by re-edit. In re-edit,
                // the fields set in the block above, except deptId, are set again here.
                if (data.get("procRecord") != null) {
                    procRecord = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecord != null) {
                        // These fields are read without null checks. procRecord must therefore
                        // contain applyTime, name, startDate, endDate, goCountry, goPeople,
                        // priceSource and content.
                        applyTime.setTexts(procRecord.get("applyTime").toString());
                        name.setTexts(procRecord.get("name").toString());
                        // Pending approval sets deptId here. Re-edit skips both branches so the
                        // value set in the block above is kept.
                        if (!LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") && procRecord.get("deptId") != null && !TextUtils.isEmpty(procRecord.get("deptId").toString())) {
                            deptId = procRecord.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecord.get("deptId")) : procRecord.get("deptId").toString();
                        } else if (!LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                            deptId = "";
                        }
                        if (procRecord.get("deptName") != null)
                            deptName.setTexts(procRecord.get("deptName").toString());

                        startDate.setTexts(procRecord.get("startDate").toString());
                        s_startDate = procRecord.get("startDate").toString();
                        endDate.setTexts(procRecord.get("endDate").toString());
                        s_endDate = procRecord.get("endDate").toString();
                        if (procRecord.get("position") != null)
                            getmPresenter().getPosition(procRecord.get("position") == null ? "" : procRecord.get("position").toString());
                        // s_goPeople is kept in step with the row, as for the dates above.
                        goCountry.setTexts(procRecord.get("goCountry").toString());
                        goPeople.setTexts(procRecord.get("goPeople").toString());
                        s_goPeople = procRecord.get("goPeople").toString();
                        priceSource.setTexts(procRecord.get("priceSource").toString());

                        outCountryTitle.setTexts(String.valueOf(procRecord.get("outCountryTitle")));

                        content.setTexts(procRecord.get("content").toString());

                        // Comment fields that may be missing are shown as empty text, except
                        // officeComm and the last four, which are only set when present.
                        deptComm.setTexts(procRecord.get("deptComm") == null ? "" : procRecord.get("deptComm").toString());
                        // The cast requires the officeComm value to be a String or other
                        // CharSequence.
                        if (procRecord.get("officeComm") != null && !TextUtils.isEmpty((CharSequence) procRecord.get("officeComm"))) {
                            officeComm.setTexts(procRecord.get("officeComm").toString());
                        }
                        hrComm.setTexts(procRecord.get("hrComm") == null ? "" : procRecord.get("hrComm").toString());

                        manageLeaderComm.setTexts(procRecord.get("manageLeaderComm") == null ? "" : procRecord.get("manageLeaderComm").toString());
                        partyDeptComm.setTexts(procRecord.get("partyDeptComm") == null ? "" : procRecord.get("partyDeptComm").toString());
                        if (procRecord.get("chiefLeaderComm") != null)
                            chiefLeaderComm.setTexts(procRecord.get("chiefLeaderComm").toString());
                        if (procRecord.get("hrLeaderComm") != null)
                            hrLeaderComm.setTexts(procRecord.get("hrLeaderComm").toString());
                        if (procRecord.get("managerHrLeaderComm") != null)
                            managerHrLeaderComm.setTexts(procRecord.get("managerHrLeaderComm").toString());
                        if (procRecord.get("managerChiefLeaderComm") != null)
                            managerChiefLeaderComm.setTexts(procRecord.get("managerChiefLeaderComm").toString());

                        // Unlike the flat branch, these rows get no resource id. After the loop,
                        // every loaded attachment is folded into attachmentUrls, attachmentNames
                        // and attachmentSizes and resent on save or submit. For example, names
                        // "a.pdf,b.jpg" with URLs "u1,u2" give attachmentUrls "u1,u2" and
                        // attachmentSizes "0,0".
                        if (procRecord.get("appAttachmentNames") != null && procRecord.get("attachmentSizes") != null && procRecord.get("appAttachmentUrls") != null) {
                            String[] anames = procRecord.get("appAttachmentNames").toString().split(",");
                            String[] aurls = procRecord.get("appAttachmentUrls").toString().split(",");
                            String[] asizes = procRecord.get("attachmentSizes").toString().split(",");
                            if (anames.length == aurls.length) {
                                for (int i = 0; i < anames.length; i++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(anames[i]);
                                    uploadFile.setAttachmentUrls(aurls[i]);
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
            default:
                break;
        }
        // Runs after the mode switch, so a configured field's read-only state overrides the draft
        // loop above. Each config map needs fieldId and a numeric readonly, which is formatted as
        // a whole number such as 1.0 to "1". Every row is scanned for each config, and a row
        // matches when its field id equals the config's fieldId.
        if (data.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> formConfigs = (ArrayList<LinkedTreeMap<String, Object>>) data.get("formConfigs");
            if (formConfigs != null) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem progressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formConfigs.get(i).get("fieldId").equals(progressItem.getFieldId())) {
                                progressItem.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                progressItem.setTag(formConfigs.get(i).get("fieldId"));
                                EditText et = progressItem.findViewById(R.id.fieldInfo);
                                progressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tag = (String) v.getTag();
                                        if (tag.equals("startDate")) {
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
        // The department picker is wired only in the modes that can edit the record. In other
        // modes the row stays inert.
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
     * Shows sqbmDatas in a wheel, with the first entry selected and stored in sText. Confirming
     * without scrolling therefore picks the first department. If the list is empty, an alert is
     * shown instead of the dialog.
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
            TextView titleText = (TextView) view.findViewById(R.id.title);
            titleText.setText("申请部门");

            sText = "";
            wheelView.setOffset(2);
            wheelView.setItems(sqbmDatas);
            wheelView.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) view.findViewById(R.id.btn);
            Button btn_exit = (Button) view.findViewById(R.id.btn_abolish);
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Splits the chosen entry into its four parts. For example,
                    // "Office#12#Clerk#3" sets the row text to Office, deptId to "12", the
                    // position row to Clerk and position to "3".
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    positionName.setTexts(sText.split("#")[2]);
                    position = sText.split("#")[3];
                    loadingDialog.dismiss();
                }
            });
            btn_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            // The dialog view fills the device's width and height as reported by getDeviceWidth
            // and getDeviceHeigh.
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));

            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    private void showGoPeopleDialog(EditText text) {
        if (Tools.notEmpty(s_goPeople)) {
            if (s_goPeople.contains(",")) {
                for (int i = 0; i < s_goPeople.split(",").length; i++) {
                    if (peoples.containsKey(s_goPeople.split(",")[i])) {
                        peoples.put(s_goPeople.split(",")[i], true);
                    }
                }
            } else {
                for (int i = 0; i < peoples.size(); i++) {
                    if (peoples.containsKey(s_goPeople)) {
                        peoples.put(s_goPeople, true);
                    }
                }
            }
        }

        String[] items = new String[7];
        boolean[] checkedItems = new boolean[7];
        List<String> keys = new ArrayList<>();
        List<Boolean> values = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : peoples.entrySet()) {
            keys.add(entry.getKey().toString());
            values.add(entry.getValue());
        }
        //遍历
        for (int i = 0; i < 7; i++) {
            items[i] = keys.get(i);
            checkedItems[i] = values.get(i);
        }

        dlg = new AlertDialog.Builder(GoAbroadActivity.this)
                .setTitle("同行人员")
                .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
                        peoples.put(items[i], isChecked);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        s_goPeople = "";
                        for (Map.Entry<String, Boolean> entry : peoples.entrySet()) {
                            //使用getValue()方法获取取值
                            if (entry.getValue()) {
                                s_goPeople += entry.getKey() + ",";
                            }
                        }
                        XLog.e("最终选择的是：---》" + s_goPeople);
                        goPeople.setTexts(s_goPeople);
                    }
                })
                .create();
        dlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a date wheel with the time wheel hidden. On confirm, the chosen item goes to
     * s_startDate when selectType is "startDate" and to s_endDate for any other value, and it is
     * also written into the given EditText.
     */
    private void showStartDateDialog(EditText editText, String selectType) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = (DateWheelView) view.findViewById(R.id.wv_date);
        view.findViewById(R.id.wv_time).setVisibility(View.INVISIBLE);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // Only logs the item. The chosen date is read from the wheel when OK is pressed.
                XLog.e("date--->" + item);
            }
        });
        final TextView button_ok = view.findViewById(R.id.tv_ok);

        TextView button_cancel = view.findViewById(R.id.tv_cancel);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refers to the bottomDialog field at click time, which holds the dialog that was
                // shown.
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                if (selectType.equals("startDate")) {
                    s_startDate = date;
                } else {
                    s_endDate = date;
                }
                editText.setText(date);
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // The new view and its listeners are built before this check. If a picker is already open,
        // the new view is dropped and the open picker stays.
        if (bottomDialog != null && bottomDialog.isShowing()) return;
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * tag 0 is submit, from the submit button; it checks each required field in turn and alerts on
     * the first empty one. tag 1 is save, from the more popup, and skips those checks. Both then
     * send the same field set, and only tags 0 and 1 lead to a request.
     */
    public void startProcessInstance(int tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", getUserInfo().getId() + "");
        params.put("procDefId", procDefId);
        params.put("procInsType", "10");
        switch (tag) {
            case 0:
                if (Tools.isEmpty(s_startDate)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endDate)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请简要阐述出境事由");
                    return;
                }
                if (Tools.isEmpty(outCountryTitle.getTexts())) {
                    showAlert("请输入出国标题");
                    return;
                }

                if (Tools.isEmpty(goPeople.getTexts())) {
                    showAlert("请输入同行人员");
                    return;
                }
                if (Tools.isEmpty(goCountry.getTexts())) {
                    showAlert("请输入前往国家");
                    return;
                }
                if (Tools.isEmpty(priceSource.getTexts())) {
                    showAlert("请输入费用来源");
                    return;
                }

                // Submitting a draft or re-edit sends the existing recordId and no subType. Other
                // modes send subType "submit" instead.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            case 1:
                // Save always sends subType "save", and adds recordId only for a draft so the
                // existing record is updated.
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
        }
        params.put("position", position);

        // The process name is "出国-", then the apply time, then "-", then the title. With apply
        // time T and title Trip it becomes "出国-T-Trip".
        params.put("procInsName", "出国-" + applyTime.getTexts() + "-" + outCountryTitle.getTexts());  // 流程名称
        params.put("outCountryTitle", outCountryTitle.getTexts());
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("startDate", s_startDate);
        // Both half-day fields are always sent as "am". The form has no control for them.
        params.put("startHalfDay", "am");
        params.put("endDate", s_endDate);
        params.put("endHalfDay", "am");
        params.put("goCountry", goCountry.getTexts());
        params.put("goPeople", goPeople.getTexts());
        params.put("priceSource", priceSource.getTexts());

        params.put("content", content.getTexts());

        params.put("deptComm", deptComm.getTexts());
        params.put("officeComm", officeComm.getTexts());
        params.put("hrComm", hrComm.getTexts());
        params.put("manageLeaderComm", manageLeaderComm.getTexts());
        params.put("partyDeptComm", partyDeptComm.getTexts());
        params.put("chiefLeaderComm", chiefLeaderComm.getTexts());
        params.put("hrLeaderComm", hrLeaderComm.getTexts());
        params.put("managerHrLeaderComm", managerHrLeaderComm.getTexts());
        params.put("managerChiefLeaderComm", managerChiefLeaderComm.getTexts());
        //附件信息
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // The URL prefix held in AmazonConfig.AMAZON_URL is removed from the joined URLs before
        // sending.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);

        params.put("delResIds", delResIds);
        params.put("userName", getUserInfo().getNickname());

        // Submit goes out only if the date order passes checkForm. Save is sent without that
        // check.
        if (checkForm() && tag != 1) {
            getmPresenter().startProcessInstance(params);
        } else if (tag == 1) {
            getmPresenter().startProcessInstance(params);
        }
    }

    /**
     * Public entry point that sets the department row text. Nothing in this class calls it.
     */
    public void setDeptName(String deptName) {
        this.deptName.setTexts(deptName);
    }

    /**
     * Public entry point that sets the position row text. Nothing in this class calls it.
     */
    public void setPositionName(String positionName) {
        this.positionName.setTexts(positionName);
    }

    /**
     * Dispatches by view id. Reject, approve and submit are guarded by Tools.isFastClick, which
     * shows a toast instead of acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Closes the keyboard before leaving the screen.
                showKeyboard(false);
                finish();
                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(GoAbroadActivity.this, "点击速度过快，请休息一会");
                } else {
                    // 2 means reject and 1 means approve in completeTask.
                    completeTask(2);
                }
                break;
            case R.id.ask_for_leave_uploading:
                openUploadingPop();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.ll_oa_ty:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(GoAbroadActivity.this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);
                }
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(GoAbroadActivity.this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends an approval (type 1) or a rejection (any other type). The base params carry the task,
     * the record, the result "1" or "2" and a default comment. Each row whose input is enabled,
     * meaning a row this approver may edit, then adds its own result, comment, signed comment and
     * time under that field's keys. Approval goes to completeTask and rejection to rejectProcess.
     */
    private void completeTask(int type) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", getUserInfo().getId() + "");
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        params.put("result", type == 1 ? "1" : "2");
        params.put("comment", type == 1 ? "同意" : "驳回");
        // If several comment rows are enabled, each adds its keys, and the shared "comment" key
        // ends up holding the last one in container order.
        for (int j = 0; j < proContainer.getChildCount(); j++) {
            if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                NormalProgressItem progressItem = (NormalProgressItem) proContainer.getChildAt(j);
                EditText et = progressItem.findViewById(R.id.fieldInfo);
                if (et.isEnabled()) {
                    XLog.e("谁可以编辑?-------->" + progressItem.getFieldId());
                    // Signature: four spaces, the nickname, four spaces, the formatted current
                    // time and CRLF. It is appended to the comment text stored under the field
                    // key.
                    String signature = "    " + getUserInfo().getNickname() + "    " + Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n";
                    switch (progressItem.getFieldId()) {
                        // With an empty comment the default text is used. For example, approving
                        // with an empty deptComm sends comment "同意" and deptComm "同意" followed by
                        // the signature.
                        case "deptComm"://本部门意见
                            params.put("deptResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts() : Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts());
                            params.put("deptComm", type == 1 ? Tools.isEmpty(deptComm.getTexts()) ? "同意" + signature : deptComm.getTexts() + signature : Tools.isEmpty(deptComm.getTexts()) ? "驳回" + signature : deptComm.getTexts() + signature);
                            params.put("deptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "officeComm"://办公室意见
                            params.put("officeResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(officeComm.getTexts()) ? "同意" : officeComm.getTexts() : Tools.isEmpty(officeComm.getTexts()) ? "驳回" : officeComm.getTexts());
                            params.put("officeComm", type == 1 ? Tools.isEmpty(officeComm.getTexts()) ? "同意" + signature : officeComm.getTexts() + signature : Tools.isEmpty(officeComm.getTexts()) ? "驳回" + signature : officeComm.getTexts() + signature);
                            params.put("officeSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "hrComm"://人力资源部意见
                            params.put("hrResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(hrComm.getTexts()) ? "同意" : hrComm.getTexts() : Tools.isEmpty(hrComm.getTexts()) ? "驳回" : hrComm.getTexts());
                            params.put("hrComm", type == 1 ? Tools.isEmpty(hrComm.getTexts()) ? "同意" + signature : hrComm.getTexts() + signature : Tools.isEmpty(hrComm.getTexts()) ? "驳回" + signature : hrComm.getTexts() + signature);
                            params.put("hrSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "manageLeaderComm"://分管领导意见
                            params.put("manageLeaderResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts() : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts());
                            params.put("manageLeaderComm", type == 1 ? Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" + signature : manageLeaderComm.getTexts() + signature : Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" + signature : manageLeaderComm.getTexts() + signature);
                            params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "partyDeptComm"://机关党委意见
                            params.put("partyDeptResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(partyDeptComm.getTexts()) ? "同意" : partyDeptComm.getTexts() : Tools.isEmpty(partyDeptComm.getTexts()) ? "驳回" : partyDeptComm.getTexts());
                            params.put("partyDeptComm", type == 1 ? Tools.isEmpty(partyDeptComm.getTexts()) ? "同意" + signature : partyDeptComm.getTexts() + signature : Tools.isEmpty(partyDeptComm.getTexts()) ? "驳回" + signature : partyDeptComm.getTexts() + signature);
                            params.put("partyDeptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "chiefLeaderComm"://主要领导意见
                            params.put("chiefLeaderResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts() : Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts());
                            params.put("chiefLeaderComm", type == 1 ? Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" + signature : chiefLeaderComm.getTexts() + signature : Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" + signature : chiefLeaderComm.getTexts() + signature);
                            params.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "hrLeaderComm":
                            params.put("hrLeaderResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(hrLeaderComm.getTexts()) ? "同意" : hrLeaderComm.getTexts() : Tools.isEmpty(hrLeaderComm.getTexts()) ? "驳回" : hrLeaderComm.getTexts());
                            params.put("hrLeaderComm", type == 1 ? Tools.isEmpty(hrLeaderComm.getTexts()) ? "同意" + signature : hrLeaderComm.getTexts() + signature : Tools.isEmpty(hrLeaderComm.getTexts()) ? "驳回" + signature : hrLeaderComm.getTexts() + signature);
                            params.put("hrLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "managerHrLeaderComm":
                            params.put("managerHrLeaderResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(managerHrLeaderComm.getTexts()) ? "同意" : managerHrLeaderComm.getTexts() : Tools.isEmpty(managerHrLeaderComm.getTexts()) ? "驳回" : managerHrLeaderComm.getTexts());
                            params.put("managerHrLeaderComm", type == 1 ? Tools.isEmpty(managerHrLeaderComm.getTexts()) ? "同意" + signature : managerHrLeaderComm.getTexts() + signature : Tools.isEmpty(managerHrLeaderComm.getTexts()) ? "驳回" + signature : managerHrLeaderComm.getTexts() + signature);
                            params.put("managerHrLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "managerChiefLeaderComm":
                            params.put("managerChiefLeaderResult", type == 1 ? "1" : "2");
                            params.put("comment", type == 1 ? Tools.isEmpty(managerChiefLeaderComm.getTexts()) ? "同意" : managerChiefLeaderComm.getTexts() : Tools.isEmpty(managerChiefLeaderComm.getTexts()) ? "驳回" : managerChiefLeaderComm.getTexts());
                            params.put("managerChiefLeaderComm", type == 1 ? Tools.isEmpty(managerChiefLeaderComm.getTexts()) ? "同意" + signature : managerChiefLeaderComm.getTexts() + signature : Tools.isEmpty(managerChiefLeaderComm.getTexts()) ? "驳回" + signature : managerChiefLeaderComm.getTexts() + signature);
                            params.put("managerChiefLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        default:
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
     * Shows the message, then closes the screen 2000 ms later. The Handler is created on the
     * calling thread, so this must run on a thread with a Looper, such as the main thread.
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
     * Ignores the tap while a popup is showing. Otherwise it shows the more popup and makes
     * visible only the buttons for this mode; all other buttons keep the visibility set in the
     * layout.
     */
    private void openMorePop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_more);
        // Submitted records get the trace, view and recall actions. Draft and new forms get only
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

    /**
     * Uses the same showing guard as openMorePop, since both share the popupWindow field.
     */
    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    /**
     * Builds the popup with this activity as the view listener, so getChildView wires its buttons.
     * It then moves the popup up by its own height plus the bar's height, so it sits above the
     * bottom bar.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(Goabroad_bottom_layout, 0, -(popupWindow.getHeight() + Goabroad_bottom_layout.getMeasuredHeight()));
    }

    /**
     * Checks only that the end date is not before the start date. Required-field checks happen in
     * startProcessInstance.
     */
    private boolean checkForm() {
        if (!compareDateTime(s_startDate, s_endDate)) {
            showAlert("结束时间必须大于开始时间");
            return false;
        }
        return true;
    }

    // true when the end date is not before the start date
    private boolean compareDateTime(String startTime, String endTime) {
        // An empty or unparsable date throws ParseException and returns false, so submit stops at
        // checkForm. A start and end on the same day pass.
        try {
            return sdf.parse(endTime).getTime() >= sdf.parse(startTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the popup's buttons by layout id. The more popup handles save, delete, recall,
        // trace, send and view; the upload popup offers a file, a gallery image or a camera photo.
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(GoAbroadActivity.this, "点击速度过快，请休息一会");
                        } else {
                            // tag 1 saves without the required-field and date checks.
                            startProcessInstance(1);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete and send only show a text alert here.
                        showAlert("删除");
                    }
                });
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChDialog();
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the trace page built from procDefId and the traceId extra, then
                        // closes the popup.
                        DetailWebViewActivityTwo.launch(GoAbroadActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        // Opens TaskExecutionActivity with the traceId extra, then closes the
                        // popup.
                        TaskExecutionActivity.launch(GoAbroadActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                // Each upload choice passes its own code to PermissionUtils.isCameraPermission and
                // opens its picker only when that returns true. Its result is handled in
                // onActivityResult under 108 for a file, 101 for a gallery image and 100 for the
                // camera.
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);
                        }
                        // The temp fields and popup are reset whether or not the picker opened, so
                        // each upload starts empty.
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                pictureUploading.setOnClickListener(new View.OnClickListener() {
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
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before a recall. In LAUNCHTYPE_FAQI it stops the process using the
     * record and the traceId extra. In LAUNCHTYPE_YIBAN it calls the process back with activityId
     * and the id from getUpUserInfo. In other modes confirming only closes the dialog.
     */
    private void showChDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = (LinearLayout) view.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = (LinearLayout) view.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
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
                    params.put("userId", getUpUserInfo().getId() + "");
                    params.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(params);
                }
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        loadingDialog.show();
    }

    //启动相机
    private void openCamera() {
        //设置图片的保存路径
        //创建保存路径的文件夹
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        //启动相机
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 the camera gets a FileProvider content URI with write permission granted.
        // Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraintent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //安卓7.0以上 uri要用fileprovider 7.0以下 uri还是用原生的
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);

            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(tempFile);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // The photo is written to tempFile. Code 100 in onActivityResult reads it back from there.
        startActivityForResult(cameraintent, 100);
    }

    /**
     * Each result code turns its source into a local path, records the file name and byte length
     * in the temp fields, and starts an upload. The upload callback only posts UPLOAD_FINISH with
     * the returned string, so mHandler finishes the work. A result other than RESULT_OK does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100://拍照
                if (resultCode == RESULT_OK) {
                    // Uses tempFile, not the intent, because the camera was given its output
                    // location up front.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery uploads are stored under the user id, an underscore and
                    // the current milliseconds plus ".jpg". The list row keeps the local file name
                    // recorded above.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, s -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = s;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 101: //图片路径
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, s -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = s;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            case 108: //文件路径
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // A null path means the URI could not be resolved to a file. The user gets an
                    // alert and nothing is uploaded.
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // File-picker uploads keep the original file name as the stored name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, s -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = s;
                        mHandler.sendMessage(msg);
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity object is constructed, so its messages run on the main thread. An
     * empty URL string in UPLOAD_FINISH means the upload failed; any other value is stored and
     * added as a new row.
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

    //显示文件
    private void showFinalFile() {
        // The new row has no resource id, so the rebuild below counts it as a new upload.
        UploadFile uploadFile = new UploadFile();
        uploadFile.setAttachmentUrls(tempAttachmentUrls);
        uploadFile.setAttachmentNames(tempAttachmentNames);
        uploadFile.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadFile);
        if (uploadFiles != null && uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            // rebuild the lists of newly uploaded files from scratch
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                // Server rows are skipped. If the first row is one of them, the strings start with
                // a comma, which startProcessInstance strips.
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
        // Refreshes the adapter for both branches, after the new row was added.
        mUploadFilesAdapter.notifyDatas();
    }
}
