/*
 * Loads the live-stream categories for LiveActivity by requesting category id 28 through the
 * shared API transformer, scheduler and lifecycle binding, then hands the rows to addType. A
 * network failure shows its message in an alert, and a reply whose code is not 0 produces no view
 * call.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.LiveActivity;

import java.util.HashMap;
import java.util.List;

public class LivePresent extends XPresent<LiveActivity> {

    public LivePresent(LiveActivity mActivity) {
        super(mActivity);
    }

    /**
     * 获取直播类型
     */

    public void getLiveTypes() {
        // Same request and handling as LiveNewPresent.getLiveTypes; the rows reach addType
        // unchanged, with no filtering or sorting.
        Api.getService().getCategory(28)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> event) {
                        if (event.getCode() == 0) {
                            List<HashMap<String, Object>> datas = event.getData();
                            getV().addType(datas);
                        }
                    }
                });
    }
}
