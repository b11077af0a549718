/*
 * Presenter for DraftingUpNewActivity that sends the screen's workflow, dictionary, holiday,
 * department, seal and user requests and hands each result back to the view. Each method except
 * the constructor builds one call on Api.getService(), then applies the XApi transformer, the XApi
 * scheduler and the activity's lifecycle binding in that order before subscribing. A result with
 * code 0 goes to a view callback such as initDefautData, doFinishSuccess or a show/set method.
 * Other codes and request failures mostly end in showAlert, though the name lookups set a "未知"
 * placeholder instead. The presenter holds no fields of its own, so calls are independent and
 * replies may reach the view in any order.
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
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.DraftingUpNewActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上行文发文特有业务
 */
public class DraftingUpNewPresent extends XPresent<DraftingUpNewActivity> {

    /**
     * Passes the activity to XPresent; every callback below reaches it again through getV().
     */
    public DraftingUpNewPresent(DraftingUpNewActivity activity) {
        super(activity);
    }

    //初始化流程状态及版本号 (全部信息)
    public void initProgress(HashMap<String, String> map) {
        // Sends the caller's map unchanged; the lifecycle binding added last ties the subscription
        // to the activity, so a reply arriving after it ends is not delivered.
        Api.getService().initProgess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        // Code 0 is the success marker used by every response check in this
                        // presenter; on success the whole data map goes to the view, and otherwise
                        // the server's message is shown as given.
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

    //发送 (全部信息)
    public void toCompleteTask(HashMap<String, String> map) {
        // Same request flow as initProgress, but against toCompleteTask; success refills the
        // screen through initDefautData rather than closing it, unlike completeTask further down.
        Api.getService().toCompleteTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            // Calls toString on the data map, so this success path needs a
                            // non-null map before the view is reached.
                            XLog.e(data.getData().toString());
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

    //编辑流程 (全部信息)
    public void toEditProc(HashMap<String, String> map) {
        // Success reuses initDefautData, so the view gets the map with no indication of which
        // request produced it.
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

    //催办
    public void taskUrge(HashMap<String, String> map) {
        // Success closes out through doFinishSuccess with the server's message, the same ending
        // used by the start, send, reject, call-back and stop requests.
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

    //获取流程记录 (全部信息)
    public void getProcRecordData(HashMap<String, String> map) {
        // The fourth request whose success feeds initDefautData, alongside initProgress,
        // toCompleteTask and toEditProc.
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

    //获取紧急程度
    public void getUrgrencyDegreeType() {
        // Fetches the dictionary stored under "urgency_degree"; the same key is fetched again by
        // getUrgrencyDegreeName, with nothing cached between them.
        Api.getService().getDictType("urgency_degree")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A request failure shows a fixed message rather than the error text, the
                        // same message as a non-zero code.
                        getV().showAlert("获取紧急程度失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            // A null or empty list gets its own alert, so the view's picker is
                            // filled only when there is at least one entry.
                            if (list != null && list.size() > 0) {
                                getV().showUrgencyDegreeType(list);
                            } else {
                                getV().showAlert("获取紧急程度为空");
                            }
                        } else {
                            getV().showAlert("获取紧急程度失败");
                        }
                    }
                });
    }

    //获取来文方式
    public void getDocumentType() {
        // Same three-way handling as getUrgrencyDegreeType, for the dictionary key
        // "document_type".
        Api.getService().getDictType("document_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取来文方式失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            if (list != null && list.size() > 0) {
                                getV().showDocumentType(list);
                            } else {
                                getV().showAlert("获取来文方式为空");
                            }
                        } else {
                            getV().showAlert("获取来文方式失败");
                        }
                    }
                });
    }

    //启动流程(开始流程（占位）)
    public void startProcessInstance(HashMap<String, String> map) {
        // Starts a process instance from the caller's map; success closes out through
        // doFinishSuccess.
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
                            // The only place where a server message is run through Html.fromHtml
                            // and toString before display, which turns any HTML markup in it into
                            // plain text.
                            getV().showAlert(Html.fromHtml(data.getMsg()).toString());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //获取节假日配置并保存
    public void getHolidayConfig(String year) {
        // The year string goes straight to getHolidayConfig; success stores the reply in
        // preferences and calls nothing on the view.
        Api.getService().getHolidayConfig(year)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            // Each of the four values is cast to String, so a non-string value
                            // throws ClassCastException here, and a missing key is cast as null
                            // and stored as null.
                            String jjr = (String) data.getData().get("jjr");
                            String txr = (String) data.getData().get("txr");
                            String nextJjr = (String) data.getData().get("nextJjr");
                            String nextTxr = (String) data.getData().get("nextTxr");
                            // AppSetting.Initial(getV()) is called once per key, with the activity
                            // as argument; the four values are stored under HOLIDAYCONFIG_JJR,
                            // HOLIDAYCONFIG_NEXTJJR, HOLIDAYCONFIG_TXR and HOLIDAYCONFIG_NEXTTXR.
                            AppSetting.Initial(getV())
                                    .setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
                            AppSetting.Initial(getV())
                                    .setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjr);
                            AppSetting.Initial(getV())
                                    .setStringPreferences("HOLIDAYCONFIG_TXR", txr);
                            AppSetting.Initial(getV())
                                    .setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);
                        } else {
                            // Only an error code or a failed request makes this method visible on
                            // screen.
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //发送流程
    public void completeTask(HashMap<String, String> map) {
        // Sends the process on; success ends through doFinishSuccess with the server's message.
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

    //驳回流程
    public void rejectProcess(HashMap<String, String> map) {
        // Rejects the process; handled exactly like completeTask apart from the endpoint.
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

    //流程回退
    public void callBackProcess(HashMap<String, String> map) {
        // Moves the process back; same handling as completeTask and rejectProcess.
        Api.getService().callBackProcess(map)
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

    //终止流程
    public void stopProcess(HashMap<String, String> map) {
        // Stops the process; same handling as the other doFinishSuccess requests.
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
     * 获取紧急类型
     *
     * @param urgency 紧急程度ID
     */
    public void getUrgrencyDegreeName(final String urgency) {
        // Turns an urgency id into "label#id" by fetching the whole "urgency_degree" dictionary
        // and scanning it; urgency must be non-null, since equals is called on it.
        Api.getService().getDictType("urgency_degree")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On failure the placeholder carries "0" instead of the requested id,
                        // unlike getHtwjType, which keeps its id.
                        getV().setUrgrencyDegreeName("未知#0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            if (list != null && list.size() > 0) {
                                //根据ID查找紧急程度
                                for (int i = 0; i < list.size(); i++) {
                                    // String.equals matches only when an entry's "value" is a
                                    // String equal to the id. For value "2" with label "High" and
                                    // urgency "2" the view receives "High#2". The loop does not
                                    // break, so duplicate values call the setter again and the
                                    // last match wins, and no match calls nothing at all.
                                    if (urgency.equals(list.get(i).get("value"))) {
                                        getV().setUrgrencyDegreeName(list.get(i).get("label").toString() + "#" + urgency);
                                        XLog.e("p-->设置紧急类型--" + list.get(i).get("label").toString() + "#" + urgency);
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
     * 获取红头文件
     */
    public void getHtwj() {
        // Fetches the "redhead_type" dictionary and passes the list to showHtwj without checking
        // it for null or empty.
        Api.getService().getDictType("redhead_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Unlike the other dictionary loads, a failure shows the request's own
                        // error message.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // A non-zero code has no else branch, so nothing reaches the view in that
                        // case.
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            getV().showHtwj(list);
                        }
                    }
                });
    }

    /**
     * 获取红头文件类型名称
     *
     * @param type 当前文件ID
     */
    public void getHtwjType(final String type) {
        // Resolves a red-head type id into "label#id" with the same scan as getUrgrencyDegreeName;
        // type must be non-null.
        Api.getService().getDictType("redhead_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On failure the placeholder keeps the requested id, for example "未知#5"
                        // for type "5".
                        getV().setHtlxName("未知#" + type);
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // A non-zero code has no else branch here, so the view keeps whatever name
                        // it had.
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            if (list != null && list.size() > 0) {
                                //根据ID查找红头文件类型
                                for (int i = 0; i < list.size(); i++) {
                                    if (type.equals(list.get(i).get("value"))) {
                                        getV().setHtlxName(list.get(i).get("label").toString() + "#" + type);
                                        XLog.e("p-->设置公文类型--" + list.get(i).get("label").toString() + "#" + type);
                                    }
                                }
                            } else {
                                // The empty-list case reuses the empty-list alert text of the
                                // document-type lookups.
                                getV().showAlert("获取来文方式为空");
                            }
                        }
                    }
                });
    }

    /**
     * 获取来文方式
     *
     * @param document 类型ID
     */
    public void getDocumentName(final String document) {
        // Resolves a document-type id into "label#id" from the "document_type" dictionary;
        // document must be non-null.
        Api.getService().getDictType("document_type")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On failure the placeholder carries "0", as in getUrgrencyDegreeName.
                        getV().setDocumentName("未知#0");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            if (list != null && list.size() > 0) {
                                //根据ID查找来文方式
                                for (int i = 0; i < list.size(); i++) {
                                    // Matching, repeated matches and the no-match case behave
                                    // exactly as in getUrgrencyDegreeName.
                                    if (document.equals(list.get(i).get("value"))) {
                                        getV().setDocumentName(list.get(i).get("label").toString() + "#" + document);
                                        XLog.e("p-->设置公文类型--" + list.get(i).get("label").toString() + "#" + document);
                                    }
                                }
                            } else {
                                getV().showAlert("获取来文方式为空");
                            }
                        } else {
                            getV().showAlert("获取来文方式失败");
                        }
                    }
                });
    }

    //获取部门信息
    public void getDeptInfo(final String userId) {
        // Every outcome except a non-empty list sets the name "未知", so the view always ends with
        // either a list or that placeholder.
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            if (list != null && list.size() > 0) {
                                // The whole list goes to the view without being filtered by userId
                                // here.
                                getV().setDeptList(model.getData());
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
     * 获取印章管理列表
     */
    public void getSealManageList() {
        // A request failure and an error code show the same alert, an empty list another; none of
        // them touches the chosen seal.
        Api.getService().getSealManageList()
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    // Failure and a non-zero code share one message; neither passes the error
                    // detail through.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert("获取印章类型失败");
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> list = model.getData();
                            if (list != null && list.size() > 0) {
                                // On a non-empty list the whole list is handed to the view's
                                // getSealManageData.
                                getV().getSealManageData(list);
                            } else {
                                getV().showAlert("获取印章类型为空");
                            }
                        } else {
                            getV().showAlert("获取印章类型失败");
                        }
                    }
                });
    }

    //获取下一环节人员
    public void getNextUserName(final String userIds) {
        // userIds is a comma-separated id list, split without trimming, so "3,7" becomes "3" and
        // "7" while "3, 7" gives " 7", which matches nothing; a null userIds throws before any
        // request is made.
        final String[] userIdString = userIds.split(",");

        HashMap<String, String> map = new HashMap<>();
        // Empty userName, name and mobile values are sent as the query, so the filtering by id
        // happens in the loop below rather than on the server.
        map.put("userName", ""); //账号
        map.put("name", ""); //姓名
        map.put("mobile", ""); //手机号
        // Only one page of at most 1000 users is requested, so ids of users outside that page are
        // never found.
        map.put("pageSize", "1000"); //一次最多取多少个人员
        map.put("pageNumber", "1");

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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> user) {
                        if (user.getCode() == 0) {
                            // A total of zero does nothing at all, so the view is neither updated
                            // nor alerted.
                            if (user.getTotal() > 0) {
                                ArrayList<String> name = new ArrayList<>();
                                // The outer loop runs over the server's users and the inner loop
                                // over the requested ids, so names come out in the server's order,
                                // not in userIds order, and an id listed twice adds its name
                                // twice.
                                for (int k = 0; k < user.getData().size(); k++) {
                                    for (int k1 = 0; k1 < userIdString.length; k1++) {
                                        // Formats the numeric id with pattern "0", so a value such
                                        // as 12.0 becomes "12" and can match the split strings; an
                                        // id that is not a Number makes format throw
                                        // IllegalArgumentException.
                                        String userID = new DecimalFormat("0").format(user.getData().get(k).get("id")).toString();
                                        if (userID.equals(userIdString[k1])) {
                                            // Appending "" turns a missing name into the text
                                            // "null" before the emptiness check; otherwise the
                                            // name is used, and when it is empty the userName is
                                            // used instead.
                                            if (!Tools.isEmpty(user.getData().get(k).get("name") + "")) {
                                                name.add(user.getData().get(k).get("name") + "");
                                            } else {
                                                name.add(user.getData().get(k).get("userName").toString());
                                            }
                                        }
                                    }
                                }

                                // The list may be empty when none of the requested ids matched;
                                // the view still receives it.
                                getV().showSelectedUser(name);
                            }
                        } else {
                            // A non-zero code shows a fixed message and discards the server's own
                            // text.
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
