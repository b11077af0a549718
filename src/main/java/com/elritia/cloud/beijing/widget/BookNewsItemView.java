/*
 * Builds a book card from the view_book_news_item layout. Both constructors call initView, which
 * sets vertical orientation and 4 dp padding, inflates the layout into the card and keeps its
 * image and two text views. The setters fill those views, the image through GlideImageUtlis with a
 * placeholder.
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
 * Book card of the home "读好书" row: cover, title and a second line (the author).
 */
public class BookNewsItemView extends LinearLayout {
    private Context mContext;
    private ImageView bookImg;
    private TextView bookTitle;
    private TextView bookTime;

    public BookNewsItemView(Context context) {
        super(context);
        initView(context);
    }

    public BookNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        // Converts 4 dp to pixels: at a density of 2.0 this gives 8 px, and the cast drops any
        // fraction.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // Passing true attaches the layout's views to this card, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.view_book_news_item, this, true);
        bookImg = findViewById(R.id.book_news_item_img);
        bookTitle = findViewById(R.id.book_news_item_title);
        bookTime = findViewById(R.id.book_news_item_time);
    }

    public void setImg(String str) {
        GlideImageUtlis.ImageLoadIcon(mContext, str, bookImg, R.drawable.placeholder, 5);
    }

    public void setTitle(String str) {
        bookTitle.setText(str);
    }

    public void setTime(String str) {
        bookTime.setText(str);
    }
}
