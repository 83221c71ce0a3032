/*
 * Runs a resend-code countdown on a Button. Each tick disables the button and shows the remaining
 * seconds, and onFinish restores the resend text and enables the button again. The caller sets the
 * total time and the tick interval in the constructor and starts the count through CountDownTimer.
 */
package com.hz.ack.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.hz.ack.R;

public class SmsCodeTimer extends CountDownTimer {

    private Button button;

    public SmsCodeTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public void enableButton() {
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.bg_identify_code_normal);
        button.setTextColor(Color.WHITE);
    }

    public void disableButton() {
        button.setClickable(false);
        button.setBackgroundResource(R.drawable.bg_identify_code_press);
        button.setTextColor(button.getContext().getResources().getColor(R.color.app_text_color2));
    }

    @Override
    public void onFinish() {
        button.setText("重新获取验证码");
        enableButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        disableButton();
        SpannableString spanString = new SpannableString(
                button.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Colors the first two characters red. At 59999 ms, 59999 / 1000 = 59 gives "59秒后可重新发送"
        // and the span covers "59"; below ten seconds, for example "5秒…", it covers the digit and
        // 秒.
        spanString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(spanString);
    }
}
