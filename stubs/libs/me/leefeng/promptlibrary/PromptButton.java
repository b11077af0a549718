/* Stand-in for PromptDialog (me.leefeng.promptlibrary), not served by any registry here: only the members this app calls. */
package me.leefeng.promptlibrary;

import android.graphics.Color;

/** One row of an alert sheet: its text, colour and the listener called on a tap (may be null). */
public class PromptButton {

    private final String text;
    private final PromptButtonListener listener;
    private int textColor = Color.BLACK;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    String getText() {
        return text;
    }

    int getTextColor() {
        return textColor;
    }

    PromptButtonListener getListener() {
        return listener;
    }
}
