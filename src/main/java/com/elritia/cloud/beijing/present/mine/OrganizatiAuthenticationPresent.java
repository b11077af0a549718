/*
 * Supports the organization authentication form: it loads two pick lists, geocodes an address and
 * submits the certification. The two list loaders query Api's service with fixed keys and hand the
 * data list to the view. getLngAndLat calls ThirdApi instead and passes a coordinate pair on to
 * the view's next step. Every call is composed with the XApi transformer, the XApi scheduler and
 * the view's lifecycle binding in the same order, and every network failure shows the error
 * message as an alert.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.net.ThirdApi;
import com.elritia.cloud.beijing.ui.activity.mine.OrganizatiAuthenticationActivity;

import java.util.HashMap;
import java.util.List;

public class OrganizatiAuthenticationPresent extends XPresent<OrganizatiAuthenticationActivity> {
    public OrganizatiAuthenticationPresent(OrganizatiAuthenticationActivity v) {
        super(v);
    }

    /**
     * Asks getDictType for the dictionary keyed "res_area". On code 0 the data list goes to
     * showVenueList. Any other code shows a fixed error text rather than the server message.
     */
    public void getVenueNameList() {
        Api.getService().getDictType("res_area")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        List<HashMap<String, Object>> data;
                        if (listResListModel.getCode() == 0) {
                            data = listResListModel.getData();
                            getV().showVenueList(data);
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * Submits the form map to certification and logs the whole reply with XLog before branching.
     * On code 0 the view shows a fixed success text and then its submit-success state. Otherwise
     * the server message is shown.
     */
    public void Authentication(HashMap<String, Object> map) {
        Api.getService().certification(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        XLog.e(indexModel.toString());
                        if (indexModel.getCode() == 0) {
                            getV().showAlert("提交成功！");
                            getV().showSubmitSuccess();
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Geocodes the address through ThirdApi. Unlike the Api calls, success here is read from the
     * reply's status, and the coordinates come from its result map rather than its data.
     */
    public void getLngAndLat(String address) {
        ThirdApi.getService().getLngAndLat(address)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getStatus() == 0) {
                            // Gson turns a nested JSON object inside an Object-typed map into a
                            // LinkedTreeMap, which is why this cast is needed. lng and lat are
                            // then read from it with toString. For example, a location of lng
                            // 116.4 and lat 39.9 gives next the strings "116.4" and "39.9".
                            LinkedTreeMap<String, Object> locatiom = (LinkedTreeMap<String, Object>) model.getResult().get("location");
                            String lng = locatiom.get("lng").toString();
                            String lat = locatiom.get("lat").toString();
                            getV().next(lng, lat);
                        } else {
                            // A non-zero status still calls next, with a fixed longitude and
                            // latitude, so the flow continues even when geocoding finds nothing. A
                            // network failure only shows an alert and never calls next.
                            getV().next("116.404117","39.909652");
                        }
                    }
                });
    }

    /**
     * Works like getVenueNameList, but calls getVenueType with the key "venue" and feeds
     * showVenueTypeList. A non-zero code shows the same fixed error text.
     */
    public void getVenueType() {
        Api.getService().getVenueType("venue")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        List<HashMap<String, Object>> data;
                        if (listResListModel.getCode() == 0) {
                            data = listResListModel.getData();
                            getV().showVenueTypeList(data);
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
