/*
 * Shows news categories as tabs above a swipeable pager. initData sets the title and the back
 * button, then asks the presenter for the category list, which comes back through addType. Each
 * entry becomes a tab title and a CultureModelFragment created with that entry's id, and the tab
 * strip is then linked to the pager.
 */
package com.elritia.cloud.beijing.ui.activity.news;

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
import com.elritia.cloud.beijing.present.news.CultureNewsPresent;
import com.elritia.cloud.beijing.ui.fragment.news.CultureModelFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CultureNewsActivity extends BaseActivity<CultureNewsPresent> implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private String[] cultureTitles;
    private TabLayout cultureinfoTablayout;
    private ViewPager cultureinfViewpager;
    private XFragmentAdapter adapter;
    private String mHomeIndex;
    private int mIndex;
    private Fragment[] mFragments;
    private List<CultureTypeBean> cultureTypeBeanList;
    private int homeIndex = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_culturenews;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        getmPresenter().getCultureInfoType();
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("文化资讯");
        cultureinfoTablayout = findViewById(R.id.cultureinfo_tablayout);
        cultureinfViewpager = findViewById(R.id.cultureinfo_viewpager);
        tvBack.setOnClickListener(this);

    }

    @Override
    public CultureNewsPresent newP() {
        return new CultureNewsPresent(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }


    public static void launch(Activity activity, String type) {
        Router.newIntent(activity).to(CultureNewsActivity.class).launch();
    }


    /**
     * Pages for the pager. addType appends to this list without clearing it, and the adapter keeps
     * using the same list.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Builds titles and pages in matching order, so title i labels page i. An empty reply leaves
     * both empty, but the pager and tabs are still wired.
     */
    public void addType(List<HashMap<String, Object>> data) {
        cultureTypeBeanList = new ArrayList<>();
        cultureTitles = new String[data.size()];

        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                CultureTypeBean typeBean = new CultureTypeBean();
                typeBean.setName("" + data.get(i).get("name").toString());
                // DecimalFormat("0") turns a numeric id such as 37.0 into "37" before it is passed
                // to the fragment.
                typeBean.setId(new DecimalFormat("0").format(data.get(i).get("id")));
                cultureTypeBeanList.add(typeBean);
                cultureTitles[i] = cultureTypeBeanList.get(i).getName();
                fragmentList.add(CultureModelFragment.newInstance(cultureTypeBeanList.get(i).getId()));
            }
        }
        // The adapter is created once, with the titles array from the first call; later calls
        // reuse it.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList, cultureTitles);
        }
        cultureinfViewpager.setAdapter(adapter);
        cultureinfoTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        cultureinfoTablayout.setTabTextColors(ContextCompat.getColor(this, R.color.little_black), ContextCompat.getColor(this, R.color.main_red));
        // A transparent indicator hides the underline, so only the text colour marks the selected
        // tab.
        cultureinfoTablayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent));
        // Keeps up to ten pages on each side of the current one alive instead of recreating them
        // while swiping.
        cultureinfViewpager.setOffscreenPageLimit(10);
        // Runs after the adapter is set, so the tabs take their titles and count from it.
        cultureinfoTablayout.setupWithViewPager(cultureinfViewpager);
    }

}
