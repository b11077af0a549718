/*
 * Runs three independent requests for ActivityFragment and hands each successful result to it.
 * Every call uses the same chain: the API transformer, the scheduler, then lifecycle binding, so a
 * response is delivered only while the fragment's lifecycle lasts. A failure reaches the fragment
 * as an alert, while a response whose code is not 0 is ignored without any message. The calls
 * share no state and can run in any order.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.ActivityFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for ActivityFragment (文化活动): the activity list page by page, the status filter
 * (dictionary activity_state) and the type filter (children of category 43).
 */
public class ActivityPresent extends XPresent<ActivityFragment> {

    public ActivityPresent(ActivityFragment fragment) {
        super(fragment);
    }

    /**
     * 获取活动数据
     */
    public void getActivityData(HashMap<String, String> params) {
        // params goes through unchanged, so the caller sets the page and filters. The currPage the
        // server sends back decides whether the rows replace the list or are appended.
        Api.getService().getResList(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Every failure only shows an alert and leaves the current list as it is.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> event) {
                        if (event.getCode() == 0) {
                            // A negative total matches neither branch and changes nothing. A total
                            // of 0 shows the empty view, whatever page was asked for.
                            if (event.getTotal() > 0) {
                                // Page 1 replaces the list, later pages are appended.
                                if (event.getCurrPage() == 1) {
                                    getV().setNewData(event);
                                } else {
                                    // For example, total 25 with currPage 2 appends that page's
                                    // rows after those already shown.
                                    getV().addData(event);
                                }
                            } else if (event.getTotal() == 0) {
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }

    /**
     * 获取活动状态
     */
    public void getActivityStatue() {
        // The rows of the activity_state dictionary go to addStatue as received, so the fragment
        // reads the server's own map keys.
        Api.getService().getDictType("activity_state")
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
                            getV().addStatue(event.getData());
                        }
                    }
                });
    }

    /**
     * 获取活动类型
     */
    public void getActivityType() {
        // The children of category 43 form the type filter. They go to addType as received, and no
        // 全部 entry is added here.
        Api.getService().getCategory(43)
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
                            // Only the code is checked, so an empty list still reaches addType.
                            getV().addType(event.getData());
                        }
                    }
                });
    }
}
