/*
 * Presenter for YYUpVenueFragment that loads venue labels and a paged, filtered venue list, then
 * routes each successful reply to the fragment. Both requests use the same chain: API transformer,
 * scheduler and lifecycle binding. On failure, showAlert shows the error message. A reply with a
 * non-zero code changes nothing.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ActivityYyResListModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class NewUpYYUpVenuePresent  extends XPresent<YYUpVenueFragment> {
    public NewUpYYUpVenuePresent(YYUpVenueFragment v) {
        super(v);
    }
    /**
     * Calls the venue label endpoint with pubType. Only the data list goes to initYyVenueLabel,
     * with no null or empty check.
     */
    public void getYyActivityLabelList(String pubType) {
        Api.getService()
                .getYyVenueLabelList(pubType)
                .compose(XApi.<ResListModel<List<UpVenueLabelModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpVenueLabelModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpVenueLabelModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpVenueLabelModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpVenueLabelModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<UpVenueLabelModel> data = listResListModel.getData();
                            getV().initYyVenueLabel(data);
                        }
                    }
                });
    }
    /**
     * curr and per select the page and the page size. type and type2 are separate parameters,
     * forwarded in the positions the service method expects, so callers must keep the two apart.
     */
    public void getYyVenueList(int curr, int per, int type, String labelId, String areaCode, String keyWord,String sortField,String sortType,String type2) {
        Api.getService()
                .getYyVenueList(curr, per, type, labelId, areaCode, keyWord,sortField,sortType,type2)
                .compose(XApi.<ResListModel<List<ActivityYyResListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<ActivityYyResListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<ActivityYyResListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ActivityYyResListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    // A non-zero code falls through every branch, so the list keeps whatever it
                    // showed before.
                    @Override
                    public void onNext(ResListModel<List<ActivityYyResListModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            // When total is above 0, a reply for page 1 fills the list through
                            // initVenueResList and a reply for any other page appends through
                            // addData. Total 0 shows initEmpty whatever the page. Example: a
                            // response reporting currPage 3 and total 40 appends the third page.
                            if (listResListModel.getTotal() > 0) {
                                if (listResListModel.getCurrPage() == 1) {
                                    getV().initVenueResList(listResListModel);
                                } else {
                                    getV().addData(listResListModel);
                                }
                            } else {
                                getV().initEmpty();
                            }
                        }
                    }
                });
    }
}
