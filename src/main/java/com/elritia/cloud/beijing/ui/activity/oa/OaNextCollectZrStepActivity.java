/*
 * Collects a leader's decision for one step of an incoming-document workflow and submits it.
 * initData reads a completeParams map, a type flag and deptId from the intent. It then requests
 * the department list and up to 1000 users. setNewData and initDeptName take those lists and share
 * deptNameData, userData and dataArray, so the two replies may arrive in either order. The user
 * picks 同意 or 不同意 in a wheel dialog, and tapping ll_oa_ty fills completeParams with result,
 * comment and time fields. The map goes to completeTask when type is 1 and to rejectProcess
 * otherwise, and doFinishSuccess closes the screens after a success message.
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
import com.elritia.cloud.beijing.present.oa.OaNextCollectZrStepPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.ActivityManagerUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OaNextCollectZrStepActivity extends BaseActivity<OaNextCollectZrStepPresent> implements View.OnClickListener {

    private LinearLayout ll_title_back,ll_next_step,ll_collect_result,ll_collect_blr,ll_oa_ty,ll_oa_bh;
    /**
     * Request map passed in by the caller; onClick adds the decision fields to this same map and
     * hands it to the presenter, so the intent must carry it before ll_oa_ty is tapped.
     */
    private HashMap<String,String> completeParams;
    private EditText edit_comment;
    private TextView txt_oa_title,text_next,text_result,text_csg;
    private ArrayList<String> oDatas=new ArrayList<>();
    private String oText="";
    /**
     * 1 sends the decision through completeTask and any other value through rejectProcess; it is 0
     * when the intent carries no type.
     */
    private  int type;
    /**
     * Department lookup table; each entry is matched by its "value" key (the id as text) and shown
     * by its "label" key.
     */
    private List<HashMap<String, Object>> deptNameData=new ArrayList<>();
    List<CheckBean> select=new ArrayList<>();
    /**
     * Users built by setNewData; null until the first user list arrives, and empty when that list
     * is empty.
     */
    private List<CheckBean>dataArray;
    private String allName;
    private String allIds;
    private String deptId;
    /**
     * Last user response, kept so initDeptName can rebuild dataArray once the departments arrive.
     */
    private ResListModel<List<HashMap<String, Object>>> userData;
    /**
     * Limits the department re-request in initDeptName to a single retry.
     */
    private boolean deptRetried;
    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_collect_zr_next_step;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        completeParams = (HashMap<String, String>)getIntent().getSerializableExtra("completeParams");
        type=getIntent().getIntExtra("type",0);
        deptId=getIntent().getStringExtra("deptId");
        // Both requests run at once. If the user list arrives first, initDeptName resolves its
        // department names again once the department list is stored.
        getmPresenter().getDept();
        HashMap<String,String> params=new HashMap<>();
        // Asks for a single page of up to 1000 users.
        params.put("pageSize","1000");
        params.put("userFilter","2");
        params.put("pageNumber","1");
        getmPresenter().getListUserInfo(params);
    }

    /**
     * Shows a wheel picker with the two results and writes the confirmed choice into tv.
     */
    private void showNextResultDialog(TextView tv) {
        oDatas.clear();
        oDatas.add("同意");
        oDatas.add("不同意");

        if (oDatas.size()>0){
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);

            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            // Neither the back key nor an outside touch closes the dialog; only the two buttons
            // do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = inflate.findViewById(R.id.wheelview);
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
            // The wheel starts on index 0 and oText is seeded with that item, so confirming
            // without scrolling writes 同意.
            oText = oDatas.get(0);
            Button sure = inflate.findViewById(R.id.btn);
            Button cancle = inflate.findViewById(R.id.cancel);
            TextView title=inflate.findViewById(R.id.title);
            title.setText("下一步");
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    oText = item;
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv.setText(oText);
                    dialog.dismiss();
                }
            });


            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate, new
                    LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        }else {
            showAlert("网络连接失败");
        }

    }
    /**
     * Shows dataArray as a three-column multi-select grid; confirming stores the picks in select
     * and writes their names into tv. dataArray must already have been set by setNewData.
     */
    private void showChaoSongDialog(TextView tv) {
        final MultiSelectTextAdapter adapter=new MultiSelectTextAdapter(context,dataArray);
        if (dataArray.size()>0){
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_chaosong_list, null);
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            RecyclerView recyclerView=inflate.findViewById(R.id.recyler_view);
            GridLayoutManager gridLayoutManager=new GridLayoutManager(context,3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            Button sure = inflate.findViewById(R.id.btn);
            Button cancle = inflate.findViewById(R.id.cancel);
            TextView title=inflate.findViewById(R.id.title);
            title.setText("下一步");

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select = adapter.getSelectedData();
                    // An empty selection leaves the dialog open and shows a toast.
                    if (select.size()==0){
                        Toast.makeText(context,"请选择相关人员",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    allName="";
                    allIds="";
                    // Each name and id is followed by a comma, so picks A (id 7) and B (id 9) give
                    // allName "A," then "A,B," and allIds "7,9,".
                    for (int i=0;i<select.size();i++){
                        String name=select.get(i).getName();
                        String ids=select.get(i).getId();
                        allName+=name+",";
                        allIds+=ids+",";
                    }
                    tv.setText(allName);
                    dialog.dismiss();
                }
            });


            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate, new
                    LinearLayout.LayoutParams(getDeviceWidth(context), getDeviceHeigh(context)));
            dialog.show();
        }else {
            showAlert("网络连接失败");
        }

    }
    private void initView() {
        txt_oa_title=findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("收文流程");
        ll_title_back=findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        ll_next_step=findViewById(R.id.ll_next_step);
        ll_next_step.setOnClickListener(this);
        ll_collect_result=findViewById(R.id.ll_collect_result);
        text_result=findViewById(R.id.text_result);
        ll_collect_result.setOnClickListener(this);
        edit_comment=findViewById(R.id.edit_comment);
        text_next=findViewById(R.id.text_next);
        text_csg=findViewById(R.id.text_csg);
        ll_collect_blr=findViewById(R.id.ll_collect_blr);
        ll_collect_blr.setOnClickListener(this);
        ll_oa_ty=findViewById(R.id.ll_oa_ty);
        ll_oa_ty.setOnClickListener(this);
        ll_oa_bh=findViewById(R.id.ll_oa_bh);
        ll_oa_bh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.ll_next_step:
              // Only a toast here; this screen offers a single next step, so there is nothing to
              // choose.
              Toast.makeText(context,"选项只有一个",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_collect_result:
                showNextResultDialog(text_result);
                break;
            case R.id.ll_oa_ty:
                // Nothing is sent while the result text still reads 请选择.
                if (text_result.getText().toString().equals("请选择")){
                    Toast.makeText(context,"请选择会签结果",Toast.LENGTH_SHORT).show();
                    return;
                }
                String userId;
                // nextUserIds lists every user in dataArray, each followed by a comma; it stays
                // empty when no users have loaded.
                allIds="";
                if (dataArray!=null){
                    for (int i=0;i<dataArray.size();i++){
                        userId=dataArray.get(i).getId();
                        allIds+=userId+",";
                    }

                }
                // result is "1" for 同意 and "3" for any other text.
                completeParams.put("result",text_result.getText().toString().equals("同意")?"1":"3");

                completeParams.put("nextUserIds",allIds);
                // Signature appended to the stored comment: four spaces, the user's nickname, four
                // spaces, the formatted current time, then CRLF.
                String yijian="    "+getUpUserInfo().getNickname()+"    "+ Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()),"")+"\r\n";
                completeParams.put("nextStep","true");
                // With type 1 an empty comment becomes 同意, otherwise an empty one becomes 驳回;
                // typed text is used in both cases.
                String comment="同意";
                if (type==1) {//办结
                    if (!Tools.isEmpty(edit_comment.getText().toString())) {
                        comment = edit_comment.getText().toString();
                    }
                }else {//驳回
                    if (Tools.isEmpty(edit_comment.getText().toString())) {
                        comment = "驳回";

                    } else {
                        comment = edit_comment.getText().toString();
                    }
                }
                // leaderComm carries the signature and comment only the bare text, e.g. 同意 gives
                // leaderComm "同意    <nickname>    <time>\r\n".
                completeParams.put("leaderComm",comment+yijian);
                completeParams.put("comment",comment);
                // leaderResult is "1" for type 1 and "2" for any other type, including the default
                // 0.
                completeParams.put("leaderResult",type==1?"1":"2");
                completeParams.put("leaderSubjectTime",Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()),""));
                if (type==1) {
                    getmPresenter().completeTask(completeParams);
                }else {
                    getmPresenter().rejectProcess(completeParams);
                }
                break;
            case R.id.ll_oa_bh:
                finish();
                break;
        }
    }

    @Override
    public OaNextCollectZrStepPresent getmPresenter() {
        return new OaNextCollectZrStepPresent(this);
    }



    public void showEmptyView() {

    }

    /**
     * Shows msg, then after 2000 ms finishes this screen and calls finishAllActivity. The
     * no-argument Handler needs a Looper on the calling thread.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OaNextCollectZrStepActivity.this.finish();
                ActivityManagerUtil.getInstance().finishAllActivity();
            }
        }, 2000);
    }

    /**
     * Rebuilds dataArray from scratch, so repeat calls don't duplicate entries; department names
     * depend on what deptNameData holds at call time. A null or empty list leaves dataArray empty.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        userData=data;
        dataArray=new ArrayList<>();
        List<HashMap<String, Object>> list = data.getData();
        if (list==null||list.size()<1){
            return;
        }
        CheckBean checkBean;
        for (int i=0;i<list.size();i++){
            checkBean=new CheckBean();
            // Numeric ids are formatted with no decimals, so 12.0 becomes "12"; a non-numeric
            // value makes DecimalFormat throw.
            checkBean.setId(new DecimalFormat("0").format(list.get(i).get("id")));
            checkBean.setUserName("");
            // The name falls back to userName when name is missing, and the phone falls back to
            // empty text.
            checkBean.setName(list.get(i).get("name")==null?list.get(i).get("userName").toString():list.get(i).get("name").toString());
            checkBean.setPhone(list.get(i).get("mobile")==null?"":list.get(i).get("mobile").toString());
            // A nonzero departmentId is looked up directly. When it formats to "0", the department
            // comes from departMentIds, if present.
            if ((list.get(i).get("departmentId")==null||new DecimalFormat("0").format(list.get(i).get("departmentId")).equals("0"))&&(list.get(i).get("departMentIds")!=null)){
                // Several ids, e.g. "3,5", are each looked up and joined with trailing commas into
                // "name3,name5,"; an unknown id yields 未知.
                if (list.get(i).get("departMentIds").toString().contains(",")){
                    String number="";
                    for (int j=0;j<list.get(i).get("departMentIds").toString().split(",").length;j++){
                        number+=getDeptName(list.get(i).get("departMentIds").toString().split(",")[j])+",";
                    }
                    checkBean.setDepartment(number);
                }else {
                    checkBean.setDepartment(getDeptName(list.get(i).get("departMentIds").equals("0") ? "未知" :list.get(i).get("departMentIds").toString()));
                }
            }else if (list.get(i).get("departmentId")!=null){
                checkBean.setDepartment(getDeptName(new DecimalFormat("0").format(list.get(i).get("departmentId"))));
            }
            dataArray.add(checkBean);
        }
    }
    /**
     * Scans deptNameData in order for an entry whose value equals deptId and returns its label, or
     * 未知 when nothing matches or the table is empty.
     */
    private String getDeptName(String deptId) {

        String dept = "未知";
        if (deptNameData!=null && deptNameData.size() > 0) {

            for (int i = 0; i < deptNameData.size(); i++) {
                if (deptNameData.get(i).get("value").toString().equals(deptId)) {
                    dept = deptNameData.get(i).get("label").toString();
                    break;

                }
            }
        }else{
            String data= AppSetting.Initial(context).getStringPreferences("v_sys_department");
            Tools.notEmpty(data);
        }
        return dept;
    }
    public void initDeptName(List<HashMap<String, Object>> datas) {
        // A non-empty list replaces the lookup table and initView rebinds the views. An empty or
        // null list asks for the departments again, once.
        if (datas != null && datas.size() > 0) {
            if (deptNameData != null) {
                // After this, deptNameData is the caller's list itself, not a copy.
                deptNameData.clear();
            }
            deptNameData = datas;
            initView();
            // setNewData replaces dataArray, so running it again only refreshes the department
            // names.
            if (userData != null) {
                setNewData(userData);
            }
        } else {
            if (deptNameData != null) {
                deptNameData.clear();
            }
            if (!deptRetried) {
                deptRetried = true;
                getmPresenter().getDept();
            }
        }
    }

}
