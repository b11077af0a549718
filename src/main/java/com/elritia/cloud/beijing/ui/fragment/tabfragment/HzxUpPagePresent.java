/*
 * Fetches the child labels of a category and pages of resources from the network and hands the
 * results to HzxUpPageFragment. Each request passes through XApi's API transformer and scheduler
 * and is bound to the fragment's lifecycle before it is subscribed. A failure in either request
 * shows the error message through the fragment's showAlert. Only responses with code 0 reach the
 * fragment, and any other code is dropped without a message. The fragment decides nothing about
 * paging here: the presenter picks between replacing and appending from the response.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxLabelModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class HzxUpPagePresent extends XPresent<HzxUpPageFragment> {

    public HzxUpPagePresent(HzxUpPageFragment hzxUpPageFragment) {
        super(hzxUpPageFragment);
    }

    /**
     * catId is sent as the parent category. With code 0 the data list, which may be null, goes
     * straight to initHzxLabel with no entries added in front.
     */
    public void getBannerRecommend(String catId) {
        Api.getService().getHzxCategoryChildren(catId)
                .compose(XApi.<ResListModel<List<UpHzxLabelModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxLabelModel>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxLabelModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<UpHzxLabelModel>> model) {
                        if (model.getCode() == 0) {
                            List<UpHzxLabelModel> list = model.getData();
                            getV().initHzxLabel(list);
                        }
                    }
                });
    }

    /**
     * pageNum and pageSize are sent as given. Whether the view replaces or appends is decided from
     * the response's own total and current page, not from the pageNum argument.
     */
    public void getHzxResList(int categoryId, int pageNum, int pageSize) {
        Api.getService().getHzxResList(categoryId, pageNum, pageSize)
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
                        // A nonzero code is ignored, so the view keeps its current list. A total
                        // of 0 or page 1 replaces the list; any later page is appended.
                        if (model.getCode() == 0) {
                            if (model.getTotal() == 0 || model.getCurrPage() == 1) {
                                getV().initHzxResList(model);
                            } else {
                                getV().addData(model);
                            }
                        }

                    }
                });
    }
}
