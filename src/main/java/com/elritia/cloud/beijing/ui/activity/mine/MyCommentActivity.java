/*
 * Lists the user's comments page by page, using the same paging scheme as the collection list.
 * Page 1 loads at start, setNewData rebuilds the adapter and stores currPage and totalPage,
 * addData appends, and a pull listener compares the two counters. Tapping a row's child view
 * deletes that comment by its id, and tapping a row shows an alert with its position. The
 * presenter comes from an overridden getmPresenter that builds a new instance on each call.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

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
import com.elritia.cloud.beijing.adapter.mine.MyCommentAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.mine.MyCommentPresent;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class MyCommentActivity extends BaseActivity<MyCommentPresent> implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private SmartRefreshLayout refreshMyComment;
    private RecyclerView rvMyComment;
    /**
     * Both counters start at 0, so a load-more before the first page arrives reports no more data.
     */
    private int pageNumber;
    private int totalPage;
    private MyCommentAdapter mMyCommentAdapter;
    private RelativeLayout rlEmpty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_comment;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        LoadData(1);
    }

    private void LoadData(int pageNumber) {
        getmPresenter().getMyCommentData(pageNumber);
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的评论");
        tvBack.setOnClickListener(this);
        refreshMyComment = (SmartRefreshLayout) findViewById(R.id.my_comment_Refresh);
        rvMyComment = (RecyclerView) findViewById(R.id.my_comment_rv);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        rvMyComment.setLayoutManager(new LinearLayoutManager(this));
        rvMyComment.addItemDecoration(new RecycleViewDivider(this, 0, 2,
                getResources().getColor(R.color.line)));
        //下拉刷新，上拉加载
        refreshMyComment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with currPage 1 and totalPage 1, pulling up ends loading with no more
                // data and sends no request.
                if (pageNumber >= totalPage) {
                    if (mMyCommentAdapter != null) {
                        mMyCommentAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without advancing the counter. addData later
                    // replaces it with the server's currPage.
                    LoadData(pageNumber + 1);
                    refreshMyComment.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 goes through setNewData, which replaces the adapter. The no-more-data
                // flag is reset so later pulls can load again.
                LoadData(1);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity).to(MyCommentActivity.class).launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void showEmpty() {
        // Pull-to-refresh is hidden along with the list; setNewData makes it visible again.
        refreshMyComment.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public MyCommentPresent getmPresenter() {
        // Every call constructs a new MyCommentPresent, so LoadData and deleteComment each go
        // through a separate instance rather than one held by the activity.
        return new MyCommentPresent(this);
    }

    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        refreshMyComment.setVisibility(View.VISIBLE);
        rvMyComment.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> remindBackLogList = data.getData();
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        mMyCommentAdapter = new MyCommentAdapter(R.layout.adapter_item_my_comment, remindBackLogList);
        // Loading more is left to the SmartRefreshLayout listener; the adapter's own mechanism
        // stays off.
        mMyCommentAdapter.setEnableLoadMore(false);
        rvMyComment.setAdapter(mMyCommentAdapter);
        mMyCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // DecimalFormat("0") turns a numeric id such as 42.0 into "42", which parses to
                // 42; a fractional value is rounded first.
                int id =  Integer.valueOf(new DecimalFormat("0").format(remindBackLogList.get(position).get("id"))).intValue();
                getmPresenter().deleteComment(id);
                // The row disappears at once, before the delete request's outcome is known.
                mMyCommentAdapter.remove(position);
                mMyCommentAdapter.notifyDataSetChanged();
            }
        });
        mMyCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: tapping the first row shows the alert text followed by 0.
                showAlert("评论详情"+position);
            }
        });
    }
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> remindBackLogList = data.getData();
        // Only the page counter changes here; totalPage keeps the value set by setNewData.
        pageNumber = data.getCurrPage();
        mMyCommentAdapter.addData(remindBackLogList);
        mMyCommentAdapter.notifyDataSetChanged();
    }
}
