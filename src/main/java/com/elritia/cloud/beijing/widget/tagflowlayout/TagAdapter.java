/*
 * Holds the tag data list and a set of pre-selected positions; the owning TagFlowLayout registers
 * itself as the single change listener and rebuilds its tags whenever notifyDataChanged runs.
 */
package com.elritia.cloud.beijing.widget.tagflowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout and the tags that start selected.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        // The given list is kept, not copied, so changes to it show after notifyDataChanged; null
        // becomes an empty list.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Marks these positions as selected (replacing earlier ones) and refreshes the layout.
     */
    public void setSelectedList(int... positions) {
        // Duplicates collapse in the set; with no registered layout the call only stores them.
        checkedPositions.clear();
        if (positions != null) {
            for (int position : positions) {
                checkedPositions.add(position);
            }
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        // Returns the live set, which TagFlowLayout reads and rewrites on each tap.
        return checkedPositions;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
