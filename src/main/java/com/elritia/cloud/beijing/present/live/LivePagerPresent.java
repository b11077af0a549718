/*
 * Loads one page of live resources for LiveFragment using a filter map that the caller built, then
 * routes the result to the fragment according to its paging fields. The request goes through
 * XApi's transformer and scheduler and is bound to the fragment's lifecycle, so a response that
 * arrives after the fragment's lifecycle has ended is dropped.
 */
package com.elritia.cloud.beijing.present.live;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.live.LiveFragment;

import java.util.HashMap;
import java.util.List;

public class LivePagerPresent extends XPresent<LiveFragment> {
    public LivePagerPresent(LiveFragment fragment) {
        super(fragment);
    }

    public void getLiveList(HashMap<String,String> map){
        Api.getService().getResList(map)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                        int code = resListModel.getCode();
                        if(code == 0){
                            int total = resListModel.getTotal();
                            // Page 1 replaces the data through setNewData, any later page is
                            // appended through addData, and a total of 0 shows the empty view. For
                            // example, total 25 with currPage 3 appends. A negative total matches
                            // none of these branches and changes nothing.
                            if(total>0){
                                int currPage = resListModel.getCurrPage();
                                if(currPage == 1){
                                    getV().setNewData(resListModel);
                                }else {
                                    getV().addData(resListModel);
                                }

                            }else if(total == 0){
                                getV().showEmptyView();
                            }
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
