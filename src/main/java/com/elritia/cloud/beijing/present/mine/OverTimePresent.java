/*
 * Runs the server calls behind the OverTimeActivity screen, and each public method sends exactly
 * one request through Api.getService(). Every request goes through the same chain of API
 * transformer, scheduler and lifecycle binding, then reports back to the view returned by getV().
 * A response code of 0 counts as success, and any other code or NetError ends in an alert or a
 * fallback value on the view. Load calls feed initDefautData, dictionary lookups feed the
 * department and compensation setters, and process actions end in doFinishSuccess. The class holds
 * no fields, so calls need no set order and their responses arrive independently of each other.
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
import com.elritia.cloud.beijing.ui.activity.mine.OverTimeActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for OverTimeActivity: getV() returns that activity, and every callback below reports
 * through its methods.
 */
public class OverTimePresent extends XPresent<OverTimeActivity> {

    public OverTimePresent(OverTimeActivity activity) {
        super(activity);
    }

    public void initProgress(HashMap<String, String> params) {
        // The compose order matters: the API transformer runs first, then the scheduler
        // transformer, and last the view's bindToLifecycle so the subscription is tied to the
        // activity's lifecycle. The same chain is repeated in every method below.
        Api.getService().initProgess(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                // Only code 0 passes the data map on; any other code shows the server's own
                // message and leaves the view's data as it was.
                if (res.getCode() == 0) {
                    getV().initDefautData(res.getData());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
               // Network or transformer failures show the NetError message in the same alert used
               // for non-zero codes, so the user sees one kind of error prompt.
               getV().showAlert(error.getMessage());
            }
        });
    }

    public void toCompleteTask(HashMap<String, String> params) {
        // Unlike completeTask further down, this sends a successful result to initDefautData, so
        // the screen refreshes in place instead of finishing.
        Api.getService().toCompleteTask(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                if (res.getCode() == 0) {
                    getV().initDefautData(res.getData());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });
    }


    public void toEditProc(HashMap<String, String> params) {
        // Shares initDefautData with initProgress, toCompleteTask and getProcRecordData, so the
        // view can't tell which of these four requests filled it.
        Api.getService().toEditProc(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                if (res.getCode() == 0) {
                    getV().initDefautData(res.getData());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });
    }

    public void getProcRecordData(HashMap<String, String> params) {
        // Same handling as the methods above: the data map goes to initDefautData on code 0, and
        // the alert shows otherwise.
        Api.getService().getProcRecordData(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                if (res.getCode() == 0) {
                    getV().initDefautData(res.getData());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });
    }

    /**
     * Finds the department name for deptid by scanning the whole "v_sys_department" dictionary,
     * comparing each entry's "value" as a string and showing its "label".
     */
    public void getDept(String deptid) {
        Api.getService().getDictType("v_sys_department").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
            @Override
            protected void onFail(NetError error) {
                // A failed request falls back to the "未知" name rather than an alert, so the field
                // is never left blank.
                getV().setDeptName("未知");
            }

            @Override
            public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                if (res.getCode() == 0) {
                    List<HashMap<String, Object>> data = res.getData();
                    if (data != null && data.size() > 0) {
                        // setDeptName is called once for each non-matching entry before the match.
                        // With entries valued "1" and "2" and deptid "2", the view first gets "未知"
                        // and then the label of entry "2", and the loop stops there. If no entry
                        // matches, the last call leaves "未知".
                        for (int i=0;i<data.size();i++) {
                            if (data.get(i).get("value").toString().equals(deptid)) {
                                getV().setDeptName(data.get(i).get("label").toString());
                                break;
                            }else{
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
     * Asks the server for the departments of userId and, if any come back, passes the whole list
     * to the view to choose from instead of picking one here.
     */
    public void getDeptInfo(String userId) {
        Api.getService().getDeptType(userId).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
            @Override
            protected void onFail(NetError error) {
                getV().setDeptName("未知");
            }

            @Override
            public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                if (res.getCode() == 0) {
                    List<HashMap<String, Object>> data = res.getData();
                    if (data != null && data.size() > 0) {
                      // A non-empty list goes to setDeptList. An empty list, a non-zero code or a
                      // failure all set the "未知" name instead.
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

    //获取加班补偿方式
    public void getCompensationType() {
        // Loads every entry of the "compensation_type" dictionary for the view to offer as
        // choices.
        Api.getService().getDictType("compensation_type").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
            @Override
            protected void onFail(NetError error) {
                // Failure and a non-zero code share one message, while an empty list below gets
                // its own, so the user can tell the two cases apart.
                getV().showAlert( "获取加班补偿方式失败");
            }

            @Override
            public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                if (res.getCode() == 0) {
                    List<HashMap<String, Object>> data = res.getData();
                    if (data != null && data.size() > 0) {
                        getV().showCompensationType(res.getData());
                    } else {
                        getV().showAlert( "获取加班补偿方式为空");
                    }
                } else {
                    getV().showAlert( "获取加班补偿方式失败");
                }
            }
        });
    }
    //获取加班补偿方式
    public void getCompensationName(String ctype) {
        // Turns the stored code ctype into its label from the "compensation_type" dictionary and
        // hands the view a single "label#code" string.
        Api.getService().getDictType("compensation_type").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
            @Override
            protected void onFail(NetError error) {
                // A failed request still keeps the label#code shape, giving "未知#0", so the view
                // can split every value on "#" the same way.
                getV().setCompensationName("未知#0");
            }

            @Override
            public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                if (res.getCode() == 0) {
                    List<HashMap<String, Object>> data = res.getData();
                    if (data != null && data.size() > 0) {
                        // There is no break, so each entry whose value matches produces its own
                        // setCompensationName call. If none matches, the view gets no call at all,
                        // unlike the failure path.
                        for (int i=0;i<data.size();i++) {
                            // String.equals is true only for a String with the same characters, so
                            // a "value" stored as a number never matches ctype.
                            if(ctype.equals(data.get(i).get("value"))){
                                // For example, label "L" with ctype "1" gives "L#1", and the same
                                // string is then logged at error level.
                                getV().setCompensationName(data.get(i).get("label").toString()+"#"+ctype);
                                XLog.e("p-->设置补偿方式"+data.get(i).get("label").toString()+"#"+ctype);
                            }
                        }
                    } else {
                        getV().showAlert( "获取加班补偿方式为空");
                    }
                } else {
                    getV().showAlert( "获取加班补偿方式失败");
                }
            }
        });
    }

    /**
     * Starts a new process instance; success finishes the screen through doFinishSuccess with the
     * server message.
     */
    public void startProcessInstance(HashMap<String, String> params) {
        Api.getService().startProcessInstance(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {

                if (res.getCode() == 0) {
                    getV().doFinishSuccess(res.getMsg());
                } else {
                    // The error message is parsed as HTML and turned back into plain text, so
                    // markup in the server message does not show up in the alert.
                    getV().showAlert(Html.fromHtml(res.getMsg()).toString());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });
    }

    /**
     * Fetches the holiday config for year and stores the four values in preferences instead of
     * passing them to the view. Nothing is shown on success.
     */
    public void getHolidayConfig(String year) {
        Api.getService().getHolidayConfig(year).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                if (res.getCode() == 0) {
                    // Each value is cast to String, so a key missing from the map is stored as
                    // null.
                    String today_jjr=(String) res.getData().get("jjr");
                    String today_txr=(String) res.getData().get("txr");
                    String next_jjr=(String )res.getData().get("nextJjr");
                    String next_txr=(String) res.getData().get("nextTxr");
                    // getV() is cast to Context to reach preferences, which needs the view to be a
                    // Context. The four keys map "jjr", "nextJjr", "txr" and "nextTxr" in that
                    // order.
                    AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", today_jjr);
                    AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", next_jjr);
                    AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", today_txr);
                    AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", next_txr);
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });

    }

    /**
     * Unlike toCompleteTask, a successful result ends the screen through doFinishSuccess instead
     * of reloading its data.
     */
    public void completeTask(HashMap<String, String> completeTaskData) {
        Api.getService().completeTask(completeTaskData).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                if (res.getCode() == 0) {
                    getV().doFinishSuccess(res.getMsg());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });
    }

    /**
     * Same outcome handling as completeTask: code 0 finishes with the server message, and anything
     * else alerts.
     */
    public void stopProcess(HashMap<String, String> params) {
        Api.getService().stopProcess(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                if (res.getCode() == 0) {
                    getV().doFinishSuccess(res.getMsg());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });
    }
    /**
     * Follows the same finish-or-alert pattern, differing only in the service call it makes.
     */
    public void callBackProcess(HashMap<String, String> params) {
        Api.getService().callBackProcess(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                if (res.getCode() == 0) {
                    getV().doFinishSuccess(res.getMsg());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });
    }
    /**
     * Same finish-or-alert pattern. The params map goes to rejectProcess unchanged, so the caller
     * must fill in every field the server needs.
     */
    public void rejectProcess(HashMap<String, String> params) {
        Api.getService().rejectProcess(params).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer()).compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler()).compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
            @Override
            public void onNext(IndexModel<HashMap<String, Object>> res) {
                if (res.getCode() == 0) {
                    getV().doFinishSuccess(res.getMsg());
                } else {
                    getV().showAlert(res.getMsg());
                }
            }

            @Override
            protected void onFail(NetError error) {
                getV().showAlert(error.getMessage());
            }
        });
    }

}
