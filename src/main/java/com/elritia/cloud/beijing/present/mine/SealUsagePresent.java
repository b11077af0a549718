/*
 * Presenter for the seal-usage activity that sends each workflow request through the shared Api
 * service and routes the reply back to the view. Each request method builds the same chain: the
 * XApi API transformer, then the XApi scheduler, then the activity's lifecycle binding, and only
 * then subscribes. Form-loading calls hand the response map to initDefautData. Process actions
 * (start, complete, stop, call back, reject) hand the server message to doFinishSuccess. A
 * non-zero code or a network failure shows an alert instead, and dictionary lookups resolve
 * department names, department lists and seal type labels.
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
import com.elritia.cloud.beijing.ui.activity.mine.SealUsageActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 盖章用印逻辑处理
 */

public class SealUsagePresent extends XPresent<SealUsageActivity> {
    public SealUsagePresent(SealUsageActivity sealUsageActivity) {
        super(sealUsageActivity);
    }

    /**
     * Loads the initial form data. On code 0 the response map goes to initDefautData, any other
     * code shows the server message, and a transport failure shows the NetError message.
     */
    public void initProgress(HashMap<String, String> map) {
        // The compose steps stay in this order: transform the API response, set the scheduler,
        // then bind to the activity lifecycle so delivery follows the activity's life.
        Api.getService().initProgess(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Only code 0 counts as success; every other code, including positive
                        // ones, takes the alert branch.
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

    /**
     * Same flow as initProgress but against toCompleteTask; a successful reply also lands in
     * initDefautData, so the view treats it exactly like the initial load.
     */
    public void toCompleteTask(HashMap<String, String> map) {
        Api.getService().toCompleteTask(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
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
                });
    }

    /**
     * Same flow against toEditProc; the returned map is passed to initDefautData, like
     * initProgress.
     */
    public void toEditProc(HashMap<String, String> map) {
        Api.getService().toEditProc(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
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
                });
    }

    /**
     * Same flow against getProcRecordData, again feeding initDefautData on code 0.
     */
    public void getProcRecordData(HashMap<String, String> map) {
        Api.getService().getProcRecordData(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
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
                });
    }

    /**
     * Resolves a department id to its display label and passes it to setDeptName, falling back to
     * 未知 on any failure. deptId is final because the anonymous subscriber reads it later.
     */
    public void getDept(final String deptId) {
        // Fetches the v_sys_department dictionary, a list of maps with value and label keys.
        Api.getService().getDictType("v_sys_department").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        // A network failure still gives the view a name, 未知, so the field is never
                        // left unset by this call.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listResListModel.getData();
                            if (list != null && list.size() > 0) {
                                // Each non-matching entry before the match sets 未知, and the match
                                // overwrites it and stops the loop. For entries with values A, B
                                // and deptId B, the first pass sets 未知 and the second sets B's
                                // label. If nothing matches, the last call leaves 未知.
                                for (int i = 0; i < list.size(); i++) {
                                    // The value is compared as a string, so a numeric value such
                                    // as 3 still matches deptId "3".
                                    if (list.get(i).get("value").toString().equals(deptId)) {
                                        getV().setDeptName(list.get(i).get("label").toString());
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
     * Submits a new process instance. On code 0 the server message goes to doFinishSuccess;
     * otherwise an alert is shown.
     */
    public void startProcessInstance(HashMap<String, String> map) {
        Api.getService().startProcessInstance(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            // Html.fromHtml turns a message that may contain HTML markup into
                            // plain text before the alert. Only this method does so; the other
                            // actions show the raw message.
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
     * Completes the current task; code 0 passes the server message to doFinishSuccess.
     */
    public void completeTask(HashMap<String, String> map) {
        Api.getService().completeTask(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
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

    /**
     * Stops the process; the result handling is the same as completeTask.
     */
    public void stopProcess(HashMap<String, String> map) {
        Api.getService().stopProcess(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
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

    /**
     * Calls the process back; the result handling is the same as completeTask.
     */
    public void callBackProcess(HashMap<String, String> map) {
        Api.getService().callBackProcess(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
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

    /**
     * Rejects the process; the result handling is the same as completeTask.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService().rejectProcess(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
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

    //获取部门信息
    public void getDeptInfo(String userId) {

        // Requests the departments for userId. A non-empty list goes whole to setDeptList. An
        // empty or null list, a non-zero code or a network failure sets the name to 未知 instead.
        Api.getService().getDeptType(userId).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {


                    @Override
                    protected void onFail(NetError e) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listResListModel.getData();
                            if (list != null && list.size() > 0) {
                                getV().setDeptList(listResListModel.getData());
                            } else {
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    //获取印章类型名称
    public void getSealTypeName(){
        // Loads the seal_type dictionary for a picker. A non-empty list goes to showSealType; an
        // empty list and a non-zero code both show the same 获取印章类型为空 alert.
        Api.getService().getDictType("seal_type").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        // Unlike getDept, a network failure here shows the error text rather than
                        // a fallback name.
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listResListModel.getData();
                            if (list != null && list.size() > 0) {
                                getV().showSealType(list);
                            } else {
                                getV().showAlert("获取印章类型为空");
                            }
                        } else {
                            getV().showAlert("获取印章类型为空");
                        }
                    }
                });
    }


    /**
     * Looks up the label for a seal type code and reports it as "label#code" through
     * setSealUsageTypeName. sealUsageType is final because the subscriber reads it after the
     * request returns.
     */
    public void getSealUsageTpyeName(final String sealUsageType){
        Api.getService().getDictType("seal_type").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        // On a network failure the view still gets the label#code shape, with 未知
                        // and code 0.
                        getV().setSealUsageTypeName("未知"+"#"+"0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listResListModel.getData();
                            if (list != null && list.size() > 0) {
                                // The loop has no break, so every matching entry calls the setter
                                // and the last match wins. If no entry matches,
                                // setSealUsageTypeName is not called at all.
                                for (int i = 0; i < list.size(); i++) {
                                    // equals compares against the raw map value, so only a value
                                    // that is a String equal to sealUsageType matches; a numeric
                                    // value does not, unlike the toString comparison in getDept.
                                    if(sealUsageType.equals(list.get(i).get("value"))){
                                        // For code "2" whose entry's label is X, the view receives
                                        // "X#2"; the view can split on # to get both parts back.
                                        getV().setSealUsageTypeName(list.get(i).get("label").toString()+"#"+sealUsageType);
                                        XLog.e("p-->设置印章类型--"+list.get(i).get("description")+"#"+sealUsageType);
                                    }

                                }

                            } else {
                                // The empty-list and non-zero-code cases use different alert
                                // texts, so the user can tell an empty dictionary from a failed
                                // request.
                                getV().showAlert("获取印章类型为空");
                            }
                        } else {
                            getV().showAlert("获取印章类型失败");
                        }
                    }
                });
    }



}
