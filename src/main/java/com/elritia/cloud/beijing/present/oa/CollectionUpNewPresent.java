/*
 * Drives the CollectionUpNewActivity screen. Each public method sends one request through
 * Api.getService(), passes it through the XApi API transformer, the XApi scheduler and the view's
 * lifecycle binding, then reports the result back to the view. Responses with code 0 take one of
 * several paths: initDefautData for loaded form or record data, doFinishSuccess for workflow
 * actions such as start, complete, reject, roll back, stop and urge, or setters such as
 * setDeptName and showSelectedUser for lookups, while holiday data is written to preferences
 * instead. Other codes and network failures mostly end in showAlert, but the label lookups fall
 * back to placeholder names. The presenter holds no state besides the view reference, so its
 * methods may be called in any order.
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
import com.elritia.cloud.beijing.ui.activity.oa.CollectionUpNewActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view type is CollectionUpNewActivity; getHolidayConfig also casts it to Context for
 * preference storage.
 */
public class CollectionUpNewPresent extends XPresent<CollectionUpNewActivity> {

    public CollectionUpNewPresent(CollectionUpNewActivity v) {
        super(v);
    }

    /**
     * 加载流程数据
     *
     * @param map
     */
    public void initProgress(HashMap<String, String> map) {
        // All request methods here share this transform order: the API transformer first, then the
        // scheduler, then bindToLifecycle, so the subscription ends with the view's lifecycle and
        // callbacks stop once the screen is gone.
        Api.getService().initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        // Code 0 means success in every handler of this presenter. The data map
                        // goes to initDefautData unchanged, the same sink used by toCompleteTask,
                        // toEditProc and getProcRecordData, so the view receives all four response
                        // shapes through one method.
                        if (data.getCode() == 0) {
                            getV().initDefautData(data.getData());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Network and transform errors show the NetError message as it is.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * 获取任务办理数据
     *
     * @param map
     */
    public void toCompleteTask(HashMap<String, String> map) {
        // Same pipeline and success path as initProgress; only the service endpoint differs.
        Api.getService().toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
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
                });
    }

    /**
     * 流程回退
     *
     * @param map
     */
    public void callBackProcess(HashMap<String, String> map) {
        Api.getService().callBackProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            // Rolling back is a finishing action: on success the server message
                            // goes to doFinishSuccess rather than initDefautData.
                            getV().doFinishSuccess(data.getMsg());
                        } else {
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
     * 终止流程
     *
     * @param map
     */
    public void stopProcess(HashMap<String, String> map) {
        // Mirrors callBackProcess: code 0 ends in doFinishSuccess with the server message, other
        // codes show that message.
        Api.getService().stopProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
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
                });
    }

    /**
     * 获取编辑信息
     *
     * @param map
     */
    public void toEditProc(HashMap<String, String> map) {
        // Edit data is loaded the same way as progress data and lands in initDefautData.
        Api.getService().toEditProc(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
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
                });
    }

    /**
     * 获取流程记录数据
     *
     * @param map
     */
    public void getProcRecordData(HashMap<String, String> map) {
        // Record data also goes to initDefautData, so the view cannot tell it from the other loads
        // by callback alone.
        Api.getService().getProcRecordData(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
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
                });
    }

    /**
     * Resolves deptId to a label by downloading the whole v_sys_department dictionary and scanning
     * its value field. deptId is final because the anonymous subscriber reads it.
     */
    public void getDept(final String deptId) {
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Any lookup failure, including a network error, sets the placeholder name
                        // 未知 rather than raising an alert.
                        getV().setDeptName("未知" );
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> list = data.getData();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each value is compared as text through toString, so a
                                    // numeric value must render exactly like deptId to match.
                                    if (list.get(i).get("value").toString().equals(deptId)) {
                                        getV().setDeptName(list.get(i).get("label")
                                                .toString());
                                        // Returning after a match keeps later entries from
                                        // overwriting the label.
                                        return ;
                                    } else {
                                        // Each entry checked before the match sets 未知 first, so
                                        // the view may get several setDeptName calls. Example:
                                        // entries with values 1 and 2 and deptId "2": the first
                                        // pass sets 未知, the second sets the label of entry 2 and
                                        // returns. With no match, the last call leaves 未知.
                                        getV().setDeptName("未知" );
                                    }
                                }
                            } else {
                                // A null or empty list, and a non-zero code below, both end in the
                                // 未知 placeholder.
                                getV().setDeptName("未知" );
                            }
                        } else {
                            getV().setDeptName("未知" );
                        }

                    }

                });
    }

    /**
     * Loads the urgency_degree dictionary for the view to list; unlike getDept, the entries are
     * passed on whole and not matched against a value.
     */
    public void getUrgrencyDegreeType() {
        Api.getService().getDictType("urgency_degree")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取紧急程度失败" );
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> list = data.getData();
                            if (list != null && list.size() > 0) {
                                // The list goes to the view only when it has at least one entry.
                                getV().showUrgencyDegreeType(list);
                            } else {
                                // Code 0 with no entries gets its own message, apart from a failed
                                // request.
                                getV().showAlert("获取紧急程度为空" );
                            }
                        } else {
                            getV().showAlert("获取紧急程度失败" );
                        }
                    }

                });
    }


    /**
     * Passes the department list for userId to the view. On failure, empty data or a non-zero
     * code, the view gets the "未知" name instead of a list.
     */
    public void getDeptInfo(String userId) {
        // getDeptType is keyed by userId, unlike getDept, which loads a fixed dictionary.
        Api.getService().getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setDeptName("未知" );
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> list = data.getData();
                            if (list != null && list.size() > 0) {
                                // Passes data.getData(), the same list just checked for null and
                                // size; one entry or more reaches setDeptList, otherwise the view
                                // gets 未知.
                                getV().setDeptList(data.getData());
                            } else {
                                getV().setDeptName("未知" );
                            }
                        } else {
                            getV().setDeptName("未知" );
                        }
                    }

                });
    }

    /**
     * Starts a new process instance with the form values in map; success finishes through
     * doFinishSuccess.
     */
    public void startProcessInstance(HashMap<String, String> map) {
        Api.getService().startProcessInstance(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
                            // Only the error message is passed through Html.fromHtml, which turns
                            // markup into plain text, e.g. "<b>busy</b>" shows as "busy"; success
                            // messages go on unconverted.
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
     * 重新设置节假日数据
     *
     * @param year
     */
    public void getHolidayConfig(String year) {
        // Fetches holiday settings for year and caches them in preferences instead of updating the
        // view; nothing is shown on success.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            // The four keys are read with String casts and stored as returned; a
                            // missing key yields null, which is passed on as it is.
                            String jjr = (String) data.getData().get("jjr");
                            String txr = (String) data.getData().get("txr");
                            String nextJjr = (String) data.getData().get("nextJjr");
                            String nextTxr = (String) data.getData().get("nextTxr");
                            // The cast to Context relies on the view also being a Context;
                            // AppSetting.Initial is called afresh for each of the four keys.
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);
                        } else {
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
     * Submits the task with map; success finishes through doFinishSuccess and other codes show the
     * server message.
     */
    public void completeTask(HashMap<String, String> map) {
        Api.getService().completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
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
                });
    }

    /**
     * Rejection follows the same flow as completeTask, with only the endpoint changed.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService().rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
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
                });
    }

    /**
     * 任务催办
     *
     * @param map
     */
    public void taskUrge(HashMap<String, String> map) {
        // Urging ends in doFinishSuccess too, so the view treats it like any other finished
        // action.
        Api.getService().taskUrge(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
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
                });
    }

    /**
     * Reports the label and the code together as "label#urgency", e.g. label L with urgency "2"
     * gives "L#2". urgency is final for use inside the subscriber.
     */
    public void getUrgrencyDegreeName(final String urgency) {
        Api.getService().getDictType("urgency_degree")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On network failure the placeholder keeps the same label#value form, with
                        // 0 as the value.
                        getV().setUrgrencyDegreeName("未知#0" );
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> list = data.getData();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // String.equals against the raw map value matches only when
                                    // that value is a String with the same text, so a numeric
                                    // value never matches. There is no return, so each matching
                                    // entry calls the setter, and with no match the view gets no
                                    // call at all.
                                    if (urgency.equals(list.get(i).get("value"))) {
                                        getV().setUrgrencyDegreeName(list.get(i).get("label")
                                                .toString() + "#" + urgency);
                                        // Logs the same text just sent to the view.
                                        XLog.e("p-->设置紧急程度--" + list.get(i).get("label")
                                                .toString() + "#" + urgency);
                                    }

                                }
                            } else {
                                // Unlike a network failure, empty data and non-zero codes raise
                                // alerts and set no placeholder name.
                                getV().showAlert("获取紧急程度为空" );
                            }
                        } else {
                            getV().showAlert("获取紧急程度失败" );
                        }
                    }

                });
    }

    /**
     * Maps a comma-separated id list to display names by fetching one page of users and matching
     * the ids locally.
     */
    public void getNextUserName(String userIds) {
        // split does not trim, so "3, 5" yields "3" and " 5", and the second never matches an id.
        // The array is final for use inside the subscriber.
        final String[] userIdString = userIds.split("," );
        HashMap<String, String> map = new HashMap<>();
        // Empty filters ask for users without narrowing; only page 1 with up to 1000 rows is
        // searched, so users beyond that are never found.
        map.put("userName", "" );
        map.put("name", "" );
        map.put("mobile", "" );
        map.put("pageSize", "1000" );
        map.put("pageNumber", "1" );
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode() == 0) {
                            // A total of 0 gives no callback at all; the view hears only of
                            // non-zero codes and failures.
                            if (data.getTotal() > 0) {
                                ArrayList<String> nextUserlist = new ArrayList<>();
                                // Names follow the server's user order, not the order in userIds,
                                // and an id listed twice adds the name twice.
                                for (int j = 0; j < data.getData().size(); j++) {
                                    for (int i = 0; i < userIdString.length; i++) {
                                        // DecimalFormat("0") prints the id without fraction
                                        // digits, so an id parsed as 12.0 compares as "12"; this
                                        // needs the id value to be a Number.
                                        if (new DecimalFormat("0" ).format(data.getData()
                                                .get(j)
                                                .get("id")).toString().equals(userIdString[i])) {
                                            // When Tools.isEmpty reports the name as empty,
                                            // userName is shown instead.
                                            if (Tools.isEmpty(data.getData().get(j).get("name")
                                                    .toString())) {
                                                nextUserlist.add(data.getData().get(j)
                                                        .get("userName")
                                                        .toString());
                                            } else {
                                                nextUserlist.add(data.getData().get(j).get("name")
                                                        .toString());
                                            }

                                        }
                                    }
                                }
                                // The view gets the full list once, possibly empty if no id
                                // matched.
                                getV().showSelectedUser(nextUserlist);
                            }
                        } else {
                            // Non-zero codes show a fixed message rather than data.getMsg().
                            getV().showAlert("请求错误！" );
                        }
                    }
                });
    }

}
