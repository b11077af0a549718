/*
 * Shows one resource category as swipeable tabs. launch packs a title and a category id into the
 * intent; initView reads them back, sets the title and asks a ResSecondPresent for the types under
 * that id. addType turns a list of type maps into a leading "全部" tab for the parent id plus one
 * tab per type, each backed by a ResFragment, and binds the ViewPager and TabLayout together. The
 * back button only finishes the activity.
 */
package com.elritia.cloud.beijing.ui.activity;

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
import com.elritia.cloud.beijing.present.ResSecondPresent;
import com.elritia.cloud.beijing.ui.fragment.ResFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资源二级目录
 */

public class ResSecondActivity extends BaseActivity<ResSecondPresent> implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private String name;
    private String id;
    /**
     * Scratch reference reused by the loop in addType; after the loop it holds the last tab's
     * bean.
     */
    private LiveTypeBean liveTypeBean;
    /**
     * Grows by one ResFragment per tab on every addType call, and the adapter built there reads
     * its pages from this list.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager liveViewPager;
    private TabLayout liveTypes;
    private XFragmentAdapter adapter;
    private String[] liveTypeTitles;
    private List<LiveTypeBean> liveTypeBeanList;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, because it assigns tvBack, which initOnclickListener uses.
        initView();
        initOnclickListener();
    }

    /**
     * 点击事件
     */
    private void initOnclickListener() {
        tvBack.setOnClickListener(this);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        name = getIntent().getStringExtra("NAME");
        id = getIntent().getStringExtra("ID");
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(name);
        liveTypes = findViewById(R.id.liveTypes);
        liveViewPager = findViewById(R.id.liveViewPager);

        // The ID extra must be a decimal integer string; null or any other text makes
        // Integer.parseInt throw NumberFormatException before the request is made.
        getmPresenter().getReseTypes(Integer.parseInt(id));
    }

    /**
     * 将直播分类添加到viewpager中
     * @param list
     */
    public void addType(List<HashMap<String,Object>> list){
        liveTypeBeanList = new ArrayList<>();
        // One slot more than the input because index 0 is the "全部" tab: 2 types give 3 titles, and
        // an empty list still gives the single "全部" tab.
        liveTypeTitles = new String[list.size()+1];
        for(int i = 0;i < list.size()+1;i++){
            if(i == 0){
                liveTypeBean = new LiveTypeBean();
                liveTypeBean.setName("全部");
                // The first tab reuses this activity's own category id, so its fragment covers the
                // parent category.
                liveTypeBean.setId(id);
            }else{
                liveTypeBean = new LiveTypeBean();
                liveTypeBean.setName(list.get(i-1).get("name").toString());
                // DecimalFormat("0") writes a numeric id without decimals, so 12.0 becomes "12"; a
                // value that is not a Number makes format throw IllegalArgumentException.
                liveTypeBean.setId(new DecimalFormat("0").format(list.get(i-1).get("id")));
            }
            liveTypeBeanList.add(liveTypeBean);
            liveTypeTitles[i] = liveTypeBeanList.get(i).getName();
            fragmentList.add(ResFragment.newInstance(liveTypeBeanList.get(i).getId()));
        }

        // The adapter is built only once, from the fragment list and title array as they stand on
        // the first call.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList,liveTypeTitles);
        }
        liveViewPager.setAdapter(adapter);
        liveTypes.setTabMode(TabLayout.MODE_SCROLLABLE);
        liveTypes.setTabTextColors(ContextCompat.getColor(this,R.color.little_black),ContextCompat.getColor(this,R.color.main_red));
        liveTypes.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.transparent));
        // Keeps up to 10 pages on each side of the current one alive instead of recreating their
        // fragments while swiping.
        liveViewPager.setOffscreenPageLimit(10);
        // Must follow setAdapter, since the tabs are created from the adapter's page titles.
        liveTypes.setupWithViewPager(liveViewPager);
    }

    /**
     * 页面跳转值传递
     * @param context
     * @param name
     * @param id
     */
    public static void launch(Activity context, String name,String id) {
        Router.newIntent(context)
                .putString("NAME",name)
                .putString("ID",id)
                .to(ResSecondActivity.class)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_res_second;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public ResSecondPresent getmPresenter() {
        // Each call builds a new presenter bound to this activity rather than returning a stored
        // one.
        return new ResSecondPresent(this);
    }
}
