/*
 * Presenter for the go-out request screen that turns each user action into one backend call and
 * hands the reply to the bound activity. Each public method gets a request from Api.getService(),
 * runs it through the framework's API transformer, its scheduler and the view's lifecycle binding,
 * then subscribes with a callback that treats a response code of 0 as success. On success the
 * payload goes to a matching view method such as initDefautData, doFinishSuccess, isNextStep,
 * setDeptList or showCompensationType, or into preferences. On a non-zero code or a network error
 * the message usually goes to showAlert, while the department lookups fall back to the placeholder
 * name "未知". The presenter keeps no fields of its own; all shared state lives in the view it
 * reaches through getV().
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
import com.elritia.cloud.beijing.ui.activity.mine.GoOutActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Bound to GoOutActivity through XPresent, so getV() in every callback returns that activity and
 * view methods are called on it directly.
 */
public class GoOutPresent extends XPresent<GoOutActivity> {

    /**
     * The activity passed here becomes the view that getV() returns in every callback below.
     */
    public GoOutPresent(GoOutActivity context) {
        super(context);
    }

    /**
     * Loads the form's initial data for a process from the request parameters and sends a
     * successful payload to initDefautData.
     */
    public void initProgress(HashMap<String, String> params){
        // Transformer order is API transformer, then scheduler, then lifecycle binding, so the
        // subscription ends with the activity and no callback runs against a finished screen.
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        // Only code 0 counts as success; any other value, including a business
                        // error with a normal network response, takes the alert path.
                        if(0 == stringIndexModel.getCode()){
                            // Passes the data map through unchanged; a null data field reaches the
                            // view as null.
                            getV().initDefautData(stringIndexModel.getData());
                        }else{
                            // The server's message is shown as returned, without the HTML
                            // stripping that startProcessInstance and checkGoOutProcess apply.
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Transport or parsing failures arrive here instead of onNext, so the view
                        // sees one alert for either kind of failure.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same request-and-reply handling as initProgress, but posts through toCompleteTask; a
     * successful reply reloads the form through initDefautData and does not close the screen.
     */
    public void toCompleteTask(HashMap<String, String> params){
        Api.getService().toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            getV().initDefautData(stringIndexModel.getData());
                        }else{
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts through toEditProc and, like initProgress, refills the form through initDefautData on
     * success.
     */
    public void toEditProc(HashMap<String, String> params){
        Api.getService().toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            getV().initDefautData(stringIndexModel.getData());
                        }else{
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches the process record data and reuses initDefautData, so the view fills the record and
     * the initial form the same way.
     */
    public void getProcRecordData(HashMap<String, String> params){
        Api.getService().getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            getV().initDefautData(stringIndexModel.getData());
                        }else{
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Resolves deptId to a display name by downloading the whole department dictionary and
     * scanning it locally; the result always lands in setDeptName.
     */
    public void getDept(String deptId){
        // The dictionary is chosen by the fixed type key "v_sys_department"; the deptId argument
        // is used only in the local scan, not in the request.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed request still gives the view a name, the placeholder "未知", so
                        // the department field is never left unset.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if(0 == listResListModel.getCode()){
                            List<HashMap<String,Object>> data = listResListModel.getData();
                            if(null != data && data.size()>0){
                                // Scans in list order and stops at the first match, so if two
                                // entries share a value the earlier label wins.
                                for(int index=0;index<data.size();index++){
                                    // Compares the entry's "value" as a string against deptId with
                                    // equals, so the match is exact and case-sensitive; an entry
                                    // with no "value" key would throw on toString.
                                    if(data.get(index).get("value").toString().equals(deptId)){
                                        getV().setDeptName(data.get(index).get("label").toString());
                                        break;
                                    }else{
                                        // Each non-matching entry before a match sets the
                                        // placeholder again; a later match overwrites it. For
                                        // entries with values "3","7" and deptId "7", the view
                                        // gets "未知" and then the label of the second entry. If
                                        // nothing matches, "未知" is the last value set.
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else{
                                // A null or empty dictionary ends in the placeholder as well.
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Requests the departments tied to userId and hands the list to the view to choose from,
     * instead of resolving a single name as getDept does.
     */
    public void getDeptInfo(String userId){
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if(0 == listResListModel.getCode()){
                            List<HashMap<String,Object>> data = listResListModel.getData();
                            if(null != data && data.size()>0){
                                // Passes the list on unchanged; the view, not this presenter,
                                // decides which department to show.
                                getV().setDeptList(listResListModel.getData());
                            }else{
                                // An empty list or a non-zero code sets the placeholder name and
                                // does not call setDeptList, so the view keeps whatever list it
                                // had before.
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Loads the "compensation_type" dictionary so the view can offer its entries as choices.
     */
    public void getCompensationType(){
        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取加班补偿方式失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if(0 == listResListModel.getCode()){
                            List<HashMap<String,Object>> data = listResListModel.getData();
                            // A null or empty list is reported with its own alert, separate from
                            // the failure alert, so a missing configuration can be told apart from
                            // a failed request.
                            if(null != data && data.size()>0){
                                getV().showCompensationType(data);
                            }else{
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        }else{
                            getV().showAlert("获取加班补偿方式失败");
                        }
                    }
                });
    }

    /**
     * Submits a new process instance; on success the view's doFinishSuccess receives the server
     * message.
     */
    public void startProcessInstance(HashMap<String, String> params){
        Api.getService().startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            getV().doFinishSuccess(stringIndexModel.getMsg());
                        }else{
                            // Html.fromHtml turns the server's HTML-formatted message into plain
                            // text before the alert, dropping tags and decoding entities.
                            getV().showAlert(Html.fromHtml(stringIndexModel.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Checks with the server whether the go-out request may proceed; subType and otherParams are
     * not sent but are carried through the callback so the view can continue the step it started.
     */
    public void checkGoOutProcess(HashMap<String, String> params,final int subType,final HashMap<String,String> otherParams){
        Api.getService().checkGoOutProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            // Hands the server data back together with the original subType and
                            // otherParams, which are final so the anonymous subscriber can capture
                            // them.
                            getV().isNextStep(stringIndexModel.getData(),subType,otherParams);
                        }else{
                            getV().showAlert(Html.fromHtml(stringIndexModel.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Downloads holiday settings for the given year and caches them in preferences instead of
     * passing them to the view; the year argument is only sent with the request.
     */
    public void getHolidayConfig(final String year){
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            // Each of the four values is cast to String, so the server must return
                            // strings or nulls under "jjr", "txr", "nextJjr" and "nextTxr", or the
                            // cast throws.
                            String jjr=(String)stringIndexModel.getData().get("jjr");
                            String txr=(String)stringIndexModel.getData().get("txr");
                            String nextJjr = (String)stringIndexModel.getData().get("nextJjr");
                            String nextTxr=(String)stringIndexModel.getData().get("nextTxr");
                            // Casts the view to Context to open the settings store, which requires
                            // GoOutActivity to be a Context subclass; a missing key is stored as
                            // null.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else{
                            // On a non-zero code nothing is written, so any previously cached
                            // holiday values stay in preferences.
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Completes the current task; success closes the flow through doFinishSuccess, unlike
     * toCompleteTask, which reloads the form.
     */
    public void completeTask(HashMap<String, String> params){
        Api.getService().completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            getV().doFinishSuccess(stringIndexModel.getMsg());
                        }else{
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Stops the process with the given parameters and reports the result through the same success
     * and alert paths as completeTask.
     */
    public void stopProcess(HashMap<String, String> params){
        Api.getService().stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            getV().doFinishSuccess(stringIndexModel.getMsg());
                        }else{
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Calls back a submitted process; the reply is handled exactly as in stopProcess and
     * completeTask.
     */
    public void callBackProcess(HashMap<String, String> params){
        Api.getService().callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            getV().doFinishSuccess(stringIndexModel.getMsg());
                        }else{
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Rejects the process; a code of 0 ends the screen's flow through doFinishSuccess, and any
     * other code shows the raw message.
     */
    public void rejectProcess(HashMap<String, String> params){
        Api.getService().rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> stringIndexModel) {
                        if(0 == stringIndexModel.getCode()){
                            // The server message is passed on as the success text, so the wording
                            // the user sees comes from the backend.
                            getV().doFinishSuccess(stringIndexModel.getMsg());
                        }else{
                            getV().showAlert(stringIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
