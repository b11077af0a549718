package com.elritia.cloud.beijing.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher for decimal input boxes (overtime hours): allows a single decimal point with at
 * most inputNum digits after it (setInputNum), writes a leading "." as "0." and drops a
 * redundant leading zero ("05" becomes "5").
 */
public class OnlyOneEditText implements TextWatcher {

    private final EditText editText;
    private int inputNum = 1;

    public OnlyOneEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Sets how many digits may follow the decimal point and returns this watcher, so it can be
     * passed straight to addTextChangedListener.
     */
    public OnlyOneEditText setInputNum(int inputNum) {
        this.inputNum = inputNum;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = fix(text);
        if (!fixed.equals(text)) {
            // Replacing the text calls this watcher again; the fixed text is already stable.
            s.replace(0, s.length(), fixed);
            if (editText != null && editText.getText() != null) {
                editText.setSelection(editText.getText().length());
            }
        }
    }

    private String fix(String text) {
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        int dot = text.indexOf('.');
        if (dot >= 0) {
            // Only the first point counts; later points are removed.
            String head = text.substring(0, dot);
            String tail = text.substring(dot + 1).replace(".", "");
            if (tail.length() > inputNum) {
                tail = tail.substring(0, inputNum);
            }
            text = inputNum > 0 ? head + "." + tail : head;
        }
        while (text.length() > 1 && text.startsWith("0") && text.charAt(1) != '.') {
            text = text.substring(1);
        }
        return text;
    }
}
