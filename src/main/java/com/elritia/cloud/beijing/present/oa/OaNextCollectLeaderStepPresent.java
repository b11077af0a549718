/*
 * Presenter for OaNextCollectLeaderStepActivity that runs four server calls and routes each
 * outcome back to the view through getV(). completeTask and rejectProcess send a caller-built
 * string map and call doFinishSuccess when the response code is 0; otherwise they show the
 * server's message as an alert. getListUserInfo fills the view's user list only from a first-page
 * response. getDept loads the department dictionary, caches it as JSON in preferences, then hands
 * it to the view. The class holds no fields of its own, so the calls can be made in any order and
 * each one stands alone.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.OaNextCollectLeaderStepActivity;

import java.util.HashMap;
import java.util.List;

public class OaNextCollectLeaderStepPresent extends XPresent<OaNextCollectLeaderStepActivity> {
    public OaNextCollectLeaderStepPresent(OaNextCollectLeaderStepActivity activity) {
        super(activity);
    }

    public void completeTask(HashMap<String, String> map) {
        // Each request goes through the library's API transformer, then its scheduler transformer,
        // then bindToLifecycle, so the subscription ends with the activity's lifecycle instead of
        // outliving it.
        Api.getService()
                .completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // A network or transformer error becomes an alert with the error's
                        // message, and doFinishSuccess is not called.
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        // Only code 0 counts as success. Any other code is shown as an alert
                        // carrying the server's msg, and doFinishSuccess is skipped.
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                });
    }

    /**
     * Same success and failure paths as completeTask; only the endpoint differs, so the view gets
     * identical callbacks for either action.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService()
                .rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                });
    }

    public void getListUserInfo(HashMap<String, String> map) {
        Api.getService()
                .getListUserInfo(map)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        {
                            if (resListModel.getCode() == 0) {
                                // Traced cases: code 0, count 5, pageNo 1 calls setNewData; count
                                // 5, pageNo 2 calls nothing; count 0 calls showEmptyView; a
                                // negative count also calls nothing.
                                if (resListModel.getCount() > 0) {
                                    if (resListModel.getPageNo() == 1) {
                                        getV().setNewData(resListModel);
                                    }
                                } else if (resListModel.getCount() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {
                                // A non-zero code shows a fixed message rather than the server's
                                // msg, unlike the task calls above.
                                getV().showAlert("请求错误！");
                            }
                        }
                    }

                });
    }


    public void getDept() {

        // The dictionary type string doubles as the preference key used below, so both must change
        // together.
        Api.getService()
                .getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    // Failures are silent: there is no alert, no cache write and no initDeptName
                    // call, so any department JSON already in preferences stays as it was.
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listModel) {
                        if (listModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listModel.getData();
                            // The list is written to preferences before the view is told, so
                            // anything that reads that key during initDeptName already sees the
                            // new list.
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("v_sys_department", new Gson().toJson(listModel.getData()));
                            getV().initDeptName(list);
                        }
                    }

                });
    }
}
