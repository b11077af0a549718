/*
 * Draws solid divider lines between list items in two passes: getItemOffsets widens each child's
 * slot by dividerHeight on the bottom or right, and onDraw paints a rectangle of that size into
 * the gap, spanning the list's padded width or height.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Coloured lines between the items of a list. HORIZONTAL draws horizontal lines under each item
 * (a list running down the screen); VERTICAL draws vertical lines to the right of each item. The
 * height is in pixels; 0 draws nothing.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerHeight;
    private final Paint paint;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        // A negative height is clamped to 0, which reserves no space and makes onDraw return at
        // once.
        this.dividerHeight = Math.max(0, dividerHeight);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL takes this branch, so an unexpected value yields
        // horizontal lines below items.
        if (orientation != LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dividerHeight == 0) {
            return;
        }
        // Only the children laid out right now are walked, so lines are drawn for the visible
        // items, not the whole adapter.
        int count = parent.getChildCount();
        if (orientation != LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts below the child's bottom margin, in the band getItemOffsets
                // reserved: a child ending at 200 with margin 8 and height 2 gets a rect from 208
                // to 210.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + dividerHeight, paint);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // As in the horizontal case, the line starts past the child's right margin, inside
                // the reserved band.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + dividerHeight, bottom, paint);
            }
        }
    }
}
