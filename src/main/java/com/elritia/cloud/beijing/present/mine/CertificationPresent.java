/*
 * Loads the current user's profile and submits a certification request for CertificationActivity,
 * sending both through the XApi transformer and scheduler and binding them to the activity's
 * lifecycle. On success the response data is serialised with Gson and written to the USER_UP_INFO
 * preference, so the view reads the profile from preferences rather than from the response object.
 * getUserInfo then asks the view to re-check the user's state, while getCertificationResult also
 * passes the data to getVersionSuccess.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.CertificationActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

public class CertificationPresent extends XPresent<CertificationActivity>{
    public CertificationPresent(CertificationActivity v) {
        super(v);
    }
    public void getUserInfo(String username) {
        Api.getService().getUserInfo().compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Codes 0 and 100 both cache the returned data before checkUserInfoState
                        // runs, so the check sees the fresh profile; any other code leaves the
                        // earlier cache in place but still triggers the check, while a network
                        // failure goes to showError and skips it.
                        if (model.getCode() == 0) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",new Gson().toJson(model.getData()));
                            getV().checkUserInfoState();
                        }else if(model.getCode() == 100) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",new Gson().toJson(model.getData()));
                            getV().checkUserInfoState();
                        }else {
                            getV().checkUserInfoState();
                        }
                    }
                });
    }

    public void getCertificationResult(RequestBody requestBody) {
        // Posts the caller's prepared request body; a network failure and a non-zero code both end
        // in getVersionFail, so the view gets the same callback for either case.
        Api.getService().getCertification_v1(requestBody).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().getVersionFail();
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            // The data is cached before getVersionSuccess is called, so the view
                            // can already read USER_UP_INFO inside that callback; here the
                            // activity itself is the context, where getUserInfo uses its base
                            // context.
                            AppSetting.Initial(getV()).setStringPreferences("USER_UP_INFO",new Gson().toJson(model.getData()));
                            HashMap<String, Object> data = model.getData();
                            getV().getVersionSuccess(data);
                        } else {
                            getV().getVersionFail();
                        }
                    }

                });
    }
}
