/*
 * Fetches the types under one category for an activity and hands them to its addType. The request
 * goes through Api.getService().getCategory with the framework's transformer, scheduler and
 * lifecycle binding, and failures are shown with showAlert.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.ResSecondActivity;

import java.util.HashMap;
import java.util.List;

public class ResSecondPresent extends XPresent<ResSecondActivity> {

    public ResSecondPresent(ResSecondActivity activity) {
        super(activity);
    }

    public void getReseTypes(int categoryId) {
        Api.getService().getCategory(categoryId)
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
                        // Only a zero code reaches addType. A non-zero code is dropped with no
                        // alert, so the view keeps the types it already shows. The list is passed
                        // on as received, with no empty check.
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> types = model.getData();
                            getV().addType(types);
                        }
                    }
                });
    }
}
