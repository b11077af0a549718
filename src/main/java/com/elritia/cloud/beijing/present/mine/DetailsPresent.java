/*
 * Presenter for DetailsActivity that loads the "activity_tags" dictionary through getDictType and
 * hands the list to the view's getDialogEvaluateData for the evaluation dialog.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.DetailsActivity;

import java.util.HashMap;
import java.util.List;

public class DetailsPresent extends XPresent<DetailsActivity> {

    public DetailsPresent(DetailsActivity activity) {
        super(activity);
    }

    /**
     * 从字典中取活动评价数组
     */
    public void getDialogEvaluateType() {
        // Uses the same transformer, scheduler and lifecycle chain as ContractPresent. A request
        // failure shows the error's message, but a nonzero response code produces no callback or
        // alert at all.
        Api.getService().getDictType("activity_tags")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> res) {
                        if (res.getCode() == 0) {
                            // The data is passed on without a null or size check, so the view must
                            // handle a null or empty list itself.
                            List<HashMap<String, Object>> data = res.getData();
                            getV().getDialogEvaluateData(data);
                        }
                    }
                });

    }
}
