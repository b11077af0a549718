/*
 * Shows a paged list of OA notices for the signed-in user and opens a notice's detail when one is
 * tapped. initData wires the views and a pull-to-refresh/load-more listener, then requests page 1.
 * LoadData builds the request map and passes it to the presenter. showSuccess, addData and
 * showEmptyView are the public result callbacks: the first installs a fresh adapter, the second
 * appends a later page, and the third swaps the list for an empty view. pageNumber and totalPage
 * are shared between these callbacks and the load-more handler, which compares them to decide
 * whether another page exists.
 */
package com.elritia.cloud.beijing.ui.activity.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.NotifyAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.CultureInfoMultipleItem;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.news.OaNoticeListPresent;
import com.elritia.cloud.beijing.ui.activity.mine.NoticeDetailActivity;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * OA通知通告列表
 */
public class OaNoticeListActivity extends BaseActivity<OaNoticeListPresent> implements View.OnClickListener {

    private RecyclerView rvCultureAnnouncement;
    private List<CultureInfoMultipleItem> list = new ArrayList<>();
    private RelativeLayout rlEmpty;
    private SmartRefreshLayout refreshLayout;
    private NotifyAdapter adapter;
    private TextView tvTitle;
    /**
     * Last page loaded, 1-based. addData updates it from the response's current page, and a
     * refresh resets it to 1.
     */
    private int pageNumber=1;
    /**
     * Set by showSuccess. It starts at 1, so load-more reports no more data until a first result
     * arrives.
     */
    private int totalPage = 1;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_announcement;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshLayout=findViewById(R.id.refresh_announcement);
        rvCultureAnnouncement = findViewById(R.id.rv_culture_announcement);
        rlEmpty = findViewById(R.id.rl_empty);

        findViewById(R.id.tv_back).setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("通知通告");


        rvCultureAnnouncement.setLayoutManager(new LinearLayoutManager(context));
        rvCultureAnnouncement.addItemDecoration(new RecycleViewDivider(context, 0, 10,
                getResources().
                        getColor(R.color.line)));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With pageNumber 2 and totalPage 2, no request is made and the footer shows no
                // more data. With pageNumber 1 and totalPage 3, page 2 is requested.
                if (pageNumber >= totalPage) {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    LoadData(pageNumber + 1);
                    // This runs right after the request is issued, not when the response arrives.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                list.clear();
                // Reset so that the next load-more asks for page 2.
                pageNumber = 1;
                LoadData(pageNumber);
                refreshlayout.finishRefresh();
                // Re-enables load-more after an earlier finishLoadMoreWithNoMoreData.
                refreshlayout.setNoMoreData(false);
            }
        });

        LoadData(1);
    }
    private void LoadData(int current) {
        refreshLayout.setNoMoreData(false);
        HashMap<String,String> map = new HashMap<>();
        // Page size is fixed at 10 entries per request.
        map.put("pageSize", "10");
        map.put("pageNumber", current + "");
        map.put("userId", String.valueOf(getUserInfo().getId()));
        getmPresenter().getInfo(map);


    }

    @Override
    public OaNoticeListPresent newP() {
        return new OaNoticeListPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    public void showSuccess(List<HashMap<String, Object>> res,int total) {
        totalPage = total;
        // Replaces any previous adapter, so the list shows only res.
        adapter = new NotifyAdapter(R.layout.adapter_item_nofity, res);
        adapter.isFirstOnly(false);
        rvCultureAnnouncement.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked view's tag must be a String of the form first#second. Its two parts
                // become the two arguments to NoticeDetailActivity.launch.
                String data = (String) view.getTag();
                NoticeDetailActivity.launch(OaNoticeListActivity.this,data.split("#")[0],data.split("#")[1]);
            }
        });
    }

    public void addData(ResListModel<List<HashMap<String, Object>>> resListModel){
        List<HashMap<String, Object>> res =  resListModel.getData();

        // Taking the page number from the response makes the next load-more request the page after
        // the one the server returned.
        pageNumber = resListModel.getCurrPage();
        // Needs showSuccess to have run first, since adapter is only assigned there.
        adapter.addData(res);
        adapter.notifyDataSetChanged();
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(OaNoticeListActivity.class)
                .launch();
    }


    /**
     * Hides the refresh layout as well as the list, so no pull-to-refresh gesture is possible from
     * this state.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        rvCultureAnnouncement.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }


}
