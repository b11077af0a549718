/*
 * Presenter for OaNextCollectZrStepActivity that issues network requests and turns each response
 * into one call on the view. completeTask and rejectProcess post a string map built by the caller;
 * response code 0 leads to doFinishSuccess with the server message, and anything else leads to an
 * alert. getListUserInfo passes on a first-page result, reports an empty result through
 * showEmptyView, and shows a fixed alert for error codes. getDept fetches the department
 * dictionary, keeps a JSON copy in preferences and then calls initDeptName. The presenter stores
 * nothing, so the methods are independent.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.OaNextCollectZrStepActivity;

import java.util.HashMap;
import java.util.List;

public class OaNextCollectZrStepPresent extends XPresent<OaNextCollectZrStepActivity> {
    public OaNextCollectZrStepPresent(OaNextCollectZrStepActivity activity) {
        super(activity);
    }

    public void completeTask(HashMap<String, String> map) {
        // The chain applies the API transformer, then the scheduler, then binds to the activity
        // lifecycle, so results are delivered only while the activity's lifecycle is still active.
        Api.getService()
                .completeTask(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // A failed request shows its error message as an alert and never reaches
                        // onNext.
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        // The server decides success by code alone; for example, code 0 calls
                        // doFinishSuccess, while code 1 shows the server's msg as an alert.
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                });
    }

    /**
     * Shares completeTask's response handling, so a rejection that succeeds also ends in
     * doFinishSuccess.
     */
    public void rejectProcess(HashMap<String, String> map) {
        Api.getService()
                .rejectProcess(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        if (indexModel.getCode() == 0) {
                            getV().doFinishSuccess(indexModel.getMsg());
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                });
    }

    public void getListUserInfo(HashMap<String, String> map) {
        Api.getService()
                .getListUserInfo(map)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> resListModel) {
                            if (resListModel.getCode() == 0) {
                                // With code 0, a positive count on page 1 replaces the view's
                                // data, a positive count on any later page does nothing, and a
                                // count of 0 shows the empty view.
                                if (resListModel.getCount() > 0) {
                                    if (resListModel.getPageNo() == 1) {
                                        getV().setNewData(resListModel);
                                    }
                                } else if (resListModel.getCount() == 0) {
                                    getV().showEmptyView();
                                }
                            } else {
                                // Any non-zero code produces the same fixed alert, no matter what
                                // msg the server sent.
                                getV().showAlert("请求错误！");
                            }
                    }

                });
    }


    public void getDept() {

        // The requested dictionary type is the same string used as the preference key in onNext.
        Api.getService()
                .getDictType("v_sys_department")
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    // Errors are ignored here: no alert is shown, and the stored preference keeps
                    // its earlier value.
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listModel) {
                        if (listModel.getCode() == 0) {
                            List<HashMap<String, Object>> list = listModel.getData();
                            // The JSON copy is saved first and initDeptName runs second, so the
                            // preference is current by the time the view uses the list.
                            AppSetting.Initial(getV().getBaseContext()).setStringPreferences("v_sys_department", new Gson().toJson(listModel.getData()));
                            getV().initDeptName(list);
                        }
                    }

                });
    }
}
