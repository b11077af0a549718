/*
 * Fetches the study tab's banner, labels and resource pages through the shared Api service and
 * hands each result to StudyUpPageFragment. Every request goes through the same chain: the Api
 * transformer, the scheduler, then the view's bindToLifecycle, so each subscription follows the
 * fragment's lifecycle. Failures show the error message as an alert; successful responses are used
 * only when their code is 0, and any other code is dropped without feedback.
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

public class StudyUpPagePresent extends XPresent<StudyUpPageFragment> {
    public StudyUpPagePresent(StudyUpPageFragment studyUpPageFragment) {
        super(studyUpPageFragment);
    }

    /**
     * code selects the recommendation column to load; the fragment passes RES_RECOMMEND_COL_210.
     */
    public void getBannerRecommend(String code) {
        Api.getService().getHomeRecommend(code).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> listNewsResultPageModel) {
                        if (listNewsResultPageModel.getCode() == 0) {
                            List<RecommendUpModel> models = listNewsResultPageModel.getData();
                            getV().initBanner(models);

                        }
                    }
                });
    }

    /**
     * Loads category labels for the given code; the fragment then filters them and prepends its
     * own 全部 entry.
     */
    public void getStudyLabelList(String code) {
        Api.getService().getXcycategory(code).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxLabelModel>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxLabelModel>> listNewsResultPageModel) {
                        if (listNewsResultPageModel.getCode() == 0) {
                            List<UpHzxLabelModel> models = listNewsResultPageModel.getData();
                            getV().initStudyLabel(models);
                        }
                    }
                });
    }

    /**
     * contentId is the fragment's current catId and pageNum is 1-based.
     */
    public void getStudyResList(int contentId, int pageNum, int pageSize) {
        Api.getService().getLiveResList(contentId, pageNum, pageSize).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> listNewsResultPageModel) {
                        if (listNewsResultPageModel.getCode() == 0) {
                            // Routing uses the page number in the response, not the request: page
                            // 1 replaces the grid, any later page appends, and a total of 0 or
                            // less shows the empty view, for example after switching to a category
                            // with no items.
                            if (listNewsResultPageModel.getTotal() > 0) {
                                if (listNewsResultPageModel.getCurrPage() == 1) {
                                    getV().initStudyResList(listNewsResultPageModel);
                                } else {
                                    getV().addData(listNewsResultPageModel);
                                }
                            } else {
                                getV().initEmpty();
                            }

                        }
                    }
                });
    }
}
