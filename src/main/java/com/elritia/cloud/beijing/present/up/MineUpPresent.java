/*
 * Drives the "mine" fragment: it loads and caches the user profile, checks version and theme,
 * submits profile edits and feedback, picks the volunteer page URL and completes one-key login.
 * Each method builds its own Rx chain from the Api service with the XApi transformer and scheduler
 * and the fragment's lifecycle binding. Most of them report network failures through showError.
 * Results that outlive the callback go into AppSetting string preferences: the profile JSON under
 * "USER_UP_INFO" and the accessToken and refreshToken values.
 */
package com.elritia.cloud.beijing.present.up;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.upfragment.MineUpFragment;

import java.util.HashMap;

import okhttp3.RequestBody;

public class MineUpPresent extends XPresent<MineUpFragment> {


    public MineUpPresent(MineUpFragment fragment) {
        super(fragment);
    }

    public void getUserInfo(String userCode){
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
                    public void onNext(IndexModel<HashMap<String,Object>> result) {
                       // Branches by code and content. Code 0 with a non-null "isInitial" entry
                       // opens the password screen and caches the JSON. Code 0 without it caches
                       // and then calls checkUserInfoState. Code 0 with null data clears the cache
                       // to an empty string and calls nothing. Code 100 caches and checks. Any
                       // other code only checks, keeping the old cache.
                       if (result.getCode() == 0){
                           if (result.getData() != null){
                                 if (result.getData().containsKey("isInitial") && result.getData().get("isInitial") != null) {
                                     // startPassWord runs before the JSON is written, so anything
                                     // it reads synchronously from "USER_UP_INFO" still sees the
                                     // previous value.
                                     getV().startPassWord();
                                     AppSetting.Initial(getV().getContext()).
                                             setStringPreferences("USER_UP_INFO", new Gson().toJson(result.getData()));
                                 }else{
                                     // Here the cache is written first, so checkUserInfoState sees
                                     // the fresh profile if it reads the preference.
                                     AppSetting.Initial(getV().getContext()).
                                             setStringPreferences("USER_UP_INFO", new Gson().toJson(result.getData()));
                                     getV().checkUserInfoState();
                                 }
                           }else{
                                 AppSetting.Initial(getV().getContext()).
                                         setStringPreferences("USER_UP_INFO", "");
                           }
                       }else if (result.getCode() == 100){
                           // Code 100 is handled like a successful load but without the isInitial
                           // check, and it still stores whatever data came back.
                           AppSetting.Initial(getV().getContext()).
                                   setStringPreferences("USER_UP_INFO", new Gson().toJson(result.getData()));
                           getV().checkUserInfoState();
                       }else{
                           getV().checkUserInfoState();
                       }
                    }
                });
    }

    public void getVersionInfo(){
        // Both a non-zero code and a network failure end in getVersionFail, and code 0 ends in
        // getVersionSuccess, so the fragment hears about every outcome the chain delivers.
        Api.getService().getVersionInfo()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    // Unlike getUserInfo, a failure here is reported as a version failure rather
                    // than through showError.
                    @Override
                    protected void onFail(NetError error) {
                        getV().getVersionFail();
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> result) {
                        if (result.getCode() == 0) {
                            HashMap<String,Object> model = result.getData();
                            getV().getVersionSuccess(model);
                        }else{
                            getV().getVersionFail();
                        }
                    }
                });
    }

    public void getThemeMode(){
        // Only code 0 produces a callback. Other codes and network failures give the fragment
        // nothing.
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
                        }
                    }
                });
    }

    /**
     * Server-side rejections appear as an alert with the server's message, while transport errors
     * go through showError. Only code 0 calls modifySuccess.
     */
    public void modifyUserInfo(RequestBody params){
        Api.getService().modifyUserInfo(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> result) {
                        if (result.getCode() == 0) {
                            getV().modifySuccess();
                        }else{
                            getV().showAlert(result.getMsg());
                        }
                    }
                });
    }

    public void addFeedback(RequestBody params){
        // Follows the same pattern as modifyUserInfo, but the response carries an Integer and
        // success calls zxfkSuccess. The integer value itself is not read.
        Api.getService().addFeedback(params)
                .compose(XApi.<IndexModel<Integer>>getApiTransformer())
                .compose(XApi.<IndexModel<Integer>>getScheduler())
                .compose(getV().<IndexModel<Integer>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<Integer>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                    @Override
                    public void onNext(IndexModel<Integer> result) {
                        if (result.getCode() == 0) {
                            getV().zxfkSuccess();
                        }else{
                            getV().showAlert(result.getMsg());
                        }
                    }
                });
    }

    public void getVolunteerInfo(String userCode){
        // Only the code matters. Code 0 points the fragment's VOLUNTEER_URL at the user-centre
        // volunteer page under DETAIL_HOST, and anything else points it at the general volunteer
        // page. The response data is not read, and on a network failure the field keeps its
        // previous value.
        Api.getService().getVolunteerInfo()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> result) {
                        if (result.getCode() == 0){
                            getV().VOLUNTEER_URL= AppConstant.DETAIL_HOST + "/user-center-volunteer-info.html";
                        }else{
                            getV().VOLUNTEER_URL= AppConstant.DETAIL_HOST + "/volunteer-info.html";
                        }
                    }
                });
    }

    public void getOneKeyLogin(HashMap<String,Object> params){
        // Expects the data map to hold non-null accessToken and refreshToken entries. Both are
        // stored as strings before bindSuccess, so the tokens are already in preferences when the
        // fragment reacts.
        Api.getService().getOneKeyLogin(params)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> result) {
                        if (result.getCode() == 0){
                            AppSetting.Initial(getV().getContext()).
                                    setStringPreferences("accessToken", result.getData().get("accessToken").toString());
                            AppSetting.Initial(getV().getContext()).
                                    setStringPreferences("refreshToken", result.getData().get("refreshToken").toString());
                            getV().bindSuccess();
                        }else{
                            getV().showAlert(result.getMsg());
                        }
                    }
                });
    }
}
