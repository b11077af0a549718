/*
 * Fetches a venue list for an activity through the shared getResList endpoint and shows either the
 * rows or an empty view. Requests use the framework's transformer, scheduler and lifecycle
 * binding, and failures show the error message through showAlert.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.VenuesListActivity;

import java.util.HashMap;
import java.util.List;

public class VenuesListPresent extends XPresent<VenuesListActivity> {

    public VenuesListPresent(VenuesListActivity activity) {
        super(activity);
    }

    /**
     * Unlike the paged list presenters, this one ignores total and currPage and decides only on
     * the size of the returned data list. It never chooses between new and appended data.
     */
    public void getVenueListData(HashMap<String, String> params) {
        Api.getService().getResList(params)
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
                        // A non-zero code falls through silently and leaves the view as it was.
                        if (model.getCode() == 0) {
                            List<HashMap<String, Object>> datas = model.getData();
                            if (datas.size() > 0) {
                                getV().showData(datas);
                            } else {
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }

}
