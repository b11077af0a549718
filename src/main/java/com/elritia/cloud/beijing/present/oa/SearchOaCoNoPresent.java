/*
 * Presenter for the OA resource search screen, bound to SearchOaCoNoActivity. getSearchType
 * requests the "res_type" dictionary, and doSearch sends the filters in map to the getResList
 * endpoint. Both use the same error, scheduler and lifecycle chain as the other OA presenters, so
 * a request made after the activity ends delivers nothing. A request failure in either method
 * shows the NetError message through showAlert.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.SearchOaCoNoActivity;

import java.util.HashMap;
import java.util.List;

public class SearchOaCoNoPresent extends XPresent<SearchOaCoNoActivity> {

    public SearchOaCoNoPresent(SearchOaCoNoActivity activity) {
        super(activity);
    }

    /**
     * Requests the "res_type" dictionary. It takes no arguments, so the same list comes back on
     * each call.
     */
    public void getSearchType() {
        Api.getService().getDictType("res_type").compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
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
                            List<HashMap<String,Object>> files=listResListModelRes.getData();
                        }
                    }
                });
    }




    /**
     * Queries resources with the filters in map. A reply counts as a hit only when the code is 0
     * and the data list holds at least one entry.
     */
    public void doSearch(HashMap<String, String> map) {
        Api.getService().getResList(map).compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer()).
                compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler()).
                compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle()).
                subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // The alert shows the NetError message as it is, without any fallback
                        // text.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listBaseModel) {
                        if (listBaseModel.getCode() == 0 && listBaseModel.getData().size() > 0) {
                            listBaseModel.getCurrPage();
                        }
                    }
                });
    }
}
