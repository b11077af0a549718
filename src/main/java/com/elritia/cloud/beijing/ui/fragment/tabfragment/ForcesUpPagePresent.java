/*
 * Fetches data for ForcesUpPageFragment and hands each response back to it. Each request passes
 * through the XApi response and scheduler transformers and is bound to the fragment's lifecycle
 * before it subscribes. A response with code 0 is routed by its total and current page: a total of
 * 0 goes to an empty-view method, page 1 goes to the method that builds the list, and any other
 * page goes to the append method. Responses with other codes are ignored, and failures pass the
 * error message to the fragment's showAlert.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class ForcesUpPagePresent extends XPresent<ForcesUpPageFragment> {
    public ForcesUpPagePresent(ForcesUpPageFragment forcesUpPageFragment) {
        super(forcesUpPageFragment);
    }

    public void getJhyResList(int catId, int pageNum, int pageSize) {
        Api.getService().getJhyResList(catId, pageNum, pageSize)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> data) {
                        if (data.getCode() == 0) {
                            // Example: total 25 with currPage 1 rebuilds the grid, and the same
                            // total with currPage 2 appends to it. A total of 0 shows the empty
                            // view whatever the page number.
                            if (data.getTotal() > 0) {
                                if (data.getCurrPage() == 1) {
                                    getV().initJhyResList(data);
                                } else {
                                    getV().addData(data);
                                }
                            } else {
                                getV().initEmpty();
                            }
                        }
                    }
                });
    }

    public void getJhyZxpxResList(int catId, int pageNum, int pageSize) {
        // Calls the same service endpoint as getJhyResList; only the category id passed in and the
        // fragment methods called on the response differ.
        Api.getService().getJhyResList(catId, pageNum, pageSize)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> data) {
                        if (data.getCode() == 0) {
                            if (data.getTotal() > 0) {
                                if (data.getCurrPage() == 1) {
                                    getV().initJhyZxpxResList(data);
                                } else {
                                    getV().addZxpxData(data);
                                }
                            } else {
                                getV().initZxpxEmpty();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches a single string value for the given id and passes it as text to initKczscData.
     */
    public void getJhyZxpxData(String zxpxId) {
        Api.getService().getJhyZxpxData(zxpxId)
                .compose(XApi.<ResListModel<String>>getApiTransformer())
                .compose(XApi.<ResListModel<String>>getScheduler())
                .compose(getV().<ResListModel<String>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<String>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<String> data) {
                        // Only code 0 updates the text; any other code leaves it unchanged.
                        if (data.getCode() == 0) {
                            getV().initKczscData(data.getData());
                        }
                    }
                });
    }
}
