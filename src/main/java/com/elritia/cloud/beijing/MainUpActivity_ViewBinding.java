/*
 * Looks up MainUpActivity's viewPager and tab by id and assigns them, then clears both fields on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.elritia.cloud.beijing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritia.cloud.beijing.widget.NoTouchViewPager;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class MainUpActivity_ViewBinding implements Unbinder {
    private MainUpActivity target;

    public MainUpActivity_ViewBinding(MainUpActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public MainUpActivity_ViewBinding(MainUpActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoTouchViewPager.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PageNavigationView.class);
    }

    @Override
    public void unbind() {
        MainUpActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tab = null;
    }
}
