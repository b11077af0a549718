/*
 * Loads the default resource index list for NewResIndexFragment in one request, using the same
 * transformer, scheduler and lifecycle chain as the other presenters here, and passes a code-0
 * list to initDefautData.
 */
package com.elritia.cloud.beijing.present.change;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewResIndexFragment;

import java.util.HashMap;
import java.util.List;

public class NewResIndexPresent extends XPresent<NewResIndexFragment> {
    public NewResIndexPresent(NewResIndexFragment v) {
        super(v);
    }

    /**
     * For a non-zero code this request shows the server's own message from getMsg, not a fixed
     * alert, so the text the user sees depends on the reply. Network failures still show the
     * error's message.
     */
    public void getResIndexData() {
        Api.getService().getResIndexData()
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewResIndexPresent.this.getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            List<HashMap<String, Object>> data = listIndexModel.getData();
                            getV().initDefautData(data);
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }
                    }
                });
    }
}
