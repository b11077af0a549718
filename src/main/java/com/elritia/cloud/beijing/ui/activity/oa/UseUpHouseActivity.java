/*
 * Drives a room-use application form inside an approval workflow, where the "launchType" intent
 * extra selects a mode that decides which request loads the data, which buttons show and what the
 * form later sends. initView binds the views and reads the mode. initData then issues that mode's
 * first presenter request, and initDefautData fills items and sets their editability from a loaded
 * map and its formConfigs list. Picker dialogs store their choices in shared fields such as
 * deptId, roomId, s_startTime and s_endTime, which startProcessInstance reads when submitting or
 * saving; completeTask sends approve or reject results with per-field comments. Attachments go
 * from a chooser or the camera through onActivityResult, an upload, mHandler and showFinalFile
 * into uploadFiles and the comma-joined attachment strings.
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
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.UploadFilesAdapter;
import com.elritia.cloud.beijing.amazon.AmazonConfig;
import com.elritia.cloud.beijing.amazon.AmazonUtil;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.oa.UseUpHousePresent;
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
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Screen holding the state of one application. Most of that state is plain mutable strings shared
 * between dialogs, loaded-data callbacks and the send path, so the order in which they are set
 * matters more than where they are declared. The CommonPopupWindow.ViewInterface side supplies
 * getChildView for popups built by showPop.
 */
public class UseUpHouseActivity extends BaseActivity<UseUpHousePresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Containers and buttons whose visibility initData and initDefautData switch per mode; their
     * clicks all go through onClick, which routes on view id.
     */
    private ConstraintLayout uploadFileTitle;
    private RecyclerView rvUploadFiles;
    private TextView txt_oa_title;
    private LinearLayout ll_title_back;
    private LinearLayout useCarUploading, useHouserDownLoad;
    private TextView btnAgree, btnDisagree;
    private LinearLayout askForLeaveBottomLayout;
    private LinearLayout auditingContainer;
    private LinearLayout ll_oa_fs, ll_oa_zcdf, ll_oa_xz;
    private LinearLayout ll_oa_ty, ll_oa_bh;
    private NormalProgressItem applyTime; //申请日期
    private NormalProgressItem name;//姓名
    private NormalProgressItem deptName;//申请部门
    private NormalProgressItem phone; //联系电话
    private NormalProgressItem carTitle;//主题
    private NormalProgressItem housename;//房间名称
    private NormalProgressItem housepeople;//可容纳人数
    /**
     * Further form items bound in initView; values for carNum, driver and destination can be
     * filled from loaded maps, but startProcessInstance does not check them before sending.
     */
    private NormalProgressItem startTime;
    private NormalProgressItem endTime;
    private NormalProgressItem carNum;
    private NormalProgressItem driver;
    private NormalProgressItem content;
    private NormalProgressItem destination;
    private NormalProgressItem officeComm;
    private NormalProgressItem LeaderComm;
    private NormalProgressItem LeaderGuiDangComm;
    private NormalProgressItem inputCondition;
    private NormalProgressItem manageLeaderComm;
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Rows shown by mUploadFilesAdapter, which was built over this same list, so code changes the
     * list and then notifies the adapter. Rows with an attachmentResIds value came from a loaded
     * record; rows without one were uploaded on this screen.
     */
    private ArrayList<UploadFile> uploadFiles;
    /**
     * Target file for a camera capture: created by openCamera, kept across recreation through
     * onSaveInstanceState, and read back when request 100 returns.
     */
    private File tempFile;
    /**
     * Items for the wheel in showUrgencyDialog.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Department entries in "name#id" form, appended by setDeptList and offered by showDeptDialog.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Room entries in "name#id" form, appended by setRoomList and offered by showRoomNameDialog.
     */
    private ArrayList<String> roomNums = new ArrayList<>();
    private CommonPopupWindow popupWindow;
    /**
     * Start and end times as chosen in the date sheet or loaded from a record; checkForm and the
     * send path read these strings, not the on-screen text.
     */
    private String s_startTime = "";
    private String s_endTime = "";
    double leaveDay = 0;
    // 申请部门id
    private String deptId;
    /**
     * Room name and head count copied from the form while startProcessInstance validates, then
     * sent as roomName and peopleNum.
     */
    private String s_houseName = "";
    private String s_houseNum = "";

    /**
     * Action views whose visibility initData sets per mode and whose clicks onClick handles.
     */
    private LinearLayout btn_process_recall;
    private LinearLayout btn_process_view_traces;
    private LinearLayout ll_oa_show_lc;
    private LinearLayout ll_oa_fj_btn;
    /**
     * Record being viewed or edited; in most modes it is read from the "deploymentId" extra, not
     * from an extra of its own name.
     */
    private String recordId;
    private String procDefId;
    /**
     * Mode string from the "launchType" extra. It selects branches in initData, initDefautData,
     * startProcessInstance and the click handlers, is set in initView, and must be present, since
     * initView calls equals on it straight away.
     */
    private String LAUNCHTYPE;
    private String actId = "";
    private String deploymentId;
    /**
     * Workflow task to complete; only the LAUNCHTYPE_DAIBAN branch of initData sets it, taking it
     * from the "procDefId" extra.
     */
    private String taskId;
    /**
     * Date sheet currently shown by showStartDateDialog, kept so a second tap while it is open
     * does not stack another sheet.
     */
    private BottomDialog bottomDialog;
    /**
     * Room id picked in showRoomNameDialog or loaded from a record, and sent as roomId.
     */
    private String roomId;

    /**
     * Saves the camera target path, because the camera result can arrive after this activity has
     * been recreated, when tempFile would otherwise be null.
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
        // Restores the camera target before anything else, so a pending request-100 result can
        // still find the file it wrote.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // initView must run first: it binds every view used below and sets LAUNCHTYPE, which the
        // switch reads.
        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes, so the bar does not sit over the input being typed into.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener((isPopup, keyboardHeight) -> {
            if (isPopup) {
                askForLeaveBottomLayout.setVisibility(View.GONE);
            } else {
                askForLeaveBottomLayout.setVisibility(View.VISIBLE);
            }
        }).init();
        deploymentId = getIntent().getStringExtra("deploymentId");
        procDefId = getIntent().getStringExtra("procDefId");
        // Request map shared by the branches below. userId is added only when a user is logged in,
        // and each mode adds its own keys before passing the map to the presenter.
        HashMap<String, String> params = new HashMap<>();
        if (getUpUserInfo() != null) {
            params.put("userId", String.valueOf(getUpUserInfo().getId()));
        }

        // Each mode reads the intent extras differently and calls a different presenter method.
        // For example, LAUNCHTYPE_DAIBAN treats the "procDefId" extra as taskId and sends
        // procInsType "3", while LAUNCHTYPE_NEW sends procInsType "20" with the deployment and
        // definition ids. An unknown mode issues no request here but still runs the code after the
        // switch.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_AGAIN_DEIT":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                // Editable modes show the download and attachment buttons and hide ll_oa_bh and
                // ll_oa_ty.
                useHouserDownLoad.setVisibility(View.VISIBLE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                ll_oa_xz.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_CAOGAOXIANG":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_xz.setVisibility(View.VISIBLE);
                break;
            case "LAUNCHTYPE_DAIBAN":
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "3");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                // LAUNCHTYPE_DAIBAN is the only branch that shows ll_oa_bh and ll_oa_ty, whose
                // clicks call completeTask with 2 and 1.
                getmPresenter().toCompleteTask(params);
                useHouserDownLoad.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_NEW":
                params.put("procInsType", "20");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                ll_oa_xz.setVisibility(View.VISIBLE);
                break;
            // LAUNCHTYPE_CHAOSONG and LAUNCHTYPE_ALL both load the record by id and hide the
            // bottom bar, which leaves the form without send actions; CHAOSONG also sends
            // copyCcRead "1".
            case "LAUNCHTYPE_CHAOSONG":
                params.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_ALL":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                askForLeaveBottomLayout.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // LAUNCHTYPE_YIBAN and LAUNCHTYPE_FAQI share this branch; the block after the switch
            // adds their trace and recall buttons.
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_FAQI":
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                actId = getIntent().getStringExtra("actId");
                params.put("id", recordId);
                getmPresenter().getProcRecordData(params);
                useHouserDownLoad.setVisibility(View.VISIBLE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // These visibility changes run after the switch and so override it: LAUNCHTYPE_FAQI and
        // LAUNCHTYPE_YIBAN get the trace and recall buttons and lose ll_oa_fs.
        ll_oa_show_lc.setVisibility(View.VISIBLE);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI") || LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            btn_process_view_traces.setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            btn_process_recall.setVisibility(View.VISIBLE);
        }

        // Only draft and new-application modes show ll_oa_zcdf, whose click calls
        // startProcessInstance(1).
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            ll_oa_zcdf.setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            ll_oa_zcdf.setVisibility(View.VISIBLE);
        }

        // Department and room lists are requested in every mode; setDeptList and setRoomList
        // append the results to sqbmDatas and roomNums, which the picker dialogs need before they
        // can open.
        if (getUpUserInfo() != null) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");
        }

        getmPresenter().getRoomManageList();

    }

    /**
     * Message codes for mHandler: UPLOADING shows the loading prompt, and UPLOAD_FINISH carries
     * the uploaded URL in msg.obj.
     */
    private static final int UPLOADING = 3;
    private static final int UPLOAD_FINISH = 1;

    /**
     * Prompt used for upload progress and results; initView creates it and the upload calls in
     * onActivityResult receive it.
     */
    private PromptDialog dialog;
    /**
     * Created on the main thread while the activity is constructed, so upload callbacks that post
     * here have their UI work done there. On UPLOAD_FINISH an empty URL counts as failure;
     * otherwise the URL is stored in tempAttachmentUrls before showFinalFile runs, because that
     * method reads it together with the name and size recorded before the upload started.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOADING:
                    //上传中
                    dialog.showLoading("上传中");
                    break;
                case UPLOAD_FINISH:
                    //上传完成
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

    private String s_content = "";//用房理由
    private String s_phone = "";//联系方式
    /**
     * Comma-joined lists of attachments sent by startProcessInstance. showFinalFile and the delete
     * handler rebuild them from uploadFiles and leave out rows that carry a resource id;
     * initDefautData fills them from every loaded row in LAUNCHTYPE_AGAIN_DEIT and
     * LAUNCHTYPE_DAIBAN.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";

    /**
     * sText and roomText hold the wheel item currently picked in the department and room dialogs,
     * in "name#id" form.
     */
    private int mSelectedIndex;
    private String sText = "";
    private String roomText = "";

    /**
     * Shows roomNums in a wheel. roomText starts as the first entry because the listener fires
     * only when the wheel moves, so confirming without scrolling picks item 0. With an empty list
     * an alert shows and no dialog opens.
     */
    private void showRoomNameDialog(TextView tvView) {
        if (roomNums.size() > 0) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog act_dialog = new Dialog(context, R.style.MyDialog);
            act_dialog.setCancelable(false);
            act_dialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) view1.findViewById(R.id.wheelview);
            TextView orderTitle = (TextView) view1.findViewById(R.id.title);
            orderTitle.setText("申请房间");
            roomText = "";
            wv.setOffset(2);
            wv.setItems(roomNums);
            wv.setSeletion(0);
            roomText = roomNums.get(0);
            Button btn = (Button) view1.findViewById(R.id.btn);
            Button btn5 = (Button) view1.findViewById(R.id.btn0);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    roomText = item;
                }
            });

            // Confirm splits on "#": "Room A#12" puts "Room A" into the field and "12" into
            // roomId.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(roomText.split("#")[0]);
                    roomId = roomText.split("#")[1];
                    act_dialog.dismiss();
                }
            });
            btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act_dialog.dismiss();
                }
            });
            // The dialog is sized to the full device width and height.
            act_dialog.setContentView(view1, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            act_dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * 申请部门id
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        // Same wheel flow as the room dialog, over sqbmDatas. Confirm writes the name part to the
        // department item and the id part to deptId, so "Office#5" gives deptId "5". With an empty
        // list an alert shows instead.
        if (sqbmDatas.size() > 0) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog act_dialog = new Dialog(context, R.style.MyDialog);
            act_dialog.setCancelable(false);
            act_dialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) view1.findViewById(R.id.wheelview);
            TextView orderTitle = (TextView) view1.findViewById(R.id.title);
            orderTitle.setText("申请部门");
            sText = "";
            wv.setOffset(2);
            wv.setItems(sqbmDatas);
            wv.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn = (Button) view1.findViewById(R.id.btn);
            Button btn5 = (Button) view1.findViewById(R.id.btn0);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    act_dialog.dismiss();
                }
            });
            btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act_dialog.dismiss();
                }
            });
            act_dialog.setContentView(view1, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            act_dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * Turns each department map into "name#id". The id passes through DecimalFormat("0") before
     * parseInt, so a numeric value such as 5.0 becomes "5" and then 5; a plain toString would give
     * "5.0", which parseInt does not accept.
     */
    public void setDeptList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            sqbmDatas.add(list.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId"))));
        }
        // A new application preselects the first department. When it is the only one, the item is
        // locked and its arrow hidden; otherwise the user can still change it through
        // showDeptDialog.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (sqbmDatas != null && sqbmDatas.size() == 1) {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")))  + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else {
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId =  Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId"))) +"";
            }

        }
    }

    /**
     * Binds views, reads LAUNCHTYPE and wires the attachment list. The row-delete handler is
     * attached only in new and draft modes, so other modes cannot remove rows.
     */
    private void initView() {
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("用房申请");
        btnAgree = findViewById(R.id.agree);
        btnDisagree = findViewById(R.id.disagree);
        useCarUploading = findViewById(R.id.use_car_uploading);
        useHouserDownLoad = findViewById(R.id.use_house_download);
        ll_oa_xz = findViewById(R.id.ll_oa_xz);
        ll_oa_xz.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);

        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer = findViewById(R.id.auditing_container);
        uploadFiles = new ArrayList<>();
        rvUploadFiles = findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        // The adapter works on uploadFiles itself, so additions and removals on that list show
        // after a notify call.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In draft mode a row loaded from the server carries its resource id as the
                    // view tag. That id is appended to delResIds, comma-separated, and delResIds is sent with
                    // the next submit or save.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") && Tools.notEmpty((String) view.getTag())) {
                        delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + ((String) view.getTag());
                    }
                    // After a removal the attachment strings are rebuilt from rows without
                    // resource ids. The i == 0 test uses the row index, not the count of rows
                    // kept, so rows [loaded row, A, B] give ",A,B"; startProcessInstance strips
                    // that leading comma before sending.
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
        // Tapping any row opens its URL in the web view screen, in every mode.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(UseUpHouseActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });
        useCarUploading.setOnClickListener(this);
        useHouserDownLoad.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);
        this.applyTime = findViewById(R.id.applyTime); // 申请日期
        this.name = findViewById(R.id.name);//姓名
        this.deptName = findViewById(R.id.deptName);//申请部门
        this.phone = findViewById(R.id.phone); //联系电话
        this.housename = findViewById(R.id.housename);//房间名称
        this.housepeople = findViewById(R.id.housepeople);//可容纳人数
        this.startTime = findViewById(R.id.startTime);
        this.endTime = findViewById(R.id.endTime);
        this.carNum = findViewById(R.id.carNum);
        this.driver = findViewById(R.id.driver);
        this.carTitle = findViewById(R.id.car_title);
        this.content = findViewById(R.id.content);
        this.destination = findViewById(R.id.destination);
        this.officeComm = findViewById(R.id.officeComm);
        this.LeaderComm = findViewById(R.id.LeaderComm);
        this.LeaderGuiDangComm = findViewById(R.id.LeaderGuiDangComm);
        this.inputCondition = findViewById(R.id.inputCondition);
        this.manageLeaderComm = findViewById(R.id.manageLeaderComm);
        // The remaining action views share onClick, which routes on view id.
        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);

        ll_oa_fs = findViewById(R.id.ll_oa_fs);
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
    }

    /**
     * Packs the extras that initView, initData and the click handlers read back. launchType picks
     * the mode, deploymentId usually carries the record id, procDefId carries the task id in
     * LAUNCHTYPE_DAIBAN, and traceId is the process instance used for recall and for the trace
     * pages.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity).to(UseUpHouseActivity.class).putString("procDefId", procDefId).putString("deploymentId", deploymentId).putString("launchType", launchType).putString("traceId", traceId).putString("actId", actId).launch();
    }

    /**
     * Wheel over mDatas; both buttons only close the dialog, and the empty listener means no
     * choice is stored.
     */
    private void showUrgencyDialog(TextView tvView) {
        if (mDatas.size() > 0) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            TextView orderTitle = (TextView) view1.findViewById(R.id.title);
            orderTitle.setText("请选择申请部门");
            Dialog act_dialog = new Dialog(context, R.style.MyDialog);
            act_dialog.setCancelable(false);
            act_dialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) view1.findViewById(R.id.wheelview);
            wv.setOffset(2);
            wv.setItems(mDatas);
            wv.setSeletion(0);
            Button btn = (Button) view1.findViewById(R.id.btn);
            Button btn5 = (Button) view1.findViewById(R.id.btn0);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act_dialog.dismiss();
                }
            });
            btn5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    act_dialog.dismiss();
                }
            });
            act_dialog.setContentView(view1, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            act_dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Lists of "label#value" strings built by the initCar methods. Each call appends, so calling
     * one twice adds the entries twice.
     */
    private ArrayList<String> carTypeList = new ArrayList<>();

    /**
     * Appends "label#value" for each map; both keys must be present, since toString is called on
     * each.
     */
    public void initCarBrand(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            carBrandList.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    public void initCarType(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            carTypeList.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    private ArrayList<String> carColorList = new ArrayList<>();

    public void initCarColor(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            carColorList.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    private ArrayList<String> carStatusList = new ArrayList<>();

    public void initCarStatus(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            carStatusList.add(list.get(i).get("label").toString() + "#" + list.get(i).get("value").toString());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_use_house;
    }

    /**
     * Builds a new presenter bound to this activity on every call. No instance is kept in a field,
     * so each call in this class goes through a fresh one.
     */
    @Override
    public UseUpHousePresent getmPresenter() {
        return new UseUpHousePresent(this);
    }


    private LinearLayout proContainer;
    private ArrayList<String> carBrandList = new ArrayList<>();

    /**
     * Comma-joined resource ids of loaded attachments removed in draft mode, sent as delResIds
     * with every submit or save.
     */
    private String delResIds = "";

    /**
     * Fills the form from a loaded map. editType first hides the audit area. The mode switch then
     * copies record values into the items and into the string fields used for sending, and
     * formConfigs afterwards decides which items are read-only and which open pickers. Values
     * arrive as Objects, so most are null-checked and read with toString.
     */
    public void initDefautData(HashMap<String, Object> data) {
        if (data.get("editType") != null) {
            String editType = data.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
            }
        }
        switch (LAUNCHTYPE) {
            // This case falls through into LAUNCHTYPE_DAIBAN on purpose. The shared block below
            // keeps the deptId parsed here.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecordMap = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordMap != null) {
                        // deptId is formatted through DecimalFormat("0"), so a numeric 5.0 is kept
                        // as "5"; the case below then keeps this value rather than reading it
                        // again.
                        if(procRecordMap.get("deptId")!= null &&!TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecordMap.get("deptId"))) + "")){
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecordMap.get("deptId"))) + "";
                        }else {
                            deptId ="";
                        }
                        if (procRecordMap.get("deptName") != null) {
                            deptName.setTexts(procRecordMap.get("deptName").toString());
                        }

                    }
                }
                // 继续执行下方的流程记录填充
            case "LAUNCHTYPE_DAIBAN":
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecordMap = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordMap != null) {
                        if (procRecordMap.get("applyTime") != null) {
                            applyTime.setTexts(procRecordMap.get("applyTime").toString());
                        }
                        name.setTexts(procRecordMap.get("name").toString());
                        // In LAUNCHTYPE_AGAIN_DEIT deptId keeps the formatted value from the case
                        // above; in LAUNCHTYPE_DAIBAN it takes the map value's text as it is. A
                        // missing or empty deptId clears it.
                        if (procRecordMap.get("deptId") != null && !TextUtils.isEmpty(procRecordMap.get("deptId").toString())) {
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecordMap.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        // String.valueOf turns a missing carTitle into the text "null" instead of
                        // throwing.
                        carTitle.setTexts(String.valueOf(procRecordMap.get("carTitle")));
                        if (procRecordMap.get("applyTime") != null) {
                            applyTime.setTexts(procRecordMap.get("applyTime").toString());
                        }
                        if (procRecordMap.get("name") != null) {
                            name.setTexts(procRecordMap.get("name").toString());
                        }
                        if (procRecordMap.get("deptName") != null) {
                            deptName.setTexts(procRecordMap.get("deptName").toString());
                        }
                        // Times go both to the on-screen items and to s_startTime and s_endTime,
                        // because checkForm and the send path read the string fields.
                        if (procRecordMap.get("startTime") != null) {
                            startTime.setTexts(procRecordMap.get("startTime").toString());
                            s_startTime = procRecordMap.get("startTime").toString();
                        }
                        if (procRecordMap.get("endTime") != null) {
                            endTime.setTexts(procRecordMap.get("endTime").toString());
                            s_endTime = procRecordMap.get("endTime").toString();
                        }
                        if (procRecordMap.get("contactMobile") != null) {
                            phone.setTexts(procRecordMap.get("contactMobile").toString());
                        }
                        if (procRecordMap.get("roomName") != null) {
                            housename.setTexts(procRecordMap.get("roomName").toString());
                        }
                        if (procRecordMap.get("roomId") != null) {
                            roomId = procRecordMap.get("roomId").toString();
                        }
                        if (procRecordMap.get("peopleNum") != null) {
                            housepeople.setTexts(procRecordMap.get("peopleNum").toString());
                        }
                        if (procRecordMap.get("carNum") != null) {
                            carNum.setTexts(procRecordMap.get("carNum").toString());
                        }
                        if (procRecordMap.get("driver") != null) {
                            driver.setTexts(procRecordMap.get("driver").toString());
                        }
                        if (procRecordMap.get("content") != null) {
                            content.setTexts(procRecordMap.get("content").toString());
                        }
                        if (procRecordMap.get("destination") != null) {
                            destination.setTexts(procRecordMap.get("destination").toString());
                        }
                        // Loaded keys map to items with different names: venueManageComm fills
                        // officeComm, deptComm fills manageLeaderComm, manageLeaderComm fills
                        // LeaderComm and venueManageFinalComm fills LeaderGuiDangComm.
                        // completeTask uses the same pairing when it sends.
                        if (procRecordMap.get("venueManageComm") != null) {
                            officeComm.setTexts(procRecordMap.get("venueManageComm").toString());
                        }
                        // Only the exact value "yes" marks the condition "1"; any other value
                        // gives "0".
                        if (procRecordMap.get("inputCondition") != null) {
                            inputCondition.setAgree(procRecordMap.get("inputCondition").equals("yes")?"1":"0");
                        }
                        if (procRecordMap.get("deptComm") != null) {
                            manageLeaderComm.setTexts(procRecordMap.get("deptComm").toString());
                        }
                        if (procRecordMap.get("manageLeaderComm") != null) {
                            LeaderComm.setTexts(procRecordMap.get("manageLeaderComm").toString());
                        }
                        if (procRecordMap.get("venueManageFinalComm") != null) {
                            LeaderGuiDangComm.setTexts(procRecordMap.get("venueManageFinalComm").toString());
                        }

                        // Attachment names and URLs arrive as parallel comma lists. Rows are built
                        // only when both lists split to the same length, and a pair with an empty
                        // name or URL is dropped; names "a.jpg,b.pdf" with URLs "u1,u2" give two
                        // rows.
                        if (procRecordMap.get("appAttachmentNames") !=null&&procRecordMap.get("appAttachmentUrls")!=null
                                &&!TextUtils.isEmpty(procRecordMap.get("appAttachmentNames").toString())
                                &&!TextUtils.isEmpty(procRecordMap.get("appAttachmentUrls").toString())) {

                            String[] names=procRecordMap.get("appAttachmentNames").toString().split(",");
                            String[] urls=procRecordMap.get("appAttachmentUrls").toString().split(",");

                            // 两个长度一致时才做处理
                            if(names.length==urls.length){

                                for(int i=0;i<names.length;i++){
                                    UploadFile uploadModel = new UploadFile();
                                    uploadModel.setAttachmentNames(names[i]);
                                    uploadModel.setAttachmentUrls(urls[i]);
                                    uploadModel.setAttachmentSizes(0);
                                    if (!uploadModel.getAttachmentNames().equals("") && !uploadModel.getAttachmentUrls().equals("")) {
                                        uploadFiles.add(uploadModel);
                                    }
                                }

                                // These rows carry no resource id, so all of them are joined into
                                // the attachment strings and go out with the next submit or save.
                                if(uploadFiles != null && uploadFiles.size() > 0){
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    for (int i = 0; i < uploadFiles.size(); i++) {
                                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                        attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                                    }
                                }else {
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
            case "LAUNCHTYPE_NEW":
                // A new application takes applyTime from the loaded map, and the name and phone
                // from the logged-in user, using the real name and falling back to the nickname
                // when it is null.
                applyTime.setTexts(data.get("applyTime").toString());
                if (getUpUserInfo() != null) {
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());
                    phone.setTexts(getUpUserInfo().getMobile());
                }
                break;
            // Read-only modes take values from the top level of the map rather than from
            // procRecord, and hide the attachment and download buttons.
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_CHAOSONG":
            case "LAUNCHTYPE_YIBAN":
                ll_oa_fj_btn.setVisibility(View.GONE);
                useHouserDownLoad.setVisibility(View.GONE);
                carTitle.setTexts(String.valueOf(data.get("carTitle")));

                if (data.get("applyTime") != null) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if(data.get("deptId")!= null){
                    deptId = data.get("deptId").toString();
                }

                if (data.get("name") != null) {
                    name.setTexts(data.get("name").toString());
                }
                if (data.get("deptName") != null) {
                    deptName.setTexts(data.get("deptName").toString());
                }


                if (data.get("startTime") != null) {
                    startTime.setTexts(data.get("startTime").toString());
                    s_startTime = startTime.getTexts();
                }
                if (data.get("endTime") != null) {
                    endTime.setTexts(data.get("endTime").toString());
                    s_endTime = endTime.getTexts();
                }
                if (data.get("contactMobile") != null) {
                    phone.setTexts(data.get("contactMobile").toString());
                }

                if (data.get("roomName") != null) {
                    housename.setTexts(data.get("roomName").toString());
                }

                if (data.get("roomId") != null) {
                    roomId =  data.get("roomId").toString();
                }

                if (data.get("peopleNum") != null) {
                    housepeople.setTexts(data.get("peopleNum").toString());
                }
                if (data.get("content") != null) {
                    content.setTexts(data.get("content").toString());
                    s_content = content.getTexts();
                }
                if (data.get("destination") != null) {
                    destination.setTexts(data.get("destination").toString());
                    s_destination = destination.getTexts();
                }
                if (data.get("manageLeaderComm") != null) {
                    LeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }
                if (data.get("venueManageFinalComm") != null) {
                    LeaderGuiDangComm.setTexts(data.get("venueManageFinalComm").toString());
                }

                if (data.get("venueManageComm") != null) {
                    officeComm.setTexts(data.get("venueManageComm").toString());
                }
                if (data.get("inputCondition") != null) {
                    inputCondition.setAgree(data.get("inputCondition").equals("yes")?"1":"0");
                }
                if (data.get("deptComm") != null) {
                    manageLeaderComm.setTexts(data.get("deptComm").toString());
                }

                if (data.get("appAttachmentNames") !=null&&data.get("appAttachmentUrls")!=null
                        &&!TextUtils.isEmpty(data.get("appAttachmentNames").toString())
                        &&!TextUtils.isEmpty(data.get("appAttachmentUrls").toString())) {

                    String[] names=data.get("appAttachmentNames").toString().split(",");
                    String[] urls=data.get("appAttachmentUrls").toString().split(",");
                    // Each row also gets its resource id by position, so attachmentResIds must
                    // list at least as many entries as there are names. The attachment strings are
                    // not rebuilt here.
                    String[] resIds=data.get("attachmentResIds").toString().split(",");

                    // 两个长度一致时才做处理
                    if(names.length==urls.length){

                        for(int i=0;i<names.length;i++){
                            UploadFile uploadModel = new UploadFile();
                            uploadModel.setAttachmentNames(names[i]);
                            uploadModel.setAttachmentUrls(urls[i]);
                            uploadModel.setAttachmentSizes(0);
                            uploadModel.setAttachmentResIds(resIds[i]);
                            if(!uploadModel.getAttachmentNames().equals("")&&!uploadModel.getAttachmentUrls().equals("")){
                                uploadFiles.add(uploadModel);
                            }
                        }

                        if(uploadFiles != null && uploadFiles.size() > 0){
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            mUploadFilesAdapter.notifyDatas();
                        }else {
                            rvUploadFiles.setVisibility(View.GONE);
                            uploadFileTitle.setVisibility(View.GONE);
                            attachmentUrls = "";
                            attachmentNames = "";
                            attachmentSizes = "";
                        }

                    }

                }
                break;
            // Draft mode first unlocks the items from child index 4 onward, except officeComm and
            // manageLeaderComm, and tags each with its field id, so its click handler can open the
            // date sheet for startTime and endTime.
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!normalProgressItem.getFieldId().equals("officeComm") && !normalProgressItem.getFieldId().equals("manageLeaderComm")) {
                                normalProgressItem.setReadOnly("0");
                            }
                            EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                            normalProgressItem.setTag(normalProgressItem.getFieldId());
                            normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                    if (tag.equals("startTime")) {
                                        showStartDateDialog(et, "startTime");
                                    } else if (tag.equals("endTime")) {
                                        showStartDateDialog(et, "endTime");
                                    }
                                }
                            });
                        }
                    }
                }
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecordMap = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordMap != null) {
                        carTitle.setTexts(String.valueOf(procRecordMap.get("carTitle")));

                        if (procRecordMap.get("applyTime") != null) {
                            applyTime.setTexts(procRecordMap.get("applyTime").toString());
                        }
                        if(procRecordMap.get("deptId")!= null){
                            // A numeric deptId is formatted without decimals, so 5.0 becomes "5";
                            // any other value is used as its text.
                            deptId = procRecordMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecordMap.get("deptId")) : procRecordMap.get("deptId").toString();
                        }

                        if (procRecordMap.get("name") != null) {
                            name.setTexts(procRecordMap.get("name").toString());
                        }
                        if (procRecordMap.get("deptName") != null) {
                            deptName.setTexts(procRecordMap.get("deptName").toString());
                        }


                        if (procRecordMap.get("startTime") != null) {
                            startTime.setTexts(procRecordMap.get("startTime").toString());
                            s_startTime = startTime.getTexts();
                        }
                        if (procRecordMap.get("endTime") != null) {
                            endTime.setTexts(procRecordMap.get("endTime").toString());
                            s_endTime = endTime.getTexts();
                        }
                        if (procRecordMap.get("contactMobile") != null) {
                            phone.setTexts(procRecordMap.get("contactMobile").toString());
                        }

                        if (procRecordMap.get("roomName") != null) {
                            housename.setTexts(procRecordMap.get("roomName").toString());
                        }

                        if (procRecordMap.get("roomId") != null) {
                            roomId =  procRecordMap.get("roomId").toString();
                        }

                        if (procRecordMap.get("peopleNum") != null) {
                            housepeople.setTexts(procRecordMap.get("peopleNum").toString());
                        }
                        if (procRecordMap.get("content") != null) {
                            content.setTexts(procRecordMap.get("content").toString());
                            s_content = content.getTexts();
                        }
                        if (procRecordMap.get("destination") != null) {
                            destination.setTexts(procRecordMap.get("destination").toString());
                            s_destination = destination.getTexts();
                        }
                        if (procRecordMap.get("manageLeaderComm") != null) {
                            LeaderComm.setTexts(procRecordMap.get("manageLeaderComm").toString());
                        }
                        if (procRecordMap.get("venueManageFinalComm") != null) {
                            LeaderGuiDangComm.setTexts(procRecordMap.get("venueManageFinalComm").toString());
                        }

                        if (procRecordMap.get("venueManageComm") != null) {
                            officeComm.setTexts(procRecordMap.get("venueManageComm").toString());
                        }
                        if (procRecordMap.get("inputCondition") != null) {
                            inputCondition.setAgree(procRecordMap.get("inputCondition").equals("yes")?"1":"0");
                        }
                        if (procRecordMap.get("deptComm") != null) {
                            manageLeaderComm.setTexts(procRecordMap.get("deptComm").toString());
                        }

                        if (procRecordMap.get("appAttachmentNames") !=null&&procRecordMap.get("appAttachmentUrls")!=null
                                &&!TextUtils.isEmpty(procRecordMap.get("appAttachmentNames").toString())
                                &&!TextUtils.isEmpty(procRecordMap.get("appAttachmentUrls").toString())) {

                            String[] names=procRecordMap.get("appAttachmentNames").toString().split(",");
                            String[] urls=procRecordMap.get("appAttachmentUrls").toString().split(",");
                            // Draft rows keep their resource ids, so later rebuilds in
                            // showFinalFile or the delete handler leave them out of
                            // attachmentUrls, and deleting one adds its id to delResIds instead.
                            String[] resIds=procRecordMap.get("attachmentResIds").toString().split(",");

                            // 两个长度一致时才做处理
                            if(names.length==urls.length){

                                for(int i=0;i<names.length;i++){
                                    UploadFile uploadModel = new UploadFile();
                                    uploadModel.setAttachmentNames(names[i]);
                                    uploadModel.setAttachmentUrls(urls[i]);
                                    uploadModel.setAttachmentSizes(0);
                                    uploadModel.setAttachmentResIds(resIds[i]);
                                    if(!uploadModel.getAttachmentNames().equals("")&&!uploadModel.getAttachmentUrls().equals("")){
                                        uploadFiles.add(uploadModel);
                                    }
                                }

                                if(uploadFiles != null && uploadFiles.size() > 0){
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                }else {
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


        // Each form config is matched to items by fieldId. readonly is formatted without decimals,
        // so 1.0 becomes "1", before setReadOnly gets it. The tag holds the field id for the click
        // handler, which opens the date sheet for startTime and endTime and the room wheel for
        // roomName. A config for officeComm also shows inputCondition. This runs after the switch,
        // so it overrides the draft-mode unlock for any configured field.
        if (data.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> formconfigs = (ArrayList<LinkedTreeMap<String, Object>>) data.get("formConfigs");
            if (formconfigs != null) {
                for (int i = 0; i < formconfigs.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(j);
                            if (formconfigs.get(i).get("fieldId").equals(normalProgressItem.getFieldId())) {
                                normalProgressItem.setReadOnly(new DecimalFormat("0").format(formconfigs.get(i).get("readonly")));
                                normalProgressItem.setTag(formconfigs.get(i).get("fieldId"));
                                if (formconfigs.get(i).get("fieldId").equals("officeComm")) {
                                    inputCondition.setVisibility(View.VISIBLE);
                                }
                                EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                                normalProgressItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tag = (String) v.getTag();
                                        if (tag.equals("startTime")) {
                                            showStartDateDialog(et, "startTime");
                                        } else if (tag.equals("endTime")) {
                                            showStartDateDialog(et, "endTime");
                                        }else if (tag.equals("roomName")) {
                                            showRoomNameDialog(et);
                                        }
                                    }
                                });
                            }

                        }
                    }
                }
            }
        }

        // Only the editable modes let the department be picked; other modes keep the loaded name.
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
     * Builds a bottom sheet with date, hour, minute and second wheels. On confirm it writes "date
     * H:M:S" into the given EditText and into s_startTime or s_endTime according to type.
     * compareDateTime later parses those strings as yyyy-MM-dd HH:mm:ss, so the wheel items must
     * produce that shape for the end-after-start check to pass.
     */
    private void showStartDateDialog(EditText et, String type) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        DateWheelView dateWheelView = view.findViewById(R.id.wv_date);
        DateWheelView timeWheelView = view.findViewById(R.id.wv_time);
        DateWheelView hourWheelView = view.findViewById(R.id.wv_hour);
        DateWheelView minuteWheelView = view.findViewById(R.id.wv_minute);
        DateWheelView secondWheelView = view.findViewById(R.id.wv_second);

        // The combined time wheel is hidden; separate hour, minute and second wheels are shown
        // instead.
        timeWheelView.setVisibility(View.GONE);
        hourWheelView.setVisibility(View.VISIBLE);
        minuteWheelView.setVisibility(View.VISIBLE);
        secondWheelView.setVisibility(View.VISIBLE);

        // items
        dateWheelView.setItems(Tools.buildDays(Tools.getTimeRange()), 1 * 365);
        hourWheelView.setItems(Tools.hourList(), 0);
        minuteWheelView.setItems(Tools.minuteList(), 0);
        secondWheelView.setItems(Tools.secondList(), 0);
        dateWheelView.setWheelGravity(354);
        // The selection listeners only log; the values are read from getSelectedItem when OK is
        // pressed.
        dateWheelView.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i, String s) {
                XLog.e("date--->" + s);
            }
        });

        timeWheelView.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i, String s) {
                XLog.e("time--->" + s);
            }
        });
        hourWheelView.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i, String s) {
                XLog.e("hour--->" + s);
            }
        });
        minuteWheelView.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i, String s) {
                XLog.e("minute--->" + s);
            }
        });
        secondWheelView.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i, String s) {
                XLog.e("second--->" + s);
            }
        });
        TextView tvOk = view.findViewById(R.id.tv_ok);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // For type "startTime" the string goes to s_startTime; any other type writes
                // s_endTime.
                String s = dateWheelView.getSelectedItem() + " " + hourWheelView.getSelectedItem() + ":" + minuteWheelView.getSelectedItem() + ":" + secondWheelView.getSelectedItem();
                if (type.equals("startTime")) {
                    s_startTime = s;
                } else {
                    s_endTime = s;
                }
                et.setText(s);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // If a sheet is already showing, the view built above is dropped and the open sheet stays;
        // otherwise a new sheet is created and replaces the old reference.
        if (bottomDialog != null && bottomDialog.isShowing()) {

        } else {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            bottomDialog.setContentView(view);
            bottomDialog.show();
        }
    }

    /**
     * Pattern compareDateTime uses to parse picked and loaded times.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Validates the form and sends it. Type 0 submits, type 1 saves, and type 2 sends subType
     * "start" without field checks. Submit and save stop with an alert, before any request, when
     * the times, reason, room name or head count are missing. Shared fields are then added and the
     * attachment lists trimmed; only save skips checkForm.
     */
    public void startProcessInstance(int type) {
        HashMap<String, String> params = new HashMap<>();
        // getUpUserInfo is used here without a null check; the callers in onClick and getChildView
        // check it first.
        params.put("userId", String.valueOf(getUpUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "20");
        switch (type) {
            case 0:
                // Submit checks the times through the string fields, but checks reason, room and
                // head count through the items' text, copying those values into the send fields as
                // they pass.
                if (Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }

                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入用房理由");
                    return;
                } else {
                    s_content = content.getTexts();
                }
                if (Tools.isEmpty(housename.getTexts())) {
                    showAlert("请输入房间名称");
                    return;
                } else {
                    s_houseName = housename.getTexts();
                }
                if (Tools.isEmpty(housepeople.getTexts())) {
                    showAlert("请输入人数");
                    return;
                } else {
                    s_houseNum = housepeople.getTexts();
                }
                // A draft or re-edited record is submitted against its recordId; any other mode
                // sends subType "submit" instead.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }

                break;
            case 1:
                if (Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                if (Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if (Tools.isEmpty(content.getTexts())) {
                    showAlert("请输入用房理由");
                    return;
                } else {
                    s_content = content.getTexts();
                }
                if (Tools.isEmpty(housename.getTexts())) {
                    showAlert("请输入房间名称");
                    return;
                } else {
                    s_houseName = housename.getTexts();
                }
                if (Tools.isEmpty(housepeople.getTexts())) {
                    showAlert("请输入人数");
                    return;
                } else {
                    s_houseNum = housepeople.getTexts();
                }

                // Save reads every field from the screen again, including the times, so it sends
                // what is shown; recordId is added only for drafts.
                params.put("subType", "save");
                s_houseName = housename.getTexts();
                s_houseNum = housepeople.getTexts();
                s_content = content.getTexts();
                s_phone = phone.getTexts();
                s_startTime = startTime.getTexts();
                s_endTime = endTime.getTexts();
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
            case 2:
                // Start skips every field check and sends whatever the fields already hold.
                params.put("subType", "start");

                break;
        }


        // The instance name is applyTime with its dashes removed, then the applicant, the fixed
        // label and the room, so a yyyy-MM-dd value becomes yyyyMMdd followed by
        // "-name-用房申请-room".
        params.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-用房申请-" + housename.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("roomName", s_houseName);
        params.put("roomId", roomId);
        params.put("peopleNum", s_houseNum);
        params.put("contactMobile", phone.getTexts());
        params.put("applyTime", applyTime.getTexts());
        // Comment fields are left out only when their text is null; empty text is still sent.
        if (officeComm.getTexts() != null) {
            params.put("venueManageComm", officeComm.getTexts());
        }

        if (manageLeaderComm.getTexts() != null) {
            params.put("deptComm", manageLeaderComm.getTexts());
        }

        if (LeaderComm.getTexts() != null) {
            params.put("manageLeaderComm", LeaderComm.getTexts());
        }

        if (LeaderGuiDangComm.getTexts() != null) {
            params.put("venueManageFinalComm", LeaderGuiDangComm.getTexts());
        }
        params.put("content", s_content);
        params.put("startTime", s_startTime);
        params.put("endTime", s_endTime);
        params.put("destination", s_destination);
        // Leading commas from the index-based join are removed here; the delete handler in
        // initView shows how ",A,B" arises.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // The storage base URL is removed, so only the part after it is sent.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        params.put("delResIds", delResIds);
        params.put("userName", getUpUserInfo().getNickname());
        // Save (type 1) is sent without checkForm; the other types are sent only when checkForm
        // passes.
        if (type != 1 && checkForm()) {
            getmPresenter().startProcessInstance(params);
        } else if (type == 1) {
            getmPresenter().startProcessInstance(params);
        }

    }

    /**
     * Replaces the shown department and clears deptId, so a later submit sends an empty deptId
     * until one is picked again.
     */
    public void setDeptName(String name) {
        deptName.setTexts(name);
        deptId = "";
    }

    /**
     * Size of the file being uploaded, set from File.length before the upload and read by
     * showFinalFile.
     */
    private long tempAttachmentSizes = 0;

    /**
     * Routes clicks from the views wired in initView and from popups built by showPop.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.use_car_more:
                openMorePop();
                break;
            case R.id.btn_process_recall:
                showChDialog();
                break;
            case R.id.btn_process_view_traces:
                // Opens the trace page for this definition and the process instance in the traceId
                // extra.
                DetailWebViewActivityTwo.launch(this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.ll_oa_show_lc:
                // Before a record exists the process is shown from procDefId; afterwards it is
                // shown from recordId.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                } else {
                    ApprovalProcessSuccessActivity.launch(this, recordId);
                }
                break;
            case R.id.ll_oa_ty:
                // Tools.isFastClick rejects a rapid repeat tap with a toast before any request is
                // made.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    // 1 approves and 2 rejects; completeTask builds the request.
                    completeTask(1);
                }
                break;
            case R.id.ll_oa_xz:
                // Opens a fixed template document in the web view screen.
                DetailWebViewActivityTwo.launch(this,"https://oa-files.example/oa/template/room_use_application.xlsx");
                break;
            case R.id.ll_oa_bh:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    completeTask(2);
                }
                break;
            case R.id.ll_oa_fs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    // ll_oa_fs submits (type 0) and ll_oa_zcdf saves (type 1).
                    startProcessInstance(0);
                }
                break;
            case R.id.ll_oa_zcdf:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (getUpUserInfo() != null) {
                    startProcessInstance(1);
                }
                break;
            case R.id.ll_oa_fj_btn:
                fjDialog();
                break;
        }
    }


    /**
     * Confirms a recall. In LAUNCHTYPE_FAQI it stops the process by record and instance id; in
     * LAUNCHTYPE_YIBAN it calls the process back from actId as the current user. In any other mode
     * confirming only closes the dialog.
     */
    private void showChDialog() {
        final View ydialog = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog act_dialog = new Dialog(context, R.style.MyDialog);
        LinearLayout ll_oa_cancel = ydialog.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure = ydialog.findViewById(R.id.ll_oa_sure);
        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act_dialog.dismiss();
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
                    if (getUpUserInfo() != null) {
                        params.put("userId", String.valueOf(getUpUserInfo().getId()));
                    }
                    params.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(params);
                }
                act_dialog.dismiss();
            }
        });

        act_dialog.setContentView(ydialog, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
        act_dialog.show();
    }


    /**
     * Sheet for choosing an attachment source. Inside this method "dialog" names the inflated
     * layout, not the PromptDialog field. The view with id accessoryUploading opens the file
     * chooser (request 108), pictureUploading opens the gallery (101) and takePictureUploading the
     * camera (100). Each choice clears the temp attachment fields and closes the sheet even when
     * the permission check fails.
     */
    private void fjDialog() {
        final View dialog = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog act_dialog = new Dialog(context, R.style.MyDialog);
        // 点击Dialog外部消失
        act_dialog.setCancelable(true);
        act_dialog.setCanceledOnTouchOutside(true);
        act_dialog.setContentView(dialog, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));

        View pictureUploading = dialog.findViewById(R.id.accessoryUploading);
        pictureUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8003)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");//设置类型
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);//打开文件管理器
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                act_dialog.cancel();
            }
        });

        View accessoryUploading = dialog.findViewById(R.id.pictureUploading);
        accessoryUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8002)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                act_dialog.cancel();
            }
        });

        View takePictureUploading = dialog.findViewById(R.id.takePictureUploading);
        takePictureUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isCameraPermission(context, 8001)) {
                    openCamera();
                }
                tempAttachmentUrls = "";
                tempAttachmentNames = "";
                tempAttachmentSizes = 0;
                act_dialog.cancel();
            }
        });
        View cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act_dialog.cancel();
            }
        });
        act_dialog.show();
    }


    /**
     * Sends an approval (param 1: result "1", comment "同意") or a rejection (any other value:
     * result "2", comment "驳回"). Only items whose EditText is enabled, meaning editable at this
     * step, add their field; each adds its comment, a result code and a timestamp.
     */
    private void completeTask(int param) {
        HashMap<String, String> occupyParams = new HashMap<>();
        occupyParams.put("userId", String.valueOf(getUpUserInfo().getId()));
        occupyParams.put("taskId", taskId);
        occupyParams.put("recordId", recordId);
        occupyParams.put("result", (param == 1) ? "1" : "2");
        occupyParams.put("comment", (param == 1) ? "同意" : "驳回");
        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem normalProgressItem = (NormalProgressItem) proContainer.getChildAt(i);
                EditText et = normalProgressItem.findViewById(R.id.fieldInfo);
                if (et.isEnabled()) {
                    // Signature appended to the stored comment: spaces, the nickname, spaces, the
                    // current time and CRLF. Empty text is replaced by the default word, so
                    // approving with no text stores "同意" plus this signature, while the plain
                    // comment key gets the text without it.
                    String userNAme = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n";
                    // Field ids pair with items as in initDefautData; when several fields are
                    // enabled, the last one in layout order sets "comment".
                    switch (normalProgressItem.getFieldId()) {
                        case "venueManageFinalComm":
                            occupyParams.put("venueManageFinalComm", ((param == 1) ? (Tools.isEmpty(LeaderGuiDangComm.getTexts()) ? "同意" : LeaderGuiDangComm.getTexts()) : ((Tools.isEmpty(LeaderGuiDangComm.getTexts()) ? "驳回" : LeaderGuiDangComm.getTexts())))+ userNAme);
                            occupyParams.put("comment", (param == 1) ? (Tools.isEmpty(LeaderGuiDangComm.getTexts()) ? "同意" : LeaderGuiDangComm.getTexts()) : ((Tools.isEmpty(LeaderGuiDangComm.getTexts()) ? "驳回" : LeaderGuiDangComm.getTexts())));
                            occupyParams.put("venueManageFinalResult", (param == 1) ? "1" : "2");
                            occupyParams.put("venueManageFinalSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "manageLeaderComm":
                            occupyParams.put("manageLeaderComm", ((param == 1) ? (Tools.isEmpty(LeaderComm.getTexts()) ? "同意" : LeaderComm.getTexts()) : ((Tools.isEmpty(LeaderComm.getTexts()) ? "驳回" : LeaderComm.getTexts())))+userNAme);
                            occupyParams.put("comment", (param == 1) ? (Tools.isEmpty(LeaderComm.getTexts()) ? "同意" : LeaderComm.getTexts()) : ((Tools.isEmpty(LeaderComm.getTexts()) ? "驳回" : LeaderComm.getTexts())));
                            occupyParams.put("manageLeaderResult", (param == 1) ? "1" : "2");
                            occupyParams.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "deptComm":
                            occupyParams.put("deptComm", ((param == 1) ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : ((Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())))+userNAme);
                            occupyParams.put("comment", (param == 1) ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : ((Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())));
                            occupyParams.put("deptResult", (param == 1) ? "1" : "2");
                            occupyParams.put("deptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                        case "venueManageComm":
                            occupyParams.put("venueManageComm", ((param == 1) ? (Tools.isEmpty(officeComm.getTexts()) ? "同意" : officeComm.getTexts()) : ((Tools.isEmpty(officeComm.getTexts()) ? "驳回" : officeComm.getTexts())))+userNAme);
                            occupyParams.put("comment", (param == 1) ? (Tools.isEmpty(officeComm.getTexts()) ? "同意" : officeComm.getTexts()) : ((Tools.isEmpty(officeComm.getTexts()) ? "驳回" : officeComm.getTexts())));
                            occupyParams.put("venueManageResult", (param == 1) ? "1" : "2");
                            occupyParams.put("venueManageSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                            break;
                    }
                }
            }
        }
        // Approval goes to completeTask and rejection to rejectProcess, with the same map.
        if (param == 1) {
            getmPresenter().completeTask(occupyParams);
        } else {
            getmPresenter().rejectProcess(occupyParams);
        }
    }

    /**
     * Shows the message and closes the screen 2000 ms later.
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
     * Shows the more-actions popup unless one is already showing, then reveals buttons by mode:
     * trace, process view and recall for LAUNCHTYPE_FAQI and LAUNCHTYPE_YIBAN, save for drafts and
     * new forms.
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
     * Builds a full-width popup whose view clicks go to onClick and whose child views are bound in
     * getChildView. The negative y offset lifts it above the bottom bar by its own height plus the
     * bar's, so it sits just over the bar.
     */
    private void showPop(int layoutId) {
        popupWindow = new CommonPopupWindow.Builder(this).setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this).setOutsideTouchable(true).create();
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));
    }

    private String s_destination = "";

    /**
     * Passes when compareDateTime finds the end strictly after the start. Otherwise differing
     * strings are rejected, and that includes strings that cannot be parsed. Identical strings,
     * including two empty ones, reach the inner test, which needs the start to be "pm" and the end
     * "am" at once, so they pass.
     */
    private boolean checkForm() {
        if (!compareDateTime(s_startTime, s_endTime)) {
            if (!s_startTime.equals(s_endTime)) {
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
     * Parses both strings with sdf and returns true only when the end is strictly later; any parse
     * failure returns false, which checkForm treats as not later.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        try {
            XLog.e("startDateStr --->" + startTime);
            XLog.e("endDateStr --->" + endTime);
            XLog.e("startTime --->" + sdf.parse(startTime).getTime());
            XLog.e("endTime --->" + sdf.parse(endTime).getTime());
            if (sdf.parse(endTime).getTime() > sdf.parse(startTime).getTime()) {
                return true;
            } else {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Callback from CommonPopupWindow for the layout being shown. It wires popup_uploading the
     * same way as fjDialog, and binds the action buttons of popup_more.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_uploading:
                LinearLayout accessoryUploading = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureUploading = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout takePictureUploading = (LinearLayout) view.findViewById(R.id.take_picture_uploading);

                // Same actions as in fjDialog, closing the popup instead of the sheet.
                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.isCameraPermission(context, 8003)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");//设置类型
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "请选择文件"), 108);//打开文件管理器
                        }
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
                        Intent intent;
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
            case R.layout.popup_more:
                // Save here goes through the same fast-click guard and user check as ll_oa_zcdf.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(UseUpHouseActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        if (getUpUserInfo() != null) {
                            startProcessInstance(1);
                        }
                    }
                });

                // Delete and send only show an alert with their label.
                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlert("删除");
                    }
                });
                // Recall from the popup sends the same requests as showChDialog, but without a
                // confirmation step and without closing the popup.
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
                            params.put("userId", String.valueOf(getUpUserInfo().getId()));
                            params.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(params);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(UseUpHouseActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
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
                        // Opens the task execution screen for the process instance in the traceId
                        // extra.
                        TaskExecutionActivity.launch(UseUpHouseActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(cameraIntent, 100);
    }

    /**
     * Name and URL of the file currently being uploaded; cleared when a source is chosen, the name
     * set before the upload and the URL after it.
     */
    private String tempAttachmentUrls = "";
    private String tempAttachmentNames = "";

    /**
     * Handles picker and camera results. Each path records the file's name and size, shows the
     * upload prompt and starts the upload; the callback posts UPLOAD_FINISH so mHandler adds the
     * row on the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是直接从相册获取
            case 101:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // Gallery uploads are stored under "userId_millis.jpg", but the row keeps the
                    // picked file's own name.
                    String filepath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(filepath).getName();
                    tempAttachmentSizes = new File(filepath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "" + "_" + System.currentTimeMillis() + ".jpg", filepath, new AmazonUtil.OnUploadCallBack() {
                            @Override
                            public void uploadSuccess(String url) {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = url;
                                mHandler.sendMessage(msg);
                            }
                        });
                    }

                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // A null path means the chooser's URI could not be mapped to a file; the
                    // upload is abandoned with an alert.
                    String path = FileHelper.getFileAbsolutePath(context, uri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    File file = new File(path);
                    tempAttachmentNames = file.getName();
                    tempAttachmentSizes = file.length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Files from the chooser are uploaded under their own name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, file.getName(), path, new AmazonUtil.OnUploadCallBack() {
                        @Override
                        public void uploadSuccess(String url) {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        }
                    });
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    // With EXTRA_OUTPUT set, the camera returns no data URI, so the file comes
                    // from tempFile, which onSaveInstanceState keeps across recreation.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    String filepath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(filepath).getName();
                    tempAttachmentSizes = new File(filepath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (getUpUserInfo() != null) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "" + "_" + System.currentTimeMillis() + ".jpg", filepath, new AmazonUtil.OnUploadCallBack() {
                            @Override
                            public void uploadSuccess(String url) {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = url;
                                mHandler.sendMessage(msg);
                            }
                        });
                    }

                }
                break;
            // Result 109 fills carNum with the returned plateNum extra.
            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    carNum.setTexts(data.getStringExtra("plateNum"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the file just uploaded as a new row with no resource id, rebuilds the attachment
     * strings from all such rows, then refreshes the list. The list has just grown, so the else
     * branch never runs on this path.
     */
    private void showFinalFile() {
        UploadFile uploadModel = new UploadFile();
        uploadModel.setAttachmentUrls(tempAttachmentUrls);
        uploadModel.setAttachmentNames(tempAttachmentNames);
        uploadModel.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadModel);

        if (uploadFiles.size() > 0) {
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
     * Appends "roomName#id" for each room. The id passes through DecimalFormat("0") and parseInt,
     * so 12.0 becomes 12, which showRoomNameDialog later splits off into roomId.
     */
    public void setRoomList(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            roomNums.add(list.get(i).get("roomName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("id"))));
        }
    }
}
