/*
 * Loads the resource index list for ResIndexFragment and hands it over in one call. The request
 * runs through the XApi error and scheduler transformers and is tied to the fragment's lifecycle.
 * A network failure shows the error's message, and a non-zero code shows the server's message.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.ResIndexFragment;

import java.util.HashMap;
import java.util.List;

public class ResIndexPresent extends XPresent<ResIndexFragment>{
    public ResIndexPresent(ResIndexFragment mActivity) {
        super(mActivity);
    }
    /**
     * No parameters are taken, so every call asks for the same index data with no paging. The
     * whole list from a code 0 reply goes to initDefautData at once.
     */
    public void getResIndexData() {
        Api.getService().getResIndexData()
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
                            List<HashMap<String,Object>> data = model.getData();
                            getV().initDefautData(data);
                        }else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }
}
