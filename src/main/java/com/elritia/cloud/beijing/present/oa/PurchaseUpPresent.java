/*
 * Presenter for a purchase-request workflow screen. Each public method sends one request through
 * Api.getService() and wraps it with XApi's API transformer, XApi's scheduler and the view's
 * bindToLifecycle. The outcome is then sent to the PurchaseUpActivity returned by getV(). A code
 * of 0 is treated as success and goes to a view setter: setDeptList, setDeptName, initDefautData
 * or doFinishSuccess. Any other code, or a NetError, goes to showAlert or to the fallback
 * department name "未知". The presenter keeps no fields of its own; the only state it touches is the
 * view and, for holiday settings, preferences written through AppSetting.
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
import com.elritia.cloud.beijing.ui.activity.oa.PurchaseUpActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Bound to PurchaseUpActivity so that every callback can call that activity's setters directly
 * through getV() without casting.
 */
public class PurchaseUpPresent extends XPresent<PurchaseUpActivity> {


    /**
     * The view is handed to XPresent here; every later getV() call in this class reads it back
     * from there.
     */
    public PurchaseUpPresent(PurchaseUpActivity purchaseUpActivity) {
        super(purchaseUpActivity);
    }

    /**
     * Loads the departments tied to userId and hands the whole list to the view. An error, a
     * non-zero code, or a null or empty list all collapse to the single fallback name "未知".
     */
    public void getDeptInfo(String userId) {
        // Every method in this class builds the same three-step chain: the API transformer, then
        // the scheduler, then the lifecycle binding. Only the service call and the result type
        // change between methods.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A transport failure is not shown as an alert here; the department field
                        // simply shows the fallback name.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>>model) {
                        // Code 0 is the success value checked in every callback in this class; any
                        // other code falls through to the else branch.
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> deptList = model.getData();

                            // Guards against both a missing data field and an empty list, so
                            // setDeptList only ever receives at least one entry.
                            if (deptList != null && deptList.size() > 0) {
                                // The full list is passed on unfiltered; choosing an entry is left
                                // to the view.
                                getV().setDeptList(model.getData());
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
     * Loads initial data for the form from the given parameters. On success the data map goes to
     * initDefautData; otherwise the server message or the network error text is alerted.
     */
    public void initProgress(HashMap<String, String> params) {
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            // initDefautData is the common landing point for four loaders: this
                            // one, toCompleteTask, toEditProc and getProcRecordData. The view
                            // therefore fills itself the same way whichever of them made the
                            // request.
                            getV().initDefautData(indexModel.getData());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }

                    }
                });
    }


    /**
     * Despite the shared name stem with completeTask, this call only loads data into the form
     * through initDefautData. It does not finish the screen.
     */
    public void toCompleteTask(HashMap<String, String> params) {
        Api.getService().toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().initDefautData(indexModel.getData());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Same handling as initProgress, but against the toEditProc endpoint, so an edit form is
     * filled through the same initDefautData path.
     */
    public void toEditProc(HashMap<String, String> params) {
        Api.getService().toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().initDefautData(indexModel.getData());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Same handling as initProgress, with the data map coming from the getProcRecordData endpoint.
     */
    public void getProcRecordData(HashMap<String, String> params) {
        Api.getService().getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().initDefautData(indexModel.getData());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Resolves a department code to its display label. It fetches the dictionary type
     * "v_sys_department" and scans it for an entry whose "value" matches dept.
     */
    public void getDept(String dept) {
        // The dept argument is not sent to the server; the full dictionary is fetched and the
        // matching happens on the client.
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> deptList = listResListModel.getData();

                            if (deptList != null && deptList.size() > 0) {
                                // Each non-matching entry before the match sets "未知", and the
                                // match then overwrites that with its label. Example: values "10",
                                // "20", "30" with dept "20" give "未知" at i=0, then the label of
                                // "20" at i=1, then break. With no match, "未知" is set once per
                                // entry, and the last call leaves the field showing "未知".
                                for (int i = 0; i < deptList.size(); i++) {
                                    // The comparison uses the String form of "value", so a numeric
                                    // 20 in the map still matches the string "20". A null dept
                                    // never matches because equals(null) is false.
                                    if (deptList.get(i).get("value").toString().equals(dept)) {
                                        getV().setDeptName(deptList.get(i).get("label").toString());
                                        // The break stops the scan at the first match, so a later
                                        // duplicate value cannot replace the label that was
                                        // already set.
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

    /**
     * Submits a new process instance. On success the view's doFinishSuccess receives the server
     * message.
     */
    public void startProcessInstance(HashMap<String, String> params) {
        Api.getService().startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            // Only this method runs the error message through
                            // Html.fromHtml(...).toString(), so markup in it reaches the alert as
                            // plain text. The other methods pass getMsg() to showAlert unchanged.
                            getV().showAlert(Html.fromHtml(indexModel.getMsg()).toString());
                        }
                    }

                });
    }

    /**
     * Fetches the holiday settings for the given year and saves them to preferences. Nothing is
     * passed to the view on success; later readers are expected to take the values from
     * AppSetting.
     */
    public void getHolidayConfig(String year) {
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            // Each value is cast to String. A key missing from the map gives null,
                            // and that null is what gets stored.
                            String jjr = (String) indexModel.getData().get("jjr");
                            String txr = (String) indexModel.getData().get("txr");
                            String nextJjr = (String) indexModel.getData().get("nextJjr");
                            String nextTxr = (String) indexModel.getData().get("nextTxr");

                            // The view is passed as the Context for AppSetting.Initial. The four
                            // keys HOLIDAYCONFIG_JJR, HOLIDAYCONFIG_NEXTJJR, HOLIDAYCONFIG_TXR and
                            // HOLIDAYCONFIG_NEXTTXR are the names any reader of these settings
                            // must use.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);

                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                });
    }

    /**
     * Completes the current task with the given parameters. Success calls doFinishSuccess with the
     * server message, and anything else is alerted.
     */
    public void completeTask(HashMap<String, String> params) {
        Api.getService().completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            // doFinishSuccess is the common success path for this method and for
                            // startProcessInstance, stopProcess, callBackProcess and
                            // rejectProcess.
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }

                    }
                });
    }


    /**
     * Stops the process described by params. It is handled exactly like completeTask and differs
     * only in the endpoint.
     */
    public void stopProcess(HashMap<String, String> params) {
        Api.getService().stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }

                    }
                });
    }


    /**
     * Sends the callBackProcess request. It uses the same success and alert routing as
     * completeTask, against its own endpoint.
     */
    public void callBackProcess(HashMap<String, String> params) {
        Api.getService().callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }

                    }
                });
    }


    /**
     * Sends the rejection request. Like the other finishing actions, it ends in doFinishSuccess on
     * code 0 and in showAlert otherwise.
     */
    public void rejectProcess(HashMap<String, String> params) {
        Api.getService().rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            // The server message is passed on unchanged, so whatever text the
                            // server returns is what doFinishSuccess receives.
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }

                    }
                });
    }




}
