/*
 * Fetches data for ActivityUpPageFragment through Api.getService and hands each result to the
 * fragment. All four requests go through the same chain: the library's API transformer, its
 * scheduler, then binding to the fragment's lifecycle, and only then the subscription. A failure
 * shows its message with showAlert. A response is used only when its code is 0; any other code is
 * dropped with no alert and no change to the view.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ActivityAllTypeModel;
import com.elritia.cloud.beijing.model.ActivityAllYearModel;
import com.elritia.cloud.beijing.model.ActivityResListModel;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class ActivityUpPagePresent extends XPresent<ActivityUpPageFragment> {
    public ActivityUpPagePresent(ActivityUpPageFragment activityUpPageFragment) {
        super(activityUpPageFragment);
    }

    /**
     * Loads the banner items for the given column id and passes their data to initBanner.
     */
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
                        if(listResListModel.getCode()==0){
                            List<RecommendUpModel> homeUpModelList=listResListModel.getData();
                            getV().initBanner(homeUpModelList);
                        }
                    }
                });
    }
    /**
     * Loads the child categories of the given category id; they become the category popup choices
     * through initActivityLabel.
     */
    public void getActivityRecommend(String categoryId) {
        Api.getService().getActivityCategoryChildren(categoryId)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ActivityAllTypeModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<ActivityAllTypeModel>> listResListModel) {
                        if(listResListModel.getCode()==0){
                            List<ActivityAllTypeModel> activityTypeModels=listResListModel.getData();
                            getV().initActivityLabel(activityTypeModels);
                        }
                    }
                });
    }

    /**
     * Loads the year entries for the given code; they become the year popup choices through
     * initActivityYear.
     */
    public void getActivityAllYear(String cateCode) {
        Api.getService().getActivityYearDict(cateCode)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ActivityAllYearModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<ActivityAllYearModel>> listResListModel) {
                        if(listResListModel.getCode()==0){
                            List<ActivityAllYearModel> activityAllYearModelList=listResListModel.getData();
                            getV().initActivityYear(activityAllYearModelList);
                        }
                    }
                });
    }

    /**
     * Requests one page of activity items with the fragment's current category, status and year
     * filters.
     */
    public void getActivityResList(int keyid, int pageNum,int pageSize,String topicStatus,String topicYear) {
        Api.getService().getActivityNewList(keyid, pageNum, pageSize,topicStatus,topicYear)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ActivityResListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<ActivityResListModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            // Routing: a total of 0 shows the empty view for any page. Otherwise
                            // currPage 1 replaces the list through initActivityResList, and any
                            // other page, such as currPage 2, is appended through addData.
                            if (listResListModel.getTotal() > 0) {
                                if (listResListModel.getCurrPage() == 1) {
                                    getV().initActivityResList(listResListModel);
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
