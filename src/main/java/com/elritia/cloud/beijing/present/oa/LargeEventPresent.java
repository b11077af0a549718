/*
 * Presenter for the large-event screen that sends each user action or lookup to a backend service
 * call and routes the reply back to the attached view. Every method builds the same pipeline (API
 * transformer, scheduler, lifecycle binding), subscribes once, and reads the response code: 0
 * counts as success and anything else shows the server message or a fixed text. Form-loading calls
 * feed the reply map into the view's default-data setup. Dictionary lookups fill pickers or a
 * department label. Process actions end the screen through doFinishSuccess. Only getHolidayConfig
 * keeps state beyond the view, writing four values into app preferences.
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
import com.elritia.cloud.beijing.ui.activity.oa.LargeEventsActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The view type is fixed to LargeEventsActivity, so getV() returns that activity and every
 * callback below calls its methods directly. The presenter holds no fields of its own; each call
 * is independent, and replies arrive in whatever order the server answers.
 */
public class LargeEventPresent extends XPresent<LargeEventsActivity> {

    /**
     * The view is handed to XPresent, which is what getV() later returns inside the subscribers.
     */
    public LargeEventPresent(LargeEventsActivity mView) {
        super(mView);
    }

    /**
     * Loads the starting data of a process form from the request map and hands the reply map to
     * the view's default-data setup. A nonzero code shows the server message instead.
     */
    public void initProgress(HashMap<String,String> map){
        // The three compose steps recur unchanged in every method: the API transformer first, then
        // the scheduler that moves the call off the main thread and delivers results back on it,
        // then lifecycle binding, so the stream stops when the activity's lifecycle ends.
        Api.getService().initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())

                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {


                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>>  res) {
                        // Only code 0 is success. The data map, which may be whatever the server
                        // returned, goes to the view without any checks here.
                        if(res.getCode() == 0){
                            getV().initDefautData(res.getData());
                        }else{
                            getV().showAlert(res.getMsg());
                        }
                    }

                    // Network or mapping errors from the pipeline end up here and are shown as an
                    // alert with the error's message text.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * Sends the task-completion request but reuses initDefautData on success, so the view rebuilds
     * its form from the reply rather than closing. Compare completeTask, which finishes the
     * screen.
     */
    public void toCompleteTask(HashMap<String,String> map){
        Api.getService().toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())

                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {


                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>>  res) {
                        if(res.getCode() == 0){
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
     * Requests the data for editing a process and, like the calls above, feeds the reply map into
     * initDefautData on success.
     */
    public void toEditProc(HashMap<String,String> map){
        Api.getService().toEditProc(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())

                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {


                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>>  res) {
                        if(res.getCode() == 0){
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
     * Fetches process record data through the same success and alert handling, so its reply also
     * goes through initDefautData.
     */
    public void getProcRecordData(HashMap<String,String> map){
        Api.getService().getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())

                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {


                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>>  res) {
                        if(res.getCode() == 0){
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
     * Resolves a department id to its display label by loading the whole department dictionary and
     * searching it on the client. Every failure path, including network error, nonzero code and an
     * empty list, sets the fixed fallback label, so the view always receives some name.
     */
    public void getDept(final String deptId){
        // The dictionary key selects the department table. The same getDictType endpoint serves
        // the compensation and report dictionaries below with other keys.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {

                        if(res.getCode() == 0){

                            List<HashMap<String,Object>> data = res.getData();
                            if(data!=null&&data.size()>0){

                                // The scan stops at the first entry whose "value" matches, so if
                                // ids repeat, the earliest entry's label wins.
                                for(int i =0;i<data.size();i++){
                                    // The comparison uses string forms, so a numeric value from
                                    // the reply still matches a deptId passed as text, for example
                                    // 12 and "12".
                                    if(data.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(data.get(i).get("label").toString());
                                        break;
                                    }else{
                                        // Each non-matching entry before the hit also sets the
                                        // fallback label, so the view may get several setDeptName
                                        // calls. With entries [5, 12] and deptId "12", the calls
                                        // are fallback then the label of 12, and the last call
                                        // decides what is shown.
                                        getV().setDeptName("未知");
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
     * Loads the departments tied to a user id and passes the full list to the view, which chooses
     * among them. The single-label fallback is used only when no list can be produced.
     */
    public void getDeptInfo(final String userId){
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {

                        if(res.getCode() == 0){

                            List<HashMap<String,Object>> data = res.getData();
                            if(data!=null&&data.size()>0){
                                // res.getData() is the same list already checked as data, so a
                                // non-empty list is what the view receives.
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
     * Fills the overtime compensation picker from the compensation_type dictionary. Unlike
     * getDept, an empty list or an error shows an alert rather than setting a label.
     */
    public void getCompensationType(){
        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {

                        if(res.getCode() == 0){

                            List<HashMap<String,Object>> data = res.getData();
                            if(data!=null&&data.size()>0){

                                // Only a non-empty list reaches showCompensationType, so the view
                                // never gets null or an empty list from this path.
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
     * Loads the annual report type dictionary into its picker. A non-empty list goes to
     * showNbBglxType, and a nonzero code or empty reply raises an alert.
     */
    public void getNbBglxType(){
        Api.getService().getDictType("annual_report_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {

                        if(res.getCode() == 0){

                            List<HashMap<String,Object>> data = res.getData();
                            if(data!=null&&data.size()>0){

                                getV().showNbBglxType(data);
                            }else{
                                getV().showAlert("获取报告类型为空");
                            }
                        }else{
                            getV().showAlert("获取报告周期失败");
                        }

                    }
                });
    }
    /**
     * Loads the annual report period dictionary for its picker. The flow mirrors getNbBglxType
     * except for the dictionary key and view callback.
     */
    public void getNbBgzqType(){
        Api.getService().getDictType("annual_report_period")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {

                        if(res.getCode() == 0){

                            List<HashMap<String,Object>> data = res.getData();
                            if(data!=null&&data.size()>0){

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
     * Submits a new process instance. Its parameter map takes Object values, unlike the String
     * maps of the other actions, so mixed value types can be sent. On success the server message
     * is handed to doFinishSuccess.
     */
    public void startProcessInstance(HashMap<String ,Object> hs){
        Api.getService().startBigProcessInstance(hs)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {


                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>>  res) {
                        if(res.getCode() == 0){

                            getV().doFinishSuccess(res.getMsg());

                        }else{

                            // The failure message is parsed with Html.fromHtml and turned into
                            // plain text, so markup in it becomes readable text in the alert
                            // instead of showing raw tags.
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
     * Fetches holiday settings for the given year and only stores them. Nothing is shown on
     * success.
     */
    public void getHolidayConfig(String year){

        // Each of the four preferences is overwritten on every successful reply, so the stored
        // values always reflect the latest year requested.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if(res.getCode() == 0){
                            // The (String) casts need each value to be a string or absent. An
                            // absent key yields null, which is then written as the preference
                            // value.
                            String jjr = (String) res.getData().get("jjr");
                            String txr = (String) res.getData().get("txr");
                            String nextJjr = (String) res.getData().get("nextJjr");
                            String nextTxr = (String) res.getData().get("nextTxr");
                            // The view is cast to Context to reach the preference store, and
                            // AppSetting.Initial is called again for each of the four writes.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);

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
     * Completes a task and, on success, closes the screen through doFinishSuccess with the server
     * message. A nonzero code keeps the screen open and shows the message.
     */
    public void completeTask(HashMap<String,String> map){
        Api.getService().completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if(res.getCode() == 0){
                            getV().doFinishSuccess(res.getMsg());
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
     * Stops a running process. The reply handling matches completeTask: code 0 finishes the
     * screen, anything else alerts.
     */
    public void stopProcess(HashMap<String,String> map){
        Api.getService().stopProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if(res.getCode() == 0){
                            getV().doFinishSuccess(res.getMsg());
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
     * Calls a running process back. Success finishes the screen with the server message, and
     * failure shows it as an alert.
     */
    public void callBackProcess(HashMap<String,String> map){
        Api.getService().callBackProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if(res.getCode() == 0){
                            getV().doFinishSuccess(res.getMsg());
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
     * Rejects a process and uses the same finish-or-alert handling as the other process actions.
     */
    public void rejectProcess(HashMap<String,String> map){
        Api.getService().rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> res) {
                        if(res.getCode() == 0){
                            getV().doFinishSuccess(res.getMsg());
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
     * Loads the rooms. An empty result only shows an alert and leaves any room list shown before
     * in place.
     */
    public void getRoomManageList(){
        // The room list takes no parameters. Network errors and nonzero codes both become alerts,
        // using the error text or the server message.
        Api.getService().getRoomManageList()
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {

                        if(res.getCode() == 0){

                            List<HashMap<String,Object>> data = res.getData();
                            if(data!=null&&data.size()>0){
                                // setRoomList receives only a non-empty list. A null or empty list
                                // shows the fixed alert text instead.
                                getV().setRoomList(res.getData());
                            }else{
                                getV().showAlert("获取房间列表为空");
                            }
                        }else{
                            getV().showAlert(res.getMsg());
                        }

                    }
                });
    }
}
