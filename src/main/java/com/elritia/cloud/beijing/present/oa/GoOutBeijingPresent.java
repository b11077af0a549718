/*
 * Presenter for GoOutBeijingActivity that sends each workflow, dictionary and configuration
 * request through Api.getService() and hands the result back to the activity via getV(). Every
 * method builds the same chain: the API transformer, then the scheduler transformer, then the
 * view's lifecycle binding, then an ApiSubscriber. A response code of 0 counts as success and
 * routes the data to a view callback; any other code, or a NetError in onFail, ends in an alert or
 * a fallback. The presenter keeps no fields of its own; the only shared state is the view and, for
 * the holiday config, the stored preference strings.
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
import com.elritia.cloud.beijing.ui.activity.oa.GoOutBeijingActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The generic argument fixes getV() to GoOutBeijingActivity, so every callback below can call that
 * activity's methods directly, and getHolidayConfig can cast it to Context.
 */
public class GoOutBeijingPresent extends XPresent<GoOutBeijingActivity> {
    /**
     * The activity passed here is what getV() returns for all later callbacks.
     */
    public GoOutBeijingPresent(GoOutBeijingActivity context) {
        super(context);
    }


    /**
     * The caller's map is sent unchanged; this presenter adds or checks no keys. The result
     * reaches initDefautData, the same callback used by toCompleteTask, toEditProc and
     * getProcRecordData, so the view cannot tell from the callback alone which of the four
     * requests produced the data.
     */
    public void initProgress(HashMap<String,String> map)
    {
        // The three compose steps run in a fixed order: response handling first, then threading,
        // then the lifecycle binding, which is applied last so it wraps the whole chain before
        // subscribe.
        Api.getService().initProgess(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mdata) {
                         // Only code 0 is success; any other value, including negative ones, takes
                         // the alert branch with the server's message shown as is.
                         if(mdata.getCode()==0)
                         {
                             getV().initDefautData(mdata.getData());
                         }else
                         {
                             getV().showAlert(mdata.getMsg());
                         }
                    }
                    @Override
                    protected void onFail(NetError error) {
                            // Transport or conversion failures end here rather than in onNext, so
                            // the view gets the error's message instead of a server msg.
                            getV().showAlert(error.getMessage());
                    }
                });
    }

    //完成任务
    public void toCompleteTask(HashMap<String,String> map)
    {
        // Despite its name, this method treats success like initProgress and passes the returned
        // map to initDefautData; completeTask below is the variant that calls doFinishSuccess.
        Api.getService().toCompleteTask(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mdata) {
                        if(mdata.getCode()==0)
                        {
                            getV().initDefautData(mdata.getData());
                        }else
                        {
                            getV().showAlert(mdata.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //获取编辑流程的表单数据
    public void toEditProc(HashMap<String,String> map)
    {
        // Same flow as initProgress, against the toEditProc endpoint: the returned form map goes
        // to initDefautData.
        Api.getService().toEditProc(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mdata) {
                        if(mdata.getCode()==0)
                        {
                            getV().initDefautData(mdata.getData());
                        }else
                        {
                            getV().showAlert(mdata.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //获取流程审批中结果
    public void getProcRecordData(HashMap<String,String> map)
    {
        // Same flow as initProgress, against the getProcRecordData endpoint; the record map is
        // delivered through initDefautData.
        Api.getService().getProcRecordData(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mdata) {
                        if(mdata.getCode()==0)
                        {
                            getV().initDefautData(mdata.getData());
                        }else
                        {
                            getV().showAlert(mdata.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //获取部门
    public void getDept(String deptid)
    {

        // The whole "v_sys_department" dictionary is fetched and the match against deptid is done
        // on the client, not by the server.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        // On a network failure the view still gets a department name, the
                        // placeholder text, so the field is never left without a call.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // Each failure path, a non-zero code, a null list or an empty list, ends
                        // in the same placeholder name.
                        if (listResListModel.getCode() == 0) {

                            List<HashMap<String, Object>> deptList = listResListModel.getData();
                            if (deptList != null && deptList.size() > 0) {
                                // setDeptName can be called several times in one pass and the last
                                // call wins. Example: entries [{value "3", label "A"}, {value "7",
                                // label "B"}] with deptid "7": i=0 mismatches and sets the
                                // placeholder, i=1 matches, sets "B" and breaks.
                                for (int i = 0; i < deptList.size(); i++) {
                                    // Matching is an exact string comparison of the entry's
                                    // "value" with deptid; a null deptid never matches, so the
                                    // loop ends on the placeholder.
                                    if (deptList.get(i).get("value").toString().equals(deptid)) {
                                        getV().setDeptName(deptList.get(i).get("label").toString());
                                        break;
                                    } else {
                                        // This placeholder is overwritten only if a later entry
                                        // matches, so when no entry matches the view is left
                                        // showing it.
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

    //获取部门
    public void getDeptInfo(String userId)
    {

        // Unlike getDept, the server filters by the userId string and the full non-empty list
        // goes to setDeptList. Only empty or failed results fall back to setDeptName("未知").
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    // Failure here reports through setDeptName, while success reports through
                    // setDeptList, so the view must handle both callbacks for this one request.
                    @Override
                    protected void onFail(NetError e) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {

                            List<HashMap<String, Object>> deptList = listResListModel.getData();
                            if (deptList != null && deptList.size() > 0) {
                                  // The list passed is the same object just checked as deptList,
                                  // so it is known to be non-null and non-empty here.
                                  getV().setDeptList(listResListModel.getData());
                            }else {
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }
    //获取补偿方式
    public void getCompensationType()
    {
        // Fetches the "compensation_type" dictionary; the local variable keeps the name deptList
        // but holds compensation options.
        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        // A network failure and a non-zero code show the same alert text, while an
                        // empty result shows a different one, so the view can distinguish only the
                        // empty case.
                        getV().showAlert("获取加班补偿方式失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {

                            List<HashMap<String, Object>> deptList = listResListModel.getData();
                            if (deptList != null && deptList.size() > 0) {
                                // The full list is handed over unfiltered; choosing among the
                                // entries is left to showCompensationType.
                                getV().showCompensationType(deptList);
                            }else {
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        }else {
                            getV().showAlert("获取加班补偿方式失败");
                        }
                    }
                });
    }


    //或者发起流程实例
    public void startProcessInstance(HashMap<String,String> map)
    {
        // On success the server's msg, not its data, is passed to doFinishSuccess, so any returned
        // map is ignored here.
        Api.getService().startProcessInstance(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> objMap) {
                       if(objMap.getCode()==0)
                       {
                            getV().doFinishSuccess(objMap.getMsg());
                       }else
                       {
                           // The error msg is parsed with Html.fromHtml and turned back into a
                           // string, which drops markup tags; for example "<b>busy</b>" is shown
                           // as "busy". The other process methods show msg without this step.
                           getV().showAlert(Html.fromHtml(objMap.getMsg()).toString());
                       }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    
    /**
     * subType and params are not sent. They are passed back unchanged to isNextStep with the
     * check result. Both are captured by the anonymous subscriber, so neither may be reassigned in
     * this method.
     */
    public void checkGoOutProcess(HashMap<String,String> map,int subType,final HashMap<String,String> params)
    {
        // Only map goes to the server; subType and params wait in the subscriber until a response
        // with code 0 arrives.
        Api.getService().checkGoOutProcess(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mdata) {
                         if(mdata.getCode()==0)
                         {
                              // The returned data is passed to isNextStep together with the
                              // caller's subType and params, so the view can carry on with the
                              // step it asked to check.
                              getV().isNextStep(mdata.getData(),subType,params);
                         }else
                         {
                             // As in startProcessInstance, the rejection msg is stripped of HTML
                             // before it is shown.
                             getV().showAlert(Html.fromHtml(mdata.getMsg()).toString());
                         }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    public void getHolidayConfig(String year)
    {
        // The year string is the only argument sent; the response is stored in preferences rather
        // than handed to a view callback.
        Api.getService().getHolidayConfig(year).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> mdata) {
                        if(mdata.getCode()==0)
                        {
                            // When the code is 0 the data map must be non-null, and each of the
                            // four values must be a String or null, because the casts throw
                            // ClassCastException on any other type.
                            String jjr=(String) mdata.getData().get("jjr");
                            String txr=(String) mdata.getData().get("txr");
                            String nextJjr=(String) mdata.getData().get("nextJjr");
                            String nextTxr=(String) mdata.getData().get("nextTxr");

                            // getV() is cast to Context, which holds because the view is an
                            // activity; each of the four values is saved under its own fixed key,
                            // so readers must use these exact key strings.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else
                        {
                            // Only the failure path informs the view; a successful load updates
                            // the preferences silently.
                            getV().showAlert(mdata.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void completeTask(HashMap<String,String> map)
    {
        // Unlike toCompleteTask, success here calls doFinishSuccess with the server's msg, and a
        // non-zero code shows msg without HTML stripping.
        Api.getService().completeTask(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> mdata) {
                        if(mdata.getCode()==0)
                        {
                            getV().doFinishSuccess(mdata.getMsg());
                        }else
                        {
                            getV().showAlert(mdata.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void stopProcess(HashMap<String,String> map)
    {
        // Same result handling as completeTask: code 0 goes to doFinishSuccess, anything else to a
        // plain alert, sent to the stopProcess endpoint.
        Api.getService().stopProcess(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> mdata) {
                        if(mdata.getCode()==0)
                        {
                            getV().doFinishSuccess(mdata.getMsg());
                        }else
                        {
                            getV().showAlert(mdata.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    public void callBackProcess(HashMap<String,String> map)
    {
        // Identical handling to completeTask and stopProcess; only the endpoint differs, so
        // changing the success path means changing each of these methods.
        Api.getService().callBackProcess(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> mdata) {
                        if(mdata.getCode()==0)
                        {
                            getV().doFinishSuccess(mdata.getMsg());
                        }else
                        {
                            getV().showAlert(mdata.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void rejectProcess(HashMap<String,String> map)
    {
        // The last of the process actions sharing completeTask's handling; the map is forwarded
        // unchanged to rejectProcess and success ends in doFinishSuccess.
        Api.getService().rejectProcess(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> mdata) {
                        if(mdata.getCode()==0)
                        {
                            getV().doFinishSuccess(mdata.getMsg());
                        }else
                        {
                            getV().showAlert(mdata.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // As in every method here, a NetError only shows its message; nothing is
                        // retried and no fallback data reaches the view.
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    

}
