/*
 * Presenter for a workflow form screen that sends its requests through Api.getService() and hands
 * each result back to the bound activity through getV(). Every method builds the same chain: the
 * API transformer, then the scheduler transformer, then bindToLifecycle so the subscription
 * follows the activity's lifecycle, and finally an ApiSubscriber. In each subscriber, only
 * response code 0 counts as success, and onFail handles transport or transformer errors. Form-data
 * calls end in initDefautData, process actions end in doFinishSuccess, department lookups end in
 * setDeptList or setDeptName, and the holiday call writes to preferences. The presenter keeps no
 * state of its own beyond the view, so the calls are independent and their responses can arrive in
 * any order.
 */
package com.elritia.cloud.beijing.present.oa;

import android.text.Html;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.ContractUpActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Each public method is fire-and-forget: it returns at once, and its result reaches the view later
 * through the callbacks of its subscriber.
 */
public class ContractUpPresent extends XPresent<ContractUpActivity> {

    /**
     * The activity given here becomes the view that getV() returns inside every callback,
     * including calls to initDefautData, showAlert, doFinishSuccess and the department setters.
     */
    public ContractUpPresent(ContractUpActivity contractUpActivity) {
        super(contractUpActivity);
    }

    /**
     * Loads the department list for the given user. A non-zero code, a null or empty list, or a
     * network failure all show the "未知" name instead of a list.
     */
    public void getDeptInfo(String userId) {
        // The list comes from getDeptType keyed by the user id, unlike getDept, which pulls the
        // whole department dictionary and filters it on the client.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(this.getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listHashMapResListModel) {
                        if (listHashMapResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> data = listHashMapResListModel.getData();
                            // The null and size checks mean setDeptList is only ever called with a
                            // non-empty list; an empty or missing list falls back to the "未知" name
                            // instead.
                            if(data != null && data.size() > 0) {
                                getV().setDeptList(listHashMapResListModel.getData());
                            }else {
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Sends the form parameters to the initProgess endpoint; on code 0 the response's data map
     * fills the form through initDefautData, otherwise the server message is shown as an alert.
     */
    public void initProgress(HashMap<String, String> map) {
        Api.getService().initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().initDefautData(hashMapIndexModel.getData());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Failures that never produced a response body show the NetError message,
                        // so the alert text comes from the network layer rather than the server.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Handles its response exactly as initProgress does, so the view fills the form the same way
     * whichever of these loaders answered.
     */
    public void toCompleteTask(HashMap<String, String> map) {
        Api.getService().toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().initDefautData(hashMapIndexModel.getData());
                        } else {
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
     * Same success and failure handling as initProgress; only the endpoint differs, and the
     * returned data map again goes straight to initDefautData.
     */
    public void toEditProc(HashMap<String, String> map) {
        Api.getService().toEditProc(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().initDefautData(hashMapIndexModel.getData());
                        } else {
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
     * Also routes its data map into initDefautData, so a record response overwrites the form
     * through the same view method as the other loaders.
     */
    public void getProcRecordData(HashMap<String, String> map) {
        Api.getService().getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().initDefautData(hashMapIndexModel.getData());
                        } else {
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
     * Looks up a department name by its value: it fetches the full "v_sys_department" dictionary
     * list and compares each entry's "value" string with dept.
     */
    public void getDept(final String dept) {
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(this.getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listHashMapResListModel) {
                        if (listHashMapResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> data = listHashMapResListModel.getData();
                            if (data != null && data.size() > 0) {
                                // The loop writes "未知" for every non-matching entry before the
                                // match and returns at the first match. For entries A, B, C where
                                // B matches, the name is set to "未知" for A, then to B's label, and
                                // the loop stops. If nothing matches, the last write leaves "未知".
                                for (int i = 0; i < data.size(); i++) {
                                    // A null dept never equals a string, so it always ends with
                                    // "未知".
                                    if (data.get(i).get("value").toString().equals(dept)) {
                                        getV().setDeptName(data.get(i).get("label").toString());
                                        return;
                                    } else {
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else {
                                getV().setDeptName("未知");
                            }

                        } else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Starts a process instance from the given parameters; success hands the server message to
     * doFinishSuccess.
     */
    public void startProcessInstance(HashMap<String, String> data) {
        Api.getService().startProcessInstance(data)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
                            // Only this method passes the error message through Html.fromHtml and
                            // toString, so markup in the server text is turned into plain text
                            // before the alert.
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
     * Fetches the holiday settings for the given year and caches them in preferences. Only an
     * error reaches the view.
     */
    public void getHolidayConfig(String year) {
        // Asks for the settings of the given year; success produces no view call, only the four
        // preference writes below.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            // Each value is cast to String from the data map; a key that is absent
                            // gives null, and that null is passed on to setStringPreferences
                            // unchanged.
                            String jjr = (String) hashMapIndexModel.getData().get("jjr");
                            String txr = (String) hashMapIndexModel.getData().get("txr");
                            String nextjjr = (String) hashMapIndexModel.getData().get("nextJjr");
                            String nexttxr = (String) hashMapIndexModel.getData().get("nextTxr");
                            // AppSetting.Initial is called with the activity for each write, and
                            // the four server keys map to the preference keys as follows: jjr goes
                            // to HOLIDAYCONFIG_JJR, nextJjr to HOLIDAYCONFIG_NEXTJJR, txr to
                            // HOLIDAYCONFIG_TXR and nextTxr to HOLIDAYCONFIG_NEXTTXR.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextjjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nexttxr);
                        } else {
                            // A non-zero code leaves the stored preferences as they were and shows
                            // the server message.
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
     * Success passes the server message to doFinishSuccess; a non-zero code shows that message
     * unmodified, without the HTML conversion used in startProcessInstance.
     */
    public void completeTask(HashMap<String, String> map) {
        Api.getService().completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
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
     * Same result handling as completeTask: code 0 ends in doFinishSuccess, any other code ends in
     * an alert with the raw server message.
     */
    public void stopProcess(HashMap<String, String> map) {
        Api.getService().stopProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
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
     * Shares completeTask's handling, so the view receives the same doFinishSuccess call whether a
     * process was completed, stopped, called back or rejected, with only the message text
     * differing.
     */
    public void callBackProcess(HashMap<String, String> map) {
        Api.getService().callBackProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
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
     * Handled like the other process actions: code 0 ends in doFinishSuccess with the server
     * message, any other code or a network failure ends in showAlert.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService().rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
