/*
 * Confirmation dialog that, on confirm, stores 0 under the "ghmsbtn" preference and restarts the
 * app through AppUtils.relaunchApp; cancel just closes it. The one-argument constructor first sets
 * a 1.3 font scale on the host Activity's base-context Resources, before onCreate inflates the
 * layout. That scale is written into the Activity's Resources, not into a copy kept for the
 * dialog.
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

import com.blankj.utilcode.util.AppUtils;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.setting.AppSetting;

public class TsChangeDialog extends Dialog {
    private Context mContext;
    /**
     * Only this constructor enlarges the font. All three set mContext, which the confirm
     * handler needs.
     */
    public TsChangeDialog(Context context) {
        super(context);
        this.mContext = context;
        initFontScale();
    }

    public TsChangeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected TsChangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * 初始化字体缩放比例
     */
    private void initFontScale() {
        // mContext must be an Activity because of the casts below; any other Context throws
        // ClassCastException.
        Configuration configuration = mContext.getResources().getConfiguration();
        configuration.fontScale = (float) 1.3;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // sp sizes are multiplied by scaledDensity, so it is rebuilt from the new scale: at
        // density 3.0 it becomes 1.3 * 3.0 = 3.9, and 14sp text draws at about 54.6 px.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        ((Activity) mContext).getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ts_change);

        // Back press and an outside tap close the dialog without touching the preference.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.ghms_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        findViewById(R.id.ghms_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written before the restart, and relaunchApp(true) also ends
                // the current process, so this order matters.
                AppSetting.Initial(mContext).setIntPreferences("ghmsbtn", 0);
                AppUtils.relaunchApp(true);
            }
        });
    }

}
