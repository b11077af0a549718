/*
 * Shows a paged list of OA notifications with pull-to-refresh and load-more, backed by
 * SearchOaNotifyPresent. initData wires the views and requests page 1; the presenter then calls
 * back into showSuccess, addData or showEmptyView. showSuccess builds a fresh adapter and records
 * the page count, addData appends to that adapter and records the current page, and the refresh
 * listener compares these two counters to decide whether another request is made. Tapping a row
 * opens NoticeUpDetailActivity with that item's notify id and id.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.NotifyListAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.entity.OaNotifyBean;
import com.elritia.cloud.beijing.model.CultureInfoMultipleItem;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.oa.SearchOaNotifyPresent;
import com.elritia.cloud.beijing.ui.activity.mine.NoticeUpDetailActivity;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchOaNotifyListActivity extends BaseActivity<SearchOaNotifyPresent> implements View.OnClickListener {

    LinearLayout ll_cono_back;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvCultureAnnouncement;
    private NotifyListAdapter adapter;
    private RelativeLayout rlEmpty;

    private List<CultureInfoMultipleItem> list = new ArrayList<>();

    /**
     * Both counters start at 1, so before any response load-more sees 1 >= 1 and reports no more
     * data.
     */
    private int pageNumber = 1;
    private int totalPage = 1;



    @Override
    public void initData(Bundle savedInstanceState) {

        ll_cono_back = findViewById(R.id.ll_cono_back);
        ll_cono_back.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh_announcement);
        rvCultureAnnouncement = findViewById(R.id.rv_culture_announcement);
        rlEmpty = findViewById(R.id.rl_empty);

        rvCultureAnnouncement.setLayoutManager(new LinearLayoutManager(context));
        //设置分割线
        RecycleViewDivider divider = new RecycleViewDivider(context, 0, 1, getResources().getColor(R.color.line));
        rvCultureAnnouncement.addItemDecoration(divider);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pageNumber 2 and totalPage 3 the next request asks for page 3;
                // with pageNumber 3 it stops and disables further loading.
                if (pageNumber >= totalPage) {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    LoadData(pageNumber + 1);
                    // The load-more indicator is closed as soon as the request is issued, not when
                    // its response arrives.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts paging from page 1 and clears the no-more-data flag so
                // load-more works again after the list had reached its end.
                list.clear();
                pageNumber = 1;
                LoadData(pageNumber);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });

        // The first page is requested once the views and listeners exist, because LoadData uses
        // refreshLayout.
        LoadData(1);

    }

    /**
     * Builds the paging query with string values, a fixed page size of 10 and the requested page
     * number, and clears the no-more-data flag before each request.
     */
    private void LoadData(int pageNum) {
        refreshLayout.setNoMoreData(false);
        HashMap param = new HashMap();
        param.put("pageSize", "10");
        param.put("pageNumber", pageNum + "");


        getmPresenter().getInfo(param);

    }

    @Override
    public SearchOaNotifyPresent newP(){ return  new SearchOaNotifyPresent(this);}



    /**
     * Replaces the whole list with a new adapter each time it runs and stores the server's total
     * page count used by onLoadMore.
     */
    public void showSuccess(List<OaNotifyBean> new_list, int pagerTotal) {
        totalPage = pagerTotal;
        adapter = new NotifyListAdapter(R.layout.adapter_item_list_nofity, new_list);
        adapter.isFirstOnly(false);
        rvCultureAnnouncement.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's data is read through the activity's adapter field, not the callback
                // parameter, and passed to the detail screen as strings.
                String tag = (String) view.getTag();
                NoticeUpDetailActivity.launch(SearchOaNotifyListActivity.this,SearchOaNotifyListActivity.this.adapter.getItem(position).getNotifyId().toString(),SearchOaNotifyListActivity.this.adapter.getItem(position).getId().toString());
            }
        });
    }

    /**
     * adapter is only assigned in showSuccess, so this needs showSuccess to have run first; the
     * current page reported by the server becomes pageNumber for the next load-more.
     */
    public void addData(ResListModel<List<OaNotifyBean>> model){
        List<OaNotifyBean> dataList = model.getData();
        pageNumber = model.getCurrPage();
        adapter.addData(dataList);
        adapter.notifyDataSetChanged();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_notify_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cono_back:finish();break;
        }
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(SearchOaNotifyListActivity.class)
                .launch();
    }

    /**
     * Hides both the list and the refresh layout, so pull gestures are unavailable while the empty
     * view is shown.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        rvCultureAnnouncement.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }
}
