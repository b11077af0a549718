/* Stand-in for BannerViewPager 3.x (com.zhpan.bannerview / com.zhpan.indicator), not served by any registry here: only the members this app calls. */
package com.zhpan.bannerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one banner page, with shortcuts for the page's child views.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
    }

    public void setBackgroundResource(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
    }

    public void setVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
    }
}
