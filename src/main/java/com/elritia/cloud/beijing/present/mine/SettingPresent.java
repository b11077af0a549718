/*
 * Presenter for the settings screen: push toggle, version check, logout, SMS verification code and
 * account-cancellation message. Each method subscribes its Api call through the XApi transformer
 * and scheduler plus the activity's lifecycle binding and reports back through view callbacks.
 * sendMessage and zxMessage follow one pattern: code 0 triggers a success callback followed by a
 * fixed 发送成功 alert, and other codes show the server message.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.SettingActivity;

import java.util.HashMap;

public class SettingPresent extends XPresent<SettingActivity> {

    public SettingPresent(SettingActivity settingActivity) {
        super(settingActivity);
    }


    //设置推送
    public void pushFlag(HashMap<String, String> map) {
        // Sends the push-flag change from the map.
        Api.getService().pushFlag(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Any reply, whatever its code, shows the server message and then calls
                        // refreshStatus, so the status is reloaded even when the server refused
                        // the change.
                        getV().showAlert(model.getMsg());
                        getV().refreshStatus();
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    //获取版本信息
    public void getVersionInfo() {
        // Fetches version info. Code 0 passes the data map to getVersionSuccess, while a non-zero
        // code and a network failure both call getVersionFail.
        Api.getService().getVersionInfo().compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().getVersionFail();
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0) {
                            HashMap<String , Object> map = model.getData();
                            getV().getVersionSuccess(map);
                        } else {
                            getV().getVersionFail();
                        }

                    }
                });
    }

    //退出登录
    public void getLoginOutInfo() {
        // Sends the logout request. Neither the reply nor a failure calls back into the view, so
        // the caller does not wait on the result.
        Api.getService().appLogout().compose(XApi.<IndexModel<String>>getApiTransformer())
                .compose(XApi.<IndexModel<String>>getScheduler())
                .compose(getV().<IndexModel<String>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<String>>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(IndexModel<String> model) {
                        model.getCode();
                    }
                });
    }

    //获取验证码
    public void sendMessage(HashMap<String, Object> map) {
        // Requests an SMS verification code with the parameters in map.
        Api.getService().sendsms(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // showError receives the NetError object itself, not just its message as
                        // in pushFlag.
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        // Code 0 starts the countdown through StartTiming before the success
                        // alert.
                        if (m.getCode() == 0) {         //已发送
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        } else if (m.getCode() == 10013) {
                            // Code 10013 calls AgainGetCaptcha and then shows the server message;
                            // every other non-zero code only shows the message.
                            getV().AgainGetCaptcha();
                            getV().showAlert(m.getMsg());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                });
    }

    //注销消息发送
    public void zxMessage(HashMap<String,Object> map){
        // Sends the account-cancellation message with the parameters in map.
        Api.getService().logOff(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> m) {
                        if (m.getCode() == 0) {
                            // On code 0 the view's ZxDialogSuccess runs before the fixed 发送成功
                            // alert.
                            getV().ZxDialogSuccess();
                            getV().showAlert("发送成功");
                        } else if (m.getCode() == 10013) {

                            getV().showAlert(m.getMsg());
                        } else {
                            getV().showAlert(m.getMsg());
                        }
                    }
                });
    }
}
