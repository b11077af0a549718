/*
 * Shows the user's collected items page by page and lets an item be removed. Both methods send one
 * request through the shared Api service, pass it through the XDroidMVP transformers and call back
 * into MyCollectionActivity. The list method follows the usual paging rule: page 1 replaces, later
 * pages append, and total 0 shows the empty state.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.MyCollectionActivity;

import java.util.HashMap;
import java.util.List;

public class MyCollectionPresent extends XPresent<MyCollectionActivity> {
    public MyCollectionPresent(MyCollectionActivity activity){
        super(activity);
    }

    /**
     * Loads a collection page by number. For example, code 0 with total 8 and currPage 1 calls
     * setNewData, currPage 3 calls addData, and total 0 calls showEmpty.
     */
    public void getMyCollection(int page){
        Api.getService().getMyCollection(page)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resModelIndexModel) {
                        // The raw model is logged before any branching, for every successful
                        // response.
                        XLog.e(resModelIndexModel.toString());
                        if(resModelIndexModel.getCode() == 0){
                            if(resModelIndexModel.getTotal()>0){
                                if(resModelIndexModel.getCurrPage() == 1){
                                    getV().setNewData(resModelIndexModel);
                                }else{
                                    getV().addData(resModelIndexModel);
                                }
                            }else if(resModelIndexModel.getTotal() == 0){
                                getV().showEmpty();
                            }
                        }else{
                            // When the code is not 0 the server's message is shown rather than a
                            // fixed text, which differs from MineLaunchPresent.
                            getV().showAlert(resModelIndexModel.getMsg());
                        }
                    }
                });
    }


    /**
     * Sends the item id to the service's collect endpoint and on code 0 shows a fixed cancellation
     * notice. Nothing is removed from the view's list here, so the activity must refresh or drop
     * the item itself.
     */
    public void cancelCollection(int id){
        Api.getService().collect(id)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        XLog.e(hashMapIndexModel.toString());
                        if(hashMapIndexModel.getCode() == 0){
                            getV().showAlert("取消收藏！");
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

}
