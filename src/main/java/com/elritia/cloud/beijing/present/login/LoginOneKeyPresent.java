/*
 * Sends the one-key login, the profile lookup and the WeChat code exchange for
 * LoginOneKeyActivity. Each is one call on Api.getService() that passes through the response
 * transformer, the scheduler and the activity's lifecycle binding before an ApiSubscriber reacts.
 * Each onNext branches on the response code, saves results through AppSetting and then calls back
 * into the activity, while onFail reports the error. Login successes save accessToken and
 * refreshToken as string preferences, and the profile lookup saves its payload as JSON under
 * USER_UP_INFO.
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
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;

import java.util.HashMap;

public class LoginOneKeyPresent extends XPresent<LoginOneKeyActivity> {

    public LoginOneKeyPresent(LoginOneKeyActivity activity) {
        super(activity);
    }

    /**
     * Sends the map unchanged. On code 0 the payload must hold accessToken and refreshToken,
     * because toString is called on each value. Both are saved before bindSuccess, so the view is
     * told of the login only after the writes. Any other code shows the server message.
     */
    public void getOneKeyLogin(HashMap<String, Object> map) {
        Api.getService().getOneKeyLogin(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Errors from the request arrive here as a NetError instead of in onNext
                        // and are passed to showError whole.
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            AppSetting.Initial(getV()).setStringPreferences("accessToken", data.getData().get("accessToken").toString());
                            AppSetting.Initial(getV()).setStringPreferences("refreshToken", data.getData().get("refreshToken").toString());
                            getV().bindSuccess();
                        } else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });
    }

    /**
     * Branches first on the code, then on whether isInitial is present. Only presence is tested,
     * so any non-null value, even false or 0, leads to startPassword. Codes 0 and 100 write the
     * payload as JSON under USER_UP_INFO; any other code makes no write and no view call.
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
                            if (data.getData().get("isInitial") != null) {
                                // startPassword is called before USER_UP_INFO is written, whereas
                                // the other branches write first and then call checkUserInfoState.
                                getV().startPassword();
                                AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO", new Gson().toJson(data.getData()));
                            } else {
                                AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO", new Gson().toJson(data.getData()));
                                getV().checkUserInfoState();
                            }
                        } else if (data.getCode() == 100) {
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO", new Gson().toJson(data.getData()));
                            getV().checkUserInfoState();
                        }
                    }
                });
    }

    /**
     * Exchanges a WeChat code for login data. On code 0, needBindPhone equal to 1 hands the openid
     * to bindPhone and saves no tokens, while an absent needBindPhone or any other number saves
     * both tokens and calls LoginSuccess. Other codes show the server message.
     */
    public void getWeiXinOpenId(String code) {
        Api.getService().getWeChatOpenId(code)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Failures here are logged and shown as plain text through showAlert
                        // rather than passed to showError.
                        Log.e("TAG", "onFail: " + error.getMessage());
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0) {
                            if (data.getData().get("needBindPhone") != null) {
                                // The value is read as text and parsed as a double, so both "1"
                                // and "1.0" count. For example "1.0" gives 1.0 and intValue
                                // truncates it to 1, which leads to bindPhone; "0.0" gives 0 and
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
