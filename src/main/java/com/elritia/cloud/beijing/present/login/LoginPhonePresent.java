/*
 * Runs the phone-login screen's network calls and sends each result back to the LoginPhoneActivity
 * from getV(). Each public method makes one request through Api.getService() and passes the reply
 * through XApi's API and scheduler transformers and the view's bindToLifecycle. A reply code of 0
 * counts as success, and pwd_login also accepts 100. On a successful login the tokens from the
 * reply data are saved as string preferences through AppSetting before the view is told.
 * getUserInfo saves the profile as USER_UP_INFO, then sends the view either to password setup or
 * to checkUserInfoState.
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
import com.elritia.cloud.beijing.ui.activity.login.LoginPhoneActivity;

import java.util.HashMap;

public class LoginPhonePresent extends XPresent<LoginPhoneActivity> {

    /**
     * Hands the activity to XPresent; the handlers below reach it only through getV().
     */
    public LoginPhonePresent(LoginPhoneActivity activity) {
        super(activity);
    }


    /**
     * Sends the SMS-code login form in map. On code 0 the reply data must hold accessToken and
     * refreshToken, because each is read with toString() and a missing key would throw before
     * SmsLoginSuccess is reached. Other codes show the server's msg, and failures reported as
     * NetError go to showError.
     */
    public void sms_login(HashMap<String, String> map){
        // The chain runs request, API transformer, scheduler transformer, then bindToLifecycle, so
        // the subscription ends with the activity's bound lifecycle.
        Api.getService().sms_login(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode()==0){
                            // Both tokens are stored before SmsLoginSuccess, so whatever that
                            // callback does next already finds them in preferences.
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
                    }
                });
    }

    /**
     * Fetches the profile and chooses the next screen from the reply code and data; only the
     * default request is sent, with nothing added from token.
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
                    // Only the presence of isInitial is tested, so any non-null value, 0 included,
                    // leads to startPassWord, and the data is still saved as USER_UP_INFO right
                    // after.
                    if (hashMapIndexModel.getData().get("isInitial")!=null){
                        // 1  密码为空， 立刻修改密码
                        getV().startPassWord();
                        AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",
                                new Gson().toJson(hashMapIndexModel.getData()));
                    }else {
                        // The profile is saved before checkUserInfoState so that the check sees
                        // the fresh data.
                        AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",
                                new Gson().toJson(hashMapIndexModel.getData()));
                        // 检查信息是否完善
                        getV().checkUserInfoState();
                    }
                }else if (hashMapIndexModel.getCode()==100){
                    // Code 100 takes the same path as a normal success: save USER_UP_INFO, then
                    // check.
                    AppSetting.Initial(getV().getBaseContext()).setStringPreferences("USER_UP_INFO",
                            new Gson().toJson(hashMapIndexModel.getData()));
                    getV().checkUserInfoState();
                }else {
                    // For any other code nothing is saved, so checkUserInfoState works with
                    // whatever USER_UP_INFO an earlier reply left, or none.
                    getV().checkUserInfoState();
                }
            }
        });
    }

    /**
     * Password login; codes 0 and 100 both count as success.
     */
    public void pwd_login(HashMap<String, String> map){
        Api.getService().pwd_login(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                        if ((hashMapIndexModel.getCode()==0)||(hashMapIndexModel.getCode()==100)){
                            // The whole data map is stored as JSON under USER_INFO, then the two
                            // tokens, which must be present in the data or toString() throws.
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
                    }
                });
    }


    /**
     * 发送验证码--- 获取验证码
     * @param map
     */
    public void sendMessage(HashMap<String ,Object> map){
        // Asks the server to send an SMS code using the fields in map.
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
                        // Code 0 starts the countdown through StartTiming and confirms the send;
                        // code 10013 also calls AgainGetCaptcha before showing the server's
                        // message; any other code only shows the message.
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
        // Fetches the picture captcha for captchaId; on code 0 the image and key are read from the
        // model's getPic and getKey rather than from getData.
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
        // Exchanges a WeChat authorization code for a login result.
        Api.getService().getWeChatOpenId(code).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> hashMapIndexModel) {
                        if (hashMapIndexModel.getCode() == 0){
                            // needBindPhone is parsed from its string form through Double and
                            // truncated, so "1" or "1.0" give 1 and bind the phone, while "0",
                            // "1.7" → 1? no: "1.7" also gives 1; a missing key skips straight to
                            // storing tokens.
                            if (hashMapIndexModel.getData().get("needBindPhone")!=null&&new Double(hashMapIndexModel.getData().get("needBindPhone").toString()).intValue() == 1){
                                //绑定手机号码
                                getV().bindPhone(hashMapIndexModel.getData().get("openid").toString());
                            }else {
                                // When no phone binding is needed, the reply data must carry both
                                // tokens, which are stored before LoginSuccess.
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
                        // Failures here are logged under tag TAG and shown as a plain alert of the
                        // error message instead of going through showError.
                        Log.e("TAG", "onFail: "+error.getMessage() );
                        getV().showAlert(error.getMessage());
                    }
                });
    }


}
