/*
 * Hosts two child tabs, YYUpActivityFragment at index 0 and YYUpVenueFragment at index 1, in one
 * container, and restyles the two tab labels to show which tab is active. initData finds the
 * views, asks the presenter for theme data and opens tab 0. If the stored preference "100006" is
 * set, it then opens the tab that value names once and clears it. getThemeMode paints the header
 * background from the first colour in the theme string it is given.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.present.change.NewUpReservationPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.YYUpActivityFragment;
import com.elritia.cloud.beijing.ui.fragment.tabfragment.YYUpVenueFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewUpReservationFragment extends BaseFragment<NewUpReservationPresent> {

    private LinearLayout ll_yy_activity, ll_yy_venue, ll_yy_bg;
    private TextView txt_yy_activity, txt_yy_venue;
    private View view_yy_venue, view_yy_activity;
    private FrameLayout fragment_container;
    /**
     * Index 0 holds the activity tab and index 1 the venue tab. initTab fills the list, so the tab
     * clicks and the preference branch depend on it having run.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_up_reservation;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        getP().getThemeMode();
        // initTab runs after initView because it restyles label views that initView finds.
        initTab();

        // "1" selects the venue tab, and any other non-empty value selects the activity tab.
        // Because initTab has already shown tab 0, the "1" case replaces the child fragment a
        // second time.
        if (!TextUtils.isEmpty(AppSetting.Initial(context).getStringPreferences("100006"))) {
            if (AppSetting.Initial(context).getStringPreferences("100006").equals("1")) {
                txt_yy_activity.setTextSize(15);
                view_yy_activity.setVisibility(View.GONE);
                txt_yy_venue.setTextSize(19);
                view_yy_venue.setVisibility(View.VISIBLE);

                txt_yy_activity.setTextColor(Color.parseColor("#CCFFFFFF"));
                txt_yy_venue.setTextColor(Color.parseColor("#FFFFFFFF"));
                gotoFragment(fragmentList.get(1));
            } else {
                txt_yy_activity.setTextSize(19);
                view_yy_activity.setVisibility(View.VISIBLE);
                txt_yy_activity.setTextColor(Color.parseColor("#FFFFFFFF"));
                txt_yy_venue.setTextSize(15);
                view_yy_venue.setVisibility(View.GONE);
                txt_yy_venue.setTextColor(Color.parseColor("#CCFFFFFF"));
                gotoFragment(fragmentList.get(0));
            }
            // Writing null back uses up the stored choice, so the preference branch acts on it
            // only once.
            AppSetting.Initial(context).setStringPreferences("100006", null);
        }
    }

    private void initView() {
        ll_yy_activity = getView().findViewById(R.id.ll_yy_activity);
        ll_yy_venue = getView().findViewById(R.id.ll_yy_venue);
        txt_yy_activity = getView().findViewById(R.id.txt_yy_activity);
        txt_yy_venue = getView().findViewById(R.id.txt_yy_venue);
        view_yy_venue = getView().findViewById(R.id.view_yy_venue);
        view_yy_activity = getView().findViewById(R.id.view_yy_activity);

        ll_yy_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The active tab gets size 19, opaque white text and a visible indicator. The
                // other tab gets size 15, white at alpha CC (about 80%) and a hidden indicator.
                // The same pair of styles is used in initTab, initData and both click handlers.
                txt_yy_activity.setTextSize(19);
                view_yy_activity.setVisibility(View.VISIBLE);
                txt_yy_activity.setTextColor(Color.parseColor("#FFFFFFFF"));
                txt_yy_venue.setTextSize(15);
                view_yy_venue.setVisibility(View.GONE);
                txt_yy_venue.setTextColor(Color.parseColor("#CCFFFFFF"));
                gotoFragment(fragmentList.get(0));
            }
        });

        ll_yy_venue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_yy_activity.setTextSize(15);
                view_yy_activity.setVisibility(View.GONE);
                txt_yy_venue.setTextSize(19);
                view_yy_venue.setVisibility(View.VISIBLE);

                txt_yy_activity.setTextColor(Color.parseColor("#CCFFFFFF"));
                txt_yy_venue.setTextColor(Color.parseColor("#FFFFFFFF"));
                gotoFragment(fragmentList.get(1));
            }
        });

        ll_yy_bg = getView().findViewById(R.id.ll_yy_bg);
        fragment_container = getView().findViewById(R.id.fragment_yy_container);
    }

    private void initTab() {
        fragmentList.clear();
        fragmentList.add(YYUpActivityFragment.newInstance());
        fragmentList.add(YYUpVenueFragment.newInstance());
        txt_yy_activity.setTextSize(19);
        view_yy_activity.setVisibility(View.VISIBLE);
        txt_yy_activity.setTextColor(Color.parseColor("#FFFFFFFF"));
        txt_yy_venue.setTextSize(15);
        view_yy_venue.setVisibility(View.GONE);
        txt_yy_venue.setTextColor(Color.parseColor("#CCFFFFFF"));
        gotoFragment(fragmentList.get(0));
    }

    /**
     * replace removes whatever fragment the container held. This uses this fragment's child
     * manager, and commitAllowingStateLoss lets the switch go through even
     * after state has been saved.
     */
    private void gotoFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The instances in fragmentList are reused, so clicking the tab that is already shown
        // replaces the container with the same fragment.
        transaction.replace(R.id.fragment_yy_container, fragment, fragment.getTag());
        transaction.commitAllowingStateLoss();
    }

    public static NewUpReservationFragment newInstance() {
        NewUpReservationFragment sortUpFragment = new NewUpReservationFragment();
        return sortUpFragment;
    }

    @Override
    public NewUpReservationPresent newP() {
        return new NewUpReservationPresent(this);
    }

    public void getThemeMode(HashMap<String, Object> themeDatas) {
        if (themeDatas != null) {
            // themeColor is split on commas and only the first entry is used, as the top of a
            // three-stop gradient. The two #F5F5F5 stops make it fade into grey over the top half
            // and stay flat below. Example: "#3366FF,#000000" gives a gradient from #3366FF to
            // #F5F5F5.
            String themmoder = themeDatas.get("themeColor").toString();
            if (!TextUtils.isEmpty(themmoder)) {
                String[] themmoderArr = themmoder.split(",");
                int[] colors = {Color.parseColor(themmoderArr[0]), Color.parseColor("#F5F5F5"), Color.parseColor("#F5F5F5")};
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                ll_yy_bg.setBackground(gd);
            }
        }
    }
}
