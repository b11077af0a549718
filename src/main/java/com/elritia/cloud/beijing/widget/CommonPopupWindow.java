package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup built from a layout (the OA forms' action menus). The builder inflates the layout and
 * hands it to the ViewInterface to wire its buttons. When the popup wraps its content, getHeight
 * measures the content as it is at that moment (callers show or hide buttons after create), so
 * callers can place the popup above an anchor.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Wires the views of the inflated layout.
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private final int widthMeasureSpec;

    private CommonPopupWindow(Context context, int width) {
        super(context);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (width > 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        }
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        View content = getContentView();
        if (height > 0 || content == null) {
            return height;
        }
        content.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return content.getMeasuredHeight();
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewInterface listener;
        private boolean touchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popup = new CommonPopupWindow(context, width);
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popup.setContentView(view);
            popup.setWidth(width);
            popup.setHeight(height);
            popup.setFocusable(true);
            popup.setOutsideTouchable(touchable);
            // A background is needed for outside touches to close the popup.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (listener != null) {
                listener.getChildView(view, layoutResId);
            }
            return popup;
        }
    }
}
