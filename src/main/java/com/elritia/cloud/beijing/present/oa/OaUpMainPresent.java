/*
 * Presenter for OaUpMainActivity that makes six independent requests, each of which feeds one part
 * of the view. countTask, getLastVersionProcess, getInfo and getOaMsg pass the response data to
 * updateCount, initBtn, initNotifyList and initOaMsg when the code is 0. getDeptInfo fills the
 * department list or falls back to a department name. postVisitLog only sends a log entry. The
 * presenter keeps no state, so the calls can be issued in any order, and a failure in one does not
 * affect the others. Most requests alert on errors, but countTask, getDeptInfo and postVisitLog
 * stay silent in some or all failure cases.
 */
package com.elritia.cloud.beijing.present.oa;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.entity.OaHomeDictBean;
import com.elritia.cloud.beijing.entity.OaMsgBean;
import com.elritia.cloud.beijing.entity.OaNotifyBean;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.activity.oa.OaUpMainActivity;

import java.util.HashMap;
import java.util.List;

public class OaUpMainPresent extends XPresent<OaUpMainActivity> {
    public OaUpMainPresent(OaUpMainActivity activity) {
        super(activity);
    }

    public void countTask(int process_code) {
        // process_code is forwarded unchanged to countTask on the service, and the request goes
        // through the transformer, the scheduler and the lifecycle binding in that order.
        Api.getService()
                .countTask(process_code)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        // Transport failures alert the user, but a response with a non-zero code
                        // is silently dropped below.
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        // Only code 0 updates the counts; any other code leaves the view's
                        // previous counts on screen with no message.
                        if (indexModel.getCode() == 0) {
                            getV().updateCount(indexModel.getData());
                        }
                    }

                });
    }

    public void getLastVersionProcess() {
        // The response is decoded as a list of OaHomeDictBean, which initBtn receives as is.
        Api.getService()
                .getNewLastVersionProcess()
                .compose(XApi.<ResListModel<List<OaHomeDictBean>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<OaHomeDictBean>>>getScheduler())
                .compose(getV().<ResListModel<List<OaHomeDictBean>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<OaHomeDictBean>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(ResListModel<List<OaHomeDictBean>> rsp) {

                        // Code 0 passes the list to initBtn; any other code shows the server's
                        // msg, and the buttons are not built.
                        if (rsp.getCode() == 0) {
                            getV().initBtn(rsp.getData());
                        } else {
                            getV().showAlert(rsp.getMsg());
                        }
                    }

                });
    }

    /**
     * userId is passed to getDeptType unchanged. A successful response leads to exactly one
     * of two calls: setDeptList for a non-empty list, or setDeptName otherwise.
     */
    public void getDeptInfo(String userId) {
        Api.getService()
                .getDeptType(userId)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    // A transport failure calls neither setDeptList nor setDeptName, so the view's
                    // department display is left as it was.
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listContentItemResListModel) {

                        if (listContentItemResListModel.getCode() == 0) {
                            List<HashMap<String, Object>> deptList = listContentItemResListModel.getData();
                            // The null check guards against a missing data field; for example,
                            // data null or an empty list both fall through to setDeptName.
                            if (deptList != null && deptList.size() > 0) {
                                getV().setDeptList(listContentItemResListModel.getData());
                            } else {
                                getV().setDeptName();
                            }
                        } else {
                            // A non-zero code is handled the same way as an empty list.
                            getV().setDeptName();
                        }
                    }

                });
    }

    public void postVisitLog(String type, String foreign_id) {
        // type and foreign_id are sent as given, and the response is decoded as a list of maps.
        Api.getService()
                .postVisitLog(type, foreign_id)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {

                    // Failures are not reported, so the visit log is fire-and-forget as far as the
                    // user can see.
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listModel) {

                        if (listModel.getCode() == 0) {

                        } else {

                        }
                    }

                });
    }

    public void getInfo(HashMap<String, String> map) {
        // The caller's map is sent to notifyNewList, and the decoded OaNotifyBean list goes to
        // initNotifyList.
        Api.getService()
                .notifyNewList(map)
                .compose(XApi.<ResListModel<List<OaNotifyBean>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<OaNotifyBean>>>getScheduler())
                .compose(getV().<ResListModel<List<OaNotifyBean>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<OaNotifyBean>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(ResListModel<List<OaNotifyBean>> rsp) {

                        // Code 0 passes the list on; any other code shows the server's msg, and
                        // the notification list is not refreshed.
                        if (rsp.getCode() == 0) {
                            getV().initNotifyList(rsp.getData());
                        } else {
                            getV().showAlert(rsp.getMsg());
                        }
                    }

                });
    }

    public void getOaMsg(HashMap<String, String> map) {
        // The caller's map is sent to getOaMsg, and the result is decoded as a list of OaMsgBean.
        Api.getService()
                .getOaMsg(map)
                .compose(XApi.<ResListModel<List<OaMsgBean>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<OaMsgBean>>>getScheduler())
                .compose(getV().<ResListModel<List<OaMsgBean>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<OaMsgBean>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert((error.getMessage()));
                    }

                    @Override
                    public void onNext(ResListModel<List<OaMsgBean>> rsp) {

                        // Code 0 calls initOaMsg with the data; any other code alerts with the
                        // server's msg, and the message list is not refreshed.
                        if (rsp.getCode() == 0) {
                            getV().initOaMsg(rsp.getData());
                        } else {
                            getV().showAlert(rsp.getMsg());
                        }
                    }

                });
    }
}
