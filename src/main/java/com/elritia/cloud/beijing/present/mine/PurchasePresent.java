/*
 * Presenter for PurchaseActivity that sends each request through Api.getService() and passes the
 * result back to the activity returned by getV(). Every method runs the same chain: the XApi API
 * transformer, the XApi scheduler, then the activity's lifecycle binding, ending in an
 * ApiSubscriber. A response code of 0 means success. Loading calls pass the returned map to
 * initDefautData. Process actions end in doFinishSuccess. Department lookups fall back to the text
 * "未知", and the holiday call only writes preferences. The presenter keeps no state of its own
 * beyond the view that XPresent holds, so calls can run in any order and their callbacks may
 * arrive in any order.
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
import com.elritia.cloud.beijing.ui.activity.mine.PurchaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Typed on PurchaseActivity so getV() returns the activity directly, with its setDeptName,
 * initDefautData, showAlert and doFinishSuccess callbacks.
 */
public class PurchasePresent extends XPresent<PurchaseActivity> {

    /**
     * The activity handed to XPresent here is the object every callback below reaches through
     * getV().
     */
    public PurchasePresent(PurchaseActivity purchaseActivity) {
        super(purchaseActivity);
    }

    /**
     * Looks up department data for a user. A non-empty list goes to the view whole through
     * setDeptList. A null or empty list, a non-zero code or a network failure all end in
     * setDeptName with the fallback text, so the view always gets exactly one of the two calls.
     */
    public void getDeptInfo(String userId){
        // The compose order is the same in every method: the API transformer, the scheduler, and
        // last the binding to the activity's lifecycle, all before subscribe.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A transport-level failure is treated like an empty answer: the user sees
                        // the fallback name, not an error alert.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // Code 0 is the only success value checked anywhere in this presenter; any
                        // other code takes the fallback or alert path.
                        if(listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listResListModel.getData();
                            // The null check comes first, so a success response without data does
                            // not reach size().
                            if (list != null && list.size() > 0) {
                                getV().setDeptList(listResListModel.getData());
                            } else {
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Sends the form fields as a string map. On code 0 the returned map goes to initDefautData to
     * fill the screen. A non-zero code shows the server message, and a network failure shows the
     * NetError message; neither touches the form.
     */
    public void initProgress(HashMap<String,String> data) {
        Api.getService().initProgess(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().initDefautData(mapIndexModel.getData());
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // The NetError text is shown as is, with no HTML conversion, unlike the
                        // reject path in startProcessInstance.
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * Handles its response the same way as initProgress; only the endpoint differs. The view
     * cannot tell which call produced the data passed to initDefautData.
     */
    public void toCompleteTask(HashMap<String,String> data) {
        Api.getService().toCompleteTask(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().initDefautData(mapIndexModel.getData());
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * Same response handling as initProgress, against the toEditProc endpoint; a success again
     * refills the screen through initDefautData.
     */
    public void toEditProc(HashMap<String,String> data) {
        Api.getService().toEditProc(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().initDefautData(mapIndexModel.getData());
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * Same response handling as initProgress, against the record-data endpoint; the record data
     * lands in the view through initDefautData.
     */
    public void getProcRecordData(HashMap<String,String> data) {
        Api.getService().getProcRecordData(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().initDefautData(mapIndexModel.getData());
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * Fetches the dictionary named "v_sys_department" and looks for the entry whose "value"
     * matches deptId, then shows that entry's "label". Example: for entries with values "3" and
     * "7" and deptId "7", entry 0 sets the fallback, entry 1 sets its label and the loop stops.
     * When nothing matches, the last write is the fallback.
     */
    public void getDept(String deptId){
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // As in getDeptInfo, a network failure shows the fallback name rather than
                        // an alert.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if(listResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listResListModel.getData();
                            if (list != null && list.size() > 0) {
                                // Each non-matching entry writes the fallback before the next one
                                // is checked, so the view may receive several setDeptName calls
                                // for one lookup. The last call wins.
                                for (int i = 0; i < list.size(); i++) {
                                    // Compares by the string form of whatever object the map holds
                                    // under "value", against deptId as passed in.
                                    if (list.get(i).get("value").toString().equals(deptId)) {
                                        getV().setDeptName(list.get(i).get("label").toString());
                                        // Stopping here keeps the matched label from being
                                        // overwritten by later non-matching entries.
                                        break;
                                    } else {
                                        getV().setDeptName("未知");
                                    }
                                }
                            } else {
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Starts a process instance from the form map. On code 0 the server message goes to
     * doFinishSuccess. Otherwise the message is shown as an alert after HTML conversion.
     */
    public void startProcessInstance(HashMap<String,String> data) {
        Api.getService().startProcessInstance(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(mapIndexModel.getMsg());
                        }else{
                            String msg = mapIndexModel.getMsg();
                            // Html.fromHtml parses the message as HTML and toString drops the
                            // markup. Tags are removed and entities are turned into characters
                            // before the text reaches the alert.
                            getV().showAlert(Html.fromHtml(msg).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * year is sent as given. The response only updates stored preferences and does not touch
     * the visible form.
     */
    public void getHolidayConfig(String year){
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            // Only the success branch reads the map; a non-zero code shows the
                            // message and stores nothing.
                            HashMap<String,Object> data = mapIndexModel.getData();
                            // Each value is cast to String, so a non-string value under one of
                            // these four keys throws ClassCastException. A missing key gives null,
                            // which is passed on to the store.
                            String jjr = (String) data.get("jjr");
                            String txr = (String) data.get("txr");
                            String nextJjr = (String) data.get("nextJjr");
                            String nextTxr = (String) data.get("nextTxr");
                            // The view is cast to Context, which relies on the activity passed to
                            // the constructor. Each of the four values is written under its own
                            // preference key, pairing current and next values for both kinds of
                            // entry.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * Completes a task. On code 0 the server message goes to doFinishSuccess; other codes and
     * network failures show an alert. Unlike toCompleteTask, a success here finishes the flow
     * instead of refilling the form.
     */
    public void completeTask(HashMap<String,String> data) {
        Api.getService().completeTask(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(mapIndexModel.getMsg());
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * Same result handling as completeTask, against the stop endpoint; the reject message is shown
     * without the HTML conversion used in startProcessInstance.
     */
    public void stopProcess(HashMap<String,String> data) {
        Api.getService().stopProcess(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(mapIndexModel.getMsg());
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * Same result handling as completeTask, against the call-back endpoint; success ends in
     * doFinishSuccess with the server message.
     */
    public void callBackProcess(HashMap<String,String> data) {
        Api.getService().callBackProcess(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(mapIndexModel.getMsg());
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

    /**
     * Same result handling as completeTask, against the reject endpoint; a non-zero code leaves
     * the screen open with an alert.
     */
    public void rejectProcess(HashMap<String,String> data) {
        Api.getService().rejectProcess(data)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> mapIndexModel) {
                        if(mapIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(mapIndexModel.getMsg());
                        }else{
                            getV().showAlert(mapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }
}
