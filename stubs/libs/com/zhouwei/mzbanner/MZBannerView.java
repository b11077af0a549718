/* Stand-in for MZBannerView (com.zhouwei.mzbanner), not served by any registry here: only the members this app calls. */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping, auto-playing banner on a ViewPager. Each page is made by a holder from the given
 * creator; a row of indicator images at the bottom marks the current page. start() runs the
 * auto-play, pause() stops it.
 */
public class MZBannerView<T> extends RelativeLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private static final int LOOP_TIMES = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> indicatorImages = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private BannerPageClickListener bannerPageClickListener;
    private int indicatorUnselectedRes;
    private int indicatorSelectedRes;
    private boolean indicatorVisible = true;
    private int delayedTime = 3000;
    private boolean running;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (running && data.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (viewPager.getAdapter() != null && next >= viewPager.getAdapter().getCount()) {
                    next = startItem();
                    viewPager.setCurrentItem(next, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
                handler.postDelayed(this, delayedTime);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs goes only to RelativeLayout, unlike the library, which reads its own layout attributes
     * (looping, indicator placement and its side-page MZ mode). So here the pager shows one
     * unscaled page at a time, and the delay stays at the fixed 3000 ms.
     */
    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = dp(10);
        addView(indicatorContainer, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(realPosition(position));
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the given items, one page each, made by holders of the creator.
     */
    public void setPages(List<T> pages, MZHolderCreator holderCreator) {
        this.data = pages == null ? new ArrayList<T>() : new ArrayList<>(pages);
        this.holderCreator = holderCreator;
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(startItem(), false);
        buildIndicator();
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.bannerPageClickListener = listener;
    }

    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
        indicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Images of the indicator for the other pages and for the current page.
     */
    public void setIndicatorRes(int unSelectRes, int selectRes) {
        this.indicatorUnselectedRes = unSelectRes;
        this.indicatorSelectedRes = selectRes;
        if (!data.isEmpty()) {
            updateIndicator(realPosition(viewPager.getCurrentItem()));
        }
    }

    /**
     * Starts the auto-play (with two or more pages).
     */
    public void start() {
        if (holderCreator == null || data.size() <= 1) {
            return;
        }
        pause();
        running = true;
        handler.postDelayed(loopTask, delayedTime);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(loopTask);
    }

    private boolean isLooping() {
        return data.size() > 1;
    }

    private int startItem() {
        return isLooping() ? (LOOP_TIMES / 2) * data.size() : 0;
    }

    private int realPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    private void buildIndicator() {
        indicatorContainer.removeAllViews();
        indicatorImages.clear();
        if (data.size() <= 1) {
            indicatorContainer.setVisibility(GONE);
            return;
        }
        indicatorContainer.setVisibility(indicatorVisible ? VISIBLE : GONE);
        for (int i = 0; i < data.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorContainer.addView(imageView, params);
            indicatorImages.add(imageView);
        }
        updateIndicator(realPosition(viewPager.getCurrentItem()));
    }

    private void updateIndicator(int current) {
        for (int i = 0; i < indicatorImages.size(); i++) {
            int res = i == current ? indicatorSelectedRes : indicatorUnselectedRes;
            if (res != 0) {
                indicatorImages.get(i).setImageResource(res);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (running) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(loopTask);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(loopTask);
                    handler.postDelayed(loopTask, delayedTime);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? data.size() * LOOP_TIMES : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = realPosition(position);
            MZViewHolder<T> holder = holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), real, data.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerPageClickListener != null) {
                        bannerPageClickListener.onPageClick(v, real);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
