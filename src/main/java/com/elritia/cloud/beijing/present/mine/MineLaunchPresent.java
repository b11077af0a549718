/*
 * Drives the lists and delete actions on the activity that shows a user's launched, pending,
 * handled, draft and copied workflow items. Each public method starts one Retrofit request through
 * the shared Api service, passes it through the XDroidMVP transformers, and subscribes with a
 * callback that calls back into the bound MineLaunchActivity. The list methods share one paging
 * rule: a first page replaces the view's data, a later page is appended, and a zero total shows
 * the empty view. The presenter keeps no state of its own, so any call order works and each
 * response is handled on its own.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.MineLaunchActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter bound to MineLaunchActivity through XPresent, so getV() returns that activity, which
 * must expose setNewData, addData, showEmptyView, showAlert, addSearchType and showDelSuccess for
 * the callbacks below.
 */
public class MineLaunchPresent extends XPresent<MineLaunchActivity> {
    public MineLaunchPresent(MineLaunchActivity activity){
        super(activity);
    }

    /**
     * Loads one page of the user's own tasks using whatever query parameters the caller put in the
     * map, such as the page number. With code 0, total 25 and currPage 1 the view gets
     * setNewData(model, false); the same total with currPage 2 goes to addData instead.
     */
    public void getMyTaskList(HashMap<String,String> map){
        // The transformers run in a fixed order: the API transformer first checks the parsed
        // model, then the scheduler runs the request off the main thread and delivers results on
        // it, and the lifecycle binding stops delivery once the activity is gone, so getV() is not
        // called on a finished view.
        Api.getService().getMyTaskList(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Network or parsing failures arrive here rather than in onNext, and only
                        // the error text is shown.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        {
                            // A code other than 0 means the server rejected the request, and the
                            // fixed alert below replaces the server's own message.
                            if(listIndexModel.getCode() == 0){
                                // Only a positive total reaches the paging branch, so a page with
                                // items is never treated as empty.
                                if(listIndexModel.getTotal()>0){
                                    // Page 1 replaces the list, for example after a refresh or a
                                    // new filter, while any higher page is treated as a load-more
                                    // result and appended.
                                    if(listIndexModel.getCurrPage() == 1){
                                        getV().setNewData(listIndexModel,false);
                                    }else{
                                        getV().addData(listIndexModel);
                                    }

                                }else if(listIndexModel.getTotal() == 0){
                                    // Total 0 means nothing matches at all, so the empty view is
                                    // shown instead of an empty page being merged into the list.
                                    getV().showEmptyView();
                                }
                            }else{
                                // A fixed generic error text is used here, unlike the delete
                                // methods, which show the server's message.
                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }

    /**
     * Loads one page of to-do tasks with the same paging and empty handling as getMyTaskList, and
     * it also passes false as the second setNewData argument.
     */
    public void getToDoTaskList(HashMap<String,String> map){
        Api.getService().getToDoTaskList(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        {
                            if(listIndexModel.getCode() == 0){
                                if(listIndexModel.getTotal()>0){
                                    if(listIndexModel.getCurrPage() == 1){
                                        // Page 1 replaces the view's list, with the flag set to
                                        // false like the other task lists.
                                        getV().setNewData(listIndexModel,false);
                                    }else{
                                        getV().addData(listIndexModel);
                                    }
                                }else if(listIndexModel.getTotal() == 0){
                                    getV().showEmptyView();
                                }
                            }else{
                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }

    /**
     * Loads one page of handled tasks. Only the endpoint differs from getToDoTaskList; the
     * response handling matches it.
     */
    public void getDoTaskList(HashMap<String,String> map){
        Api.getService().getDoTaskList(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        {
                            if(listIndexModel.getCode() == 0){
                                if(listIndexModel.getTotal()>0){
                                    if(listIndexModel.getCurrPage() == 1){
                                        getV().setNewData(listIndexModel,false);
                                    }else{
                                        getV().addData(listIndexModel);
                                    }
                                }else if(listIndexModel.getTotal() == 0){
                                    getV().showEmptyView();
                                }
                            }else{
                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }

    // 草稿列表
    public void getDraftsList(HashMap<String,String> map){
        // Loads one page of drafts. It is one of only two list methods that pass true to
        // setNewData.
        Api.getService().getDraftsList(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        {
                            if(listIndexModel.getCode() == 0){
                                if(listIndexModel.getTotal()>0){
                                    if(listIndexModel.getCurrPage() == 1){
                                        // true here, unlike the my-task, to-do, done and copy
                                        // lists, so the view can tell draft and all-launch results
                                        // apart from the others when it replaces its data.
                                        getV().setNewData(listIndexModel,true);
                                    }else{
                                        getV().addData(listIndexModel);
                                    }
                                }else if(listIndexModel.getTotal() == 0){
                                    getV().showEmptyView();
                                }
                            }else{
                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }

    // 抄送列表
    public void getChaoSongList(HashMap<String,String> map){
        // Loads one page of copied items with the same paging rules and a false setNewData flag.
        Api.getService().getChaoSongList(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                                        @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        {
                            if(listIndexModel.getCode() == 0){
                                if(listIndexModel.getTotal()>0){
                                    if(listIndexModel.getCurrPage() == 1){
                                        getV().setNewData(listIndexModel,false);
                                    }else{
                                        getV().addData(listIndexModel);
                                    }
                                }else if(listIndexModel.getTotal() == 0){
                                    getV().showEmptyView();
                                }
                            }else{
                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }

    // 我的发起（所有类型列表）
    public void getAllLaunchList(HashMap<String,String> map){
        // Loads one page of everything the user has launched across all types, and passes true to
        // setNewData like getDraftsList.
        Api.getService().getAllLaunchList(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        {
                            if(listIndexModel.getCode() == 0){
                                if(listIndexModel.getTotal()>0){
                                    if(listIndexModel.getCurrPage() == 1){
                                        // Same true flag as the drafts list when page 1 replaces
                                        // the data.
                                        getV().setNewData(listIndexModel,true);
                                    }else{
                                        getV().addData(listIndexModel);
                                    }
                                }else if(listIndexModel.getTotal() == 0){
                                    getV().showEmptyView();
                                }
                            }else{
                                getV().showAlert("请求错误！");
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the dictionary entries used as search filter types and gives the raw list to
     * addSearchType. No paging is involved, and it takes no parameters.
     */
    public void getMyTaskStuts(){
        // The dictionary type key is fixed, so every call requests the same set of entries.
        Api.getService().getDictType("flow_type")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        // A non-zero code is ignored here, with no alert, so the filter options
                        // simply stay unchanged.
                        if(listIndexModel.getCode() == 0){
                            List<HashMap<String,Object>> data = listIndexModel.getData();
                            getV().addSearchType(data);
                        }
                    }
                });
    }

    /**
     * Deletes a process record as an ordinary user using the ids in the map. On code 0 the view
     * gets showDelSuccess, and it decides what to do next, such as refreshing the list.
     */
    public void DelOaProcRecord(HashMap<String,String> map){
        Api.getService().getDelOaProcRecord(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        // When the code is not 0 the server's own message is shown, so the user
                        // sees why the delete was refused.
                        if(listIndexModel.getCode() == 0){
                            if(listIndexModel.getCode() == 0){
                               getV().showDelSuccess();
                            }else{
                                getV().showAlert("请求错误！");
                            }
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Same flow as DelOaProcRecord but on the admin delete endpoint, with identical success and
     * failure handling for the view.
     */
    public void AdminDelOaProcRecord(HashMap<String,String> map){
        Api.getService().getDelOaAdmin(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            if(listIndexModel.getCode() == 0){
                                getV().showDelSuccess();
                            }else{
                                getV().showAlert("请求错误！");
                            }
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }
                    }
                });
    }


}
