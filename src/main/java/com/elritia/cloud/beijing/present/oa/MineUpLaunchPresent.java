/*
 * Backs a screen that lists workflow records and lets the user delete them. Each public method
 * sends one request through Api.getService() and reports back through the activity held by getV().
 * Six methods fetch paged lists of key-to-value rows and all handle the reply the same way: the
 * first page replaces the list, later pages are appended, and a total of 0 shows the empty view.
 * Another method loads the "flow_type" dictionary for the search filter. Two methods delete a
 * record and confirm or alert. A request that fails at the network or library level ends in
 * onFail, which shows the error message as an alert.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.MineUpLaunchActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter bound to MineUpLaunchActivity through XPresent. It keeps no state of its own, and
 * every result goes to the activity through getV().
 */
public class MineUpLaunchPresent extends XPresent<MineUpLaunchActivity> {
    public MineUpLaunchPresent(MineUpLaunchActivity v) {
        super(v);
    }

    /**
     * Loads one page of the user's own records. The query map is passed to the service unchanged,
     * so paging and filter keys come from the caller, and the reply's page number decides whether
     * rows replace or extend the list.
     */
    public void getMyTaskList(HashMap<String, String> query) {
        // Each request here runs the same chain: the library's API transformer, then its thread
        // scheduler, then bindToLifecycle, which ties the subscription to the activity's lifecycle
        // so results stop arriving once it ends.
        Api.getService().getMyTaskList(query)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Transport and library errors arrive here instead of onNext, and their
                        // message is shown to the user as an alert.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> result) {
                        {
                            // A code of 0 means the server accepted the request. Any other code
                            // shows a fixed alert text, and the server's message is not shown.
                            if (result.getCode() == 0) {
                                if (result.getTotal() > 0) {
                                    // Worked example: with a total of 25, currPage 1 replaces the
                                    // list through setNewData(result, false), and currPage 2
                                    // appends through addData. The false flag is what this list
                                    // passes, while the drafts and all-launch lists pass true.
                                    if (result.getCurrPage() == 1) {
                                        getV().setNewData(result, false);
                                    } else {
                                        getV().addData(result);
                                    }
                                } else if (result.getTotal() == 0) {
                                    // With a total of 0 the empty view is shown. A negative total
                                    // matches neither branch, so the view is left as it was.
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
     * Loads one page of to-do records from getToDoTaskList, with the same replace, append or empty
     * handling and the same false flag as getMyTaskList.
     */
    public void getToDoTaskList(HashMap<String, String> query) {
        Api.getService().getToDoTaskList(query)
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
                                    if (result.getCurrPage() == 1) {
                                        getV().setNewData(result, false);
                                    } else {
                                        getV().addData(result);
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

    /**
     * Loads one page from getDoTaskList, handled exactly like getMyTaskList, with false passed on
     * the first page.
     */
    public void getDoTaskList(HashMap<String, String> query) {
        Api.getService().getDoTaskList(query)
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
                                    if (result.getCurrPage() == 1) {
                                        getV().setNewData(result, false);
                                    } else {
                                        getV().addData(result);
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

    /**
     * Loads one page of drafts. The reply is handled like the other lists, except for the flag
     * passed when the first page arrives.
     */
    public void getDraftsList(HashMap<String, String> query) {
        Api.getService().getDraftsList(query)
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
                                    if (result.getCurrPage() == 1) {
                                        // True is passed here instead of false, and the activity
                                        // decides what that flag changes in how the rows are
                                        // shown.
                                        getV().setNewData(result, true);
                                    } else {
                                        getV().addData(result);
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

    /**
     * Loads one page from getChaoSongList, with the same handling as getMyTaskList and false
     * passed on the first page.
     */
    public void getChaoSongList(HashMap<String, String> query) {
        Api.getService().getChaoSongList(query)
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
                                    if (result.getCurrPage() == 1) {
                                        getV().setNewData(result, false);
                                    } else {
                                        getV().addData(result);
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


    /**
     * Loads one page from getAllLaunchList, with the same paging rules as the other lists.
     */
    public void getAllLaunchList(HashMap<String, String> query) {
        Api.getService().getAllLaunchList(query)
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
                                    if (result.getCurrPage() == 1) {
                                        // Like the drafts list, this list passes true when the
                                        // first page arrives.
                                        getV().setNewData(result, true);
                                    } else {
                                        getV().addData(result);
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

    /**
     * Loads the dictionary entries stored under the "flow_type" key so the activity can build its
     * search filter. The query is fixed, so no caller input is needed.
     */
    public void getMyTaskStuts() {
        Api.getService().getDictType("flow_type")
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
                        // Only a code of 0 hands the rows to addSearchType. Any other code is
                        // ignored without an alert, so the filter simply keeps its current state.
                        if (result.getCode() == 0) {
                            List<HashMap<String, Object>> data = result.getData();
                            getV().addSearchType(data);

                        }

                    }
                });
    }

    /**
     * Asks the server to delete a record. The body map is sent unchanged, so the caller supplies
     * the record's identifying keys, and a code of 0 ends in showDelSuccess.
     */
    public void DelOaProcRecord(HashMap<String, String> _body) {
        Api.getService().getDelOaProcRecord(_body)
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
                        if (result.getCode() == 0) {
                            if (result.getCode() == 0) {
                                getV().showDelSuccess();
                            } else {
                                getV().showAlert("请求错误！");
                            }
                        } else {
                            // A rejected delete shows the server's own message, which differs from
                            // the list methods, where a fixed text is shown.
                            getV().showAlert(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Same reply handling as DelOaProcRecord, but the request goes through getDelOaAdmin.
     */
    public void AdminDelOaProcRecord(HashMap<String, String> _body) {
        Api.getService().getDelOaAdmin(_body)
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
                        if (result.getCode() == 0) {
                            if (result.getCode() == 0) {
                                getV().showDelSuccess();
                            } else {
                                getV().showAlert("请求错误！");
                            }
                        } else {
                            getV().showAlert(result.getMsg());
                        }
                    }
                });
    }
}
