/*
 * Presenter for the profile-editing screen that loads the user record and saves edits through the
 * shared API service, then hands the results back to EditInfoActivity. Every request passes
 * through the same chain: the library's API transformer, its scheduler transformer and the view's
 * lifecycle binding. It is then consumed by an ApiSubscriber whose onFail forwards the NetError to
 * showError. onNext branches on the server code in the response, and a loaded record is cached as
 * JSON under the USER_UP_INFO preference key.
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
import com.elritia.cloud.beijing.ui.activity.mine.EditInfoActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

public class EditInfoPresent extends XPresent<EditInfoActivity> {
    public EditInfoPresent(EditInfoActivity v) {
        super(v);
    }

    /**
     * Requests the user record with no arguments; on success it caches the record and then
     * refreshes the view.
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
                        // Code 0 is success, 500 gets the re-login handling, and any other code
                        // only shows the server message.
                        if(hashMapIndexModel.getCode() == 0){
                            // The data map is serialised with Gson and written before
                            // updateUserInfo is called, so anything the view reads from
                            // USER_UP_INFO during that call already sees the new record.
                            AppSetting.Initial(getV())
                                    .setStringPreferences("USER_UP_INFO",new Gson().toJson(hashMapIndexModel.getData()));
                            getV().updateUserInfo();
                        }else if(hashMapIndexModel.getCode() == 500) {
                            getV().showLoginAgain();
                            getV().showAlert(hashMapIndexModel.getMsg()+",请重新登录");
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Submits the edited fields as a prepared request body; code 0 calls BackModifySuccess, and
     * any other code shows the server message.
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
                            getV().BackModifySuccess();
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }
    /**
     * Sends the same modifyUserInfo request and handles the reply exactly as modifyUserInfo does,
     * so both paths end in BackModifySuccess on code 0.
     */
    public void goBackModifyUserInfo(RequestBody body){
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
                            getV().BackModifySuccess();
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }
}
