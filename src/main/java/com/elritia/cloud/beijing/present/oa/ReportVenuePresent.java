/*
 * Presenter for the venue-report screen. Each public method sends one request through
 * Api.getService() and pipes the reply through XApi's API transformer, then its scheduler, then
 * the activity's lifecycle binding. The result is handed back to ReportVenueActivity through
 * getV(). A reply counts as a success only when its code is 0. The methods fall into groups:
 * loaders that feed a data map to initDefautData, process actions that end in doFinishSuccess,
 * dictionary lookups that fill pickers, department lookups that fall back to the name 未知, and a
 * holiday lookup that writes preferences. The class keeps no state of its own, so requests are
 * independent and may be issued in any order.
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
import com.elritia.cloud.beijing.ui.activity.oa.ReportVenueActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter bound to ReportVenueActivity. The view type fixes which callbacks, such as showAlert,
 * initDefautData and doFinishSuccess, the responses can reach.
 */
public class ReportVenuePresent extends XPresent<ReportVenueActivity> {
    /**
     * The activity is passed to XPresent, and every callback below reaches it through getV().
     */
    public ReportVenuePresent(ReportVenueActivity activity) {
        super(activity);
    }

    /**
     * Sends params to the initProgess endpoint and loads the returned map into the view.
     */
    public void initProgress(HashMap<String, String> params) {
        // The three compose steps run in this order for every request in the class: the API
        // transformer first, then the scheduler that picks the threads, then bindToLifecycle,
        // which ties the stream to the activity's lifecycle.
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        // Code 0 is the success value. Any other code comes with a server message
                        // in getMsg, which is shown as is.
                        if(listIndexModel.getCode()==0) {
                            // initProgress, toCompleteTask, toEditProc and getProcRecordData all
                            // deliver to this same view method, so the view cannot tell from the
                            // call which request answered.
                            getV().initDefautData(listIndexModel.getData());
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Transport and transformer errors arrive here instead of onNext. A
                        // request therefore ends either in this alert or in one of the onNext
                        // branches.
                        getV().showAlert(error.getMessage());
                    }
                });
    }




    /**
     * Same pipeline as initProgress, against the toCompleteTask endpoint. Success reloads the view
     * through initDefautData, while completeTask instead finishes the screen.
     */
    public void toCompleteTask(HashMap<String, String> map) {
        Api.getService().toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {
                            getV().initDefautData(listIndexModel.getData());
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same pipeline and handling as initProgress, sent to the toEditProc endpoint.
     */
    public void toEditProc(HashMap<String, String> map) {
        Api.getService().toEditProc(map)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {
                            getV().initDefautData(listIndexModel.getData());
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same pipeline and handling as initProgress, sent to the getProcRecordData endpoint.
     */
    public void getProcRecordData(HashMap<String, String> map) {
        Api.getService().getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {
                            getV().initDefautData(listIndexModel.getData());
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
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
     * @param deptId 部门ID
     */
    public void getDept(String deptId){
        // Fetches the whole v_sys_department dictionary and matches deptId on the client, so one
        // request serves any id.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap <String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap <String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Failure sets the placeholder name instead of showing an alert, so the
                        // field never stays blank.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap <String, Object>>> listResListModel) {
                        if(listResListModel.getCode()==0){
                            List<HashMap <String, Object>> data = listResListModel.getData();
                            if(null != data && data.size()>0){
                                // setDeptName runs once for each entry scanned. Every non-matching
                                // entry before the match writes 未知, then the match overwrites it
                                // with its label and stops the loop. Example: values "3" and "5"
                                // with deptId "5" give 未知, then the label of "5". With deptId "7",
                                // both calls write 未知.
                                for(int i=0;i<data.size(); i++){
                                    // String.equals is called on the entry's value, so a null
                                    // deptId never matches and the result is 未知.
                                    if(data.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(data.get(i).get("label").toString());
                                        break;
                                    }else{
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else{
                                // A null or empty list and a non-zero code (below) end in the same
                                // placeholder as a failed request.
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }
    /*
     * 根据部门外键，获取拥有相同外键的部门列表
     * */
    public void getDeptInfo(String userId){
        // Asks the server for departments sharing the foreign key userId. Only a non-empty list
        // reaches setDeptList.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap <String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap <String, Object>>>>() {
                    // Failures here only set the placeholder department name. The view's
                    // department list is not cleared.
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap <String, Object>>> listResListModel) {
                        if(listResListModel.getCode()==0){
                            List<HashMap <String, Object>> data = listResListModel.getData();
                            if(null != data && data.size()>0){
                                // The server's list is handed over unchanged; no filtering or
                                // sorting happens here.
                                getV().setDeptList(listResListModel.getData());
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
     * 加班补偿方式
     */
    public void getCompensationType(){
        // compensation_type is the dictionary key. getNbBglxType and getNbBgzqType use the same
        // lookup with their own keys, and differ only in the view method and alert texts.
        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap <String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap <String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Fixed text, not the error message, so the user sees which lookup failed.
                        getV().showAlert("获取加班补偿方式失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap <String, Object>>> listResListModel) {
                        if(listResListModel.getCode()==0){
                            List<HashMap <String, Object>> data = listResListModel.getData();
                            // Only a non-empty list reaches the view. Empty and failed replies get
                            // different fixed alerts, so the two cases can be told apart.
                            if(null != data && data.size()>0){
                                getV().showCompensationType(data);
                            }else{
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        }else{
                            // The server's message is dropped for a non-zero code; the fixed text
                            // is shown instead.
                            getV().showAlert("获取加班补偿方式失败");
                        }
                    }
                });
    }

    /**
     * 获取年报报告类型
     */
    public void getNbBglxType(){
        // Looks up the annual_report_type dictionary; the handling matches getCompensationType.
        Api.getService().getDictType("annual_report_type")
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap <String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap <String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取报告类型失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap <String, Object>>> listResListModel) {
                        if(listResListModel.getCode()==0){
                            List<HashMap <String, Object>> data = listResListModel.getData();
                            if(null != data && data.size()>0){
                                // Fills the report-type choices in the view.
                                getV().showNbBglxType(data);
                            }else{
                                getV().showAlert("获取报告类型为空");
                            }
                        }else{
                            getV().showAlert("获取报告类型失败");
                        }
                    }
                });
    }

    /**
     * 获取年报报告周期
     */
    public void getNbBgzqType(){
        // Looks up the annual_report_period dictionary; the handling matches getCompensationType.
        Api.getService().getDictType("annual_report_period")
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap <String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap <String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取报告周期失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap <String, Object>>> listResListModel) {
                        if(listResListModel.getCode()==0){
                            List<HashMap <String, Object>> data = listResListModel.getData();
                            if(null != data && data.size()>0){
                                // Fills the report-period choices in the view.
                                getV().showNbBgzqType(data);
                            }else{
                                getV().showAlert("获取报告周期为空");
                            }
                        }else{
                            getV().showAlert("获取报告周期失败");
                        }
                    }
                });
    }

    /**
     * Takes a map with Object values, unlike the String-only maps of the other process calls, and
     * posts it to startBigProcessInstance.
     */
    public void startProcessInstance(HashMap<String, Object> map) {
        Api.getService().startBigProcessInstance(map)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {

                            // On success the view finishes with the server's message, the same
                            // outcome as completeTask.
                            getV().doFinishSuccess(listIndexModel.getMsg());

                        }else{
                            // The error message may hold HTML. Html.fromHtml parses it and
                            // toString keeps only the text, so tags do not appear in the alert.
                            // The other calls show getMsg without this step.
                            getV().showAlert(Html.fromHtml(listIndexModel.getMsg()).toString());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches holiday flags for the given year and caches them in preferences. Nothing is shown to
     * the user on success.
     */
    public void getHolidayConfig(String year) {
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {
                            // The four values are read by key from the data map. Each must be a
                            // String or null for these casts to pass.
                            String isJJR = (String) listIndexModel.getData().get("jjr");
                            String isTXR = (String) listIndexModel.getData().get("txr");
                            String nextIsJJR = (String) listIndexModel.getData().get("nextJjr");
                            String nextIsTXR = (String) listIndexModel.getData().get("nextTxr");
                            // The cast to Context compiles because ReportVenueActivity is a
                            // Context. Each write calls AppSetting.Initial again and stores one
                            // value under its fixed HOLIDAYCONFIG_ key. The four writes do not
                            // depend on each other's order.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", isJJR);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextIsJJR);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", isTXR);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextIsTXR);
                        }else{
                            // With a non-zero code nothing is written, so any values stored by an
                            // earlier call stay in place.
                            getV().showAlert(listIndexModel.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts the map to completeTask. Success closes out through doFinishSuccess rather than
     * reloading data as toCompleteTask does.
     */
    public void completeTask(HashMap<String, String> map) {
        // stopProcess, callBackProcess and rejectProcess below repeat this exact handling and
        // differ only in the endpoint called.
        Api.getService().completeTask(map)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {
                            getV().doFinishSuccess(listIndexModel.getMsg());
                        }else{
                            // Unlike startProcessInstance, the message is shown without HTML
                            // stripping.
                            getV().showAlert(listIndexModel.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Sends the map to the stopProcess endpoint and finishes the screen when the code is 0.
     */
    public void stopProcess(HashMap<String, String> map) {
        Api.getService().stopProcess(map)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {
                            getV().doFinishSuccess(listIndexModel.getMsg());
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Sends the map to the callBackProcess endpoint and finishes the screen when the code is 0.
     */
    public void callBackProcess(HashMap<String, String> map) {
        Api.getService().callBackProcess(map)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {
                            getV().doFinishSuccess(listIndexModel.getMsg());
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Sends the map to the rejectProcess endpoint and finishes the screen when the code is 0.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService().rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap <String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap <String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap <String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap <String, Object>> listIndexModel) {
                        if(listIndexModel.getCode()==0) {
                            getV().doFinishSuccess(listIndexModel.getMsg());
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * 获取房间管理列表
     */
    public void getRoomManageList(){
        // Takes no parameters; the endpoint returns the room list as a list of maps.
        Api.getService().getRoomManageList()
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap <String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap <String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap <String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Here a failure shows the error's own message, not a fixed text as in the
                        // dictionary lookups.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap <String, Object>>> listResListModel) {
                        if(listResListModel.getCode()==0){
                            List<HashMap <String, Object>> data = listResListModel.getData();
                            if(null != data && data.size()>0){
                                // A non-empty list replaces whatever the view does with its room
                                // list; the list is passed unchanged.
                                getV().setRoomList(listResListModel.getData());
                            }else{
                                // An empty room list does not clear the rooms the view already
                                // shows. Only an alert is shown.
                                getV().showAlert("获取房间列表为空");
                            }
                        }else{
                            // A non-zero code shows the server's message, while the dictionary
                            // lookups above show fixed texts.
                            getV().showAlert(listResListModel.getMsg());
                        }
                    }
                });
    }
}
