/*
 * Backs the ReadBookMoreActivity screen with two requests: a category list typed as
 * ChangGuanEntity items from getChangCategory, and a paged resource list. Both chain the API
 * transformer, scheduler and lifecycle binding, and both show a NetError's message on failure. The
 * category call shows a fixed alert on a non-zero code, while the list call drops such replies.
 */
package com.elritia.cloud.beijing.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.home.ReadBookMoreActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 读书推广
 */
public class ReadBookPresent extends XPresent<ReadBookMoreActivity> {

    public ReadBookPresent(ReadBookMoreActivity mActivity) {
        super(mActivity);
    }

    /**     * 获取阅读推广类型     * @param categoryId     */

    public void getReseTypes(int categoryId) {
        // Calls getChangCategory rather than getCategory, so the rows come typed as
        // ChangGuanEntity, the element type that this view's addType takes.
        Api.getService().getChangCategory(categoryId)
                .compose(XApi.<ResListModel<List<ChangGuanEntity>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<ChangGuanEntity>>>getScheduler())
                .compose(getV().<ResListModel<List<ChangGuanEntity>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ChangGuanEntity>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<ChangGuanEntity>> event) {
                        if (event.getCode() == 0) {
                            List<ChangGuanEntity> datas = event.getData();
                            // The whole list is passed through, so an empty list still reaches
                            // addType.
                            getV().addType(datas);
                        }else{
                             getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * 获取列表数据
     */

    public void getLiveList(HashMap<String, String> params) {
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
                        // A first page with a total above 0 goes to showSuccess with the whole
                        // reply, and later pages are appended with addData. A total of 0 or a
                        // non-zero code leads to no view call.
                        if (event.getCode() == 0) {
                            if (event.getTotal() > 0) {
                                if (event.getCurrPage() == 1) {
                                    getV().showSuccess(event);
                                } else {
                                    getV().addData(event);
                                }
                            }
                        }
                    }
                });
    }
}
