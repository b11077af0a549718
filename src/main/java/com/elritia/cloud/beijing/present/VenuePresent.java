/*
 * Loads recommendation lists for a venue fragment and sends each one to the section named by the
 * request key. The key is captured as final so the callback can pick the target section after the
 * response arrives. Every request uses the framework's transformer, scheduler and lifecycle
 * binding, and failures show the error message through showAlert.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.VenueFragment;

import java.util.HashMap;
import java.util.List;

public class VenuePresent extends XPresent<VenueFragment> {

    public VenuePresent(VenueFragment activity) {
        super(activity);
    }

    /**
     * key selects both the server query and, in onNext, which view method receives the list.
     */
    public void getResRecommend(final String key) {
        Api.getService().getResRecommend(key)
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
                            List<HashMap<String, Object>> pics = model.getData();
                            // Each of the six known keys maps to one init method; for example,
                            // "RES_RECOMMEND_COL_15" feeds initBanner. Data for a key outside
                            // these cases is fetched but never shown, and a non-zero code likewise
                            // shows nothing.
                            switch (key) {
                                case "RES_RECOMMEND_COL_10":
                                    getV().initGCBJ(pics);
                                    break;
                                case "RES_RECOMMEND_COL_11":
                                    getV().initWDBJ(pics);
                                    break;
                                case "RES_RECOMMEND_COL_12":
                                    getV().initXJJBJ(pics);
                                    break;
                                case "RES_RECOMMEND_COL_13":
                                    getV().initYYBJ(pics);
                                    break;
                                case "RES_RECOMMEND_COL_14":
                                    getV().initYXBJ(pics);
                                    break;
                                case "RES_RECOMMEND_COL_15":
                                    getV().initBanner(pics);
                                    break;
                            }
                        }
                    }
                });
    }

}
