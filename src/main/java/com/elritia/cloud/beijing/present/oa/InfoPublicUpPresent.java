/*
 * Presenter for the InfoPublicUpActivity view that sends each workflow, department and seal
 * request to the backend and passes the reply back to the activity. Every public method runs the
 * same pipeline: it calls Api.getService(), passes the observable through the XApi transformer,
 * the scheduler and the activity's lifecycle binding, and subscribes with an ApiSubscriber. A
 * response code of 0 counts as success, and anything else or a NetError leads to a fallback.
 * Loading calls pass their map to initDefautData. Action calls end in doFinishSuccess. Dictionary
 * lookups fill department names, department lists and seal types. The class keeps no state except
 * the view reference held by XPresent, so the calls can run in any order and overlap.
 */
package com.elritia.cloud.beijing.present.oa;

import android.text.Html;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.InfoPublicUpActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Has no fields of its own. Every callback reaches the activity through getV(), and each handler
 * below calls exactly one view method per outcome, except the name-matching loops in getDept and
 * getSealUsageTpyeName.
 */
public class InfoPublicUpPresent extends XPresent<InfoPublicUpActivity> {

    /**
     * Stores the activity in XPresent so the callbacks of later requests can read it back through
     * getV().
     */
    public InfoPublicUpPresent(InfoPublicUpActivity v) {
        super(v);
    }


    /**
     * Loads the starting data for a process form. The caller builds the request parameters, and
     * this method passes them to the service unchanged.
     */
    public void initProgress(HashMap<String, String> params){

        // The order of composes matters. The API transformer inspects the response first, then the
        // scheduler moves the work off the calling thread and delivers results back on its observe
        // thread, and bindToLifecycle comes last so that results stop reaching a view whose
        // lifecycle has ended.
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Only code 0 is treated as success. Any other code, even with data
                        // present, shows the server's msg text instead.
                        if(model.getCode() == 0){
                            // Passes the raw key/value map to the view. This method,
                            // toCompleteTask, toEditProc and getProcRecordData all use this
                            // callback, so the view handles every form-loading reply the same way.
                            getV().initDefautData(model.getData());
                        }else{
                            getV().showAlert(model.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A transport or transformer failure ends here and shows the NetError
                        // message rather than a server msg.
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * Fetches the data needed to complete a task. Unlike completeTask, it does not finish
     * anything: a success reply goes to initDefautData and the screen stays open.
     */
    public void toCompleteTask(HashMap<String, String> params){

        Api.getService().toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if(model.getCode() == 0){
                            getV().initDefautData(model.getData());
                        }else{
                            getV().showAlert(model.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Loads the data for editing an existing process. Its handling is the same as initProgress,
     * and only the service endpoint differs.
     */
    public void toEditProc(HashMap<String, String> params){

        Api.getService().toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if(model.getCode() == 0){
                            getV().initDefautData(model.getData());
                        }else{
                            getV().showAlert(model.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * Fetches the processing record for a process. The reply is a map and feeds the same
     * initDefautData callback as the other loading calls.
     */
    public void getProcRecordData(HashMap<String, String> params){

        Api.getService().getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if(model.getCode() == 0){
                            getV().initDefautData(model.getData());
                        }else{
                            getV().showAlert(model.getMsg());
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
     * searching it on the device. Every path calls setDeptName at least once.
     */
    public void getDept(final String deptId){

        // The dictionary key picks the department list. Each entry is expected to carry a "value"
        // id and a "label" name.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if(model.getCode() == 0){
                            List<HashMap<String,Object>> list=model.getData();
                            if(list!=null&&list.size()>0){
                                // Each non-matching entry before the match calls
                                // setDeptName("未知"), and the match then overwrites it and stops
                                // the loop. For example, with entries whose values are 3 and 7 and
                                // a deptId of "7", the view first gets "未知" at i=0 and then the
                                // label at i=1. If nothing matches, the last call leaves "未知".
                                for(int i=0;i<list.size();i++){
                                    // The value is turned into a string with toString before the
                                    // comparison, so a number or a string id in the dictionary
                                    // both match the deptId text.
                                    if(list.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(list.get(i).get("label").toString());
                                        break;
                                    }else{
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else{
                                // An empty or null dictionary falls back to the same "未知" name
                                // used for errors, so the view cannot tell "no data" from "not
                                // found".
                                getV().setDeptName("未知");
                            }
                        }else{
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
     * Starts a new process instance. On success the activity is told to finish with the server's
     * message.
     */
    public void startProcessInstance(HashMap<String, String> params){

        Api.getService().startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if(model.getCode() == 0){
                            // Passes the server's msg as the success text, which the view can
                            // display before closing.
                            getV().doFinishSuccess(model.getMsg());
                        }else{
                            // Only this method runs the error message through Html.fromHtml, which
                            // strips markup so that any HTML the server sends shows as plain text
                            // in the alert.
                            getV().showAlert(Html.fromHtml(model.getMsg()).toString());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Submits the completion of a task. Its success path is doFinishSuccess, unlike
     * toCompleteTask, which only loads data.
     */
    public void completeTask(HashMap<String, String> params){

        Api.getService().completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if(model.getCode() == 0){
                            getV().doFinishSuccess(model.getMsg());
                        }else{
                            getV().showAlert(model.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Stops a running process. The handling is the same as completeTask: success finishes the
     * screen, and a nonzero code or failure shows an alert.
     */
    public void stopProcess(HashMap<String, String> params){

        Api.getService().stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if(model.getCode() == 0){
                            getV().doFinishSuccess(model.getMsg());
                        }else{
                            getV().showAlert(model.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Calls a process back. Its reply handling is the same as stopProcess, and only the endpoint
     * differs.
     */
    public void callBackProcess(HashMap<String, String> params){

        Api.getService().callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if(model.getCode() == 0){
                            getV().doFinishSuccess(model.getMsg());
                        }else{
                            getV().showAlert(model.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Rejects a process. Like the other action calls, success goes to doFinishSuccess with the
     * server message.
     */
    public void rejectProcess(HashMap<String, String> params){

        Api.getService().rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>
                        getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if(model.getCode() == 0){
                            getV().doFinishSuccess(model.getMsg());
                        }else{
                            getV().showAlert(model.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * Loads the departments for userId. The view gets setDeptList only when the list is
     * non-empty. An empty list, a nonzero code or a failure sets the name to "未知" instead, so
     * setDeptList is never called with an empty list.
     */
    public void getDeptInfo(String userId){
        // Looks up departments by user id through getDeptType, not through the shared dictionary
        // endpoint used by getDept.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if(model.getCode() == 0){
                            List<HashMap<String,Object>> listDept=model.getData();
                            if(listDept!=null&&listDept.size()>0){
                                // model.getData() returns the list that has just been checked, so
                                // the view receives the same non-empty list.
                                getV().setDeptList(model.getData());
                            }else{
                                getV().setDeptName("未知");
                            }
                        }else{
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
     * 获取印章类型
     * **/
    public void getSealTypeName(){
        // Asks the dictionary endpoint for the "seal_type" list. An empty list and a nonzero code
        // show the same fixed text, while a network failure shows the NetError message.
        Api.getService().getDictType("seal_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if(model.getCode() == 0){
                            List<HashMap<String,Object>> listDept=model.getData();
                            if(listDept!=null&&listDept.size()>0){

                                // Only a non-empty list reaches showSealType, so the view never
                                // has to handle an empty seal list here.
                                getV().showSealType(listDept);

                            }else{
                                getV().showAlert("获取印章类型为空");
                            }
                        }else{
                            getV().showAlert("获取印章类型为空");
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });

    }


    /**
     * 获取印章类型
     * **/
    public void getSealManageList(){
        // Requests the seal management list with no parameters. A nonzero code and a network
        // failure share one fixed alert, while an empty list gets a different one.
        Api.getService().getSealManageList()
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if(model.getCode() == 0){
                            List<HashMap<String,Object>> listDept=model.getData();
                            if(listDept!=null&&listDept.size()>0){

                                // Passes the non-empty list to the view's getSealManageData
                                // callback.
                                getV().getSealManageData(listDept);

                            }else{
                                getV().showAlert("获取印章类型为空");
                            }
                        }else{
                            getV().showAlert("获取印章类型失败");
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取印章类型失败");
                    }
                });

    }




    /**
     * 获取印章用途类型
     * **/
    public void getSealUsageTpyeName(final String sealUsageType){
        // Resolves the usage-type code against the "sealUsageType" dictionary and returns the
        // label and code joined by "#".
        Api.getService().getDictType("sealUsageType")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>
                        getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if(model.getCode() == 0){
                            List<HashMap<String,Object>> listDept=model.getData();
                            if(listDept!=null&&listDept.size()>0){

                                for(int i=0;i<listDept.size();i++){
                                    // The String is compared with the raw map value, so only a
                                    // value that is a String with the same text matches. Unlike
                                    // getDept, no toString conversion happens here, so a numeric
                                    // value in the dictionary does not match.
                                    if(sealUsageType.equals(listDept.get(i).get("value"))){
                                        // There is no break, so every matching entry calls the
                                        // view and the last match wins. For example, code "2" with
                                        // label L gives "L#2". If no entry matches, the view gets
                                        // no name at all.
                                        getV().setSealUsageTypeName(listDept.get(i).get("label").toString()+"#"+sealUsageType);
                                        // The debug log uses the entry's "description" field, not
                                        // the label sent to the view.
                                        XLog.e("p-->设置印章类型--"+listDept.get(i).get("description").toString()+"#"+sealUsageType);
                                    }
                                }
                            }else{
                                getV().showAlert("获取印章类型为空");
                            }
                        }else{
                            getV().showAlert("获取印章类型失败");
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // A network failure still gives the view a name in the same label#code
                        // shape, with "未知" and 0. Empty or nonzero replies show an alert instead.
                        getV().setSealUsageTypeName("未知#0");
                    }
                });

    }


}
