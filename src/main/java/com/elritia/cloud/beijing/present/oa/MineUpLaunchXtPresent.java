/*
 * Presenter for MineUpLaunchXtActivity that fetches one page of records from getXtTaskList and
 * passes it to the activity. Paging is read from getCount and getPageNo, not the getTotal and
 * getCurrPage used by the other list presenters. Network failures show their message as an alert.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.MineUpLaunchXtActivity;

import java.util.HashMap;
import java.util.List;

public class MineUpLaunchXtPresent extends XPresent<MineUpLaunchXtActivity> {
    public MineUpLaunchXtPresent(MineUpLaunchXtActivity v) {
        super(v);
    }

    public void getMyTaskList(HashMap<String, String> query) {
        // The caller's query map goes to getXtTaskList unchanged, through the same transformer,
        // scheduler and lifecycle chain as the other presenters.
        Api.getService().getXtTaskList(query)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        {
                            if (result.getCode() == 0) {
                                // With a count of 0 the empty view is shown. With page 1 the list
                                // is replaced, and with a later page rows are appended. A nonzero
                                // code shows an alert.
                                if (result.getCount() > 0) {
                                    // Example: with a count of 12, pageNo 1 calls
                                    // setNewData(result, false) and pageNo 3 calls addData.
                                    if (result.getPageNo() == 1) {
                                        getV().setNewData(result, false);
                                    } else {
                                        getV().addData(result);
                                    }
                                } else if (result.getCount() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {
                                getV().showAlert("请求错误！");
                            }
                        }

                    }
                });
    }
}
