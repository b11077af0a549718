/*
 * Presenter for the leave-resumption activity that runs every server request the screen needs and
 * hands each result back to the view through getV(). Every method follows the same path: a call on
 * Api.getService(), then the API transformer, the scheduler and the activity lifecycle binding,
 * then a subscriber that treats response code 0 as success. Form-loading requests pass their data
 * map to initDefautData, and process actions end in doFinishSuccess. Dictionary lookups resolve
 * department and vacation labels, and the holiday configuration is written to app preferences
 * rather than shown. No state is kept here, so calls may come in any order and their callbacks may
 * arrive in any order.
 */
package com.elritia.cloud.beijing.present.mine;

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
import com.elritia.cloud.beijing.ui.activity.mine.ResumptionFromLeaveActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The class has no fields of its own, so each callback reaches the activity only through getV(),
 * which holds the view given to the constructor.
 */
public class ResumptionFromLeavePresent extends XPresent<ResumptionFromLeaveActivity> {

    /**
     * XPresent keeps this activity so that getV() in the callbacks below can return it.
     */
    public ResumptionFromLeavePresent(ResumptionFromLeaveActivity v) {
        super(v);
    }

    /**
     * Loads the data for editing an existing process; a success map goes to initDefautData, and
     * any other code shows the server's message.
     */
    public void toEditProc(HashMap<String, String> params) {
        // The API transformer turns bad responses into NetError for onFail, the scheduler runs the
        // request off the main thread and delivers results on it, and bindToLifecycle comes last
        // so that the whole chain stops delivering once the activity is destroyed.
        Api.getService().toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        // Code 0 is the only success value; any other code is treated as a
                        // server-side refusal and its msg is shown as is.
                        if (result.getCode() == 0) {
                            getV().initDefautData(result.getData());
                        }
                        else {
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Calls the service method spelled initProgess. The result is handled exactly like toEditProc,
     * so the view cannot tell which request filled it.
     */
    public void initProgress(HashMap<String, String> params) {
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0) {
                            getV().initDefautData(result.getData());
                        }
                        else {
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same success and failure handling as toEditProc; only the service endpoint differs, and its
     * data also goes to initDefautData.
     */
    public void toCompleteTask(HashMap<String, String> params) {
        Api.getService().toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0) {
                            getV().initDefautData(result.getData());
                        }
                        else {
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches the process record data, again feeding initDefautData. Calling it after another
     * loader overwrites whatever that loader set in the view.
     */
    public void getProcRecordData(HashMap<String, String> params) {
        Api.getService().getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0) {
                            getV().initDefautData(result.getData());
                        }
                        else {
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Resolves a department code to its label by downloading the whole v_sys_department dictionary
     * and comparing each entry's value, as text, against dept.
     */
    public void getDept(String dept) {
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // Any request failure falls back to the fixed placeholder name, so the
                        // view always receives some department name.
                        getV().setDeptName("未知");
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        if (result.getCode() == 0) {
                            List<HashMap<String, Object>> list = result.getData();
                            if (list != null && list.size() > 0) {
                                // Every non-matching entry sets the placeholder before the loop
                                // moves on, and a match sets the label and breaks. With entries
                                // valued 1 and 2 and dept "2", the view first gets the placeholder
                                // and then the second label. If nothing matches, the placeholder
                                // is the last value set.
                                for(int i=0;i<list.size();i++)
                                {
                                    if(list.get(i).get("value").toString().equals(dept))
                                    {
                                        getV().setDeptName(list.get(i).get("label").toString());
                                        break;
                                    }
                                    else
                                    {
                                        getV().setDeptName("未知");
                                    }
                                }
                            }
                            else {
                                // An empty or null list gives the same placeholder as a failed
                                // request.
                                getV().setDeptName("未知");
                            }
                        }
                        else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Fetches the departments for one user id. Unlike getDept, it hands the whole list to the view
     * and leaves any choice among them to the view.
     */
    public void getDeptInfo(String userId) {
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        if (result.getCode() == 0) {
                            List<HashMap<String, Object>> list = result.getData();
                            if (list != null && list.size() > 0) {
                                // setDeptList is reached only with a non-empty list; empty results
                                // and errors go through setDeptName with the placeholder instead.
                                getV().setDeptList(result.getData());
                            }
                            else {
                                getV().setDeptName("未知");
                            }
                        }
                        else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Loads the vacation_type dictionary (the same one getVacationName searches) for the view to
     * offer as choices. It has separate alerts for an empty list and for a failed request.
     */
    public void getAskForLeaveType() {
        Api.getService().getDictType("vacation_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取销假类型失败");
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        if (result.getCode() == 0) {
                            List<HashMap<String, Object>> list=result.getData();
                            if(list != null && list.size()>0){
                                getV().showAskForLeaveType(list);
                            }
                            else {
                                getV().showAlert("获取销假类型为空");
                            }
                        }
                        else {
                            getV().showAlert("获取销假类型失败");
                        }
                    }
                });
    }

    /**
     * Starts a new process instance; on success the view finishes with the server's message.
     */
    public void startProcessInstance(HashMap<String, String> params) {
        Api.getService().startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0) {
                            getV().doFinishSuccess(result.getMsg());
                        }
                        else {
                            // The failure message is passed through Html.fromHtml so that markup
                            // in it is shown as plain text. This is the only method here that does
                            // this.
                            getV().showAlert(Html.fromHtml(result.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches the holiday configuration for the given year and stores it in app preferences.
     * Success produces no view callback; other code reads the values back under these keys.
     */
    public void getHolidayConfig(final String year){
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0){
                            // Each value is cast to String. A key missing from the data map yields
                            // null, which is stored as it is.
                            final String jjr = (String) result.getData().get("jjr");
                            String txr = (String)  result.getData().get("txr");
                            String nextJjr = (String) result.getData().get("nextJjr");
                            String nextTxr = (String)  result.getData().get("nextTxr");
                            // AppSetting is created from the activity each time, so the four
                            // writes all go to the store reached through that context.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else{
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Rejects the current process step. Like the three methods after it, success ends in
     * doFinishSuccess and failure leaves the screen open with an alert.
     */
    public void rejectProcess(HashMap<String, String> params) {
        Api.getService().rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0) {
                            getV().doFinishSuccess(result.getMsg());
                        }
                        else {
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Completes a task as a final action, unlike toCompleteTask, which only loads data into the
     * form.
     */
    public void completeTask(HashMap<String, String> params) {
        Api.getService().completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0) {
                            getV().doFinishSuccess(result.getMsg());
                        }
                        else {
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Stops the process; its handling is the same as rejectProcess.
     */
    public void stopProcess(HashMap<String, String> params) {
        Api.getService().stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0) {
                            getV().doFinishSuccess(result.getMsg());
                        }
                        else {
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Calls the process back; its handling is the same as rejectProcess.
     */
    public void callBackProcess(HashMap<String, String> params) {
        Api.getService().callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        if (result.getCode() == 0) {
                            getV().doFinishSuccess(result.getMsg());
                        }
                        else {
                            getV().showAlert(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void getVacationName(String value) {
        // The anonymous subscriber can only use final or effectively final locals, so the argument
        // is copied into a final variable it can read.
        final String v = value;
        Api.getService().getDictType("vacation_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // On failure the name still has the label#value shape, with 0 as the
                        // value, so the view can split every result the same way.
                        getV().setVacationName("未知#0");
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        if (result.getCode() == 0) {
                            List<HashMap<String, Object>> list=result.getData();
                            if(list != null && list.size()>0){
                                for(int i=0;i<list.size();i++)
                                {
                                    // v.equals compares against the raw entry value, so an entry
                                    // matches only if its value is a String equal to v. There is
                                    // no break, so each match calls setVacationName and the last
                                    // one wins. If nothing matches, the view is not called at all.
                                    if(v.equals(list.get(i).get("value")))
                                    {
                                        // Builds label#value. For example, an entry with label X
                                        // and a v of "3" gives "X#3".
                                        getV().setVacationName(list.get(i).get("label").toString()+"#"+v);
                                        XLog.e("p-->设置销假方式--"+list.get(i).get("label").toString()+"#"+v);
                                    }
                                }
                            }
                            else {
                                // Unlike getDept, an empty dictionary here raises an alert instead
                                // of setting a placeholder name.
                                getV().showAlert("获取销假类型为空");
                            }
                        }
                        else {
                            getV().showAlert("获取销假类型失败");
                        }
                    }
                });
    }
}
