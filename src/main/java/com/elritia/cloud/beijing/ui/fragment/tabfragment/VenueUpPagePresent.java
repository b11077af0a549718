/*
 * Fetches venue labels and paged venue resource lists from the Api service and pushes the results
 * into the VenueUpPageFragment view. Each request goes through the XApi transformer and scheduler
 * and is bound to the fragment's lifecycle before subscribing. Network failures show the error
 * message as an alert, and responses with a nonzero code are dropped without any view call.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class VenueUpPagePresent extends XPresent<VenueUpPageFragment> {

    public VenueUpPagePresent(VenueUpPageFragment venueUpPageFragment) {
        super(venueUpPageFragment);
    }

    /**
     * 获取列表
     */
    public void getBannerRecommend(String labelType) {

        // The transformers run in order: response transformer, then scheduler, then lifecycle
        // binding, so delivery is tied to the fragment's lifecycle.
        Api.getService().getVenueLabelList(labelType)
                .compose(XApi.getApiTransformer())
                               .compose(XApi.getScheduler())
                               .compose(getV().bindToLifecycle())
                               .subscribe(new ApiSubscriber<ResListModel<List<UpVenueLabelModel>>>() {
                                   @Override
                                   protected void onFail(NetError error) {
                                       getV().showAlert(error.getMessage());
                                   }

                                   @Override
                                   public void onNext(ResListModel<List<UpVenueLabelModel>> resListModel ) {
                                       // Only code 0 counts as success; any other code leaves the
                                       // view unchanged and shows no alert.
                                       if (resListModel.getCode()==0){
                                           List<UpVenueLabelModel> listModel=resListModel.getData();
                                           getV().initVenueLabel(listModel);
                                       }
                                   }
                               });
    }
    /**
     * The arguments go to the service unchanged; whether to replace or append is decided by the
     * response's current page, not by prev.
     */
    public void getVenueResList(int labelId, int prev,int type,String keyWord) {

        Api.getService().getVenueResList(labelId, prev,type,keyWord)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> resListModel) {
                        if (resListModel.getCode()==0){
                            // For example, total 25 with currPage 1 replaces the list, currPage 2
                            // appends, and total 0 shows the empty state on any page.
                            if (resListModel.getTotal()>0){
                                if (resListModel.getCurrPage()==1){
                                    getV().initVenueResList(resListModel);
                                }else{
                                    getV().addData(resListModel);
                                }
                            }else{
                                getV().initEmpty();
                            }

                        }
                    }
                });
    }

}
