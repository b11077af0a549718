/*
 * Presenter for an out-of-office request screen that sends workflow and lookup requests to the
 * backend and pushes each result back to the bound view. Each request method builds one call from
 * Api.getService() and passes it through the same three transformers: the API transformer, the
 * scheduler, and the view's lifecycle binding. It then subscribes an ApiSubscriber whose onNext
 * treats a response code of 0 as success and any other code as a server message to alert. Shared
 * state is limited to the view reference held by XPresent, plus the preferences written by
 * getHolidayConfig.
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
import com.elritia.cloud.beijing.ui.activity.oa.GoOutJingWaiActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The type parameter fixes the view to GoOutJingWaiActivity, so every getV() call can reach that
 * activity's callbacks without casting. getHolidayConfig is the exception: it also casts the view
 * to Context.
 */
public class GoOutjingWaiPresent extends XPresent<GoOutJingWaiActivity> {

    /**
     * Hands the view to XPresent, which stores it for getV(). Every callback below assumes getV()
     * still returns this view when the response arrives.
     */
    public GoOutjingWaiPresent(GoOutJingWaiActivity v) {
        super(v);
    }

    /**
     * Loads the initial progress data for the given request parameters. It shares its success path
     * with toCompleteTask, toEditProc and getProcRecordData: all four feed a code-0 data map into
     * the view's initDefautData. The view therefore cannot tell from that callback alone which of
     * the four requests produced the map.
     */
    public void initProgress(HashMap<String, String> params) {
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    // Transport or conversion failures arrive here as NetError rather than in
                    // onNext. They are shown with the error's own message, separately from
                    // server-side error codes.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Code 0 is the only success value. Any other code, positive or negative,
                        // sends the server's msg text to an alert, and initDefautData is not
                        // called.
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the data needed to complete a task and shows it through initDefautData, exactly like
     * initProgress. Completing the task is a separate request, made by completeTask.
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
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the process data for editing and routes a code-0 map to initDefautData, the same way
     * initProgress does.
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
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the process record data and hands a code-0 map to initDefautData, the same as the
     * three methods above it.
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
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }

    /**
     * Resolves a department id to its display label by downloading the whole department dictionary
     * and scanning it on the client. The view receives the result only through setDeptName.
     */
    public void getDept(final String deptId) {
        // Uses the generic dictionary endpoint with a fixed dictionary key. Each entry is expected
        // to be a map with "value" and "label" entries, which the loop below reads.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    // A network failure does not produce an alert here. The view just receives the
                    // same fixed placeholder name used for a missing or unmatched department.
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            // A null list and an empty list are handled the same way: both set the
                            // placeholder name. This check also keeps the loop below from running
                            // on a null list.
                            if (list != null && list.size() > 0) {
                                // Scans the list in order and stops at the first entry whose value
                                // matches. Duplicate values after that entry are never reached.
                                for (int i = 0; i < list.size(); i++) {
                                    // The match compares the string forms of both values, so a
                                    // numeric value in the response still matches a deptId given
                                    // as a string. For example, a value of 12 becomes "12" and
                                    // equals deptId "12".
                                    if (list.get(i).get("value").toString().equals(deptId)) {
                                        getV().setDeptName(list.get(i).get("label").toString());
                                        // The return ends the scan after a match. Each earlier
                                        // non-matching entry has already called setDeptName with
                                        // the placeholder. Example: for entries with values 3 and
                                        // 7 and deptId "7", the view gets the placeholder first,
                                        // then the label of entry 7. If no entry matches, the last
                                        // call leaves the placeholder shown.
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
     * Requests the department entries tied to a user id. A non-empty result goes to the view as a
     * full list, while every failure or empty path sets the placeholder name instead.
     */
    public void getDeptInfo(final String userId) {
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
                            List<HashMap<String, Object>> list = model.getData();
                            if (list != null && list.size() > 0) {
                                // Passes the whole response list rather than a single entry, so
                                // choosing among several departments is left to the view's
                                // setDeptList.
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
     * Loads the compensation-type dictionary for the view to offer as choices. Failure and an
     * empty result produce two different fixed alerts, so the user can tell them apart.
     */
    public void getCompensationType() {
        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On a network failure this shows the same alert as an error code.
                        getV().showAlert("获取加班补偿方式失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            // Only a non-null, non-empty list reaches showCompensationType, so the
                            // view never receives an empty list from this path.
                            if (list != null && list.size() > 0) {
                                getV().showCompensationType(list);
                            } else {
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        } else {
                            getV().showAlert("获取加班补偿方式失败");
                        }

                    }
                });
    }

    /**
     * Submits a new process instance. On code 0 the server's msg is passed to doFinishSuccess.
     * Otherwise the msg goes through Html.fromHtml before it is alerted.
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
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            // The failure message is treated as HTML and reduced to plain text, so
                            // markup from the server does not appear as raw tags. Only this method
                            // and checkGoOutProcess strip markup; the other methods alert msg
                            // unchanged.
                            getV().showAlert(Html.fromHtml(model.getMsg()).toString());
                        }
                    }

                });
    }

    /**
     * Checks the out-of-office request with params before the next step. subType and mparams are
     * not sent to the server. They are carried through unchanged to isNextStep, and they are final
     * because the anonymous subscriber captures them.
     */
    public void checkGoOutProcess(HashMap<String, String> params, final int subType, final HashMap<String, String> mparams) {
        Api.getService().checkGoOutProcess(params)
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
                            // On success the server's data map is handed over together with the
                            // caller's own subType and mparams. This lets the view continue the
                            // step that started the check, without storing that state in the
                            // presenter.
                            getV().isNextStep(model.getData(), subType, mparams);
                        } else {
                            getV().showAlert(Html.fromHtml(model.getMsg()).toString());
                        }
                    }

                });
    }

    /**
     * Fetches the holiday configuration for the given year and saves it to app preferences.
     * Nothing is shown on success, so screens that read those preferences depend on this request
     * having finished first.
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
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            // The four fields are cast straight to String. Each must be a string
                            // or absent in the response: an absent key becomes null and is stored
                            // as null, while any other type fails the cast.
                            String jjr = (String) model.getData().get("jjr");
                            String txr = (String) model.getData().get("txr");
                            String njjr = (String) model.getData().get("nextJjr");
                            String ntxr = (String) model.getData().get("nextTxr");
                            // Writes all four values under fixed preference keys, including the
                            // next-period values read from nextJjr and nextTxr. The cast requires
                            // the view to be a Context, and each line calls AppSetting.Initial
                            // again with that same Context.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", njjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", ntxr);
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                });
    }

    /**
     * Completes a task with the given parameters. Code 0 passes the server's msg to
     * doFinishSuccess, and any other code alerts the raw msg.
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
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                });
    }

    /**
     * Stops a process. Success and failure are handled the same way as in completeTask, with only
     * the endpoint differing.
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
     * Calls a process back, following the same success and failure handling as completeTask.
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
     * Rejects a process. Code 0 leads to doFinishSuccess with the server's msg, and any other code
     * alerts that msg unchanged.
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
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                });
    }
}
