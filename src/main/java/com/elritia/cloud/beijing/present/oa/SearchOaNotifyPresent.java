/*
 * Presenter for the notice search list screen. Each public method sends one request through
 * Api.getService(), passes it through the shared XApi response transformer and scheduler, and
 * binds it to the activity's lifecycle so the subscription ends with the screen. Results come back
 * to the activity through getV(). getInfo is the method that fills the list, and it decides
 * between replacing the list, appending a page or showing the empty view. A transport failure in
 * any of the three methods is reported through showAlert with the error's message.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.entity.OaNotifyBean;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.SearchOaNotifyListActivity;

import java.util.HashMap;
import java.util.List;

public class SearchOaNotifyPresent extends XPresent<SearchOaNotifyListActivity> {

    public SearchOaNotifyPresent(SearchOaNotifyListActivity v) {
        super(v);
    }


    /**
     * Requests the dictionary entries of type "res_type". Only a response code of 0 is treated as
     * success, and a network or transport failure is shown as an alert.
     */
    public void getSearchType() {
        Api.getService().getDictType("res_type")
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode()==0){
                          List<HashMap<String, Object>> dict=data.getData();
                        }
                    }
                });
    }

    /**
     * Sends the caller's map unchanged to getResList as the search parameters. A code of 0 with a
     * non-empty data list counts as a hit, and failures are shown as an alert.
     */
    public void doSearch(HashMap<String, String> map) {
        Api.getService().getResList(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> data) {
                        if (data.getCode()==0){
                            if (data.getData().size()>0){
                                int curr=data.getCurrPage();
                            }

                        }
                    }
                });
    }


    /**
     * Loads one page of notices. The page number in the response, not in the request map, decides
     * whether the list is replaced or extended.
     */
    public void getInfo(HashMap<String, String> map){
        Api.getService().notifyNewList(map)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<OaNotifyBean>>>() {
                    @Override
                    public void onNext(ResListModel<List<OaNotifyBean>> data) {
                        // Example: with count 25 and pageNo 1, showSuccess replaces the list and
                        // gets totalPage. With pageNo 2, the whole model goes to addData so the
                        // view can read its paging fields too. A negative count matches neither
                        // branch and leaves the view unchanged.
                        if (data.getCount()>0){
                            if (data.getPageNo()==1) {
                                getV().showSuccess(data.getData(),data.getTotalPage());
                            }else{
                                getV().addData(data);
                            }
                        }else if (data.getCount()==0){
                            // Only an exact count of 0 shows the empty view, whatever page was
                            // requested.
                            getV().showEmptyView();
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });

    }
}
