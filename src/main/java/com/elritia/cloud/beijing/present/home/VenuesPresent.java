/*
 * Loads the venue category list with the fixed category id 34 for VenuesActivity and passes it on
 * for display. It uses the same transformer chain and the same success rule as
 * VenuesNewPresent.getVenueNameList.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.VenuesActivity;

import java.util.HashMap;
import java.util.List;

public class VenuesPresent extends XPresent<VenuesActivity> {
    public VenuesPresent(VenuesActivity venuesActivity) {
        super(venuesActivity);
    }

    /**
     * For each response exactly one view call runs. Code 0 passes the list to showVenueList, and
     * any other code shows a fixed error message through showAlert. A NetError shows its own
     * message through showAlert.
     */
    public void getVenueNameList(){
        Api.getService().getCategory(34)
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
                        if(code == 0){
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            getV().showVenueList(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
