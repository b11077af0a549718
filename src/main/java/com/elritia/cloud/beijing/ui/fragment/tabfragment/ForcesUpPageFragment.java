/*
 * Shows two switchable paged lists of resources on one screen, a three-column grid and a vertical
 * list, plus a minutes figure above the second list. Tapping a tab header sets selectInt to 1 or
 * 2, resets pageNum to 1 and asks the presenter for page 1. The presenter hands page 1 to an init
 * method, which builds a fresh adapter, and later pages to an add method, which appends. Both
 * lists share pageNum and totalPage, so the load-more and refresh handlers read selectInt to
 * decide which request to repeat.
 */
package com.elritia.cloud.beijing.ui.fragment.tabfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.change.HomeUpBookListAdapter;
import com.elritia.cloud.beijing.adapter.change.HomeUpZxpxListAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class ForcesUpPageFragment extends BaseFragment<ForcesUpPagePresent> implements View.OnClickListener {
    private TextView txt_item_hygf, txt_item_hypx, txt_zxpx_kczsc;
    private LinearLayout ll_hygf, ll_hypx, ll_show_hypx_item, ll_empty;
    private RecyclerView jhy_hygf_recyler, jhy_zxpx_recyler;
    private HomeUpBookListAdapter homeUpBookListAdapter;
    private HomeUpZxpxListAdapter homeUpZxpxListAdapter;
    private SmartRefreshLayout news_refresh;
    private TextView jhy_hygf;
    private TextView jhy_zxpx;
    /**
     * catId and zxpxId are the category ids sent for the grid and for the list. totalPage stays 0
     * until a first page arrives. pageNum is shared by both lists and is reset to 1 on each tab
     * switch or refresh.
     */
    private int totalPage, catId = 100364, zxpxId = 100381, pageNum = 1, pageSize = 10;
    private TextView show_kc_total;
    /**
     * 1 selects the grid list and any other value selects the second list; the refresh handlers
     * use it to pick both the request and the adapter.
     */
    private int selectInt = 1;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, because the requests below use news_refresh and fill the views
        // that initView looks up.
        initView();
        // Opens on the grid list, matching selectInt's starting value of 1. The minutes figure is
        // fetched once here, with the same id as zxpxId written as a string.
        initHygfData();
        getP().getJhyZxpxData("100381");
    }

    private void initZxpxData() {
        // Clears any earlier no-more-data state so load-more can fire again after a tab switch or
        // refresh.
        news_refresh.setNoMoreData(false);
        // Sends whatever pageNum holds, so callers set pageNum before calling this.
        getP().getJhyZxpxResList(zxpxId, pageNum, pageSize);
    }

    private void initHygfData() {
        news_refresh.setNoMoreData(false);
        getP().getJhyResList(catId, pageNum, pageSize);
    }

    private void initView() {
        txt_item_hygf = (TextView) getView().findViewById(R.id.txt_item_hygf);
        txt_item_hypx = (TextView) getView().findViewById(R.id.txt_item_hypx);
        ll_hygf = (LinearLayout) getView().findViewById(R.id.ll_hygf);
        ll_hypx = (LinearLayout) getView().findViewById(R.id.ll_hypx);
        ll_show_hypx_item = (LinearLayout) getView().findViewById(R.id.ll_show_hypx_item);

        jhy_hygf = (TextView) getView().findViewById(R.id.jhy_hygf);
        // The theme colour preference is applied only when it is set; Color.parseColor throws
        // IllegalArgumentException if the stored text is not a colour it can parse.
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            jhy_hygf.setTextColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        jhy_zxpx = (TextView) getView().findViewById(R.id.jhy_zxpx);
        if (AppSetting.Initial(context).getStringPreferences("themeColor") != null) {
            jhy_zxpx.setTextColor(Color.parseColor(AppSetting.Initial(context).getStringPreferences("themeColor")));
        }
        txt_item_hygf.setOnClickListener(this);
        txt_item_hypx.setOnClickListener(this);
        ll_hygf.setOnClickListener(this);
        ll_hypx.setOnClickListener(this);
        txt_zxpx_kczsc = (TextView) getView().findViewById(R.id.txt_zxpx_kczsc);
        jhy_hygf_recyler = (RecyclerView) getView().findViewById(R.id.jhy_hygf_recyler);
        // Three columns for the first list; the second list below is a plain vertical list.
        jhy_hygf_recyler.setLayoutManager(new GridLayoutManager(context, 3));
        jhy_zxpx_recyler = (RecyclerView) getView().findViewById(R.id.jhy_zxpx_recyler);
        jhy_zxpx_recyler.setLayoutManager(new LinearLayoutManager(context));
        show_kc_total = (TextView) getView().findViewById(R.id.show_kc_total);
        ll_empty = (LinearLayout) getView().findViewById(R.id.ll_empty);
        news_refresh = (SmartRefreshLayout) getView().findViewById(R.id.news_refresh);
        news_refresh.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging stops once the current page reaches the total reported by the first page.
                // For both lists that is getTotalPage().
                if (pageNum >= totalPage) {
                    // Ends paging on whichever adapter is showing; the null checks cover the case
                    // where no first page has built that adapter yet.
                    if (selectInt == 1) {
                        if (homeUpBookListAdapter != null) {
                            homeUpBookListAdapter.loadMoreEnd();
                        }
                    } else {
                        if (homeUpZxpxListAdapter != null) {
                            homeUpZxpxListAdapter.loadMoreEnd();
                        }
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Example: with pageNum 1 and totalPage 3, pageNum becomes 2 and page 2 is
                    // requested. If the response has code 0 and a nonzero total, addData or
                    // addZxpxData then sets pageNum to that page's currPage.
                    pageNum++;
                    if (selectInt == 1) {
                        initHygfData();
                    } else {
                        initZxpxData();
                    }
                    // The indicator is closed as soon as the request is sent, not when the
                    // response arrives.
                    news_refresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        news_refresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so the response rebuilds the adapter
                // instead of appending to it.
                pageNum = 1;
                if (selectInt == 1) {
                    initHygfData();
                } else {
                    initZxpxData();
                }
                news_refresh.finishRefresh();

            }
        });

    }

    public static ForcesUpPageFragment newInstance() {
        ForcesUpPageFragment forcesUpPageFragment = new ForcesUpPageFragment();
        return forcesUpPageFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_forces_up_page;
    }

    @Override
    public ForcesUpPagePresent newP() {
        return new ForcesUpPagePresent(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab shows its own header block and list and hides the other's;
            // ll_show_hypx_item is visible only with the second tab.
            case R.id.txt_item_hygf:
                ll_hygf.setVisibility(View.VISIBLE);
                ll_hypx.setVisibility(View.GONE);
                ll_show_hypx_item.setVisibility(View.GONE);
                jhy_hygf_recyler.setVisibility(View.VISIBLE);
                jhy_zxpx_recyler.setVisibility(View.GONE);
                pageNum = 1;
                selectInt = 1;
                initHygfData();
                break;
            case R.id.txt_item_hypx:
                ll_hypx.setVisibility(View.VISIBLE);
                ll_hygf.setVisibility(View.GONE);
                ll_show_hypx_item.setVisibility(View.VISIBLE);
                jhy_hygf_recyler.setVisibility(View.GONE);
                jhy_zxpx_recyler.setVisibility(View.VISIBLE);
                selectInt = 2;
                pageNum = 1;
                initZxpxData();
                break;
        }
    }

    public void initJhyResList(ResListModel<List<UpHzxListModel>> data) {
        // A non-empty first page hides the empty view that initEmpty may have shown and shows the
        // grid again.
        ll_empty.setVisibility(View.GONE);
        jhy_hygf_recyler.setVisibility(View.VISIBLE);
        // totalPage is stored before the null check, so the paging limit updates even when no
        // items come back.
        totalPage = data.getTotalPage();
        // With a null item list the method returns early and keeps the adapter that was already
        // set.
        if (data.getData() == null) {
            return;
        } else {
            // A new adapter replaces the old one on each first page, so items from earlier pages
            // are dropped.
            homeUpBookListAdapter = new HomeUpBookListAdapter(R.layout.adapter_up_hygf_list, data.getData());
            jhy_hygf_recyler.setAdapter(homeUpBookListAdapter);
            homeUpBookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Item fields are read from the adapter at click time, so the position also
                    // matches appended pages. The ids are turned into strings by concatenation.
                    JumpUtils.startWebActivity(requireActivity(),
                            homeUpBookListAdapter.getItem(position).getResType(),
                            homeUpBookListAdapter.getItem(position).getPubId() + "",
                            homeUpBookListAdapter.getItem(position).getPubCatId() + "",
                            "", "");
                }
            });
        }
    }

    public void addData(ResListModel<List<UpHzxListModel>> data) {
        if (data != null) {
            // Depends on homeUpBookListAdapter having been built by a first page. pageNum is then
            // synced to the page number the server reports.
            homeUpBookListAdapter.addData(data.getData());
            pageNum = data.getCurrPage();
            homeUpBookListAdapter.notifyDataSetChanged();
        }
    }


    public void initKczscData(String dataMinuter) {
        // Shows the presenter's string with 分钟 appended.
        txt_zxpx_kczsc.setText(dataMinuter + "分钟");
    }

    /**
     * Handles the first page of the zxpx list. Here totalPage is taken from getTotalPage(), and
     * the item count from getTotal() is displayed in show_kc_total.
     */
    public void initJhyZxpxResList(ResListModel<List<UpHzxListModel>> data) {
        ll_empty.setVisibility(View.GONE);
        jhy_zxpx_recyler.setVisibility(View.VISIBLE);
        totalPage = data.getTotalPage();
        if (data.getData() == null) {
            return;
        } else {
            homeUpZxpxListAdapter = new HomeUpZxpxListAdapter(R.layout.adapter_jhy_zxpx_list, data.getData());
            jhy_zxpx_recyler.setAdapter(homeUpZxpxListAdapter);
            homeUpZxpxListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    JumpUtils.startWebActivity(requireActivity(),
                            homeUpZxpxListAdapter.getItem(position).getResType(),
                            homeUpZxpxListAdapter.getItem(position).getPubId() + "",
                            homeUpZxpxListAdapter.getItem(position).getPubCatId() + "",
                            "", "");
                }
            });
        }
        // The total item count is shown only when the page has items; a null list returns before
        // this line is reached.
        show_kc_total.setText(data.getTotal() + "");
    }

    public void addZxpxData(ResListModel<List<UpHzxListModel>> data) {
        if (data != null) {
            // Follows the same append path as addData, but for the second list's adapter, which
            // initJhyZxpxResList must have built first.
            homeUpZxpxListAdapter.addData(data.getData());
            pageNum = data.getCurrPage();
            homeUpZxpxListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called when the grid request reports a total of 0; the second list's visibility is left
     * unchanged.
     */
    public void initEmpty() {
        ll_empty.setVisibility(View.VISIBLE);
        jhy_hygf_recyler.setVisibility(View.GONE);
    }

    /**
     * The second list's counterpart of initEmpty; the grid's visibility is left unchanged.
     */
    public void initZxpxEmpty() {
        ll_empty.setVisibility(View.VISIBLE);
        jhy_zxpx_recyler.setVisibility(View.GONE);
    }
}
