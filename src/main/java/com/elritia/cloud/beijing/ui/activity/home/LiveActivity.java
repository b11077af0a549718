/*
 * Shows live broadcasts in tabs by category. initView asks the presenter for the live types, and
 * addType then builds a "全部" tab plus one tab per returned type. Each tab is a LiveFragment made
 * with that type's id and placed in a ViewPager tied to a TabLayout. The tab that starts out
 * selected comes from the SELECT_INDEX extra that launch puts on the intent.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.droidlover.xdroidmvp.base.XFragmentAdapter;
import cn.droidlover.xdroidmvp.router.Router;

import com.google.android.material.tabs.TabLayout;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.LiveTypeBean;
import com.elritia.cloud.beijing.present.home.LivePresent;
import com.elritia.cloud.beijing.ui.fragment.live.LiveFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveActivity extends BaseActivity<LivePresent> implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private ViewPager liveViewPager;
    private TabLayout liveTypes;

    private LiveTypeBean liveTypeBean;
    private List<LiveTypeBean> liveTypeBeanList;

    /**
     * Static, so it holds the value from the most recent launch. initData sets it after initView
     * has sent the type request, and addType reads it when the types arrive.
     */
    private static int selectIndex;

    List<Fragment> fragmentList = new ArrayList<>();
    XFragmentAdapter adapter;

    private String[] liveTypeTitles;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public LivePresent newP() {
        return new LivePresent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnClockListener();
        // Defaults to 0, the "全部" tab, when the intent carries no index.
        selectIndex = getIntent().getIntExtra("SELECT_INDEX",0);
    }

    private void initOnClockListener(){
        tvBack.setOnClickListener(this);
    }

    private void initView(){
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("现场直播");

        liveTypes = findViewById(R.id.liveTypes);
        liveViewPager = findViewById(R.id.liveViewPager);

        getmPresenter().getLiveTypes();
    }

    public void addType(List<HashMap<String, Object>> data){
        liveTypeBeanList = new ArrayList<>();
        // One extra slot for the leading "全部" entry; n returned types give n + 1 tabs.
        liveTypeTitles = new String[data.size()+1];
        for (int i = 0; i <data.size()+1 ; i++) {
            if (i == 0){
                liveTypeBean = new LiveTypeBean();
                liveTypeBean.setName("全部");
                // Fixed id used by the "全部" tab in place of a type id.
                liveTypeBean.setId("28");
            } else {
                liveTypeBean = new LiveTypeBean();
                liveTypeBean.setName(data.get(i-1).get("name").toString());
                // Formats the numeric id without decimals, for example 12.0 becomes "12".
                liveTypeBean.setId(new DecimalFormat("0").format(data.get(i-1).get("id")));
            }
            liveTypeBeanList.add(liveTypeBean);
            liveTypeTitles[i] = liveTypeBeanList.get(i).getName();
            // Fragments are appended to fragmentList, which is never cleared here.
            fragmentList.add(LiveFragment.newInstance(liveTypeBeanList.get(i).getId()));
        }

        // The adapter is built only on the first call, with that call's fragment list and titles
        // array.
        if (adapter == null){
            adapter = new XFragmentAdapter(getSupportFragmentManager(),fragmentList,liveTypeTitles);
        }
        liveViewPager.setAdapter(adapter);
        liveTypes.setTabMode(TabLayout.MODE_SCROLLABLE);
        liveTypes.setTabTextColors(ContextCompat.getColor(this, R.color.little_black),ContextCompat.getColor(this, R.color.main_red));
        liveTypes.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent));
        // Keeps up to ten pages on each side alive, so fragments are not rebuilt when tabs switch.
        liveViewPager.setOffscreenPageLimit(10);
        // Creates the tabs from the adapter titles, so getTabAt below works only after this step;
        // selectIndex must lie between 0 and n.
        liveTypes.setupWithViewPager(liveViewPager);
        liveTypes.getTabAt(selectIndex).select();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * The index is stored as the SELECT_INDEX extra that initData reads.
     */
    public static void launch(Activity activity, int selectIndex) {
        Router.newIntent(activity).to(LiveActivity.class).putInt("SELECT_INDEX", selectIndex).launch();
    }

}
