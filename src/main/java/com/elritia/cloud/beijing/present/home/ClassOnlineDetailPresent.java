/*
 * Presenter for a resource detail screen: it loads the detail, likes, favourites, posts comments,
 * loads the first comment page and lists the sub-items of a series. Each method sends one request
 * through the library's transformer and scheduler, binds it to the activity's lifecycle and maps
 * the response code to an activity callback. Transport failures always become alerts. The handling
 * of non-zero codes differs by method: the player is reset, the server message is shown, or
 * nothing happens.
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
import com.elritia.cloud.beijing.ui.activity.home.ClassOnlineDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ClassOnlineDetailPresent extends XPresent<ClassOnlineDetailActivity> {
    public ClassOnlineDetailPresent(ClassOnlineDetailActivity v) {
        super(v);
    }

    /**
     * 获取资源详情
     */
    public void getClassDetail(int id) {
        // On success the detail map goes to initLiveData. On a non-zero code the player is instead
        // set up with empty values, so the screen still gets a player call.
        Api.getService().getResDetail(id)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> homeModel) {
                        if (homeModel.getCode() == 0) {
                            HashMap<String, Object> data = homeModel.getData();
                            getV().initLiveData(data);
                        } else {
                            // The two empty strings and false are passed as they stand. No detail
                            // data reaches the activity on this path.
                            getV().initPlayer("", "", false);
                        }

                    }
                });
    }

    /**
     * 收藏
     */
    public void collect(int id) {
        Api.getService().collect(id)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> homeModel) {
                        // The whole response is logged before the code is checked, so failed
                        // favourites are visible in the log too.
                        XLog.e(homeModel.toString());
                        if (homeModel.getCode() == 0) {
                            // The new count is read from the response wrapper itself, not from its
                            // data map. A non-zero code produces no callback and no message.
                            int collectNum = homeModel.getCollectNum();
                            getV().collectSuccess(collectNum);
                        }

                    }
                });
    }


    /**
     * 点赞
     */
    public void praise(int id) {
        // A new random UUID is generated on every call, so no two like requests carry the same
        // second argument.
        Api.getService().praise(id, UUID.randomUUID().toString())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> homeModel) {
                        XLog.e(homeModel.toString());
                        if (homeModel.getCode() == 0) {
                            int praiseNum = homeModel.getPraiseNum();
                            getV().pariseSuccess(praiseNum);
                        } else {
                            // Unlike the other methods, a failed like is reported through
                            // showMsgError, with the server's message.
                            getV().showMsgError(homeModel.getMsg());
                        }

                    }
                });
    }


    /**
     * 发表评论
     */
    public void addComment(int id, String content) {
        Api.getService().addComment(id, content)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> homeModel) {
                        // On success the server message is shown and the input is cleared. On
                        // failure only the message is shown, so the user's text stays in the field
                        // for another try.
                        if (homeModel.getCode() == 0) {
                            getV().showAlert(homeModel.getMsg());
                            getV().cleanEditText();
                        } else {
                            getV().showAlert(homeModel.getMsg());
                        }
                    }
                });
    }

    /**
     * 获取评论列表，只处理第一页
     */
    public void getCommentList(int id, int page) {
        Api.getService().getCommentList(id, page)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> homeModel) {
                        // Only first-page results are passed on. For example, total 12 with
                        // currPage 1 calls setNewCommentData, while currPage 2 is dropped. A total
                        // of 0 is also passed on, so the list can be reset to empty. A negative
                        // total does nothing.
                        if (homeModel.getCode() == 0) {
                            if (homeModel.getTotal() > 0) {
                                if (homeModel.getCurrPage() == 1) {
                                    getV().setNewCommentData(homeModel);
                                }
                            } else if (homeModel.getTotal() == 0) {
                                getV().setNewCommentData(homeModel);
                            }
                        }

                    }
                });
    }

    /**
     * 获取剧集子集列表
     */
    public void getCollectionData(HashMap<String, String> params) {
        // The log line is written before the request is sent, on every call.
        XLog.e("获取剧集子集的列表");
        Api.getService().getResList(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> homeModel) {
                        if (homeModel.getCode() == 0) {
                            // A non-empty list fills the series view. An empty list hides the
                            // RecyclerView, so no blank list is left on screen. A non-zero code
                            // changes nothing.
                            if (homeModel.getData().size() > 0) {
                                List<HashMap<String, Object>> data = homeModel.getData();
                                getV().setCollectionData(data);
                            } else {
                                getV().hideRecyclerView();
                            }

                        }

                    }
                });
    }
}
