/*
 * Handles every backend call of the leave-request screen, and each public method sends one request
 * through the same pipeline: API transformer, scheduler, then binding to the view's lifecycle. A
 * reply code of 0 counts as success; other codes usually show the server message, and network
 * failures show the error text or a fixed fallback. initProgress, toCompleteTask, toEditProc and
 * getProcRecordData all feed the returned data map into initDefautData, while
 * startProcessInstance, completeTask, callBackProcess, stopProcess and rejectProcess report
 * success through doFinishSuccess. The dictionary lookups resolve department and vacation-type
 * names, and getHolidayConfig writes preferences instead of updating the view.
 */
package com.elritia.cloud.beijing.present.oa;

import android.content.Context;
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
import com.elritia.cloud.beijing.ui.activity.oa.AskForUpLeaveActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class holds no fields, so the methods share no state and can be called in any order; every
 * result reaches the screen only through getV() callbacks.
 */
public class AskForUpLeavePresent extends XPresent<AskForUpLeaveActivity> {

    public AskForUpLeavePresent(AskForUpLeaveActivity v) {
        super(v);
    }


    /**
     * Loads the initial progress data with the caller's parameters, and on success passes only the
     * data map to initDefautData rather than the full response object.
     */
    public void initProgress(HashMap<String,String> params) {

        // The three compose steps here are repeated unchanged in every request below; only the
        // service method and the reply model type differ.
        Api.getService().initProgess(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        // A non-zero code leaves the view's data untouched and only shows the
                        // server's message.
                        if (res.getCode() == 0) {

                            getV().initDefautData(res.getData());

                        } else {
                            getV().showAlert(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Network failures arrive as NetError and are shown by their message text.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //已办签收
    public void toCompleteTask(HashMap<String,String> params) {

        // Sends the toCompleteTask request and reuses initDefautData for the reply, so this call
        // and initProgress fill the view through the same entry point.
        Api.getService().toCompleteTask(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if (res.getCode() == 0) {

                            getV().initDefautData(res.getData());

                        } else {
                            getV().showAlert(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //已办编辑
    public void toEditProc(HashMap<String,String> params) {
        // Loads data for the toEditProc request and hands the returned map to the same
        // initDefautData callback as the other loading calls.
        Api.getService().toEditProc(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if (res.getCode() == 0) {
                            getV().initDefautData(res.getData());
                        } else {
                            getV().showAlert(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void getProcRecordData(HashMap<String,String> params){
        // Fetches process record data, with the same success and failure handling as initProgress.
        Api.getService().getProcRecordData(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    //进度节点列表
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if(res.getCode()==0){
                            getV().initDefautData(res.getData());
                        }else{
                            getV().showAlert(res.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Resolves a display name for deptId from the v_sys_department dictionary; a network error, a
     * non-zero code and an empty or null list each set the fixed unknown name.
     */
    public void getDept(String deptId){
        Api.getService().getDictType("v_sys_department").compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> res) {
                        if(res.getCode()==0){
                            List<HashMap<String,Object>> list = res.getData();
                            if(list!=null && list.size()>0){
                                // Entries are scanned in list order. The first entry whose value
                                // equals deptId sets its label and stops the loop, while each
                                // non-matching entry sets the unknown name, which a later match
                                // then overwrites.
                                for(int i=0;i<list.size();i++){
                                    // The dictionary value is compared through toString(), so it
                                    // must render exactly as the deptId string to match.
                                    if(list.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(list.get(i).get("label").toString());
                                        break;
                                    }else{
                                        // When deptId is 997 or 999 and the first entry does not
                                        // match, the fixed name for that id is set and the loop
                                        // ends at once. For example, values [5, 997] with deptId
                                        // 997 stop at the first entry, and its second entry is
                                        // never read.
                                        if(deptId.equals("997")){
                                            getV().setDeptName("领导班子");
                                            break;
                                        }else if(deptId.equals("999")){
                                            getV().setDeptName("中心领导");
                                            break;
                                        }else{
                                            getV().setDeptName("未知");
                                        }
                                    }
                                }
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
     * Fetches the departments of a user and hands the whole non-empty list to setDeptList; only
     * the empty, non-zero or failed cases fall back to setting the single unknown name.
     */
    public void getDeptInfo(String userId){
        Api.getService().getDeptType(userId).compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> res) {
                        if(res.getCode()==0){
                            List<HashMap<String,Object>> list = res.getData();
                            if(list!=null && list.size()>0){
                                getV().setDeptList(res.getData());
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
     * Loads the vacation_type dictionary for selection. An empty list gets its own alert, and a
     * non-zero code shows a fixed message rather than the server's text.
     */
    public void getAskForLeaveType(){
        Api.getService().getDictType("vacation_type").compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取请假类型失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> res) {
                        if(res.getCode()==0){
                            List<HashMap<String,Object>> list = res.getData();
                            if(list!=null && list.size()>0){
                                getV().showAskForLeaveType(list);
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
     * Requests the leave balance for a year and an id card number.
     */
    public void getHoliday(int year,String idcard){
        Api.getService().getHolidayLeave(year,idcard).compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> res) {
                        if(res.getCode()==0){
                            // On code 0 the view always receives at least one entry: the server
                            // list when it is non-empty, otherwise a single entry built below.
                            if(res.getData()!=null && res.getData() instanceof List && res.getData().size()>0){
                                getV().showLeaveDay(res.getData());
                            }else{
                                // no leave data: show zero days for the current year
                                HashMap<String,Object> map = new HashMap<>();
                                // The built entry ignores the year argument and uses
                                // Tools.getyear() instead, and its day count is stored as the
                                // string "0" rather than a number.
                                map.put("year", Tools.getyear());
                                map.put("day","0");
                                List<HashMap<String,Object>> holidaylist = new ArrayList<>();
                                holidaylist.add(map);
                                getV().showLeaveDay(holidaylist);
                            }
                        }else{
                            getV().showAlert(res.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //发起流程
    public void startProcessInstance(HashMap<String,String> params) {
        // Starts a new process instance and, on code 0, passes the server message to
        // doFinishSuccess.
        Api.getService().startProcessInstance(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if (res.getCode() == 0) {
                            getV().doFinishSuccess(res.getMsg());
                        } else {
                            // Only this method passes the error text through Html.fromHtml, so any
                            // HTML markup in the server message is reduced to plain text before
                            // the alert; the other methods show the message as it comes.
                            getV().showAlert(Html.fromHtml(res.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Loads the holiday configuration for a year and stores four date strings in app preferences;
     * the view is not called on success, so anything that reads those keys sees new values only
     * after this reply has arrived.
     */
    public void getHolidayConfig(String year){
        Api.getService().getHolidayConfig(year).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if (res.getCode() == 0) {
                            // Each value is cast to String straight from the data map, and a
                            // missing key yields null, which is passed on to the preference write
                            // unchanged.
                            String HOLIDAYCONFIG_JJR = (String) res.getData().get("jjr");//当前节假日日期
                            String HOLIDAYCONFIG_TXR = (String) res.getData().get("txr");//当前调休日期
                            String HOLIDAYCONFIG_NEXTJJR = (String) res.getData().get("nextJjr");//下个节假日日期
                            String HOLIDAYCONFIG_NEXTTXR = (String) res.getData().get("nextTxr");//下个调休日期
                            // getV() is cast to Context, which requires the attached view to be
                            // one, and AppSetting.Initial is called again for each of the four
                            // keys.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",HOLIDAYCONFIG_JJR);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",HOLIDAYCONFIG_NEXTJJR);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",HOLIDAYCONFIG_TXR);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",HOLIDAYCONFIG_NEXTTXR);
                        } else {
                            getV().showAlert(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Submits the task with the caller's parameters and reports success through doFinishSuccess,
     * or shows the server message.
     */
    public void completeTask(HashMap<String,String> params) {

        Api.getService().completeTask(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if (res.getCode() == 0) {
                            getV().doFinishSuccess(res.getMsg());
                        } else {
                            getV().showAlert(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //已办撤回
    public void callBackProcess(HashMap<String,String> params) {

        // callBackProcess, stopProcess and rejectProcess use the same handling as completeTask and
        // differ only in the service method they call.
        Api.getService().callBackProcess(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if (res.getCode() == 0) {
                            getV().doFinishSuccess(res.getMsg());
                        } else {
                            getV().showAlert(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //已办终止
    public void stopProcess(HashMap<String,String> params) {
        // Sends stopProcess and, on code 0, finishes through doFinishSuccess with the server
        // message.
        Api.getService().stopProcess(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if (res.getCode() == 0) {
                            getV().doFinishSuccess(res.getMsg());
                        } else {
                            getV().showAlert(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //已办退回
    public void rejectProcess(HashMap<String,String> params) {
        // Sends rejectProcess, with the same success and failure handling as the other process
        // actions.
        Api.getService().rejectProcess(params).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if (res.getCode() == 0) {
                            getV().doFinishSuccess(res.getMsg());
                        } else {
                            getV().showAlert(res.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //获取请假方式名称
    public void getVacationName(String type){
        // Looks up the label for a vacation type code and reports it to the view as label#type; a
        // network failure reports the unknown label with type 0.
        Api.getService().getDictType("vacation_type").compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setVacationName("未知#0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> res) {
                        if(res.getCode()==0){
                            List<HashMap<String,Object>> list = res.getData();
                            if(list!=null && list.size()>0){
                                // The loop has no break, so every entry whose value equals type
                                // calls setVacationName in list order, and with no match
                                // setVacationName is not called at all.
                                for(int i=0;i<list.size();i++){
                                    // type.equals compares directly against the stored value, so
                                    // only a String value can match, unlike getDept's toString()
                                    // comparison. For example, type "1" and entry {value "1",
                                    // label X} give X#1.
                                    if(type.equals(list.get(i).get("value"))){//返回名称
                                        getV().setVacationName(list.get(i).get("label").toString()+"#"+type);
                                        XLog.e("p-->设置请假方式--"+list.get(i).get("label").toString()+"#"+type);
                                    }
                                }
                            }else{
                                // An empty list shows an alert, and no name is set on this path.
                                getV().showAlert("获取请假类型为空");
                            }
                        }else{
                            // A non-zero code shows a fixed failure alert instead of the server
                            // message, and setVacationName is not called.
                            getV().showAlert("获取请假类型失败");
                        }

                    }
                });
    }
}
