/* Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), not served by any registry here: only the members this app calls. */
package com.gyf.barlibrary;

/**
 * Told when the soft keyboard shows or hides.
 */
public interface OnKeyboardListener {

    /**
     * @param isPopup        true when the keyboard has just been shown
     * @param keyboardHeight its height in pixels (0 when hidden)
     */
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
