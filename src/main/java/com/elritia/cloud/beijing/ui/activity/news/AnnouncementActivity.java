/*
 * Shows a paged list of notices in a pull-to-refresh view and opens a detail screen when a row is
 * tapped. initData wires the views and the refresh listener, then asks the presenter for page 1;
 * replies come back through showSuccess, addData or showEmptyView. The fields list, pageNumber and
 * totalPage are shared by the listener and these callbacks: showSuccess sets totalPage, addData
 * moves pageNumber forward, and load-more compares the two to decide whether to send another
 * request.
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
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.news.CultureNewsAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.CultureInfoMultipleItem;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.news.AnnouncementPresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnnouncementActivity extends BaseActivity<AnnouncementPresent> implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvCultureAnnouncement;
    private RelativeLayout rlEmpty;
    private TextView tvTitle;
    private CultureNewsAdapter adapter;
    /**
     * Backing rows for the adapter. Refresh clears it in place, and showSuccess and addData append
     * to it, so the adapter and the click handler read the same list.
     */
    private List<CultureInfoMultipleItem> list = new ArrayList<>();
    /**
     * Holds the last page number reported by addData. Sending a request does not change it; only a
     * reply does.
     */
    private int pageNumber = 1;
    /**
     * Starts at 1, so load-more ends with no more data until showSuccess reports the real page
     * count.
     */
    private int totalPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_announcement;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refresh_announcement);
        rvCultureAnnouncement = findViewById(R.id.rv_culture_announcement);
        rlEmpty = findViewById(R.id.rl_empty);

        findViewById(R.id.tv_back).setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("通知公告");
        rvCultureAnnouncement.setLayoutManager(new LinearLayoutManager(context));
        rvCultureAnnouncement.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.line)));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: pageNumber 2 of totalPage 3 requests page 3, while 3 of 3 ends paging
                // on both the adapter and the refresh layout.
                if (pageNumber >= totalPage) {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    LoadData(pageNumber + 1);
                    // The load indicator is closed as soon as getNoticeData returns, not when its
                    // rows are added.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Emptying the list and notifying the adapter before reloading keeps old rows from
                // showing next to the new page 1 rows.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageNumber = 1;
                LoadData(pageNumber);
                refreshLayout.finishRefresh();
                // Clears any earlier no-more-data state so that load-more works again after a
                // refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
        LoadData(1);
    }

    /**
     * Builds the paging query for catId 118 with ten rows per page. The parameter shadows the
     * field, so the field keeps its value until addData updates it.
     */
    private void LoadData(int pageNumber) {
        // Re-enables load-more for every request, including the first one.
        refreshLayout.setNoMoreData(false);
        HashMap<String, String> noticeResData = new HashMap<>();
        noticeResData.put("catId", "118");
        noticeResData.put("pageSize", "10");
        noticeResData.put("pageNumber", pageNumber + "");
        getmPresenter().getNoticeData(noticeResData);
    }

    @Override
    public AnnouncementPresent newP() {
        return new AnnouncementPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    /**
     * Handles the first page. It stores the total page count, appends the rows, then builds a new
     * adapter over the shared list and attaches it with a slide-in animation that also plays on
     * items shown again.
     */
    public void showSuccess(List<HashMap<String, Object>> data, int totalPage) {
        this.totalPage = totalPage;
        for (int i = 0; i < data.size(); i++) {
            list.add(new CultureInfoMultipleItem(3, data.get(i)));
        }
        adapter = new CultureNewsAdapter(list);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        adapter.isFirstOnly(false);
        rvCultureAnnouncement.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Chooses the detail route from resType. For "collection", collectionType "1"
                // opens as "book" and any other value as "collection". For "link", appLink is
                // passed. Any other row passes the nested res trainType, or an empty string when
                // it is absent, together with pubId.
                if (list.get(position).getData().get("resType").toString().equals("collection")) {
                    String type = list.get(position).getData().get("collectionType").toString();
                    if (type.equals("1")) {
                        type = "book";
                    } else {
                        type = "collection";
                    }
                    // DecimalFormat("0") prints a numeric pubId without its fraction, so 2048.0
                    // becomes "2048".
                    Tools.JumpToResDetail(context, type, new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                } else if (list.get(position).getData().get("resType").equals("link")) {
                    Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), list.get(position).getData().get("appLink").toString());
                } else if (((LinkedTreeMap) list.get(position).getData().get("res")).get("trainType") != null) {
                    Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) list.get(position).getData().get("res")).get("trainType")), new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                } else {
                    Tools.JumpToResDetail(context, list.get(position).getData().get("resType").toString(), "", new DecimalFormat("0").format(list.get(position).getData().get("pubId")));
                }
            }
        });
    }

    /**
     * Appends a later page and takes the current page from the reply. It depends on showSuccess
     * having already created the adapter.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> tempList = data.getData();
        pageNumber = data.getCurrPage();
        for (int i = 0; i < tempList.size(); i++) {
            list.add(new CultureInfoMultipleItem(3, tempList.get(i)));
        }
        adapter.notifyDataSetChanged();
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity).to(AnnouncementActivity.class).launch();
    }

    /**
     * Replaces both the list and the refresh layout with the empty placeholder.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        rvCultureAnnouncement.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }
}
