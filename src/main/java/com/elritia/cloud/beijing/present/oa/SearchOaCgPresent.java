/*
 * Presenter for the OA process search screen, bound to SearchOaCgActivity. getSearchType fills the
 * type filter from the "flow_type" dictionary. getAllLaunchList and doSearch both query the
 * getAllLaunchList endpoint and page the results into the view: page 1 replaces the shown list
 * through initSearchList, and later pages append through addData. The caller sets the page in map,
 * and the reply's current page decides which path runs. The two query methods differ in how they
 * detect that there are no results: one reads the total count, the other the size of the returned
 * data.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.SearchOaCgActivity;

import java.util.HashMap;
import java.util.List;

public class SearchOaCgPresent extends XPresent<SearchOaCgActivity> {

    public SearchOaCgPresent(SearchOaCgActivity activity) {
        super(activity);
    }

    /**
     * Loads the "flow_type" dictionary of process types, as the other OA lists do, and passes the
     * list to addStatue as it is, which may be null or empty. A non-zero code does nothing.
     */
    public void getSearchType() {
        Api.getService().getDictType("flow_type").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                      getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModelRes) {
                        if (listResListModelRes.getCode() == 0) {
                            List<HashMap<String,Object>> data=listResListModelRes.getData();
                            getV().addStatue(data);
                        }
                    }
                });
    }

    /**
     * Pages through launched processes using the filters in map. A positive total sends page 1 to
     * initSearchList and any other page to addData. A total of 0 shows the empty view, and a
     * negative total matches neither branch, so the view is left as it was.
     */
    public void getAllLaunchList(HashMap<String, String> map) {
        Api.getService().getAllLaunchList(map).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listBaseModel) {
                            if (listBaseModel.getCode() == 0) {
                                if (listBaseModel.getTotal()>0) {
                                    if (listBaseModel.getCurrPage()==1) {
                                        getV().initSearchList(listBaseModel);
                                    } else {
                                        getV().addData(listBaseModel);
                                    }
                                } else if (listBaseModel.getTotal()==0) {
                                   getV().showEmptyView();

                                }
                            } else {
                               // A non-zero code shows this fixed alert rather than the server
                               // message.
                               getV().showAlert("请求错误！");
                            }
                    }
                });
    }


    /**
     * Runs the same query as getAllLaunchList, but decides emptiness by the size of the data list
     * instead of the total. A non-zero code goes to the empty view rather than to an alert. For
     * example, code 0 with an empty page 3 shows the empty view even if earlier pages were already
     * shown.
     */
    public void doSearch(HashMap<String, String> map) {
        Api.getService().getAllLaunchList(map).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listBaseModel) {
                        if (listBaseModel.getCode() == 0 && listBaseModel.getData().size() > 0) {
                            if (listBaseModel.getCurrPage()==1){
                                getV().initSearchList(listBaseModel);
                            }else {
                                getV().addData(listBaseModel);
                            }
                        } else{
                            getV().showEmptyView();
                        }
                    }
                });
    }
}
