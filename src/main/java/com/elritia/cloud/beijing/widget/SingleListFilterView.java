/*
 * Builds a scrolling column of fixed-height text rows, one per option string. rows mirrors items
 * by index, and select recolours every row so at most one shows the selected colour. A tap first
 * highlights its row, then passes the option text and index to the listener if one is set.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list of one filter of an ExpandMenuView: one row per option, the chosen one
 * highlighted. A tap marks the row and reports its text and position.
 */
public class SingleListFilterView extends ScrollView {

    /**
     * Receives the chosen option.
     */
    public interface OnSelectListener {
        /**
         * showText is the tapped option's string and position its index in the list given to the
         * constructor.
         */
        void getValue(String showText, int position);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#E8383D");

    /**
     * Filled in the same order as items, so a row's index equals its option's position.
     */
    private final List<TextView> rows = new ArrayList<>();
    private final List<String> items;
    private OnSelectListener onSelectListener;

    public SingleListFilterView(Context context, List<String> items, String selected) {
        super(context);
        // A null list becomes empty, giving no rows and nothing to select.
        this.items = items == null ? new ArrayList<String>() : items;
        setBackgroundColor(Color.WHITE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds one child, so all rows live in this inner column.
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int rowHeight = dp(44);
        int padding = dp(16);
        for (int i = 0; i < this.items.size(); i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(this.items.get(i));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (onSelectListener != null) {
                        onSelectListener.getValue(SingleListFilterView.this.items.get(position), position);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            rows.add(row);
        }
        // indexOf gives -1 when selected is null or not an option, leaving every row normal; with
        // duplicate strings the first match is highlighted.
        select(this.items.indexOf(selected));
    }

    /**
     * Any position outside 0 to rows.size() - 1, such as -1, turns all rows to the normal colour.
     */
    private void select(int position) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private int dp(float value) {
        // The result is truncated: 44 dp at density 2.75 is 121 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        // With no listener, taps still move the highlight but report nothing.
        this.onSelectListener = onSelectListener;
    }
}
