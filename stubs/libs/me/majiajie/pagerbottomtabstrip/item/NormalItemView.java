/* Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip), not served by any registry here: only the members this app calls. */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab with an icon above a title. The icon and the title colour switch between the default and the
 * checked look; a red dot or number shows unread messages.
 */
public class NormalItemView extends BaseTabItem {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mMessages;

    private Drawable mDefaultDrawable;
    private Drawable mCheckedDrawable;
    private int mDefaultTextColor = 0x56000000;
    private int mCheckedTextColor = 0x56000000;
    private boolean mChecked;

    public NormalItemView(Context context) {
        this(context, null);
    }

    public NormalItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        column.addView(mIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(2);
        column.addView(mTitle, titleLp);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMessages = new TextView(context);
        mMessages.setTextColor(Color.WHITE);
        mMessages.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mMessages.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFF44336);
        badge.setCornerRadius(dp(8));
        mMessages.setBackground(badge);
        mMessages.setVisibility(View.GONE);
        LayoutParams badgeLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        badgeLp.leftMargin = dp(18);
        badgeLp.topMargin = dp(2);
        addView(mMessages, badgeLp);
    }

    /** Sets the default icon, the checked icon (drawable resource ids) and the title. */
    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        mDefaultDrawable = drawableRes == 0 ? null : getContext().getResources().getDrawable(drawableRes);
        mCheckedDrawable = checkedDrawableRes == 0 ? null : getContext().getResources().getDrawable(checkedDrawableRes);
        mTitle.setText(title);
        refresh();
    }

    public void setTextDefaultColor(int color) {
        mDefaultTextColor = color;
        refresh();
    }

    public void setTextCheckedColor(int color) {
        mCheckedTextColor = color;
        refresh();
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        refresh();
    }

    @Override
    public void setMessageNumber(int number) {
        if (number > 0) {
            mMessages.setText(number > 99 ? "99+" : String.valueOf(number));
            mMessages.setPadding(dp(4), 0, dp(4), 0);
            mMessages.setMinWidth(dp(16));
            mMessages.setMinHeight(dp(16));
            mMessages.setVisibility(View.VISIBLE);
        } else {
            mMessages.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
        if (hasMessage) {
            mMessages.setText("");
            mMessages.setPadding(0, 0, 0, 0);
            mMessages.setMinWidth(dp(8));
            mMessages.setMinHeight(dp(8));
            mMessages.setVisibility(View.VISIBLE);
        } else {
            mMessages.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setDefaultDrawable(Drawable drawable) {
        mDefaultDrawable = drawable;
        refresh();
    }

    @Override
    public void setSelectedDrawable(Drawable drawable) {
        mCheckedDrawable = drawable;
        refresh();
    }

    @Override
    public String getTitle() {
        return mTitle.getText().toString();
    }

    private void refresh() {
        mIcon.setImageDrawable(mChecked ? mCheckedDrawable : mDefaultDrawable);
        mTitle.setTextColor(mChecked ? mCheckedTextColor : mDefaultTextColor);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
