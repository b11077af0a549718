package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhpan.bannerview.indicator.DrawableIndicator;

/**
 * Banner indicator of the resource index, declared in its layout: the banner library's
 * DrawableIndicator (one drawable a page, the current page with the checked one, which may be
 * wider, as a short bar), its row centred in the view's width.
 */
public class DrawableNewIndicator extends DrawableIndicator {

    public DrawableNewIndicator(Context context) {
        super(context);
    }

    public DrawableNewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
