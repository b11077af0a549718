/*
 * Presenter for the approval-process screen, with a single request: getNode fetches the node list
 * for the given params and hands it to the bound activity. The request runs through the library's
 * API transformer, its scheduler and the view's lifecycle binding. Code 0 means success; any other
 * code, or a network failure, shows an alert.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.ApprovalProcessActivity;

import java.util.HashMap;
import java.util.List;

public class AppprovalProcessPresent extends XPresent<ApprovalProcessActivity> {

    public AppprovalProcessPresent(ApprovalProcessActivity v) {
        super(v);
    }

    public void getNode (HashMap<String, String> params) {

        Api.getService().getNode(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        if(resListModel.getCode()==0){
                            // The whole ResListModel is passed, not only getData(), so the view
                            // reads the list and any other reply fields itself. An empty list
                            // still reaches the view, with no alert.
                            getV().initDefautData(resListModel);
                        }else{
                            getV().showAlert(resListModel.getMsg());
                        }

                    }
                });
    }
}
