/*
 * Drives the SMS, password and WeChat logins of LoginPassWordActivity, plus the SMS send, captcha
 * picture and profile requests it needs. Every method builds one request from Api.getService() and
 * runs it through the response transformer, the scheduler and the activity's lifecycle binding. It
 * then reacts in an ApiSubscriber whose onFail and onNext call back into the activity. The methods
 * share state only through AppSetting string keys: accessToken and refreshToken after a successful
 * login, USER_INFO after an SMS login, and USER_UP_INFO after the profile fetch.
 */
package com.elritia.cloud.beijing.present.login;

import android.util.Log;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordActivity;

import java.util.HashMap;

public class LoginPassWordPresent extends XPresent<LoginPassWordActivity> {

    public LoginPassWordPresent(LoginPassWordActivity activity) {
        super(activity);
    }

    /**
     * Success calls LoginSuccess, the callback the WeChat path also uses, while pwd_login reports
     * through LoginPwdSuccess; errors from the request go to showError.
     */
    public void sms_login(HashMap<String, String> params) {
        Api.getService().sms_login(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> baseModel) {
                        if (baseModel.getCode() == 0) {
                            // A successful SMS login stores the payload as JSON under USER_INFO,
                            // then the tokens, and notifies the view. A non-zero code reaches it
                            // as an alert.
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO", new Gson().toJson(baseModel.getData()));
                            // The payload must contain accessToken and refreshToken, because
                            // toString is called on each value; USER_INFO has already been written
                            // by the time they are read.
                            AppSetting.Initial(getV()).setStringPreferences("accessToken", baseModel.getData().get("accessToken").toString());
                            AppSetting.Initial(getV()).setStringPreferences("refreshToken", baseModel.getData().get("refreshToken").toString());
                            getV().LoginSuccess();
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
     * Treats codes 0 and 100 alike: both save accessToken and refreshToken and then call
     * LoginPwdSuccess, and neither writes USER_INFO. The tokens are saved through the context from
     * MyApplication.getContext() rather than the activity that the other methods use. Other codes
     * show the server message.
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
                            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", data.getData().get("accessToken").toString());
                            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", data.getData().get("refreshToken").toString());
                            getV().LoginPwdSuccess();
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });
    }

    /**
     * Every code ends in checkUserInfoState. Codes 0 and 100 first save the payload as JSON under
     * USER_UP_INFO, and any other code calls it with no write, so the view may find that key unset
     * or holding an earlier profile.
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
     * Code 0 shows a fixed confirmation text, and code 10013 and every other code show the server
     * message. Unlike the Syz presenter, this method calls neither StartTiming nor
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
                            getV().showAlert("发送成功");
                        } else if (data.getCode() == 10013) {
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
     * Handled as on the one-key screen. On code 0, needBindPhone of 1 sends the openid to
     * bindPhone with no token writes, while an absent key or any other number saves both tokens
     * and calls LoginSuccess.
     */
    public void getWeiXinOpenId(String code) {
        Api.getService().getWeChatOpenId(code)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Failures are logged under the tag TAG and shown as plain text through
                        // showAlert, not passed to showError.
                        Log.e("TAG", "onFail: " + error.getMessage());
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            if (data.getData().get("needBindPhone") != null) {
                                // Parsing the text as a double accepts both 1 and 1.0: "1.0" gives
                                // 1.0, intValue gives 1, so bindPhone runs; "0.0" gives 0 and
                                // takes the token branch.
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
