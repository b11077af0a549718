/*
 * Lets the user choose next-step leaders for a workflow and submit that step through the
 * presenter. On start it requests the department list and one page of users. setNewData turns the
 * user rows into CheckBean entries, taking department names from deptNameData through getDeptName.
 * initDeptName re-runs that conversion once departments arrive after the users. The leader dialog
 * stores its confirmed choice in select, allName and allIds; the agree action writes
 * comma-terminated ids into completeParams and starts the process, and doFinishSuccess closes the
 * activities after two seconds.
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
import com.elritia.cloud.beijing.present.oa.OaNextCollectLeaderFsPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.ActivityManagerUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OaNextCollectLeaderFsActivity extends BaseActivity<OaNextCollectLeaderFsPresent> implements View.OnClickListener {
    private LinearLayout ll_title_back;
    private LinearLayout ll_next_step,ll_collect_blr,ll_oa_ty,ll_oa_bh;
    private TextView txt_oa_title,text_next,text_csg;
    private EditText edit_comment;
    /**
     * oDatas and oText back the yes/no wheel dialog; oText tracks the item shown as selected until
     * the confirm button copies it into the target view.
     */
    private ArrayList<String> oDatas = new ArrayList<String>();
    private String oText = "";
    private HashMap<String,String> completeParams;//执行流程参数
    private String deptId;
    private List<HashMap<String, Object>> deptNameData=new ArrayList<HashMap<String, Object>>();
    private List<CheckBean> dataArray;
    /**
     * Leaders from the last confirmed dialog. Cancel leaves it as it was, and an empty list makes
     * the agree action fall back to every loaded user.
     */
    List<CheckBean> select = new ArrayList<>();

    /**
     * Both strings end with a comma after each entry, e.g. names "Li,Wang," with ids "12,7,".
     */
    private String allName = "";
    private String allIds = "";
    private int type;
    /**
     * Kept so that initDeptName can rebuild dataArray with real department names when departments
     * load after the users.
     */
    private ResListModel<List<HashMap<String, Object>>> userListModel;
    /**
     * Never reset, so an empty department response triggers at most one retry per activity
     * instance.
     */
    private boolean deptRetried;

    @Override
    public void initData(Bundle savedInstanceState) {
        //初始化视图
        initView();
        //获取执行流程参数
        completeParams= (HashMap<String, String>) getIntent().getSerializableExtra("completeParams");
        // Departments are requested before the user list because setNewData resolves department
        // names from deptNameData. Users that arrive before the departments are resolved again
        // once the departments load.
        deptId = getIntent().getStringExtra("deptId");
        //获取部门名称
        getmPresenter().getDept();
        //通讯录
        HashMap<String, String> param=new HashMap<>();
        // Only page 1 with up to 1000 users is requested; no later page is fetched, so users
        // beyond that are never offered.
        param.put("pageSize","1000");
        param.put("userFilter","6");
        param.put("pageNumber","1");
        getmPresenter().getListUserInfo(param);
    }
    private void showNextStepDialog(final TextView tvView) {
        oDatas.clear();
        oDatas.add("是");
        oDatas.add("否");
        if (oDatas.size() > 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            WheelView mWVNature = (WheelView) v.findViewById(R.id.wheelview);
            // oText is seeded with the first item, so confirming without scrolling writes "是".
            oText = "";
            mWVNature.setOffset(2);
            mWVNature.setItems(oDatas);
            mWVNature.setSeletion(0);
            oText = oDatas.get(0);
            Button btn = (Button) v.findViewById(R.id.btn);
            Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            tvTitle.setText("下一步");
            mWVNature.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(oText);
                    loadingDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }


    }
    /**
     * 下一级审批人
     * @param tvView
     */
    private void showChaoSongDialog(final TextView tvView) {
        //初始化适配器
        final MultiSelectTextAdapter multiSelectTextAdapter = new MultiSelectTextAdapter(context, dataArray);

        // With no users loaded, only an alert is shown. Picking leaders therefore depends on
        // setNewData having produced at least one entry.
        if (dataArray != null && dataArray.size() > 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.activity_chaosong_list, null);
            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            //列表
            RecyclerView recyclerView=(RecyclerView)v.findViewById(R.id.recyler_view);
            // Users are laid out three per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(multiSelectTextAdapter);
            Button btn = (Button) v.findViewById(R.id.btn);
            Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            tvTitle.setText("下一步");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // select is replaced even when nothing is ticked, so an empty confirmation
                    // also clears the earlier choice for the agree action.
                    select = multiSelectTextAdapter.getSelectedData();
                    if (select.size() == 0) {
                        Toast.makeText(OaNextCollectLeaderFsActivity.this.context, "请选择相关人员",
                                Toast.LENGTH_SHORT).show();
                    }else{
                        // Both strings are rebuilt from scratch on each confirmation, so picking
                        // Li (12) then Wang (7) gives "Li,Wang," and "12,7,", replacing any
                        // earlier value.
                        allName = "";
                        allIds = "";
                        for (int i=0;i<select.size();i++) {
                            String item = select.get(i).getName();//姓名
                            String item1 = select.get(i).getId();//id
                            allName=allName+item+",";
                            allIds=allIds+item1+",";
                        }
                        tvView.setText(allName);
                        loadingDialog.dismiss();
                    }
                }
            });
            // Cancel closes without touching select, allName or allIds.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();
        } else {
            showAlert("网络连接失败");
        }
    }
    /**
     * Also called again from initDeptName, which re-finds every view and re-attaches the same
     * click listener.
     */
    private  void  initView() {
        txt_oa_title=(TextView)findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("收文流程");
        //返回
        ll_title_back=(LinearLayout)findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        //下一步
        ll_next_step=(LinearLayout)findViewById(R.id.ll_next_step);
        ll_next_step.setOnClickListener(this);
        //评论
        edit_comment=(EditText)findViewById(R.id.edit_comment);
        //下一步内容
        text_next=(TextView)findViewById(R.id.text_next);
        //抄收人
        text_csg=(TextView)findViewById(R.id.text_csg);
        //选择领导
        ll_collect_blr = (LinearLayout)findViewById(R.id.ll_collect_blr);
        ll_collect_blr.setOnClickListener(this);
        //同意
        ll_oa_ty = (LinearLayout)findViewById(R.id.ll_oa_ty);
        ll_oa_ty.setOnClickListener(this);
        //否决
        ll_oa_bh = (LinearLayout)findViewById(R.id.ll_oa_bh);
        ll_oa_bh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                OaNextCollectLeaderFsActivity.this.finish();
                break;
            // The next step is fixed, so this row only shows a toast.
            case R.id.ll_next_step:
                //下一步不能选择
                Toast.makeText(context, "选项只有一个", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_collect_blr:
                //选择领导
                showChaoSongDialog(text_csg);
                break;
            case R.id.ll_oa_ty:
                // When no leader was picked in the dialog, nextUserIds is built from every user in
                // dataArray. Each id is followed by a comma, so ids 12 and 7 give "12,7,".
                // A null dataArray sends an empty string.
                if(select.isEmpty()){
                    allIds="";
                }
                if(select.isEmpty()&&dataArray!=null){
                    for (int i = 0; i < dataArray.size(); i++) {
                        String id = dataArray.get(i).getId();
                        allIds=allIds+id+",";
                    }
                }

                //提交审批人和下一步标志
                completeParams.put("nextUserIds",allIds);//审批人Id
                String nickname=getUpUserInfo().getNickname();//审批人姓名
                String dateTime=Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()),"");//审批时间
                // completeParams from the intent is changed in place and sent with nextStep always
                // "true".
                completeParams.put("nextStep","true");
                getmPresenter().startProcessInstance(completeParams);

                break;
            case R.id.ll_oa_bh:
                // Reject only closes the screen, like back; nothing is sent to the presenter.
                OaNextCollectLeaderFsActivity.this.finish();
                break;
        }
    }

    @Override
    public OaNextCollectLeaderFsPresent getmPresenter() {
        // Each call builds a new presenter bound to this activity. getDept, getListUserInfo and
        // startProcessInstance therefore each run on a separate instance.
        return new OaNextCollectLeaderFsPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_collect_lead_next_step;
    }

    public void doFinishSuccess(String msg) {
        showAlert(msg);
        // The 2000 ms delay leaves the alert visible before this activity and every activity
        // tracked by ActivityManagerUtil are finished.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OaNextCollectLeaderFsActivity.this.finish();
                ActivityManagerUtil.getInstance().finishAllActivity();
            }
        },2000);
    }
    public void setNewData(ResListModel<List<HashMap<String, Object>>> it) {
        userListModel = it;
        // A new list replaces the old one on each call, so a rebuild from initDeptName yields
        // fresh CheckBean objects.
        dataArray=new ArrayList<>();
        List<HashMap<String, Object>> data = it.getData();
        if (data != null && data.size() >= 1) {
            for (int i = 0; i < data.size(); i++) {
                //设置对象参数值
                CheckBean checkBean =new CheckBean();
                // DecimalFormat("0") needs a Number and prints it without decimals, so an id of
                // 12.0 becomes "12".
                checkBean.setId(new DecimalFormat("0").format(data.get(i).get("id")));
                checkBean.setUserName("");
                // Falls back to userName when name is missing; a row lacking both throws on
                // toString.
                checkBean.setName(data.get(i).get("name")==null?data.get(i).get("userName").toString():data.get(i).get("name").toString());
                // A missing mobile becomes an empty phone string.
                checkBean.setPhone(data.get(i).get("mobile")==null?"":data.get(i).get("mobile").toString());
                String dept="";
                // A nonzero departmentId is looked up directly. When it formats to "0", the
                // department comes from departMentIds. A list such as "3,5" becomes each name
                // followed by a comma, e.g. "Sales,Admin,".
                if(data.get(i).get("departmentId")==null||new DecimalFormat("0").format(data.get(i).get("departmentId")).equals("0")){
                    // If departMentIds is also missing, the bean's department is never set.
                    if(data.get(i).get("departMentIds")!=null){
                        if(data.get(i).get("departMentIds").toString().contains(",")){
                            for(int j=0;j<data.get(i).get("departMentIds").toString().split(",").length;j++){
                                dept=dept+getDeptName(data.get(i).get("departMentIds").toString().split(",")[j])+",";
                            }
                            checkBean.setDepartment(dept);
                        }else {
                            // A single id without a comma is looked up directly. The literal "未知"
                            // is passed instead when the stored value equals the string "0".
                            checkBean.setDepartment(getDeptName(data.get(i).get("departMentIds").equals("0")?"未知":data.get(i).get("departMentIds").toString()));
                        }
                    }
                }else {
                    checkBean.setDepartment(getDeptName(new DecimalFormat("0").format(data.get(i).get("departmentId"))));
                }
                dataArray.add(checkBean);
            }
        }
    }
    /**
     * Scans deptNameData for an entry whose "value" matches deptId and returns its "label". It
     * returns "未知" when nothing matches or the list is empty.
     */
    private String getDeptName(String deptId){
        String deptNames="未知";
        //取部门名称
        if (deptNameData != null && deptNameData.size() > 0) {
            deptNames = "";
            for (int j = 0; j < deptNameData.size(); j++) {
                // Matching uses toString, so a value must print exactly like the id. For example,
                // "3" matches deptId "3", but a Double 3.0 prints "3.0" and does not.
                if (deptNameData.get(j).get("value").toString().equals(deptId)) {
                    deptNames = deptNameData.get(j).get("label").toString();
                    break;
                }
                // Each non-matching entry resets the result. The loop ends holding a label only
                // when break was reached.
                deptNames="未知";
            }
        }else {
            deptNames="未知";
            Tools.notEmpty(AppSetting.Initial(context).getStringPreferences("v_sys_department"));
        }
        return deptNames;
    }
    public void showEmptyView(){

    }
    /**
     * An empty or null department list triggers one more getDept request.
     */
    public void initDeptName(List<HashMap<String, Object>> deptNames) {
        // A non-empty list replaces the stored departments. Users that already loaded with "未知"
        // departments are then converted again.
        if(deptNames!=null&&deptNames.size()>0){
            if(this.deptNameData!=null){
                this.deptNameData.clear();
            }
            this.deptNameData = deptNames;
            initView();
            if(userListModel!=null){
                setNewData(userListModel);
            }
        }else {//数据為空重新获取
            if(this.deptNameData!=null){
                this.deptNameData.clear();
            }
            // The retry goes through a new presenter. If it also returns nothing, the departments
            // stay empty and names resolve to "未知".
            if(!deptRetried){
                deptRetried=true;
                getmPresenter().getDept();
            }
        }

    }

}
