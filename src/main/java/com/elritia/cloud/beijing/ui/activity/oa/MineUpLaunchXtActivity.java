/*
 * Shows a paged, searchable list of workflow records and opens a detail form when a row is tapped.
 * initData looks up the views, wires pull-to-refresh and load-more on the SmartRefreshLayout, and
 * asks the presenter for page 1 through getMyTaskList, which turns the current page and search
 * term into a string parameter map. The fields pageNumber, totalPage and SearchName are shared by
 * the refresh listener, the search button and every request, so each request carries whatever page
 * and term those fields hold at that moment. Results reach the screen only through the public
 * methods setNewData, addData and showEmptyView, which switch between the list and the empty view.
 * A row tap reads procInsType from that row's map and hands the row's ids to the form screen
 * chosen for that type.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.MineXtLaunchAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.oa.MineUpLaunchXtPresent;
import com.elritia.cloud.beijing.ui.activity.mine.GoAbroadActivity;
import com.elritia.cloud.beijing.ui.activity.mine.ResumptionFromLeaveActivity;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.widget.DelEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Activity typed on MineUpLaunchXtPresent through BaseActivity, and its own click listener for the
 * back control and the search button. The listener is registered on exactly those two views in
 * initView, so onClick only ever sees their ids from this code.
 */
public class MineUpLaunchXtActivity extends BaseActivity<MineUpLaunchXtPresent> implements View.OnClickListener {

    private LinearLayout tvBack;
    private TextView tvTitle;
    /**
     * Search box. Its text is read only when the search button is tapped, so typing alone sends no
     * request and changes no state.
     */
    private DelEditText etSearchKeywords;
    private TextView tvDoSearch;
    private LinearLayout layoutSearch;
    /**
     * Empty-state view. showEmptyView makes it visible and setNewData hides it again, so at most
     * one of it and the list is on screen after either call.
     */
    private RelativeLayout rlEmpty;
    private RecyclerView mineLaunchRecyclerView;
    /**
     * Hosts both the pull-down refresh and the pull-up load-more gestures. showEmptyView hides it
     * along with the list, so neither gesture can be made until setNewData shows it again.
     */
    private SmartRefreshLayout mineLaunchRefresh;
    /**
     * Null until the first setNewData call, then replaced by a new instance on each later call.
     * onLoadMore checks it for null, but addData uses it directly, so addData needs a prior
     * setNewData.
     */
    private MineXtLaunchAdapter mineXtLaunchAdapter;

    /**
     * Current search term. It starts as null, so the first request has no procInsName key. Only
     * the search button sets it, and only to non-empty text; nothing here clears it, so refresh
     * and load-more keep filtering by the last term searched.
     */
    private String SearchName;
    /**
     * One-based number of the last page requested. It starts at 1, is reset to 1 by refresh and by
     * a new search, and grows by one for each load-more that is allowed to fetch.
     */
    private int pageNumber = 1;
    /**
     * Page count taken from the last setNewData response. Its starting value of 1 means a
     * load-more gesture before any response compares 1 >= 1 and stops instead of asking for page
     * 2.
     */
    private int totalPage = 1;

    @Override
    public int getLayoutId() {
        // Layout that must contain every id looked up in initView; a missing id leaves the
        // matching field null and the first use of it fails.
        return R.layout.activity_up_xt_launch;
    }

    /**
     * Runs initView before the first request so that every view field is assigned before
     * setNewData or showEmptyView can touch it. The first request uses pageNumber 1 and the null
     * SearchName, so it asks for the unfiltered first page.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        getMyTaskList(pageNumber, SearchName);
    }


    /**
     * Finds the views, registers this activity as click listener for back and search, gives the
     * list a layout manager, and installs one listener for both refresh gestures. It must run
     * before any request is sent, which initData ensures.
     */
    private void initView() {
        tvBack = this.findViewById(R.id.ll_cono_back);
        tvTitle = this.findViewById(R.id.txt_title);
        rlEmpty = this.findViewById(R.id.rl_empty);
        tvDoSearch = this.findViewById(R.id.tv_do_search);
        etSearchKeywords = this.findViewById(R.id.et_search_keywords);
        tvBack.setOnClickListener(this);
        tvDoSearch.setOnClickListener(this);

        mineLaunchRefresh = this.findViewById(R.id.mine_launch_refresh);
        mineLaunchRecyclerView = this.findViewById(R.id.mine_launch_recyclerview);
        // A RecyclerView lays out no rows without a layout manager; LinearLayoutManager built from
        // a context gives a vertical list.
        mineLaunchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One listener object handles both gestures and both read and write pageNumber, so a
        // refresh during paging simply puts the page back to 1 for the next request.
        mineLaunchRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops when the last requested page has reached the reported count. With
                // totalPage 3, pageNumber 3 ends paging while pageNumber 2 fetches page 3. A
                // response whose totalPage is 0 also ends paging at once, since 1 >= 0.
                if (pageNumber >= totalPage) {
                    // The adapter is created in setNewData, so it is null until a first page has
                    // been shown.
                    if (mineXtLaunchAdapter != null) {
                        mineXtLaunchAdapter.loadMoreEnd();
                    }
                    // Closes the footer and marks the layout as having no more data, so further
                    // pull-ups do nothing until onRefresh clears the flag with
                    // setNoMoreData(false).
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The field is increased before the request, so the request and any later
                    // check in this method both see the new page, for example 1 becomes 2 and page
                    // 2 is asked for.
                    pageNumber = pageNumber + 1;
                    // Passes the current SearchName, so paging stays inside the active search.
                    getMyTaskList(pageNumber, SearchName);
                    // Closes the footer as soon as the request is sent rather than when its result
                    // arrives.
                    mineLaunchRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh goes back to the first page but keeps SearchName, so a refreshed
                // search shows the first page of the same filtered results.
                pageNumber = 1;
                getMyTaskList(pageNumber, SearchName);
                // Like the footer in onLoadMore, the header is closed right after the request is
                // sent, not when the result arrives.
                refreshLayout.finishRefresh();
                // Clears the no-more-data mark set by finishLoadMoreWithNoMoreData, so load-more
                // works again after the list has been reloaded from page 1.
                refreshLayout.setNoMoreData(false);
            }
        });
    }


    /**
     * 获取数据
     */
    private void getMyTaskList(int pageNumber, String SearchName) {
        // The method parameters shadow the fields of the same names, so the values used are
        // whatever the caller passed; every caller here passes the fields themselves. All values
        // are strings because the map is typed String to String.
        HashMap<String, String> params = new HashMap<>();
        // A null or zero-length term leaves procInsName out of the map entirely instead of sending
        // an empty value.
        if (!TextUtils.isEmpty(SearchName)) {
            params.put("procInsName", SearchName);
        }
        // The page number goes out as its decimal text, for example 2 becomes "2".
        params.put("pageNumber", String.valueOf(pageNumber));
        // Page size is fixed at ten rows per request; nothing here changes it.
        params.put("pageSize", "10");
        // Nothing is returned from this call. The screen changes only when setNewData, addData or
        // showEmptyView is later called.
        getmPresenter().getMyTaskList(params);
    }

    @Override
    public void onClick(View v) {
        // Only the back control and the search button are handled; any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.ll_cono_back:
                // The keyboard call comes before finish, while the activity is still running.
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_do_search:
                // A new search always restarts at page 1. The page is kept when the box is empty
                // and no request is sent.
                // Only a zero-length box is treated as empty. A term made of spaces is sent as it
                // is.
                if (!TextUtils.isEmpty(etSearchKeywords.getText().toString())) {
                    // Resetting the page before storing the term means the request below asks for
                    // page 1 of the new results, not the page reached in an earlier list.
                    pageNumber = 1;
                    // Stored in the field so that later refresh and load-more gestures keep using
                    // this term.
                    SearchName = etSearchKeywords.getText().toString();
                    getMyTaskList(pageNumber, SearchName);
                } else {
                    // An empty box shows a short toast and leaves pageNumber, SearchName and the
                    // list as they were.
                    ToastUtil.showShort(context, "请输入搜索名字");
                }
                break;
        }
    }

    @Override
    public MineUpLaunchXtPresent newP() {
        // Builds this screen's presenter, passing the activity to its constructor.
        return new MineUpLaunchXtPresent(this);
    }

    /**
     * Starts this screen from the given activity with no extras, so it opens with page 1 and no
     * search term.
     */
    public static void launch(Activity activity) {
        // Router here is the XDroidMvp helper: newIntent takes the starting activity, to names the
        // target class and launch starts it.
        Router.newIntent(activity)
                .to(MineUpLaunchXtActivity.class)
                .launch();
    }

    /**
     * Replaces the whole list with the rows of one response and records its page count. A new
     * adapter is built on every call, so rows shown before are dropped rather than kept.
     */
    public void setNewData(final ResListModel<List<HashMap<String, Object>>> allData, boolean isShow) {
        // Logs the whole model through its toString at error level before anything else, so
        // allData must not be null for any of this method to run.
        XLog.e(allData.toString());
        // These three visibility changes are the reverse of showEmptyView, so calling either
        // method fully decides which of the two states is shown.
        rlEmpty.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.VISIBLE);
        // The row maps are handed to the adapter as they are; each row is one HashMap read by key
        // in the click listener below.
        List<HashMap<String, Object>> newData = allData.getData();
        // totalPage is updated only here. addData leaves it alone, so the load-more check always
        // uses the count from the latest setNewData.
        totalPage = allData.getTotalPage();
        // The adapter is built with the row layout and this response's list; the field now points
        // at it, so onLoadMore and addData work on this instance.
        mineXtLaunchAdapter = new MineXtLaunchAdapter(R.layout.adapter_mine_xt_launch, newData);
        // The listener is attached to this adapter instance only; each new adapter from a later
        // setNewData gets its own.
        mineXtLaunchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives a map, so every row in the adapter must be a HashMap with
                // String keys.
                HashMap<String, Object> taskData = mineXtLaunchAdapter.getItem(position);
                // String.valueOf turns the stored value into text for the switch below. A missing
                // key gives "null", which matches no case, so the tap does nothing. If the value
                // were stored as a Double, 1.0 would become "1.0" and also match no case.
                String s = String.valueOf(taskData.get("procInsType"));
                // Types 1 to 7, 10 to 16 and 20 to 29 each have a case. Any other text, such as
                // "8", "17" or "null", falls through the switch and the tap opens nothing.
                switch (s) {
                    // Type 1 goes to DraftingUpNewActivity. In the branch taken, the row's
                    // procDefId, id and procInstId are passed with the launch type
                    // LAUNCHTYPE_FAQI.
                    case "1":
                        if ("1".equals("1")) {
                            // Falls back to an empty string when the key is absent, so a missing
                            // procDefId is passed as "" rather than as the text "null".
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            // Pattern "0" formats a Number with no decimals and no grouping, using
                            // DecimalFormat's default half-even rounding. A Double 1234567.0
                            // becomes "1234567", while String.valueOf would give "1234567.0", and
                            // 12345678.0 would even become "1.2345678E7".
                            DecimalFormat df = new DecimalFormat("0");
                            // The record id is formatted as a whole number; format accepts only a
                            // Number value, so the id key must hold a numeric value for this line
                            // to produce a result.
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            // procInstId is passed as plain toString text, so a numeric value here
                            // would keep any decimal part that the id formatting above removes.
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Argument order is procDefId, record id, launch type, process
                            // instance id, and an empty last argument, since this branch has no
                            // task id to pass.
                            DraftingUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DraftingUpNewActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DraftingUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            DraftingUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            DraftingUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            DraftingUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 2 goes to CollectionUpNewActivity with the same keys and order as type
                    // 1: procDefId or "", the id formatted by pattern "0", LAUNCHTYPE_FAQI,
                    // procInstId or "", and an empty last argument.
                    case "2":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Same five arguments as the type 1 launch; only the target screen
                            // differs.
                            CollectionUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            CollectionUpNewActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            CollectionUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            CollectionUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            CollectionUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            CollectionUpNewActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 3 goes to AskForUpLeaveActivity. The branch taken builds procDefId, the
                    // formatted id and procInstId exactly as for type 1 and passes
                    // LAUNCHTYPE_FAQI.
                    case "3":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // A row whose id is 507.0 arrives here as record id "507", with
                            // procDefId and procInstId passed through as text.
                            AskForUpLeaveActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String taskId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            String recordId = String.valueOf(taskData.get("id"));
                            DecimalFormat df = new DecimalFormat("0");
                            String procId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            AskForUpLeaveActivity.launch(MineUpLaunchXtActivity.this, recordId, procId, "LAUNCHTYPE_DAIBAN", taskId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            AskForUpLeaveActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            AskForUpLeaveActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            AskForUpLeaveActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 4 goes to ResumptionFromLeaveActivity, imported from the mine package,
                    // with the same key mapping as type 1 and the launch type LAUNCHTYPE_FAQI.
                    case "4":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Same argument order as the other LAUNCHTYPE_FAQI launches:
                            // procDefId, record id, type, procInstId, "".
                            ResumptionFromLeaveActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String taskId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            String recordId = String.valueOf(taskData.get("id"));
                            DecimalFormat df = new DecimalFormat("0");
                            String procId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            ResumptionFromLeaveActivity.launch(MineUpLaunchXtActivity.this, recordId, procId, "LAUNCHTYPE_DAIBAN", taskId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            ResumptionFromLeaveActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ResumptionFromLeaveActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ResumptionFromLeaveActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 5 goes to GoOutUpActivity. The branch taken reads procDefId, id and
                    // procInstId and passes them with LAUNCHTYPE_FAQI and an empty last argument.
                    case "5":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // procDefId and procInstId fall back to "" when absent, while the id
                            // must be numeric for the pattern "0" format on the line above.
                            GoOutUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            GoOutUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            GoOutUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoOutUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoOutUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 6 goes to UseCarUpActivity. In the branch taken the mapping is the same
                    // as type 1: procDefId, formatted id, LAUNCHTYPE_FAQI, procInstId and "".
                    case "6":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Argument order matches the type 1 launch, with procInstId in the
                            // fifth position and an empty sixth.
                            UseCarUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            UseCarUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            String taskId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            UseCarUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", taskId, procId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            UseCarUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            UseCarUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 7 goes to OverTimeUpActivity with the type 1 mapping: procDefId or "",
                    // the id formatted as a whole number, LAUNCHTYPE_FAQI, procInstId or "", and
                    // "".
                    case "7":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // The launch type string is passed as it is; the target screen
                            // receives the same five values as every other LAUNCHTYPE_FAQI launch
                            // in this switch.
                            OverTimeUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            OverTimeUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            OverTimeUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            OverTimeUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            OverTimeUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 10 goes to GoAbroadActivity, imported from the mine package; types 8
                    // and 9 have no case, so those rows do nothing when tapped.
                    case "10":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Same argument order as the type 1 launch: procDefId, the formatted
                            // record id, LAUNCHTYPE_FAQI, procInstId and an empty last argument.
                            GoAbroadActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            GoAbroadActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            GoAbroadActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoAbroadActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoAbroadActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 11 goes to PurchaseUpActivity. The branch taken passes procDefId, the
                    // id formatted by pattern "0", LAUNCHTYPE_FAQI and procInstId.
                    case "11":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // An id of 42.0 is passed as "42"; an absent procDefId or procInstId
                            // is passed as "".
                            PurchaseUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            PurchaseUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            PurchaseUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            PurchaseUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            PurchaseUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 12 goes to ContractUpActivity with the same keys and order as type 1.
                    case "12":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Passes procDefId, record id, LAUNCHTYPE_FAQI, procInstId and "" in
                            // that order.
                            ContractUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            ContractUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            ContractUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ContractUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ContractUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 13 goes to NoticeUpActivity, again using procDefId, the formatted id
                    // and procInstId with LAUNCHTYPE_FAQI in the branch taken.
                    case "13":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Same five arguments as the other LAUNCHTYPE_FAQI launches; only the
                            // target screen differs.
                            NoticeUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            NoticeUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            NoticeUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            NoticeUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            NoticeUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 14 goes to SubjectUpActivity with the type 1 mapping: procDefId or "",
                    // the whole-number id, LAUNCHTYPE_FAQI, procInstId or "", and "".
                    case "14":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // The record id text has no decimal point and no grouping separators,
                            // because pattern "0" writes neither.
                            SubjectUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            SubjectUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            SubjectUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            SubjectUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            SubjectUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 15 goes to SealUsageUpActivity. The branch taken reads procDefId, id
                    // and procInstId and launches with LAUNCHTYPE_FAQI.
                    case "15":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Argument order: procDefId, record id, type, procInstId, then an
                            // empty last argument.
                            SealUsageUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            SealUsageUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            SealUsageUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            SealUsageUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            SealUsageUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 16 goes to RestUpActivity; types 17 to 19 have no case, so those rows
                    // open nothing.
                    case "16":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Same mapping as type 1: procDefId or "", the formatted id,
                            // LAUNCHTYPE_FAQI, procInstId or "", and "".
                            RestUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            RestUpActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            RestUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            RestUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            RestUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 20 goes to UseUpHouseActivity. The branch taken passes procDefId, the
                    // formatted id, LAUNCHTYPE_FAQI and procInstId.
                    case "20":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // The fifth argument is procInstId and the sixth is empty, as in every
                            // LAUNCHTYPE_FAQI launch of this switch.
                            UseUpHouseActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            UseUpHouseActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            String taskId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            UseUpHouseActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", taskId, procId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            UseUpHouseActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            UseUpHouseActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                    // Type 21 goes to GoOutJingWaiActivity with the type 1 key mapping and the
                    // launch type LAUNCHTYPE_FAQI.
                    case "21":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // procDefId and procInstId come through as text or "", and the id as a
                            // whole number such as "9001" for 9001.0.
                            GoOutJingWaiActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            GoOutJingWaiActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            GoOutJingWaiActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoOutJingWaiActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoOutJingWaiActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoOutJingWaiActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        }
                        break;
                    // Type 22 goes to GoOutBeijingActivity. The branch taken reads procDefId, id
                    // and procInstId exactly as for type 1.
                    case "22":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Passes procDefId, record id, LAUNCHTYPE_FAQI, procInstId and "" in
                            // that order.
                            GoOutBeijingActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            GoOutBeijingActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            GoOutBeijingActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoOutBeijingActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoOutBeijingActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            GoOutBeijingActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        }
                        break;
                    // Type 23 goes to AnnualReportActivity with the same keys and argument order
                    // as type 1.
                    case "23":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Same five arguments as the other LAUNCHTYPE_FAQI launches; the
                            // record id has no decimal part.
                            AnnualReportActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            AnnualReportActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            AnnualReportActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            AnnualReportActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            AnnualReportActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            AnnualReportActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        }
                        break;
                    // Type 24 goes to LargeEventsActivity. The branch taken passes procDefId, the
                    // id formatted by pattern "0", LAUNCHTYPE_FAQI and procInstId.
                    case "24":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // An absent procDefId or procInstId becomes ""; the id must be a
                            // number for the format call on the line above.
                            LargeEventsActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            LargeEventsActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            LargeEventsActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            LargeEventsActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            LargeEventsActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            LargeEventsActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        }
                        break;
                    // Type 25 goes to ReportVenueActivity with the type 1 mapping and the launch
                    // type LAUNCHTYPE_FAQI.
                    case "25":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Argument order: procDefId, record id, type, procInstId, and an empty
                            // last argument.
                            ReportVenueActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            ReportVenueActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            ReportVenueActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ReportVenueActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ReportVenueActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ReportVenueActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        }
                        break;
                    // Type 26 goes to BigActivityActivity. The branch taken reads procDefId, id
                    // and procInstId and launches with LAUNCHTYPE_FAQI.
                    case "26":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Same five arguments as the other LAUNCHTYPE_FAQI launches; only the
                            // target screen differs.
                            BigActivityActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            BigActivityActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            BigActivityActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            BigActivityActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            BigActivityActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            BigActivityActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        }
                        break;
                    // Type 27 goes to ConstructionApprovalActivity with the same keys and order as
                    // type 1.
                    case "27":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Passes procDefId or "", the whole-number record id, LAUNCHTYPE_FAQI,
                            // procInstId or "", and "".
                            ConstructionApprovalActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            ConstructionApprovalActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            ConstructionApprovalActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ConstructionApprovalActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ConstructionApprovalActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            ConstructionApprovalActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        }
                        break;
                    // Type 28 goes to RepairActivity. The branch taken uses procDefId, the
                    // formatted id and procInstId with LAUNCHTYPE_FAQI.
                    case "28":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Argument order matches the type 1 launch, with an empty sixth
                            // argument.
                            RepairActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String recordId = String.valueOf(taskData.get("id"));
                            String procId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String taskId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            RepairActivity.launch(MineUpLaunchXtActivity.this, recordId, taskId, "LAUNCHTYPE_DAIBAN", procId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            RepairActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            RepairActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            RepairActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        } else if ("1".equals("5")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            RepairActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                        }
                        break;
                    // Type 29 is the last case; it goes to InfoPublicUpActivity. The branch taken
                    // passes procDefId, the formatted id, LAUNCHTYPE_FAQI and procInstId.
                    case "29":
                        if ("1".equals("1")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            // Same mapping as type 1; a row with id 77.0 and no procInstId
                            // launches with record id "77" and an empty fifth argument.
                            InfoPublicUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procId, "");
                        } else if ("1".equals("2")) {
                            String procDefId = taskData.get("executionId") != null ? taskData.get("executionId").toString() : "";
                            String recordId = String.valueOf(taskData.get("id"));
                            DecimalFormat df = new DecimalFormat("0");
                            String procId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            InfoPublicUpActivity.launch(MineUpLaunchXtActivity.this, recordId, procId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                        } else if ("1".equals("3")) {
                            String procDefId = taskData.get("procDefId") != null ? taskData.get("procDefId").toString() : "";
                            String procId = taskData.get("procInstId") != null ? taskData.get("procInstId").toString() : "";
                            String taskId = taskData.get("actId") != null ? taskData.get("actId").toString() : "";
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("recordId") != null ? taskData.get("recordId") : "");
                            InfoPublicUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procId, taskId);
                        } else if ("1".equals("4")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            InfoPublicUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                        } else if ("1".equals("6")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String recordId = df.format(taskData.get("id") != null ? taskData.get("id") : "");
                            String procDefId = taskData.get("procDefId").toString();
                            InfoPublicUpActivity.launch(MineUpLaunchXtActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                        }
                        break;
                }
            }
        });
        // Turns off BaseQuickAdapter's own load-more footer, so paging is driven only by the
        // SmartRefreshLayout gestures wired in initView.
        mineXtLaunchAdapter.setEnableLoadMore(false);//不启用加载更多控件
        // Setting the new adapter makes the list show exactly this response's rows, replacing
        // whatever adapter was attached before.
        mineLaunchRecyclerView.setAdapter(mineXtLaunchAdapter);
    }

    /**
     * Appends one response's rows to the adapter built by the last setNewData. It changes neither
     * totalPage nor the visibility of the views, so it assumes the list is already showing.
     */
    public void addData(final ResListModel<List<HashMap<String, Object>>> allData) {
        // The new rows are taken as they are, with no check for rows already in the list, so a
        // page delivered twice appears twice.
        List<HashMap<String, Object>> newData = allData.getData();
        // addData on BaseQuickAdapter adds the rows after the existing ones, keeping their order.
        mineXtLaunchAdapter.addData(newData);
        // Asks the list to rebind every row after the append.
        mineXtLaunchAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the empty view and hides both the list and the refresh layout. Because the refresh
     * layout is hidden, pull-to-refresh is unavailable until setNewData makes it visible again.
     */
    public void showEmptyView() {
        // The adapter and totalPage are left as they were; only visibility changes here.
        rlEmpty.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.GONE);
    }
}
