/*
 * Bottom-tab item for the pagerbottomtabstrip library that switches between two drawable resources
 * and a red or black title when selected. The icons and title come only through initialize: the
 * library's drawable, title, message and badge setters are empty, and getTitle returns a fixed
 * string.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class OnlyIconItemView extends BaseTabItem {

    /**
     * Holds a resource id, which is 0 until initialize runs, so initialize must be called before
     * the first setChecked.
     */
    private int mDefaultDrawable;//默认图片
    private int mCheckedDrawable;//选中图片
    private ImageView mIcon;//图标
    private TextView mTitle;//标题

    public OnlyIconItemView(Context context) {
        this(context, null);
    }

    public OnlyIconItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlyIconItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.maintab_custom_item, this, true);

        mIcon = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
    }

    /**
     * 初始化控件
     *
     * @param defaultDrawable 默认图片
     * @param checkedDrawable 选中图片
     * @param title           标题
     */
    public void initialize(int defaultDrawable, int checkedDrawable, String title) {
        mDefaultDrawable = defaultDrawable;
        mCheckedDrawable = checkedDrawable;
        mTitle.setText(title);
    }

    @Override
    public void setChecked(boolean checked) {
        // The icon and title colour both follow checked: new_red when selected, black otherwise.
        mIcon.setImageResource(checked ? mCheckedDrawable : mDefaultDrawable);
        mTitle.setTextColor(getResources().getColor(checked ? R.color.new_red : R.color.black));
    }

    @Override
    public String getTitle() {
        // Returns this fixed string regardless of the title passed to initialize.
        return "no title";
    }

    @Override
    public void setDefaultDrawable(Drawable defaultDrawable) {

    }

    @Override
    public void setSelectedDrawable(Drawable selectedDrawable) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setHasMessage(boolean hasMessage) {

    }

    @Override
    public void setMessageNumber(int number) {

    }
}
