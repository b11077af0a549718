/*
 * Handles the two network steps of BindPhoneActivity: sending an SMS verification code and
 * submitting the phone binding. Both calls go through XApi's transformer and scheduler and the
 * activity's lifecycle binding, then branch on the IndexModel code. Failures reaching onFail go to
 * showError. A successful bind stores the whole response data as JSON under "USER_INFO" and then
 * calls bindSuccess. BindPhoneNewPresent.bindPhone instead stores only the access and refresh
 * tokens.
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
import com.elritia.cloud.beijing.ui.activity.login.BindPhoneActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

public class BindPhonePresent extends XPresent<BindPhoneActivity> {
    public BindPhonePresent(BindPhoneActivity v) {
        super(v);
    }

    /**
     * Builds and sends the SMS request from a String-to-Object map, the same shape the other
     * presenters use.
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
                        // Code 0 starts the timer via startTiming, spelled in lower case on this
                        // activity, and then shows the fixed success text.
                        if (myCloudModelIndexModel.getCode() == 0) {
                            getV().startTiming();
                            getV().showAlert("发送成功");
                        }else if (myCloudModelIndexModel.getCode() == 10013){
                            // Code 10013 asks the activity for a new captcha before showing the
                            // server message. Other non-zero codes only show the message.
                            getV().AgainGetCaptcha();
                            getV().showAlert(myCloudModelIndexModel.getMsg());
                        }else {
                            getV().showAlert(myCloudModelIndexModel.getMsg());
                        }
                    }
                });
    }



    public void bindPhone(RequestBody body){
        Api.getService().bindPhone(body).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> account) {
                        if (account.getCode()==0){
                            // The data is saved before bindSuccess runs, so anything bindSuccess
                            // starts can already read "USER_INFO".
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO",new Gson().toJson(account.getData()));
                            getV().bindSuccess();
                        }else{
                            // A non-zero code leaves "USER_INFO" untouched and only shows the
                            // server message.
                            getV().showAlert(account.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }
}
