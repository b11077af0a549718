package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.HomeFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter of the old home fragment: the home index (pub/index), the venue area names
 * (dictionary res_area) and the home adverts. Code 0 is success; a failure or any other code
 * shows an alert.
 */
public class HomePresent extends XPresent<HomeFragment> {

    public HomePresent(HomeFragment v) {
        super(v);
    }

    /**
     * Asks for the home index of the logged-in user, or of nobody ("") when no one is logged in.
     */
    public void getIndexData() {
        String userId = MyApplication.getUserInfo() == null ? "" : MyApplication.getUserInfo().getId() + "";
        Api.getService().getIndex(userId)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(HomePresent.this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().showData(indexModel.getData());
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * Venue area names come from the dictionary type "res_area".
     */
    public void getVenueNameList() {
        Api.getService().getDictType("res_area")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(HomePresent.this.getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            getV().showVenueList(listResListModel.getData());
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    public void getAdvert() {
        Api.getService().getAdvert()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(HomePresent.this.getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().showAdvertData(indexModel.getData());
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
