/*
 * Fetches pages of resources for CultureModelFragment and maps each reply onto the fragment's
 * list. getLiveList passes the caller's query map to the resource-list service and binds the
 * request to the fragment's lifecycle. The reply then replaces the list, appends to it, shows the
 * empty view or shows an alert.
 */
package com.elritia.cloud.beijing.present.news;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.news.CultureModelFragment;

import java.util.HashMap;
import java.util.List;

public class CultureModelPresent extends XPresent<CultureModelFragment> {

    public CultureModelPresent(CultureModelFragment v) {
        super(v);
    }


    //分页列表
    public void getLiveList(HashMap<String, String> hashMap) {
        Api.getService().getResList(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // Any code other than 0 shows a fixed "request error" alert rather than
                        // the server's message.
                        if (model.getCode() == 0) {
                            if (model.getTotal() > 0) {
                                // The first page comes with the total page count, so the fragment
                                // knows how many pages exist; later pages hand over the full model
                                // to be appended.
                                if (model.getCurrPage() == 1) {
                                    getV().showSuccess(model.getData(), model.getTotalPage());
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
