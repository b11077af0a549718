/* Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), not served by any registry here: only the members this app calls. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Immersive status bar for an activity: the content is drawn under a transparent status bar,
 * optionally with dark status bar icons. With keyboardEnable the content gets bottom padding
 * while the soft keyboard covers it (a window drawn under the status bar is often not resized
 * for the keyboard), and a registered {@link OnKeyboardListener} hears about every show/hide.
 *
 * {@link #with(Activity)} gives the same object for the same activity, so settings made in one
 * call chain stay in force for later {@link #init()} calls.
 */
public class ImmersionBar {

    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();
    private static boolean cleanupRegistered;
    private static final int STATUS_BAR_COLOR = Color.TRANSPARENT;

    private final Activity activity;
    private final Window window;

    private boolean darkFont;
    /** Black overlay used when the system cannot draw dark icons (0 = none, 1 = opaque). */
    private float darkFontAlpha;
    private boolean keyboardEnable;
    private OnKeyboardListener keyboardListener;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View watchedView;
    private boolean keyboardShown;
    private int keyboardHeight;
    /** Smallest gap seen below the visible frame (the navigation bar), taken as "no keyboard". */
    private int baseGap = -1;
    private View paddedView;
    private int paddedViewBottom;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        synchronized (BARS) {
            if (!cleanupRegistered) {
                // The bar holds the activity and its views: drop it when the activity goes away.
                activity.getApplication().registerActivityLifecycleCallbacks(new Cleanup());
                cleanupRegistered = true;
            }
            ImmersionBar bar = BARS.get(activity);
            if (bar == null) {
                bar = new ImmersionBar(activity);
                BARS.put(activity, bar);
            }
            return bar;
        }
    }

    /** Dark status bar icons (for light backgrounds). */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Dark status bar icons; where the system cannot draw them, the status bar gets a black
     * overlay of this alpha instead so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkFontAlpha = Math.max(0f, Math.min(1f, statusAlpha));
        return this;
    }

    /** Keeps the focused input above the soft keyboard by padding the content. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        applyStatusBar();
        if (keyboardEnable || keyboardListener != null) {
            watchKeyboard();
        }
    }

    /**
     * Stops watching the keyboard, restores the content padding and forgets this activity. Done
     * by itself when the activity is destroyed.
     */
    public void destroy() {
        unwatchKeyboard();
        synchronized (BARS) {
            BARS.remove(activity);
        }
    }

    private void applyStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int color = STATUS_BAR_COLOR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (darkFont && darkFontAlpha > 0f) {
            color = blendBlack(color, darkFontAlpha);
        }
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
    }

    /** The colour with black laid over it at the given alpha. */
    private static int blendBlack(int color, float alpha) {
        float keep = 1f - alpha;
        int a = Color.alpha(color);
        int overlayA = (int) (alpha * 255);
        int outA = Math.min(255, overlayA + (int) (a * keep));
        return Color.argb(outA,
                (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }

    private void watchKeyboard() {
        if (layoutListener != null) {
            return;
        }
        watchedView = window.getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        };
        watchedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void unwatchKeyboard() {
        if (layoutListener != null && watchedView != null) {
            watchedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        watchedView = null;
        setContentBottomPadding(0);
    }

    private void checkKeyboard() {
        View decor = watchedView;
        if (decor == null) {
            return;
        }
        int rootHeight = decor.getRootView().getHeight();
        if (rootHeight <= 0) {
            return;
        }
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int gap = Math.max(0, rootHeight - visible.bottom);
        if (baseGap < 0 || gap < baseGap) {
            baseGap = gap;
        }
        int height = gap - baseGap;
        // Anything taller than a sixth of the window that covers its bottom is the keyboard.
        boolean shown = height > rootHeight / 6;
        if (!shown) {
            height = 0;
        }
        if (shown == keyboardShown && height == keyboardHeight) {
            return;
        }
        keyboardShown = shown;
        keyboardHeight = height;
        if (keyboardEnable) {
            setContentBottomPadding(shown ? coveredContentHeight(visible) : 0);
        }
        if (keyboardListener != null) {
            keyboardListener.onKeyboardChange(shown, height);
        }
    }

    /**
     * How far the content view reaches below the visible frame. 0 when the window was already
     * resized for the keyboard, so the padding is not added twice.
     */
    private int coveredContentHeight(Rect visible) {
        View content = window.getDecorView().findViewById(android.R.id.content);
        if (content == null) {
            return 0;
        }
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        return Math.max(0, location[1] + content.getHeight() - visible.bottom);
    }

    /** Adds extra bottom padding to the content view (0 restores its own padding). */
    private void setContentBottomPadding(int extra) {
        if (paddedView == null) {
            ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            if (content == null || extra == 0) {
                return;
            }
            paddedView = content;
            paddedViewBottom = content.getPaddingBottom();
        }
        paddedView.setPadding(paddedView.getPaddingLeft(), paddedView.getPaddingTop(),
                paddedView.getPaddingRight(), paddedViewBottom + extra);
    }

    private static class Cleanup implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityDestroyed(Activity activity) {
            ImmersionBar bar;
            synchronized (BARS) {
                bar = BARS.get(activity);
            }
            if (bar != null) {
                bar.destroy();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
