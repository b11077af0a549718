/*
 * Shows a pull-to-refresh, paged list of live entries for one content category and opens a detail
 * screen for a tapped row. initData wires the views and adapter and requests page 1. LoadData
 * turns a page number into a request map for the presenter. setNewData and addData take page
 * results: the first replaces the list and the second appends to it. The pageNumber and totalPage
 * fields, set from those results, decide whether load-more asks for another page. TimeCount runs a
 * separate one-second ticker that onDestroy disposes.
 */
package com.elritia.cloud.beijing.ui.fragment.live;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.live.LivePagerAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.live.LivePagerPresent;
import com.elritia.cloud.beijing.ui.activity.live.LiveDetailActivity;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveFragment extends BaseFragment<LivePagerPresent> {

    private RecyclerView liveRecyclerView;
    private SmartRefreshLayout liveRefresh;
    private RelativeLayout rlEmpty;

    private LivePagerAdapter mLivePagerAdapter;
    private String type; //内容类目
    /**
     * Set from each result's current page. Load-more compares them: with 2 of 3 loaded it asks for
     * page 3.
     */
    private int pageNumber = 1;
    private int totalPage  = 1;
    /**
     * Held so TimeCount can cancel a running ticker before starting a new one, and so onDestroy
     * can stop it.
     */
    private Disposable mTimeCountDisposable;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("TAG","onDestroy: LiveFragment");
    }

    /**
     * Android recreates fragments through this no-argument constructor, so type must come back
     * from the arguments bundle.
     */
    public LiveFragment() {
    }

    public LiveFragment(String type) {
        this.type = type;
    }

    private List<HashMap<String,Object>> dataList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public LivePagerPresent newP() {
        return new LivePagerPresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Overrides any type set by the constructor with the value newInstance stored, which
        // survives recreation.
        if (bundle != null){
            type = bundle.getString("type");
        }

        rlEmpty = getView().findViewById(R.id.rl_empty);
        liveRefresh = getView().findViewById(R.id.liveRefresh);

        //设置布局管理器
        liveRecyclerView = getView().findViewById(R.id.liveRecyclerView);
        liveRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        liveRecyclerView.addItemDecoration(new RecycleViewDivider(context, 0, 20, getResources().getColor(R.color.line)));

        // dataList is the list handed to the adapter, so setNewData can refill it in place and
        // then notify.
        mLivePagerAdapter = new LivePagerAdapter(R.layout.adapter_item_live, dataList);
        // The adapter's own load-more is off. Paging is driven by the SmartRefreshLayout listener
        // below.
        mLivePagerAdapter.setEnableLoadMore(false);

        liveRecyclerView.setItemViewCacheSize(1);
        liveRecyclerView.setAdapter(mLivePagerAdapter);
        mLivePagerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // pubId may arrive as a non-integer number, such as 12.0. DecimalFormat("0")
                // prints it as "12", which parseInt accepts. A value that is not a number makes
                // format throw.
                LiveDetailActivity.launch(context, Integer.parseInt(new DecimalFormat("0").format(((HashMap) mLivePagerAdapter.getData().get(position)).get("pubId"))));
            }
        });

        LoadData(1);

        liveRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (pageNumber < totalPage){
                    LoadData(pageNumber + 1);
                    // The loading indicator is closed as soon as the request is issued, not when
                    // its results arrive.
                    liveRefresh.finishLoadMore();
                }else {
                    mLivePagerAdapter.loadMoreEnd();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LoadData(1);
                refreshLayout.finishRefresh();
                // Clears the no-more-data state left by an earlier load-more that reached the last
                // page.
                refreshLayout.setNoMoreData(false);
            }
        });

    }

    /**
     * The parameter shadows the field. The field changes only when a result comes back through
     * setNewData or addData.
     */
    private void LoadData(int pageNumber){

        // Re-enables load-more for every new request, including page 1 after a refresh.
        liveRefresh.setNoMoreData(false);
        HashMap map = new HashMap<>();
        map.put("catId",type); //内容类目
        map.put("collectionId",""); //专辑id
        map.put("activityState",""); //活动状态
        map.put("outputTIme",""); //出品时间
        map.put("order",""); //排序
        // All values are strings. The page size is fixed at 10 rows.
        map.put("pageSize", "10");
        map.put("pageNumber", pageNumber+"");
        getP().getLiveList(map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeCountDisposable != null) {
            mTimeCountDisposable.dispose();
        }
    }

    public void TimeCount(int liveTimeCount) {
        if (mTimeCountDisposable != null) {
            mTimeCountDisposable.dispose();
        }
        // Emits liveTimeCount values, 0 up to liveTimeCount minus 1, one per second starting at
        // once. For 5 it completes after about 4 seconds. A count of 0 completes immediately.
        mTimeCountDisposable = Flowable.intervalRange(0, liveTimeCount, 0, 1,
                TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {

                })
                .doOnComplete(() -> {
                    if (mTimeCountDisposable != null) {
                        mTimeCountDisposable.dispose();
                    }
                })
                .subscribe();
    }

    public void setNewData(ResListModel <List<HashMap<String,Object>>> model){

        XLog.e(model.toString());

        rlEmpty.setVisibility(View.GONE);
        liveRefresh.setVisibility(View.VISIBLE);
        liveRecyclerView.setVisibility(View.VISIBLE);

        // totalPage is refreshed only here, so appended pages keep the total reported by the first
        // page.
        pageNumber = model.getCurrPage();
        totalPage  = model.getTotalPage();

        // Replaces rather than appends, so a refresh after several pages shows only the new first
        // page.
        dataList.clear();
        dataList.addAll(model.getData());
        mLivePagerAdapter.notifyDataSetChanged();
    }


    public void addData(ResListModel <List<HashMap<String,Object>>> model) {

        List<HashMap<String,Object>> model1 = model.getData();

        // Only the current page advances. addData does not restore visibility, unlike setNewData.
        pageNumber = model.getCurrPage();

        mLivePagerAdapter.addData(model1);
        mLivePagerAdapter.notifyDataSetChanged();
    }

    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        liveRecyclerView.setVisibility(View.GONE);
        liveRefresh.setVisibility(View.GONE);
    }

    public static LiveFragment newInstance(String type) {
        // The type is passed to the constructor and is also stored in the arguments, so it
        // survives recreation.
        LiveFragment fragment = new LiveFragment(type);
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
