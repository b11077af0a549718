/*
 * Presenter for the reservation fragment that fetches the theme mode once and passes the returned
 * key/value map to the fragment. The request runs through the library's transformer and scheduler
 * and is bound to the fragment's lifecycle.
 */
package com.elritia.cloud.beijing.present.change;

import android.util.Log;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpReservationFragment;

import java.util.HashMap;

public class NewUpReservationPresent extends XPresent<NewUpReservationFragment> {
    public NewUpReservationPresent(NewUpReservationFragment v) {
        super(v);
    }

    /**
     * 获取主题模式
     */
    public void getThemeMode() {
        Api.getService().getThemeMode()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failure is only written to the log. The fragment gets no alert and no
                        // callback, so it keeps whatever theme state it already has.
                        Log.e("new", error + "");
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> homeModel) {
                        // A non-zero code is ignored without notice. The fragment's getThemeMode
                        // is called only when the code is 0.
                        if (homeModel.getCode() == 0) {
                            getV().getThemeMode(homeModel.getData());
                        }
                    }
                });
    }
}
