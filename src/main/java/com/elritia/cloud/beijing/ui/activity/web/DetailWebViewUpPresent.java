/*
 * Fetches the signed-in user's record for DetailWebViewUpActivity, either directly or by sending a
 * web login ticket, and hands the result back to that view. Both requests run the same chain: the
 * API transformer, then the scheduler, then the view's lifecycle binding. A reply with code 0 or
 * 100 is serialized with Gson into the USER_INFO preference before the view's initCookies() runs.
 * Any other code surfaces its message through showAlert, and transport failures go to showError.
 */
package com.elritia.cloud.beijing.ui.activity.web;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;

import java.util.HashMap;

public class DetailWebViewUpPresent extends XPresent<DetailWebViewUpActivity> {

    public DetailWebViewUpPresent(DetailWebViewUpActivity detailWebViewUpActivity) {
        super(detailWebViewUpActivity);
    }

    /**
     * Each call starts a new request, so two calls in a row store whichever reply arrives last.
     */
    public void getUserInfo(String historyItemId) {
        Api.getService()
                .getUserInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Network or transform errors end here, and nothing is written to
                        // preferences.
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        // Codes 0 and 100 take the same path. The data map is written to USER_INFO
                        // first, then initCookies() runs, so the view's cookie setup happens after
                        // the new value is in place.
                        if (indexModel.getCode() == 0) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_INFO", new Gson().toJson(indexModel.getData()));
                            getV().initCookies();
                        } else if (indexModel.getCode() == 100) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_INFO", new Gson().toJson(indexModel.getData()));
                            getV().initCookies();
                        } else {
                            // Any code other than 0 or 100 writes nothing and only shows the
                            // server's message.
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }


    /**
     * Same handling as getUserInfo; only the request differs, passing ticket to initWebLogin.
     */
    public void initWebLogin(String ticket) {
        Api.getService()
                .initWebLogin(ticket)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        // As in getUserInfo, codes 0 and 100 both store the data before refreshing
                        // cookies.
                        if (indexModel.getCode() == 0) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_INFO", new Gson().toJson(indexModel.getData()));
                            getV().initCookies();
                        } else if (indexModel.getCode() == 100) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_INFO", new Gson().toJson(indexModel.getData()));
                            getV().initCookies();
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }


}
