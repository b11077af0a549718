/*
 * Fetches the data for each section of a tabbed page from the app's network service and hands each
 * result to the bound VolunteerUpPageFragment. Every public method builds the same pipeline: a
 * service call, the library's API transformer, its scheduler, and a binding to the fragment's
 * lifecycle. A subscriber then shows an alert on failure and forwards the payload only when the
 * response code is 0. Three methods read category endpoints keyed by a cateId string. The other
 * six all call getVolunteerResList with page, size and type, and differ only in which view
 * callback gets the list and how null or empty data is handled. The requests are independent, so
 * their replies may arrive in any order.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.model.UpVolunteerLabelModel;
import com.elritia.cloud.beijing.model.VolunteerPicModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

/**
 * The fragment is the view this presenter reports to. getV() returns it, and every callback below
 * calls into it, so the fragment must provide showAlert plus each init and list method used here.
 */
public class VolunteerUpPagePresent extends XPresent<VolunteerUpPageFragment> {

    /**
     * Hands the fragment to XPresent, which keeps it for getV(); this presenter declares no fields
     * of its own.
     */
    public VolunteerUpPagePresent(VolunteerUpPageFragment vg) {
        super(vg);
    }

    /*banner 轮播*/
    public void getBannerRecommend(String cateId) {
        // The three compose steps wrap the service stream in a fixed order: the API transformer
        // first, then the scheduler, then bindToLifecycle, which ties the subscription to the
        // fragment's lifecycle.
        Api.getService().getHomeRecommend(cateId)
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getScheduler())
                .compose(getV().<ResListModel<List<RecommendUpModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Failures arrive here as a NetError. Only its message reaches the user,
                        // and initBanner is not called.
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> listResListModel) {
                        // A non-zero code is dropped with no alert and no empty state, so the
                        // banner keeps whatever it showed before. For example, code 0 with two
                        // items calls initBanner with that two-item list.
                        if (listResListModel.getCode() == 0) {
                            List<RecommendUpModel> model = listResListModel.getData();
                            // The data is forwarded as is, with no null or size check, so
                            // initBanner sees exactly what getData returned.
                            getV().initBanner(model);
                        }

                    }
                });
    }

    /*志愿者风采图*/
    public void getVolunteerPicList(String cateId) {
        // Same pipeline as the banner, but against the volunteer recommendation endpoint with the
        // same kind of cateId argument.
        Api.getService().getVolunteerRecommend(cateId)
                .compose(XApi.<ResListModel<List<VolunteerPicModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<VolunteerPicModel>>>getScheduler())
                .compose(getV().<ResListModel<List<VolunteerPicModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<VolunteerPicModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<VolunteerPicModel>> listResListModel) {
                        // As with the banner, only code 0 reaches the view; any other code ends
                        // without a view call.
                        if (listResListModel.getCode() == 0) {
                            List<VolunteerPicModel> model = listResListModel.getData();
                            getV().initVolunteerPicList(model);
                        }

                    }
                });
    }

    /*志愿者特色标签*/
    public void getVolunteerLabelList(String cateId) {
        // Requests the children of the category cateId and reads them as label models.
        Api.getService().getVolunteerCategoryChildren(cateId)
                .compose(XApi.<ResListModel<List<UpVolunteerLabelModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpVolunteerLabelModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpVolunteerLabelModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpVolunteerLabelModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<UpVolunteerLabelModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<UpVolunteerLabelModel> model = listResListModel.getData();
                            // initVolunteerLabel also receives getData unchecked, so it may get
                            // null or an empty list.
                            getV().initVolunteerLabel(model);
                        }

                    }
                });
    }

    /*产品*/
    public void getProductResList(int pg, int size, int type) {
        // pg, size and type go to the server unchanged. This method neither validates them nor
        // remembers which page was asked for, so the caller owns paging.
        Api.getService().getVolunteerResList(pg, size, type)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            // Null data is skipped without a view call, but an empty list is still
                            // passed to getActivityList, unlike the methods below that switch to
                            // an empty state.
                            if (null != listResListModel.getData()) {
                                List<UpHzxListModel> response = listResListModel.getData();
                                getV().getActivityList(response);
                            }
                        }

                    }
                });
    }

    /**
     * Calls the same getVolunteerResList endpoint as getProductResList; only the type the caller
     * passes and the callback chosen below set the two apart.
     */
    public void getBmwkResList(int pg, int size, int type) {
        Api.getService().getVolunteerResList(pg, size, type)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failure shows an alert but does not call initBmwkEmpty, so a network
                        // error never puts this section into its empty state.
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> listResListModel) {
                        // With code 0 there are two outcomes: a non-empty list goes to
                        // getBmwkResList, while null or zero-length data calls initBmwkEmpty. For
                        // example, data of size 0 shows the empty state and size 5 shows the list;
                        // a non-zero code does neither.
                        if (listResListModel.getCode() == 0) {
                            if (null != listResListModel.getData()) {
                                if (listResListModel.getData().size() > 0) {
                                    List<UpHzxListModel> response = listResListModel.getData();
                                    getV().getBmwkResList(response);
                                } else {
                                    getV().initBmwkEmpty();
                                }
                            } else {
                                getV().initBmwkEmpty();
                            }
                        }
                    }
                });
    }

    /*分次助手*/
    public void getFczsResList(int pg, int size, int type) {
        Api.getService().getVolunteerResList(pg, size, type)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> listResListModel) {
                        // Same branching as getBmwkResList, with getFczsResList for items and
                        // initFczsEmpty for null or empty data.
                        if (listResListModel.getCode() == 0) {
                            if (null != listResListModel.getData()) {
                                if (listResListModel.getData().size() > 0) {
                                    List<UpHzxListModel> response = listResListModel.getData();
                                    getV().getFczsResList(response);
                                } else {
                                    getV().initFczsEmpty();
                                }
                            } else {
                                getV().initFczsEmpty();
                            }
                        }
                    }
                });
    }

    /**
     * 分次助手最新
     */
    public void getFczsFirstResList(int pg, int size, int type) {
        // Uses the same endpoint and branching as getFczsResList but delivers items to
        // getFczsFirstResList. Both call initFczsEmpty, so the fragment cannot tell which of the
        // two requests came back empty, and a late empty reply can follow a list that was already
        // shown.
        Api.getService().getVolunteerResList(pg, size, type)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            if (null != listResListModel.getData()) {
                                if (listResListModel.getData().size() > 0) {
                                    List<UpHzxListModel> response = listResListModel.getData();
                                    getV().getFczsFirstResList(response);
                                } else {
                                    getV().initFczsEmpty();
                                }
                            } else {
                                getV().initFczsEmpty();
                            }
                        }
                    }
                });
    }

    /* 创业工场*/
    public void getCygcResList(int pg, int size, int type) {
        // Like getProductResList: null data is skipped, and an empty list is still forwarded to
        // getCygcResList.
        Api.getService().getVolunteerResList(pg, size, type)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            if (null != listResListModel.getData()) {
                                List<UpHzxListModel> response = listResListModel.getData();
                                getV().getCygcResList(response);
                            }
                        }

                    }
                });
    }

    /*最新情况*/
    public void getLastResList(int pg, int size, int type) {
        Api.getService().getVolunteerResList(pg, size, type)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> listResListModel) {
                        // Non-empty lists go to getLastResList, null or empty data calls
                        // initLastEmpty, and a non-zero code makes no view call at all.
                        if (listResListModel.getCode() == 0) {
                            if (null != listResListModel.getData()) {
                                if (listResListModel.getData().size() > 0) {
                                    List<UpHzxListModel> response = listResListModel.getData();
                                    getV().getLastResList(response);
                                } else {
                                    getV().initLastEmpty();
                                }
                            } else {
                                getV().initLastEmpty();
                            }
                        }
                    }
                });
    }
}
