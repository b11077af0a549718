/*
 * Runs a search screen over process records: the user types a keyword or taps a stored past
 * keyword, can narrow results by a process type picked from a drop-down filter, and the screen
 * asks SearchOaCgPresent for pages of ten matching rows. First-page replies arrive through
 * initSearchList, which builds a new list adapter, and later pages through addData, which appends
 * to it; showEmptyView swaps in a placeholder. Past keywords are kept in AppSetting preferences as
 * a count plus one indexed key per keyword, mirrored in mHistoryKey. Tapping a row picks a detail
 * screen from the row's procInsType and its arguments from the launch mode held in LAUNCHER_TYPE.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.MineLaunchAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.oa.SearchOaCgPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.GoAbroadActivity;
import com.elritia.cloud.beijing.ui.activity.mine.ResumptionFromLeaveActivity;
import com.elritia.cloud.beijing.utils.ToastUtil;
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

/**
 * Serves as the view for SearchOaCgPresent, built in newP, and as the click listener for the back
 * area and the search text button. Paging state, the current keyword and the type filter are plain
 * fields shared by the editor listener, the refresh listener, the filter listener and the chip
 * listeners, and every request goes through initSearch so they all send the same four parameters.
 */
public class SearchOaCgActivity extends BaseActivity<SearchOaCgPresent> implements View.OnClickListener {

    /**
     * Drop-down filter bar with a single tab; initData sets its background white and addStatue
     * gives it its title and list view.
     */
    private ExpandMenuView expandMenuView;

    /**
     * Type labels shown in the filter list. Index 0 is always the "全部" entry added in initData,
     * and the labels from addStatue follow in the order received, so a list position p above 0
     * belongs to entry p - 1 of the type list.
     */
    private ArrayList<String> searchType;
    /**
     * Tab titles handed to expandMenuView together with mViewArray; both lists are filled in the
     * same step, so the title at index k names the view at index k.
     */
    private ArrayList<String> mTextArray;
    private TextView oa_search_txt;
    /**
     * Placeholder shown by showEmptyView and hidden again whenever initSearchList shows a result.
     */
    private RelativeLayout rlEmpty;
    private RecyclerView rvSearch;
    /**
     * Created anew for every first-page reply. It stays null until the first reply, which is why
     * onLoadMore checks it before ending the adapter's own load-more, and why addData has to come
     * after at least one initSearchList.
     */
    private MineLaunchAdapter mMineLaunchAdapter;
    private SmartRefreshLayout refreshSearch;
    /**
     * History keyword section; it is hidden as soon as a typed search starts or a reply arrives,
     * and nothing in this class makes it visible again.
     */
    private LinearLayout searchHot;
    /**
     * Page number as reported back by the server (currPage), not the page last requested. It
     * starts at 0 like totalPage, so before any reply onLoadMore sees 0 >= 0 and reports that
     * there is nothing more to load.
     */
    private int pageNumber;
    /**
     * Page count taken from the first-page reply only; addData leaves it unchanged, so a changing
     * total on later pages is not seen.
     */
    private int totalPage;
    /**
     * Container for the keyword chips built by initHistorySearchKeyWords.
     */
    private FlowLayout searchHotKeyWords;
    private DelEditText editKeywords;
    private LinearLayout ll_search_back;
    /**
     * In-memory copy of every stored keyword in stored order, oldest first. Each submitted search
     * appends to it and the whole list is written back, so a keyword searched twice is stored
     * twice and the list only grows.
     */
    private List<String> mHistoryKey;

    /**
     * Process type value sent as procInsType. The empty string means no type filter; it is the
     * start value and is also what selecting position 0 of the filter sets.
     */
    private String resType = "";
    /**
     * Keyword sent as procInsName by the next initSearch call. It is set from the edit box on
     * submit or on a filter change, or from a chip's tag when a chip is tapped.
     */
    private String keyWords = "";
    private ArrayList<View> mViewArray;
    /**
     * Launch mode handed to the detail screens when a row is tapped. With its value "6" a tap
     * passes only the row's id and procDefId, with the LAUNCHTYPE_ALL marker.
     */
    private String LAUNCHER_TYPE = "6";

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_search_cg;
    }

    /**
     * Binds the views, loads the stored keyword history, seeds the filter with its "全部" entry,
     * builds the history chips, asks the presenter for the type list and wires the editor, refresh
     * and load-more listeners. The history has to be loaded into mHistoryKey before any search,
     * because each search rewrites all stored keys from that list and would otherwise drop the
     * older ones.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        expandMenuView = findViewById(R.id.expandMenuSearch);
        rvSearch = findViewById(R.id.rv_search);
        rlEmpty = findViewById(R.id.rl_empty_list);
        editKeywords = findViewById(R.id.editKeywords);
        TextView mTextView = findViewById(R.id.tv_cancel);
        oa_search_txt = findViewById(R.id.oa_search_txt);
        oa_search_txt.setOnClickListener(this);
        searchHotKeyWords = findViewById(R.id.searchHotKeyWords);
        refreshSearch = findViewById(R.id.refresh_search);
        searchHot = findViewById(R.id.searchHot);
        // The list needs a layout manager before initSearchList sets an adapter; rows are laid out
        // in a single vertical column.
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        ll_search_back = findViewById(R.id.ll_search_back);
        ll_search_back.setOnClickListener(this);
        expandMenuView.setBackgroundColor(getResources().getColor(R.color.white));
        mTextView.setOnClickListener(this);
        mHistoryKey = new ArrayList<>();
        // Number of stored keywords. Each keyword sits under "historyKey_" plus its index from 0
        // up to the count minus 1, so a count of 3 reads historyKey_0, historyKey_1 and
        // historyKey_2 in that order; a count of 0 reads nothing.
        int i = AppSetting.Initial(this).getIntPreferences("historyKeyNum");
        for (int j = 0; j < i; j++) {
            String historyKey = AppSetting.Initial(this).getStringPreferences("historyKey_" + j);
            mHistoryKey.add(historyKey);
        }
        // mTextArray and mViewArray have to exist before addStatue adds the filter tab to them.
        mTextArray = new ArrayList<>();
        mViewArray = new ArrayList<>();
        searchType = new ArrayList<>();
        // Fixed first filter entry meaning all types; addStatue relies on it sitting at index 0
        // when it maps a chosen position back to a type value by subtracting one.
        searchType.add("全部");
        // Chips are built once, here, straight from the stored preferences, so keywords saved
        // while this screen is open only get chips the next time it opens.
        initHistorySearchKeyWords();
        // Requests the process types for the filter; addStatue builds the filter tab from a list
        // of such types, each with a label and a value.
        getmPresenter().getSearchType();

        // The keyboard's search action runs the same steps as the oa_search_txt button in onClick:
        // trim the text, reject it if empty, record it in history, then search from page 1 with
        // the current type filter.
        editKeywords.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimming means "  abc " is both sent and stored as "abc", and input made only of
                // spaces counts as empty and gets the prompt instead of a search.
                keyWords = editKeywords.getText().toString().trim();
                if (Tools.notEmpty(keyWords)) {
                    // The history section is hidden before the request is sent, so it is already
                    // gone when the reply lands.
                    searchHot.setVisibility(View.GONE);
                    mHistoryKey.add(keyWords);
                    // The count is written first and then every entry from index 0 is rewritten;
                    // with 3 stored keywords and a new one, the count becomes 4 and historyKey_0
                    // to historyKey_3 are all written again.
                    AppSetting.Initial(SearchOaCgActivity.this).setIntPreferences("historyKeyNum", mHistoryKey.size());
                    for (int j = 0; j < mHistoryKey.size(); j++) {
                        AppSetting.Initial(SearchOaCgActivity.this).setStringPreferences("historyKey_" + j, mHistoryKey.get(j));
                    }
                    initSearch(1);
                } else {
                    showAlert("请输入关键词");
                }
            }
            // Returning false leaves the action unconsumed, so the editor's own handling of the
            // search action still runs after this.
            return false;
        });

        refreshSearch.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Both values come from the server: after currPage 3 of totalPage 3 this branch
                // ends paging, while after currPage 2 of 3 the else branch asks for page 3. Before
                // any reply both are 0 and paging ends at once.
                if (pageNumber >= totalPage) {
                    if (mMineLaunchAdapter != null) {
                        // Ends the adapter's own load-more state as well, but only once a first
                        // page has created the adapter.
                        mMineLaunchAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                } else {
                    // The next page is requested without moving the counter, and finishLoadMore
                    // runs at once rather than when the page arrives. addData then sets pageNumber
                    // to the server's currPage.
                    initSearch(pageNumber + 1);
                    refreshSearch.finishLoadMore();
                }
            }

            // Pull to refresh repeats the current keyword and type filter from page 1.
            // finishRefresh runs at once rather than when the reply arrives, and the no-more-data
            // flag is cleared so load-more can fire again after an earlier end; the new first page
            // then replaces the adapter in initSearchList.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initSearch(1);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
    }


    /**
     * Shows a first-page reply: hides both history views and the placeholder, shows the refresh
     * layout and list, stores currPage and totalPage, and replaces the adapter with a new one over
     * data.getData(), so rows from any earlier search are dropped. The row tap handler is attached
     * to each new adapter and responds only to taps on a child view whose id is R.id.content.
     */
    public void initSearchList(ResListModel<List<HashMap<String, Object>>> data) {
        searchHotKeyWords.setVisibility(View.GONE);
        searchHot.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.GONE);
        refreshSearch.setVisibility(View.VISIBLE);
        rvSearch.setVisibility(View.VISIBLE);

        List<HashMap<String, Object>> resListModels = data.getData();
        // These two values drive the end-of-paging check in onLoadMore; a first page normally
        // reports currPage 1, so with totalPage 1 a later load-more stops straight away.
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        // A new adapter per first page, so addData always appends to the rows of the latest
        // search.
        mMineLaunchAdapter = new MineLaunchAdapter(R.layout.adapter_mine_new_launch, resListModels, true);
        rvSearch.setAdapter(mMineLaunchAdapter);
        mMineLaunchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.content) {
                    // When Tools.isFastClick reports true, only a short toast is shown and no
                    // detail screen opens for that tap.
                    if (Tools.isFastClick()) {
                        ToastUtil.showShort(SearchOaCgActivity.this, "点击速度过快，请休息一会");
                    } else {
                        // Each row is one of the maps from the reply's data. String.valueOf turns
                        // the procInsType value into text for the switch below; a row with no
                        // procInsType gives the text "null" and, like any type with no case here,
                        // opens nothing.
                        HashMap<String, Object> stringObjectHashMap = (HashMap<String, Object>) adapter.getItem(position);
                        // procInsType picks the detail screen, LAUNCHER_TYPE picks the launch mode
                        switch (String.valueOf(stringObjectHashMap.get("procInsType"))) {
                            // Type "1" opens DraftingUpNewActivity. The modes differ in the keys
                            // they read: mode 1 uses procDefId, id and procInsId; mode 2 sends the
                            // row's id as procDefId, recordId as id and executionId as procInsId;
                            // mode 3 sends procDefId, recordId, procInsId and actId; modes 4, 5
                            // and 6 send only id and procDefId and leave the last two arguments
                            // empty.
                            case "1":
                                // Mode 1, marker LAUNCHTYPE_FAQI: each key missing from the row
                                // becomes an empty string, and actId is always empty.
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    // DecimalFormat("0") prints the number with no fraction digits
                                    // and no grouping, so 1024.0 becomes "1024" and 12.5 becomes
                                    // "12" under its default half-even rounding; a value that is
                                    // not a number makes format throw IllegalArgumentException.
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    DraftingUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    DraftingUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    DraftingUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    DraftingUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    DraftingUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CHAOSONG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    DraftingUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                // Each case ends in break so a tap opens exactly one screen and
                                // never falls through into the next type's branches.
                                break;
                            // Type "2" opens CollectionUpNewActivity with all six modes, reading
                            // the same keys per mode as type "1".
                            case "2":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    CollectionUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    CollectionUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    // In this mode-3 branch the lookups are ordered differently
                                    // from type "1", but the same keys reach the same argument
                                    // positions.
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    CollectionUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CHAOSONG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "3" opens AskForUpLeaveActivity. It has branches for modes 1 to
                            // 4 and 6; with mode 5 no branch matches and the tap opens nothing.
                            case "3":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    AskForUpLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    // The executionId read here is passed in the procInsId
                                    // position, as in every mode-2 branch.
                                    String executionId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    AskForUpLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", executionId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    AskForUpLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    AskForUpLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    AskForUpLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "4" opens ResumptionFromLeaveActivity, which is imported from
                            // the mine package; the detail screens with no import resolve from
                            // this class's own package.
                            case "4":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    ResumptionFromLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    // As for type "3", the mode-2 branch reads executionId first
                                    // and passes it where the other modes pass procInsId.
                                    String executionId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    ResumptionFromLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", executionId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    ResumptionFromLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    ResumptionFromLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    ResumptionFromLeaveActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "5" opens GoOutUpActivity, with branches for modes 1 to 4 and
                            // 6.
                            case "5":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    GoOutUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    GoOutUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    GoOutUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    GoOutUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    GoOutUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "6" opens UseCarUpActivity, with branches for modes 1 to 4 and
                            // 6.
                            case "6":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    UseCarUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    UseCarUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    UseCarUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    UseCarUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    UseCarUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "7" opens OverTimeUpActivity, with branches for modes 1 to 4
                            // and 6.
                            case "7":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    OverTimeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    OverTimeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    OverTimeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    OverTimeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    OverTimeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "10" opens GoAbroadActivity from the mine package; there are no
                            // cases for "8" or "9", so rows of those types open nothing.
                            case "10":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    GoAbroadActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    GoAbroadActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    GoAbroadActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    GoAbroadActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    GoAbroadActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "11" opens PurchaseUpActivity, with branches for modes 1 to 4
                            // and 6.
                            case "11":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    PurchaseUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    PurchaseUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    PurchaseUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    PurchaseUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    PurchaseUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "12" opens ContractUpActivity, with branches for modes 1 to 4
                            // and 6.
                            case "12":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    ContractUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    ContractUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    ContractUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    ContractUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    ContractUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "13" opens NoticeUpActivity, with branches for modes 1 to 4 and
                            // 6.
                            case "13":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    NoticeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    NoticeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    NoticeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    NoticeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    NoticeUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "14" opens SubjectUpActivity, with branches for modes 1 to 4
                            // and 6.
                            case "14":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    SubjectUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    SubjectUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    SubjectUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    SubjectUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    SubjectUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "15" opens SealUsageUpActivity, with branches for modes 1 to 4
                            // and 6.
                            case "15":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    SealUsageUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    SealUsageUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    SealUsageUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    SealUsageUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    SealUsageUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "16" opens RestUpActivity, with branches for modes 1 to 4 and
                            // 6.
                            case "16":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    RestUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    RestUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    RestUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    RestUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    RestUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "20" opens UseUpHouseActivity, with branches for modes 1 to 4
                            // and 6.
                            case "20":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    UseUpHouseActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    UseUpHouseActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    UseUpHouseActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    UseUpHouseActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    UseUpHouseActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                            // Type "29" opens InfoPublicUpActivity; apart from types "1" and "2"
                            // it is the only type with a mode-5 branch.
                            case "29":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    InfoPublicUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String procDefId = String.valueOf(stringObjectHashMap.get("id"));
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    String procInsId = stringObjectHashMap.get("executionId") != null ? stringObjectHashMap.get("executionId").toString() : "";
                                    InfoPublicUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_DAIBAN", procInsId,"");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String procDefId = stringObjectHashMap.get("procDefId") != null ? stringObjectHashMap.get("procDefId").toString() : "";
                                    String procInsId = stringObjectHashMap.get("procInsId") != null ? stringObjectHashMap.get("procInsId").toString() : "";
                                    String actId = stringObjectHashMap.get("actId") != null ? stringObjectHashMap.get("actId").toString() : "";
                                    String id = stringObjectHashMap.get("recordId") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("recordId")) : "";
                                    InfoPublicUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    InfoPublicUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "","");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    InfoPublicUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_CHAOSONG", "","");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = stringObjectHashMap.get("id") != null ? new DecimalFormat("0").format(stringObjectHashMap.get("id")) : "";
                                    String procDefId = stringObjectHashMap.get("procDefId").toString();
                                    InfoPublicUpActivity.launch(SearchOaCgActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "","");
                                }
                                break;
                        }

                    }
                }
            }
        });
    }

    /**
     * Appends a later page to the current adapter and records the page the server says it
     * returned. initSearchList must have run first, since it creates the adapter. Worked case:
     * page 1 of 3 sets pageNumber 1, load-more asks for page 2, this sets pageNumber 2, the next
     * load-more asks for page 3, and after that 3 >= 3 ends paging.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> models) {
        List<HashMap<String, Object>> resListModels = models.getData();
        // Setting pageNumber from the reply rather than counting up locally means a page that
        // never arrives leaves pageNumber unchanged, and the next load-more asks for the same page
        // again.
        pageNumber = models.getCurrPage();
        mMineLaunchAdapter.addData(resListModels);
        // Tells the list to redraw every row, not only the appended ones.
        mMineLaunchAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one tappable TextView chip per stored keyword, reading preferences directly rather
     * than mHistoryKey. One layoutParams object with 20 px side and 30 px top and bottom margins
     * is shared by all chips.
     */
    private void initHistorySearchKeyWords() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 30, 20, 30);
        int i = AppSetting.Initial(this).getIntPreferences("historyKeyNum");
        // newest first, at most 10 entries
        for (int j = i - 1; j >= Math.max(0, i - 10); j--) {
            String historyKeys = AppSetting.Initial(this).getStringPreferences("historyKey_" + j);
            TextView hot = new TextView(this);
            // The keyword is kept as the view's tag and read back from it in the click handler
            // below.
            hot.setTag(historyKeys);
            hot.setTextSize(15);
            hot.setText(historyKeys);
            // Caps a chip at 800 pixels wide; padding of 24 px sideways and 11 px vertically sits
            // around the 15 sp text.
            hot.setMaxWidth(800);
            hot.setPadding(24, 11, 24, 11);
            hot.setTextColor(getResources().getColor(R.color.color_666666));
            hot.setBackgroundResource(R.drawable.shape_view_hot_words);
            searchHotKeyWords.addView(hot, layoutParams);
            // A chip tap fills the edit box, sets keyWords and searches from page 1 with the
            // current type filter. Unlike a typed search it does not add the keyword to history
            // again and does not hide the history section itself; initSearchList hides it when the
            // reply arrives.
            hot.setOnClickListener(v -> {
                String key = (String) v.getTag();
                editKeywords.setText(key);
                // Placing the selection at the key's length puts the cursor after the last
                // character, so "abc" gives index 3.
                int index = key.length();
                editKeywords.setSelection(index);
                keyWords = key;
                initSearch(1);
            });
        }
    }


    /**
     * Builds the type filter from a list of maps, each needing a "label" key for display and a
     * "value" key sent as the type. Each call appends the labels and one more tab, so calling it
     * twice gives duplicated labels and two tabs.
     */
    public void addStatue(final List<HashMap<String, Object>> models) {

        for (int i = 0; i < models.size(); i++) {
            // Labels are appended after the fixed "全部" entry, so they start at position 1 of the
            // filter list.
            searchType.add(models.get(i).get("label").toString());
        }

        // The filter starts with "全部" selected, matching the empty resType set at declaration.
        SingleListFilterView singleListView = new SingleListFilterView(this, searchType, "全部");
        // The view and its title are added at the same index, keeping the two lists aligned before
        // expandMenuView receives them.
        mViewArray.add(singleListView);
        mTextArray.add("全部"); //该标题为tab上显示的名字
        expandMenuView.setValue(mTextArray, mViewArray);

        // result is the chosen label text and position1 its index in searchType, counting the "全部"
        // entry as 0.
        singleListView.setOnSelectListener((result, position1) -> {
            expandMenuView.closeView();
            // The chosen label replaces the title of tab 0, the only tab.
            expandMenuView.setTitle(result, 0);
            // Worked case: with types [{label A, value 3}, {label B, value 7}] the list reads 全部,
            // A, B; picking position 2 sets resType to "7", picking position 0 sets "", meaning
            // all types.
            resType = position1 == 0 ? "" : models.get(position1 - 1).get("value").toString();
            // Cleared so that paging works again for the new filter after an earlier search had
            // reached its last page.
            refreshSearch.setNoMoreData(false);
            // Re-reads the edit box so a new filter uses whatever text is there now; unlike a
            // submitted search, empty text is allowed here, meaning no keyword, and it is not
            // saved to history.
            keyWords = editKeywords.getText().toString().trim();
            initSearch(1);
        });
    }

    /**
     * Requests one page of ten rows with keyWords sent as procInsName and resType as procInsType.
     * Page 1 is the first page, as used by onRefresh and every new search. An empty keyWords or
     * resType is sent as an empty string.
     */
    private void initSearch(int pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("procInsName", keyWords);
        map.put("procInsType", resType);
        // Every request asks for ten rows per page.
        map.put("pageSize", "10");
        // The page number is sent as decimal text, for example "1" for the first page and "3" for
        // the third.
        map.put("pageNumber", pageNum + "");
        // pageNumber is not changed here; it changes only when a reply reaches initSearchList or
        // addData.
        getmPresenter().getAllLaunchList(map);
    }

    /**
     * Supplies the SearchOaCgPresent for this screen, built with this activity.
     */
    @Override
    public SearchOaCgPresent newP() {
        return new SearchOaCgPresent(this);
    }

    /**
     * Opens the screen with no extras; keyword, type filter and paging all start empty.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity).to(SearchOaCgActivity.class).launch();
    }

    /**
     * Only the back area and the search text button have cases here; a click on any other view
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_back:
                // Closes this screen and returns to the one below it.
                finish();
                break;
            case R.id.oa_search_txt:
                // Same steps as the keyboard search action in initData: trim, reject empty text
                // with a prompt, record the keyword, then search from page 1.
                keyWords = editKeywords.getText().toString().trim();
                if (Tools.notEmpty(keyWords)) {
                    searchHot.setVisibility(View.GONE);
                    // Appends even if the keyword is already in history, so repeating a search
                    // stores it again and a chip for it may appear twice next time.
                    mHistoryKey.add(keyWords);
                    // Count first, then every entry from index 0, exactly as the keyboard path
                    // writes them.
                    AppSetting.Initial(SearchOaCgActivity.this).setIntPreferences("historyKeyNum", mHistoryKey.size());
                    for (int j = 0; j < mHistoryKey.size(); j++) {
                        AppSetting.Initial(SearchOaCgActivity.this).setStringPreferences("historyKey_" + j, mHistoryKey.get(j));
                    }
                    initSearch(1);
                } else {
                    showAlert("请输入关键词");
                }
                break;
        }
    }

    /**
     * Shows the placeholder and hides the refresh layout, the list and both history views. The
     * current adapter and its rows are kept; only initSearchList makes the list visible again, and
     * the history views stay hidden for the rest of this screen's life.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        refreshSearch.setVisibility(View.GONE);
        searchHot.setVisibility(View.GONE);
        searchHotKeyWords.setVisibility(View.GONE);
        rvSearch.setVisibility(View.GONE);
    }
}
