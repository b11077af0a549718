/*
 * Presenter for OaNextCollectStepActivity that sends four kinds of request and passes each result
 * to a view method. Two calls, completeTask and rejectProcess, submit a caller-supplied string map
 * and report either doFinishSuccess or an alert, depending on whether the response code is 0.
 * getListUserInfo only delivers data when the server marks it as page 1, and shows the empty view
 * when the count is zero. getDept fetches the department dictionary, stores it as JSON in
 * preferences and then gives the list to the view. No state is shared between the calls.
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
import com.elritia.cloud.beijing.ui.activity.oa.OaNextCollectStepActivity;

import java.util.HashMap;
import java.util.List;

public class OaNextCollectStepPresent extends XPresent<OaNextCollectStepActivity> {
    public OaNextCollectStepPresent(OaNextCollectStepActivity activity) {
        super(activity);
    }

    public void completeTask(HashMap<String, String> map) {
        // Each request is composed in the same order: response transformer, scheduler, then the
        // activity's lifecycle binding, which stops callbacks once the activity's lifecycle ends.
        Api.getService()
                .completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // Transport errors only produce an alert with the error message; the view
                        // is not finished.
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        // A code of 0 passes the server's msg to doFinishSuccess; any other code
                        // sends that same msg to showAlert instead.
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                });
    }

    /**
     * Handled exactly like completeTask: code 0 finishes through doFinishSuccess, and everything
     * else alerts.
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
                            // For code 0 the outcome depends on count and pageNo: count 3 with
                            // pageNo 1 calls setNewData, count 3 with pageNo 2 is ignored, and
                            // count 0 calls showEmptyView whatever the page.
                            if (resListModel.getCode() == 0) {
                                if (resListModel.getCount() > 0) {
                                    if (resListModel.getPageNo() == 1) {
                                        getV().setNewData(resListModel);
                                    }
                                } else if (resListModel.getCount() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {
                                // The server's own msg is not shown here; every non-zero code gets
                                // the same fixed alert text.
                                getV().showAlert("请求错误！");
                            }
                    }

                });
    }


    public void getDept() {

        // The literal passed here is reused below as the preference key under which the result is
        // cached.
        Api.getService()
                .getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    // On failure nothing reaches the view and the cached preference is left
                    // untouched.
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listModel) {
                        // Non-zero codes are dropped without feedback, just like transport
                        // failures.
                        if (listModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listModel.getData();
                            // The cache is written before initDeptName runs, so the preference
                            // already holds the list while the view builds its department names.
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("v_sys_department", new Gson().toJson(listModel.getData()));
                            getV().initDeptName(list);
                        }
                    }

                });
    }
}
