/*
 * Fetches the categories for OnlineExhibitionActivity, with the category id supplied by the caller
 * instead of fixed, and passes the resulting rows to the view's addType. The request goes through
 * the API transformer, scheduler and lifecycle binding. A failure shows an alert with the error
 * message, while a non-zero reply code is ignored.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.OnlineExhibitionActivity;

import java.util.HashMap;
import java.util.List;

public class OnlineExhibitionPresent extends XPresent<OnlineExhibitionActivity> {

    public OnlineExhibitionPresent(OnlineExhibitionActivity mActivity) {
        super(mActivity);
    }

    /**     * 获取展览类型     * @param categoryId     */

    public void getReseTypes(int categoryId) {
        // categoryId is passed to getCategory as is; no range check happens here, so whatever an
        // unknown id returns is up to the server.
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> event) {
                        if (event.getCode() == 0) {
                            List<HashMap<String, Object>> datas = event.getData();
                            getV().addType(datas);
                        }
                    }
                });
    }
}
