/*
 * Builds one venue row from the view_venues_new_item layout and lets the caller fill it through
 * four setters, one per field; both constructors run the same inflation, so the setters can be
 * called as soon as the view exists.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

/**
 * One venue row of the venue screen below the featured venue: picture on the left, then title,
 * opening time and address.
 */
public class VenuesNewItemView extends LinearLayout {
    /**
     * Kept for the image loader, which needs a Context on every setImg call.
     */
    private Context mContext;
    private ImageView venueImg;
    private TextView venueTitle;
    private TextView venueTime;
    private TextView venueAddress;

    public VenuesNewItemView(Context context) {
        super(context);
        initView(context);
    }

    public VenuesNewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        // Passing this with attachToRoot true puts the inflated layout inside this LinearLayout,
        // so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_venues_new_item, this, true);
        venueImg = findViewById(R.id.venues_new_item_img);
        venueTitle = findViewById(R.id.venues_new_item_title);
        venueTime = findViewById(R.id.venues_new_item_time);
        venueAddress = findViewById(R.id.venues_new_item_address);
    }

    public void setImg(String str) {
        GlideImageUtlis.ImageLoadIcon(mContext, str, venueImg, R.drawable.placeholder, 5);
    }

    public void setTitle(String str) {
        venueTitle.setText(str);
    }

    public void setTime(String str) {
        venueTime.setText(str);
    }

    public void setAddress(String str) {
        venueAddress.setText(str);
    }
}
