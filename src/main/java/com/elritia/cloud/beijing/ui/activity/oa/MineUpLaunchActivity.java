/*
 * Shows one of six paged workflow lists, picked by the LAUNCHER_TYPE intent extra, and opens the
 * matching form screen when a row is tapped. getMyTaskList builds the query from pageNumber, STATE
 * and the search box, sets the title and asks the presenter for that list; results arrive through
 * setNewData, addData or showEmptyView. SmartRefreshLayout drives paging through the shared
 * pageNumber and totalPage fields, and onResume reloads page 1 whenever the screen returns.
 * addSearchType fills a type filter that sets STATE for the next load, and deletions run through
 * showDeleteDialog, DelOaProcRecord and showDelSuccess.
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
import com.elritia.cloud.beijing.present.oa.MineUpLaunchPresent;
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
 * The activity is its own View.OnClickListener, so the back and search buttons share one handler,
 * onClick, which tells them apart by view id. The type parameter ties it to MineUpLaunchPresent,
 * which getmPresenter creates on demand.
 */
public class MineUpLaunchActivity extends BaseActivity<MineUpLaunchPresent> implements
        View.OnClickListener {


    private LinearLayout tvBack;
    private TextView tvTitle;
    private RelativeLayout rlEmpty;
    private TextView tvDoSearch;
    private DelEditText etSearchKeywords;
    private LinearLayout layoutSearch;
    private ExpandMenuView mineLaunchSearchMenu;
    private SmartRefreshLayout mineLaunchRefresh;
    private SingleListFilterView mineLaunchSearchTypeView;
    private RecyclerView mineLaunchRecyclerView;
    /**
     * Replaced by a fresh instance on every setNewData call, so its rows and listener always
     * belong to the latest first page. It stays null until the first setNewData, which is why
     * onLoadMore checks it and why addData must not run before a first page has been shown.
     */
    private MineLaunchAdapter mMineLaunchAdapter;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it; each showDeleteDialog
     * call overwrites it with a newly built dialog.
     */
    private CustomDialog mCustomDialog;

    /**
     * mTextStatue and mViewStatue are parallel lists handed to ExpandMenuView.setValue: entry i of
     * the first is the title and entry i of the second is the drop-down view of the same tab.
     * addSearchType fills exactly one pair, so tab index 0 is the type filter.
     */
    private ArrayList<String> mTextStatue = new ArrayList<>();
    private ArrayList<View> mViewStatue = new ArrayList<>();
    /**
     * Labels shown in the type filter. The local "全部" entry sits at index 0 ahead of the server
     * labels, so a filter position p corresponds to server entry p - 1.
     */
    private List<String> type = new ArrayList<>();
    List<HashMap<String, String>> data = new ArrayList<>();
    /**
     * Selects the list. The values "1" to "6" pick the presenter call and title in getMyTaskList,
     * the launch mode passed to form screens in the item click handler, and whether deletion sends
     * a request ("4" and "6" only). A null value makes the String switch in getMyTaskList throw
     * NullPointerException.
     */
    private String LAUNCHER_TYPE;

    /**
     * 1-based number of the last page shown. It is reset to 1 before every full reload and
     * otherwise set from the response's current page in addData; it is never incremented locally.
     */
    private int pageNumber = 1;
    /**
     * Page count from the latest setNewData response. The starting value 1 makes onLoadMore report
     * no more data until a first page has arrived and set the real count.
     */
    private int totalPage = 1;
    /**
     * procInsType filter sent with every list request; the empty string means no type filter. Only
     * addSearchType's listener changes it, and the change takes effect on the next refresh,
     * search, resume or post-delete reload.
     */
    private String STATE = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_up_mine_launch;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Switches the status bar to dark icons before the views are bound; nothing here depends
        // on list state.
        ImmersionBar.with(this)
                .statusBarDarkFont(true).init();
        // initView must run before onResume's reload, which reads mineLaunchRefresh and the search
        // box, and before any list callback touches the views it binds.
        initView();
        // The process-type options are requested once per creation; unlike the list itself, this
        // request is not repeated in onResume.
        getmPresenter().getMyTaskStuts();
    }

    @Override
    public MineUpLaunchPresent getmPresenter() {
        // Each call builds a new MineUpLaunchPresent bound to this activity, so every
        // getmPresenter() call in this class talks to a separate instance and no presenter state
        // carries over from one request to the next.
        return new MineUpLaunchPresent(this);
    }

    private void initView() {
        tvBack = (LinearLayout) findViewById(R.id.ll_cono_back);
        tvTitle = (TextView) findViewById(R.id.txt_title);

        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        tvDoSearch = (TextView) findViewById(R.id.tv_do_search);
        etSearchKeywords = (DelEditText) findViewById(R.id.et_search_keywords);
        // Both listeners route to this activity's onClick, which distinguishes them by
        // R.id.ll_cono_back and R.id.tv_do_search.
        tvBack.setOnClickListener(this);
        tvDoSearch.setOnClickListener(this);

        layoutSearch = (LinearLayout) findViewById(R.id.searchToolbar);
        mineLaunchSearchMenu = (ExpandMenuView) findViewById(R.id.mine_launch_search_menu);
        mineLaunchRefresh = (SmartRefreshLayout) findViewById(R.id.mine_launch_refresh);
        mineLaunchRecyclerView = (RecyclerView) findViewById(R.id.mine_launch_recyclerview);
        // Rows are laid out vertically by a LinearLayoutManager. The divider receives
        // LinearLayoutManager.HORIZONTAL, 2 and the line colour; what those arguments mean is
        // decided inside RecycleViewDivider.
        mineLaunchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mineLaunchRecyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        // Read once here and nowhere else; every later load, click route and delete uses this
        // value.
        LAUNCHER_TYPE = getIntent().getStringExtra("LAUNCHER_TYPE");

        // One listener serves both gestures. A pull-down always restarts at page 1, and a pull-up
        // requests another page only while pageNumber is below totalPage.
        mineLaunchRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // Example: with totalPage 3, the first load leaves pageNumber 1, so a pull-up
                // requests page 2. Once addData records page 2, the next pull-up requests 3. After
                // page 3 arrives, 3 >= 3 holds and the footer shows that there is no more data.
                if (pageNumber >= totalPage) {
                    if (mMineLaunchAdapter != null) {
                        // mMineLaunchAdapter is null until the first setNewData, so the guard
                        // avoids calling a missing adapter when the user pulls up before any list
                        // has loaded.
                        mMineLaunchAdapter.loadMoreEnd();
                    }
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The next page is requested without advancing the counter. addData later
                    // sets pageNumber to the page the response reports.
                    getMyTaskList(pageNumber + 1, STATE, LAUNCHER_TYPE);
                    // finishLoadMore runs as soon as the request is issued, so the footer spinner
                    // closes before the next page arrives; the rows are appended later when
                    // addData is called.
                    mineLaunchRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // getMyTaskList only receives the number, so the field itself must be reset here;
                // otherwise the next pull-up would add 1 to a stale page from the previous list.
                pageNumber = 1;
                getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
                // finishRefresh also runs immediately after issuing the request.
                // setNoMoreData(false) then clears the no-more-data state left by an earlier
                // pull-up that reached the last page, so loading more works again on the refreshed
                // list.
                refreshlayout.finishRefresh();
                refreshlayout.setNoMoreData(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the screen first appears, so it performs the initial list load. It
        // reloads again whenever the screen returns to the front, from page 1 with the current
        // STATE and keyword.
        pageNumber = 1;
        // Clears the footer's no-more-data state before the page-1 reload, as onRefresh does, so a
        // list that was paged to its end can be paged again.
        mineLaunchRefresh.setNoMoreData(false);
        getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
    }


    /**
     * Builds one request from the given page, the state filter and the current search text, then
     * chooses the endpoint and title by type. The parameters pageNumber and type shadow the fields
     * of the same names, so only the arguments are used inside.
     */
    private void getMyTaskList(int pageNumber, String state, String type) {
        HashMap hashMap = new HashMap();
        // pageNumber goes into the raw map as a String while pageSize goes in as the Integer 10;
        // the raw HashMap accepts both, so the presenter receives mixed value types.
        hashMap.put("pageNumber", String.valueOf(pageNumber));
        hashMap.put("pageSize", 10);
        // state is sent even when it is empty, so every unfiltered request still carries an empty
        // procInsType entry.
        hashMap.put("procInsType", state);
        // The keyword is read at request time, so any reload (refresh, resume, search button or
        // after a delete) applies whatever is typed at that moment. Trimming turns "  leave " into
        // "leave" and whitespace-only input into an empty string.
        hashMap.put("procInsName", etSearchKeywords.getText().toString().trim());
        // Each case sets the title before calling the presenter, so the title matches the list
        // even before results arrive. A value outside "1" to "6" matches no case: no request is
        // made and the title stays as laid out.
        switch (type) {
            case "1":
                tvTitle.setText(getString(R.string.mine_launch));
                getmPresenter().getMyTaskList(hashMap);
                break;
            case "2":
                tvTitle.setText(getString(R.string.mine_todo));
                getmPresenter().getToDoTaskList(hashMap);
                break;
            case "3":
                tvTitle.setText(getString(R.string.mine_historic));
                getmPresenter().getDoTaskList(hashMap);

                break;
            case "4":
                tvTitle.setText(getString(R.string.mine_listDrafts));
                getmPresenter().getDraftsList(hashMap);
                break;
            case "5":
                tvTitle.setText(getString(R.string.mine_chaosong));
                getmPresenter().getChaoSongList(hashMap);
                break;
            case "6":
                tvTitle.setText(getString(R.string.all_launch));
                getmPresenter().getAllLaunchList(hashMap);
                break;
        }
    }

    /**
     * Shows a first page. It makes the list visible again after showEmptyView, stores totalPage
     * and replaces the adapter with a new one over this page's rows. showMenu is only passed on to
     * MineLaunchAdapter and is not read here.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> listData, boolean showMenu) {

        // Logs the whole response at error level on every first-page load.
        XLog.e(listData.toString());
        // These three calls undo showEmptyView, which hides the list and the refresh layout;
        // without them a list that was once empty would stay hidden after data returns.
        rlEmpty.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.VISIBLE);

        // This local list shadows the field of the same name. The delete branch in the listener
        // below captures this local list, while the open branch reads rows through
        // adapter.getItem.
        List<HashMap<String, Object>> data = listData.getData();
        // totalPage is taken only from first-page responses; addData leaves it unchanged.
        totalPage = listData.getTotalPage();
        // A new adapter on each call drops the rows appended by earlier addData calls, so after a
        // refresh or reload only the new first page is shown.
        mMineLaunchAdapter = new MineLaunchAdapter(R.layout.adapter_mine_new_launch, data, showMenu);
        // Child clicks arrive with the clicked view's id: R.id.content opens the row,
        // R.id.right_menu_2 asks to delete it, and any other id is ignored.
        mMineLaunchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.content:

                        // When Tools.isFastClick() returns true, a short toast is shown and no
                        // screen opens for this tap.
                        if (Tools.isFastClick()) {
                            ToastUtil.showShort(MineUpLaunchActivity.this, "点击速度过快，请休息一会");
                        } else {
                            // The row is read back from the adapter as a raw HashMap, so every
                            // field below comes out as an Object and is converted key by key.
                            HashMap hashMap = (HashMap) adapter.getItem(position);
                            // String.valueOf turns the type into text for the switch. A missing
                            // key becomes "null", and any value whose text is not exactly one of
                            // the case labels (for instance "1.0") matches no case, so the tap
                            // does nothing. The numbers 8, 9 and 17 to 19 have no case.
                            String typeCode = String.valueOf(hashMap.get("procInsType"));
                            // The outer switch picks the form screen by process type, and the
                            // inner if-chain picks the launch mode by LAUNCHER_TYPE. Every type
                            // handles all six LAUNCHER_TYPE values, and which row keys fill each
                            // launch argument depends only on LAUNCHER_TYPE, never on the process
                            // type; adding a type means repeating all six branches with the new
                            // screen class.
                            switch (typeCode) {
                                case "1"://通用流程
                                    // Mode "1" passes procDefId first, the record id formatted
                                    // from the row's id key second, LAUNCHTYPE_FAQI, the instance
                                    // id from procInsId, and an empty last argument. Each key is
                                    // null-checked, so a missing key becomes an empty string
                                    // instead of failing.
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        // DecimalFormat("0") prints a number with no fraction and
                                        // no grouping, so a Double 1.2345678E7 becomes "12345678"
                                        // and 42.0 becomes "42"; halves round to even, so 2.5
                                        // gives "2". The value must be a Number, because
                                        // DecimalFormat.format rejects other objects with
                                        // IllegalArgumentException.
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        DraftingUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        // Mode "2" reads other keys: the row's id, converted with
                                        // String.valueOf and not number-formatted, goes first, the
                                        // formatted recordId second, and executionId goes in the
                                        // instance position. A missing id yields the text "null"
                                        // here rather than an empty string.
                                        String procDefId = String.valueOf(hashMap.get("id"));
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        String procInsId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        DraftingUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        // Mode "3" is the only mode that fills the last argument,
                                        // with the row's actId, and like mode "2" it takes the
                                        // record id from recordId rather than from id.
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        DraftingUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        // Modes "4", "5" and "6" pass only the definition id and
                                        // the record id from the row's id key, with empty instance
                                        // and actId arguments; they differ only in the mode
                                        // string.
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        // procDefId has no null check in these three modes, so
                                        // such rows must carry procDefId; a missing key throws
                                        // NullPointerException from toString and no screen opens.
                                        String procDefId = hashMap.get("procDefId").toString();
                                        DraftingUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        DraftingUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        DraftingUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // Same argument mapping as type 1, sent to
                                // CollectionUpNewActivity; between process types only the target
                                // screen class changes.
                                case "2"://咨询意见
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        CollectionUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procDefId = String.valueOf(hashMap.get("id"));
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        String procInsId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        CollectionUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        CollectionUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        CollectionUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        CollectionUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        CollectionUpNewActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;
                                // Type 3 sends the same values to AskForUpLeaveActivity. Its "6"
                                // branch is tested before "5", which changes nothing because the
                                // LAUNCHER_TYPE tests are mutually exclusive.
                                case "3"://请假申请
                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        AskForUpLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String procDefId = String.valueOf(hashMap.get("id"));
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        AskForUpLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        AskForUpLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        AskForUpLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        AskForUpLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        AskForUpLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 4 targets ResumptionFromLeaveActivity, which is imported
                                // from the mine package like GoAbroadActivity; the mode branches
                                // mirror type 3.
                                case "4"://销假

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        ResumptionFromLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String procDefId = String.valueOf(hashMap.get("id"));
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        ResumptionFromLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_DAIBAN", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        ResumptionFromLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ResumptionFromLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ResumptionFromLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ResumptionFromLeaveActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 5 opens GoOutUpActivity. From here on the mode "2" locals
                                // are named the other way round (procInsId holds the row id,
                                // procDefId holds executionId), but they are also passed in the
                                // opposite order, so each argument position receives the same
                                // value as in types 1 to 4.
                                case "5"://外出申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        GoOutUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        GoOutUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        GoOutUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 6 goes to UseCarUpActivity. In mode "3" it reads actId
                                // before procInsId; the read order does not change which value
                                // lands in which argument.
                                case "6"://用车申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        UseCarUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        UseCarUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        UseCarUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        UseCarUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        UseCarUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        UseCarUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 7 opens OverTimeUpActivity with the same layout as type 5,
                                // including the exchanged local names in mode "2".
                                case "7"://加班申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        OverTimeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        OverTimeUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        OverTimeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        OverTimeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        OverTimeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        OverTimeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 10 goes to GoAbroadActivity. Numbers 8 and 9 are skipped in
                                // this switch, so rows of those types fall through and open
                                // nothing.
                                case "10"://出国申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        GoAbroadActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        GoAbroadActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        GoAbroadActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoAbroadActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoAbroadActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoAbroadActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 11 routes to PurchaseUpActivity. Like every branch here,
                                // the mode tests call equals on LAUNCHER_TYPE, so that field must
                                // be non-null when a row is tapped.
                                case "11"://采购申报

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        PurchaseUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        PurchaseUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        PurchaseUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        PurchaseUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        PurchaseUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        PurchaseUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 12 opens ContractUpActivity with the common argument
                                // mapping.
                                case "12"://合同申报

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        ContractUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        ContractUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        ContractUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ContractUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ContractUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ContractUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 13 opens NoticeUpActivity; only mode "3" passes an actId,
                                // exactly as in the other types.
                                case "13"://通知申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        NoticeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        NoticeUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        NoticeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        NoticeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        NoticeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        NoticeUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 14 opens SubjectUpActivity with the common argument
                                // mapping.
                                case "14"://课题申报

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        SubjectUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        SubjectUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        SubjectUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        SubjectUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        SubjectUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        SubjectUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 15 opens SealUsageUpActivity; the draft, copy and
                                // all-launch modes again need procDefId on the row.
                                case "15"://印章使用

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        SealUsageUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        SealUsageUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        SealUsageUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        SealUsageUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        SealUsageUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        SealUsageUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 16 opens RestUpActivity. After it the numbering jumps to
                                // 20, so types 17 to 19 match no case.
                                case "16"://其余假期申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        RestUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        RestUpActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办

                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        RestUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        RestUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        RestUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        RestUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 20 opens UseUpHouseActivity; in mode "3" actId is read
                                // before procInsId, with no effect on the arguments passed.
                                case "20"://房屋使用申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        UseUpHouseActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        UseUpHouseActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        UseUpHouseActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        UseUpHouseActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        UseUpHouseActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        UseUpHouseActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 21 opens GoOutJingWaiActivity with the common argument
                                // mapping.
                                case "21"://境外出访

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        GoOutJingWaiActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        GoOutJingWaiActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        GoOutJingWaiActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutJingWaiActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutJingWaiActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutJingWaiActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 22 opens GoOutBeijingActivity with the common argument
                                // mapping.
                                case "22"://出京请假

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        GoOutBeijingActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        GoOutBeijingActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        GoOutBeijingActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutBeijingActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutBeijingActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        GoOutBeijingActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 23 opens AnnualReportActivity with the common argument
                                // mapping.
                                case "23"://年报

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        AnnualReportActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        AnnualReportActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        AnnualReportActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        AnnualReportActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        AnnualReportActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        AnnualReportActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 24 opens LargeEventsActivity with the common argument
                                // mapping.
                                case "24"://大型活动经费申报

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        LargeEventsActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        LargeEventsActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        LargeEventsActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        LargeEventsActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        LargeEventsActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        LargeEventsActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 25 opens ReportVenueActivity with the common argument
                                // mapping.
                                case "25"://备案

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        ReportVenueActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        ReportVenueActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        ReportVenueActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ReportVenueActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ReportVenueActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ReportVenueActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 26 opens BigActivityActivity, a separate screen class from
                                // the type 24 target.
                                case "26"://大活动经费

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        BigActivityActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        BigActivityActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        BigActivityActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        BigActivityActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        BigActivityActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        BigActivityActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 27 opens ConstructionApprovalActivity with the common
                                // argument mapping.
                                case "27"://施工许可申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        ConstructionApprovalActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        ConstructionApprovalActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        ConstructionApprovalActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ConstructionApprovalActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ConstructionApprovalActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        ConstructionApprovalActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 28 opens RepairActivity with the common argument mapping.
                                case "28"://维修申请

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        RepairActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        RepairActivity.launch(MineUpLaunchActivity.this, procInsId, recordId, "LAUNCHTYPE_DAIBAN", procDefId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";

                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        RepairActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        RepairActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        RepairActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        RepairActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    }
                                    break;
                                // Type 29 opens InfoPublicUpActivity and, unlike the types before
                                // it, tests "5" before "6".
                                case "29"://信息公开

                                    if (LAUNCHER_TYPE.equals("1")) {
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        InfoPublicUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_FAQI", procInsId, "");
                                    } else if (LAUNCHER_TYPE.equals("2")) {//代办
                                        // In mode "2" the local names differ once more: procDefId
                                        // holds the formatted recordId and recordId holds
                                        // executionId. The call orders them so the arguments are
                                        // still the row id, the formatted recordId,
                                        // LAUNCHTYPE_DAIBAN and executionId, the same as in every
                                        // other type.
                                        String procInsId = String.valueOf(hashMap.get("id"));
                                        String procDefId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        String recordId = hashMap.get("executionId") != null ? hashMap.get("executionId").toString() : "";
                                        InfoPublicUpActivity.launch(MineUpLaunchActivity.this, procInsId, procDefId, "LAUNCHTYPE_DAIBAN", recordId, "");
                                    } else if (LAUNCHER_TYPE.equals("3")) {//已办
                                        String procDefId = hashMap.get("procDefId") != null ? hashMap.get("procDefId").toString() : "";
                                        String procInsId = hashMap.get("procInsId") != null ? hashMap.get("procInsId").toString() : "";
                                        String actId = hashMap.get("actId") != null ? hashMap.get("actId").toString() : "";
                                        String recordId = hashMap.get("recordId") != null ? new DecimalFormat("0").format(hashMap.get("recordId")) : "";
                                        InfoPublicUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_YIBAN", procInsId, actId);
                                    } else if (LAUNCHER_TYPE.equals("4")) {//草稿箱
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        InfoPublicUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CAOGAOXIANG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("5")) {//抄送
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        InfoPublicUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_CHAOSONG", "", "");
                                    } else if (LAUNCHER_TYPE.equals("6")) {//所有发起
                                        String recordId = hashMap.get("id") != null ? new DecimalFormat("0").format(hashMap.get("id")) : "";
                                        String procDefId = hashMap.get("procDefId").toString();
                                        InfoPublicUpActivity.launch(MineUpLaunchActivity.this, procDefId, recordId, "LAUNCHTYPE_ALL", "", "");
                                    }
                                    break;

                            }
                        }
                        // This break ends the R.id.content case whether or not a screen was
                        // opened, so an unmatched type or mode leaves the list as it is.
                        break;

                    // The delete action reads the id at this position from the local list given to
                    // this adapter and formats it with DecimalFormat("0"), so a stored 42.0
                    // becomes "42" before it reaches the dialog. The stored id must be a Number
                    // for the format to succeed.
                    case R.id.right_menu_2:
                        String deleteId = new DecimalFormat("0")
                                .format(data.get(position).get("id") != null ? data.get(position).get("id") : "");
                        showDeleteDialog(deleteId);
                        break;
                }
            }
        });

        // Paging is driven by SmartRefreshLayout, so the adapter's own load-more is switched off
        // and further pages are requested from the onLoadMore listener set in initView.
        mMineLaunchAdapter.setEnableLoadMore(false);
        // The adapter is attached last, with its click listener already in place.
        mineLaunchRecyclerView.setAdapter(mMineLaunchAdapter);
    }


    /**
     * Builds the delete request from the formatted id. The endpoint depends on LAUNCHER_TYPE: "4"
     * calls DelOaProcRecord, "6" calls AdminDelOaProcRecord, and any other value sends nothing,
     * although the dialog still closes.
     */
    private void DelOaProcRecord(String procRecordId) {

        HashMap hashMap = new HashMap<>();
        // getUpUserInfo() is called once to test and once to read; when it returns null the
        // request has no userId key at all.
        if (getUpUserInfo() != null) {
            hashMap.put("userId", getUpUserInfo().getId());
        }
        hashMap.put("procRecordId", procRecordId);
        switch (LAUNCHER_TYPE) {
            case "4":
                getmPresenter().DelOaProcRecord(hashMap);
                break;
            case "6":
                getmPresenter().AdminDelOaProcRecord(hashMap);
                break;
        }
    }

    /**
     * The id is final so the anonymous delete listener can capture it. Api.debug is passed to
     * cancelTouchout, so the dialog's outside-touch behaviour follows that flag.
     */
    private void showDeleteDialog(final String id) {
        // The builder wires two buttons of R.layout.dialog_delete_item: tv_delete sends the delete
        // request and closes the dialog, tv_cancel only closes it.
        mCustomDialog = new CustomDialog.Builder(context).view(R.layout.dialog_delete_item)
                .addViewOnclick(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent before the dialog is dismissed; the list itself is
                        // reloaded only when showDelSuccess is called, not here.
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
     * Appends a later page. It needs a prior setNewData, because it uses mMineLaunchAdapter
     * without a null check, and it does not touch totalPage.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> listData) {

        List<HashMap<String, Object>> newData = listData.getData();
        // pageNumber follows the page the response reports, and the next onLoadMore adds 1 to it.
        // For example, if a request for page 3 reported page 2, the next pull-up would request
        // page 3 again.
        pageNumber = listData.getCurrPage();
        // notifyDataSetChanged after addData redraws every row, not only the appended range.
        mMineLaunchAdapter.addData(newData);
        mMineLaunchAdapter.notifyDataSetChanged();
    }

    /**
     * Hides both the list and the refresh layout, so no pull gestures are possible while it is
     * shown. Only setNewData makes them visible again, after a later reload from onResume, search
     * or a delete returns data.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        mineLaunchRecyclerView.setVisibility(View.GONE);
        mineLaunchRefresh.setVisibility(View.GONE);
    }

    /**
     * Entry point for other screens. The type string becomes the LAUNCHER_TYPE extra and must be
     * "1" to "6" for getMyTaskList to load anything.
     */
    public static void launch(Activity from, String type) {
        Router.newIntent(from)
                .to(MineUpLaunchActivity.class)
                .putString("LAUNCHER_TYPE", type)
                .launch();
    }


    /**
     * Only forwards to the superclass; no listener or dialog is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the two buttons registered in initView; any other id falls through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cono_back:

                // showKeyboard(false) runs before finish(), while the screen and its search box
                // are still active.
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_do_search:

                // The search button restarts from page 1, and getMyTaskList picks up the current
                // keyword and STATE.
                pageNumber = 1;
                getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);
                break;
        }
    }

    /**
     * Rebuilds the type filter from entries that each carry label and value keys. All four
     * collections and the menu's views are cleared first, so a repeated call replaces the filter
     * instead of adding a second tab.
     */
    public void addSearchType(List<HashMap<String, Object>> data) {
        mTextStatue.clear();
        mViewStatue.clear();
        mineLaunchSearchMenu.removeAllViews();
        type.clear();

        // Index 0 is the local "全部" option, so for server entries [A, B] the labels become [全部, A,
        // B] and filter position 2 maps back to data index 1 (B).
        type.add("全部");
        for (int i = 0; i < data.size(); i++) {
            // Each entry needs a label; toString on a missing key throws NullPointerException and
            // the filter is not built.
            type.add(data.get(i).get("label").toString());
        }
        // A new filter view on each call, starting with "全部" selected; the field keeps only the
        // latest one.
        mineLaunchSearchTypeView = new SingleListFilterView(context, type, "全部");

        mTextStatue.add(type.get(0));
        mViewStatue.add(mineLaunchSearchTypeView);
        // setValue receives the parallel title and view lists, so the single tab starts out titled
        // "全部".
        mineLaunchSearchMenu.setValue(mTextStatue, mViewStatue);
        // Choosing an option closes the drop-down and renames tab 0 but only stores STATE; the
        // list is not reloaded until the next refresh, search, resume or delete.
        mineLaunchSearchTypeView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String value, int position) {
                mineLaunchSearchMenu.closeView();
                mineLaunchSearchMenu.setTitle(value, 0);

                // Position 0 clears the filter to the empty string. Any other position p reads
                // value from data entry p - 1, so position 1 takes the first server entry's value;
                // that entry must have a value key or toString throws.
                if (position == 0) {
                    STATE = "";
                } else {
                    STATE = data.get(position - 1).get("value").toString();
                }

            }
        });
    }

    /**
     * Confirms the deletion, then reloads from page 1 with the current filter and keyword so the
     * deleted row leaves the list; setNewData replaces the adapter with the fresh page.
     */
    public void showDelSuccess() {
        showAlert("删除成功！");
        pageNumber = 1;
        getMyTaskList(pageNumber, STATE, LAUNCHER_TYPE);

    }
}
