/*
 * Horizontal bar of equally wide titles, each tied by index to a content view. Tapping a title
 * opens its view in a full-screen popup hung under the bar. A dimmed backdrop fills the rest of
 * the screen, and tapping the backdrop or the same title closes it. openIndex, the arrow and the
 * colour of the titles always track which view is open. setTitle changes a title's text while
 * keeping its state.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of filter titles (e.g. "全部类型"). Tapping a title drops its view (a
 * SingleListFilterView) down under the bar over a dimmed backdrop; tapping it again or the
 * backdrop closes it. The screens close it and put the chosen text on the title when an option
 * is picked.
 */
public class ExpandMenuView extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_OPEN = Color.parseColor("#E8383D");

    /**
     * Three lists kept in step: the title view, content view and label text at each index.
     */
    private final List<TextView> titles = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Index of the open view, or -1 when none is open.
     */
    private int openIndex = -1;

    public ExpandMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ExpandMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One title per text, each opening the view at the same position.
     */
    public void setValue(List<String> textArray, List<View> viewArray) {
        // Closes any open popup before the lists it depends on are rebuilt.
        closeView();
        removeAllViews();
        titles.clear();
        views.clear();
        texts.clear();
        if (textArray == null || viewArray == null) {
            return;
        }
        // Extra texts or views beyond the shorter list are ignored.
        int count = Math.min(textArray.size(), viewArray.size());
        for (int i = 0; i < count; i++) {
            final int index = i;
            texts.add(textArray.get(i));
            views.add(viewArray.get(i));
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setSingleLine(true);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openIndex == index) {
                        closeView();
                    } else {
                        open(index);
                    }
                }
            });
            addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            titles.add(title);
            showTitle(i, false);
        }
    }

    /**
     * Out-of-range indexes are ignored. An open title keeps its open arrow and colour.
     */
    public void setTitle(String text, int index) {
        if (index >= 0 && index < texts.size()) {
            texts.set(index, text);
            showTitle(index, index == openIndex);
        }
    }

    private void showTitle(int index, boolean open) {
        TextView title = titles.get(index);
        title.setText(texts.get(index) + (open ? " ▴" : " ▾"));
        title.setTextColor(open ? COLOR_OPEN : COLOR_NORMAL);
    }

    private void open(int index) {
        closeView();
        View content = views.get(index);
        // The same content view is reused on each open, and a view can have only one parent, so it
        // is detached from any earlier holder first.
        ViewParent parent = content.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(content);
        }
        FrameLayout holder = new FrameLayout(getContext());
        holder.setBackgroundColor(Color.parseColor("#66000000"));
        holder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        // Content is measured at full screen width and capped at half the screen height: with a
        // 2400 px screen, content of 1500 px gets 1200 px.
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        content.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (content.getMeasuredHeight() > maxHeight) {
            params.height = maxHeight;
        }
        holder.addView(content, params);
        // The popup fills the screen under the bar. The holder's dimmed area below the content
        // serves as the backdrop that closes it.
        popupWindow = new PopupWindow(holder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // Whatever dismisses the window, this resets openIndex and turns the title back to closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int closed = openIndex;
                openIndex = -1;
                if (closed >= 0 && closed < titles.size()) {
                    showTitle(closed, false);
                }
            }
        });
        // Set only after closeView above has cleared the previous state.
        openIndex = index;
        showTitle(index, true);
        popupWindow.showAsDropDown(this);
    }

    /**
     * Closes the open drop-down, if any.
     */
    public void closeView() {
        if (popupWindow != null) {
            // The field is cleared before dismissing, so the dismiss listener and a later call
            // never act on this window twice.
            PopupWindow window = popupWindow;
            popupWindow = null;
            if (window.isShowing()) {
                window.dismiss();
            }
            // Emptying the holder frees the content view so the next open can attach it again.
            FrameLayout holder = (FrameLayout) window.getContentView();
            if (holder != null) {
                holder.removeAllViews();
            }
        }
        if (openIndex >= 0 && openIndex < titles.size()) {
            showTitle(openIndex, false);
        }
        openIndex = -1;
    }
}
