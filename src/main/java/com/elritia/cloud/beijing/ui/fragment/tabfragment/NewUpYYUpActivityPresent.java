/*
 * Presenter for YYUpActivityFragment that sends four independent server requests and hands each
 * successful reply to a matching view callback: an activity calendar for a date range, the
 * activities for one date, the labels for a publication type, and a paged, filtered activity list.
 * Every request goes through the same chain. It makes the service call, applies the library's API
 * transformer and scheduler, then binds to the fragment's lifecycle. On failure, the error message
 * goes to showAlert. A reply whose code is not 0 is dropped without any view update. No state is
 * kept between calls.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ActivityYyResListModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpLiveYyListModel;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.model.UpYyActivityDateModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class NewUpYYUpActivityPresent extends XPresent<YYUpActivityFragment> {

    public NewUpYYUpActivityPresent(YYUpActivityFragment v) {
        super(v);
    }

    /**
     * start and end go unchanged to the calendar endpoint, so their format is whatever the service
     * expects. On code 0 the whole response wrapper, not only its data, goes to initActivityDate.
     */
    public void getActivityCalendar(String start, String end) {
        Api.getService()
                .getActivityCalendar(start, end)
                .compose(XApi.<ResListModel<List<UpYyActivityDateModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpYyActivityDateModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpYyActivityDateModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpYyActivityDateModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    // Only code 0 counts as success. Any other code is ignored without an alert or
                    // a view change.
                    @Override
                    public void onNext(ResListModel<List<UpYyActivityDateModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            getV().initActivityDate(listResListModel);
                        }
                    }
                });
    }


    /**
     * Fetches the entries for a single date. As with the calendar, the full wrapper reaches
     * initActivityDateList, so the view calls getData itself.
     */
    public void getActivityDateByDate(String date) {
        Api.getService()
                .getActivityDateByDate(date)
                .compose(XApi.<ResListModel<List<UpLiveYyListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpLiveYyListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpLiveYyListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpLiveYyListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpLiveYyListModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            getV().initActivityDateList(listResListModel);
                        }
                    }
                });
    }

    /**
     * Only the data list is forwarded. initYyActivityLabel receives whatever getData returns, with
     * no null or empty check here.
     */
    public void getYyActivityLabelList(String pubType) {
        Api.getService()
                .getYyActivityLabelList(pubType)
                .compose(XApi.<ResListModel<List<UpVenueLabelModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpVenueLabelModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpVenueLabelModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpVenueLabelModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpVenueLabelModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            List<UpVenueLabelModel> data = listResListModel.getData();
                            getV().initYyActivityLabel(data);
                        }
                    }
                });
    }

    /**
     * curr is the page number sent to the server and per is the page size. The other filters are
     * forwarded in the same order as the service method's parameters, so adding a filter means
     * changing both signatures together.
     */
    public void getYyActivityList(int curr, int per, int type, String labelId, String areaCode, String keyWord, String startTime, String endTime, String sortField,String sortType) {
        Api.getService()
                .getYyActivityList(curr, per, type, labelId, areaCode, keyWord, startTime, endTime,sortField,sortType)
                .compose(XApi.<ResListModel<List<ActivityYyResListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<ActivityYyResListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<ActivityYyResListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ActivityYyResListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<ActivityYyResListModel>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            // The order of checks decides the view state. total is tested before
                            // the page, so any reply with total 0 shows the empty state, even for
                            // a later page. Example: total 25 with currPage 1 rebuilds the list
                            // through initActivityResList. The same total with currPage 2 appends
                            // through addData. Total 0 calls initEmpty.
                            if (listResListModel.getTotal() > 0) {
                                if (listResListModel.getCurrPage() == 1) {
                                    getV().initActivityResList(listResListModel);
                                } else {
                                    getV().addData(listResListModel);
                                }
                            } else {
                                getV().initEmpty();
                            }
                        }
                    }
                });
    }

}
