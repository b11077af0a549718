/*
 * Drives a live detail screen. It loads the resource detail, sends collect, praise and comment
 * actions, and fetches the comment list, each as a separate request whose result goes back to
 * LiveDetailActivity. Every request goes through XApi's API transformer and scheduler and is bound
 * to the activity's lifecycle, and every NetError ends in showAlert with its message. Code 0 means
 * success, and each method handles other codes differently: some stay silent, one shows a toast,
 * one an alert. collect, praise and addComment also log the raw response through XLog at error
 * level before checking it.
 */
package com.elritia.cloud.beijing.present.live;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.live.LiveDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class LiveDetailPresent extends XPresent<LiveDetailActivity> {
    public LiveDetailPresent(LiveDetailActivity liveDetailActivity) {
        super(liveDetailActivity);
    }

    public void getLiveDetail(int resId) {
        Api.getService().getResDetail(resId)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        int code = hashMapIndexModel.getCode();
                        // Only code 0 reaches initLiveData. Any other code leaves the screen
                        // without data and without a message.
                        if (code == 0) {
                            HashMap<String, Object> data = hashMapIndexModel.getData();
                            getV().initLiveData(data);
                        }
                    }
                });
    }

    public void collect(int resId) {
        Api.getService().collect(resId)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        XLog.e(hashMapIndexModel.toString());
                        int code = hashMapIndexModel.getCode();
                        // On success the count passed to collectSuccess is read from the
                        // response's collectNum field. A non-zero code is ignored.
                        if (code == 0) {
                            int collectNum = hashMapIndexModel.getCollectNum();
                            getV().collectSuccess(collectNum);
                        }
                    }
                });
    }

    public void praise(int resId) {
        // Each call generates a new random UUID string and sends it together with resId.
        Api.getService().praise(resId, UUID.randomUUID().toString())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        XLog.e(hashMapIndexModel.toString());
                        int code = hashMapIndexModel.getCode();
                        // Success passes the response's praiseNum to pariseSuccess. Any other code
                        // shows the server's message as a toast rather than as an alert.
                        if (code == 0) {
                            int praiseNum = hashMapIndexModel.getPraiseNum();
                            getV().pariseSuccess(praiseNum);
                        } else {
                            getV().showToastMsg(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    public void addComment(int resId, String commentResident) {
        Api.getService().addComment(resId, commentResident)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        XLog.e(hashMapIndexModel.toString());
                        int code = hashMapIndexModel.getCode();
                        // The server's message is shown in both branches. Only success also calls
                        // cleanEditText, so a rejected comment stays in the input field.
                        if (code == 0) {
                            getV().showAlert(hashMapIndexModel.getMsg());
                            getV().cleanEditText();
                        } else {
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * The page number is sent as given. The whole model, including total and currPage, goes to
     * setNewCommentData rather than only its list.
     */
    public void getCommentList(int resId, int page) {
        Api.getService().getCommentList(resId, page)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> hashMapIndexModel) {
                        int code = hashMapIndexModel.getCode();
                        if (code == 0) {
                            int total = hashMapIndexModel.getTotal();
                            // Only a total above 0 together with currPage 1 reaches the view. For
                            // example, page 2 of 30 comments produces no view call, and neither
                            // does a total of 0.
                            if (total > 0) {
                                int currPage = hashMapIndexModel.getCurrPage();
                                if(currPage == 1){
                                    getV().setNewCommentData(hashMapIndexModel);
                                }
                            }
                        }
                    }
                });
    }
}
