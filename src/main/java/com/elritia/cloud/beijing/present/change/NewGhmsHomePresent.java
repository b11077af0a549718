/*
 * Loads the data behind NewGhmsHomeFragment (index content for a category, version info, adverts
 * and theme mode) and sends web log entries. Each public method starts one independent request
 * through the same chain: service call, response transformer, scheduler, then lifecycle binding.
 * The presenter stores nothing, so the methods can be called in any order, and results arrive in
 * whatever order the server answers. Success means a code of 0. The version and theme requests
 * stay silent on any other code and on network failure, while the rest show an alert.
 */
package com.elritia.cloud.beijing.present.change;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewGhmsHomeFragment;

import java.util.HashMap;

public class NewGhmsHomePresent extends XPresent<NewGhmsHomeFragment> {
    public NewGhmsHomePresent(NewGhmsHomeFragment v) {
        super(v);
    }
    /**
     * catId is forwarded to getIndex unchanged. A code-0 map goes to showData, and any other code
     * or a network error goes to an alert.
     */
    public void getIndexData(String catId) {
        Api.getService().getIndex(catId)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewGhmsHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            getV().showData(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
    /**
     * Version check whose outcome reaches the fragment only through getVersionSuccess, and only
     * when the call fully succeeds.
     */
    public void getVersionInfo() {
        Api.getService().getVersionInfo()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewGhmsHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    // Left empty, so a version request that cannot reach the server shows nothing
                    // and calls nothing on the view.
                    @Override
                    protected void onFail(NetError e) {

                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        // Only code 0 reaches the view. Other codes are ignored without an alert,
                        // unlike getIndexData and getAdvert.
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            getV().getVersionSuccess(data);
                        }
                    }
                });
    }
    /**
     * The advert map goes to showAdvertData on code 0. Network errors and non-zero codes both
     * surface as an alert.
     */
    public void getAdvert() {
        Api.getService().getAdvert()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewGhmsHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            getV().showAdvertData(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
    /**
     * Sends the given string to the web-log endpoint, always paired with the fixed platform label
     * "Android" as the second argument.
     */
    public void doWebLog(String map) {
        Api.getService().doWebLog(map,"Android")
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewGhmsHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        // On success nothing is shown in the view. The response and its data are
                        // only written to the log at error level.
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            XLog.e(listIndexModel.toString());
                            XLog.e(data.toString());
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * Same silent pattern as getVersionInfo. Only a code-0 map is handed to the fragment's
     * getThemeMode, and a network error or another code calls nothing on the view.
     */
    public void getThemeMode(){
        Api.getService().getThemeMode()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewGhmsHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {

                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            getV().getThemeMode(data);
                        }
                    }
                });
    }
}
