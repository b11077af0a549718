/*
 * Confirmation dialog that reuses the dialog_ts_ghms layout without theme tinting. Cancel closes
 * it, and confirm forwards to the onClickGhmsListener set through setOnGhmsClick and leaves the
 * dialog showing.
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

public class TsSxGhmsDialog extends Dialog {
    /**
     * Assigned only by the one-argument constructor; the other two leave it null.
     */
    private Context mContext;
    public TsSxGhmsDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public TsSxGhmsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TsSxGhmsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Public and read on each confirm tap, so it must be set before the button can be pressed.
     */
    public onClickGhmsListener onClickGhmsListener;

    /**
     * 初始化字体缩放比例
     */
    private void initFontScale() {
        // Needs a non-null mContext that is an Activity; it applies the same 1.3 scale and
        // scaledDensity rebuild as TsGhmsDialog.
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
        // Shares its layout, and so the ghms_cancel and ghms_queding ids, with TsGhmsDialog, but
        // no stored color is applied here.
        setContentView(R.layout.dialog_ts_ghms);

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
                // The dialog stays open after confirm; the listener decides whether to close it.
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
