/*
 * Shows one of six lists of process records for the user from getUserInfo, chosen by the
 * LAUNCHER_TYPE string in the launching intent, with a keyword box, a one-tab type filter,
 * pull-to-refresh and paging. Every list request goes through getMyTaskList, which builds the
 * query map and picks the presenter call and the screen title from LAUNCHER_TYPE. setNewData
 * installs a fresh adapter for a first page, addData appends later pages, and showEmptyView swaps
 * in the empty layout. The refresh listener, the search button, onResume and the delete flow all
 * share pageNumber, totalPage and STATE. A tapped row opens a detail screen chosen by its
 * procInsType and the list type, and the row's right_menu_2 button leads through a confirm dialog
 * to a delete request.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.MineLaunchAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.mine.MineLaunchPresent;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.elritia.cloud.beijing.widget.ExpandMenuView;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.elritia.cloud.beijing.widget.SingleListFilterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心 - 我发起的 页面
 */
public class MineLaunchActivity extends BaseActivity<MineLaunchPresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout rlEmpty;
    private TextView tvDoSearch;
    private DelEditText etSearchKeywords;
    private LinearLayout layoutSearch;
    /**
     * Drop-down menu that holds the type filter. addSearchType fills its single tab, and picking
     * an entry retitles tab 0.
     */
    private ExpandMenuView mineLaunchSearchMenu;
    /**
     * Rebuilt on every addSearchType call with "全部" (All) as its first entry, so each position in
     * this view is one ahead of the matching typeData index.
     */
    private SingleListFilterView mineLaunchSearchTypeView;
    private SmartRefreshLayout mineLaunchRefresh;
    private RecyclerView mineLaunchRecyclerView;
    /**
     * Null until the first setNewData call, then replaced by a new instance on every later one.
     * addData and onLoadMore always act on whichever instance is current.
     */
    private MineLaunchAdapter mMineLaunchAdapter;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it. Each showDeleteDialog
     * call overwrites it with a new dialog.
     */
    private CustomDialog mCustomDialog;
    /**
     * mTextStatue and mViewStatue are parallel lists handed to ExpandMenuView.setValue: entry i is
     * the title and entry i the view of menu tab i. addSearchType puts exactly one pair in them.
     */
    private ArrayList<String> mTextStatue = new ArrayList<>();
    private ArrayList<View> mViewStatue = new ArrayList<>();
    /**
     * Labels shown in the filter list: "全部" first, then every typeData label in the order the
     * typeData list gives them.
     */
    private List<String> type = new ArrayList<>();
    List<HashMap<String, String>> data = new ArrayList<>();
    /**
     * Copied from the intent extra in initView and not changed afterwards. A value from "1" to "6"
     * selects the endpoint and title in getMyTaskList and the detail-screen mode when a row is
     * tapped. Only "4" and "6" lead to a delete request.
     */
    private String LAUNCHER_TYPE;
    /**
     * Last page loaded, counted from 1. Every reload resets it to 1, and after an append it holds
     * the server's currPage.
     */
    private int pageNumber = 1;
    /**
     * Page count taken from the last setNewData response, and onLoadMore stops once pageNumber
     * reaches it. It starts at 1, so a pull-up before any response reports that there is no more
     * data.
     */
    private int totalPage = 1;
    /**
     * Type filter sent under the procInsType key, where an empty string means all types. Only the
     * filter menu changes it, and the next refresh, search, resume or post-delete reload reads it.
     */
    private String STATE = "";//procInsType

    /**
     * Runs once when the activity is set up. statusBarDarkFont(true) makes the status-bar text and
     * icons dark, then the views are bound and the filter options are requested.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // Must run before any request, because it binds the views that getMyTaskList writes to and
        // sets LAUNCHER_TYPE, which getMyTaskList switches on.
        initView();
        // Filter options are requested only once per activity instance, while the list itself is
        // reloaded each time the screen resumes.
        getmPresenter().getMyTaskStuts();
    }

    /**
     * Constructs a new MineLaunchPresent around this activity on every call. Nothing in this class
     * keeps the instance.
     */
    @Override
    public MineLaunchPresent getmPresenter() {
        return new MineLaunchPresent(this);
    }

    /**
     * Binds views, reads LAUNCHER_TYPE and wires the refresh listener. Only tvBack and tvDoSearch
     * get this activity as their click listener, so onClick only ever sees those two ids.
     */
    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        rlEmpty = findViewById(R.id.rl_empty);
        tvDoSearch = findViewById(R.id.tv_do_search);
        etSearchKeywords = findViewById(R.id.et_search_keywords);
        tvBack.setOnClickListener(this);
        tvDoSearch.setOnClickListener(this);
        layoutSearch = findViewById(R.id.layout_search);
        mineLaunchSearchMenu = findViewById(R.id.mine_launch_search_menu);
        mineLaunchRefresh = findViewById(R.id.mine_launch_refresh);
        mineLaunchRecyclerView = findViewById(R.id.mine_launch_recyclerview);
        // Vertical single-column list, with a RecycleViewDivider drawn between rows in the line
        // colour.
        mineLaunchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mineLaunchRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        // Every launch must carry this extra. getMyTaskList switches on it and the row handler
        // calls equals on it, and both throw NullPointerException when it is null. launch() below
        // always sets it.
        LAUNCHER_TYPE = getIntent().getStringExtra("LAUNCHER_TYPE");
        // SmartRefreshLayout calls onRefresh on a pull-down and onLoadMore on a pull-up at the end
        // of the list.
        mineLaunchRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Paging stops once the last loaded page reaches the total the server reported.
                // Example: with totalPage 3, pageNumber 3 ends here, while pageNumber 2 asks for
                // page 3.
                if (pageNumber >= totalPage) {
                    // The adapter is still null if no first page has arrived yet, for example when
                    // only showEmptyView has run. The footer is marked finished either way.
                    if (mMineLaunchAdapter != null) {
                        mMineLaunchAdapter.loadMoreEnd();
                    }
                    // After this, further pull-ups don't load until setNoMoreData(false) is
                    // called, which happens in onRefresh and onResume.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without moving the counter. Only addData sets
                    // it, using the server's current page.
                    getMyTaskList(pageNumber + 1, STATE, LAUNCHER_TYPE);
                    // The loading footer closes as soon as the request is sent, before any rows
                    // come back. The rows are appended later through addData.
                    mineLaunchRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always restarts at page 1 with the current keyword and STATE. The
                // answer goes to setNewData, which replaces the whole list.
                pageNumber = 1;
                getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
                // Both calls run right after the request is sent. The spinner closes at once, and
                // a footer left in the no-more-data state is reset so paging works again on the
                // reloaded list.
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is first requested here, not in initData, and again whenever the screen returns
        // to the foreground, such as after a detail screen closes. It restarts from page 1 so the
        // whole list is rebuilt.
        pageNumber = 1;
        // Clears a no-more-data state left over from the last visit. Without this, pull-up would
        // stay blocked on the reloaded list even when it has more pages.
        mineLaunchRefresh.setNoMoreData(false);
        getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
    }

    /**
     * @param numPage     页码
     * @param procInsType 流程类型
     * @param state       1:我发起得流程   2：待办的流程  3：已办流程  4：草稿箱  5：抄送  6：全部
     */
    private void getMyTaskList(int numPage, String procInsType, String state) {
        // A raw HashMap holds the query. pageNumber goes in as text, while pageSize goes in as the
        // Integer 10. Callers pass STATE as procInsType, and its value is sent under the
        // procInsType key. Callers pass LAUNCHER_TYPE as state.
        HashMap map = new HashMap<>();
        // Every list request is scoped to the current user's id.
        map.put("userId", getUserInfo().getId());
        map.put("pageNumber", String.valueOf(numPage));
        map.put("pageSize", 10);
        map.put("procInsType", procInsType);
        // The keyword is read from the search box, trimmed, on every request, so refresh, paging
        // and resume all keep whatever is typed. An empty box sends an empty string.
        map.put("procInsName", etSearchKeywords.getText().toString().trim());
        // For list types "1" to "6" this sets the title and sends the matching presenter request.
        // Any other value sends nothing and leaves the title as it was.
        switch (state) {
            case "1":
                tvTitle.setText(getString(R.string.mine_launch));
                getmPresenter().getMyTaskList(map);
                break;
            case "2":
                tvTitle.setText(getString(R.string.mine_todo));
                getmPresenter().getToDoTaskList(map);
                break;
            case "3":
                tvTitle.setText(getString(R.string.mine_historic));
                getmPresenter().getDoTaskList(map);
                break;
            case "4":
                tvTitle.setText(getString(R.string.mine_listDrafts));
                getmPresenter().getDraftsList(map);
                break;
            case "5":
                tvTitle.setText(getString(R.string.mine_chaosong));
                // Hides the keyword bar on each request for list type "5". Nothing here shows it
                // again, and LAUNCHER_TYPE does not change within one instance.
                layoutSearch.setVisibility(View.GONE);
                getmPresenter().getChaoSongList(map);
                break;
            case "6":
                tvTitle.setText(getString(R.string.all_launch));
                getmPresenter().getAllLaunchList(map);
                break;
        }

    }

    /**
     * Shows a first page. The empty layout is hidden, totalPage is taken from the response, and a
     * new MineLaunchAdapter replaces any earlier one, so rows from earlier pages are dropped. flag
     * is passed to the adapter unchanged. The row handler installed here captures listData from
     * this call and reads LAUNCHER_TYPE.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> resListModel, boolean flag) {
        // Writes the whole response to the log at error level through XLog.
        XLog.e(resListModel.toString());
        rlEmpty.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> listData = resListModel.getData();
        // Only this method sets totalPage. addData keeps the count that came with the first page.
        totalPage = resListModel.getTotalPage();
        mMineLaunchAdapter = new MineLaunchAdapter(R.layout.adapter_mine_new_launch, listData, flag);
        // Handles clicks on child views, not whole-row clicks. R.id.content opens a detail screen
        // and R.id.right_menu_2 starts a delete.
        mMineLaunchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    //进入详情页面
                    case R.id.content:
                        // When Tools.isFastClick returns true, the tap only shows a toast
                        // ("clicking too fast, please rest a moment") and opens nothing.
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(MineLaunchActivity.this, "点击速度过快，请休息一会");
                        } else {
                            // The row is a map taken from the list response. Its procInsType picks
                            // the detail activity, and LAUNCHER_TYPE picks which keys fill the
                            // five launch arguments.
                            HashMap<String, Object> data = (HashMap<String, Object>) adapter.getItem(position);
                            // String.valueOf turns the stored value into text. Only exact text
                            // such as "3" matches a case below, so a missing key (which gives
                            // "null") or a type without a case opens nothing.
                            String typeCode = String.valueOf(data.get("procInsType"));
                            switch (typeCode) {
                                // Type "1" rows open DraftingActivity. Every later case uses the
                                // same list-type rules and differs only in the activity it starts.
                                // "1" passes procDefId, the formatted id and procInsId. "2" passes
                                // id first, then recordId and executionId. "3" passes procDefId,
                                // the formatted recordId, procInsId and actId. "4", "5" and "6"
                                // pass procDefId and the formatted id with empty instance and
                                // activity slots.
                                case "1":
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        // procDefId falls back to "" when the key is absent.
                                        // toString gives the value's own text unchanged.
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        // DecimalFormat with the pattern "0" prints a number with
                                        // no grouping and no fraction digits, rounding half-even:
                                        // 1204.0 gives "1204" and 2.5 gives "2".
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        // procInsId, or "" when absent, fills the instance slot,
                                        // which is the fourth launch argument after the activity.
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        // The mode string "LAUNCHTYPE_FAQI" goes with list type
                                        // "1", and the last argument is left empty.
                                        DraftingActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        // For list type "2" the first slot takes the row id
                                        // through String.valueOf, not the "0" format. That keeps
                                        // the value's own text, so a Double 57.0 stays "57.0" and
                                        // a missing id becomes "null".
                                        String id = String.valueOf(data.get("id"));
                                        DecimalFormat format = new DecimalFormat("0");
                                        // For list type "2" the second slot is recordId formatted
                                        // with "0", so the argument order differs from the other
                                        // list types.
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        String procInsId = "";
                                        // For list type "2", executionId rather than procInsId
                                        // fills the instance slot, or "" when absent.
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DraftingActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        // List type "3" is the only one that passes actId, and it
                                        // fills the id slot from recordId rather than from the
                                        // row's own id.
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        // recordId is formatted with "0", so a numeric 88.0
                                        // becomes "88".
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        // actId falls back to "" when absent. All other list types
                                        // pass an empty string in this last slot.
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DraftingActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        // List types "4", "5" and "6" read procDefId with no
                                        // fallback, so those rows must carry it. toString on a
                                        // missing value throws NullPointerException before any
                                        // screen opens.
                                        String procDefId = data.get("procDefId").toString();
                                        // The draft list passes mode "LAUNCHTYPE_CAOGAOXIANG" and
                                        // empty instance and activity slots.
                                        DraftingActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        // The only change from list type "4" is the mode string
                                        // "LAUNCHTYPE_CHAOSONG".
                                        DraftingActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        // List type "6" passes the mode string "LAUNCHTYPE_ALL"
                                        // and otherwise the same arguments as "4".
                                        DraftingActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // Type "2" rows open CollectionActivity with the same
                                // per-list-type arguments as type "1".
                                case "2":
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        CollectionActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        // Like every list type "2" branch, the row id is passed as
                                        // plain String.valueOf text in the first slot.
                                        String id = String.valueOf(data.get("id"));
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        CollectionActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        // The id slot is filled from recordId here as well, and
                                        // actId is the last argument.
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        CollectionActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        CollectionActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        CollectionActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        CollectionActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open AskForLeaveActivity with the shared
                                // per-list-type argument rules.
                                case "3"://请假
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        AskForLeaveActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        // The fields are read in a different order than in the
                                        // other type "2" branches, but the values and the argument
                                        // order are the same.
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        String id = String.valueOf(data.get("id"));
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        // The row id goes first and the formatted recordId second,
                                        // as in every list type "2" branch.
                                        AskForLeaveActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        AskForLeaveActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        AskForLeaveActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        AskForLeaveActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open ResumptionFromLeaveActivity and follow the same
                                // list-type rules as the cases above.
                                case "4"://复工
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        ResumptionFromLeaveActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        String id = String.valueOf(data.get("id"));
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        // For list type "2", the executionId fills the instance
                                        // slot and the actId slot stays empty.
                                        ResumptionFromLeaveActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        // The list type "3" branch again passes procDefId, the
                                        // formatted recordId, procInsId and actId.
                                        ResumptionFromLeaveActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        ResumptionFromLeaveActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        ResumptionFromLeaveActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open GoOutActivity, with the arguments chosen by
                                // LAUNCHER_TYPE exactly as in the cases above.
                                case "5"://外出考勤
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        GoOutActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        GoOutActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        GoOutActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        // procDefId must be present, because it is read without a
                                        // fallback for list types "4" and "6".
                                        GoOutActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        GoOutActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open UseCarActivity under the same list-type rules.
                                case "6"://公车使用
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        UseCarActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        UseCarActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        // actId is read before procInsId here, but the order of
                                        // the reads does not change the arguments passed.
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        UseCarActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        UseCarActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        UseCarActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open OverTimeActivity, following the list-type
                                // argument rules set out at type "1".
                                case "7"://加班
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        OverTimeActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        // The first slot gets the String.valueOf text of id, and
                                        // the second gets the "0"-formatted recordId.
                                        OverTimeActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        OverTimeActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        OverTimeActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        OverTimeActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open GoAbroadActivity with the shared per-list-type
                                // argument rules.
                                case "10"://因公出国（境）
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        GoAbroadActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        GoAbroadActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        GoAbroadActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        GoAbroadActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        GoAbroadActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // Type "11" rows open PurchaseActivity under the same list-type
                                // rules.
                                case "11":
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        PurchaseActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        PurchaseActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        PurchaseActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        PurchaseActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        PurchaseActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open ContractActivity, and the arguments depend only
                                // on LAUNCHER_TYPE.
                                case "12"://合同信息
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        ContractActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        ContractActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        ContractActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        ContractActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        ContractActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open NoticeActivity with the same per-list-type
                                // arguments.
                                case "13"://通知通告
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        NoticeActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        NoticeActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        NoticeActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        NoticeActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        NoticeActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // Type "14" rows open SubjectActivity, following the list-type
                                // rules set out at type "1".
                                case "14":
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        SubjectActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        SubjectActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        SubjectActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        SubjectActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        SubjectActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open SealUsageActivity under the shared list-type
                                // rules.
                                case "15"://公文用印
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        SealUsageActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        SealUsageActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        SealUsageActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        SealUsageActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        SealUsageActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // Type "16" rows open RestActivity with the same per-list-type
                                // arguments.
                                case "16":
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        RestActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        RestActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        RestActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        RestActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        RestActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // These rows open UseHouseActivity. This is the last routed type,
                                // and text such as "8" matches no case, so the tap does nothing.
                                case "20"://用房审批
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        UseHouseActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {
                                        String id = String.valueOf(data.get("id"));
                                        String procInsId = "";
                                        procInsId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String procDefId = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        UseHouseActivity.launch(MineLaunchActivity.this, id, procDefId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {
                                        String procDefId = "";
                                        String procInsId = "";
                                        String actId = "";
                                        procDefId = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                        procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                        actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("recordId") != null ? data.get("recordId") : "");
                                        UseHouseActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        UseHouseActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {
                                        DecimalFormat format = new DecimalFormat("0");
                                        String id = format.format(data.get("id") != null ? data.get("id") : "");
                                        String procDefId = data.get("procDefId").toString();
                                        UseHouseActivity.launch(MineLaunchActivity.this, procDefId, id, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                            }
                        }
                        // Ends the content case whether or not a screen was opened.
                        break;
                    //删除item
                    case R.id.right_menu_2:
                        // The record id is read from listData, the list given to this adapter, at
                        // the tapped position and formatted with "0". It is sent as procRecordId
                        // only after the dialog is confirmed.
                        DecimalFormat decimalFormat = new DecimalFormat("0");
                        String id = decimalFormat.format(listData.get(position).get("id") != null ? listData.get(position).get("id") : "");
                        showDeleteDialog(id);
                        break;
                }
            }
        });
        // The adapter's own load-more is switched off, so paging comes only from the
        // SmartRefreshLayout listener set up in initView.
        mMineLaunchAdapter.setEnableLoadMore(false);
        // The new adapter replaces the previous one in the RecyclerView, so the rows shown are
        // exactly this response's page.
        mineLaunchRecyclerView.setAdapter(mMineLaunchAdapter);
    }

    /**
     * Sends the delete for one record with userId and procRecordId. List type "4" uses
     * DelOaProcRecord and "6" uses AdminDelOaProcRecord. For any other list type no request is
     * sent, although the dialog still closes.
     */
    private void DelOaProcRecord(String id) {
        HashMap map = new HashMap<>();
        map.put("userId", getUserInfo().getId());
        map.put("procRecordId", id);
        switch (LAUNCHER_TYPE) {
            case "4":
                getmPresenter().DelOaProcRecord(map);
                break;
            case "6":
                getmPresenter().AdminDelOaProcRecord(map);
                break;
        }
    }

    /**
     * Builds the confirm dialog from dialog_delete_item. tv_delete sends the delete and then
     * closes the dialog, and tv_cancel only closes it. Each listener captures the id, so each
     * dialog deletes the record it was opened for.
     */
    private void showDeleteDialog(String id) {
        // mCustomDialog is assigned here, before show(), so it is set by the time either button
        // listener can run.
        mCustomDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_delete_item)
                .addViewOnclick(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DelOaProcRecord(id);
                        mCustomDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCustomDialog.dismiss();
                    }
                })
                .setDialogAnim(R.style.Anim)
                .cancelTouchout(Api.debug)
                .build();
        mCustomDialog.show();
    }

    /**
     * Appends a later page to the current adapter and stores the server's currPage in pageNumber.
     * It needs an earlier setNewData, because the adapter is null before that. Example: page 2
     * arrives with currPage 2 while totalPage is 3, so one more pull-up requests page 3, and the
     * pull-up after that stops.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        List<HashMap<String, Object>> listData = resListModel.getData();
        pageNumber = resListModel.getCurrPage();
        // totalPage is left unchanged here, so the end of paging is still judged by the count from
        // the first page.
        mMineLaunchAdapter.addData(listData);
        // notifyDataSetChanged rebinds every row after the append, not just the new ones.
        mMineLaunchAdapter.notifyDataSetChanged();
    }

    /**
     * Hides both the refresh layout and the list, so pull gestures are unavailable until
     * setNewData shows them again. A search, a resume or a post-delete reload still requests data.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.GONE);
    }

    /**
     * Starts this screen with mType stored as the LAUNCHER_TYPE extra that initView reads. Callers
     * pass "1" to "6".
     */
    public static void launch(Activity activity, String mType) {
        Router.newIntent(activity).to(MineLaunchActivity.class).putString("LAUNCHER_TYPE", mType).launch();
    }

    /**
     * Only defers to the superclass and does no teardown of its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the two views registered in initView, the back button and the search button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // The soft keyboard is hidden before the activity finishes, since the search box
                // may still have focus.
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_do_search:
                // A search restarts from page 1 with the typed keyword and the selected STATE. It
                // is also how a new type choice takes effect right away.
                pageNumber = 1;
                getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
                break;
        }
    }

    /**
     * Builds the type filter from typeData, a list of maps with "label" and "value" keys. The
     * parallel lists, the menu and the labels are cleared first, so a repeat call replaces the
     * filter instead of adding a second tab.
     */
    public void addSearchType(final List<HashMap<String, Object>> typeData) {
        mTextStatue.clear();
        mViewStatue.clear();
        mineLaunchSearchMenu.removeAllViews();
        type.clear();
        type.add("全部");
        for (int i = 0; i < typeData.size(); i++) {
            // Every entry must carry a label, because toString is called on it directly.
            type.add(typeData.get(i).get("label").toString());
        }
        // The view starts with "全部" (All) selected, which matches STATE's initial empty value.
        mineLaunchSearchTypeView = new SingleListFilterView(context, type, "全部");
        // Tab 0's title starts as "全部", the first label.
        mTextStatue.add(type.get(0));
        mViewStatue.add(mineLaunchSearchTypeView);
        mineLaunchSearchMenu.setValue(mTextStatue, mViewStatue);
        // Picking an entry closes the menu, renames tab 0 and sets STATE. No request is sent, so
        // the list changes only on the next search, refresh or resume.
        mineLaunchSearchTypeView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String label, int position) {
                mineLaunchSearchMenu.closeView();
                mineLaunchSearchMenu.setTitle(label, 0);
                // Position 0 is the added "全部" entry and clears the filter. Every other position
                // is shifted by one into typeData. Example: with typeData values "3" and "7" the
                // menu shows three entries, and picking position 2 sets STATE to "7".
                if (position == 0) {
                    STATE = "";
                } else {
                    STATE = typeData.get(position - 1).get("value").toString();
                }
            }
        });
    }

    /**
     * Shows the alert "删除成功！" (deleted successfully) and requests page 1 again with the current
     * keyword and STATE, so the deleted row is gone from the rebuilt list.
     */
    public void showDelSuccess() {
        showAlert("删除成功！");
        pageNumber = 1;
        getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
    }

    /**
     * Layout that holds every view bound in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_launch;
    }


}
