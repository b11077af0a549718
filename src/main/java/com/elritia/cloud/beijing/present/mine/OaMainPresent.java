/*
 * Loads what OaMainActivity shows: task counts, the latest process version and a notice list, and
 * it also posts a visit log. Each method makes one call on Api's service and composes it in the
 * same order: XApi's transformer, XApi's scheduler, then the view's lifecycle binding. It then
 * hands the result to the view from getV(). IndexModel replies carry a single map and ResListModel
 * replies carry a list of maps. In both types a code of 0 marks success.
 */
package com.elritia.cloud.beijing.present.mine;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.mine.OaMainActivity;

import java.util.HashMap;
import java.util.List;

public class OaMainPresent extends XPresent<OaMainActivity> {
    public OaMainPresent(OaMainActivity v) {
        super(v);
    }

    /**
     * Fetches task counts for the given status. Only code 0 reaches the view, with the reply's
     * data map passed to updateCount. Any other code is dropped without telling the view, while
     * network failures show the error message.
     */
    public void countTask(int status) {
        Api.getService().countTask(status)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listResListModel) {
                        int s = listResListModel.getCode();
                        if (s == 0) {
                            getV().updateCount(listResListModel.getData());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });

    }

    /**
     * On code 0 the whole ResListModel, not just its data list, goes to initBtn, so the view reads
     * both the code and the list from it. Otherwise the server message is shown.
     */
    public void getLastVersionProcess() {
        Api.getService().getLastVersionProcess()
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            getV().initBtn(listResListModel);
                        } else {
                            getV().showAlert(listResListModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Sends the note and the type as a visit log. Nothing from the reply or from a failure reaches
     * the view, so this call gives the screen no feedback either way.
     */
    public void postVisitLog(String note, String type) {
        Api.getService().postVisitLog(note, type)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        listResListModel.getCode();
                    }

                    @Override
                    protected void onFail(NetError error) {
                    }
                });
    }

    /**
     * Calls notifyList with the caller's string map. On code 0 only the data list is passed to
     * initNotifyList. A non-zero code and a network failure both show as alerts, with the server
     * message and the error message respectively.
     */
    public void getInfo(HashMap<String, String> maps) {
        Api.getService().notifyList(maps)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getCode() == 0) {
                            getV().initNotifyList(listResListModel.getData());
                        } else {
                            getV().showAlert(listResListModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }
                });

    }
}
