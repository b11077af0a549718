/*
 * Sends workflow requests (start, complete, reject, stop and call back a process) and lookups
 * (form data, departments, holiday configuration) to the Api service, and routes each reply to the
 * bound RestActivity. Every method follows the same path: Api.getService() builds the request, the
 * XDroidMvp API and scheduler transformers are applied, bindToLifecycle ties the subscription to
 * the activity, and an ApiSubscriber branches on the reply code, where 0 is the only success
 * value. Form lookups end in initDefautData, workflow actions in doFinishSuccess, department
 * lookups in setDeptList or setDeptName, and failures mostly in showAlert. The holiday
 * configuration is written to preferences instead of the view. The presenter keeps no state of its
 * own beyond the view, and its methods can be called in any order.
 */
package com.elritia.cloud.beijing.present.mine;

import android.text.Html;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.RestActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for RestActivity, so getV() in every callback below returns that activity and each
 * reply reaches the screen through it.
 */
public class RestPresent extends XPresent<RestActivity> {

    /**
     * Passes the activity to the XPresent constructor, and the callbacks reach it later through
     * getV().
     */
    public RestPresent(RestActivity activity) {
        super(activity);
    }

    /**
     * Sends the form parameters to toEditProc. On code 0 the returned map goes to initDefautData
     * so the activity can fill its form; any other code shows the server's msg.
     */
    public void toEditProc(HashMap<String,String> params){
        // bindToLifecycle ends the subscription with the activity's lifecycle, so a reply arriving
        // after the screen has closed does not reach getV(). The same chain is used by every
        // method here.
        Api.getService()
                .toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        // getData() is handed to the view unchanged; the presenter does no
                        // checking or conversion of the map.
                        if (resModel.getCode() == 0) {
                            getV().initDefautData(resModel.getData());
                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // onFail covers failures that never yield a usable model, so there is no
                        // code or msg to show, only the NetError's own message.
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Fetches department entries for userId through getDeptType. A non-empty list goes to
     * setDeptList. A nonzero code, a null or empty list, or a failed request each set the name to
     * the fallback 未知 instead.
     */
    public void getDeptInfo(String userId){
        Api.getService()
                .getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(this.getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Unlike the form calls, a failure here raises no alert; the screen just
                        // shows the fallback name.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String,Object>> hashMapList=listResListModel.getData();
                            // The null check comes before size(), so a reply with no data falls to
                            // the fallback branch instead of throwing.
                            if(hashMapList!=null&&hashMapList.size()>0){
                                // Passes getData() again, which is the same list just checked.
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
     * Same flow as toEditProc, but against the initProgess endpoint; success also lands in
     * initDefautData, so the activity cannot tell which call filled it.
     */
    public void initProgress(HashMap<String,String> params){
        Api.getService()
                .initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            getV().initDefautData(resModel.getData());
                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Same shape again for toCompleteTask. Its result also goes to initDefautData, not
     * doFinishSuccess, so the screen stays open.
     */
    public void toCompleteTask(HashMap<String,String> params){
        Api.getService()
                .toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            getV().initDefautData(resModel.getData());
                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Loads process record data with the same handling. A nonzero code shows msg and leaves the
     * form as it was.
     */
    public void getProcRecordData(HashMap<String,String> params){
        Api.getService()
                .getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            getV().initDefautData(resModel.getData());
                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Resolves deptId to a display label. It loads the whole v_sys_department dictionary through
     * getDictType without sending deptId, then searches the entries locally. A failure, a nonzero
     * code or an empty list sets 未知.
     */
    public void getDept(String deptId){
        Api.getService()
                .getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(this.getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<HashMap<String,Object>> hashMapList=listResListModel.getData();
                            if(hashMapList!=null&&hashMapList.size()>0){
                                // look up the department label whose value matches deptId
                                for(int i=0;i<hashMapList.size();i++){
                                    // Compares the string form of each entry's value. If a value
                                    // were held as a number printing as 7.0, it would not match a
                                    // deptId of "7".
                                    if(hashMapList.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(hashMapList.get(i).get("label").toString());
                                        break;
                                    }else{
                                        // This runs for every entry before a match, so the name is
                                        // written as 未知 and then overwritten. For example, entries
                                        // value 3/label A and value 7/label B with deptId "7" set
                                        // 未知, then B, and stop. With deptId "9" the name is left
                                        // at 未知 after two writes. The break keeps the first match.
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
     * Starts a process instance from the given parameters. On code 0, doFinishSuccess gets the
     * server's msg so the activity can report it and finish.
     */
    public void startProcessInstance(HashMap<String,String> params){
        Api.getService()
                .startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            getV().doFinishSuccess(resModel.getMsg());
                        }else{
                            // The msg is passed through Html.fromHtml and toString to strip markup
                            // before the alert. This is the only method that does so; the others
                            // show msg as received.
                            getV().showAlert(Html.fromHtml(resModel.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Loads the holiday configuration for the given year. Success calls nothing on the view and
     * only writes preferences, so the screen sees the values only by reading them back.
     */
    public void getHolidayConfig(String year){
        Api.getService()
                .getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            // The values are cast to String, so the reply must carry these four
                            // fields as strings. The jjr, txr, nextJjr and nextTxr fields map to
                            // the HOLIDAYCONFIG_* keys below, and code that reads them back must
                            // use those same keys.
                            String HOLIDAYCONFIG_JJR=(String)resModel.getData().get("jjr");
                            String HOLIDAYCONFIG_TXR=(String)resModel.getData().get("txr");
                            String HOLIDAYCONFIG_NEXTJJR=(String)resModel.getData().get("nextJjr");
                            String HOLIDAYCONFIG_NEXTTXR=(String)resModel.getData().get("nextTxr");
                            // Each write calls AppSetting.Initial again with the activity as its
                            // argument. The four writes do not depend on each other's order.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR", HOLIDAYCONFIG_JJR);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", HOLIDAYCONFIG_NEXTJJR);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR", HOLIDAYCONFIG_TXR);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", HOLIDAYCONFIG_NEXTTXR);

                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Rejects a process step. Success hands msg to doFinishSuccess, and a nonzero code shows msg
     * without leaving the screen.
     */
    public void rejectProcess(HashMap<String,String> params){
        Api.getService()
                .rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            getV().doFinishSuccess(resModel.getMsg());
                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Completes a task and finishes on code 0. Unlike toCompleteTask, which only refreshes the
     * form data, this call ends the screen.
     */
    public void completeTask(HashMap<String,String> params){
        Api.getService()
                .completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            getV().doFinishSuccess(resModel.getMsg());
                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Stops a process with the same success and failure handling as rejectProcess; only the
     * endpoint differs.
     */
    public void stopProcess(HashMap<String,String> params){
        Api.getService()
                .stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            getV().doFinishSuccess(resModel.getMsg());
                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }

    /**
     * Calls back a process. Code 0 finishes through doFinishSuccess, and any other code or a
     * failed request shows an alert.
     */
    public void callBackProcess(HashMap<String,String> params){
        Api.getService()
                .callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> resModel) {
                        if (resModel.getCode() == 0) {
                            getV().doFinishSuccess(resModel.getMsg());
                        }else{
                            getV().showAlert(resModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                });
    }
}
