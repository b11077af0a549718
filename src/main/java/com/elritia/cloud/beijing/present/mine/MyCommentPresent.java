/*
 * Lists the user's comments page by page and deletes single comments for MyCommentActivity. Each
 * method sends one request through the shared Api service with the XDroidMVP transformers and
 * reports the result to the activity. Paging works as elsewhere in this package: page 1 replaces
 * the data, later pages append, total 0 shows the empty state, and any other code shows the server
 * message.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.MyCommentActivity;

import java.util.HashMap;
import java.util.List;

public class MyCommentPresent extends XPresent<MyCommentActivity> {
    public MyCommentPresent(MyCommentActivity activity){
        super(activity);
    }

    /**
     * Requests the comment page with the given number. With code 0, total 12 and currPage 1 the
     * view's data is replaced, and with currPage 2 the items are appended through addData.
     */
    public void getMyCommentData(int page){
        Api.getService().getMyCommentList(page)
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
                        // Every successful response is logged in full before the code is checked.
                        XLog.e(listIndexModel.toString());
                        if(listIndexModel.getCode() == 0){
                            if(listIndexModel.getTotal()>0){
                                if(listIndexModel.getCurrPage() == 1){
                                    getV().setNewData(listIndexModel);
                                }else{
                                    getV().addData(listIndexModel);
                                }
                            }else if(listIndexModel.getTotal() == 0){
                                // Total 0 leads to showEmpty so the view does not keep a stale
                                // list.
                                getV().showEmpty();
                            }
                        }else{
                            getV().showAlert(listIndexModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Deletes the comment with this id. On success only a fixed alert is shown, and the list is
     * not reloaded, so any refresh is up to the activity.
     */
    public void deleteComment(int id){
        Api.getService().deleteCommentList(id)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        XLog.e(hashMapIndexModel.toString());
                        // Code 0 shows a fixed success text, and any other code shows the server's
                        // message.
                        if(hashMapIndexModel.getCode() == 0){
                            getV().showAlert("删除成功！");
                        }else{
                            getV().showAlert(hashMapIndexModel.getMsg());
                        }
                    }
                });
    }

}
