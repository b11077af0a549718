/*
 * Requests one page of the current user's submissions and routes the response to the contribute
 * activity. When the code is 0 and the total is positive, a response for page 1 goes to setNewData
 * and a response for any later page goes to addData. A total of 0 shows the empty state. Any other
 * code, or a network failure, shows an alert. The call passes through the framework's API
 * transformer and scheduler and is bound to the activity's lifecycle.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.MyContributeActivity;

import java.util.HashMap;
import java.util.List;

public class MyContributePresent extends XPresent<MyContributeActivity> {
    public MyContributePresent(MyContributeActivity v) {
        super(v);
    }
    /**
     * currPage is only sent to the server. The choice between setNewData and addData comes from
     * the page number echoed back in the response, not from this argument.
     */
    public void getContributeData(int currPage ) {
        Api.getService().getUserSubmissionList(currPage)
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
                        if(listResListModel.getCode()==0)
                        {
                            // Example: total 25 with currPage 2 in the response leads to addData.
                            // A negative total matches neither branch, so the view is not updated.
                            if(listResListModel.getTotal()>0)
                            {
                                if(listResListModel.getCurrPage()==1)
                                {
                                    getV().setNewData(listResListModel);
                                }else {
                                    getV().addData(listResListModel);
                                }
                            }else if(listResListModel.getTotal()==0)
                            {
                                getV().showEmpty();
                            }
                        }else {
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
}
