/*
 * Shows a tabbed exhibition screen with one OnlineExhibitionFragment per resource type, plus a
 * leading tab for all types. initView asks the presenter for the types under id 52. addType turns
 * the maps it receives into LiveTypeBean entries, tab titles and fragments, then binds them to the
 * ViewPager and TabLayout. The leading tab reuses id 52 itself.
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
import com.elritia.cloud.beijing.present.home.OnlineExhibitionPresent;
import com.elritia.cloud.beijing.ui.fragment.OnlineExhibitionFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineExhibitionActivity extends BaseActivity<OnlineExhibitionPresent> implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    /**
     * Grows on every addType call and is never cleared. It is handed to the adapter when that
     * adapter is first built.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    private TabLayout liveTypes;
    private ViewPager liveViewPager;
    private XFragmentAdapter adapter;
    private List<LiveTypeBean> liveTypeBeanList;
    private LiveTypeBean liveTypeBean;
    private String[] liveTypeTitles;

    @Override
    public int getLayoutId() {
        return R.layout.activity_onlineexhibition;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnClockListener();
    }

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("网上展厅");
        liveTypes = findViewById(R.id.liveTypes);
        liveViewPager = findViewById(R.id.liveViewPager);
        getmPresenter().getReseTypes(52);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void addType(List<HashMap<String, Object>> list) {
        liveTypeBeanList = new ArrayList<>();
        // Has one slot more than the input to hold the leading tab. Three types give four titles
        // and four fragments.
        liveTypeTitles = new String[list.size() + 1];
        for (int i = 0; i < list.size() + 1; i++) {
            if (i == 0) {
                liveTypeBean = new LiveTypeBean();
                liveTypeBean.setName("全部");
                liveTypeBean.setId(String.valueOf(52));
            } else {
                liveTypeBean = new LiveTypeBean();
                liveTypeBean.setName(list.get(i-1).get("name").toString());
                // Numeric ids are formatted with pattern "0", so 61.0 becomes "61".
                liveTypeBean.setId(new DecimalFormat("0")
                        .format(list.get(i-1).get("id")));
            }
            liveTypeBeanList.add(liveTypeBean);
            liveTypeTitles[i] = liveTypeBeanList.get(i).getName();
            fragmentList.add(OnlineExhibitionFragment.newInstance(liveTypeBeanList.get(i).getId()));
        }
        // The adapter is built only on the first call, and later calls reuse it.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList, liveTypeTitles);
        }
        liveViewPager.setAdapter(adapter);
        liveTypes.setTabMode(TabLayout.MODE_SCROLLABLE);
        liveTypes.setTabTextColors(ContextCompat.getColor(this, R.color.little_black), ContextCompat.getColor(this, R.color.main_red));
        liveTypes.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent));
        // Keeps up to ten pages on each side of the current one alive, instead of recreating them
        // on swipe.
        liveViewPager.setOffscreenPageLimit(10);
        // Tabs take their labels from the adapter's page titles, so this must run after
        // setAdapter.
        liveTypes.setupWithViewPager(liveViewPager);
    }

    public static void launch(Activity fromAc) {
        Router.newIntent(fromAc).to(OnlineExhibitionActivity.class).launch();
    }

    @Override
    public OnlineExhibitionPresent getmPresenter() {
        return new OnlineExhibitionPresent(this);
    }
}
