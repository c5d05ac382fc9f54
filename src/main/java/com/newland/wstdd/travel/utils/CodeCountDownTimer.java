/*
 * Counts down on a TextView, ticking each second. While it runs the view shows the seconds left
 * and can't be clicked, and onFinish restores a clickable retry label. The timer only starts when
 * a caller invokes start().
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.newland.distribution2.R;

public class CodeCountDownTimer extends CountDownTimer {

    private Context context;
    private TextView textView;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *   to start() until the countdown is done and onFinish() is called.
     */
    public CodeCountDownTimer(Context context, long millisInFuture,  TextView textView) {
        super(millisInFuture, 1000);
        this.context=context;
        this.textView=textView;
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setTextColor(context.getResources().getColor(R.color.hint_textview));
        textView.setPadding(10,0,10,0);
        textView.setClickable(true);
    }


    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setTextColor(context.getResources().getColor(R.color.hint_textview));
        // Integer division drops the fraction, so 59999 ms left shows as "(59s)".
        textView.setText("重新获取"+"("+ String.valueOf(millisUntilFinished / 1000).concat("s")+")");
    }

}
