/*
 * Runs a keyword search over several resource types with a type filter, saved search history and
 * paged results. Search history lives in app preferences as a count under historyKeyNum and one
 * string per index under historyKey_i; it is loaded into mHistoryKey and shown as up to ten
 * clickable chips. The keyword box, a history chip, the type filter and the refresh listener all
 * funnel into initSearch, which sends the current keyWords and resType to SearchPresent. The
 * presenter answers through initSearchList, addData, addStatue or showEmptyView; initSearchList
 * and addData update pageNumber and totalPage, which decide whether load-more requests another
 * page.
 */
package com.elritia.cloud.beijing.ui.activity.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.search.SearchAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.search.SearchPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.elritia.cloud.beijing.widget.ExpandMenuView;
import com.elritia.cloud.beijing.widget.FlowLayout;
import com.elritia.cloud.beijing.widget.SingleListFilterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity<SearchPresent> implements View.OnClickListener {

    private ExpandMenuView expandMenuView;
    private SmartRefreshLayout refreshSearch;
    private RecyclerView rvSearch;
    /**
     * An empty resType means the "全部" (all) filter entry is selected.
     */
    private String resType = "";
    private SearchAdapter mSearchAdapter;
    private LinearLayout searchHot;
    private RelativeLayout rlEmpty;

    private DelEditText editKeywords;
    private String keyWords = "";

    private FlowLayout searchHotKeyWords;
    /**
     * Both start at 0, so a load-more before any results arrive sees 0 >= 0 and reports no more
     * data.
     */
    private int pageNumber;
    private int totalPage;


    /**
     * Labels for the filter list; index 0 is always "全部" and server labels follow in order, which
     * addStatue relies on to map positions back to values.
     */
    private ArrayList<String> searchType;

    private List<String> mHistoryKey;

    private ArrayList<View> mViewArray;
    private ArrayList<String> mTextArray;

    @Override
    public void initData(Bundle savedInstanceState) {
        expandMenuView = findViewById(R.id.expandMenuSearch);
        rvSearch = findViewById(R.id.rv_search);
        rlEmpty = findViewById(R.id.rl_empty_list);
        editKeywords = findViewById(R.id.editKeywords);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        searchHotKeyWords = findViewById(R.id.searchHotKeyWords);
        refreshSearch = findViewById(R.id.refresh_search);
        searchHot = findViewById(R.id.searchHot);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));

        expandMenuView.setBackgroundColor(getResources().getColor(R.color.white));

        tvCancel.setOnClickListener(this);

        //历史搜索关键字用sharedPreferences保存
        mHistoryKey = new ArrayList<String>();
        // Rebuilds the history list in stored order, index 0 being the oldest entry.
        int historyNumber = AppSetting.Initial(this).getIntPreferences("historyKeyNum");
        for (int i = 0; i < historyNumber; i++) {
            String temp = AppSetting.Initial(this).getStringPreferences("historyKey_" + i);
            mHistoryKey.add(temp);
        }
        mTextArray = new ArrayList<>();
        mViewArray = new ArrayList<>();

        searchType = new ArrayList<>();
        searchType.add("全部");//用于全部
        initHistorySearchKeyWords();

        // The filter entries arrive asynchronously through addStatue.
        getmPresenter().getSearchType();

        editKeywords.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWords = editKeywords.getText().toString().trim();
                if (Tools.notEmpty(keyWords)) {
                    searchHot.setVisibility(View.GONE);
                    // Repeated keywords are appended again rather than merged, and all entries
                    // from index 0 upward are rewritten along with the new count.
                    mHistoryKey.add(keyWords);
                    AppSetting.Initial(SearchActivity.this).setIntPreferences("historyKeyNum", mHistoryKey.size());
                    for (int i = 0; i < mHistoryKey.size(); i++) {
                        AppSetting.Initial(SearchActivity.this).setStringPreferences("historyKey_" + i, mHistoryKey.get(i));
                    }
                    // The chips built in initData are not rebuilt here, so a new keyword appears
                    // among them only the next time the screen opens.
                    initSearch(1);
                } else {
                    showAlert("请输入关键词");
                }
            }
            // Returning false leaves the editor action unconsumed, so the default handling of the
            // search key still runs.
            return false;
        });

        refreshSearch.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (pageNumber >= totalPage) {
                    if (mSearchAdapter != null) {
                        mSearchAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The load-more indicator is closed right after the request is issued, not
                    // when its response arrives.
                    initSearch(pageNumber + 1);
                    refreshSearch.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh re-sends page 1 with the current keyWords and resType.
                initSearch(1);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });


    }

    /**
     * The parameter shadows the field, so issuing a request does not change pageNumber; only
     * server responses update it.
     */
    private void initSearch(int pageNumber) {
        HashMap param = new HashMap();
        param.put("keywords", keyWords);
        param.put("resType", resType);
        param.put("pageSize", "10");
        param.put("pageNumber", pageNumber + "");

        getmPresenter().doSearch(param);

    }

    /**
     * Each call replaces the list with a new adapter and restores the views that showEmptyView
     * hides.
     */
    public void initSearchList(ResListModel<List<HashMap<String, Object>>> dataList) {
        searchHotKeyWords.setVisibility(View.GONE);
        searchHot.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.GONE);
        refreshSearch.setVisibility(View.VISIBLE);
        rvSearch.setVisibility(View.VISIBLE);

        List<HashMap<String, Object>> data = dataList.getData();
        pageNumber = dataList.getCurrPage();
        totalPage = dataList.getTotalPage();

        mSearchAdapter = new SearchAdapter(R.layout.adapter_item_search, data);
        rvSearch.setAdapter(mSearchAdapter);
        // The handler captures this call's data list, so rows added later through addData must be
        // found within that same list for position to index correctly.
        mSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            String type = data.get(position).get("resType").toString();
            if (type.equals("collection")) {
                // For collection results, a res.collectionType of "1" opens the item as "book";
                // any other value opens it as "collection".
                if (((LinkedTreeMap) data.get(position).get("res")).get("collectionType").toString().equals("1")) {
                    // DecimalFormat("0") prints a number with no fraction digits, so a numeric
                    // pubId of 12.0 becomes "12".
                    Tools.JumpToResDetail(context, "book", "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                } else {
                    Tools.JumpToResDetail(context, "collection", "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                }
            } else {
                // Non-collection results pass their res.trainType as the second argument when
                // present, else an empty string; a missing res map also falls back to the empty
                // string.
                if (((LinkedTreeMap) data.get(position).get("res")) != null) {
                    if (((LinkedTreeMap) data.get(position).get("res")).get("trainType") != null) {
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) data.get(position).get("res")).get("trainType")), new DecimalFormat("0").format(data.get(position).get("pubId")));
                    } else {
                        Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                    }
                }else {
                    Tools.JumpToResDetail(context, data.get(position).get("resType").toString(), "", new DecimalFormat("0").format(data.get(position).get("pubId")));
                }

            }
        });
    }


    public void addData(ResListModel<List<HashMap<String, Object>>> model) {
        List<HashMap<String, Object>> dataList = model.getData();
        // mSearchAdapter is only assigned in initSearchList, so appending a page needs that call
        // to have happened first.
        pageNumber = model.getCurrPage();
        mSearchAdapter.addData(dataList);
        mSearchAdapter.notifyDataSetChanged();
    }

    private void initHistorySearchKeyWords() {
        final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 30, 20, 30);
        int historyNumber = AppSetting.Initial(this).getIntPreferences("historyKeyNum");
        // Walks from the newest stored entry down to at most ten entries; with 13 stored, indices
        // 12 down to 3 become chips, and with 0 stored the loop does not run.
        for (int i = historyNumber - 1; i >= Math.max(0, historyNumber - 10); i--) {
            String temp = AppSetting.Initial(this).getStringPreferences("historyKey_" + i);
            TextView t = new TextView(this);
            t.setTag(temp);
            t.setTextSize(15);
            t.setText(temp);
            t.setMaxWidth(800);
            t.setPadding(24, 11, 24, 11);
            t.setTextColor(getResources().getColor(R.color.color_666666));
            t.setBackgroundResource(R.drawable.shape_view_hot_words);

            searchHotKeyWords.addView(t, layoutParams);

            // Tapping a chip fills the box with its text, moves the cursor to the end and searches
            // page 1 without adding the keyword to history again.
            t.setOnClickListener(v -> {
                String tag = (String) v.getTag();
                editKeywords.setText(tag);
                editKeywords.setSelection(tag.length());
                keyWords = tag;
                initSearch(1);
            });
        }

    }

    /**
     * Each server entry supplies a label for display and a value used as resType; a single filter
     * view titled "全部" is added as the menu's only tab.
     */
    public void addStatue(final List<HashMap<String, Object>> list) {

        for (int i = 0; i < list.size(); i++) {
            searchType.add(list.get(i).get("label").toString());
        }

        final SingleListFilterView typeView = new SingleListFilterView(this, searchType, "全部");
        mViewArray.add(typeView);
        mTextArray.add("全部");

        expandMenuView.setValue(mTextArray, mViewArray);
        typeView.setOnSelectListener((showText, position) -> {
            expandMenuView.closeView();
            expandMenuView.setTitle(showText, 0);
            // Position 0 is the "全部" entry, so server entries sit one place later; position 2
            // takes the value of list element 1.
            resType = position == 0 ? "" : list.get(position - 1).get("value").toString();
            refreshSearch.setNoMoreData(false);
            // The keyword is re-read from the box, so a filter change searches the currently typed
            // text even if search was not pressed.
            keyWords = editKeywords.getText().toString().trim();

            initSearch(1);
        });
    }

    @Override
    public SearchPresent newP() {
        return new SearchPresent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity).to(SearchActivity.class).launch();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_search;
    }

    /**
     * Hides the results list, refresh layout and the history area; a later initSearchList makes
     * the list visible again.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        refreshSearch.setVisibility(View.GONE);
        searchHot.setVisibility(View.GONE);
        searchHotKeyWords.setVisibility(View.GONE);
        rvSearch.setVisibility(View.GONE);
    }
}
