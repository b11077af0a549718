/*
 * Backs a paged list screen with follow and unfollow actions. getActivityData posts params to
 * getOrganizeUserByWenBrigade and turns the result into a new first page, an appended page or an
 * empty view. addAttention and cancelAttention update the view's follow state only after a zero
 * code. All three methods use the same chain: transformer, scheduler, lifecycle binding, then an
 * ApiSubscriber whose onFail shows the error text.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.WenLvHaoActivity;

import java.util.HashMap;
import java.util.List;

public class WenLvhaoPresent extends XPresent<WenLvHaoActivity> {

    public WenLvhaoPresent(WenLvHaoActivity activity) {
        super(activity);
    }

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
                        // Non-zero codes are dropped without an alert, unlike network failures.
                        if (model.getCode() == 0) {
                            if (model.getTotal() > 0) {
                                // currPage 1 resets the list through setNewData, while a page such
                                // as currPage 2 goes to addData. A total of 0 shows the empty
                                // view, and a negative total matches no branch.
                                if (model.getCurrPage() == 1) {
                                    getV().setNewData(model);
                                } else {
                                    getV().addData(model);
                                }
                            } else if (model.getTotal() == 0) {
                                getV().showEmptyView();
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
                        // A non-zero code leaves the follow state unchanged and shows nothing.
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
                        // Only a zero code reaches cancelAttention; other codes are ignored
                        // silently.
                        if (model.getCode() == 0) {
                            getV().cancelAttention();
                        }
                    }
                });
    }

}
