/*
 * Backs NewHomeFragment with server data: index content, version info, adverts, area and venue
 * name lists, and a filtered venue list. It also loads recommended notices for a resource, sends
 * web log entries, and follows or unfollows a resource. Every method fires one request through the
 * shared chain of Api service call, the library's response transformer, its scheduler, and a
 * binding to the fragment's lifecycle. It then checks the returned code, where 0 is success. The
 * presenter keeps no state of its own, so calls are independent and results may come back in any
 * order. The only link between them is the fragment that every callback reaches through getV().
 */
package com.elritia.cloud.beijing.present.change;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.NoticeModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewHomeFragment;

import java.util.HashMap;
import java.util.List;

public class NewHomePresent extends XPresent<NewHomeFragment> {
    public NewHomePresent(NewHomeFragment v) {
        super(v);
    }
    /**
     * catId goes straight to getIndex. A code-0 map is passed to showData, and anything else,
     * including a network error, ends in an alert.
     */
    public void getIndexData(String catId) {
        Api.getService().getIndex(catId)
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            getV().showData(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
    /**
     * Network failures are swallowed and non-zero codes are ignored, so the fragment only hears
     * about a version when the call fully succeeds.
     */
    public void getVersionInfo() {
        Api.getService().getVersionInfo()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {

                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            getV().getVersionSuccess(data);
                        }
                    }
                });
    }
    /**
     * On code 0 the advert map goes to showAdvertData. Errors of both kinds surface as an alert.
     */
    public void getAdvert() {
        Api.getService().getAdvert()
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            getV().showAdvertData(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * Reads the dictionary type named "res_area" and passes its entries, a list of untyped maps,
     * to showVenueList.
     */
    public void getVenueNameList() {
        Api.getService().getDictType("res_area")
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            List<HashMap<String, Object>> data = listIndexModel.getData();
                            getV().showVenueList(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * Asks getCategory for category 34 and delivers the raw maps to showChangGuanList. A
     * near-twin, getChangGuanNameList, differs only in letter case: it uses getChangCategory, gets
     * typed entities and calls showChangguanList. A caller must pick the right one.
     */
    public void getChangguanNameList() {
        Api.getService().getCategory(34)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            List<HashMap<String, Object>> data = listIndexModel.getData();
                            getV().showChangGuanList(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }
    /**
     * Uses the same category id 34, but through getChangCategory, which yields typed
     * ChangGuanEntity objects that go to showChangguanList.
     */
    public void getChangGuanNameList() {
        Api.getService().getChangCategory(34)
                .compose(XApi.<ResListModel<List<ChangGuanEntity>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<ResListModel<List<ChangGuanEntity>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ChangGuanEntity>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<ChangGuanEntity>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            List<ChangGuanEntity> data = listIndexModel.getData();
                            getV().showChangguanList(data);
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * Sends the string with the fixed platform label "Android". On success the response and its
     * data are only logged at error level. A network error or a non-zero code shows an alert.
     */
    public void doWebLog(String map) {
        Api.getService().doWebLog(map,"Android")
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            HashMap<String, Object> data = listIndexModel.getData();
                            XLog.e(listIndexModel.toString());
                            XLog.e(data.toString());
                        }else{
                            getV().showAlert("请求错误！");
                        }
                    }
                });
    }

    /**
     * Builds the filter map for getResList. Only catId carries a value; collectionId,
     * activityState, outputTIme and order are sent as empty strings, so those keys are present but
     * filter nothing. The key spellings, outputTIme included, are exactly what goes to the
     * service.
     */
    public void getVenueListData(String catId){
        HashMap<String,String> map = new HashMap<>();
        map.put("catId",catId);
        map.put("collectionId","");
        map.put("activityState","");
        map.put("outputTIme","");
        map.put("order","");
        Api.getService().getResList(map)
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listIndexModel) {
                        // A non-zero code falls through with no alert, and neither showVenueData
                        // nor showEmptyView is called.
                        if(listIndexModel.getCode() == 0){
                            List<HashMap<String, Object>> data = listIndexModel.getData();
                            // An empty but successful list switches the fragment to its empty view
                            // instead of showing an empty list. For example, code 0 with 0 items
                            // calls showEmptyView, while code 0 with 3 items calls showVenueData.
                            if(data.size() > 0){
                                getV().showVenueData(data);
                            }else{
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches recommended notices for the resource id through getResNotiveRecommend and hands the
     * typed NoticeModel list to initZcfg. Only code 0 reaches the view; other codes show nothing.
     */
    public void getResRecommend(String resid){
        Api.getService().getResNotiveRecommend(resid)
                .compose(XApi.<ResListModel<List<NoticeModel>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<ResListModel<List<NoticeModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<NoticeModel>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<NoticeModel>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){
                            List<NoticeModel> data = listIndexModel.getData();

                            getV().initZcfg(data);
                        }
                    }
                });


    }

    /**
     * Follows the resource for the given user. Only the reply's code is read, not its body, and on
     * 0 the fragment's no-argument addAttention is called.
     */
    public void addAttention(String resid,String userId){
        Api.getService().addAttention(resid, userId)
                .compose(XApi.<ResListModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<ResListModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){

                            getV().addAttention();
                        }
                    }
                });
    }

    /**
     * Mirror of addAttention: the same two ids go to cancelAttention, and a code of 0 triggers the
     * fragment's cancelAttention. The presenter does not track whether the resource is currently
     * followed, so the caller decides which of the two to call.
     */
    public void cancelAttention(String resid,String userId){
        Api.getService().cancelAttention(resid, userId)
                .compose(XApi.<ResListModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(NewHomePresent.this.getV().<ResListModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<HashMap<String, Object>> listIndexModel) {
                        if(listIndexModel.getCode() == 0){

                            getV().cancelAttention();
                        }
                    }
                });
    }
}
