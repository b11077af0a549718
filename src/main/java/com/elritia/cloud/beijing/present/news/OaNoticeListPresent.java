/*
 * Pages through notifications for OaNoticeListActivity. getInfo sends the caller's query map to
 * the notification-list service and binds the request to the activity's lifecycle. Each reply then
 * replaces the list, appends to it or shows the empty view. A network failure shows its error
 * message as an alert.
 */
package com.elritia.cloud.beijing.present.news;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.news.OaNoticeListActivity;

import java.util.HashMap;
import java.util.List;

public class OaNoticeListPresent extends XPresent<OaNoticeListActivity> {

    public OaNoticeListPresent(OaNoticeListActivity v) {
        super(v);
    }

    //分页列表
    public void getInfo(HashMap<String, String> hashMap) {
        Api.getService().notifyList(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // No response code is checked, so the branching rests only on total and
                        // current page. A reply with total 0 shows the empty view whatever its
                        // code.
                        if (model.getTotal() > 0) {
                            // Page 1 replaces the list and passes the total page count. Any other
                            // page value, such as 3, sends the whole model to addData.
                            if (model.getCurrPage() == 1) {
                                getV().showSuccess(model.getData(), model.getTotalPage());
                            } else {
                                getV().addData(model);
                            }

                        } else if (model.getTotal() == 0) {
                            getV().showEmptyView();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
