/*
 * Runs a single screen where a go-out request is filled in, saved as a draft, submitted,
 * withdrawn, or approved and rejected as a workflow task. The launchType extra picks the mode, and
 * initData asks the presenter for the record and the department data. The public methods
 * initDefautData, setDeptList, showCompensationType and isNextStep take result maps and lists and
 * use them to fill the form, the field rules and the pickers. Submitting goes through
 * startProcessInstance, which validates the form and counts working days with getWorkday and
 * isWorkday before handing two parameter maps to the presenter. Approving goes through
 * completeTask, which is keyed by the nodeId taken from the form configuration. Attachments are
 * uploaded and tracked both in uploadFiles and in three comma-joined strings, and those strings
 * must be rebuilt after every change to the list.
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
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.mine.GoOutPresent;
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
 * Implements OnClickListener so the header, approve and reject buttons and the two bottom-bar
 * entries all land in onClick. Implements CommonPopupWindow.ViewInterface so the popups built in
 * showPop are wired up in getChildView.
 */
public class GoOutActivity extends BaseActivity<GoOutPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    LinearLayout proContainer,auditingContainer,askForLeaveBottomLayout,askForLeaveUploading,askForLeaveUpMore;
    NormalProgressItem applyTime,name,deptName,startDate,endDate,content,placeToGoOut,deptComm,partyDeptComm,manageLeaderComm,chiefLeaderComm;
    NormalProgressItem nextStep,userNames,comment;

    private BottomDialog bottomDialog;
    private TextView tvBack,tvTitle,tvNext,btnAgree,btnDisagree,uploadFileTitle;
    private UploadFilesAdapter mUploadFilesAdapter;
    /**
     * Entries have the form "label#value", as built by showCompensationType.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * Options for the next-step wheel in showNextStepDialog. isNextStep clears this list and seeds
     * it with one option, and the dialog only opens when the list is non-empty.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Department options of the form "name#id#position". setDeptList appends to this list, and
     * showDeptDialog splits each entry on "#" to recover the three parts.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();
    /**
     * Hold the current wheel selections of the department dialog and the next-step dialog. Each is
     * reset to the first item whenever its dialog opens, so confirming without scrolling picks the
     * first option.
     */
    private String sText="",oText="";
    private PromptDialog dialog;
    private CommonPopupWindow popupWindow;
    /**
     * Comma-free user ids come back from the user picker under request code 109. The value is
     * cleared whenever a new next step is confirmed, and completeTask refuses to continue in
     * userTask2 with the auditing area visible while it is empty.
     */
    private String selectedUsersId="";

    /**
     * s_startDate and s_endDate hold dates in yyyy-MM-dd form, and s_startTime and s_endTime hold
     * half-day codes such as "am" and "pm". LAUNCHTYPE is the mode string from the intent, and
     * every branch in the class switches on it.
     */
    private String s_startTime="",s_startDate="",s_endTime="",s_endDate="",LAUNCHTYPE,position="",deptId;
    private String taskId,recordId;
    /**
     * getWorkday adds to this field in place, and checkForm later reads it. startProcessInstance
     * therefore resets it before each count.
     */
    double num=0;//计算时间
    /**
     * nodeId is set while initDefautData applies formConfigs and picks the comment fields in
     * completeTask. The three attachment strings are parallel comma-joined lists that are sent on
     * submit.
     */
    private String actId="",nodeId="",attachmentUrls = "",attachmentNames = "",attachmentSizes = "";
    /**
     * Describe the single file currently being uploaded. They are reset when an upload option is
     * tapped, filled from the picked file, and turned into an UploadFile by showFinalFile once the
     * upload URL arrives.
     */
    private String tempAttachmentUrls="",tempAttachmentNames="";
    private long tempAttachmentSizes=0;
    private String procDefId,deploymentId;
    /**
     * Shared by getWorkday, isWorkday and compareDateTime, so every date string they handle must
     * use the yyyy-MM-dd pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Reloaded from preferences on each isWorkday call. They hold date strings that are compared
     * by exact text against yyyy-MM-dd values.
     */
    private List<String> jjr,txr,nextJjr,nextTxr;
    /**
     * Target file for the camera capture. It survives activity recreation through
     * onSaveInstanceState, and request code 100 reads it.
     */
    private File tempFile;
    private RecyclerView rvUploadFiles;
    /**
     * Backing list handed to mUploadFilesAdapter. Adding or removing entries here changes what the
     * adapter shows once it is notified.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Comma-joined ids of stored attachments removed while editing a draft, sent as delResIds on
     * submit or save.
     */
    private String delResIds="";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the camera target before anything else, so a result that is delivered after
        // recreation still has a file to read.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before the switch below, because it reads LAUNCHTYPE from the intent and looks
        // up every view the switch toggles. A missing launchType extra makes its equals call
        // throw.
        initView();

        // Hides the bottom action bar while the soft keyboard is up and shows it again once the
        // keyboard closes, so the bar is not pushed over the form.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (isPopup){
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        }else {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .init();
        // Base request map; each mode adds its own keys before calling the presenter.
        HashMap<String,String> commonData =new HashMap<>();
        commonData.put("userId", String.valueOf(getUserInfo().getId()));
        switch (LAUNCHTYPE) {
            /*
             * 发起
             * */
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
                recordId = getIntent().getStringExtra("deploymentId");
                actId=getIntent().getStringExtra("actId");
                procDefId=getIntent().getStringExtra("procDefId");
                commonData.put("id", recordId);
                getmPresenter().getProcRecordData(commonData);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            /*
            * 新建
            * */
            case "LAUNCHTYPE_NEW":
                // A new request asks the presenter to initialise a process of type "5" from the
                // definition ids. It leaves the submit button visible and lets the later editType
                // value decide whether the auditing area shows.
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                commonData.put("procInsType", "5");
                commonData.put("deploymentId", deploymentId);
                commonData.put("procDefId", procDefId);
                getmPresenter().initProgress(commonData);

                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                
                break;
            /*
             * 草稿箱
             * */
            case "LAUNCHTYPE_CAOGAOXIANG":
                // Drafts load the stored record like the launched mode, but keep the submit button
                // so the draft can be sent.
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                commonData.put("id", recordId);
                getmPresenter().getProcRecordData(commonData);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                break;
            /*
            * 再做
            * */
            case "LAUNCHTYPE_AGAIN_DEIT":
                // Re-editing calls toEditProc with the key recordId rather than id; initDefautData
                // later reads the record nested under procRecord.
                recordId = getIntent().getStringExtra("deploymentId");
                actId=getIntent().getStringExtra("actId");
                procDefId=getIntent().getStringExtra("procDefId");
                commonData.put("recordId", recordId);

                getmPresenter().toEditProc(commonData);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            /*
             * 全部
             * */
            case "LAUNCHTYPE_ALL":
                // Same handling as the launched mode but as a separate branch. The recall and
                // trace buttons in openMorePop are still only shown for launched and handled
                // modes.
                recordId = getIntent().getStringExtra("deploymentId");
                actId=getIntent().getStringExtra("actId");
                procDefId=getIntent().getStringExtra("procDefId");
                commonData.put("id", recordId);
                getmPresenter().getProcRecordData(commonData);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                break;
            /*
             * 待办
             * */
            case "LAUNCHTYPE_DAIBAN":
                // In to-do mode the intent extras are reused: the procDefId extra carries the task
                // id and the deploymentId extra carries the record id. Only this mode shows
                // approve and reject and hides uploading.
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                commonData.put("procInsType", "5");
                commonData.put("taskId", taskId);
                commonData.put("recordId", recordId);
                getmPresenter().toCompleteTask(commonData);
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
        }
        // Runs for every mode, after the mode-specific request.
        getmPresenter().getDeptInfo(getUserInfo().getId()+"");

        getmPresenter().getCompensationType();
    }

    /**
     * Each entry becomes "name#id#position". The numeric values are printed with
     * DecimalFormat("0") before parsing, so a value of 12.0 becomes "12" and then the integer 12.
     * Entries are appended, so a second call adds them again.
     */
    public void setDeptList(List<HashMap<String,Object>> list){
        for(int i=0;i<list.size();i++){
            sqbmDatas.add(list.get(i).get("departmentName").toString()+"#"+Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("departmentId")))+"#"+Integer.parseInt(new DecimalFormat("0").format(list.get(i).get("position"))));
        }
        // Only a new request prefills the department from the first entry. When that entry is the
        // only option, the field is also locked and its arrow hidden, because there is nothing
        // else to choose.
        if("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)){
            if(sqbmDatas!=null&&sqbmDatas.size()==1){
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId=Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")))+"";
                position=Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position")))+"";
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            }else{
                deptName.setTexts(list.get(0).get("departmentName").toString());
                deptId=Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("departmentId")))+"";
                position=Integer.parseInt(new DecimalFormat("0").format(list.get(0).get("position")))+"";
            }

        }
    }

    /**
     * Looks up and wires every view. It must run before anything else reads LAUNCHTYPE or the
     * NormalProgressItem fields.
     */
    private void initView() {
        dialog=new PromptDialog(this);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = (TextView) findViewById(R.id.agree);
        btnDisagree = (TextView) findViewById(R.id.disagree);

        tvTitle.setText("外出申请");
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);

        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        uploadFileTitle = (TextView) findViewById(R.id.uploadFileTitle);
        askForLeaveBottomLayout = (LinearLayout)findViewById(R.id.ask_for_leave_bottom_layout);
        auditingContainer=(LinearLayout)findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout)findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout)findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);

        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);

        // The mode is read here rather than in initData, because the attachment listeners below
        // depend on it.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");

        // Removing attachments is only wired up for drafts and new requests. In other modes a tap
        // on an item's child view does nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                        // In drafts, a child view tag that is not empty identifies an attachment
                        // already stored on the server. Its id is queued in delResIds so the
                        // server can drop it on save or submit.
                        if (Tools.notEmpty((String) view.getTag())) {
                            delResIds += (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                    }

                    // Removes the entry and then rebuilds the three attachment strings from what
                    // remains, so the strings never list a file that was removed.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    if(uploadFiles.size()>0){
                        rvUploadFiles.setVisibility(View.VISIBLE);
                        uploadFileTitle.setVisibility(View.VISIBLE);

                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                        // Only entries without a resource id are joined, because stored
                        // attachments travel through delResIds instead. For [A with an id, B, C]
                        // the index-0 entry is skipped and the URLs become ",B,C". A single
                        // leading comma is the most this can produce, and startProcessInstance
                        // strips it.
                        for (int i=0;i<uploadFiles.size();i++) {
                            if(Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                                attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                                attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                                attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                            }
                        }
                    }else{
                        rvUploadFiles.setVisibility(View.GONE);
                        uploadFileTitle.setVisibility(View.GONE);
                        attachmentUrls = "";
                        attachmentNames = "";
                        attachmentSizes = "";
                    }
                }
            });
        }

        // Tapping an attachment opens its URL in the in-app web view.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(GoOutActivity.this,
                        uploadFiles.get(position).getAttachmentUrls());
            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer=(LinearLayout) findViewById(R.id.proContainer);
        applyTime = findViewById(R.id.applyTime);
        name = findViewById(R.id.name);
        deptName = findViewById(R.id.deptName);
        startDate = findViewById(R.id.startDate);
        endDate = findViewById(R.id.endDate);
        content = findViewById(R.id.content);
        placeToGoOut = findViewById(R.id.placeToGoOut);
        deptComm = findViewById(R.id.deptComm);
        partyDeptComm = findViewById(R.id.partyDeptComm);
        manageLeaderComm = findViewById(R.id.manageLeaderComm);
        chiefLeaderComm = findViewById(R.id.chiefLeaderComm);
        nextStep = findViewById(R.id.nextStep);//下一步
        userNames = findViewById(R.id.userNames);//用户
        comment = findViewById(R.id.comment);//评论

        // Opens the next-step wheel and writes the choice into the item's fieldInfo text view.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextStepDialog((TextView) v.findViewById(R.id.fieldInfo));
            }
        });
        // Opens the user picker with the chosen next step. Its result comes back in
        // onActivityResult under request code 109 with users_name and users_id.
        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NormalSelectActivity.launch(GoOutActivity.this,"5",null,null,null,null,nextStep.getTexts());
            }
        });
    }

    /**
     * Shows a full-screen wheel dialog over oDatas. When oDatas is empty it only shows an alert,
     * because there is nothing to choose.
     */
    private void showNextStepDialog(TextView tvView){
        if(oDatas.size()>0){
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            WheelView wv = (WheelView) outerView.findViewById(R.id.wheelview);
            oText="";
            wv.setOffset(2);
            wv.setItems(oDatas);
            wv.setSeletion(0);
            // Preselects the first option, so confirming without scrolling still stores a value.
            oText = oDatas.get(0);
            Button btn=(Button)outerView.findViewById(R.id.btn);
            Button btn2=(Button)outerView.findViewById(R.id.btn2);
            TextView titleView = (TextView)outerView.findViewById(R.id.title);
            titleView.setText("下一步");

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText=item;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming writes the option and hides the user picker for one specific
                    // option. It then clears any chosen users, because those people were picked
                    // for the previous step.
                    tvView.setText(oText);
                    if(oText.equals("办公室办理")){
                        userNames.setVisibility(View.GONE);
                    }else{
                        userNames.setVisibility(View.VISIBLE);
                    }
                    userNames.setTexts("");
                    selectedUsersId="";
                    loadingDialog.dismiss();
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });

            // The dialog content is sized to the full device width and height.
            loadingDialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth(context),getDeviceHeigh(context)));
            loadingDialog.show();
        }else{
            showAlert("网络连接失败");
        }
    }

    /**
     * Puts each argument into the intent under its own key, and initData and getChildView read
     * them back from there. Callers reuse the slots per mode: in to-do mode procDefId carries the
     * task id, and deploymentId carries the record id in every mode that loads a record.
     */
    public static void launch(Activity activity, String procDefId,String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(activity)

                .to(GoOutActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_go_out;
    }

    /**
     * Returns a new GoOutPresent on every call, so state stored on one presenter instance is not
     * seen by the next call.
     */
    @Override
    public GoOutPresent getmPresenter() {
        return new GoOutPresent(this);
    }
    /***************初始化数据************/
    public void initDefautData(HashMap<String,Object> resultMap){

        // Fills the form from a result map. editType "new" hides the auditing area, and "check"
        // also hides submit. The mode switch then fills the fields, formConfigs set per-field
        // rules and the workflow node, and the editable modes finally make the department field
        // clickable.
        if(resultMap.get("editType")!=null){
            String editType=resultMap.get("editType").toString();
            if(editType.equals("new")){
                auditingContainer.setVisibility(View.GONE);
            }else if(editType.equals("check")){
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }

        // The fall-through here is deliberate. Launched, handled and all-records modes hide
        // uploading and then run the draft branch, whose editable-field loop is guarded so only
        // drafts run it. Re-edit runs its own block and then continues into the to-do block.
        switch (LAUNCHTYPE) {
           case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_ALL":
                askForLeaveUploading.setVisibility(View.GONE);
           case "LAUNCHTYPE_CAOGAOXIANG":
               if(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                   // Starts at child index 4, so the first four children keep their state. Every
                   // other NormalProgressItem except the four comment fields gets
                   // setReadOnly("0"), and every item gets a click handler.
                   for(int r=4;r<proContainer.getChildCount();r++){
                       if(proContainer.getChildAt(r) instanceof NormalProgressItem){
                           NormalProgressItem npi=(NormalProgressItem)proContainer.getChildAt(r);
                           if(!npi.getFieldId().equals("deptComm") && !npi.getFieldId().equals("manageLeaderComm") && !npi.getFieldId().equals("chiefLeaderComm") && !npi.getFieldId().equals("partyDeptComm")){
                               npi.setReadOnly("0");
                           }

                           EditText editText= (EditText)npi.findViewById(R.id.fieldInfo);
                           npi.setTag(npi.getFieldId());
                           // Each item's tag is its fieldId. Only startDate and endDate open the
                           // date picker, and a click on any other item is ignored.
                           npi.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   String fieldId = (String) v.getTag();

                                   if (fieldId.equals("startDate")) {
                                       showStartDateDialog(editText, "startDate");
                                   } else if (fieldId.equals("endDate")) {
                                       showStartDateDialog(editText, "endDate");
                                   }

                               }
                           });
                       }

                   }

               }


                if(resultMap.get("applyTime")!=null){
                    applyTime.setTexts(resultMap.get("applyTime").toString());
                }

                // A numeric deptId is printed without decimals, so 12.0 becomes "12". Any other
                // value uses its own text.
                if(resultMap.get("deptId")!=null){
                    deptId = resultMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(resultMap.get("deptId")) : resultMap.get("deptId").toString();
                }
                // A position value that is not a String throws ClassCastException in the cast. The
                // catch then leaves position at its earlier value, and a missing key gives "0".
                try {
                    position = resultMap.get("position") == null ? "0" : (String) resultMap.get("position");
                }catch(Exception e){
                    e.printStackTrace();
                }

                if(resultMap.get("name")!=null){
                    name.setTexts(resultMap.get("name").toString());
                }
                if(resultMap.get("deptName")!=null){
                    deptName.setTexts(resultMap.get("deptName").toString());
                }
                if(resultMap.get("deptId")!=null){
                    deptId = resultMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(resultMap.get("deptId")) : resultMap.get("deptId").toString();
                }
                // The date is only shown when both the date and its half-day code are present. The
                // label joins the date with the text that Tools.returnHalfDay gives for the code.
                if(resultMap.get("startDate")!=null && resultMap.get("startHalfDay")!=null){
                    startDate.setTexts(resultMap.get("startDate").toString()+ Tools.returnHalfDay(resultMap.get("startHalfDay").toString()));
                    s_startDate=resultMap.get("startDate").toString();
                    s_startTime=resultMap.get("startHalfDay").toString();
                }
                if(resultMap.get("endDate")!=null && resultMap.get("endHalfDay")!=null){
                    endDate.setTexts(resultMap.get("endDate").toString()+ Tools.returnHalfDay(resultMap.get("endHalfDay").toString()));
                    s_endDate=resultMap.get("endDate").toString();
                    s_endTime=resultMap.get("endHalfDay").toString();
                }
                if(resultMap.get("content")!=null){
                    content.setTexts(resultMap.get("content").toString());
                }

                if(resultMap.get("placeToGoOut")!=null){
                    placeToGoOut.setTexts(resultMap.get("placeToGoOut").toString());
                }
                if(resultMap.get("deptComm")!=null){
                    deptComm.setTexts(resultMap.get("deptComm").toString());
                }
                if(resultMap.get("partyDeptComm")!=null){
                    partyDeptComm.setTexts(resultMap.get("partyDeptComm").toString());
                }
                if(resultMap.get("manageLeaderComm")!=null){
                    manageLeaderComm.setTexts(resultMap.get("manageLeaderComm").toString());
                }
                if(resultMap.get("chiefLeaderComm")!=null){
                    chiefLeaderComm.setTexts(resultMap.get("chiefLeaderComm").toString());
                }

                // Rebuilds the attachment list from parallel comma-separated fields.
                // attachmentResIds is split alongside names and URLs, so it is expected to have at
                // least as many entries.
                if (resultMap.get("appAttachmentNames") != null && resultMap.get("attachmentSizes") != null
                        && resultMap.get("appAttachmentUrls") != null) {
                    String[] appAttachmentNames = resultMap.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = resultMap.get("appAttachmentUrls").toString().split(",");
                    resultMap.get("attachmentSizes").toString().split(",");
                    String[] attachmentResIds = resultMap.get("attachmentResIds").toString().split(",");
                    // Nothing is added unless names and URLs have the same count, because the loop
                    // pairs them by index.
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int k = 0; k < appAttachmentNames.length; k++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(appAttachmentNames[k]);
                            uploadFile.setAttachmentUrls(appAttachmentUrls[k]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(attachmentResIds[k]);
                            // Drops pairs with an empty name or URL, such as the single empty
                            // entry that an empty field splits into.
                            if (!uploadFile.getAttachmentNames().equals("")&&!uploadFile.getAttachmentUrls().equals("")) {
                                uploadFiles.add(uploadFile);
                            }
                        }

                        // Loaded entries carry resource ids, so the attachment strings are not
                        // rebuilt here and keep listing only files added in this session.
                        if(uploadFiles != null && uploadFiles.size()>0){
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            mUploadFilesAdapter.notifyDatas();

                        }else{
                            rvUploadFiles.setVisibility(View.GONE);
                            uploadFileTitle.setVisibility(View.GONE);
                            attachmentUrls = "";
                            attachmentNames = "";
                            attachmentSizes = "";
                        }
                    }
                }
                break;
            // A new request takes the apply time from the result and fills the applicant from the
            // logged-in user, preferring the real name and falling back to the nickname.
            case "LAUNCHTYPE_NEW":

                applyTime.setTexts(resultMap.get("applyTime").toString());

                name.setTexts(getUserInfo().getRealname()==null?getUserInfo().getNickname():getUserInfo().getRealname());


                break;

            // Re-edit reads the department fields from the nested procRecord map and then falls
            // through to the to-do branch for the rest of the form.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (resultMap.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> mapTreeProcRecord = (LinkedTreeMap<String, Object>) resultMap.get("procRecord");

                    if (mapTreeProcRecord != null) {
                        // The id is parsed from its decimal print, so 12.0 becomes "12". A missing
                        // id gives an empty string.
                        if (mapTreeProcRecord.get("deptId") == null || TextUtils.isEmpty((Integer.parseInt(new DecimalFormat("0").format(mapTreeProcRecord.get("deptId")))) + "")) {
                            deptId = "";
                        } else {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(mapTreeProcRecord.get("deptId"))) + "";
                        }
                        if (mapTreeProcRecord.get("deptName") != null) {
                            deptName.setTexts(mapTreeProcRecord.get("deptName").toString());
                        }

                        try {
                            position = mapTreeProcRecord.get("position") == null ? "0" : (String) mapTreeProcRecord.get("position");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            case "LAUNCHTYPE_DAIBAN":
                // Reads the whole form from the nested procRecord map. applyTime, name, startDate,
                // endDate, content and placeToGoOut are expected to be present, because toString
                // is called on them without a null check.
                if(resultMap.get("procRecord")!=null){
                    LinkedTreeMap<String,Object> mapTreeProcRecord = (LinkedTreeMap<String,Object>)resultMap.get("procRecord");

                    if (mapTreeProcRecord != null) {
                        applyTime.setTexts(mapTreeProcRecord.get("applyTime").toString());

                        name.setTexts(mapTreeProcRecord.get("name").toString());
                        if ("LAUNCHTYPE_AGAIN_DEIT".equals(LAUNCHTYPE)) {
                            // Re-edit already set deptId from procRecord above.
                        } else if (mapTreeProcRecord.get("deptId") == null || TextUtils.isEmpty(mapTreeProcRecord.get("deptId").toString())){
                            deptId = "";
                        }else{
                            deptId = mapTreeProcRecord.get("deptId").toString();
                        }

                        try {
                            position = mapTreeProcRecord.get("position") == null ? "0" : (String) mapTreeProcRecord.get("position");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        if (mapTreeProcRecord.get("deptName") != null) {
                            deptName.setTexts(mapTreeProcRecord.get("deptName").toString());
                        }

                        // String.valueOf turns a missing half-day into the text "null", which is
                        // what s_startTime and s_endTime then hold.
                        startDate.setTexts(mapTreeProcRecord.get("startDate") + Tools.returnHalfDay(String.valueOf(mapTreeProcRecord.get("startHalfDay"))));
                        s_startTime=String.valueOf(mapTreeProcRecord.get("startHalfDay"));
                        s_startDate=mapTreeProcRecord.get("startDate").toString();

                        s_endTime=String.valueOf(mapTreeProcRecord.get("endHalfDay"));
                        s_endDate=mapTreeProcRecord.get("endDate").toString();
                        endDate.setTexts(mapTreeProcRecord.get("endDate") + Tools.returnHalfDay(String.valueOf(mapTreeProcRecord.get("endHalfDay"))));
                        content.setTexts(mapTreeProcRecord.get("content").toString());

                        placeToGoOut.setTexts(mapTreeProcRecord.get("placeToGoOut").toString());
                        if(mapTreeProcRecord.get("deptComm")!=null){
                            deptComm.setTexts(mapTreeProcRecord.get("deptComm").toString());
                        }
                        if(mapTreeProcRecord.get("partyDeptComm")!=null){
                            partyDeptComm.setTexts(mapTreeProcRecord.get("partyDeptComm").toString());
                        }
                        if(mapTreeProcRecord.get("manageLeaderComm")!=null){
                            manageLeaderComm.setTexts(mapTreeProcRecord.get("manageLeaderComm").toString());
                        }
                        if(mapTreeProcRecord.get("chiefLeaderComm")!=null){
                            chiefLeaderComm.setTexts(mapTreeProcRecord.get("chiefLeaderComm").toString());
                        }
                        if (mapTreeProcRecord.get("appAttachmentNames") != null && mapTreeProcRecord.get("attachmentSizes") != null
                                && mapTreeProcRecord.get("appAttachmentUrls") != null) {
                            String[] appAttachmentNames = mapTreeProcRecord.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = mapTreeProcRecord.get("appAttachmentUrls").toString().split(",");
                            mapTreeProcRecord.get("attachmentSizes").toString().split(",");
                            // These entries get no resource ids, so unlike in drafts all of them
                            // go into the attachment strings below.
                            if (appAttachmentNames.length == appAttachmentUrls.length) {
                                for (int k = 0; k < appAttachmentNames.length; k++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(appAttachmentNames[k]);
                                    uploadFile.setAttachmentUrls(appAttachmentUrls[k]);
                                    uploadFile.setAttachmentSizes(0);
                                    uploadFiles.add(uploadFile);
                                }

                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();

                                    for (int i=0;i<uploadFiles.size();i++) {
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

        // Applies per-field rules. For each config entry, the NormalProgressItem whose fieldId
        // matches gets its readonly value and its tag, and nodeId is overwritten each time. The
        // value left in nodeId after the last match picks the branch in completeTask.
        if(resultMap.get("formConfigs")!=null){
            ArrayList<LinkedTreeMap<String,Object>> formConfigs = (ArrayList<LinkedTreeMap<String,Object>>)resultMap.get("formConfigs");
            if(formConfigs!=null){
                for(int i=0;i<formConfigs.size();i++){
                    for(int z=0;z<proContainer.getChildCount();z++) {

                        if(proContainer.getChildAt(z)instanceof NormalProgressItem){
                            NormalProgressItem npi=(NormalProgressItem)proContainer.getChildAt(z);
                            if(formConfigs.get(i).get("fieldId").equals(npi.getFieldId())){
                                // readonly is printed without decimals, so a stored 1.0 becomes
                                // "1".
                                npi.setReadOnly(new DecimalFormat("0").format(formConfigs.get(i).get("readonly")));
                                npi.setTag(formConfigs.get(i).get("fieldId"));

                                nodeId = formConfigs.get(i).get("nodeId").toString();

                                EditText et= (EditText)npi.findViewById(R.id.fieldInfo);

                                //主要领导审批 部领导审批
                                if (nodeId.equals("userTask2")) {
                                    // At this node isNextStep "true" opens the auditing area with
                                    // the user picker and an editable comment, but not the
                                    // next-step row. Any other value hides the area and calls
                                    // setReadOnly("0") on the matched field.
                                    if(resultMap.containsKey("isNextStep")){
                                        if (resultMap.get("isNextStep").toString().toLowerCase().equals("true") ) {
                                            auditingContainer.setVisibility(View.VISIBLE);
                                            userNames.setVisibility(View.VISIBLE);//默认不显示，选了下一步变显示
                                            nextStep.setVisibility(View.GONE);
                                            comment.setVisibility(View.VISIBLE);//默认不显示，选了下一步变显示
                                            comment.setReadOnly("0");
                                        } else {
                                            auditingContainer.setVisibility(View.GONE);
                                            npi.setReadOnly("0");
                                        }
                                    }
                                    //办理
                                }else if (nodeId.equals("userTask3")) {
                                    // At this node the auditing area shows the comment but no user
                                    // picker. Approve is relabelled and reject hidden, so only a
                                    // single way forward remains.
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    nextStep.setVisibility(View.GONE);
                                    userNames.setVisibility(View.GONE);//默认不显示，选了下一步变显示
                                    comment.setVisibility(View.VISIBLE);//默认不显示，选了下一步变显示
                                    comment.setReadOnly("0");
                                    btnAgree.setText("办理");
                                    btnDisagree.setVisibility(View.GONE);
                                    //办结
                                }else if (nodeId.equals("userTask4")) {
                                    // At this node only approve remains, with a new label.
                                    btnAgree.setText("办结");
                                    btnDisagree.setVisibility(View.GONE);
                                }

                                // Same tag-based dispatch as in the draft branch: only the date
                                // fields open the picker.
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

        // Only the modes that can change the request let the department be picked again.
        if(LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW") || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }

    }
    // 选拔部门
    private void showDeptDialog(NormalProgressItem tv){
        // Shows the department wheel over sqbmDatas, or an alert when it is empty, because there
        // is nothing to pick.
        if(sqbmDatas.size()>0) {
            View outerView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            WheelView wv = (WheelView) outerView.findViewById(R.id.wheelview);
            TextView titleView = (TextView)outerView.findViewById(R.id.title);
            titleView.setText("申请部门");

            sText="";
            wv.setOffset(2);
            wv.setItems(sqbmDatas);
            wv.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btn1 = (Button) outerView.findViewById(R.id.btn);
            Button btn2 = (Button) outerView.findViewById(R.id.btn2);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Splits the "name#id#position" entry: "Office#12#3" shows "Office" and sets
                    // deptId to "12" and position to "3".
                    tv.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    position = sText.split("#")[2];
                    loadingDialog.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });

            loadingDialog.setContentView(outerView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));

            loadingDialog.show();
        }else{
            showAlert("网络连接失败");
        }
    }

    // 选择开始时间
    private void showStartDateDialog(EditText et, String selectType) {
        // Builds a bottom sheet with a date wheel and a half-day wheel. Confirming writes the text
        // into et and stores the date and half-day code for either the start or the end.
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);

        final DateWheelView wv_date = (DateWheelView) outerView.findViewById(R.id.wv_date);
        final DateWheelView wv_time = (DateWheelView) outerView.findViewById(R.id.wv_time);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_time.setItems(Tools.ampmList(), 0);
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String text) {
                XLog.e("date--->" + text);
            }
        });
        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String text) {
                XLog.e("time--->" + text);
            }
        });

        TextView okView = (TextView) outerView.findViewById(R.id.tv_ok);
        TextView cancelView = (TextView) outerView.findViewById(R.id.tv_cancel);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog referenced here is the one assigned below, so it is dismissed before
                // the values are read.
                bottomDialog.dismiss();
                String date = wv_date.getSelectedItem();
                String time = wv_time.getSelectedItem();
                String text = date + " " + time;

                // Choosing a start date also requests holiday configuration for the year part
                // before the first hyphen. isWorkday later reads its holiday lists from
                // preferences.
                if (selectType.equals("startDate")) {
                    s_startDate = date;
                    // Tools.getHalfDay turns the shown half-day label into the stored code that
                    // getWorkday and checkForm compare with "am" and "pm".
                    s_startTime = Tools.getHalfDay(time);
                    // 获取这个日期对应的假期信息
                    getmPresenter().getHolidayConfig(s_startDate.split("-")[0]);

                } else {
                    s_endDate = date;
                    s_endTime = Tools.getHalfDay(time);
                }

                et.setText(text);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // When a picker is already open no second one is shown. The listeners above were bound to
        // a view that is then discarded.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(GoOutActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(outerView);
        bottomDialog.show();
    }
    /**
     * Appends "label#value" strings to mDatas. Repeated calls append again.
     */
    public void showCompensationType(List<HashMap<String,Object>>list){
        for(int i=0;i<list.size();i++){
            mDatas.add(list.get(i).get("label").toString()+"#"+list.get(i).get("value").toString());
        }
    }

    /**
     * Builds the request for submitting (type 0) or saving as a draft (type 1) and hands it to the
     * presenter for a check first. isNextStep takes the same type and data map shape and decides
     * whether to start the process.
     */
    public void startProcessInstance(int type){
        // getWorkday adds to num in place. Without this reset, a second submit would count the
        // days on top of the first result.
        num=0;
        HashMap<String,String> dataMap = new HashMap<>();

        dataMap.put("userId", String.valueOf(getUserInfo().getId()));
        dataMap.put("procDefId",procDefId);
        dataMap.put("procInsType","5");
        //保存草稿箱
        switch (type){
            // Submitting requires both dates with their half-day codes, plus the two text fields.
            // The first missing value shows an alert and stops the method.
            case 0:
                //开始时间
                if (Tools.isEmpty(s_startDate) || Tools.isEmpty(s_startTime)) {
                    showAlert("请选择开始时间");
                    return;
                }
                //结束时间
                if (Tools.isEmpty(s_endDate) || Tools.isEmpty(s_endTime)) {
                    showAlert("请选择结束时间");
                    return;
                }
                if(Tools.isEmpty(content.getTexts())){
                    showAlert("请输入外出地点及单位");
                    return;
                }
                if(Tools.isEmpty(placeToGoOut.getTexts())){
                    showAlert("请输入具体工作内容");
                    return;
                }

                // Drafts and re-edits submit against their existing record id. Any other mode is
                // tagged subType "submit".
                if(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                    dataMap.put("recordId",recordId);
                }else if(LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    dataMap.put("recordId",recordId);
                }else{
                    dataMap.put("subType","submit");
                }

                break;
            // Saving skips all validation, so a draft can be stored incomplete. Only a draft being
            // saved again sends its record id.
            case 1:

                dataMap.put("subType","save");

                if(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
                    dataMap.put("recordId",recordId);
                }

                break;
        }

        dataMap.put("applyTime",applyTime.getTexts());
        dataMap.put("name",name.getTexts());
        dataMap.put("deptId", deptId);
        dataMap.put("deptName", deptName.getTexts());
        dataMap.put("startDate", s_startDate);
        dataMap.put("startHalfDay", s_startTime);
        dataMap.put("endDate", s_endDate);
        dataMap.put("endHalfDay", s_endTime);
        dataMap.put("content", content.getTexts());
        dataMap.put("placeToGoOut", placeToGoOut.getTexts());

        // The joins in initView and showFinalFile can leave one leading comma when the first
        // entries are skipped. Removing it keeps the first element of each list from being empty.
        if(attachmentUrls.startsWith(",")){
            attachmentUrls = attachmentUrls.substring(1);
        }

        if(attachmentNames.startsWith(",")){
            attachmentNames = attachmentNames.substring(1);
        }

        if(attachmentSizes.startsWith(",")){
            attachmentSizes = attachmentSizes.substring(1);
        }


        // Stored URLs are sent without the configured storage prefix.
        dataMap.put("attachmentUrls",attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        dataMap.put("attachmentNames", attachmentNames);
        dataMap.put("attachmentSizes", attachmentSizes);
        dataMap.put("delResIds", delResIds);
        // Chosen next users are only sent while the auditing area is visible.
        if(auditingContainer.getVisibility()==View.VISIBLE){
            dataMap.put("nextUserIds",selectedUsersId);
        }
        // The day count is computed here, so checkForm, which runs later in isNextStep, sees this
        // result in num.
        String day=getWorkday(s_startDate, s_endDate, s_startTime, s_endTime) + "";
        dataMap.put("day", day);
        dataMap.put("userName", getUserInfo().getNickname());

        // The check request carries the same dates, position, creator and day count that the
        // presenter uses for checkGoOutProcess.
        HashMap<String,String> checkDataMap = new HashMap<>();
        checkDataMap.put("procDefId", procDefId);
        checkDataMap.put("startDate", s_startDate);
        checkDataMap.put("startHalfDay", s_startTime);
        checkDataMap.put("endDate", s_endDate);
        checkDataMap.put("endHalfDay", s_endTime);
        checkDataMap.put("position", position);
        checkDataMap.put("creator", getUserInfo().getId()+"");
        checkDataMap.put("day", day);
        checkDataMap.put("procInsType","5");

        getmPresenter().checkGoOutProcess(checkDataMap,type,dataMap);

    }

    /**
     * Counts working days between two yyyy-MM-dd dates, adds the count onto num and returns num.
     * The first argument is parsed into _endDate and is the start of the range. A parse failure is
     * caught, and num is returned without the count.
     */
    public double getWorkday(String endDate, String startDate, String startTime, String endTime) {
        try {
            Date _endDate = sdf.parse(endDate);
            Date _startDate = sdf.parse(startDate);

            long d_start = _endDate.getTime();
            long d_end = _startDate.getTime();

            // Steps through the range one day at a time and counts each day that isWorkday
            // accepts, including both ends. From a Monday to the following Wednesday with no
            // holidays that gives 3.
            long oneDay = 24 * 60 * 60 * 1000;

            //遍历区间内的每一天
            for (long m = 0L; m <= d_end - d_start; m += oneDay){
                Date tempDate=new Date(d_start + m);
                if(isWorkday(sdf.format(tempDate))){
                    num++;
                }
            }

            // _bEndDate tells whether the first date is a workday, and _bStartDate tells whether
            // the second date is.
            boolean  _bEndDate = isWorkday(endDate);
            boolean  _bStartDate = isWorkday(startDate);

            // With both ends on workdays, equal half-day codes remove half a day, so am to am over
            // Monday–Wednesday gives 2.5. Starting "pm" and ending "am" removes a full day, giving
            // 2, and am to pm keeps 3.
            if(_bEndDate && _bStartDate){
                if(startTime.equals(endTime)){
                    num -=0.5;
                }else{
                    if(startTime.equals("pm") && endTime.equals("am")){
                        num-=1;
                    }
                }
            }else if(_bEndDate && !_bStartDate){
                if(startTime.equals("pm")){
                    num-=0.5;
                }
            }else if(_bStartDate && !_bEndDate){
                if(endTime.equals("am")){
                    num-=0.5;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    public void setDeptName(String deptName){
        this.deptName.setTexts(deptName);
    }

    /*
    * 判断日期是否是工作日  true
    * */
    private boolean isWorkday(String date) throws ParseException {

        // The four holiday lists are re-read from preferences on every call. An empty preference
        // gives an empty list. A value without a comma gives a list holding that one date.
        if(Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))){
            // The lists come from Arrays.asList, so they are fixed-size views. They are only
            // queried, never modified.
            jjr=new ArrayList<>();
        }else{
            if(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").contains(",")){
                jjr= Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR").split(","));
            }else{
                jjr= Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"));
            }
        }

        if(Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"))){
            txr=new ArrayList<>();
        }else{
            if(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").contains(",")){
                txr= Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR").split(","));
            }else{
                txr= Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_TXR"));
            }
        }
        if(Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"))){
            nextJjr=new ArrayList<>();
        }else{
            if(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").contains(",")){
                nextJjr= Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR").split(","));
            }else{
                nextJjr= Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTJJR"));
            }
        }
        if(Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"))){
            nextTxr=new ArrayList<>();
        }else{
            if(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").contains(",")){
                nextTxr= Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR").split(","));
            }else{
                nextTxr= Arrays.asList(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_NEXTTXR"));
            }
        }

        // An empty date checks today instead. A text that does not match yyyy-MM-dd throws
        // ParseException to the caller.
        Date _date = Tools.isEmpty(date)?new Date():sdf.parse(date);

        boolean a = jjr.contains(date);//是否法定节假日
        boolean b = txr.contains(date);//是否法定调休日
        boolean a1 =nextJjr.contains(date);//是否下一年法定节假日
        boolean b1 =nextTxr.contains(date);//是否下一年法定调休日
        // A listed holiday is never a workday, even on a weekday.
        if(a || a1){
            return false;
        }else{
            // Date.getDay gives 0 for Sunday and 6 for Saturday. A weekend day only counts when it
            // appears in one of the make-up workday lists, and any weekday that is not a holiday
            // counts.
            int day = _date.getDay();
            if(day==0||day==6){
                if(b || b1){
                    return true;
                }else{
                    return false;
                }
            }else{
                return true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The submit, approve and reject buttons all pass through Tools.isFastClick first, so a
        // fast repeated tap only shows a toast instead of sending a second request.
        switch (v.getId()) {
            case R.id.tv_next:

                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }

                break;
            case R.id.tv_back:
                //返回
                showKeyboard(false);
                finish();
                break;
            case R.id.agree:
                //同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);
                }

                break;
            case R.id.disagree:
                //拒绝
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    completeTask(2);
                }
                break;
            case R.id.ask_for_leave_uploading:
                //上传
                openUploadingPop();
                break;
            case R.id.ask_for_leave_more:
                //更多
                openMorePop();
                break;

        }
    }

    /**
     * Builds the approval request for the current workflow node. flag 1 means approve and goes to
     * completeTask, and any other flag rejects through rejectProcess. The node, taken from nodeId,
     * decides which comment field is sent.
     */
    private void completeTask(int flag){
        HashMap<String,String>  _params = new HashMap<>();
        _params.put("userId", String.valueOf(getUserInfo().getId()));
        _params.put("taskId", taskId);
        _params.put("recordId", recordId);
        _params.put("result",flag==1?"1":"2");

        // Suffix added to each stored comment: the approver's nickname and the current time,
        // padded by four spaces and ended with CRLF.
        String opinion = "    " + getUserInfo().getNickname() + "    " +
                Tools.timeStamp2Date(System.currentTimeMillis() + "", "") + "\r\n";
        switch (nodeId){
            case "userTask1":
                // An empty comment field falls back to the default approve or reject word for the
                // flag. The stored comment gets the signature suffix, while the plain comment key
                // does not.
                _params.put("deptComm", (Tools.isEmpty(deptComm.getTexts())?(flag==1?"同意":"驳回"):deptComm.getTexts()) + opinion);
                _params.put("comment",Tools.isEmpty(deptComm.getTexts())?(flag==1?"同意":"驳回"):deptComm.getTexts());
                _params.put("deptResult",flag==1?"1":"2");
                _params.put("deptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;

            case "userTask2":
                //主要领导审批
                if(auditingContainer.getVisibility() == View.VISIBLE){
                    // When the auditing area is shown, the next handler must have been chosen, and
                    // the comment comes from the shared comment field. Otherwise the comment is
                    // taken from the manager field itself.
                    if(Tools.isEmpty(selectedUsersId)){
                        showAlert("请选择下一步办理人");
                        return;
                    }
                    _params.put("manageLeaderComm", (Tools.isEmpty(comment.getTexts())?(flag==1?"同意":"驳回"):comment.getTexts()) + opinion);
                    _params.put("comment",Tools.isEmpty(comment.getTexts())?(flag==1?"同意":"驳回"):comment.getTexts());
                    _params.put("manageLeaderResult",flag==1?"1":"2");
                    _params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                    _params.put("nextUserIds", selectedUsersId);
                }else{
                    _params.put("manageLeaderComm", (Tools.isEmpty(manageLeaderComm.getTexts())?(flag==1?"同意":"驳回"):manageLeaderComm.getTexts()) + opinion);
                    _params.put("comment",Tools.isEmpty(manageLeaderComm.getTexts())?(flag==1?"同意":"驳回"):manageLeaderComm.getTexts());
                    _params.put("manageLeaderResult",flag==1?"1":"2");
                    _params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                }

                break;
            case "userTask3":
                // This node keeps the earlier text of the chief field and appends the new comment
                // and signature, so successive opinions build up in one field.
                _params.put("chiefLeaderComm", chiefLeaderComm.getTexts() + (Tools.isEmpty(comment.getTexts())?(flag==1?"同意":"驳回"):comment.getTexts()) + opinion);
                _params.put("comment",Tools.isEmpty(comment.getTexts())?(flag==1?"同意":"驳回"):comment.getTexts());
                _params.put("chiefLeaderResult",flag==1?"1":"2");
                _params.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;
            case "userTask4":
                _params.put("partyDeptComm", (Tools.isEmpty(partyDeptComm.getTexts())?(flag==1?"同意":"驳回"):partyDeptComm.getTexts()) + opinion);
                _params.put("comment",Tools.isEmpty(partyDeptComm.getTexts())?(flag==1?"同意":"驳回"):partyDeptComm.getTexts());
                _params.put("partyDeptResult",flag==1?"1":"2");
                _params.put("partyDeptSubjectTime", Tools.timeStamp2Date(System.currentTimeMillis() + "", ""));
                break;
        }

        // Any nodeId not matched above still sends the base parameters, without a comment field.
        if(flag==1){
            getmPresenter().completeTask(_params);
        }else{
            getmPresenter().rejectProcess(_params);
        }
    }

    /**
     * Shows the message and closes the screen two seconds later, so the message can be read first.
     */
    public void doFinishSuccess(String msg){
        showAlert(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private void openMorePop() {
        // Only one popup at a time. The popupWindow field is shared by both popups, so a visible
        // one blocks opening the other.
        if(popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_more);

        //发起
        if(LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")||LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")){
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        //草稿箱
        }else if(LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")){
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        //新建
        }else if(LAUNCHTYPE.equals("LAUNCHTYPE_NEW")){
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        }

    }

    private void openUploadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) return;
        showPop(R.layout.popup_uploading);
    }

    private void showPop(int layoutId) {
        // Builds the popup and places it above the bottom bar. The y offset is the negative sum of
        // the popup height and the bar height, so with a 300 px popup and a 120 px bar it is -420
        // from the bar's bottom edge, and the popup's bottom lines up with the bar's top.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();

        // 弹出PopupWindow
        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + this.askForLeaveBottomLayout.getMeasuredHeight()));
    }


    /**
     * Checks that the end is after the start and that the range contains working time. It depends
     * on num having just been filled by getWorkday in startProcessInstance.
     */
    private boolean checkForm() {
        // When the end date is not strictly later, the same date is still allowed unless it runs
        // from "pm" to "am". An earlier end date, or a date that fails to parse, is rejected.
        if (!this.compareDateTime(this.s_startDate, this.s_endDate)) {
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

        // num of zero means no working time falls in the range, so there is nothing to apply for.
        if(num==0){
            showAlert("这段时间不需要申请外出!如果排班有问题请联系管理员");
            return false;
        }

        return true;
    }

    /**
     * 比较两个日期的大小
     *
     * @param startTime 日期1
     * @param endTime 日期2
     * @return 后者大，返回true
     */
    private boolean compareDateTime(String startTime, String endTime) {
        // Returns true only when the second argument is strictly later than the first. Equal
        // dates, and any parse failure, give false.
        boolean compareResult = false;
        try {
            Date dt1 = sdf.parse(endTime);
            Date dt2 = sdf.parse(startTime);
            if (dt1.getTime() > dt2.getTime()) {
                compareResult = true;
            } else {
                compareResult = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compareResult;
    }

    /**
     * Wires the inflated popup layouts. The more popup handles save, recall, trace and view; the
     * upload popup offers a file, gallery or camera source.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:
                // Save runs the draft path, which skips the form validation.
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(GoOutActivity.this, "点击速度过快，请休息一会");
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
                        // A launched record is stopped by its process instance id. A handled
                        // record is called back from its activity, with the current user added.
                        // Other modes do nothing.
                        if(LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")){
                            HashMap<String,String> urlParams = new HashMap<>();
                            urlParams.put("recordId", recordId);
                            urlParams.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(urlParams);
                        }else if(LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")){
                            HashMap<String,String> urlParams = new HashMap<>();
                            urlParams.put("recordId", recordId);
                            urlParams.put("activityId", actId);
                            urlParams.put("userId", String.valueOf(getUserInfo().getId()));
                            urlParams.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(urlParams);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(GoOutActivity.this, AppConstant.getTraceUrl(procDefId,getIntent().getStringExtra("traceId")));
                        if(popupWindow != null){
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
                        TaskExecutionActivity.launch(GoOutActivity.this, getIntent().getStringExtra("traceId"));
                        if(popupWindow != null){
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.layout.popup_uploading:
                LinearLayout accessoryLayout = (LinearLayout) view.findViewById(R.id.accessory_uploading);
                LinearLayout pictureLayout = (LinearLayout) view.findViewById(R.id.picture_uploading);
                LinearLayout cameraLayout = (LinearLayout) view.findViewById(R.id.take_picture_uploading);
                // Each upload source checks permissions with its own code, then starts its picker
                // with the request code that onActivityResult handles: 108 for files, 101 for
                // gallery images, 100 for the camera.
                accessoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(PermissionUtils.isCameraPermission(context, 8003)){
                            Intent getAlbum;
                            getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                            getAlbum.setType("*/*");
                            getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(getAlbum, "请选择文件"), 108);
                        }
                        // The temporary upload values are cleared even when the permission check
                        // fails, so a later result never reuses an earlier file's name or size.
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;

                        if(popupWindow != null){
                            popupWindow.dismiss();
                        }
                    }
                });
                pictureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(PermissionUtils.isCameraPermission(context, 8002)){
                            Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(getAlbum, "请选择图片"), 101);
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;

                        if(popupWindow != null){
                            popupWindow.dismiss();
                        }
                    }
                });

                cameraLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(PermissionUtils.isCameraPermission(context, 8001)) {
                            openCamera();
                        }
                        tempAttachmentUrls = "";
                        tempAttachmentNames = "";
                        tempAttachmentSizes = 0;
                        if(popupWindow != null){
                            popupWindow.dismiss();
                        }
                    }
                });

                break;
        }

    }

    /**
     * Creates a timestamp-named jpg under the app's image folder and asks a camera app to write
     * the photo there. The result arrives under request code 100.
     */
    private void openCamera(){
        //创建保存图片的文件夹
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context)+"/image/"), System.currentTimeMillis() + ".jpg");

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a file URI cannot be passed to another app. The file is therefore shared
        // through the FileProvider with write permission, and older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            openCameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }

        startActivityForResult(openCameraIntent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // The user picker returns display names and ids, and completeTask and
            // startProcessInstance send those ids on.
            case 109:
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId=data.getStringExtra("users_id");
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {

                    // The camera result carries no data, so the photo is read back from tempFile.
                    Uri mUri = Uri.fromFile(tempFile);

                    //鉴空处理
                    if(null == mUri)return;

                    String path = Tools.getPath(context,mUri);

                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery images are stored under a name made of the user id and
                    // the current time. The upload callback posts its result to mHandler instead
                    // of touching views itself.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId()+"_"+System.currentTimeMillis()+".jpg",path,(result) -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = result;
                        mHandler.sendMessage(message);
                    });

                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {

                    Uri mUri = data.getData();

                    //鉴空处理
                    if(null == mUri)return;

                    String path = Tools.getPath(context,mUri);

                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId()+"_"+System.currentTimeMillis()+".jpg",path,(result) -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = result;
                        mHandler.sendMessage(message);
                    });
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {

                    Uri mUri = data.getData();

                    //鉴空处理
                    if(null == mUri)return;
                    // Files picked through a document provider need their real path. When it
                    // cannot be resolved, the upload is abandoned with an alert.
                    String path = FileHelper.getFileAbsolutePath(context, mUri);
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Unlike images, arbitrary files keep their original name on upload.
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames,path,(result) -> {
                        Message message = new Message();
                        message.what = UPLOAD_FINISH;
                        message.obj = result;
                        mHandler.sendMessage(message);
                    });
                }
                break;
        }
    }

    /**
     * Message codes handled by mHandler.
     */
    private static final int UPLOAD_FINISH = 1;
    private static final int UPLOADING = 3;
    /**
     * Created with the activity on the main thread, so upload results posted from the callbacks
     * update the dialog and the list on that thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FINISH:
                    /* 上传回来的信息*/
                    String result = (String)msg.obj;
                    // An empty upload result means failure, and nothing is added. Any other value
                    // is the stored URL, and the file is then added to the list.
                    if ("".equals(result)) {
                        dialog.showError("上传失败");
                    } else {
                        dialog.showSuccess("上传成功");
                        tempAttachmentUrls = result;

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
     * Turns the finished upload into a list entry and rebuilds the three joined strings. The new
     * entry has no resource id, so it is always included.
     */
    private void showFinalFile(){

        UploadFile uploadFile = new UploadFile();
        uploadFile.setAttachmentUrls(tempAttachmentUrls);
        uploadFile.setAttachmentNames(tempAttachmentNames);
        uploadFile.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadFile);
        if(uploadFiles.size()>0){
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);

           attachmentUrls = "";
           attachmentNames = "";
           attachmentSizes = "";
           // Same join rule as in initView: entries that have resource ids are skipped, and any
           // leading comma this causes is removed later in startProcessInstance.
           for (int i=0;i<uploadFiles.size();i++){
               if(Tools.isEmpty(uploadFiles.get(i).getAttachmentResIds())) {
                   attachmentUrls = i == 0 ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                   attachmentNames = i == 0 ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                   attachmentSizes = i == 0 ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
               }
            }
        }else{
            rvUploadFiles.setVisibility(View.GONE);
            uploadFileTitle.setVisibility(View.GONE);
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
        }

        mUploadFilesAdapter.notifyDatas();
    }

    /**
     * Handles the pre-submit check. When a next handler is required but none is chosen yet, it
     * opens the auditing area with a single next-step option and stops there. Otherwise submits go
     * through checkForm first, and draft saves (type 1) start the process directly.
     */
    public void isNextStep(HashMap<String,Object> resultMap,int type,HashMap<String,String> dataMap){
        if (resultMap.get("isNextStep").toString().toLowerCase().equals("true") && Tools.isEmpty(selectedUsersId)) {
            XLog.e("需要选人");
            showAlert("请选择下一步办理人员");
            auditingContainer.setVisibility(View.VISIBLE);
            nextStep.setVisibility(View.VISIBLE);
            userNames.setVisibility(View.VISIBLE);//默认不显示，选了下一步变显示
            // The only option offered is preset in the row, so the user only needs to pick people
            // before submitting again.
            oDatas.clear();
            oDatas.add("主要领导审批");
            nextStep.setTexts("主要领导审批");
            comment.setVisibility(View.GONE);//默认不显示，选了下一步变显示
        } else {
            XLog.e("不需要选人，继续搞起来");
            if(!resultMap.get("isNextStep").toString().toLowerCase().equals("true") ){//只拿到意见就隐藏框
                auditingContainer.setVisibility(View.GONE);
            }

            // A submit that fails checkForm stops here after its alert, because checkForm has
            // already told the user why.
            if(type != 1 && checkForm()){
                getmPresenter().startProcessInstance(dataMap);
            }else if(type==1){
                getmPresenter().startProcessInstance(dataMap);
            }
        }
    }

}
