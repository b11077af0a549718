/*
 * Feeds the LiveNewActivity screen from four independent requests: live categories with id 28, a
 * paged resource list, and two recommendation lists. One recommendation list arrives as generic
 * maps for initYXBJ and the other as BannerModel items for initBanner. Each request runs through
 * the same API transformer, scheduler and lifecycle binding, so results reach the view's callbacks
 * only while it is alive. Network failures show their message through showAlert. Only getLiveList
 * tells the user about a non-zero reply code; the other three ignore it.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.BannerModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.LiveNewActivity;

import java.util.HashMap;
import java.util.List;

public class LiveNewPresent extends XPresent<LiveNewActivity> {

    public LiveNewPresent(LiveNewActivity mActivity) {
        super(mActivity);
    }

    /**
     * 获取直播类型
     */

    public void getLiveTypes() {
        // Uses the same fixed category id 28 as LivePresent.getLiveTypes and hands the rows to
        // addType unchanged.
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

    /**
     * 获取直播数据
     */

    public void getLiveList(HashMap<String, String> params) {
        // The reply's currPage, not a counter kept in this presenter, decides between showSuccess
        // and addData, so the page to load must be set by the caller in params.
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> event) {
                        if (event.getCode() == 0) {
                            // A first page goes to the view as bare rows plus getTotalPage, while
                            // later pages pass the whole reply. For example, total 45 with 3 pages
                            // and currPage 1 calls showSuccess(data, 3), and currPage 2 calls
                            // addData(event).
                            if (event.getTotal() > 0) {
                                if (event.getCurrPage() == 1) {
                                    getV().showSuccess(event.getData(), event.getTotalPage());
                                } else {
                                    getV().addData(event);
                                }
                            } else if (event.getTotal() == 0) {
                                getV().showEmptyView();
                            }
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * 一线北京推荐
     */
    public void getResRecommend(String id) {
        // The id picks which recommendations the server returns; the map rows go straight to
        // initYXBJ.
        Api.getService().getResRecommend(id)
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
                            getV().initYXBJ(datas);
                        }
                    }
                });
    }
    /**
     * 科众榜推荐
     */
    public void getResKzbRecommend(String id) {
        // This reply is typed as a list of BannerModel, so the same type argument has to appear in
        // every compose step and in the subscriber for the chain to compile.
        Api.getService().getResKzbRecommend(id)
                .compose(XApi.<ResListModel<List<BannerModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<BannerModel>>>getScheduler())
                .compose(getV().<ResListModel<List<BannerModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<BannerModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<BannerModel>> event) {
                        if (event.getCode() == 0) {
                            List<BannerModel> datas = event.getData();
                            getV().initBanner(datas);
                        }
                    }
                });
    }
}
