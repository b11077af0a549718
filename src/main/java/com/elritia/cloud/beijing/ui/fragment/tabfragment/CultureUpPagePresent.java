/*
 * Presenter for the culture page: it fetches the header counts and the venue list and passes each
 * successful reply to the fragment. Both requests use the same chain of API transformer, scheduler
 * and lifecycle binding. Both report failures through showAlert and ignore replies whose code is
 * not 0.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.CultrueBjModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.WhbjItemModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class CultureUpPagePresent extends XPresent<CultureUpPageFragment> {


    public CultureUpPagePresent(CultureUpPageFragment cultureUpPageFragment) {
        super(cultureUpPageFragment);
    }

    //顶部指标数据
    public void getHearderRecommend() {
        Api.getService().getWhbjRecommend()
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<CultrueBjModel>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<CultrueBjModel> uniformModelResListModel) {
                        if (uniformModelResListModel.getCode() == 0) {
                            // The whole counts object is passed on, and initBanner reads eight
                            // fields from it.
                            CultrueBjModel cultrueBjModel = uniformModelResListModel.getData();
                            getV().initBanner(cultrueBjModel);
                        }
                    }
                });
    }

    //场馆列表
    public void getVenueList() {
        Api.getService().getWhbjWenueList()
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<WhbjItemModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<WhbjItemModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            // The full reply is handed over, not just its data, and initWhbjItem
                            // does its own null check on the list.
                            getV().initWhbjItem(listResListModel);
                        }
                    }
                });

    }
}
