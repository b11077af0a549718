/*
 * Presenter for DraftingActivity. Each public method sends one request through Api.getService(),
 * passes the reply through XApi's transformer and scheduler, binds it to the view's lifecycle, and
 * then reports the outcome to the view through getV(). Every reply handler treats a code of 0 as
 * success. The process loaders (initProgress, toCompleteTask, toEditProc, getProcRecordData) hand
 * the returned data to initDefautData. The workflow actions end with doFinishSuccess, and the
 * dictionary calls either show a whole list or turn one value into a label#value string. No state
 * is kept between calls, so replies are handled independently in whatever order they arrive, and
 * getHolidayConfig writes to preferences instead of to the view.
 */
package com.elritia.cloud.beijing.present.mine;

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
import com.elritia.cloud.beijing.ui.activity.mine.DraftingActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter bound to DraftingActivity, reached through getV(). It holds no fields of its own, so
 * its methods may be called in any order and the results of one call never depend on another.
 */
public class DraftingPresent extends XPresent<DraftingActivity> {
    public DraftingPresent(DraftingActivity context) {
        super(context);
    }
    /**
     * Sends the map as the request parameters. When the reply's code is 0 it hands the returned
     * map to initDefautData; any other code shows the server's message as an alert. toEditProc and
     * getProcRecordData repeat exactly this handling with a different service call.
     */
    public void initProgress(HashMap<String,String> hashMap) {
        // The chain applies XApi's API transformer first, then its scheduler, then the view's
        // lifecycle binding, and only then subscribes. New requests in this class follow the same
        // order so their callbacks run through the same pipeline.
        Api.getService().initProgess(hashMap).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        // Only a code of exactly 0 is taken as success; any other code goes to the
                        // alert branch whatever data the reply carries.
                        if (indexModel.getCode()==0) {
                            getV().initDefautData(indexModel.getData());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    // Errors raised before onNext end here and show the error's message; nothing
                    // else on the view is changed.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
    /**
     * Same flow as initProgress, but it logs the returned data before passing it on. Because
     * toString is called on that data, the reply must carry non-null data whenever its code is 0.
     */
    public void  toCompleteTask(HashMap<String,String> hashMap) {
        Api.getService().toCompleteTask(hashMap).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            XLog.e(indexModel.getData().toString());
                            getV().initDefautData(indexModel.getData());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Uses the same code-0 handling as initProgress for the toEditProc service call, filling the
     * view through initDefautData.
     */
    public void toEditProc(HashMap<String,String> hashMap) {
        Api.getService().toEditProc(hashMap).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            getV().initDefautData(indexModel.getData());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Unlike the loaders above, success passes the server's message rather than data to
     * doFinishSuccess. completeTask, rejectProcess, callBackProcess and stopProcess all follow
     * this same pattern.
     */
    public void taskUrge(HashMap<String,String> hashMap) {
        Api.getService().taskUrge(hashMap).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same handling as initProgress, for the process record request.
     */
    public void getProcRecordData(HashMap<String,String> hashMap) {
        Api.getService().getProcRecordData(hashMap).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            getV().initDefautData(indexModel.getData());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches the urgency_degree dictionary and gives the whole list to showUrgencyDegreeType.
     * getUrgrencyDegreeName sends the same request on its own, so the two replies are never
     * shared.
     */
    public void getUrgrencyDegreeType(){
        Api.getService().getDictType("urgency_degree")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0) {
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            // A null list and an empty list are both treated as empty and produce
                            // an alert, so showUrgencyDegreeType always receives at least one
                            // entry.
                            if (data!=null&&data.size()>0){
                                getV().showUrgencyDegreeType(data);
                            }else{
                                getV().showAlert("获取紧急程度为空");
                            }
                        }else{
                            getV().showAlert("获取紧急程度失败");
                        }
                    }
                });
    }

    /**
     * Same as getUrgrencyDegreeType, but for the document_type dictionary, passing a non-empty
     * list to showDocumentType.
     */
    public void getDocumentType(){
        Api.getService().getDictType("document_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0) {
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            if (data!=null&&data.size()>0){
                                getV().showDocumentType(data);
                            }else{
                                getV().showAlert("获取来文方式为空");
                            }
                        }else{
                            getV().showAlert("获取来文方式失败");
                        }
                    }
                });
    }

    /**
     * Success ends through doFinishSuccess. On a non-zero code the server's message may contain
     * HTML, which is reduced to plain text before it is shown.
     */
    public void startProcessInstance(HashMap<String,String> hashMap){
        Api.getService().startProcessInstance(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            // Html.fromHtml parses the message and toString keeps only its text. A
                            // message with a bold tag around a word therefore alerts just the
                            // word.
                            getV().showAlert(Html.fromHtml(indexModel.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * On success nothing is shown; the four holiday fields for the given year are stored in
     * preferences instead. A non-zero code or a failed request still produces an alert.
     */
    public void  getHolidayConfig(String year){
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            // Each field is cast to String, so a non-string value in the reply
                            // throws ClassCastException. A missing key yields null, which is
                            // passed on to the preference write unchanged.
                            String jjr = (String) indexModel.getData().get("jjr");
                            String txr = (String) indexModel.getData().get("txr");
                            String nextJjr = (String) indexModel.getData().get("nextJjr");
                            String nextTxr = (String) indexModel.getData().get("nextTxr");
                            // The view is cast to Context to reach AppSetting, and
                            // AppSetting.Initial is called again for each of the four writes. Each
                            // field and its next counterpart are stored under fixed HOLIDAYCONFIG_
                            // keys.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Submits the task; on code 0 the view finishes with the server's message, and otherwise it
     * shows that message as an alert.
     */
    public void completeTask(HashMap<String,String> hashMap){
        Api.getService().completeTask(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same result handling as completeTask, for the rejectProcess call.
     */
    public void  rejectProcess(HashMap<String,String> hashMap){
        Api.getService().rejectProcess(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same result handling as completeTask, for the callBackProcess call.
     */
    public void  callBackProcess(HashMap<String,String> hashMap){
        Api.getService().callBackProcess(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Same result handling as completeTask, for the stopProcess call.
     */
    public void  stopProcess(HashMap<String,String> hashMap){
        Api.getService().stopProcess(hashMap)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if (indexModel.getCode()==0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Looks up the label for one urgency value in the urgency_degree dictionary and sends it to
     * the view as label#value. urgency must be non-null, because equals is called on it for every
     * entry.
     */
    public void getUrgrencyDegreeName(String urgency){
        Api.getService().getDictType("urgency_degree")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed request sends a fixed placeholder label joined with 0, not the
                        // requested value, so the part after # does not echo the input here.
                        getV().setUrgrencyDegreeName("未知"+"#"+"0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0) {
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            if (data!=null&&data.size()>0){
                                // The loop does not stop at a match. If several entries share the
                                // value, the view is set once per match and the last one wins; if
                                // nothing matches, the view is not called at all. For example,
                                // urgency "2" and an entry with value "2" and label L give "L#2".
                                for (int i = 0; i < data.size(); i++) {
                                    // equals on a String is true only when the entry's value is
                                    // also a String with the same characters, so a value stored as
                                    // the number 2 never matches "2".
                                    if (urgency.equals(data.get(i).get("value"))){
                                        getV().setUrgrencyDegreeName(data.get(i).get("label").toString()+"#"+urgency);
                                        XLog.e("p-->设置紧急类型--"+data.get(i).get("label").toString()+"#"+urgency);
                                    }
                                }

                            }else{
                                getV().showAlert("获取紧急程度为空");
                            }
                        }else{
                            getV().showAlert("获取紧急程度失败");
                        }
                    }
                });
    }

    /**
     * Fetches the redhead_type dictionary and passes the list to showHtwj without checking it, so
     * the view may receive a null or empty list. A non-zero code calls nothing on the view.
     */
    public void getHtwj(){
        Api.getService().getDictType("redhead_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0) {
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            getV().showHtwj(data);
                        }
                    }
                });
    }

    /**
     * Same lookup as getUrgrencyDegreeName, run over redhead_type and feeding setHtlxName. type
     * must be non-null.
     */
    public void getHtwjType(String type){
        Api.getService().getDictType("redhead_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Unlike the other name lookups, this failure placeholder keeps the
                        // requested type after the #, so "5" becomes the placeholder followed by
                        // #5.
                        getV().setHtlxName("未知"+"#"+type);
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // Only code 0 is handled; any other code leaves the view untouched, with
                        // no alert.
                        if (listResListModel.getCode()==0) {
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            if (data!=null&&data.size()>0){
                                for (int i = 0; i < data.size(); i++) {
                                    if (type.equals(data.get(i).get("value"))){
                                        getV().setHtlxName(data.get(i).get("label").toString()+"#"+type);
                                        XLog.e("p-->设置公文类型--"+data.get(i).get("label").toString()+"#"+type);
                                    }
                                }
                            }else{
                                getV().showAlert("获取来文方式为空");
                            }
                        }
                    }
                });
    }

    /**
     * Same lookup as getUrgrencyDegreeName over the document_type dictionary, feeding
     * setDocumentName as label#document. document must be non-null.
     */
    public void getDocumentName(String document){
        Api.getService().getDictType("document_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // As in getUrgrencyDegreeName, a failure sends a placeholder joined with 0
                        // rather than the requested document value.
                        getV().setDocumentName("未知"+"#"+"0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0) {
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            if (data!=null&&data.size()>0){
                                for (int i = 0; i < data.size(); i++) {
                                    if (document.equals(data.get(i).get("value"))){
                                        getV().setDocumentName(data.get(i).get("label").toString()+"#"+document);
                                        XLog.e("p-->设置公文类型--"+data.get(i).get("label").toString()+"#"+document);
                                    }
                                }

                            }else{
                                getV().showAlert("获取来文方式为空");
                            }
                        }else{
                            getV().showAlert("获取来文方式失败");
                        }
                    }
                });
    }

    /**
     * Loads the department list for a user id. Whenever there is no usable list, including after a
     * failed request or a non-zero code, the view gets a fixed placeholder department name instead
     * of an alert.
     */
    public void getDeptInfo(String userId){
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0) {
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            if (data!=null&&data.size()>0){
                                // The list is passed on only when it is non-null and has at least
                                // one entry.
                                getV().setDeptList(listResListModel.getData());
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
     * Turns a comma-separated string of user ids into display names by fetching one page of users
     * and matching their ids on the device.
     */
    public void getNextUserName(String userIds){
        // split does not trim spaces, so "12, 34" yields "12" and " 34", and the second never
        // matches a formatted id. An empty input yields a single empty id, which matches nothing.
        String[] userIdString = userIds.split(",");
        HashMap<String, String> map = new HashMap<>();
        map.put("userName","");
        map.put("name","");
        map.put("mobile","");
        // Empty filters with page 1 and a page size of 1000 request a single large page. Ids of
        // users absent from the returned page get no name.
        map.put("pageSize","1000");
        map.put("pageNumber","1");
        Api.getService().getListUserInfo(map)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode()==0) {
                            // This checks getTotal rather than the list size, and a total of 0
                            // calls nothing on the view.
                            if (listResListModel.getTotal()>0){
                                ArrayList<String> strings = new ArrayList<>();
                                // The outer loop runs over the returned users and the inner loop
                                // over the wanted ids. Names therefore come out in the server's
                                // order, not the order of userIds, and an id repeated in userIds
                                // adds its name once per repeat.
                                for (int j = 0; j < listResListModel.getData().size(); j++) {
                                    for (int i = 0; i < userIdString.length; i++) {
                                        // DecimalFormat("0") formats a numeric id with no fraction
                                        // digits, so 12.0 becomes "12" and can be compared with
                                        // the split strings. An id that is not a Number makes
                                        // format throw IllegalArgumentException.
                                        if (new DecimalFormat("0").format(listResListModel.getData().get(j).get("id")).toString().equals(userIdString[i])){
                                            // Prefixing with "" turns a null name into the text
                                            // "null", and it is that text the emptiness test sees.
                                            // When the test treats the name as empty, the userName
                                            // is used instead and must then be non-null.
                                            if (Tools.isEmpty(""+listResListModel.getData().get(j).get("name"))){
                                                strings.add(listResListModel.getData().get(j).get("userName").toString());
                                            }else{
                                                strings.add(""+listResListModel.getData().get(j).get("name"));
                                            }


                                        }
                                    }
                                }
                                // The list can be empty when no id matched, and the view still
                                // receives it.
                                getV().showSelectedUser(strings);
                            }
                        }else{
                            getV().showAlert("请求错误！");
                        }


                    }
                });
    }
}
