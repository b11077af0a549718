/*
 * Pins tagged descendants at the top of the viewport by moving them with translationY. Each layout
 * rebuilds the list of sticky views, and each layout and scroll picks the pinned one: the lowest
 * tagged view whose content top is at or above the scroll position. The first tagged view below it
 * pushes it up once they would overlap, and every other sticky view is reset to no translation.
 */
package com.elritia.cloud.beijing.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView whose children tagged "sticky" (android:tag="sticky") stay pinned to the top once
 * they have scrolled up to it, until the next sticky child pushes them away. Scroll positions are
 * reported through the normal View.OnScrollChangeListener.
 */
public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The list is rebuilt on each layout, so added, removed or retagged views are picked up;
        // the search stops at a sticky view, so tagged views nested inside one are not collected.
        stickyViews.clear();
        if (getChildCount() > 0) {
            collectStickyViews(getChildAt(0));
        }
        updateStickyViews(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyViews(t);
    }

    private void collectStickyViews(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectStickyViews(group.getChildAt(i));
            }
        }
    }

    /**
     * Top of the view inside the scrolled content (its untranslated layout position).
     */
    private int topInContent(View view) {
        // Summing getTop up to the ScrollView's direct child ignores translation, so a pinned
        // view's own offset never feeds back into this position.
        int top = 0;
        View current = view;
        while (current != null && current.getParent() != this) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return top;
    }

    private void updateStickyViews(int scrollY) {
        View pinned = null;
        View next = null;
        for (View view : stickyViews) {
            if (view.getVisibility() == GONE) {
                continue;
            }
            if (topInContent(view) <= scrollY) {
                // Using >= means the later view in the list wins when tops are equal.
                if (pinned == null || topInContent(view) >= topInContent(pinned)) {
                    pinned = view;
                }
            } else if (next == null || topInContent(view) < topInContent(next)) {
                next = view;
            }
        }
        for (View view : stickyViews) {
            if (view != pinned) {
                view.setTranslationY(0);
                view.setTranslationZ(0);
            }
        }
        if (pinned != null) {
            // Example: pinned top 300, scrollY 500 gives offset 200; next top 560 and pinned
            // height 100 give room 560 - 500 - 100 = -40, so the offset becomes 160 and the pinned
            // bottom meets the next view's top.
            int offset = scrollY - topInContent(pinned);
            if (next != null) {
                // the following sticky view pushes the pinned one up
                int room = topInContent(next) - scrollY - pinned.getHeight();
                if (room < 0) {
                    offset += room;
                }
            }
            pinned.setTranslationY(offset);
            // A translationZ of 1 draws the pinned view above the siblings it now overlaps.
            pinned.setTranslationZ(1f);
        }
    }
}
