/*
 * Presenter for the repair screen that sends network requests and passes each result back to the
 * activity it is bound to. Every method gets a call from Api.getService(), composes XApi's API
 * transformer, XApi's scheduler transformer and the view's bindToLifecycle transformer in that
 * order, and then subscribes. Process calls return an IndexModel whose code 0 means success and
 * carries a map. Dictionary lookups return a ResListModel list of maps with "value" and "label"
 * keys, which either fill a picker or turn a stored value into its label. The presenter keeps no
 * state of its own. Outside the view, its only side effect is getHolidayConfig writing four
 * preference entries through AppSetting.
 */
package com.elritia.cloud.beijing.present.oa;

import android.text.Html;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.RepairActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Typed on RepairActivity through XPresent, so getV() in every callback below is that activity,
 * and each view method called here has to exist on it.
 */
public class RepairPresent extends XPresent<RepairActivity> {

    /**
     * Passes the activity to the XPresent superclass constructor. This class declares no fields,
     * so this is all the setup it needs.
     */
    public RepairPresent(RepairActivity repairActivity) {
        super(repairActivity);
    }

    /**
     * Loads the data that starts a process form, posting the given params as they are. On code 0
     * the returned map goes to initDefautData; any other code shows the server message.
     */
    public void initProgress(HashMap<String,String> params){
        // The same three-step compose chain is used by every method in this class; changing the
        // order in one method would make it behave differently from the rest.
        Api.getService()
                .initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        // A response that reaches onNext can still be a business failure, so only
                        // code 0 is treated as success; every other code falls through to the
                        // alert.
                        if(data.getCode()==0){
                            // getData() is passed on unchecked, so initDefautData receives
                            // whatever map the server sent, null included.
                            getV().initDefautData(data.getData());
                        }else {
                            // The server's msg is shown as it is here, unlike startProcessInstance
                            // and checkGoOutProcess, which strip HTML first.
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Network or transformer errors arrive here as a NetError, and only its
                        // message text reaches the user.
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * Same flow as initProgress but against toCompleteTask; success also feeds initDefautData, so
     * the activity's one handler must cope with the maps returned by every endpoint that calls it.
     */
    public void toCompleteTask(HashMap<String,String> params){
        Api.getService()
                .toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            getV().initDefautData(data.getData());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches data for editing an existing process; results go to the same initDefautData and
     * showAlert pair as initProgress.
     */
    public void toEditProc(HashMap<String,String> params){
        Api.getService()
                .toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            getV().initDefautData(data.getData());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * Fetches the process record data; success again goes through initDefautData, so this method
     * and the three above share one view entry point.
     */
    public void getProcRecordData(HashMap<String,String> params){
        Api.getService()
                .getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            getV().initDefautData(data.getData());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Looks up the display name of one department by fetching the "v_sys_department" dictionary
     * and comparing each entry's value with deptId. Every outcome ends in a setDeptName call; no
     * alert is shown.
     */
    public void getDept(String deptId){
        // The whole department dictionary is downloaded on each call, and only the first matching
        // entry is used.
        Api.getService()
                .getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> data) {
                        if(data.getCode()==0){
                            // Each element is a map read by its "value" and "label" keys; the
                            // value is compared through toString(), so deptId must equal its exact
                            // string form.
                            List<HashMap<String,Object>> list=data.getData();
                            if(list!=null && list.size()>0){
                                // Walks the list in order and stops at the first match. For
                                // entries [{value "1", label "A"}, {value "5", label "B"}] and
                                // deptId "5", index 0 sets the fallback text, then index 1 sets
                                // "B" and returns.
                                for(int i=0;i<list.size();i++){
                                    // With deptId "9" in the same example, neither entry matches,
                                    // so the fallback text is set twice and stays as the final
                                    // name.
                                    if(list.get(i).get("value").toString().equals(deptId)){
                                        getV().setDeptName(list.get(i).get("label").toString());
                                        // Returning here leaves onNext at once, so entries after
                                        // the match are never checked and the label is the last
                                        // value set.
                                        return;
                                    }else {
                                        // This runs for each entry that does not match before the
                                        // match is reached, so the view may get several calls with
                                        // the fallback text before the real label.
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else {
                                // An empty or null dictionary list gives the same fallback text as
                                // a failed lookup.
                                getV().setDeptName("未知");
                            }
                        }else {
                            // A non-zero code gives the fallback text instead of an alert, so the
                            // user sees no server message here.
                            getV().setDeptName("未知");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A network failure also ends in the fallback text, so the department
                        // field always gets some value.
                        getV().setDeptName("未知");
                    }
                });
    }

    /**
     * Fetches the department entries for a user id. A non-empty list is handed to setDeptList
     * whole; an empty list, a non-zero code or a failure sets the fallback department name
     * instead.
     */
    public void getDeptInfo(String userId){
        Api.getService()
                .getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> data) {
                        if(data.getCode()==0){
                            List<HashMap<String,Object>> list=data.getData();
                            if(list!=null && list.size()>0){
                                // Passes data.getData() again, the same list already checked in
                                // the local variable, without filtering or copying it here.
                                getV().setDeptList(data.getData());
                            }else {
                                getV().setDeptName("未知");
                            }
                        }else {
                            getV().setDeptName("未知");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }
                });
    }

    /**
     * Loads the "fault_type" dictionary to fill the fault-type picker; unlike the level and method
     * loaders below, empty data and errors raise alerts.
     */
    public void getfaultType(){
        Api.getService()
                .getDictType("fault_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> data) {
                        if(data.getCode()==0){
                            List<HashMap<String,Object>> list=data.getData();
                            if(list!=null && list.size()>0){
                                // Only a non-null, non-empty list reaches showfaultType, so the
                                // picker is never given an empty list from here.
                                getV().showfaultType(list);
                            }else {
                                // An empty list and a non-zero code each show their own fixed
                                // alert text; neither uses the server's msg.
                                getV().showAlert("获取加班补偿方式为空");
                            }
                        }else {
                            getV().showAlert("获取加班补偿方式失败");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Overload that turns one stored fault-type value into its label. It passes the label joined
     * to the value with "#", so the view gets both. With type "2" and an entry {value "2", label
     * "X"}, the view receives "X#2".
     */
    public void getfaultType(String type){
        Api.getService()
                .getDictType("fault_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> data) {
                        if(data.getCode()==0){
                            List<HashMap<String,Object>> list=data.getData();
                            if(list!=null && list.size()>0){
                                for(int i=0;i<list.size();i++){
                                    // The value is compared as a string, so type must match the
                                    // entry's value exactly; when nothing matches, no view method
                                    // is called and the field keeps what it had.
                                    if(list.get(i).get("value").toString().equals(type)){
                                        getV().setfaultTypeName(list.get(i).get("label").toString()+"#"+type);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // A failure here is ignored, so on error the view gets neither an alert nor a
                    // name.
                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }


    /**
     * Loads the "fault_level" dictionary for the level picker. An empty list, a non-zero code and
     * a network failure all pass silently, with no alert.
     */
    public void getfaultLevel(){
        Api.getService()
                .getDictType("fault_level")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> data) {
                        if(data.getCode()==0){
                            List<HashMap<String,Object>> list=data.getData();
                            if(list!=null && list.size()>0){
                                // showfaultLevel is called only when the list is non-null and
                                // non-empty; otherwise the picker is left as it was.
                                getV().showfaultLevel(list);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }

    /**
     * Overload that maps a stored fault-level value to "label#value" for setfaultLevelName. It
     * stops at the first match and does nothing if none matches or the request fails.
     */
    public void getfaultLevel(String type){
        Api.getService()
                .getDictType("fault_level")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> data) {
                        if(data.getCode()==0){
                            List<HashMap<String,Object>> list=data.getData();
                            if(list!=null && list.size()>0){
                                for(int i=0;i<list.size();i++){
                                    if(list.get(i).get("value").toString().equals(type)){
                                        getV().setfaultLevelName(list.get(i).get("label").toString()+"#"+type);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }

    /**
     * Loads the "repair_method" dictionary for its picker. It follows the same silent rules as
     * getfaultLevel: nothing reaches the view unless code is 0 and the list has entries.
     */
    public void getrepairMethod(){
        Api.getService()
                .getDictType("repair_method")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> data) {
                        if(data.getCode()==0){
                            List<HashMap<String,Object>> list=data.getData();
                            if(list!=null && list.size()>0){
                                getV().showrepairMethod(list);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }

    /**
     * Overload that maps a stored repair-method value to "label#value" and passes it to
     * setrepairMethodName. It stops at the first match and ignores no-match and failure cases.
     */
    public void getrepairMethod(String type){
        Api.getService()
                .getDictType("repair_method")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> data) {
                        if(data.getCode()==0){
                            List<HashMap<String,Object>> list=data.getData();
                            if(list!=null && list.size()>0){
                                for(int i=0;i<list.size();i++){
                                    if(list.get(i).get("value").toString().equals(type)){
                                        getV().setrepairMethodName(list.get(i).get("label").toString()+"#"+type);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }


    /**
     * Submits a new process instance. On success the server msg goes to doFinishSuccess; other
     * codes show the message after HTML is stripped.
     */
    public void startProcessInstance(HashMap<String,String> params){
        Api.getService()
                .startProcessInstance(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode() == 0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            // Html.fromHtml(...).toString() turns a message containing markup into
                            // plain text before it goes into the alert.
                            getV().showAlert(Html.fromHtml(data.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Checks a go-out process before the next step. subType and postParams are not sent in the
     * request; they are captured by the callback and given back to isNextStep with the returned
     * map, so the activity can go on with the values it supplied.
     */
    public void checkGoOutProcess(HashMap<String,String> params,int subType,HashMap<String,String> postParams){
        Api.getService()
                .checkGoOutProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            // subType and postParams reach isNextStep only on code 0; on failure
                            // they are dropped, and the caller has to start the check again.
                            getV().isNextStep(data.getData(),subType,postParams);
                        }else {
                            getV().showAlert(Html.fromHtml(data.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches the holiday configuration for the given year and stores it in preferences. It
     * updates no view field; only error cases touch the screen, through showAlert.
     */
    public void getHolidayConfig(String year){
        Api.getService()
                .getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            // The four entries are cast straight to String, so the server has to
                            // send them as strings or null; a value of another type would fail the
                            // cast.
                            String jjr=(String) data.getData().get("jjr");
                            String txr=(String) data.getData().get("txr");
                            String nextJjr=(String) data.getData().get("nextJjr");
                            String nextTxr=(String) data.getData().get("nextTxr");
                            // Each key is written through a new AppSetting.Initial(getV()) call,
                            // with the activity as the context; the keys hold this year's and next
                            // year's values for jjr and txr, to be read back elsewhere.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
                        }else {

                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Completes the current task with the given params and, on code 0, passes the server msg to
     * doFinishSuccess; any other code shows the msg as it is, without HTML stripping.
     */
    public void completeTask(HashMap<String,String> params){
        Api.getService()
                .completeTask(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Stops a process; it has the same success and failure handling as completeTask, with
     * doFinishSuccess on code 0 and showAlert for the rest.
     */
    public void stopProcess(HashMap<String,String> params){
        Api.getService()
                .stopProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Calls back (withdraws) a process through callBackProcess, with the same code-0 rule and the
     * same two view outcomes as stopProcess.
     */
    public void callBackProcess(HashMap<String,String> params){
        Api.getService()
                .callBackProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Rejects a process. The server msg ends up in doFinishSuccess or showAlert, as in the three
     * methods above, so all four share the activity's finish path.
     */
    public void rejectProcess(HashMap<String,String> params){
        Api.getService()
                .rejectProcess(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> data) {
                        if(data.getCode()==0){
                            getV().doFinishSuccess(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

}
