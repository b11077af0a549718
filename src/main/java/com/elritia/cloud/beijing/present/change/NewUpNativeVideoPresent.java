/*
 * Presenter for the native video fragment that sends four kinds of requests and hands each parsed
 * result back to the fragment. Every method runs the same chain: a service call, the library's API
 * transformer, its scheduler, then a binding to the fragment's lifecycle, before subscribing. A
 * response counts as successful only when its code is 0. Transport failures and non-zero codes
 * become alerts on the fragment. The two list methods differ only in which fragment callback
 * receives the list, so the fragment can tell a first load from a refresh.
 */
package com.elritia.cloud.beijing.present.change;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.VideoAndPicModel;
import com.elritia.cloud.beijing.model.VideoCollectModel;
import com.elritia.cloud.beijing.model.VideoPraiseModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpNativeVideoFragment;
import com.elritia.cloud.beijing.utils.PhoneUtils;

import java.util.List;

import okhttp3.RequestBody;

public class NewUpNativeVideoPresent extends XPresent<NewUpNativeVideoFragment> {

    /**
     * The fragment passed here is what every getV() call below reaches, so callbacks go to this
     * instance.
     */
    public NewUpNativeVideoPresent(NewUpNativeVideoFragment v) {
        super(v);
    }

    /**
     * 获取视频数据列表
     */
    public void getEbookData() {

        // The video list is requested by device id alone, so the same device gets the same query
        // on every call. The lifecycle binding comes last so that the subscription ends with the
        // fragment and no callback arrives after it is gone.
        Api.getService().getVideoResList(PhoneUtils.getDeviceId())
                .compose(XApi.<ResListModel<List<VideoAndPicModel>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<ResListModel<List<VideoAndPicModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<VideoAndPicModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<VideoAndPicModel>> homeModel) {
                        // A code of 0 marks success. Any other code shows a fixed alert text and
                        // drops the server's own message, unlike the praise and collect requests
                        // below.
                        if (homeModel.getCode() == 0) {
                            List<VideoAndPicModel> data = homeModel.getData();
                            getV().initVideoList(data);
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * 刷新视频数据列表
     */
    public void getRefreshEbookData() {
        // This is the same request as getEbookData, but the result goes to initRefreshVideoList.
        // The fragment can then treat it as a refresh rather than a first load.
        Api.getService().getVideoResList(PhoneUtils.getDeviceId())
                .compose(XApi.<ResListModel<List<VideoAndPicModel>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<ResListModel<List<VideoAndPicModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<VideoAndPicModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<VideoAndPicModel>> homeModel) {
                        if (homeModel.getCode() == 0) {
                            List<VideoAndPicModel> data = homeModel.getData();
                            getV().initRefreshVideoList(data);
                        } else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * 获取点赞信息
     */
    public void getPraiseData(RequestBody bean) {
        // The caller builds the request body, and it is passed on to the service as is.
        Api.getService().getUserPraise(bean)
                .compose(XApi.<ResListModel<VideoPraiseModel>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<ResListModel<VideoPraiseModel>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<VideoPraiseModel>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<VideoPraiseModel> homeModel) {
                        if (homeModel.getCode() == 0) {
                            VideoPraiseModel data = homeModel.getData();
                            getV().initPraiseData(data);
                        } else {
                            // On a non-zero code the server's own message is shown here, not a
                            // fixed text.
                            getV().showAlert(homeModel.getMsg());
                        }
                    }
                });
    }

    /**
     * 获取收藏信息
     */
    public void getCollectData(RequestBody bean) {
        // This mirrors getPraiseData: the body goes through unchanged, a code of 0 passes the data
        // to initCollectData, and any other code shows the server's message.
        Api.getService().getUserCollect(bean)
                .compose(XApi.<ResListModel<VideoCollectModel>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().<ResListModel<VideoCollectModel>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<VideoCollectModel>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<VideoCollectModel> homeModel) {
                        if (homeModel.getCode() == 0) {
                            VideoCollectModel data = homeModel.getData();
                            getV().initCollectData(data);
                        } else {
                            getV().showAlert(homeModel.getMsg());
                        }
                    }
                });
    }

}
