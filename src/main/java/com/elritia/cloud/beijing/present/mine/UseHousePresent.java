/*
 * Presenter for UseHouseActivity that sends the activity's server requests and routes each reply
 * back to it. Every public method builds one call on Api.getService(), composes the same three
 * transformers (XApi's response transformer, XApi's scheduler and the view's bindToLifecycle) and
 * subscribes with an ApiSubscriber. Replies come in three kinds: workflow data maps sent to
 * initDefautData, workflow actions that end in doFinishSuccess, and dictionary lists (departments,
 * car brand, type, colour and status) sent to their own setters. A reply code of 0 is the only
 * success branch; any other code, or a NetError, ends in showAlert or in the placeholder
 * department name. The class declares no fields of its own, and nothing in it orders the calls;
 * each request stands alone.
 */
package com.elritia.cloud.beijing.present.mine;

import android.text.Html;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.UseHouseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * getV() returns the bound activity inside every callback below. The bindToLifecycle step in each
 * chain ends the subscription with the activity's lifecycle, so callbacks do not arrive after that
 * binding has ended.
 */
public class UseHousePresent extends XPresent<UseHouseActivity> {


    /**
     * The view is passed in here and kept by XPresent; this class has no separate attach step.
     */
    public UseHousePresent(UseHouseActivity v) {
        super(v);
    }


    /**
     *编辑流程
     */
    public void toEditProc(HashMap<String,String> map){
        // The caller's map is sent as it is. On success only the reply's data map, not the whole
        // model, goes to initDefautData. initProgress, toCompleteTask and getProcRecordData use
        // this same sink, so the activity receives one map shape whichever of the four loaded it.
        Api.getService().toEditProc(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber< IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resListModel) {
                        // Code 0 is success. For example, a reply with code 1 and a msg skips
                        // initDefautData, and that msg is shown in the alert instead.
                        if(resListModel.getCode() == 0){
                            getV().initDefautData(resListModel.getData());
                        }else{
                            getV().showAlert(resListModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Failures that ApiSubscriber turns into a NetError arrive here instead of
                        // onNext. The reply msg is not available on this path, so the alert shows
                        // the NetError message.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void initProgress(HashMap<String,String> map){
        // Handled the same way as toEditProc; only the service method differs, and initProgess is
        // used as the service spells it.
        Api.getService().initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber< IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resListModel) {
                        // A non-zero code leaves the view's data untouched and only raises the
                        // alert with the server's msg.
                        if(resListModel.getCode() == 0){
                            getV().initDefautData(resListModel.getData());
                        }else{
                            getV().showAlert(resListModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 完成工作项
     */
    public void toCompleteTask(HashMap<String,String> map){
        // Another call that feeds initDefautData. Finishing a work item here reloads data into the
        // view rather than closing it; completeTask below is the variant that ends through
        // doFinishSuccess.
        Api.getService().toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber< IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resListModel) {
                        if(resListModel.getCode() == 0){
                            getV().initDefautData(resListModel.getData());
                        }else{
                            getV().showAlert(resListModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 流程记录
     * */
    public void getProcRecordData(HashMap<String,String> map){
        // Loads the record data through the same success and failure handling as toEditProc. Only
        // the data map reaches the view, so any fields the activity needs must sit inside that
        // map.
        Api.getService().getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resListModel) {
                        if(resListModel.getCode() == 0){
                            getV().initDefautData(resListModel.getData());
                        }else{
                            getV().showAlert(resListModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * 获取部门名称
     * */
    public void getDept(String deptId){
        // The whole v_sys_department dictionary is fetched, and the lookup for deptId happens on
        // the client. No request is filtered by the id.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resListModel) {
                        if (resListModel.getCode() == 0) {
                            List<HashMap<String,Object>> listdept = resListModel.getData();
                            // A null or empty list skips the scan and goes straight to the
                            // placeholder name.
                            if(listdept != null && listdept.size() > 0){
                                for (int i = 0; i < listdept.size(); i++) {
                                    // Each entry's "value" is compared as text with deptId, and
                                    // its "label" is what the view shows. For deptId "12", an
                                    // entry with value "12" and label "Finance" matches and sends
                                    // "Finance".
                                    if(listdept.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(listdept.get(i).get("label").toString());
                                        // The scan stops at the first match, so a later entry with
                                        // the same value never replaces that label.
                                        break;
                                    }else{
                                        // Each non-matching entry seen before a match sends the
                                        // placeholder 未知. If no entry matches, the last name the
                                        // view receives is that placeholder.
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else{
                                getV().setDeptName("未知");
                            }

                        }else{
                            // A non-zero code gives the same placeholder as an empty list, so the
                            // view gets a name on this path as well.
                            getV().setDeptName("未知");
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A failed request also sets the placeholder, with no alert. The
                        // department name falls back quietly, unlike the workflow calls.
                        getV().setDeptName("未知");
                    }
                });
    }

    /**
     * 开启流程
     */
    public void startProcessInstance(HashMap<String,String> map){
        // Starting a process reports success through doFinishSuccess with the server msg; the data
        // map in the reply is not used.
        Api.getService().startProcessInstance(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resListModel) {
                        if(resListModel.getCode() == 0){
                            getV().doFinishSuccess(resListModel.getMsg());

                        }else{
                            // This is the only place where the error msg goes through
                            // Html.fromHtml, which turns markup into plain text before the alert.
                            // The success msg on the other branch is passed on without that step.
                            getV().showAlert(Html.fromHtml(resListModel.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * 配置信息
     */
    public void getHolidayConfig(String year){
        // Takes a year and caches four holiday strings in preferences. On success the view
        // receives nothing, so the values can only be read back from AppSetting afterwards.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if(resModel.getCode() == 0){
                            // Each of jjr, txr, nextJjr and nextTxr is read from the data map and
                            // cast to String. A missing key gives null, which is passed to
                            // setStringPreferences as it is.
                            String jjr = (String) resModel.getData().get("jjr");
                            String txr = (String) resModel.getData().get("txr");
                            String nextJjr = (String) resModel.getData().get("nextJjr");
                            String nextTxr = (String) resModel.getData().get("nextTxr");
                            // AppSetting.Initial is called with the activity as context for each
                            // of the four writes. The keys pair the current value with the next
                            // one, e.g. HOLIDAYCONFIG_JJR with HOLIDAYCONFIG_NEXTJJR, and
                            // HOLIDAYCONFIG_TXR with HOLIDAYCONFIG_NEXTTXR.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else{
                            // A non-zero code writes nothing, so any values already stored under
                            // these keys stay in place.
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * 获取部门信息
     * */
    public void getDeptInfo(String userId){
        // Unlike getDept, this asks the server by userId and does no client-side matching. A
        // non-empty list goes whole to setDeptList.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resListModel) {
                        if (resListModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = resListModel.getData();
                            // Only a list with at least one entry reaches setDeptList. An empty or
                            // null list instead sends the single placeholder name through
                            // setDeptName, so the view gets a name rather than a list.
                            if(list != null && list.size() > 0){
                                getV().setDeptList(resListModel.getData());
                            }else{
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A failed request falls back to the placeholder name, as a non-zero code
                        // does, with no alert.
                        getV().setDeptName("未知");
                    }
                });
    }
    /**
     * 获取车辆品牌
     */
    public void getCarBrand(){
        // Loads the car_brand dictionary. The list reaches initCarBrand only when it holds at
        // least one entry, so that method is never called with an empty list from here.
        Api.getService().getDictType("car_brand")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resListModel) {
                        if(resListModel.getCode() == 0){
                            List<HashMap<String,Object>> listBrand = resListModel.getData();
                            if(listBrand != null && listBrand.size() > 0) {
                                getV().initCarBrand(listBrand);
                            }else{
                                // An empty result has its own fixed text, so the alert tells
                                // "nothing returned" apart from a failed call.
                                getV().showAlert("获取车辆品牌为空");
                            }
                        }else{
                            // A non-zero code shows a fixed failure text, not the server msg.
                            getV().showAlert("获取车辆品牌失败");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A NetError shows the same fixed text as a non-zero code; the error's own
                        // message is not shown.
                        getV().showAlert("获取车辆品牌失败");
                    }
                });
    }

    /**
     * 获取车辆类型
     */
    public void getCarType(){
        // Same pattern as getCarBrand, with the car_type dictionary and initCarType, and its own
        // empty and failure texts.
        Api.getService().getDictType("car_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resListModel) {
                        if(resListModel.getCode() == 0){
                            List<HashMap<String,Object>> listType = resListModel.getData();
                            // Only a non-empty list reaches initCarType; an empty or null list
                            // gets the empty-result alert instead.
                            if(listType != null && listType.size() > 0) {
                                getV().initCarType(listType);
                            }else{
                                getV().showAlert("获取车辆类型为空");
                            }
                        }else{
                            getV().showAlert("获取车辆类型失败");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取车辆类型失败");
                    }
                });
    }

    /**
     * 获取车辆颜色
     */
    public void getCarColor(){
        // Same pattern again, for the car_color dictionary and initCarColor.
        Api.getService().getDictType("car_color")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resListModel) {
                        if(resListModel.getCode() == 0){
                            List<HashMap<String,Object>> listColor = resListModel.getData();
                            // The same non-empty check applies, so initCarColor only gets a list
                            // with at least one entry.
                            if(listColor != null && listColor.size() > 0) {
                                getV().initCarColor(listColor);
                            }else{
                                getV().showAlert("获取车辆颜色为空");
                            }
                        }else{
                            getV().showAlert("获取车辆颜色失败");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取车辆颜色失败");
                    }
                });
    }

    /**
     * 获取车辆状态
     */
    public void getCarStatus(){
        // Same pattern for the car_status dictionary, ending in initCarStatus.
        Api.getService().getDictType("car_status")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resListModel) {
                        if(resListModel.getCode() == 0){
                            // Although the local is named listColor, it holds the car_status
                            // entries.
                            List<HashMap<String,Object>> listColor = resListModel.getData();
                            if(listColor != null && listColor.size() > 0) {
                                getV().initCarStatus(listColor);
                            }else{
                                getV().showAlert("获取车辆状态为空");
                            }
                        }else{
                            getV().showAlert("获取车辆状态失败");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取车辆状态失败");
                    }
                });
    }
    /**
     * 工作项处理
     */
    public void completeTask(HashMap<String,String> map){
        // Unlike toCompleteTask, success here ends through doFinishSuccess with the server msg
        // instead of loading data into the view.
        Api.getService().completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if(resModel.getCode() == 0){
                            getV().doFinishSuccess(resModel.getMsg());

                        }else{
                            // Unlike startProcessInstance, the error msg is shown as it comes,
                            // without Html.fromHtml.
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 销毁流程实例
     */
    public void stopProcess(HashMap<String,String> map){
        // stopProcess, callBackProcess and rejectProcess have the same shape as completeTask, and
        // only the service call differs. A change to how these actions report success or failure
        // has to be made in all four.
        Api.getService().stopProcess(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if(resModel.getCode() == 0){
                            // Success passes the server msg to doFinishSuccess, so the text the
                            // user sees comes from the server.
                            getV().doFinishSuccess(resModel.getMsg());

                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 撤回流程实例
     */
    public void callBackProcess(HashMap<String,String> map){
        // Sends the caller's map to callBackProcess, with the same success and failure handling as
        // stopProcess.
        Api.getService().callBackProcess(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if(resModel.getCode() == 0){
                            getV().doFinishSuccess(resModel.getMsg());

                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * 回退流程实例
     */
    public void rejectProcess(HashMap<String,String> map){
        // Sends the caller's map to rejectProcess, with the same handling. A NetError shows its
        // message, and a non-zero code shows the raw server msg.
        Api.getService().rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if(resModel.getCode() == 0){
                            getV().doFinishSuccess(resModel.getMsg());

                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
