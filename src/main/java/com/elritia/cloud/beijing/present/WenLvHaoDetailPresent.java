/*
 * Backs the detail page of one organizer account: its counters, its first page of activity data,
 * and follow or unfollow. Each public method sends one request through Api.getService(), composes
 * the framework's transformer, scheduler and lifecycle binding, and reports network failures with
 * showAlert. Each kind of success goes to its own view callback: addType for the counts,
 * setNewData for the list, and addAttention or cancelAttention for the follow state.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.WenLvHaoDetailActivity;

import java.util.HashMap;
import java.util.List;

public class WenLvHaoDetailPresent extends XPresent<WenLvHaoDetailActivity> {

    public WenLvHaoDetailPresent(WenLvHaoDetailActivity activity) {
        super(activity);
    }

    /**
     * userId is sent to wenBrigadeData, and the four counts are read straight off the response
     * model. There is no code check, so an error response still reaches addType with whatever
     * values it carries.
     */
    public void getReseTypes(String userId) {
        Api.getService().wenBrigadeData(userId)
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<ResListModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<HashMap<String, Object>> model) {
                        getV().addType(model.getAccessNum(), model.getFansNum(), model.getResNum(), model.getActivityNum());
                    }
                });
    }

    /**
     * Only the first page is handled: setNewData runs when the code is zero, total is above zero
     * and currPage is 1. A later page, an empty result or a non-zero code produces no view call,
     * so this list never grows by paging.
     */
    public void getActivityData(HashMap<String, String> params){
        Api.getService().getOrganizeUserByWenBrigade(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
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
                                    getV().setNewData(model);
                                }
                            }
                        }
                    }
                });
    }
    /**
     * 添加关注
     * @param userId 用户id
     * @param organizerId 文旅号id
     */
    public void addAttention(String userId,String organizerId){
        Api.getService().addAttention(userId, organizerId)
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<ResListModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<HashMap<String, Object>> model) {
                        // The view switches to followed only on a zero code. A non-zero code
                        // leaves it unchanged and shows no alert.
                        if (model.getCode() == 0) {
                            getV().addAttention();
                        }
                    }
                });
    }

    /**
     * 取消关注
     * @param userId 用户id
     * @param organizerId 文旅号id
     */
    public void cancelAttention(String userId,String organizerId){
        Api.getService().cancelAttention(userId, organizerId)
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<ResListModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<HashMap<String, Object>> model) {
                        // Same rule as addAttention: only a zero code calls cancelAttention on the
                        // view.
                        if (model.getCode() == 0) {
                            getV().cancelAttention();
                        }
                    }
                });
    }
}
