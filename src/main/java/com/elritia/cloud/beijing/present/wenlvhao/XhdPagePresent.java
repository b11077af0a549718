/*
 * Requests topic data through gettopicList for XhdPageFragment, passing three string arguments
 * instead of a parameter map. The reply's data is a single map rather than a list, but it is
 * routed like the other list presenters: by code, total and current page to showSuccess, addData
 * or showEmptyView. Failures raise an alert, and no state is kept.
 */
package com.elritia.cloud.beijing.present.wenlvhao;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.XhdPageFragment;

import java.util.HashMap;

public class XhdPagePresent extends XPresent<XhdPageFragment> {

    public XhdPagePresent(XhdPageFragment homePageFragment) {
        super(homePageFragment);
    }

    /**
     * The three strings are passed positionally to gettopicList in this order, so swapping
     * arguments sends the wrong values.
     */
    public void getLiveList(String lessons_id, String user_id, String flag) {
        Api.getService().gettopicList(lessons_id, user_id, flag)
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<ResListModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Errors from the chain appear as an alert with the error's message.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<HashMap<String, Object>> listModel) {

                        // Any code other than 0 is ignored and reaches no view method.
                        if (listModel.getCode() == 0) {
                            if (listModel.getTotal() > 0) {

                                // currPage 1 goes to showSuccess, and any other value, such as 2,
                                // goes to addData.
                                if (listModel.getCurrPage() == 1) {
                                    getV().showSuccess(listModel);
                                } else {
                                    getV().addData(listModel);
                                }

                            } else if (listModel.getTotal() == 0) {
                                // A total of exactly 0 shows the empty view; a negative total does
                                // nothing.
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }
}
