/*
 * Runs the network calls for the organization sign-up screen and sends each result back to the
 * OrganizatiRegisterActivity from getV(). Each method makes one request through Api.getService()
 * and passes it through XApi's API and scheduler transformers and the view's bindToLifecycle.
 * Reply code 0 means success, failures reported as NetError go to showError, and other codes show
 * the server's msg. sendMessage and getCaptchaPic support the form, and ToRegister submits it and,
 * when registration succeeds, stores the reply data as USER_INFO.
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
import com.elritia.cloud.beijing.ui.activity.login.OrganizatiRegisterActivity;

import java.util.HashMap;

public class OrganizatiRegisterPresent extends XPresent<OrganizatiRegisterActivity> {

    /**
     * Hands the activity to XPresent; the handlers reach it only through getV().
     */
    public OrganizatiRegisterPresent(OrganizatiRegisterActivity activity) {
        super(activity);
    }


    /**
     * 发送验证码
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
                        // Code 0 starts the countdown and shows 发送成功; code 10013 also calls
                        // AgainGetCaptcha before showing the message; any other code only shows
                        // the message.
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
     * 注册
     * @param map
     */
    public void ToRegister(HashMap<String, Object> map){
        // Submits the registration form in map.
        Api.getService().register(map).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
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
                            // The data map is saved as JSON under USER_INFO before
                            // registerSuccess, so the view's next step finds it stored; no tokens
                            // are saved here.
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO",new Gson().toJson(hashMapIndexModel.getData()));
                            getV().registerSuccess();
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }




    /**
     * 获取图形验证码
     * @param captchaId
     */
    public void getCaptchaPic(String captchaId){
        // Fetches the picture captcha for captchaId. On code 0 the image and key come from getPic
        // and getKey and go to showCaptcha together.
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
                            getV().showCaptcha(pic,key);
                        }else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }
}
