/* Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library), not served by any registry here: only the members this app calls. */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Wheel picker over the range minValue..maxValue, showing displayedValues[value - minValue] for
 * each value. Built on the platform NumberPicker, whose value, minValue, maxValue and
 * displayedValues getters/setters are the ones the app uses (as Kotlin properties). One addition:
 * the app's dialogs set an empty list as the range 0..-1 with no names, which the platform picker
 * refuses; here it becomes a single blank entry.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The choice comes from the wheel; no keyboard pops up over the dialog.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void setMaxValue(int maxValue) {
        // The platform picker refuses a negative maximum; an empty range keeps 0..0, whose one
        // entry is shown blank.
        super.setMaxValue(Math.max(maxValue, Math.max(getMinValue(), 0)));
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        // An empty array would leave no name for the one value 0 of an empty range.
        super.setDisplayedValues(displayedValues != null && displayedValues.length == 0 ? new String[]{""} : displayedValues);
    }
}
