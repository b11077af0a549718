/*
 * Sends the login, SMS-code, captcha and set-password requests of the password screen and routes
 * each answer back to SettingLoginPassWordActivity. Every public method builds one call from
 * Api.getService(), passes it through XApi's API transformer and scheduler, ties it to the
 * activity lifecycle, and then checks the response code in onNext. A successful login writes the
 * returned data as JSON to the USER_INFO preference, a sent SMS starts the view's countdown, and a
 * saved password calls getSuccess. The presenter keeps no state of its own beyond the view it
 * wraps.
 */
package com.elritia.cloud.beijing.present.login;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.SettingLoginPassWordActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * Every callback reaches the screen through getV(), which returns the activity given to the
 * constructor.
 */
public class SettingLoginPassWordPresent extends XPresent<SettingLoginPassWordActivity> {

    public SettingLoginPassWordPresent(SettingLoginPassWordActivity v) {
        super(v);
    }

    public void sms_login(HashMap<String, String> map) {
        // The map goes to the service unchanged. Because of bindToLifecycle, the callbacks stop
        // once the activity's lifecycle ends, so getV() is not used on a finished screen.
        Api.getService()
                .sms_login(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        // Only code 0 counts as success here. On success the view gets no
                        // callback, and the saved preference is the only effect.
                        if (m.getCode() == 0) {
                            // The data map is serialized with Gson and stored as one string. A
                            // null data map is written as the text null.
                            AppSetting.Initial(getV())
                                    .setStringPreferences("USER_INFO", new Gson().toJson(m.getData()));
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Failures of the request itself arrive here as NetError and go to
                        // showError, apart from the server-message alerts.
                        getV().showError(error);
                    }
                });
    }

    public void pwd_login(HashMap<String, String> map) {
        // Same flow as sms_login; only the endpoint and the success test below differ.
        Api.getService()
                .pwd_login(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        // Code 100 is treated like 0, so a response with code 100 also stores
                        // USER_INFO, while for example code 1 shows m.getMsg().
                        if (m.getCode() == 0 || m.getCode() == 100) {
                            AppSetting.Initial(getV())
                                    .setStringPreferences("USER_INFO", new Gson().toJson(m.getData()));
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    public void sendMessage(HashMap<String, Object> map) {
        // Unlike the two login calls, this request map takes Object values.
        Api.getService()
                .sendsms(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            // The countdown starts only when the server reports code 0, and before
                            // the confirmation alert, so a rejected send leaves the timer
                            // unstarted.
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        } else if (m.getCode() == 10013) {
                            getV().showAlert(m.getMsg());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                });
    }

    public void getCaptchaPic(String phone) {
        // The phone number is the only request input. A non-zero code shows the server message,
        // and a failed request goes to showError.
        Api.getService()
                .getCaptchaPic(phone)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            m.getPic();
                            m.getKey();
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                });
    }

    public void setPassword(RequestBody createFormData) {
        // The caller builds the body, and it is sent as-is. On code 0 the view's getSuccess is
        // called; otherwise the server message is shown.
        Api.getService()
                .upSettingpwd(createFormData)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            getV().getSuccess();
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                });
    }
}
