package com.elritia.cloud.beijing.ui.activity.oa;

import android.annotation.SuppressLint;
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
import com.elritia.cloud.beijing.present.oa.BigActivityPresent;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * 申请大屏使用activity
 */

public class BigActivityActivity extends BaseActivity<BigActivityPresent> implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private LinearLayout ll_title_back,ll_oa_show_lc;//顶部返回
    private TextView txt_oa_title, txt_oa_ty;            //顶部标题、同意
    private ConstraintLayout uploadFileTitle;
    private LinearLayout ll_oa_fj_btn, askForLeaveBottomLayout, auditingContainer, askForLeaveUploading, askForLeaveUpMore, btn_process_recall, btn_process_view_traces, ll_oa_zcdf, ll_oa_fs, ll_oa_bh, ll_oa_ty;      //添加按钮
    private RecyclerView rvUploadFiles;//附件列表
    private CommonPopupWindow popupWindow;
    /**
     * Form rows. initDefautData matches each one against formConfigs by getFieldId() to set its
     * read-only state and tag, and their getTexts() values are what startProcessInstance validates
     * and sends.
     */
    private NormalProgressItem comment,screenLocation, contentType, deptComm, venueManageComm, nextStep, userNames, deptName, applyTime, name, startDate, endDate, playContent, approvalBasis, remarks;
    private LinearLayout proContainer;
    private UploadFilesAdapter mUploadFilesAdapter;
    private BottomDialog bottomDialog;     //底部dialog
    private PromptDialog dialog;//上传文件loading
    /**
     * mDatas gets 'label#value' entries from showCompensationType; oDatas feeds the next-step
     * picker and in this class is filled only by isNextStep, which clears it and adds one option.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private ArrayList<String> oDatas = new ArrayList<>();
    /**
     * Entries are 'departmentName#departmentId#position', built by setDeptList and split back by
     * index in showDeptDialog, so a department name that contains '#' would shift the parts.
     */
    private ArrayList<String> sqbmDatas = new ArrayList<>();//申请部门
    /**
     * Both lists hold 'label#value' entries; the pickers show the whole entry, and the confirm
     * handlers display only the label.
     */
    private ArrayList<String> screenDatas = new ArrayList<>();//大屏位置
    private ArrayList<String> contentDatas = new ArrayList<>();//内容形式
    /**
     * Scratch value of the department picker, set to the first entry each time the dialog opens.
     */
    private String sText = "";
    /**
     * screenText and contentText each hold a full 'label#value' entry; startProcessInstance sends
     * the part after '#', so each must hold such an entry by the time a form is submitted or
     * saved.
     */
    private String oText = "", screenText = "", contentText = "";//审批节点
    private TextView btnAgree, btnDisagree, tvBack, tvNext;
    /**
     * Ids of the next handlers picked in NormalSelectActivity. They are set from the users_id
     * result extra, cleared whenever a new next step is confirmed, and tested for emptiness by
     * isNextStep.
     */
    private String selectedUsersId="";
    private String mText = "";
    /**
     * Date lists reloaded from preferences on every isWorkday call; they are matched by exact
     * string equality with the date passed in.
     */
    private List<String> txr, jjr, nextTxr, nextJjr;
    /**
     * Dates and 'am'/'pm' half-day markers read by getWorkday and checkForm; position also
     * receives the department's position value from setDeptList, showDeptDialog or the loaded
     * record.
     */
    private String s_startTime = "", s_startDate = "", s_endTime = "", s_endDate = "", position = "";
    /**
     * Running total written by getWorkday. getWorkday never resets it, so startProcessInstance
     * zeroes it first, and checkForm rejects a form while it is still 0.
     */
    double num = 0;
    private String procDefId;
    private String deploymentId;
    private String recordId;
    private String actId = "";
    private String taskId;
    /**
     * Set from the launchType extra in initView. Every launch-type switch and equals call
     * dereferences it, so the extra must be present or those calls throw NullPointerException.
     */
    private String LAUNCHTYPE;
    /**
     * nodeId of the last formConfigs entry that matched a form row. completeTask uses it to choose
     * which opinion fields to send; it stays empty when nothing matched.
     */
    private String nodeId = "";
    private String deptId;
    /**
     * attachmentUrls, attachmentNames and attachmentSizes are parallel comma-joined strings
     * rebuilt from uploadFiles, so position i in each refers to the same file;
     * startProcessInstance strips one leading comma from each before sending.
     */
    private String attachmentUrls = "";//给接口传的参数 图片地址
    private String attachmentNames = "";//给接口传的参数 图片名称
    private String attachmentSizes = "";//给接口传的参数 图片大小
    /**
     * The temp fields describe the single file being uploaded: the picker handlers clear them,
     * onActivityResult fills in name and size, and mHandler sets the URL just before showFinalFile
     * turns them into a list entry.
     */
    private String tempAttachmentUrls = "";//图片地址
    private String tempAttachmentNames = "";//图片名称
    private long tempAttachmentSizes = 0;//图片大小
    /**
     * Day-only format. DateFormat.parse reads from the start of the string and ignores trailing
     * text, so a 'date time' string parses to midnight of its date.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Backs the attachment adapter directly, so an add or remove here followed by a notify call
     * updates the list on screen.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();
    /**
     * Comma-joined res ids of stored attachments removed from a draft, sent as delResIds; removing
     * tagged items 7 and then 9 gives '7' and then '7,9'.
     */
    private String delResIds = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_activity;
    }

    /**
     * Keeps the camera output path, because the activity may be recreated while the camera app is
     * in front, and the camera branch of onActivityResult reads tempFile rather than the returned
     * intent.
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
        // Restores the camera path saved in onSaveInstanceState, before any activity result is
        // delivered.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }

        // Must run before the launch-type switch below, because it reads LAUNCHTYPE from the
        // intent and binds the button layouts that the switch shows and hides.
        initView();

        // With keyboardEnable on, the listener hides the bottom action bar while the soft keyboard
        // is up and shows it again when the keyboard closes.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {    //软键盘监听回调 keyboardEnable为true才会回调此方法
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        /**
                         isPopup ：软键盘是否弹出
                         keyboardHeight : 软键盘高度+输入框高度
                         当输入框获取焦点, 软键盘弹起或关闭时回调
                         */
                        if (isPopup) {        //此处处理弹出软键盘时，隐藏输入框
                            askForLeaveBottomLayout.setVisibility(View.GONE);
                        } else {
                            askForLeaveBottomLayout.setVisibility(View.VISIBLE);        //软键盘关闭时恢复输入框
                        }
                    }
                })
                .init();

        //初始化接口数据
        HashMap<String, String> stringHashMap = new HashMap<>();
        // The user id is added only when a user is logged in; the requests below are sent either
        // way.
        if (null != getUpUserInfo()) {
            stringHashMap.put("userId", getUpUserInfo().getId() + "");
        }

        // Each launch type reads different intent extras into the record fields and starts a
        // different presenter request. A type not listed here sends no request and leaves the
        // buttons as initView set them.
        switch (LAUNCHTYPE) {
            // To-do: the task id arrives in the procDefId extra and the record id in the
            // deploymentId extra, so callers pass them in those launch() slots. Approve and reject
            // are shown, and adding attachments is hidden.
            case "LAUNCHTYPE_DAIBAN"://待办
                taskId = getIntent().getStringExtra("procDefId");
                recordId = getIntent().getStringExtra("deploymentId");
                stringHashMap.put("procInsType", "5");
                stringHashMap.put("taskId", taskId);
                stringHashMap.put("recordId", recordId);
                getmPresenter().toCompleteTask(stringHashMap);
                ll_oa_bh.setVisibility(View.VISIBLE);
                ll_oa_ty.setVisibility(View.VISIBLE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                break;
            // Started and done records are fetched by id; submit, approve, reject, attachment
            // adding and the approval area are all hidden.
            case "LAUNCHTYPE_FAQI"://发起
            case "LAUNCHTYPE_YIBAN"://已办  获取流程数据
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                stringHashMap.put("id", recordId);
                getmPresenter().getProcRecordData(stringHashMap);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // Same request and visibility changes as the started and done cases.
            case "LAUNCHTYPE_ALL"://全部  获取流程数据
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                stringHashMap.put("id", recordId);
                getmPresenter().getProcRecordData(stringHashMap);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
            // A new request initialises the form from the deployment and process definition ids
            // and enables the attachment button.
            case "LAUNCHTYPE_NEW"://新的申请
                deploymentId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                stringHashMap.put("procInsType", "5");
                stringHashMap.put("deploymentId", deploymentId);
                stringHashMap.put("procDefId", procDefId);
                getmPresenter().initProgress(stringHashMap);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);

                break;
            // A re-edit loads the existing record by recordId for editing and leaves the approval
            // area visible.
            case "LAUNCHTYPE_AGAIN_DEIT"://重新编辑
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                stringHashMap.put("recordId", recordId);
                getmPresenter().toEditProc(stringHashMap);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
            // A draft is loaded the same way as a re-edit, but with the approval area hidden.
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
                recordId = getIntent().getStringExtra("deploymentId");
                procDefId = getIntent().getStringExtra("procDefId");
                stringHashMap.put("recordId", recordId);
                getmPresenter().toEditProc(stringHashMap);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.VISIBLE);
                break;
                // Copied records add copyCcRead=1 to the fetch and otherwise behave like started
                // records.
                case "LAUNCHTYPE_CHAOSONG"://抄送我的   获取流程数据
                stringHashMap.put("copyCcRead", "1");
                recordId = getIntent().getStringExtra("deploymentId");
                actId = getIntent().getStringExtra("actId");
                procDefId = getIntent().getStringExtra("procDefId");
                stringHashMap.put("id", recordId);
                getmPresenter().getProcRecordData(stringHashMap);
                auditingContainer.setVisibility(View.GONE);
                ll_oa_bh.setVisibility(View.GONE);
                ll_oa_ty.setVisibility(View.GONE);
                ll_oa_fj_btn.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);
                break;
        }
        ll_oa_show_lc.setVisibility(View.VISIBLE);

        // Only started and done records get the trace and recall buttons, and submit stays hidden
        // for them.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")||LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")){
            findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            ll_oa_fs.setVisibility(View.GONE);
            findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        }

        // Save-as-draft is offered only for drafts and new requests.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            findViewById(R.id.ll_oa_zcdf).setVisibility(View.VISIBLE);
        }

        // These lists load asynchronously; until they arrive, the pickers show the '网络连接失败' alert
        // instead of opening.
        if (null != getUpUserInfo()) {
            getmPresenter().getDeptInfo(getUpUserInfo().getId() + "");// 获取部门信息
        }

        getmPresenter().getCompensationType();//补偿模式

        getmPresenter().getContentTypeInfo();//内容形式


        getmPresenter().getScreenInfo();//大屏位置
    }

    /**
     * 部门列表
     * @param deptLists
     */
    public void setDeptList(List<HashMap<String, Object>> deptLists) {
        // Each department becomes 'name#id#position'. DecimalFormat("0") turns a numeric value
        // such as 12.0 into '12' before parseInt, so name Admin, id 12.0 and position 3.0 give
        // 'Admin#12#3'. The list is appended to without being cleared.
        for (int i = 0; i < deptLists.size(); i++) {
            sqbmDatas.add(deptLists.get(i).get("departmentName").toString() + "#" + Integer.parseInt(new DecimalFormat("0").format(deptLists.get(i).get("departmentId"))) + "#" + Integer.parseInt(new DecimalFormat("0").format(deptLists.get(i).get("position"))));
        }
        // Only a new request preselects a department. Both branches take the first entry, and when
        // sqbmDatas holds exactly one entry the row is also locked and its arrow hidden; the else
        // branch reads entry 0 too, so it expects at least one department.
        if ("LAUNCHTYPE_NEW".equals(LAUNCHTYPE)) {
            if (null != sqbmDatas && sqbmDatas.size() == 1) {//1个部门直接赋值
                deptName.setTexts(deptLists.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptLists.get(0).get("departmentId"))) + "";
                position = Integer.parseInt(new DecimalFormat("0").format(deptLists.get(0).get("position"))) + "";
                deptName.setEnable(false);
                deptName.setShowArrow(false);

            } else {//大于1个部门默认第一个部门
                deptName.setTexts(deptLists.get(0).get("departmentName").toString());
                deptId = Integer.parseInt(new DecimalFormat("0").format(deptLists.get(0).get("departmentId"))) + "";
                position = Integer.parseInt(new DecimalFormat("0").format(deptLists.get(0).get("position"))) + "";
            }
        }
    }

    /**
     * 初始化布局view
     */
    private void initView() {
        // Progress dialog shared with mHandler and AmazonUtil.uploadOaFile during uploads.
        dialog = new PromptDialog(this);
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);//顶部返回
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("大屏使用");//顶部标题
        uploadFileTitle=findViewById(R.id.uploadFileTitle);
        txt_oa_ty = findViewById(R.id.txt_oa_ty);
        askForLeaveBottomLayout = findViewById(R.id.ask_for_leave_bottom_layout);//父布局
        auditingContainer = findViewById(R.id.auditing_container);//同意、拒绝父布局
        askForLeaveUploading = findViewById(R.id.ask_for_leave_uploading);//上传附件
        askForLeaveUpMore = findViewById(R.id.ask_for_leave_more);//更多按钮
        rvUploadFiles = findViewById(R.id.rv_upload_files);//附件
        LinearLayoutManager fileManager = new LinearLayoutManager(this);
        rvUploadFiles.setLayoutManager(fileManager);

        screenLocation = findViewById(R.id.screenLocation);//大屏位置

        // The adapter is bound to the uploadFiles list itself, with load-more disabled.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvUploadFiles.setAdapter(mUploadFilesAdapter);
        // LAUNCHTYPE is set here, before any code below or in initData reads it.
        LAUNCHTYPE = getIntent().getStringExtra("launchType");
        // Only drafts and new requests can delete attachments; the child click handler is not
        // installed for other types.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")||LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            mUploadFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // In a draft, a view tag holding a res id marks a file that was stored with
                    // the record; its id is queued in delResIds, which startProcessInstance sends.
                    if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")&&Tools.notEmpty((String) view.getTag())){
                        delResIds=delResIds+(Tools.isEmpty(delResIds) ? "" : ",") + (String) view.getTag();
                    }
                    // After a removal, the three comma-joined strings are rebuilt from the
                    // remaining entries, writing only those without a res id. When the list
                    // becomes empty, the strings are cleared and the list and its title hidden.
                    uploadFiles.remove(position);
                    adapter.notifyDataSetChanged();
                    /** 删除后重新赋值*/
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
                }
            });
        }

        // Tapping any attachment opens its URL in DetailWebViewActivityTwo.
        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetailWebViewActivityTwo.launch(BigActivityActivity.this, uploadFiles.get(position).getAttachmentUrls());//跳转至正文详情
            }
        });

        askForLeaveUploading.setOnClickListener(this);
        askForLeaveUpMore.setOnClickListener(this);

        proContainer = findViewById(R.id.proContainer);//表单容器
        applyTime = findViewById(R.id.applyTime);//申请日期
        name = findViewById(R.id.name);//申请人
        deptName = findViewById(R.id.deptName);//申请部门
        startDate = findViewById(R.id.startDate);//实施时间--开始时间
        endDate = findViewById(R.id.endDate);//实施时间--结束时间
        contentType = findViewById(R.id.contentType);//内容形式
        playContent = findViewById(R.id.playContent);//播放内容
        approvalBasis = findViewById(R.id.approvalBasis);//审批依据
        remarks = findViewById(R.id.remarks);//备注
        deptComm = findViewById(R.id.deptComm);//申领部门
        venueManageComm = findViewById(R.id.venueManageComm);//场馆管理部门
        nextStep = findViewById(R.id.nextStep);//下一步
        userNames = findViewById(R.id.userNames);//执行
        comment = findViewById(R.id.comment);//意见
        // The start and end rows open the date-time picker only for drafts and new requests.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")||LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            startDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDataDialog(startDate);
                }
            });
            endDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDataDialog(endDate);
                }
            });
        }
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes its choice into the row's inner fieldInfo view, not into the
                // row itself.
                TextView tvView = v.findViewById(R.id.fieldInfo);
                showNextStepDialog(tvView);
            }
        });

        userNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the handler picker with the current next-step text; the 109 branch of
                // onActivityResult copies users_name and users_id back.
                NormalSelectActivity.launch(BigActivityActivity.this, "5",null,null,null,null,nextStep.getTexts());
            }
        });

        ll_oa_zcdf = findViewById(R.id.ll_oa_zcdf);
        ll_oa_zcdf.setOnClickListener(this);
        ll_oa_fs = findViewById(R.id.ll_oa_fs);
        // Submit is visible by default; initData and initDefautData hide it for the read-only and
        // 'check' cases.
        ll_oa_fs.setVisibility(View.VISIBLE);
        ll_oa_fs.setOnClickListener(this);
        ll_oa_bh = findViewById(R.id.ll_oa_bh);//驳回
        ll_oa_bh.setOnClickListener(this);
        ll_oa_ty = findViewById(R.id.ll_oa_ty);//同意
        ll_oa_ty.setOnClickListener(this);
        //撤回
        btn_process_recall = findViewById(R.id.btn_process_recall);
        btn_process_recall.setOnClickListener(this);
        //查看流程
        btn_process_view_traces = findViewById(R.id.btn_process_view_traces);
        btn_process_view_traces.setOnClickListener(this);
        //查看流程
        ll_oa_show_lc=findViewById(R.id.ll_oa_show_lc);
        ll_oa_show_lc.setOnClickListener(this);
        //上传附件
        ll_oa_fj_btn = findViewById(R.id.ll_oa_fj_btn);
        ll_oa_fj_btn.setOnClickListener(this);
    }

    /**
     * 下一步弹出层
     */
    private void showNextStepDialog(TextView tvView) {
        // Opens only when next-step options exist; otherwise it shows the network failure alert.
        if (oDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
            // oText is seeded with the first option so that confirming without scrolling picks it;
            // the wheel listener overwrites it on each scroll.
            oText = "";
            wheelview.setOffset(2);
            wheelview.setItems(oDatas);
            wheelview.setSeletion(0);
            oText = oDatas.get(0);

            Button fix_btn = (Button) view.findViewById(R.id.btn);//确定
            Button cancel_btn = (Button) view.findViewById(R.id.cancel);//取消
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("下一步");

            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            fix_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(oText);
                    // Choosing '办公室办理' hides the handler row. Any choice clears the picked
                    // handlers, so they must be picked again for the new step.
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
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            // The dialog fills the whole device width and height.
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(this.context), getDeviceHeigh(this.context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * Each argument becomes an extra of the matching role name, which initData reads according to
     * the launch type; traceId is read later by the trace, recall and task-execution actions.
     */
    public static void launch(Activity from,  String processDefinitionId, String deploymentId, String launchType, String traceId, String actId) {
        Router.newIntent(from)
                .to(BigActivityActivity.class)
                .putString("procDefId", processDefinitionId)
                .putString("deploymentId", deploymentId)
                .putString("launchType", launchType)
                .putString("traceId", traceId)
                .putString("actId", actId)
                .launch();
    }

    @Override
    public BigActivityPresent getmPresenter() {
        // A new BigActivityPresent is built on every call, so each request goes through its own
        // presenter instance.
        return new BigActivityPresent(this);
    }

    /**
     * 获取表单内容并填充
     *
     * @param data
     */
    public void initDefautData(HashMap<String, Object> data) {
        // editType 'new' hides the approval area, and 'check' hides it and the submit button; any
        // other value, or a missing key, changes nothing here.
        String formAuthority = "";

        if (data.get("editType") != null) {
            formAuthority = data.get("editType").toString();
            if (formAuthority.equals("new")) {

                auditingContainer.setVisibility(View.GONE);

            } else if (formAuthority.equals("check")) {
                auditingContainer.setVisibility(View.GONE);
                ll_oa_fs.setVisibility(View.GONE);

            }
        }
        // Fills the form from data, whose shape depends on the launch type: the editable and to-do
        // types read the nested procRecord map, and the read-only types read top-level keys.
        switch (LAUNCHTYPE) {
            case "LAUNCHTYPE_AGAIN_DEIT"://重新编辑
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecordMsg = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecordMsg != null) {

                        // For a re-edit, the department id is formatted through
                        // DecimalFormat("0"), so a numeric 12.0 becomes '12'; the to-do code below
                        // keeps this value for a re-edit.
                        if (procRecordMsg.get("deptId") != null && !TextUtils.isEmpty(Integer.parseInt(new DecimalFormat("0").format(procRecordMsg.get("deptId"))) + "")) {
                            deptId = Integer.parseInt(new DecimalFormat("0").format(procRecordMsg.get("deptId"))) + "";
                        } else {
                            deptId = "";
                        }

                        if (procRecordMsg.get("deptName") != null) {
                            deptName.setTexts(procRecordMsg.get("deptName").toString());
                        }
                        try {
                            // A position that is not a String, such as a number, makes the cast
                            // throw ClassCastException, which is caught and leaves position
                            // unchanged; a missing value gives '0'.
                            position = procRecordMsg.get("position") == null ? "0" : (String) procRecordMsg.get("position");//部门领导
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 重新编辑继续按待办方式填充表单
            case "LAUNCHTYPE_DAIBAN"://待办
                if (data.get("procRecord") != null) {
                    LinkedTreeMap<String, Object> procRecordMsg = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecordMsg != null) {
                        // applyTime and name are read without null checks, so the record must
                        // contain both.
                        applyTime.setTexts(procRecordMsg.get("applyTime").toString());
                        name.setTexts(procRecordMsg.get("name").toString());
                        if (procRecordMsg.get("deptId") != null && !TextUtils.isEmpty(procRecordMsg.get("deptId").toString())) {
                            // A plain to-do takes deptId.toString(), which for a numeric 12.0
                            // would give '12.0', while a re-edit keeps the '12' formatted above.
                            deptId = LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT") ? deptId : procRecordMsg.get("deptId").toString();
                        } else {
                            deptId = "";
                        }
                        try {
                            position = procRecordMsg.get("position") == null ? "0" : (String) procRecordMsg.get("position");//部门领导
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (procRecordMsg.get("deptName") != null) {
                            deptName.setTexts(procRecordMsg.get("deptName").toString());
                        }
                        // The range holds two 19-character 'yyyy-MM-dd HH:mm:ss' values joined by
                        // '-', as startProcessInstance builds it. The first and last 19 characters
                        // are taken, so a 39-character value splits cleanly, and a value of 19
                        // characters or fewer is ignored.
                        if (procRecordMsg.get("playDateTimeRange") != null) {
                            if (procRecordMsg.get("playDateTimeRange").toString().length() > 19) {
                                startDate.setTexts(procRecordMsg.get("playDateTimeRange").toString().substring(0, 19));
                                endDate.setTexts(procRecordMsg.get("playDateTimeRange").toString().substring(procRecordMsg.get("playDateTimeRange").toString().length() - 19));
                            }
                        }
                        if (procRecordMsg.get("playContent") != null) {
                            playContent.setTexts(procRecordMsg.get("playContent").toString());
                        }

                        // Only the stored value is passed to the presenter's getScreenLocation;
                        // the visible label and screenText are set by setScreenName. contentType
                        // takes the same path, through getContentType and setContentName.
                        if (procRecordMsg.get("screenLocation") != null) {
                            getmPresenter().getScreenLocation(procRecordMsg.get("screenLocation").toString());
                        }

                        if (procRecordMsg.get("contentType") != null) {//内容形式
                            getmPresenter().getContentType(procRecordMsg.get("contentType").toString());
                        }

                        if (procRecordMsg.get("approvalBasis") != null) {
                            approvalBasis.setTexts(procRecordMsg.get("approvalBasis").toString());
                        }

                        if (procRecordMsg.get("remarks") != null) {
                            remarks.setTexts(procRecordMsg.get("remarks").toString());
                        }
                        if (procRecordMsg.get("deptComm") != null) {
                            deptComm.setTexts(procRecordMsg.get("deptComm").toString());
                        }
                        if (procRecordMsg.get("venueManageComm") != null) {
                            venueManageComm.setTexts(procRecordMsg.get("venueManageComm").toString());
                        }
                        //附件
                        if (procRecordMsg.get("appAttachmentNames") != null && procRecordMsg.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecordMsg.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecordMsg.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecordMsg.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecordMsg.get("appAttachmentUrls").toString().split(",");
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
                                    // Rebuilds the strings in list order; for example, names
                                    // 'a.jpg' and 'b.pdf' give 'a.jpg,b.pdf' and sizes '0,0'.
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
            case "LAUNCHTYPE_FAQI"://发起
            case "LAUNCHTYPE_ALL"://全部
            case "LAUNCHTYPE_CHAOSONG"://抄送我的
            case "LAUNCHTYPE_YIBAN"://已办
                // Read-only types hide the upload control and read their fields from the top level
                // of data.
                askForLeaveUploading.setVisibility(View.GONE);
                if (data.get("applyTime") != null) {
                    applyTime.setTexts(data.get("applyTime").toString());
                }
                if (data.get("deptId") != null) {
                    deptId = data.get("deptId").toString();
                }

                // playContent is read without a null check, so it must be present.
                playContent.setTexts(data.get("playContent").toString());

                if (data.get("screenLocation") != null) {
                    getmPresenter().getScreenLocation(data.get("screenLocation").toString());
                }

                if (data.get("contentType") != null) {//内容形式
                    getmPresenter().getContentType(data.get("contentType").toString());
                }

                if (data.get("approvalBasis") != null) {
                    approvalBasis.setTexts(data.get("approvalBasis").toString());
                }

                if (data.get("remarks") != null) {
                    remarks.setTexts(data.get("remarks").toString());
                }
                try {
                    position = data.get("position") == null ? "0" : (String) data.get("position");//部门领导
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data.get("name") != null) {
                    name.setTexts(data.get("name").toString());
                }
                if (data.get("deptName") != null) {
                    deptName.setTexts(data.get("deptName").toString());
                }
                if (data.get("deptId") != null) {
                    deptId = data.get("deptId").toString();
                }

                if (data.get("playDateTimeRange") != null) {
                    if (data.get("playDateTimeRange").toString().length() > 19) {
                        startDate.setTexts(data.get("playDateTimeRange").toString().substring(0, 19));
                        endDate.setTexts(data.get("playDateTimeRange").toString().substring(data.get("playDateTimeRange").toString().length() - 19));
                    }
                }
                if (data.get("deptComm") != null) {
                    deptComm.setTexts(data.get("deptComm").toString());
                }
                if (data.get("venueManageComm") != null) {
                    venueManageComm.setTexts(data.get("venueManageComm").toString());
                }
                //附件
                if (data.get("appAttachmentNames") != null && data.get("appAttachmentUrls") != null && !TextUtils.isEmpty(data.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(data.get("appAttachmentUrls").toString())) {
                    String[] appAttachmentNames = data.get("appAttachmentNames").toString().split(",");
                    String[] appAttachmentUrls = data.get("appAttachmentUrls").toString().split(",");
                    // attachmentResIds is split in parallel and indexed by the same i, so it must
                    // be present with at least as many entries as there are names.
                    String[] attachmentResIds = data.get("attachmentResIds").toString().split(",");
                    if (appAttachmentNames.length == appAttachmentUrls.length) {
                        for (int i = 0; i < appAttachmentNames.length; i++) {
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.setAttachmentNames(appAttachmentNames[i]);
                            uploadFile.setAttachmentUrls(appAttachmentUrls[i]);
                            uploadFile.setAttachmentSizes(0);
                            uploadFile.setAttachmentResIds(attachmentResIds[i]);
                            // Entries with an empty name or URL are skipped and never reach the
                            // list.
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

            case "LAUNCHTYPE_NEW"://新的申请
                // A new request takes the apply date from the initial data and the applicant from
                // the logged-in user, using the real name and falling back to the nickname when
                // the real name is null.
                applyTime.setTexts(data.get("applyTime").toString());//申请日期
                if (null != getUpUserInfo()) {//申请人
                    name.setTexts(getUpUserInfo().getRealname() == null ? getUpUserInfo().getNickname() : getUpUserInfo().getRealname());//申请人
                }

                break;
            case "LAUNCHTYPE_CAOGAOXIANG"://草稿箱
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    // Rows from the fifth child of proContainer onward become editable, except the
                    // four opinion fields listed, which keep their configured state; each row is
                    // tagged with its fieldId.
                    for (int i = 4; i < proContainer.getChildCount(); i++) {
                        if (proContainer.getChildAt(i) instanceof NormalProgressItem) {
                            NormalProgressItem child = (NormalProgressItem) proContainer.getChildAt(i);
                            if (!(child.getFieldId().equals("deptComm") || child.getFieldId().equals("manageLeaderComm") || child.getFieldId().equals("chiefLeaderComm") || child.getFieldId().equals("partyDeptComm"))) {
                                child.setReadOnly("0");
                            }
                            EditText et = child.findViewById(R.id.fieldInfo);
                            child.setTag(child.getFieldId());
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String fieldId = (String) v.getTag();
                                }
                            });
                        }
                    }
                }
                if (data.get("procRecord") != null) {//草稿箱
                    LinkedTreeMap<String, Object> procRecordMsg = (LinkedTreeMap<String, Object>) data.get("procRecord");
                    if (procRecordMsg != null) {
                        if (procRecordMsg.get("applyTime") != null) {
                            applyTime.setTexts(procRecordMsg.get("applyTime").toString());
                        }
                        if (procRecordMsg.get("deptId") != null) {
                            // deptId may arrive as a number or as text: a Number is formatted
                            // through DecimalFormat("0"), so 12.0 becomes '12', and anything else
                            // is used as its string.
                            deptId = procRecordMsg.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecordMsg.get("deptId")) : procRecordMsg.get("deptId").toString();
                        }
                        try {
                            position = procRecordMsg.get("position") == null ? "0" : (String) procRecordMsg.get("position");//部门领导
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // playContent must be present in a draft record, because it is read
                        // without a null check.
                        playContent.setTexts(procRecordMsg.get("playContent").toString());

                        if (procRecordMsg.get("screenLocation") != null) {
                            getmPresenter().getScreenLocation(procRecordMsg.get("screenLocation").toString());
                        }

                        if (procRecordMsg.get("contentType") != null) {//内容形式
                            getmPresenter().getContentType(procRecordMsg.get("contentType").toString());
                        }

                        if (procRecordMsg.get("approvalBasis") != null) {
                            approvalBasis.setTexts(procRecordMsg.get("approvalBasis").toString());
                        }

                        if (procRecordMsg.get("remarks") != null) {
                            remarks.setTexts(procRecordMsg.get("remarks").toString());
                        }


                        if (procRecordMsg.get("name") != null) {
                            name.setTexts(procRecordMsg.get("name").toString());
                        }
                        if (procRecordMsg.get("deptName") != null) {
                            deptName.setTexts(procRecordMsg.get("deptName").toString());
                        }
                        if (procRecordMsg.get("deptId") != null) {
                            deptId = procRecordMsg.get("deptId") instanceof Number ? new DecimalFormat("0").format(procRecordMsg.get("deptId")) : procRecordMsg.get("deptId").toString();
                        }
                        if (procRecordMsg.get("playDateTimeRange") != null) {
                            if (procRecordMsg.get("playDateTimeRange").toString().length() > 19) {
                                startDate.setTexts(procRecordMsg.get("playDateTimeRange").toString().substring(0, 19));
                                endDate.setTexts(procRecordMsg.get("playDateTimeRange").toString().substring(procRecordMsg.get("playDateTimeRange").toString().length() - 19));
                            }
                        }
                        if (procRecordMsg.get("deptComm") != null) {
                            deptComm.setTexts(procRecordMsg.get("deptComm").toString());
                        }
                        if (procRecordMsg.get("venueManageComm") != null) {
                            venueManageComm.setTexts(procRecordMsg.get("venueManageComm").toString());
                        }
                        if (procRecordMsg.get("appAttachmentNames") != null && procRecordMsg.get("appAttachmentUrls") != null && !TextUtils.isEmpty(procRecordMsg.get("appAttachmentNames").toString()) && !TextUtils.isEmpty(procRecordMsg.get("appAttachmentUrls").toString())) {
                            String[] appAttachmentNames = procRecordMsg.get("appAttachmentNames").toString().split(",");
                            String[] appAttachmentUrls = procRecordMsg.get("appAttachmentUrls").toString().split(",");
                            // Draft attachments keep their res id. The id marks them for delResIds
                            // when they are deleted and keeps them out of the rebuilt comma
                            // strings.
                            String[] attachmentResIds = procRecordMsg.get("attachmentResIds").toString().split(",");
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
                                // Only the list is refreshed here; the comma strings are rebuilt
                                // by the next showFinalFile or deletion, from the entries without
                                // res ids.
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

        // Each form configuration is matched to rows by fieldId. A match sets the row's read-only
        // flag (a number such as 1.0 is formatted to '1'), tags the row with its fieldId and
        // records the node id, so the last matching entry decides nodeId and the button layout
        // below.
        if (data.get("formConfigs") != null) {
            ArrayList<LinkedTreeMap<String, Object>> arrayList = (ArrayList<LinkedTreeMap<String, Object>>) data.get("formConfigs");//表单信息
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    for (int j = 0; j < proContainer.getChildCount(); j++) {
                        if (proContainer.getChildAt(j) instanceof NormalProgressItem) {
                            NormalProgressItem child = (NormalProgressItem) proContainer.getChildAt(j);
                            if (arrayList.get(i).get("fieldId").equals(child.getFieldId())) {
                                child.setReadOnly(new DecimalFormat("0").format(arrayList.get(i).get("readonly")));
                                child.setTag(arrayList.get(i).get("fieldId"));
                                nodeId = arrayList.get(i).get("nodeId").toString();
                                EditText et = child.findViewById(R.id.fieldInfo);

                                /**
                                 * 审批权限
                                 */
                                if (nodeId.equals("usertask2")) {
                                    // For node 'usertask2', the agree button reads '办结' and reject
                                    // is hidden; for 'usertask3', the approval area and the
                                    // next-step rows are hidden and agree reads '办理'.
                                    txt_oa_ty.setText("办结");
                                    ll_oa_ty.setVisibility(View.VISIBLE);//同意、拒绝父布局
                                    ll_oa_bh.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask3")) {
                                    auditingContainer.setVisibility(View.GONE);//同意、拒绝父布局隐藏
                                    nextStep.setVisibility(View.GONE);//下一步
                                    userNames.setVisibility(View.GONE);//下一步负责人
                                    comment.setVisibility(View.GONE);//下一步意见
                                    comment.setReadOnly("0");
                                    txt_oa_ty.setText("办理");
                                    ll_oa_ty.setVisibility(View.VISIBLE);//同意、拒绝父布局
                                    ll_oa_bh.setVisibility(View.GONE);
                                } else if (nodeId.equals("usertask4")) {

                                }

                                // Clicking a matched row opens the content or screen picker,
                                // according to its tag, and writes into that row's fieldInfo
                                // EditText; other fields do nothing on click.
                                child.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fieldId = (String) v.getTag();
                                        if (fieldId.equals("contentType")) {//内容形式
                                            showContentDialog(et);
                                        } else if (fieldId.equals("screenLocation")) {//大屏位置
                                            showScreenDialog(et);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // The department picker is attached only for the types whose form can be edited.
        if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")||LAUNCHTYPE.equals("LAUNCHTYPE_NEW")||LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            deptName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeptDialog(deptName);
                }
            });
        }

    }

    /**
     * 部门列表
     */
    private void showDeptDialog(NormalProgressItem tvView) {
        // Opens only once departments are loaded; otherwise it shows the network failure alert.
        if (sqbmDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);//选择器
            TextView title = (TextView) view.findViewById(R.id.title);//标题
            title.setText("申请部门");
            sText = "";
            wheelview.setOffset(2);
            wheelview.setItems(sqbmDatas);
            wheelview.setSeletion(0);
            // Seeded with the first entry, so that confirming without scrolling selects it.
            sText = sqbmDatas.get(0);

            Button fix_btn = (Button) view.findViewById(R.id.btn);//确定
            Button cancel_btn = (Button) view.findViewById(R.id.cancel);//取消

            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    sText = item;
                }
            });
            fix_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming 'Admin#12#3' shows 'Admin', sets deptId to '12' and sets position
                    // to '3'. Cancel leaves all three as they were.
                    tvView.setTexts(sText.split("#")[0]);
                    deptId = sText.split("#")[1];
                    position = sText.split("#")[2];
                    loadingDialog.dismiss();
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(this.context), getDeviceHeigh(this.context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * 开始时间、结束时间
     *
     * @param editText
     */
    private void showDataDialog(NormalProgressItem editText) {
        // Builds a bottom date-time picker whose confirm button writes 'date hour:minute:second'
        // into the given row. The wheels' item lists come from Tools, and the selection listeners
        // only log.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);

        final DateWheelView wv_date = view.findViewById(R.id.wv_date);
        final DateWheelView wv_time = view.findViewById(R.id.wv_time);

        final DateWheelView wv_hour = view.findViewById(R.id.wv_hour);
        final DateWheelView wv_minute = view.findViewById(R.id.wv_minute);
        final DateWheelView wv_second = view.findViewById(R.id.wv_second);
        // The combined time wheel is hidden in favour of separate hour, minute and second wheels.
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
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // The text is the selected date, a space, then hour, minute and second joined by
                // ':'. initDefautData later cuts stored ranges into 19-character halves, so these
                // parts must keep that total width.
                String checkedText = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();
                editText.setTexts(checkedText);

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();

            }
        });

        // If a picker is already showing, the view built above is discarded and the open picker
        // stays. The ok and cancel handlers dismiss whichever dialog the bottomDialog field holds.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * 设置补偿类型list
     *
     * @param compensationTypes
     */
    public void showCompensationType(List<HashMap<String, Object>> compensationTypes) {
        // Appends one 'label#value' entry per type to mDatas, without clearing it.
        for (int i = 0; i < compensationTypes.size(); i++) {
            mDatas.add(compensationTypes.get(i).get("label").toString() + "#" + compensationTypes.get(i).get("value").toString());
        }
    }

    /**
     * 启动流程
     */
    public void startProcessInstance(int type) {
        // num is reset here because getWorkday adds to it rather than starting from zero.
        num = 0;
        HashMap<String, String> stringHashMap = new HashMap<>();
        // getUpUserInfo is dereferenced without a check; the onClick callers check it before
        // calling.
        stringHashMap.put("userId", getUpUserInfo().getId() + "");
        stringHashMap.put("procDefId", procDefId);
        stringHashMap.put("procInsType", "26");

        // Type 0 submits and type 1 saves a draft. Both run the same required-field checks in the
        // same order, and the first empty field stops the call with an alert.
        switch (type){
            case 0:
                if (Tools.isEmpty(startDate.getTexts())) {
                    showAlert("请选择开始时间");
                    return;
                }

                if (Tools.isEmpty(endDate.getTexts())) {
                    showAlert("请选择结束时间");
                    return;
                }

                if (Tools.isEmpty(screenLocation.getTexts())) {
                    showAlert("请选择大屏位置");
                    return;
                }

                if (Tools.isEmpty(contentType.getTexts())) {
                    showAlert("请选择内容形式");
                    return;
                }

                if (Tools.isEmpty(playContent.getTexts())) {
                    showAlert("请输入播放内容");
                    return;
                }


                if (Tools.isEmpty(approvalBasis.getTexts())) {
                    showAlert("请输入审批依据");
                    return;
                }


                if (Tools.isEmpty(remarks.getTexts())) {
                    showAlert("请输入备注");
                    return;
                }
                // A draft or re-edit resubmits its existing record by recordId; any other type
                // sends subType 'submit' instead.
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    stringHashMap.put("recordId", recordId);
                } else if (LAUNCHTYPE.equals("LAUNCHTYPE_AGAIN_DEIT")) {//重新编辑
                    stringHashMap.put("recordId", recordId);
                }else{
                    stringHashMap.put("subType", "submit");
                }

                break;
            case 1:

                //暂存
                if (Tools.isEmpty(startDate.getTexts())) {
                    showAlert("请选择开始时间");
                    return;
                }

                if (Tools.isEmpty(endDate.getTexts())) {
                    showAlert("请选择结束时间");
                    return;
                }

                if (Tools.isEmpty(screenLocation.getTexts())) {
                    showAlert("请选择大屏位置");
                    return;
                }

                if (Tools.isEmpty(contentType.getTexts())) {
                    showAlert("请选择内容形式");
                    return;
                }

                if (Tools.isEmpty(playContent.getTexts())) {
                    showAlert("请输入播放内容");
                    return;
                }


                if (Tools.isEmpty(approvalBasis.getTexts())) {
                    showAlert("请输入审批依据");
                    return;
                }


                if (Tools.isEmpty(remarks.getTexts())) {
                    showAlert("请输入备注");
                    return;
                }
                // Saving sends subType 'save' in every case, and adds recordId only for an
                // existing draft.
                stringHashMap.put("subType", "save");
                if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
                    stringHashMap.put("recordId", recordId);
                }
                break;
        }

        stringHashMap.put("applyTime", applyTime.getTexts());//申请日期

        stringHashMap.put("name", name.getTexts());//申请人
        stringHashMap.put("deptId", deptId);
        stringHashMap.put("deptName", deptName.getTexts());//申请部门
        // Start and end are joined with '-', giving the 39-character range that initDefautData
        // splits back into two 19-character halves.
        stringHashMap.put("playDateTimeRange", startDate.getTexts()+"-"+endDate.getTexts());//播放时间
        // Only the value part after '#' of screenText and contentText is sent; the labels shown in
        // the rows are not.
        stringHashMap.put("screenLocation", screenText.split("#")[1]);//大屏位置
        stringHashMap.put("contentType", contentText.split("#")[1]);//内容形式

        stringHashMap.put("playContent", playContent.getTexts());//播放内容
        stringHashMap.put("approvalBasis", approvalBasis.getTexts());//审批依据
        stringHashMap.put("remarks", remarks.getTexts());//备注
        //图片、附件抽离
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
        // match, so only the rest of each URL is sent.
        stringHashMap.put("attachmentUrls", attachmentUrls.replaceAll(AmazonConfig.AMAZON_URL, ""));//图片地址
        stringHashMap.put("attachmentNames", attachmentNames);//图片名称
        stringHashMap.put("attachmentSizes", attachmentSizes);//图片大小

        stringHashMap.put("delResIds", delResIds);
        // The day count comes from getWorkday with the s_ date and half-day fields; if a date
        // fails to parse, it returns num as reset above.
        stringHashMap.put("day", getWorkday(s_startDate, s_endDate, s_startTime, s_endTime) + "");
        stringHashMap.put("userName", getUpUserInfo().getNickname());
        // The instance name joins, with '-', the apply date without its dashes, the applicant,
        // '大屏使用' and the screen label; for example, 'yyyy-MM-dd' turns into
        // 'yyyyMMdd-<name>-大屏使用-<screen>'.
        stringHashMap.put("procInsName", applyTime.getTexts().replace("-", "") + "-" + name.getTexts() + "-" + "大屏使用" + "-" + screenLocation.getTexts());//流程实例名称定义

        // Submit and save go through the same presenter call; the subType in the map is what tells
        // them apart.
        if (type == 1) {
            getmPresenter().startProcessInstance(stringHashMap);
        } else {
            getmPresenter().startProcessInstance(stringHashMap);
        }
    }


    /**
     * Counts the workdays from the start date to the end date inclusive into num, then subtracts
     * half days according to the 'am'/'pm' markers. Example: with both days workdays, Monday 'pm'
     * to Tuesday 'am' counts 2 and subtracts 1, giving 1, and one workday 'am' to 'am' counts 1
     * and subtracts 0.5. A ParseException is printed, and the num reached so far is returned.
     */
    public double getWorkday(String s_startDate, String s_endDate, String s_startTime, String s_endTime) {
        try {
            Date startDate = sdf.parse(s_startDate);
            Date endDate = sdf.parse(s_endDate);

            long start_time = startDate.getTime();
            long end_time = endDate.getTime();

            // 按天数方式计算
            long work_time = end_time - start_time;
            // 计算选择日期之间的上班天数（包括周六周日）
            for (long i = 0; i <= work_time; i += 24 * 60 * 60 * 1000) {
                // Steps in whole 24-hour periods from the start date's midnight, so an end date
                // before the start gives no iterations and leaves the count unchanged.
                Date curDate = new Date(start_time + i);

                if (isWorkday(sdf.format(curDate))) {
                    num = num + 1;
                }
            }
            // 判断开始结束日期是否为上班日和上班时段
            boolean isWorkday_s = isWorkday(s_startDate);
            boolean isWorkday_e = isWorkday(s_endDate);
            // When both ends are workdays, equal markers remove half a day and 'pm' to 'am'
            // removes a whole one; 'am' to 'pm' keeps the full count.
            if (isWorkday_s && isWorkday_e) {// 开始与结束时间都是工作日
                if (s_startTime.equals(s_endTime)) {// 开始与结束时间都是工作日并且时段相同
                    num = num - 0.5;
                } else {
                    if (s_startTime.equals("pm") && s_endTime.equals("am")) {// 结束时间为次日上午

                        num = num - 1;
                    }
                }
            } else if (isWorkday_s && !isWorkday_e) {// 开始日期是上班日，结束日期是非上班日
                // A workday start marked 'pm' loses its morning; in the next branch, a workday end
                // marked 'am' loses its afternoon.
                if (s_startTime.equals("pm")) {// 半天下午
                    num = num - 0.5;
                }
            } else if (isWorkday_e && !isWorkday_s) {// 开始日期非上班日，结束日期是上班日
                if (s_endTime.equals("am")) {// 半天上午
                    num = num - 0.5;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 填充部门名称
     *
     * @param name
     */
    public void setDeptName(String name) {
        deptName.setTexts(name);
    }

    /**
     * 判断当前日为工作日或节假日
     * date 时间字符串
     *
     * @return 上班日返回true 非上班日返回false
     * @throws ParseException
     */
    private boolean isWorkday(String date) throws ParseException {
        // 上班日设置
        if (Tools.isEmpty(AppSetting.Initial(MyApplication.getContext()).getStringPreferences("HOLIDAYCONFIG_JJR"))) {
            // Each preference is read on every call: an empty value gives an empty list, a value
            // with commas is split, and a single value becomes a one-element list.
            jjr = new ArrayList<>();
        } else {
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

        // The jjr lists win outright. Otherwise Saturday and Sunday (getDay 6 and 0) are workdays
        // only when listed in txr or nextTxr, and every other weekday is a workday. Matching is
        // exact string equality, so list entries must use the same 'yyyy-MM-dd' text as the
        // argument.
        boolean bWorkday = true;
        // 当天时间
        Date now_date = null;
        // An empty date checks today's weekday, but the list lookups still use the empty string.
        if (Tools.isEmpty(date)) {
            now_date = new Date();
        } else {
            now_date = sdf.parse(date);
        }
        // 当天星期
        int day = now_date.getDay();
        // 判断节假日、调休日
        boolean jjrFlag = jjr.contains(date);
        boolean txrFlag = txr.contains(date);

        boolean nextJjrFlag = nextJjr.contains(date);
        boolean nextTxrFlag = nextTxr.contains(date);
        // 节假日为非工作日
        if (jjrFlag || nextJjrFlag) {
            bWorkday = false;
        } else {

            // 判断星期
            if (day == 0 || day == 6) {// 星期六、星期日
                if (txrFlag || nextTxrFlag) {
                    bWorkday = true;
                } else {
                    bWorkday = false;
                }
            } else {
                bWorkday = true;
            }
        }

        return bWorkday;
    }


    /**
     * 弹附件框
     */
    private void fjDialog() {
        // Offers file, gallery and camera sources. Each one clears the temp upload fields and
        // closes the dialog whether or not the permission check lets its picker start; request
        // codes 108 and 101, and 100 through openCamera, are the ones onActivityResult handles.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_oa_fj, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(this.context), getDeviceHeigh(this.context)));


        view.findViewById(R.id.accessoryUploading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Routes the activity's buttons. The submit, approve, reject and save actions share a
        // fast-click guard and act only for a logged-in user.
        switch (v.getId()) {
            case R.id.ll_title_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.ask_for_leave_more:
                openMorePop();
                break;
            case R.id.btn_process_recall://撤回
                showChDialog();
                break;
            case R.id.btn_process_view_traces://查看流程
                // The trace URL combines procDefId with the traceId extra.
                DetailWebViewActivityTwo.launch(BigActivityActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));
                break;
            case R.id.ll_oa_fs://发起
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (null != getUpUserInfo()) {//发起流程
                    startProcessInstance(0);
                }
                break;
            case R.id.ll_oa_ty://同意
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (null != getUpUserInfo()) {
                    // Approve passes 1 to completeTask and reject passes 2; completeTask sends 1
                    // to completeTask and any other value to rejectProcess.
                    completeTask(1);
                }
                break;
            case R.id.ll_oa_bh://驳回
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                if (null != getUpUserInfo()) {
                    completeTask(2);
                }
                break;
            case R.id.ll_oa_zcdf://保存
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }

                if (null != getUpUserInfo()) {
                    startProcessInstance(1);
                }

                break;
            case R.id.ll_oa_show_lc://展示流程
                 // Drafts and new requests show the process by procDefId; all other types show it
                 // by recordId.
                 if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG") || LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
                    ApprovalProcessActivity.launch(this, procDefId);
                }else{
                    ApprovalProcessSuccessActivity.launch(this,recordId);
                }
                break;

            case R.id.ll_oa_fj_btn://上传附件
                fjDialog();
                break;
        }
    }

    /**
     * Confirm recalls according to the launch type: a started record is stopped with its record
     * and process instance ids, and a done record is called back with its activity id and the
     * current user. Other types only close the dialog.
     */
    private void showChDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_back_dialog, null);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);

        LinearLayout ll_oa_cancel = view.findViewById(R.id.ll_oa_cancel);
        LinearLayout ll_oa_sure   = view.findViewById(R.id.ll_oa_sure);

        ll_oa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        ll_oa_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {//回调草稿箱
                    HashMap<String, String> stopProcess = new HashMap<>();
                    stopProcess.put("recordId", recordId);
                    stopProcess.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().stopProcess(stopProcess);
                }else if(LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")){//已办回调
                    HashMap<String, String> stopProcess = new HashMap<>();
                    stopProcess.put("recordId", recordId);
                    stopProcess.put("activityId", actId);
                    if (null != getUpUserInfo()) {//已办回调到自己待办
                        stopProcess.put("userId", getUpUserInfo().getId() + "");
                    }
                    stopProcess.put("procInsId", getIntent().getStringExtra("traceId"));
                    getmPresenter().callBackProcess(stopProcess);
                }
                loadingDialog.dismiss();
            }
        });

        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(this.context), getDeviceHeigh(this.context)));
        loadingDialog.show();
    }

    /**
     * 同意拒绝事件（待办）
     *
     * @param type
     */
    private void completeTask(int type) {
        // type 1 means agree and is sent through completeTask; any other value means reject and
        // goes through rejectProcess. taskId is only read from the intent for the to-do launch
        // type. getUpUserInfo is dereferenced without a check, so callers must check it first, as
        // onClick does.
        HashMap<String, String> completeTaskHashMap = new HashMap<>();
        completeTaskHashMap.put("userId", getUpUserInfo().getId() + "");
        completeTaskHashMap.put("taskId", taskId);
        completeTaskHashMap.put("recordId", recordId);
        completeTaskHashMap.put("result", type == 1 ? "1" : "2");
        // Signature appended to stored opinions: four spaces, the nickname, four spaces, the
        // current time as formatted by Tools.timeStamp2Date, then CRLF.
        String qmsj = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";


        // Only nodes usertask1 and usertask2 add opinion, result and time fields; any other
        // nodeId, including an empty one, sends only the base fields above.
        switch (nodeId) {
            case "usertask1":
                // An empty opinion box defaults to "同意" or "驳回" according to type. The stored
                // field gets the signature appended, while "comment" carries the bare text.
                completeTaskHashMap.put("deptComm", (Tools.isEmpty(deptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : deptComm.getTexts()) + qmsj);
                completeTaskHashMap.put("comment", Tools.isEmpty(deptComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : deptComm.getTexts());
                completeTaskHashMap.put("deptResult", type == 1 ? "1" : "2");
                completeTaskHashMap.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
            case "usertask2":
                // Same defaulting and signature as the first node, written to the venue-management
                // fields.
                completeTaskHashMap.put("venueManageComm", (Tools.isEmpty(venueManageComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : venueManageComm.getTexts()) + qmsj);
                completeTaskHashMap.put("comment", Tools.isEmpty(venueManageComm.getTexts()) ? (type == 1 ? "同意" : "驳回") : venueManageComm.getTexts());
                completeTaskHashMap.put("venueManageResult", type == 1 ? "1" : "2");
                completeTaskHashMap.put("venueManageSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                break;
        }
        if (type == 1) {
            getmPresenter().completeTask(completeTaskHashMap);
        } else {
            getmPresenter().rejectProcess(completeTaskHashMap);
        }
    }

    /**
     * 成功回调
     *
     * @param msg
     */
    public void doFinishSuccess(String msg) {
        // Shows the message and closes the activity 2000 ms later. The Handler binds to the
        // calling thread's looper, so this must be called on a thread that has one, such as the
        // main thread.
        showAlert(msg);
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                finish();
            }
        };
        handler.postDelayed(r, 2000);
    }

    /**
     * 打开我的更多PopupWindow
     */
    private void openMorePop() {
        // Ignores the tap while a popup is open; otherwise builds the more-actions popup and shows
        // the buttons that fit the launch type.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_more);
        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")||LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_view_traces).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_view).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_process_recall).setVisibility(View.VISIBLE);
        } else if (LAUNCHTYPE.equals("LAUNCHTYPE_CAOGAOXIANG")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        }else if (LAUNCHTYPE.equals("LAUNCHTYPE_NEW")) {
            popupWindow.getContentView().findViewById(R.id.btn_process_save).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 打开上传PopupWindow
     */
    private void openUploadingPop() {
        // Same guard as openMorePop, for the upload popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        showPop(R.layout.popup_uploading);
    }

    private void showPop(int layoutId) {
        // Each call builds a new popup and passes this activity as its view callback, so
        // getChildView wires the buttons of the layout inflated here.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();

        popupWindow.showAsDropDown(askForLeaveBottomLayout, 0, -(popupWindow.getHeight() + askForLeaveBottomLayout.getMeasuredHeight()));   //两个参数为偏移量，因为要弹出来就是往上飘，所以这里的y值负的popupWindow的高+linearlayout的高，x值为0
    }

    private boolean checkForm() {

        // Rejects an end day before the start day, and on the same day a 'pm' start with an 'am'
        // end. It then rejects a zero workday count, so getWorkday must already have run for the
        // same dates; for example, one workday 'am' to 'am' passes the date test, and num 0.5
        // passes the count test.
        if (!compareDateTime(s_startDate, s_endDate)) {
            if (!s_startDate.equals(s_endDate)) {
                showAlert("结束时间必须大于开始时间");
                return false;
            } else {
                if (s_startTime.equals("pm") && s_endTime.equals("am")) {
                    showAlert("结束时间必须大于开始时间");
                    return false;
                }
            }
        }
        if (num == 0) {
            showAlert("这段时间不需要申请外出!如果排班有问题请联系管理员");
            return false;
        }
        return true;
    }

    /**
     * Returns true only when e_date is a strictly later day than s_date. A parse failure is
     * caught and gives false.
     */
    private boolean compareDateTime(String s_date, String e_date) {
        Date endDate;
        boolean bEndLargeStart = false;
        try {
            endDate = sdf.parse(e_date);
            Date startDate = sdf.parse(s_date);
            if (endDate.getTime() > startDate.getTime()) {
                bEndLargeStart = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return bEndLargeStart;
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the buttons of whichever popup layout was inflated: the more popup holds save,
        // recall, trace and task-execution actions, and the upload popup holds the three
        // attachment sources.
        switch (layoutResId) {
            case R.layout.popup_more:
                view.findViewById(R.id.btn_process_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(BigActivityActivity.this, "点击速度过快，请休息一会");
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
                // Same recall branches as showChDialog, without a confirmation step.
                view.findViewById(R.id.btn_process_recall).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LAUNCHTYPE.equals("LAUNCHTYPE_FAQI")) {//回调草稿箱
                            HashMap<String, String> stopProcess = new HashMap<>();
                            stopProcess.put("recordId", recordId);
                            stopProcess.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().stopProcess(stopProcess);
                        }else if(LAUNCHTYPE.equals("LAUNCHTYPE_YIBAN")){//已办回调
                            HashMap<String, String> stopProcess = new HashMap<>();
                            stopProcess.put("recordId", recordId);
                            stopProcess.put("activityId", actId);
                            stopProcess.put("userId", getUpUserInfo().getId() + "");
                            stopProcess.put("procInsId", getIntent().getStringExtra("traceId"));
                            getmPresenter().callBackProcess(stopProcess);
                        }
                    }
                });
                view.findViewById(R.id.btn_process_view_traces).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailWebViewActivityTwo.launch(BigActivityActivity.this, AppConstant.getTraceUrl(procDefId, getIntent().getStringExtra("traceId")));//跳转至正文详情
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
                        TaskExecutionActivity.launch(BigActivityActivity.this, getIntent().getStringExtra("traceId"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

                break;
            case R.layout.popup_uploading:

                LinearLayout accessory_uploading = view.findViewById(R.id.accessory_uploading);
                LinearLayout picture_uploading = view.findViewById(R.id.picture_uploading);
                LinearLayout take_picture_uploading = view.findViewById(R.id.take_picture_uploading);

                // Same behaviour as the attachment dialog in fjDialog, except that the popup is
                // dismissed instead of the dialog.
                accessory_uploading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                picture_uploading.setOnClickListener(new View.OnClickListener() {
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
                take_picture_uploading.setOnClickListener(new View.OnClickListener() {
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
        }
    }

    /**
     * Camera output file. openCamera sets it, onSaveInstanceState saves it, and it is read when
     * the camera result arrives.
     */
    private File tempFile;

    private void openCamera() {
        // The file is named with the current time in milliseconds plus '.jpg', in the image folder
        // under the path from Tools.getSDPath.
        tempFile = new File(Tools.checkDirPath(Tools.getSDPath(context) + "/image/"), System.currentTimeMillis() + ".jpg");
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.elritia.cloud.beijing.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker result resolves a local path, records the file's name and size, shows the
        // loading state and starts the upload. The upload callback posts UPLOAD_FINISH with the
        // URL to mHandler, so the list update runs on the handler's thread.
        switch (requestCode) {
            case 100: { //相机返回
                if (resultCode == RESULT_OK) {
                    // The camera result is read from tempFile, which the camera wrote through
                    // EXTRA_OUTPUT, not from the returned intent.
                    Uri dataUri = Uri.fromFile(tempFile);
                    if (dataUri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, dataUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (null != getUpUserInfo()) {
                        // Camera and gallery uploads use the key '<userId>_<millis>.jpg'; without
                        // a logged-in user the loading state is shown but no upload starts.
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            }
            case 101: { //相册选择
                if (resultCode == RESULT_OK) {
                    Uri dataUri = data.getData();
                    if (dataUri == null) {
                        return;
                    }
                    String path = Tools.getPath(context, dataUri);
                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);
                    if (null != getUpUserInfo()) {
                        AmazonUtil.getInstance().uploadOaFile(dialog, getUpUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg", path, url -> {
                            Message msg = new Message();
                            msg.what = UPLOAD_FINISH;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        });
                    }
                }
                break;
            }
            case 108: { //文件选择
                if (resultCode == RESULT_OK) {
                    Uri dataUri = data.getData();
                    if (dataUri == null) {
                        return;
                    }
                    // Picked files are resolved through FileHelper; a null path shows an alert and
                    // stops.
                    String path = FileHelper.getFileAbsolutePath(context, dataUri);//使用高版本手机使用
                    if (path == null) {
                        showAlert("该机型不支持文件管理器上传");
                        return;
                    }

                    tempAttachmentNames = new File(path).getName();
                    tempAttachmentSizes = new File(path).length();
                    mHandler.sendEmptyMessage(UPLOADING);

                    // File uploads use the file's own name as the key and do not check for a
                    // logged-in user.
                    AmazonUtil.getInstance().uploadOaFile(dialog, tempAttachmentNames, path, url -> {
                        Message msg = new Message();
                        msg.what = UPLOAD_FINISH;
                        msg.obj = url;
                        mHandler.sendMessage(msg);
                    });

                }
                break;
            }
            case 109://选择人员回调

                // Handler selection result: the names are shown in the row, and the ids are kept
                // for isNextStep.
                if (resultCode == RESULT_OK) {
                    userNames.setTexts(data.getStringExtra("users_name"));
                    selectedUsersId = data.getStringExtra("users_id");
                }
                break;
        }
    }

    /**
     * Amazon 返回
     */
    private static final int UPLOAD_FINISH = 1;
    /**
     * Message codes for mHandler: UPLOAD_FINISH carries the URL in obj, and UPLOADING shows the
     * loading state.
     */
    private static final int UPLOADING = 3;

    private void showFinalFile() {
        // Turns the finished upload into a list entry built from the temp fields, then rebuilds
        // the three comma strings from all entries without a res id, and refreshes the list.
        UploadFile uploadFile = new UploadFile();
        uploadFile.setAttachmentUrls(tempAttachmentUrls);
        uploadFile.setAttachmentNames(tempAttachmentNames);
        uploadFile.setAttachmentSizes(tempAttachmentSizes);
        uploadFiles.add(uploadFile);
        if (uploadFiles.size() > 0) {
            rvUploadFiles.setVisibility(View.VISIBLE);
            uploadFileTitle.setVisibility(View.VISIBLE);
            // For example, two new uploads u1 and u2 of 100 and 250 bytes give 'u1,u2' and
            // '100,250'.
            attachmentUrls = "";
            attachmentNames = "";
            attachmentSizes = "";
            for (int i = 0; i < uploadFiles.size(); i++) {
                // The i == 0 test decides whether to start a new string or append to the current
                // one. If entry 0 is skipped because it has a res id, the cleared string gets a
                // leading comma, which startProcessInstance strips before sending.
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
     * Receives upload progress on the thread that created the activity. An empty URL counts as a
     * failure and leaves the list unchanged; any other URL is stored in tempAttachmentUrls before
     * showFinalFile reads it.
     */
    @SuppressLint("HandlerLeak")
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
     * 判断审批流程的走向
     */
    public void isNextStep(HashMap<String, Object> nextSteps, int type, HashMap<String, String> stringHashMap) {
        // The isNextStep flag is compared with 'true', ignoring case. When it is true and no
        // handler has been picked, the call stops with an alert and shows the next-step area with
        // the single option '主要领导审批'; otherwise the map is submitted, type 1 directly and any
        // other type only after checkForm passes.
        if (nextSteps.get("isNextStep").toString().toLowerCase().equals("true")) {
            if (Tools.isEmpty(selectedUsersId)) {//需要选人
                XLog.e("需要选人");
                showAlert("请选择下一步办理人员");
                auditingContainer.setVisibility(View.VISIBLE);//显示审批流程
                nextStep.setVisibility(View.VISIBLE);//下一步
                userNames.setVisibility(View.VISIBLE);//下一步负责人
                oDatas.clear();
                oDatas.add("主要领导审批");
                nextStep.setTexts("主要领导审批");
                comment.setVisibility(View.GONE);//下一步意见
            }else{//不需要选人，继续搞起来
                XLog.e("不需要选人，继续搞起来");
                if (!nextSteps.get("isNextStep").toString().toLowerCase().equals("true")) {
                    auditingContainer.setVisibility(View.GONE);//同意、拒绝父布局隐藏
                }
                if (type != 1 && checkForm()) {
                    getmPresenter().startProcessInstance(stringHashMap);
                }else if (type == 1) {
                    getmPresenter().startProcessInstance(stringHashMap);
                }
            }
        } else {//不需要选人，继续搞起来
            XLog.e("不需要选人，继续搞起来");
            // In this branch the flag is not 'true', so the approval area is hidden.
            if (!nextSteps.get("isNextStep").toString().toLowerCase().equals("true")) {
                auditingContainer.setVisibility(View.GONE);//同意、拒绝父布局隐藏
            }
            if (type != 1 && checkForm()) {
                getmPresenter().startProcessInstance(stringHashMap);
            }else if (type == 1) {
                getmPresenter().startProcessInstance(stringHashMap);
            }
        }

    }


    /**
     * 屏幕位置
     *
     * @param screens
     */
    public void setScreenList(List<HashMap<String, Object>> screens) {
        // Appends one 'label#value' entry per screen location, without clearing the list.
        for (int i = 0; i < screens.size(); i++) {
            screenDatas.add(screens.get(i).get("label").toString() + "#" + screens.get(i).get("value").toString());
        }
    }

    /**
     * 内容形式
     *
     * @param contents
     */
    public void setContentList(List<HashMap<String, Object>> contents) {
        // Appends one 'label#value' entry per content type, without clearing the list.
        for (int i = 0; i < contents.size(); i++) {
            contentDatas.add(contents.get(i).get("label").toString() + "#" + contents.get(i).get("value").toString());
        }
    }

    public void setScreenName(String value) {
        // value is expected as 'label#value': the whole entry is kept for submission and only the
        // label is shown. A value without '#' is shown whole, but it then has no part after '#' to
        // submit.
        screenText = value;
        screenLocation.setTexts(value.split("#")[0]);
    }

    public void setContentName(String value) {
        // Same as setScreenName, for the content type.
        contentText = value;
        contentType.setTexts(value.split("#")[0]);
    }

    /**
     * 大屏位置
     */
    private void showScreenDialog(TextView tvView) {
        // Opens only once screen locations are loaded; otherwise it shows the network failure
        // alert.
        if (screenDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);//选择器
            TextView title = (TextView) view.findViewById(R.id.title);//标题
            title.setText("大屏位置");
            // The previous entry is kept so that cancel can restore it. Confirm keeps the wheel's
            // choice, which starts at the first entry, and shows only its label in the tapped row.
            final String oldText = screenText;
            screenText = "";
            wheelview.setOffset(2);
            wheelview.setItems(screenDatas);
            wheelview.setSeletion(0);
            screenText = screenDatas.get(0);

            Button fix_btn = (Button) view.findViewById(R.id.btn);//确定
            Button cancel_btn = (Button) view.findViewById(R.id.cancel);//取消

            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    screenText = item;
                }
            });
            fix_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(screenText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screenText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(this.context), getDeviceHeigh(this.context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

    /**
     * 内容形式
     */
    private void showContentDialog(TextView tvView) {
        if (contentDatas.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);//选择器
            TextView title = (TextView) view.findViewById(R.id.title);//标题
            title.setText("申请部门");
            // Same save-and-restore on cancel as the screen picker, applied to the content type
            // list.
            final String oldText = contentText;
            contentText = "";
            wheelview.setOffset(2);
            wheelview.setItems(contentDatas);
            wheelview.setSeletion(0);
            contentText = contentDatas.get(0);

            Button fix_btn = (Button) view.findViewById(R.id.btn);//确定
            Button cancel_btn = (Button) view.findViewById(R.id.cancel);//取消

            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                public void onSelected(int selectedIndex, String item) {
                    contentText = item;
                }
            });
            fix_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvView.setText(contentText.split("#")[0]);
                    loadingDialog.dismiss();
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contentText = oldText;
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(this.context), getDeviceHeigh(this.context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }

    }

}
