/*
 * Loads and caches the user's profile, submits profile edits, picks the volunteer page URL, and
 * finishes one-key and WeChat sign-in for MineNewFragment. Each method builds one request from
 * Api.getService() and passes it through the same three transformers: API error mapping,
 * threading, and binding to the fragment's lifecycle. It then branches on the reply's code inside
 * an ApiSubscriber. Results leave by two routes: strings written to AppSetting string preferences,
 * and calls or a field write on the fragment. The presenter has no fields of its own, so no method
 * depends on another having run first.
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
import com.elritia.cloud.beijing.ui.fragment.MineNewFragment;

import java.util.HashMap;

import okhttp3.RequestBody;

public class MineNewPresent extends XPresent<MineNewFragment>{
    public MineNewPresent(MineNewFragment mActivity) {
        super(mActivity);
    }
    public void getUserInfo(String showLoadingDialog){
        Api.getService()
                .getUserInfo()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    // Network and API failures arrive here as a NetError and are handed unchanged
                    // to the fragment's showError.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                    @Override
                    public void onNext( IndexModel<HashMap<String, Object>> model) {
                        // Codes 0 and 100 take the same path. Any other code writes nothing and
                        // calls nothing on the fragment.
                        if (model.getCode() == 0){
                            Gson gson = new Gson();
                            // Gson turns the data map into a JSON object string, for example a map
                            // of name to "A" becomes {"name":"A"}. The key USER_UP_INFO keeps this
                            // profile apart from the USER_INFO entry written by getOneKeyLogin.
                            AppSetting.Initial(getV().getContext()).setStringPreferences("USER_UP_INFO",gson.toJson(model.getData()));
                            // The preference is written before this call, so whatever the fragment
                            // checks sees the reply just received.
                            getV().checkUserInfoState();
                        }else if (model.getCode() == 100){ // 个人未填写完善信息页面
                            Gson gson = new Gson();
                            AppSetting.Initial(getV().getContext()).setStringPreferences("USER_UP_INFO",gson.toJson(model.getData()));
                            getV().checkUserInfoState();
                        }
                    }
                });
    }
    /**
     * The request body goes to the server exactly as the caller built it. On code 0 nothing is
     * cached and only ModifySuccess runs, unlike MinePresent, which also refreshes USER_INFO.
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
                            getV().ModifySuccess();
                        } else {
                            // A non-zero code is a business refusal, so the server's own message
                            // is shown rather than an error object.
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }
    /**
     * Only the fragment's VOLUNTEER_URL field changes. If the request fails, the field keeps its
     * old value because onFail only reports the error.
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
                            // Code 0 points at DETAIL_HOST + "/user-center-volunteer-info.html".
                            // Every other code falls to "/volunteer-info.html".
                            getV().VOLUNTEER_URL = AppConstant.DETAIL_HOST+"/user-center-volunteer-info.html";
                        }else {
                            getV().VOLUNTEER_URL = AppConstant.DETAIL_HOST+"/volunteer-info.html";
                        }
                    }
                });
    }
    /**
     * Sends the caller's map as-is. On code 0 the whole data map is saved as JSON under USER_INFO
     * before the fragment is told which screen comes next.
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
                            // Only the presence of isInitial is tested, not its value, so even
                            // false or 0 routes to startPassword. getData() must be non-null here
                            // or this line throws.
                            if (model.getData().get("isInitial")!=null) {
                                getV().startPassword();
                            }else {
                                getV().bindSuccess();
                            }
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }
    /**
     * Trades a WeChat authorization code for one of two outcomes: an openid that still needs a
     * phone number, or an access and refresh token pair.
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
                            // The value is parsed through Double, so 1, "1" and 1.0 all give 1. A
                            // missing key, or any value whose integer part is not 1, takes the
                            // token branch.
                            if (model.getData().get("needBindPhone") != null && new Double(model.getData().get("needBindPhone").toString()).intValue() == 1){
                                // openid must be present when a phone binding is needed, because
                                // toString() is called on the lookup directly.
                                getV().bindPhone(model.getData().get("openid").toString());
                            }else{
                                // Both accessToken and refreshToken must be present in this
                                // branch. Each is stored under its own preference key before
                                // LoginSuccess runs.
                                AppSetting.Initial(getV().getContext())
                                        .setStringPreferences("accessToken", model.getData().get("accessToken").toString());
                                AppSetting.Initial(getV().getContext())
                                        .setStringPreferences("refreshToken", model.getData().get("refreshToken").toString());
                                getV().LoginSuccess();
                            }
                        } else{
                            getV().showAlert(model.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // Here a failure is logged under the tag "TAG" and shown as a plain
                        // message, whereas the other methods pass the NetError to showError.
                        Log.e("TAG", "onFail: "+error.getMessage());
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
