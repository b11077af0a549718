/*
 * Presenter for OaNextStepActivity with two actions, completeTask and rejectProcess. Each sends a
 * caller-built string map to its endpoint and reports the outcome to the view: code 0 calls
 * doFinishSuccess with the server message, while a non-zero code or a transport failure shows an
 * alert.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.OaNextStepActivity;

import java.util.HashMap;

public class OaNextStepPresent extends XPresent<OaNextStepActivity> {
    public OaNextStepPresent(OaNextStepActivity activity) {
        super(activity);
    }

    public void completeTask(HashMap<String, String> map) {
        // The transformer, scheduler and lifecycle binding are applied in that order, so the
        // callbacks stop once the activity's lifecycle ends.
        Api.getService()
                .completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // A transport failure surfaces only as an alert; doFinishSuccess is not
                        // reached.
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        // Code 0 is the only success value; for example, code 0 calls
                        // doFinishSuccess, and code 500 shows the server's msg as an alert.
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                });
    }

    /**
     * Response handling is identical to completeTask, so the view sees the same callbacks
     * whichever action was sent.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService()
                .rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                });
    }

}
