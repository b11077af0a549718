/*
 * Presenter for SubjectActivity. It sends workflow and lookup requests through Api.getService()
 * and hands each result back to the activity. Every public method builds one request and runs it
 * through the same three compose steps: the framework's response transformer, its scheduler, then
 * the activity's lifecycle binding. It then subscribes an ApiSubscriber that treats code 0 as
 * success and sends data or text to a view method such as initDefautData, doFinishSuccess,
 * setDeptList or setDeptName. The presenter keeps no fields of its own, so the methods can be
 * called in any order and each outcome depends only on its own response.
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
import com.elritia.cloud.beijing.ui.activity.mine.SubjectActivity;

import java.util.HashMap;
import java.util.List;

public class SubjectPresent extends XPresent<SubjectActivity> {
    public SubjectPresent(SubjectActivity v) {
        super(v);
    }

    /**
     * Loads the departments of the given user. A network failure, a non-zero code, or a null or
     * empty list all fall back to showing "未知" (unknown) as the department name instead of a list.
     */
    public void getDeptInfo(String userId){
        // The compose order is the same in every method of this file. The response is checked
        // first, then moved between threads, and last tied to the activity's lifecycle. That way a
        // response that arrives after the activity is gone is not delivered to getV().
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listdata) {
                        if (listdata.getCode() == 0){
                            List<HashMap<String, Object>> data = listdata.getData();
                            if (data != null  && data.size() > 0 ){
                                // The whole non-empty list goes to setDeptList and setDeptName is
                                // not called on this path. Which name ends up on screen is left to
                                // the activity.
                                getV().setDeptList(listdata.getData());
                            }else {
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Loads the starting form data for a process from the caller's parameter map. On code 0 the
     * response's data map goes to initDefautData to fill the screen; any other code shows the
     * server's msg.
     */
    public void initProgress(HashMap<String, String> parames){
        Api.getService().initProgess(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().initDefautData(data.getData());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Failures show error.getMessage() as it is, so the text depends on what
                        // the framework put into the NetError.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * stopProcess, callBackProcess, rejectProcess and completeTask share one shape: the caller's
     * parameter map is posted, and on code 0 only the server's msg text is passed to
     * doFinishSuccess, not the data map. Any other code shows the same msg as an alert instead.
     */
    public void stopProcess(HashMap<String, String> parames){
        Api.getService().stopProcess(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same flow as stopProcess, only the service method differs. A success message goes to
     * doFinishSuccess and a bad code to showAlert.
     */
    public void callBackProcess(HashMap<String, String> parames){
        Api.getService().callBackProcess(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same flow as stopProcess against the reject call. The activity cannot tell these actions
     * apart from the callback alone; it only receives the msg text.
     */
    public void rejectProcess(HashMap<String, String> parames){
        Api.getService().rejectProcess(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same flow as stopProcess for completing a task. The data map in the response is not read on
     * either branch.
     */
    public void completeTask(HashMap<String, String> parames){
        Api.getService().completeTask(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Starts a new process instance with the caller's parameters. Success follows the stopProcess
     * pattern, but the failure text is handled differently below.
     */
    public void startProcessInstance(HashMap<String, String> parames){
        Api.getService().startProcessInstance(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            // On a bad code the msg may carry HTML markup. Html.fromHtml parses it
                            // and toString keeps only the text, so a msg of "<b>Missing</b>" is
                            // shown as "Missing". The success msg is still passed through
                            // unconverted.
                            getV().showAlert(Html.fromHtml(data.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Loads a process for editing. It uses the same success path as initProgress, so the activity
     * fills its form from the returned data map through initDefautData.
     */
    public void toEditProc(HashMap<String, String> parames){
        Api.getService().toEditProc(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().initDefautData(data.getData());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Loads the data needed to complete a task and hands the data map to initDefautData, exactly
     * like toEditProc. Which screen state results depends on the parameters the caller passes.
     */
    public void toCompleteTask(HashMap<String, String> parames){
        Api.getService().toCompleteTask(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().initDefautData(data.getData());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches the record data of a process and again routes the data map to initDefautData. The
     * same view method therefore serves initProgress, toEditProc, toCompleteTask and this call.
     */
    public void getProcRecordData(HashMap<String, String> parames){
        Api.getService().getProcRecordData(parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().initDefautData(data.getData());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Resolves a department code to its label. It fetches the "v_sys_department" dictionary and
     * compares each entry's "value" with deptId. The first match sets its "label" as the name
     * and stops. A failure, a non-zero code or an empty dictionary shows "未知".
     */
    public void getDept(String deptId){
        // The dictionary name is fixed, so the whole department dictionary is downloaded. deptId
        // is used only on the client side to choose an entry.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listdata) {
                        if (listdata.getCode() == 0){
                            List<HashMap<String, Object>> data = listdata.getData();
                            if (data != null  && data.size() > 0 ){
                                for (int i = 0; i < data.size(); i++) {
                                    // Each entry's "value" is turned into text with toString() and
                                    // compared with deptId by exact string equality, so the match
                                    // depends on how that value was deserialized. Every entry is
                                    // expected to carry both "value" and "label", since both are
                                    // dereferenced without a null check.
                                    if (data.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(data.get(i).get("label").toString());
                                        return;
                                    }
                                    getV().setDeptName("未知");
                                }
                            }else {
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Fetches the holiday settings for year and caches four strings in preferences under the
     * HOLIDAYCONFIG_* keys. A non-zero code leaves the cached values unchanged and shows the
     * server message.
     */
    public void getHolidayConfig(String year){
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            // The four entries are cast straight to String, so each is expected to
                            // hold text or be absent. An absent key yields null, which is passed
                            // on to the preference store as is.
                            String jjr = (String) data.getData().get("jjr");
                            String txr = (String) data.getData().get("txr");
                            String nextJjr = (String) data.getData().get("nextJjr");
                            String nextTxr = (String) data.getData().get("nextTxr");

                            // The activity is cast to Context to reach the preference store. jjr
                            // and nextJjr are written under the _JJR keys and txr and nextTxr
                            // under the _TXR keys. Each successful call overwrites all four
                            // values, so a later read sees the most recent year fetched.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);

                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A network failure also leaves the four cached values untouched; only the
                        // error message is shown.
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
