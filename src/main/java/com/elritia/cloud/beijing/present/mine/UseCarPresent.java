/*
 * Presenter for the car-use process screen. Each public method sends one request through
 * Api.getService(), passes it through XApi's response transformer and thread scheduler, binds it
 * to the view's lifecycle and then routes the result back to the UseCarActivity view. The form
 * loads (edit, new, task and record) hand the returned data map to initDefautData. The process
 * actions (start, complete, stop, call back and reject) call doFinishSuccess with the server's
 * message. The dictionary lookups feed department names and the car brand, type, colour and status
 * lists into the view, while the holiday lookup writes four values to app preferences and never
 * updates the view on success. A response code of 0 is the success test throughout; any other
 * code, or a failed request, shows an alert or falls back to the name 未知.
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
import com.elritia.cloud.beijing.ui.activity.mine.UseCarActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps no fields of its own, so every callback reaches the screen only through getV(), the view
 * given to the constructor.
 */
public class UseCarPresent extends XPresent<UseCarActivity> {

    /**
     * The view is handed to XPresent, which returns it from getV() in each callback below.
     */
    public UseCarPresent(UseCarActivity v) {
        super(v);
    }
    //填写编辑流程表单
    public void toEditProc(HashMap<String,String> map){
        // The caller's map is passed to the service unchanged. The three compose steps run before
        // subscribe so that the response is checked, delivered on the scheduler's thread and
        // dropped once the view's lifecycle binding ends.
        Api.getService().toEditProc(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> model) {
                        // Code 0 is the success value tested by every handler in this presenter.
                        if (model.getCode() == 0) {
                            // The whole data map goes to the view, so the view decides which keys
                            // to read from it.
                            getV().initDefautData(model.getData());
                        } else {
                            // A non-zero code shows the server's message exactly as it was
                            // returned.
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A request that fails in transport or in the transformer arrives here
                        // instead of in onNext, and the NetError message is shown as the alert
                        // text.
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    //新建流程表单
    public void initProgress(HashMap<String,String> map){
        // Uses the same pipeline and handling as toEditProc, so a blank form for a new process is
        // filled through the same initDefautData call.
        Api.getService().initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> model) {
                        if (model.getCode() == 0) {//成功
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    public void toCompleteTask(HashMap<String,String> map){
        // Loads the form for a task that is to be completed. The result handling matches
        // toEditProc, so the view cannot tell from the callback which form request produced the
        // data.
        Api.getService().toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> model) {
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
                });
    }
    public void getProcRecordData(HashMap<String,String> map){
        // Fetches the process record, and its data arrives at the same initDefautData method as
        // the form loads.
        Api.getService().getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> model) {
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // A failure shows the NetError message, as in the other form loads.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void getDept(String deptId){
        // Resolves a department id to its display name by loading the whole v_sys_department
        // dictionary and matching entries on their value key. Every path through this method calls
        // setDeptName at least once, with either the matched label or 未知.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A network failure sets the fallback name instead of showing an alert, so
                        // the department field still gets a value.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode()==0){
                            List<HashMap<String, Object>> datas=model.getData();
                            // A null or empty dictionary cannot contain the id, so it goes
                            // straight to the fallback.
                            if (datas!=null&&datas.size()>0){
                                // Example: with entries [{value:3,label:A},{value:7,label:B}] and
                                // deptId "7", the first pass sets 未知 and the second sets B and
                                // stops. With deptId "9", both passes set 未知, and that becomes the
                                // final name.
                                for (int i=0;i<datas.size();i++){
                                    // Compares the string form of each entry's value with deptId
                                    // using an exact, case-sensitive equals.
                                    if (datas.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(datas.get(i).get("label").toString());
                                        // The break stops later non-matching entries from
                                        // overwriting the found label with 未知.
                                        break;
                                    }else {
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else {
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    //开始流程
    public void startProcessInstance(HashMap<String, String > map){
        // Starts a process instance. On success the server message goes to doFinishSuccess instead
        // of refilling the form.
        Api.getService().startProcessInstance(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> model) {
                        if (model.getCode() == 0) {//成功
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            // Only this handler runs the message through Html.fromHtml, so markup
                            // in a start failure is shown as plain text. The other action calls
                            // show the message unconverted.
                            getV().showAlert(Html.fromHtml(model.getMsg()).toString());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void getHolidayConfig(String year) {
        // Downloads the holiday settings for the given year and caches them in preferences.
        // Nothing is passed to the view on success, so any reader must use the stored keys
        // afterwards.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            // Each of the four values is cast to String, so the response must
                            // carry them as strings. A key that is absent from the map gives null
                            // here.
                            String jjr= (String) model.getData().get("jjr");
                            String txr= (String) model.getData().get("txr");
                            // nextJjr and nextTxr sit beside jjr and txr, and each value is saved
                            // under the HOLIDAYCONFIG_ key of the same name.
                            String nextJjr= (String) model.getData().get("nextJjr");
                            String nextTxr= (String) model.getData().get("nextTxr");

                            // Casting getV() to Context requires the view to be a Context.
                            // AppSetting.Initial is called once per key, and these key strings
                            // must match the ones the readers use.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        } else {
                            // A non-zero code alerts and leaves any previously cached values
                            // untouched.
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
     * 获取部门
     */
    public void getDeptInfo(String userId){
        // Loads the departments for a user. A non-empty list goes to setDeptList, while a failure,
        // a non-zero code or an empty list sets the single name 未知, so the view receives exactly
        // one of the two calls.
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
                        if (model.getCode()==0){
                            List<HashMap<String, Object>> datas=model.getData();
                            if (datas!=null&&datas.size()>0){
                                // Passes model.getData() again, which is the same list that was
                                // checked on the line above.
                                getV().setDeptList(model.getData());
                            }else {
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    public void getCarBrand(){
        // Loads the car_brand dictionary. Unlike getDept, a failure here shows an alert and no
        // fallback value is set.
        Api.getService().getDictType("car_brand")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取车辆品牌失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode()==0){
                            List<HashMap<String, Object>> datas=model.getData();
                            if (datas!=null&&datas.size()>0){
                                // Only a non-empty list reaches initCarBrand, so the view never
                                // builds its brand choices from an empty list.
                                getV().initCarBrand(datas);
                            }else {
                                // An empty dictionary gets its own message, kept apart from the
                                // failure message used for errors and non-zero codes.
                                getV().showAlert("获取车辆品牌为空");
                            }
                        }else {
                            getV().showAlert("获取车辆品牌失败");
                        }
                    }
                });

    }

    public void getCarType(){
        // Has the same shape as getCarBrand, keyed on car_type and delivering to initCarType.
        Api.getService().getDictType("car_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取车辆类型失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode()==0){
                            List<HashMap<String, Object>> datas=model.getData();
                            if (datas!=null&&datas.size()>0){
                                getV().initCarType(datas);
                            }else {
                                // An empty type list alerts, and initCarType is not called.
                                getV().showAlert("获取车辆类型为空");
                            }
                        }else {
                            getV().showAlert("获取车辆类型失败");
                        }
                    }
                });
    }

    public void getCarColor(){
        // Loads the car_color dictionary and handles it like getCarBrand. initCarColor is called
        // only when there is at least one entry.
        Api.getService().getDictType("car_color")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取车辆颜色失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode()==0){
                            List<HashMap<String, Object>> datas=model.getData();
                            if (datas!=null&&datas.size()>0){
                                getV().initCarColor(datas);
                            }else {
                                getV().showAlert("获取车辆颜色为空");
                            }
                        }else {
                            getV().showAlert("获取车辆颜色失败");
                        }
                    }
                });

    }

    public void getCarStatus(){
        // Loads the car_status dictionary. The three outcomes are a list passed to initCarStatus,
        // an alert for an empty list or an alert for a failure.
        Api.getService().getDictType("car_status")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取车辆状态失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode()==0){
                            List<HashMap<String, Object>> datas=model.getData();
                            if (datas!=null&&datas.size()>0){
                                getV().initCarStatus(datas);
                            }else {
                                getV().showAlert("获取车辆状态为空");
                            }
                        }else {
                            getV().showAlert("获取车辆状态失败");
                        }
                    }
                });

    }

    public void completeTask(HashMap<String, String > map){
        // Submits a task completion. Success is handled as in startProcessInstance, but a non-zero
        // code shows the message without HTML conversion.
        Api.getService().completeTask(map)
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
                });
    }

    public void stopProcess(HashMap<String, String > map){
        // Stops a running process. Success and failure are handled as in completeTask.
        Api.getService().stopProcess(map)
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
                });
    }

    public void callBackProcess(HashMap<String, String > map){
        // Calls a process back, using the same result handling as completeTask. Because of this,
        // the view cannot tell from the callback alone which action finished.
        Api.getService().callBackProcess(map)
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
                });
    }

    public void rejectProcess(HashMap<String, String > map){
        // Rejects a process. Like the other action calls, it goes to doFinishSuccess on code 0 and
        // shows an alert otherwise.
        Api.getService().rejectProcess(map)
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
                        // A failed request shows the NetError message, as in every other action
                        // call.
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
