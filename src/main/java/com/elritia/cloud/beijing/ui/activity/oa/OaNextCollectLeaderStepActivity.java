/*
 * Shows the final step of a document-receiving workflow, where a department leader approves or
 * rejects and the task is sent to the next handlers. initData asks the presenter for the
 * department list and the user list; initDeptName and setNewData receive the results and turn each
 * user row into a CheckBean whose department name is resolved by getDeptName from deptNameData.
 * The ll_oa_ty click adds to completeParams every loaded user id, the comment, the result and the
 * time, then calls completeTask or rejectProcess depending on type. doFinishSuccess then closes
 * all activities after a delay.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.oa.MultiSelectTextAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.CheckBean;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.oa.OaNextCollectLeaderStepPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.ActivityManagerUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OaNextCollectLeaderStepActivity extends BaseActivity<OaNextCollectLeaderStepPresent> implements View.OnClickListener {

    private LinearLayout ll_title_back;
    private LinearLayout ll_next_step;
    private EditText edit_comment;
    private TextView text_next;
    private TextView txt_oa_title;
    /**
     * Task parameters from the intent extra "completeParams"; the ll_oa_ty click adds keys to it
     * and hands the same map to the presenter, so the extra must be present.
     */
    private HashMap<String, String> completeParams;
    /**
     * 1 selects the approve path (default comment "同意", deptResult "1", completeTask); any other
     * value, including the default 0, selects the reject path.
     */
    private int type;
    /**
     * Options for the wheel dialog; oText holds the item currently under the wheel.
     */
    private ArrayList<String> oDatas = new ArrayList<>();
    private String oText = "";
    private TextView text_csg;
    /**
     * Department entries, each read through its "value" key (id) and "label" key (name) by
     * getDeptName.
     */
    private List<HashMap<String, Object>> deptNameData = new ArrayList<>();
    private LinearLayout ll_collect_blr;
    private String deptId;
    List<CheckBean> select = new ArrayList<>();
    /**
     * Comma-terminated strings built from a selection; for example ids 7 and 9 give "7,9,".
     */
    private String allName = "";
    private String allIds = "";
    private LinearLayout ll_oa_ty;
    private LinearLayout ll_oa_bh;
    /**
     * One CheckBean per user row; stays null until setNewData runs.
     */
    private List<CheckBean> dataArray;
    /**
     * Kept so initDeptName can rebuild dataArray once department names are available.
     */
    private ResListModel<List<HashMap<String, Object>>> userData;
    /**
     * Limits the empty-department-list case to a single extra getDept request.
     */
    private boolean deptRetried;
    @Override
    public void initData(Bundle savedInstanceState) {
        // Views and click listeners are bound before any request result can arrive.
        initView();
        completeParams = (HashMap<String, String>) getIntent().getSerializableExtra("completeParams");
        type = getIntent().getIntExtra("type", 0);
        deptId = getIntent().getStringExtra("deptId");
        // The two requests are independent. If the user list arrives before the department list,
        // setNewData finds deptNameData empty and every department becomes "未知" until
        // initDeptName rebuilds the user data.
        getmPresenter().getDept();
        // Page 1 with a page size of 1000 and userFilter "6" fetches up to 1000 users in one
        // request.
        HashMap<String, String> listParams = new HashMap<String, String>();
        listParams.put("pageSize", "1000");
        listParams.put("userFilter", "6");
        listParams.put("pageNumber", "1");
        getmPresenter().getListUserInfo(listParams);
    }
    //选择是否进入下一步
    private void showNextStepDialog(final TextView tvView) {
        // The options are cleared first so reopening the dialog does not append "是" and "否" again.
        oDatas.clear();
            oDatas.add("是");
            oDatas.add("否");
        if (oDatas!= null && oDatas.size() > 0) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wheelview);
            // oText is preset to the first item, so confirming without scrolling yields "是".
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
            oText = oDatas.get(0);
            Button mBtnConfirm = (Button) dialogView.findViewById(R.id.btn);
            Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
            TextView txt_title = (TextView) dialogView.findViewById(R.id.title);
            txt_title.setText("下一步");
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            /**
             * 确定监听
             */
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button copies the choice into the target view; cancel
                    // leaves it unchanged.
                    tvView.setText(oText);
                    loadingDialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            // The dialog content is sized to the full device width and height.
            loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }
    //抄送相关人员
    private void showChaoSongDialog(final TextView tvView) {
        // Needs dataArray set by setNewData; the adapter shows every loaded user as a checkable
        // item.
        final MultiSelectTextAdapter multiSelectTextAdapter = new MultiSelectTextAdapter(context, dataArray);

        // An empty user list shows the "网络连接失败" alert instead of the dialog.
        if (dataArray.size() > 0) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_chaosong_list, null);
            Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            RecyclerView recyler_view = (RecyclerView) dialogView.findViewById(R.id.recyler_view);
            // Users are laid out three per row.
            recyler_view.setLayoutManager(new GridLayoutManager(context,3));
            recyler_view.setAdapter(multiSelectTextAdapter);
            Button mBtnConfirm = (Button) dialogView.findViewById(R.id.btn);
            Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
            TextView txt_title = (TextView) dialogView.findViewById(R.id.title);
            txt_title.setText("下一步");
            /**
             * 确定监听
             */
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select = multiSelectTextAdapter.getSelectedData ();
                    // An empty selection keeps the dialog open and shows a toast.
                    if (select.size() == 0){
                        Toast.makeText ( context, "请选择相关人员", Toast.LENGTH_SHORT ).show ();
                    }else {
                        // Both strings are reset so a second confirm replaces the earlier
                        // selection rather than appending to it.
                        allName = "";
                        allIds = "";
                        for (int i = 0; i < select.size(); i++){
                            String userName = select.get ( i ).getName ();
                            String browseIds = select.get ( i ).getId ();
                            allName += userName + ",";
                            allIds += browseIds + ",";
                        }
                        // The target view shows names with a trailing comma, for example "A,B,".
                        tvView.setText(allName);
                        loadingDialog.dismiss();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Also re-run from initDeptName; it finds the same views and sets the same listeners again.
     */
    private void initView() {
        txt_oa_title = findViewById ( R.id.txt_oa_title );
        txt_oa_title.setText ( "收文流程" );
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        ll_next_step = (LinearLayout) findViewById(R.id.ll_next_step);
        ll_next_step.setOnClickListener(this);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        text_next = (TextView) findViewById(R.id.text_next);
        text_csg = (TextView) findViewById(R.id.text_csg);
        ll_collect_blr = findViewById ( R.id.ll_collect_blr );
        ll_collect_blr.setOnClickListener ( this );
        ll_oa_ty = findViewById ( R.id.ll_oa_ty );
        ll_oa_ty.setOnClickListener ( this );
        ll_oa_bh = findViewById ( R.id.ll_oa_bh );
        ll_oa_bh.setOnClickListener ( this );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_collect_lead_next_step;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.ll_oa_ty:
                // Every loaded user becomes a next handler, not a selection: ids 4 and 8 give
                // "4,8,"; with no user data nextUserIds is an empty string.
                allIds = "";
                if (dataArray != null){
                    for (int i =0; i < dataArray.size(); i++){
                        String id = dataArray.get ( i ).getId ();
                        allIds += id + ",";
                    }
                }
                completeParams.put("nextUserIds", allIds);
                // Signature appended to the comment: four spaces, the user's nickname, four
                // spaces, the current time formatted by Tools, then CRLF.
                String userInfo = "    " + getUpUserInfo().getNickname() + "    " + Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), "") + "\r\n";
                completeParams.put("nextStep","true");
                String comm = "";
                // An empty comment box falls back to "同意" on the approve path and "驳回" on the
                // reject path.
                if (type == 1){
                    if (Tools.isEmpty(edit_comment.getText().toString())){
                        comm = "同意";
                    }else{
                        comm = edit_comment.getText().toString();
                    }
                }else{
                    if (Tools.isEmpty(edit_comment.getText().toString())){
                        comm = "驳回";
                    }else{
                        comm = edit_comment.getText().toString();
                    }
                }
                // deptComm carries the comment plus the signature line, while comment carries the
                // bare text.
                completeParams.put("deptComm",comm + userInfo);
                completeParams.put("comment", comm);
                // deptResult is "1" for approve and "2" for every other type.
                completeParams.put("deptResult", (type == 1?"1":"2"));
                completeParams.put("deptSubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()), ""));
                    if (type == 1 ){
                        getmPresenter().completeTask(completeParams);
                    }else {
                        getmPresenter().rejectProcess(completeParams);
                    }
                break;
            // This button only closes the screen; no request is sent.
            case R.id.ll_oa_bh:
                finish ();
                break;
            case R.id.ll_next_step:
                // The next-step row offers no choice and only shows a toast.
                Toast.makeText ( context, "选项只有一个", Toast.LENGTH_SHORT ).show ();
                break;
        }
    }

    @Override
    public OaNextCollectLeaderStepPresent getmPresenter() {
        // Each call builds a new presenter bound to this activity, so every request goes through
        // its own presenter object.
        return new OaNextCollectLeaderStepPresent(this);
    }

    public void showEmptyView() {

    }

    /**
     * Called after a successful submit; the alert stays visible for 2000 ms before this screen and
     * every activity tracked by ActivityManagerUtil are finished.
     */
    public void doFinishSuccess(String message){
        showAlert(message);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
                ActivityManagerUtil.getInstance().finishAllActivity();
            }
        }, 2000);
    }

    /**
     * Always replaces dataArray; a null or empty row list leaves it empty, so the copy dialog
     * would show its alert.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> data){
        userData = data;
        dataArray = new ArrayList<> ();
        List<HashMap<String, Object>> rows = data.getData();
        if (rows != null && rows.size() >= 1){
            for (int i = 0; i < rows.size(); i++){
                CheckBean allData = new CheckBean ();
                // DecimalFormat("0") prints a numeric id without decimals, for example 12.0
                // becomes "12"; it only accepts a Number value.
                allData.setId ( new DecimalFormat("0").format ( rows.get ( i ).get ( "id" ) ));
                allData.setUserName ( "" );
                // The display name falls back to userName when name is null.
                allData.setName(rows.get(i).get("name") == null?rows.get(i).get("userName").toString():rows.get(i).get("name").toString());
                // A missing mobile becomes an empty phone string.
                allData.setPhone(rows.get(i).get("mobile") == null?"":rows.get(i).get("mobile").toString());
                String deptName = "";
                // A nonzero departmentId is looked up directly. When departmentId formats to "0",
                // departMentIds is either a comma list, each id looked up and
                // joined with a trailing comma (for example "3,5" gives "A,B,"), or a single id.
                if (rows.get(i).get("departmentId") == null || new DecimalFormat("0").format(rows.get(i).get("departmentId"))
                        .equals("0")){
                    // When departmentId is missing or zero and departMentIds is null, the
                    // department is left unset.
                    if(rows.get(i).get("departMentIds") != null){
                        if(rows.get(i).get("departMentIds").toString().contains(",")){
                            String[] gpArry = rows.get(i).get("departMentIds").toString().split(",");
                            for (int j = 0; j < gpArry.length; j++){
                                // Each comma-separated id is resolved separately; unknown ids
                                // contribute "未知".
                                deptName += getDeptName(rows.get(i).get("departMentIds").toString().split(",")[j]) + ",";
                            }
                            allData.setDepartment(deptName);
                        }else {
                            allData.setDepartment( getDeptName(rows.get(i).get("departMentIds").equals("0")?"未知":rows.get(i).get("departMentIds").toString()));
                        }
                    }
                }else {
                    // A nonzero departmentId is formatted the same way as the user id before
                    // lookup.
                    allData.setDepartment(getDeptName(new DecimalFormat("0").format(rows.get(i).get("departmentId"))));
                }
                dataArray.add ( allData );
            }
        }
    }
    private String getDeptName(String deptapId){

        // Linear scan returning the label of the first entry whose "value" string equals the id;
        // "未知" is returned when nothing matches or the list is empty.
        String deptName = "未知";
        if (deptNameData != null && deptNameData.size() > 0){
            for(int i = 0; i < deptNameData.size(); i++){

                if (deptNameData.get(i).get("value").toString().equals(deptapId)){

                    deptName = deptNameData.get(i).get("label").toString();
                    return deptName;
                }
            }
        }else {
            // With no department list, the cached "v_sys_department" string is read and checked,
            // but the returned name stays "未知".
            String data = AppSetting.Initial(context).getStringPreferences("v_sys_department");
            Tools.notEmpty(data);
        }
        return deptName;
    }

    /**
     * Replaces the department lookup list, re-runs initView and rebuilds any loaded user data.
     * An empty or null result triggers one more getDept request.
     */
    public void initDeptName(List<HashMap<String, Object>> departmentList){
        if (departmentList != null && departmentList.size() > 0){
            if (deptNameData != null) {
                // The previous list is emptied before the field is pointed at the new one.
                deptNameData.clear();
            }
            deptNameData = departmentList;
            initView();
            // Rebuilding here covers the case where the user list arrived before the department
            // list.
            if (userData != null) {
                setNewData(userData);
            }
        }else {
            if (deptNameData != null) {
                deptNameData.clear();
            }
            // The flag is never reset, so any later empty result sends no further request.
            if (!deptRetried) {
                deptRetried = true;
                getmPresenter().getDept();
            }
        }
    }
}
