/*
 * Runs the main login screen's network calls and sends each result back to the LoginActivity from
 * getV(). Each method makes one request through Api.getService() and passes the reply through
 * XApi's API and scheduler transformers and the view's bindToLifecycle. Reply code 0 means
 * success. On success, SMS and password login store the data map as USER_INFO and both tokens in
 * AppSetting preferences; if either login fails at the network level, the view's button is reset.
 * The other methods cover SMS codes, the picture captcha, WeChat sign-in and loading the profile,
 * which is saved as USER_UP_INFO.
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
import com.elritia.cloud.beijing.ui.activity.login.LoginActivity;

import java.util.HashMap;

public class LoginPresent extends XPresent<LoginActivity> {

    /**
     * Hands the activity to XPresent; every handler reaches it only through getV().
     */
    public LoginPresent(LoginActivity activity) {
        super(activity);
    }


    /**
     * SMS-code login. On code 0 it stores the data map as JSON under USER_INFO and then
     * accessToken and refreshToken, which must both be present in the data, before
     * SmsLoginSuccess.
     */
    public void sms_login(HashMap<String, String> map){
        // bindToLifecycle is applied last, so replies stop reaching the handlers once the
        // activity's bound lifecycle ends.
        Api.getService().sms_login(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode()==0){
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO",new Gson().toJson(hashMapIndexModel.getData()));
                            AppSetting.Initial(getV()).setStringPreferences("accessToken",hashMapIndexModel.getData().get("accessToken").toString());
                            AppSetting.Initial(getV()).setStringPreferences("refreshToken",hashMapIndexModel.getData().get("refreshToken").toString());
                            getV().SmsLoginSuccess();
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        // resetButton follows showError so the login control can be used again
                        // after a network or transformer failure; a non-zero code goes to
                        // showAlert without this reset.
                        getV().resetButton();
                    }
                });
    }

    /**
     * Password login. Codes 0 and 100 are both treated as success and take the same storage path.
     */
    public void pwd_login(HashMap<String, String> map){
        Api.getService().pwd_login(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                        if ((hashMapIndexModel.getCode()==0)||(hashMapIndexModel.getCode()==100)){
                            // USER_INFO is written before the tokens and LoginSuccess; a missing
                            // token key throws at toString() after USER_INFO is already saved.
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO",new Gson().toJson(hashMapIndexModel.getData()));
                            AppSetting.Initial(getV()).setStringPreferences("accessToken",hashMapIndexModel.getData().get("accessToken").toString());
                            AppSetting.Initial(getV()).setStringPreferences("refreshToken",hashMapIndexModel.getData().get("refreshToken").toString());
                            getV().LoginSuccess();
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                        // As with SMS login, the button is reset only on failure, not when the
                        // server returns an error code.
                        getV().resetButton();
                    }
                });
    }




    /**
     * 发送验证码--- 获取验证码
     * @param map
     */
    public void sendMessage(HashMap<String ,Object> map){
        // Requests an SMS code with the fields in map.
        Api.getService().sendsms(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                        // Code 0 starts the countdown and shows 发送成功; code 10013 calls
                        // AgainGetCaptcha and then shows the server's message; other codes show
                        // only the message.
                        if (hashMapIndexModel.getCode() == 0){
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        }else if (hashMapIndexModel.getCode() == 10013){
                            getV().AgainGetCaptcha();
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }


    /**
     * 获取图片验证码
     * @param captchaId
     */
    public void getCaptchaPic(String captchaId){
         // Fetches the picture captcha for captchaId; the image and key come from the model's
         // getPic and getKey, not from getData.
         Api.getService().getCaptchaPic(captchaId).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                 .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                 .compose(getV().bindToLifecycle())
                 .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                     @Override
                     protected void onFail(NetError error) {
                         getV().showError(error);
                     }

                     @Override
                     public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                         if (hashMapIndexModel.getCode() == 0){
                             String pic = hashMapIndexModel.getPic();
                             String key = hashMapIndexModel.getKey();
                             // Gives the view both the image and its key, which stay paired for
                             // the next captcha check.
                             getV().showCaptcha(pic,key);
                         }else {
                             getV().showAlert(hashMapIndexModel.getMsg());
                         }
                     }
                 });
    }


    /**
     * 微信openID 登陆
     * @param code
     */
    public void getWeiXinOpenId(String code){
        // Exchanges a WeChat authorization code for either a phone-binding step or a direct login.
        Api.getService().getWeChatOpenId(code).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0){
                            // needBindPhone goes through toString and Double and is truncated by
                            // intValue: "1.0" gives 1 and calls bindPhone with the openid, "0"
                            // gives 0 and the tokens are stored instead, and a missing key also
                            // leads to storing the tokens.
                            if (hashMapIndexModel.getData().get("needBindPhone")!=null&&new Double(hashMapIndexModel.getData().get("needBindPhone").toString()).intValue() == 1){
                                //绑定手机号码
                                getV().bindPhone(hashMapIndexModel.getData().get("openid").toString());
                            }else {
                                // This branch needs accessToken and refreshToken in the data;
                                // unlike password login, USER_INFO is not written here.
                                AppSetting.Initial(getV()).setStringPreferences("accessToken",hashMapIndexModel.getData().get("accessToken").toString());
                                AppSetting.Initial(getV()).setStringPreferences("refreshToken",hashMapIndexModel.getData().get("refreshToken").toString());
                                getV().LoginSuccess();
                            }
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Failures are logged under tag TAG and shown as a plain alert of the
                        // message, not through showError.
                        Log.e("TAG", "onFail: "+error.getMessage() );
                        getV().showAlert(error.getMessage());
                    }
                });
    }


    /**
     * Loads the profile; only the default request is sent, with nothing added from token, and the
     * view then moves on based on the reply.
     */
    public void getUserInfo(String token){
        Api.getService().getUserInfo().compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().bindToLifecycle()).subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
            @Override
            protected void onFail(NetError error) {
                getV().showError(error);
            }

            @Override
            public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                if (hashMapIndexModel.getCode()==0){
                    // Any non-null isInitial, whatever its value, sends the user to startPassWord;
                    // the profile is saved as USER_UP_INFO right after that call.
                    if (hashMapIndexModel.getData().get("isInitial")!=null){
                        // 1  密码为空， 立刻修改密码
                        getV().startPassWord();
                        AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",
                                new Gson().toJson(hashMapIndexModel.getData()));
                    }else {
                        AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",
                                new Gson().toJson(hashMapIndexModel.getData()));
                        // 检查信息是否完善
                        getV().checkUserInfoState();
                    }
                }else if (hashMapIndexModel.getCode()==100){
                    // Code 100 saves the profile and runs checkUserInfoState, just like code 0
                    // without isInitial.
                    AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",
                            new Gson().toJson(hashMapIndexModel.getData()));
                    getV().checkUserInfoState();
                }else {
                    // For any other code nothing is stored, so checkUserInfoState sees the
                    // USER_UP_INFO left by an earlier reply, or none.
                    getV().checkUserInfoState();
                }
            }
        });
    }


}
