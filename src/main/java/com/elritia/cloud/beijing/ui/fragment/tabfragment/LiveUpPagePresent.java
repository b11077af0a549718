/*
 * Sends the live tab's three requests: the labels of a category, a page of resources, and the
 * banner items for a date and channel. Their results go back to LiveUpPageFragment. Each request
 * goes through XApi's API transformer and scheduler and is bound to the fragment's lifecycle. A
 * failure shows the error message through showAlert, and only responses with code 0 are acted on.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.model.UpLiveLabelModel;
import com.elritia.cloud.beijing.model.UpLiveYgModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class LiveUpPagePresent extends XPresent<LiveUpPageFragment> {

    public LiveUpPagePresent(LiveUpPageFragment liveUpPageFragment) {
        super(liveUpPageFragment);
    }

    /**
     * Loads the child labels of catId. With code 0 the list, possibly null, goes to initLiveLabel,
     * which does nothing for null.
     */
    public void getBannerRecommend(String catId) {
        Api.getService().getLiveCategoryChildren(catId)
                .compose(XApi.<ResListModel<List<UpLiveLabelModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpLiveLabelModel>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpLiveLabelModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpLiveLabelModel>> model) {
                        if (model.getCode() == 0) {
                            List<UpLiveLabelModel> list = model.getData();
                            getV().initLiveLabel(list);
                        }
                    }
                });
    }

    /**
     * Calls the live list endpoint, reusing the resource model type of HzxUpPagePresent.
     */
    public void getHzxResList(int categoryId, int pageNum, int pageSize) {
        Api.getService().getLiveResList(categoryId, pageNum, pageSize)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> model) {
                        if (model.getCode() == 0) {
                            // A total of 0 shows the empty view rather than an empty grid.
                            // Example: total 25 with currPage 1 replaces the grid, and currPage 2
                            // appends through addData.
                            if (model.getTotal() > 0) {
                                if (model.getCurrPage() == 1) {
                                    getV().initHzxResList(model);
                                } else {
                                    getV().addData(model);
                                }
                            } else {
                                getV().initEmpty();
                            }
                        }
                    }
                });
    }


    public void getLiveYgList(String date, String channelId) {
        // date is the allDate of the selected day, in year-month-day form.
        Api.getService().getLiveYgList(date, channelId)
                .compose(XApi.<ResListModel<List<UpLiveYgModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpLiveYgModel>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpLiveYgModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpLiveYgModel>> model) {
                        if (model.getCode() == 0) {
                            // A null data list changes nothing, so the banner keeps the previous
                            // day's items; an empty list hides the banner.
                            if (model.getData() != null) {
                                if (model.getData().size() > 0) {
                                    getV().initYgData(model.getData());
                                } else {
                                    getV().initYgEmpty();
                                }
                            }
                        }
                    }
                });
    }
}
