/*
 * Loads the paged resource list for StudyTalentActivity through the shared transformer, scheduler
 * and lifecycle chain. A first page with a positive total is passed to showSuccess together with
 * the total page count. A non-zero reply code shows a fixed error alert, and a network failure
 * shows its message.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.StudyTalentActivity;

import java.util.HashMap;
import java.util.List;

public class StudyTalentPresent extends XPresent<StudyTalentActivity> {

    public StudyTalentPresent(StudyTalentActivity mActivity) {
        super(mActivity);
    }

    /**
     * 获取列表数据
     */

    public void getLiveList(HashMap<String, String> params) {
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
                    public void onNext(ResListModel<List<HashMap<String, Object>>> event) {
                        if (event.getCode() == 0) {
                            // Only currPage 1 reaches the view. For example, total 12, totalPage 2
                            // and currPage 1 give showSuccess(data, 2), while currPage 2 or a
                            // total of 0 make no view call.
                            if (event.getTotal() > 0) {
                                if (event.getCurrPage() == 1) {
                                    getV().showSuccess(event.getData(), event.getTotalPage());
                                }
                            }
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
