/*
 * Sends workflow requests for a notice form through the shared Api service and routes each reply
 * back to NoticeUpActivity. Every method builds the same chain: the request passes through the
 * library's API transformer, its scheduler and the view's lifecycle binding, and then an
 * ApiSubscriber checks the reply code, where 0 means success. Data-loading calls hand the returned
 * map to initDefautData. Action calls hand the server message to doFinishSuccess. Other codes and
 * network failures go to showAlert, except that department lookups fall back to the name "未知" and
 * getHolidayConfig writes its results to preferences instead of the view.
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
import com.elritia.cloud.beijing.ui.activity.oa.NoticeUpActivity;

import java.util.HashMap;
import java.util.List;

/**
 * No fields are kept, so each method starts its own independent request and reaches the view only
 * through getV() inside the callbacks.
 */
public class NoticeUpPresent extends XPresent<NoticeUpActivity> {
    public NoticeUpPresent(NoticeUpActivity v) {
        super(v);
    }

    public void initProgress(HashMap<String, String> map) {
        // Sends the caller's map as the request parameters. The composed steps run in order: the
        // response check, thread scheduling, then the binding that ties the subscription to the
        // activity's lifecycle.
        Api.getService().initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        // Code 0 marks success and passes the payload map to the form. Any other
                        // code shows the server's msg text and leaves the form untouched.
                        if (data.getCode() == 0) {
                            getV().initDefautData(data.getData());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Network and transformer failures arrive here as a NetError and are shown
                        // using its message text.
                        getV().showAlert(error.getMessage());
                    }
                }));
    }
    public void getDeptInfo(String userId) {
        // Fetches the department records for a user. Only a non-empty list reaches setDeptList. A
        // NetError, a nonzero code, or a null or empty list all set the placeholder name "未知"
        // instead.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // Unlike the form requests, a failed lookup raises no alert; the view just
                        // shows the placeholder name.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> deptList = data.getData();
                            // Null and empty are treated alike, so setDeptList never receives an
                            // empty list from this method.
                            if (deptList != null && deptList.size() > 0) {
                                getV().setDeptList(data.getData());
                            } else {
                                getV().setDeptName("未知");
                            }
                        } else {
                            getV().setDeptName("未知");
                        }
                    }
                }));
    }

    public void toCompleteTask(HashMap<String, String> map) {
        // Replies are handled like initProgress. On code 0 the view gets data through
        // initDefautData rather than the finish callback that completeTask uses.
        Api.getService().toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().initDefautData(data.getData());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }


    public void toEditProc(HashMap<String, String> map) {
        // The caller's map is forwarded unchanged, and a successful reply again goes to
        // initDefautData, so this call fills the form in the same way the other loading calls do.
        Api.getService().toEditProc(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().initDefautData(data.getData());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }

    public void getProcRecordData(HashMap<String, String> map) {
        // This is the last of the four loading calls that share identical reply handling; only the
        // service endpoint differs.
        Api.getService().getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().initDefautData(data.getData());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }

    /**
     * 获取部门名称
     */
    public void getDept(String deptId) {
        // Downloads the whole v_sys_department dictionary and searches it locally for deptId. Each
        // entry's "value" string is compared with deptId, and the matching entry's "label" is
        // shown.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> deptList = data.getData();
                            if (deptList != null && deptList.size() > 0) {
                                // Each entry before the match first sets "未知", and the match then
                                // overwrites it and returns. With values 1, 2, 3 and deptId "2",
                                // the view gets setDeptName("未知") and then the label of entry 2.
                                // If nothing matches, the last call leaves "未知".
                                for (int i = 0; i < deptList.size(); i++) {
                                    // Every entry needs a non-null "value", and the match needs a
                                    // non-null "label", because both are read with toString(). The
                                    // comparison is exact string equality.
                                    if (deptList.get(i).get("value").toString().equals(deptId)) {
                                        getV().setDeptName(deptList.get(i).get("label").toString());
                                        return;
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
                }));
    }

    /**
     * 创建流程
     */
    public void startProcessInstance(HashMap<String, String> map) {
        // Starts a new process instance. On code 0 the raw msg goes to doFinishSuccess.
        Api.getService().startProcessInstance(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
                            // Only the error text is passed through Html.fromHtml and back to a
                            // string, which strips markup tags before the alert is shown.
                            getV().showAlert(Html.fromHtml(data.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }

    /**
     * 获取环境配置_节假日
     *
     * @param year 检索条件key值
     */
    public void getHolidayConfig(String year) {
        // Stores the server's holiday settings in app preferences rather than passing them to the
        // view. On code 0, four strings are read from the payload and written under the
        // HOLIDAYCONFIG_ keys.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            // The payload is cast to a raw HashMap and each value to String. A
                            // missing key yields null, and a non-string value would throw
                            // ClassCastException at this point.
                            String jjr = (String) ((HashMap) data.getData()).get("jjr");
                            String txr = (String) ((HashMap) data.getData()).get("txr");

                            // All four values are written through AppSetting.Initial((Context)
                            // getV()), which requires the bound view to be a Context.
                            String nextjjr = (String) ((HashMap) data.getData()).get("nextJjr");
                            String nextTxr = (String) ((HashMap) data.getData()).get("nextTxr");
                            // 节假日返回
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            // 下一节假日返回
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextjjr);
                            // 调休日返回
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            // 下一个调休日返回
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);

                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }

    /**
     * 执行业务
     */
    public void completeTask(HashMap<String, String> map) {
        // Submits the task. Code 0 finishes through doFinishSuccess with the server message. Other
        // codes show msg as is, with none of the Html processing that startProcessInstance
        // applies.
        Api.getService().completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }

    /**
     * 验证预定员是否被待阅通知
     */
    public void getYdyInfo() {
        // Only reports problems. A nonzero code or a NetError shows an alert, while code 0
        // produces no callback to the view at all.
        Api.getService().getYdyInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        // The success branch is empty, so the reply payload is never read here.
                        if (data.getCode() != 0) {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }

    /**
     * 回退申请人
     */
    public void stopProcess(HashMap<String, String> map) {
        // Outcome handling matches completeTask: code 0 ends in doFinishSuccess and anything else
        // in showAlert.
        Api.getService().stopProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }

    /**
     * 回退
     */
    public void callBackProcess(HashMap<String, String> map) {
        // Same reply handling as stopProcess. The caller's map is sent as is, and only the
        // endpoint differs.
        Api.getService().callBackProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }

    /**
     * 作废
     */
    public void rejectProcess(HashMap<String, String> map) {
        // The last of the finishing actions. A zero code passes the server message to
        // doFinishSuccess; otherwise the message is alerted.
        Api.getService().rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                }));
    }
}
