/*
 * Supplies the main pager's four fragments by position and creates a new instance each time the
 * pager asks. Position 0 picks one of two home fragments by the "ghmsbtn" preference. The page
 * count comes from the constructor, which receives the navigation controller's tab count.
 */
package com.elritia.cloud.beijing.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewGhmsHomeFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpCalendarFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpHomeFragment;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewUpVideoFragment;
import com.elritia.cloud.beijing.ui.upfragment.MineUpFragment;

public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Last fragment returned; a position outside 0 to 3 matches no case, so getItem returns this
     * previous value, or null if no fragment has been made yet.
     */
    private Fragment mFragment;

    private int size;
    /**
     * Read once when the adapter is built, so a later change to the preference takes effect only
     * with a new adapter.
     */
    int ghmsbtn = AppSetting.Initial(MyApplication.getContext()).getIntPreferences("ghmsbtn");

    public MyViewPagerAdapter(FragmentManager fm, int size) {
        super(fm);
        this.size = size;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                Log.e("hahaha", "zhi" + ghmsbtn);
                // 0 chooses NewUpHomeFragment, and any other value chooses NewGhmsHomeFragment.
                if (ghmsbtn == 0) {
                    mFragment = NewUpHomeFragment.newInstance();
                } else {
                    mFragment = NewGhmsHomeFragment.newInstance();
                }
                break;
            case 1:
                mFragment = NewUpCalendarFragment.newInstance();
                break;
            case 2:
                mFragment = NewUpVideoFragment.newInstance();
                break;
            case 3:
                mFragment = MineUpFragment.newInstance();
                break;
        }

        return mFragment;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }

}
