/* Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip), not served by any registry here: only the members this app calls. */
package me.majiajie.pagerbottomtabstrip;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

/**
 * Drives a built PageNavigationView: keeps one tab checked, reports taps to the listeners
 * (onSelected on a change, onRepeat on the checked tab) and can follow / move a ViewPager.
 */
public class NavigationController {

    private final List<BaseTabItem> items;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setChecked(false);
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            });
        }
        if (!items.isEmpty()) {
            select(0, false);
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Checks the tab at index and tells the listeners when the selection changes. */
    public void setSelect(int index) {
        select(index, false);
    }

    public int getItemCount() {
        return items.size();
    }

    /** A page change checks the matching tab, and a tab change shows the matching page. */
    public void setupWithViewPager(final ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, false);
            }
        });
        addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, false);
                }
            }

            @Override
            public void onRepeat(int index) {
            }
        });
        if (selected >= 0 && viewPager.getAdapter() != null && viewPager.getCurrentItem() != selected) {
            viewPager.setCurrentItem(selected, false);
        }
    }

    private void select(int index, boolean byTap) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        if (index == selected) {
            if (byTap) {
                for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) {
                    l.onRepeat(index);
                }
            }
            return;
        }
        int old = selected;
        if (old >= 0) {
            items.get(old).setChecked(false);
        }
        items.get(index).setChecked(true);
        selected = index;
        for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) {
            l.onSelected(index, old);
        }
    }
}
