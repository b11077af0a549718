package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

/**
 * Venue tile of the home venue row: the picture with the venue name over its lower edge. The
 * e-book screen uses it as a plain picture tile (hitTitle).
 */
public class VenueItemView extends FrameLayout {
    private Context mContext;
    private ImageView venueImg;
    private TextView venueTitle;

    public VenueItemView(Context context) {
        super(context);
        initView(context);
    }

    public VenueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_venue_item, this, true);
        venueImg = findViewById(R.id.venue_item_img);
        venueTitle = findViewById(R.id.venue_item_title);
    }

    public void setImg(String str) {
        GlideImageUtlis.ImageLoadIcon(mContext, str, venueImg, R.drawable.placeholder, 5);
    }

    public void setTitle(String str) {
        venueTitle.setText(str);
        venueTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the title bar, leaving only the picture.
     */
    public void hitTitle() {
        venueTitle.setVisibility(View.GONE);
    }
}
