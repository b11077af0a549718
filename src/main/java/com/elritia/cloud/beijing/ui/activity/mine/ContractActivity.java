/*
 * Drives one contract-approval form through its workflow screens. The intent's launchType picks a
 * presenter call: start a new record, load a to-do task, reload a draft, a sent, done or all-list
 * record, or open a rejected record for editing. The public methods initDefautData, setDeptList,
 * setDeptName and doFinishSuccess take the returned data and fill the NormalProgressItem fields
 * inside proContainer, whose read-only state comes from the server's formConfigs. Attachments from
 * the camera, gallery or file chooser are uploaded through AmazonUtil and come back through
 * mHandler into uploadFiles. The comma-joined attachment strings derived from that list are sent
 * by startProcessInstance on save or submit, or by completeTask on agree or reject.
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
import com.elritia.cloud.beijing.present.mine.ContractPresent;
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

/**
 * 合同审批
 */
public class ContractActivity extends BaseActivity<ContractPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Each form item is bound in initView to the layout view with the same id as the field name.
     * initDefautData fills it under that same key, and startProcessInstance reads it back under
     * that key, so renaming a field means changing the layout id, both maps and the server key
     * together.
     */
    private NormalProgressItem applyTime;
    private NormalProgressItem name;
    private NormalProgressItem deptName;
    private NormalProgressItem contractName;
    private NormalProgressItem partyAComm;
    private NormalProgressItem partyBComm;
    private NormalProgressItem isBudgetProject;
    private NormalProgressItem contractDesc;
    private NormalProgressItem qualifications;
    private NormalProgressItem contractAmount;
    private NormalProgressItem creatorComm;
    private NormalProgressItem deptComm;
    private NormalProgressItem financeDeptComm;
    private NormalProgressItem manageLeaderComm;
    private NormalProgressItem legalAdviserComm;
    private NormalProgressItem chiefLeaderComm;
    private NormalProgressItem centralLeaderComm;

    /**
     * Shown only when formConfigs reports chiefLeaderComm at node usertask5. Its text then decides
     * inputCondition in completeTask.
     */
    private NormalProgressItem nextStep;//下一步
    private TextView tvBack, tvTitle, tvNext;
    /**
     * Each entry is "departmentName#departmentId", built by setDeptList and split on '#' by
     * showDeptDialog. For example, an entry "Office#7" shows "Office" and sets deptId to "7".
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();//申请部门
    /**
     * sText is the wheel's current department entry. nodeId stays "" until a formConfigs entry
     * matches a form item. After that it holds the nodeId of the last match, which completeTask
     * sends and the attachment-delete guard checks.
     */
    private String sText = "", deptId, nodeId = "", actId = "";
    private PromptDialog dialog;
    private TextView uploadFileTitle;
    private RecyclerView rvUploadFiles;
    private LinearLayout Goabroad_bottom_layout, auditingContainer, askForLeaveUploading, askForLeaveUpMore;
    private UploadFilesAdapter mUploadFilesAdapter;
    private CommonPopupWindow popupWindow;
    private TextView btnAgree, btnDisagree;
    /**
     * attachmentUrls, attachmentNames and attachmentSizes are parallel comma-joined lists rebuilt
     * from uploadFiles. The temp* fields hold the single file being uploaded until showFinalFile
     * adds it to the list. delResIds collects resource ids of draft attachments removed by the
     * user.
     */
    private String attachmentUrls = "", attachmentNames = "", attachmentSizes = "", tempAttachmentUrls = "", tempAttachmentNames = "", delResIds = "";
    /**
     * Byte length of the staged file, taken from File.length() in onActivityResult.
     */
    private long tempAttachmentSizes = 0;
    /**
     * Output file handed to the camera app. It is saved in onSaveInstanceState and restored in
     * initData, so onActivityResult case 100 can still find it if the activity was recreated while
     * the camera was open.
     */
    private File tempFile;

    private String procDefId;
    private String recordId;
    private String deploymentId;
    private String taskId;
    private BottomDialog bottomDialog;
    /**
     * Day-precision pattern used only by compareDateTime.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Backing list for the attachment RecyclerView. It is passed to the adapter in initView; the
     * code changes this list and then calls notifyDataSetChanged or notifyDatas on the adapter.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Choices for the next-step wheel. It is filled only when the chiefLeaderComm config arrives
     * at node usertask5; otherwise showNextStepDialog finds it empty.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    private String oText = "";
    private LinearLayout proContainer;
    private String[] ids;
    /**
     * Read from the "launchType" extra in initView. It selects the branch in initData,
     * initDefautData, startProcessInstance, openMorePop and the recall button, and must be
     * non-null because it is dereferenced with equals.
     */
    private String LAUNCHTYPE;
    /**
     * Message codes for mHandler. UPLOADING shows the loading prompt; UPLOAD_FINISH carries the
     * uploaded file URL in obj.
     */
    private static final int UPLOAD_FINISH = 1;//上传完毕
    private static final int UPLOADING = 3;//上传中...
    /**
     * Created with the no-argument constructor as an activity field, so it is bound to the main
     * thread's Looper. The upload callbacks post here so that dialog and list updates run on the
     * UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case UPLOAD_FINISH:
                        String fileUrl = (String) msg.obj;
                        // The upload callback reports failure as an empty URL. On success the URL
                        // must be stored in tempAttachmentUrls before showFinalFile runs, because
                        // showFinalFile builds the new list entry from the temp fields.
                        if ("".equals(fileUrl)) {
                            dialog.showError("上传失败");
                        } else {
                            dialog.showSuccess("上传成功");
                            tempAttachmentUrls = fileUrl;
                            showFinalFile();
                        }
                        break;
                    case UPLOADING:
                        dialog.showLoading("上传中");
                        break;
                }
            }
        }
    };


    /**
     * Keeps only the camera output path. Nothing else in the form is saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    /**
     * Restores tempFile, then calls initView, which reads LAUNCHTYPE and binds every view that the
     * switch below touches, so initView has to run first. Each case pulls its ids from the intent,
     * calls one presenter method and sets which bottom buttons show.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }

        initView();
        // Hides the bottom action bar while the soft keyboard is up and shows it again when the
        // keyboard closes.
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    Goabroad_bottom_layout.setVisibility(View.GONE);
                } else {
                    Goabroad_bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        }).init();

        // Base parameters. userId goes into every request built in this switch, and each case adds
        // its own keys.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        //需要种类数据：申请部门、流程id
        switch (LAUNCHTYPE) {
            // New record: fetches the initial form, allows upload and the "more" menu, and hides
            // agree and disagree.
            case "LAUNCHTYPE_NEW":
                //发起
                /*调用初始化流程数据接口*/
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("procInsType", "12");
                params.put("deploymentId", deploymentId);
                params.put("procDefId", procDefId);
                getmPresenter().initProgress(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
            case "LAUNCHTYPE_DAIBAN":
                //待办
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                params.put("procInsType", "12");
                params.put("taskId", taskId);
                params.put("recordId", recordId);
                getmPresenter().toCompleteTask(params);
                askForLeaveUploading.setVisibility(View.GONE);
                askForLeaveUpMore.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
                btnDisagree.setVisibility(View.VISIBLE);
                break;
            // Sent and done lists share this path: the record is loaded by its id, and both the
            // submit button and the approval area are hidden.
            case "LAUNCHTYPE_YIBAN":
            case "LAUNCHTYPE_FAQI":
                //发起、已办列表撤回
                /*获取流程表单数据*/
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
            // Read-only view: the record is loaded by id, and the whole bottom bar and the submit
            // button are hidden.
            case "LAUNCHTYPE_ALL":
                /*获取流程表单数据*/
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
            // Draft: tvNext stays visible so the draft can be submitted, and recordId is sent with
            // both save and submit in startProcessInstance.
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
                break;
            // Resubmitting a returned record: toEditProc is called with recordId, and the editing
            // controls are shown.
            case "LAUNCHTYPE_AGAIN_DEIT":
                /*调用再次编辑流程数据接口*/
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                params.put("recordId", recordId);
                getmPresenter().toEditProc(params);
                askForLeaveUploading.setVisibility(View.VISIBLE);
                askForLeaveUpMore.setVisibility(View.VISIBLE);
                btnAgree.setVisibility(View.GONE);
                btnDisagree.setVisibility(View.GONE);
                break;
        }

        // The department list is requested for every launch type after the switch. setDeptList
        // fills sqbmDatas from it.
        getmPresenter().getDeptInfo(getUserInfo().getId() + "");
    }

    /**
     * Shows a wheel picker of sqbmDatas. sText is preset to entry 0 so that pressing OK without
     * scrolling selects the first department. An empty list, for example before setDeptList has
     * run, shows the network-failure alert instead.
     */
    private void showDeptDialog(final NormalProgressItem tvView) {
        if (sqbmDatas.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View dialogView = inflater.inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            WheelView wv = (WheelView) dialogView.findViewById(R.id.wheelview);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
            tvTitle.setText("申请部门");
            sText = "";
            wv.setOffset(2);
            wv.setItems(sqbmDatas);
            wv.setSeletion(0);
            sText = sqbmDatas.get(0);
            Button btnOk = (Button) dialogView.findViewById(R.id.btn);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);


            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setDeptList builds each entry with a '#' before the id, so part 0 is the
                    // display name and part 1 is deptId. For example, "Office#7" gives "Office"
                    // and "7".
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog's content is sized to the full device width and height.
            dialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Binds views and adapter listeners. It also reads LAUNCHTYPE from the intent, so it must run
     * before anything that switches on that value.
     */
    private void initView() {

        dialog = new PromptDialog(this);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        // The submit button starts visible with its label set here; initData and initDefautData
        // hide it for some launch types.
        tvNext.setText("提交申请");
        tvNext.setVisibility(View.VISIBLE);
        btnAgree = (TextView) findViewById(R.id.agree);
        btnDisagree = (TextView) findViewById(R.id.disagree);

        tvTitle.setText("合同审批");

        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        nextStep = (NormalProgressItem) findViewById(R.id.nextStep);
        uploadFileTitle = (TextView) findViewById(R.id.uploadFileTitle);

        Goabroad_bottom_layout = (LinearLayout) findViewById(R.id.goabroad_bottom_layout);
        auditingContainer = (LinearLayout) findViewById(R.id.auditing_container);
        askForLeaveUploading = (LinearLayout) findViewById(R.id.ask_for_leave_uploading);
        askForLeaveUpMore = (LinearLayout) findViewById(R.id.ask_for_leave_more);
        rvUploadFiles = (RecyclerView) findViewById(R.id.rv_upload_files);
        rvUploadFiles.setLayoutManager(new LinearLayoutManager(this));
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Attachment delete clicks are wired only for draft, new and to-do launches. For the other
        // types, tapping an item's child view does nothing.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")
                || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")
                || LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a to-do task, deletion is allowed only at node usertask4, the
                    // legal-adviser step that may also upload. nodeId is "" until formConfigs is
                    // processed, so to-do delete taps are ignored before that.
                    if (!nodeId.equals("usertask4") && LAUNCHTYPE.equals("LAUNCHTYPE_DAIBAN")) {

                    } else {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")
                                && Tools.notEmpty((String) view.getTag())) {
                            // The tag of a draft file is its resource id. The id is appended, comma-
                            // separated, and sent as delResIds on the next save or submit.
                            delResIds = delResIds + (Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                        }
                        // The list entry is removed first, then the three attachment strings are
                        // rebuilt from scratch from what remains.
                        uploadFiles.remove(position);
                        adapter.notifyDataSetChanged();
                        if (uploadFiles.size() > 0) {
                            rvUploadFiles.setVisibility(View.VISIBLE);
                            uploadFileTitle.setVisibility(View.VISIBLE);
                            attachmentUrls = "";
                            attachmentNames = "";
                            attachmentSizes = "";
                            // Only entries with an empty resource id, meaning files uploaded in
                            // this session, are joined. Saved files are skipped, and the i == 0
                            // test counts skipped entries. For example, [saved, newFile] yields
                            // ",urlNew". That single leading comma is stripped before sending.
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
                }
            });
        }

        // Tapping an attachment opens its URL in the web view; entries with an empty URL are
        // ignored.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (Tools.notEmpty(uploadFiles.get(position).getAttachmentUrls())) {
                    DetailWebViewActivityTwo.launch(ContractActivity.this, uploadFiles.get(position).getAttachmentUrls());
                }
            }
        });

        // Both bottom buttons go through this activity's onClick, which opens the matching popup.
        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);


        proContainer = (LinearLayout) findViewById(R.id.proContainer);
        applyTime = (NormalProgressItem) findViewById(R.id.applyTime);
        name = (NormalProgressItem) findViewById(R.id.name);
        deptName = (NormalProgressItem) findViewById(R.id.deptName);
        contractName = (NormalProgressItem) findViewById(R.id.contractName);
        partyAComm = (NormalProgressItem) findViewById(R.id.partyAComm);
        partyBComm = (NormalProgressItem) findViewById(R.id.partyBComm);
        isBudgetProject = (NormalProgressItem) findViewById(R.id.isBudgetProject);
        contractDesc = (NormalProgressItem) findViewById(R.id.contractDesc);
        qualifications = (NormalProgressItem) findViewById(R.id.qualifications);
        contractAmount = (NormalProgressItem) findViewById(R.id.contractAmount);
        creatorComm = (NormalProgressItem) findViewById(R.id.creatorComm);
        deptComm = (NormalProgressItem) findViewById(R.id.deptComm);
        financeDeptComm = (NormalProgressItem) findViewById(R.id.financeDeptComm);
        manageLeaderComm = (NormalProgressItem) findViewById(R.id.manageLeaderComm);
        legalAdviserComm = (NormalProgressItem) findViewById(R.id.legalAdviserComm);
        chiefLeaderComm = (NormalProgressItem) findViewById(R.id.chiefLeaderComm);
        centralLeaderComm = (NormalProgressItem) findViewById(R.id.centralLeaderComm);

        // Passes the item's inner fieldInfo TextView so the wheel can write the chosen text
        // straight into it.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextStepDialog((TextView) view.findViewById(R.id.fieldInfo));
            }
        });

    }


    /**
     * Same wheel pattern as showDeptDialog, over oDatas. Entry 0 is preselected, and an empty list
     * shows the network-failure alert.
     */
    private void showNextStepDialog(final TextView tvView) {
        if (oDatas.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View dialogView = inflater.inflate(R.layout.activity_wheel, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView wv = (WheelView) dialogView.findViewById(R.id.wheelview);
            oText = "";
            wv.setOffset(2);
            wv.setItems(oDatas);
            wv.setSeletion(0);
            oText = oDatas.get(0);
            Button btnOk = (Button) dialogView.findViewById(R.id.btn);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
            tvTitle.setText("下一步");

            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Writes the choice both to the passed field and through nextStep.setTexts;
                    // completeTask reads it back with nextStep.getTexts() to decide
                    // inputCondition.
                    tvView.setText(oText);
                    nextStep.setTexts(oText);
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {

                    dialog.dismiss();

                }

            });

            dialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }


    /**
     * The task id parameter is stored under the "traceId" extra. The recall buttons send it as
     * procInsId, and it is also used for the trace URL and the TaskExecutionActivity launch.
     */
    public static void launch(Activity activity, String procDefId, String deploymentId, String launchType, String taskId, String actId) {
        Router.newIntent(activity)
                .to(ContractActivity.class)
                .putString("procDefId", procDefId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", taskId)
                .putString("actId", actId)
                .launch();
    }

    /**
     * Returns a new ContractPresent bound to this activity on every call, rather than a cached
     * instance.
     */
    @Override
    public ContractPresent getmPresenter() {
        return new ContractPresent(this);
    }

    /**
     * Fills the form from the presenter's data map. Draft, sent, done and all-list records keep
     * their fields at the top level of the map; to-do and edit records nest them in a Gson
     * LinkedTreeMap under "procRecord". After the switch, formConfigs sets each item's read-only
     * state and the current nodeId.
     */
    public void initDefautData(HashMap<String, Object> data) {

        // An editType of "new" hides the approval area. "check" also hides the submit button, and
        // any other value changes nothing.
        if (data.get("editType") != null) {
            String editType = data.get("editType").toString();
            if (editType.equals("new")) {
                auditingContainer.setVisibility(View.GONE);
            } else if (editType.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
        // Sent, all-list and done records hide upload, then fall through on purpose into the draft
        // case so the same top-level fields are read.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_FAQI":
            case "LAUNCHTYPE_ALL":
            case "LAUNCHTYPE_YIBAN":
                askForLeaveUploading.setVisibility(View.GONE);
                //继续按草稿箱的方式读取表单数据
            case "LAUNCHTYPE_CAOGAOXIANG":
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Runs only for drafts and starts at child index 5, so the first five children
                    // of proContainer are never touched. Every later NormalProgressItem whose
                    // field id is not in the approval-comment list below gets setReadOnly("0").
                    for (int i = 5; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem view = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!view.getFieldId().equals("deptComm")
                                    && !view.getFieldId().equals("jjComm")
                                    && !view.getFieldId().equals("officeComm")
                                    && !view.getFieldId().equals("hrComm")
                                    && !view.getFieldId().equals("manageLeaderComm")
                                    && !view.getFieldId().equals("partyDeptComm")
                                    && !view.getFieldId().equals("chiefLeaderComm")
                                    && !view.getFieldId().equals("hrLeaderComm")
                                    && !view.getFieldId().equals("managerHrLeaderComm")
                                    && !view.getFieldId().equals("managerChiefLeaderComm")
                            ) {
                                view.setReadOnly("0");
                            }
                            EditText et = (EditText) view.findViewById(R.id.fieldInfo);
                            // The field id is stored as the view's tag, as the formConfigs loop
                            // below also does.
                            view.setTag(view.getFieldId());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tag = (String) v.getTag();
                                }
                            });
                        }
                    }
                }
                // Each key is applied only when it is present, so a missing field leaves its item
                // unchanged.
                if (data.get("applyTime") != null) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if (data.get("deptId") != null) {
                    // Gson gives JSON numbers as Double, so a numeric id is formatted with no
                    // decimals (12.0 becomes "12"); a string id is used as is.
                    deptId = data.get("deptId") instanceof Number ? new DecimalFormat("0").format(data.get("deptId")) : data.get("deptId").toString();
                }
                if (data.get("name") != null) {
                    name.setTexts(data.get("name").toString());
                }
                if (data.get("deptName") != null) {
                    deptName.setTexts(data.get("deptName").toString());
                }
                if (data.get("contractName") != null) {
                    contractName.setTexts(data.get("contractName").toString());
                }
                if (data.get("partyAComm") != null) {
                    partyAComm.setTexts(data.get("partyAComm").toString());
                }
                if (data.get("partyBComm") != null) {
                    partyBComm.setTexts(data.get("partyBComm").toString());
                }
                if (data.get("isBudgetProject") != null) {
                    // The yes/no field uses setAgree, and startProcessInstance reads it back with
                    // getAgree rather than getTexts.
                    isBudgetProject.setAgree(data.get("isBudgetProject").toString());
                }
                if (data.get("contractDesc") != null) {
                    contractDesc.setTexts(data.get("contractDesc").toString());
                }
                if (data.get("qualifications") != null) {
                    qualifications.setTexts(data.get("qualifications").toString());
                }
                if (data.get("contractAmount") != null) {
                    contractAmount.setTexts(data.get("contractAmount").toString());
                }
                if (data.get("creatorComm") != null) {
                    creatorComm.setTexts(data.get("creatorComm").toString());
                }
                if (data.get("deptComm") != null) {
                    deptComm.setTexts(data.get("deptComm").toString());
                }
                if (data.get("financeDeptComm") != null) {
                    financeDeptComm.setTexts(data.get("financeDeptComm").toString());
                }
                if (data.get("manageLeaderComm") != null) {
                    manageLeaderComm.setTexts(data.get("manageLeaderComm").toString());
                }
                if (data.get("legalAdviserComm") != null) {
                    legalAdviserComm.setTexts(data.get("legalAdviserComm").toString());
                }
                if (data.get("chiefLeaderComm") != null) {
                    chiefLeaderComm.setTexts(data.get("chiefLeaderComm").toString());
                }
                if (data.get("centralLeaderComm") != null) {
                    centralLeaderComm.setTexts(data.get("centralLeaderComm").toString());
                }
                // The names, URLs and resource ids are parallel comma lists: names[j], urls[j] and
                // resIds[j] make one file, and sizes are not used (every size is 0).
                // attachmentResIds is read without a null check, so it must be present whenever
                // these three keys are. For example, names "a.pdf,b.jpg", URLs "u1,u2" and ids
                // "r1,r2" give two files.
                if (data.get("appAttachmentNames") != null
                        && data.get("attachmentSizes") != null
                        && data.get("appAttachmentUrls") != null
                ) {
                    String[] names = data.get("appAttachmentNames").toString().split(",");
                    String[] urls = data.get("appAttachmentUrls").toString().split(",");

                    String[] sizes = data.get("attachmentSizes").toString().split(",");

                    String[] resIds = data.get("attachmentResIds").toString().split(",");


                    // Files are loaded only when the name and URL counts match. Entries with an
                    // empty name or URL, such as the single "" that split returns for an empty
                    // string, are dropped.
                    if (names.length == urls.length) {
                        for (int j = 0; j < names.length; j++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(names[j]);
                            uploadFile.setAttachmentUrls(urls[j]);
                            uploadFile.setAttachmentSizes(0L);
                            uploadFile.setAttachmentResIds(resIds[j]);
                            if (!uploadFile.getAttachmentNames().equals("")
                                    && !uploadFile.getAttachmentUrls().equals("")
                            ) {
                                uploadFiles.add(uploadFile);
                            }
                        }
                        // In this path the attachment strings are not rebuilt from the loaded
                        // files. Saved files carry resource ids, and showFinalFile or a delete
                        // later joins only files without one.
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
                // A new record takes applyTime straight from the map, which must contain it. The
                // applicant name is the real name, or the nickname when the real name is null.
                applyTime.setTexts(data.get("applyTime").toString());
                name.setTexts(getUserInfo().getRealname() == null ? getUserInfo().getNickname() : getUserInfo().getRealname());
                break;
            // Gson's LinkedTreeMap holds JSON numbers as Double, so the id is formatted with no
            // decimals first: 12.0 becomes "12". The case then falls through into the to-do
            // branch, which reads the full record but keeps this deptId.
            case "LAUNCHTYPE_AGAIN_DEIT":
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecordMap = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordMap != null) {
                        // The Double id is formatted and parsed to an int string, so 12.0 becomes
                        // "12"; a missing id leaves deptId empty. Only deptId and deptName are
                        // read here before the fall-through.
                        if (procRecordMap.get("deptId") != null && !TextUtils.isEmpty("" + Integer.parseInt(new DecimalFormat("0").format(procRecordMap.get("deptId"))))) {
                            deptId = "" + Integer.parseInt(new DecimalFormat("0").format(procRecordMap.get("deptId")));
                        } else {
                            deptId = "";
                        }
                        if (procRecordMap.get("deptName") != null) {
                            deptName.setTexts(procRecordMap.get("deptName").toString());
                        }
                    }
                }
                //继续读取完整的流程记录
            case "LAUNCHTYPE_DAIBAN":
                // Reads the nested record. applyTime, name, contractName, the two party fields,
                // isBudgetProject, contractDesc, qualifications, contractAmount and creatorComm
                // are read without null checks, so the record must carry them. The approval
                // comments default to "" when absent.
                if (data.get("procRecord") != null) {
                    LinkedTreeMap procRecordMap = (LinkedTreeMap) data.get("procRecord");
                    if (procRecordMap != null) {
                        applyTime.setTexts(procRecordMap.get("applyTime").toString());
                        name.setTexts(procRecordMap.get("name").toString());
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                            // deptId was already set above as an integer string.
                        } else if (procRecordMap.get("deptId") != null && !TextUtils.isEmpty(procRecordMap.get("deptId").toString())) {
                            // Like the draft path, a Number id is formatted with no decimals and a
                            // string id is kept as is.
                            deptId = procRecordMap.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecordMap.get("deptId")) : procRecordMap.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        if (procRecordMap.get("deptName") != null) {
                            deptName.setTexts(procRecordMap.get("deptName").toString());
                        }
                        contractName.setTexts(procRecordMap.get("contractName").toString());
                        partyAComm.setTexts(procRecordMap.get("partyAComm").toString());
                        partyBComm.setTexts(procRecordMap.get("partyBComm").toString());
                        isBudgetProject.setAgree(procRecordMap.get("isBudgetProject").toString());
                        contractDesc.setTexts(procRecordMap.get("contractDesc").toString());
                        qualifications.setTexts(procRecordMap.get("qualifications").toString());
                        contractAmount.setTexts(procRecordMap.get("contractAmount").toString());
                        creatorComm.setTexts(procRecordMap.get("creatorComm").toString());
                        deptComm.setTexts(procRecordMap.get("deptComm") == null ? "" : procRecordMap.get("deptComm").toString());
                        financeDeptComm.setTexts(procRecordMap.get("financeDeptComm") == null ? "" : procRecordMap.get("financeDeptComm").toString());
                        manageLeaderComm.setTexts(procRecordMap.get("manageLeaderComm") == null ? "" : procRecordMap.get("manageLeaderComm").toString());
                        legalAdviserComm.setTexts(procRecordMap.get("legalAdviserComm") == null ? "" : procRecordMap.get("legalAdviserComm").toString());
                        chiefLeaderComm.setTexts(procRecordMap.get("chiefLeaderComm") == null ? "" : procRecordMap.get("chiefLeaderComm").toString());
                        centralLeaderComm.setTexts(procRecordMap.get("centralLeaderComm") == null ? "" : procRecordMap.get("centralLeaderComm").toString());
                        // Parses attachments exactly as the draft path does, with matched name and
                        // URL counts and empty entries dropped.
                        if (procRecordMap.get("appAttachmentNames") != null
                                && procRecordMap.get("attachmentSizes") != null
                                && procRecordMap.get("appAttachmentUrls") != null
                        ) {
                            String[] names = procRecordMap.get("appAttachmentNames").toString().split(",");
                            String[] urls = procRecordMap.get("appAttachmentUrls").toString().split(",");

                            String[] sizes = procRecordMap.get("attachmentSizes").toString().split(",");

                            String[] resIds = procRecordMap.get("attachmentResIds").toString().split(",");


                            if (names.length == urls.length) {
                                for (int j = 0; j < names.length; j++) {
                                    UploadFile uploadFile = new UploadFile();
                                    uploadFile.setAttachmentNames(names[j]);
                                    uploadFile.setAttachmentUrls(urls[j]);
                                    uploadFile.setAttachmentSizes(0L);
                                    uploadFile.setAttachmentResIds(resIds[j]);
                                    if (!uploadFile.getAttachmentNames().equals("")
                                            && !uploadFile.getAttachmentUrls().equals("")
                                    ) {
                                        uploadFiles.add(uploadFile);
                                    }
                                }
                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                    rvUploadFiles.setVisibility(View.VISIBLE);
                                    uploadFileTitle.setVisibility(View.VISIBLE);
                                    mUploadFilesAdapter.notifyDatas();
                                    // Unlike showFinalFile, this join includes files that carry
                                    // resource ids. Two loaded files give URLs "u1,u2" and sizes
                                    // "0,0", since loaded sizes are set to 0.
                                    for (int j = 0; j < uploadFiles.size(); j++) {
                                        attachmentUrls = j == 0 ? uploadFiles.get(j).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(j).getAttachmentUrls();
                                        attachmentNames = j == 0 ? uploadFiles.get(j).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(j).getAttachmentNames();
                                        attachmentSizes = j == 0 ? uploadFiles.get(j).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(j).getAttachmentSizes();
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
        }


        // Each config is a LinkedTreeMap with fieldId, nodeId and readonly, compared against every
        // NormalProgressItem's field id. nodeId is overwritten on each match, so the last matching
        // config sets the node that completeTask sends.
        if (data.get("formConfigs") != null) {
            ArrayList list = (ArrayList) data.get("formConfigs");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem view = (NormalProgressItem) proContainer.getChildAt(j);
                            if (((LinkedTreeMap) list.get(i)).get("fieldId").equals(view.getFieldId())) {
                                nodeId = ((LinkedTreeMap) list.get(i)).get("nodeId").toString();
                                // readonly arrives as a Double, so it is formatted with no
                                // decimals (1.0 becomes "1") before being passed to setReadOnly.
                                view.setReadOnly(new DecimalFormat("0").format(((LinkedTreeMap) list.get(i)).get("readonly")));
                                view.setTag(((LinkedTreeMap) list.get(i)).get("fieldId"));
                                // At node usertask4 the legal adviser step relabels agree and
                                // shows upload. This pairs with the delete guard in initView and
                                // with the attachment keys sent only in completeTask's
                                // legalAdviserComm case.
                                if (((LinkedTreeMap) list.get(i)).get("fieldId").equals("legalAdviserComm")
                                        && nodeId.equals("usertask4")) {
                                    btnAgree.setText("办理");
                                    askForLeaveUploading.setVisibility(View.VISIBLE);
                                } else if (((LinkedTreeMap) list.get(i)).get("fieldId").equals("chiefLeaderComm")
                                        && nodeId.equals("usertask5")) {
                                    view.setReadOnly("0");
                                    oDatas.clear();
                                    oDatas.add("不需要中心主任审核");
                                    oDatas.add("需要中心主任审核");
                                    auditingContainer.setVisibility(View.VISIBLE);
                                    nextStep.setVisibility(View.VISIBLE);
                                    nextStep.setTexts("不需要中心主任审核");
                                }

                                EditText et = (EditText) view.findViewById(R.id.fieldInfo);
                                view.setOnClickListener(new View.OnClickListener() {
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

        // The department picker is wired only where the applicant is writing the form: resubmit,
        // new and draft.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")
                || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")
                || LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeptDialog(deptName);
                }
            });
        }
    }

    /**
     * Appends one "name#id" entry per department without clearing sqbmDatas first. Ids arrive as
     * Double and are formatted, so 7.0 gives "#7".
     */
    public void setDeptList(List<HashMap<String, Object>> data) {
        for (int i = 0; i < data.size(); i++) {
            sqbmDatas.add(data.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(data.get(i).get("departmentId"))));
        }

        // For a new record, a single department is filled in and locked with its arrow hidden.
        // With several, the first is preselected and the picker stays usable.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (null != sqbmDatas && sqbmDatas.size() == 1) {
                //如果数据就一条，则直接设置数据值
                deptName.setTexts(data.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("departmentId")));
                deptName.setEnable(false);
                deptName.setShowArrow(false);
            } else if (null != sqbmDatas && sqbmDatas.size() > 1) {
                //如果数据有多条，有默认部门
                deptName.setTexts(data.get(0).get("departmentName").toString());
                deptId = "" + Integer.parseInt(new DecimalFormat("0").format(data.get(0).get("departmentId")));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * type 0 submits and type 1 saves a draft. Only submit checks required fields, stopping at the
     * first empty one with an alert and sending nothing. Both then copy every form field into
     * params and call the same presenter method.
     */
    public void startProcessInstance(int type) {

        showKeyboard(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("procDefId", procDefId);
        params.put("procInsType", "12");

        switch (type) {
            case 0:

                if (Tools.isEmpty(contractName.getTexts())) {
                    showAlert("请输入合同(项目)名称");
                    return;
                }
                if (Tools.isEmpty(partyAComm.getTexts())) {
                    showAlert("请输入甲方单位");
                    return;
                }
                if (Tools.isEmpty(partyBComm.getTexts())) {
                    showAlert("请输入乙方单位");
                    return;
                }
                if (Tools.isEmpty(contractDesc.getTexts())) {
                    showAlert("请输入项目简介");
                    return;
                }
                if (Tools.isEmpty(qualifications.getTexts())) {
                    showAlert("请输入对方资质情况");
                    return;
                }
                if (Tools.isEmpty(contractAmount.getTexts())) {
                    showAlert("请输入签订合同金额");
                    return;
                }
                if (Tools.isEmpty(creatorComm.getTexts())) {
                    showAlert("请输入经办人意见");
                    return;
                }

                // Draft and resubmit submissions send recordId and no subType. Every other
                // submission sends subType "submit".
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {
                    params.put("recordId", recordId);
                } else {
                    params.put("subType", "submit");
                }
                break;
            case 1:
                // A save always sends subType "save", and adds recordId only when saving an
                // existing draft.
                params.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    params.put("recordId", recordId);
                }
                break;
        }
        params.put("applyTime", applyTime.getTexts());
        params.put("name", name.getTexts());
        params.put("deptId", deptId);
        params.put("deptName", deptName.getTexts());
        params.put("contractName", contractName.getTexts());
        params.put("partyAComm", partyAComm.getTexts());
        params.put("partyBComm", partyBComm.getTexts());
        params.put("isBudgetProject", isBudgetProject.getAgree());
        params.put("contractDesc", contractDesc.getTexts());
        params.put("qualifications", qualifications.getTexts());
        params.put("contractAmount", contractAmount.getTexts());
        params.put("creatorComm", creatorComm.getTexts());
        params.put("deptComm", deptComm.getTexts());
        params.put("financeDeptComm", financeDeptComm.getTexts());
        params.put("manageLeaderComm", manageLeaderComm.getTexts());
        params.put("legalAdviserComm", legalAdviserComm.getTexts());
        params.put("chiefLeaderComm", chiefLeaderComm.getTexts());
        params.put("centralLeaderComm", centralLeaderComm.getTexts());
        // Strips the single leading comma that the join can produce when the first list entries
        // are skipped (",urlNew" becomes "urlNew"). The trimmed value is written back to the
        // field.
        if (attachmentUrls.startsWith(",")) {
            attachmentUrls = attachmentUrls.substring(1);
        }
        if (attachmentNames.startsWith(",")) {
            attachmentNames = attachmentNames.substring(1);
        }
        if (attachmentSizes.startsWith(",")) {
            attachmentSizes = attachmentSizes.substring(1);
        }
        // replaceAll treats AmazonConfig.AMAZON_URL as a regular expression and removes every
        // match from the joined URLs. Names and sizes are sent unchanged.
        params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
        params.put("attachmentNames", attachmentNames);
        params.put("attachmentSizes", attachmentSizes);
        // Resource ids removed from a draft are sent with both save and submit.
        params.put("delResIds", delResIds);
        params.put("userName", getUserInfo().getNickname());
        switch (type) {
            case 1:
                getmPresenter().startProcessInstance(params);
                break;
            case 0:
                getmPresenter().startProcessInstance(params);
                break;
        }
    }

    /**
     * Sets only the displayed department and clears deptId, so a later save or submit sends an
     * empty deptId unless a department is picked again.
     */
    public void setDeptName(String deptName) {
        this.deptName.setTexts(deptName);
        deptId = "";
    }

    /**
     * Agree, disagree and submit are guarded by Tools.isFastClick, which shows a toast instead of
     * acting. Agree passes result 1 and disagree passes result 2 to completeTask.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(ContractActivity.this, "点击速度过快，请休息一会");
                } else {
                    completeTask(1);
                }
                break;
            case R.id.disagree:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(ContractActivity.this, "点击速度过快，请休息一会");
                } else {
                    completeTask(2);
                }
                break;
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(ContractActivity.this, "点击速度过快，请休息一会");
                } else {
                    startProcessInstance(0);
                }
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.ask_for_leave_uploading:
                openUploadingPop();
                break;
        }
    }


    /**
     * result=1  同意
     * result=2  不同意
     */
    private void completeTask(int result) {
        // Which approver's keys are sent depends on which NormalProgressItem has an enabled
        // fieldInfo. If none is enabled, only the base keys go out. If several are, later items
        // overwrite the shared comment and inputCondition keys.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("taskId", taskId);
        params.put("recordId", recordId);
        params.put("result", result == 1 ? "1" : "2");
        params.put("nodeId", nodeId);

        for (int i = 0; i < proContainer.getChildCount(); i++) {
            if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                NormalProgressItem pro = (NormalProgressItem) proContainer.getChildAt(i);
                if (pro.findViewById(R.id.fieldInfo).isEnabled()) {
                    XLog.e("谁可以编辑?-------->" + pro.getFieldId());
                    // Suffix added to the stored comment but not to the "comment" key: four
                    // spaces, the nickname, four spaces, the current time from
                    // Tools.timeStamp2Date, then CRLF.
                    String identity = "    " + getUserInfo().getNickname() + "    " +
                            Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                    //意见后附签名和时间
                    switch (pro.getFieldId()) {
                        case "legalAdviserComm":
                            params.put(pro.getFieldId(), (result == 1 ? (Tools.isEmpty(legalAdviserComm.getTexts()) ? "同意" : legalAdviserComm.getTexts()) : (Tools.isEmpty(legalAdviserComm.getTexts()) ? "驳回" : legalAdviserComm.getTexts())) + identity);
                            params.put("comment", (result == 1 ? (Tools.isEmpty(legalAdviserComm.getTexts()) ? "同意" : legalAdviserComm.getTexts()) : (Tools.isEmpty(legalAdviserComm.getTexts()) ? "驳回" : legalAdviserComm.getTexts())));
                            params.put("legalAdviserResult", result == 1 ? "1" : "2");
                            params.put("legalAdviserSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            params.put("inputCondition", "no");
                            // Only the legal adviser step can upload at node usertask4, so only
                            // this case sends the attachment lists and delResIds. The URL list has
                            // its storage-URL matches removed before its leading comma is checked.
                            if (Tools.notEmpty(attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, "")) && attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, "").startsWith(",")) {
                                params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, "").substring(1));
                            } else {
                                params.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));
                            }
                            if (Tools.notEmpty(attachmentNames) && attachmentNames.startsWith(",")) {
                                params.put("attachmentNames", attachmentNames.substring(1));
                            } else {
                                params.put("attachmentNames", attachmentNames);
                            }
                            // This removes a single leading comma, in step with the other lists.
                            if (Tools.notEmpty(attachmentSizes) && attachmentSizes.startsWith(",")) {
                                params.put("attachmentSizes", attachmentSizes.substring(1));
                            } else {
                                params.put("attachmentSizes", attachmentSizes);
                            }
                            params.put("delResIds", delResIds);
                            break;
                        case "centralLeaderComm":
                            params.put(pro.getFieldId(), (result == 1 ? (Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts()) : (Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts())) + identity);
                            params.put("comment", (result == 1 ? (Tools.isEmpty(centralLeaderComm.getTexts()) ? "同意" : centralLeaderComm.getTexts()) : (Tools.isEmpty(centralLeaderComm.getTexts()) ? "驳回" : centralLeaderComm.getTexts())));
                            params.put("centralLeaderResult", result == 1 ? "1" : "2");
                            params.put("centralLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            params.put("inputCondition", "no");
                            break;
                        case "financeDeptComm":
                            params.put(pro.getFieldId(), (result == 1 ? (Tools.isEmpty(financeDeptComm.getTexts()) ? "同意" : financeDeptComm.getTexts()) : (Tools.isEmpty(financeDeptComm.getTexts()) ? "驳回" : financeDeptComm.getTexts())) + identity);
                            params.put("comment", (result == 1 ? (Tools.isEmpty(financeDeptComm.getTexts()) ? "同意" : financeDeptComm.getTexts()) : (Tools.isEmpty(financeDeptComm.getTexts()) ? "驳回" : financeDeptComm.getTexts())));
                            params.put("financeDeptResult", result == 1 ? "1" : "2");
                            params.put("inputCondition", "no");
                            params.put("financeDeptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        // This case sets no inputCondition, unlike the other cases.
                        case "manageLeaderComm":
                            params.put(pro.getFieldId(), (result == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())) + identity);
                            params.put("comment", (result == 1 ? (Tools.isEmpty(manageLeaderComm.getTexts()) ? "同意" : manageLeaderComm.getTexts()) : (Tools.isEmpty(manageLeaderComm.getTexts()) ? "驳回" : manageLeaderComm.getTexts())));
                            params.put("manageLeaderResult", result == 1 ? "1" : "2");
                            params.put("manageLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "deptComm":
                            params.put(pro.getFieldId(), (result == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())) + identity);
                            params.put("comment", (result == 1 ? (Tools.isEmpty(deptComm.getTexts()) ? "同意" : deptComm.getTexts()) : (Tools.isEmpty(deptComm.getTexts()) ? "驳回" : deptComm.getTexts())));
                            params.put("deptResult", result == 1 ? "1" : "2");
                            params.put("inputCondition", "no");
                            params.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            break;
                        case "chiefLeaderComm":
                            params.put(pro.getFieldId(), (result == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts())) + identity);
                            params.put("comment", (result == 1 ? (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "同意" : chiefLeaderComm.getTexts()) : (Tools.isEmpty(chiefLeaderComm.getTexts()) ? "驳回" : chiefLeaderComm.getTexts())));
                            params.put("chiefLeaderResult", result == 1 ? "1" : "2");
                            params.put("chiefLeaderSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                            // inputCondition is "no" while nextStep still shows "不需要中心主任审核", the
                            // default set at node usertask5, and "yes" for the other choice.
                            params.put("nextStep", "true");
                            params.put("inputCondition", nextStep.getTexts().equals(
                                    "不需要中心主任审核") ? "no" : "yes");
                            break;

                    }
                }
            }

        }
        // Agree calls completeTask and reject calls rejectProcess, with the same params map.
        if (result == 1) {
            getmPresenter().completeTask(params);
        } else {
            getmPresenter().rejectProcess(params);
        }
    }

    /**
     * Shows the message, then closes the activity 2000 ms later through a Handler on the calling
     * thread's Looper, giving the user time to read the alert.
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_contract;
    }

    /**
     * Does nothing while a popup is already showing. The trace, view and recall buttons are made
     * visible for sent and done records; save is made visible for drafts and new records.
     */
    private void openMorePop() {
        if (null != popupWindow && popupWindow.isShowing()) {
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
     * Uses the same guard as openMorePop, so only one popup shows at a time.
     */
    private void openUploadingPop() {
        if (null != popupWindow && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);
    }

    /**
     * Passing this as the ViewInterface makes the builder call getChildView, which wires the
     * buttons. The negative y offset of popup height plus bar height places the popup directly
     * above the bottom bar.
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
     * Returns true only when the end day is strictly after the start day. Equal days or an
     * unparseable value return false.
     */
    private boolean compareDateTime(String startTime, String endTime) {
        try {
            if (sdf.parse(endTime).getTime() > sdf.parse(startTime).getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Receives each inflated popup layout with its resource id and wires that layout's buttons.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_more:

                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(ContractActivity.this, "点击速度过快，请休息一会");
                        } else {
                            // Saves as a draft (type 1) without checking required fields.
                            startProcessInstance(1);
                        }
                    }
                });

                view.findViewById(R.id.btn_process_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("删除");
                    }
                });

                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A sent record is stopped with stopProcess. A done record is called back
                        // with callBackProcess, which also sends activityId and userId. procInsId
                        // comes from the "traceId" extra in both cases, and other launch types do
                        // nothing.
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
                    public void onClick(View view) {
                        // The trace page URL is built from procDefId and the "traceId" extra, then
                        // the popup is closed.
                        DetailWebViewActivityTwo.launch(ContractActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                view.findViewById(R.id.btn_process_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAlert("发送");
                    }
                });

                view.findViewById(R.id.btn_process_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaskExecutionActivity.launch(ContractActivity.this, getIntent().getStringExtra("traceId"));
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

                accessoryUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Request code 108 matches the file case in onActivityResult. The temp
                        // fields below are cleared whether or not the chooser opens;
                        // startActivityForResult returns at once, so they are reset before any
                        // result arrives.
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

                pictureUploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request code 101 matches the gallery case in onActivityResult.
                        if (PermissionUtils.isCameraPermission(context, 8002)) {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(Intent.createChooser(photoPickerIntent, "请选择图片"), 101);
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
                    public void onClick(View view) {

                        // openCamera uses request code 100, the camera case in onActivityResult.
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

    private void openCamera() {
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        //跳转到调用系统相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile));
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(cameraIntent, 100);
    }

    /**
     * Each successful result stages the file's name and byte size, shows the loading prompt
     * through UPLOADING, and uploads it. The callback posts UPLOAD_FINISH with the URL to
     * mHandler, so the list update runs on the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // The camera case works from tempFile, which was set in openCamera or restored
                    // in initData, rather than from the result Intent.
                    Uri uri = Uri.fromFile(tempFile);
                    if (null == uri) {
                        return;
                    }
                    // 通过Uri获得图片的绝对路径
                    String imgPath = Tools.getPath(context, uri);

                    tempAttachmentNames = new File(imgPath).getName();
                    tempAttachmentSizes = new File(imgPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    // Camera and gallery uploads are stored as "<userId>_<millis>.jpg" (user 42
                    // gives "42_<millis>.jpg"). The file chooser case below keeps the file's own
                    // name.
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imgPath,
                            fileUrl -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = fileUrl;
                                mHandler.sendMessage(msg);
                            });
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (null == uri) {
                        return;
                    }
                    // 通过Uri获得图片的绝对路径
                    String imgPath = Tools.getPath(context, uri);
                    tempAttachmentNames = new File(imgPath).getName();
                    tempAttachmentSizes = new File(imgPath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", imgPath,
                            fileUrl -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = fileUrl;
                                mHandler.sendMessage(msg);
                            });
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (null == uri) {
                        return;
                    }
                    // 通过Uri获得文件的绝对路径
                    String filePath = FileHelper.getFileAbsolutePath(context, uri);
                    // FileHelper returns null when it cannot resolve the Uri to a path. The user
                    // is then told the file manager upload is not supported, and nothing is
                    // uploaded.
                    if (filePath == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }
                    tempAttachmentNames = new File(filePath).getName();
                    tempAttachmentSizes = new File(filePath).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, filePath,
                            fileUrl -> {
                                Message msg = new Message();
                                msg.what = UPLOAD_FINISH;
                                msg.obj = fileUrl;
                                mHandler.sendMessage(msg);
                            });
                }
                break;
        }
    }


    /**
     * Turns the staged temp fields into a new list entry with no resource id, then rebuilds the
     * three attachment strings. The join skips saved files, so a leading comma can appear, and
     * that comma is stripped before sending.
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
        // Refreshes the RecyclerView after the list and strings are updated.
        mUploadFilesAdapter.notifyDatas();

    }
}
