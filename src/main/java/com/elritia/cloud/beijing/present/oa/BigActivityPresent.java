/*
 * Handles the network calls of the business-process screen. Each public method sends one request
 * through Api.getService(), passes the response through the same three compose steps and hands the
 * outcome to the attached BigActivityActivity through getV(). Two response shapes are used:
 * IndexModel carries a single map for process operations, and ResListModel carries a list of maps
 * for dictionary and department lookups. Process reads end in initDefautData, while submit-type
 * calls such as startProcessInstance, completeTask, stopProcess, callBackProcess and rejectProcess
 * end in doFinishSuccess. A code of 0 is the only success value; other codes and NetErrors become
 * alerts, a 未知 placeholder or nothing, depending on the method. The presenter keeps no fields of
 * its own, and getHolidayConfig is the only method that writes to preferences.
 */
package com.elritia.cloud.beijing.present.oa;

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
import com.elritia.cloud.beijing.ui.activity.oa.BigActivityActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The type parameter fixes getV() to BigActivityActivity, so every callback can call that
 * activity's setters directly. Those callbacks run when the subscribed request delivers, not
 * during the public method call.
 */
public class BigActivityPresent extends XPresent<BigActivityActivity> {
    /**
     * The view passed here goes to the XPresent base, and getV() returns it in every callback
     * below.
     */
    public BigActivityPresent(BigActivityActivity v) {
        super(v);
    }

    /**
     * 初始化业务进程 通用数据
     */
    public void initProgress(HashMap<String,String> hashMap){
        // Every method applies its compose steps in this order: the API transformer first, then
        // the scheduler, then the binding to the view's lifecycle. On code 0 the returned map goes
        // to initDefautData. toCompleteTask, toEditProc and getProcRecordData use the same method,
        // so from its argument alone the view cannot tell which call produced the data.
        Api.getService().initProgess(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>(){
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> modelIndexModel) {
                        // getData() is passed on as it is, so whatever map the server returned,
                        // including none, reaches initDefautData unchanged.
                        if (modelIndexModel.getCode() == 0){
                            getV().initDefautData(modelIndexModel.getData());
                        }else {
                            // A non-zero code shows the server's msg raw here. Only
                            // startProcessInstance and checkGoOutProcess strip HTML from it.
                            getV().showAlert(modelIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Errors raised by the request or by the compose chain arrive here as a
                        // NetError rather than in onNext, so the alert shows the NetError message
                        // instead of a server msg.
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    //完成任务
    public void toCompleteTask(HashMap<String,String> hashMap){
        // On code 0 this refreshes the view through initDefautData and never calls
        // doFinishSuccess. completeTask further down ends in doFinishSuccess instead.
        Api.getService().toCompleteTask(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> modelIndexModel) {
                        if (modelIndexModel.getCode() == 0){
                            getV().initDefautData(modelIndexModel.getData());
                        }else {
                            getV().showAlert(modelIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    //获取编辑界面业务数据
    public void toEditProc(HashMap<String, String> hashMap){
        // The edit-screen data follows the same success and failure routing as initProgress, so it
        // also lands in initDefautData.
        Api.getService().toEditProc(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0){
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    //获取流程节点信息
    public void getProcRecordData(HashMap<String, String> hashMap){
        // Node-record data also goes to initDefautData. If a caller fires this together with
        // another read, each response arrives through the same method, in whatever order the
        // requests complete.
        Api.getService().getProcRecordData(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0){
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 获取部门
     */
    public void getDept(final String deptId){
        // Fetches the whole v_sys_department dictionary and resolves deptId to its label on the
        // client. Each entry is read through its "value" and "label" keys, and values are compared
        // as strings via toString().
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed request shows the placeholder 未知 as the department name instead
                        // of raising an alert.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode()==0){
                            List<HashMap<String,Object>> list = model.getData();
                            // A missing or empty list also falls back to 未知.
                            if (list==null || list.size()<=0){
                                getV().setDeptName("未知");
                                return;
                            }
                            // Each entry checked before the match sets 未知, and the first match
                            // overwrites it and returns. Example: entries with values "3" and "7"
                            // and deptId "7": i=0 sets 未知, then i=1 sets the label of "7" and
                            // returns. With no match, the last call leaves 未知.
                            for (int i=0;i<list.size();i++){
                                if (list.get(i).get("value").toString().equals(deptId)){
                                    getV().setDeptName(list.get(i).get("label").toString());
                                    return;
                                }else {
                                    getV().setDeptName("未知");
                                }
                            }
                        }else {
                            // A non-zero code gives the same placeholder as a failed request.
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * 获取屏幕位置
     * @param deptId
     */
    public void getScreenLocation(final String screenLocation){
        // The screenLocation parameter here holds a screen_location dictionary value, not a department.
        Api.getService().getDictType("screen_location")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> children) {

                        // A match is written as label + "#" + value, so a label Hall with value 2
                        // reaches setScreenName as "Hall#2". The readable label and the raw value
                        // travel together in one string.
                        if (children.getCode()==0){
                            List<HashMap<String,Object>> list = children.getData();
                            // Unlike getDept, an empty list, a non-zero code, no match or a failed
                            // request leave the view untouched, with no placeholder and no alert.
                            if (list==null || list.size()<=0){
                                return;
                            }
                            for (int i=0;i<list.size();i++){
                                // Only the first entry whose value equals screenLocation is used,
                                // because the return skips any later duplicates.
                                if (list.get(i).get("value").toString().equals(screenLocation)){
                                    getV().setScreenName(list.get(i).get("label").toString()+"#"+screenLocation);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }
    /**
     * 获取内容类型
     * @param contentType
     */
    public void getContentType(final String contentType){
        // The contentType parameter here holds a content_type dictionary value.
        Api.getService().getDictType("content_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> children) {

                        // This is the same lookup as getScreenLocation, against the content_type
                        // dictionary. A match sends label + "#" + contentType to setContentName.
                        // Every other outcome, including the empty onFail, changes nothing in the
                        // view.
                        if (children.getCode()==0){
                            List<HashMap<String,Object>> list = children.getData();
                            if (list==null || list.size()<=0){
                                return;
                            }
                            for (int i=0;i<list.size();i++){
                                // The comparison is an exact String.equals on the value's
                                // toString(), so a value "5" matches contentType "5" but not "05".
                                if (list.get(i).get("value").toString().equals(contentType)){
                                    getV().setContentName(list.get(i).get("label").toString()+"#"+contentType);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }
    public void getScreenInfo(){
        // Passes the whole screen_location list to setScreenList instead of resolving a single
        // value as getScreenLocation does.
        Api.getService().getDictType("screen_location")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0){
                            List<HashMap<String,Object>> list = listResListModel.getData();
                            // An empty list skips setScreenList entirely, so the view keeps any
                            // list it already had. Non-zero codes and failures are silent too.
                            if (list==null || list.size()<=0){
                                return;
                            }
                            getV().setScreenList(listResListModel.getData());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }
    public void getContentTypeInfo(){
        // Mirrors getScreenInfo for content_type: a non-empty list goes to setContentList, and an
        // empty list, a non-zero code or a failure produces nothing.
        Api.getService().getDictType("content_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0){
                            List<HashMap<String,Object>> list = listResListModel.getData();
                            if (list==null || list.size()<=0){
                                return;
                            }
                            getV().setContentList(listResListModel.getData());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }
    public void getDeptInfo(String userId){
        // Unlike getDept, which reads a dictionary and matches one entry, this calls getDeptType
        // with the userId and hands the whole returned list to setDeptList.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> modelResListModel) {
                        if (modelResListModel.getCode() == 0){
                            List<HashMap<String,Object>> list = modelResListModel.getData();
                            // Every unsuccessful outcome here (failure, non-zero code, empty list)
                            // sets the name to 未知. A non-empty list calls only setDeptList and
                            // never setDeptName.
                            if (list == null || list.size()<=0){
                                getV().setDeptName("未知");
                                return;
                            }
                            getV().setDeptList(modelResListModel.getData());
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    public void getCompensationType(){
        // Loads the compensation_type dictionary. Unlike the other dictionary calls, every problem
        // is reported with an alert instead of staying silent or falling back to 未知.
        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // The failure path shows the same alert as a non-zero code.
                        getV().showAlert("获取加班补偿方式失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> modelResListModel) {
                        if (modelResListModel.getCode() == 0){
                            List<HashMap<String,Object>> list = modelResListModel.getData();
                            // An empty list gets its own message, separate from the failure
                            // message, so an empty result reads differently from a failed one.
                            if (list == null || list.size()<=0){
                                getV().showAlert("获取加班补偿方式为空");
                                return;
                            }
                            // Only a non-empty list reaches showCompensationType.
                            getV().showCompensationType(list);

                        }else {
                            getV().showAlert("获取加班补偿方式失败");
                        }
                    }
                });
    }
    /***********************************************业务提交**********************************************************************/
    /**
     * 启动流程
     * @param hashMap
     */
    public void startProcessInstance(HashMap<String,String> hashMap){
        // On code 0 only the server msg is passed to doFinishSuccess, and the returned data map is
        // discarded.
        Api.getService().startProcessInstance(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> modelIndexModel) {
                        if (modelIndexModel.getCode() == 0){
                            getV().doFinishSuccess(modelIndexModel.getMsg());
                        }else {
                            // The error msg goes through Html.fromHtml and toString(), which turn
                            // markup such as tags and entities into plain text before the alert
                            // shows it.
                            getV().showAlert(Html.fromHtml(modelIndexModel.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 业务验证 外出流程
     * @param hashMap
     */
    public void checkGoOutProcess(HashMap<String,String> hashMap, final int type, final HashMap<String,String> params){
        // Only hashMap is sent to the server. type and params are declared final so the anonymous
        // subscriber can capture them. They are handed back with the result data to isNextStep, so
        // the view gets back the context it started the check with.
        Api.getService().checkGoOutProcess(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // Only code 0 continues to isNextStep. A non-zero code shows the server's
                        // explanation with HTML stripped, and nothing further happens here.
                        if (hashMapIndexModel.getCode() == 0){
                            getV().isNextStep(hashMapIndexModel.getData(),type,params);
                        }else {
                            getV().showAlert(Html.fromHtml(hashMapIndexModel.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 获取节假日配置
     * @param year
     */
    public void getHolidayConfig(String year){
        // Fetches the holiday configuration for the given year and stores it instead of passing it
        // to the view. Only a non-zero code or a failure reaches the view, as an alert.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode()==0){
                            // Each of the four entries is cast to String, so the data map has to
                            // hold either a String or nothing under these keys.
                            String jjr = (String) hashMapIndexModel.getData().get("jjr");
                            String txr = (String) hashMapIndexModel.getData().get("txr");
                            String nextJjr = (String) hashMapIndexModel.getData().get("nextJjr");
                            String nextTxr = (String) hashMapIndexModel.getData().get("nextTxr");
                            // The view itself is passed to AppSetting.Initial on each of the four
                            // writes. Code that reads these values must use the same keys:
                            // HOLIDAYCONFIG_JJR, HOLIDAYCONFIG_NEXTJJR, HOLIDAYCONFIG_TXR and
                            // HOLIDAYCONFIG_NEXTTXR.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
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
     * @param hashMap
     */
    public void completeTask(HashMap<String,String> hashMap){
        // Unlike toCompleteTask, success here ends in doFinishSuccess with the server msg. A
        // non-zero msg is shown without HTML stripping.
        Api.getService().completeTask(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode()==0){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 撤销 通用模块
     * @param hashMap
     */
    public void stopProcess(HashMap<String,String> hashMap){
        // stopProcess, callBackProcess and rejectProcess follow completeTask's routing exactly and
        // differ only in the endpoint called. The caller's map is sent unchanged, so it has to
        // carry what that endpoint reads.
        Api.getService().stopProcess(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode()==0){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 撤回 通用模块
     * @param hashMap
     */
    public void callBackProcess(HashMap<String,String> hashMap){
        // On code 0 the returned data map is ignored and only the msg reaches doFinishSuccess.
        Api.getService().callBackProcess(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode()==0){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 驳回 通用模块
     * @param hashMap
     */
    public void rejectProcess(HashMap<String,String> hashMap){
        // The routing is the same as in completeTask: msg to doFinishSuccess on code 0, and a raw
        // msg or NetError message to showAlert otherwise.
        Api.getService().rejectProcess(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode()==0){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

}
