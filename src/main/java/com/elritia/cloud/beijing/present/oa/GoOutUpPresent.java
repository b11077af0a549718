/*
 * Presenter behind GoOutUpActivity that sends each of the screen's server requests and routes the
 * replies back to that activity. Every public method builds one call from Api.getService() and
 * passes it through the same three transformers (API check, thread scheduling, lifecycle binding)
 * before subscribing. A response with code 0 goes to a view callback chosen per method; a non-zero
 * code or a network failure usually becomes an alert, but the department lookups fall back to the
 * name "未知" instead. The class keeps no state of its own, so the activity decides which calls to
 * make and in what order. The one exception to view routing is getHolidayConfig, which writes its
 * result into app preferences.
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
import com.elritia.cloud.beijing.ui.activity.oa.GoOutUpActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Has no fields; every result reaches the screen through getV(), so the presenter is only as
 * long-lived as the activity passed to the constructor.
 */
public class GoOutUpPresent extends XPresent<GoOutUpActivity> {
    /**
     * The activity is handed to the XPresent base, and every getV() call in the callbacks below
     * reads it from there.
     */
    public GoOutUpPresent(GoOutUpActivity v) {
        super(v);
    }

    //初始化
    public void initProgress(HashMap<String, String> params) {
        // The same three compose steps appear in every method. The scheduler step comes before the
        // callbacks that touch the view, and bindToLifecycle ties the subscription to the activity
        // so replies are not delivered after it is gone.
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Code 0 is treated as success here and in every method below, and the
                        // data map is passed to the view without being checked or copied.
                        if (model.getCode() == 0) {
                            getV().initDefautData(model.getData());
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Transport and parsing failures arrive here rather than in onNext, and
                        // the NetError message is shown as it stands.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //审核
    public void toCompleteTask(HashMap<String, String> params) {
        // The reply goes to the same initDefautData callback as initProgress. If several of these
        // loads run at once, the view cannot tell which request produced the data it receives.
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
                });
    }

    //审核==编辑
    public void toEditProc(HashMap<String, String> params) {
        // The edit request also reloads the form through initDefautData, not doFinishSuccess, so
        // the screen stays open after it succeeds.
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
                });
    }

    //加载流程记录
    public void getProcRecordData(HashMap<String, String> params) {
        // This is the fourth method feeding initDefautData, so the process record data replaces
        // whatever an earlier initProgress or edit call put there.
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
                });
    }

    /**
     * 加载部门
     */
    public void getDept(String deptId){
        // The whole department dictionary is fetched and the match against deptId is done on the
        // client; deptId is never sent to the server.
        Api.getService().getDictType("v_sys_department").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    // Unlike most methods here, a failed department lookup shows no alert and only
                    // sets the placeholder name.
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // Every failure path (network error, non-zero code, null or empty list, no
                        // match) ends with the name "未知". A null deptId never matches, so it also
                        // ends there.
                        if(model.getCode()==0){
                            List<HashMap<String, Object>> cplist = model.getData();
                            if(cplist != null && cplist.size() > 0){
                                // Entries are scanned in server order and only the first entry
                                // whose "value" equals deptId is used. For example, with
                                // [{value:"3",label:"A"},{value:"7",label:"B"}] and deptId "7", the
                                // view first gets "未知" and then "B".
                                for(int i=0; i<cplist.size(); i++){
                                    // Both sides are compared as strings via toString, so a
                                    // numeric value 7 in the dictionary matches a deptId of "7".
                                    // Keys are read as "value" and "label" exactly.
                                    if(cplist.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(cplist.get(i).get("label").toString());
                                        // Returning here keeps the matched label as the final
                                        // name. Without it, the loop would go on and overwrite it
                                        // with "未知" for each later entry that does not match.
                                        return;
                                    }
                                    getV().setDeptName("未知");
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

    /**
     * 加载部门信息
     */
    public void getDeptInfo(String userId){
        // Sends userId to getDeptType. Instead of picking one entry, this passes the whole
        // non-empty list to setDeptList so the view can choose. Empty lists, non-zero codes and
        // network errors all fall back to the name "未知", with no alert.
        Api.getService().getDeptType(userId).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if(model.getCode()==0){
                            List<HashMap<String, Object>> cplist = model.getData();
                            if(cplist != null && cplist.size() > 0){
                                // model.getData() is the same list already checked as cplist, so
                                // the view receives exactly the list that passed the null and size
                                // test.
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

    /**
     * 获取加班补偿的方式
     */
    public void getCompensationType(){
        // Uses the same getDictType endpoint as getDept, but with the "compensation_type"
        // dictionary. Unlike the department calls, every failure here is reported with an alert.
        Api.getService().getDictType("compensation_type").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if(model.getCode()==0){
                            List<HashMap<String, Object>> cplist = model.getData();
                            // A null list and an empty list get the same "empty" alert. A non-zero
                            // code gets a different fixed message, so the user can tell the two
                            // cases apart.
                            if(cplist != null && cplist.size() > 0){
                                getV().showCompensationType(cplist);
                            }else {
                                getV().showAlert("获取加班补偿方式为空");
                            }

                        }else {
                            getV().showAlert("获取加班补偿方式失败");
                        }

                    }
                });
    }

    /**
     * 拟稿
     */
    public void startProcessInstance(HashMap<String, String> params) {
        // Submits a new process. On success, doFinishSuccess receives the server message, which
        // the view uses for its completion step.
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
                            // The server's error text can contain HTML. Html.fromHtml followed by
                            // toString drops the tags, so "<b>超时</b>" is shown as "超时". onFail
                            // messages are not converted this way.
                            getV().showAlert(Html.fromHtml(model.getMsg()).toString());

                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //判断流程走向
    public void checkGoOutProcess(HashMap<String, String> p,
                                    final int s,
                                    final HashMap<String, String> params) {
        // Only p is sent to the server. s and params are final so the anonymous subscriber can
        // capture them, and they go back to isNextStep unchanged along with the server's data,
        // letting the view continue the step it started.
        Api.getService().checkGoOutProcess(p)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            // isNextStep runs only for code 0. A rejection shows the HTML-stripped
                            // message and never calls isNextStep, so the view's pending step does
                            // not go on.
                            getV().isNextStep(model.getData(), s, params);
                        } else {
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
     * Loads holiday settings for the given year and stores them rather than showing them. Nothing
     * is sent to the view on success, so later readers must get the values from preferences under
     * the HOLIDAYCONFIG_ keys.
     */
    public void getHolidayConfig(String year) {
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModelResponseBody) {
                        if (indexModelResponseBody.getCode() == 0) {
                            // Each value is cast straight to String. A key missing from the data
                            // map yields null, and that null is passed to setStringPreferences as
                            // it stands.
                            String jjr = (String) indexModelResponseBody.getData().get("jjr");
                            String txr = (String) indexModelResponseBody.getData().get("txr");

                            String nextJjr = (String) indexModelResponseBody.getData().get("nextJjr");
                            String nextTxr = (String) indexModelResponseBody.getData().get("nextTxr");

                            // getV() is cast to Context for AppSetting, and AppSetting.Initial is
                            // called again for each of the four writes. Each server field maps to
                            // its own key, with the next-period values kept apart from the current
                            // ones.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);
                        } else {
                            // Only a non-zero code leaves the stored values untouched. A success
                            // always overwrites all four keys, even with nulls.
                            getV().showAlert(indexModelResponseBody.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //通过审批，不通过审批
    public void completeTask(HashMap<String, String> params) {
        // Differs from toCompleteTask in its success path. Here a successful approval or rejection
        // calls doFinishSuccess instead of reloading the form, and an error message is shown raw,
        // without HTML stripping.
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
                });
    }

    //终止流程
    public void stopProcess(HashMap<String, String> params) {
        // Same reply handling as completeTask; only the endpoint differs. The params map decides
        // which process is stopped.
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
                });
    }

    //撤回
    public void callBackProcess(HashMap<String, String> params) {
        // Withdraws a process through callBackProcess. Success and failure are handled exactly as
        // in stopProcess, so the view cannot tell these outcomes apart by callback alone.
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
                });
    }

    public void rejectProcess(HashMap<String, String> params) {
        // Sends the rejection through rejectProcess. This is the last of four methods that finish
        // through doFinishSuccess and show the server's error text without HTML stripping.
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
                });
    }

}
