/*
 * Presenter for the newer settings screen with two independent requests, a version check and a
 * push-notification toggle. Each request goes through the XApi transformer, the scheduler and the
 * activity's lifecycle binding, then calls back into the activity.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.SettingNewActivity;

import java.util.HashMap;

public class SettingNewPresent extends XPresent<SettingNewActivity> {
    public SettingNewPresent(SettingNewActivity settingNewActivity) {
        super(settingNewActivity);
    }
    //获取版本信息
    public void getVersionInfo() {
        // Fetches version info. Code 0 passes the data map to getVersionSuccess. A non-zero code
        // and a network failure both call getVersionFail, so the view has a single failure path.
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
    //设置推送
    public void pushFlag(HashMap<String, String> map) {
        // Sends the push-flag change from the map.
        Api.getService().pushFlag(map).compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // The whole model goes to refreshStatus whatever its code, so the view
                        // must check the code and message itself. Only a transport failure shows
                        // an alert here.
                        getV().refreshStatus(model);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
