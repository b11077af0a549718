/*
 * Makes a GridView measure tall enough for every row, for use inside a scrolling parent where the
 * grid itself does not scroll.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 文件描述：高度不受限制，展开显示全部条目的 GridView
 */
public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large limit makes GridView measure the height of all its rows.
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted to fit the
        // remaining 30.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,  //设置右移，防止数据过大无法显示
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
