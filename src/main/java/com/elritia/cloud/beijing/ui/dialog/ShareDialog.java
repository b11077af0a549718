/*
 * Bottom-anchored, full-width share sheet whose option buttons each report a fixed string key to
 * one listener, while the close button only cancels. onCreate wires the buttons, and show() sizes
 * and places the window after the base show. The listener is read at tap time, so it can be set
 * before or after show but must be set before any option is tapped. Picking an option does not
 * close the dialog; that is up to the listener.
 */
package com.elritia.cloud.beijing.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elritia.cloud.beijing.R;

public class ShareDialog extends Dialog {
    /**
     * Single receiver of every option tap, assigned through setOnClickSelectListener and read on
     * each tap.
     */
    private onClickSelectListener myOnclickSelectListener;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        // Back press and a tap outside the sheet cancel it the same way the close button does.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Close cancels only and never calls the listener.
        findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        // Each option sends its own key and leaves the dialog showing.
        findViewById(R.id.share_weixinhaoyou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclickSelectListener.onSelectClick("weixinhaoyou");
        }});

        findViewById(R.id.share_pengyouquan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclickSelectListener.onSelectClick("pengyouquan");
        }});

        findViewById(R.id.share_weixinshoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclickSelectListener.onSelectClick("weixinshoucang");
        }});

        findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclickSelectListener.onSelectClick("weibo");
        }});

        findViewById(R.id.share_qq_fre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keys do not follow the view ids (share_qq_fre sends "qqhaoyou"), so
                // receivers must match on the strings passed here.
                myOnclickSelectListener.onSelectClick("qqhaoyou");
        }});

        findViewById(R.id.share_qq_qoze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclickSelectListener.onSelectClick("qqkongjian");
       }});

        findViewById(R.id.share_lianjie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclickSelectListener.onSelectClick("copylianjie");
        }});

    }

    @Override
    public void show() {
        super.show();
        // Gravity and size are applied on every show, after the base show: the sheet sits at the
        // bottom, spans the screen width and is as tall as its content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnClickSelectListener(onClickSelectListener myOnclickSelectListener) {
        this.myOnclickSelectListener = myOnclickSelectListener;
    }

    /**
     * selectType is one of the seven fixed keys sent by the handlers in onCreate.
     */
    public interface onClickSelectListener {
        void onSelectClick(String selectType);
    }
}
