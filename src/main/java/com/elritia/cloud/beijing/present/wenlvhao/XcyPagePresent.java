/*
 * Requests a page of list items through wenBrigadeList for XcyPageFragment. getLiveList subscribes
 * and returns without waiting. Later, onNext routes the reply by result code, total and current
 * page to showSuccess, addData or showEmptyView, and onFail shows an alert. The presenter holds no
 * state between calls.
 */
package com.elritia.cloud.beijing.present.wenlvhao;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.XcyPageFragment;

import java.util.HashMap;
import java.util.List;

public class XcyPagePresent extends XPresent<XcyPageFragment> {

    public XcyPagePresent(XcyPageFragment homePageFragment) {
        super(homePageFragment);
    }

    /**
     * paramMap is forwarded untouched, so the caller's keys decide which page and which filters
     * are fetched.
     */
    public void getLiveList(HashMap<String, String> paramMap) {
        Api.getService().wenBrigadeList(paramMap)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Request failures end here as an alert carrying the error message.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listModel) {

                        // A non-zero code stops here without any view call or alert.
                        if (listModel.getCode() == 0) {
                            if (listModel.getTotal() > 0) {

                                // Page 1 goes to showSuccess; every other page number, for example
                                // 2, goes to addData.
                                if (listModel.getCurrPage() == 1) {
                                    getV().showSuccess(listModel);
                                } else {
                                    getV().addData(listModel);
                                }

                            } else if (listModel.getTotal() == 0) {
                                // Only an exact total of 0 shows the empty view; negative totals
                                // are dropped.
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }
}
