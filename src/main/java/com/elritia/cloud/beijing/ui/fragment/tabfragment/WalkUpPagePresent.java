/*
 * Fetches each section of the home tab page and hands the result to the fragment it was created
 * with. Every method follows one pattern: it gets an observable from Api.getService(), composes
 * the XApi API transformer, the XApi scheduler and the view's lifecycle binding in that order,
 * then subscribes. A failure shows the error message through the view's showAlert. A success
 * reaches the fragment only when the response code is 0; any other code is dropped without
 * feedback. The product method alone chooses among three fragment callbacks, based on the total
 * and the current page.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.ActivityAllTypeModel;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.net.Api;

import java.util.List;

public class WalkUpPagePresent extends XPresent<WalkUpPageFragment> {
    public WalkUpPagePresent(WalkUpPageFragment fragment) {
        // Stores the fragment so that getV() returns it inside each callback.
        super(fragment);
    }



    /**
     * Loads the top banner from the recommend column named by rColCode and passes the data list to
     * initBanner.
     */
    public void getBannerRecommend(String rColCode) {
        Api.getService()
                .getHomeRecommend(rColCode)
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getScheduler())
                .compose(getV().<ResListModel<List<RecommendUpModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> homeRecommendModelBaseModel) {
                        // The data must be non-null here, because initBanner calls size() on it.
                        if (homeRecommendModelBaseModel.getCode()==0){
                            List<RecommendUpModel> result = homeRecommendModelBaseModel.getData();
                            getV().initBanner(result);
                        }
                    }
                });
    }

    /**
     * Same request as getBannerRecommend with a different column code; only the callback differs,
     * and it feeds the center banner.
     */
    public void getCenterBannerRecommend(String rColCode) {
        Api.getService()
                .getHomeRecommend(rColCode)
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<RecommendUpModel>>>getScheduler())
                .compose(getV().<ResListModel<List<RecommendUpModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<RecommendUpModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<RecommendUpModel>> homeRecommendModelBaseModel) {
                        if (homeRecommendModelBaseModel.getCode()==0){
                            List<RecommendUpModel> result = homeRecommendModelBaseModel.getData();
                            getV().initCenterBanner(result);
                        }
                    }
                });
    }

    /**
     * Uses the same endpoint as getCpslData, so the category id alone decides which count comes
     * back; the string result goes unchanged to the certified count text.
     */
    public void getRzdpData(String catId) {
        Api.getService()
                .getGdjRzData(catId)
                .compose(XApi.<ResListModel<String>>getApiTransformer())
                .compose(XApi.<ResListModel<String>>getScheduler())
                .compose(getV().<ResListModel<String>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<String>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<String> result) {
                        if (result.getCode()==0){
                            getV().initRzdpData(result.getData());
                        }
                    }
                });

    }
    /**
     * Twin of getRzdpData; its result goes to the product count text.
     */
    public void getCpslData(String catId) {
        Api.getService()
                .getGdjRzData(catId)
                .compose(XApi.<ResListModel<String>>getApiTransformer())
                .compose(XApi.<ResListModel<String>>getScheduler())
                .compose(getV().<ResListModel<String>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<String>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<String> result) {
                        if (result.getCode()==0){
                            getV().initCpslData(result.getData());
                        }
                    }
                });

    }
    /**
     * 通知公告
     * @param catId
     * @param currPage
     * @param pageSize
     */
    public void getNoticeResList(int catId, int currPage, int pageSize) {
        // The notice list uses the same paged endpoint as getJxdpResList. The whole response, not
        // just its data, goes to initNoticeData, which checks the data for null itself.
        Api.getService().getHzxResList(catId, currPage, pageSize)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> result) {
                        if (result.getCode()==0){
                            getV().initNoticeData(result);
                        }
                    }
                });

    }

    /**
     * 精选店铺
     * @param catId
     * @param currPage
     * @param pageSize
     */
    public void getJxdpResList(int catId, int currPage, int pageSize) {
        // Shop list: same endpoint and flow as getNoticeResList, delivered to initJxdpData.
        Api.getService().getHzxResList(catId, currPage, pageSize)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> result) {
                        if (result.getCode()==0){
                            getV().initJxdpData(result);
                        }
                    }
                });

    }

    /**
     * 滚动精标签 上面
     * @param dCatGoId
     */
    public void getGdjRecommend(String dCatGoId) {
        // Loads the child categories of dCatGoId; each one becomes a label whose id is later used
        // as the product category.
        Api.getService()
                .getGdjCategoryChildren(dCatGoId)
                .compose(XApi.<ResListModel<List<ActivityAllTypeModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<ActivityAllTypeModel>>>getScheduler())
                .compose(getV().<ResListModel<List<ActivityAllTypeModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ActivityAllTypeModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<ActivityAllTypeModel>> listResListModel) {
                        // Labels reach the adapter only on code 0; otherwise the label row stays
                        // as it was.
                        if (listResListModel.getCode()==0){
                            List<ActivityAllTypeModel> data1 = listResListModel.getData();
                            getV().initGdjLabel(data1);
                        }
                    }
                });
    }

    /**
     * 服务产品列表
     */
    public void getProductResList(int varietyId,int currPage, int perPage) {
        // Product page request. varietyId carries the fragment's catId, so the category chosen by
        // a label tap is the one the server filters on.
        Api.getService()
                .getGdjResList(varietyId, currPage,perPage)
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<UpHzxListModel>>>getScheduler())
                .compose(getV().<ResListModel<List<UpHzxListModel>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<UpHzxListModel>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<UpHzxListModel>> result) {
                        if (result.getCode()==0){
                            // A total of 0 shows the empty view; otherwise page 1 rebuilds the
                            // grid and any later page is appended. For example, a refresh sends
                            // page 1 and lands in initPruductListData, while a load-more of page 2
                            // lands in addPruductData.
                            if (result.getTotal()>0){
                                // The page number is read from the response, not from the request,
                                // so this check and the fragment's pageNum both follow the server.
                                if (result.getCurrPage()==1){
                                    getV().initPruductListData(result);
                                }else {
                                    getV().addPruductData(result);
                                }
                            }else{
                                //没数据
                                getV().initEmpty();

                            }

                        }
                    }
                });

    }
}
