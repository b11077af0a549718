/*
 * Fetches the execution nodes of a process for the given parameters and passes the whole list
 * response to the success view, or shows the server message or the network error as an alert.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.ApprovalProcessSuccessActivity;

import java.util.HashMap;
import java.util.List;

public class AppprovalProcessSuccessPresent extends XPresent<ApprovalProcessSuccessActivity> {
    public AppprovalProcessSuccessPresent(ApprovalProcessSuccessActivity v){super(v);}
    public void getNode(HashMap<String,String> params){
        // The service call goes through the library's API transformer and scheduler and is then
        // bound to the view's lifecycle, so callbacks stop reaching a view that has gone away.
        Api.getService().getExecutionNode(params).compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> res) {
                        // Code 0 means success, and the full response object, not just its data
                        // list, is handed to initDefautData.
                        if(res.getCode()==0){
                            //进度节点列表
                            getV().initDefautData(res);

                        }else{
                            getV().showAlert(res.getMsg());
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
