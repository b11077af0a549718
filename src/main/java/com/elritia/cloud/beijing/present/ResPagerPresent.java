/*
 * Loads one page of a resource list for a fragment and routes the result into that fragment's list
 * view. getLiveList sends the caller's params through Api.getService().getResList and composes the
 * framework's API transformer, scheduler and lifecycle binding. It then picks a view call from the
 * response code, total and current page. Network failures and non-zero codes both end in
 * showAlert.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.ResFragment;

import java.util.HashMap;
import java.util.List;

public class ResPagerPresent extends XPresent<ResFragment> {

    public ResPagerPresent(ResFragment activity) {
        super(activity);
    }

    public void getLiveList(HashMap<String, String> params) {
        Api.getService().getResList(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // A zero code is success. Any other code shows a fixed error alert and
                        // leaves the list untouched.
                        if (model.getCode() == 0) {
                            if (model.getTotal() > 0) {
                                // Page 1 replaces the list through setNewData, and any other page,
                                // such as currPage 3, is appended through addData. A negative
                                // total matches neither branch and changes nothing.
                                if (model.getCurrPage() == 1) {
                                    getV().setNewData(model);
                                } else {
                                    getV().addData(model);
                                }
                            } else if (model.getTotal() == 0) {
                                getV().showEmptyView();
                            }
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

}
