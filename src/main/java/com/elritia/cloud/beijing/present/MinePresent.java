/*
 * Backs MineFragment with the same set of account requests as MineNewPresent: profile fetch,
 * profile edit, volunteer URL choice, one-key login and WeChat sign-in. Every request runs through
 * the XApi error and scheduler transformers and is bound to the fragment's lifecycle. Its reply is
 * then handled in an ApiSubscriber keyed on the response code. Profile data from the fetch, the
 * edit and one-key login all go into one USER_INFO preference as JSON, so whichever reply arrives
 * last is what is stored. Tokens from WeChat sign-in are saved under their own keys.
 */
package com.elritia.cloud.beijing.present;

import android.util.Log;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.fragment.MineFragment;

import java.util.HashMap;

import okhttp3.RequestBody;

public class MinePresent extends XPresent<MineFragment>{
    public MinePresent(MineFragment mActivity) {
        super(mActivity);
    }
    public void getUserInfo(String showLoadingDialog){
        Api.getService()
                .getUserInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    // Errors from the transport or from the API transformer come in as NetError
                    // and go straight to the fragment.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext( IndexModel<HashMap<String, Object>> model) {
                        // Codes 0 and 100 both cache the data map and ask the fragment to
                        // re-check. Any other code is dropped without feedback.
                        if (model.getCode() == 0){
                            Gson gson = new Gson();
                            // Unlike MineNewPresent, this writes USER_INFO, the same key
                            // getOneKeyLogin and modifyUserInfo overwrite. A map of name to "A" is
                            // stored as {"name":"A"}.
                            AppSetting.Initial(getV().getContext()).setStringPreferences("USER_INFO",gson.toJson(model.getData()));
                            // This runs after the write, so the check sees the profile from this
                            // reply.
                            getV().checkUserInfoState();
                        }else if (model.getCode() == 100){ // 个人未填写完善信息页面
                            Gson gson = new Gson();
                            AppSetting.Initial(getV().getContext()).setStringPreferences("USER_INFO",gson.toJson(model.getData()));
                            getV().checkUserInfoState();
                        }
                    }
                });
    }
    /**
     * On success the server's updated profile replaces USER_INFO and the fragment re-checks state,
     * so an edit and a fetch end in the same cached form.
     */
    public void modifyUserInfo(RequestBody bm){
        Api.getService()
                .modifyUserInfo(bm)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext( IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0){
                            Gson gson = new Gson();
                            AppSetting.Initial(getV().getContext()).setStringPreferences("USER_INFO",gson.toJson(model.getData()));
                            getV().checkUserInfoState();
                        } else {
                            // A refusal shows the server's message, and the cached profile is left
                            // untouched.
                            getV().showAlert(model.getMsg());
                        }

                    }
                });
    }
    /**
     * Only writes the fragment's VOLUNTEER_URL field. A failed request leaves whatever URL was
     * there before.
     */
    public void getVolunteerInfo(String showLoadingDialog){
        Api.getService()
                .getVolunteerInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext( IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0){
                            // Code 0 selects DETAIL_HOST + "/user-center-volunteer-info.html". Any
                            // other code selects "/volunteer-info.html".
                            getV().VOLUNTEER_URL = AppConstant.DETAIL_HOST+"/user-center-volunteer-info.html";
                        }else{
                            getV().VOLUNTEER_URL = AppConstant.DETAIL_HOST+"/volunteer-info.html";
                        }

                    }
                });
    }
    /**
     * Posts the caller's map unchanged. On code 0 the data map is cached as JSON under USER_INFO,
     * then the fragment is routed.
     */
    public void getOneKeyLogin(HashMap<String, Object> map){
        Api.getService().getOneKeyLogin(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>(){
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext( IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0){
                            Gson gson = new Gson();
                            AppSetting.Initial(getV().getContext()).setStringPreferences("USER_INFO",gson.toJson(model.getData()));
                            // The key only has to exist, so a value of false or 0 still leads to
                            // startPassword. A null data map would throw here.
                            if (model.getData().get("isInitial")!=null) {
                                getV().startPassword();
                            }else {
                                getV().bindSuccess();
                            }
                        } else {
                            // Non-zero codes surface the server message and skip the cache write.
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }
    /**
     * Sends a WeChat authorization code and either asks the fragment to bind a phone number or
     * stores the returned tokens.
     */
    public void getWeiXinOpenId(String code){
        Api.getService().getWeChatOpenId(code)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>(){

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if (model.getCode() == 0){
                            // Going through Double lets "1" and "1.0" both count as 1. An absent
                            // key or any other integer part falls through to storing tokens.
                            if (model.getData().get("needBindPhone") != null && new Double(model.getData().get("needBindPhone").toString()).intValue() == 1){
                                // The openid entry must be present here, since toString() is
                                // called on it without a null check.
                                getV().bindPhone(model.getData().get("openid").toString());
                            }else{
                                // Both token entries must be present. They are written one after
                                // the other, before LoginSuccess is called.
                                AppSetting.Initial(getV().getContext()).setStringPreferences("accessToken", model.getData().get("accessToken").toString());
                                AppSetting.Initial(getV().getContext()).setStringPreferences("refreshToken", model.getData().get("refreshToken").toString());
                                getV().LoginSuccess();
                            }
                        } else{
                            getV().showAlert(model.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // This failure path logs the message and shows it as text instead of
                        // handing the NetError to showError.
                        Log.e("TAG", "onFail: "+error.getMessage());
                        getV().showAlert(error.getMessage());
                    }
                });
    }

}
