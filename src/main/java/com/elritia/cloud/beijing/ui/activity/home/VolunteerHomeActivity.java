/*
 * Shows a volunteer home screen made of a tab bar with a pager of list fragments, plus a register
 * button. initView finds the views and asks the presenter for the type list and the volunteer
 * info. addType is the public entry that takes a type list and turns it into fragments and tab
 * titles. It then links the TabLayout to the ViewPager. Volunteer info is requested again in
 * onResume, and the click handlers are attached to views that initView must have found first.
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
import com.elritia.cloud.beijing.model.VolunteerHomeTypeBean;
import com.elritia.cloud.beijing.present.home.VolunteerHomePresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.ui.fragment.OnlineExhibitionFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VolunteerHomeActivity extends BaseActivity<VolunteerHomePresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvVolunteerRegister;
    /**
     * Opened in the web view when a logged-in user taps register; this class only reads it, so it
     * must be set from outside before that tap.
     */
    public String VOLUNTEER_URL;

    private TabLayout volunteerHomeTabLayout;//切换field
    private ViewPager volunteerHomeViewPager;
    private String[] volunteerHomeTitles;
    /**
     * Package-visible list that addType appends to and hands to the adapter, which pages over its
     * contents.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    private XFragmentAdapter adapter;

    /**
     * Scratch reference that addType reassigns on each loop pass before adding it to the list.
     */
    private VolunteerHomeTypeBean volunteerHomeTypeBean;
    private List<VolunteerHomeTypeBean> volunteerHomeTypeBeanList;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnClockListener();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("志愿之家");

        tvVolunteerRegister = (TextView) findViewById(R.id.tv_volunteer_register);

        tvVolunteerRegister.setVisibility(View.VISIBLE);

        volunteerHomeTabLayout = (TabLayout) findViewById(R.id.volunteer_home_tablayout);
        volunteerHomeViewPager = (ViewPager) findViewById(R.id.volunteer_home_viewpager);

        // The same value 54 is used as the id of the 全部 tab in addType, so the first tab shares
        // this query's parameter.
        getmPresenter().getReseTypes(54);
        getmPresenter().getVolunteerInfo("");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests volunteer info each time the screen comes back to the foreground, for
        // example after returning from a login screen.
        getmPresenter().getVolunteerInfo("");
    }

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
        tvVolunteerRegister.setOnClickListener(this);
    }

    /**
     * Builds one title and one fragment per type, plus the "全部" entry at index 0. Each map needs a
     * "name" and a numeric "id". With 2 server entries the titles array has 3 slots, and
     * data.get(i - 1) feeds slots 1 and 2.
     */
    public void addType(List<HashMap<String, Object>> data) {
        volunteerHomeTypeBeanList = new ArrayList<>();
        volunteerHomeTitles = new String[data.size() + 1];
        for (int i = 0; i < data.size() + 1; i++) {
            if (i == 0) {
                volunteerHomeTypeBean = new VolunteerHomeTypeBean();
                volunteerHomeTypeBean.setName("全部");
                volunteerHomeTypeBean.setId(String.valueOf(54));
            } else {
                volunteerHomeTypeBean = new VolunteerHomeTypeBean();
                volunteerHomeTypeBean.setName(data.get(i - 1).get("name").toString());
                // DecimalFormat("0") prints the number with no fraction digits, so 12.0 becomes
                // "12". A value that is not a Number makes format throw IllegalArgumentException.
                volunteerHomeTypeBean.setId(new DecimalFormat("0").format(data.get(i - 1).get("id")));
            }
            volunteerHomeTypeBeanList.add(volunteerHomeTypeBean);
            volunteerHomeTitles[i] = volunteerHomeTypeBeanList.get(i).getName();
            fragmentList.add(OnlineExhibitionFragment.newInstance(volunteerHomeTypeBeanList.get(i).getId()));
        }

        // On a later call the existing adapter is kept, and it still holds the titles array it was
        // first given.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList, volunteerHomeTitles);
        }
        volunteerHomeViewPager.setAdapter(adapter);
        volunteerHomeTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        volunteerHomeTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.little_black), ContextCompat.getColor(this, R.color.main_red));
        volunteerHomeTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent));
        // A limit of 10 keeps up to ten pages on each side alive, so swiping between tabs does not
        // rebuild their fragments.
        volunteerHomeViewPager.setOffscreenPageLimit(10);
        // Must come after setAdapter, because the tab labels are read from the adapter's page
        // titles.
        volunteerHomeTabLayout.setupWithViewPager(volunteerHomeViewPager);
    }
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(VolunteerHomeActivity.class)
                .launch();
    }

    @Override
    public VolunteerHomePresent getmPresenter() {
        // Each call builds a new presenter bound to this activity rather than returning a stored
        // one.
        return new VolunteerHomePresent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_volunteer_register:
                // For a guest, the "loginfs" preference picks the login screen: "1" opens password
                // login and any other value opens one-key login.
                if (getUserInfo() == null) {
                    if (AppSetting.Initial(VolunteerHomeActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(VolunteerHomeActivity.this);
                    } else {
                        LoginOneKeyActivity.launch(context);
                    }

                } else {
                    DetailWebViewActivity.launch(context, VOLUNTEER_URL);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_volunteer_home;
    }
}
