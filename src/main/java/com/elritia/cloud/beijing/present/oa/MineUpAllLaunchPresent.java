/*
 * Presenter for an OA list screen that loads paged process lists, a process-type filter list, and
 * deletes process records through the shared Api service. Each public method builds one request
 * from the caller's parameter map, runs it through the framework transformer, scheduler and view
 * lifecycle binding, and reports back to the activity held by XPresent. The five paged list
 * loaders share one result routing: first page replaces the list, later pages append, and a zero
 * total shows the empty view. The two delete methods report success or the server's message, and
 * the filter loader hands raw dictionary rows to the view.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.MineUpAllLaunchActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Holds no state of its own; every callback looks up the activity through getV() when the response
 * arrives, so the view must still be attached at that point.
 */
public class MineUpAllLaunchPresent extends XPresent<MineUpAllLaunchActivity> {

    /**
     * The activity passed here is the view that all later callbacks report to.
     */
    public MineUpAllLaunchPresent(MineUpAllLaunchActivity v) {
        super(v);
    }

    /**
     * The map is sent unchanged as the request parameters, so paging keys such as the page number
     * come from the caller; the response's currPage decides replace versus append.
     */
    public void getMyTaskList(HashMap<String, String> list) {
        // Transformer, scheduler and lifecycle binding are composed in this order before
        // subscribing, and bindToLifecycle ties the subscription to the activity so responses
        // after it ends are not delivered.
        Api.getService().getMyTaskList(list).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Network and framework failures arrive here instead of onNext and only
                        // raise an alert; the list is left as it was.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        {
                            // Only a zero code counts as success; any other code shows a fixed
                            // alert text and ignores the payload, including its total and page.
                            if (listResModel.getCode() == 0) {
                                if (listResModel.getTotal() > 0) {
                                    // Example: total 35 with currPage 1 calls setNewData and
                                    // replaces the list; the same total with currPage 2 calls
                                    // addData and appends. The page check comes from the response,
                                    // not from what the caller asked for.
                                    if (listResModel.getCurrPage() == 1) {
                                        // The false flag is passed on the first page for this
                                        // list; getDraftsList and getAllLaunchList pass true
                                        // instead.
                                        getV().setNewData(listResModel,false);
                                    } else {
                                        getV().addData(listResModel);
                                    }
                                } else if (listResModel.getTotal() == 0) {
                                    // Total 0 shows the empty view whatever the page number; a
                                    // negative total matches neither branch and produces no view
                                    // callback at all.
                                    getV().showEmptyView();
                                }
                            } else {
                                // Shown for any non-zero code, without the server's own message,
                                // unlike the delete methods.
                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }

    /**
     * Same parameters, error handling and page routing as getMyTaskList; only the service endpoint
     * differs.
     */
    public void getToDoTaskList(HashMap<String, String> list) {
        Api.getService().getToDoTaskList(list).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        {
                            if (listResModel.getCode() == 0) {
                                if (listResModel.getTotal() > 0) {
                                    if (listResModel.getCurrPage() == 1) {
                                        // False flag on first page, matching getMyTaskList.
                                        getV().setNewData(listResModel,false);
                                    } else {
                                        getV().addData(listResModel);
                                    }
                                } else if (listResModel.getTotal() == 0) {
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
     * Same flow as getMyTaskList against the getDoTaskList endpoint.
     */
    public void getDoTaskList(HashMap<String, String> list) {
        Api.getService().getDoTaskList(list).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        {
                            if (listResModel.getCode() == 0) {
                                if (listResModel.getTotal() > 0) {
                                    if (listResModel.getCurrPage() == 1) {
                                        // False flag on first page here as well.
                                        getV().setNewData(listResModel,false);
                                    } else {
                                        getV().addData(listResModel);
                                    }
                                } else if (listResModel.getTotal() == 0) {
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
     * 获取草稿箱列表
     */
    public void getDraftsList(HashMap<String, String> list) {
        // Same routing as the other list loaders except that the first page is passed to
        // setNewData with true.
        Api.getService().getDraftsList(list).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        {
                            if (listResModel.getCode() == 0) {
                                if (listResModel.getTotal() > 0) {
                                    if (listResModel.getCurrPage() == 1) {
                                        // True flag, shared only with getAllLaunchList among the
                                        // list loaders.
                                        getV().setNewData(listResModel,true);
                                    } else {
                                        getV().addData(listResModel);
                                    }
                                } else if (listResModel.getTotal() == 0) {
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
     * 获取抄送我的列表
     */
    public void getChaoSongList(HashMap<String,String> list){
        // Same flow and false first-page flag as getMyTaskList, against the getChaoSongList
        // endpoint.
        Api.getService().getChaoSongList(list).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        {
                            if (listResModel.getCode() == 0) {
                                if (listResModel.getTotal() > 0) {
                                    if (listResModel.getCurrPage() == 1) {
                                        getV().setNewData(listResModel,false);
                                    } else {
                                        getV().addData(listResModel);
                                    }
                                } else if (listResModel.getTotal() == 0) {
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
     * 获取全部发起列表
     */
    public void getAllLaunchList(HashMap<String,String> list){
        // Follows getDraftsList's routing, including the true flag on the first page.
        Api.getService().getAllLaunchList(list).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        {
                            if (listResModel.getCode() == 0) {
                                if (listResModel.getTotal() > 0) {
                                    if (listResModel.getCurrPage() == 1) {
                                        // First page replaces the list with the true flag; later
                                        // pages append.
                                        getV().setNewData(listResModel,true);
                                    } else {
                                        getV().addData(listResModel);
                                    }
                                } else if (listResModel.getTotal() == 0) {
                                    // Zero total shows the empty view, as in the other loaders.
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
     * 获取查询条件中的流程类型列表
     */
    public void getMyTaskStuts() {
        // Takes no caller parameters and does no paging; it always asks for the "flow_type"
        // dictionary type.
        Api.getService().getDictType("flow_type").compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        // A non-zero code is dropped silently here, with no alert, unlike the list
                        // loaders.
                        if (listResModel.getCode() == 0) {
                            // Rows are handed to the view as returned, without checking for an
                            // empty or null list.
                            List<HashMap<String, Object>> data = listResModel.getData();
                            getV().addSearchType(data);
                        }
                    }
                });
    }

    /**
     * 删除流程记录
     */
    public void DelOaProcRecord(HashMap<String, String> list) {
        // Only the response code and message are used; the returned data is ignored.
        Api.getService().getDelOaProcRecord(list).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        // Success calls showDelSuccess, which the view uses to react to the
                        // removal.
                        if (listResModel.getCode() == 0) {
                            if (listResModel.getCode() == 0) {
                                getV().showDelSuccess();
                            } else {
                                getV().showAlert("请求错误！");
                            }
                        }else {
                            // On a non-zero code the server's own message is shown, so the alert
                            // text depends on what the server returns.
                            getV().showAlert(listResModel.getMsg());
                        }
                    }
                });
    }

    /**
     * 管理员删除流程记录
     */
    public void AdminDelOaProcRecord(HashMap<String, String> list) {
        // Same success and failure handling as DelOaProcRecord, sent to the getDelOaAdmin endpoint
        // instead.
        Api.getService().getDelOaAdmin(list).compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler()).compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResModel) {
                        if (listResModel.getCode() == 0) {
                            if (listResModel.getCode() == 0) {
                                // Zero code reports success to the view.
                                getV().showDelSuccess();
                            } else {
                                getV().showAlert("请求错误！");
                            }
                        }else {
                            // Server message is alerted on any non-zero code.
                            getV().showAlert(listResModel.getMsg());
                        }
                    }
                });
    }
}
