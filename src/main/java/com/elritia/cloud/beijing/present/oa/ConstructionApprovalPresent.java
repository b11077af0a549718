/*
 * Drives the construction approval screen: each request method sends one call through the shared
 * Api service, passes it through the same XApi transformer, scheduler and view lifecycle binding,
 * and routes the reply back to ConstructionApprovalActivity. Replies wrapped in IndexModel or
 * ResListModel are judged by getCode(), where 0 means success and any other code shows the server
 * message or a fixed fallback. Process actions such as start, complete, stop, call back and reject
 * end in doFinishSuccess, loaders of task or record data end in initDefautData, and dictionary
 * lookups feed pickers and names. The presenter keeps no fields of its own beyond the view it was
 * built with, and getHolidayConfig alone writes values into app preferences.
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
import com.elritia.cloud.beijing.ui.activity.oa.ConstructionApprovalActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Callbacks reach the view only through getV(), and each request binds to the view's lifecycle, so
 * replies that arrive after that lifecycle ends are not delivered.
 */
public class ConstructionApprovalPresent extends XPresent<ConstructionApprovalActivity> {

    /**
     * Binds the presenter to the one activity whose callbacks every request below uses.
     */
    public ConstructionApprovalPresent(ConstructionApprovalActivity mView) {
        super(mView);
    }

    /**
     * Loads the starting data for the form through initProgess and hands the data map to
     * initDefautData on code 0. A transport failure or a nonzero code shows an alert with the
     * error or server message instead, and the view gets no data.
     */
    public void initProgress(HashMap<String, String> hashMap) {
        // The three compose steps run in the same order for every request in this class: the XApi
        // transformer and scheduler shape the stream and its threads, and bindToLifecycle comes
        // last so the subscription ends with the activity.
        Api.getService().initProgess(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // Code 0 is the only success value; any other code is treated as failure
                        // and its msg is shown exactly as the server sent it.
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().initDefautData(hashMapIndexModel.getData());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Despite its name this only fetches data: a success refreshes the form through initDefautData
     * rather than finishing the screen, unlike completeTask, which ends in doFinishSuccess.
     */
    public void toCompleteTask(HashMap<String, String> hashMap) {
        Api.getService().toCompleteTask(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().initDefautData(hashMapIndexModel.getData());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the process for editing with the same reply handling as initProgress, so the view
     * fills the form through one callback whether it is starting, editing or viewing.
     */
    public void toEditProc(HashMap<String, String> hashMap) {
        Api.getService().toEditProc(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().initDefautData(hashMapIndexModel.getData());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Loads the process record; the view receives it through the same initDefautData callback as
     * the three loaders above, so whichever of the four replies last sets the form.
     */
    public void getProcRecordData(HashMap<String, String> hashMap) {
        Api.getService().getProcRecordData(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().initDefautData(hashMapIndexModel.getData());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Resolves deptId to a department label by fetching the whole v_sys_department dictionary and
     * scanning it; deptId is not sent to the server, only compared locally.
     */
    public void getDept(String deptId){
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed request still gives the view a name, so the department field
                        // never stays blank waiting on this call.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> result = listResListModel.getData();
                            if(result != null && result.size() > 0){
                                // Example: with entries {value "3", label "A"} and {value "7",
                                // label "B"} and deptId "7", index 0 does not match and sets "未知",
                                // then index 1 matches, sets "B" and returns.
                                for (int i = 0;i<result.size();i++){
                                    // Both sides are compared as exact strings, so a deptId that
                                    // differs in spaces or case does not match.
                                    if(result.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(result.get(i).get("label").toString());
                                        // Returning here stops the scan at the first match, so a
                                        // later entry with the same value cannot replace the
                                        // label.
                                        return;
                                    }else{
                                        // Each non-matching entry before a match sets "未知" again;
                                        // a later match overwrites it, and if nothing matches, the
                                        // last of these calls leaves "未知" showing.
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
                });
    }


    /**
     * Fills the screen location list from the screen_location dictionary. On failure, a nonzero
     * code or an empty list the view gets no call at all, so whatever list it already had stays in
     * place.
     */
    public void getScreenInfo(){
        Api.getService().getDictType("screen_location")
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> result = listResListModel.getData();
                            if(result != null && result.size() > 0){
                                getV().setScreenList(listResListModel.getData());
                            }

                        }
                    }
                });
    }

    /**
     * Same flow as getScreenInfo for the content_type dictionary, delivered through setContentList
     * with the same silent handling of failures and empty results.
     */
    public void getContentTypeInfo(){
        Api.getService().getDictType("content_type")
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> result = listResListModel.getData();
                            if(result != null && result.size() > 0){
                                getV().setContentList(listResListModel.getData());
                            }

                        }
                    }
                });
    }

    /**
     * Fills the department picker for userId. Only a non-empty list reaches setDeptList. An
     * empty list, a nonzero code or a failed request sets the department name to "未知" instead, so
     * the view still shows a name even when no list arrives.
     */
    public void getDeptInfo(String userId) {
        // Unlike getDept, the user id is sent to the server, and the reply is a list of
        // departments passed whole to the view rather than one resolved name.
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> result = listResListModel.getData();
                            if(result != null && result.size() > 0){
                                getV().setDeptList(listResListModel.getData());
                            }else{
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Loads the compensation_type dictionary for showCompensationType. A failed request and a
     * nonzero code share one fixed alert, while an empty list gets a different one, so the user
     * can tell an empty dictionary from a failed call.
     */
    public void getCompensationType() {
        Api.getService().getDictType("compensation_type")
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取加班补偿方式失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> result = listResListModel.getData();
                            if(result != null && result.size() > 0){
                                getV().showCompensationType(result);
                            }else{
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        } else {
                            getV().showAlert("获取加班补偿方式失败");
                        }
                    }
                });
    }

    /**
     * Submits a new process instance; on code 0 the screen is finished through doFinishSuccess
     * with the server's message.
     */
    public void startProcessInstance(HashMap<String, String> hashMap) {
        Api.getService().startProcessInstance(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
                            // The failure message is parsed as HTML and only its text is shown, so
                            // markup tags do not appear in the alert; the finishing calls further
                            // down show msg without this conversion.
                            getV().showAlert(Html.fromHtml(hashMapIndexModel.getMsg()).toString());
                        }
                    }
                });
    }

    /**
     * Only hashMap is sent. subType and paramsTemp are captured by the callback and handed back
     * unchanged with the reply data to isNextStep, so the view can carry on with the values it had
     * when the check began.
     */
    public void checkGoOutProcess(HashMap<String, String> hashMap,int subType,HashMap<String, String> paramsTemp) {
        Api.getService().checkGoOutProcess(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            // The view decides the next step from the returned data map; this
                            // presenter makes no choice of its own based on it.
                            getV().isNextStep(hashMapIndexModel.getData(),subType,paramsTemp);
                        } else {
                            getV().showAlert(Html.fromHtml(hashMapIndexModel.getMsg()).toString());
                        }
                    }
                });
    }


    /**
     * Caches holiday settings for the given year in app preferences. On code 0 the view gets no
     * callback, so code that reads the four HOLIDAYCONFIG_ keys has no signal from here that they
     * were written.
     */
    public void getHolidayConfig(String year){
        Api.getService().getHolidayConfig(year)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode() == 0){
                            // Each value is cast straight to String, so the server must send these
                            // keys as strings or null; any other type makes the cast throw inside
                            // onNext.
                            String jjr = (String)hashMapIndexModel.getData().get("jjr");
                            String txr = (String)hashMapIndexModel.getData().get("txr");
                            String nextJjr = (String)hashMapIndexModel.getData().get("nextJjr");
                            String nextTxr = (String)hashMapIndexModel.getData().get("nextTxr");
                            // The cast requires the view object to be a Context. Each key gets its
                            // own AppSetting.Initial call, and jjr, nextJjr, txr and nextTxr go
                            // under the matching HOLIDAYCONFIG_ names.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Completes the current task and finishes the screen on success; unlike toCompleteTask it does
     * not reload form data.
     */
    public void completeTask(HashMap<String, String> hashMap) {
        Api.getService().completeTask(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Stops the process with the same reply handling as completeTask: a success message goes to
     * doFinishSuccess, and any failure message is shown without HTML conversion.
     */
    public void stopProcess(HashMap<String, String> hashMap) {
        Api.getService().stopProcess(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends callBackProcess with the given map; on code 0 the screen finishes, otherwise the
     * server or error message is shown in an alert.
     */
    public void callBackProcess(HashMap<String, String> hashMap) {
        Api.getService().callBackProcess(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Rejects the process. Its reply handling matches the other finishing actions, and each of
     * these methods holds its own copy of it, so a change to what follows a decision has to be
     * made in every one.
     */
    public void rejectProcess(HashMap<String, String> hashMap) {
        Api.getService().rejectProcess(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

}
