/*
 * Loads the data for the exercise activity screen: a paged resource list, the options of the
 * "activity_state" dictionary and the categories with id 43, each handed to the ExerciseActivity
 * view. Every method builds the same chain. It makes an Api service call, applies the library's
 * API transformer and scheduler, then binds to the view's lifecycle so the subscription ends with
 * the screen. A failure of any call shows the NetError message through showAlert, while a reply
 * with a code other than 0 is dropped without any view call. The three requests do not depend on
 * each other and can be issued in any order.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.ExerciseActivity;

import java.util.HashMap;
import java.util.List;

public class ExercisePresent extends XPresent<ExerciseActivity> {

    /**
     * The generic parameter types getV() in every callback below as this activity class, so the
     * view methods called there must exist on ExerciseActivity.
     */
    public ExercisePresent(ExerciseActivity mActivity) {
        super(mActivity);
    }

    /**
     * 获取活动数据
     */

    public void getActivityData(HashMap<String, String> params) {
        // The filters and paging values travel in params as the caller builds them; the reply's
        // own currPage, not anything kept here, decides whether the view replaces or appends.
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
                        // The reply itself steers the view. With total 25 and currPage 1 the list
                        // is replaced through setNewData, and with currPage 2 the rows are
                        // appended through addData. A total of 0 shows the empty view, and a
                        // negative total falls through with no view call.
                        if (event.getCode() == 0) {
                            if (event.getTotal() > 0) {
                                if (event.getCurrPage() == 1) {
                                    getV().setNewData(event);
                                } else {
                                    getV().addData(event);
                                }
                            }else if (event.getTotal() == 0) {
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
        // Fetches the dictionary keyed "activity_state" and passes its rows to addStatue
        // unchanged, with no filtering or sorting here.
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
                            List<HashMap<String, Object>> datas = event.getData();
                           getV().addStatue(datas);
                        }
                    }
                });
    }
    /**
     * 获取活动类型
     */

    public void getActivityType() {
        // Category id 43 is fixed in code rather than passed in; the returned rows go to addType
        // as they are.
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
                            List<HashMap<String, Object>> datas = event.getData();
                            getV().addType(datas);
                        }
                    }
                });
    }
}
