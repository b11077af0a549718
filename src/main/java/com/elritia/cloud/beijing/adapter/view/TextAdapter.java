/*
 * Backs a popup list of strings and can draw a check mark and a highlight colour on the one
 * selected row. Each row carries its position as a view tag and shares one click listener, which
 * is built during construction. A click reads the tag, may move the selection and redraw the list,
 * then reports to the registered OnItemClickListener. When a parallel id list was given, it
 * reports the id at that index; otherwise it reports the position alone.
 */
package com.elritia.cloud.beijing.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;

import java.util.List;

public class TextAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<String> mListData;
    /**
     * Read at the same index as mListData, so it needs an entry for every row that can be clicked.
     */
    private List<String> mCityIdData;
    private boolean mIsSelectedShow;
    /**
     * -1 means nothing is selected and no row gets the check mark.
     */
    private int selectedPos = -1;

    /**
     * @param isSelectedShow 条目被点击时是否要显示勾状态
     */
    public TextAdapter(Context context, List<String> listData, List<String> cityIdData, boolean isSelectedShow) {
        super(context, 0, listData);
        this.mContext = context;
        this.mListData = listData;
        this.mCityIdData = cityIdData;
        mIsSelectedShow = isSelectedShow;
        init();
    }

    private void init() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is moved by a click when check marks are shown or a selection already
                // exists; the listener below is notified either way.
                if (mIsSelectedShow || selectedPos != -1) {
                    // The tag is the position that getView last stored for this row's content.
                    selectedPos = (int) (v.getTag());
                    // setSelectedPosition checks the position against the list size before it
                    // stores the value and redraws the list.
                    setSelectedPosition(selectedPos);
                }
                if (mOnItemClickListener != null) {
                    if (mCityIdData != null) {
                        mOnItemClickListener.onCityItemClick(v, mCityIdData.get((Integer)v.getTag()), (Integer) v.getTag());
                    } else {
                        mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            }
        };
    }

    public void setSelectedPosition(int pos) {
        if (this.mListData != null && pos < this.mListData.size()) {
            selectedPos = pos;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the position without redrawing, for callers that refresh the list themselves.
     */
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
    }

    public int getSelectedPosition() {
        // A stored position past the end reads back as -1; for example, 5 in a three-item list
        // gives -1.
        if (this.mListData != null && selectedPos < this.mListData.size()) {
            return selectedPos;
        }
        return -1;
    }

    private View.OnClickListener onClickListener;

    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so the tag and the listener are set again on every call.
        if (convertView == null) convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_content, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.item_textView_popItem);
        convertView.setTag(position);
        // Positions past the end of the list show an empty row instead of throwing.
        String content = "";
        if (mListData != null && position < mListData.size()) {
            content = mListData.get(position);
        }
        textView.setText(content);
        convertView.setOnClickListener(onClickListener);
        // With check marks off, the row's background, text colour and drawable are left as the
        // layout set them.
        if (mIsSelectedShow) {
            convertView.setBackgroundColor(Color.WHITE);
            if (position == selectedPos) {
                Drawable drawable = getContext().getResources().getDrawable(R.mipmap.icon_ok);
                // setCompoundDrawables uses the drawable's own bounds, which start at zero size,
                // so they are set to its minimum size first.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()); //设置边界
                textView.setCompoundDrawables(null,null,drawable,null);//画在右边
                textView.setTextColor(getContext().getResources().getColor(R.color.select_text_color));
            } else {
                // This branch clears the mark and the colour so a recycled row does not keep them.
                textView.setTextColor(getContext().getResources().getColor(R.color.black));
                textView.setCompoundDrawables(null,null,null,null);
            }
        }
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onCityItemClick(View view,String cityId, int position);
    }
}
