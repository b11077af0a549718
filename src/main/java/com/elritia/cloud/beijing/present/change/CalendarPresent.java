/*
 * Fetches calendar data for CalendarFragment from the app's Api service and hands each result back
 * to it. Both requests use the same chain: the service call, the library's response transformer,
 * its scheduler transformer, and a binding to the fragment's lifecycle. An ApiSubscriber then
 * sends a code of 0 to a display method, and sends any other code, or a network error, to
 * showAlert. The fragment given to the constructor is the view that every callback reaches through
 * getV().
 */
package com.elritia.cloud.beijing.present.change;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.CalendarFragment;

import java.util.HashMap;
import java.util.List;

public class CalendarPresent extends XPresent<CalendarFragment> {
    public CalendarPresent(CalendarFragment v) {
        super(v);
    }
    /**
     * Requests the live calendar for one year and month. Both ints go to the service unchanged,
     * with no range check here.
     */
    public void getLiveCalendar(int year,int month){
        // bindToLifecycle ties the subscription to the fragment, so a reply that arrives after the
        // fragment's lifecycle ends does not call into it.
        Api.getService().getLiveCalendar(year,month)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(CalendarPresent.this.getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        // A code of 0 is the only success value. Any other code shows the generic
                        // request-error alert, even if data came back.
                        if(listIndexModel.getCode() == 0){
                            List<HashMap<String, Object>> data = listIndexModel.getData();
                            getV().showLiveCalendar(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
    /**
     * Same chain as getLiveCalendar, but keyed by a single time string sent as given, with results
     * going to showDayLive.
     */
    public void getDayLive(String time) {
        Api.getService().getLiveDataByDay(time)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(CalendarPresent.this.getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            List<HashMap<String, Object>> data = listIndexModel.getData();
                            getV().showDayLive(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
