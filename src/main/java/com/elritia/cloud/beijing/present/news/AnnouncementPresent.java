/*
 * Loads pages of announcement resources for AnnouncementActivity and turns each reply into view
 * calls. getNoticeData sends the caller's query map to the resource-list service and ties the
 * request to the activity's lifecycle. The reply then replaces the list, appends to it or shows
 * the empty view. A network failure shows its error message as an alert.
 */
package com.elritia.cloud.beijing.present.news;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.news.AnnouncementActivity;

import java.util.HashMap;
import java.util.List;

public class AnnouncementPresent extends XPresent<AnnouncementActivity> {

    /**
     * The activity passed here is the view that getV() returns in every callback below.
     */
    public AnnouncementPresent(AnnouncementActivity v) {
        super(v);
    }

    //分页列表
    public void getNoticeData(HashMap<String, String> hashMap) {
        Api.getService().getResList(hashMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // A non-zero code makes no view call at all, so the list on screen stays
                        // as it was.
                        if (model.getCode() == 0) {
                            if (model.getTotal() > 0) {
                                // Only page 1 resets the list and passes the total page count.
                                // With total 25 and currPage 2, the whole model goes to addData
                                // instead.
                                if (model.getCurrPage() == 1) {
                                    getV().showSuccess(model.getData(), model.getTotalPage());
                                } else {
                                    getV().addData(model);
                                }

                            } else if (model.getTotal() == 0) {
                                getV().showEmptyView();
                            }
                        }

                    }
                });
    }

}
