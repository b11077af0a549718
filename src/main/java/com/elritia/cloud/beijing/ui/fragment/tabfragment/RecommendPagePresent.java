/*
 * Presenter for RecommendPageFragment that fetches the four home recommendation sections. All four
 * methods call the same getHomeRecommend endpoint with the column id they are given. They differ
 * only in which fragment method receives the data: initBanner, initFree, initRec or initRecList.
 * Each request runs the shared chain of API transformer, scheduler and lifecycle binding on its
 * own, and this class keeps no state. As a result the sections can fill in any order, and a
 * failing request does not stop the others.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class RecommendPagePresent extends XPresent<RecommendPageFragment> {

    public RecommendPagePresent(RecommendPageFragment v) {
        super(v);
    }

    /**
     * Feeds the banner. On code 0 the data list goes to initBanner exactly as getData returns it.
     */
    public void getBannerRecommend(String pubId) {
        Api.getService()
                .getHomeRecommend(pubId)
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getScheduler())
                .compose(getV().<ResListModel<List<RecommendUpModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {
                    // A failure shows an alert with the error's message, and the banner keeps what
                    // it showed before.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> listResListModel) {
                        // Only code 0 counts as success here. Any other code is ignored without an
                        // alert or a view change.
                        if (listResListModel.getCode() == 0) {
                            List<RecommendUpModel> data = listResListModel.getData();
                            getV().initBanner(data);
                        }
                    }
                });
    }

    /**
     * Fills the two-column free section through initFree, which ignores a null list.
     */
    public void getFreeRecommend(String pubId) {
        Api.getService()
                .getHomeRecommend(pubId)
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getScheduler())
                .compose(getV().<ResListModel<List<RecommendUpModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<RecommendUpModel> data = listResListModel.getData();
                            getV().initFree(data);
                        }
                    }
                });
    }


    /**
     * Fills the vertical recommendation list through initRec, using the same endpoint with a
     * different column id.
     */
    public void getRecRecommend(String pubId) {
        Api.getService()
                .getHomeRecommend(pubId)
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getScheduler())
                .compose(getV().<ResListModel<List<RecommendUpModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<RecommendUpModel> data = listResListModel.getData();
                            getV().initRec(data);
                        }
                    }
                });
    }

    /**
     * Fills rec_list_recycler through initRecList. As with the other three, each successful call
     * replaces that section's adapter.
     */
    public void getRecListRecommend(String pubId) {
        Api.getService()
                .getHomeRecommend(pubId)
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getScheduler())
                .compose(getV().<ResListModel<List<RecommendUpModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<RecommendUpModel> data = listResListModel.getData();
                            getV().initRecList(data);
                        }
                    }
                });
    }

}
