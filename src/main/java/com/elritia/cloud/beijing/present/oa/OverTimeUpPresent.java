/*
 * Makes the overtime screen's server calls. Each public method sends one request through the
 * shared Api service, runs it through the same three compose stages, and reports back only by
 * calling methods on the OverTimeUpActivity returned by getV(). A response code of 0 counts as
 * success. Other codes and NetErrors end in showAlert, except in the department and
 * compensation-name lookups, which fall back to the placeholder "未知" (unknown). The presenter
 * keeps no fields of its own; the only state it writes outside the view is the holiday
 * configuration stored through AppSetting.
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
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.OverTimeUpActivity;

import java.util.HashMap;
import java.util.List;

public class OverTimeUpPresent extends XPresent<OverTimeUpActivity> {


    /**
     * The activity passed here is what getV() returns in every callback below.
     */
    public OverTimeUpPresent(OverTimeUpActivity v) {
        super(v);
    }

    /**
     * Loads form data. On code 0 the response map goes to initDefautData; otherwise the server
     * message or the network error text goes to showAlert. The params map is passed to the service
     * unchanged, so the service decides which keys it needs.
     */
    public void initProgress(HashMap<String, String> params){
        // Every request in this class applies the same compose steps in the same order: API
        // transformer, then scheduler, then lifecycle binding. New requests should keep this order
        // so they behave like the existing ones.
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Only code 0 is success, and getData() is handed to initDefautData as it
                        // is, including when it is null.
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Transformer and network errors are reported here, and the NetError
                        // message is shown as is.
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }


    /**
     * Unlike completeTask, a success here is treated as new form data: the response map goes to
     * initDefautData rather than doFinishSuccess.
     */
    public void toCompleteTask(HashMap<String, String> params){
        Api.getService().toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }

    /**
     * Follows the same flow as initProgress but uses the toEditProc service call. The view cannot
     * tell which of the four loaders produced the map it receives in initDefautData, so callers
     * that mix them must track that themselves.
     */
    public void toEditProc(HashMap<String, String> params){
        Api.getService().toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }

    /**
     * Process record data also lands in initDefautData, so a view that needs the records apart
     * from the form must read them out of that one map.
     */
    public void getProcRecordData(HashMap<String, String> params){
        Api.getService().getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }

    /**
     * Resolves a department id to its label by fetching the whole "v_sys_department" dictionary
     * and scanning it. Each scanned entry needs a non-null "value", and the matched entry needs a
     * non-null "label", because both are read with toString().
     */
    public void getDept(String dept){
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> data = model.getData();
                            // A null or empty list ends in "未知", the same result as a non-zero
                            // code or a failed request, so the view cannot tell these cases apart.
                            if(data != null && data.size() >0){
                                for (int i = 0; i < data.size(); i++) {
                                    // setDeptName("未知") runs for every non-matching entry before
                                    // the match. Example: with values 10, 20, 30 and dept "20",
                                    // index 0 sets "未知", index 1 sets entry 20's label and breaks,
                                    // and index 2 is never read. With no match, "未知" is set once
                                    // per entry.
                                    if(data.get(i).get("value").toString().equals(dept)){
                                        getV().setDeptName(data.get(i).get("label").toString());
                                        break;
                                    }else{
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else{
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }

                    }
                })
        ;
    }


    /**
     * Fetches the department list for a user id. A non-empty list goes to setDeptList in full,
     * while an empty list, a non-zero code or a failure sets the single name "未知", so each call
     * produces one kind of callback or the other.
     */
    public void getDeptInfo(String userId){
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> data = model.getData();
                            if(data != null && data.size() >0){
                                getV().setDeptList(model.getData());
                            }else{
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }

                    }
                })
        ;
    }


    /**
     * Hands the full non-empty "compensation_type" list to showCompensationType. Unlike the
     * department lookups, every failure path here shows an alert instead of setting a placeholder.
     */
    public void getCompensationType(){
        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取加班补偿方式失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> data = model.getData();
                            if(data != null && data.size() >0){
                                getV().showCompensationType(data);
                            }else{
                                // An empty list gets its own message, distinct from the one used
                                // for a non-zero code or onFail.
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        } else {
                            getV().showAlert("获取加班补偿方式失败");
                        }

                    }
                })
        ;
    }

    /**
     * Maps a compensation value to "label#value" using the "compensation_type" dictionary. type
     * must not be null because it is the receiver of equals, and an entry whose "value" is not a
     * String equal to type never matches.
     */
    public void getCompensationName(String type){
        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On failure the view gets "未知#0", which keeps the label#value shape but
                        // has 0 in place of the requested type.
                        getV().setCompensationName("未知#0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> data = model.getData();
                            if(data != null && data.size() >0){
                                // The loop has no break, so every matching entry calls
                                // setCompensationName and the last match wins. Example: with type
                                // "2" and entries valued "1" and "2", only the second sets its
                                // label plus "#2". If nothing matches, the view is not called at
                                // all.
                                for(int i = 0; i < data.size(); i++){
                                    if(type.equals(data.get(i).get("value"))){
                                        getV().setCompensationName(data.get(i).get("label").toString()+"#"+type);
                                        // Logs each match through XLog with the same text that was
                                        // sent to the view.
                                        XLog.e("p-->设置补偿方式"+data.get(i).get("label").toString()+"#"+type);
                                    }
                                }

                            }else{
                                // Empty data or a non-zero code shows an alert instead of a name,
                                // so unlike onFail, no placeholder is set here.
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        } else {
                            getV().showAlert("获取加班补偿方式失败");
                        }

                    }
                })
        ;
    }

    /**
     * Starts a process instance, and success passes the server message to doFinishSuccess. Error
     * messages are converted from HTML to plain text with Html.fromHtml(...).toString() before
     * they are shown, while the other workflow methods show getMsg() unchanged.
     */
    public void startProcessInstance(HashMap<String, String> params){
        Api.getService().startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(Html.fromHtml(model.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }

    /**
     * Fetches holiday settings for the given year and only stores them. The view is told only
     * about errors.
     */
    public void getHolidayConfig(String year){
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            // Each value is cast to String, so these four fields must come back as
                            // strings or null, and a null is stored as it is. getData() must be
                            // non-null whenever the code is 0.
                            String jjr = (String) model.getData().get("jjr");
                            String txr = (String) model.getData().get("txr");
                            String njjr = (String) model.getData().get("nextJjr");
                            String ntxr = (String) model.getData().get("nextTxr");
                            // Cache the holiday configuration in preferences
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            // The "next" values are stored under the HOLIDAYCONFIG_NEXT keys, and
                            // later reads must use these exact key strings.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", njjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", ntxr);
                        } else {
                            // On a non-zero code or a failure nothing is written, so any
                            // previously stored holiday values remain.
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }


    /**
     * Completes a task and passes the server message to doFinishSuccess, whereas toCompleteTask
     * reloads form data instead.
     */
    public void completeTask(HashMap<String, String> params){
        Api.getService().completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }

    /**
     * Stops a process using the same finish-or-alert handling as completeTask.
     */
    public void stopProcess(HashMap<String, String> params){
        Api.getService().stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }


    /**
     * Handled exactly as stopProcess; only the service call differs.
     */
    public void callBackProcess(HashMap<String, String> params){
        Api.getService().callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }

    /**
     * Rejects a process. Across the four workflow actions that share this handling, only the
     * service method called differs.
     */
    public void rejectProcess(HashMap<String, String> params){
        Api.getService().rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                })
        ;
    }




}
