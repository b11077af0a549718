/*
 * Runs the SMS, password, pwd_login_syz and WeChat logins of LoginPassWordSyzActivity, plus the
 * SMS send, captcha picture and profile requests. Each method makes one call on Api.getService()
 * and answers from an ApiSubscriber whose onNext branches on the response code and whose onFail
 * reports the error to the activity. Login results are saved through AppSetting under USER_INFO,
 * accessToken and refreshToken, though not every path writes all three. getUserInfo writes
 * USER_UP_INFO before asking the view to recheck its state. sendMessage alone calls StartTiming or
 * AgainGetCaptcha, chosen by the code.
 */
package com.elritia.cloud.beijing.present.login;

import android.util.Log;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;

import java.util.HashMap;

/**
 * Presenter for the Syz password login screen. Requests pass the response transformer, the
 * scheduler and the lifecycle binding in that order, so callbacks stop once the activity is
 * destroyed. Password logins here store the whole payload as JSON under USER_INFO.
 */
public class LoginPassWordSyzPresent extends XPresent<LoginPassWordSyzActivity> {

    public LoginPassWordSyzPresent(LoginPassWordSyzActivity activity) {
        super(activity);
    }

    /**
     * Unlike the plain password presenter, SMS success here also ends in LoginPwdSuccess, so this
     * activity handles SMS and password success through one callback.
     */
    public void sms_login(HashMap<String, String> params) {
        Api.getService().sms_login(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> baseModel) {
                        // A successful SMS login stores the payload under USER_INFO and both tokens,
                        // then finishes in LoginPwdSuccess.
                        if (baseModel.getCode() == 0) {
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO", new Gson().toJson(baseModel.getData()));
                            // Both token keys must be in the payload, because toString is called
                            // on each value.
                            AppSetting.Initial(getV()).setStringPreferences("accessToken", baseModel.getData().get("accessToken").toString());
                            AppSetting.Initial(getV()).setStringPreferences("refreshToken", baseModel.getData().get("refreshToken").toString());
                            getV().LoginPwdSuccess();
                        } else {
                            getV().showAlert(baseModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Every code ends in checkUserInfoState; only codes 0 and 100 first write the payload as JSON
     * under USER_UP_INFO, and other codes make no write.
     */
    public void getUserInfo(String token) {
        Api.getService().getUserInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO", new Gson().toJson(data.getData()));
                            getV().checkUserInfoState();
                        } else if (data.getCode() == 100) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO", new Gson().toJson(data.getData()));
                            getV().checkUserInfoState();
                        } else {
                            getV().checkUserInfoState();
                        }
                    }
                });
    }

    /**
     * Codes 0 and 100 both count as success but only write USER_INFO. No accessToken or
     * refreshToken is written here, which sets this method apart from pwd_login_syz and sms_login.
     * Other codes show the server message.
     */
    public void pwd_login(HashMap<String, String> map) {
        Api.getService().pwd_login(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0 || data.getCode() == 100) {
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO", new Gson().toJson(data.getData()));
                            getV().LoginPwdSuccess();
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });
    }

    /**
     * Uses a separate endpoint. Codes 0 and 100 store USER_INFO and both tokens, then finish in
     * LoginPwdSuccess.
     */
    public void pwd_login_syz(HashMap<String, String> params) {
        Api.getService().pwd_login_syz(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0 || data.getCode() == 100) {
                            // USER_INFO is written first, then both tokens, which must be present
                            // in the payload since toString is called on each value.
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO", new Gson().toJson(data.getData()));
                            AppSetting.Initial(getV()).setStringPreferences("accessToken", data.getData().get("accessToken").toString());
                            AppSetting.Initial(getV()).setStringPreferences("refreshToken", data.getData().get("refreshToken").toString());
                            getV().LoginPwdSuccess();
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Code 0 calls StartTiming and then shows a fixed confirmation text. Code 10013 calls
     * AgainGetCaptcha before showing the server message, and any other code only shows the
     * message. A failed request goes to showError and calls neither StartTiming nor
     * AgainGetCaptcha.
     */
    public void sendMessage(HashMap<String, Object> map) {
        Api.getService().sendsms(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        } else if (data.getCode() == 10013) {
                            getV().AgainGetCaptcha();
                            getV().showAlert(data.getMsg());
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });

    }

    /**
     * Requests the captcha for the given phone; a non-zero code shows the server message and
     * request errors go to showError.
     */
    public void getCaptchaPic(String phone) {
        Api.getService().getCaptchaPic(phone)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            data.getPic();
                            data.getKey();
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });

    }

    /**
     * On code 0, needBindPhone of 1 passes the openid to bindPhone with no token writes, while an
     * absent key or any other number saves both tokens and calls LoginSuccess. Unlike the password
     * paths here, this path does not end in LoginPwdSuccess.
     */
    public void getWeiXinOpenId(String code) {
        Api.getService().getWeChatOpenId(code)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Failures are logged and shown as plain text through showAlert instead of
                        // going to showError.
                        Log.e("TAG", "onFail: " + error.getMessage());
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            if (data.getData().get("needBindPhone") != null) {
                                // The text is parsed as a double, so "1" and "1.0" both truncate
                                // to 1 and lead to bindPhone, while "0.0" gives 0 and takes the
                                // token branch.
                                if (new Double(data.getData().get("needBindPhone").toString()).intValue() == 1) {
                                    getV().bindPhone(data.getData().get("openid").toString());
                                } else {
                                    AppSetting.Initial(getV()).setStringPreferences("accessToken", data.getData().get("accessToken").toString());
                                    AppSetting.Initial(getV()).setStringPreferences("refreshToken", data.getData().get("refreshToken").toString());
                                    getV().LoginSuccess();
                                }
                            } else {
                                AppSetting.Initial(getV()).setStringPreferences("accessToken", data.getData().get("accessToken").toString());
                                AppSetting.Initial(getV()).setStringPreferences("refreshToken", data.getData().get("refreshToken").toString());
                                getV().LoginSuccess();
                            }
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });
    }
}
