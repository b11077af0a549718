/*
 * Serves DhsPageFragment with two independent requests. getReseTypes fetches category entries for
 * a type through getChangCategory and passes them to addType. getLiveList fetches a page of list
 * items through wenBrigadeList and routes it by code, total and page. Both return at once, their
 * replies arrive later in subscriber callbacks, and no state is kept between calls.
 */
package com.elritia.cloud.beijing.present.wenlvhao;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.DhsPageFragment;

import java.util.HashMap;
import java.util.List;

public class DhsPagePresent extends XPresent<DhsPageFragment> {

    public DhsPagePresent(DhsPageFragment homePageFragment) {
        super(homePageFragment);
    }
    /**
     * type is passed straight to getChangCategory; nothing here guards against repeated calls, so
     * each call delivers its own result to addType.
     */
    public void getReseTypes(int type) {

        // The scheduler transformer delivers callbacks on the main thread for the view calls, and
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        Api.getService().getChangCategory(type)
                .compose(XApi.<ResListModel<List<ChangGuanEntity>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<ChangGuanEntity>>>getScheduler())
                .compose(getV().<ResListModel<List<ChangGuanEntity>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<ChangGuanEntity>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<ChangGuanEntity>> listModel) {

                        if (listModel.getCode() == 0) {
                            // The data list goes to addType as-is, without a total or emptiness
                            // check, so a null or empty list is passed on unchanged.
                            List<ChangGuanEntity> list = listModel.getData();
                            getV().addType(list);

                        } else {
                            // Unlike getLiveList, a non-zero code here raises a fixed alert text.
                            getV().showAlert("请求错误！");
                        }

                    }
                });
    }
    /**
     * paramMap is forwarded unchanged, so its paging and filter keys come from the caller.
     */
    public void getLiveList(HashMap<String, String> paramMap) {
        Api.getService().wenBrigadeList(paramMap)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Network or transformer errors surface as an alert carrying the error's
                        // message.
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listModel) {

                        if (listModel.getCode() == 0) {
                            if (listModel.getTotal() > 0) {

                                // Page 1 goes to showSuccess and any later page, for example 2,
                                // goes to addData.
                                if (listModel.getCurrPage() == 1) {
                                    getV().showSuccess(listModel);
                                } else {
                                    getV().addData(listModel);
                                }

                            } else if (listModel.getTotal() == 0) {
                                // A zero total shows the empty view; a negative total or a
                                // non-zero code reaches no view method.
                                getV().showEmptyView();
                            }
                        }
                    }
                });
    }
}
