/*
 * Loads the category list for CultureNewsActivity. getCultureInfoType asks the category service
 * for the fixed id 49 and binds the request to the activity's lifecycle. On code 0 it passes the
 * returned list to addType; otherwise it shows the server's message. A network failure shows its
 * error message as an alert.
 */
package com.elritia.cloud.beijing.present.news;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.news.CultureNewsActivity;

import java.util.HashMap;
import java.util.List;

public class CultureNewsPresent extends XPresent<CultureNewsActivity> {

    public CultureNewsPresent(CultureNewsActivity v) {
        super(v);
    }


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
                        // The list goes to addType as received; no null or empty check is made
                        // here.
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> data = model.getData();
                            getV().addType(data);
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }


}
