/*
 * Drives the overseas-travel application screen by turning each user action into one server
 * request and routing the reply to a callback on the bound GoAbroadActivity. Every public method
 * follows the same path: it gets an Observable from Api.getService(), passes it through the XApi
 * response transformer, the XApi scheduler and the activity's lifecycle binding, then subscribes
 * with an ApiSubscriber whose onNext treats code 0 as success. Form-loading calls hand their data
 * map to initDefautData, while the process actions end with doFinishSuccess and failures show an
 * alert. The two lookup calls turn department and position codes into labels, falling back to
 * "未知", and the holiday call stores settings in preferences. None of these calls depends on
 * another having run first.
 */
package com.elritia.cloud.beijing.present.mine;

import android.content.Context;
import android.text.Html;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.GoAbroadActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 出国申请-present层
 */

public class GoAbroadPresent extends XPresent<GoAbroadActivity> {

    /**
     * Passes the activity to XPresent; the type parameter makes getV() return GoAbroadActivity, so
     * the callbacks below can call its screen methods directly.
     */
    public GoAbroadPresent(GoAbroadActivity activity) {

        super(activity);
    }

    /**
     * 查询部门列表
     */
    public void getDeptInfo(String userId) {
        // Requests the department entries for userId; getScheduler runs the call off the main
        // thread and delivers the reply on it, and bindToLifecycle ties the subscription to the
        // activity so replies are not delivered to a screen whose lifecycle has ended.
        Api.getService().getDeptType(userId).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A network or conversion failure leaves the screen showing "未知" as the
                        // department name instead of a list.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> bean) {
                        // Only code 0 counts as success; any other code takes the same "未知"
                        // fallback as a failure.
                        if (bean.getCode() == 0) {
                            List<HashMap<String, Object>> dataList = bean.getData();
                            // A null or empty list is treated as no department, so setDeptList is
                            // only called with at least one entry.
                            if (dataList != null && dataList.size() > 0) {
                                getV().setDeptList(bean.getData());
                            } else {
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }


    /**
     * 查询发起流程初始步骤信息
     */
    public void initProgress(HashMap<String, String> params) {
        // Loads the initial step data for starting a process from params; the reply map goes to
        // initDefautData, the same handler used by the next three methods, so a change to that
        // handler affects all four.
        Api.getService().initProgess(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().initDefautData(bean.getData());
                        } else {
                            // A nonzero code shows the server's message unchanged in an alert;
                            // onFail shows the NetError message the same way.
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 审批推进
     */
    public void toCompleteTask(HashMap<String, String> params) {
        // Advances an approval step, but on success reloads the form through initDefautData
        // instead of finishing as completeTask does.
        Api.getService().toCompleteTask(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().initDefautData(bean.getData());
                        } else {
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 修改单据
     */
    public void toEditProc(HashMap<String, String> params) {
        // Submits the edited document fields; success refreshes the form through initDefautData.
        Api.getService().toEditProc(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().initDefautData(bean.getData());
                        } else {
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 获取流程轨迹记录数据
     */
    public void getProcRecordData(HashMap<String, String> params) {
        // Fetches the process trail records; this data map also flows into initDefautData, so that
        // handler receives both form data and trail data.
        Api.getService().getProcRecordData(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().initDefautData(bean.getData());
                        } else {
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 查询部门信息
     */
    public void getDept(String dept) {
        // Turns the department code dept into a display label by downloading the whole
        // "v_sys_department" dictionary and searching it on the device; the dictionary name is
        // fixed, so dept is used only for matching.
        Api.getService().getDictType("v_sys_department").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> bean) {
                        if (bean.getCode() == 0) {
                            List<HashMap<String, Object>> dataList = bean.getData();
                            // A null or empty dictionary falls to the "未知" branch without
                            // scanning.
                            if (dataList != null && dataList.size() > 0) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    // Each entry must carry "value" and "label" keys; the
                                    // comparison uses equals on the string form, so the match is
                                    // exact and case-sensitive, and a null dept never matches.
                                    if (dataList.get(i).get("value").toString().equals(dept)) {
                                        getV().setDeptName(dataList.get(i).get("label").toString());
                                        // Returning here stops the scan at the first match, so
                                        // duplicate values resolve to the earliest entry's label.
                                        return;
                                    } else {
                                        // Each non-matching entry before a match writes "未知", so
                                        // the view can get several fallback updates before the
                                        // label. Example: with entries A, B, C and dept equal to
                                        // C's value, setDeptName receives "未知", "未知", then C's
                                        // label; with no match it receives "未知" three times.
                                        getV().setDeptName("未知");
                                    }
                                }
                            } else {
                                getV().setDeptName("未知");
                            }
                        } else {
                            // A nonzero code shows the fallback name rather than an alert, so
                            // lookup errors stay silent apart from "未知".
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * 查询职位
     */
    public void getPosition(String position) {
        // Same lookup as getDept, but against the "v_user_position" dictionary and reported
        // through setPositionName.
        Api.getService().getDictType("v_user_position").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setPositionName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> bean) {
                        if (bean.getCode() == 0) {
                            List<HashMap<String, Object>> dataList = bean.getData();
                            if (dataList != null && dataList.size() > 0) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    // Same exact match on "value" as the department scan; the
                                    // first matching entry's "label" wins.
                                    if (dataList.get(i).get("value").toString().equals(position)) {
                                        getV().setPositionName(dataList.get(i).get("label").toString());
                                        return;
                                    } else {
                                        // As in getDept, each earlier non-matching entry writes
                                        // "未知". Example: position matching the second of three
                                        // entries gives "未知", then that entry's label.
                                        getV().setPositionName("未知");
                                    }
                                }
                            } else {
                                getV().setPositionName("未知");
                            }
                        } else {
                            getV().setPositionName("未知");
                        }
                    }
                });
    }

    /**
     * 发起流程
     */
    public void startProcessInstance(HashMap<String, String> params) {
        // Starts a new process instance from params; success passes the server message to
        // doFinishSuccess.
        Api.getService().startProcessInstance(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().doFinishSuccess(bean.getMsg());
                        } else {
                            // Unlike the other calls, a nonzero code's message goes through
                            // Html.fromHtml and toString, so markup is removed and only its text
                            // appears in the alert.
                            getV().showAlert(Html.fromHtml(bean.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 获取节假日配置并保存到本地
     */
    public void getHolidayConfig(String year) {
        // Fetches the holiday settings for year and saves them locally; on success nothing is
        // shown, and only the preferences change.
        Api.getService().getHolidayConfig(year).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            // Each of the four fields is cast to String, so the server must send
                            // text or omit the key; an omitted key gives null, which is passed on
                            // to the preference store.
                            String jjr = (String) bean.getData().get("jjr");
                            String txr = (String) bean.getData().get("txr");
                            String nextJjr = (String) bean.getData().get("nextJjr");
                            String nextTxr = (String) bean.getData().get("nextTxr");
                            // getV() is cast to Context, which holds because GoAbroadActivity is
                            // an activity; the values are saved under HOLIDAYCONFIG_JJR,
                            // HOLIDAYCONFIG_NEXTJJR, HOLIDAYCONFIG_TXR and HOLIDAYCONFIG_NEXTTXR,
                            // so code reading them must use the same keys.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);
                        } else {
                            // A nonzero code stores nothing, so any previously saved holiday
                            // values stay in place.
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 完成任务
     */
    public void completeTask(HashMap<String, String> params) {
        // Completes the current task; success hands the server message to doFinishSuccess, and a
        // nonzero code shows the message as plain text without HTML stripping.
        Api.getService().completeTask(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().doFinishSuccess(bean.getMsg());
                        } else {
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 停止流程
     */
    public void stopProcess(HashMap<String, String> params) {
        // Stops the process; the reply is handled the same way as completeTask, with
        // doFinishSuccess on code 0 and an alert otherwise.
        Api.getService().stopProcess(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().doFinishSuccess(bean.getMsg());
                        } else {
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 审批撤回
     */
    public void callBackProcess(HashMap<String, String> params) {
        // Recalls a submitted approval; code 0 finishes through doFinishSuccess, and any other
        // code or a failure shows an alert.
        Api.getService().callBackProcess(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().doFinishSuccess(bean.getMsg());
                        } else {
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 驳回
     */
    public void rejectProcess(HashMap<String, String> params) {
        // Rejects the process; it follows the same success and error handling as the other process
        // actions above.
        Api.getService().rejectProcess(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> bean) {
                        if (bean.getCode() == 0) {
                            getV().doFinishSuccess(bean.getMsg());
                        } else {
                            getV().showAlert(bean.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

}
