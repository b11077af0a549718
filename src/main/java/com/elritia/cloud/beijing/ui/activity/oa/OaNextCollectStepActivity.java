/*
 * Drives the last step of a receive-document workflow. The user chooses whether to copy others
 * (是/否), may pick copy recipients from a department's user list, writes a comment, and then
 * approves or rejects. initData reads the task parameters, a result type and a department id from
 * the intent and sends two presenter requests. The answers come back through setNewData (users)
 * and initDeptName (departments), in either order, and both feed dataArray, which the recipient
 * dialog shows. The dialogs write their choices into text_next, text_csg and allIds, and the
 * approve/reject click copies these plus a signed comment into completeParams before passing it to
 * completeTask or rejectProcess.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.elritia.cloud.beijing.present.oa.OaNextCollectStepPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.ActivityManagerUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every clickable row bound in initView, so all button handling
 * goes through the one onClick switch.
 */
public class OaNextCollectStepActivity extends BaseActivity<OaNextCollectStepPresent> implements
        View.OnClickListener  {
    private TextView txt_oa_title ;
    private LinearLayout ll_title_back ;
    private LinearLayout ll_next_step ;
    private EditText edit_comment ;
    private TextView text_next ;
    private TextView text_csg ;
    private LinearLayout ll_collect_csg ;
    private LinearLayout ll_oa_ty ;
    private LinearLayout ll_oa_bh ;

    /**
     * Options for the wheel dialog, refilled with 是 and 否 each time the dialog opens.
     */
    private ArrayList<String> oDatas = new ArrayList<String>();
    /**
     * Wheel value that the confirm button applies; it is set to the first option on open and
     * updated on every scroll selection.
     */
    private String oText = "";

    /**
     * Copy-recipient candidates built by setNewData; stays null until the first user list arrives,
     * and the recipient dialog will not open while it is null or empty.
     */
    private List<CheckBean> dataArray;
    /**
     * Task parameters from the intent; the approve/reject click adds the copy and comment fields
     * to this same map and passes it to the presenter.
     */
    private HashMap<String,String> completeParams;
    /**
     * 1 means approve (completeTask, result "1", default comment 同意); any other value, including
     * the default 0 when the extra is missing, means reject.
     */
    private int type ;
    private String deptId ;

    /**
     * Departments as maps with a value entry (id string) and a label entry (name), searched by
     * getDeptName.
     */
    private List<HashMap<String, Object>> deptNameData = new ArrayList<>();
    /**
     * Last user list response, kept so initDeptName can rebuild dataArray once department names
     * arrive.
     */
    private ResListModel<List<HashMap<String, Object>>> userRes;
    /**
     * Limits the empty-department retry to one extra request.
     */
    private boolean deptRetried;


    /**
     * Last confirmed selection from the recipient dialog.
     */
    List<com.elritia.cloud.beijing.model.CheckBean> select = new ArrayList<CheckBean>();
    /**
     * Comma-joined names of the confirmed recipients, each followed by a comma.
     */
    private String allName ;
    /**
     * Comma-joined recipient ids with a trailing comma; null until the recipient dialog is
     * confirmed, and reset to empty when 否 is chosen.
     */
    private String allIds ;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        completeParams  = (HashMap<String, String>) getIntent().getSerializableExtra("completeParams");
        type = getIntent().getIntExtra("type",0);
        deptId = getIntent().getStringExtra("deptId");
        // Department names are looked up against whatever deptNameData holds when the user list
        // arrives. If that list is still empty, getDeptName yields "未知" until the department
        // list arrives and the names are recomputed.
        getmPresenter().getDept();
        // Requests the users of the intent's department as a single page of up to 1000 entries.
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", deptId);
        params.put("pageSize", "1000");
        params.put("userFilter", "1");
        params.put("pageNumber", "1");
        getmPresenter().getListUserInfo(params);
    }



    /**
     * Opens a full-screen wheel dialog offering 是/否 that cannot be dismissed by back or an outside
     * touch. Confirming writes the choice into tvView and, for 是, shows the copy-recipient row; 否
     * hides that row and clears the recipient text and allIds so no copy ids are submitted. Cancel
     * changes nothing.
     */
    private void showNextStepDialog(final TextView tvView){

        oDatas.clear();
        oDatas.add("是");
        oDatas.add("否");

        if (oDatas.size() > 0) {

            View view = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);// 得到加载view

            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            WheelView wheelView = view.findViewById(R.id.wheelview);
            final Button btn = view.findViewById(R.id.btn);
            final Button cancel = view.findViewById(R.id.cancel);
            TextView title = view.findViewById(R.id.title);

            oText = "";

            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            // Starting at index 0 and seeding oText with that item keeps oText correct when the
            // user confirms without scrolling.
            wheelView.setSeletion(0);
            oText = oDatas.get(0);

            title.setText("下一步");

            wheelView
                    .setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            oText = item;
                        }
                    });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    tvView.setText(oText);

                    if (oText.equals("是")) {
                        ll_collect_csg.setVisibility(View.VISIBLE);
                    } else {
                        ll_collect_csg.setVisibility(View.GONE);
                        text_csg.setText("");
                        allIds = "";
                    }
                    loadingDialog.dismiss();

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });

            // Sizes the dialog content to the device's full width and height.
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();

        } else {
            showAlert("网络连接失败");
        }
    }

    /**
     * Shows dataArray as a three-column multi-select grid. Confirm needs at least one pick, then
     * writes the comma-joined names into tvView and the ids into allIds; e.g. users A (id 5) and B
     * (id 7) give allName "A,B," and allIds "5,7,".
     */
    private void showChaoSongDialog(final TextView tvView){
        final MultiSelectTextAdapter multiSelectTextAdapter = new MultiSelectTextAdapter(context,dataArray);

        // With no candidates loaded, either because the user request has not been answered yet or
        // because it returned no users, an alert appears instead of the dialog.
        if (dataArray != null
                && dataArray.size() > 0) {

            View view = LayoutInflater.from(context).inflate(R.layout.activity_chaosong_list, null);// 得到加载view

            final Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            RecyclerView recyclerView = view.findViewById(R.id.recyler_view);
            final Button btn = view.findViewById(R.id.btn);
            final Button cancel = view.findViewById(R.id.cancel);
            TextView title = view.findViewById(R.id.title);

            recyclerView.setLayoutManager(new GridLayoutManager(context,3));
            recyclerView.setAdapter(multiSelectTextAdapter);

            title.setText("下一步");



            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select = multiSelectTextAdapter.getSelectedData();
                    if (select.size() == 0) {
                        Toast.makeText(context, "请选择相关人员", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both strings restart empty on each confirm, so a new selection replaces
                        // the previous recipients instead of extending them.
                        allName = "";
                        allIds = "";

                        for (int i=0;i<select.size();i++) {
                            String tname = select.get(i).getName();
                            String tid = select.get(i).getId();
                            allName += tname + ",";
                            allIds += tid + ",";
                        }
                        tvView.setText(allName);

                        loadingDialog.dismiss();
                    }
                }
            });



            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });

            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                    getDeviceWidth(context), getDeviceHeigh(context)));
            loadingDialog.show();

        } else {
            showAlert("网络连接失败");
        }
    }



    /**
     * Binds views and registers this activity as their listener. initDeptName calls it again,
     * which re-fetches the same views and re-applies the title and listeners.
     */
    private void initView() {
        txt_oa_title = findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("收文流程");
        ll_title_back = findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        ll_next_step = findViewById(R.id.ll_next_step);
        ll_next_step.setOnClickListener(this);
        edit_comment = findViewById(R.id.edit_comment);

        text_next = findViewById(R.id.text_next);
        text_csg = findViewById(R.id.text_csg);
        ll_collect_csg = findViewById(R.id.ll_collect_csg);
        ll_collect_csg.setOnClickListener(this);

        ll_oa_ty = findViewById(R.id.ll_oa_ty);
        ll_oa_ty.setOnClickListener(this);

        ll_oa_bh = findViewById(R.id.ll_oa_bh);
        ll_oa_bh.setOnClickListener(this);


   }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_oa_bh:
               finish();
               break;
           case R.id.ll_oa_ty:

               //完成收文任务
               if (text_next.getText().toString().equals("请选择")) {
                   Toast.makeText(context, "请选择是否抄送", Toast.LENGTH_SHORT).show();
                   return;
               } else if (text_next.getText().toString().equals("是") && TextUtils.isEmpty(allIds)) {
                   Toast.makeText(context, "请选择抄送人", Toast.LENGTH_SHORT).show();
                   return;
               } else {
                   //流程抄送者" (id的字符串)
                   if (!TextUtils.isEmpty(allIds)) {
                       completeParams.put("copysUserIds", allIds);
                       completeParams.put("copyDeptStaff", "true");
                   }
               }
               // The signature is the nickname padded by four spaces on each side, then the
               // current time from Tools.timeStamp2Date, then CRLF; nickname X gives "    X    " +
               // time + "\r\n".
               String nameStr = "    " + getUpUserInfo().getNickname() + "    ";

               //日期
               String timeStr = Tools.timeStamp2Date(
                       String.valueOf(System.currentTimeMillis()),
                       "");
               String signature = nameStr + timeStr + "\r\n";


               if (text_next.getText().toString().equals("请选择")) {
                   Toast.makeText(context, "请选择是否抄送", Toast.LENGTH_SHORT).show();
                   return;
               } else if (text_next.getText().toString().equals("是")) {
                   // A blank comment falls back to 同意 for approval or 驳回 for rejection. dept2Comm
                   // appends the signature to that comment, while comment keeps it unsigned.
                   String signatureComment ;
                   if (type == 1) {
                       if (Tools.isEmpty(edit_comment.getText().toString())) {
                            signatureComment = "同意";
                       } else {
                            signatureComment = edit_comment.getText().toString();
                       }
                   } else {
                       if (Tools.isEmpty(edit_comment.getText().toString())) {
                            signatureComment = "驳回";
                       } else {
                            signatureComment = edit_comment.getText().toString();
                       }
                   }

                   //生成的电子签名
                   completeParams.put("dept2Comm", signatureComment + signature);
                   //办理人意见
                   completeParams.put("comment", signatureComment);
                   //处理结果
                   completeParams.put("dept2Result", type == 1 ? "1" : "2");
                   //收文处理日期
                   completeParams.put("dept2SubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()),""));
               } else {
                   // Fills the same fields as the 是 branch; the 是/否 choice only decided whether
                   // copy ids were added above.
                   String signatureComment ;
                   if (type == 1) {
                       if (Tools.isEmpty(edit_comment.getText().toString())) {
                           signatureComment = "同意";
                       } else {
                           signatureComment = edit_comment.getText().toString();
                       }
                   } else {
                       if (Tools.isEmpty(edit_comment.getText().toString())) {
                           signatureComment = "驳回";
                       } else {
                           signatureComment = edit_comment.getText().toString();
                       }
                   }

                   //生成的电子签名
                   completeParams.put("dept2Comm", signatureComment + signature);
                   //办理人意见
                   completeParams.put("comment", signatureComment);
                   //处理结果
                   completeParams.put("dept2Result", type == 1 ? "1" : "2");
                   //收文处理日期
                   completeParams.put("dept2SubjectTime", Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()),""));
               }

               // type picks the request: 1 completes the task and anything else rejects the
               // process, both with the same filled map.
               if (type == 1) {
                   //完成收文任务
                   getmPresenter().completeTask(completeParams);
               } else {
                   getmPresenter().rejectProcess(completeParams);
               }
                break;
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.ll_next_step:
               showNextStepDialog(text_next);
                break;
            case R.id.ll_collect_csg:
                // The recipient dialog opens only after a 是/否 choice has been made.
                if (text_next.getText().toString().equals("请选择")) {
                    Toast.makeText(context, "请选择是否抄送", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showChaoSongDialog(text_csg);
                }
               break;
            default:
                break;
        }

    }

    /**
     * Builds a new presenter on every call instead of returning a stored one, so each request goes
     * through its own instance.
     */
    @Override
    public OaNextCollectStepPresent getmPresenter() {
        return new OaNextCollectStepPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_collect_next_step;
    }

    //完成收文任务
    public void doFinishSuccess(String message) {
        showAlert(message);
        // After a 2000 ms delay, closes this screen and then every activity tracked by
        // ActivityManagerUtil.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                OaNextCollectStepActivity.this.finish();
                ActivityManagerUtil.getInstance().finishAllActivity();
            }
        }, 2000);
    }


    /**
     * Left empty, so an empty result changes nothing on this screen.
     */
    public void showEmptyView() {
    }

    /**
     * Rebuilds dataArray from scratch on each call and keeps res in userRes. A null data list
     * leaves dataArray empty but non-null.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> res) {
        dataArray = new ArrayList<>();
        userRes = res;

        List<HashMap<String, Object>> array = res.getData();
        if (array == null) {
            return;
        }
        if (array.size() >= 1) {

            for (int i = 0; i < array.size(); i++) {
                CheckBean data = new CheckBean();

                // DecimalFormat("0") prints numeric ids without a fraction, so 12.0 becomes "12".
                data.setId(new DecimalFormat("0").format(array.get(i).get("id")));
                data.setUserName("");
                // The display name prefers name and falls back to userName.
                data.setName(array.get(i).get("name") == null ?
                        array.get(i).get("userName").toString() : array.get(i).get("name").toString());
                data.setPhone(array.get(i).get("mobile") == null ? "" : array.get(i).get("mobile").toString());

                //获取用户部门信息
                if ((array.get(i).get("departmentId") == null || new DecimalFormat("0").format(array.get(i).get("departmentId")).equals("0")) && array.get(i).get("departMentIds") != null) {
                    String deptName = "";
                    if (array.get(i).get("departMentIds").toString().contains(",")) {
                        for (int j = 0; j < array.get(i).get("departMentIds").toString().split(",").length; j++) {
                            deptName += getDeptName(array.get(i).get("departMentIds").toString().split(",")[j]) + ",";
                        }
                        data.setDepartment(deptName);
                    } else {
                        // A single entry equal to "0" is looked up as 未知, which only matches a
                        // department whose value is 未知 and otherwise returns the default 未知.
                        data.setDepartment(getDeptName(array.get(i).get("departMentIds").equals("0") ? "未知" : array.get(i).get("departMentIds").toString()));
                    }
                } else if (array.get(i).get("departmentId") != null) {
                    // Reached when departmentId is set and nonzero, or is "0" with no
                    // departMentIds; if both are absent, no department is set.
                    data.setDepartment(getDeptName(new DecimalFormat("0").format(array.get(i).get("departmentId"))));
                }

                dataArray.add(data);
            }

        }
    }

    /**
     * Linear search of deptNameData for an entry whose value string equals departId, returning its
     * label; with no match or no department list the result is 未知.
     */
    private String getDeptName(String departId) {
        String unionDepartName = "未知";
        if (deptNameData != null
                && deptNameData.size() > 0) {
            for (int j = 0; j < deptNameData.size(); j++) {
                if (deptNameData.get(j).get("value").toString().equals(departId)) {
                    unionDepartName = deptNameData.get(j).get("label").toString();
                    return unionDepartName;
                }
            }
        } else {
            String departmentStr = AppSetting.Initial(context)
                    .getStringPreferences("v_sys_department");
            Tools.notEmpty(departmentStr);
        }
        return unionDepartName;
    }

    /**
     * A non-empty department list replaces deptNameData and, if users have already arrived,
     * rebuilds dataArray so names that resolved to 未知 earlier now get real labels.
     */
    public void initDeptName(List<HashMap<String, Object>> departData) {
        if (departData != null
                && departData.size() > 0) {
            if (deptNameData != null) {
                deptNameData.clear();
            }
            // Clearing first empties the previous list object; deptNameData then points at
            // departData itself.
            deptNameData = departData;
            if (userRes != null) {
                setNewData(userRes);
            }

            initView();
        } else {
            if (deptNameData != null) {
                deptNameData.clear();
            }
            // A null or empty department response triggers one more getDept request.
            if (!deptRetried) {
                // The flag is set before the request, so a second empty answer does not trigger
                // another request.
                deptRetried = true;
                getmPresenter().getDept();
            }
        }
    }


}
