/*
 * Button that, once started, counts down 60 seconds while disabled and then restores its original
 * text and white color. start records startTime and posts CountDownTask to a main-looper Handler;
 * each run disables the view, updates countDownText and reposts itself a second later until the
 * time is up. onDraw picks the text and color from whether startTime is zero and mirrors that
 * state into the Hawk key count_down_status. During a countdown, hasOnClickListeners reports
 * false.
 */
package com.ralrevia.evcs.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.orhanobut.hawk.Hawk;
import com.ralrevia.evcs.base.R;

import android.support.v7.widget.AppCompatTextView;
import android.support.v4.content.ContextCompat;

/**
 * 重发验证码按钮
 */
public class VerifyCodeButton extends AppCompatTextView {

    private static final int COUNT_DOWN_MILLIS = 60 * 1000;

    /**
     * Zero means idle; any other value is the countdown start time in epoch milliseconds.
     */
    private long              startTime        = 0;
    private String            countDownText;
    private Handler           mHandler         = new Handler(Looper.getMainLooper());
    private CountDownTask     countDownTask    = new CountDownTask();
    private String            originalText;
    private Context           context;

    public VerifyCodeButton(Context context) {
        super(context);
        this.context = context;
        // Captured at construction and redrawn by onDraw whenever idle, so a later setText is
        // replaced on the next idle draw.
        originalText = getText().toString();
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        originalText = getText().toString();
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        originalText = getText().toString();
    }

    public void start() {
        // Repeated starts during a countdown are ignored.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            countDownText = "";
            scheduleTick();
        }
    }

    @Override
    public boolean hasOnClickListeners() {
        return startTime == 0 && super.hasOnClickListeners();
    }

    public void reset() {
        mHandler.removeCallbacks(countDownTask);
        startTime = 0;
        mHandler.post(() -> setEnabled(true));
        postInvalidate();
    }

    public void stop() {
        // Only cancels pending ticks; startTime stays set, so the countdown text remains and the
        // view stays disabled until reset.
        mHandler.removeCallbacks(countDownTask);
    }

    private void scheduleTick() {
        mHandler.postDelayed(countDownTask, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime != 0) {
            boolean verifyCodeBtnStatus = Hawk.get("count_down_status", true);
            if (verifyCodeBtnStatus) {
                Hawk.put("count_down_status", false);
            }
            setText(countDownText);
            setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        } else {
            Hawk.put("count_down_status", true);
            setText(originalText);
            setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    public class CountDownTask implements Runnable {
        private CountDownTask() {}

        @Override
        public void run() {
            long nowTime = System.currentTimeMillis();
            int seconds = (int)((nowTime - startTime) / 1000);
            mHandler.post(() -> setEnabled(false));
            // For example, 30.4 s elapsed shows 60-30 = 30s, and 60.0 s shows 0s; once more than
            // 60000 ms have passed, the task stops and re-enables the view.
            if (nowTime - startTime > COUNT_DOWN_MILLIS) {
                startTime = 0;
                mHandler.post(() -> setEnabled(true));
            } else {
                countDownText = (60 - seconds) + "s";
                postInvalidate();
                mHandler.postDelayed(countDownTask, 1000);
            }
        }
    }
}
