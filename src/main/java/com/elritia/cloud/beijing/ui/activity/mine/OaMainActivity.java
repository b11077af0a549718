/*
 * Shows an office workflow dashboard with task counters, a grid of process shortcuts and a short
 * list of recent notices, and routes taps to the matching screens. initData binds the views, then
 * starts several requests through the presenter. The public methods updateCount, initBtn and
 * initNotifyList take the decoded results and fill the views. The open flag is shared between
 * onClick and initBtn: the expand toggle flips it and repeats the process-list request, and
 * initBtn then rebuilds the grid showing either every process or at most eight. onResume asks for
 * the counts again, and a direct service call stores an object-storage base path in preferences.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.NotifyAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.mine.OaMainPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.news.OaNoticeListActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.MyGridView;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The presenter comes from newP, and the activity listens for clicks on its own header and counter
 * views through onClick.
 */
public class OaMainActivity extends BaseActivity<OaMainPresent> implements View.OnClickListener {

    private MyGridView taskManagement;
    private RecyclerView taskInfo;
    private TextView numberAll, numberA, numberB, numberC, numberD, tvOpen, notifyMore;
    private LinearLayout allLaunch, mineLaunch, backlogMatter, alreadyBacklog, drafts, ticketChecking, ticketCheckingStatistics;
    private SimpleAdapter adapter;
    /**
     * False means the grid is collapsed; only the tvOpen handler changes it, and initBtn reads it
     * on its next rebuild.
     */
    private boolean open = false;

    private TextView iconBack;
    /**
     * The two arrays are index-aligned, so icons[i] is drawn next to iconName[i]. The index is not
     * the category: categories 1 to 7 use indices 0 to 6, categories 10 to 16 use 7 to 13, index
     * 14 is the fixed copy tile and category 20 uses 15.
     */
    private int[] icons = {R.mipmap.fawen, R.mipmap.shouwen, R.mipmap.ask_for_leave,
            R.mipmap.destroy_for_leave, R.mipmap.go_out, R.mipmap.use_car, R.mipmap.jiaban
            , R.mipmap.go_abroad, R.mipmap.caigou, R.mipmap.hetong, R.mipmap.tongzhi
            , R.mipmap.yiti, R.mipmap.yinzhang, R.mipmap.icon_dx, R.mipmap.choa_song, R.mipmap.icon_oa_yfsq};
    private String[] iconName = {"发文流程", "收文流程", "请假流程", "销假流程", "外出申请", "用车审批", "加班申请", "出国审批", "采购申请", "合同审批", "通知发布", "议题申报", "印章使用", "倒休申请", "抄送给我", "用房申请"};
    private NotifyAdapter mNotifyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView runs before any request is started, so the fields that the result methods write
        // to are already bound.
        initView();
        getNotifyList();
        getmPresenter().postVisitLog("/main", "Android");
        // onResume sends this same request, so the counters refresh whenever the screen comes back
        // to the front.
        getmPresenter().countTask(getUserInfo().getId());
        // The expand toggle repeats this request after flipping open, so the grid is rebuilt with
        // the new limit.
        getmPresenter().getLastVersionProcess();
        // This call goes straight to the service rather than through the presenter. Its result
        // only feeds the preference below and never touches a view.
        Api.getService().getYdyInfo()
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> data) {
                        // Code 0 is the only accepted result. The stored value is endpoint, slash,
                        // bucket, slash: with endpoint "E" and bucket "B" it becomes "E/B/". A
                        // missing key is concatenated as the text "null".
                        if (data.getCode() == 0) {
                            AppSetting.Initial(OaMainActivity.this.context).setStringPreferences(
                                    "bucket", data.getData().get("endpoint") + "/"
                                            + data.getData().get("bucket") + "/");
                        }
                    }

                    // Failures are ignored, so any value stored earlier is kept.
                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }

    /**
     * Asks for one page of five notices for the current user. The rows arrive through
     * initNotifyList.
     */
    private void getNotifyList() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", String.valueOf(getUserInfo().getId()));
        param.put("pageSize", "5");
        getmPresenter().getInfo(param);
    }

    @Override
    protected void onResume() {
        // The counts are requested before the superclass resume, which keeps the numbers current
        // after returning from a process screen.
        getmPresenter().countTask(getUserInfo().getId());
        super.onResume();
    }

    private void initView() {
        taskManagement = findViewById(R.id.taskManagement);
        taskInfo = findViewById(R.id.taskInfo);
        numberAll = findViewById(R.id.number_all);
        numberA = findViewById(R.id.number_a);
        numberB = findViewById(R.id.number_b);
        numberC = findViewById(R.id.number_c);
        numberD = findViewById(R.id.number_d);
        tvOpen = findViewById(R.id.tvOpen);
        notifyMore = findViewById(R.id.notifyMore);

        allLaunch = findViewById(R.id.all_launch);
        mineLaunch = findViewById(R.id.mine_launch);
        backlogMatter = findViewById(R.id.backlog_matter);
        alreadyBacklog = findViewById(R.id.already_backlog);
        drafts = findViewById(R.id.drafts);
        iconBack = findViewById(R.id.icon_back_white);
        ticketChecking = findViewById(R.id.ticket_checking);
        ticketCheckingStatistics = findViewById(R.id.ticket_checking_statistics);

        allLaunch.setOnClickListener(this);
        mineLaunch.setOnClickListener(this);
        backlogMatter.setOnClickListener(this);
        alreadyBacklog.setOnClickListener(this);
        drafts.setOnClickListener(this);
        ticketChecking.setOnClickListener(this);
        ticketCheckingStatistics.setOnClickListener(this);
        iconBack.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        notifyMore.setOnClickListener(this);

        // The notice list is vertical, with a 2-pixel divider in the line colour between rows.
        taskInfo.setLayoutManager(new LinearLayoutManager(this));
        taskInfo.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        // Only an admin value of exactly 1 shows the all-launch entry. Any other value hides it
        // with GONE, so it takes no space in the layout.
        if (getUserInfo().getAdmin() == 1) {
            allLaunch.setVisibility(View.VISIBLE);
        } else {
            allLaunch.setVisibility(View.GONE);
        }
    }


    @Override
    public OaMainPresent newP() {
        return new OaMainPresent(this);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(OaMainActivity.class)
                .launch();
    }

    /**
     * Each of the five keys must hold a Number, because DecimalFormat.format rejects null and
     * other types with an IllegalArgumentException. The "0" pattern prints no decimals, so 12.0
     * becomes "12" before the cap is applied.
     */
    public void updateCount(HashMap<String, Object> data) {
        DecimalFormat df = new DecimalFormat("0");
        numberAll.setText(changeNumber(df.format(data.get("allCount"))));
        numberA.setText(changeNumber(df.format(data.get("myTaskCount"))));
        numberB.setText(changeNumber(df.format(data.get("todoCount"))));
        numberC.setText(changeNumber(df.format(data.get("historicCount"))));
        numberD.setText(changeNumber(df.format(data.get("draftsCount"))));
    }

    /**
     * Caps the label at two digits: "150" becomes "99+", and "99" or "7" are returned unchanged.
     * The input must be a plain integer string, which the "0" format in updateCount produces.
     */
    private String changeNumber(String number) {
        int num = Integer.parseInt(number);
        return num > 99 ? "99+" : number;
    }

    /**
     * Rebuilds the shortcut grid from the process list. An empty list shows an alert and leaves
     * the current adapter in place, so tiles from an earlier build stay visible.
     */
    public void initBtn(ResListModel<List<HashMap<String, Object>>> result) {
        List<HashMap<String, Object>> data = result.getData();
        if (data.size() < 1) {
            showAlert("功能暂时不能使用,请联系管理员");
            return;
        }
        // The copy tile is always first and has empty id and deploymentId values. The click
        // handler recognises it by its "chaosong" category and not by its position.
        List<HashMap<String, Object>> datas = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("image", icons[14]);
        map.put("text", iconName[14]);
        map.put("id", "");
        map.put("category", "chaosong");
        map.put("deploymentId", "");
        datas.add(map);
        // Collapsed view shows at most 8 processes
        for (int i = 0; i < (open ? data.size() : Math.min(data.size(), 8)); i++) {

            // Matching is done on the string form of the category, so numeric and string values
            // map the same way as long as their text matches a case exactly.
            switch (String.valueOf(data.get(i).get("category"))) {
                case "1":
                    map = new HashMap<>();
                    map.put("image", icons[0]);
                    map.put("text", iconName[0]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "1");
                    // The id and deploymentId are kept as strings for the launch call. A missing
                    // key becomes "null".
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "2":
                    map = new HashMap<>();
                    map.put("image", icons[1]);
                    map.put("text", iconName[1]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "2");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "3":
                    map = new HashMap<>();
                    map.put("image", icons[2]);
                    map.put("text", iconName[2]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "3");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "4":
                    map = new HashMap<>();
                    map.put("image", icons[3]);
                    map.put("text", iconName[3]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "4");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "5":
                    map = new HashMap<>();
                    map.put("image", icons[4]);
                    map.put("text", iconName[4]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "5");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "6":
                    map = new HashMap<>();
                    map.put("image", icons[5]);
                    map.put("text", iconName[5]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "6");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "7":
                    map = new HashMap<>();
                    map.put("image", icons[6]);
                    map.put("text", iconName[6]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "7");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "10":
                    map = new HashMap<>();
                    map.put("image", icons[7]);
                    map.put("text", iconName[7]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "10");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "11":
                    map = new HashMap<>();
                    map.put("image", icons[8]);
                    map.put("text", iconName[8]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "11");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "12":
                    map = new HashMap<>();
                    map.put("image", icons[9]);
                    map.put("text", iconName[9]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "12");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "13":
                    map = new HashMap<>();
                    map.put("image", icons[10]);
                    map.put("text", iconName[10]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "13");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "14":
                    map = new HashMap<>();
                    map.put("image", icons[11]);
                    map.put("text", iconName[11]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "14");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "15":
                    map = new HashMap<>();
                    map.put("image", icons[12]);
                    map.put("text", iconName[12]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "15");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                case "16":
                    map = new HashMap<>();
                    map.put("image", icons[13]);
                    map.put("text", iconName[13]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "16");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
                // Category 20 takes index 15, passing over index 14, which is kept for the copy
                // tile.
                case "20":
                    map = new HashMap<>();
                    map.put("image", icons[15]);
                    map.put("text", iconName[15]);
                    map.put("id", String.valueOf(data.get(i).get("id")));
                    map.put("category", "20");
                    map.put("deploymentId", String.valueOf(data.get(i).get("deploymentId")));
                    datas.add(map);
                    break;
            }
        }
        // Only "image" and "text" are bound to the item layout. The id, category and deploymentId
        // keys stay in each map for the click handler to read.
        adapter = new SimpleAdapter(this, datas, R.layout.item_home_task, new String[]{"image", "text"},
                new int[]{R.id.image, R.id.text});
        taskManagement.setAdapter(adapter);
        // The handler reads datas by position. This is the same list the adapter shows, so a
        // position always refers to the tapped tile.
        taskManagement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Too-fast taps only show an alert and launch nothing.
                if (Tools.isFastClick()) {
                    showAlert("点击速度过快，请休息一会");
                    return;
                }
                // Each process category opens its own form with the process id, the deployment id,
                // the new-launch marker and two empty strings. The copy tile instead opens the
                // launch list with mode "5".
                switch (String.valueOf(datas.get(position).get("category"))) {
                    case "1":
                        DraftingActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "2":
                        CollectionActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "3":
                        AskForLeaveActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "4":
                        ResumptionFromLeaveActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "5":
                        GoOutActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "6":
                        UseCarActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "7":
                        OverTimeActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "10":
                        GoAbroadActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "11":
                        PurchaseActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "12":
                        ContractActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "13":
                        NoticeActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "14":
                        SubjectActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "15":
                        SealUsageActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "16":
                        RestActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "20":
                        UseHouseActivity.launch(OaMainActivity.this,
                                String.valueOf(datas.get(position).get("id")), String.valueOf(datas.get(position).get("deploymentId")), "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "chaosong":
                        MineLaunchActivity.launch(OaMainActivity.this,
                                "5");
                        break;
                }
            }
        });
        // Consume move events so the grid does not scroll on its own
        taskManagement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return 2 == event.getAction();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every counter opens the same launch-list screen, and only the mode string differs: "6",
        // "1", "2", "3" and "4" for the five counters.
        switch (v.getId()) {

            // 所有发起
            case R.id.all_launch:
                // Here the fast-click guard shows a short toast, while the grid's guard shows an
                // alert dialog.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineLaunchActivity.launch(this, "6");
                }
                break;
            // 我的发起
            case R.id.mine_launch:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineLaunchActivity.launch(this, "1");
                }
                break;

            // 待办事项
            case R.id.backlog_matter:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineLaunchActivity.launch(this, "2");
                }
                break;
            // 已办事项
            case R.id.already_backlog:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineLaunchActivity.launch(this, "3");
                }
                break;
            // 草稿箱
            case R.id.drafts:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineLaunchActivity.launch(this, "4");
                }
                break;
            case R.id.icon_back_white:
                finish();
                break;
            // 验票
            case R.id.ticket_checking:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    // Users with no venue get an alert instead of the ticket-checking screen.
                    if (Tools.isEmpty(String.valueOf(getUserInfo().getVenueId()))) {
                        showAlert("暂无验票权限");
                    } else {
                        TicketCheckingActivity.launch(this);
                    }
                }
                break;

            // 验票统计
            case R.id.ticket_checking_statistics:
                // The statistics entry has no fast-click guard. It opens a web page at a fixed
                // constant address.
                DetailWebViewActivityTwo.launch(context, AppConstant.TICKET_DETAIL);
                break;

            // setCompoundDrawables draws each drawable using its bounds as they are, so both are
            // sized to their minimum width and height first. Without this they would not show.
            case R.id.tvOpen:
                Drawable open_icon = getResources().getDrawable(R.mipmap.iv_open);
                Drawable close_icon = getResources().getDrawable(R.mipmap.iv_close);
                open_icon.setBounds(0, 0, open_icon.getMinimumWidth(), open_icon.getMinimumHeight());
                close_icon.setBounds(0, 0, close_icon.getMinimumWidth(), close_icon.getMinimumHeight());

                // Open and collapsed swap the label and the icon. The collapsed state shows the
                // expand icon, and the open state shows the collapse icon.
                if (open) {
                    tvOpen.setText("展开");
                    tvOpen.setCompoundDrawables(open_icon, null, null, null);
                    open = false;
                } else {
                    tvOpen.setText("收起");
                    tvOpen.setCompoundDrawables(close_icon, null, null, null);
                    open = true;
                }
                // The grid is not filtered locally. The process list is requested again, and the
                // rebuild in initBtn applies the new open value.
                getmPresenter().getLastVersionProcess();
                break;
            case R.id.notifyMore:
                OaNoticeListActivity.launch(this);
                break;
            default:
                break;
        }
    }

    /**
     * Each call makes a new adapter, so earlier rows and click listeners are replaced rather than
     * added to. Load-more is turned off because only the first five notices are requested.
     */
    public void initNotifyList(List<HashMap<String, Object>> data) {
        mNotifyAdapter = new NotifyAdapter(R.layout.adapter_item_nofity, data);
        mNotifyAdapter.setEnableLoadMore(false); // 禁用加载更多
        taskInfo.setAdapter(mNotifyAdapter);

        mNotifyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The row's tag must be a String with at least one "#". A tag of "12#34" passes "12"
            // and "34" to the detail screen, and a tag without "#" makes the second index go out
            // of bounds.
            String multiId = (String) view.getTag();
            NoticeDetailActivity.launch(this, multiId.split("#")[0], multiId.split("#")[1]);
        });
    }
}
