/*
 * Fetches the online solicitation listing and the two filter lists, type and time, for
 * OnlineSolicitationActivity. Each of the three methods sends one request whose ResListModel reply
 * runs through the same transformers and is bound to the activity's lifecycle. On failure every
 * method shows the error message as an alert. The listing pages into the activity's list. Type and
 * time hand their raw map lists to addType and addTime, so the three can be requested in any
 * order.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.OnlineSolicitationActivity;

import java.util.HashMap;
import java.util.List;

public class OnlineSolicitationPresent extends XPresent<OnlineSolicitationActivity>{
    public OnlineSolicitationPresent(OnlineSolicitationActivity mActivity) {
        super(mActivity);
    }

    // 获取在线征稿数据
    public void getZXZGData(HashMap<String,String> map) {
        Api.getService().getResList(map)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            // Total above 0 with current page 1 replaces the list, and page 2 or
                            // later appends. Total 0 shows the empty view. Unlike the exhibition
                            // presenter, a non-zero code shows nothing at all.
                            if (model.getTotal() > 0) {
                                if (model.getCurrPage() == 1){
                                    getV().setNewData(model);
                                }else {
                                    getV().addData(model);
                                }
                            }else if (model.getTotal() == 0){
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }

    // 设置类型
    public void getType() {
        Api.getService().getCategory(114)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            // The list is handed on as received, with no filtering. A non-zero
                            // code skips addType silently.
                            List<HashMap<String,Object>> data = model.getData();
                            getV().addType(data);
                        }
                    }
                });
    }

    // 设置时间
    public void getTime() {
        Api.getService().getDictType("book_output_time")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if (model.getCode() == 0) {
                            // The raw entries are passed to addTime as-is. Codes other than 0
                            // leave the time filter unfilled without feedback.
                            List<HashMap<String,Object>> data = model.getData();
                            getV().addTime(data);
                        }
                    }
                });
    }
}
