/*
 * Loads the data behind the leave-request screen and sends its workflow actions. Each public
 * method makes one request, composed with XApi's API transformer and scheduler and bound to the
 * activity lifecycle. Four loaders feed the response map to initDefautData, while the start,
 * complete, call-back, stop and reject actions report success through doFinishSuccess with the
 * server message. Dictionary lookups resolve department and vacation-type codes to labels on the
 * client by scanning the returned list. On code 0 getHoliday always hands showLeaveDay at least
 * one row, and getHolidayConfig stores four preference strings instead of updating the view.
 * Nothing is kept between calls besides the view.
 */
package com.elritia.cloud.beijing.present.mine;

import android.text.Html;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.AskForLeaveActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for the leave-request screen. In most calls a non-zero code shows the server message
 * through showAlert, and a network failure shows error.getMessage(). The department and vacation-name
 * lookups below report failures through setDeptName or setVacationName instead.
 */
public class AskForLeavePresent extends XPresent<AskForLeaveActivity> {
    /**
     * The view passed here is what every getV() call below returns.
     */
    public AskForLeavePresent(AskForLeaveActivity v) {
        super(v);
    }
    /**
     * This loader, toCompleteTask, toEditProc and getProcRecordData differ only in the endpoint.
     * All of them hand the data map to initDefautData, so the view cannot tell which request
     * produced it.
     */
    public void initProgress(HashMap<String, String> map) {
        Api.getService()
                .initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().initDefautData(m.getData());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * Same response handling as initProgress; the map is sent unchanged.
     */
    public void toCompleteTask(HashMap<String, String> map) {
        Api.getService()
                .toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().initDefautData(m.getData());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * Same response handling as initProgress; only the endpoint differs.
     */
    public void toEditProc(HashMap<String, String> map) {
        Api.getService()
                .toEditProc(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().initDefautData(m.getData());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * Same response handling as initProgress; only the endpoint differs.
     */
    public void getProcRecordData(HashMap<String, String> map) {
        Api.getService()
                .getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().initDefautData(m.getData());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * Downloads the whole v_sys_department dictionary and resolves deptId locally against each
     * entry's value. deptId must be non-null, and each entry visited must have a value (and a
     * label on a match); otherwise toString or equals throws inside onNext. Each path that does
     * not throw calls setDeptName at least once.
     */
    public void getDept(String  deptId) {
        Api.getService()
                .getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> m) {
                        if(m.getCode() == 0){
                            List<HashMap<String, Object>> allDept = m.getData();
                            if(allDept != null && allDept.size()>0){
                                // The 997 and 999 checks sit inside the loop. They run only for a
                                // non-empty list and lose only to a match at index 0. Example:
                                // deptId "997" with entries valued "5" and "997" sets the fixed
                                // name on the first pass and breaks before reaching the "997"
                                // entry.
                                for(int i = 0;i< allDept.size();i++){
                                    if(allDept.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(allDept.get(i).get("label").toString());
                                        break;
                                    }else if(deptId.equals("997")){
                                        getV().setDeptName("领导班子");
                                        break;
                                    }else if(deptId.equals("999")){
                                        getV().setDeptName("中心领导");
                                        break;
                                    }else{
                                        // A non-matching entry sets the fallback and the loop goes
                                        // on, so the view can get several calls. For deptId "12"
                                        // against values "3" and "12", the view receives "未知" and
                                        // then the second entry's label. With no match at all, the
                                        // last call leaves "未知".
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else{
                                // An empty or missing list is handled the same way as a non-zero
                                // code or a failed request.
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Asks the server for the departments tied to userId. A non-empty list goes to setDeptList
     * whole, while an empty list, a non-zero code or a failed request all fall back to
     * setDeptName("未知"), so the view must handle either callback.
     */
    public void getDeptInfo(String userId) {
        Api.getService()
                .getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> m) {
                        if(m.getCode() == 0){
                            List<HashMap<String, Object>> allDept = m.getData();
                            if(allDept != null && allDept.size()>0){
                                getV().setDeptList(m.getData());
                            }else{
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Loads the vacation_type dictionary. An empty list and a non-zero code give two different
     * fixed alerts, and neither uses the server message. A failed request shows
     * error.getMessage().
     */
    public void getAskForLeaveType () {
        Api.getService()
                .getDictType("vacation_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> m) {
                        if(m.getCode() == 0){
                            List<HashMap<String, Object>> types = m.getData();
                            if(types != null && types.size()>0){
                                getV().showAskForLeaveType(types);
                            }else{
                                getV().showAlert("获取请假类型为空");
                            }
                        }else{
                            getV().showAlert("获取请假类型失败");
                        }
                    }
                });
    }

    /**
     * year and month are passed straight to getHolidayLeave. A non-zero code shows the server
     * message.
     */
    public void getHoliday (int year,String month) {
        Api.getService()
                .getHolidayLeave(year,month)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> m) {
                        if(m.getCode() == 0){
                            if(m.getData() != null && m.getData() instanceof List && m.getData().size() > 0){
                                getV().showLeaveDay(m.getData());
                            }else{
                                // On code 0 with no data, a single placeholder row is built, so
                                // showLeaveDay always receives at least one entry. Its year comes
                                // from Tools.getyear(), not from the year argument, and its day is
                                // the string "0".
                                HashMap<String,Object> item = new HashMap();
                                item.put("year", Tools.getyear());
                                item.put("day","0");
                                List<HashMap<String,Object>> list = new ArrayList();
                                list.add(item);
                                getV().showLeaveDay(list);
                            }
                        }else{
                            getV().showAlert(m.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    // 开始请假流程
    public void startProcessInstance(HashMap<String, String> map) {
        // On code 0 the server message is passed to doFinishSuccess.
        Api.getService()
                .startProcessInstance(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().doFinishSuccess(m.getMsg());
                        } else {
                            // Only this action runs the error message through Html.fromHtml, so
                            // markup is reduced to plain text, for example "<b>busy</b>" becomes
                            // "busy". The other process actions show the message raw.
                            String strInfo = Html.fromHtml(m.getMsg()).toString();
                            getV().showAlert(strInfo);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    // 获取节假日配置
    public void getHolidayConfig(String year) {
        // Fetches holiday settings for year and only stores them. On success nothing is shown and
        // the view is not called.
        Api.getService()
                .getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            // Data must be non-null. Each value is cast to String, so a field that
                            // arrives as another type throws ClassCastException, and a missing
                            // field is passed on as null.
                            String jjr = (String)m.getData().get("jjr");
                            String txr = (String)m.getData().get("txr");
                            String nextJjr = (String)m.getData().get("nextJjr");
                            String nextTxr = (String)m.getData().get("nextTxr");
                            // All four casts run before any write, so a ClassCastException leaves
                            // every stored HOLIDAYCONFIG key as it was.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    // 完成任务
    public void completeTask(HashMap<String, String> map) {
        // completeTask, callBackProcess, stopProcess and rejectProcess share the same handling.
        // Code 0 passes the server message to doFinishSuccess, and any other code shows it raw.
        Api.getService()
                .completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().doFinishSuccess(m.getMsg());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    // 回退流程
    public void callBackProcess(HashMap<String, String> map) {
        // Same handling as completeTask; only the endpoint differs.
        Api.getService()
                .callBackProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().doFinishSuccess(m.getMsg());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    // 终止流程
    public void stopProcess(HashMap<String, String> map) {
        // Same handling as completeTask; only the endpoint differs.
        Api.getService()
                .stopProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().doFinishSuccess(m.getMsg());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    // 驳回流程
    public void rejectProcess(HashMap<String, String> map) {
        // Same handling as completeTask; only the endpoint differs.
        Api.getService()
                .rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().doFinishSuccess(m.getMsg());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Resolves vacationType to its label from the vacation_type dictionary and passes "label#type"
     * to setVacationName, for example type "2" with label "Annual" gives "Annual#2". On a failed
     * request the fallback "未知#0" keeps the same shape, with 0 in the type slot.
     */
    public void getVacationName(String vacationType) {
        Api.getService()
                .getDictType("vacation_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setVacationName("未知#0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> m) {
                        if(m.getCode() == 0){
                            List<HashMap<String, Object>> types = m.getData();
                            if(types != null && types.size()>0){
                                for(int i = 0; i < types.size(); i++) {
                                    // vacationType must be non-null. It is compared with equals
                                    // against the raw map value, without toString, so only a
                                    // String value equal to vacationType matches. There is no
                                    // break, so with duplicate values the last matching label is
                                    // what the view keeps, and with no match setVacationName is
                                    // never called.
                                    if (vacationType.equals(types.get(i).get("value"))) {
                                        getV().setVacationName(types.get(i).get("label").toString() + "#" + vacationType);
                                        // Logs the same string that was just sent to the view.
                                        XLog.e("p-->设置请假方式--" + types.get(i).get("label").toString() + "#" + vacationType);
                                    }
                                }
                            }else{
                                // Unlike onFail, an empty list or a non-zero code shows an alert
                                // and does not call setVacationName.
                                getV().showAlert("获取请假类型为空");
                            }
                        }else{
                            getV().showAlert("获取请假类型失败");
                        }
                    }
                });
    }
}
