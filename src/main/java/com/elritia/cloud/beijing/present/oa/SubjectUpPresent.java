/*
 * Presenter for the subject submission and approval screen of an office workflow. It resolves
 * department names, loads form data for the current process step and submits workflow actions such
 * as start, complete, stop, call back and reject. Every method uses the same chain: a request from
 * Api.getService(), then the XApi transformer and scheduler, then the activity's lifecycle
 * binding. A server code of 0 leads to a view callback (setDeptList/setDeptName, initDefautData or
 * doFinishSuccess). Any other code shows the server's msg, except in the department lookups, which
 * fall back to "未知". getHolidayConfig writes to shared preferences instead of updating the view.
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
import com.elritia.cloud.beijing.ui.activity.oa.SubjectUpActivity;

import java.util.HashMap;
import java.util.List;

public class SubjectUpPresent extends XPresent<SubjectUpActivity> {
    public SubjectUpPresent(SubjectUpActivity v) {
        super(v);
    }
    /**
     * Fetches the departments tied to userId. A non-empty list goes to setDeptList. A null or
     * empty list, a non-zero code or a network failure all set the name to "未知", so the view gets
     * exactly one department callback in every outcome.
     */
    public void getDeptInfo(String userId) {//部门
        Api.getService().getDeptType(userId)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> list = data.getData();
                            // The null check comes first so that size() is never called on a
                            // missing data list.
                            if (list != null && list.size() > 0) {
                                getV().setDeptList(data.getData());
                            } else {
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }

                    }
                });
    }

    /**
     * Resolves deptId to a readable name. It fetches the whole "v_sys_department" dictionary and
     * scans it for the entry whose "value" equals the id.
     */
    public void getDept(String deptId) {//取回来时是ID
        Api.getService().getDictType("v_sys_department")//先应该取到当前发文部门的名称
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> dept = data.getData();
                            if (dept != null && dept.size() > 0) {
                                // Trace for deptId "7" with entries {value "3", label "A"} and
                                // {value "7", label "B"}: at i=0 there is no match, so "未知" is
                                // set. At i=1 the values match, so "B" is set and the method
                                // returns. If nothing matches, the last call leaves "未知". The
                                // comparison is done on the toString() form of "value".
                                for (int i = 0; i < dept.size(); i++) {
                                    if (dept.get(i).get("value").toString().equals(deptId)) {//判断当前ID号对应的部门名称
                                        getV().setDeptName(dept.get(i).get("label").toString());
                                        // Returning here stops later non-matching entries from
                                        // overwriting the label that was just set.
                                        return;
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

    /**
     * Loads the initial form data for a new process through initProgess. This method,
     * toCompleteTask, toEditProc and getProcRecordData all deliver their result to initDefautData.
     * The view cannot tell which of them answered, so overlapping calls are applied in the order
     * they complete.
     */
    public void initProgress(HashMap<String, String> map){
        Api.getService().initProgess(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode()==0){
                            getV().initDefautData(data.getData());
                        }else{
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
     * Loads the data needed to complete an existing task into the same initDefautData callback. A
     * non-zero code shows the server message instead.
     */
    public void toCompleteTask(HashMap<String, String> map){
        Api.getService().toCompleteTask(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode()==0){
                            getV().initDefautData(data.getData());
                        }else{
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
     * Loads the data for editing a process. It is handled exactly like the other initDefautData
     * loaders.
     */
    public void toEditProc(HashMap<String, String> map){
        Api.getService().toEditProc(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode()==0){
                            getV().initDefautData(data.getData());
                        }else{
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
     * Loads the processing record data for display. It uses the same success and error handling as
     * the loaders above.
     */
    public void getProcRecordData(HashMap<String, String> map){
        Api.getService().getProcRecordData(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode()==0){
                            getV().initDefautData(data.getData());
                        }else{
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
     * Starts a new process instance from the form values in map. On success the server message
     * goes to doFinishSuccess unchanged.
     */
    public void startProcessInstance(HashMap<String, String> map) {
        Api.getService().startProcessInstance(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode()==0){
                            getV().doFinishSuccess(data.getMsg());
                        }else{
                            // Only this error path turns the message from HTML into plain text
                            // before showing it. The other action methods show msg as received.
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
     * Fetches the holiday configuration for the given year. It caches the "jjr", "txr", "nextJjr"
     * and "nextTxr" fields in preferences under the HOLIDAYCONFIG_* keys for later reads. Nothing
     * is shown on success.
     */
    public void getHolidayConfig(String year) {
        Api.getService().getHolidayConfig(year)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode()==0){
                            // Each field is cast to String, so a non-string value in the response
                            // throws a ClassCastException inside onNext. A missing field stores
                            // null.
                            String jjr= (String) data.getData().get("jjr");
                            String txr= (String) data.getData().get("txr");
                            String njjr= (String) data.getData().get("nextJjr");
                            String ntxr= (String) data.getData().get("nextTxr");
                            // The cast relies on the view also being an Android Context so that
                            // AppSetting can reach the preferences. The next-period values are
                            // stored under the NEXT keys, not the current ones.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",njjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",ntxr);
                        }else{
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
     * Submits completion of the current task. Like stopProcess, callBackProcess and rejectProcess,
     * it finishes through doFinishSuccess with the server message on code 0 and otherwise shows
     * msg unformatted.
     */
    public void completeTask(HashMap<String, String> map) {
        Api.getService().completeTask(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                          getV().doFinishSuccess(data.getMsg());
                        } else {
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
     * Asks the server to stop the process described by map. The result is handled like the other
     * finishing actions.
     */
    public void stopProcess(HashMap<String, String> map) {
        Api.getService().stopProcess(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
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
     * Asks the server to call back (withdraw) the process described by map. The result is handled
     * like the other finishing actions.
     */
    public void callBackProcess(HashMap<String, String> map) {
        Api.getService().callBackProcess(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());

                        } else {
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
     * Rejects the current task with the parameters in map. On success the screen finishes through
     * doFinishSuccess, and any failure is shown as an alert.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService().rejectProcess(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });

    }
}
