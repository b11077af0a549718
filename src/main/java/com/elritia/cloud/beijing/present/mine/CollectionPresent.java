/*
 * Drives a workflow screen for CollectionActivity: it loads form data for tasks, completes,
 * rejects, urges, rolls back, stops or starts process instances, and turns dictionary values and
 * user ids into display names. Each request follows the same chain of service call, XApi
 * transformer, scheduler and the activity's lifecycle binding, so responses reach only a live
 * view. A code of 0 feeds the view, through initDefautData for loaded data or doFinishSuccess with
 * the server message for finished actions, and other codes or network errors show an alert.
 * getDept instead falls back to a placeholder name, as getUrgrencyDegreeName does on network
 * failure, and getHolidayConfig only writes preferences.
 */
package com.elritia.cloud.beijing.present.mine;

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
import com.elritia.cloud.beijing.ui.activity.mine.CollectionActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds nothing but the view reference from XPresent; each public method starts one independent
 * request, and no state carries over from one call to the next.
 */
public class CollectionPresent extends XPresent<CollectionActivity> {
    public CollectionPresent(CollectionActivity v) {
        super(v);
    }

    /**
     * 初始化编辑内容
     *
     * @param map
     */
    public void initProgress(HashMap<String, String> map) {
        // Sends the caller's map to initProgess as is; no keys are added here, so every parameter
        // comes from the caller.
        Api.getService().initProgess(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> tIndexModel) {
                        // Loaded data goes to initDefautData, the same view method used by
                        // toCompleteTask, toEditProc and getProcRecordData, so one view method
                        // receives the results of all four requests.
                        if (tIndexModel.getCode() == 0) {
                            getV().initDefautData(tIndexModel.getData());
                        } else {
                            getV().showAlert(tIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    public void toCompleteTask(HashMap<String, String> map) {
        // On code 0 the response data goes to initDefautData instead of doFinishSuccess, so the
        // view is refreshed with data rather than handed the success message as completeTask does.
        Api.getService().toCompleteTask(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> tIndexModel) {
                        if (tIndexModel.getCode() == 0) {
                            getV().initDefautData(tIndexModel.getData());
                        } else {
                            getV().showAlert(tIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 回退处理
     *
     * @param map
     */
    public void callBackProcess(HashMap<String, String> map) {
        Api.getService().callBackProcess(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> tIndexModel) {
                        // Success is reported through doFinishSuccess with the server's message
                        // text only; any data in the response is not passed on.
                        if (tIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(tIndexModel.getMsg());
                        } else {
                            getV().showAlert(tIndexModel.getMsg());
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
     *
     * @param map
     */
    public void stopProcess(HashMap<String, String> map) {
        // Same result handling as callBackProcess, against the stopProcess endpoint.
        Api.getService().stopProcess(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> tIndexModel) {
                        if (tIndexModel.getCode() == 0) {
                            getV().doFinishSuccess(tIndexModel.getMsg());
                        } else {
                            getV().showAlert(tIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 初始化编辑内容
     *
     * @param map
     */
    public void toEditProc(HashMap<String, String> map) {
        // Loads an existing process for editing; its data reaches the view through initDefautData
        // like initProgress.
        Api.getService().toEditProc(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> tIndexModel) {
                        if (tIndexModel.getCode() == 0) {
                            getV().initDefautData(tIndexModel.getData());
                        } else {
                            getV().showAlert(tIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Fetches record data for a process with the same code-0 and alert handling as initProgress.
     */
    public void getProcRecordData(HashMap<String, String> map) {
        Api.getService().getProcRecordData(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> tIndexModel) {
                        if (tIndexModel.getCode() == 0) {
                            getV().initDefautData(tIndexModel.getData());
                        } else {
                            getV().showAlert(tIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 获取科室名称
     */
    public void getDept(String deptId) {
        // Downloads the whole v_sys_department dictionary and searches it here; deptId is only
        // used for local matching and is not sent with the request.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A network failure still gives the view the placeholder name 未知, so the
                        // department field is filled either way.
                        getV().setDeptName("未知");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> listData = model.getData();
                            if (listData != null && listData.size() > 0) {
                                // Trace: for entries {value "3", label A} then {value "7", label
                                // B} and deptId "7", the first pass sets 未知 and the second sets B
                                // and returns; each value is compared through its toString form.
                                for (int i = 0; i < listData.size(); i++) {
                                    if (listData.get(i).get("value").toString().equals(deptId)) {
                                        getV().setDeptName(listData.get(i).get("label").toString());
                                        // Returning ends the loop so the matched label is the last
                                        // name the view receives; without it, later non-matching
                                        // entries would overwrite it with 未知.
                                        return;
                                    } else {
                                        // Each non-matching entry resets the name to 未知, so when
                                        // nothing matches the view ends on 未知 after one call per
                                        // entry.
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
     * 获取紧急程度
     */
    public void getUrgrencyDegreeType() {
        // Fetches the urgency_degree dictionary and passes the whole list to the view; a null or
        // empty list gets its own alert, distinct from the request-failure message.
        Api.getService().getDictType("urgency_degree")
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取紧急程度失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> listData = model.getData();
                            if (listData != null && listData.size() > 0) {
                                getV().showUrgencyDegreeType(listData);
                            } else {
                                getV().showAlert("获取紧急程度为空");
                            }
                        } else {
                            getV().showAlert("获取紧急程度失败");
                        }
                    }
                });
    }

    public void startProcessInstance(HashMap<String, String> map) {
        // Starts a new process instance from the caller's map; success finishes through
        // doFinishSuccess with the server message.
        Api.getService().startProcessInstance(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            getV().doFinishSuccess(model.getMsg());
                        } else {
                            // Html.fromHtml parses the server's message and toString keeps only
                            // its text, so any tags in it don't show in the alert; the other
                            // methods show messages as received.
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
     * 节假日查询
     *
     * @param year
     */
    public void getHolidayConfig(String year) {
        // Queries the holiday settings for the given year and only caches them; the view is
        // contacted only when the request or the response code fails.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> tIndexModel) {
                        if (tIndexModel.getCode() == 0) {
                            // Each of the four values is cast to String and saved under a matching
                            // HOLIDAYCONFIG_ key, overwriting what an earlier call stored; a key
                            // absent from the data yields null, which is then passed on to
                            // setStringPreferences.
                            String jjr = (String) tIndexModel.getData().get("jjr");
                            String txr = (String) tIndexModel.getData().get("txr");
                            String nextJjr = (String) tIndexModel.getData().get("nextJjr");
                            String nextTxr = (String) tIndexModel.getData().get("nextTxr");
                            //本地保存
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);

                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
                            AppSetting.Initial(getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);

                        } else {
                            getV().showAlert(tIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });

    }

    /**
     * Completes the current task; unlike toCompleteTask, success ends in doFinishSuccess with the
     * server message rather than reloading data.
     */
    public void completeTask(HashMap<String, String> map) {
        Api.getService().completeTask(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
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
     * Rejects a process step, with the same success and failure handling as completeTask.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService().rejectProcess(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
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
     * Sends an urge for a task, handled like completeTask.
     */
    public void taskUrge(HashMap<String, String> map) {
        Api.getService().taskUrge(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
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
    // 按紧急程度的值查找其名称，以“名称#值”的形式交给界面
    public void getUrgrencyDegreeName(String urgection) {
        Api.getService().getDictType("urgency_degree")
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A network failure yields 未知#0, in the same label#value form the success
                        // path builds.
                        getV().setUrgrencyDegreeName("未知#0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> listData = model.getData();
                            if (listData != null && listData.size() > 0) {
                                for (int i = 0; i < listData.size(); i++) {
                                    // The dictionary value is passed to urgection.equals, so
                                    // urgection must not be null; with no early return every
                                    // matching entry calls the view and the last match wins, and
                                    // when none match the view is not called at all.
                                    if (urgection.equals(listData.get(i).get("value"))) {
                                        // Example: urgection "2" and an entry {value "2", label X}
                                        // send X#2 to the view.
                                        getV().setUrgrencyDegreeName(listData.get(i).get("label").toString() + "#" + urgection);
                                        XLog.e("p-->设置紧急程度--" + listData.get(i).get("label").toString() + "#" + urgection);
                                    }
                                }
                            } else {
                                getV().showAlert("获取紧急程度为空");
                            }
                        } else {
                            getV().showAlert("获取紧急程度失败");
                        }
                    }
                });
    }

    /**
     * 获取办理人姓名
     *
     * @param nextUserId
     */
    public void getNextUserName(String nextUserId) {
        // Splits the comma-separated id list, so "3,12" becomes ["3", "12"]; the ids are matched
        // against the user list here rather than sent to the server.
        final String[] userIdString = nextUserId.split(",");
        HashMap<String, String> map = new HashMap<>();
        // Sends empty userName, name and mobile values and asks for page 1 with 1000 rows;
        // matching only sees the users returned in that single page.
        map.put("userName", "");
        map.put("name", "");
        map.put("mobile", "");
        map.put("pageSize", "1000");
        map.put("pageNumber", "1");
        Api.getService().getListUserInfo(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            // A total of 0 skips showSelectedUser entirely, so the view keeps
                            // whatever it showed before; the loop itself walks the data list, not
                            // total.
                            if (listResListModel.getTotal() > 0) {
                                ArrayList<String> selectedUser = new ArrayList<>();
                                for (int i = 0; i < listResListModel.getData().size(); i++) {
                                    for (int j = 0; j < userIdString.length; j++) {
                                        // DecimalFormat("0") prints the numeric id without
                                        // decimals, so 12.0 becomes "12" and equals the split id
                                        // "12"; format needs a Number here.
                                        if (new DecimalFormat("0").format(listResListModel.getData().get(i).get("id")).toString().equals(userIdString[j])) {
                                            // The display name prefers name and falls back to
                                            // userName when Tools.isEmpty reports name as empty;
                                            // an id listed twice in nextUserId adds the same
                                            // person twice.
                                            if (Tools.isEmpty(listResListModel.getData().get(i).get("name").toString())) {
                                                selectedUser.add(listResListModel.getData().get(i).get("userName").toString());
                                            } else {
                                                selectedUser.add(listResListModel.getData().get(i).get("name").toString());
                                            }
                                        }
                                    }
                                }
                                // Names follow the order of the server's user list, not the order
                                // of ids in nextUserId, and ids with no matching user are left
                                // out.
                                getV().showSelectedUser(selectedUser);
                            }
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
