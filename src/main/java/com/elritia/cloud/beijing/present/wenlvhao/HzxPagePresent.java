/*
 * Loads one page of list items through wenBrigadeList for HzxPageFragment. getLiveList subscribes
 * and returns immediately. When the reply comes, onNext chooses among showSuccess, addData and
 * showEmptyView using the code, total and page number, while onFail raises an alert. No state is
 * stored between requests.
 */
package com.elritia.cloud.beijing.present.wenlvhao;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.HzxPageFragment;

import java.util.HashMap;
import java.util.List;

public class HzxPagePresent extends XPresent<HzxPageFragment> {

    public HzxPagePresent(HzxPageFragment homePageFragment) {
        super(homePageFragment);
    }

    /**
     * The caller's paramMap is sent as-is, so it alone sets which page and filters are requested.
     */
    public void getLiveList(HashMap<String, String> paramMap) {
        Api.getService().wenBrigadeList(paramMap)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Errors from the request chain surface here as an alert with the error
                        // message.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listModel) {

                        // Replies whose code is not 0 are ignored and the view is left unchanged.
                        if (listModel.getCode() == 0) {
                            if (listModel.getTotal() > 0) {

                                // Page 1 from the reply goes to showSuccess and later pages, such
                                // as 2, go to addData.
                                if (listModel.getCurrPage() == 1) {
                                    getV().showSuccess(listModel);
                                } else {
                                    getV().addData(listModel);
                                }

                            } else if (listModel.getTotal() == 0) {
                                // A total of exactly 0 shows the empty view; a negative total does
                                // nothing.
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }
}
