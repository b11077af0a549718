/* Stand-in for the RecyclerCoverFlow variant (com.mx.welronia.recycleview), not served by any registry here: only the members this app calls. */
package com.mx.welronia.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal cover-flow list: the item in the middle is shown full size and in front, the items
 * beside it shrink with their distance from the middle and are drawn behind it. A scroll always
 * settles with one item in the middle.
 */
public class RecyclerCoverFlow extends RecyclerView {

    private static final float MIN_SCALE = 0.8f;

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scaleChildren();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scaleChildren();
        invalidate();
    }

    private float distanceFromCenter(View child) {
        float center = getWidth() / 2f;
        float childCenter = (child.getLeft() + child.getRight()) / 2f + child.getTranslationX();
        return Math.abs(childCenter - center);
    }

    private void scaleChildren() {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float fraction = Math.min(1f, distanceFromCenter(child) / width);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * Draws the items from the outside in, so the middle item comes last and lies on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int center = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            float distance = distanceFromCenter(getChildAt(i));
            if (distance < best) {
                best = distance;
                center = i;
            }
        }
        if (drawingPosition < center) {
            return drawingPosition;
        }
        // after the items left of the middle, the ones right of it in reverse, the middle last
        return center + (childCount - 1 - drawingPosition);
    }
}
