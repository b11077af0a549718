/*
 * Loads the paged OA matter lists, the search-type dictionary and the results of revoking a
 * process from the remote service, then hands each outcome to the bound activity. Every method
 * builds the same chain: the service call, XApi's API transformer, XApi's scheduler, the view's
 * lifecycle binding, and an ApiSubscriber. Failures that arrive as NetError show their message in
 * an alert. The six list methods share one paging rule: page 1 replaces the view's data, any later
 * page is appended, and a total of zero shows the empty view. No state is kept here, so the caller
 * supplies every request parameter, including the page, and tracks which list is showing.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.MineUpLaunchCgxActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for MineUpLaunchCgxActivity: every result, alert and empty state goes back through
 * getV(), which returns that activity.
 */
public class MineUpLaunchCgxPresent extends XPresent<MineUpLaunchCgxActivity> {

    /**
     * Passes the activity to the XPresent constructor, so the view is set when the presenter is
     * built.
     */
    public MineUpLaunchCgxPresent(MineUpLaunchCgxActivity mineUpLaunchActivity) {
        super(mineUpLaunchActivity);
    }


    /**
     * 为读事项列表
     */
    public void getMyTaskList(HashMap<String, String> params) {
        // The params map goes straight to the service unchanged. The lifecycle binding is composed
        // last, so the subscription follows the activity's lifecycle.
        Api.getService()
                .getMyTaskList(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    // Runs when the chain reports a NetError and shows that error's message, not
                    // the fixed text used for non-zero codes.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resBase) {
                        {
                            // Only code 0 counts as success; any other code shows the fixed alert
                            // and leaves the list as it is. For example, total 35 with currPage 1
                            // calls setNewData, total 35 with currPage 2 calls addData, and total
                            // 0 calls showEmptyView. A negative total matches no branch, so
                            // nothing is shown.
                            if (resBase.getCode() == 0){
                                if (resBase.getTotal() > 0){
                                    if (resBase.getCurrPage() == 1){
                                        // The first page replaces whatever the view holds and
                                        // passes false. The drafts and all-launch lists pass true
                                        // for the same step.
                                        getV().setNewData(resBase,false);
                                    }else {
                                        // Any page after the first is appended, so the caller must
                                        // ask for pages in order to keep the list in sequence.
                                        getV().addData(resBase);
                                    }
                                }else if (resBase.getTotal() == 0){
                                    // Reached only when the server reports no records at all. An
                                    // empty later page with a positive total still goes to
                                    // addData.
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
     * 待办事项列表
     */
    public void getToDoTaskList(HashMap<String, String> params) {
        // Same chain and paging rule as getMyTaskList; only the service endpoint differs.
        Api.getService()
                .getToDoTaskList(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resBase) {
                        {
                            // Same code, total and page branching as the other list methods,
                            // including the fixed alert for a non-zero code.
                            if (resBase.getCode() == 0){
                                if (resBase.getTotal() > 0){
                                    if (resBase.getCurrPage() == 1){
                                        getV().setNewData(resBase,false);
                                    }else {
                                        getV().addData(resBase);
                                    }
                                }else if (resBase.getTotal() == 0){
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
     * 已办事项列表
     */
    public void getDoTaskList(HashMap<String, String> params) {
        // Same chain and paging rule as getMyTaskList; only the service endpoint differs.
        Api.getService()
                .getDoTaskList(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resBase) {
                        {
                            // With code 0 and a positive total, currPage alone decides between
                            // replacing and appending.
                            if (resBase.getCode() == 0){
                                if (resBase.getTotal() > 0){
                                    if (resBase.getCurrPage() == 1){
                                        getV().setNewData(resBase,false);
                                    }else {
                                        getV().addData(resBase);
                                    }
                                }else if (resBase.getTotal() == 0){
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
     * 草稿箱列表
     */
    public void getDraftsList(HashMap<String, String> params) {
        // Same chain as the other lists; the drafts result differs only in the flag passed on the
        // first page.
        Api.getService()
                .getDraftsList(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resBase) {
                        {
                            if (resBase.getCode() == 0){
                                if (resBase.getTotal() > 0){
                                    if (resBase.getCurrPage() == 1){
                                        // Passes true, unlike the to-read, to-do, done and copy-to
                                        // lists, which pass false on the first page.
                                        getV().setNewData(resBase,true);
                                    }else {
                                        getV().addData(resBase);
                                    }
                                }else if (resBase.getTotal() == 0){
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
     * 抄送事项列表
     */
    public void getChaoSongList(HashMap<String, String> params) {
        // Same chain and paging rule as getMyTaskList, calling the getChaoSongList endpoint.
        Api.getService()
                .getChaoSongList(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resBase) {
                        {
                            // Same branching as the other lists: code first, then total, then
                            // currPage.
                            if (resBase.getCode() == 0){
                                if (resBase.getTotal() > 0){
                                    if (resBase.getCurrPage() == 1){
                                        getV().setNewData(resBase,false);
                                    }else {
                                        getV().addData(resBase);
                                    }
                                }else if (resBase.getTotal() == 0){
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
     * 所有发起事项列表
     */
    public void getAllLaunchList(HashMap<String, String> params) {
        // Same chain as the drafts list, and like it, passes true to setNewData on the first page.
        Api.getService()
                .getAllLaunchList(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resBase) {
                        {
                            if (resBase.getCode() == 0){
                                if (resBase.getTotal() > 0){
                                    if (resBase.getCurrPage() == 1){
                                        // The first page of this list replaces the view's data
                                        // with the flag set to true, matching getDraftsList.
                                        getV().setNewData(resBase,true);
                                    }else {
                                        getV().addData(resBase);
                                    }
                                }else if (resBase.getTotal() == 0){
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
     * 事项搜索的状态
     */
    public void getMyTaskStuts() {
        // Takes no parameters and always asks for the dictionary type key "flow_type". The result
        // feeds the view's search filter, not the paged list.
        Api.getService()
                .getDictType("flow_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> model) {
                        // A non-zero code is dropped without an alert here, unlike the list
                        // methods. Only a NetError reaches the user.
                        if (model.getCode()==0){
                            // The data list goes to addSearchType as returned, with no null or
                            // empty check in this method.
                            List<HashMap<String, Object>> data = model.getData();
                            getV().addSearchType(data);
                        }
                    }
                });
    }


    /**
     * 撤销流程
     */
    public void DelOaProcRecord(HashMap<String, String> params) {
        // Revokes a process using the caller's params. The body is a list response type, but only
        // its code and message are read.
        Api.getService()
                .getDelOaProcRecord(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resBase) {
                        // On success the view is told through showDelSuccess. Any other code shows
                        // the server's own message from getMsg rather than the fixed alert used by
                        // the list methods.
                        if (resBase.getCode() == 0){
                            if (resBase.getCode() == 0){
                                getV().showDelSuccess();
                            }else {
                                getV().showAlert("请求错误！");
                            }
                        }else {
                            // The message text comes from the response, so whatever the server
                            // returns for the failure is what the user sees.
                            getV().showAlert(resBase.getMsg());
                        }
                    }
                });
    }

    /**
     * (管理员对流程进行撤销&删除操作)
     */
    public void AdminDelOaProcRecord(HashMap<String, String> params) {
        // Admin variant of DelOaProcRecord that calls the getDelOaAdmin endpoint instead. Its
        // result handling is the same, so the view gets the same success and error callbacks from
        // either path.
        Api.getService()
                .getDelOaAdmin(params)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String,Object>>> resBase) {
                        // Code 0 leads to showDelSuccess; any other code shows the server's
                        // message from getMsg.
                        if (resBase.getCode() == 0){
                            if (resBase.getCode() == 0){
                                getV().showDelSuccess();
                            }else {
                                getV().showAlert("请求错误！");
                            }
                        }else {
                            // As in DelOaProcRecord, the alert shows the message the server sent
                            // with the non-zero code.
                            getV().showAlert(resBase.getMsg());
                        }
                    }
                });
    }
}
