/*
 * Presenter for the seal-usage screen. Each public method sends one request through
 * Api.getService() and runs it through the same three compose steps: XApi's error transformer,
 * XApi's scheduler, and a binding to the activity lifecycle. It then routes the reply to a
 * callback on SealUsageUpActivity. The workflow loads (initProgress, toCompleteTask, toEditProc
 * and getProcRecordData) pass a success payload to initDefautData. The process actions (start,
 * complete, stop, call back and reject) pass the server message to doFinishSuccess, and the
 * dictionary lookups turn department, seal-type and seal-usage-type codes into labels. The class
 * holds no fields, every reply goes to getV(), and a code of 0 is the only success case.
 */
package com.elritia.cloud.beijing.present.oa;

import android.text.Html;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.SealUsageUpActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The methods share no state and none waits on another, so calls may overlap and each reply is
 * handled on its own when it arrives.
 */
public class SealUsageUpPresent extends XPresent<SealUsageUpActivity> {


    public SealUsageUpPresent(SealUsageUpActivity activity) {
        super(activity);
    }


    /**
     * Loads the starting data for a process form from the parameters in map. Code 0 passes the
     * data map to initDefautData, any other code shows the server's message, and a request failure
     * shows the NetError message.
     */
    public void initProgress(HashMap<String, String> map) {
        // getApiTransformer and getScheduler come from XApi, and bindToLifecycle ties the
        // subscription to the activity. Every method in this file uses this same three-step chain
        // in this order, so a new request method should copy it whole.
        Api.getService().initProgess(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        // Only code 0 counts as success. The payload map is passed on unchecked,
                        // so the view callback must cope with whatever keys, or null, the server
                        // sends.
                        if (listBaseModel.getCode() == 0) {
                            getV().initDefautData(listBaseModel.getData());
                        } else {
                            getV().showAlert(listBaseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts map to the toCompleteTask endpoint and handles the reply like initProgress. Because
     * the payload also goes to initDefautData, the same view routine fills the form whichever of
     * these loads ran.
     */
    public void toCompleteTask(HashMap<String, String> map) {
        Api.getService().toCompleteTask(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        if (listBaseModel.getCode() == 0) {
                            getV().initDefautData(listBaseModel.getData());
                        } else {
                            getV().showAlert(listBaseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts map to toEditProc. The success payload goes to initDefautData and errors go to
     * showAlert, exactly as in initProgress.
     */
    public void toEditProc(HashMap<String, String> map) {
        Api.getService().toEditProc(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        if (listBaseModel.getCode() == 0) {
                            getV().initDefautData(listBaseModel.getData());
                        } else {
                            getV().showAlert(listBaseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts map to getProcRecordData. The reply is handled like initProgress, so the record data
     * also lands in initDefautData.
     */
    public void getProcRecordData(HashMap<String, String> map) {
        Api.getService().getProcRecordData(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        if (listBaseModel.getCode() == 0) {
                            getV().initDefautData(listBaseModel.getData());
                        } else {
                            getV().showAlert(listBaseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Turns deptId into a department label by loading the whole "v_sys_department" dictionary and
     * scanning it. setDeptName is always called, with "未知" when the request fails, the code is
     * non-zero or the list is null or empty.
     */
    public void getDept(String deptId) {
        Api.getService().getDictType("v_sys_department").compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> listResListModelRes) {
                        if (listResListModelRes.getCode() == 0) {
                            List<HashMap<String,Object>> lists = listResListModelRes.getData();
                            if (lists!=null&&lists.size()>0){
                                // Every entry that does not match sets "未知" before the loop moves
                                // on. For the list [{value:"3",label:"A"},{value:"7",label:"B"}]
                                // and deptId "7", the view first gets "未知" and then "B", and the
                                // break stops there. With no match at all, the last call leaves
                                // "未知".
                                for (int i = 0; i <lists.size() ; i++) {
                                    // "value" goes through toString before the comparison, so a
                                    // numeric 7 in the map matches deptId "7".
                                    if (lists.get(i).get("value").toString().equals(deptId)){
                                        String name=lists.get(i).get("label").toString();
                                        getV().setDeptName(name);
                                        break;
                                    }else {
                                        getV().setDeptName("未知");
                                    }
                                }
                            }else {
                                getV().setDeptName("未知");
                            }

                        } else {
                            getV().setDeptName("未知");
                        }

                    }
                });
    }

    /**
     * Starts a process with the form fields in map. On success the server message goes to
     * doFinishSuccess.
     */
    public void startProcessInstance(HashMap<String, String> map) {
        Api.getService().startProcessInstance(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        if (listBaseModel.getCode() == 0) {
                            getV().doFinishSuccess(listBaseModel.getMsg());
                        } else {
                            // Only this method runs the error message through
                            // Html.fromHtml(...).toString(). That drops HTML tags and decodes
                            // entities, so the alert shows plain text, while the other action
                            // methods show the message as sent.
                            getV().showAlert(Html.fromHtml(listBaseModel.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts map to completeTask. Success goes to doFinishSuccess, and a non-zero code shows the
     * raw server message.
     */
    public void completeTask(HashMap<String, String> map) {
        Api.getService().completeTask(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        if (listBaseModel.getCode() == 0) {
                            getV().doFinishSuccess(listBaseModel.getMsg());
                        } else {
                            getV().showAlert(listBaseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts map to stopProcess and handles the reply like completeTask.
     */
    public void stopProcess(HashMap<String, String> map) {
        Api.getService().stopProcess(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        if (listBaseModel.getCode() == 0) {
                            getV().doFinishSuccess(listBaseModel.getMsg());
                        } else {
                            getV().showAlert(listBaseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts map to callBackProcess and handles the reply like completeTask.
     */
    public void callBackProcess(HashMap<String, String> map) {
        Api.getService().callBackProcess(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        if (listBaseModel.getCode() == 0) {
                            getV().doFinishSuccess(listBaseModel.getMsg());
                        } else {
                            getV().showAlert(listBaseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Posts map to rejectProcess and handles the reply like completeTask.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService().rejectProcess(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).
                compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).
                compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listBaseModel) {
                        if (listBaseModel.getCode() == 0) {
                            getV().doFinishSuccess(listBaseModel.getMsg());
                        } else {
                            getV().showAlert(listBaseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * Fetches the departments for userId. A non-empty list is passed whole to setDeptList for
     * the view to choose from. A failed request, a non-zero code or an empty list falls back to
     * the name "未知".
     */
    public void getDeptInfo(String userId) {
        // The userId is sent to getDeptType rather than to the shared department dictionary, so
        // the returned list depends on the user. getDept, by contrast, scans the whole dictionary
        // for one id.
        Api.getService().getDeptType(userId).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModelRes) {
                        if (listResListModelRes.getCode() == 0) {
                            List<HashMap<String, Object>> lists=listResListModelRes.getData();
                            if (lists!=null&&lists.size()>0) {
                                // On this path setDeptName is not called. The view gets only the
                                // list.
                                getV().setDeptList(listResListModelRes.getData());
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
     * Loads the "seal_type" dictionary and passes a non-empty list to showSealType. "获取印章类型失败"
     * appears only when the request itself fails. A non-zero code and an empty or null list both
     * show "获取印章类型为空".
     */
    public void getSealTypeName() {
        Api.getService().getDictType("seal_type").compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取印章类型失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> listResListModelRes) {
                        if (listResListModelRes.getCode() == 0) {
                            List<HashMap<String,Object>> lists=listResListModelRes.getData();
                            if (lists!=null&&lists.size()>0){
                                getV().showSealType(lists);
                            }else {
                                getV().showAlert("获取印章类型为空");
                            }

                        } else {
                            getV().showAlert("获取印章类型为空");
                        }
                    }
                });
    }


    /**
     * Fetches the seal management list without parameters and passes a non-empty list to the
     * view's getSealManageData. Unlike getSealTypeName, a non-zero code here shows the failure
     * text, and only an empty or null list shows the empty text.
     */
    public void getSealManageList() {
        Api.getService().getSealManageList()
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取印章类型失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> listResListModelRes) {
                        if (listResListModelRes.getCode() == 0) {
                            List<HashMap<String,Object>> lists=listResListModelRes.getData();
                            if (lists!=null&&lists.size()>0){
                                getV().getSealManageData(lists);
                            }else {
                                getV().showAlert("获取印章类型为空");
                            }

                        } else {
                            getV().showAlert("获取印章类型失败");
                        }
                    }
                });
    }

    /**
     * Looks up the label for the sealUsageType code in the "sealUsageType" dictionary and sends it
     * as "label#code". For label L and code "2" the view gets "L#2", and a failed request sends
     * "未知#0" so the view still receives the same two-part form.
     */
    public void getSealUsageTpyeName(String sealUsageType) {
        Api.getService().getDictType("sealUsageType")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setSealUsageTypeName("未知#0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> listResListModelRes) {
                        if (listResListModelRes.getCode() == 0) {
                            List<HashMap<String,Object>> lists=listResListModelRes.getData();
                            if (lists!=null&&lists.size()>0){
                                for (int i = 0; i <lists.size() ; i++) {
                                    // sealUsageType.equals is given the raw map value, so only a
                                    // String value with the same characters matches; a numeric
                                    // value never does. The loop does not break, so each matching
                                    // entry calls setSealUsageTypeName, and the last call comes
                                    // from the last match. When nothing matches, the setter is
                                    // never called.
                                    if (sealUsageType.equals(lists.get(i).get("value"))){
                                        getV().setSealUsageTypeName(lists.get(i).get("label").toString()+"#"+sealUsageType);
                                        // The log prints the entry's "description" field, not the
                                        // "label" that was sent to the view.
                                        XLog.e("p-->设置印章类型--"+lists.get(i).get("description")+"#"+sealUsageType);
                                    }
                                }

                            }else {
                                // An empty list or a non-zero code shows an alert here instead of
                                // the "未知#0" fallback, so on these paths the view never gets a
                                // name.
                                getV().showAlert("获取印章类型为空");
                            }

                        } else {
                            getV().showAlert("获取印章类型失败");
                        }
                    }
                });
    }
}
