/*
 * Shows a simulated scan percentage. start() begins a Handler loop that raises the count from 1 to
 * 100, shows it as text and reports the fraction to the listener. Each tick also sets the
 * spinner's speed and the next delay by band. The loop runs on the looper of the thread that built
 * the view. mPercent is never reset, so a second start after finishing stops after showing 101%. A
 * start while running doubles the ticks.
 */
package com.melnovio.superbooster.battery.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.superbooster.battery.R;

public class ProgressView extends LinearLayout {

    private RoundCircleView mCircleView;
    private TextView mPercentTextView;
    private int mPercent = 0;

    public interface ProgressListener{
        void onProgress(float fraction);
    }

    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public ProgressView(Context context){
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_progress_view, this);

        mCircleView = (RoundCircleView) findViewById(R.id.circle_view);
        mPercentTextView = (TextView) findViewById(R.id.text_view);

    }

    /**
     * Sets a speed before the first tick, which is sent without delay.
     */
    public void start(){
        mCircleView.changeRotateSpeed(2);
        mHandler.sendEmptyMessage(0);
    }

    /**
     * The Handler is bound to the constructing thread's looper, so ticks and text updates run
     * there.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mPercentTextView.setText(++mPercent + "%");

            if (listener != null){
                // The fraction goes from 0.01 to 1.0 in steps of 0.01.
                listener.onProgress((float) (mPercent / 100.0));
            }

            // Counts 1-20 use speed 3 with 70 ms, 21-40 use speed 4 with 50 ms, 41-60 use speed 5
            // with 40 ms, 61-90 use speed 6 with 30 ms, and 91-99 use speed 2 with 70 ms. That
            // adds up to 1400 + 1000 + 800 + 900 + 630 = 4730 ms of delays. Reaching 100 schedules
            // nothing, which ends the loop.
            if (mPercent < 100) {
                if (mPercent > 90) {
                    mCircleView.changeRotateSpeed(2);
                    mHandler.sendEmptyMessageDelayed(0, 70);
                }else if (mPercent > 60){
                    mCircleView.changeRotateSpeed(6);
                    mHandler.sendEmptyMessageDelayed(0, 30);
                }else if (mPercent > 40){
                    mCircleView.changeRotateSpeed(5);
                    mHandler.sendEmptyMessageDelayed(0, 40);
                }else if (mPercent > 20){
                    mCircleView.changeRotateSpeed(4);
                    mHandler.sendEmptyMessageDelayed(0, 50);
                }else {
                    mCircleView.changeRotateSpeed(3);
                    mHandler.sendEmptyMessageDelayed(0, 70);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
