/*
 * Listens for push-service callbacks and turns a workflow push into an opened screen. Code 2099
 * only logs the registration ID. Every other code first parses the "pushBody" JSON from the
 * result's data bundle and builds an Intent with the process IDs and a launch type taken from
 * procStatus. Only code 3099 then picks a target activity from procInsType and starts it.
 * showNotificationAlert answers true for every message without reading the bundle.
 */
package com.elritia.cloud.beijing.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.zendarel.tsg.mpush.MessageReceiver;
import cn.zendarel.tsg.mpush.bean.PushCmdResult;

import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.ui.activity.WelComeActivity;
import com.elritia.cloud.beijing.ui.activity.oa.AnnualReportActivity;
import com.elritia.cloud.beijing.ui.activity.oa.AskForUpLeaveActivity;
import com.elritia.cloud.beijing.ui.activity.oa.BigActivityActivity;
import com.elritia.cloud.beijing.ui.activity.oa.CollectionUpNewActivity;
import com.elritia.cloud.beijing.ui.activity.oa.ConstructionApprovalActivity;
import com.elritia.cloud.beijing.ui.activity.oa.ContractUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.DraftingUpNewActivity;
import com.elritia.cloud.beijing.ui.activity.oa.GoOutBeijingActivity;
import com.elritia.cloud.beijing.ui.activity.oa.GoOutJingWaiActivity;
import com.elritia.cloud.beijing.ui.activity.oa.GoOutUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.InfoPublicUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.LargeEventsActivity;
import com.elritia.cloud.beijing.ui.activity.oa.NoticeUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OverTimeUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.PurchaseUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.RepairActivity;
import com.elritia.cloud.beijing.ui.activity.oa.ReportVenueActivity;
import com.elritia.cloud.beijing.ui.activity.oa.RestUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SealUsageUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SubjectUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.UseCarUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.UseUpHouseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MiGuPush extends MessageReceiver {

    /**
     * Called by MessageReceiver with each command result. The command code chooses the branch:
     * 2099 returns early, 3099 launches a page, and any other code parses the body but does
     * nothing with it.
     */
    @Override
    public void emitCommandResult(Context context, PushCmdResult result) {
        // Both arguments are dereferenced below, so a missing one ends the call with nothing
        // logged or launched.
        if (context == null || result == null) {
            return;
        }
        // Compared as a plain int against the two known codes, 2099 and 3099. Unknown codes fall
        // through to the switch default.
        int op = result.getCommand();

        // The 2099 registration result is logged before any parsing, as it need not carry a
        // "pushBody".
        if (op == 2099) {
            Log.e("PUSH", "注册成功  ID = " + result.getRegistId());
            return;
        }

        Bundle bundle = result.getData();
        // The JSON is parsed before the remaining command codes are checked.
        String appClick = result.getData().getString("pushBody");
        try {


            // Every key read below is required: JSONObject.getString throws JSONException when a
            // key is missing, which jumps to the catch and skips the whole switch.
            JSONObject object = new JSONObject(appClick);
            String procDefId = object.getString("id");
            String procInsType = object.getString("procInsType");
            String traceId = object.getString("executionId");
            String deploymentId = object.getString("recordId");
            String procStatus = object.getString("procStatus");


            // Starting an activity from a receiver's context, which is not an activity, needs
            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP reuses an existing instance of the target and
            // closes the activities above it instead of stacking a copy.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //流程定义id
            intent.putExtra("procDefId", object.getString("id"));
            // The extra names differ from the JSON keys: "id" becomes procDefId, "recordId"
            // becomes deploymentId and, below, "executionId" becomes traceId.
            intent.putExtra("deploymentId", object.getString("recordId"));

            // 待办
            if (procStatus.equals("1")) {
                intent.putExtra("launchType", "LAUNCHTYPE_DAIBAN");
            } else if (procStatus.equals("2")) {
                intent.putExtra("launchType", "LAUNCHTYPE_ALL");
            } else if (procStatus.equals("3")) {
                intent.putExtra("launchType", "LAUNCHTYPE_ALL");
            } else if (procStatus.equals("5")) {
                intent.putExtra("launchType", "LAUNCHTYPE_ALL");
            }

            // actId is set to an empty string on every push, not read from the body.
            intent.putExtra("traceId", object.getString("executionId"));
            intent.putExtra("actId", "");

            // The intent above is built for every non-2099 code, but it is started only in case
            // 3099.
            switch (op) {
                // 推送消息：按流程类型打开对应页面
                case 3099:
                    // Matches procInsType as a string. The numbers have gaps (4, 8 to 10, 17 to
                    // 19). For example, "21" opens GoOutJingWaiActivity, while "4" reaches the
                    // default.
                    switch (procInsType) {
                        //起草
                        case "1":
                            // Each target class is bound to the application context, but the
                            // launch uses the context passed to this callback.
                            intent.setClass(MyApplication.getContext(), DraftingUpNewActivity.class);
                            break;
                        //采集
                        case "2":
                            intent.setClass(MyApplication.getContext(), CollectionUpNewActivity.class);
                            break;
                        //请假
                        case "3":
                            intent.setClass(MyApplication.getContext(), AskForUpLeaveActivity.class);
                            break;
                        //外出
                        case "5":
                            intent.setClass(MyApplication.getContext(), GoOutUpActivity.class);
                            break;
                        //用车
                        case "6":
                            intent.setClass(MyApplication.getContext(), UseCarUpActivity.class);
                            break;
                        //加班
                        case "7":
                            intent.setClass(MyApplication.getContext(), OverTimeUpActivity.class);
                            break;
                        //采购
                        case "11":
                            intent.setClass(MyApplication.getContext(), PurchaseUpActivity.class);
                            break;
                        //合同
                        case "12":
                            intent.setClass(MyApplication.getContext(), ContractUpActivity.class);
                            break;
                        //公告
                        case "13":
                            intent.setClass(MyApplication.getContext(), NoticeUpActivity.class);
                            break;
                        //发文
                        case "14":
                            intent.setClass(MyApplication.getContext(), SubjectUpActivity.class);
                            break;
                        //用印
                        case "15":
                            intent.setClass(MyApplication.getContext(), SealUsageUpActivity.class);
                            break;
                        //调休
                        case "16":
                            intent.setClass(MyApplication.getContext(), RestUpActivity.class);
                            break;
                        //借房
                        case "20":
                            intent.setClass(MyApplication.getContext(), UseUpHouseActivity.class);
                            break;
                        //京外出
                        case "21":
                            intent.setClass(MyApplication.getContext(), GoOutJingWaiActivity.class);
                            break;
                        //京内出
                        case "22":
                            intent.setClass(MyApplication.getContext(), GoOutBeijingActivity.class);
                            break;
                        //年报材料
                        case "23":
                            intent.setClass(MyApplication.getContext(), AnnualReportActivity.class);
                            break;
                        //大型活动准备通知
                        case "24":
                            intent.setClass(MyApplication.getContext(), LargeEventsActivity.class);
                            break;
                        //场馆申报
                        case "25":
                            intent.setClass(MyApplication.getContext(), ReportVenueActivity.class);
                            break;
                        //大活动申报
                        case "26":
                            intent.setClass(MyApplication.getContext(), BigActivityActivity.class);
                            break;
                        //建设项目审批
                        case "27":
                            intent.setClass(MyApplication.getContext(), ConstructionApprovalActivity.class);
                            break;
                        //修缮
                        case "28":
                            intent.setClass(MyApplication.getContext(), RepairActivity.class);
                            break;
                        //信息公开
                        case "29":
                            intent.setClass(MyApplication.getContext(), InfoPublicUpActivity.class);
                            break;

                        // An unlisted procInsType still starts an activity, WelComeActivity, so a
                        // tapped push always opens some screen.
                        default:
                            intent.setClass(MyApplication.getContext(), WelComeActivity.class);
                            break;
                    }

                    context.startActivity(intent);

                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // A missing key or a malformed body lands here. The trace is printed and no activity
            // is started for that push.
            e.printStackTrace();
        }

    }

    /**
     * Returns true without looking at the bundle, so every message gets the same answer.
     */
    @Override
    protected boolean showNotificationAlert(Context context, Bundle bundle) {
        /* 返回值决定是否在通知栏中展示消息 */
        return true;
    }
}
