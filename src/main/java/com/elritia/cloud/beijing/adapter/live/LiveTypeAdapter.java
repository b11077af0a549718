/*
 * Pager adapter for live-category tabs whose constructor hands the fragments and title array
 * straight to XFragmentAdapter.
 */
package com.elritia.cloud.beijing.adapter.live;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.droidlover.xdroidmvp.base.XFragmentAdapter;

import com.elritia.cloud.beijing.model.LiveTypeBean;

import java.util.ArrayList;
import java.util.List;

public class LiveTypeAdapter extends XFragmentAdapter {

    private List<LiveTypeBean> titles;
    private List<Fragment> fragmentList = new ArrayList<>();


    public LiveTypeAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
