/*
 * Presenter for TicketCheckingActivity covering three ticket requests: verifying a ticket, loading
 * a ticket's details by its code, and listing checked tickets for a key and a date range. Each
 * call runs through the same response check, scheduling and lifecycle binding, then branches on
 * the response code, with 0 as success. No state is kept between calls, so their order is left to
 * the activity.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.TicketCheckingActivity;

import java.util.HashMap;
import java.util.List;

public class TicketCheckingPresent extends XPresent<TicketCheckingActivity> {
    public TicketCheckingPresent(TicketCheckingActivity v) {
        super(v);
    }

    /**
     * Ticket is sent together with an untyped parameter map. On success the response's data map
     * goes to showSucMsg. A bad code uses showErrorMsg instead of the generic alert, so
     * verification outcomes get their own display, while network failures still use showAlert.
     */
    public void VerifyTicket(int Ticket,HashMap parames){
        Api.getService().verifyTicket(Ticket,parames)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().showSucMsg(data.getData());
                        }else {
                            getV().showErrorMsg(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Looks up one ticket by ticketCode and hands the returned data map to initTicketInfo. Any
     * non-zero code shows the server message and leaves the current ticket view unchanged.
     */
    public void ticketIndex(int Ticket,String ticketCode){
        Api.getService().ticketIndex(Ticket,ticketCode)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            getV().initTicketInfo(data.getData());
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * key, dateFrom and dateTo are passed to the service unchanged. Their format is whatever the
     * caller supplies.
     */
    public void refreshCheckedList(String key,String dateFrom,String dateTo){
        Api.getService().refreshCheckedList(key,dateFrom,dateTo)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        if (data.getCode() == 0){
                            // ticketList is read from the data map as an untyped List, and there
                            // are three outcomes. If it is null the alert "查询列表失败" is shown. If it
                            // is empty the alert "暂无数据" is shown. Otherwise the whole response
                            // goes to setCheckedData. For example, a response carrying an empty
                            // ticketList only reports "暂无数据" and never calls setCheckedData, so
                            // the list already on screen is kept.
                            List ticketList = (List) data.getData().get("ticketList");
                            if (ticketList != null){
                                if (ticketList.size() > 0){
                                    getV().setCheckedData(data);
                                }else {
                                    getV().showAlert("暂无数据");
                                }
                            }else {
                                getV().showAlert("查询列表失败");
                            }
                        }else {
                            getV().showAlert(data.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }


}
