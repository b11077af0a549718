package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.FeaturedArticleActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for FeaturedArticleActivity (精选文章): one paged list request for category 113.
 */
public class FeaturedArticlePresent extends XPresent<FeaturedArticleActivity> {

    public FeaturedArticlePresent(FeaturedArticleActivity activity) {
        super(activity);
    }

    /**
     * 获取精选文章数据
     */
    public void getEbookData(HashMap<String, String> map) {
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
                            // No empty view on this screen: a first page replaces the list,
                            // later pages are appended.
                            if (model.getCurrPage() <= 1) {
                                getV().setNewData(model);
                            } else {
                                getV().addData(model);
                            }
                        } else {
                            getV().showAlert(model.getMsg());
                        }
                    }
                });
    }
}
