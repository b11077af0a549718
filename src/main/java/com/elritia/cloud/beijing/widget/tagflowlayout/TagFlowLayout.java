/*
 * Builds one TagView wrapper per adapter position and adds them in order, so child i belongs to
 * position i. refresh runs on setAdapter and on each adapter change, rebuilding every child and
 * taking the selection from the adapter's pre-checked set; a tap calls select, which stores the
 * new position in that same set so later rebuilds keep it, then informs the click listener. The
 * wrapper carries the checked state, and the inner tag view copies it through duplicated parent
 * state.
 */
package com.elritia.cloud.beijing.widget.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A FlowLayout of tags from a TagAdapter with one selected tag: a tap selects the tapped tag
 * (the tag view sees the selected/checked state, e.g. for its background) and is reported to the
 * OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    /**
     * Receives taps on tags; the answer tells whether the tap was handled.
     */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;
    /**
     * -1 means nothing selected; no child index matches it.
     */
    private int selectedPosition = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        selectedPosition = -1;
        refresh();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        refresh();
    }

    @SuppressWarnings("unchecked")
    private void refresh() {
        removeAllViews();
        if (tagAdapter == null) {
            return;
        }
        // With several pre-checked positions the one the HashSet yields last wins; with none, the
        // previous selectedPosition stays.
        for (Object checked : tagAdapter.getPreCheckedList()) {
            selectedPosition = (Integer) checked;
        }
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final int position = i;
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            ViewParent oldParent = tag.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(tag);
            }
            final TagView tagView = new TagView(getContext());
            // Lets the tag's own drawables follow the wrapper's checked and selected states.
            tag.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams tagParams = tag.getLayoutParams();
            MarginLayoutParams wrapperParams;
            if (tagParams instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) tagParams;
                wrapperParams = new MarginLayoutParams(margins);
                // The tag's margins move to the wrapper, and the tag keeps only its width and
                // height inside the FrameLayout.
                tag.setLayoutParams(new FrameLayout.LayoutParams(margins.width, margins.height));
            } else {
                wrapperParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // The wrapper always wraps its tag; only the copied margins survive from the tag's
            // params.
            wrapperParams.width = LayoutParams.WRAP_CONTENT;
            wrapperParams.height = LayoutParams.WRAP_CONTENT;
            tagView.addView(tag);
            tagView.setChecked(position == selectedPosition);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting before notifying means the listener already sees the new checked
                    // state.
                    select(position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView, wrapperParams);
        }
    }

    private void select(int position) {
        selectedPosition = position;
        // Writing the tap into the adapter's set keeps it through the next refresh, such as after
        // notifyDataChanged.
        tagAdapter.getPreCheckedList().clear();
        tagAdapter.getPreCheckedList().add(position);
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setChecked(i == position);
        }
    }

    /**
     * Holds one tag view and carries its checked state.
     */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                // Drawable state is recomputed only on a real change, while setSelected runs every
                // time.
                refreshDrawableState();
            }
            setSelected(checked);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is requested so state_checked fits into the array.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
