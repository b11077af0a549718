/*
 * Presenter for ContractActivity that sends each request through Api.getService() and routes the
 * result back to the activity, declaring no fields of its own. Every method follows one pattern:
 * build the call, chain XApi's API transformer, XApi's scheduler and the view's bindToLifecycle,
 * then subscribe with an ApiSubscriber. Its onNext treats response code 0 as success, and its
 * onFail reports the NetError. Form-loading calls pass the returned map to initDefautData, and
 * process actions pass the server message to doFinishSuccess. The department lookups end in
 * setDeptList or setDeptName, and getHolidayConfig writes to preferences instead of calling the
 * view.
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
import com.elritia.cloud.beijing.ui.activity.mine.ContractActivity;

import java.util.HashMap;
import java.util.List;

public class ContractPresent extends XPresent<ContractActivity> {
    public ContractPresent(ContractActivity v) {
        super(v);
    }

    /**
     * Fetches the department options for userId through getDeptType and hands the whole list to
     * setDeptList. A failed request, a nonzero code, or a null or empty list each fall back to
     * setDeptName with the fixed placeholder "未知", so the view gets either a list or a name.
     */
    public void getDeptInfo(String userId) {
        // The three compose stages run in the same order in every request in this class, and
        // bindToLifecycle is taken from the view when the method is called.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        // Only code 0 counts as success, and any other code is handled the same
                        // way as an empty list.
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> deptList = res.getData();
                            if (deptList != null && deptList.size() > 0) {
                                getV().setDeptList(res.getData());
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
     * 1、初始化创建流程数据
     */
    public void initProgress(HashMap<String, String> params) {
        // Step 1 loads the starting data for a new process form and passes the returned map to
        // initDefautData. A nonzero code shows the server's msg, and a request failure shows the
        // error's message.
        Api.getService().initProgess(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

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
     * 2、完成表单提交
     */
    public void toCompleteTask(HashMap<String, String> params) {
        // Step 2 submits the form. On success it does not finish through doFinishSuccess the way
        // completeTask does; it reloads the form by passing the returned map to initDefautData.
        Api.getService().toCompleteTask(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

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
     * 3、修改并提交任务
     */
    public void toEditProc(HashMap<String, String> params) {
        // Step 3 uses the same result handling as steps 1, 2 and 4, so from the callback alone the
        // view cannot tell which of these four requests produced the data.
        Api.getService().toEditProc(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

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
     * 4、获取流程自定义表单数据
     */
    public void getProcRecordData(HashMap<String, String> params) {
        // Step 4 loads the saved custom form data for a process and, like steps 1 to 3, feeds it
        // into initDefautData or shows the server's msg.
        Api.getService().getProcRecordData(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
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
     * Resolves deptId to a display name by loading the whole "v_sys_department" dictionary and
     * scanning it, instead of asking the server for one department.
     */
    public void getDept(String deptId) {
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            List<HashMap<String, Object>> deptList = res.getData();
                            if (deptList != null && deptList.size() > 0) {
                                // Every entry checked before the match calls setDeptName with the
                                // placeholder, so the view can receive several placeholder calls
                                // before the label, and the last call wins. For example, with
                                // entries whose values are "3" and "7" and deptId "7", the first
                                // pass sets "未知" and the second sets the label of "7" and stops.
                                // If nothing matches, the placeholder stays.
                                for (int i = 0; i < deptList.size(); i++){
                                    // The text form of the stored "value" object is compared
                                    // exactly with deptId, so deptId must match that string form
                                    // character for character.
                                    if (deptList.get(i).get("value").toString().equals(deptId)) {
                                        getV().setDeptName(deptList.get(i).get("label").toString());
                                        break;
                                    } else {
                                        getV().setDeptName("未知");
                                    }
                                }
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
     * 提交并启动流程
     */
    public void startProcessInstance(HashMap<String, String> params) {
        // Starts a new process from the submitted params. On code 0 the server's msg goes to
        // doFinishSuccess.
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
                            // Html.fromHtml parses the message as HTML and toString keeps only its
                            // text, so markup in the server message is not shown raw. This is the
                            // only method here that strips markup before showing an alert.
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
     * 获取节假日放假和调休日期
     */
    public void getHolidayConfig(String year) {
        // Fetches the holiday and adjusted working day settings for the given year and stores them
        // in preferences. Success gives the view no callback; only a nonzero code or a failed
        // request shows an alert.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            // The four data fields are cast straight to String: jjr and txr for
                            // the requested year, and nextJjr and nextTxr for the following one.
                            String jjr = (String)model.getData().get("jjr");
                            String txr = (String)model.getData().get("txr");
                            String nextJjr = (String)model.getData().get("nextJjr");
                            String nextTxr = (String)model.getData().get("nextTxr");
                            // Each value is written under a fixed key literal, with AppSetting
                            // initialised from the view for every write. Any code that reads these
                            // settings must use the same key strings.
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);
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
     * 待办任务完成
     */
    public void completeTask(HashMap<String, String> params) {
        // Completes a pending task. Code 0 finishes through doFinishSuccess with the server's msg,
        // and any other code shows that msg as-is.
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

    /**
     * 终止流程
     */
    public void stopProcess(HashMap<String, String> params) {
        // Stops a running process, with the same success and failure handling as completeTask.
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

    /**
     * 撤回流程
     */
    public void callBackProcess(HashMap<String, String> params) {
        // Withdraws a submitted process. The result is handled exactly as in completeTask and
        // stopProcess.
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

    /**
     * 流程驳回
     */
    public void rejectProcess(HashMap<String, String> params) {
        // Rejects a process. Success and failure take the same doFinishSuccess and showAlert paths
        // as the other process actions.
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
