/*
 * Loads one page of the online exhibition resource list for OnlineExhibitionFragment. The caller's
 * string map goes directly to getResList. The reply's code, total and current page then decide
 * whether the fragment replaces its list, appends to it, or shows an empty view.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.OnlineExhibitionFragment;

import java.util.HashMap;
import java.util.List;

public class OnlineExhibitionPagerPresent extends XPresent<OnlineExhibitionFragment>{
    public OnlineExhibitionPagerPresent(OnlineExhibitionFragment mActivity) {
        super(mActivity);
    }
    /**
     * The paging fields live inside the caller's map, so this method keeps no page counter itself.
     */
    public void getLiveList(HashMap<String,String> map) {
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            // With total above 0, page 1 replaces the list via setNewData and any
                            // later page, say 3, is appended via addData. Total 0 shows the empty
                            // view. A negative total does nothing.
                            if (model.getTotal() > 0) {
                                if (model.getCurrPage() == 1){
                                    getV().setNewData(model);
                                }else {
                                    getV().addData(model);
                                }
                            }else if (model.getTotal() == 0){
                                getV().showEmptyView();
                            }
                        }else {
                            // Any non-zero code shows one fixed alert text rather than the server
                            // message.
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
