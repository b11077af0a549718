/*
 * Presenter for EditUserInfoActivity that submits profile changes and reloads the user record
 * through the shared API service. Both requests use the same transformer, scheduler and lifecycle
 * chain and send network failures to showError. Both treat server code 0 as success and show the
 * server message for any other code. A successful reload is cached as JSON under the USER_UP_INFO
 * preference key before the view refreshes.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.EditUserInfoActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

public class EditUserInfoPresent extends XPresent<EditUserInfoActivity> {
    public EditUserInfoPresent(EditUserInfoActivity v) {
        super(v);
    }

    /**
     * Sends the prepared body; on code 0 the view's modifysuccess is called, otherwise only the
     * server message is shown.
     */
    public void modifyUserInfo(RequestBody body){
        Api.getService().modifyUserInfo(body)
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
                            getV().modifysuccess();
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Unlike the EditInfoPresent version, a 500 reply gets no special handling here: it only shows
     * the server message, without showLoginAgain.
     */
    public void getUserInfo(String str){
        Api.getService().getUserInfo()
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
                            // The preference is written before updateUserInfo, the same order as
                            // in EditInfoPresent, so the view can read the fresh cache during its
                            // refresh.
                            AppSetting.Initial(getV())
                                    .setStringPreferences("USER_UP_INFO",new Gson().toJson(hashMapIndexModel.getData()));
                            getV().updateUserInfo();
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }
}
