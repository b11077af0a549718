/*
 * Submits the profile-completion form for PerfectPageActivity and refreshes the cached profile
 * from the reply. The request runs through the XApi error and scheduler transformers and is bound
 * to the activity's lifecycle. On code 0 the returned data replaces the USER_INFO preference, the
 * same key MinePresent writes. Then the activity is told to update.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.PerfectPageActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

public class PerfectPagePresent extends XPresent<PerfectPageActivity>{
    public PerfectPagePresent(PerfectPageActivity mActivity) {
        super(mActivity);
    }
    /**
     * The caller supplies a ready RequestBody, and this method sends it unchanged.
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
                            // The activity itself is passed as the context, since an Activity is
                            // an Android Context. The JSON is written before updateUserInfo so the
                            // activity can read the new profile from preferences.
                            AppSetting.Initial(getV()).setStringPreferences("USER_INFO",gson.toJson(model.getData()));
                            getV().updateUserInfo();
                        } else {
                            // A non-zero code leaves USER_INFO as it was and shows the server's
                            // message.
                            getV().showAlert(model.getMsg());
                        }

                    }
                });
    }
}
