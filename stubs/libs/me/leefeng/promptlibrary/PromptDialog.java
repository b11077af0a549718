/* Stand-in for PromptDialog (me.leefeng.promptlibrary), not served by any registry here: only the members this app calls. */
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Prompts drawn as an overlay over the activity's content: a loading box (stays until
 * {@link #dismiss()}), success/error boxes (close by themselves after a moment) and a bottom
 * alert sheet of {@link PromptButton}s. Only one prompt shows at a time; a new one replaces the old.
 */
public class PromptDialog {

    private static final long RESULT_SHOW_MILLIS = 1500;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Builder alertDefaultBuilder = new Builder();
    private FrameLayout overlay;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    /** Settings of the alert sheet: title text size (sp) and colour, cell gap (dp), corner radius (dp). */
    public static class Builder {
        float textSize = 13;
        int textColor = Color.GRAY;
        float sheetCellPad = 8;
        float round = 10;

        public Builder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder sheetCellPad(float sheetCellPad) {
            this.sheetCellPad = sheetCellPad;
            return this;
        }

        public Builder round(float round) {
            this.round = round;
            return this;
        }
    }

    public Builder getAlertDefaultBuilder() {
        return alertDefaultBuilder;
    }

    public void showLoading(final String text) {
        showBox(text, null, false);
    }

    public void showSuccess(final String text) {
        // This stub shows the tick and the cross as plain text glyphs, where the PromptDialog
        // library shows its own success and error icon images.
        showBox(text, "\u2713", true);
    }

    public void showError(final String text) {
        showBox(text, "\u2715", true);
    }

    /** Removes whatever prompt is showing. */
    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(autoDismiss);
                if (overlay != null) {
                    ViewGroup parent = (ViewGroup) overlay.getParent();
                    if (parent != null) {
                        parent.removeView(overlay);
                    }
                    overlay = null;
                }
            }
        });
    }

    /**
     * Bottom sheet: an optional title, the buttons, and the cancel button apart below them. A tap on
     * a button closes the sheet and calls its listener; with cancelable, a tap outside or Back closes it.
     */
    public void showAlertSheet(final String title, final boolean cancelable, final PromptButton cancel,
                               final PromptButton... buttons) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                FrameLayout root = newOverlay(0x66000000);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelable) {
                            dismiss();
                        }
                    }
                });
                root.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode != KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        if (cancelable && event.getAction() == KeyEvent.ACTION_UP) {
                            dismiss();
                        }
                        return true;
                    }
                });

                int pad = dp(alertDefaultBuilder.sheetCellPad);
                LinearLayout sheet = new LinearLayout(activity);
                sheet.setOrientation(LinearLayout.VERTICAL);
                sheet.setClickable(true); // taps on the sheet itself do not close it
                sheet.setPadding(pad, 0, pad, pad);
                FrameLayout.LayoutParams sheetLp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                root.addView(sheet, sheetLp);

                LinearLayout group = newGroup();
                if (!TextUtils.isEmpty(title)) {
                    TextView titleView = new TextView(activity);
                    titleView.setText(title);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, alertDefaultBuilder.textSize);
                    titleView.setTextColor(alertDefaultBuilder.textColor);
                    titleView.setPadding(dp(16), dp(12), dp(16), dp(12));
                    group.addView(titleView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                if (buttons != null) {
                    for (PromptButton button : buttons) {
                        if (button == null) {
                            continue;
                        }
                        if (group.getChildCount() > 0) {
                            group.addView(newDivider());
                        }
                        group.addView(newButtonView(button));
                    }
                }
                if (group.getChildCount() > 0) {
                    sheet.addView(group);
                }
                if (cancel != null) {
                    LinearLayout cancelGroup = newGroup();
                    cancelGroup.addView(newButtonView(cancel));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = sheet.getChildCount() > 0 ? Math.max(pad, dp(6)) : 0;
                    sheet.addView(cancelGroup, lp);
                }
                show(root, false);
                root.setFocusableInTouchMode(true);
                root.requestFocus();
            }
        });
    }

    private void showBox(final String text, final String mark, final boolean autoClose) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The overlay takes all touches, so the screen waits while the box shows.
                FrameLayout root = newOverlay(Color.TRANSPARENT);
                root.setClickable(true);

                LinearLayout box = new LinearLayout(activity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                box.setMinimumWidth(dp(110));
                box.setPadding(dp(20), dp(16), dp(20), dp(16));
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xCC000000);
                bg.setCornerRadius(dp(8));
                box.setBackground(bg);

                if (mark == null) {
                    ProgressBar progress = new ProgressBar(activity);
                    box.addView(progress, new LinearLayout.LayoutParams(dp(40), dp(40)));
                } else {
                    TextView markView = new TextView(activity);
                    markView.setText(mark);
                    markView.setTextColor(Color.WHITE);
                    markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    markView.setGravity(Gravity.CENTER);
                    box.addView(markView);
                }
                if (!TextUtils.isEmpty(text)) {
                    TextView textView = new TextView(activity);
                    textView.setText(text);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(0, dp(8), 0, 0);
                    box.addView(textView);
                }
                root.addView(box, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                show(root, autoClose);
            }
        });
    }

    /**
     * In this stub a prompt is added and removed at once, with no animation, while the library
     * animates its prompts in and out.
     */
    private void show(FrameLayout root, boolean autoClose) {
        handler.removeCallbacks(autoDismiss);
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        if (activity.isFinishing()) {
            return;
        }
        ViewGroup host = activity.findViewById(android.R.id.content);
        if (host == null) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        }
        host.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = root;
        if (autoClose) {
            handler.postDelayed(autoDismiss, RESULT_SHOW_MILLIS);
        }
    }

    private FrameLayout newOverlay(int color) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(color);
        return root;
    }

    private LinearLayout newGroup() {
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(alertDefaultBuilder.round));
        group.setBackground(bg);
        return group;
    }

    private View newDivider() {
        View line = new View(activity);
        line.setBackgroundColor(0xFFDDDDDD);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private TextView newButtonView(final PromptButton button) {
        TextView view = new TextView(activity);
        view.setText(button.getText());
        view.setTextColor(button.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(50));
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PromptButtonListener listener = button.getListener();
                if (listener != null) {
                    listener.onClick(button);
                }
            }
        });
        return view;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
