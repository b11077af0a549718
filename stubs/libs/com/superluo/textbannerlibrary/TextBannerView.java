/* Stand-in for TextBannerView (com.superluo.textbannerlibrary), not served by any registry here: only the members this app calls. */
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text ticker: shows one text of the list at a time and slides the next one in from
 * below every few seconds while the animator runs. A tap reports the text shown and its index.
 */
public class TextBannerView extends RelativeLayout {

    private final ViewFlipper viewFlipper;
    private final List<String> datas = new ArrayList<>();
    private ITextBannerItemClickListener itemClickListener;
    private int interval = 3000;
    private int animDuration = 500;
    private boolean started;

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setFlipInterval(interval);
        addView(viewFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewFlipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewFlipper.getDisplayedChild();
                if (itemClickListener != null && position >= 0 && position < datas.size()) {
                    itemClickListener.onItemClick(datas.get(position), position);
                }
            }
        });
    }

    /**
     * Shows the given texts, starting with the first one.
     */
    public void setDatas(List<String> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        for (String text : datas) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            viewFlipper.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (datas.size() > 1) {
            viewFlipper.setInAnimation(slide(1f, 0f));
            viewFlipper.setOutAnimation(slide(0f, -1f));
            if (started) {
                viewFlipper.startFlipping();
            }
        }
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(animDuration);
        return animation;
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Starts turning the texts (with two or more of them).
     */
    public void startViewAnimator() {
        started = true;
        if (datas.size() > 1 && !viewFlipper.isFlipping()) {
            viewFlipper.startFlipping();
        }
    }

    public void stopViewAnimator() {
        started = false;
        viewFlipper.stopFlipping();
    }
}
