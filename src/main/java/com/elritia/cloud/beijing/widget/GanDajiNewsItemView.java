/*
 * Poster card that inflates its layout into itself with equal padding on every side. setImg loads
 * the given image string into the inflated image view through the app's Glide helper, with a
 * placeholder drawable.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

/**
 * Poster card of the home "赶大集" (market) row.
 */
public class GanDajiNewsItemView extends LinearLayout {
    private Context mContext;
    private ImageView ganDajiImg;

    public GanDajiNewsItemView(Context context) {
        super(context);
        initView(context);
    }

    public GanDajiNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        // 4dp becomes pixels through the screen density: density 3 gives 12 px.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // With attachToRoot true, the inflated views become children of this layout, so the
        // findViewById call below finds the image.
        LayoutInflater.from(context).inflate(R.layout.view_gan_daji_news_item, this, true);
        ganDajiImg = findViewById(R.id.gan_daji_item_img);
    }

    public void setImg(String str) {
        // setImg must be called after construction, because the image view is only set up by
        // initView.
        GlideImageUtlis.ImageLoadIcon(mContext, str, ganDajiImg, R.drawable.placeholder, 5);
    }
}
