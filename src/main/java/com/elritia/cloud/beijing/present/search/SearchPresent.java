/*
 * Fetches data for the search screen and hands it to SearchActivity: one call loads the
 * resource-type dictionary, the other runs a paged resource search. Both build the same Rx chain,
 * from the Api service through the XApi transformer and scheduler and the view's lifecycle
 * binding. Each then sends a business code of 0 to a success callback and network failures to
 * showAlert.
 */
package com.elritia.cloud.beijing.present.search;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.search.SearchActivity;

import java.util.HashMap;
import java.util.List;

public class SearchPresent extends XPresent<SearchActivity> {

    public SearchPresent(SearchActivity activity) {
        super(activity);
    }

    public void getSearchType(){
        // Asks the dictionary endpoint for the "res_type" entries. A non-zero code is dropped
        // without any callback, so the view keeps whatever list it already had.
        Api.getService().getDictType("res_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> result) {
                        if (result.getCode() == 0) {
                            List<HashMap<String,Object>> model = result.getData();
                            getV().addStatue(model);
                        }
                    }
                });
    }

    /**
     * params1 goes to getResList unchanged, so the page number and filters the view puts in it
     * decide which slice comes back.
     */
    public void doSearch(HashMap<String,String> params1){
        Api.getService().getResList(params1)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> result) {
                        // Page 1 replaces the list and later pages append to it. For example, code
                        // 0 with 10 rows and currPage 2 goes to addData. Code 0 with zero rows, or
                        // any non-zero code, shows the empty view, even when it is not the first
                        // page.
                        if (result.getCode() == 0 && result.getData().size()>0) {
                            if (result.getCurrPage() == 1){
                                getV().initSearchList(result);
                            }else{
                                getV().addData(result);
                            }
                        } else {
                            getV().showEmptyView();
                        }
                    }
                });
    }

}
