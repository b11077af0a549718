/*
 * Presenter for TaskExecutionActivity that requests a task list with the caller's parameters. When
 * the response code is 0 it passes the whole response to the activity's setTable. Any other code
 * shows the fixed alert "请求错误！" and switches the activity to its empty view. A network failure
 * only shows the error message and does not call showEmptyView, so whatever was displayed before
 * stays on screen.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.TaskExecutionActivity;

import java.util.HashMap;
import java.util.List;

public class TaskExecutionPresent extends XPresent<TaskExecutionActivity> {
    public TaskExecutionPresent(TaskExecutionActivity v) {
        super(v);
    }

    public void taskExecutionProc(HashMap<String, String> parames){
        Api.getService().taskExecutionProc(parames)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listdata) {
                        if (listdata.getCode() == 0){
                            if (listdata.getCode() == 0){
                                // The full ResListModel, not only its data list, is handed over,
                                // so setTable receives the code and any other response fields
                                // along with the rows.
                                getV().setTable(listdata);
                            }else {
                                getV().showAlert("请求错误！");
                                getV().showEmptyView();
                            }
                        }else {
                            getV().showAlert("请求错误！");
                            getV().showEmptyView();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
