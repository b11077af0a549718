/*
 * Shows the detail page of one account: a header with image, name, four counters and a follow
 * toggle, then seven tabs of fragments for that account. The account id arrives as the "id" string
 * extra and is parsed as a double and truncated, so "15.0" becomes "15" for every request and
 * fragment. initData requests the counters and the first page of account data; addType and
 * setNewData are the public entries that take those results. setNewData stores the name and image
 * url before building the tabs, because six of the fragments receive them. The follow button
 * switches its own label and colors before sending the matching request.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.droidlover.xdroidmvp.base.XFragmentAdapter;
import cn.droidlover.xdroidmvp.router.Router;

import com.google.android.material.tabs.TabLayout;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.WenLvHaoDetailPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.DcgPageFragment;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.DhsPageFragment;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.HomePageFragment;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.HzxPageFragment;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.KzbPageFragment;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.XcyPageFragment;
import com.elritia.cloud.beijing.ui.fragment.wenlvhao.XhdPageFragment;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WenLvHaoDetailActivity extends BaseActivity<WenLvHaoDetailPresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private ImageView showWlvIamge;
    private TextView showWlvTitle;
    private TextView showFs;
    private TextView showDzl;
    private TextView showHd;
    private TextView showZyl;
    private TextView tvVenueFocus;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private XFragmentAdapter adapter;
    /**
     * Raw id string from the intent. A null value makes new Double throw NullPointerException, and
     * non-numeric text makes it throw NumberFormatException.
     */
    private String wlvId;
    private String name;
    /**
     * Filled by initTab in the same order as cultureTitles.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Seven titles, matched by position to the seven fragments that initTab adds.
     */
    private String[] cultureTitles = {"主页", "汇资讯", "看直播","享活动","学才艺","订场馆", "读好书"};

    @Override
    public void initData(Bundle savedInstanceState) {
        wlvId = getIntent().getStringExtra("id");
        // Runs before the presenter calls, so the view fields are set by the time results are
        // handed back.
        initView();
        getmPresenter().getReseTypes("" + new Double(wlvId).intValue());//获取下数统计
        LoadData(1, "" + new Double(wlvId).intValue());

    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.wenlvhao_tablayout);
        viewPager = (ViewPager) findViewById(R.id.wenlvhao_viewpager);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        showWlvIamge = (ImageView) findViewById(R.id.show_wlv_iamge);
        showWlvTitle = (TextView) findViewById(R.id.show_wlv_title);
        showFs = (TextView) findViewById(R.id.show_fs);
        showDzl = (TextView) findViewById(R.id.show_djl);
        showHd = (TextView) findViewById(R.id.show_hd);
        showZyl = (TextView) findViewById(R.id.show_zyl);

        tvTitle.setText("详情");
        tvBack.setOnClickListener(this);

        tvVenueFocus = (TextView) findViewById(R.id.tv_venue_focus);
        tvVenueFocus.setOnClickListener(this);
    }

    private void LoadData(int pageNo, String varietyId) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (MyApplication.getUserInfo()==null){
            hashMap.put("userId", "");
        }else {
            hashMap.put("userId", "" + MyApplication.getUserInfo().getId());
        }
        // Page size is 10 here, and brigadaId carries the truncated account id.
        hashMap.put("pageSize", "10");
        hashMap.put("pageNumber", "" + pageNo);
        hashMap.put("brigadaId", "" + varietyId);
        getmPresenter().getActivityData(hashMap);
    }

    private void initTab() {
        // The first six fragments get the id, name and image url; DhsPageFragment gets only the
        // id.
        fragmentList.add(HomePageFragment.newInstance(new Double(wlvId).intValue()+"", name, url));
        fragmentList.add(HzxPageFragment.newInstance(new Double(wlvId).intValue()+"",name,url));
        fragmentList.add(KzbPageFragment.newInstance(new Double(wlvId).intValue()+"",name,url));
        fragmentList.add(XhdPageFragment.newInstance(new Double(wlvId).intValue()+"",name,url));
        fragmentList.add(XcyPageFragment.newInstance(new Double(wlvId).intValue()+"",name,url));
        fragmentList.add(DcgPageFragment.newInstance(new Double(wlvId).intValue()+"",name,url));
        fragmentList.add(DhsPageFragment.newInstance(new Double(wlvId).intValue()+""));

        // Built once; later calls reuse the same adapter, which still points at the same
        // fragmentList.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList, cultureTitles);
        }
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.little_black), ContextCompat.getColor(this, R.color.main_red));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent));
        // A limit of 10 is more than the seven pages, so every page stays alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(10);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public WenLvHaoDetailPresent newP() {
        return new WenLvHaoDetailPresent(this);
    }

    public static void launch(Activity activity, String id) {
        Router.newIntent(activity)
                .to(WenLvHaoDetailActivity.class)
                .putString("id", id)
                .launch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_venue_focus:
                // A guest gets an alert and then the login screen chosen by the "loginfs"
                // preference: "1" opens password login and anything else opens one-key login.
                if (getUserInfo() == null) {
                    showAlert("请登录后关注");
                    if (AppSetting.Initial(WenLvHaoDetailActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(WenLvHaoDetailActivity.this);
                    } else {
                        LoginOneKeyActivity.launch(context);
                    }
                } else {
                    // The label text doubles as the follow state: "+关注" means not followed. The
                    // label is switched before the request is sent, and the empty callbacks below
                    // leave it as it is.
                    if (tvVenueFocus.getText().toString().equals("+关注")) {
                        tvVenueFocus.setText("取消关注");
                        tvVenueFocus.setBackground(this.getResources().getDrawable(R.drawable.ic_small_null_bg));
                        tvVenueFocus.setTextColor(this.getResources().getColor(R.color.color_999999));
                        getmPresenter().addAttention("" + MyApplication.getUserInfo().getId(), "" + new Double(wlvId).intValue());
                    } else if (tvVenueFocus.getText().toString().equals("取消关注")) {
                        tvVenueFocus.setText("+关注");
                        tvVenueFocus.setBackground(this.getResources().getDrawable(R.drawable.ic_small_red_bg));
                        tvVenueFocus.setTextColor(this.getResources().getColor(R.color.white));
                        getmPresenter().cancelAttention("" + MyApplication.getUserInfo().getId(), "" + new Double(wlvId).intValue());
                    }

                }
                break;
        }
    }

    /**
     * The arguments are mapped as follows: xiazai goes to showDzl, dianzan to showFs, djl to
     * showZyl and hd to showHd.
     */
    public void addType(String xiazai, String dianzan, String djl, String hd) {
        showFs.setText(dianzan);
        showZyl.setText(djl);
        showHd.setText(hd);
        showDzl.setText(xiazai);
    }

    /**
     * Set by setNewData from the first item's picStr and read by initTab when building the
     * fragments.
     */
    String url;

    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        // Only the first item is used, so the list must be non-empty and that item must carry
        // name, picStr and focus.
        name = data.getData().get(0).get("name").toString();
        url = data.getData().get(0).get("picStr").toString();
        // Called only after name and url are assigned, because initTab passes both into the
        // fragments.
        initTab();
        showWlvTitle.setText(data.getData().get(0).get("name").toString());
        GlideImageUtlis.ImageLoadIcon(context, data.getData().get(0).get("picStr").toString(), showWlvIamge, R.drawable.placeholder, 0);
        // focus is parsed as a double and truncated: "1.0" gives 1 and shows 取消关注, while any other
        // value, such as "0.0", shows +关注.
        if (new Double(data.getData().get(0).get("focus").toString()).intValue()==1){
            tvVenueFocus.setText("取消关注");
            tvVenueFocus.setBackground(context.getResources().getDrawable(R.drawable.ic_small_null_bg));
            tvVenueFocus.setTextColor(context.getResources().getColor(R.color.color_999999));
        }else {
            tvVenueFocus.setText("+关注");
            tvVenueFocus.setBackground(context.getResources().getDrawable(R.drawable.ic_small_red_bg));
            tvVenueFocus.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public void addAttention() {
    }
    public void cancelAttention() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wenlv_hao_detail;
    }
}
