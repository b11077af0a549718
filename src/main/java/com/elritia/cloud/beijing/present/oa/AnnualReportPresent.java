/*
 * Presenter for the annual-report approval screen: each public method sends one request through
 * the shared Api service and routes the reply to a callback on the bound activity. Every request
 * runs the same chain: the library's API transformer, then its scheduler, then bindToLifecycle, so
 * the subscription is tied to the view's lifecycle. A reply with code 0 counts as success. Any
 * other code, or a network failure, becomes an alert, except in the two department lookups, which
 * fall back to the name 未知. The class has no fields, so no state carries over between calls, and
 * only getHolidayConfig writes anything outside the view (app preferences).
 */
package com.elritia.cloud.beijing.present.oa;

import android.content.Context;
import android.text.Html;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.AnnualReportActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Bound to AnnualReportActivity through XPresent; getV() returns that activity, and every callback
 * below calls into it.
 */
public class AnnualReportPresent extends XPresent<AnnualReportActivity> {

    public AnnualReportPresent(AnnualReportActivity v) {
        super(v);
    }

    /**
     * Loads the form's starting data. On code 0 the reply's data map goes to initDefautData, the
     * same view callback used by toCompleteTask, toEditProc and getProcRecordData, so the callback
     * alone does not tell the view which of those four requests answered.
     */
    public void initProgress (HashMap<String, String> params) {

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
                        // Code 0 is the server's success marker; any other code shows the server's
                        // msg as sent, with no HTML decoding.
                        if(indexModel.getCode()==0) {
                            getV().initDefautData(indexModel.getData());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends params to the toCompleteTask endpoint; the reply is handled exactly as in
     * initProgress.
     */
    public void toCompleteTask (HashMap<String, String> params) {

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
                        if(indexModel.getCode()==0) {
                            getV().initDefautData(indexModel.getData());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends params to the toEditProc endpoint; the reply is handled exactly as in initProgress.
     */
    public void toEditProc (HashMap<String, String> params) {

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
                        if(indexModel.getCode()==0) {
                            getV().initDefautData(indexModel.getData());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the process record data; the reply is handled exactly as in initProgress.
     */
    public void getProcRecordData (HashMap<String, String> params) {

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
                        if(indexModel.getCode()==0) {
                            getV().initDefautData(indexModel.getData());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Resolves a department id to its name by fetching the whole v_sys_department dictionary and
     * matching on the client; the id itself is never sent to the server.
     */
    public void getDept (String id) {

        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed request shows 未知 as the name instead of raising an alert.
                        getV().setDeptName("未知");
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        if(resListModel.getCode()==0){
                            List<HashMap<String,Object>> data = resListModel.getData();
                            if (data!=null&&data.size()>0) {
                                for (int i = 0; i < data.size(); i++) {
                                       // The entry's value is compared through toString, so a
                                       // numeric entry matches its text: value 12 matches id "12".
                                       // Each non-matching entry before the match sets 未知. For
                                       // entries [5, 12] with id "12", the view gets 未知 and then
                                       // the label of 12. The return stops later entries from
                                       // overwriting that label. With no match at all, the last
                                       // call leaves 未知.
                                       if (data.get(i).get("value").toString().equals(id)) {
                                           getV().setDeptName(data.get(i).get("label").toString());
                                           return;
                                       }else{
                                           getV().setDeptName("未知");
                                       }
                                }
                            }else{
                                // A null or empty list also ends at 未知.
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Looks up the user's departments. A non-empty result replaces the view's department list; an
     * empty list or a nonzero code only sets the department name to 未知.
     */
    public void getDeptInfo (String userId) {

        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    // A network failure falls back to 未知 as well, rather than showing an alert.
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        if(resListModel.getCode()==0){
                            List<HashMap<String,Object>> mdata = resListModel.getData();
                            if (mdata!=null&&mdata.size()>0) {
                                getV().setDeptList(resListModel.getData());
                            }else{
                                getV().setDeptName("未知");
                            }
                        }else{
                            getV().setDeptName("未知");
                        }
                    }
                });
    }

    /**
     * Loads the compensation_type dictionary and hands the full list to the view. An empty list
     * and a nonzero code give two different fixed alerts, and a network failure shows the error's
     * message.
     */
    public void getCompensationType () {

        Api.getService().getDictType("compensation_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        if(resListModel.getCode()==0){
                            List<HashMap<String,Object>> mdata = resListModel.getData();
                            if (mdata!=null&&mdata.size()>0) {
                                getV().showCompensationType(resListModel.getData());
                            }else{
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        }else{
                            getV().showAlert("获取加班补偿方式失败");
                        }
                    }
                });
    }

    /**
     * Loads the whole annual_report_type dictionary for the view. The overload that takes a value
     * resolves a single entry instead.
     */
    public void getNbBglxType () {

        Api.getService().getDictType("annual_report_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        if(resListModel.getCode()==0){
                            List<HashMap<String,Object>> mdata = resListModel.getData();
                            if (mdata!=null&&mdata.size()>0) {
                                getV().showNbBglxType(resListModel.getData());
                            }else{
                                getV().showAlert("获取报告类型为空");
                            }
                        }else{
                            getV().showAlert("获取报告周期失败");
                        }
                    }
                });
    }

    /**
     * Finds the annual_report_type entry whose value equals the given value and sends the view the
     * text "label#value". For example, an entry with label A and value "2" gives "A#2".
     */
    public void getNbBglxType (final String value) {

        Api.getService().getDictType("annual_report_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        if(resListModel.getCode()==0){
                            List<HashMap<String,Object>> mdata = resListModel.getData();
                            if (mdata!=null&&mdata.size()>0) {
                                for (int i = 0; i < mdata.size(); i++) {
                                    // value.equals is String equality, so only an entry whose
                                    // value is a String can match; a numeric 2 does not equal "2",
                                    // unlike getDept's toString comparison. The loop does not stop
                                    // at a match, so each matching entry is sent in turn. With no
                                    // match, the view gets nothing and no alert is shown.
                                    if (value.equals(mdata.get(i).get("value"))) {
                                        getV().showNbBglxTypeByName(mdata.get(i).get("label").toString() + "#" + value);
                                        // The log line prints the entry's description, not its
                                        // label, so it can differ from the text sent to the view.
                                        XLog.e("p-->设置印章类型--" + mdata.get(i).get("description") + "#" + value);
                                    }
                                }
                            }else{
                                getV().showAlert("获取报告周期为空");
                            }
                        }else{
                            getV().showAlert("获取报告周期失败");
                        }
                    }
                });
    }

    /**
     * Same flow as getNbBglxType() but for the annual_report_period dictionary; a non-empty list
     * goes to showNbBgzqType.
     */
    public void getNbBgzqType () {

        Api.getService().getDictType("annual_report_period")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        if(resListModel.getCode()==0){
                            List<HashMap<String,Object>> mdata = resListModel.getData();
                            if (mdata!=null&&mdata.size()>0) {
                                getV().showNbBgzqType(resListModel.getData());
                            }else{
                                getV().showAlert("获取报告周期为空");
                            }
                        }else{
                            getV().showAlert("获取报告周期失败");
                        }
                    }
                });
    }

    /**
     * Period counterpart of getNbBglxType(value): the same String match, the same loop that does
     * not stop at a match, and the same "label#value" text, sent to showNbBgzqTypeByName.
     */
    public void getNbBgzqType (final String value) {

        Api.getService().getDictType("annual_report_period")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        if(resListModel.getCode()==0){
                            List<HashMap<String,Object>> mdata = resListModel.getData();
                            if (mdata!=null&&mdata.size()>0) {
                                for (int i = 0; i < mdata.size(); i++) {
                                    if (value.equals(mdata.get(i).get("value"))) {
                                        getV().showNbBgzqTypeByName(mdata.get(i).get("label").toString() + "#" + value);
                                        XLog.e("p-->设置印章类型--" + mdata.get(i).get("description") + "#" + value);
                                    }
                                }
                            }else{
                                getV().showAlert("获取报告周期为空");
                            }
                        }else{
                            getV().showAlert("获取报告周期失败");
                        }
                    }
                });
    }

    /**
     * Starts a new approval process from the form params. On code 0 the server's msg goes to
     * doFinishSuccess rather than to an alert.
     */
    public void startProcessInstance(HashMap<String, String> params){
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
                        if(indexModel.getCode()==0){
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            // The failure message passes through Html.fromHtml, so markup and
                            // entities are shown as plain text. For example, "a&amp;b" is shown as
                            // "a&b".
                            getV().showAlert(Html.fromHtml(indexModel.getMsg()).toString());
                        }
                    }
                });

    }

    /**
     * Only params is sent to the server. subType and params_get are captured by the callback and
     * handed back unchanged, together with the reply data, to isNextStep, so the view receives
     * them along with the check result.
     */
    public void checkGoOutProcess(HashMap<String, String> params, final int subType, final HashMap<String, String> params_get) {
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
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().isNextStep(indexModel.getData(),subType,params_get);

                        } else {
                            // As in startProcessInstance, the failure msg is HTML-decoded before
                            // it is shown.
                            getV().showAlert(Html.fromHtml(indexModel.getMsg()).toString());
                        }
                    }
                });
    }

    /**
     * Fetches the holiday settings for year and caches them in preferences. On success no view
     * callback is made, so code that reads the HOLIDAYCONFIG keys sees the new values only after
     * this reply has arrived.
     */
    public void getHolidayConfig (final String year) {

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
                        if(indexModel.getCode()==0) {

                            // Each field is cast to String. A missing key yields null, which is
                            // then stored. A value of any other type throws ClassCastException
                            // inside onNext, before anything is stored.
                            String jjr = (String)indexModel.getData().get("jjr");
                            String txr = (String)indexModel.getData().get("txr");
                            String nextJjr = (String)indexModel.getData().get("nextJjr");
                            String nextTxr = (String)indexModel.getData().get("nextTxr");

                            // The cast to Context requires the view object to be a Context. The
                            // four values go under four separate keys, each written through its
                            // own AppSetting.Initial call.
                            AppSetting.Initial((Context) getV()).setStringPreferences
                                    ("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences
                                    ("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences
                                    ("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences
                                    ("HOLIDAYCONFIG_NEXTTXR",nextTxr);

                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * completeTask, stopProcess, callBackProcess and rejectProcess share one reply rule: code 0
     * passes the server's msg to doFinishSuccess, and any other code shows msg as sent, without
     * the HTML decoding used in startProcessInstance.
     */
    public void completeTask(HashMap<String, String> params){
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
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if(indexModel.getCode()==0){
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Same reply handling as completeTask, for the stopProcess request.
     */
    public void stopProcess(HashMap<String, String> params){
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
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if(indexModel.getCode()==0){
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Same reply handling as completeTask, for the callBackProcess request.
     */
    public void callBackProcess(HashMap<String, String> params){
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
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if(indexModel.getCode()==0){
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Same reply handling as completeTask, for the rejectProcess request.
     */
    public void rejectProcess(HashMap<String, String> params){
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
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

}
