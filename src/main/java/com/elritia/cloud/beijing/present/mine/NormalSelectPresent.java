/*
 * Loads the lists behind a selection screen: car info, user info and holiday entries, each sent
 * with the caller's query map, plus the department dictionary. The list loaders share one shape.
 * When the code is 0 and the count is positive, the whole response goes to setNewData. A count of
 * 0 calls showEmptyView, and any other code or a network failure shows an alert. They read
 * different response fields: cars use getTotal and getCurrPage, users use getCount and getPageNo,
 * and holidays use getCount only. getDept also caches the department list as JSON in preferences
 * before passing it to initDeptName.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.NormalSelectActivity;

import java.util.HashMap;
import java.util.List;

public class NormalSelectPresent extends XPresent<NormalSelectActivity> {
    public NormalSelectPresent(NormalSelectActivity v) {
        super(v);
    }
    /**
     * queryMap goes to the service unchanged, so any paging and filter keys are for the caller to
     * set.
     */
    public void getListCarInfo(HashMap<String,String> queryMap) {
        Api.getService().getListCarInfo(queryMap)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        {
                            if (listResListModel.getCode() == 0) {
                                if (listResListModel.getTotal() > 0) {
                                    // Only a response for page 1 reaches the view. With total 40
                                    // and currPage 2, no method is called, so this loader never
                                    // appends a later page. A negative total is also ignored.
                                    if (listResListModel.getCurrPage() == 1) {
                                        getV().setNewData(listResListModel);
                                    }
                                } else if (listResListModel.getTotal() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {

                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }
    /**
     * Same flow as getListCarInfo, but the count and page come from getCount and getPageNo. This
     * endpoint's response must fill those fields rather than total and currPage.
     */
    public void getListUserInfo(HashMap<String,String> queryMap) {
        Api.getService().getListUserInfo(queryMap)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {

                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        {
                            if(listResListModel.getCode()==0)
                            {
                                if(listResListModel.getCount()>0)
                                {
                                    // A response with pageNo 2 and count 15 is dropped without any
                                    // view call.
                                    if(listResListModel.getPageNo()==1)
                                    {
                                        getV().setNewData(listResListModel);
                                    }
                                }else if(listResListModel.getCount()==0)
                                {
                                    getV().showEmptyView();
                                }
                            }else {

                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }
    /**
     * Unlike the two loaders above, any positive count reaches setNewData, whatever page the
     * response reports.
     */
    public void listBaseHoliday(HashMap<String,String> queryMap) {
        Api.getService().listBaseHoliday(queryMap)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        {
                            if(listResListModel.getCode()==0)
                            {
                                if(listResListModel.getCount()>0)
                                {
                                    getV().setNewData(listResListModel);
                                }else if(listResListModel.getCount()==0)
                                {
                                    getV().showEmptyView();
                                }
                            }else {
                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }
    /**
     * Takes no arguments and always requests the dictionary type "v_sys_department".
     */
    public void getDept() {
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    // A failure here is silent. No alert is shown and initDeptName is not called,
                    // so the view keeps whatever department names it already had.
                    @Override
                    protected void onFail(NetError error) {

                    }
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // A nonzero code is also ignored, with no alert.
                        if(listResListModel.getCode()==0)
                        {
                            List<HashMap<String,Object>> list = listResListModel.getData();
                            // The data is serialized with Gson and stored, through the activity's
                            // base context, under the same key as the dictionary type. It is
                            // written before initDeptName runs, so the cached copy matches what
                            // the view receives.
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("v_sys_department",new Gson().toJson(listResListModel.getData()));
                            getV().initDeptName(list);
                        }
                    }
                });
    }
}
