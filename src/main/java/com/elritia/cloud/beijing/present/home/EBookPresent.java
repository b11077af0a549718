/*
 * Presenter for the e-book activity that loads recommendation lists and resource lists and routes
 * each result to a view section. Both methods share the transformer, scheduler and lifecycle
 * chain. Routing depends on the key or type number the caller passed, not on anything in the
 * response, so one request can fill only one section.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.EBookActivity;

import java.util.HashMap;
import java.util.List;

public class EBookPresent extends XPresent<EBookActivity> {
    public EBookPresent(EBookActivity v) {
        super(v);
    }

    /**
     * 获取电子书的推荐数据
     */
    public void getResRecommend(String key) {
        // The key is both sent to the server and used after the reply to choose the view callback.
        Api.getService().getResRecommend(key)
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
                            // Only the key RES_RECOMMEND_COL_16 fills the banner. For any other
                            // key the request is still sent, but the data is dropped.
                            switch (key){
                                case "RES_RECOMMEND_COL_16":
                                    getV().initBanner(data);
                                    break;

                            }

                        }
                    }
                });
    }

    /**
     * 获取电子书数据
     */
    public void getEbookData(HashMap<String, String> hashMap,int typeKey) {
        // The map is the query that is sent. typeKey is never sent and only selects the section
        // that receives the list.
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
                            List<HashMap<String, Object>> data = homeModel.getData();
                            // The values 113, 114 and 117 go to initJXWZ, initZXZG and initDZDW in
                            // that order. Any other value drops the data without an alert.
                            switch (typeKey){
                                case 113:
                                    getV().initJXWZ(data);
                                    break;
                                case 114:
                                    getV().initZXZG(data);
                                    break;
                                case 117:
                                    getV().initDZDW(data);
                                    break;
                            }

                        } else {
                            // A non-zero code shows a fixed alert text whatever typeKey is, and
                            // the server's message is not used.
                            getV().showAlert("请求错误！");

                        }
                    }
                });
    }
}
