/*
 * Shows one of six paged record lists, chosen by the LAUNCHER_TYPE extra that launch() sets, and
 * opens a detail screen when a row is tapped. getMyTaskList sends the page number, a page size of
 * 10, the type filter STATE and the search text to the presenter method for that LAUNCHER_TYPE.
 * Public methods that the class never calls itself take results back: setNewData rebuilds the
 * adapter, addData appends a page, and addSearchType fills the filter. The refresh callbacks,
 * onResume, the search button and the delete flow all share pageNumber, totalPage and STATE.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.elritia.cloud.beijing.present.oa.MineUpLaunchCgxPresent;
import com.elritia.cloud.beijing.ui.activity.mine.GoAbroadActivity;
import com.elritia.cloud.beijing.ui.activity.mine.ResumptionFromLeaveActivity;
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
 * 工作任务
 */


public class MineUpLaunchCgxActivity extends BaseActivity<MineUpLaunchCgxPresent> implements View.OnClickListener {


    /**
     * Back control. Its click reaches onClick, which hides the soft keyboard and then finishes the
     * activity.
     */
    private LinearLayout tvBack;
    /**
     * Title text. getMyTaskList sets it from LAUNCHER_TYPE on every request. A LAUNCHER_TYPE
     * outside "1" to "6" leaves whatever text it already has.
     */
    private TextView tvTitle;
    /**
     * Placeholder shown by showEmptyView. setNewData hides it again, so those two methods switch
     * the screen between this view and the list.
     */
    private RelativeLayout rlEmpty;

    /**
     * Adapter for the visible list. setNewData builds a new one for every first-page result, and
     * addData appends to whichever one is current. It is null until the first setNewData, which is
     * why onLoadMore checks it before calling loadMoreEnd.
     */
    private MineLaunchAdapter mMineLaunchAdapter;
    /**
     * Pull-to-refresh container that drives paging through the listener set in initView.
     * showEmptyView hides it along with the list, so pull gestures are unavailable while the empty
     * placeholder shows.
     */
    private SmartRefreshLayout mineLaunchRefresh;
    /**
     * Row list. It gets a vertical LinearLayoutManager once in initView and a fresh adapter on
     * every setNewData.
     */
    private RecyclerView mineLaunchRecyclerView;
    /**
     * Holds the dialog built by showDeleteDialog so its two button listeners can dismiss it. Each
     * new delete dialog replaces the reference.
     */
    private CustomDialog mCustomDialog;

    /**
     * Tab titles handed to ExpandMenuView.setValue, index-aligned with mViewStatue. addSearchType
     * clears it and puts in a single entry.
     */
    private ArrayList<String> mTextStatue = new ArrayList<>();
    /**
     * Drop-down views for those tabs, at the same index as their titles. Here it only ever holds
     * the one SingleListFilterView.
     */
    private ArrayList<View> mViewStatue = new ArrayList<>();

    /**
     * Menu bar that hosts the type filter. The title of its tab 0 is replaced with the chosen
     * label on each selection.
     */
    private ExpandMenuView mineLaunchSearchMenu;
    /**
     * Filter list. It is built from scratch every time addSearchType runs, and the previous one is
     * dropped.
     */
    private SingleListFilterView mineLaunchSearchTypeView;

    /**
     * Labels shown in the filter. Index 0 is always "全部", and index i above 0 is the label of
     * entry i - 1 of the list passed to addSearchType. getValue undoes that offset.
     */
    private List<String> type = new ArrayList<>();

    /**
     * List mode text from the intent, expected to be one of "1" to "6". It picks the request and
     * title in getMyTaskList, the launch mode of each detail screen, and which delete call
     * DelOaProcRecord sends.
     */
    private String LAUNCHER_TYPE;
    List<HashMap<String, String>> data = new ArrayList<>();
    private int pageNumber = 1;//从1开始，加载更多
    private int totalPage = 1; //列表总页数，总页数小于当前页时不能加载列表 并隐藏加载更多

    /**
     * Runs setup in a fixed order: status bar style, then view lookup and listeners, then the
     * filter-type request. No list request is made here; onResume, refresh, search and delete
     * issue those.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Switches the status bar to dark icons and text through ImmersionBar.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Must run before any list request, because getMyTaskList and onResume use the views and
        // the LAUNCHER_TYPE that initView sets.
        initView();
        // Asks the presenter for the filter types. The filter menu stays empty until addSearchType
        // is called with them.
        getmPresenter().getMyTaskStuts();
    }

    /**
     * Builds a new presenter bound to this activity on every call. Each request made here
     * therefore goes through its own instance, and presenter fields do not carry from one call to
     * the next.
     */
    @Override
    public MineUpLaunchCgxPresent getmPresenter() {
        return new MineUpLaunchCgxPresent(this);
    }

    /**
     * Current value of the type filter, sent as procInsType. An empty string means every type.
     * getValue in addSearchType changes it, and the next request picks it up.
     */
    private String STATE = "";

    /**
     * Looks up the views, sets the click and paging listeners, and reads LAUNCHER_TYPE. It loads
     * no rows itself.
     */
    private void initView() {
        tvBack = findViewById(R.id.ll_cono_back);
        tvTitle = findViewById(R.id.txt_title);
        rlEmpty = findViewById(R.id.rl_empty);
        // tvDoSearch and etSearchKeywords are fields declared further down. getMyTaskList reads
        // the search text from etSearchKeywords on every request.
        tvDoSearch = findViewById(R.id.tv_do_search);
        etSearchKeywords = findViewById(R.id.et_search_keywords);
        tvBack.setOnClickListener(this);
        tvDoSearch.setOnClickListener(this);
        layoutSearch = findViewById(R.id.searchToolbar);
        mineLaunchSearchMenu = findViewById(R.id.mine_launch_search_menu);
        mineLaunchRefresh = findViewById(R.id.mine_launch_refresh);
        mineLaunchRecyclerView = findViewById(R.id.mine_launch_recyclerview);
        // The vertical LinearLayoutManager stacks rows top to bottom. Without a layout manager the
        // RecyclerView would lay out no rows at all.
        mineLaunchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a divider between rows, drawn in R.color.line.
        mineLaunchRecyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        // Read once here and never changed. getStringExtra gives null when the extra is missing,
        // and getMyTaskList switches on this value.
        LAUNCHER_TYPE = getIntent().getStringExtra("LAUNCHER_TYPE");
        // One listener serves both gestures. Pull-down reloads page 1, and pull-up requests the
        // page after pageNumber while pages remain.
        mineLaunchRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Called when the user pulls up at the bottom of the list.
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops paging once the last page reported to setNewData is reached. With
                // totalPage 3, a pageNumber of 3 ends loading and a pageNumber of 2 requests page
                // 3. Because pageNumber starts at 1, a totalPage of 0 or 1 ends at once.
                if (pageNumber >= totalPage) {
                    if (mMineLaunchAdapter != null) {
                        // Tells the adapter's own footer that no more rows will come.
                        mMineLaunchAdapter.loadMoreEnd();
                    }
                    // Stops the spinner and puts the layout in its no-more-data state. Further
                    // pull-ups do nothing until onRefresh or onResume calls setNoMoreData(false).
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The request asks for the next page; pageNumber is left for addData to set
                    // from the response.
                    getMyTaskList(pageNumber + 1, STATE, LAUNCHER_TYPE);
                    // Ends the spinner as soon as getMyTaskList returns, not when the page itself
                    // arrives.
                    mineLaunchRefresh.finishLoadMore();
                }
            }

            // Called on a pull-down at the top of the list.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts the counter at 1 so it matches the first page that replaces the list.
                pageNumber = 1;
                getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
                // Ends the refresh animation as soon as the request has been handed to the
                // presenter.
                refreshLayout.finishRefresh();
                // Clears a no-more-data state left over from reaching the last page, so pull-up
                // works again on the rebuilt list.
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    /**
     * Search toolbar. getMyTaskList hides it in mode "5", and nothing in this class shows it
     * again.
     */
    private LinearLayout layoutSearch;
    /**
     * Search button. Its tap in onClick reloads page 1.
     */
    private TextView tvDoSearch;
    /**
     * Search text box. Its trimmed text is sent as procInsName on every request, not only after
     * the search button is pressed.
     */
    private DelEditText etSearchKeywords;

    /**
     * Relies on initView having run, because it uses mineLaunchRefresh, the search box and
     * LAUNCHER_TYPE through getMyTaskList.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested again every time the screen comes back into view, for example
        // after a detail screen closes. It restarts from page 1 with the current STATE and search
        // box text, so the whole list is rebuilt.
        pageNumber = 1;
        // Re-enables pull-up, which finishLoadMoreWithNoMoreData may have turned off before the
        // screen was left.
        mineLaunchRefresh.setNoMoreData(false);
        getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
    }

    /**
     * Builds the query and sends it through the presenter. The page number is a parameter rather
     * than the field, because load-more asks for pageNumber + 1 while the field stays unchanged
     * until addData. The caller must have run initView, since this reads the search box, title and
     * toolbar.
     */
    private void getMyTaskList(int pageNumber, String state, String launcheType) {
        HashMap<String, String> params = new HashMap<>(10);
        // pageNumber and pageSize are sent as text; each page holds up to 10 rows.
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", "10");
        // The filter value. When "全部" is chosen it is an empty string, so the server still gets a
        // procInsType key, with no text.
        params.put("procInsType", state);
        // trim drops surrounding spaces, so "  abc " is sent as "abc", and a box holding only
        // spaces is sent as an empty string.
        params.put("procInsName", etSearchKeywords.getText().toString().trim());
        // Picks the title and the presenter call from LAUNCHER_TYPE, setting the title again on
        // every request. A switch on a null String throws NullPointerException, so the
        // LAUNCHER_TYPE extra has to be present. Any value outside "1" to "6" sends no request.
        switch (launcheType) {
            // Mode "1" goes to the presenter's getMyTaskList, which shares this method's name but
            // belongs to the presenter.
            case "1":
                tvTitle.setText(getString(R.string.mine_launch));
                getmPresenter().getMyTaskList(params);
                break;
            // Mode "2" sends the same query through getToDoTaskList.
            case "2":
                tvTitle.setText(getString(R.string.mine_todo));
                getmPresenter().getToDoTaskList(params);
                break;
            // Mode "3" sends the same query through getDoTaskList.
            case "3":
                tvTitle.setText(getString(R.string.mine_historic));
                getmPresenter().getDoTaskList(params);
                break;
            // Mode "4" sends the same query through getDraftsList. It is one of the two modes
            // whose rows can be deleted.
            case "4":
                tvTitle.setText(getString(R.string.mine_listDrafts));
                getmPresenter().getDraftsList(params);
                break;
            // Mode "5" uses getChaoSongList and is the only mode that hides the search toolbar.
            case "5":
                tvTitle.setText(getString(R.string.mine_chaosong));
                // Hides the toolbar again on every request in this mode. procInsName is still
                // sent, taken from the box that can no longer be seen.
                layoutSearch.setVisibility(View.GONE);
                getmPresenter().getChaoSongList(params);
                break;
            // 全部的接口
            case "6":
                // Title for mode "6". This mode also maps to the admin delete call in
                // DelOaProcRecord.
                tvTitle.setText(getString(R.string.all_launch));
                getmPresenter().getAllLaunchList(params);
                break;
        }
    }

    /**
     * Shows a first-page result by replacing the adapter and its click handling. totalPage is
     * taken only from this response, since addData never updates it. isEditable is passed straight
     * to MineLaunchAdapter.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> newData, boolean isEditable) {
        // Logs the whole response text at XLog's error level.
        XLog.e(newData.toString());
        // Undoes showEmptyView by making the list and the refresh layout visible again.
        rlEmpty.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.VISIBLE);
        // Kept in a local that the click listener captures. The delete branch reads row ids from
        // it by position.
        List<HashMap<String, Object>> launcherListlist = newData.getData();
        // Upper bound that onLoadMore compares pageNumber against.
        totalPage = newData.getTotalPage();
        // A new adapter drops the rows of the previous result, including any pages appended by
        // addData. Rows use R.layout.adapter_mine_cgx_launch.
        mMineLaunchAdapter = new MineLaunchAdapter(R.layout.adapter_mine_cgx_launch, launcherListlist, isEditable);
        // Handles taps on child views inside a row. Only the two ids in the switch below do
        // anything.
        mMineLaunchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // R.id.content opens the detail screen for the row, and R.id.right_menu_2 asks to
                // delete it.
                switch (view.getId()) {
                    //跳转详情
                    case R.id.content:
                        // Tools.isFastClick gates repeated taps. When it returns true, a toast is
                        // shown and no screen opens.
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(MineUpLaunchCgxActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        //跳转详情
                        HashMap data = (HashMap) adapter.getItem(position);
                        // Compares the text of procInsType with the case labels. A value whose
                        // text is "1" takes the first branch. Text with no label, including "null"
                        // for a missing key, opens nothing. The label picks the detail screen, and
                        // inside it LAUNCHER_TYPE picks the launch mode and which row fields
                        // become arguments.
                        switch (String.valueOf(data.get("procInsType"))) {
                            // procInsType 1 opens DraftingUpNewActivity. Its branches set the
                            // argument pattern that every later case repeats with its own screen.
                            case "1":
                                // Mode "1" passes procDefId, id, "LAUNCHTYPE_FAQI", procInsId and
                                // an empty last argument. Missing keys become empty strings
                                // instead of throwing.
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    // DecimalFormat("0") prints a number with no fraction,
                                    // grouping or exponent: 1024.0 becomes "1024" and 1.5E9
                                    // becomes "1500000000". Halves round to even, so 2.5 gives
                                    // "2". The value must be a Number, because DecimalFormat
                                    // rejects a String with IllegalArgumentException.
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    DraftingUpNewActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    // String.valueOf keeps the id's own text instead of formatting
                                    // it as a number, so a String id passes through unchanged.
                                    String taskId = String.valueOf(data.get("id"));
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    DraftingUpNewActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                    DraftingUpNewActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    DraftingUpNewActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    DraftingUpNewActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    DraftingUpNewActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 2 opens CollectionUpNewActivity, with the same six mode
                            // branches and argument order as type 1.
                            case "2":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    CollectionUpNewActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    CollectionUpNewActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    CollectionUpNewActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 3 opens AskForUpLeaveActivity. Types 3 to 20 have no
                            // mode "5" branch, so tapping such a row in the mode "5" list opens
                            // nothing.
                            case "3":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    AskForUpLeaveActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    // The locals here are named ex and id, but they fill the task
                                    // id, recordId and executionId slots in the usual mode "2"
                                    // order.
                                    String ex = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String id = String.valueOf(data.get("id"));
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    AskForUpLeaveActivity.launch(MineUpLaunchCgxActivity.this, id, recordId, "LAUNCHTYPE_DAIBAN", ex, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    AskForUpLeaveActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    AskForUpLeaveActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    AskForUpLeaveActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 4 opens ResumptionFromLeaveActivity from the mine
                            // package, with modes 1, 2, 3, 4 and 6.
                            case "4":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    ResumptionFromLeaveActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String ex = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String id = String.valueOf(data.get("id"));
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    ResumptionFromLeaveActivity.launch(MineUpLaunchCgxActivity.this, id, recordId, "LAUNCHTYPE_DAIBAN", ex, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    ResumptionFromLeaveActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ResumptionFromLeaveActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ResumptionFromLeaveActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 5 opens GoOutUpActivity, with modes 1, 2, 3, 4 and 6.
                            case "5":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    GoOutUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    // The local id holds the formatted recordId, which goes in the
                                    // second argument as in the other mode "2" branches.
                                    String id = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    GoOutUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, id, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    GoOutUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoOutUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoOutUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 6 opens UseCarUpActivity, with modes 1, 2, 3, 4 and 6.
                            case "6":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    UseCarUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    UseCarUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    UseCarUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    UseCarUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    UseCarUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 7 opens OverTimeUpActivity, with modes 1, 2, 3, 4 and 6.
                            // Text "8" or "9" has no case, so such rows open nothing.
                            case "7":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    OverTimeUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    OverTimeUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    OverTimeUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    OverTimeUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    OverTimeUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 10 opens GoAbroadActivity from the mine package, with
                            // modes 1, 2, 3, 4 and 6.
                            case "10":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    GoAbroadActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    GoAbroadActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    GoAbroadActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoAbroadActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoAbroadActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 11 opens PurchaseUpActivity, with modes 1, 2, 3, 4 and
                            // 6.
                            case "11":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    PurchaseUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    PurchaseUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    PurchaseUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    PurchaseUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    PurchaseUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 12 opens ContractUpActivity, with modes 1, 2, 3, 4 and
                            // 6.
                            case "12":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    ContractUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    ContractUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    ContractUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ContractUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ContractUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 13 opens NoticeUpActivity, with modes 1, 2, 3, 4 and 6.
                            case "13":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    NoticeUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    NoticeUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    // The local taskId holds procInsId here. It is passed fourth,
                                    // the slot procInsId takes in the other mode "3" branches.
                                    String taskId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    NoticeUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", taskId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    NoticeUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    NoticeUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 14 opens SubjectUpActivity, with modes 1, 2, 3, 4 and 6.
                            case "14":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    SubjectUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    SubjectUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    SubjectUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    SubjectUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    SubjectUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 15 opens SealUsageUpActivity, with modes 1, 2, 3, 4 and
                            // 6.
                            case "15":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    SealUsageUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    SealUsageUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    SealUsageUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    SealUsageUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    SealUsageUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 16 opens RestUpActivity, with modes 1, 2, 3, 4 and 6.
                            // Text "17" to "19" has no case.
                            case "16":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    RestUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    RestUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    RestUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    RestUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    RestUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 20 opens UseUpHouseActivity, with modes 1, 2, 3, 4 and
                            // 6.
                            case "20":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    UseUpHouseActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    UseUpHouseActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    // The local taskId holds actId here. It is passed last,
                                    // matching the actId slot of the other mode "3" branches.
                                    String taskId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    UseUpHouseActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, taskId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    UseUpHouseActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    UseUpHouseActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                            // procInsType 21 opens GoOutJingWaiActivity. Like types 22 to 28 it
                            // also has a mode "5" branch, written after mode "6".
                            case "21":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    GoOutJingWaiActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    GoOutJingWaiActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    GoOutJingWaiActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoOutJingWaiActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoOutJingWaiActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoOutJingWaiActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // procInsType 22 opens GoOutBeijingActivity and handles all six modes.
                            case "22":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    GoOutBeijingActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    GoOutBeijingActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    GoOutBeijingActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoOutBeijingActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoOutBeijingActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    GoOutBeijingActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // procInsType 23 opens AnnualReportActivity and handles all six modes.
                            case "23":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    AnnualReportActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    AnnualReportActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    AnnualReportActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    AnnualReportActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    AnnualReportActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    AnnualReportActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // procInsType 24 opens LargeEventsActivity and handles all six modes.
                            case "24":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    LargeEventsActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    LargeEventsActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    LargeEventsActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    LargeEventsActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    LargeEventsActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    LargeEventsActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // procInsType 25 opens ReportVenueActivity and handles all six modes.
                            case "25":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    ReportVenueActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    ReportVenueActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";
                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    ReportVenueActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ReportVenueActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ReportVenueActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ReportVenueActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // procInsType 26 opens BigActivityActivity and handles all six modes.
                            case "26":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    BigActivityActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    BigActivityActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    BigActivityActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    BigActivityActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    BigActivityActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    BigActivityActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // procInsType 27 opens ConstructionApprovalActivity and handles all
                            // six modes.
                            case "27":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    ConstructionApprovalActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    ConstructionApprovalActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    ConstructionApprovalActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ConstructionApprovalActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ConstructionApprovalActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    ConstructionApprovalActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // procInsType 28 opens RepairActivity and handles all six modes, the
                            // last type with a mode "5" branch.
                            case "28":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    RepairActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    RepairActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    RepairActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    RepairActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    RepairActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    RepairActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // procInsType 29 opens InfoPublicUpActivity and is the last label.
                            // Like types 3 to 20, it has no mode "5" branch.
                            case "29":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String procInsId = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    InfoPublicUpActivity.launch(MineUpLaunchCgxActivity.this, url, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    String taskId = String.valueOf(data.get("id"));
                                    String exId = data.get("executionId") != null ? data.get("executionId").toString() : "";
                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    InfoPublicUpActivity.launch(MineUpLaunchCgxActivity.this, taskId, recordId, "LAUNCHTYPE_DAIBAN", exId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    String url = data.get("procDefId") != null ? data.get("procDefId").toString() : "";

                                    String o = data.get("procInsId") != null ? data.get("procInsId").toString() : "";
                                    String actId = data.get("actId") != null ? data.get("actId").toString() : "";

                                    String recordId = data.get("recordId") != null ? new DecimalFormat("0").format(data.get("recordId")) : "";
                                    InfoPublicUpActivity.launch(MineUpLaunchCgxActivity.this, url, recordId, "LAUNCHTYPE_YIBAN", o, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    InfoPublicUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    String id = data.get("id") != null ? new DecimalFormat("0").format(data.get("id")) : "";
                                    String o = data.get("procDefId").toString();
                                    InfoPublicUpActivity.launch(MineUpLaunchCgxActivity.this, o, id, "LAUNCHTYPE_ALL", "", "");
                                }
                                break;
                        }
                        // Ends the R.id.content case, so a detail tap never falls through into the
                        // delete branch.
                        break;
                    // Delete button of a row. Only the confirmation dialog sends the request.
                    case R.id.right_menu_2:
                        // Reads the id from the list captured when this adapter was built and
                        // formats it with DecimalFormat("0"), so 57.0 becomes "57". A row without
                        // an id gives an empty string.
                        String id = launcherListlist.get(position).get("id") != null ? new DecimalFormat("0").format(launcherListlist.get(position).get("id")) : "";
                        // Nothing is deleted until the user confirms in the dialog.
                        showDeleteDialog(id);
                        break;
                }
            }
        });
        // Turns off the adapter's own load-more footer, since paging runs through the
        // SmartRefreshLayout pull-up instead.
        mMineLaunchAdapter.setEnableLoadMore(false);
        // Attaching the new adapter replaces the rows shown on screen.
        mineLaunchRecyclerView.setAdapter(mMineLaunchAdapter);
    }

    /**
     * Sends a delete request for one record. Modes "4" and "6" use different presenter calls, and
     * any other mode sends nothing, so the confirm button then only closes the dialog. The id is
     * the formatted row id and may be an empty string.
     */
    private void DelOaProcRecord(String id) {
        HashMap<String, String> params = new HashMap<>(10);
        //userId、procRecordId
        params.put("userId", String.valueOf(getUserInfo().getId()));
        params.put("procRecordId", id);
        // Mode "4" uses DelOaProcRecord and mode "6" uses AdminDelOaProcRecord. The same two keys
        // are sent in both.
        switch (LAUNCHER_TYPE) {
            case "4":
                getmPresenter().DelOaProcRecord(params);
                break;
            case "6":
                getmPresenter().AdminDelOaProcRecord(params);
                break;
        }
    }

    /**
     * Builds and shows a confirmation dialog for deleting one row. The delete button's listener
     * captures the id.
     */
    private void showDeleteDialog(String id) {
        // Builds from R.layout.dialog_delete_item. Whether a touch outside cancels the dialog
        // follows Api.debug through cancelTouchout.
        mCustomDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_delete_item)
                .addViewOnclick(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the request before closing the dialog. The list is reloaded only
                        // when showDelSuccess is called later.
                        DelOaProcRecord(id);
                        mCustomDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; no request is made.
                        mCustomDialog.dismiss();
                    }
                })
                .setDialogAnim(R.style.Anim)
                .cancelTouchout(Api.debug)
                .build();
        // Shows the dialog stored in mCustomDialog, which both button listeners dismiss.
        mCustomDialog.show();
    }

    /**
     * Appends one more page to the current adapter. setNewData must have run first, because the
     * adapter is used here without a null check. totalPage is neither read nor changed.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> newData) {
        List<HashMap<String, Object>> launcherListlist = newData.getData();
        // Takes the page number from the response, not from the request. After page 3 loads, the
        // next onLoadMore asks for page 4.
        pageNumber = newData.getCurrPage();
        // Adds the rows after the existing ones. The full redraw that follows rebinds every
        // visible row.
        mMineLaunchAdapter.addData(launcherListlist);
        mMineLaunchAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the placeholder and hides both the list and the refresh layout. setNewData reverses
     * all three.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.GONE);
    }

    /**
     * 按 LAUNCHER_TYPE 打开对应的任务列表
     *
     * @param activity 当前Activity
     * @param type     LAUNCHER_TYPE类型
     */
    public static void launch(Activity activity, String type) {
        // Puts the type under the key "LAUNCHER_TYPE", which initView reads back. The list only
        // loads for "1" to "6".
        Router.newIntent(activity).to(MineUpLaunchCgxActivity.class)
                .putString("LAUNCHER_TYPE", type)
                .launch();
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles taps on the back control and the search button, the two views initView registers
     * with this listener.
     */
    @Override
    public void onClick(View v) {
        // Any other view id does nothing here.
        switch (v.getId()) {
            case R.id.ll_cono_back:
                // Hides the soft keyboard before the activity closes.
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_do_search:
                // A search restarts at page 1 with the current filter and search text. Later
                // load-more requests count on from that page.
                pageNumber = 1;
                getMyTaskList(1, STATE, LAUNCHER_TYPE);
                break;
        }
    }

    /**
     * Fills the type filter from entries that each need "label" and "value" keys. With entries A
     * (value x) and B (value y), the choices are "全部", "A" and "B", and picking "B" at position 2
     * sets STATE to y. Choosing does not reload the list; the next request sends the new STATE.
     */
    public void addSearchType(List<HashMap<String, Object>> result) {
        // Clears the previous titles, views and labels, so calling this again does not add a
        // second tab.
        mTextStatue.clear();
        mViewStatue.clear();
        mineLaunchSearchMenu.removeAllViews();
        type.clear();
        // The first choice clears the filter, since getValue maps position 0 to an empty STATE.
        type.add("全部");
        for (int i = 0; i < result.size(); i++) {
            // Each entry must have a label, because toString is called on it.
            type.add(result.get(i).get("label").toString());
        }
        // "全部" is passed as the starting choice of the new list.
        mineLaunchSearchTypeView = new SingleListFilterView(context, type, "全部");
        // The single tab starts with the title "全部".
        mTextStatue.add(type.get(0));
        mViewStatue.add(mineLaunchSearchTypeView);
        // Hands the one title and its view to the menu.
        mineLaunchSearchMenu.setValue(mTextStatue, mViewStatue);
        // The listener captures result, so positions map to that exact list.
        mineLaunchSearchTypeView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                // Closes the dropdown and shows the chosen label as the title of tab 0.
                mineLaunchSearchMenu.closeView();
                mineLaunchSearchMenu.setTitle(showText, 0);
                // Position 0 is "全部", which has no entry in result.
                if (position == 0) {
                    STATE = "";
                } else {
                    // Subtracts 1 because type holds "全部" before the entries. Position 1 therefore
                    // reads result entry 0.
                    STATE = result.get(position - 1).get("value").toString();
                }
            }
        });
    }

    /**
     * Reports a successful delete and reloads page 1 with the current filter and search text, so
     * the list is fetched again.
     */
    public void showDelSuccess() {
        // showAlert comes from the base class and shows the fixed success text.
        showAlert("删除成功！");
        // Resets the counter before the reload so paging starts again from the new first page.
        pageNumber = 1;
        getMyTaskList(1, STATE, LAUNCHER_TYPE);
    }

    /**
     * Layout that holds every view id initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_up_mine_launch;
    }

}
