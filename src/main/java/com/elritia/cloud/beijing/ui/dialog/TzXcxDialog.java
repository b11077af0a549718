/*
 * Confirmation dialog on the dialog_tz_xcx layout. Cancel closes it. Confirm first calls the
 * tzXcxInterFace registered with setOnclickXcxListener and then cancels the dialog itself. Because
 * the callback runs first, it still sees the dialog showing, and any cancel listener fires after
 * it.
 */
package com.elritia.cloud.beijing.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.elritia.cloud.beijing.R;

public class TzXcxDialog extends Dialog {
    /**
     * Assigned only by the one-argument constructor; the other two leave it null.
     */
    private Context mContext;
    public TzXcxDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public TzXcxDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TzXcxDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Read on confirm; set it with setOnclickXcxListener before the button can be tapped.
     */
    private tzXcxInterFace mTzXcxface;

    /**
     * 初始化字体缩放比例
     */
    private void initFontScale() {
        // Needs mContext to be a non-null Activity; it applies the same 1.3 scale and
        // scaledDensity rebuild as the other dialogs.
        Configuration configuration = mContext.getResources().getConfiguration();
        configuration.fontScale = (float) 1.3;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        ((Activity) mContext).getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tz_xcx);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Uses the ghms_ ids for its two buttons, so dialog_tz_xcx must define both.
        findViewById(R.id.ghms_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        findViewById(R.id.ghms_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Callback first, then cancel: if the callback throws, the dialog stays open.
                mTzXcxface.tzClick();
                cancel();
            }
        });
    }

    public interface tzXcxInterFace {
        void tzClick();
    }

    public void setOnclickXcxListener(tzXcxInterFace  mTzXcxface) {
        this.mTzXcxface = mTzXcxface;
    }
}
