/*
 * Handles the phone-number change screen in three network steps: fetching an image captcha,
 * sending an SMS code, and submitting the new number. Each method sends one request through the
 * shared Api service with the XDroidMVP transformers and reports back to
 * ModificationPhoneNumberActivity. The screen is expected to call them in that order, because the
 * SMS and submit handlers both react to response code 10013 by asking the view to reload the image
 * captcha.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.ModificationPhoneNumberActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

public class ModificationPhoneNumberPresent extends XPresent<ModificationPhoneNumberActivity> {
    public ModificationPhoneNumberPresent(ModificationPhoneNumberActivity activity){
        super(activity);
    }

    /**
     * Requests an image captcha for the given phone. On code 0 it gives the view the picture and
     * its key, which later requests need to send back along with the typed answer.
     */
    public void getCaptchaPic(String phone){
        Api.getService().getCaptchaPic(phone)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Transport and parsing failures go to showError with the whole NetError,
                        // not just its message as in the other presenters.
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
     * Asks the server to send an SMS code using the map the view built. The view must start its
     * countdown only on success, so that a rejected send leaves the send button usable.
     */
    public void sendMessage(HashMap<String,Object> map){
        Api.getService().sendsms(map)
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
                            // Timing starts before the success alert, so the countdown runs even
                            // while the alert is showing.
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        }else if(hashMapIndexModel.getCode() == 10013){
                            getV().AgainGetCaptcha();
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Submits the change with a prepared RequestBody. Success shows a fixed notice and then calls
     * SubmitSuccess, while code 10013 resets the image captcha as in sendMessage.
     */
    public void modificationPhoneNumber(RequestBody body){
        Api.getService().modificationPhone(body)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);

                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // The full model is logged at error level before any branching, so every
                        // response can be seen in the log.
                        XLog.e(hashMapIndexModel.toString());
                        if(hashMapIndexModel.getCode() == 0){
                            getV().showAlert("修改成功");
                            getV().SubmitSuccess();
                        }else if(hashMapIndexModel.getCode() == 10013){
                            // Here the view reloads the captcha through initImageCaptcha rather
                            // than AgainGetCaptcha, which sendMessage uses for the same code.
                            getV().initImageCaptcha();
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }
}
