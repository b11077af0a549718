/*
 * Presenter for the online class list screen that loads its category tabs and pages of resources.
 * Both requests pass through the library's transformer and scheduler and are bound to the
 * activity's lifecycle. The list method uses the page number in the response to choose between
 * replacing the list, appending to it and showing the empty view. The caller's map carries the
 * filter and paging parameters.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.ClassOnlineActivity;

import java.util.HashMap;
import java.util.List;

public class ClassOnlinePresent extends XPresent<ClassOnlineActivity> {
    public ClassOnlinePresent(ClassOnlineActivity v) {
        super(v);
    }

    /**
     * 获取分类
     */
    public void getClassOnlineType() {
        // The category id 51 is fixed, so this screen always loads the same category tree. A
        // non-zero code leaves the tabs unchanged and shows nothing.
        Api.getService().getCategory(51)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> homeModel) {
                        if (homeModel.getCode() == 0) {
                            List<HashMap<String, Object>> data = homeModel.getData();
                            getV().addType(data);

                        }

                    }
                });
    }

    /**
     * 获取资源列表数据
     */
    public void getClassOnlineData(HashMap<String, String> hashMap) {

        // The map is sent as the query unchanged, so page and filters must already be set by the
        // caller.
        Api.getService().getResList(hashMap)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> homeModel) {
                        if (homeModel.getCode() == 0) {
                            // Page 1 replaces the list and any later page is appended. For
                            // example, total 25 with currPage 2 calls addData. A total of 0 shows
                            // the empty view. A negative total or a non-zero code causes no
                            // callback.
                            if (homeModel.getTotal() > 0) {
                                if (homeModel.getCurrPage() == 1) {
                                    getV().setNewData(homeModel);
                                } else {
                                    getV().addData(homeModel);
                                }
                            } else if (homeModel.getTotal() == 0) {
                                getV().showEmptyView();
                            }
                        }

                    }
                });
    }
}
