package com.elritia.cloud.beijing.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elritia.cloud.beijing.R;

/**
 * A dialog built from a layout: the builder inflates the layout, wires click listeners to views
 * of it by id, and sets whether a touch outside closes it, its position and window animation.
 * findView gives the views of the layout to the caller.
 */
public class CustomDialog extends Dialog {

    private final View view;

    private CustomDialog(Builder builder) {
        super(builder.context, R.style.MyDialog);
        view = builder.view;
        setContentView(view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        setCancelable(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = builder.gravity;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            if (builder.animStyle != 0) {
                window.setWindowAnimations(builder.animStyle);
            }
        }
    }

    public <T extends View> T findView(int viewRes) {
        return view.findViewById(viewRes);
    }

    public static final class Builder {
        private final Context context;
        private View view;
        private boolean cancelTouchout;
        private int gravity = Gravity.CENTER;
        private int animStyle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int resView) {
            view = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        /**
         * The listener gets clicks of the view with this id (the layout must be set first).
         */
        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {
            if (view != null) {
                View target = view.findViewById(viewRes);
                if (target != null) {
                    target.setOnClickListener(listener);
                }
            }
            return this;
        }

        public Builder cancelTouchout(boolean cancel) {
            cancelTouchout = cancel;
            return this;
        }

        public Builder setDialogPosition(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDialogAnim(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
