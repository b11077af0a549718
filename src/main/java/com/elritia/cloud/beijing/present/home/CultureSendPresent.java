/*
 * Presenter for the culture send activity that loads the categories under a class id given by the
 * caller and passes them to the activity's addType. The request runs through the library's
 * transformer and scheduler and is bound to the activity's lifecycle.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.CultureSendActivity;

import java.util.HashMap;
import java.util.List;

public class CultureSendPresent extends XPresent<CultureSendActivity> {
    public CultureSendPresent(CultureSendActivity v) {
        super(v);
    }

    /**
     * 获取资源类型
     */
    public void getReseTypes(int classId) {
        // Unlike ClassOnlinePresent, the category id comes from the caller, so one presenter can
        // serve different category trees.
        Api.getService().getCategory(classId)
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
                        // Only a code of 0 reaches addType. Any other code is dropped without an
                        // alert, so the type list keeps what it already held.
                        if (homeModel.getCode() == 0) {
                            List<HashMap<String, Object>> data = homeModel.getData();
                            getV().addType(data);

                        }

                    }
                });
    }
}
