/*
 * Drives the sending screen of OaNextCollectLeaderFsActivity: three workflow actions, a paged user
 * lookup and a department dictionary load, each sent through Api.getService() with the same
 * transformer, scheduler and lifecycle chain. The workflow actions call doFinishSuccess on code 0
 * and alert otherwise. getListUserInfo feeds the first page to setNewData or shows the empty view.
 * getDept caches the department list as JSON in preferences before handing it to initDeptName.
 */
package com.elritia.cloud.beijing.present.oa;

import android.text.Html;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.OaNextCollectLeaderFsActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 局领导发送业务类
 */
public class OaNextCollectLeaderFsPresent extends XPresent<OaNextCollectLeaderFsActivity> {
    public OaNextCollectLeaderFsPresent(OaNextCollectLeaderFsActivity v) {
        super(v);
    }

    /**
     * 执行业务
     */
    public void completeTask(HashMap<String, String> map) {
        // Code 0 finishes through doFinishSuccess with the server message. Any other code, or a
        // NetError, raises an alert.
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
     * 创建流程
     */
    public void startProcessInstance(HashMap<String, String> map) {
        Api.getService().startProcessInstance(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().doFinishSuccess(data.getMsg());
                        } else {
                            // The failure text goes through Html.fromHtml(...).toString(), which
                            // drops markup before the alert. completeTask and rejectProcess show
                            // msg as is.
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
     * 创建流程 流转回退
     */
    public void rejectProcess(HashMap<String, String> map) {
        // Replies are handled like completeTask; only the service endpoint differs.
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

    /**
     * 获取关注人
     */
    public void getListUserInfo(HashMap<String, String> map) {
        // Replies are judged first by code and then by count. The caller's map is sent unchanged
        // as the query.
        Api.getService().getListUserInfo(map)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Network failures still show the NetError message, unlike the fixed text
                        // used for a bad code.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        {
                            if (data.getCode() == 0) {
                                // A positive count delivers data only when pageNo is 1, so later
                                // pages produce no callback. A negative count produces none
                                // either.
                                if (data.getCount() > 0) {
                                    if (data.getPageNo() == 1) {
                                        getV().setNewData(data);
                                    }
                                } else if (data.getCount() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {
                                // A nonzero code shows this fixed text and discards the server's
                                // own msg.
                                getV().showAlert("请求错误！");
                            }
                        }

                    }
                }));

    }
    /**
     * 获取部门
     */
    public void getDept() {
        // Loads the department dictionary. The onFail below is empty, so on a failure the view
        // gets no callback and nothing is cached.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe((new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        // On code 0 the list is saved as JSON under the key v_sys_department
                        // before initDeptName runs. A nonzero code does nothing at all.
                        if (data.getCode() == 0) {
                            List<HashMap<String, Object>> list = data.getData();
                            // 保存部门列表
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("v_sys_department", new Gson().toJson(data.getData()));
                            // The view receives the same list that was serialized. A null list is
                            // still cached, which Gson writes as the text null, and is then passed
                            // on as null.
                            getV().initDeptName(list);
                        }
                    }
                }));
    }
}
