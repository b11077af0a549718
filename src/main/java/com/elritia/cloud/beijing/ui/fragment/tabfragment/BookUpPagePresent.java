/*
 * Presenter for the book page: it runs three network requests and hands each successful reply to a
 * method of its fragment. Each request passes through the library's API transformer, then its
 * scheduler, and is then bound to the fragment's lifecycle. Failures show the error message
 * through showAlert. Replies whose code is not 0 are dropped without any callback.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxLabelModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class BookUpPagePresent extends XPresent<BookUpPageFragment> {


    public BookUpPagePresent(BookUpPageFragment bookUpPageFragment) {
        super(bookUpPageFragment);
    }

    //banner推荐
    public void getBannerRecommend(String colId) {
        Api.getService().getHomeRecommend(colId)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> listResListModel) {
                        // Only a reply with code 0 reaches initBanner, and its data list is passed
                        // on unchanged.
                        if (listResListModel.getCode() == 0) {
                            List<RecommendUpModel> recommendModel = listResListModel.getData();
                            getV().initBanner(recommendModel);
                        }
                    }
                });
    }

    //构建标签
    public void getBookLabelList(String categoryId) {
        // Asks for the children of the given category; the fragment passes the id "117".
        Api.getService().getHzxCategoryChildren(categoryId)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxLabelModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxLabelModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<UpHzxLabelModel> upHzxLabelModelList = listResListModel.getData();
                            getV().initStudyLabel(upHzxLabelModelList);
                        }
                    }
                });

    }

    //构建图书列表
    public void getBookResList(int catId, int pageNum, int pageSize) {
        // Fetches one page of books for catId; the page number in the reply, not the one
        // requested, decides how the rows are shown.
        Api.getService().getLiveResList(catId, pageNum, pageSize)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            // A total of 0 goes to initEmpty. Otherwise currPage 1 rebuilds the
                            // grid through initBookResList, and any other page, such as 2, is
                            // appended through addData.
                            if (listResListModel.getTotal() > 0) {
                                if (listResListModel.getCurrPage() == 1) {
                                    getV().initBookResList(listResListModel);

                                } else {
                                    getV().addData(listResListModel);
                                }

                            } else {
                                getV().initEmpty();
                            }

                        }
                    }
                });

    }
}
