/*
 * Runs the network calls of LoginNewActivity: SMS and password login, sending an SMS code,
 * fetching a captcha picture, loading user info and WeChat open-id login. Each method builds the
 * same chain of Api.getService(), XApi's transformer and scheduler and the activity's
 * bindToLifecycle, then reacts to the IndexModel code in an ApiSubscriber. Outcomes reach the rest
 * of the app through AppSetting string preferences ("USER_INFO", "USER_UP_INFO", "accessToken",
 * "refreshToken") and through activity callbacks such as checkUserInfoState, startPassWord,
 * bindPhone and LoginSuccess. Server codes other than success are shown with showAlert. Failures
 * in onFail go to showError, except in the WeChat call, which logs and alerts the message text.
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
import com.elritia.cloud.beijing.ui.activity.login.LoginNewActivity;

import java.util.HashMap;

/**
 * The view type is fixed to LoginNewActivity, so getV() gives access to that activity's callbacks
 * and its base context.
 */
public class LoginNewPresent extends XPresent<LoginNewActivity> {

    public LoginNewPresent(LoginNewActivity v) {
        super(v);
    }


    /**
     * SMS login. Code 0 only saves the data map under "USER_INFO", and nothing on the activity is
     * called.
     */
    public void sms_login(HashMap<String,String> map){
        Api.getService().sms_login(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        if (account.getCode()==0){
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

    public void pwd_login(HashMap<String,String> map){
        Api.getService().pwd_login(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        // Password login also treats code 100 as success. Both accepted codes
                        // overwrite "USER_INFO" with the returned data.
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
     * Sends an SMS code request. This activity gets no countdown or captcha-refresh callback, only
     * alerts.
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
                        // Code 0 shows a fixed success text. 10013 and every other code show the
                        // server's message, so both non-zero branches behave the same way.
                        if (myCloudModelIndexModel.getCode() == 0) {
                            getV().showAlert("发送成功");
                        }else if (myCloudModelIndexModel.getCode() == 10013){
                            getV().showAlert(myCloudModelIndexModel.getMsg());
                        }else {
                            getV().showAlert(myCloudModelIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches a captcha picture for the given key. Non-zero codes show the server message.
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
     * The token argument is not passed on, since getUserInfo() on the service takes no parameters.
     */
    public void getUserInfo(String token){
        Api.getService().getUserInfo().compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        if (account.getCode()==0){
                            // Any non-null "isInitial" opens the password screen through
                            // startPassWord, spelled with a capital W on this activity. The data
                            // is saved under "USER_UP_INFO" only after that call.
                            if (account.getData().get("isInitial")!=null){//需要设置密码
                                getV().startPassWord();
                                AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",new Gson().toJson(account.getData()));
                            }else {
                                AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",new Gson().toJson(account.getData()));
                                getV().checkUserInfoState();
                            }

                        }else if (account.getCode()==100){
                            // Code 100 is handled like a code-0 response without "isInitial": the
                            // data is saved and then the user state is checked.
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",new Gson().toJson(account.getData()));
                            getV().checkUserInfoState();
                        }else{
                            // Other codes skip the save, so checkUserInfoState works with whatever
                            // "USER_UP_INFO" already holds.
                            getV().checkUserInfoState();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * The WeChat flow matches BindPhoneNewPresent: code 0 either hands the openid to bindPhone or
     * stores both tokens and calls LoginSuccess.
     */
    public void getWeiXinOpenId(String code){
        Api.getService().getWeChatOpenId(code).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        if (account.getCode()==0){
                            // A needBindPhone value of 1 arrives from Gson as the Double 1.0. Its
                            // string "1.0" parses back to 1.0, and intValue gives 1, which selects
                            // binding. Any other number, or a missing key, goes to the token
                            // branch.
                            if (account.getData().get("needBindPhone")!=null&&(new Double(account.getData().get("needBindPhone").toString())).intValue()==1){
                                getV().bindPhone(account.getData().get("openid").toString());
                            } else {
                                // The token branch expects both token keys in the data. Without
                                // them, toString on a null value throws before LoginSuccess is
                                // reached.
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
                        // Logs the failure message and shows it as an alert, instead of passing
                        // the NetError to showError.
                        Log.e("TAG", "onFail: "+error.getMessage());
                        getV().showAlert(error.getMessage());
                    }
                });

    }

}
