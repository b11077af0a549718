/*
 * Handles the server calls behind the RestUpActivity workflow form. Each public method sends one
 * request through Api.getService(), passes the reply through the same three transformers, and
 * reports back to the activity through getV(). A reply code of 0 means success. The loading calls
 * (edit, init, task lookup, records) hand the data map to initDefautData, while the action calls
 * (start, reject, approve, stop, withdraw) hand the message to doFinishSuccess. Failures mostly
 * end in showAlert, but the two department lookups fall back to setDeptName, and the holiday
 * lookup writes to preferences instead of the view.
 */
package com.elritia.cloud.beijing.present.oa;

import android.text.Html;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.RestUpActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter bound to RestUpActivity. It keeps no fields of its own, so the request methods share
 * no state and can be called in any order once the view is attached.
 */
public class RestUpPresent extends XPresent<RestUpActivity> {
    /**
     * The activity passed in is what getV() returns in every callback below.
     */
    public RestUpPresent(RestUpActivity v) {
        super(v);
    }

    /**
     * 编辑
     */
    public void toEditProc(HashMap<String,String> params) {

        // The chain applies the library's API transformer, then its scheduler transformer, then
        // binds the subscription to the activity's lifecycle. The same three steps are repeated in
        // every method of this class.
        Api.getService().toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        // Code 0 is success. The data map is handed to initDefautData, the same
                        // sink used by initProgress, toCompleteTask and getProcRecordData.
                        if(response.getCode()==0){
                            getV().initDefautData(response.getData());
                        }else {
                            // A non-zero code shows the server's message unchanged, with no HTML
                            // stripping, unlike startProcessInstance.
                            getV().showAlert(response.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // Network or transformer errors surface as the NetError's message in an
                        // alert.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Looks up the department for userId and reports either a list or a "未知" name, never an
     * error alert.
     */
    public void getDeptInfo(String userId) {

        // The dictionary endpoint is called with the user id itself. The department list is then
        // delivered whole rather than filtered here, unlike getDept.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> response) {
                        // Only code 0 with a non-empty list reaches setDeptList. Every other
                        // outcome collapses to the same fallback name.
                        if (response.getCode() == 0) {
                            List<HashMap<String, Object>> retData = response.getData();
                            // Both a null list and a zero-size list are treated as no department.
                            if(retData!=null && retData.size()>0){
                                getV().setDeptList(response.getData());
                            }else {
                                // An empty result gives the same fallback name as a server error,
                                // so the view cannot tell the two apart.
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // Transport failures also use the fallback name instead of showAlert, so
                        // this lookup never shows an error dialog.
                        getV().setDeptName("未知");
                    }
                });
    }

    /**
     * 流程初始化
     */
    public void initProgress(HashMap<String,String> params) {
        // The endpoint method is named initProgess on the service. The reply is routed to
        // initDefautData just like an edit load.
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        // Code 0 passes the returned map to the view's default-data setter. Any
                        // other code shows the server message.
                        if(response.getCode()==0){
                            getV().initDefautData(response.getData());
                        }else {
                            getV().showAlert(response.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * 审核通过
     */
    public void toCompleteTask(HashMap<String,String> params) {
        // Although named like completeTask, this reply goes to initDefautData rather than
        // doFinishSuccess, so the screen is reloaded instead of finished.
        Api.getService().toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        // Success refreshes the form data. Failure shows the raw message.
                        if(response.getCode()==0){
                            getV().initDefautData(response.getData());
                        }else {
                            getV().showAlert(response.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 审核记录
     */
    public void getProcRecordData(HashMap<String,String> params) {
        // The record request shares the same response shape, so its data also flows into
        // initDefautData.
        Api.getService().getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        if(response.getCode()==0){
                            getV().initDefautData(response.getData());
                        }else {
                            getV().showAlert(response.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Resolves one department's display name by fetching the whole v_sys_department dictionary and
     * matching its "value" entries against deptId. The result is always delivered through
     * setDeptName, never as an alert.
     */
    public void getDept(String deptId) {

        // The dictionary type is fixed, so the deptId argument is used only in the client-side
        // match below.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> response) {
                        if (response.getCode() == 0) {
                            List<HashMap<String,Object>> retData = response.getData();
                            if(retData!=null && retData.size()>0){
                                // The list is scanned in order. Each non-matching entry sets the
                                // fallback name, and the first match overwrites it and stops.
                                for (int i=0;i<retData.size();i++){
                                    // Entries are compared by the string form of "value". For
                                    // example, with
                                    // [{value:"3",label:"Sales"},{value:"5",label:"HR"}] and
                                    // deptId "5", the first pass sets the fallback and the second
                                    // sets "HR".
                                    if(retData.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(retData.get(i).get("label").toString());
                                        // Returning here stops later non-matching entries from
                                        // replacing the found label with the fallback.
                                        return;
                                    }else {
                                        // If no entry matches, the last write of the loop leaves
                                        // the fallback name in place.
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else {
                                // An empty or null dictionary gives the fallback directly.
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }
                });
    }

    /**
     * 发起流程
     */
    public void startProcessInstance(HashMap<String,String> params) {
        // Starting a process is an action call, so success finishes the screen with the server
        // message.
        Api.getService().startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        // Code 0 passes the message to doFinishSuccess rather than any data.
                        if(response.getCode()==0){
                            getV().doFinishSuccess(response.getMsg());
                        }else {
                            // The error message is parsed as HTML and turned back into plain text,
                            // so any markup tags are removed before the alert shows it.
                            getV().showAlert(Html.fromHtml(response.getMsg()).toString());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 获取节假日信息
     */
    public void getHolidayConfig(String year) {
        // Fetches the holiday settings for the given year. The result is stored in preferences
        // instead of being passed to the view.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        if(response.getCode()==0){
                            // Four fields are read from the data map and cast to String: jjr and
                            // txr, plus their next-period counterparts nextJjr and nextTxr.
                            String jjrStr = (String) response.getData().get("jjr");
                            String txrStr = (String) response.getData().get("txr");
                            String nextJjrStr = (String) response.getData().get("nextJjr");
                            String nextTxrStr = (String) response.getData().get("nextTxr");

                            // Each value is written under its own HOLIDAYCONFIG_ key through
                            // AppSetting using the activity as context. Nothing is sent to the
                            // view on success.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjrStr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjrStr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txrStr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxrStr);
                        }else {
                            // A failed lookup shows an alert and leaves the previously stored
                            // values unchanged.
                            getV().showAlert(response.getMsg());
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
    public void rejectProcess(HashMap<String,String> params) {
        // Rejection follows the action pattern: success finishes the screen, and failure or a
        // non-zero code alerts.
        Api.getService().rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        if(response.getCode()==0){
                            // The server's message is forwarded to doFinishSuccess on success.
                            getV().doFinishSuccess(response.getMsg());
                        }else {
                            getV().showAlert(response.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 审批通过
     */
    public void completeTask(HashMap<String,String> params) {
        // Unlike toCompleteTask, this approval is treated as a final action and ends the screen
        // through doFinishSuccess.
        Api.getService().completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        if(response.getCode()==0){
                            // Code 0 finishes with the returned message. Anything else alerts
                            // without closing.
                            getV().doFinishSuccess(response.getMsg());
                        }else {
                            getV().showAlert(response.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 终止申请
     */
    public void stopProcess(HashMap<String,String> params) {
        // Stopping the application uses the same finish-or-alert handling as the other action
        // calls.
        Api.getService().stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        if(response.getCode()==0){
                            // Success hands the message to doFinishSuccess.
                            getV().doFinishSuccess(response.getMsg());
                        }else {
                            getV().showAlert(response.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 申请撤回
     */
    public void callBackProcess(HashMap<String,String> params) {
        // Withdrawing an application likewise finishes the screen on code 0 and otherwise shows
        // the server or network message.
        Api.getService().callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> response) {
                        if(response.getCode()==0){
                            // The returned message is passed to doFinishSuccess when the
                            // withdrawal succeeds.
                            getV().doFinishSuccess(response.getMsg());
                        }else {
                            getV().showAlert(response.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
