/*
 * Runs the workflow screen's server calls, such as starting, completing, rejecting, stopping,
 * recalling and urging process tasks, loading form data, and resolving department, urgency and
 * user names, and hands each result to CollectionUpActivity. Every request goes through the same
 * chain: Api.getService() builds the call, XApi's API transformer and scheduler are applied, then
 * the view's bindToLifecycle, and an ApiSubscriber handles the reply. In onNext, code 0 means
 * success. Data-loading calls pass the returned map to initDefautData, and action calls pass the
 * server message to doFinishSuccess. A non-zero code or a NetError ends in showAlert or a fallback
 * value. The presenter holds no fields, so its methods do not depend on each other's call order.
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
import com.elritia.cloud.beijing.ui.activity.oa.CollectionUpActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each method builds one request, and every callback reaches the activity through getV().
 */
public class CollectionUpPresent extends XPresent<CollectionUpActivity> {

    /**
     * Hands the activity to XPresent so that getV() returns it inside the subscriber callbacks.
     */
    public CollectionUpPresent(CollectionUpActivity v) {
        super(v);
    }

    /**
     * Requests progress data for the given parameters. On code 0 the whole data map goes to
     * initDefautData so the view can fill its fields; any other code shows the server message.
     */
    public void initProgress(HashMap<String,String> map){
        // The chain applies the API transformer first, then the scheduler, then the lifecycle
        // binding, and every method below repeats it. bindToLifecycle ends the subscription with
        // the activity's lifecycle.
        Api.getService()
                .initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // Code 0 marks success. For any other code the reply still arrives here,
                        // and getMsg holds the text shown to the user.
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Request or parsing failures come here as a NetError instead of reaching
                        // onNext, so both failure paths end in an alert.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Despite the name, this call does not finish anything. Like initProgress, it loads a data map
     * into initDefautData, which the view presumably uses before it calls completeTask.
     */
    public void toCompleteTask(HashMap<String,String> map){
        Api.getService()
                .toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else{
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
     * Action call: on code 0 the view receives the server's message through doFinishSuccess rather
     * than a data map, and any other code shows that message as an alert.
     */
    public void callBackProcess(HashMap<String,String> map){
        Api.getService()
                .callBackProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else{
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
     * Same result handling as callBackProcess. Only the endpoint differs, and the parameters pass
     * through unchanged.
     */
    public void stopProcess(HashMap<String,String> map){
        Api.getService()
                .stopProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else{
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
     * Loads data for editing and routes the returned map to initDefautData, the same way
     * initProgress does.
     */
    public void toEditProc(HashMap<String,String> map){
        Api.getService()
                .toEditProc(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else{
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
     * Record data is delivered through initDefautData as well, so the view must tell the different
     * payloads apart by their keys.
     */
    public void getProcRecordData(HashMap<String,String> map){
        Api.getService()
                .getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else{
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
     * Resolves deptId to a department label and reports it through setDeptName, with 未知 as the
     * fallback on failure, on a non-zero code, on an empty list or when nothing matches.
     */
    public void getDept(final String deptId){
        // Fetches the v_sys_department dictionary. Each entry is a map whose "value" is compared
        // with deptId and whose "label" is shown.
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {

                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> strings = res.getData();
                            if (strings != null && strings.size() > 0) {
                                // Each entry that does not match sets 未知 before the next one is
                                // checked, and a match sets the label and stops the loop. The last
                                // call is therefore the label if found and 未知 otherwise. For
                                // example, with deptId "3" and values "1", "3", "5", the view gets
                                // 未知 and then the label of "3".
                                for (int i = 0; i < strings.size(); i++) {
                                    // Both sides are compared as strings, so a numeric value only
                                    // matches if its toString form equals deptId exactly.
                                    if (strings.get(i).get("value").toString().equals(deptId)) {
                                        getV().setDeptName(strings.get(i).get("label").toString());
                                        break;
                                    } else {
                                        getV().setDeptName("未知");
                                    }
                                }

                            } else {
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }



    //获取紧急程度
    public void getUrgrencyDegreeType(){
        // Loads the urgency_degree dictionary so the view can offer its entries. Only a non-empty
        // list is passed on; an empty list or a failed request gives an alert instead.
        Api.getService()
                .getDictType("urgency_degree")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取紧急程度失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> strings = res.getData();
                            if (strings != null && strings.size() > 0) {
                                // The dictionary entries are passed as received, each a map as
                                // returned by the server.
                                getV().showUrgencyDegreeType(strings);
                            } else {
                                getV().showAlert("获取紧急程度为空");
                            }
                        } else {
                            getV().showAlert("获取紧急程度失败");
                        }
                    }
                });
    }


    /**
     * Starts a process instance. On success the message goes to doFinishSuccess, as with the other
     * action calls.
     */
    public void startProcessInstance(HashMap<String,String> map){
        Api.getService()
                .startProcessInstance(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
                            // Only in this method is the failure message run through Html.fromHtml
                            // and turned back into plain text, so markup in the server's message
                            // is removed before the alert.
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
     * Fetches the holiday settings for year and stores four of them in preferences. On success
     * the view gets no callback.
     */
    public void getHolidayConfig(String year){
        Api.getService()
                .getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode()==0){
                            // The four holiday values are cast to String. A value of any other
                            // non-null type would throw ClassCastException here, before any
                            // preference is written.
                            String jjr = (String) hashMapIndexModel.getData().get("jjr");
                            String txr=(String)hashMapIndexModel.getData().get("txr");
                            String nextjjr = (String) hashMapIndexModel.getData().get("nextJjr");
                            String nexttxr=(String)hashMapIndexModel.getData().get("nextTxr");
                            // getV() is cast to Context, which requires the activity to be a
                            // Context. Each write calls AppSetting.Initial again with that same
                            // context.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextjjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nexttxr);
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
     * Completes the current task with the given parameters. On code 0 it reports through
     * doFinishSuccess with the server's message.
     */
    public void completeTask(HashMap<String,String> map){
        Api.getService()
                .completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else{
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
     * Rejects the process. Success and failure are handled exactly as in completeTask, so the view
     * cannot tell the two results apart except by the message text.
     */
    public void rejectProcess(HashMap<String,String> map){
        Api.getService()
                .rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else{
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
     * Sends an urge for the task and reports through doFinishSuccess, the same callback the
     * process actions use.
     */
    public void taskUrge(HashMap<String,String> map){
        Api.getService()
                .taskUrge(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0 ){
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });

    }


    //获取紧急程度类型和值
    public void getUrgrencyDegreeName(final String Urgency){
        // Resolves an urgency value to "label#value" through setUrgrencyDegreeName. A failed
        // request gives "未知#0", while a non-zero code or an empty list gives an alert instead.
        Api.getService()
                .getDictType("urgency_degree")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // The fallback keeps the label#value shape so that the receiver can split
                        // both forms the same way.
                        getV().setUrgrencyDegreeName("未知#0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> strings = res.getData();
                            if (strings != null && strings.size() > 0) {
                                // The loop has no break, so every matching entry calls
                                // setUrgrencyDegreeName. If nothing matches, the view gets no call
                                // at all, unlike getDept, which falls back to 未知.
                                for (int i = 0; i < strings.size(); i++) {
                                    // Urgency.equals runs against the raw object, so a value
                                    // stored as a number never equals the string. For example, "2"
                                    // matches a value of "2" but not a value of 2.0. A null
                                    // Urgency throws here.
                                    if (Urgency.equals(strings.get(i).get("value"))) {
                                        // Builds the view string from label and value, for example
                                        // label 一般 with Urgency "1" gives "一般#1".
                                        getV().setUrgrencyDegreeName(strings.get(i).get("label").toString() + "#" + Urgency);
                                        XLog.e("p-->设置紧急程度--"+strings.get(i).get("label").toString() + "#" + Urgency);
                                    }
                                }

                            } else {
                                getV().showAlert("获取紧急程度为空");
                            }
                        } else {
                            getV().showAlert("获取紧急程度失败");
                        }
                    }
                });
    }


    /**
     * Turns a comma-separated list of user ids into display names by fetching the user list and
     * matching ids on the client side.
     */
    public void getNextUserName(String nextUser){
        // The ids are split on bare commas with no trimming, so in "12, 34" the second id is " 34"
        // and will never match.
        final String[] userIdString = nextUser.split(",");
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("userName", "");
        getParams.put("name", "");
        getParams.put("mobile", "");
        // The filters are left blank and a single page of up to 1000 users is requested, so users
        // beyond the first 1000 cannot be matched.
        getParams.put("pageSize", "1000");
        getParams.put("pageNumber", "1");
        Api.getService()
                .getListUserInfo(getParams)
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

                        if (res.getCode() == 0) {
                            // If the total is zero the view gets no callback. A positive total
                            // with no matching ids still calls showSelectedUser, with an empty
                            // list.
                            if (res.getTotal() > 0) {
                                ArrayList<String> selectUserName=new ArrayList<String>();
                                for (int i = 0; i < res.getData().size(); i++) {
                                    // Every server user is compared with every requested id. Names
                                    // are added in the server's list order, not in the order of
                                    // nextUser, and an id listed twice adds that user's name
                                    // twice.
                                    for (int j=0;j<userIdString.length;j++){
                                        // The id is formatted with pattern "0", which drops a
                                        // trailing ".0" from a number parsed as a double, so 12.0
                                        // becomes "12" and can match "12". format throws
                                        // IllegalArgumentException if the id is not a Number.
                                        String userid= new DecimalFormat("0").format(res.getData().get(i).get("id")).toString();
                                        if (userid.equals(userIdString[j])){
                                            // A user whose name Tools.isEmpty reports as empty is
                                            // listed by userName instead, so each matched user
                                            // still adds an entry.
                                            if (Tools.isEmpty(res.getData().get(i).get("name").toString())){
                                                selectUserName.add(res.getData().get(i).get("userName").toString());
                                            }else {
                                                selectUserName.add(res.getData().get(i).get("name").toString());
                                            }
                                        }
                                    }
                                }
                                // The names collected so far are sent in one call, after both
                                // loops have finished.
                                getV().showSelectedUser(selectUserName);

                            }
                        } else {
                            // A non-zero code shows a fixed message rather than the server's own
                            // message.
                            getV().showAlert("请求错误！");

                        }
                    }
                });

    }





}
