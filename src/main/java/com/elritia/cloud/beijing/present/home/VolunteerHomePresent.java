/*
 * Serves VolunteerHomeActivity with two independent requests. One loads the resource types of a
 * given category and passes them to addType. The other calls the volunteer info endpoint and uses
 * its response code to pick which detail page URL the activity holds. Both requests go through
 * XApi's transformer and scheduler and are bound to the activity's lifecycle. The second one
 * writes the activity's VOLUNTEER_URL field directly instead of calling a view method, so that
 * field's value depends on whether, and when, the response has arrived.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.VolunteerHomeActivity;

import java.util.HashMap;
import java.util.List;

public class VolunteerHomePresent extends XPresent<VolunteerHomeActivity> {

    public VolunteerHomePresent(VolunteerHomeActivity activityVolunteerList) {
        super(activityVolunteerList);
    }

    public void getReseTypes(int catId) {
        Api.getService().getCategory(catId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        int code = listResListModel.getCode();
                        // Non-zero codes are dropped without feedback. Only a NetError raises an
                        // alert.
                        if (code == 0) {
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            getV().addType(data);
                        }
                    }
                });
    }

    public void getVolunteerInfo(String loginName) {
        Api.getService().getVolunteerInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listResListModel) {
                        int code = listResListModel.getCode();
                        // Code 0 selects the user-center info page, and any other code selects the
                        // general info page; both URLs are built from AppConstant.DETAIL_HOST. On
                        // a NetError, showError runs instead and VOLUNTEER_URL keeps its previous
                        // value.
                        if (code == 0) {
                            getV().VOLUNTEER_URL = AppConstant.DETAIL_HOST + "/user-center-volunteer-info.html";
                        } else {
                            getV().VOLUNTEER_URL = AppConstant.DETAIL_HOST + "/volunteer-info.html";
                        }
                    }
                });
    }
}
