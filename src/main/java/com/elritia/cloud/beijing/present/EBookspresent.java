/*
 * Each of the three requests runs the same chain: the library's API transformer, then the
 * scheduler, then a binding to the activity's lifecycle, before its answer goes to EBooksActivity.
 * The presenter keeps no state of its own. Paging and filter values travel in the map the activity
 * passes in, and the page number comes back as currPage. Failures differ by call: the list alerts
 * on both network errors and non-zero codes, while the two filter calls alert only on network
 * errors.
 */
package com.elritia.cloud.beijing.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.EBooksActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for EBooksActivity (电子读物): the e-book list page by page, the type filter (children
 * of category 117) and the time filter (dictionary book_output_time).
 */
public class EBookspresent extends XPresent<EBooksActivity> {

    /**
     * The view given here is the one getV returns in every callback below.
     */
    public EBookspresent(EBooksActivity activity) {
        super(activity);
    }

    /**
     * 获取电子读物数据
     */
    public void getDZDWData(HashMap<String, String> map) {
        // The map is passed to getResList unchanged, so the activity's keys alone decide the page
        // and the filters requested.
        Api.getService().getResList(map)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Errors raised before onNext, including those from the transformer, end
                        // up here and are shown as an alert.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // Code 0 is success. Any other code shows the server's msg, and the grid
                        // is left as it was.
                        if (model.getCode() == 0) {
                            // The screen has no empty view: a first page (an empty one too)
                            // replaces the grid, so a filter with no result clears it; later
                            // pages are appended.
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

    /**
     * 设置类型
     */
    public void getType() {
        Api.getService().getCategory(117)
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
                        // A non-zero code is dropped silently here, so the type row simply stays
                        // empty.
                        if (model.getCode() == 0) {
                            getV().addType(model.getData());
                        }
                    }
                });
    }

    /**
     * 设置时间
     */
    public void getTime() {
        // The dictionary key picks the list of time options used by the time filter.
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
                        // As with the types, a non-zero code adds nothing and shows no message.
                        if (model.getCode() == 0) {
                            getV().addTime(model.getData());
                        }
                    }
                });
    }
}
