/*
 * A card view for a listed activity that inflates its layout into itself, then fills fields
 * through setters called by the code that builds it. Both the remaining-ticket setter and the
 * access-count setter treat -1 as "hide". The labels setter builds up to three tag views in code,
 * sizing them in raw pixels.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.Tools;

public class CultureNewsActivityView extends RelativeLayout {
    private Context mContext;
    private ImageView homeActivityPic;
    private TextView homeActivitySurplus;
    private TextView homeActivityTitle;
    private TextView homeActivityAccessnum;
    private TextView homeActivityTime;
    private TextView homeActivityAddress;
    private LinearLayout llLabelsContent; //标签

    public CultureNewsActivityView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public CultureNewsActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public CultureNewsActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * With attachToRoot set to true, the inflated children join this RelativeLayout directly, so
     * the findViewById lookups below only succeed after the inflate call.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adapter_home_activity, this, true);
        homeActivityPic = findViewById(R.id.home_activity_pic);
        homeActivitySurplus = findViewById(R.id.home_activity_surplus);
        homeActivityTitle = findViewById(R.id.home_activity_title);
        homeActivityAccessnum = findViewById(R.id.home_activity_accessnum);
        homeActivityTime = findViewById(R.id.home_activity_time);
        homeActivityAddress = findViewById(R.id.home_activity_address);
        llLabelsContent = findViewById(R.id.ll_Labels_content);
    }

    public void setTime(String str) {
        homeActivityTime.setText(str);
    }

    public void setAccessnum(String str) {
        // The sentinel "-1" hides both the count and its icon, but the text is still set. Any
        // other value, including an empty string, stays visible.
        homeActivityAccessnum.setVisibility(str.equals("-1") ? View.GONE : View.VISIBLE);
        findViewById(R.id.icon_view).setVisibility(str.equals("-1") ? View.GONE : View.VISIBLE);
        homeActivityAccessnum.setText(str);
    }

    public void setAddress(String str) {
        homeActivityAddress.setText(str);
    }

    public void setTitle(String str) {
        homeActivityTitle.setText(str);
    }

    /**
     * Loading goes through the shared Glide helper, with the placeholder drawable shown until the
     * image arrives.
     */
    public void setImg(String str) {
        GlideImageUtlis.ImageLoadIcon(mContext, str, homeActivityPic, R.drawable.placeholder, 5);
    }

    public void setSurplus(int surplus) {
        // For -1 the text "余票-1张" is still written but stays hidden. For 12 it reads "余票12张".
        homeActivitySurplus.setVisibility(surplus == -1 ? View.GONE : View.VISIBLE);
        homeActivitySurplus.setText("余票" + surplus + "张");
    }

    public void setLabels(String labels) {
        // When labels is empty, nothing is added and any earlier tags stay.
        if (Tools.notEmpty(labels)) {
            String[] strings = Tools.str2StrArray(labels);
            // The loop takes at most the first three entries, so five labels produce three tags.
            // New tags are appended after whatever the container already holds, and nothing here
            // removes them.
            for (int i = 0; i < Math.min(strings.length, 3); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins, padding and the 24 text size are raw pixels, not density-independent
                // units, so tags look smaller on denser screens.
                params.setMargins(10, 0, 0, 0);
                TextView textView = new TextView(mContext);
                textView.setBackground(getResources().getDrawable(R.drawable.tag_bg));
                textView.setLineSpacing(1.2f, 1.2f);
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24f);
                textView.setPadding(10, 5, 10, 5);
                textView.setText(strings[i]);
                llLabelsContent.addView(textView, params);
            }
        }
    }
}
