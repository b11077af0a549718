/*
 * Fetches the detail of one notice by id and record id and passes the returned map to the detail
 * activity, or shows an alert instead.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.NoticeDetailActivity;

import java.util.HashMap;

public class NoticeDetailPresent extends XPresent<NoticeDetailActivity> {
    public NoticeDetailPresent(NoticeDetailActivity v) {
        super(v);
    }
    /**
     * Builds the query map from id and recordId plus a fixed isRead of "0". Null arguments go into
     * the map as given, since HashMap accepts null values.
     */
    public void getDetail(String id,String recordId)
    {
        HashMap<String,String> map = new HashMap<>() ;
        map.put("id", id) ;
        map.put("recordId", recordId) ;
        map.put("isRead", "0") ;
        Api.getService().notifyDetail(map)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // Code 0 passes only the data map to showDetail. Any other code shows the
                        // server's message. A network failure, handled in onFail, shows the
                        // error's own message instead.
                        if(hashMapIndexModel.getCode()==0)
                        {
                            getV().showDetail(hashMapIndexModel.getData());
                        }
                        else
                        {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }
}
