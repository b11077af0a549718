/*
 * Serves TopicActivity with a paged resource list, filtered by caller-supplied params, and a visit
 * log for a channel. Both requests use the API transformer, scheduler and lifecycle binding, and
 * both show the NetError message when the network call fails. The list reply is routed by total
 * and currPage into a replace, append or empty-view call, while the log reply is only printed.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.TopicActivity;

import java.util.HashMap;
import java.util.List;

public class TopicPresent extends XPresent<TopicActivity> {

    public TopicPresent(TopicActivity mActivity) {
        super(mActivity);
    }

    /**
     * 获取专题数据（首页更多）
     */

    public void getTopicData(HashMap<String, String> params) {
        // Same paging rules as ExercisePresent.getActivityData, with the page and filters coming
        // from params.
        Api.getService().getResList(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> event) {
                        if (event.getCode() == 0) {
                            // For total 18, currPage 1 replaces the list through setNewData and
                            // currPage 2 appends through addData. Total 0 calls showEmptyView, and
                            // a non-zero code makes no view call.
                            if (event.getTotal() > 0) {
                                if (event.getCurrPage() == 1) {
                                    getV().setNewData(event);
                                } else {
                                    getV().addData(event);
                                }
                            }else if (event.getTotal() == 0) {
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }

    /**
     * 记录访问日志
     */

    public void doWebLog(String channelNo) {
        // Sends the channel number together with the fixed platform tag "Android"; the reply is
        // wrapped in IndexModel.
        Api.getService().doWebLog(channelNo,"Android")
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> event) {
                        // On code 0 the reply and its data are only logged at error level and the
                        // view is not touched; any other code raises a fixed error alert.
                        if (event.getCode() == 0) {
                            HashMap<String,Object> datas = event.getData();
                           XLog.e(event.toString());
                           XLog.e(datas.toString());
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
