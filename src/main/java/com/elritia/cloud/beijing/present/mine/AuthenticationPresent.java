/*
 * Sends the user's identity-verification form to the server and reports the outcome to
 * AuthenticationActivity. certification passes the caller's map unchanged to certificationOne,
 * then runs the request through the XApi transformer and scheduler. It also binds the request to
 * the activity's lifecycle, so the result is only delivered while that view is alive.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.AuthenticationActivity;

import java.util.HashMap;

public class AuthenticationPresent extends XPresent<AuthenticationActivity> {

    public AuthenticationPresent(AuthenticationActivity activity) {
        super(activity);
    }

    public void certification(HashMap<String, Object> map) {
        Api.getService().certificationOne(map).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // A code of 0 counts as success and calls success with no data; any other
                        // code hands the server's message to fail, while network errors go to
                        // showAlert instead.
                        if (model.getCode() == 0) {
                            getV().success();
                        } else {
                            getV().fail(model.getMsg());
                        }
                    }
                });
    }
}
