/*
 * Drives the OA home screen: it binds the header, counters, menu container, notice list and
 * scrolling marquee, then starts the requests that fill them. initData wires the views first, then
 * asks OaUpMainPresent for the latest version process, department, task counts, notices and
 * messages, and separately fetches a storage address and saves it to preferences. The public
 * methods initBtn, updateCount, initNotifyList, setDeptList, setDeptName and initOaMsg take
 * finished results and write them into the views that initView has already looked up. Several
 * click handlers share one fast-click guard before opening another activity.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.NotifyUpAdapter;
import com.elritia.cloud.beijing.adapter.oa.OaMainMenuAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.entity.OaHomeDictBean;
import com.elritia.cloud.beijing.entity.OaMsgBean;
import com.elritia.cloud.beijing.entity.OaNotifyBean;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.oa.OaUpMainPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.mine.NoticeUpDetailActivity;
import com.elritia.cloud.beijing.utils.DateUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.sunfusheng.marqueeview.MarqueeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class OaUpMainActivity extends BaseActivity<OaUpMainPresent> implements View.OnClickListener {
    /**
     * Tappable tiles and rows; each non-null one is given this activity as its click listener in
     * initView, except ll_add_menu, which only holds the inflated menu groups.
     */
    ConstraintLayout cc_oa_wfqd, cc_oa_dsp;
    LinearLayout ll_oa_main_back, ll_search_input, ll_oa_cono_btn,
            ll_add_menu, ll_oa_notify_more;
    private LinearLayout ll_oa_cgx;
    ConstraintLayout cc_oa_wdcs;
    /**
     * Text views filled from the date, the user, the department result and the task counts.
     */
    private TextView show_txt_nyr, show_txt_name, show_oa_wfqd, show_oa_dspd,
            show_oa_bm, txt_oa_cscount;
    /**
     * List of notices; it gets a vertical LinearLayoutManager in initView and its adapter in
     * initNotifyList.
     */
    private RecyclerView taskInfo;
    /**
     * Replaced each time initNotifyList runs, so its click listener always reads from the adapter
     * currently shown.
     */
    private NotifyUpAdapter notifyUpAdapter;
    private MarqueeView m_oa_marquee;

    @Override
    public void onClick(View v) {
        // Back, search and "more notices" act at once. The other four targets first ask
        // Tools.isFastClick and show a short "too fast" toast instead of navigating when it
        // returns true.
        switch (v.getId()) {
            case R.id.ll_oa_main_back:
                finish();
                break;
            case R.id.ll_search_input:
                SearchOaCgActivity.launch(this);
                break;
            case R.id.ll_oa_cono_btn:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineUpLaunchXtActivity.launch(this);
                }
                break;
            case R.id.ll_oa_notify_more:
                SearchOaNotifyListActivity.launch(this);
                break;
            case R.id.ll_oa_cgx:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    // The string arguments here and below are passed to the target activities as
                    // they stand; their meaning is decided in those activities.
                    MineUpLaunchCgxActivity.launch(this, "4");
                }
                break;
            case R.id.cc_oa_wfqd:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineUpAllLaunchActivity.launch(this, "1");
                }
                break;
            case R.id.cc_oa_dsp:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineUpAllLaunchActivity.launch(this, "2");
                }
                break;
            case R.id.cc_oa_wdcs:
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                } else {
                    MineUpLaunchActivity.launch(this, "5");
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_up_main;
    }

    @Override
    public OaUpMainPresent newP() {
        return new OaUpMainPresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        getmPresenter().getLastVersionProcess();
        initDate();
        initUserInfoShow();
        getNotifyList();
        if (getUpUserInfo() != null) {
            // getDeptInfo takes the id as a string, while countTask on the next line takes it
            // unchanged.
            getmPresenter().getDeptInfo(getUpUserInfo().getId().toString());
            getmPresenter().countTask(getUpUserInfo().getId());
        }
        //获取oa公告信息
        getOaMsg();
        //获取云端域名
        Api.getService().getYdyInfo().compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> result) {
                        // Only a code of 0 stores anything. The value is endpoint, "/", bucket,
                        // "/" joined; for an endpoint "E" and a bucket "B" it stores "E/B/". A
                        // missing key in the data map becomes the text "null" through string
                        // concatenation. onFail is empty, so on any error the earlier stored value
                        // stays.
                        if (result.getCode() == 0) {
                            AppSetting.Initial(context).setStringPreferences("bucket",
                                    result.getData().get("endpoint")
                                            + "/" + result.getData().get("bucket") + "/");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });
    }

    /**
     * Asks for at most 5 messages for the current user; with no user, no request is made and the
     * marquee stays empty.
     */
    private void getOaMsg() {
        if (null != getUpUserInfo()) {
            HashMap<String,String> params=new HashMap<>();
            params.put("userId",String.valueOf(getUpUserInfo().getId()));
            params.put("pageSize","5");
            getmPresenter().getOaMsg(params);
        }
    }

    /**
     * Unlike getOaMsg, this request needs no user and asks for a page of 2 notices.
     */
    private void getNotifyList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "2");
        getmPresenter().getInfo(params);
    }

    /**
     * 显示用户信息
     */
    private void initUserInfoShow() {
        if (getUpUserInfo() != null) {
            // Skipped when no user is logged in, so the name text then keeps its layout default.
            show_txt_name.setText("您好，" + getUpUserInfo().getRealname());
        }
    }

    /**
     * 获取当前时间
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January reads 0 and the +1 turns it into 1 for display.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Year, month and day are joined with the Chinese date markers, then a space and whatever
        // DateUtils.getMonthAndDay returns.
        show_txt_nyr.setText(curYear + "年" + curMonth + "月" + curDay + "日 " + DateUtils.getMonthAndDay());
    }

    private void initView() {
        ll_oa_main_back = findViewById(R.id.ll_oa_main_back);
        ll_oa_main_back.setOnClickListener(this);

        ll_search_input = findViewById(R.id.ll_search_input);
        ll_search_input.setOnClickListener(this);

        ll_oa_cono_btn = findViewById(R.id.ll_oa_cono_btn);
        ll_oa_cono_btn.setOnClickListener(this);

        // No listener here; this layout only receives the groups that initMenuList inflates.
        ll_add_menu = findViewById(R.id.ll_add_menu);

        cc_oa_wfqd = findViewById(R.id.cc_oa_wfqd);
        cc_oa_wfqd.setOnClickListener(this);

        show_txt_nyr = findViewById(R.id.show_txt_nyr);
        show_txt_name = findViewById(R.id.show_txt_name);
        show_oa_wfqd = findViewById(R.id.show_oa_wfqd);
        show_oa_dspd = findViewById(R.id.show_oa_dspd);
        txt_oa_cscount = findViewById(R.id.txt_oa_cscount);

        taskInfo = findViewById(R.id.taskInfo);
        taskInfo.setLayoutManager(new LinearLayoutManager(this));

        ll_oa_notify_more = findViewById(R.id.ll_oa_notify_more);
        ll_oa_notify_more.setOnClickListener(this);

        show_oa_bm = findViewById(R.id.show_oa_bm);

        ll_oa_cgx = findViewById(R.id.ll_oa_cgx);
        ll_oa_cgx.setOnClickListener(this);

        cc_oa_dsp = findViewById(R.id.cc_oa_dsp);
        cc_oa_dsp.setOnClickListener(this);

        cc_oa_wdcs = findViewById(R.id.cc_oa_wdcs);
        cc_oa_wdcs.setOnClickListener(this);

        m_oa_marquee = findViewById(R.id.m_oa_marquee);
        // The position argument is ignored: tapping any scrolling message opens the same screen as
        // ll_oa_cono_btn, behind the same fast-click guard.
        m_oa_marquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(context, "点击速度过快，请休息一会");
                } else {
                    MineUpLaunchXtActivity.launch(context);
                }
            }
        });

    }

    /**
     * 根据 dict 数据添加一组菜单
     *
     * @param oaHomeDictBean
     */
    private void initMenuList(OaHomeDictBean oaHomeDictBean) {
        // Inflated with no parent and attachToRoot false, so the view is not yet in the hierarchy;
        // it is added to ll_add_menu only at the end of this method.
        View mapLayout = LayoutInflater.from(this).inflate(R.layout.layout_oa_menu, null, false);
        ((TextView) mapLayout.findViewById(R.id.text_oa_title_one)).setText(oaHomeDictBean.getName());
        RecyclerView recyclerView = mapLayout.findViewById(R.id.recyler_oa_menu_one);
        // Four columns: a group with 6 children shows as a row of 4 and a row of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        OaMainMenuAdapter oaMainMenuAdapter = new OaMainMenuAdapter(R.layout.layout_oa_menu_child, oaHomeDictBean.getChild());
        recyclerView.setAdapter(oaMainMenuAdapter);
        // The listener keeps a reference to this group's own adapter, so position indexes only
        // this group's children.
        oaMainMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (Tools.isFastClick()) {
                    // Here the fast-click warning uses showAlert instead of the toast used
                    // elsewhere.
                    showAlert("点击速度过快，请休息一会");
                    return;
                }
                // Switching on a String throws NullPointerException when getCategory returns null.
                // Categories not listed as cases, such as "4", match nothing and the tap does
                // nothing. Every case passes the same arguments: the item's process definition id
                // and deployment id turned into strings by String.valueOf, then "LAUNCHTYPE_NEW"
                // and two empty strings.
                switch (oaMainMenuAdapter.getItem(position).getCategory()) {
                    case "1":
                        DraftingUpNewActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "2":
                        CollectionUpNewActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "3":
                        AskForUpLeaveActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "5":
                        GoOutUpActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "6":
                        UseCarUpActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "7":
                        OverTimeUpActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "11":
                        PurchaseUpActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "12":
                        ContractUpActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "13":
                        NoticeUpActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "14":
                        SubjectUpActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "15":
                        SealUsageUpActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "16":
                        RestUpActivity.launch(OaUpMainActivity.this,
                                String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "20":
                        UseUpHouseActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "21":
                        GoOutJingWaiActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "22":
                        GoOutBeijingActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "23":
                        AnnualReportActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "24":
                        LargeEventsActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "25":
                        ReportVenueActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "26":
                        BigActivityActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "27":
                        ConstructionApprovalActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "28":
                        RepairActivity.launch(OaUpMainActivity.this, String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()), String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                    case "29":
                        InfoPublicUpActivity.launch(OaUpMainActivity.this,
                                String.valueOf(oaMainMenuAdapter.getItem(position).getProcDefId()),
                                String.valueOf(oaMainMenuAdapter.getItem(position).getDeploymentId()),
                                "LAUNCHTYPE_NEW", "", "");
                        break;
                }
            }
        });
        // Groups are appended in call order, so the menu shows them in the same order as the list
        // given to initBtn.
        ll_add_menu.addView(mapLayout);
    }

    /**
     * Opens this screen from any activity through the Router helper, with no extras.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(OaUpMainActivity.class)
                .launch();
    }

    /**
     * 处理button数据
     *
     * @param oaHomeDictBeanList
     */
    public void initBtn(List<OaHomeDictBean> oaHomeDictBeanList) {
        // Clearing first keeps repeated calls from stacking duplicate groups; a null or empty list
        // therefore leaves the menu area empty.
        ll_add_menu.removeAllViews();
        if (oaHomeDictBeanList != null && oaHomeDictBeanList.size() > 0) {
            for (int i = 0; i < oaHomeDictBeanList.size(); i++) {
                initMenuList(oaHomeDictBeanList.get(i));
            }
        }
    }

    public void updateCount(HashMap<String, Object> result) {
        // The "0" pattern drops any fractional part, so a count that arrives as the Double 12.0 is
        // shown as "12". DecimalFormat rounds half-even, so 2.5 becomes "2". A missing key gives
        // null, which DecimalFormat.format rejects with IllegalArgumentException.
        DecimalFormat decimalFormat = new DecimalFormat("0");
        show_oa_wfqd.setText(changeNumber(decimalFormat.format(result.get("myTaskCount"))));
        show_oa_dspd.setText(changeNumber(decimalFormat.format(result.get("todoCount"))));
        txt_oa_cscount.setText(changeNumber(decimalFormat.format(result.get("ccCount"))));
    }

    /**
     * Caps the badge text: "150" becomes "99+" while "99" stays "99". The input must be a plain
     * integer string, which updateCount's format call produces.
     */
    private String changeNumber(String s) {
        if (Integer.parseInt(s) > 99) {
            return "99+";
        } else {
            return s;
        }
    }

    public void initNotifyList(List<OaNotifyBean> notifyBeanList) {
        // A new adapter is built on each call, so the list shows exactly the notices passed in.
        // Load-more is turned off, so only this page is shown.
        notifyUpAdapter = new NotifyUpAdapter(R.layout.adapter_item_up_nofity, notifyBeanList);
        notifyUpAdapter.setEnableLoadMore(false);
        taskInfo.setAdapter(notifyUpAdapter);
        notifyUpAdapter.setOnItemClickListener((adapter, view, position) -> {
            String type = (String) view.getTag();
            // The detail screen receives the item's notifyId and then its id, both converted with
            // toString, so neither may be null.
            NoticeUpDetailActivity.launch(OaUpMainActivity.this,
                    notifyUpAdapter.getItem(position).getNotifyId().toString(),
                    notifyUpAdapter.getItem(position).getId().toString());
        });

    }

    /**
     * Each entry adds "departmentName positionName" with no separator between entries, so the
     * pairs A/X and B/Y give "A XB Y". A missing value appears as "null", and an empty list clears
     * the text.
     */
    public void setDeptList(List<HashMap<String, Object>> departList) {
        String deptStr = "";
        for (int i = 0; i < departList.size(); i++) {
            deptStr += departList.get(i).get("departmentName")+" "+ departList.get(i).get("positionName");
        }
        show_oa_bm.setText(deptStr);
    }

    /**
     * Hides the department line entirely rather than showing an empty text.
     */
    public void setDeptName() {
        show_oa_bm.setVisibility(View.GONE);
    }

    /**
     * 首页公告循环滚动
     *
     * @param oaMsgBeanList
     */
    public void initOaMsg(List<OaMsgBean> oaMsgBeanList) {
        // A null list returns early, leaving whatever the marquee already shows; an empty list is
        // still passed on to startWithList.
        if (oaMsgBeanList==null){
            return;
        }
        // Only the content text of each message is kept, in the same order, for the marquee to
        // scroll.
        List infoList = new ArrayList<>();
        for (int i=0;i<oaMsgBeanList.size();i++){
            infoList.add(oaMsgBeanList.get(i).getContent());
        }
        m_oa_marquee.startWithList(infoList);
    }
}
