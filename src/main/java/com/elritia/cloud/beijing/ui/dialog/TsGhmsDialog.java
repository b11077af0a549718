/*
 * Confirmation dialog on the dialog_ts_ghms layout. Its confirm button takes the stored
 * "themeColor" preference as background when one exists and passes the tap to the
 * onClickGhmsListener set through setOnGhmsClick; cancel closes it. As in TsChangeDialog, the
 * one-argument constructor first raises the host Activity's font scale to 1.3. Confirm does not
 * close the dialog, so the listener owns what happens next.
 */
package com.elritia.cloud.beijing.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.setting.AppSetting;

public class TsGhmsDialog extends Dialog {
    private Context mContext;
    /**
     * Only this constructor applies the 1.3 font scale. All three set mContext, through which
     * onCreate reads preferences.
     */
    public TsGhmsDialog(Context context) {
        super(context);
        this.mContext = context;
        initFontScale();
    }

    public TsGhmsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected TsGhmsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Public and read on each confirm tap; it must be assigned, directly or through
     * setOnGhmsClick, before the button is pressed.
     */
    public onClickGhmsListener onClickGhmsListener;

    /**
     * 初始化字体缩放比例
     */
    private void initFontScale() {
        // Same 1.3 scale and scaledDensity rebuild as TsChangeDialog; mContext must be an Activity
        // for the casts.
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
        setContentView(R.layout.dialog_ts_ghms);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // When no color is stored the layout's own background stays; Color.parseColor accepts
        // forms such as "#RRGGBB" and throws IllegalArgumentException on other text, which would
        // abort onCreate.
        if (AppSetting.Initial(mContext).getStringPreferences("themeColor")!=null){
            findViewById(R.id.ghms_queding).setBackgroundColor(Color.parseColor(AppSetting.Initial(mContext).getStringPreferences("themeColor")));
        }
        findViewById(R.id.ghms_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        findViewById(R.id.ghms_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm neither cancels nor dismisses; closing is left to the listener.
                onClickGhmsListener.clickBtn();
            }
        });
    }

    public interface onClickGhmsListener {
        void clickBtn();
    }

    public void setOnGhmsClick(onClickGhmsListener onClickGhmsListener) {
        this.onClickGhmsListener = onClickGhmsListener;
    }
 }
