/*
 * Shows one paged list of workflow records and opens the matching form screen when a row is
 * tapped. The list kind sits in LAUNCHER_TYPE: "1" launched, "2" to-do, "3" done, "4" drafts, "5"
 * copied, "6" all. It comes from the intent and the four tabs change it. getMyTaskList builds the
 * query from the page, the STATE filter and the search text, then picks the title, presenter call
 * and tab for that kind. Results come back through public methods: setNewData and addData fill the
 * list, and addSearchType fills the filter. A row tap uses the row's procInsType to pick the
 * screen and LAUNCHER_TYPE to pick the mode and keys.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.MineLaunchAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.oa.MineUpAllLaunchPresent;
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
 * 我发起、待办、已办 全部
 */
public class MineUpAllLaunchActivity extends BaseActivity<MineUpAllLaunchPresent> implements View.OnClickListener {

    private TextView tvDoSearch;
    private DelEditText etSearchKeywords;//搜索内容
    /**
     * Drop-down menu that hosts the single filter column built in addSearchType; index 0 of its
     * titles shows the label of the filter currently chosen.
     */
    private ExpandMenuView mineLaunchSearchMenu;
    /**
     * Rebuilt on each addSearchType call, so only the newest instance is attached to the menu and
     * carries the selection listener that writes STATE.
     */
    private SingleListFilterView mineLaunchSearchTypeView;
    private RecyclerView mineLaunchRecyclerView;
    private SmartRefreshLayout mineLaunchRefresh;
    /**
     * Null until the first setNewData, which is why onLoadMore checks it. Each setNewData replaces
     * it with a new adapter over the fresh rows, and addData appends to whichever adapter is
     * current at that moment.
     */
    private MineLaunchAdapter mMineLaunchAdapter;
    /**
     * Parallel to mViewStatue: entry i here is the menu title for the view at entry i there.
     * addSearchType clears both and adds exactly one entry to each before handing them to the
     * menu.
     */
    private ArrayList<String> mTextStatue = new ArrayList<>();
    private ArrayList<View> mViewStatue = new ArrayList<>();
    /**
     * Filter labels in display order. Index 0 is always "全部" and index k above 0 stands for item
     * k-1 of the list given to addSearchType; the selection listener relies on this offset of one.
     */
    private List<String> type = new ArrayList<>();
    private RelativeLayout rlEmpty;
    /**
     * Last page already shown in the list. Every fresh load sets it back to 1. Asking for the next
     * page does not change it; only addData moves it forward, copying the page number the response
     * reports.
     */
    private int pageNumber = 1;
    /**
     * Page count reported by the last setNewData. Starting at 1 means a load-more attempt before
     * any response compares 1 >= 1 and ends at once with no request.
     */
    private int totalPage = 1;
    /**
     * Sent as the procInsType query value, where "" asks for every kind. Only the filter's
     * selection listener changes it, and a change takes effect on the next search, refresh, tab
     * change or resume, not at once.
     */
    private String STATE = "";//状态
    /**
     * Holds "1" to "6"; read from the intent, reassigned by tab taps, and read again at click time
     * by the row handler and DelOaProcRecord.
     */
    private String LAUNCHER_TYPE;//类型
    /**
     * setNewData declares a local list with this same name, and the row click handlers read that
     * local list rather than this field.
     */
    List<HashMap<String, String>> data = new ArrayList<>();
    private LinearLayout tvBack;
    private TextView tvTitle;
    /**
     * Kept in a field so the delete dialog's own button listeners can reach and dismiss the dialog
     * they belong to.
     */
    private CustomDialog mCustomDialog;
    private TabLayout oa_title_tablayout;
    private LinearLayout layoutSearch;

    /**
     * Binds views and listeners first, then asks the presenter for the list of filter kinds; the
     * task list itself is not requested here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        //设置状态栏
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        initView();
        // Goes through getmPresenter, so this request runs on its own freshly built presenter.
        getmPresenter().getMyTaskStuts();

    }

    /**
     * Builds a new presenter on every call instead of returning a stored one, so no presenter
     * state carries from one request to the next; each getmPresenter() line in this class talks to
     * a separate instance.
     */
    @Override
    public MineUpAllLaunchPresent getmPresenter() {
        return new MineUpAllLaunchPresent(this);
    }

    /**
     * Looks up every view, wires click, tab and paging listeners, and reads the list kind from the
     * intent. It sends no request itself; the first list load comes from onResume.
     */
    private void initView() {
        tvBack = findViewById(R.id.ll_cono_back);
        tvTitle = findViewById(R.id.txt_title);
        rlEmpty = findViewById(R.id.rl_empty);
        tvDoSearch = findViewById(R.id.tv_do_search);
        etSearchKeywords = findViewById(R.id.et_search_keywords);
        // Back and search share this activity's onClick, which tells them apart by view id.
        tvBack.setOnClickListener(this);
        tvDoSearch.setOnClickListener(this);
        layoutSearch = findViewById(R.id.searchToolbar);
        mineLaunchSearchMenu = findViewById(R.id.mine_launch_search_menu);
        mineLaunchRefresh = findViewById(R.id.mine_launch_refresh);
        mineLaunchRecyclerView = findViewById(R.id.mine_launch_recyclerview);
        // Vertical linear layout; rows come from MineLaunchAdapter using the
        // adapter_mine_new_launch row layout set in setNewData.
        mineLaunchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a thin divider in the line colour between rows; it is attached once here and
        // survives every adapter swap in setNewData.
        mineLaunchRecyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        // Set by the static launch method below; the tab listener later overwrites it, so after a
        // tab tap the intent value is no longer used.
        LAUNCHER_TYPE = getIntent().getStringExtra("LAUNCHER_TYPE");
        oa_title_tablayout = findViewById(R.id.oa_title_tablayout);
        // Fixed mode lays all four tabs out at once across the width instead of scrolling them.
        oa_title_tablayout.setTabMode(TabLayout.MODE_FIXED);
        // First colour is for unselected tab text, second for the selected tab, which also matches
        // the indicator colour below.
        oa_title_tablayout.setTabTextColors(ContextCompat.getColor(this, R.color.little_black), ContextCompat.getColor(this, R.color.color_4594FF));//设置tab的颜色
        oa_title_tablayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.color_4594FF));//设置滑块背景
        // TabLayout selects the first tab added on its own, before the listener below exists, so
        // that initial selection fires no callback. Tab positions 0 to 3 follow this order of
        // addTab calls and must stay in step with both switches.
        oa_title_tablayout.addTab(oa_title_tablayout.newTab().setText("发起"));
        oa_title_tablayout.addTab(oa_title_tablayout.newTab().setText("待办"));
        oa_title_tablayout.addTab(oa_title_tablayout.newTab().setText("已办"));
        oa_title_tablayout.addTab(oa_title_tablayout.newTab().setText("抄送"));
        // Maps tab position to list kind: 0 to "1", 1 to "2", 2 to "3" and 3 to "5". No tab exists
        // for drafts "4" or all "6"; those kinds are reachable only through the intent.
        oa_title_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position of the newly selected tab, counted from 0 in the order tabs were added
                // above.
                int p = tab.getPosition();
                // Resets paging so later load-more calls count from the first page of the new
                // list.
                pageNumber = 1;
                switch (p) {
                    case 0:
                        // Passes the kind as a literal because the field is assigned only
                        // afterwards. Inside getMyTaskList the select() call hits this tab, which
                        // is already selected, so TabLayout reports a reselect rather than a new
                        // selection and the loop stops there.
                        getMyTaskList(pageNumber, STATE, "1");
                        LAUNCHER_TYPE = "1";
                        break;
                    case 1:
                        getMyTaskList(pageNumber, STATE, "2");
                        LAUNCHER_TYPE = "2";
                        break;
                    case 2:
                        getMyTaskList(pageNumber, STATE, "3");
                        LAUNCHER_TYPE = "3";
                        break;
                    case 3:
                        // The fourth tab maps to "5", skipping "4", so the tab position and the
                        // kind number differ here.
                        getMyTaskList(pageNumber, STATE, "5");
                        LAUNCHER_TYPE = "5";
                        break;
                }
            }

            // Nothing is needed when a tab loses focus; the newly selected tab's handler reloads
            // everything.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the current tab again does nothing, so it does not reload; this empty
            // handler is also what absorbs the select() call made by getMyTaskList.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // SmartRefreshLayout owns both gestures; the adapter's own load-more is switched off in
        // setNewData so the two never page at once.
        mineLaunchRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends paging once the shown page reaches the reported count. Example: totalPage 3
                // with pageNumber 3 stops here, while pageNumber 2 falls through and asks for page
                // 3.
                if (pageNumber >= totalPage) {
                    if (mMineLaunchAdapter != null) {
                        // Skipped before the first setNewData, when no adapter exists yet.
                        mMineLaunchAdapter.loadMoreEnd();
                    }
                    // The footer stays in its no-more state until setNoMoreData(false) is called
                    // in onRefresh or onResume.
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Asks for the page after the last one shown, using the current filter and
                    // kind; the pageNumber field stays unchanged until addData records the page
                    // that actually arrived.
                    getMyTaskList(pageNumber + 1, STATE, LAUNCHER_TYPE);
                    // Stops the footer spinner right away without waiting for the response; the
                    // progress dialog shown by getMyTaskList covers the wait instead.
                    mineLaunchRefresh.finishLoadMore();
                }
            }

            // Pull-to-refresh reloads page 1 of the current kind with the current filter and
            // search text, and the response rebuilds the adapter through setNewData.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNumber = 1;
                getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
                // Like load-more, the refresh animation ends at once rather than on the response.
                refreshlayout.finishRefresh();
                // Clears any earlier no-more state so paging works again on the reloaded list.
                refreshlayout.setNoMoreData(false);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first list load happens here, not in initData. Every return to this screen reloads
        // from page 1 with the current filter and type, so changes made in a detail screen show up.
        pageNumber = 1;
        // Clears a no-more footer left from the list shown before the user left this screen.
        mineLaunchRefresh.setNoMoreData(false);
        // When the kind maps to a tab other than the one selected, the select() call inside
        // getMyTaskList fires onTabSelected, which sends this same page-1 request a second time
        // and writes the same kind back into LAUNCHER_TYPE.
        getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
    }

    /**
     * The parameters hide the fields of the same names, so this method reads but never writes the
     * pageNumber, STATE and LAUNCHER_TYPE fields. Callers that want the fields updated set them
     * themselves, as onTabSelected and the refresh paths do.
     */
    private void getMyTaskList(int pageNumber, String STATE, String LAUNCHER_TYPE) {
        // The dialog is closed again in setNewData, addData or showEmptyView.
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        // pageNumber and pageSize are sent as text. Ten rows per page is what totalPage counts
        // against.
        map.put("pageNumber", String.valueOf(pageNumber));
        map.put("pageSize", "10");
        // STATE "" asks for every process kind; any other value is the value field of one entry
        // chosen in the filter built by addSearchType.
        map.put("procInsType", STATE);
        // Each request, including load-more pages, sends whatever text is in the box at that
        // moment after trimming spaces at both ends; an empty box sends "".
        map.put("procInsName", etSearchKeywords.getText().toString().trim());
        // Each kind sets the title, calls its own presenter method with the same map, and for
        // kinds that have a tab keeps the tab strip in step. Any other value sends no request.
        switch (LAUNCHER_TYPE) {
            case "1":
                tvTitle.setText(getString(R.string.mine_launch));
                getmPresenter().getMyTaskList(map);
                // Keeps the strip in step when the kind came from the intent or from onResume,
                // since only tab taps select a tab otherwise.
                oa_title_tablayout.getTabAt(0).select();
                break;
            case "2":
                tvTitle.setText(getString(R.string.mine_todo));
                getmPresenter().getToDoTaskList(map);
                oa_title_tablayout.getTabAt(1).select();
                break;
            case "3":
                tvTitle.setText(getString(R.string.mine_historic));
                getmPresenter().getDoTaskList(map);
                oa_title_tablayout.getTabAt(2).select();
                break;
            // Drafts has no tab, so the strip is left on whatever tab was selected before.
            case "4":
                tvTitle.setText(getString(R.string.mine_listDrafts));
                getmPresenter().getDraftsList(map);
                break;
            case "5":
                tvTitle.setText(getString(R.string.mine_chaosong));
                getmPresenter().getChaoSongList(map);
                oa_title_tablayout.getTabAt(3).select();
                break;
            // The all-records kind, like drafts, has no tab. These two are also the only kinds for
            // which DelOaProcRecord sends a delete.
            case "6":
                tvTitle.setText(getString(R.string.all_launch));
                getmPresenter().getAllLaunchList(map);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a first page. It shows the list again after any empty view, records the page count,
     * and replaces the adapter with one built over the new rows, discarding earlier pages.
     * iSchaosong is passed straight to the adapter.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> mineLaunchListModelList, boolean iSchaosong) {
        dissmissDialog();
        // Logs the whole response text at error level before it is used.
        XLog.e(mineLaunchListModelList.toString());
        // Reverses showEmptyView, which hid the list and the refresh layout.
        rlEmpty.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.VISIBLE);
        // Local list, used both to build the adapter and by the delete handler below to look up
        // the row id by position.
        List<HashMap<String, Object>> data = mineLaunchListModelList.getData();
        // Read on every first page, so a changed filter or keyword that yields fewer pages lowers
        // the limit that onLoadMore checks.
        totalPage = mineLaunchListModelList.getTotalPage();
        mMineLaunchAdapter = new MineLaunchAdapter(R.layout.adapter_mine_new_launch, data, iSchaosong);
        // Only two child views are handled: right_menu_2 asks to delete the row and content opens
        // it; taps on any other child view do nothing.
        mMineLaunchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.right_menu_2:
                        // DecimalFormat "0" prints a number without fraction digits and rounds
                        // half-even, so 1024.0 gives "1024" and 12.6 gives "13"; a missing id
                        // gives "". A value that is not a Number makes format throw.
                        String format = data.get(position).get("id") != null ? new DecimalFormat("0").format(data.get(position).get("id")) : "";
                        // The dialog only confirms. Whether a delete request is sent depends on
                        // LAUNCHER_TYPE when the user confirms, and only "4" and "6" send one.
                        showDeleteDialog(format);
                        break;
                    case R.id.content:
                        // Stops a second tap that comes too soon from opening a second detail
                        // screen; the toast tells the user to slow down and nothing opens.
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(MineUpAllLaunchActivity.this, "点击速度过快，请休息一会");
                            return;
                        }
                        // Shared locals reused by the branches below; several branches declare
                        // their own id1, id2 or actId1 instead, so not every local here is set on
                        // each path.
                        String procDefName;
                        String id;//发起任务时使用
                        String taskId;
                        String executionId;
                        String procInsId;//流程实例Id
                        String actId;
                        // The row at the tapped position is read from the adapter as a raw
                        // HashMap, and every value below comes from its keys.
                        HashMap mineLaunchListModel = (HashMap) adapter.getItem(position);
                        // String.valueOf turns the row's stored procInsType into text, and that
                        // text must equal one of the case labels exactly. For example, a row
                        // holding "12" opens ContractUpActivity, while text that matches no label
                        // reaches default and opens nothing.
                        switch (String.valueOf(mineLaunchListModel.get("procInsType"))) {
                            // Rows of this process kind open DraftingUpNewActivity. Within each
                            // kind, LAUNCHER_TYPE as it stands at tap time picks the mode string
                            // and which row keys fill the five launch arguments.
                            case "1":
                                // Launched mode sends the procDefId, the row's own id formatted as
                                // a whole number, the procInsId and an empty last argument.
                                // Example: id 1024.0, procDefId "P1" and procInsId "I9" open the
                                // screen with "P1", "1024", "LAUNCHTYPE_FAQI", "I9", "".
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    DraftingUpNewActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    // In to-do lists the row's id key is sent as the task id, and
                                    // the record number comes from recordId instead.
                                    id = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    executionId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    // To-do order: task id text, formatted recordId, mode,
                                    // executionId, "". Unlike the other ids, the task id is not
                                    // passed through DecimalFormat, so the value's own text is
                                    // sent.
                                    DraftingUpNewActivity.launch(MineUpAllLaunchActivity.this, taskId, id, "LAUNCHTYPE_DAIBAN", executionId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    // Done lists also take the record number from recordId, as
                                    // to-do lists do.
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    String procInsId1 = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    // Done mode is the only one that fills the fifth argument,
                                    // with actId, and it sends procInsId in fourth place. Example:
                                    // recordId 55.0 and actId "A2" give "55" second and "A2" last.
                                    DraftingUpNewActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId1, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    // The drafts, copied and all branches read procDefId with no
                                    // null check, so rows seen in those kinds must carry it.
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    // Drafts, copied and all follow one shape: procDefId, the
                                    // formatted row id, the mode string, then two empty strings.
                                    DraftingUpNewActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    // Same shape as drafts, with the copied mode string.
                                    DraftingUpNewActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    // Same shape again, with the all-records mode string.
                                    DraftingUpNewActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");
                                }
                                // Breaks out of the process-kind switch only; the outer break
                                // after the switch ends the content case.
                                break;
                            // Rows of this kind open CollectionUpNewActivity, with the same six
                            // branches and argument rules as the kind above.
                            case "2":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    // Example under the launched kind: id 7.0 with procInsId "I3"
                                    // opens the screen with procDefId, "7", "LAUNCHTYPE_FAQI",
                                    // "I3", "".
                                    CollectionUpNewActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    id = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    executionId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    CollectionUpNewActivity.launch(MineUpAllLaunchActivity.this, taskId, id, "LAUNCHTYPE_DAIBAN", executionId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // Same argument order as the done branch above, although here
                                    // procInsId reuses the shared local instead of a new variable.
                                    CollectionUpNewActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    CollectionUpNewActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                }
                                break;
                            // Rows of this kind open AskForUpLeaveActivity. From here on the to-do
                            // branch renames its locals, but the values and their order match the
                            // first two kinds.
                            case "3":
                                //请假
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    AskForUpLeaveActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    // Here executionId holds the formatted recordId, so the second
                                    // argument is still the record number. Example: recordId 301.0
                                    // gives "301".
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // Argument order: task id text, record number, mode, execution
                                    // id, "".
                                    AskForUpLeaveActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    AskForUpLeaveActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    AskForUpLeaveActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");


                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    AskForUpLeaveActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    AskForUpLeaveActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;

                            // Rows of this kind open ResumptionFromLeaveActivity, which is
                            // imported from the mine package; most other targets are named without
                            // an import and so sit in this activity's own package.
                            case "4":
                                //休假复职
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    ResumptionFromLeaveActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // Example: task id value "T8", recordId 12.0 and executionId
                                    // "E4" give "T8", "12", "LAUNCHTYPE_DAIBAN", "E4", "".
                                    ResumptionFromLeaveActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    ResumptionFromLeaveActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ResumptionFromLeaveActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ResumptionFromLeaveActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ResumptionFromLeaveActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open GoOutUpActivity. Example under the done kind:
                            // recordId 88.0 sends "88" second, procInsId fourth and actId fifth,
                            // with the first argument taken from procDefId.
                            case "5":
                                //外出
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    GoOutUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    // This branch sets procInsId before executionId, but the
                                    // values still land in the same argument places as in every
                                    // to-do branch.
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    GoOutUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    GoOutUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open UseCarUpActivity. Its done branch stores
                            // actId in the shared local rather than a new actId1, with the same
                            // effect on the launch arguments.
                            case "6":
                                //用车
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    // The launched branch has the same shape as every other kind:
                                    // procDefId, formatted id, mode, procInsId, "".
                                    UseCarUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    UseCarUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    // A missing actId becomes "", so the screen receives an empty
                                    // fifth argument rather than null.
                                    actId = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    UseCarUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    UseCarUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    UseCarUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    UseCarUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open OverTimeUpActivity. Like the kind before it,
                            // its done branch reuses the shared actId local.
                            case "7":
                                //加班
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    OverTimeUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    OverTimeUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    // actId is read before procInsId here, which has no effect
                                    // because each line reads its own key from the row.
                                    actId = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    OverTimeUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    OverTimeUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    OverTimeUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    OverTimeUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open GoAbroadActivity, the second target imported
                            // from the mine package. Labels 8 and 9 have no case, so those rows
                            // open nothing.
                            case "10":
                                //因公出国
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    GoAbroadActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // Example: recordId 2.5 is formatted half-even to "2", so a
                                    // non-whole record number would be sent rounded.
                                    GoAbroadActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    GoAbroadActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoAbroadActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoAbroadActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");
                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoAbroadActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open PurchaseUpActivity. Every branch here uses
                            // the keys already described: id or recordId for the record,
                            // procDefId, procInsId or executionId, and actId for done.
                            case "11":
                                //固定资产采购申请
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    // A missing procInsId makes the fourth argument "" rather than
                                    // null.
                                    PurchaseUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    PurchaseUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    PurchaseUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    PurchaseUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");


                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    PurchaseUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    PurchaseUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open ContractUpActivity. Example under the copied
                            // kind: id 640.0 and procDefId "P5" give "P5", "640",
                            // "LAUNCHTYPE_CHAOSONG", "", "".
                            case "12":
                                //合同审批申请

                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    ContractUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    ContractUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    ContractUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ContractUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ContractUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ContractUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open NoticeUpActivity, with the same six branches;
                            // unlike most kinds it carries no label comment.
                            case "13":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    NoticeUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // To-do rows must carry both id and recordId: a missing id is
                                    // sent as the text of null, while a missing recordId becomes
                                    // "".
                                    NoticeUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    NoticeUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    NoticeUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    NoticeUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    NoticeUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open SubjectUpActivity, again with no label
                            // comment, and follow the same argument rules.
                            case "14":
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    SubjectUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    SubjectUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // Example: procDefId "P7", recordId 19.0, procInsId "I7" and
                                    // actId "A1" give "P7", "19", "LAUNCHTYPE_YIBAN", "I7", "A1".
                                    SubjectUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    SubjectUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    SubjectUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    SubjectUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open SealUsageUpActivity.
                            case "15":
                                //证件（印章）使用申请

                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    SealUsageUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    SealUsageUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    SealUsageUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    // In drafts the formatted row id is the draft record itself;
                                    // the empty procInsId and actId arguments tell the screen
                                    // nothing about a running process.
                                    SealUsageUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    SealUsageUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    SealUsageUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open RestUpActivity. Labels 17 to 19 have no case,
                            // so such rows fall to default and open nothing.
                            case "16":
                                //计生休假
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    RestUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    RestUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    RestUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    RestUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    // All-records mode sends only procDefId and the row id; the
                                    // process and activity ids are left empty, as in drafts and
                                    // copied.
                                    RestUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    RestUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open UseUpHouseActivity.
                            case "20":
                                //借用宿舍
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    UseUpHouseActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // Example: a to-do row with id "T20", recordId 500.0 and no
                                    // executionId opens the screen with "T20", "500",
                                    // "LAUNCHTYPE_DAIBAN", "", "".
                                    UseUpHouseActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    UseUpHouseActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    UseUpHouseActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    UseUpHouseActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    UseUpHouseActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open GoOutJingWaiActivity.
                            case "21":
                                //外省出差

                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    // Launched-mode rows use the row's own id, not recordId, as
                                    // the record number.
                                    GoOutJingWaiActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    GoOutJingWaiActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    GoOutJingWaiActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutJingWaiActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutJingWaiActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutJingWaiActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;

                            // Rows of this kind open GoOutBeijingActivity.
                            case "22":
                                //北京出差


                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    GoOutBeijingActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    GoOutBeijingActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    GoOutBeijingActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutBeijingActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutBeijingActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    GoOutBeijingActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }


                                // Ends this kind; the blank lines before it have no effect.
                                break;
                            // Rows of this kind open AnnualReportActivity.
                            case "23":
                                //年报
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    AnnualReportActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // The first argument means different things by mode: the task
                                    // id for to-do, procDefId for every other mode.
                                    AnnualReportActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    AnnualReportActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    AnnualReportActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    AnnualReportActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    AnnualReportActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open LargeEventsActivity.
                            case "24":
                                //重大事项报告
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    LargeEventsActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    LargeEventsActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    // Done mode is the only one that uses the row's actId; the
                                    // other modes send "" in that place.
                                    LargeEventsActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    LargeEventsActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    LargeEventsActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    LargeEventsActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open ReportVenueActivity.
                            case "25":

                                //活动报备
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    ReportVenueActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    ReportVenueActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    ReportVenueActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ReportVenueActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ReportVenueActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ReportVenueActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open BigActivityActivity.
                            case "26":

                                //大型活动
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    BigActivityActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    BigActivityActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    BigActivityActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    BigActivityActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    BigActivityActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    BigActivityActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open ConstructionApprovalActivity.
                            case "27":

                                //工程项目审批申请
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    ConstructionApprovalActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    ConstructionApprovalActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    ConstructionApprovalActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ConstructionApprovalActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ConstructionApprovalActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    ConstructionApprovalActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open RepairActivity.
                            case "28":
                                //维修
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    RepairActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    RepairActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    RepairActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    RepairActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    RepairActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    RepairActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Rows of this kind open InfoPublicUpActivity, the last label handled
                            // here.
                            case "29":
                                //信息公开
                                if (LAUNCHER_TYPE.equals("1")) {
                                    procDefName = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    id = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    InfoPublicUpActivity.launch(MineUpAllLaunchActivity.this, procDefName, id, "LAUNCHTYPE_FAQI", procInsId, "");

                                } else if (LAUNCHER_TYPE.equals("2")) {
                                    //代办
                                    taskId = String.valueOf(mineLaunchListModel.get("id"));
                                    procInsId = mineLaunchListModel.get("executionId") != null ? mineLaunchListModel.get("executionId").toString() : "";
                                    executionId = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    InfoPublicUpActivity.launch(MineUpAllLaunchActivity.this, taskId, executionId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                } else if (LAUNCHER_TYPE.equals("3")) {
                                    //已办
                                    String procDefId1 = mineLaunchListModel.get("procDefId") != null ? mineLaunchListModel.get("procDefId").toString() : "";
                                    procInsId = mineLaunchListModel.get("procInsId") != null ? mineLaunchListModel.get("procInsId").toString() : "";
                                    String actId1 = mineLaunchListModel.get("actId") != null ? mineLaunchListModel.get("actId").toString() : "";
                                    String id1 = mineLaunchListModel.get("recordId") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("recordId")) : "";
                                    InfoPublicUpActivity.launch(MineUpAllLaunchActivity.this, procDefId1, id1, "LAUNCHTYPE_YIBAN", procInsId, actId1);
                                } else if (LAUNCHER_TYPE.equals("4")) {
                                    //草稿箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    InfoPublicUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CAOGAOXIANG", "", "");

                                } else if (LAUNCHER_TYPE.equals("6")) {
                                    //全部
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    InfoPublicUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_ALL", "", "");

                                } else if (LAUNCHER_TYPE.equals("5")) {
                                    //抄送箱
                                    String id1 = mineLaunchListModel.get("id") != null ? new DecimalFormat("0").format(mineLaunchListModel.get("id")) : "";
                                    String id2 = mineLaunchListModel.get("procDefId").toString();
                                    InfoPublicUpActivity.launch(MineUpAllLaunchActivity.this, id2, id1, "LAUNCHTYPE_CHAOSONG", "", "");
                                }
                                break;
                            // Reached by any procInsType text not listed above, such as "8", "17"
                            // or "30"; the tap is then ignored with no message.
                            default:
                                break;
                        }
                        // Ends the content case of the outer view-id switch.
                        break;
                }
            }
        });
        // Turns off the adapter's built-in load-more so only SmartRefreshLayout's onLoadMore asks
        // for further pages.
        mMineLaunchAdapter.setEnableLoadMore(false);
        // Installing the new adapter drops every row of the previous one, which is how a first
        // page clears old pages.
        mineLaunchRecyclerView.setAdapter(mMineLaunchAdapter);
    }

    /**
     * Sends the delete only for drafts ("4"), through DelOaProcRecord, and for all records ("6"),
     * through AdminDelOaProcRecord. In any other kind nothing is sent, while the dialog still
     * closes. The user id comes from getUserInfo and the record id from the tapped row.
     */
    private void DelOaProcRecord(String procRecordId) {
        HashMap<String, String> DelOaProcRecordMap = new HashMap<>();
        DelOaProcRecordMap.put("userId", String.valueOf(getUserInfo().getId()));
        DelOaProcRecordMap.put("procRecordId", procRecordId);
        switch (LAUNCHER_TYPE) {
            case "4":
                getmPresenter().DelOaProcRecord(DelOaProcRecordMap);
                break;
            case "6":
                getmPresenter().AdminDelOaProcRecord(DelOaProcRecordMap);
                break;
        }

    }

    /**
     * Builds a new confirmation dialog on each call and stores it in mCustomDialog. The id is
     * captured by the delete button's listener, which sends the delete and then dismisses; cancel
     * only dismisses.
     */
    private void showDeleteDialog(String id) {
        mCustomDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_delete_item)
                .addViewOnclick(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DelOaProcRecord(id);
                        mCustomDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomDialog.dismiss();
                    }
                })
                .setDialogAnim(R.style.Anim)
                .cancelTouchout(Api.debug)
                .build();
        mCustomDialog.show();

    }

    /**
     * Handles a later page. It appends the rows to the current adapter and sets pageNumber to the
     * page the response reports, so paging moves on only when data arrives. Example: after page 2
     * arrives, pageNumber becomes 2 and the next load-more asks for 3. It needs setNewData to have
     * built an adapter first.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> mineLaunchListModelList) {
        dissmissDialog();
        List<HashMap<String, Object>> mineLaunchListModel = mineLaunchListModelList.getData();
        pageNumber = mineLaunchListModelList.getCurrPage();
        mMineLaunchAdapter.addData(mineLaunchListModel);
        // Redraws the whole list after appending the new page.
        mMineLaunchAdapter.notifyDataSetChanged();

    }

    /**
     * Hides both the list and the refresh layout, so pull-to-refresh is unavailable until
     * setNewData shows them again; a resume, tab tap or search can still reload.
     */
    public void showEmptyView() {
        dissmissDialog();
        rlEmpty.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.GONE);
    }

    /**
     * Layout that must contain every view id looked up in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_up_all_mine_launch;
    }

    /**
     * Starts this screen with the list kind stored under the key that initView reads back. Callers
     * pass "1" to "6"; any other text shows no list, since getMyTaskList's switch has no case for
     * it.
     */
    public static void launch(Activity act, String LAUNCHER_TYPE) {
        Router.newIntent(act)
                .to(MineUpAllLaunchActivity.class)
                .putString("LAUNCHER_TYPE", LAUNCHER_TYPE)
                .launch();
    }


    /**
     * Adds nothing beyond the base class's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Back and search are the only views registered with this listener, both in initView.
        switch (v.getId()) {
            case R.id.ll_cono_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_do_search:
                // A search always starts again at page 1 with the text now in the box and the
                // current filter; the response rebuilds the list through setNewData.
                pageNumber = 1;
                getMyTaskList(1, STATE, LAUNCHER_TYPE);
                break;
        }
    }

    /**
     * Rebuilds the filter from the given kinds. Example: kinds with labels "A" and "B" and values
     * "3" and "7" give the choices "全部", "A", "B"; picking "B" at position 2 sets STATE to "7",
     * and picking "全部" sets it to "".
     */
    public void addSearchType(List<HashMap<String, Object>> mineLaunchListModel) {
        // Clears the titles, views, menu content and labels, so calling this again replaces the
        // filter instead of stacking a second one.
        mTextStatue.clear();
        mViewStatue.clear();
        mineLaunchSearchMenu.removeAllViews();
        type.clear();
        type.add("全部");
        for (int m = 0; m < mineLaunchListModel.size(); m++) {
            // Each entry must carry a label key; the entries keep their order, so position k in
            // the filter matches entry k-1 here.
            type.add(mineLaunchListModel.get(m).get("label").toString());
        }
        // The filter view is built over the labels just collected, with "全部" passed as the third
        // argument.
        mineLaunchSearchTypeView = new SingleListFilterView(context, type, "全部");
        // The menu title starts as "全部", matching STATE's starting value "".
        mTextStatue.add(type.get(0));
        mViewStatue.add(mineLaunchSearchTypeView);
        mineLaunchSearchMenu.setValue(mTextStatue, mViewStatue);
        mineLaunchSearchTypeView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String s, int position) {
                // Closes the drop-down and shows the chosen label as its title before STATE is
                // updated.
                mineLaunchSearchMenu.closeView();
                mineLaunchSearchMenu.setTitle(s, 0);
                // Position 0 is the added "全部" entry, which has no entry in the input list, so it
                // clears the filter instead.
                if (position == 0) {
                    STATE = "";
                } else {
                    // Subtracts one to skip the "全部" entry at the front of type. The list is not
                    // reloaded here; the new STATE is sent with the next request.
                    STATE = mineLaunchListModel.get(position - 1).get("value").toString();
                }
            }
        });
    }

    /**
     * Confirms the delete, then reloads page 1 with the current filter, keyword and kind, so the
     * removed row is gone from the rebuilt list.
     */
    public void showDelSuccess() {
        showAlert("删除成功！");
        pageNumber = 1;
        getMyTaskList(1, STATE, LAUNCHER_TYPE);
    }
}
