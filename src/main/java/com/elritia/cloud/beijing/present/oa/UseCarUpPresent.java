/*
 * Presenter that links the car-use request screen to the backend: each public method makes one
 * service call, sends the result through the same three-step compose chain, and reports back to
 * the activity via getV(). Loader calls pass the payload map to initDefautData, workflow actions
 * call doFinishSuccess with the server message, and dictionary lookups fill the department name,
 * the department list or a car picker. A response code of 0 means success. Any other code, or a
 * network failure, ends in showAlert or in a fixed fallback department name. No state is held
 * apart from the view reference, so the calls are independent of one another and may be issued in
 * any order.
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
import com.elritia.cloud.beijing.ui.activity.oa.UseCarUpActivity;

import java.util.HashMap;
import java.util.List;

public class UseCarUpPresent extends XPresent<UseCarUpActivity> {

    /**
     * Binds the presenter to the activity that getV() returns inside every callback below.
     */
    public UseCarUpPresent(UseCarUpActivity v) {
        super(v);
    }

    /**
     * Loads the process data for the edit form. On success the map goes to initDefautData, which
     * is the same sink used by initProgress, toCompleteTask and getProcRecordData, so the view
     * cannot tell which of the four requests filled it.
     */
    public void toEditProc(HashMap<String, String> data) {
        // The API transformer, the scheduler and lifecycle binding are applied in that order in
        // every method here. The lifecycle step ties the subscription to the activity, so results
        // arriving after it ends are not delivered.
        Api.getService().toEditProc(data)
        .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
        .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
        .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
        .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                // Only code 0 counts as success. For any other code, the server's message is shown
                // exactly as received.
                if (res.getCode() == 0) {
                    getV().initDefautData(res.getData());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                // Request or transport failures reach onFail rather than onNext, and the NetError
                // message is shown directly.
                getV().showAlert(error.getMessage());
            }
        });
    }

    /**
     * Fetches the initial data for a new request. The service method is spelled initProgess, and
     * the result handling is identical to toEditProc.
     */
    public void initProgress(HashMap<String, String> data) {
        Api.getService().initProgess(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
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

    /**
     * Loads the task that the current user is about to complete into the form, through the same
     * initDefautData path. Compare completeTask, which actually submits the task and closes the
     * screen on success.
     */
    public void toCompleteTask(HashMap<String, String> data) {
        Api.getService().toCompleteTask(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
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

    /**
     * Loads the process record for display, again through initDefautData, with the same success
     * and error split.
     */
    public void getProcRecordData(HashMap<String, String> data) {
        Api.getService().getProcRecordData(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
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

    /**
     * Resolves the department code dept to its display label by scanning the whole department
     * dictionary on the client side, then passes the result to setDeptName.
     */
    public void getDept(final String dept) {
        // The complete v_sys_department dictionary is requested rather than a single entry, and
        // matching happens in the loop below.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // On a network failure the view still receives the fixed fallback name, so
                        // the label field is always set to something.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        // A non-zero code, an empty list and a null list all end in the same
                        // fallback name as a network failure.
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> data = res.getData();
                            if (data != null && data.size() > 0) {
                                // Every non-matching entry sets the fallback name before a later
                                // match overwrites it, so the view may get several setDeptName
                                // calls. Example: entries with values "10" and "20" and dept "20"
                                // give the fallback at i=0 and then the "20" label at i=1. If no
                                // entry matches, the last call leaves the fallback in place.
                                for (int i = 0; i < data.size(); i++) {
                                    // The comparison is an exact, case-sensitive equals between
                                    // the entry's value, converted with toString, and dept.
                                    if (data.get(i).get("value").toString().equals(dept)) {
                                        getV().setDeptName(data.get(i).get("label").toString());
                                        // Returning here stops the scan, so later entries cannot
                                        // overwrite the matched label with the fallback.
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
     * Submits a new car-use request. On success the view finishes with the server message.
     */
    public void startProcessInstance(HashMap<String, String> data) {
        Api.getService().startProcessInstance(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
                        if (res.getCode() == 0) {
                            getV().doFinishSuccess(res.getMsg());
                        } else {
                            // Only here is a failure message parsed as HTML and flattened to plain
                            // text, so markup tags are removed and entities are decoded before
                            // display.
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
     * Fetches the holiday configuration for year and caches it in preferences instead of handing
     * it to the view.
     */
    public void getHolidayConfig(String year) {
        // The view is never updated on success. The values are read back from preferences
        // elsewhere, so this call must finish before they are needed.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {


                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
                        if (res.getCode() == 0) {
                            // The four keys are cast straight to String. A key missing from the
                            // data map yields null, which is passed on to the preference store
                            // unchanged.
                            String jjr = (String) res.getData().get("jjr");
                            String txr = (String) res.getData().get("txr");
                            String nextJjr = (String) res.getData().get("nextJjr");
                            String nextTxr = (String) res.getData().get("nextTxr");
                            // Casting getV() to Context requires the view to be a Context.
                            // AppSetting.Initial is called again for each of the four writes.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        } else {
                            // When the code is non-zero nothing is cached, so any values stored by
                            // an earlier call remain.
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
     * Fetches the departments tied to userId and hands the whole list to the view, instead of
     * resolving a single label as getDept does.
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> data = res.getData();
                            if (data != null && data.size() > 0) {
                                // The list is passed through unchanged. Choosing among several
                                // departments is left to setDeptList.
                                getV().setDeptList(res.getData());
                            } else {
                                // An empty list is reported through setDeptName with the fallback
                                // name rather than through setDeptList, so the view receives a
                                // name instead of a list.
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }
                    }

                });
    }

    /**
     * Fills the car-brand picker from the car_brand dictionary. Like the other three car lookups,
     * it shows fixed messages instead of the server's message.
     */
    public void getCarBrand() {
        Api.getService().getDictType("car_brand")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // A network failure and a non-zero code share the same failure text, while
                        // an empty result has its own text, so the user can tell "nothing
                        // configured" apart from "request failed".
                        getV().showAlert("获取车辆品牌失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> data = res.getData();
                            if (data != null && data.size() > 0) {
                                // initCarBrand is called only with a non-empty list, so the view
                                // never has to handle an empty picker.
                                getV().initCarBrand(data);
                            } else {
                                getV().showAlert("获取车辆品牌为空");
                            }
                        } else {
                            getV().showAlert("获取车辆品牌失败");
                        }
                    }

                });
    }

    /**
     * Same flow as getCarBrand, using the car_type dictionary and initCarType.
     */
    public void getCarType() {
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> data = res.getData();
                            if (data != null && data.size() > 0) {
                                // Reached only when the list has at least one entry.
                                getV().initCarType(data);
                            } else {
                                getV().showAlert("获取车辆类型为空");
                            }
                        } else {
                            getV().showAlert("获取车辆类型失败");
                        }
                    }

                });
    }

    /**
     * Same flow as getCarBrand, using the car_color dictionary and initCarColor.
     */
    public void getCarColor() {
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> data = res.getData();
                            if (data != null && data.size() > 0) {
                                // Reached only when the list has at least one entry.
                                getV().initCarColor(data);
                            } else {
                                getV().showAlert("获取车辆颜色为空");
                            }
                        } else {
                            getV().showAlert("获取车辆颜色失败");
                        }
                    }

                });
    }

    /**
     * Same flow as getCarBrand, using the car_status dictionary and initCarStatus.
     */
    public void getCarStatus() {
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> data = res.getData();
                            if (data != null && data.size() > 0) {
                                // Reached only when the list has at least one entry.
                                getV().initCarStatus(data);
                            } else {
                                getV().showAlert("获取车辆状态为空");
                            }
                        } else {
                            getV().showAlert("获取车辆状态失败");
                        }
                    }

                });
    }

    /**
     * Submits the completed task and, on code 0, finishes the screen through doFinishSuccess. This
     * differs from toCompleteTask, which only loads data into the form.
     */
    public void completeTask(HashMap<String, String> data) {
        Api.getService().completeTask(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
                        if (res.getCode() == 0) {
                            getV().doFinishSuccess(res.getMsg());
                        } else {
                            // Unlike startProcessInstance, failure messages from here on are shown
                            // raw, without HTML flattening.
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
     * Stops the running process. The outcome is handled exactly as in completeTask:
     * doFinishSuccess on code 0, otherwise an alert.
     */
    public void stopProcess(HashMap<String, String> data) {
        Api.getService().stopProcess(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
                        if (res.getCode() == 0) {
                            // The server message is passed to doFinishSuccess even on success, so
                            // the view can show what the server returned.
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

    /**
     * Calls back the process with the same success and failure handling as stopProcess.
     */
    public void callBackProcess(HashMap<String, String> data) {
        Api.getService().callBackProcess(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
                        if (res.getCode() == 0) {
                            // On code 0 the screen is finished with the server message.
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

    /**
     * Rejects the process with the same success and failure handling as the other workflow
     * actions.
     */
    public void rejectProcess(HashMap<String, String> data) {
        Api.getService().rejectProcess(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> res) {
                        if (res.getCode() == 0) {
                            // On code 0 the screen is finished with the server message. Any other
                            // code shows an alert and leaves the screen open so the user can
                            // retry.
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
}
