/*
 * Backs a workflow screen for notices: it loads form data and process records, resolves department
 * names, caches holiday dates and submits process actions. Four loaders (initProgress,
 * toCompleteTask, toEditProc and getProcRecordData) send the caller's map and pass code-0 data to
 * initDefautData. The actions startProcessInstance, completeTask, stopProcess, callBackProcess and
 * rejectProcess pass the server message to doFinishSuccess. Department lookups end in setDeptList
 * or setDeptName, falling back to "未知". getHolidayConfig writes preferences and leaves the view
 * untouched on success. Each request goes through the API transformer and scheduler and is bound
 * to the activity's lifecycle.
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
import com.elritia.cloud.beijing.ui.activity.mine.NoticeActivity;

import java.util.HashMap;
import java.util.List;

public class NoticePresent extends XPresent<NoticeActivity> {
    public NoticePresent(NoticeActivity v) {
        super(v);
    }
    /**
     * params is sent unchanged. The result arrives through initDefautData, the same callback used
     * by toCompleteTask, toEditProc and getProcRecordData, so the view must accept each of their
     * data shapes.
     */
    public void initProgress(HashMap<String,String> params)
    {
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else
                        {
                            // A nonzero code shows the server's message, while a network failure,
                            // handled in onFail, shows the error's message. The other IndexModel
                            // calls below follow the same split.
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
     * Fetches the department entries for userId and hands the whole list to setDeptList.
     */
    public void getDeptInfo(String userId)
    {
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Errors are not shown as alerts here. A failure sets the name to "未知", so
                        // every completed request ends in either setDeptList or setDeptName.
                        getV().setDeptName("未知");
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if(listResListModel.getCode()==0)
                        {
                            List<HashMap<String,Object>> list = listResListModel.getData();
                            // A null or empty list is treated like an error. A non-empty list is
                            // passed on whole, leaving the choice of entry to the view.
                            if(list!=null&&list.size()>0)
                            {
                                getV().setDeptList(listResListModel.getData());
                            }else
                            {
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }
    /**
     * Despite the similar name, this does not end the flow the way completeTask does: a code-0
     * result goes to initDefautData as form data.
     */
    public void toCompleteTask(HashMap<String,String> params) {
        Api.getService().toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else
                        {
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
     * Sends params unchanged and, like toCompleteTask, feeds a code-0 result to initDefautData.
     */
    public void toEditProc(HashMap<String,String> params) {
        Api.getService().toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else
                        {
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
     * Same path as toEditProc. Because the four loaders share initDefautData, the view cannot tell
     * from the callback alone which request a result came from.
     */
    public void getProcRecordData(HashMap<String,String> params) {
        Api.getService().getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().initDefautData(hashMapIndexModel.getData());
                        }else
                        {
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
     * Resolves deptId to a display label by loading the "v_sys_department" dictionary and matching
     * each entry's "value" against deptId.
     */
    public void getDept(String deptId)
    {
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if(listResListModel.getCode()==0)
                        {
                            List<HashMap<String,Object>> list = listResListModel.getData();
                            if(list!=null&&list.size()>0) {
                                // Each non-matching entry sets "未知" before the loop moves on, and
                                // a match sets the label and returns. Example: with values "3",
                                // "7", "9" and deptId "7", the code calls setDeptName("未知") once,
                                // then sets the label of "7" and stops. With deptId "5", the name
                                // is set to "未知" three times and stays that way.
                                for (int pos = 0; pos < list.size(); pos++) {
                                    // The stored value's toString form must equal deptId exactly,
                                    // since String.equals is case- and whitespace-sensitive.
                                    String userDeptId = list.get(pos).get("value").toString();
                                    if (userDeptId.equals(deptId)) {
                                        getV().setDeptName(list.get(pos).get("label").toString());
                                        return;
                                    } else {
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else
                            {
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }
                });
    }
    /**
     * Starts a process instance from params unchanged. On code 0, the server message goes to
     * doFinishSuccess.
     */
    public void startProcessInstance(HashMap<String,String> params) {
        Api.getService().startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else
                        {
                            // Only this failure path runs the message through Html.fromHtml and
                            // toString, which turns HTML markup in the server message into plain
                            // text before it is shown.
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
     * year is sent as given. The response holds dates for that year and for the following one.
     */
    public void getHolidayConfig(String year) {
        // On success, nothing is shown to the user; the four date strings are only stored in
        // preferences for later reads.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            // Each value is cast straight to String, so the server must send these
                            // keys as strings. A missing key yields null, and that null is what
                            // gets stored.
                            String jjr = (String)hashMapIndexModel.getData().get("jjr");//当年放假日期
                            String txr = (String)hashMapIndexModel.getData().get("txr");//当年调休日期
                            String nextJjr = (String)hashMapIndexModel.getData().get("nextJjr");//次年放假日期
                            String nextTxr = (String)hashMapIndexModel.getData().get("nextTxr");//次年调休日期

                            // The activity itself is cast to Context for AppSetting. Other code
                            // must read the dates back under these four HOLIDAYCONFIG keys.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else
                        {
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
     * Unlike toCompleteTask, a code-0 result here ends in doFinishSuccess with the server's
     * message instead of reloading form data.
     */
    public void completeTask(HashMap<String,String> params) {
        Api.getService().completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else
                        {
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
     * Takes no arguments, and a code-0 response is discarded. Neither its data nor its message
     * reaches the view, so only errors are visible.
     */
    public void getYdyInfo() {
        Api.getService().getYdyInfo()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()!=0)
                        {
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
     * stopProcess, callBackProcess and rejectProcess differ only in the service method they call.
     * Each sends params unchanged and, on code 0, passes the server message to doFinishSuccess.
     */
    public void stopProcess(HashMap<String,String> params) {
        Api.getService().stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else
                        {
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
     * Handled like stopProcess. The nonzero-code alert shows getMsg as raw text, without the HTML
     * conversion used in startProcessInstance.
     */
    public void callBackProcess(HashMap<String,String> params) {
        Api.getService().callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else
                        {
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
     * Same result routing as stopProcess and callBackProcess; only the service endpoint differs.
     */
    public void rejectProcess(HashMap<String,String> params) {
        Api.getService().rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().doFinishSuccess(hashMapIndexModel.getMsg());
                        }else
                        {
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
