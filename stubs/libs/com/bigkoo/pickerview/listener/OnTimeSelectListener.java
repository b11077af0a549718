/* Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), not served by any registry here: only the members this app calls. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called with the chosen time when the picker's submit button is pressed; v is the view the
 * picker was shown for (show(View)), or null.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
