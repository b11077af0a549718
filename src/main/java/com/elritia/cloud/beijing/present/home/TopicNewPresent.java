/*
 * Serves TopicNewActivity with three requests: a topic list searched by category, keyword and sort
 * order, a visit log for a channel, and recommended topics as TopicModel items. Each request is
 * chained through the API transformer, scheduler and lifecycle binding, and each shows a
 * NetError's message on failure. The topic list is paged by the reply's total and currPage, the
 * log reply is only written to the log, and the recommendations go straight to initTopic.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.TopicModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.TopicNewActivity;

import java.util.HashMap;
import java.util.List;

public class TopicNewPresent extends XPresent<TopicNewActivity> {

    public TopicNewPresent(TopicNewActivity mActivity) {
        super(mActivity);
    }

    /**
     * 获取专题数据（首页更多）
     */

    public void getLiveList(String categoryId,String keyword,String sort) {
        // The three search values go to gettopicList as separate arguments instead of a params
        // map. This reply's data is one HashMap rather than a list, and setNewData and addData
        // receive the whole reply.
        Api.getService().gettopicList(categoryId,keyword,sort)
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<ResListModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<ResListModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<HashMap<String, Object>> event) {
                        if (event.getCode() == 0) {
                            // With total 30 and currPage 1 the view's data is replaced, currPage 3
                            // appends, and total 0 shows the empty view.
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
        // The platform string "Android" is sent with every log call, and the reply is typed as
        // IndexModel rather than ResListModel.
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
                        // A successful log reply is only printed through XLog.e, both the reply
                        // and its data, and nothing reaches the view. A non-zero code raises a
                        // fixed alert.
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

    /**
     * 获取推荐专题
     */
    public void getResRecommend(String id) {
        // Calls getResListRecommend, a different endpoint from the getResRecommend used by
        // LiveNewPresent, and hands the TopicModel list to initTopic.
        Api.getService().getResListRecommend(id)
                .compose(XApi.<ResListModel<List<TopicModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<TopicModel>>>getScheduler())
                .compose(getV().<ResListModel<List<TopicModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<TopicModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<TopicModel>> event) {
                        if (event.getCode() == 0) {
                            List<TopicModel> datas = event.getData();
                            getV().initTopic(datas);
                        }
                    }
                });
    }
}
