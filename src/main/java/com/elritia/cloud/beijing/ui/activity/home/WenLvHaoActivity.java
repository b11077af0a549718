/*
 * Lists accounts in a three-column grid with pull-to-refresh and paged load-more, and lets the
 * user follow or unfollow each one. LoadData builds the request map (user id or an empty string,
 * page size 15, page number) and passes it to the presenter. setNewData and addData take the
 * replies: the first rebuilds the adapter and its listeners, the second appends rows. Both copy
 * the page number from the reply, and onLoadMore compares it with totalPage to decide whether
 * another page is asked for. showEmptyView hides the list, and setNewData shows it again.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.WenlvHaoAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.WenLvhaoPresent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

public class WenLvHaoActivity extends BaseActivity<WenLvhaoPresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout rlEmpty;
    private RecyclerView wenlvhaoRecylerView;
    private SmartRefreshLayout wenlvhaoRefreshLayout;
    private WenlvHaoAdapter topicAdapter;
    /**
     * Holds the current page as reported by the last reply, not the last page requested; it starts
     * at 1.
     */
    private int pageNumber = 1;
    /**
     * Starts at 1, so a load-more before any reply ends with no more data.
     */
    private int totalPage = 1;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        LoadData(1);
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("文旅号");
        tvBack.setOnClickListener(this);
        wenlvhaoRecylerView = (RecyclerView) findViewById(R.id.wenlvhao_recyler_view);
        wenlvhaoRecylerView.setLayoutManager(new GridLayoutManager(context, 3));
        wenlvhaoRefreshLayout = (SmartRefreshLayout) findViewById(R.id.wenlvhao_refresh_layout);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        wenlvhaoRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pageNumber 2 and totalPage 2 no request is made and the footer
                // shows no more data; with totalPage 3, page 3 is requested.
                if (pageNumber >= totalPage) {
                    if (topicAdapter != null) {
                        topicAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without advancing the counter. finishLoadMore is
                    // called at once and does not wait for the reply.
                    LoadData(pageNumber + 1);
                    refreshLayout.finishLoadMore();
                }
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh reloads page 1 and clears the no-more-data flag so load-more works again
                // after the last page was reached.
                LoadData(1);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });

    }
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(WenLvHaoActivity.class)
                .launch();
    }

    private void LoadData(int pageNo) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Guests send an empty userId instead of leaving the key out.
        if (MyApplication.getUserInfo() != null) {
            hashMap.put("userId", "" + MyApplication.getUserInfo().getId());
        } else {
            hashMap.put("userId", "");
        }
        hashMap.put("pageSize", "15");
        hashMap.put("pageNumber", "" + pageNo);
        getmPresenter().getActivityData(hashMap);
    }

    @Override
    public WenLvhaoPresent newP() {
        return new WenLvhaoPresent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    public void setNewData(ResListModel<List<HashMap<String, Object>>> admin) {
        rlEmpty.setVisibility(View.GONE);
        wenlvhaoRecylerView.setVisibility(View.VISIBLE);
        wenlvhaoRefreshLayout.setVisibility(View.VISIBLE);
        // Each reply handled here replaces the adapter, so the previous rows and listeners are
        // dropped.
        pageNumber = admin.getCurrPage();
        totalPage = admin.getTotalPage();
        List<HashMap<String, Object>> data = admin.getData();
        topicAdapter = new WenlvHaoAdapter(R.layout.adapter_wen_detail_lvhao, data);
        // The adapter's own load-more is turned off; paging is driven only by the
        // SmartRefreshLayout listener above.
        topicAdapter.setEnableLoadMore(false);
        wenlvhaoRecylerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's id is passed as text; the detail screen parses it as a double, so a
                // value such as "12.0" is accepted.
                WenLvHaoDetailActivity.launch(context, topicAdapter.getData().get(position).get("id").toString());
            }
        });
        topicAdapter.setOnGzClickListener(new WenlvHaoAdapter.onGzClickListener() {
            @Override
            public void data(String focus, String id) {
                // focus "1" sends a follow and "2" an unfollow; any other value sends nothing. The
                // id is parsed as a double and truncated, so "8.0" becomes "8".
                if (focus.equals("1")) {
                    //关注
                    getmPresenter().addAttention("" + MyApplication.getUserInfo().getId(), "" + new Double(id).intValue());

                } else if (focus.equals("2")) {
                    //取消关注
                    getmPresenter().cancelAttention("" + MyApplication.getUserInfo().getId(), "" + new Double(id).intValue());
                }
            }
        });
    }

    public void addData(ResListModel<List<HashMap<String, Object>>> admin) {
        List<HashMap<String, Object>> data = admin.getData();
        pageNumber = admin.getCurrPage();
        // Relies on topicAdapter created by an earlier setNewData; the page number from the reply
        // replaces the local counter first.
        topicAdapter.addData(data);
        topicAdapter.notifyDataSetChanged();
    }

    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        wenlvhaoRecylerView.setVisibility(View.GONE);
        wenlvhaoRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Both reply callbacks are empty, so the follow state drawn by the adapter is not changed
     * here.
     */
    public void addAttention() {
    }
    public void cancelAttention() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wenlv_hao;
    }
}
