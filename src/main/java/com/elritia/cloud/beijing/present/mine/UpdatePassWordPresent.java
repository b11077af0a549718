/*
 * Presenter for UpdatePassWordActivity that drives its password flows: fetching a captcha image,
 * sending an SMS code, setting a login password and changing a password. The captcha call returns
 * a picture and a key for the activity to show. The SMS call starts a countdown on success and, on
 * code 10013, asks the activity to get a new captcha. The two password calls post a RequestBody
 * the caller has already built and report success through showSuccess. In every call here a
 * network failure goes to showError with the whole NetError, whereas the other presenters in this
 * package pass only its message to showAlert.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.UpdatePassWordActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

public class UpdatePassWordPresent extends XPresent<UpdatePassWordActivity> {

    public UpdatePassWordPresent(UpdatePassWordActivity v) {
        super(v);
    }

    //获取验证码图片
    public void getCaptchaPic(String phoneNumber){
        Api.getService().getCaptchaPic(phoneNumber)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                             // pic and key are read from top-level fields of the response, not
                             // from its data map. Both go to showCaptcha in one call, so the image
                             // and its key always arrive together.
                             String pic = data.getPic();
                             String key = data.getKey();
                             getV().showCaptcha(pic,key);
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });
    }

    //登录密码设置
    public void setPassword(RequestBody body){
        Api.getService().upSettingpwd(body)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                             // Only the code is checked; the data map of a successful response is
                             // not read.
                             getV().showSuccess();
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });
    }

    //修改密码
    public void changePassword(RequestBody body){
        // This response is typed IndexModel<Integer>, unlike the map used by setPassword. Only the
        // code and msg are read, so the data value never matters here.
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
                    public void onNext(IndexModel<Integer> data) {
                        if (data.getCode() == 0){
                            getV().showSuccess();
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends an SMS code request with a body map that the caller fills in. On code 0 startTiming
     * runs before the "发送成功" alert is shown.
     */
    public void sendMessage(HashMap<String, Object> body){
        Api.getService().sendsms(body)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().startTiming();
                            getV().showAlert("发送成功");
                        }else if (data.getCode() == 10013){
                            getV().AgainGetCaptcha();
                            XLog.e(data.getCode()+"");
                            getV().showAlert(data.getMsg());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }
                });
    }

}
