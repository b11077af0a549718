/*
 * Presenter for ForgetPasswordActivity that drives the password flow: fetch an image captcha, send
 * an SMS code, then submit a new password. Each call goes through the same transformer, scheduler
 * and lifecycle chain, with network failures forwarded to showError and server code 0 treated as
 * success. The steps are linked only through the view. showCaptcha receives the captcha key,
 * StartTiming is called after an SMS is sent, and AgainGetCaptcha is called when the SMS request
 * comes back with code 10013. Both password calls end in showSuccess on code 0.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.ForgetPasswordActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

public class ForgetPasswordPresent extends XPresent<ForgetPasswordActivity> {
    public ForgetPasswordPresent(ForgetPasswordActivity v) {
        super(v);
    }

    /**
     * Passes str straight to the captcha endpoint. On code 0 the image and its key are read from
     * the top level of the response, not from its data map, and go to showCaptcha together.
     */
    public void getCaptchaPic(String str){
        Api.getService().getCaptchaPic(str)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode() == 0){
                            String pic = hashMapIndexModel.getPic();
                            String key = hashMapIndexModel.getKey();
                            getV().showCaptcha(pic,key);
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Posts the params map to the SMS endpoint; on success the view's countdown is started with
     * StartTiming before the sent notice is shown.
     */
    public void sendMessage(HashMap<String,Object> params){
        Api.getService().sendsms(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode() == 0){
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        }else{
                            // Code 10013 makes the view call AgainGetCaptcha before the alert, so
                            // it can reload the captcha while the server message is shown; other
                            // failure codes only show the message.
                            if(hashMapIndexModel.getCode() == 10013){
                                getV().AgainGetCaptcha();
                                getV().showAlert(hashMapIndexModel.getMsg());
                            }else{
                                getV().showAlert(hashMapIndexModel.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Sends the body to upSettingpwd; code 0 calls showSuccess, and any other code shows the
     * server message.
     */
    public void setPassword(RequestBody body){
        Api.getService().upSettingpwd(body)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        if(hashMapIndexModel.getCode() == 0){
                            getV().showSuccess();
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Uses upDatapwd, whose response data is typed as Integer rather than a map. Only the code and
     * message are read, and success reaches the same showSuccess as setPassword.
     */
    public void changePassword(RequestBody body){
        Api.getService().upDatapwd(body)
                .compose(XApi.<IndexModel<Integer>>getApiTransformer())
                .compose(XApi.<IndexModel<Integer>>getScheduler())
                .compose(getV().<IndexModel<Integer>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<Integer>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<Integer> integerIndexModel) {
                        if(integerIndexModel.getCode() == 0){
                            getV().showSuccess();
                        }else {
                            getV().showAlert(integerIndexModel.getMsg());
                        }
                    }
                });
    }
}
