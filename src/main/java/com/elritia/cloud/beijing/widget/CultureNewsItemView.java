/*
 * A news list item view that inflates a title, image and time layout into itself and exposes
 * setters for each field. The image is loaded through the shared Glide helper with a placeholder.
 */
package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

public class CultureNewsItemView extends RelativeLayout {
    private Context mContext;
    private TextView cultureNewsTitle;
    private ImageView cultureNewsImage;
    private TextView cultureNewsTime;

    public CultureNewsItemView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public CultureNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CultureNewsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // The context is assigned here because the two constructors that take attributes do not
        // set it themselves, and setImg needs it.
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adapter_home_news, this, true);
        cultureNewsTitle = findViewById(R.id.culture_news_Title);
        cultureNewsImage = findViewById(R.id.culture_news_Image);
        cultureNewsTime = findViewById(R.id.culture_news_Time);
    }

    public void setTitle(String str) {
        cultureNewsTitle.setText(str);
    }

    public void setTime(String str) {
        // The first ten characters of a "yyyy-MM-dd HH:mm:ss" timestamp give "yyyy-MM-dd". A
        // string shorter than ten characters throws StringIndexOutOfBoundsException.
        cultureNewsTime.setText(str.substring(0, 10)); //年月日
    }

    public void setImg(String str) {
        GlideImageUtlis.ImageLoadIcon(mContext, str,cultureNewsImage,  R.drawable.placeholder, 5);
    }

}
