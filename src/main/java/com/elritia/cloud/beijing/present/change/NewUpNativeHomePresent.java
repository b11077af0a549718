/*
 * Supplies NewUpNativeHomeFragment with theme mode, version info and advert data. Each method
 * starts one self-contained request through the Api service, the library's response transformer
 * and scheduler, and a binding to the fragment's lifecycle. The presenter holds no state, so the
 * three can be called in any order and may answer in any order. The theme and version requests
 * report only success, meaning code 0, and stay silent otherwise. The advert request also alerts
 * the user when it fails.
 */
package com.elritia.cloud.beijing.present.change;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpNativeHomeFragment;

import java.util.HashMap;

public class NewUpNativeHomePresent extends XPresent<NewUpNativeHomeFragment> {
    public NewUpNativeHomePresent(NewUpNativeHomeFragment v) {
        super(v);
    }

    /**
     * Only a code-0 map is forwarded to the fragment's getThemeMode. A network error or any other
     * code calls no view method, since onFail is empty.
     */
    public void getThemeMode(){
        Api.getService().getThemeMode()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewUpNativeHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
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

    /**
     * Version info follows the same silent pattern: an unreachable server or a non-zero code calls
     * nothing on the view, and only code 0 reaches getVersionSuccess.
     */
    public void getVersionInfo() {
        Api.getService().getVersionInfo()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewUpNativeHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {

                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            getV().getVersionSuccess(data);
                        }
                    }
                });
    }
    /**
     * The only request in this presenter whose failures reach the user. Network errors show their
     * message, and non-zero codes show the generic request-error text.
     */
    public void getAdvert() {
        Api.getService().getAdvert()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewUpNativeHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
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
}
