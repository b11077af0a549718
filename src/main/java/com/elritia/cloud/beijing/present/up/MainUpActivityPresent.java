/*
 * Runs the start-up requests for MainUpActivity: colour info, theme mode, login check, SMS-verify
 * dictionary, version info and advert. Each method stands alone and shares no state with the
 * others. Each builds an Rx chain from the Api service through the XApi transformer and scheduler
 * and the activity's lifecycle binding, then calls back into the activity. Where onFail is empty,
 * a network failure leaves the activity untouched, while a non-zero business code may still
 * trigger a fail callback.
 */
package com.elritia.cloud.beijing.present.up;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.MainUpActivity;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.HashMap;
import java.util.List;

public class MainUpActivityPresent extends XPresent<MainUpActivity> {

    public MainUpActivityPresent(MainUpActivity activity) {
        super(activity);
    }

    public void getColorInfo(){
        // The string returned here is passed to getVersionSuccess, and a non-zero code goes to
        // getVersionFail, so this request shares the activity's version callbacks.
        Api.getService().getColorInfo()
                .compose(XApi.<IndexModel<String>>getApiTransformer())
                .compose(XApi.<IndexModel<String>>getScheduler())
                .compose(getV().<IndexModel<String>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<String>>() {

                    // Left empty, so a network failure gives the activity neither
                    // getVersionSuccess nor getVersionFail.
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(IndexModel<String> result) {
                        if (result.getCode() == 0) {
                            String info = result.getData();
                            getV().getVersionSuccess(info);
                        }else{
                            getV().getVersionFail();
                        }
                    }
                });
    }

    public void getThemeMode(){
        // A code of 0 passes the returned map to the activity's getThemeMode. A non-zero code
        // calls getVersionFail rather than a theme-specific callback.
        Api.getService().getThemeMode()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> result) {
                        if (result.getCode() == 0) {
                            HashMap<String,Object> model = result.getData();
                            getV().getThemeMode(model);
                        }else{
                            getV().getVersionFail();
                        }
                    }
                });
    }

    public void getIsLoginInfo(){
        // Only a 401 code produces a callback, which tells the activity to clear its data. A 0 or
        // any other code, and any network failure, do nothing.
        Api.getService().getIsLogin()
                .compose(XApi.<IndexModel<String>>getApiTransformer())
                .compose(XApi.<IndexModel<String>>getScheduler())
                .compose(getV().<IndexModel<String>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<String>>() {

                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(IndexModel<String> result) {
                        if (result.getCode() == 401) {
                            getV().getCleanData();
                        }
                    }
                });
    }

    public void getActivityStatue(){
        // Uses the same dictionary endpoint as the search screen, but with the
        // "beijing_sys_user_sms_verify" type. The list reaches addStatue only on code 0, and a
        // network failure is shown as an alert.
        Api.getService().getDictType("beijing_sys_user_sms_verify")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> result) {
                        if (result.getCode() == 0) {
                            List<HashMap<String,Object>> model = result.getData();
                            getV().addStatue(model);
                        }
                    }
                });
    }

    public void getVersionInfo(){
        // On code 0 the version map goes to getVersion. Other codes and network failures produce
        // no callback, so the activity gets no signal in those cases.
        Api.getService().getVersionInfo()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> result) {
                        if (result.getCode() == 0) {
                            HashMap<String,Object> model = result.getData();
                            getV().getVersion(model);
                        }
                    }
                });
    }
    //获取广告
    public void getAdvert() {
        // Unlike the silent requests above, both failure kinds reach the user: a network failure
        // shows its error message, and a non-zero code shows a fixed "request error" alert.
        Api.getService().getAdvert()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> result) {
                        if (result.getCode() == 0) {
                            HashMap<String,Object> model = result.getData();
                            getV().showAdvertData(model);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
