/*
 * Loads venue categories, venue-type entities and resource lists for VenuesNewActivity and hands
 * each result back to that activity. Every method builds one request through Api.getService(),
 * runs it through XApi's API transformer, XApi's scheduler and then the view's lifecycle binding,
 * and subscribes with an ApiSubscriber. Each network failure goes to showAlert with the NetError
 * message, and a response code of 0 is the only code treated as success. No state is kept here, so
 * the methods can be called in any order and each call starts its own independent request.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.VenuesNewActivity;

import java.util.HashMap;
import java.util.List;

public class VenuesNewPresent extends XPresent<VenuesNewActivity> {
    public VenuesNewPresent(VenuesNewActivity venuesActivity) {
        super(venuesActivity);
    }

    public void getVenueNameList(){
        // The category id 34 is fixed here. The view's lifecycle binding is applied last, so a
        // response that arrives after the activity's lifecycle has ended is dropped and does not
        // reach getV().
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
                        // Exactly one view call runs per response. Code 0 hands the raw list of
                        // maps to showVenueList, and any other code shows a fixed error message
                        // instead.
                        if(code == 0){
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            getV().showVenueList(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * This request has the same shape as getVenueNameList and also uses id 34. It goes to
     * getChangCategory instead, and the rows are typed as ChangGuanEntity objects rather than raw
     * maps.
     */
    public void getChangGuanNameList(){
        Api.getService().getChangCategory(34)
                .compose(XApi.<ResListModel<List<ChangGuanEntity>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<ChangGuanEntity>>>getScheduler())
                .compose(getV().<ResListModel<List<ChangGuanEntity>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ChangGuanEntity>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<ChangGuanEntity>> listResListModel) {
                        int code = listResListModel.getCode();
                        if(code == 0){
                            List<ChangGuanEntity> data = listResListModel.getData();
                            getV().showChangguanList(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * Fetches the resources of one category. The other four filter keys are always sent as empty
     * strings, so every request carries all five keys, spelled exactly as written here, including
     * "outputTIme".
     */
    public void getVenueListData(String catId){
        HashMap<String,String> map = new HashMap<>();
        map.put("catId",catId);
        map.put("collectionId","");
        map.put("activityState","");
        map.put("outputTIme","");
        map.put("order","");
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        int code = listResListModel.getCode();
                        // A non-zero code or an empty list ends here with no alert and no view
                        // call, so the view keeps whatever it showed before. Only a NetError
                        // produces feedback.
                        if(code == 0){
                            List<HashMap<String, Object>> data = listResListModel.getData();
                            if(data.size()>0){
                                getV().showVenueData(data);
                            }
                        }
                    }
                });
    }

    /**
     * Unlike getVenueListData, this method sends a filter map that the caller built, without
     * changing it.
     */
    public void getActivityData(HashMap<String, String> map){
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        int code = listResListModel.getCode();
                        if(code == 0){
                            int total = listResListModel.getTotal();
                            int currPage = listResListModel.getCurrPage();
                            // Only a first page with a total above zero reaches setNewData. For
                            // example, total 12 with currPage 1 replaces the data, while currPage
                            // 2, total 0 or a non-zero code leaves the view untouched.
                            if(total>0){
                                if(currPage == 1){
                                    List<HashMap<String, Object>> data = listResListModel.getData();
                                    getV().setNewData(data);
                                }
                            }
                        }
                    }
                });
    }
}
