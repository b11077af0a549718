/*
 * Presenter for a selection screen that loads lists of cars, users or holidays, plus the
 * department dictionary, for NormalYfSelectActivity. The three list methods send the caller's
 * query and report rows through setNewData or showEmptyView, using the one-argument setNewData.
 * Only the car and user lists check the page number, and unlike the list presenters none of them
 * appends later pages. getDept also saves the department rows as JSON in app preferences before
 * handing them to the activity.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.NormalYfSelectActivity;

import java.util.HashMap;
import java.util.List;

public class NormalYfSelectPresent extends XPresent<NormalYfSelectActivity> {
    public NormalYfSelectPresent(NormalYfSelectActivity v) {
        super(v);
    }

    public void getListCarInfo(HashMap<String, String> query) {
        Api.getService().getListCarInfo(query)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        {
                            if (result.getCode() == 0) {
                                if (result.getTotal() > 0) {
                                    // Only page 1 reaches the view. When currPage is 2 or higher
                                    // and the total is above 0, the reply is dropped and the view
                                    // keeps the rows it already shows.
                                    if (result.getCurrPage() == 1) {
                                        getV().setNewData(result);
                                    }
                                } else if (result.getTotal() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {
                                getV().showAlert("请求错误！");
                            }
                        }

                    }
                });
    }

    public void getListUserInfo(HashMap<String, String> query) {
        Api.getService().getListUserInfo(query)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        {
                            if (result.getCode() == 0) {
                                // The user list reads getCount and getPageNo, not getTotal and
                                // getCurrPage, so it depends on those fields being filled in the
                                // reply.
                                if (result.getCount() > 0) {
                                    if (result.getPageNo() == 1) {
                                        getV().setNewData(result);
                                    }
                                } else if (result.getCount() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {
                                getV().showAlert("请求错误！");
                            }
                        }

                    }
                });
    }

    public void listBaseHoliday(HashMap<String, String> query) {
        Api.getService().listBaseHoliday(query)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        {
                            if (result.getCode() == 0) {
                                if (result.getCount() > 0) {
                                    // No page check is made here, so any reply with a count above
                                    // 0 replaces the list, whichever page it is.
                                    getV().setNewData(result);

                                } else if (result.getCount() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {
                                getV().showAlert("请求错误！");
                            }
                        }

                    }
                });
    }

    public void getDept() {
        // Loads the dictionary stored under the "v_sys_department" key to fill the department
        // names on the screen.
        Api.getService().getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    // Failures are left unhandled, so a failed request shows no alert and
                    // initDeptName is not called.
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        if (result.getCode() == 0) {
                            List<HashMap<String, Object>> data = result.getData();
                            // The rows are saved as JSON in preferences under the same
                            // "v_sys_department" key before initDeptName runs, so the cached copy
                            // is written even if the view step then fails.
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("v_sys_department", new Gson().toJson(result.getData()));
                            getV().initDeptName(data);
                        }
                    }
                });
    }
}
