/*
 * Runs the network calls behind BindPhoneNewActivity: SMS and password login, sending an SMS code,
 * fetching a captcha picture, WeChat open-id login, phone binding and loading user info. Each
 * method takes a request from Api.getService() and passes it through XApi's API transformer,
 * XApi's scheduler and the activity's bindToLifecycle. It then subscribes with an ApiSubscriber
 * that branches on the IndexModel code. Results are shared with the rest of the app only through
 * AppSetting string preferences ("USER_INFO", "USER_UP_INFO", "accessToken", "refreshToken") and
 * through callbacks on the activity. The WeChat flow ends either in the activity's bindPhone
 * callback, which gets the openid, or in stored tokens.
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
import com.elritia.cloud.beijing.ui.activity.login.BindPhoneNewActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * The view type is fixed to BindPhoneNewActivity, so every getV() call below reaches that
 * activity's own methods, such as StartTiming, bindPhone and LoginSuccess.
 */
public class BindPhoneNewPresent extends XPresent<BindPhoneNewActivity> {
    public BindPhoneNewPresent(BindPhoneNewActivity v) {
        super(v);
    }

    /**
     * Takes the SMS-login form fields as a string map and sends them to sms_login unchanged.
     */
    public void sms_login(HashMap<String,String> map){
        // The transformer, scheduler and lifecycle steps are all typed to the same
        // IndexModel<HashMap<String,Object>>, because the subscriber below expects exactly that
        // type.
        Api.getService().sms_login(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        // Only code 0 counts as success here. The whole data map is then saved as
                        // JSON under "USER_INFO", and the activity gets no success callback.
                        if (account.getCode()==0){
                            //账号登录成功
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO",new Gson().toJson(account.getData()));

                        }else{
                            // Any code other than 0 shows the server's message text as an alert.
                            // Nothing is stored in that case.
                            getV().showAlert(account.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Failures that reach onFail as a NetError go to the activity's showError,
                        // unlike the server-side codes, which use showAlert.
                        getV().showError(error);
                    }
                });
    }

    /**
     * Password login, sent with the same map shape and subscriber pattern as sms_login.
     */
    public void pwd_login(HashMap<String,String> map){
        Api.getService().pwd_login(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        // Unlike sms_login, code 100 is accepted as well as 0. For either code the
                        // data map is saved under "USER_INFO".
                        if (account.getCode()==0||account.getCode()==100){
                            //账号登录成功
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO",new Gson().toJson(account.getData()));
                        }else{
                            getV().showAlert(account.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }


    /**
     * Asks the server to send an SMS code. The map is typed String to Object, unlike the login
     * maps.
     */
    public void sendMessage(HashMap<String,Object> map) {

        Api.getService().sendsms(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> myCloudModelIndexModel) {
                        // Code 0 starts the activity's countdown first and then shows a fixed
                        // success text.
                        if (myCloudModelIndexModel.getCode() == 0) {
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        }else if (myCloudModelIndexModel.getCode() == 10013){
                            // For code 10013 the activity is told to get a new captcha, and then
                            // the server message is shown. Every other non-zero code only shows
                            // the message.
                            getV().AgainGetCaptcha();
                            getV().showAlert(myCloudModelIndexModel.getMsg());
                        }else {
                            getV().showAlert(myCloudModelIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Requests a captcha picture for the given key. A non-zero code shows the server message.
     */
    public void getCaptchaPic(String key) {
        Api.getService().getCaptchaPic(key).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> myCloudModelIndexModel) {
                        if (myCloudModelIndexModel.getCode() == 0) {
                            myCloudModelIndexModel.getPic();
                            myCloudModelIndexModel.getKey();
                        }else {
                            getV().showAlert(myCloudModelIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Exchanges a WeChat authorization code for account data. The result decides between phone
     * binding and a direct login.
     */
    public void getWeiXinOpenId(String code){
        Api.getService().getWeChatOpenId(code).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        if (account.getCode()==0){
                            // Gson turns JSON numbers in an Object map into Double, so a value of
                            // 1 arrives as 1.0. toString gives "1.0", new Double parses it back
                            // and intValue gives 1. A missing key or any other number skips
                            // binding. A non-numeric string makes new Double throw a
                            // NumberFormatException.
                            if (account.getData().get("needBindPhone")!=null&&(new Double(account.getData().get("needBindPhone").toString())).intValue()==1){
                                // Hands the openid to the activity, which presumably collects the
                                // phone number and later calls bindPhone(RequestBody).
                                getV().bindPhone(account.getData().get("openid").toString());
                            } else {
                                // This branch expects "accessToken" and "refreshToken" in the
                                // data. If either is absent, get returns null and toString throws.
                                // Both tokens are saved before LoginSuccess, so the next screen
                                // can read them.
                                AppSetting.Initial(getV()).setStringPreferences("accessToken", account.getData().get("accessToken").toString());
                                AppSetting.Initial(getV()).setStringPreferences("refreshToken", account.getData().get("refreshToken").toString());
                                getV().LoginSuccess();
                            }
                        } else {
                            getV().showAlert(account.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // This is the only failure handler here that logs under the "TAG" tag and
                        // shows error.getMessage() as an alert instead of passing the NetError to
                        // showError.
                        Log.e("TAG", "onFail: "+error.getMessage());
                        getV().showAlert(error.getMessage());
                    }
                });

    }


    /**
     * Sends the bind request body as given. On code 0 it stores the returned token pair, not
     * "USER_INFO".
     */
    public void bindPhone(RequestBody body){
        Api.getService().bindPhone(body).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        if (account.getCode()==0){
                            // Both tokens are written before bindSuccess, the same order the
                            // WeChat login path uses.
                            AppSetting.Initial(getV()).setStringPreferences("accessToken", account.getData().get("accessToken").toString());
                            AppSetting.Initial(getV()).setStringPreferences("refreshToken", account.getData().get("refreshToken").toString());
                            getV().bindSuccess();
                        } else {
                            getV().showAlert(account.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * The request takes no arguments, so the token parameter does not reach the server call.
     */
    public void getUserInfo(String token){
        Api.getService().getUserInfo().compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        if (account.getCode()==0){
                            // Only the presence of "isInitial" is tested, so any non-null value,
                            // including false, leads to the password screen. In this branch
                            // startPassword runs before the data is saved under "USER_UP_INFO".
                            if (account.getData().get("isInitial")!=null){//需要设置密码
                                getV().startPassword();
                                AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",new Gson().toJson(account.getData()));
                            }else {
                                AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",new Gson().toJson(account.getData()));
                                getV().checkUserInfoState();
                            }

                        }else if (account.getCode()==100){
                            // Code 100 saves the data and checks user state just as code 0 does
                            // when "isInitial" is absent.
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",new Gson().toJson(account.getData()));
                            getV().checkUserInfoState();
                        }else{
                            // For any other code no data is saved, so an earlier "USER_UP_INFO"
                            // value, if any, stays in place. checkUserInfoState still runs.
                            getV().checkUserInfoState();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // checkUserInfoState is not called on a failure, only showError.
                        getV().showError(error);
                    }
                });
    }
}
