/*
 * Sends the SMS, log-off, version and push-flag requests for NumberAndSecurityActivity and turns
 * each reply into calls on that view. Every method builds one call on Api's service, passes it
 * through the same three compose steps, and then in most cases branches on the reply code, with 0
 * treated as success. The presenter keeps no state of its own, and the only object the methods
 * share is the view returned by getV().
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.NumberAndSecurityActivity;

import java.util.HashMap;

public class NumberAndSecurityPresent extends XPresent<NumberAndSecurityActivity> {
    public NumberAndSecurityPresent(NumberAndSecurityActivity v) {
        super(v);
    }

    /**
     * Sends the caller's map to sendsms. On code 0 the view starts its timing and then shows a
     * fixed success text. On code 10013 the view is asked to get a captcha again and the server
     * message is shown. Any other code only shows the server message.
     */
    public void sendMessage(HashMap<String,Object> map){
        Api.getService().sendsms(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0){
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        }else if(indexModel.getCode() == 10013){
                            // The captcha reset runs before the alert, so the view is ready for a
                            // new request by the time the server message appears.
                            getV().AgainGetCaptcha();
                            getV().showAlert(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Posts the map to logOff. Code 0 calls ZxDialogSuccess and shows the same fixed text that
     * sendMessage uses. Every other code, 10013 included, only shows the server message.
     */
    public void zxMessage(HashMap<String,Object> map){
        Api.getService().logOff(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0){
                            getV().ZxDialogSuccess();
                            getV().showAlert("发送成功");
                        }else if(indexModel.getCode() == 10013){
                            getV().showAlert(indexModel.getMsg());
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Takes no input. On code 0 only the reply's data map is passed to getVersionSuccess. A
     * non-zero code and a network failure both end in getVersionFail, so this call never shows an
     * error alert.
     */
    public void getVersionInfo(){
        Api.getService().getVersionInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().getVersionFail();
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0){
                            HashMap<String,Object> data = indexModel.getData();
                            getV().getVersionSuccess(data);
                        }else{
                            getV().getVersionFail();
                        }
                    }
                });
    }

    /**
     * This method takes a String-valued map, unlike the others in this presenter. It hands the
     * whole reply to refreshStatus without checking its code, so the view must read the code
     * itself. A failure shows the error message as an alert.
     */
    public void pushFlag(HashMap<String, String> map) {
        Api.getService().pushFlag(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listResListModel) {
                        getV().refreshStatus(listResListModel);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
