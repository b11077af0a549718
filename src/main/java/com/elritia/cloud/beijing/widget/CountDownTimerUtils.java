/*
 * Turns a TextView into a resend button for a verification code that is locked while a countdown
 * runs. Each tick disables the view and shows the whole seconds left, with the first two
 * characters in red. When the countdown ends, the view becomes clickable again and its text and
 * background are restored. Callers pass the view, the total time and the tick interval, then start
 * it through the inherited CountDownTimer methods.
 */
package com.elritia.cloud.beijing.widget;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.setting.AppSetting;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    /**
     * @param textView          传入的TextView
     * @param millisInFuture    总的时间
     * @param countDownInterval 时间间隔
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division drops the remainder, so 59500 ms left shows 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        mTextView.setBackgroundResource(R.drawable.bg_identify_code_press);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // Colours characters 0 and 1 red, which are the two digits for 10 seconds or more. With 9
        // seconds left they are "9" and the first character of the suffix.
        spannableString.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
        // The stored theme colour string takes priority over the default selector drawable.
        if (AppSetting.Initial(mTextView.getContext()).getStringPreferences("themeColor") != null) {
            mTextView.setBackgroundColor(Color.parseColor(AppSetting.Initial(mTextView.getContext()).getStringPreferences("themeColor")));
        }else {
            mTextView.setBackgroundResource(R.drawable.selector_login_send_message);
        }
    }

}
