/*
 * Records an approval step for an outgoing document. The user picks one of two next approvers in a
 * wheel dialog, may type a comment, then taps ll_oa_ty. onClick then fills the completeParams map
 * received through the intent with manageLeader fields, an inputCondition flag and the comment.
 * The map goes to the presenter's completeTask when type is 1 and to rejectProcess otherwise.
 * doFinishSuccess shows the message and closes the screens after a delay.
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

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.oa.OaNextStepPresent;
import com.elritia.cloud.beijing.utils.ActivityManagerUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class OaNextStepActivity extends BaseActivity<OaNextStepPresent> implements View.OnClickListener {

    private LinearLayout ll_title_back,ll_next_step,ll_oa_ty,ll_oa_bh;
    /**
     * Supplied by the caller; onClick adds fields to this same map and sends it, so it must be
     * present in the intent.
     */
    private HashMap<String,String> completeParams;
    private EditText edit_comment;
    private TextView txt_oa_title,text_next;
    private ArrayList<String> oDatas=new ArrayList<>();
    private String oText="";
    /**
     * 1 completes the task and other values reject it; it is 0 when the intent has no type.
     */
    private  int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_next_step;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        completeParams = (HashMap<String, String>)getIntent().getSerializableExtra("completeParams");
        type=getIntent().getIntExtra("type",0);
    }

    /**
     * Offers the two approver choices in a wheel and writes the confirmed one into tv; confirming
     * without scrolling writes the first, 主要领导审批.
     */
    private void showNextStepDialog(TextView tv) {
        oDatas.clear();
        oDatas.add("主要领导审批");
        oDatas.add("办公室领导审批");

        if (oDatas.size()>0){
            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_wheel, null);

            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            // Only the confirm and cancel buttons close this dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            WheelView wheelView = inflate.findViewById(R.id.wheelview);
            oText = "";
            wheelView.setOffset(2);
            wheelView.setItems(oDatas);
            wheelView.setSeletion(0);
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
    private void initView() {
        txt_oa_title=findViewById(R.id.txt_oa_title);
        txt_oa_title.setText("发文流程");
        ll_title_back=findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        ll_next_step=findViewById(R.id.ll_next_step);
        ll_next_step.setOnClickListener(this);
        edit_comment=findViewById(R.id.edit_comment);
        text_next=findViewById(R.id.text_next);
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
                showNextStepDialog(text_next);
                break;
            case R.id.ll_oa_ty:
                // manageLeaderResult and the time go into completeParams before the 请选择 check, so
                // an early return still leaves them in the map.
                String yijian="    "+getUpUserInfo().getNickname()+"    "+ Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()),"")+"\r\n";
                // "1" for type 1 and "2" for any other type, including the default 0.
                completeParams.put("manageLeaderResult",type==1?"1":"2");
                completeParams.put("manageLeaderSubjectTime",Tools.timeStamp2Date(String.valueOf(System.currentTimeMillis()),""));
                if (text_next.getText().toString().equals("请选择")){
                    Toast.makeText(context,"请选择下一步",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts as 驳回, so a reject with no typed text keeps it.
                String comment="驳回";
                completeParams.put("nextStep",("true"));
                // inputCondition is "no" for 主要领导审批 and "yes" for any other text; with type 1 an
                // empty comment gets the default text of that branch.
                if (text_next.getText().toString().equals("主要领导审批")) {
                    completeParams.put("inputCondition","no");
                    if (type==1) {//办结
                        if (Tools.isEmpty(edit_comment.getText().toString())) {
                            comment = "交由主要领导配合审阅";

                        } else {
                            comment = edit_comment.getText().toString();
                        }
                    }else {//驳回
                        if (!Tools.isEmpty(edit_comment.getText().toString())) {
                            comment = edit_comment.getText().toString();
                        }
                    }
                    // manageLeaderComm holds the comment plus the signature (spaces, nickname,
                    // time, CRLF), while comment holds the bare text.
                    completeParams.put("manageLeaderComm",comment+yijian);
                    completeParams.put("comment",comment);
                }else {
                    completeParams.put("inputCondition","yes");
                    if (type==1) {//办结
                        if (Tools.isEmpty(edit_comment.getText().toString())) {
                            comment = "请办公室领导配合办结";

                        } else {
                            comment = edit_comment.getText().toString();
                        }
                    }else {//驳回
                        if (!Tools.isEmpty(edit_comment.getText().toString())) {
                            comment = edit_comment.getText().toString();
                        }
                    }
                    completeParams.put("manageLeaderComm",comment+yijian);
                    completeParams.put("comment",comment);
                }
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
    public OaNextStepPresent getmPresenter() {
        return new OaNextStepPresent(this);
    }

    /**
     * Alerts msg, then after 2000 ms finishes this screen and calls finishAllActivity; must be
     * called on a thread with a Looper.
     */
    public void doFinishSuccess(String msg) {
        showAlert(msg);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OaNextStepActivity.this.finish();
                ActivityManagerUtil.getInstance().finishAllActivity();
            }
        }, 2000);
    }

}
