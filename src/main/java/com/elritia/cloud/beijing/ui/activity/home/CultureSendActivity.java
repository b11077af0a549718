/*
 * Shows a scrollable row of category tabs above a pager, with one fragment per category. initData
 * finds the views, wires the back button and asks the presenter for the types under id 55. addType
 * takes the resulting list of type maps and builds a fixed first tab plus one tab per map. It then
 * binds the pager and the tab strip together. The back button only finishes the activity.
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
import com.elritia.cloud.beijing.model.CultureTypeBean;
import com.elritia.cloud.beijing.present.home.CultureSendPresent;
import com.elritia.cloud.beijing.ui.fragment.OnlineExhibitionFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CultureSendActivity extends BaseActivity<CultureSendPresent> implements View.OnClickListener {
    /**
     * Kept parallel to culturesendTitles and fragmentList: index i in each of the three describes
     * the same tab.
     */
    private List<CultureTypeBean> culturesendTypeBeanList;
    List<Fragment> fragmentList = new ArrayList<>();
    private String[] culturesendTitles;
    private CultureTypeBean culturesendTypeBean;
    private XFragmentAdapter adapter;
    private TabLayout culturesendTabLayout;
    private ViewPager culturesendViewPager;
    private TextView tvBack, tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_culturesend;
    }

    @Override
    public CultureSendPresent getmPresenter() {
        return new CultureSendPresent(this);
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
        tvTitle.setText("配送服务");
        culturesendTabLayout = findViewById(R.id.culturesend_tablayout);
        culturesendViewPager = findViewById(R.id.culturesend_viewpager);
        // The same id 55 is reused for the fixed first tab in addType, so that tab opens a
        // fragment for the id queried here.
        getmPresenter().getReseTypes(55);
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

    /**
     * Each map needs a "name" and a numeric "id". A missing name throws NullPointerException, and
     * an id that is not a Number makes DecimalFormat throw. With two types the result is three
     * tabs: index 0 is the fixed entry, and indexes 1 and 2 come from typeList entries 0 and 1.
     */
    public void addType(List<HashMap<String, Object>> typeList) {

        // 分类名集合
        culturesendTypeBeanList = new ArrayList<>();
        // One extra slot for the fixed first tab, so an empty typeList still gives a single tab.
        culturesendTitles = new String[typeList.size() + 1];
        for (int i = 0; i < typeList.size() + 1; i++) {
            if (i == 0) {
                culturesendTypeBean = new CultureTypeBean();
                culturesendTypeBean.setName("全部");
                culturesendTypeBean.setId(String.valueOf(55));
            } else {
                culturesendTypeBean = new CultureTypeBean();
                culturesendTypeBean.setName(typeList.get(i - 1).get("name").toString());
                // DecimalFormat("0") prints the number with no decimals, so an id parsed as 12.0
                // becomes "12".
                culturesendTypeBean.setId(new DecimalFormat("0").format(typeList.get(i - 1).get("id")));
            }
            culturesendTypeBeanList.add(culturesendTypeBean);
            culturesendTitles[i] = culturesendTypeBeanList.get(i).getName();
            fragmentList.add(OnlineExhibitionFragment.newInstance(culturesendTypeBeanList.get(i).getId()));
        }

        // 设置适配器
        if (adapter == null) {
            // Built only on the first call; later calls keep the adapter with the lists it was
            // built with.
            adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList, culturesendTitles);
        }

        culturesendViewPager.setAdapter(adapter);
        // 设置Tablayout模式
        culturesendTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // 设置Tablayout文字颜色及选中颜色
        culturesendTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.little_black), ContextCompat.getColor(this, R.color.main_red));
        // 设置Tablayout下划线颜色
        culturesendTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent));
        // 设置viewpager缓存页面个数
        culturesendViewPager.setOffscreenPageLimit(10);
        // Runs after setAdapter, so the tabs are created from the adapter's pages and their
        // titles.
        culturesendTabLayout.setupWithViewPager(culturesendViewPager);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(CultureSendActivity.class)
                .launch();
    }
}
