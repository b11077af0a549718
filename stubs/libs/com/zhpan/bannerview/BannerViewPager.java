/* Stand-in for BannerViewPager 3.x (com.zhpan.bannerview / com.zhpan.indicator), not served by any registry here: only the members this app calls. */
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.IndicatorView;
import com.zhpan.indicator.base.BaseIndicatorView;
import com.zhpan.indicator.base.IIndicator;

import java.util.List;

/**
 * Auto-playing, looping banner: a horizontal ViewPager2 whose pages are built by a
 * BaseBannerAdapter, with a page click callback and a page indicator (its own dot row, or the
 * indicator view given with setIndicatorView). Configure with the setters, then call create with
 * the items; create may be called again to show new items.
 */
public class BannerViewPager<T> extends RelativeLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /**
     * Indicator positions for setIndicatorGravity.
     */
    public static final int INDICATOR_GRAVITY_CENTER = 0;
    public static final int INDICATOR_GRAVITY_START = 2;
    public static final int INDICATOR_GRAVITY_END = 4;

    /**
     * Page styles for setPageStyle: one page, neighbours peeking at the sides, neighbours shrunk
     * and tucked under the current page, neighbours shrunk.
     */
    public static final int PAGE_STYLE_NORMAL = 0;
    public static final int PAGE_STYLE_MULTI_PAGE = 2;
    public static final int PAGE_STYLE_MULTI_PAGE_OVERLAP = 4;
    public static final int PAGE_STYLE_MULTI_PAGE_SCALE = 8;

    private static final float SIDE_PAGE_SCALE = 0.85f;

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> bannerAdapter;
    private OnPageClickListener onPageClickListener;

    private IIndicator indicator;
    private IndicatorView defaultIndicator;
    private boolean customIndicator;
    private int indicatorVisibility = VISIBLE;
    private int indicatorGravity = INDICATOR_GRAVITY_CENTER;
    private int indicatorSlideMode = BaseIndicatorView.SLIDE_MODE_NORMAL;
    private Integer normalSliderColor;
    private Integer checkedSliderColor;
    private Integer sliderGap;
    private boolean slideModeSet;

    private int roundCorner;
    private int pageStyle = PAGE_STYLE_NORMAL;
    private int pageMargin;
    private int revealLeft = -1;
    private int revealRight = -1;
    private int scrollDuration = 500;
    /**
     * interval, autoPlay and canLoop keep these fixed values in this stub because it has no setter
     * and reads no layout attribute for them, whereas the library lets setInterval, setAutoPlay,
     * setCanLoop and its own XML attributes change them.
     */
    private int interval = 3000;
    private boolean autoPlay = true;
    private boolean canLoop = true;

    private Lifecycle lifecycle;
    private boolean created;
    private boolean looping;
    private ValueAnimator scrollAnimator;

    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                stopLoop();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                startLoop();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                stopLoop();
                source.getLifecycle().removeObserver(this);
            }
        }
    };

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            looping = false;
            if (bannerAdapter != null && bannerAdapter.getListSize() > 1 && isAttachedToWindow()) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= bannerAdapter.getItemCount()) {
                    next = 0;
                }
                scrollTo(next);
                looping = true;
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs goes only to RelativeLayout, unlike the library, which reads its own layout attributes
     * for the banner and indicator options, so here only the setters configure the banner.
     */
    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null && bannerAdapter != null && bannerAdapter.getListSize() > 0) {
                    indicator.onPageScrolled(bannerAdapter.getRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null && bannerAdapter != null && bannerAdapter.getListSize() > 0) {
                    indicator.onPageSelected(bannerAdapter.getRealPosition(position));
                }
            }
        });
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(lifecycleObserver);
        }
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(lifecycleObserver);
        }
        return this;
    }

    public BannerViewPager<T> setRoundCorner(int radius) {
        this.roundCorner = radius;
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCorner);
                }
            });
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
        }
        invalidateOutline();
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
        if (bannerAdapter != null) {
            bannerAdapter.setPageClickListener(listener);
        }
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.bannerAdapter = adapter;
        adapter.setPageClickListener(onPageClickListener);
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IIndicator indicatorView) {
        if (indicator instanceof View && indicator != indicatorView && ((View) indicator).getParent() == this) {
            removeView((View) indicator);
        }
        this.indicator = indicatorView;
        this.customIndicator = indicatorView != null;
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        this.indicatorSlideMode = slideMode;
        this.slideModeSet = true;
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        if (indicator instanceof View) {
            ((View) indicator).setVisibility(visibility);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.normalSliderColor = normalColor;
        this.checkedSliderColor = checkedColor;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        this.sliderGap = gap;
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    /**
     * Width in pixels of the neighbouring pages left visible at each side.
     */
    public BannerViewPager<T> setRevealWidth(int leftRevealWidth, int rightRevealWidth) {
        this.revealLeft = leftRevealWidth;
        this.revealRight = rightRevealWidth;
        return this;
    }

    /**
     * Duration in milliseconds of the automatic page turn.
     */
    public BannerViewPager<T> setScrollDuration(int duration) {
        this.scrollDuration = duration;
        return this;
    }

    /**
     * Shows the given items: builds the pages, resets the indicator to their count, starts at the
     * first item and, with two or more items, starts auto-play.
     */
    public void create(List<? extends T> data) {
        if (bannerAdapter == null) {
            throw new IllegalStateException("You must set adapter for BannerViewPager");
        }
        stopLoop();
        bannerAdapter.setCanLoop(canLoop);
        bannerAdapter.setPageClickListener(onPageClickListener);
        bannerAdapter.setData(data);
        setupPageStyle();
        if (viewPager.getAdapter() != bannerAdapter) {
            viewPager.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.notifyDataSetChanged();
        }
        setupIndicator();
        int start = 0;
        if (bannerAdapter.isLooping()) {
            int size = bannerAdapter.getListSize();
            start = (BaseBannerAdapter.LOOP_TIMES / 2) * size;
        }
        viewPager.setCurrentItem(start, false);
        if (indicator != null) {
            indicator.onPageSelected(0);
        }
        created = true;
        startLoop();
    }

    public int getCurrentItem() {
        return bannerAdapter == null ? 0 : bannerAdapter.getRealPosition(viewPager.getCurrentItem());
    }

    private void setupPageStyle() {
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        CompositePageTransformer transformer = new CompositePageTransformer();
        if (pageMargin > 0) {
            transformer.addTransformer(new MarginPageTransformer(pageMargin));
        }
        if (pageStyle == PAGE_STYLE_NORMAL) {
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            int left = revealLeft >= 0 ? revealLeft : pageMargin;
            int right = revealRight >= 0 ? revealRight : pageMargin;
            recyclerView.setPadding(left + pageMargin, 0, right + pageMargin, 0);
            recyclerView.setClipToPadding(false);
            viewPager.setOffscreenPageLimit(1);
            if (pageStyle == PAGE_STYLE_MULTI_PAGE_OVERLAP || pageStyle == PAGE_STYLE_MULTI_PAGE_SCALE) {
                final boolean overlap = pageStyle == PAGE_STYLE_MULTI_PAGE_OVERLAP;
                transformer.addTransformer(new ViewPager2.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        float distance = Math.min(1f, Math.abs(position));
                        float scale = 1f - (1f - SIDE_PAGE_SCALE) * distance;
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                        if (overlap) {
                            // pull the side pages under the current one
                            page.setTranslationX(-position * page.getWidth() * (1f - SIDE_PAGE_SCALE) / 2f);
                            page.setTranslationZ(-distance);
                        }
                    }
                });
            }
        }
        viewPager.setPageTransformer(transformer);
    }

    private void setupIndicator() {
        int size = bannerAdapter.getListSize();
        if (!customIndicator) {
            if (defaultIndicator == null) {
                defaultIndicator = new IndicatorView(getContext());
            }
            indicator = defaultIndicator;
        }
        if (indicator instanceof BaseIndicatorView) {
            BaseIndicatorView view = (BaseIndicatorView) indicator;
            if (normalSliderColor != null) {
                view.setSliderColor(normalSliderColor, checkedSliderColor);
            }
            if (sliderGap != null) {
                view.setSliderGap(sliderGap);
            }
            if (slideModeSet) {
                view.setSlideMode(indicatorSlideMode);
            }
        }
        if (indicator instanceof View) {
            View view = (View) indicator;
            if (view.getParent() == null || view.getParent() == this) {
                // an indicator that is not placed elsewhere sits at the bottom of the banner
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                int margin = BannerUtils.dp2px(10);
                params.bottomMargin = margin;
                if (indicatorGravity == INDICATOR_GRAVITY_START) {
                    params.addRule(ALIGN_PARENT_START);
                    params.setMarginStart(margin);
                } else if (indicatorGravity == INDICATOR_GRAVITY_END) {
                    params.addRule(ALIGN_PARENT_END);
                    params.setMarginEnd(margin);
                } else {
                    params.addRule(CENTER_HORIZONTAL);
                }
                if (view.getParent() == this) {
                    view.setLayoutParams(params);
                } else {
                    addView(view, params);
                }
            }
            view.setVisibility(size > 1 || customIndicator ? indicatorVisibility : GONE);
        }
        indicator.setPageSize(size);
    }

    private void scrollTo(int item) {
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        int pageWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        if (scrollDuration <= 0 || pageWidth <= 0 || item != viewPager.getCurrentItem() + 1
                || viewPager.isFakeDragging() || !viewPager.beginFakeDrag()) {
            viewPager.setCurrentItem(item, true);
            return;
        }
        // a page turn of the given duration, made as a drag over one page width
        scrollAnimator = ValueAnimator.ofInt(0, pageWidth);
        scrollAnimator.setDuration(scrollDuration);
        final int[] last = {0};
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (viewPager.isFakeDragging()) {
                    viewPager.fakeDragBy(-(value - last[0]));
                }
                last[0] = value;
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
            }
        });
        scrollAnimator.start();
    }

    private void startLoop() {
        if (!looping && created && autoPlay && bannerAdapter != null && bannerAdapter.getListSize() > 1) {
            looping = true;
            handler.postDelayed(loopTask, interval);
        }
    }

    private void stopLoop() {
        if (looping) {
            looping = false;
            handler.removeCallbacks(loopTask);
        }
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopLoop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startLoop();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
