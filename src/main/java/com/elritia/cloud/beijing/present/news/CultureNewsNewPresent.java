/*
 * Supplies CultureNewsNewActivity with three kinds of data: category tabs, a paged resource list
 * and the top banner. Each method makes one service call bound to the activity's lifecycle and
 * turns the reply into view calls. The three requests share no state here, so they can be made in
 * any order. Each network failure shows its error message as an alert.
 */
package com.elritia.cloud.beijing.present.news;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.news.CultureNewsNewActivity;

import java.util.HashMap;
import java.util.List;

public class CultureNewsNewPresent extends XPresent<CultureNewsNewActivity> {

    public CultureNewsNewPresent(CultureNewsNewActivity v) {
        super(v);
    }


    /**
     * Requests the categories for the fixed id 49. On code 0 it hands the whole list to addType;
     * otherwise it shows the server's own message.
     */
    public void getCultureInfoType() {
        Api.getService().getCategory(49)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            // The list goes to addType as received; no null or empty check is made
                            // here.
                            List<HashMap<String, Object>> data = model.getData();
                            getV().addType(data);
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }

    //分页列表
    public void getLiveList(HashMap<String, String> hashMap) {
        // Uses the same paging rules as the other list methods. Page 1 replaces the list and
        // passes the total page count, and later pages append the full model. A zero total shows
        // the empty view, and any non-zero code shows a fixed "request error" alert.
        Api.getService().getResList(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            if (model.getTotal() > 0) {
                                if (model.getCurrPage() == 1) {
                                    getV().showSuccess(model.getData(), model.getTotalPage());
                                } else {
                                    getV().addData(model);
                                }
                            } else if (model.getTotal() == 0) {
                                getV().showEmptyView();
                            }
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /*
     * *@desc 获取推荐信息（顶部BANNER）
     *
     * key:RES_RECOMMEND_COL_81（推荐资源位置）
     *
     * **/
    public void getResRecommend(final String key) {
        // key is final so the anonymous subscriber can read it later to decide where the reply
        // goes.
        Api.getService().getResHzxRecommend(key)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<LinkedTreeMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                    @Override
                    public void onNext(ResListModel<List<LinkedTreeMap<String, Object>>> model) {
                        // A non-zero code is passed over with no alert, unlike the other two
                        // methods.
                        if (model.getCode() == 0) {
                            List<LinkedTreeMap<String, Object>> data = model.getData();
                            // Only "RES_RECOMMEND_COL_81" reaches initBanner; any other key makes
                            // no view call. A null key would throw NullPointerException here,
                            // because a switch on a String calls hashCode.
                            switch (key) {
                                case "RES_RECOMMEND_COL_81"://焦点导航
                                    getV().initBanner(data);
                                    break;
                            }
                        }
                    }

                });
    }


}
